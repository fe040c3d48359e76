/*
 * Gives models two abstract hooks, derivative bounds per dimension and an invariant test, plus a
 * concrete getDerivative that callers use instead of the raw bounds. Every getDerivative call
 * bumps one static counter shared by all instances, which a run can reset and read back. When a
 * FaceLift has set itself as tracker, reversed bounds are logged into it.
 */
package core.automaton;

import core.compute.FaceLift;
import core.geometry.HyperRectangle;
import core.geometry.Interval;

/**
 * The flow and invariant of a model, written by the model (the generated class). FaceLift lifts
 * rectangles against it.
 */
public abstract class Dynamics {
	// Set by FaceLift when its min/max check is on; bounds with min > max are recorded there.
	public FaceLift minMaxTracker = null;

	private static int derivativeBoundsCallCount = 0;

	public static void resetDerivativeBoundsCallCount() {
		derivativeBoundsCallCount = 0;
	}

	public static int getDerivativeBoundsCallCount() {
		return derivativeBoundsCallCount;
	}

	/**
	 * Bounds of dimension dim's derivative over hr, as the model gives them.
	 */
	public abstract Interval getDerivativeBounds(int dim, HyperRectangle hr);

	/**
	 * True if hr intersects the mode's invariant.
	 */
	public abstract boolean intersectsInvariant(HyperRectangle hr);

	/**
	 * Counts the call and returns the model's bounds; with a tracker set, bounds with min > max
	 * add the cells of hr to the tracker's error locations.
	 */
	public Interval getDerivative(int dim, HyperRectangle hr) {
		derivativeBoundsCallCount++;
		Interval rv = getDerivativeBounds(dim, hr);

		if (minMaxTracker != null && rv.min > rv.max) {
			// Error cells accumulate across calls, but the message below keeps only the latest
			// case.
			minMaxTracker.minMaxErrorLoc.addAll(minMaxTracker.regrid(hr));
			minMaxTracker.minMaxErrorString = "Derivative bounds of dimension " + dim + " have min > max "
				+ rv + " in " + hr;
		}

		return rv;
	}
}
