package org.pridazo.gpstrack;

import javax.bluetooth.LocalDevice;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It holds the one instance of each part, which the screens reach through the
 * static getters.
 */
public class GpsTrack extends MIDlet
{
	/**
	 * Set once by the first startApp. Every screen and thread shares these statics.
	 */
	private static GpsTrack gpsTrack;
	private static Display display;
	private static Preferences preferences;
	private static Gps gps;
	private static Track track;
	private static TrackStatus trackStatus;

	public void startApp()
	{
		// startApp also runs when the MIDlet resumes from a pause
		if (gpsTrack == null) {
			gpsTrack = this;
			// taken before any thread starts, so that all of them share the one Display
			display = Display.getDisplay(this);
			preferences = new Preferences();
			gps = new Gps();
			track = new Track();
			trackStatus = new TrackStatus();
			// its own timer keeps it running
			new BacklightCanvas();
			display(trackStatus);
		}
	}

	public void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
		// The reader is stopped first, so it records nothing more into the track being closed.
		gps.close();
		track.close();
	}

	public void exit()
	{
		destroyApp(true);
		notifyDestroyed();
	}

	public static GpsTrack getGpsTrack()
	{
		return gpsTrack;
	}

	public static Preferences getPreferences()
	{
		return preferences;
	}

	public static Gps getGps()
	{
		return gps;
	}

	public static Track getTrack()
	{
		return track;
	}

	public static TrackStatus getTrackStatus()
	{
		return trackStatus;
	}

	public static Displayable getCurrent()
	{
		return display.getCurrent();
	}

	public static void display(Displayable displayable)
	{
		display.setCurrent(displayable);
	}

	/** Shows the message until it is dismissed, then the next screen. */
	public static void display(String message, Displayable next)
	{
		display(message, 0, next);
	}

	/** Shows the message for the given seconds (0 until dismissed), then the next screen. */
	public static void display(String message, int seconds, Displayable next)
	{
		Alert alert = new Alert("GPS Track", message, null, AlertType.INFO);
		// Zero or negative seconds keep the alert up until it is dismissed.
		alert.setTimeout(seconds > 0 ? seconds * 1000 : Alert.FOREVER);
		display.setCurrent(alert, next);
	}

	public static void display(Exception exception, Displayable next)
	{
		// toString gives the exception class name along with its message.
		Alert alert = new Alert("Error", exception.toString(), null, AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		display.setCurrent(alert, next);
	}

	public static void flashBackLight(int milliseconds)
	{
		display.flashBacklight(milliseconds);
	}

	public static boolean bluetoothCapable()
	{
		// A missing class raises NoClassDefFoundError, which is an Error, so only catching
		// Throwable covers it.
		try {
			return LocalDevice.getLocalDevice() != null;
		}
		catch (Throwable t) {
			// no JSR-82 classes, or the radio is off or missing
			return false;
		}
	}

	public static boolean serialCapable()
	{
		return System.getProperty("microedition.commports") != null;
	}

	public static boolean midp2Capable()
	{
		String profiles = System.getProperty("microedition.profiles");
		// Matches both MIDP-2.0 and MIDP-2.1 in the profile list.
		return profiles != null && profiles.indexOf("MIDP-2") >= 0;
	}

	public static boolean fileCapable()
	{
		return System.getProperty("microedition.io.file.FileConnection.version") != null;
	}
}
