/*
 * The last step of setting up a serial GPS connection. The user picks a baud rate from a fixed
 * list. That rate and connect type 2 are saved in the preferences, and StartProgress is shown.
 * Cancel returns to the previous screen without saving.
 */
package org.pridazo.gpstrack;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class StartBaud extends List
	implements CommandListener
{
	private Displayable previous;
	private Command okCommand;
	private Command cancelCommand;


	public StartBaud(Displayable previous)
	{
		// NMEA receivers send at 4800 baud by default
		super("Baud", List.IMPLICIT, BAUD_RATES, null);

		this.previous = previous;

		addCommand(okCommand = new Command("OK", Command.OK, 0));
		addCommand(cancelCommand = new Command("Cancel", Command.CANCEL, 0));
		setCommandListener(this);
	}


	public void commandAction(Command c, Displayable d)
	{
		// In an IMPLICIT list, selecting an item fires SELECT_COMMAND, so choosing an item and
		// pressing OK both save.
		if(c == okCommand || c == SELECT_COMMAND)
		{
			Preferences prefs = GpsTrack.getPreferences();
			// The rate is saved as the text shown in the list; Gps puts it after "baudrate=" in
			// the comm URL.
			prefs.setBaud(getString(getSelectedIndex()));
			// connect type 2 is a serial port; the port was set on the previous screen
			prefs.setConnectType(2);
			prefs.save();

			GpsTrack.display(new StartProgress(previous));
		}
		else if(c == cancelCommand)
			GpsTrack.display(previous);
	}


	/**
	 * Static, so the array exists before the constructor passes it to super(). Its order is the
	 * order of the list.
	 */
	private static final String[] BAUD_RATES =
	{
		"4800",
		"9600",
		"19200",
		"38400",
		"57600",
		"115200"
	};

}
