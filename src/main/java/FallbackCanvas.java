import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas view of the game used as fallback for all phones without a
 * special canvas. A back command pauses the game.
 */
class FallbackCanvas extends Canvas implements CommandListener, GameBindable
{
    /**
     * Null until setGame runs; every handler below dereferences it, so bind before the canvas is
     * shown.
     */
    private GameLoop game = null;

    FallbackCanvas(String command)
    {
    	// The only command on this canvas, so commandAction does not check which one fired.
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
    	// Also runs when the system covers the canvas, not just on the back command.
    	game.pause();
    }
    
    /**
     * Forward key press to the game thread handler
     */
    public void keyPressed(int keyCode)
    {
	    game.handleKey(keyCode);
    }

    /**
     * Forward key release to the game thread handler.
    */
    public void keyReleased(int keyCode) 
    {
    	game.handleKeyRelease(keyCode);
    }

    public void paint(Graphics g)
    {
    	game.render(g);
    }

	/**
     * React on a Back command, i.e. pause the game.
     */
    public void commandAction(Command c, Displayable d)
    {
   		game.onPause();
    }
}
