/*
 * A point stored as a fixed-length double array, all zeros when made.
 */
package core.geometry;

/**
 * A point in N dimensions (real type).
 */
public class HyperPoint {
	public double[] dims;

	public HyperPoint(int numDims) {
		dims = new double[numDims];
	}
}
