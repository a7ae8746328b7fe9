package org.pridazo.astro;

import henson.midp.Float;

/**
 * Altitude above the horizon and azimuth from north through east, both in radians.
 */
public class HorizontalPosition
{
	private Float altitude;
	private Float azimuth;

	/**
	 * Stored as given; EquitorialPosition supplies altitude in -Pi/2..Pi/2 and azimuth in 0..2Pi.
	 */
	public HorizontalPosition(Float altitude, Float azimuth)
	{
		this.altitude = altitude;
		this.azimuth = azimuth;
	}

	public Float getAltitude()
	{
		return altitude;
	}

	public Float getAzimuth()
	{
		return azimuth;
	}
}
