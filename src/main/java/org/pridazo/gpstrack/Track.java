package org.pridazo.gpstrack;

import henson.midp.Float;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Gauge;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A stored track is a record store named from the date and time it was started, with one record
 * per fix: time, latitude and longitude in millionths of a degree, and altitude in metres.
 * Formats: 0 the web map upload (the CSV rows without their header), 2 KML, 3 GPX, 4 CSV.
 */
public class Track
{
	/**
	 * These arrays are indexed by format number and must stay in step with the formats listed
	 * above.
	 */
	private static final String[] EXTENSIONS = { ".csv", null, ".kml", ".gpx", ".csv" };
	private static final String[] TYPES = { "text/csv", null, "application/vnd.google-earth.kml+xml", "application/gpx+xml", "text/csv" };
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
	private static final String[] FOOTERS = { "", null, "</coordinates></LineString></Placemark>\n</kml>\n",
		"</trkseg></trk>\n</gpx>\n", "" };

	private static final Float HALF = new Float(5, -1);

	private RecordStore store;
	private String name;
	private int pointCount;

	/** Starts a new stored track; the fixes from now on are recorded in it. */
	public void open() throws RecordStoreException
	{
		close();
		// Named from local time as 19 characters, within the 32 a record store name may have. A
		// second track started in the same second opens the same store.
		name = dateTime(Calendar.getInstance(), " ");
		pointCount = 0;
		store = RecordStore.openRecordStore(name, true);
	}

	public void close()
	{
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		}
		catch (RecordStoreException e) {}
		store = null;
	}

	public String getName()
	{
		return name;
	}

	public int getPointCount()
	{
		return pointCount;
	}

	public void record(long time, Float latitude, Float longitude, int altitude)
	{
		// Read once, so a close on another thread between the check and addRecord gives a caught
		// exception rather than a NullPointerException.
		RecordStore current = store;
		if (current != null) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream output = new DataOutputStream(bytes);
				output.writeLong(time);
				output.writeInt(millionths(latitude));
				output.writeInt(millionths(longitude));
				output.writeInt(altitude);
				current.addRecord(bytes.toByteArray(), 0, bytes.size());
				pointCount++;
			}
			catch (Exception e) {
				GpsTrack.display(e, GpsTrack.getCurrent());
			}
		}
	}

	public static String getFormatExtension(int format)
	{
		return EXTENSIONS[format];
	}

	/** Writes the stored track in the format; the gauge runs from 0 to 10. */
	public static void write(int format, DataOutputStream output, String trackName, Gauge gauge)
		throws IOException, RecordStoreException
	{
		RecordStore track = RecordStore.openRecordStore(trackName, false);
		try {
			// Counts the ids handed out. With no records the loop does not run, so the gauge
			// division never sees zero.
			int count = track.getNextRecordID() - 1;
			switch (format) {
			case 2:
				print(output, XML + "<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n<Placemark><name>" + trackName
						+ "</name><LineString><coordinates>\n");
				break;
			case 3:
				print(output, XML + "<gpx version=\"1.1\" creator=\"GPS Track\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n<trk><name>"
						+ trackName + "</name><trkseg>\n");
				break;
			case 4:
				// Format 0 gets no header, only the rows written by the default case.
				print(output, "Time,Latitude,Longitude,Altitude\n");
			}
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			// record ids start at 1 and none is deleted, so this is the order of the fixes
			for (int id = 1; id <= count; id++) {
				DataInputStream input = new DataInputStream(new ByteArrayInputStream(track.getRecord(id)));
				calendar.setTime(new Date(input.readLong()));
				// Times are written in UTC, unlike the local time used in the track name.
				String time = dateTime(calendar, "T") + "Z";
				String latitude = degrees(input.readInt());
				String longitude = degrees(input.readInt());
				int altitude = input.readInt();
				switch (format) {
				case 2:
					// KML lists longitude before latitude.
					print(output, longitude + "," + latitude + "," + altitude + "\n");
					break;
				case 3:
					print(output, "<trkpt lat=\"" + latitude + "\" lon=\"" + longitude + "\"><ele>" + altitude
							+ "</ele><time>" + time + "</time></trkpt>\n");
					break;
				default:
					print(output, time + "," + latitude + "," + longitude + "," + altitude + "\n");
				}
				// For 25 records, id 5 sets 2 and id 25 sets 10.
				gauge.setValue(id * 10 / count);
			}
			print(output, FOOTERS[format]);
			output.flush();
		}
		finally {
			track.closeRecordStore();
		}
	}

	/**
	 * Posts the track to the app property Upload-URL: format 0 to the web map under a user name,
	 * the others by email to an address.
	 */
	public static void writeHttp(int format, String trackName, String address, Gauge gauge)
		throws IOException, RecordStoreException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The whole export is held in memory before the connection is opened.
		write(format, new DataOutputStream(bytes), trackName, gauge);
		HttpConnection connection = (HttpConnection) Connector.open(GpsTrack.getGpsTrack().getAppProperty("Upload-URL"));
		try {
			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty("Content-Type", TYPES[format]);
			connection.setRequestProperty("Track", trackName + getFormatExtension(format));
			// Format 0 names the user for the web map; every other format names an email address.
			connection.setRequestProperty((format == 0) ? "User" : "Email", address);
			OutputStream output = connection.openOutputStream();
			output.write(bytes.toByteArray());
			output.close();
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException("Upload refused: " + connection.getResponseCode() + " " + connection.getResponseMessage());
			}
		}
		finally {
			connection.close();
		}
	}

	private static void print(DataOutputStream output, String text) throws IOException
	{
		// Written as UTF-8 bytes, matching the encoding named in the XML declaration.
		output.write(text.getBytes("UTF-8"));
	}

	// degrees to the nearest millionth
	private static int millionths(Float degrees)
	{
		Float scaled = degrees.Mul(1000000);
		// Moves a half away from zero before toLong: 1.2345675 degrees gives 1234567.5 + 0.5, so
		// 1234568.
		return (int) (scaled.Less(0) ? scaled.Sub(HALF) : scaled.Add(HALF)).toLong();
	}

	// millionths of a degree to a decimal string
	private static String degrees(int millionths)
	{
		int whole = Math.abs(millionths);
		// For -1500000 this gives "-1." followed by 1500000 with its leading 1 dropped, "500000";
		// a value of 5 pads to "000005".
		return ((millionths < 0) ? "-" : "") + (whole / 1000000) + "." + String.valueOf(1000000 + whole % 1000000).substring(1);
	}

	// yyyy-mm-dd, the separator, hh:mm:ss
	private static String dateTime(Calendar calendar, String separator)
	{
		int[] fields = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };
		// Character i - 1 goes before field i, giving -, -, the separator, :, :.
		String separators = "--" + separator + "::";
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < fields.length; i++) {
			// months count from 0
			int value = calendar.get(fields[i]) + ((i == 1) ? 1 : 0);
			if (i > 0) {
				buffer.append(separators.charAt(i - 1));
			}
			if (value < 10) {
				buffer.append('0');
			}
			buffer.append(value);
		}
		return buffer.toString();
	}
}
