package org.pridazo.gpstrack;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Local file access. ExportFileRoot loads the implementation by name, so a device without the
 * file API fails there and nowhere else.
 */
public interface FileUsage
{
	/** The root names, such as "c/". */
	Enumeration listRoots();

	/** The names in a directory URL; directories end in the separator. */
	Enumeration getFiles(String directory) throws IOException;

	/** Creates or empties the file URL and opens it for writing. */
	DataOutputStream open(String path) throws IOException;

	/** Closes the file last opened. */
	void close() throws IOException;
}
