/*
 * Drives LinesMIDlet through its menu on an emulated phone, then checks which screen is shown
 * next. Each test builds a fresh Phone, which starts the MIDlet and waits for its first screen,
 * and then presses buttons or chooses menu items. Screens change asynchronously, so every step
 * after a key press waits through Phone.await or awaitMenu instead of reading the display at once.
 * Phone.field reads private state by reflection, such as the game thread and the paused flag.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The jobs of the menu, started as the phone starts LinesMIDlet. */
public class LinesMIDletTest
{
    /**
     * JUnit creates a new instance for each test method, so each test gets its own started MIDlet.
     */
    final Phone phone;

    public LinesMIDletTest() throws Exception
    {
        phone = new Phone();
    }

    @Test
    public void splashIsDrawnThenAKeyShowsTheMenu() throws Exception
    {
        // Painting into a Recorder captures the images drawn: the splash must draw exactly one,
        // and a null entry would mean that an image failed to load.
        SplashCanvas splash = (SplashCanvas) phone.current();
        Phone.Recorder g = new Phone.Recorder();
        splash.paint(g);
        assertEquals(1, g.images.size());
        assertFalse(g.images.contains(null));
        // Painting alone must not leave the splash.
        assertSame(splash, phone.current());

        // menu() presses "5" to leave the splash.
        MainMenu menu = phone.menu();
        assertEquals("New game", menu.getString(0));
    }

    @Test
    public void splashGivesWayToTheMenuAfterFourSeconds() throws Exception
    {
        // At 3.5 seconds the splash must still be shown; awaitMenu then allows up to ten more
        // seconds for the timed switch.
        Thread.sleep(3500);
        assertTrue(phone.current() instanceof SplashCanvas);
        phone.awaitMenu();
    }

    @Test
    public void newGameShowsTheBoardAndAddsContinue() throws Exception
    {
        MainMenu menu = phone.menu();
        phone.choose("New game");

        FallbackCanvas canvas = (FallbackCanvas) phone.current();
        GameLoop game = phone.game();
        assertSame(canvas, game.getCanvas());
        // The game loop's own thread must be running once the board is shown.
        assertTrue(((Thread) Phone.field(game, "thread")).isAlive());
        // A new game starts with five balls on the board and a preview of three colours, each from
        // 1 to 7.
        assertEquals(5, Phone.balls(game.board));
        for (int i = 0; i < 3; i++)
            assertTrue(GemBoard.nextPieces[i] >= 1 && GemBoard.nextPieces[i] <= 7);
        // Once a game exists the menu gains "Continue" at the top, for five items in all.
        assertEquals("Continue", menu.getString(0));
        assertEquals(5, menu.size());

        Phone.Recorder g = new Phone.Recorder();
        // The scores 0, 11111 up to 99999 make each of the digits 0 to 9 appear, so every digit
        // image is drawn at least once; for example, digit 3 gives 33333.
        for (int digit = 0; digit < 10; digit++) {
            game.board.score = digit * 11111;
            canvas.paint(g);
        }
        assertFalse("score digits drawn", g.images.contains(null));
    }

    @Test
    public void backPausesToTheMenuAndContinueGoesOn() throws Exception
    {
        final GameLoop game = phone.newGame();
        final Canvas canvas = (Canvas) phone.current();

        // On the game canvas SOFT1 leaves to the menu.
        phone.press("SOFT1");
        assertEquals("Continue focused", 0, phone.awaitMenu().getSelectedIndex());
        assertEquals(Boolean.TRUE, Phone.field(game, "paused"));

        phone.choose("Continue");
        assertSame(canvas, phone.current());
        // Moving the cursor from column 0 to 1 shows that the resumed game takes keys.
        phone.press("RIGHT");
        Phone.await("the cursor to move", new Phone.Condition() {
            public boolean holds() { return game.board.cursorCol == 1; }
        });
        assertEquals(Boolean.FALSE, Phone.field(game, "paused"));

        // the host pauses and resumes the MIDlet
        MIDletBridge.getMIDletAccess(phone.midlet).pauseApp();
        // pauseApp from the host sets the same paused flag that the back key sets.
        assertEquals(Boolean.TRUE, Phone.field(game, "paused"));
        MIDletBridge.getMIDletAccess(phone.midlet).startApp();
        assertSame(canvas, phone.current());
        assertEquals(Boolean.FALSE, Phone.field(game, "paused"));
    }

    @Test
    public void highScoreScreenShowsTheStoredEntryAndAnyKeyGoesBack() throws Exception
    {
        phone.menu();
        phone.choose("High score");
        ScoreCanvas scores = (ScoreCanvas) phone.current();
        Phone.Recorder g = new Phone.Recorder();
        scores.paint(g);
        // With no stored entry, the name drawn is empty and the score is "0"; indexes 1 and 2 rely
        // on the order in which the score screen draws its strings.
        assertEquals("", g.strings.elementAt(1));
        assertEquals("0", g.strings.elementAt(2));

        // Any key, here "3", leaves the score screen; SOFT1 is checked next.
        phone.press("3");
        phone.awaitMenu();
        phone.choose("High score");
        phone.press("SOFT1");
        phone.awaitMenu();
    }

    @Test
    public void helpShowsTheRulesAndBackReturns() throws Exception
    {
        assertInfo("Help", "The aim of the game");
    }

    @Test
    public void informationShowsTheVersionFromTheJad() throws Exception
    {
        assertInfo("Information", "version 1.0.0");
    }

    /**
     * Opens the item, checks that the form title equals the menu text and that its first item
     * contains the text, then returns with SOFT1.
     */
    private void assertInfo(String item, String text) throws Exception
    {
        phone.menu();
        phone.choose(item);
        Form form = (Form) phone.current();
        assertEquals(item, form.getTitle());
        assertTrue(((StringItem) form.get(0)).getText().indexOf(text) >= 0);
        phone.press("SOFT1");
        phone.awaitMenu();
    }

    @Test
    public void quitStopsTheGameAndEndsTheMIDlet() throws Exception
    {
        // The thread is read while the game exists, so that its end can be watched after quitting.
        final Thread loop = (Thread) Phone.field(phone.newGame(), "thread");
        phone.press("SOFT1");
        phone.awaitMenu();

        phone.press("SOFT1");
        Phone.await("the game thread to end", new Phone.Condition() {
            public boolean holds() { return !loop.isAlive(); }
        });
        // The MIDlet has ended once the bridge no longer reports it as current.
        Phone.await("the MIDlet to end", new Phone.Condition() {
            public boolean holds() { return MIDletBridge.getCurrentMIDlet() != phone.midlet; }
        });
    }
}
