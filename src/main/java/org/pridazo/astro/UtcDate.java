package org.pridazo.astro;

import henson.midp.Float;

/**
 * A moment in UTC, held as milliseconds since 1970-01-01 00:00.
 */
public class UtcDate
{
	// 1970-01-01 00:00 in Modified Julian Date
	private static final Float MJD_1970 = new Float(40587);
	private static final long MILLIS_PER_DAY = 86400000L;

	private long time;

	public UtcDate(long time)
	{
		this.time = time;
	}

	/** Modified Julian Date, with the time of day as its fraction. */
	public Float getMJD()
	{
		// For example, time 0 gives 40587.0, and 43200000 ms, half a day, gives 40587.5.
		return new Float(time).Div(MILLIS_PER_DAY).Add(MJD_1970);
	}
}
