/*
 * Lets the user pick an export format, then opens the first screen of the chosen route. List
 * positions map to format codes 2 (.kml), 3 (.gpx) and 4 (.csv), which are passed on unchanged.
 * exportType picks email (1), Bluetooth (2) or local file (3). The Bluetooth and file routes first
 * check that the device supports them, and show a message over the parent if it does not.
 */
package org.pridazo.gpstrack;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class ExportFormat extends List
  implements CommandListener
{
	private Displayable parent;
	private String trackName;
	/**
	 * Set by the caller; any value other than 1, 2 or 3 makes OK do nothing.
	 */
	private int exportType;
	private Command okCommand;
	private Command cancelCommand;

	public ExportFormat(Displayable parent, String trackName, int exportType)
	{
		super("Format", Choice.IMPLICIT);
		this.parent = parent;
		this.trackName = trackName;
		this.exportType = exportType;
		// fill list
		append("Google Earth .kml", null);
		append("GPS Exchange .gpx", null);
		append("Excel .csv", null);
		// commands listener
		addCommand(okCommand = new Command("OK", Command.OK, 0));
		// Typed BACK, not CANCEL as on the other export screens; either way it returns to the
		// parent.
		addCommand(cancelCommand = new Command("Cancel", Command.BACK, 0));
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable displayable)
	{
	  if (command == okCommand || command == SELECT_COMMAND) {
	  	// Stays -1 for any index outside the three entries, so no screen opens.
	  	int format = -1;
	  	switch (getSelectedIndex()) {
	  	case 0:
	  		format = 2;
	  		break;
	  	case 1:
	  		format = 3;
	  		break;
	  	case 2:
	  		format = 4;
	  		break;
	  	}
	  	if (format >= 0) {
	  		switch (exportType) {
	  		case 1:
	  			GpsTrack.display(new ExportEmailAddress(parent, trackName, format));
	  			break;
	  		case 2:
	  			if (GpsTrack.bluetoothCapable()) {
	  				Preferences preferences = GpsTrack.getPreferences();
	  				String host = preferences.getObexHost();
	  				// With a stored host, discovery is skipped and the user only confirms; with
	  				// none, discovery has to find one.
	  				if (host != null) {
	  					GpsTrack.display(new ExportObexConfirm(parent, trackName, format));
	  				} else {
	  					// no default is set, so start device discovery
	  					GpsTrack.display(new ExportObexDiscovery(parent, trackName, format).getDisplay());
	  				}
	  			} else {
						GpsTrack.display("This device does not have Bluetooth or does not allow access from Java.", parent);
	  			}
	  			break;
	  		case 3:
	  			if (GpsTrack.fileCapable()) {
	  				// ExportFileRoot throws when FileManager cannot be loaded, and the error is
	  				// shown over the parent.
	  				try {
	  					GpsTrack.display(new ExportFileRoot(parent, trackName, format));
	  				}
	  				catch (Exception e) {
	  					GpsTrack.display(e, parent);
	  				}
					} else {
						GpsTrack.display("This device does not support local file access from Java.", parent);
	  			}
	  			break;
	  		}
	  	}
	  } else if (command == cancelCommand) {
	  	GpsTrack.display(parent);
	  }
	}
}
