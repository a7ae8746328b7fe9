package org.pridazo.gpstrack;

import henson.midp.Float;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import org.pridazo.astro.EarthPosition;
import org.pridazo.astro.UtcDate;

/**
 * Reads NMEA sentences from the saved connection on its own thread. RMC sentences give the fix,
 * position and time, GGA sentences the altitude; each fix is recorded in the track.
 */
public class Gps
	implements Runnable
{
	/**
	 * The current reader; a reading thread that finds a different value here stops.
	 */
	private Thread thread;
	private StreamConnection connection;
	private int nmeaCount;
	private boolean fix;
	private Float latitude, longitude;
	private int altitude;
	private long time;

	public void open()
	{
		// Stops any earlier reader and its connection before the new thread starts.
		close();
		nmeaCount = 0;
		fix = false;
		(thread = new Thread(this)).start();
	}

	public void close()
	{
		// the reading thread ends when it sees it is no longer the current one
		thread = null;
		try {
			if (connection != null) {
				// If closing makes a blocked read fail, the IOException is not shown, because
				// thread is already null.
				connection.close();
			}
		}
		catch (IOException e) {}
		connection = null;
	}

	public void run()
	{
		Thread current = Thread.currentThread();
		Preferences prefs = GpsTrack.getPreferences();
		// connect type 1 is Bluetooth, otherwise the serial port
		String url = (prefs.getConnectType() == 1) ? prefs.getBluetoothUrl()
				: "comm:" + prefs.getPort() + ";baudrate=" + prefs.getBaud();
		try {
			connection = (StreamConnection) Connector.open(url);
			InputStream input = connection.openInputStream();
			StringBuffer line = new StringBuffer();
			int c;
			// a thread that was closed while it waited for a character drops it
			while ((c = input.read()) >= 0 && thread == current) {
				if (c == '\n') {
					// trim also drops the carriage return that comes before the newline.
					parse(line.toString().trim());
					line.setLength(0);
				} else {
					line.append((char) c);
				}
			}
		}
		catch (IOException e) {
			if (thread == current) {
				GpsTrack.display(e, GpsTrack.getTrackStatus());
			}
		}
	}

	void parse(String sentence)
	{
		if (!sentence.startsWith("$")) {
			return;
		}
		// Counts every line that starts with $, whether or not it is parsed below.
		nmeaCount++;
		// the checksum is not needed
		int star = sentence.indexOf('*');
		if (star > 0) {
			sentence = sentence.substring(0, star);
		}
		String[] fields = StringTokenizer.getArray(sentence, ",");
		if (fields[0].endsWith("RMC") && fields.length > 9) {
			// $GPRMC,hhmmss,A|V,ddmm.mmm,N|S,dddmm.mmm,E|W,speed,course,ddmmyy
			fix = fields[2].equals("A");
			if (fix) {
				latitude = parseAngle(fields[3], fields[4]);
				longitude = parseAngle(fields[5], fields[6]);
				time = parseTime(fields[9], fields[1]);
				// altitude is the last value from a GGA sentence, and 0 before any GGA has
				// arrived.
				GpsTrack.getTrack().record(time, latitude, longitude, altitude);
			}
		} else if (fields[0].endsWith("GGA") && fields.length > 9) {
			// $GPGGA,hhmmss,ddmm.mmm,N|S,dddmm.mmm,E|W,quality,satellites,hdop,altitude
			if (!fields[6].equals("0") && fields[9].length() > 0) {
				// Reached only for a fix quality other than 0 with a non-empty field; the value is
				// used by the next RMC record.
				altitude = (int) parseDecimal(fields[9]).toLong();
			}
		}
	}

	/**
	 * "12.5" gives the digits 125 with exponent 2 + 1 - 4 = -1, which is 12.5. A field without
	 * digits fails in parseLong.
	 */
	private static Float parseDecimal(String value)
	{
		int dot = value.indexOf('.');
		if (dot < 0) {
			return new Float(Long.parseLong(value));
		}
		return new Float(Long.parseLong(value.substring(0, dot) + value.substring(dot + 1)), dot + 1 - value.length());
	}

	// ddmm.mmm or dddmm.mmm to degrees, negative south and west
	private static Float parseAngle(String value, String hemisphere)
	{
		Float angle = parseDecimal(value);
		// For 4807.038: degrees 48, minutes 7.038, result 48 + 7.038 / 60 = 48.1173.
		Float degrees = Float.Int(angle.Div(100));
		angle = degrees.Add(angle.Sub(degrees.Mul(100)).Div(60));
		return (hemisphere.equals("S") || hemisphere.equals("W")) ? angle.Neg() : angle;
	}

	// ddmmyy and hhmmss to milliseconds since 1970 in UTC
	private static long parseTime(String date, String time)
	{
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// The two-digit year is taken as 2000 plus yy; any fraction after hhmmss is dropped.
		calendar.set(Calendar.YEAR, 2000 + Integer.parseInt(date.substring(4, 6)));
		calendar.set(Calendar.MONTH, Integer.parseInt(date.substring(2, 4)) - 1);
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(0, 2)));
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
		calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(2, 4)));
		calendar.set(Calendar.SECOND, Integer.parseInt(time.substring(4, 6)));
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime().getTime();
	}

	public int getNmeaCount()
	{
		return nmeaCount;
	}

	public boolean getFix()
	{
		return fix;
	}

	public EarthPosition getEarthPosition()
	{
		return new EarthPosition(latitude, longitude);
	}

	public UtcDate getUTCDate()
	{
		return new UtcDate(time);
	}
}
