/*
 * Stand-in for henson.midp.Float, the floating point library the MIDlet bundles; no registry
 * serves it. Only the members the MIDlet calls, written from its callers, with a double inside.
 */
package henson.midp;

public class Float
{
	public static final Float ZERO = new Float(0);
	public static final Float PI = make(Math.PI);
	public static final Float PImul2 = make(2 * Math.PI);

	/**
	 * Holds a double, unlike henson.midp.Float, which keeps a long mantissa with a decimal
	 * exponent, so results here can differ from the library's in the last digits.
	 */
	private double value;

	public Float(long value)
	{
		this.value = value;
	}

	/** value x 10^exponent */
	public Float(long value, long exponent)
	{
		this.value = value * Math.pow(10, exponent);
	}

	private static Float make(double value)
	{
		Float result = new Float(0);
		result.value = value;
		return result;
	}

	public Float Add(Float x)
	{
		return make(value + x.value);
	}

	public Float Sub(Float x)
	{
		return make(value - x.value);
	}

	public Float Mul(Float x)
	{
		return make(value * x.value);
	}

	public Float Mul(long x)
	{
		return make(value * x);
	}

	public Float Div(Float x)
	{
		return make(value / x.value);
	}

	public Float Div(long x)
	{
		return make(value / x);
	}

	public Float Neg()
	{
		return make(-value);
	}

	public boolean Less(Float x)
	{
		return value < x.value;
	}

	public boolean Less(long x)
	{
		return value < x;
	}

	public boolean Great(Float x)
	{
		return value > x.value;
	}

	public long toLong()
	{
		return (long) value;
	}

	/** x - floor(x), always 0..1 */
	public static Float Frac(Float x)
	{
		return make(x.value - Math.floor(x.value));
	}

	/** drops the fraction, toward zero */
	public static Float Int(Float x)
	{
		return make((long) x.value);
	}

	public static Float sin(Float x)
	{
		return make(Math.sin(x.value));
	}

	public static Float cos(Float x)
	{
		return make(Math.cos(x.value));
	}

	public static Float asin(Float x)
	{
		return make(Math.asin(x.value));
	}

	public static Float acos(Float x)
	{
		return make(Math.acos(x.value));
	}

	public static Float atan2(Float y, Float x)
	{
		return make(Math.atan2(y.value, x.value));
	}

	public static Float sqrt(Float x)
	{
		return make(Math.sqrt(x.value));
	}

	public static Float abs(Float x)
	{
		return make(Math.abs(x.value));
	}

	public static Float toRadians(Float x)
	{
		return make(Math.toRadians(x.value));
	}
}
