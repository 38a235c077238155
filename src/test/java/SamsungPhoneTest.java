import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/** On a Samsung (the AudioClip stand-in on the classpath). */
public class SamsungPhoneTest
{
    final Phone phone;

    public SamsungPhoneTest() throws Exception
    {
        phone = new Phone();
    }

    @Test
    public void gameCanvasPausesOnItsKeysAndPlaysOnNumberKeys() throws Exception
    {
        GameLoop game = phone.newGame();
        assertTrue(phone.current() instanceof SamsungCanvas);
        phone.assertPause(Integer.valueOf(21), Integer.valueOf(22), Integer.valueOf(-6),
                Integer.valueOf(-7), Integer.valueOf(-8));
        phone.assertNumberKeysPlay(game);
    }

    @Test
    public void heightsAreRoundedUpOrFixedOnWideScreens() throws Exception
    {
        // The splash and the game canvas must both report the same adjusted heights.
        assertRoundedHeights((Canvas) phone.current()); // the splash
        phone.newGame();
        assertRoundedHeights((Canvas) phone.current());
    }

    private void assertRoundedHeights(Canvas canvas)
    {
        J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        // For example, a 128-wide area 130 high is reported as 144, 170 high stays 170, and a
        // 176-square area is reported as 220.
        int[][] sizes = { // width, height, height seen by the game
            {128, 100, 128}, {128, 130, 144}, {128, 150, 160}, {128, 170, 170}, {176, 176, 220} };
        for (int i = 0; i < sizes.length; i++) {
            display.setDisplayPaintable(new Rectangle(0, 22, sizes[i][0], sizes[i][1]));
            // sizeChanged makes the canvas pick up the new paintable area before its height is
            // read.
            MIDletBridge.getMIDletAccess(phone.midlet).getDisplayAccess().sizeChanged();
            assertEquals(sizes[i][2], canvas.getHeight());
        }
    }

    @Test
    public void menuSelectCommandRunsTheSelectedItem() throws Exception
    {
        MainMenu menu = phone.menu();
        // Item 1 is Help while no game exists; SOFT2 fires the menu's select command, and the form
        // title confirms which item ran.
        menu.setSelectedIndex(1, true);
        phone.press("SOFT2");
        Phone.await("help", new Phone.Condition() {
            public boolean holds() { return phone.current() instanceof Form; }
        });
        assertEquals("Help", ((Form) phone.current()).getTitle());
    }
}
