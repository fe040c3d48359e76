/*
 * Integer grid-cell coordinates used as map keys. They are ordered by dimension count, then
 * coordinate by coordinate. setNumDimensions must fix a process-wide dimension count before the
 * int-based constructors run, and those constructors reject any other length. The static putDst
 * helpers keep, for each cell, the smallest time at which it was reached.
 */
package core.compute;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class DiscreteState implements Comparable<DiscreteState> {
	public int[] dim;
	private static int bitsPerDim = 8;
	private static int assignedNumDims = -1;
	
	/**
	 * The first call fixes the count and splits 32 hash bits among the dimensions: 3 dimensions
	 * give 10 bits each. Above 32 dimensions the integer division gives 0, so it is clamped to 1.
	 * Later calls with a different count throw.
	 */
	public static synchronized void setNumDimensions(int numDimensions){
		if (assignedNumDims == -1){
			assignedNumDims = numDimensions;
			bitsPerDim = 32 / numDimensions;
			if (bitsPerDim < 1){
				bitsPerDim = 1;
			}
		} else {
			if ( numDimensions != assignedNumDims){
				throw new RuntimeException("Varying number of dimensions during one computation.");
			}
		}
	}
	
	public DiscreteState(DiscreteState other){
		dim = new int[other.dim.length];
		for (int d=0; d<other.dim.length;d++){
			dim[d] = other.dim[d];
		}
	}

	public DiscreteState(int numDimensions){
		if (numDimensions != assignedNumDims){
			throw new RuntimeException("Dimensions mismatch in DiscreteState constructor");
		}
		dim = new int[numDimensions];
	}
	
	public DiscreteState(int[] vals){
		if (vals.length != assignedNumDims){
			throw new RuntimeException("Dimensions mismatch in DiscreteState constructor");
		}
		// Keeps the passed array itself, so later writes to vals also change this state.
		dim = vals;
	}
	
	@Override
	public int compareTo(DiscreteState right) {
		int rv = 0;
		if (dim.length < right.dim.length){
			rv = -1;
		} else if (dim.length > right.dim.length){ 
			rv = 1;
		} else {
			// With equal lengths, the first differing coordinate decides the order, and all-equal
			// coordinates give 0.
			for (int d=0; d<dim.length; d++){
				if (dim[d] < right.dim[d]){
					rv = -1;
					break;
				} else if (dim[d] > right.dim[d]){
					rv = 1;
					break;
				}
			}
		}
		return rv;
	}
	
	@Override
	public boolean equals(Object o){
		if (o != null && o instanceof DiscreteState && compareTo((DiscreteState)o) == 0){
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode(){
		// Rotate by the bits available per dimension so every coordinate affects the hash.
        int rv = dim[0];
        for (int d = 1; d < dim.length; d++){
        	rv = Integer.rotateLeft(rv, bitsPerDim);
        	rv ^= dim[d];
        }
        return rv;
	}
	
	/**
	 * Stores the time only when the state is absent or its stored time is later. With 5.0 stored,
	 * a new 3.0 replaces it and a new 7.0 leaves 5.0.
	 */
	public static void putDst(Map<DiscreteState, Double> set, DiscreteState state, double time){
		Double d = set.get(state);
		if (d == null || d > time){
			set.put(state, time);
		}
	}
	
	public static void putAllDst(Map<DiscreteState, Double> set, Collection<DiscreteState> states, double time){
		for (DiscreteState ds : states){
			putDst(set, ds, time);
		}
	}
	
	public static void putAllDst(Map<DiscreteState, Double> into, Map<DiscreteState, Double> from){
		Iterator<Entry<DiscreteState, Double>> itr = from.entrySet().iterator();
		while(itr.hasNext()){
			Entry<DiscreteState, Double> e = itr.next();
			DiscreteState ds = e.getKey();
			double time = e.getValue();
			putDst(into, ds, time);
		}
	}
	
}
