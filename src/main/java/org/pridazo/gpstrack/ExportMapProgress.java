/*
 * Uploads the named track to a map web site under the given username, on a thread the constructor
 * starts. It passes format code 0 and a ten-step gauge to Track.writeHttp. On success it shows
 * where to view the track; on failure it shows the exception. Cancel returns to the parent at
 * once, and a flag keeps the thread from changing the screen afterwards.
 */
package org.pridazo.gpstrack;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

public class ExportMapProgress extends Form
  implements CommandListener, Runnable
{
	private Displayable parent;
	private String trackName;
	private String username;
	private Gauge gauge;
	private Command cancelCommand;
	/**
	 * Volatile because the UI thread sets it and the upload thread reads it.
	 */
	private volatile boolean cancelled = false;

	public ExportMapProgress(Displayable parent, String trackName, String username)
  {
    super("Web Site");
    this.parent = parent;
    this.trackName = trackName;
    this.username = username;
    // static item
    append(new StringItem("Uploading...", "\n"));
    // append gauge
		gauge = new Gauge(null, false, 10, 0);
		append(gauge);
		// commands
		addCommand(cancelCommand = new Command("Cancel", Command.CANCEL, 0));
		setCommandListener(this);
		// start upload thread
		(new Thread(this)).start();
	}

	public void commandAction(Command command, Displayable displayable)
	{
		if (command == cancelCommand) {
			// the upload runs on, but shows nothing once cancelled
			cancelled = true;
			GpsTrack.display(parent);
		}
	}

	public void run()
	{
		Thread.yield();
		try {
			Track.writeHttp(0, trackName, username, gauge);
			if (!cancelled) {
				// The username is quoted in the message so the user can enter it on the site
				// exactly as it was sent.
				GpsTrack.display(new StringBuffer().append("Go to http://maps.example/map/ with username \"").append(username).append("\" to view your track.").toString(), parent);
			}
		}
		catch (Exception exception) {
			if (!cancelled) {
				GpsTrack.display(exception, parent);
			}
		}
	}
}
