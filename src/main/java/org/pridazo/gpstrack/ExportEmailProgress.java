/*
 * Shows a "Sending..." form with a ten-step gauge while a thread started by the constructor passes
 * the track name, format, email address and gauge to Track.writeHttp. When that call returns, the
 * screen goes back to the parent, or to an error display if it threw. Cancel returns to the parent
 * at once and sets a flag so the thread changes the screen no more.
 */
package org.pridazo.gpstrack;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

public class ExportEmailProgress extends Form
  implements CommandListener, Runnable
{
	private Displayable parent;
	private String trackName;
	private int format;
	private String email;
	private Gauge gauge;
	private Command cancelCommand;
	/**
	 * Volatile because commandAction writes it on the UI thread and run reads it on the sending
	 * thread.
	 */
	private volatile boolean cancelled = false;

	public ExportEmailProgress(Displayable parent, String trackName, int format, String email)
  {
    super("Email");
    this.parent = parent;
    this.trackName = trackName;
    this.format = format;
    this.email = email;
    // append static content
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
		// Cancel changes the screen at once; the sending thread keeps running but shows nothing more.
		if (command == cancelCommand) {
			cancelled = true;
			GpsTrack.display(parent);
		}
	}

	public void run()
	{
		// Yields so the UI thread gets a chance to show this form before the send starts.
		Thread.yield();
		try {
			Track.writeHttp(format, trackName, email, gauge);
			if (!cancelled) {
				GpsTrack.display(parent);
			}
		}
		catch (Exception exception) {
			if (!cancelled) {
				GpsTrack.display(exception, parent);
			}
		}
	}
}
