import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class with view of the high score board
 *
 */
public class ScoreCanvas extends Canvas implements CommandListener
{
    // main MIDlet reference
    LinesMIDlet midlet;
    
    // resource strings localized to the currently used language
    LocalizedStrings strings;

    /**
     * Construct the high score screen.    
     */
    public ScoreCanvas(LinesMIDlet midlet, LocalizedStrings strings)
    {
        this.midlet = midlet;
        this.strings = strings;

        addCommand(new Command(this.strings.getString
        		(LocalizedStrings.BACK), Command.BACK, 1));
        setCommandListener(this);
    }

    /**
     * Paint the corner balls, the high score label, the stored player
     * name and the high score value.
     */
    public void paint(Graphics graphics)
    {
        try
        {
            // The image is reloaded on every repaint; a load failure only skips the balls, and the
            // text is still drawn.
            Image balls = Image.createImage("/balls.png");
            graphics.drawImage(balls, 0, 0, Graphics.TOP | Graphics.LEFT);
            // Fixed offsets of 0 and 128, independent of the actual canvas size.
            graphics.drawImage(balls, 128, 0, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(balls, 128, 128, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(balls, 0, 128, Graphics.TOP | Graphics.LEFT);
        }
        catch(Exception e) {
        }

        graphics.setColor(0x00dd0000);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, 
                                      Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.drawString(strings.getString
        		(LocalizedStrings.HIGH_SCORE_LABEL), 2, 2, Graphics.TOP | Graphics.LEFT);

        graphics.setColor(0x00ee0000);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, 
                                      Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        // Name and score are read from storage on each paint: an empty name and 0 when nothing is
        // saved.
        graphics.drawString(midlet.loadPlayerName(), 22, 17, Graphics.TOP | Graphics.LEFT);

        graphics.setColor(0x00ff0000);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, 
                                      Font.STYLE_BOLD, Font.SIZE_LARGE));
        graphics.drawString(""+midlet.loadHighScore(), 22, 32, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Return to the home menu, if any key has been hit.
     */
    public void keyPressed(int keyCode)
    {
    	// Any key leaves the screen, the same as the back command.
    	midlet.showMenu();
    }
    
    /**
     * Return to the home menu, if the command has been hit.
     */
    public void commandAction(Command c, Displayable d)
    {
	    midlet.showMenu();
    }
}
