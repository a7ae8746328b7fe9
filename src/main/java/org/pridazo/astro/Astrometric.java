/*
 * Computes approximate ecliptic positions of the sun and the moon for a Modified Julian Date using
 * fixed-point Float arithmetic. Both methods first turn the date into Julian centuries t from the
 * J2000 epoch. Each mean angle is then formed as epoch plus rate times t in turns, reduced with
 * Frac and scaled by 2π. Next come periodic terms in arcseconds, which are converted back to turns
 * or radians before being added. The class holds no state; every constant is static and final, and
 * each result is a new EclipticPosition with angles in radians.
 */
package org.pridazo.astro;

import henson.midp.Float;

public class Astrometric
{
	// J2000 epoch (2000-01-01 12:00) in Modified Julian Date
	private static final Float MJD_J2000 = new Float(515445, -1);
	private static final Float DAYS_PER_CENTURY = new Float(36525);

	/**
	 * Anomaly and longitude constants are in turns, so epoch + rate·t is passed through Frac and
	 * then scaled by 2π; the equation coefficients below are in arcseconds.
	 */
	private static final Float SUN_ANOMALY_RATE = new Float(99997361, -6);
	private static final Float SUN_ANOMALY_EPOCH = new Float(993133, -6);
	private static final Float SUN_LONGITUDE_EPOCH = new Float(7859453, -7);
	private static final Float SUN_EQUATION_COEF_1 = new Float(6893);
	private static final Float SUN_EQUATION_COEF_2 = new Float(72);
	private static final Float TWO = new Float(2);
	private static final Float SUN_EQUATION_CENTURY_COEF = new Float(61912, -1);
	/**
	 * Divides arcsecond sums into fractions of a turn so they can be added to longitudes kept in
	 * turns.
	 */
	private static final Float ARCSEC_PER_TURN = new Float(1296000);
	private static final Float ZERO = new Float(0);

	// Ecliptic position of the sun for the given MJD; the latitude is
	// always zero.
	public static EclipticPosition sunPosition(Float mjd)
	{
		Float t = mjd.Sub(MJD_J2000).Div(DAYS_PER_CENTURY);
		// At t = 0, Frac(0.993133) stays 0.993133 turns, which becomes about 6.240 rad after
		// multiplying by 2π.
		Float M = Float.PImul2.Mul(Float.Frac(SUN_ANOMALY_EPOCH.Add(SUN_ANOMALY_RATE
				.Mul(t))));
		// L is built in turns: the mean anomaly is converted back to turns, and the arcsecond sum
		// 6893·sin M + 72·sin 2M + 6191.2·t is added after dividing it by 1296000.
		Float L = SUN_LONGITUDE_EPOCH.Add(M.Div(Float.PImul2)).Add(
				(SUN_EQUATION_COEF_1.Mul(Float.sin(M)).Add(SUN_EQUATION_COEF_2
						.Mul(Float.sin(TWO.Mul(M)))).Add(SUN_EQUATION_CENTURY_COEF
						.Mul(t))).Div(ARCSEC_PER_TURN));
		// Frac drops whole turns before the 2π scaling, so the longitude is a radian angle within
		// a single turn.
		L = Float.PImul2.Mul(Float.Frac(L));
		return new EclipticPosition(ZERO, L);
	}

	/**
	 * The moon's mean elements use the same epoch-plus-rate form in turns per century as the
	 * sun's.
	 */
	private static final Float MOON_LONGITUDE_EPOCH = new Float(606433, -6);
	private static final Float MOON_LONGITUDE_RATE = new Float(1336855225, -6);
	private static final Float MOON_ARG_LATITUDE_EPOCH = new Float(374897, -6);
	private static final Float MOON_ARG_LATITUDE_RATE = new Float(132555241, -5);
	private static final Float MOON_ELONGATION_EPOCH = new Float(827361, -6);
	private static final Float MOON_ELONGATION_RATE = new Float(1236853086, -6);
	private static final Float MOON_ANOMALY_EPOCH = new Float(259086, -6);
	private static final Float MOON_ANOMALY_RATE = new Float(1342227825, -6);

	private static final Float MOON_TERM_412 = new Float(412);
	private static final Float MOON_TERM_4586 = new Float(4586);
	private static final Float MOON_TERM_2370 = new Float(2370);
	private static final Float MOON_TERM_769 = new Float(769);
	private static final Float MOON_TERM_668 = new Float(668);
	private static final Float MOON_TERM_212 = new Float(212);
	private static final Float MOON_TERM_206 = new Float(206);
	private static final Float MOON_TERM_192 = new Float(192);
	private static final Float MOON_TERM_165 = new Float(165);
	private static final Float MOON_TERM_148 = new Float(148);
	private static final Float MOON_TERM_125 = new Float(125);
	private static final Float MOON_TERM_110 = new Float(110);
	private static final Float MOON_TERM_55 = new Float(55);
	private static final Float MOON_TERM_541 = new Float(541);
	/**
	 * Divides arcsecond sums into radians where they are added to radian angles, namely
	 * l_corrected and the latitude.
	 */
	private static final Float ARCSEC_PER_RADIAN = new Float(2062648062, -4);
	private static final Float MOON_CENTRE_AMPLITUDE = new Float(22640);

