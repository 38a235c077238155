import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/*
 * Main Midlet class for the Lines game
 * 
 */
public class LinesMIDlet extends MIDlet
{
	// main menu screen
    private final MainMenu menu;

    // resource strings localized to the currently used language
    private final LocalizedStrings strings;

    // game thread object
    private GameLoop game = null;

    public LinesMIDlet()
    {
    	strings  = new LocalizedStrings(this);
    	menu = new MainMenu(this, strings);
    }

    /**
     * On the first start show the splash screen, which leads to the main
     * menu. On later calls show the previous screen again and resume the
     * game if its canvas is the current screen.
     */
    public void startApp()
    {
       	Displayable current;
    	
    	// A null current screen means this is the first start; later calls follow pauseApp and
    	// restore the screen instead.
    	if ((current = Display.getDisplay(this).getCurrent())==null)
    	{
			SplashCanvas splash = new SplashCanvas(this, menu);
			Display.getDisplay(this).setCurrent( splash );
			splash.startTimer();
    	}
    	else
		{
			// Display the previous screen.
    		Display.getDisplay(this).setCurrent(current);
			// Resume only while the game canvas itself is visible; from the menu or a form the
			// game stays paused until resumeGame.
			if (game != null && current == game.getCanvas())
			{
	    		// Notify the game thread, it was paused.
				game.resume();
			}
		}
    }

    /**
     * Inform the game thread about a requested pause of the application.
     */
    public void pauseApp()
    {
    	if (game != null)
    		game.pause();
    }

    /**
     * Inform the game thread about a requested destruction of the
     * application.
     */
    public void destroyApp(boolean unconditional)
    {
    	if (game != null)
    		game.stop();
    }

    /**
     * Hide the game screen and show the main menu screen. When the game
     * is over, the resume item is removed from the menu.
     */
    void returnToMenu(boolean gameOver)
    {
    	if (gameOver)
    	{
    		menu.removeResumeItem();
    		// Dropping the game together with the resume item keeps resumeGame unreachable while
    		// game is null.
    		game = null;
    	}
    	else
    		menu.focusResumeItem();
       	Display.getDisplay(this).setCurrent(menu);
    }

    /**
     * Show the screen for the user to enter his name when a high score
     * has been reached.
     */
    void showNameEntry(int score)
    {
    	Display.getDisplay(this).setCurrent(new NameEntryForm(score, this, strings));
    }

    /**
     * Show the canvas for a running game. Called from the menu when
     * the resume item is selected. If no game is running hitting this should
     * be not possible.
     */
    void resumeGame()
    {
    	// Relies on game being non-null whenever the resume item exists; returnToMenu(true) clears
    	// both together.
    	Display.getDisplay(this).setCurrent(game.getCanvas());
    }

    /**
     * Start and show a new game. Called from the menu.
     */
    void startGame()
    {
		// setGame must run before start and setCurrent, because the canvas handlers dereference
		// game without a null check.
		Canvas c = createCanvas();
		game = new GameLoop(this, strings, c);
		((GameBindable)c).setGame(game);
    	game.start();
        Display.getDisplay(this).setCurrent(c);
        // addResumeItem ignores repeat calls, so starting another game does not add a second
        // resume entry.
        menu.addResumeItem();
    }

    /**
     * Show help text with the rules. Called from the menu.
     */
    void showHelp()
    {
    	String title = strings.getString(LocalizedStrings.HELP);
    	String back = strings.getString(LocalizedStrings.BACK);
    	String text = strings.getString(LocalizedStrings.RULES_TEXT);

    	InfoForm f = new InfoForm(this, title, text, back);
        Display.getDisplay(this).setCurrent(f);
    }

    /**
     * Show information about the game.
     */
    void showAbout()
    {
    	String title = strings.getString(LocalizedStrings.INFORMATION);
    	String back = strings.getString(LocalizedStrings.BACK);
    	String text = strings.getString(LocalizedStrings.ABOUT_TEXT);

    	InfoForm f = new InfoForm(this, title, text, back);
        Display.getDisplay(this).setCurrent(f);
    }

    /**
     * Show the high score.
     */
    void showScores()
    {        
        Display.getDisplay(this).setCurrent(new ScoreCanvas(this, strings));
    }

    /**
     * Quit the game. Stops the MIDlet by notifying the application management
     * software.
     */
    void quit()
    {
    	// Stop the game here, since the system does not call destroyApp after notifyDestroyed.
    	destroyApp(false);
        notifyDestroyed();
    }

    /**
     * Switch display to the given canvas or form.
     */
    void showScreen(Displayable screen)
    {
        Display.getDisplay(this).setCurrent(screen);
    }

    /**
     * Switch display to the menu.
     */
    void showMenu()
    {
        Display.getDisplay(this).setCurrent(menu);
    }

