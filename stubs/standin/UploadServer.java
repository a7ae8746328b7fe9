/*
 * Stand-in for the upload server that the MIDlet posts to (app property Upload-URL): HTTP on
 * localhost. A post with an Email header is kept as a mail to that address with the track
 * attached, FOLDER/mail/ADDRESS/TRACK.eml; one with a User header is kept for the web map as
 * FOLDER/map/USER/TRACK. A post without a Track header, or with neither, gets 400; one that
 * can't be kept, 500.
 * Usage: UploadServer PORT FOLDER
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UploadServer
{
	public static void main(String[] args) throws IOException
	{
		final File folder = new File(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String track = exchange.getRequestHeaders().getFirst("Track");
			String email = exchange.getRequestHeaders().getFirst("Email");
			String user = exchange.getRequestHeaders().getFirst("User");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream input = exchange.getRequestBody()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = input.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
			}
			byte[] body = bytes.toByteArray();
			int status = 400;
			if (track != null && email != null) {
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				String mail = "To: " + email + "\r\nFrom: GPS Track <gpstrack@localhost>\r\nSubject: GPS track " + track
						+ "\r\nMIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"track\"\r\n\r\n"
						+ "--track\r\nContent-Type: text/plain\r\n\r\nThe track " + track + " is attached.\r\n"
						+ "--track\r\nContent-Type: " + type + "; name=\"" + track + "\"\r\nContent-Disposition: attachment; filename=\""
						+ track + "\"\r\nContent-Transfer-Encoding: base64\r\n\r\n"
						+ Base64.getMimeEncoder().encodeToString(body) + "\r\n--track--\r\n";
				status = keep(new File(folder, "mail/" + email + "/" + track + ".eml"), mail.getBytes(StandardCharsets.UTF_8));
			} else if (track != null && user != null) {
				status = keep(new File(folder, "map/" + user + "/" + track), body);
			}
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		System.out.println("Upload server on port " + args[0] + ", keeping uploads in " + folder);
	}

	// 500 when the upload can't be kept
	private static int keep(File file, byte[] content)
	{
		try {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), content);
			return 200;
		}
		catch (IOException e) {
			return 500;
		}
	}
}
