package org.pridazo.gpstrack;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

/**
 *  When starting the data acquisition, there may be
 *  a delay before the first data is gotten. This screen
 *  is to entertain the user while s/he waits for
 *  something to happen.
 */
public class StartProgress extends Form
	implements CommandListener
{
	private Displayable previous;

	private Command cancelCommand;
	private Gps gps;

	private Timer timer;


	public StartProgress(Displayable previous)
	{
		super("Start");

		this.previous = previous;

		gps = GpsTrack.getGps();

		append(new StringItem(null, "Connecting to GPS...\n"));

		if(GpsTrack.midp2Capable())
			append(new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING));

		// Building this screen opens the GPS connection; Cancel is the only place here that closes
		// it.
		gps.open();

		addCommand(cancelCommand = new Command("Cancel", Command.CANCEL, 0));
		setCommandListener(this);

		timer = new Timer();
		// Runs on the Timer thread after 1 ms, then every 1000 ms, until a sentence has arrived or
		// Cancel is pressed.
		timer.schedule(new TimerTask()
		{

			public void run()
			{
				// wait for the first NMEA sentence before opening the track
				if(gps.getNmeaCount() > 0)
				{
					// Cancelling first stops further runs, so the track is opened only once.
					timer.cancel();
					try
					{
						GpsTrack.getTrack().open();
					}
					catch(Exception e)
					{
						// Both success and failure end on the track status screen.
						GpsTrack.display(e, GpsTrack.getTrackStatus());
					}
					GpsTrack.display(GpsTrack.getTrackStatus());
				}
			}

		}, 1, 1000);

	}


	public void commandAction(Command c, Displayable d)
	{
		if(c == cancelCommand)
		{
			// Polling stops before the GPS is closed, so no track is opened on a closed
			// connection.
			timer.cancel();
			gps.close();
			GpsTrack.display(previous);
		}
	}

}
