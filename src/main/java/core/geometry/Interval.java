package core.geometry;

/**
 * Holds an interval (in one dimension, real type).
 * Basically a container for two doubles.
 *
 */
public class Interval {
	public double min=0, max=0;

	public Interval() {}
	public Interval(double min, double max) {
		this.min = min;
		this.max = max;
	}

	public Interval(Interval i) {
		this.min = i.min;
		this.max = i.max;
	}

	/**
	 * Returns true if d is in min < d < max
	 */
	public boolean containsExclusive(double d) {
		// Endpoints are excluded, so for (0, 1) a d of 1 gives false.
		if (min < d  &&  d < max)
			return true;
		return false;
	}

	/**
	 * Returns true if d is in min <= d <= max
	 */
	public boolean contains(double d) {
		// This is always false when min > max or d is NaN.
		if (min <= d  &&  d <= max)
			return true;
		return false;
	}

	public String toString() {
		return "[Interval: ("+min+", "+max+")]";
	}

	public double middle() {
		// Midpoint of the interval; for example, min 2 and max 6 give 4.
		return (max+min)/2;
	}

	public void set(double min, double max) {
		this.min = min;
		this.max = max;
	}
}
