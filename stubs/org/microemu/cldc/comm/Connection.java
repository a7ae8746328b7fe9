/*
 * Stand-in for a serial port with a GPS receiver on it: MicroEmulator opens comm: URLs through a
 * class of this name, and has none of its own. "comm:COM0;baudrate=4800" reads the NMEA file that
 * the system property nmea.COM0 names, one line each half second, as a receiver sends them.
 */
package org.microemu.cldc.comm;

import java.io.DataInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, StreamConnection
{
	private InputStream input;

	public javax.microedition.io.Connection open(String name) throws IOException
	{
		String port = name.substring("comm:".length()).split(";")[0];
		String file = System.getProperty("nmea." + port);
		if (file == null) {
			throw new IOException("No such port: " + port);
		}
		input = new FilterInputStream(new FileInputStream(file)) {
			public int read() throws IOException
			{
				int c = super.read();
				if (c == '\n') {
					try {
						Thread.sleep(500);
					}
					catch (InterruptedException e) {
						throw new IOException(e.toString());
					}
				}
				return c;
			}
		};
		return this;
	}

	public InputStream openInputStream()
	{
		return input;
	}

	public DataInputStream openDataInputStream()
	{
		return new DataInputStream(input);
	}

	public OutputStream openOutputStream()
	{
		// Bytes written here are dropped, whereas a serial port sends them to the device.
		return new ByteArrayOutputStream();
	}

	public DataOutputStream openDataOutputStream()
	{
		return new DataOutputStream(openOutputStream());
	}

	public void close() throws IOException
	{
		input.close();
	}
}
