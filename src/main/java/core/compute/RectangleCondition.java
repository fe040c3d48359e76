/*
 * A condition met by any cell that overlaps a fixed box, boundaries included.
 */
package core.compute;

import core.geometry.HyperRectangle;

public class RectangleCondition extends BooleanCondition {
	private HyperRectangle box;
	/**
	 * Satisfied inside a cell that intersects box; touching counts.
	 */
	public RectangleCondition(HyperRectangle box){
		this.box = box;
	}

	@Override
	boolean isSatisfiedInside(HyperRectangle hr) {
		for (int d=0; d<hr.dims.length; d++){
			// Only strict gaps reject: a cell [0.3, 0.4] against a box [0.2, 0.3] shares 0.3 and
			// passes.
			if (hr.dims[d].max < box.dims[d].min || box.dims[d].max < hr.dims[d].min){
				return false;
			}
		}
		return true;
	}
}
