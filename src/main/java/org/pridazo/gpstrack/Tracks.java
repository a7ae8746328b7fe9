/*
 * Lists every record store except the preferences store as a track, and starts an export of the
 * selected one. Email, Bluetooth and File open ExportFormat with export type 1, 2 or 3. Web Map
 * opens ExportMapUsername instead. Each of these next screens gets this list as the screen to go
 * back to.
 */
package org.pridazo.gpstrack;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

/**
 * The stored tracks, each a record store other than the preferences, and where to export one.
 */
public class Tracks extends List
	implements CommandListener
{
	private Displayable parent;
	private Command emailCommand, bluetoothCommand, fileCommand, mapCommand, backCommand;

	public Tracks(Displayable parent)
	{
		super("Tracks", Choice.IMPLICIT);
		this.parent = parent;
		// Returns null when the MIDlet has no record stores, so the loop checks for that.
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			// Every store other than the preferences holds a track, named from its start date and
			// time.
			if (!names[i].equals(Preferences.STORE)) {
				append(names[i], null);
			}
		}
		addCommand(emailCommand = new Command("Email", Command.SCREEN, 0));
		addCommand(bluetoothCommand = new Command("Bluetooth", Command.SCREEN, 1));
		addCommand(fileCommand = new Command("File", Command.SCREEN, 2));
		addCommand(mapCommand = new Command("Web Map", Command.SCREEN, 3));
		addCommand(backCommand = new Command("Back", Command.BACK, 0));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d)
	{
		if (c == backCommand) {
			GpsTrack.display(parent);
		} else if (getSelectedIndex() >= 0) {
			String trackName = getString(getSelectedIndex());
			// export types: 1 email, 2 Bluetooth, 3 local file
			if (c == emailCommand) {
				GpsTrack.display(new ExportFormat(this, trackName, 1));
			} else if (c == bluetoothCommand) {
				GpsTrack.display(new ExportFormat(this, trackName, 2));
			} else if (c == fileCommand) {
				GpsTrack.display(new ExportFormat(this, trackName, 3));
			} else if (c == mapCommand) {
				GpsTrack.display(new ExportMapUsername(this, trackName));
			}
		}
	}
}
