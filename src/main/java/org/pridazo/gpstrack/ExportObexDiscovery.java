/*
 * Finds a nearby device that offers OBEX Object Push and then hands the export on to
 * ExportObexProgress. The BLUElet helper runs the device inquiry and service search and shows its
 * own screen, which getDisplay() returns. That helper then reports back through commandAction.
 * BACK returns to the parent screen. COMPLETED saves the chosen device's name and connection URL
 * in the preferences, and then starts the transfer.
 */
package org.pridazo.gpstrack;

import java.io.IOException;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import net.benhui.btgallery.bluelet.BLUElet;

/**
 * Finds a device with OBEX Object Push, saves it as the OBEX host and sends the track to it. Not a
 * screen itself; callers show the result of getDisplay().
 */
public class ExportObexDiscovery implements CommandListener
{
	private BLUElet bluelet;
	private Displayable parent;
	private String trackName;
	private int format;


	public ExportObexDiscovery(Displayable parent, String trackName, int format)
	{
		this.parent = parent;
		this.trackName = trackName;
		this.format = format;

		// The helper is built with the MIDlet and this listener, and it is started at once so that
		// getDisplay() can begin an inquiry.
		bluelet = new BLUElet(GpsTrack.getGpsTrack(), this);
		bluelet.startApp();
	}


	public Displayable getDisplay()
	{
		// A general inquiry that keeps only devices offering the Object Push service class UUID.
		bluelet.startInquiry(
			DiscoveryAgent.GIAC,
			new UUID[]{ new UUID(0x1105) });

		return bluelet.getUI();
	}


	// CommandListener methods

	public void commandAction(Command c, Displayable d)
	{
		// The helper is stopped before leaving, whichever way the search ends.
		if(c.equals(BLUElet.BACK))
		{
			bluelet.destroyApp(false);
			GpsTrack.display(parent);
		}
		else if(c.equals(BLUElet.COMPLETED))
		{
			// The URL asks for no authentication or encryption and does not insist on the master
			// role.
			String url = bluelet.getFirstDiscoveredService().getConnectionURL(
				ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);

			// serverName stays null if the friendly name cannot be read, and Preferences can store
			// a null.
			String serverName = null;
			try
			{
				serverName = bluelet.getSelectedDevice().getFriendlyName(false);
			}
			catch(IOException e) {}

			// The service and the device are read from the helper before it is destroyed.
			bluelet.destroyApp(false);

			Preferences prefs = GpsTrack.getPreferences();
			prefs.setObexHost(serverName);
			prefs.setObexUrl(url);
			prefs.save();

			GpsTrack.display(new ExportObexProgress(parent, trackName, format));
		}
	}

}