    /**
     * Create the game canvas suited to the device: a FullCanvas subclass on
     * Nokia, special canvases on Samsung, Siemens and Jbed platforms, and a
     * canvas with a back command on all other devices.
     */
    private Canvas createCanvas()
    {
    	// Nokia --> FullCanvas subclass, loaded by name
    	try {
			// Probes run in order and the first hit wins. The Nokia canvas is loaded by name so
			// its FullCanvas base is only linked where present.
			Class.forName("com.nokia.mid.ui.FullCanvas"); // standard class present?
			return (Canvas) Class.forName("NokiaCloseableCanvas").newInstance();
		} catch (Exception e1) {
		}
		// Samsung
    	try {
    		// Any failure, including a missing class, falls through to the next probe.
    		Class.forName("com.samsung.util.AudioClip");
			return new SamsungCanvas();
		} catch (Exception e) {
		}
		// Siemens
    	try {
    		Class.forName("com.siemens.mp.ui.Image");
			return new SiemensCanvas();
		} catch (Exception e) {
		}
    	// Jbed platform
    	try {
    		// A null platform property throws here; the exception is caught and the fallback
    		// canvas is used.
    		if (System.getProperty("microedition.platform").startsWith("Jbed"))
    			return new JbedCanvas(strings.getString(LocalizedStrings.BACK));
		} catch (Exception e) {
		}
    	// fallback for all other devices
		return new FallbackCanvas(strings.getString(LocalizedStrings.BACK));
    }

    /**
     * Read the high score point value from storage. The last readable
     * record wins; 0 if there is none.
     */
	int loadHighScore() 
	{
	    int highScore = 0;
	    RecordStore recordStore = null;

		try {
			// With createIfNecessary false a missing store throws and the score stays 0.
			recordStore = RecordStore.openRecordStore("highscore", false);
		    if (recordStore.getNumRecords()!=0) {
		    	// j walks record ids, i counts successful reads; unreadable ids are skipped.
		    	// Example: ids 1 and 3 exist, so j=1 reads, j=2 fails, j=3 reads and the loop
		    	// stops.
		    	for(int i=1, j=1; i<=recordStore.getNumRecords(); j++) {
			        try {
			        	byte[] data = recordStore.getRecord(j);
				        // A NumberFormatException is not caught inside the loop; it ends the read
				        // at the outer catch, keeping the last parsed value.
				        highScore = Integer.parseInt(new String(data));
				        i++;
				    } catch (RecordStoreException e) {
				    }
		    	}
		    }
		} catch (Exception e) {
		}
		try {
			// recordStore is still null if opening failed; that exception is ignored.
			recordStore.closeRecordStore();
		} catch (Exception e) {
			
		}        
		return highScore;
	}

	/**
	 * Read the name of the player with the current best score from
	 * storage. The last readable record wins; empty if there is none.
	 */
	String loadPlayerName() 
	{
	    String name = "";
	    RecordStore recordStore = null;
	    
		try {
			recordStore = RecordStore.openRecordStore("highscorename", false);
		    if (recordStore.getNumRecords()!=0) {
		    	// Same id-skipping loop as loadHighScore; the last readable record becomes the
		    	// name.
		    	for(int i=1, j=1; i<=recordStore.getNumRecords(); j++) {
			        try {
			        	byte[] data = recordStore.getRecord(j);
				        name = new String(data);
				        i++;
				    } catch (RecordStoreException e) {
				    }
		    	}
		    }
		} catch (Exception e) {
		}
		try {
			recordStore.closeRecordStore();
		} catch (Exception e) {      
	    }
		return name;
	}

	/**
	 * Save the high score to the record store. Delete
	 * existing content if present first.
	 */
	void saveHighScore(int score) 
	{
		RecordStore rs = null;
		try {
			// Deleting first leaves exactly one record, so the last-wins read returns this value.
			// Deleting a missing store throws and is ignored.
			RecordStore.deleteRecordStore("highscore");
		} catch (Exception e) {
		}
		try {
			rs = RecordStore.openRecordStore("highscore", true );
			String s = String.valueOf(score); // stringify
			byte[] byteArray = s.getBytes();
			// s.length() matches the byte count because the string holds only digits and possibly
			// a minus sign.
			rs.addRecord(byteArray, 0, s.length());
		} catch (Exception e) {
		}
		try {
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Save the name of the high score entry. The length of the recorded
	 * name has been bounded at the UI level, so here no check happens.
	 */
	void savePlayerName(String name) 
	{
		RecordStore rs = null;
		try {
			// Deleting first leaves a single name record; a missing store is ignored.
			RecordStore.deleteRecordStore("highscorename");
		} catch (Exception e) {
		}
		try {
			rs = RecordStore.openRecordStore("highscorename", true );
			byte[] byteArray = name.getBytes();
			// Uses the byte length, not the character count, so multi-byte names are stored whole.
			rs.addRecord(byteArray, 0, byteArray.length);
		} catch (Exception e) {
		}
		try {
			rs.closeRecordStore();
		} catch (Exception e) {
		}        
	}
}
