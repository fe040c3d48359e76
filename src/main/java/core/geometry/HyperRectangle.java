/*
 * A box stored as one Interval per dimension, with copy, point-test, lower-corner and containment
 * helpers that all walk the array in dimension order.
 */
package core.geometry;

/**
 * A box in N dimensions: one Interval per dimension.
 */
public class HyperRectangle {
	public Interval[] dims;

	public HyperRectangle(int numDims) {
		// The Interval slots start null; every one must be filled before the other methods are
		// used.
		dims = new Interval[numDims];
	}

	/**
	 * Deep copy: each Interval is copied, so changing the copy leaves the original alone.
	 */
	public HyperRectangle(HyperRectangle other) {
		dims = new Interval[other.dims.length];
		for (int d=0; d<dims.length; d++) {
			dims[d] = new Interval(other.dims[d]);
		}
	}

	/**
	 * True if every interval has min == max.
	 */
	public boolean isPoint() {
		for (Interval i : dims) {
			// Exact comparison: an interval of width 1e-12 makes this false.
			if (i.min != i.max)
				return false;
		}
		return true;
	}

	/**
	 * The point made of each interval's min.
	 */
	public HyperPoint toHyperPoint() {
		HyperPoint rv = new HyperPoint(dims.length);
		for (int d=0; d<dims.length; d++) {
			rv.dims[d] = dims[d].min;
		}
		return rv;
	}

	/**
	 * True if every interval contains the point's value in that dimension.
	 */
	public boolean contains(HyperPoint p) {
		// Walks this box's dimensions, so the point needs at least as many; the first miss returns
		// false.
		for (int d=0; d<dims.length; d++) {
			if (!dims[d].contains(p.dims[d]))
				return false;
		}
		return true;
	}

	public String toString() {
		StringBuffer s = new StringBuffer("[HyperRectangle:");
		for (Interval i : dims) {
			s.append(" "+i);
		}
		return s.append("]").toString();
	}
}
