/*
 * Stand-in for the phone's Bluetooth peers, as one device on BlueCove's emulated radio: a GPS
 * receiver offering the serial port service (0x1101), which writes the lines of an NMEA file to
 * each client, one each half second; and an OBEX receiver offering Object Push (0x1105), which
 * saves each file it gets in a folder under the name it was sent with.
 * Usage: BluetoothPeer NMEA-FILE FOLDER, beside BlueCove's emulator server.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

import com.intel.bluetooth.MicroeditionConnector;

public class BluetoothPeer
{
	public static void main(String[] args) throws IOException
	{
		final String[] nmea = new String(Files.readAllBytes(Paths.get(args[0])), "US-ASCII").split("\n");
		final File folder = new File(args[1]);
		folder.mkdirs();
		LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
		final StreamConnectionNotifier gps = (StreamConnectionNotifier) MicroeditionConnector.open("btspp://localhost:" + new UUID(0x1101) + ";name=GPS");
		new Thread(() -> {
			while (true) {
				try {
					final StreamConnection client = gps.acceptAndOpen();
					new Thread(() -> send(client, nmea)).start();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
		SessionNotifier obex = (SessionNotifier) MicroeditionConnector.open("btgoep://localhost:" + new UUID(0x1105) + ";name=OBEX");
		System.out.println("Bluetooth GPS receiver and OBEX receiver on " + LocalDevice.getLocalDevice().getBluetoothAddress());
		while (true) {
			obex.acceptAndOpen(new ServerRequestHandler() {
				public int onPut(Operation operation)
				{
					try {
						String name = (String) operation.getReceivedHeaders().getHeader(HeaderSet.NAME);
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						InputStream input = operation.openInputStream();
						for (int c; (c = input.read()) >= 0;) {
							bytes.write(c);
						}
						input.close();
						Files.write(new File(folder, new File(name).getName()).toPath(), bytes.toByteArray());
						System.out.println("Received " + name);
						return ResponseCodes.OBEX_HTTP_OK;
					}
					catch (IOException e) {
						e.printStackTrace();
						return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
					}
				}
			});
		}
	}

	private static void send(StreamConnection client, String[] nmea)
	{
		try (OutputStream output = client.openOutputStream()) {
			// Each client gets the file once and then the link closes, whereas a real receiver
			// keeps sending until disconnected.
			for (String line : nmea) {
				output.write((line.trim() + "\r\n").getBytes("US-ASCII"));
				output.flush();
				Thread.sleep(500);
			}
		}
		catch (IOException | InterruptedException e) {
			// the client has gone
		}
	}
}
