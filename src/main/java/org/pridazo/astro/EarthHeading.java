/*
 * Holds a whole-number heading and a distance in metres, both set only by the constructor.
 */
package org.pridazo.astro;

public class EarthHeading
{
	private int heading;
	private long metres;

	public EarthHeading(int heading, long metres)
	{
		this.heading = heading;
		this.metres = metres;
	}

	public int getHeading()
	{
		return heading;
	}

	public long getMetres()
	{
		return metres;
	}
}
