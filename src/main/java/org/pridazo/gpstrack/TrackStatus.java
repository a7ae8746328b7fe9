/*
 * The main screen, and the entry point to starting, stopping and exporting tracks. A Timer thread
 * calls refresh() about every second. refresh() reads the shared Gps, Track and astronomy objects
 * and rewrites the five text items. Start leads to StartConfirm when a connection type is saved,
 * or to StartMenu otherwise. Stop closes the GPS reader and then the track. Tracks opens the
 * export list, and Exit ends the MIDlet through GpsTrack.exit().
 */
package org.pridazo.gpstrack;

import henson.midp.Float;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.pridazo.astro.HorizontalPosition;

/**
 * The main screen: the fix, the position, the open track with its point count, and the sun and
 * moon. It is refreshed every second.
 */
public class TrackStatus extends Form
	implements CommandListener
{
	private Command startCommand, stopCommand, tracksCommand, exitCommand;
	private StringItem fixItem, positionItem, trackItem, sunItem, moonItem;
	private AstroInformation astroInformation = new AstroInformation();

	public TrackStatus()
	{
		super("GPS Track");
		append(fixItem = new StringItem("Fix:", ""));
		append(positionItem = new StringItem("Position:", ""));
		append(trackItem = new StringItem("Track:", ""));
		append(sunItem = new StringItem("Sun:", ""));
		append(moonItem = new StringItem("Moon:", ""));
		addCommand(startCommand = new Command("Start", Command.SCREEN, 0));
		addCommand(stopCommand = new Command("Stop", Command.SCREEN, 1));
		addCommand(tracksCommand = new Command("Tracks", Command.SCREEN, 2));
		addCommand(exitCommand = new Command("Exit", Command.EXIT, 0));
		setCommandListener(this);
		(new Timer()).schedule(new TimerTask()
		{
			// Runs on the Timer's thread, not the UI thread, starting 1 ms after construction.
			public void run()
			{
				refresh();
			}
		}, 1, 1000);
	}

	private void refresh()
	{
		Gps gps = GpsTrack.getGps();
		Track track = GpsTrack.getTrack();
		fixItem.setText(gps.getFix() ? "Yes\n" : "No\n");
		positionItem.setText(gps.getFix() ? gps.getEarthPosition() + "\n" : "\n");
		// The name is null until a track is first opened. Track.close() keeps the name, so the
		// last track stays shown after Stop.
		trackItem.setText((track.getName() == null) ? "\n" : track.getName() + ", " + track.getPointCount() + " points\n");
		sunItem.setText(angles(astroInformation.getSunPosition()));
		Float phase = astroInformation.getMoonPhase();
		// A phase of 0.456 shows as "phase 45%"; a null phase adds nothing.
		moonItem.setText(angles(astroInformation.getMoonPosition()) + ((phase == null) ? "" : "phase " + phase.Mul(100).toLong() + "%\n"));
	}

	// altitude and azimuth in whole degrees
	private static String angles(HorizontalPosition position)
	{
		if (position == null) {
			return "\n";
		}
		// Radians are converted to degrees as value × 180 / Pi; for example, an azimuth of Pi/2
		// shows as 90°.
		return "altitude " + position.getAltitude().Mul(180).Div(Float.PI).toLong() + "\u00b0, azimuth "
				+ position.getAzimuth().Mul(180).Div(Float.PI).toLong() + "\u00b0\n";
	}

	public void commandAction(Command c, Displayable d)
	{
		if (c == startCommand) {
			// a saved connection is offered first
			if (GpsTrack.getPreferences().getConnectType() != 0) {
				GpsTrack.display(new StartConfirm(this));
			} else {
				GpsTrack.display(new StartMenu(this));
			}
		} else if (c == stopCommand) {
			// The reader is closed first so that no new fix is sent while the track is closed.
			// Track.record also ignores fixes once its store is null.
			GpsTrack.getGps().close();
			GpsTrack.getTrack().close();
		} else if (c == tracksCommand) {
			GpsTrack.display(new Tracks(this));
		} else if (c == exitCommand) {
			// exit() closes the GPS and the track, and then notifies the platform that the MIDlet
			// is destroyed.
			GpsTrack.getGpsTrack().exit();
		}
	}
}
