/*
 * Lists the subdirectories of one directory under two fixed entries, so the user can walk down a
 * file tree and pick where to save a track. Choosing a subdirectory opens a new instance for the
 * child path, with this one as its previous screen. "[up]" returns to that previous screen, and
 * "[save]" hands the current directory to ExportFileProgress. Every level shares the one FileUsage
 * passed in by the caller.
 */
package org.pridazo.gpstrack;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class ExportFileDirectory extends List
  implements CommandListener
{
	private Displayable parent;
	private String trackName;
	private int format;
	private Command okCommand,
		cancelCommand;
	/**
	 * Child paths are formed by appending an entry name to this path with no separator added, so
	 * it must already end in one.
	 */
	private String directory;
	/**
	 * Screen shown for "[up]": the previous directory list, or ExportFileRoot for the first level.
	 */
	private Displayable previous;
	private FileUsage fileUsage;

	public ExportFileDirectory(Displayable parent, String trackName, int format, String directory, Displayable previous, FileUsage fileUsage)
	  throws IOException
	{
	  // construct the list
	  super(directory, Choice.IMPLICIT);
	  // set references
		this.parent = parent;
		this.trackName = trackName;
		this.format = format;
		this.directory = directory;
		this.previous = previous;
		this.fileUsage = fileUsage;
		// populate the current directory
		Enumeration paths = this.fileUsage.getFiles(directory);
		// add this directory
		append("[save]", null);
		// add upward directory
		append("[up]", null);
		// iterate directories
		String current;
		// Keeps only names ending in the platform file separator, so plain files never appear in
		// the list.
		while (paths.hasMoreElements()) {
			current = (String) paths.nextElement();
			if (current.endsWith(System.getProperty("file.separator"))) {
				append(current, null);
			}
		}
		// commands and listener
		addCommand(okCommand = new Command("OK", Command.OK, 0));
		addCommand(cancelCommand = new Command("Cancel", Command.CANCEL, 0));
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable displayable)
	{
	  if (command == okCommand || command == SELECT_COMMAND) {
		int index = getSelectedIndex();
		// Indexes 0 and 1 are the "[save]" and "[up]" entries appended first; every higher index
		// is a subdirectory name.
		switch (index) {
		case 0:
			// this directory
			GpsTrack.display(new ExportFileProgress(parent, trackName, format, directory, fileUsage));
			break;
		case 1:
			// upward directory
			GpsTrack.display(previous);
			break;
		default:
			// all other entries are directories
			String child = new StringBuffer().append(directory).append(getString(getSelectedIndex())).toString();
			try {
				GpsTrack.display(new ExportFileDirectory(parent, trackName, format, child, this, fileUsage));
			}
			catch (IOException exception) {
				// A listing failure shows the error over parent, the export starting point, not
				// over this list.
				GpsTrack.display(exception, parent);
			}
			break;
		}
	  } else if (command == cancelCommand) {
	  	GpsTrack.display(parent);
	  }
	}
}
