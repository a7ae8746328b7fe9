/*
 * Asks whether to send the track to the Bluetooth host stored in preferences. Yes starts
 * ExportObexProgress with the same track and format. No runs device discovery so another host can
 * be picked. ExportFormat opens this screen only when a host is stored.
 */
package org.pridazo.gpstrack;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class ExportObexConfirm extends Form
  implements CommandListener
{
	private Displayable parent;
	private String trackName;
	private int format;
  private Command yesCommand, noCommand;

	public ExportObexConfirm(Displayable parent, String trackName, int format)
	{
		super("Export to Bluetooth");
		this.parent = parent;
		this.trackName = trackName;
		this.format = format;
		Preferences preferences = GpsTrack.getPreferences();
		String host = preferences.getObexHost();
		// The host is read once when the screen is built, so the question shows the value stored
		// at that moment.
		append(new StringItem(new StringBuffer().append("Send to \"").append(host).append("\"?").toString(), null));
		// set commands and listener
		addCommand(yesCommand = new Command("Yes", Command.OK, 0));
		addCommand(noCommand = new Command("No", Command.CANCEL, 0));
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable displayable)
	{
  	// Neither answer returns to the parent directly; the progress or discovery screen is given
  	// parent to return to.
  	if (command == yesCommand) {
   		GpsTrack.display(new ExportObexProgress(parent, trackName, format));
  	} else if (command == noCommand) {
  		// select a different device
  		GpsTrack.display((new ExportObexDiscovery(parent, trackName, format)).getDisplay());
	  }
	}
}
