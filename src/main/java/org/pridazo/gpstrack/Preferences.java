/*
 * Loads the settings from record 1 when constructed, and save() writes them all back to that
 * record. Both use the same fixed field order. Strings carry a presence flag so that null values
 * survive a save. Setters change only the values in memory, so a caller must call save() to keep a
 * change. Errors while loading leave the defaults in place, and errors while saving are shown as
 * an alert over the current screen.
 */
package org.pridazo.gpstrack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * The user's settings, kept in one record of the record store "Preferences" and loaded at start.
 * Connect type 0 is none saved, 1 is Bluetooth and 2 a serial port.
 */
public class Preferences
{
	/**
	 * Public so that Tracks can leave this store out of the track list.
	 */
	public static final String STORE = "Preferences";

	private int connectType = 0;
	private String bluetoothHost, bluetoothUrl, port, baud, obexHost, obexUrl;
	// the text boxes that show these take no null
	private String emailAddress = "", userName = "";
	// 0 keeps the backlight always on; there is no settings screen, so the default stays
	private int backlightSeconds = 30;

	public Preferences()
	{
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			if (store.getNumRecords() > 0) {
				// Record 1 is the record that save() adds first and then overwrites.
				DataInputStream input = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				// The reads follow the exact order of the writes in save(); a new field has to be
				// added at the same place in both.
				connectType = input.readInt();
				bluetoothHost = readString(input);
				bluetoothUrl = readString(input);
				port = readString(input);
				baud = readString(input);
				emailAddress = readString(input);
				userName = readString(input);
				obexHost = readString(input);
				obexUrl = readString(input);
				// Read last, so a record that ends before this value throws and keeps the default
				// of 30.
				backlightSeconds = input.readInt();
			}
			// The store is only closed here when every read succeeded.
			store.closeRecordStore();
		}
		catch (Exception e) {
			// unreadable preferences leave the defaults
		}
	}

	public void save()
	{
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(bytes);
			output.writeInt(connectType);
			writeString(output, bluetoothHost);
			writeString(output, bluetoothUrl);
			writeString(output, port);
			writeString(output, baud);
			writeString(output, emailAddress);
			writeString(output, userName);
			writeString(output, obexHost);
			writeString(output, obexUrl);
			output.writeInt(backlightSeconds);
			byte[] record = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			// The first save adds the record, and every later save overwrites record 1.
			if (store.getNumRecords() > 0) {
				store.setRecord(1, record, 0, record.length);
			} else {
				store.addRecord(record, 0, record.length);
			}
			store.closeRecordStore();
		}
		catch (Exception e) {
			// The alert returns to whatever screen was current when saving failed.
			GpsTrack.display(e, GpsTrack.getCurrent());
		}
	}

	// a flag before each string lets a null survive the save
	private static String readString(DataInputStream input) throws IOException
	{
		return input.readBoolean() ? input.readUTF() : null;
	}

	private static void writeString(DataOutputStream output, String string) throws IOException
	{
		// For example, null takes one byte, and "4800" takes 1 + 2 + 4 = 7 bytes: the flag, the
		// UTF length and the characters.
		output.writeBoolean(string != null);
		if (string != null) {
			output.writeUTF(string);
		}
	}

	public int getConnectType()
	{
		return connectType;
	}

	/**
	 * Not saved until save() is called.
	 */
	public void setConnectType(int connectType)
	{
		this.connectType = connectType;
	}

	public String getBluetoothHost()
	{
		return bluetoothHost;
	}

	public void setBluetoothHost(String bluetoothHost)
	{
		this.bluetoothHost = bluetoothHost;
	}

	public String getBluetoothUrl()
	{
		return bluetoothUrl;
	}

	public void setBluetoothUrl(String bluetoothUrl)
	{
		this.bluetoothUrl = bluetoothUrl;
	}

	public String getPort()
	{
		return port;
	}

	public void setPort(String port)
	{
		this.port = port;
	}

	public String getBaud()
	{
		return baud;
	}

	public void setBaud(String baud)
	{
		this.baud = baud;
	}

	public String getEmailAddress()
	{
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress)
	{
		this.emailAddress = emailAddress;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getObexHost()
	{
		return obexHost;
	}

	public void setObexHost(String obexHost)
	{
		this.obexHost = obexHost;
	}

	public String getObexUrl()
	{
		return obexUrl;
	}

	public void setObexUrl(String obexUrl)
	{
		this.obexUrl = obexUrl;
	}

	/**
	 * There is no setter, so the value is the one loaded or the default.
	 */
	public int getBacklightSeconds()
	{
		return backlightSeconds;
	}
}
