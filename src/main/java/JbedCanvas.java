import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas view of the game for the Jbed platform. The key codes -202 and
 * -203 as well as the back command pause the game.
 */
class JbedCanvas extends Canvas implements GameBindable, CommandListener
{
    private GameLoop game = null;

    JbedCanvas(String command)
    {
    	addCommand(new Command(command, Command.BACK, 1));
    	setCommandListener(this);
    }

    public void setGame(GameLoop game)
    {
    	this.game = game;
    }

    /**
     * Pause the game when the canvas gets hidden.
     */
    public void hideNotify()
    {
   		game.pause();
    }
    
    /**
     * The key codes -202 and -203 pause the game. All other keys are
     * forwarded to the game thread handler.
     */
    public void keyPressed(int keyCode)
    {
        // These two platform key codes pause instead of reaching the game handler.
        switch (keyCode) 
		{
			case -202:
			case -203:
	        	game.onPause();
				break;
			default:
		    	game.handleKey(keyCode);
				break;
		}
    }

    /**
     * Forward key release only when no pause key hit.
     */
    public void keyReleased(int keyCode) 
    {
        switch (keyCode) 
		{
			// Pause keys were never forwarded on press, so their releases are dropped too and the
			// game sees matched press/release pairs.
			case -202:
			case -203:
				break;
			default:
		    	game.handleKeyRelease(keyCode);
				break;
		}
    }

    public void paint(Graphics g)
    {
    	game.render(g);
    }

    /**
     * Map the number keys 2, 4, 5, 6 and 8 to the directional and fire
     * game actions.
     */
    public int getGameAction(int keyCode)
    {
		// Number keys take precedence over the platform mapping; every other code falls back to
		// the default game action.
		switch (keyCode) 
		{
			case KEY_NUM4:
				return LEFT;
			case KEY_NUM6:
				return RIGHT;			
			case KEY_NUM2:
				return UP;
			case KEY_NUM8:
				return DOWN;			
			case KEY_NUM5:
				return FIRE;
		}
		return super.getGameAction(keyCode);
    }

	//gets called on the back command, pauses the game
	public void commandAction(Command c, Displayable d) 
	{
   		// The back command is the only command added, so no check on c is needed.
   		game.onPause();
	}
}
