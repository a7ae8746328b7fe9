package org.pridazo.gpstrack;

import henson.midp.Float;

import org.pridazo.astro.Astrometric;
import org.pridazo.astro.EarthPosition;
import org.pridazo.astro.EclipticPosition;
import org.pridazo.astro.HorizontalPosition;
import org.pridazo.astro.UtcDate;

/**
 * Computes sun and moon horizontal positions and the moon phase on its own thread. The getters
 * return null until the first calculation has run.
 */
public class AstroInformation
  implements Runnable
{
  private volatile HorizontalPosition sunPosition = null,
			                         moonPosition = null;
	private volatile Float moonPhase = null;
	private EarthPosition lastPosition = null;
	private Float lastMJD = null;

	/**
	 * The thread starts as soon as the object exists. It only stops when interrupted.
	 */
	public AstroInformation()
	{
    (new Thread(this)).start();
	}

	public HorizontalPosition getSunPosition()
	{
		return sunPosition;
	}

	public HorizontalPosition getMoonPosition()
	{
		return moonPosition;
	}

	public Float getMoonPhase()
	{
		return moonPhase;
	}

	public void run()
	{
		Gps gps;
		EarthPosition position;
		UtcDate utc;
		try {
			while (true) {
				// wait five seconds until the first calculation, sixty seconds afterwards
				Thread.sleep((lastPosition == null) ? 5000L : 60000L);
				// check for Gps instance and fix
				if ((gps = GpsTrack.getGps()) != null && gps.getFix()) {
					position = gps.getEarthPosition();
					utc = gps.getUTCDate();
					// when first calculated -OR- when we have moved 100km (about 62 miles) -OR- when four
					// minutes have passed, in which the sky turns one degree
					if (lastPosition == null || !lastPosition.getDistance(position).Less(100000L)
							|| !utc.getMJD().Sub(lastMJD).Mul(1440L).Less(4L)) {
						recalculate(position, utc);
						// Set only after a recalculation, so the 100 km and the four minutes are measured
						// from the last calculation, not the last fix. It also switches the sleep from 5
						// s to 60 s.
						lastPosition = position;
						lastMJD = utc.getMJD();
					}
				}
			}
		}
		catch (InterruptedException ie) {}
	}

	/**
	 * Phase = (1 + cos(pi - delta)) / 2, with angles in radians. A delta of 0 gives 0 and a delta
	 * of pi gives 1.
	 */
	public void recalculate(EarthPosition position, UtcDate utc)
	{
		// One MJD is used for both bodies and both horizontal conversions.
		Float mjd = utc.getMJD();
		// get sun position
		EclipticPosition pos = Astrometric.sunPosition(mjd);
		// convert ecliptic to equitorial, equitorial to horizontal
		sunPosition = pos.toEquitorialPosition().toHorizontalPosition(position, mjd);
		// get moon position
		EclipticPosition moon = Astrometric.moonPosition(mjd);
		// convert ecliptic to equitorial, equitorial to horizontal
		moonPosition = moon.toEquitorialPosition().toHorizontalPosition(position, mjd);
		// delta between sun and moon ecliptic longitude
		Float delta = pos.getLongitude().Sub(moon.getLongitude());
		// illuminated fraction of the moon
		moonPhase = Float.cos(Float.PI.Sub(delta)).Add(new Float(1L)).Div(new Float(2L));
	}
}
