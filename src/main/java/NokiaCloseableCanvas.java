import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Game canvas for Nokia phones based on FullCanvas. The soft keys
 * pause the game, all other keys are forwarded to the game thread.
 */
class NokiaCloseableCanvas extends FullCanvas implements GameBindable
{
    /**
     * Created by name through newInstance, so it needs this implicit no-argument constructor; the
     * game is bound afterwards through setGame.
     */
    private GameLoop game = null;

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
     * The soft keys pause the game. All other keys are forwarded to the
     * game thread handler.
     */
    public void keyPressed(int keyCode)
    {
        switch (keyCode) 
		{
			// FullCanvas shows no command bar, so the soft keys take the place of a pause command.
			case KEY_SOFTKEY1:
			case KEY_SOFTKEY2:
			case KEY_SOFTKEY3:
	        	game.onPause();
				break;
			default:
		    	game.handleKey(keyCode);
				break;
		}
    }

    /**
     * Forward key release only when no soft key hit.
     */
    public void keyReleased(int keyCode) 
    {
        switch (keyCode) 
		{
			// Soft key releases are dropped to match the presses that were never forwarded.
			case KEY_SOFTKEY1:
			case KEY_SOFTKEY2:
			case KEY_SOFTKEY3:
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
		switch (keyCode) 
		{
			// Number keys take precedence over the platform mapping; other codes fall back to the
			// default.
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
}
