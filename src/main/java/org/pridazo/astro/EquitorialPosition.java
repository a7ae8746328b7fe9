package org.pridazo.astro;

import henson.midp.Float;

/**
 * Right ascension (0 -> 2Pi) and declination, in radians.
 */
public class EquitorialPosition
{
	private Float rightAscension;
	private Float declination;

	// Earth rotation angle at J2000 and its rate, in turns per day since MJD 51544.5
	private static final Float MJD_J2000 = new Float(515445, -1);
	private static final Float ROTATION_EPOCH = new Float(7790572733l, -10);
	private static final Float ROTATION_RATE = new Float(100273781191l, -11);

	/**
	 * Both angles in radians; right ascension is not range checked, since only the sine and cosine
	 * of the hour angle use it.
	 */
	public EquitorialPosition(Float rightAscension, Float declination)
	{
		this.rightAscension = rightAscension;
		this.declination = declination;
	}

	public HorizontalPosition toHorizontalPosition(EarthPosition position, Float mjd)
	{
		// local sidereal time is the rotation angle plus the east longitude
		Float siderealTime = Float.PImul2.Mul(Float.Frac(ROTATION_EPOCH.Add(ROTATION_RATE
				.Mul(mjd.Sub(MJD_J2000))))).Add(Float.toRadians(position.getLongitude()));
		// May fall outside 0..2Pi, which is harmless because only its sine and cosine are used.
		Float hourAngle = siderealTime.Sub(rightAscension);
		Float latitude = Float.toRadians(position.getLatitude());

		// asin keeps the altitude within -Pi/2..Pi/2; a negative value means below the horizon.
		Float altitude = Float.asin(Float.sin(declination).Mul(Float.sin(latitude)).Add(
				Float.cos(declination).Mul(Float.cos(latitude)).Mul(Float.cos(hourAngle))));

		// azimuth from north, positive east; atan2 gives -Pi..Pi, so it is moved into 0..2Pi
		Float azimuth = Float.atan2(Float.cos(declination).Mul(Float.sin(hourAngle)).Neg(),
				Float.sin(declination).Mul(Float.cos(latitude)).Sub(
						Float.cos(declination).Mul(Float.sin(latitude)).Mul(Float.cos(hourAngle))));
		if (azimuth.Less(Float.ZERO))
			azimuth = azimuth.Add(Float.PImul2);

		return new HorizontalPosition(altitude, azimuth);
	}
}
