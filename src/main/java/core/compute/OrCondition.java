/*
 * Condition that holds inside a hyperrectangle when either wrapped condition does, checking B only
 * if A fails.
 */
package core.compute;

import core.geometry.HyperRectangle;

public class OrCondition extends BooleanCondition {
	private BooleanCondition A, B;
	public OrCondition(BooleanCondition A, BooleanCondition B){
		this.A = A;
		this.B = B;
	}
	
	@Override
	boolean isSatisfiedInside(HyperRectangle hr) {
		if (A.isSatisfiedInside(hr) || B.isSatisfiedInside(hr)){
			return true;
		} else {
			return false;
		}
	}
}
