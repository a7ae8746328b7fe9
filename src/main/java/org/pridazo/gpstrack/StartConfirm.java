/*
 * Shows the saved GPS connection settings and asks whether to connect. Yes opens the connection
 * progress screen and No opens the connection type menu, and both receive the screen to return to.
 */
package org.pridazo.gpstrack;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 *  A confirmation screen before starting the data acquisition.
 */
public class StartConfirm extends Form
	implements CommandListener
{
	/**
	 * Passed unchanged to whichever screen follows; each of those shows it again on Cancel.
	 */
	private Displayable previous;
	private Command yesCommand;
	private Command noCommand;


	public StartConfirm(Displayable previous)
	{
		super("Start");

		this.previous = previous;

		Preferences prefs = GpsTrack.getPreferences();

		append(new StringItem(null, "Connect to GPS?\n"));
		// connect type 1 is Bluetooth
		if(prefs.getConnectType() == 1)
			append(new StringItem("Bluetooth:", prefs.getBluetoothHost()));
		else
		{
			// The newline inside the port text starts the baud item on a line of its own.
			append(new StringItem("Serial Port:", prefs.getPort() + "\n"));
			append(new StringItem("Baud:", prefs.getBaud()));
		}

		addCommand(yesCommand = new Command("Yes", Command.OK, 0));
		addCommand(noCommand = new Command("No", Command.CANCEL, 0));
		setCommandListener(this);
	}


	public void commandAction(Command c, Displayable d)
	{
		// Comparing by identity works because the commands are the exact instances created in the
		// constructor.
		if(c == yesCommand)
		{
			GpsTrack.display(new StartProgress(previous));
		}
		else if(c == noCommand)
		{
			GpsTrack.display(new StartMenu(previous));
		}
	}

}
