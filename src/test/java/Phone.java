import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * The phone for the tests: starts LinesMIDlet in MicroEmulator's Headless
 * mode, in-process, with the suite's JAD, and presses the phone's buttons.
 */
class Phone
{
    final LinesMIDlet midlet;

    /** Start the game; the arguments go to the emulator first, e.g. "-d", a device descriptor. */
    Phone(String... emulatorArgs) throws Exception
    {
        // The caller's arguments go first, followed by five fixed ones. The system class loader
        // makes the MIDlet share the test's classes, so the cast and the reflective field reads
        // below work.
        String[] args = new String[emulatorArgs.length + 5];
        System.arraycopy(emulatorArgs, 0, args, 0, emulatorArgs.length);
        System.arraycopy(new String[] {"--appclassloader", "system",
                "LinesMIDlet", "--propertiesjad", "target/shariki.jad"}, 0, args, emulatorArgs.length, 5);
        // The emulator starts the MIDlet, but the first screen may not be set yet, hence the wait.
        Headless.main(args);
        midlet = (LinesMIDlet) MIDletBridge.getCurrentMIDlet();
        await("the first screen", new Condition() {
            public boolean holds() { return current() != null; }
        });
    }

    Displayable current()
    {
        return Display.getDisplay(midlet).getCurrent();
    }

    GameLoop game() throws Exception
    {
        return (GameLoop) field(midlet, "game");
    }

    static Object field(Object owner, String name) throws Exception
    {
        // getDeclaredField finds only fields declared on the object's own class, private ones
        // included through setAccessible.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Press and release the phone button of that name, e.g. "SOFT1", "SELECT" or "5". */
    void press(String name)
    {
        // Buttons are matched by name, and an unknown name throws IllegalArgumentException.
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        for (Enumeration e = DeviceFactory.getDevice().getButtons().elements(); e.hasMoreElements();) {
            J2SEButton button = (J2SEButton) e.nextElement();
            if (button.getName().equals(name)) {
                input.buttonPressed(button, '\0');
                input.buttonReleased(button, '\0');
                return;
            }
        }
        throw new IllegalArgumentException("no button " + name);
    }

    /** Press and release a key by its code, as the phone reports it to the screen. */
    void key(int code)
    {
        // Sends the code straight to the display, so codes that no button produces, such as 21 or
        // -202, can be tested.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(code);
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(code);
    }

    /** Leave the splash screen with a key and wait for the menu. */
    MainMenu menu() throws Exception
    {
        // Any key leaves the splash, and 5 is used here.
        press("5");
        return awaitMenu();
    }

    MainMenu awaitMenu() throws Exception
    {
        await("the menu", new Condition() {
            public boolean holds() { return current() instanceof MainMenu; }
        });
        return (MainMenu) current();
    }

    /** Select the menu item of that text with the phone's select key. */
    void choose(final String item) throws Exception
    {
        final List menu = (List) current();
        // If no item matches, SELECT runs whatever is focused. If several match, the last one is
        // selected.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getString(i).equals(item))
                menu.setSelectedIndex(i, true);
        press("SELECT");
        // Waits only until the menu is gone, not for any particular screen.
        await(item, new Condition() {
            public boolean holds() { return current() != menu; }
        });
    }

    /** Start a new game from the menu, in the menu's own language. */
    GameLoop newGame() throws Exception
    {
        menu();
        // Uses the label in the MIDlet's own language, so the Russian phone is handled as well.
        choose(text(LocalizedStrings.NEW_GAME));
        return game();
    }

    String text(short id) throws Exception
    {
        return ((LocalizedStrings) field(midlet, "strings")).getString(id);
    }

    /**
     * Each key, a key code or a button's name, pauses the game to the menu
     * with "Continue" focused, and "Continue" shows the game again.
     */
    void assertPause(Object... keys) throws Exception
    {
        // Each pause key must lead back to this same canvas object.
        Displayable canvas = current();
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] instanceof String)
                press((String) keys[i]);
            else
                key(((Integer) keys[i]).intValue());
            if (awaitMenu().getSelectedIndex() != 0)
                throw new AssertionError("Continue not focused after " + keys[i]);
            choose(text(LocalizedStrings.CONTINUE));
            if (current() != canvas)
                throw new AssertionError("Continue did not show the game");
        }
    }

    void awaitCursor(final GemBoard board, final int column, final int row) throws Exception
    {
        await("cursor at " + column + "," + row, new Condition() {
            public boolean holds() { return board.cursorCol == column && board.cursorRow == row; }
        });
    }

    /**
     * The grid is 9 by 9 and indexed [column][row], as cursorCol and cursorRow are used with it.
     */
    static void clear(GemBoard board)
    {
        for (int i = 0; i < 9; i++)
            Arrays.fill(board.grid[i], 0);
    }

    static int balls(GemBoard board)
    {
        int n = 0;
        for (int i = 0; i < 9; i++)
            for (int j = 0; j < 9; j++)
                if (board.grid[i][j] != 0)
                    n++;
        return n;
    }

    /**
     * On a clear board: 6, 8, 4 and 2 move the cursor, 5 selects the ball
     * under it, and the other keys, here the down arrow, still reach the game.
     */
    void assertNumberKeysPlay(final GameLoop game) throws Exception
    {
        // One ball sits at 0,0. Pressing 6, 8, 4 and 2 goes round the square back onto it, and 5
        // then selects it.
        clear(game.board);
        game.board.grid[0][0] = 1;
        key(Canvas.KEY_NUM6);
        awaitCursor(game.board, 1, 0);
        key(Canvas.KEY_NUM8);
        awaitCursor(game.board, 1, 1);
        key(Canvas.KEY_NUM4);
        awaitCursor(game.board, 0, 1);
        key(Canvas.KEY_NUM2);
        awaitCursor(game.board, 0, 0);
        key(Canvas.KEY_NUM5);
        await("the ball selected", new Condition() {
            public boolean holds() { return game.state == GameLoop.CHOOSING_TARGET; }
        });
        // The target starts on the selected ball in row 0, so DOWN moves it to row 1.
        press("DOWN");
        await("the target to move down", new Condition() {
            public boolean holds() { return game.board.targetRow == 1; }
        });
    }

    interface Condition { boolean holds() throws Exception; }

    /** Wait up to ten seconds for the condition. */
    static void await(String what, Condition c) throws Exception
    {
        // Polls every 20 ms for up to ten seconds. An exception thrown by holds ends the wait at
        // once.
        for (long end = System.currentTimeMillis() + 10000; !c.holds(); Thread.sleep(20))
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
    }

    /** Graphics that record the strings and images drawn; a missing image is a null. */
    static class Recorder extends Graphics
    {
        final Vector strings = new Vector();
        final Vector images = new Vector();

        public void drawString(String s, int x, int y, int anchor) { strings.addElement(s); }
        public void drawImage(Image image, int x, int y, int anchor) { images.addElement(image); }
        public void setColor(int rgb) { }
        public void setFont(Font font) { }
        public void fillRect(int x, int y, int w, int h) { }
        public void drawRect(int x, int y, int w, int h) { }
        public void drawLine(int x1, int y1, int x2, int y2) { }
        public void fillArc(int x, int y, int w, int h, int start, int arc) { }
        public void drawArc(int x, int y, int w, int h, int start, int arc) { }
    }
}
