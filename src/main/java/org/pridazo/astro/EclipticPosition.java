/*
 * Holds an ecliptic latitude and longitude in radians. toEquitorialPosition converts them to
 * equatorial coordinates by forming a unit vector and rotating it about the x axis by the
 * obliquity. It then reads right ascension and declination back from the rotated vector with
 * atan2.
 */
package org.pridazo.astro;

import henson.midp.Float;

public class EclipticPosition
{
	private Float latitude;
	/** 0 -> 2Pi ecliptic longitude */
	private Float longitude;

	/** Obliquity of the ecliptic in radians. */
	private static final Float OBLIQUITY = new Float(409092, -6);
	private static final Float ZERO = new Float(0);
	private static final Float COS_OBLIQUITY = new Float(9174820620l, -10);
	private static final Float SIN_OBLIQUITY = new Float(3977771559l, -10);

	public EclipticPosition(Float latitude, Float longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Float getLatitude()
	{
		return latitude;
	}

	public Float getLongitude()
	{
		return longitude;
	}

	public EquitorialPosition toEquitorialPosition()
	{
		// Unit vector whose x axis points to longitude zero and whose z axis points to the
		// ecliptic pole; x is unchanged by the rotation.
		Float x = Float.cos(latitude).Mul(Float.cos(longitude));
		Float y = Float.cos(latitude).Mul(Float.sin(longitude));
		Float z = Float.sin(latitude);

		// Rotate about the x axis by the obliquity of the ecliptic
		Float yEquatorial = y.Mul(COS_OBLIQUITY).Sub(z.Mul(SIN_OBLIQUITY));
		Float zEquatorial = y.Mul(SIN_OBLIQUITY).Add(z.Mul(COS_OBLIQUITY));

		Float rightAscension = Float.atan2(yEquatorial, x);
		// atan2 can return negative angles, so adding 2π keeps right ascension in [0, 2π); for
		// example, −0.5 rad becomes about 5.783 rad.
		if (rightAscension.Less(ZERO))
			rightAscension = rightAscension.Add(Float.PImul2);

		// The second argument is a non-negative length, so the declination lies between −π/2 and
		// π/2.
		Float declination = Float.atan2(zEquatorial, Float.sqrt(x.Mul(x)
				.Add(yEquatorial.Mul(yEquatorial))));

		return new EquitorialPosition(rightAscension, declination);
	}
}
