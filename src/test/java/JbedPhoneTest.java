import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** On a Jbed phone (the device descriptor stand-in, whose platform is "Jbed"). */
public class JbedPhoneTest
{
    @Test
    public void jbedCanvasPausesOnItsKeysAndBackAndPlaysOnNumberKeys() throws Exception
    {
        // The -d descriptor selects the Jbed device. Integers are sent as raw key codes, and
        // strings press named buttons.
        Phone phone = new Phone("-d", "org/microemu/device/default/jbed.xml");
        GameLoop game = phone.newGame();
        assertTrue(phone.current() instanceof JbedCanvas);
        phone.assertPause(Integer.valueOf(-202), Integer.valueOf(-203), "SOFT1");
        phone.assertNumberKeysPlay(game);
    }
}
