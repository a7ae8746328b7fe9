package org.pridazo.gpstrack;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class ExportEmailAddress extends TextBox
  implements CommandListener
{
	private Displayable parent;
	private String trackName;
	private int format;
  private Command okCommand,	cancelCommand;

	public ExportEmailAddress(Displayable parent, String trackName, int format)
	{
		// Input is limited to 50 characters.
		super("Email Address", "", 50, TextField.EMAILADDR);
		this.parent = parent;
		this.trackName = trackName;
		this.format = format;
		setString(GpsTrack.getPreferences().getEmailAddress());
		addCommand(okCommand = new Command("OK", Command.OK, 0));
		addCommand(cancelCommand = new Command("Cancel", Command.CANCEL, 0));
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable displayable)
	{
		if (command == okCommand) {
			Preferences preferences = GpsTrack.getPreferences();
			String email = getString();
			// The address is saved to preferences only when it is valid, and before the transfer
			// starts.
			if (isValidEmail(email)) {
				// preferences change
				preferences.setEmailAddress(email);
				// save preferences
				preferences.save();
				// continue to transfer results
				GpsTrack.display(new ExportEmailProgress(parent, trackName, format, email));
			} else {
				// On an invalid address the preferences stay unchanged, and the alert returns to
				// this box.
				GpsTrack.display("Please enter a valid email address.", 3, this);
			}
		} else if (command == cancelCommand) {
			GpsTrack.display(parent);
		}
	}

	private static boolean isValidEmail(String string)
	{
		// 0 = beginning, 1 = name, 2 = domain, 3 = tld, -1 = invalid
		int state = 0, tldCount = 0;
		String validChars = "abcdefghijklmnopqrstuvwxyz._-0123456789";
		string = string.toLowerCase();
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			switch (state) {
			case 0:
				// beginning of string cannot be an invalid character
				state = (validChars.indexOf(c) >= 0) ? 1 : -1;
				break;
			case 1:
				if (c == '@') {
					state = 2;
				} else if (validChars.indexOf(c) < 0) {
					// name can contain any valid character, but '@' goes to the next state
					state = -1;
				}
				break;
			case 2:
				if (c == '.') {
					// first '.' after '@' means start of top-level domain, and the domain cannot be empty
					state = (string.charAt(i - 1) == '@') ? -1 : 3;
					tldCount = 0;
				} else if (validChars.indexOf(c) < 0) {
					// domain name can contain any valid character, but '.' goes to the next state
					state = -1;
				}
				break;
			case 3:
				if (c == '.') {
					// nor can a part between two dots
					state = (tldCount == 0) ? -1 : 3;
					tldCount = 0;
				} else {
					tldCount++;
					if (validChars.indexOf(c) < 0) {
						state = -1;
					}
				}
				break;
			}
			// stop at the first invalid character
			if (state < 0) {
				break;
			}
		}
		if (state == 3 && tldCount > 1 && tldCount < 5) {
			return true;
		} else {
			return false;
		}
	}
}
