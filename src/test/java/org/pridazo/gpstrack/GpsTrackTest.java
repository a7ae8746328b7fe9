/*
 * Runs the GpsTrack MIDlet headless in MicroEmulator and plays one user session through its
 * screens, with tests that each start on the screen the one before left, which is why they are
 * sorted by name. Helpers poll GpsTrack.getCurrent every 100 ms and act by firing commands
 * straight into the current screen's listener. Files the MIDlet sends over OBEX or HTTP end up
 * under RECEIVED, where received() waits for them. The tests from j on also call the astronomy,
 * NMEA, track-format and tokenizer code directly, on the same static GPS and track the screens
 * use.
 */
package org.pridazo.gpstrack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import henson.midp.Float;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.pridazo.astro.EarthHeading;
import org.pridazo.astro.EarthPosition;
import org.pridazo.astro.UtcDate;
import org.microemu.app.Headless;

import standin.UploadServer;

/**
 * What a user does, run in order through the MIDlet's screens, with the stand-ins as its
 * peers: BlueCove's emulated radio and the Bluetooth peer in processes of their own, the serial
 * port and the upload server in this one.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GpsTrackTest
{
	/**
	 * Both the Bluetooth peer (in obex/) and the upload server (in mail/ and map/) write here, and
	 * received() reads from here.
	 */
	static final File RECEIVED = new File("target/received");
	/**
	 * These are child JVMs; stop() destroys them, since they do not end on their own.
	 */
	private static Process radio, peer;

	@BeforeClass
	public static void start() throws Exception
	{
		new File(System.getProperty("user.home"), ".microemulator/filesystem/c").mkdirs();
		radio = java("com.intel.bluetooth.rmi.Server");
		// The emulator server gets two seconds to come up before the peer starts, because the peer
		// reaches the emulated radio through it.
		Thread.sleep(2000);
		// The peer sends stubs/track.nmea to each Bluetooth GPS client and keeps OBEX pushes in
		// target/received/obex.
		peer = java("standin.BluetoothPeer", "stubs/track.nmea", RECEIVED + "/obex");
		// Port 8091 is also the port holdServer connects to. main starts the HTTP server on its
		// own threads and returns.
		UploadServer.main(new String[] { "8091", RECEIVED.getPath() });
		// The MIDlet runs in this JVM on the system class loader, so the static getters of
		// GpsTrack that the tests call belong to the same class as the running MIDlet's.
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--impl", "org.microemu.cldc.file.FileSystem",
				"org.pridazo.gpstrack.GpsTrack", "--propertiesjad", "target/classes/META-INF/MANIFEST.MF" });
		// Blocks until the MIDlet's first screen, TrackStatus, shows.
		waitFor(TrackStatus.class);
	}

	@AfterClass
	public static void stop()
	{
		peer.destroy();
		radio.destroy();
	}

	/**
	 * Starts a class in a new JVM with the test class path and BlueCove's emulator stack, pointed
	 * at the RMI registry on localhost. inheritIO mixes its output into the build log.
	 */
	private static Process java(String... arguments) throws Exception
	{
		java.util.List<String> command = new java.util.ArrayList<String>(java.util.Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("surefire.test.class.path"),
				"-Dbluecove.stack=emulator", "-Dbluecove.emu.rmiRegistryHost=localhost"));
		command.addAll(java.util.Arrays.asList(arguments));
		return new ProcessBuilder(command).inheritIO().start();
	}

	/**
	 * Polls 400 times, 100 ms apart, so a screen gets up to 40 s to show. fail throws, so the
	 * return null after it is never reached.
	 */
	static Displayable waitFor(Class<?> type) throws InterruptedException
	{
		for (int i = 0; i < 400; i++) {
			Displayable current = GpsTrack.getCurrent();
			if (type.isInstance(current)) {
				return current;
			}
			Thread.sleep(100);
		}
		fail("waited for " + type.getSimpleName() + ", got " + GpsTrack.getCurrent());
		return null;
	}

	/**
	 * getDeclaredMethod finds the non-public getters on Displayable itself, and setAccessible lets
	 * them be invoked from here.
	 */
	private static Object call(Displayable displayable, String method) throws Exception
	{
		Method getter = Displayable.class.getDeclaredMethod(method);
		getter.setAccessible(true);
		return getter.invoke(displayable);
	}

	/** Presses the command with this label, once a screen that has it shows. */
	static void press(String label) throws Exception
	{
		// The current screen is read again on each of the up to 300 rounds (30 s), since the
		// wanted command may only appear once the screen changes. The first command whose label
		// matches is used. Its action runs on this test thread.
		for (int wait = 0; wait < 300; wait++) {
			Displayable current = GpsTrack.getCurrent();
			Vector commands = (Vector) call(current, "getCommands");
			for (int i = 0; i < commands.size(); i++) {
				Command command = (Command) commands.elementAt(i);
				if (command.getLabel().equals(label)) {
					((CommandListener) call(current, "getCommandListener")).commandAction(command, current);
					return;
				}
			}
			Thread.sleep(100);
		}
		fail("no " + label + " on " + GpsTrack.getCurrent());
	}

	/** Picks an entry of the list with this title, once it shows and has that many. */
	static void select(String title, int index) throws Exception
	{
		for (int wait = 0; wait < 300; wait++) {
			Displayable current = GpsTrack.getCurrent();
			// The size check waits for lists that fill in later, such as Bluetooth discovery,
			// until entry index exists. Selecting and then firing SELECT_COMMAND is what an
			// implicit list does when an entry is picked.
			if (current instanceof List && title.equals(current.getTitle()) && ((List) current).size() > index) {
				((List) current).setSelectedIndex(index, true);
				((CommandListener) call(current, "getCommandListener")).commandAction(List.SELECT_COMMAND, current);
				return;
			}
			Thread.sleep(100);
		}
		fail("no entry " + index + " in " + title + " but " + GpsTrack.getCurrent());
	}

	private static String alert() throws Exception
	{
		String text = ((Alert) waitFor(Alert.class)).getString();
		// Dismisses the alert so the MIDlet moves on to its next screen.
		press("OK");
		return text;
	}

	private static void type(String text) throws Exception
	{
		((TextBox) waitFor(TextBox.class)).setString(text);
		press("OK");
	}

	private static String status(int item) throws Exception
	{
		// item is the index of a StringItem in the TrackStatus form: 0 fix, 1 position, 2 track, 3
		// sun, 4 moon, going by b_trackStatus.
		return ((StringItem) ((Form) waitFor(TrackStatus.class)).get(item)).getText();
	}

	/** Waits on TrackStatus until the open track has points. */
	private static void waitForPoints() throws Exception
	{
		waitFor(TrackStatus.class);
		// Gives the GPS up to 10 s to add two points to the track.
		for (int i = 0; i < 100 && GpsTrack.getTrack().getPointCount() < 2; i++) {
			Thread.sleep(100);
		}
		assertTrue(GpsTrack.getTrack().getPointCount() >= 2);
	}

	/** Stops tracking, shows the stored tracks and picks the last; returns its name. */
	private static String lastTrack() throws Exception
	{
		// Tracks are listed only once tracking stops. When the list already shows, the Stop and
		// Tracks presses are skipped.
		if (GpsTrack.getCurrent() instanceof TrackStatus) {
			press("Stop");
			press("Tracks");
		}
		List tracks = (List) waitFor(Tracks.class);
		select("Tracks", tracks.size() - 1);
		// The name is the last list entry, which the track files on the servers are named after.
		return tracks.getString(tracks.size() - 1);
	}

	private static String received(String path) throws Exception
	{
		File file = new File(RECEIVED, path);
		// Waits up to 10 s for the file to appear. If it never does, readAllBytes throws, which
		// fails the test.
		for (int i = 0; i < 100 && !file.exists(); i++) {
			Thread.sleep(100);
		}
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** A client that sends its headers and not its body holds the upload server, which serves one at a time. */
	private static Socket holdServer() throws Exception
	{
		Socket client = new Socket("localhost", 8091);
		// Content-Length 1 with no body leaves the server's handler blocked reading a body that
		// never comes.
		client.getOutputStream().write("POST / HTTP/1.1\r\nHost: localhost\r\nContent-Length: 1\r\n\r\n".getBytes("US-ASCII"));
		return client;
	}

	/** Cancels the held upload and goes on to TrackStatus; once the upload lands, TrackStatus stays. */
	private static void cancelHeld(Class<?> progress, Socket client, String path) throws Exception
	{
		// The held socket keeps the upload in progress, so the progress screen stays up long
		// enough to press Cancel.
		waitFor(progress);
		press("Cancel");
		press("Back");
		waitFor(TrackStatus.class);
		// Deleted before the socket is freed, so that received() below finds only the file written
		// by the upload that was cancelled.
		new File(RECEIVED, path).delete();
		// Closing ends the held request, so the server moves on to the MIDlet's pending upload.
		client.close();
		received(path);
		// After the late upload lands, this gives the MIDlet a second in which it could wrongly
		// change screens.
		Thread.sleep(1000);
		assertTrue(GpsTrack.getCurrent() instanceof TrackStatus);
		// Back to the track list, where the next test starts.
		press("Tracks");
	}

	@Test
	public void a_startOverBluetooth() throws Exception
	{
		press("Start");
		// No connection is saved yet, so the connection type list shows. Entry 0 is Bluetooth, and
		// the first device found is the peer.
		select("GPS Connection", 0);
		select("Bluetooth Devices", 0);
		waitForPoints();
		// 1 is the connect type stored for Bluetooth; c_startOverSerialPort shows 2 for the serial
		// port.
		assertEquals(1, GpsTrack.getPreferences().getConnectType());
		assertTrue(GpsTrack.getPreferences().getBluetoothUrl().startsWith("btspp://"));
	}

	@Test
	public void b_trackStatus() throws Exception
	{
		// the sun and moon come first 5 s after the fix
		for (int i = 0; i < 100 && status(3).length() < 2; i++) {
			Thread.sleep(100);
		}
		assertEquals("Yes\n", status(0));
		assertEquals("51\u00b0 30' North\n0\u00b0 7' West\n", status(1));
		// The status line begins with the open track's name and a comma.
		assertTrue(status(2).startsWith(GpsTrack.getTrack().getName() + ", "));
		// London at noon on the solstice: the sun high in the south, the moon waning
		assertEquals("altitude 61\u00b0, azimuth 178\u00b0\n", status(3));
		// Only the end of the moon line is checked.
		assertTrue(status(4).endsWith("phase 20%\n"));
	}

	@Test
	public void c_startOverSerialPort() throws Exception
	{
		press("Stop");
		press("Start");
		// the saved Bluetooth connection is offered first
		press("No");
		select("GPS Connection", 1);
		// Entry 0 of the serial ports is COM0 and entry 0 of the baud rates is 4800, as the
		// asserts below confirm.
		select("Serial Port", 0);
		select("Baud", 0);
		waitForPoints();
		assertEquals(2, GpsTrack.getPreferences().getConnectType());
		assertEquals("COM0", GpsTrack.getPreferences().getPort());
		assertEquals("4800", GpsTrack.getPreferences().getBaud());
	}

	@Test
	public void d_startAgainWithSavedConnection() throws Exception
	{
		String previous = GpsTrack.getTrack().getName();
		press("Stop");
		press("Start");
		// Yes reuses the saved serial connection, which opens a new track with a new name.
		press("Yes");
		waitForPoints();
		assertTrue(!previous.equals(GpsTrack.getTrack().getName()));

		// Cancel closes the GPS before any sentence comes
		press("Stop");
		int points = GpsTrack.getTrack().getPointCount();
		press("Start");
		press("Yes");
		waitFor(StartProgress.class);
		press("Cancel");
		// The serial port sends a line each half second, so 1.5 s is long enough for any sentence
		// read after Cancel to have been counted.
		Thread.sleep(1500);
		waitFor(TrackStatus.class);
		assertEquals(0, GpsTrack.getGps().getNmeaCount());
		assertEquals(points, GpsTrack.getTrack().getPointCount());

		// no port, then no MIDP 2
		String[] properties = { "microedition.commports", "microedition.profiles" };
		String[] messages = { "This device does not have a serial port or does not allow access from Java.",
				"Serial ports are only accessible on devices with MIDP 2." };
		for (int i = 0; i < properties.length; i++) {
			// clearProperty returns the old value so it can be put back after the alert.
			// properties[i] and messages[i] go together.
			String value = System.clearProperty(properties[i]);
			press("Start");
			press("No");
			select("GPS Connection", 1);
			assertEquals(messages[i], alert());
			System.setProperty(properties[i], value);
			waitFor(TrackStatus.class);
		}
	}

	@Test
	public void e_exportToFile() throws Exception
	{
		String track = lastTrack();
		press("File");
		// Format entry 0 makes a .kml file.
		select("Format", 0);
		select("Export to File", 0);
		select("file:///c/", 0);
		waitFor(Tracks.class);
		File file = new File(System.getProperty("user.home"), ".microemulator/filesystem/c/"
				+ track.replace(' ', '_').replace(':', '_') + ".kml");
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").endsWith("</kml>\n"));
	}

	@Test
	public void f_exportByEmail() throws Exception
	{
		String track = lastTrack();
		press("Email");
		// Format entry 1 makes a .gpx file, as the mail path below shows.
		select("Format", 1);
		// none, no @, a one-letter and a five-letter top-level domain
		String[] refused = { "", "walker", "walker@example.c", "walker@example.abcde" };
		for (int i = 0; i < refused.length; i++) {
			type(refused[i]);
			assertEquals("Please enter a valid email address.", alert());
		}
		// A refused address is never saved.
		assertEquals("", GpsTrack.getPreferences().getEmailAddress());
		type("walker@example.com");
		waitFor(Tracks.class);
		String mail = received("mail/walker@example.com/" + track + ".gpx.eml");
		assertTrue(mail.startsWith("To: walker@example.com\r\n"));
		// The offset 10 is the length of "base64\r\n\r\n" (6 + 4 characters), so the substring is
		// the base64 body alone, up to the closing boundary.
		String attachment = mail.substring(mail.indexOf("base64\r\n\r\n") + 10, mail.indexOf("\r\n--track--"));
		assertTrue(new String(java.util.Base64.getMimeDecoder().decode(attachment), "UTF-8").endsWith("</gpx>\n"));
		assertEquals("walker@example.com", GpsTrack.getPreferences().getEmailAddress());

		Socket client = holdServer();
		lastTrack();
		press("Email");
		select("Format", 1);
		type("walker@example.com");
		cancelHeld(ExportEmailProgress.class, client, "mail/walker@example.com/" + track + ".gpx.eml");
	}

	@Test
	public void g_exportOverBluetooth() throws Exception
	{
		String file = lastTrack().replace(' ', '_').replace(':', '_');
		press("Bluetooth");
		// Format entry 2 makes a .csv file.
		select("Format", 2);
		// no host saved yet: discovery
		select("Bluetooth Devices", 0);
		waitFor(Tracks.class);
		assertTrue(received("obex/" + file + ".csv").startsWith("Time,Latitude,Longitude,Altitude\n"));
		// then the saved host is offered
		press("Bluetooth");
		select("Format", 0);
		press("Yes");
		waitFor(Tracks.class);
		assertTrue(received("obex/" + file + ".kml").endsWith("</kml>\n"));
	}

	@Test
	public void h_uploadToWebMap() throws Exception
	{
		String track = lastTrack();
		press("Web Map");
		// A name of only spaces is refused like an empty one.
		type("  ");
		assertEquals("Please enter a valid username.", alert());
		type("walker");
		assertEquals("Go to http://maps.example/map/ with username \"walker\" to view your track.", alert());
		assertTrue(received("map/walker/" + track + ".csv").length() > 0);

		// a file where the user's folder would be: the server can't keep the upload
		new File(RECEIVED, "map/blocked").createNewFile();
		press("Web Map");
		type("blocked");
		assertTrue(alert().indexOf("Upload refused: 500") >= 0);

		Socket client = holdServer();
		press("Web Map");
		type("walker");
		cancelHeld(ExportMapProgress.class, client, "map/walker/" + track + ".csv");
	}

	@Test
	public void i_backlightSaver() throws Exception
	{
		Displayable tracks = waitFor(Tracks.class);
		// blanked after 30 unchanged seconds, checked every 5
		((BacklightCanvas) waitFor(BacklightCanvas.class)).keyPressed(Canvas.KEY_NUM5);
		Thread.sleep(500);
		assertEquals(tracks, GpsTrack.getCurrent());
	}

	private static long centidegrees(Float radians)
	{
		// Radians times 18000 over π gives hundredths of a degree, truncated toward zero: π/2
		// gives 9000.
		return radians.Mul(18000).Div(Float.PI).toLong();
	}

	private static AstroInformation sky(String time, long latitude, long longitude)
	{
		// Latitude and longitude come in ten-thousandths of a degree, so 515007 is 51.5007°.
		AstroInformation astro = new AstroInformation();
		astro.recalculate(new EarthPosition(new Float(latitude, -4), new Float(longitude, -4)),
				new UtcDate(Instant.parse(time).toEpochMilli()));
		return astro;
	}

	@Test
	public void j_astro() throws Exception
	{
		// London at solar noon on the 2025 solstice: 90 - 51.50 + 23.44 degrees up, due south
		AstroInformation noon = sky("2025-06-21T12:02:00Z", 515007, -1246);
		// 90 − 51.50 + 23.44 = 61.94°, so 6194, within 0.3°.
		assertEquals(6194, centidegrees(noon.getSunPosition().getAltitude()), 30);
		// Due south is 180°, 18000, within 1.5°.
		assertEquals(18000, centidegrees(noon.getSunPosition().getAzimuth()), 150);
		// Dallas in the total eclipse of 2024-04-08: the moon before the sun, unlit
		AstroInformation eclipse = sky("2024-04-08T18:42:00Z", 327767, -967970);
		// During totality the sun and moon must agree to within 1° in altitude and in azimuth.
		assertEquals(centidegrees(eclipse.getSunPosition().getAltitude()), centidegrees(eclipse.getMoonPosition().getAltitude()), 100);
		assertEquals(centidegrees(eclipse.getSunPosition().getAzimuth()), centidegrees(eclipse.getMoonPosition().getAzimuth()), 100);
		// Phase times 100, truncated, is 0 when the moon shows less than 1% lit.
		assertEquals(0, eclipse.getMoonPhase().Mul(100).toLong());
		// the full moon of 2025-06-11 07:44
		assertEquals(99, sky("2025-06-11T07:44:00Z", 0, 0).getMoonPhase().Mul(100).toLong());
		// at one place, the sun is worked out again as the hours pass: 5 s after the fix, then checked each minute
		AstroInformation astro = new AstroInformation();
		GpsTrack.getGps().parse("$GPRMC,120000.00,A,5130.0480,N,00007.3080,W,0.5,45.0,210625,,,A*7E");
		// Six seconds covers the first calculation, made 5 s after the fix.
		Thread.sleep(6000);
		long before = centidegrees(astro.getSunPosition().getAzimuth());
		GpsTrack.getGps().parse("$GPRMC,150000.00,A,5130.0480,N,00007.3080,W,0.5,45.0,210625,,,A*79");
		// A jump from 12:00 to 15:00 must turn the azimuth by at least 30° (3000). Up to 70
		// one-second waits cover a check made once a minute.
		for (int i = 0; i < 70 && centidegrees(astro.getSunPosition().getAzimuth()) < before + 3000; i++) {
			Thread.sleep(1000);
		}
		assertTrue(centidegrees(astro.getSunPosition().getAzimuth()) >= before + 3000);

		// London to Paris: 343.6 km, bearing 148 degrees
		EarthHeading heading = new EarthPosition(new Float(515074, -4), new Float(-1278, -4))
				.toEarthHeading(new EarthPosition(new Float(488566, -4), new Float(23522, -4)));
		assertEquals(148, heading.getHeading());
		// The distance is checked to within 100 m.
		assertEquals(343556, heading.getMetres(), 100);
		// 0.01 degree east at 60 degrees north is half as far as at the equator
		assertEquals(555, new EarthPosition(60, 0, 0, 0).getDistance(new EarthPosition(new Float(60), new Float(1, -2))).toLong());
		EarthPosition santiago = new EarthPosition(-33, 30, -70, 40);
		assertEquals("33\u00b0 30' South", santiago.latString());
		assertEquals("70\u00b0 40' West", santiago.longString());
	}

	@Test
	public void k_nmeaParsing() throws Exception
	{
		Gps gps = GpsTrack.getGps();
		// The GPS connection is closed so that only the sentences fed below are parsed.
		gps.close();
		gps.parse("$GPRMC,235959.00,A,3330.0000,S,07040.0000,W,0.0,0.0,311224,,,A*57");
		assertTrue(gps.getFix());
		assertEquals("33\u00b0 30' South\n70\u00b0 40' West", gps.getEarthPosition().toString());
		// 2024-12-31 23:59:59 is MJD 60675.99999
		assertEquals(6067599998L, gps.getUTCDate().getMJD().Mul(100000).toLong());
		// Status V in an RMC sentence clears the fix.
		gps.parse("$GPRMC,000000.00,V,,,,,,,010125,,,N*7A");
		assertTrue(!gps.getFix());
	}

	@Test
	public void l_trackFormats() throws Exception
	{
		Track track = GpsTrack.getTrack();
		// A fresh track is opened, so that only the points from the three sentences below are
		// written.
		track.open();
		// The GGA sentence gives the altitude, 11. Both RMC points carry it, as the expected
		// output shows.
		GpsTrack.getGps().parse("$GPGGA,120000.00,5130.0480,N,00007.3080,W,1,08,0.9,11.0,M,47.0,M,,*48");
		GpsTrack.getGps().parse("$GPRMC,120000.00,A,5130.0480,N,00007.3080,W,0.5,45.0,210625,,,A*7E");
		GpsTrack.getGps().parse("$GPRMC,235959.00,A,3330.0000,S,07040.0000,W,0.0,0.0,311224,,,A*57");
		track.close();
		String name = track.getName();
		String[] expected = {
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n<Placemark><name>" + name
				+ "</name><LineString><coordinates>\n-0.121800,51.500800,11\n-70.666667,-33.500000,11\n"
				+ "</coordinates></LineString></Placemark>\n</kml>\n",
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx version=\"1.1\" creator=\"GPS Track\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n<trk><name>"
				+ name + "</name><trkseg>\n"
				+ "<trkpt lat=\"51.500800\" lon=\"-0.121800\"><ele>11</ele><time>2025-06-21T12:00:00Z</time></trkpt>\n"
				+ "<trkpt lat=\"-33.500000\" lon=\"-70.666667\"><ele>11</ele><time>2024-12-31T23:59:59Z</time></trkpt>\n"
				+ "</trkseg></trk>\n</gpx>\n",
			"Time,Latitude,Longitude,Altitude\n2025-06-21T12:00:00Z,51.500800,-0.121800,11\n"
				+ "2024-12-31T23:59:59Z,-33.500000,-70.666667,11\n" };
		// Formats 2, 3 and 4 write KML, GPX and CSV, so expected[format − 2] matches each.
		for (int format = 2; format <= 4; format++) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			Gauge gauge = new Gauge(null, false, 10, 0);
			Track.write(format, new DataOutputStream(bytes), name, gauge);
			assertEquals(expected[format - 2], bytes.toString("UTF-8"));
			// Each write must end with the gauge at its maximum of 10.
			assertEquals(10, gauge.getValue());
		}
	}

	@Test
	public void m_stringTokenizer()
	{
		assertArrayEquals(new String[] { "COM0" }, StringTokenizer.getArray("COM0", ","));
		assertArrayEquals(new String[] { "COM0", "COM1", "IR0" }, StringTokenizer.getArray("COM0,COM1,IR0", ","));
		// Two delimiters in a row give an empty entry rather than none.
		assertArrayEquals(new String[] { "a", "", "b" }, StringTokenizer.getArray("a,,b", ","));
	}

	@Test
	public void z_exit() throws Exception
	{
		// the list blanked while the sun was worked out again: a key brings it back
		((BacklightCanvas) waitFor(BacklightCanvas.class)).keyPressed(Canvas.KEY_NUM5);
		waitFor(Tracks.class);
		press("Back");
		press("Exit");
		// After Exit the emulator no longer runs this MIDlet instance.
		assertNotSame(GpsTrack.getGpsTrack(), MIDletBridge.getCurrentMIDlet());
	}
}
