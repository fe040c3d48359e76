/*
 * Mutable record of a start cell's earliest reach time and whether it was already processed.
 */
package core.compute;

public class InitialFaceLiftStateParameters {
	boolean computedReachability = false;
	double time = Double.MAX_VALUE;
	public InitialFaceLiftStateParameters(boolean computedAlready, double t){
		computedReachability = computedAlready;
		time = t;
	}
}
