/*
 * Implements FileUsage with JSR-75 FileConnection. It lists the roots, lists a directory, and
 * opens one file for writing, which close() later closes.
 */
package org.pridazo.gpstrack;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * FileUsage through the JSR-75 file connection.
 */
public class FileManager
	implements FileUsage
{
	/**
	 * Holds the connection from the latest open(); close() closes that one.
	 */
	private FileConnection file;

	public Enumeration listRoots()
	{
		return FileSystemRegistry.listRoots();
	}

	public Enumeration getFiles(String directory) throws IOException
	{
		// Opened read-only, because listing needs no write access.
		FileConnection connection = (FileConnection) Connector.open(directory, Connector.READ);
		try {
			return connection.list();
		}
		finally {
			connection.close();
		}
	}

	public DataOutputStream open(String path) throws IOException
	{
		file = (FileConnection) Connector.open(path, Connector.READ_WRITE);
		// An existing file is emptied so that no old bytes remain after the new, shorter content.
		if (file.exists()) {
			file.truncate(0);
		} else {
			file.create();
		}
		return file.openDataOutputStream();
	}

	public void close() throws IOException
	{
		if (file != null) {
			file.close();
		}
	}
}
