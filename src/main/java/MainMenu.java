import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Main menu with game start options.
 */
class MainMenu extends List implements CommandListener
{
	private final LinesMIDlet midlet;
	private final LocalizedStrings strings;

	private Command extraCommand = null; // only present for Samsung
	
	private boolean resumeAdded = false;

	/**
	 * Construct main menu using the values from the string
	 * resource pool of the current device language.
	 */
	MainMenu(LinesMIDlet owner, LocalizedStrings s)
	{
		// An IMPLICIT list delivers item selection as List.SELECT_COMMAND.
		super(s.getString(LocalizedStrings.TITLE), List.IMPLICIT);
		midlet = owner;
		strings  = s;
		
		append(s.getString(LocalizedStrings.NEW_GAME), null);
		append(s.getString(LocalizedStrings.HELP), null);
		append(s.getString(LocalizedStrings.HIGH_SCORE), null);
		append(s.getString(LocalizedStrings.INFORMATION), null);

		addCommand(new Command(s.getString(LocalizedStrings.QUIT), Command.EXIT, 1));

    	// extra select command for Samsung devices
    	try {
    		// Same Samsung probe as in createCanvas; without the class extraCommand stays null and
    		// never matches.
    		Class.forName("com.samsung.util.AudioClip");
    		addCommand(extraCommand = new Command(s.getString(LocalizedStrings.SELECT), 
    				Command.HELP, 1));	
		} catch (Exception e) {
		}

		setCommandListener(this);
	}

	/**
	 * Add the game continuation menu at first position in  
	 * the list.
	 */
	void addResumeItem()
	{
		// The flag keeps the resume item unique and makes index 0 refer to it only while it is
		// set.
		if (!resumeAdded)
		{
			insert(0, strings.getString(LocalizedStrings.CONTINUE), null);
			resumeAdded = true;
		}
	}

	/**
	 * Remove the game continuation menu at first position in  
	 * the list.
	 */
	void removeResumeItem()
	{
		if (resumeAdded)
		{
			delete(0);
			resumeAdded = false;
		}
	}

	/**
	 * Put the focus onto the resume menu item.
	 */
	void focusResumeItem()
	{
		if (resumeAdded)
			setSelectedIndex(0, true);
	}

	/**
     * Run the selected menu item; any other command quits.
	 */
	public void commandAction(Command c, Displayable d)
	{
		// the extra Samsung command selects like SELECT_COMMAND
		if (c == List.SELECT_COMMAND || c == extraCommand)
		{
			// Dispatch is by label text rather than index, because the resume item shifts the
			// other entries down by one. Commands other than selection, i.e. quit, end the MIDlet.
			int item = getSelectedIndex();
			String name = getString(item);
			if (name.equals(strings.getString(LocalizedStrings.CONTINUE)))
				midlet.resumeGame();
			else if (name.equals(strings.getString(LocalizedStrings.NEW_GAME)))
				midlet.startGame();
			else if (name.equals(strings.getString(LocalizedStrings.HIGH_SCORE)))
				midlet.showScores();
			else if (name.equals(strings.getString(LocalizedStrings.HELP)))
				midlet.showHelp();
			else if (name.equals(strings.getString(LocalizedStrings.INFORMATION)))
				midlet.showAbout();
		}
		else
			midlet.quit();
	}
}
