package core.compute;

import core.geometry.HyperRectangle;

/**
 * A rectangle being lifted, plus the bounding box of its positions since the last time reachable
 * cells were recorded.
 */
public class LiftingRectangle{
	public HyperRectangle rect; // The current rectangle.
	public HyperRectangle maxEncountered; // Bounding box of all rectangles since the last reachable-state update.
	public boolean converged = false; // Whether we failed to face lift because the derivative is near zero.
	public HyperRectangle lastEncountered = null; // The previous maxEncountered, used to see whether the max rectangle grew by at least one grid cell.
	public LiftingRectangle(HyperRectangle r){
		rect = r;
		maxEncountered = new HyperRectangle(r);
	}
	/**
	 * Widens maxEncountered to include r, then stores r itself, not a copy, as current.
	 * maxEncountered never shrinks here.
	 */
	public void move(HyperRectangle r){
		for (int d=0; d < r.dims.length; d++){
			if (maxEncountered.dims[d].min > r.dims[d].min){
				maxEncountered.dims[d].min = r.dims[d].min;
			}
			if (maxEncountered.dims[d].max < r.dims[d].max){
				maxEncountered.dims[d].max = r.dims[d].max;
			}
		}
		rect = r;
	}
	@Override
	public String toString(){
		return "{LiftingRectangle: rect=" + rect + "; maxEncountered="+maxEncountered+"}";
	}
}