	private static final Float MOON_LAT_TERM_44 = new Float(44);
	private static final Float MOON_LAT_TERM_31 = new Float(31);
	private static final Float MOON_LAT_TERM_25 = new Float(25);
	private static final Float MOON_LAT_TERM_23 = new Float(23);
	private static final Float MOON_LAT_TERM_21 = new Float(21);
	private static final Float MOON_LAT_TERM_11 = new Float(11);
	private static final Float MOON_LAT_AMPLITUDE = new Float(18520);

	private static final Float MOON_LAT_TERM_526 = new Float(526);

	public static EclipticPosition moonPosition(Float mjd)
	{
		Float t = mjd.Sub(MJD_J2000).Div(DAYS_PER_CENTURY);

		// Mean orbital parameters
		Float L_m = Float.Frac(MOON_LONGITUDE_EPOCH.Add(MOON_LONGITUDE_RATE
				.Mul(t)));
		// L_m stays in turns, because the arcsecond correction is added to it as a fraction of a
		// turn; F, M, D and l_m are scaled to radians here.
		Float F = Float.PImul2.Mul(Float.Frac(MOON_ARG_LATITUDE_EPOCH
				.Add(MOON_ARG_LATITUDE_RATE.Mul(t))));

		// Same mean anomaly as in sunPosition, recomputed from the shared constants.
		Float M = Float.PImul2.Mul(Float.Frac(SUN_ANOMALY_EPOCH
				.Add(SUN_ANOMALY_RATE.Mul(t))));
		Float D = Float.PImul2.Mul(Float.Frac(MOON_ELONGATION_EPOCH
				.Add(MOON_ELONGATION_RATE.Mul(t))));
		Float l_m = Float.PImul2.Mul(Float.Frac(MOON_ANOMALY_EPOCH
				.Add(MOON_ANOMALY_RATE.Mul(t))));

		// Longitude perturbation terms, in arcseconds
		Float correction = MOON_CENTRE_AMPLITUDE.Mul(Float.sin(F)).Sub(
				MOON_TERM_4586.Mul(Float.sin(F.Sub(TWO.Mul(D)))));
		correction = correction.Add(MOON_TERM_2370.Mul(Float.sin(TWO.Mul(D)))
				.Add(MOON_TERM_769.Mul(Float.sin(TWO.Mul(F)))).Sub(
						MOON_TERM_668.Mul(Float.sin(M))));
		correction = correction.Sub(
				MOON_TERM_412.Mul(Float.sin(TWO.Mul(l_m)))).Sub(
				MOON_TERM_212.Mul(
						Float.sin(TWO.Mul(F).Sub(TWO.Mul(D))))).Sub(
				MOON_TERM_206.Mul(
						Float.sin(F.Add(M).Sub(TWO.Mul(D)))));
		correction = correction.Add(MOON_TERM_192.Mul(
				Float.sin(F.Add(TWO.Mul(D)))).Sub(
				MOON_TERM_165.Mul(Float.sin(M.Sub(TWO.Mul(D))))));
		correction = correction.Sub(MOON_TERM_125.Mul(Float.sin(D))).Sub(
				MOON_TERM_110.Mul(Float.sin(F.Add(M))));
		correction = correction.Add(MOON_TERM_148.Mul(Float.sin(F.Sub(M)))
				.Sub(MOON_TERM_55.Mul(
						Float.sin(TWO.Mul(l_m).Sub(TWO.Mul(D))))));

		// l_corrected reuses the accumulated correction, adds 412·sin 2l_m and 541·sin M to it,
		// converts the sum to radians and adds it to l_m; it only feeds the main latitude term.
		Float l_corrected = l_m.Add(correction.Add(MOON_TERM_412.Mul(Float.sin(TWO.Mul(l_m)))
				.Add(MOON_TERM_541.Mul(Float.sin(M))))
				.Div(ARCSEC_PER_RADIAN));

		// Shared argument l = l_m − 2D for the latitude terms below.
		Float l = l_m.Sub(TWO.Mul(D));
		Float latitude = MOON_LAT_TERM_526.Neg().Mul(Float.sin(l));
		latitude = latitude.Add(MOON_LAT_TERM_44.Mul(
				Float.sin(l.Add(F))).Sub(
				MOON_LAT_TERM_31.Mul(Float.sin(l.Sub(F)))));

		latitude = latitude.Sub(MOON_LAT_TERM_23.Mul(
				Float.sin(l.Add(M)))).Add(
				MOON_LAT_TERM_11.Mul(Float.sin(l.Sub(M))));
		latitude = latitude.Sub(
				MOON_LAT_TERM_25.Mul(Float.sin(TWO.Neg().Mul(F).Add(l_m))))
						.Add(MOON_LAT_TERM_21.Mul(
								Float.sin(F.Neg().Add(l_m))));

		// Dividing by 1296000 turns arcseconds into turns; a correction of 22640 arcseconds adds
		// about 0.01747 of a turn.
		L_m = L_m.Add(correction.Div(ARCSEC_PER_TURN));

		L_m = Float.PImul2.Mul(Float.Frac(L_m));
		// Latitude is divided by ARCSEC_PER_RADIAN only once, after every term has been summed, so
		// no term may be added after this line.
		latitude = MOON_LAT_AMPLITUDE.Mul(Float.sin(l_corrected)).Add(latitude).Div(
				ARCSEC_PER_RADIAN);

		return new EclipticPosition(latitude, L_m);
	}
}
