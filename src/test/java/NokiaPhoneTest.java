/*
 * Starts the MIDlet on a phone whose locale is Russian and checks that the menu is localized. It
 * also checks that a new game is shown full screen on a NokiaCloseableCanvas, that both soft keys
 * and SELECT pause it, and that the number keys play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** On a Nokia (the FullCanvas stand-in on the classpath) whose locale is Russian. */
public class NokiaPhoneTest
{
    @Test
    public void russianFullScreenGameWithSoftKeysToPauseAndNumberKeysToPlay() throws Exception
    {
        Phone phone = new Phone();
        assertEquals("\u041d\u043e\u0432\u0430\u044f \u0438\u0433\u0440\u0430", phone.menu().getString(0)); // New game
        GameLoop game = phone.newGame();
        assertTrue(phone.current() instanceof NokiaCloseableCanvas);
        assertTrue(MIDletBridge.getMIDletAccess(phone.midlet).getDisplayAccess().isFullScreenMode());

        phone.assertPause("SOFT1", "SOFT2", "SELECT");
        phone.assertNumberKeysPlay(game);
    }
}
