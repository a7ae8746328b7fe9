/*
 * Lists the serial ports the platform reports. When one is picked, it stores the port name in the
 * preferences and opens baud rate selection. Cancel returns to the previous screen without setting
 * anything.
 */
package org.pridazo.gpstrack;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class StartPort extends List
	implements CommandListener
{
	private Displayable previous;
	private Command okCommand;
	private Command cancelCommand;
	

	public StartPort(Displayable previous)
	{
		super("Serial Port", List.IMPLICIT);

		this.previous = previous;

		// The property holds a comma-separated list of port names, so "COM0,COM1" gives two list
		// entries.
		String portNames = System.getProperty("microedition.commports");
		String[] names = StringTokenizer.getArray(portNames, ",");

		for(int i = 0; i < names.length; i++)
			append(names[i], null);

		addCommand(okCommand = new Command("OK", Command.OK, 0));
		addCommand(cancelCommand = new Command("Cancel", Command.CANCEL, 0));
		setCommandListener(this);
	}


	public void commandAction(Command c, Displayable d)
	{
		if(c == okCommand || c == SELECT_COMMAND)
		{
			Preferences prefs = GpsTrack.getPreferences();
			// Entries were appended in the order read, so the selected index maps straight to a
			// port name.
			prefs.setPort(getString(getSelectedIndex()));
			
			GpsTrack.display(new StartBaud(previous));
		}
		else if(c == cancelCommand)
			GpsTrack.display(previous);
	}

}
