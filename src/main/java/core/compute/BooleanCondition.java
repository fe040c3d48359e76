/*
 * Abstract test of whether a condition holds inside a hyperrectangle.
 */
package core.compute;

import core.geometry.HyperRectangle;

public abstract class BooleanCondition {
	abstract boolean isSatisfiedInside(HyperRectangle hr);
}
