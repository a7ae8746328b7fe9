/*
 * Lets the user pick Bluetooth or serial port for the GPS connection and opens the matching setup
 * screen. When the device lacks what that choice needs, it shows a message screen instead. Each of
 * these gets the previous screen, which Cancel here also shows again.
 */
package org.pridazo.gpstrack;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 *  A menu for selecting the gps connection type.
 */
public class StartMenu extends List
	implements CommandListener
{
	private Displayable previous;
	private Command okCommand;
	private Command cancelCommand;


	public StartMenu(Displayable previous)
	{
		super("GPS Connection", List.IMPLICIT, MENU_ITEMS, null);

		this.previous = previous;

		addCommand(okCommand = new Command("OK", Command.OK, 0));
		addCommand(cancelCommand = new Command("Cancel", Command.CANCEL, 0));
		setCommandListener(this);
	}


	public void commandAction(Command c, Displayable d)
	{
		// An IMPLICIT list fires SELECT_COMMAND when an item is chosen directly, so it is treated
		// like OK.
		if(c == okCommand || c == SELECT_COMMAND)
		{
			// Indexes follow MENU_ITEMS: 0 is Bluetooth, 1 is Serial Port.
			switch(getSelectedIndex())
			{
				case(0):
				{
					if(GpsTrack.bluetoothCapable())
					{
						// StartHost is not a screen itself; getDisplay starts the search and
						// returns the screen to show.
						StartHost bt = new StartHost(previous);
						GpsTrack.display(bt.getDisplay());
					}
					else
						GpsTrack.display("This device does not have Bluetooth or does not allow access from Java.", previous);
					break;
				}

				case(1):
				{
					if(GpsTrack.serialCapable())
					{
						// The port check runs before the MIDP 2 check, so the message names the
						// first requirement that is missing.
						if(GpsTrack.midp2Capable())
							GpsTrack.display(new StartPort(previous));
						else
							GpsTrack.display("Serial ports are only accessible on devices with MIDP 2.", previous);
					}
					else
						GpsTrack.display("This device does not have a serial port or does not allow access from Java.", previous);
					break;
				}
			}
		}
		else if(c == cancelCommand)
		{
			GpsTrack.display(previous);
		}
	}


	/**
	 * The order here fixes the indexes the switch relies on.
	 */
	private static final String[] MENU_ITEMS =
	{
		"Bluetooth",
		"Serial Port"
	};

}
