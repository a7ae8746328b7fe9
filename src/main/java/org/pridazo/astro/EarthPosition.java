package org.pridazo.astro;

import henson.midp.Float;

/**
 * Represents location on Earth in decimal degrees. Latitude is measured +ve
 * north and longitude +ve east.
 */
public class EarthPosition
{
	private Float latitude;
	private Float longitude;

	/**
	 * Creates a position from latitude and longitude given in total minutes.
	 */
	public EarthPosition(int latmin, int longmin)
	{
		this.latitude = new Float(latmin).Div(60);
		this.longitude = new Float(longmin).Div(60);
	}

	/**
	 * Creates a position from degrees and minutes; the minutes take the sign
	 * of the degrees.
	 */
	public EarthPosition(int latd, int latm, int longd, int longm)
	{
		// Minutes take the sign of the degrees, so 33 deg 30 min gives 33.5 and -33 deg 30 min
		// gives -33.5; a zero degree value always counts as positive.
		this.latitude = new Float(latd).Add(new Float(latm).Div(latd < 0 ? -60
				: 60));
		this.longitude = new Float(longd).Add(new Float(longm).Div(longd < 0 ? -60
				: 60));
	}

	public EarthPosition(Float latitude, Float longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int latTotalMinutes()
	{
		// Int drops the fraction, so -33.5 degrees gives -2010 minutes.
		return (int) Float.Int(latitude.Mul(60)).toLong();
	}

	public int longTotalMinutes()
	{
		return (int) Float.Int(longitude.Mul(60)).toLong();
	}

	public Float getLatitude()
	{
		return latitude;
	}

	public Float getLongitude()
	{
		return longitude;
	}

	/**
	 * Returns DD° M' <North | South>
	 */
	public String latString()
	{
		// Division and modulus go toward zero in Java, so -2010 minutes gives 33° 30' South.
		return Math.abs(latTotalMinutes() / 60) + "\u00b0 "
				+ (Math.abs(latTotalMinutes()) % 60) + "' "
				+ (latTotalMinutes() < 0 ? "South" : "North");
	}

	/**
	 * Returns DD° M' <East | West>
	 */
	public String longString()
	{
		return Math.abs(longTotalMinutes() / 60) + "\u00b0 "
				+ (Math.abs(longTotalMinutes()) % 60) + "' "
				+ (longTotalMinutes() < 0 ? "West" : "East");
	}

	public String toString()
	{
		return latString() + "\n" + longString();
	}

	/**
	 * Returns an estimate of the distance in metres between two positions,
	 * treating the surface as locally flat (Pythagoras). Suited to short
	 * distances.
	 */
	public Float getDistance(EarthPosition e)
	{
		// One degree is taken as 111111 metres; east-west degrees shrink by the cosine of this
		// position's latitude only.
		Float longitudeMetres = Float.abs(longitude.Sub(e.longitude)
				.Mul(111111).Mul(Float.cos(Float.toRadians(latitude))));
		Float latitudeMetres = Float.abs(latitude.Sub(e.latitude)
				.Mul(111111));
		return Float.sqrt(longitudeMetres.Mul(
				longitudeMetres).Add(
				latitudeMetres.Mul(latitudeMetres)));
	}

	/**
	 * Returns the great-circle bearing in degrees and the distance in metres
	 * from this position to the given one, using the haversine formula.
	 */
	public EarthHeading toEarthHeading(EarthPosition e)
	{
		Float radiansDeg = Float.PI.Div(180);
		Float lat1 = Float.toRadians(latitude);
		Float lat2 = Float.toRadians(e.latitude);
		// Longitudes are negated, which makes them positive west, so the sign test below matches
		// that convention.
		Float lon1 = Float.toRadians(longitude.Neg());
		Float lon2 = Float.toRadians(e.longitude.Neg());

		Float dLat = lat1.Sub(lat2);
		Float dLon = lon1.Sub(lon2);

		Float a = Float.sin(dLat.Div(2));
		Float b = Float.sin(dLon.Div(2));

		Float d = Float.asin(Float.sqrt(a.Mul(a).Add(
				Float.cos(lat1).Mul(Float.cos(lat2)).Mul(b.Mul(b)))));
		d = d.Mul(2);

		Float bearing = Float.ZERO;

		// A zero distance would divide by sin(d) = 0, so the bearing stays 0 in that case.
		if (d.Great(Float.ZERO))
		{
			Float side = Float.sin(lon2.Sub(lon1));
			Float cosBearing = Float.sin(lat2).Sub(
					Float.sin(lat1).Mul(Float.cos(d))).Div(
					Float.sin(d).Mul(Float.cos(lat1)));

			// Acos only returns 0..Pi, so the side of the target picks that angle or 2Pi minus it
			// to get the full range.
			if (side.Less(0))
				bearing = Float.acos(cosBearing);
			else
				bearing = Float.PImul2.Sub(Float.acos(cosBearing));
		}

		bearing = bearing.Div(radiansDeg);

		// d is an angle in radians and is multiplied by an Earth radius of 6371000 metres; the
		// bearing is cut to whole degrees.
		return new EarthHeading((int) bearing.toLong(), d.Mul(6371000)
				.toLong());
	}
}
