package org.pridazo.gpstrack;

import java.util.Enumeration;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class ExportFileRoot extends List
  implements CommandListener
{
	private Displayable parent;
	private String trackName;
	private int format;
  private Command okCommand,
	  cancelCommand;
	private FileUsage fileUsage;

	/**
	 * Throws if FileManager cannot be loaded or created; ExportFormat catches this and shows the
	 * error over its parent.
	 */
	public ExportFileRoot(Displayable parent, String trackName, int format)
	  throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		super("Export to File", Choice.IMPLICIT);
		this.parent = parent;
		this.trackName = trackName;
		this.format = format;
		// this will either work or throw a classnotfoundexception
		fileUsage = (FileUsage) Class.forName("org.pridazo.gpstrack.FileManager").newInstance();
		// populate the list
		Enumeration roots = fileUsage.listRoots();
		// fill list
		while (roots.hasMoreElements()) {
			append((String) roots.nextElement(), null);
		}
		// commands
		addCommand(okCommand = new Command("OK", Command.OK, 0));
		addCommand(cancelCommand = new Command("Cancel", Command.CANCEL, 0));
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable displayable)
	{
	  if (command == okCommand || command == SELECT_COMMAND) {
	  	// get root directory
	  	String root = getString(getSelectedIndex());
	  	// make display to select
	  	try {
	  		StringBuffer buffer = new StringBuffer();
	  		buffer.append("file:///").append(root);
	  		GpsTrack.display(new ExportFileDirectory(parent, trackName, format, buffer.toString(), this, fileUsage));
	  	}
	  	catch (Exception e) {
	  		// Catches the IOException that directory listing can throw, as well as any other
	  		// failure, and returns to the parent.
	  		GpsTrack.display(e, parent);
	  	}
	  } else if (command == cancelCommand) {
	  	GpsTrack.display(parent);
	  }
	}
}
