/*
 * Asks for the map site username, prefilled from preferences. OK with a non-blank entry trims it,
 * stores and saves it as the preference, and starts the upload. A blank entry shows a message and
 * returns here, and Cancel goes back to the parent.
 */
package org.pridazo.gpstrack;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class ExportMapUsername extends TextBox
  implements CommandListener
{
	private Displayable parent;
	private String trackName;
  private Command okCommand,	cancelCommand;

	public ExportMapUsername(Displayable parent, String trackName)
	{
		// Input accepts any characters, up to 32 of them.
		super("Username", "", 32, TextField.ANY);
		this.parent = parent;
		this.trackName = trackName;
		setString(GpsTrack.getPreferences().getUserName());
		addCommand(okCommand = new Command("OK", Command.OK, 0));
		addCommand(cancelCommand = new Command("Cancel", Command.CANCEL, 0));
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable displayable)
	{
		if (command == okCommand) {
			Preferences preferences = GpsTrack.getPreferences();
			String username;
			// check that they have a valid length string
			if ((username = getString().trim()).length() > 0) {
				// preferences change
				preferences.setUserName(username);
				// save preferences
				preferences.save();
				// continue to transfer results
				GpsTrack.display(new ExportMapProgress(parent, trackName, username));
			} else {
				// Passes this box as the screen to return to, so the user can correct the entry.
				GpsTrack.display("Please enter a valid username.", 3, this);
			}
		} else if (command == cancelCommand) {
			GpsTrack.display(parent);
		}
	}
}
