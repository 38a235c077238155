import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** On a Siemens (the Image stand-in on the classpath). */
public class SiemensPhoneTest
{
    @Test
    public void gameCanvas2PausesOnItsKeysAndPassesTheOthers() throws Exception
    {
        Phone phone = new Phone();
        final GameLoop game = phone.newGame();
        assertTrue(phone.current() instanceof SiemensCanvas);
        phone.assertPause(Integer.valueOf(-1), Integer.valueOf(-4));
        // DOWN is not a pause key, so it reaches the game and moves the cursor from row 0 to row
        // 1.
        phone.press("DOWN");
        phone.awaitCursor(game.board, 0, 1);
    }
}
