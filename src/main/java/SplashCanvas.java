import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen canvas. A logo centered on black, displayed at the start
 * of the game, switching to the next screen after a keypress or a timeout.
 * A smaller logo is used on screens narrower than 105 pixels.
 */
class SplashCanvas extends Canvas
{
    private final LinesMIDlet midlet;
    private final Displayable next;

    private Image image;
    /**
     * This first timer is never scheduled; startTimer cancels it and creates a fresh one, since a
     * cancelled Timer cannot be reused.
     */
    private Timer timer = new Timer();

    SplashCanvas(LinesMIDlet midlet, Displayable next)
    {
        this.midlet = midlet;
        this.next   = next;
		try {
        	// The width is checked once here, so a later size change does not swap the image.
        	if (getWidth() < 105) {
		        image = Image.createImage("/splash2.png");
        	} else {
		        image = Image.createImage("/splash1.png");
        	}
		} catch (IOException e) {
		    // A null image makes the first paint dismiss the splash at once.
		    image = null;
		}
    }

    /**
     * Start a timer which dismisses the splash screen automatically
     * after four seconds.
     */
    void startTimer()
    {
    	if( timer != null ) {
            timer.cancel();
    	}
        timer = new Timer();
        timer.schedule(new ClockTask(this), 4000);
    }

    /**
     * Dismiss the splash screen, i.e. stop its timer and switch to the
     * following screen, typically the menu.
     */
    private void dismiss()
    {
        // Cancelling again after the timer or an earlier key has already dismissed has no effect
        // on the timer.
        timer.cancel();
        midlet.showScreen(next);
    }

    /**
     * Draw the image at the center of the screen with black background
     */
    public void paint(Graphics g)
    {
        if (image == null)
        {
            dismiss();
            return;
        }
        int iw = image.getWidth();
        int ih = image.getHeight();
        int cw = getWidth();
        int ch = getHeight();
        g.setColor(0x00000000);
        g.fillRect(0, 0, cw, ch);
        // Centered: a 120x80 image on a 176x208 canvas is drawn at (28, 64).
        g.drawImage(image, (cw-iw)/2, (ch-ih)/2, Graphics.TOP | Graphics.LEFT);
    }

    /** 
     * Dismiss the screen on any keypress.
     */
    public void keyPressed(int keyCode)
    {
        dismiss();
    }

    /**
     * Return the height of the canvas. On Samsung devices a fixed height
     * is returned for wide screens, otherwise the system height rounded
     * up to 128, 144 or 160; on all other devices the system height.
     */
    public int getHeight()
    {
		// Samsung rounding: a system height of 130 gives 144, 150 gives 160, 170 stays 170, and
		// widths over 130 always give 220.
		int height;
    	try {
    		Class.forName("com.samsung.util.AudioClip");
        	if (getWidth() > 130)
        		return 220;
        	else {
		    	if ( (height = super.getHeight()) < 128 )
            		return 128;
        		if (height < 144)
            		return 144;
        		else {
		        	if (height >= 160)
        				return height;
        			else
        				return 160;
		       	}
		    }
		} catch (Exception e) {
		    // Reached when the Samsung class is absent.
		    return super.getHeight();
		}
    }

    // access to the timer for the clock task
    static Timer getTimer(SplashCanvas splash)
    {
        // Static accessors let the clock task reach the private timer and dismiss.
        return splash.timer;
    }

    // lets the clock task dismiss the splash screen
    static void dismissSplash(SplashCanvas splash)
    {
        splash.dismiss();
    }
}
