/*
 * Sends one stored track to the OBEX URL saved in the preferences, while this form shows a Cancel
 * command and a gauge. The constructor starts run() on a new thread. run() connects, sends a PUT
 * named after the track, streams Track.write into it, and checks the reply. On success it returns
 * to the parent screen, and on any exception it shows an error alert before the parent. The
 * cancelled flag is shared between the UI thread and the transfer thread. It stops only what is
 * shown on screen, not the transfer.
 */
package org.pridazo.gpstrack;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;

/**
 * Pushes the track over OBEX to the saved OBEX URL on its own thread. The gauge runs from 0 to 10.
 */
public class ExportObexProgress extends Form
  implements CommandListener, Runnable
{
	private Displayable parent;
	private String trackName;
	private int format;
	private Gauge gauge;
	private Command cancelCommand;
	/**
	 * Set on the UI thread and read on the transfer thread, so it is volatile.
	 */
	private volatile boolean cancelled = false;

	public ExportObexProgress(Displayable parent, String trackName, int format)
  {
    super("Bluetooth");
    this.parent = parent;
    this.trackName = trackName;
    this.format = format;
    // static content
    append(new StringItem("Sending...", "\n"));
    // append gauge
		append(gauge = new Gauge(null, false, 10, 0));
		// commands and listener
		addCommand(cancelCommand = new Command("Cancel", Command.CANCEL, 0));
		setCommandListener(this);
		// start thread
		(new Thread(this)).start();
	}

	public void commandAction(Command command, Displayable displayable)
	{
		if (command == cancelCommand) {
			// the transfer runs on, but shows nothing once cancelled
			cancelled = true;
			GpsTrack.display(parent);
		}
	}

	public void run()
	{
		// Gives other threads a chance to run before the blocking connect.
		Thread.yield();
		ClientSession session = null;
		try {
			// The URL was saved by ExportObexDiscovery just before this screen was shown.
			session = (ClientSession) Connector.open(GpsTrack.getPreferences().getObexUrl());
			session.connect(null);
			HeaderSet headers = session.createHeaderSet();
			// the same file name as a local file export
			headers.setHeader(HeaderSet.NAME, trackName.replace(' ', '_').replace(':', '_') + Track.getFormatExtension(format));
			Operation operation = session.put(headers);
			DataOutputStream output = operation.openDataOutputStream();
			// Track.write moves the gauge from 0 to 10 as it writes records.
			Track.write(format, output, trackName, gauge);
			output.close();
			// The response code is read only after the output stream is closed, which ends the
			// body.
			int response = operation.getResponseCode();
			operation.close();
			session.disconnect(null);
			// A reply other than OK is turned into an exception, so it reaches the same error
			// alert as connection failures.
			if (response != ResponseCodes.OBEX_HTTP_OK) {
				throw new IOException("OBEX response " + response);
			}
			// Success shows no message; the parent screen simply returns.
			if (!cancelled) {
				GpsTrack.display(parent);
			}
		}
		catch (Exception exception) {
			if (!cancelled) {
				GpsTrack.display(exception, parent);
			}
		}
		finally {
			// The session is closed on every path, and any error from closing is ignored.
			try {
				if (session != null) {
					session.close();
				}
			} catch (IOException ie) {}
		}
	}
}
