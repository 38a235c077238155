import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Form for help and about
 */
class InfoForm extends Form implements CommandListener
{
	private final LinesMIDlet midlet;

	/**
	 * Construct the info form
	 */
	InfoForm(LinesMIDlet owner, String title, String text, String back)
	{
		super(title);
		midlet = owner;
                append(text);
		addCommand(new Command(back, Command.BACK, 1));
		setCommandListener(this);
	}

	/**
	 * Return to main menu, if command is hit.
	 */
	public void commandAction(Command c, Displayable d)
	{
		// Only the back command is added, so any command returns to the menu.
		midlet.showMenu();
	}
}
