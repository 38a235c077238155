import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Screen where the user name can be input for being
 * stored together with the new high score value. 
 */
public class NameEntryForm extends Form implements CommandListener
{
    // main MIDlet reference
    LinesMIDlet midlet;
    
    // newly achieved score to be entered as best
    int score;

    // area for entering the user name
    TextField nameField;

    /**
     * Construct the name input screen.
     */
    public NameEntryForm(int score, LinesMIDlet midlet, LocalizedStrings strings)
    {
        super(strings.getString(LocalizedStrings.NEW_HIGH_SCORE));
        this.midlet = midlet;

        this.score = score;
        // The old score is read before commandAction saves, so it still shows the previous best.
        append(strings.getString(LocalizedStrings.OLD_HIGH_SCORE_LABEL) + 
                  midlet.loadHighScore() +
                strings.getString(LocalizedStrings.YOUR_SCORE_LABEL) +
                  score);

        // Input is capped at 7 characters; savePlayerName relies on this bound.
        nameField = new TextField(strings.getString
        		(LocalizedStrings.YOUR_NAME_LABEL), "", 7, TextField.ANY);
        append(nameField);

        // The only command on the form, so commandAction saves on any command and then ends the
        // game via returnToMenu(true).
        addCommand(new Command(strings.getString(LocalizedStrings.SAVE), Command.OK, 0));
        setCommandListener(this);
    }

    /**
     * Save the entered name together with the new high score to the
     * record store and return to the menu.
     */
    public void commandAction(Command c, Displayable d)
    {
        // save the new high score to storage
        midlet.saveHighScore(score);

        // save the player name to storage
        midlet.savePlayerName(nameField.getString());

        // return to the menu screen, the game is over
        midlet.returnToMenu(true); 
    }
}
