/*
 * Runs a Bluetooth device and service search through the BLUElet library. When a service is found,
 * it saves the host name and connection URL, sets Bluetooth as the connection type and opens the
 * progress screen. The constructor starts the library, getDisplay must then be called to begin the
 * inquiry and get the screen to show, and commandAction receives the library's results. Back shuts
 * the library down and returns to the previous screen.
 */
package org.pridazo.gpstrack;

import java.io.IOException;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import net.benhui.btgallery.bluelet.BLUElet;

public class StartHost implements CommandListener
{
	private BLUElet bluelet;
	private Displayable previous;


	public StartHost(Displayable previous)
	{
		this.previous = previous;

		bluelet = new BLUElet(GpsTrack.getGpsTrack(), this);
		bluelet.startApp();
	}


	public Displayable getDisplay()
	{
		// Uses the general inquiry access code and looks for UUID 0x1101, the Bluetooth Serial
		// Port Profile.
		bluelet.startInquiry(
			DiscoveryAgent.GIAC,
			new UUID[]{ new UUID(0X1101) });

		return bluelet.getUI();
	}


	// CommandListener methods

	public void commandAction(Command c, Displayable d)
	{
		if(c.equals(BLUElet.SELECTED))
		{
		}
		else if(c.equals(BLUElet.BACK))
		{
			bluelet.destroyApp(false);
			GpsTrack.display(previous);
		}
		else if(c.equals(BLUElet.COMPLETED))
		{
			// Handle the URL
			ServiceRecord serviceRecord =
				bluelet.getFirstDiscoveredService();
			RemoteDevice hostDevice =
				bluelet.getSelectedDevice();

			// The service record and device are read from the library before it is shut down.
			bluelet.destroyApp(false);

			// Asks for no authentication or encryption, and false means this side need not be
			// master.
			String url = serviceRecord.getConnectionURL(
				ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);

			// Stays null when reading the friendly name throws IOException, and is saved as the
			// host name even then.
			String serverName = null;
			try
			{
				serverName = hostDevice.getFriendlyName(false);
			}
			catch(IOException e) {}

			Preferences prefs = GpsTrack.getPreferences();
			prefs.setBluetoothHost(serverName);
			prefs.setBluetoothUrl(url);
			// connect type 1 is Bluetooth
			prefs.setConnectType(1);
			// The settings are saved before the progress screen is shown.
			prefs.save();

			GpsTrack.display(new StartProgress(previous));
		}
	}

}
