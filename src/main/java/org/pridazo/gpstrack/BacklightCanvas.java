package org.pridazo.gpstrack;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * Blank canvas shown after the display has been idle. A timer checks the current screen every 5
 * seconds.
 */
public class BacklightCanvas extends Canvas
{
	private Timer timer;
	private Displayable blankCanvas = this,
		                savedDisplay;
	private int idleSeconds;
	private boolean backlightOn = true;

	public BacklightCanvas()
	{
		timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				Displayable displayable = GpsTrack.getCurrent();
				// blankCanvas always holds this canvas, so ticks are skipped while the blank canvas
				// is showing.
				if (displayable != blankCanvas) {
					// Any Alert or TextBox resets the idle count even when it is unchanged, so a
					// screen being typed into is never blanked.
					if (displayable != savedDisplay || displayable instanceof Alert || displayable instanceof TextBox) {
						idleSeconds = 0;
						savedDisplay = displayable;
						if (!backlightOn) {
							GpsTrack.flashBackLight(10000);
						}
					} else {
						// display has same value as last time, the display has not changed
						idleSeconds += 5;
						int seconds;
						if ((seconds = GpsTrack.getPreferences().getBacklightSeconds()) != 0) {
							backlightOn = false;
							// With a 30 second preference, the canvas blanks after six unchanged
							// ticks.
							if (idleSeconds >= seconds) {
								idleSeconds = 0;
								GpsTrack.flashBackLight(0);
								// switch to this blank canvas with the backlight off
								GpsTrack.display(blankCanvas);
							} else {
								// keep backlight lit
								GpsTrack.flashBackLight(10000);
							}
						} else {
							// preference is for backlight always on
							if (!backlightOn) {
								GpsTrack.flashBackLight(10000);
							}
						}
					}
				}
			}
		}, 1, 5000);
	}

	public void paint(Graphics graphics)
	{
		graphics.setGrayScale(0);
		graphics.fillRect(0, 0, getWidth(), getHeight());
	}

	public void keyPressed(int keyCode)
	{
		GpsTrack.flashBackLight(10000);
		// Returns to the screen that was showing before blanking.
		GpsTrack.display(savedDisplay);
	}
}
