/*
 * Writes a track to a file in the chosen directory on a thread started by the constructor, and
 * passes a ten-step gauge to Track.write for progress. The file name is the track name with spaces
 * and colons turned into underscores, followed by the format's extension. When done, the screen
 * returns to the parent or to an error display. Cancel returns at once and stops any later screen
 * change. The stream and the FileUsage are closed whether the write succeeds, fails or is
 * cancelled.
 */
package org.pridazo.gpstrack;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

public class ExportFileProgress extends Form
  implements CommandListener, Runnable
{
	private Displayable parent;
	private String trackName;
	private int format;
	private Gauge gauge;
	private Command cancelCommand;
	/**
	 * Volatile because the UI thread sets it and the writing thread reads it.
	 */
	private volatile boolean cancelled = false;
	private String directory;
	private FileUsage fileUsage;

	public ExportFileProgress(Displayable parent, String trackName, int format, String directory, FileUsage fileUsage)
  {
    super("Local File");
    this.parent = parent;
    this.trackName = trackName;
    this.format = format;
    this.directory = directory;
    this.fileUsage = fileUsage;
    // static content
    append(new StringItem("Writing...", "\n"));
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
			// the writing runs on, but shows nothing once cancelled
			cancelled = true;
			GpsTrack.display(parent);
		}
	}

	public void run()
	{
		Thread.yield();
		writeFile();
	}

	private void writeFile()
	{
		StringBuffer buffer;
		DataOutputStream output = null;
		try {
			buffer = new StringBuffer();
			buffer.append(directory).append(trackName.replace(' ', '_').replace(':', '_')).append(Track.getFormatExtension(format));
			output = fileUsage.open(buffer.toString());
			Track.write(format, output, trackName, gauge);
			if (!cancelled) {
				GpsTrack.display(parent);
			}
		}
		catch (Exception e) {
			if (!cancelled) {
				GpsTrack.display(e, parent);
			}
		}
		finally {
			// Output stays null if open threw, so only fileUsage is closed then; close errors are
			// ignored because the outcome has already been shown.
			try {
				if (output != null) {
					output.close();
				}
				fileUsage.close();
			} catch (IOException ie) {}
		}
	}
}
