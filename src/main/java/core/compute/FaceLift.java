package core.compute;

import core.automaton.Dynamics;
import core.geometry.HyperPoint;
import core.geometry.HyperRectangle;
import core.geometry.Interval;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

/**
 * Reachability by face lifting: rectangles are moved by derivative bounds in time steps, and the
 * grid cells they cover are recorded with the earliest reach time. Dynamics, grid size, ratios and
 * initial states must be set before compute.
 */
public class FaceLift {
	static private final long PRINT_MS = 1000;
	
	private Dynamics dynamics = null;
	private double[] gridSize = null;
	private double[] faceSizeRatio = null;
	private double[] faceSize = null;
	private double[] regridSizeRatio = null;
	private double[] regridSize = null;
	private Collection<HyperRectangle> initialHyperRectangleTimes = null;
	// Bound on the reach time; rectangles starting later than this are not lifted.
	private double deltaReachTime = Double.MAX_VALUE;
	private int numDimensions;
	private HashMap<DiscreteState, Double> alreadyComputed = null;
	private boolean checkMinMaxErrors = false;
	
	// Stores the locations of any errors detected by the min-max tester.
	public HashSet<DiscreteState> minMaxErrorLoc = null;
	
	// Stores the error string.
	public String minMaxErrorString = null;
	
	private HashMap<DiscreteState, InitialFaceLiftStateParameters> previousQStartRegions = null;
	private TreeMap<Double, HashSet<LiftingRectangle>> Q = null;
	private HashMap<DiscreteState, Double> reachableStates = null;
	public long resultMs = 0;
	public int resultCallCount = 0;
	
	public FaceLift(int numDimensions){
		this.numDimensions = numDimensions;
		if (numDimensions > 30){
			throw new RuntimeException("FaceLift implementation not designed for high dimension systems.");
		}
		// Fixes the process-wide dimension count, so another FaceLift with a different count
		// throws here.
		DiscreteState.setNumDimensions(numDimensions);
	}
	
	public void setDynamics(Dynamics d){
		dynamics = d;
	}
	
	/**
	 * Specifies a desired time bound on the reachability computation.
	 * @param t	The desired time bound
	 */
	public void setDeltaReachTime(double t){
		deltaReachTime = t;
	}
	
	public void setGridSize(double[] g){
		gridSize = g;
	}
	
	public void setRegridRatio(double[] r){
		regridSizeRatio = r;
	}
	
	public void setFaceSizeRatio(double[] f){
		faceSizeRatio = f;
	}
	
	/**
	 * Cell count times cell volume; for example, 10 cells with grid {0.5, 2} give 10.0.
	 */
	public double getReachableArea(){
		if (reachableStates == null){
			throw new RuntimeException("getReachableArea() called before compute() was done");
		}
		double gridArea = 1;
		for (int d=0; d<numDimensions; d++){
			gridArea *= gridSize[d];
		}
		return reachableStates.size() * gridArea;
	}
	
	/**
	 * Attempts to compute the reachable set of the system.
	 * @param timeoutMs The maximum amount of time FaceLift will run before terminating.
	 * @return True if the computation finished before the timeout, false if it timed out.
	 */
	public boolean compute(long timeoutMs){
		if (dynamics == null){
			throw new RuntimeException("Dynamics class was not assigned");
		}
		if (gridSize == null){
			throw new RuntimeException("Grid Size was not set");
		}
		if (regridSizeRatio == null){
			throw new RuntimeException("Regrid Ratio was not set");
		}
		if (faceSizeRatio == null){
			throw new RuntimeException("Face Size Ratio was not set");
		}
		if (initialHyperRectangleTimes == null){
			throw new RuntimeException("Initial States was not set");
		}
		if ( ! validInitialRegionDimensions()){
			throw new RuntimeException("Initial hyperrectangle+times dimensions do not all match dynamics dimensions ("+numDimensions+") + 1 (for time)");
		}

		
		if (checkMinMaxErrors){
			dynamics.minMaxTracker = this;
			// minMaxErrorLoc is only created when checking is on; otherwise it stays null.
			minMaxErrorLoc = new HashSet<>();
		}
		
		Dynamics.resetDerivativeBoundsCallCount();
		resultMs = this.doGlobalFaceLifting(timeoutMs);
		resultCallCount = Dynamics.getDerivativeBoundsCallCount();
		// A timeout is signalled by the elapsed value equalling timeoutMs exactly; with no timeout
		// (0 or less) the run always completes.
		if (resultMs != timeoutMs || timeoutMs <= 0){
			return true;
		} else {
			return false;
		}
	}
	
	private boolean validInitialRegionDimensions(){
		boolean valid = true;
		for (HyperRectangle hr : initialHyperRectangleTimes){
			// Each initial rectangle carries one extra last dimension holding its start time.
			if (hr.dims.length != numDimensions + 1){
				valid = false;
				break;
			}
		}
		return valid;
	}
	
	/**
	 * Performs the initializing steps of FaceLift. 
	 * @param initialHrts
	 */
	private void initFaceLifting(Collection<HyperRectangle> initialHrts){
		// Regrid and face sizes are ratios of the grid; for example, ratio 0.5 with grid 2.0 gives
		// 1.0. Non-point rectangles become reachable cells, and only cells on the border of that
		// set are queued. Point rectangles are queued directly.
		reachableStates = new HashMap<>();
		previousQStartRegions = new HashMap<>();
		Q = new TreeMap<>();
		Dynamics.resetDerivativeBoundsCallCount();

		regridSize = new double[numDimensions];
		faceSize = new double[numDimensions];
		for (int d=0; d<numDimensions; d++){
			regridSize[d] = regridSizeRatio[d] * gridSize[d];
			faceSize[d] = faceSizeRatio[d] * gridSize[d];
		}
		for (HyperRectangle initHrt : initialHrts){
			HyperRectangle initRect = new HyperRectangle(initHrt.dims.length-1);
			for (int d=0; d<initHrt.dims.length-1; d++){
				initRect.dims[d] = initHrt.dims[d];
			}
			// Exact equality is required, so the start time must be a single value.
			if (initHrt.dims[initHrt.dims.length-1].max != initHrt.dims[initHrt.dims.length-1].min){
				throw new RuntimeException("Time dimension in initial hyperrectangles is not constant!");
			}
			double time = initHrt.dims[initHrt.dims.length-1].max;
			if (! initRect.isPoint()){
				LinkedList<DiscreteState> states = regrid(initRect);
				Iterator<DiscreteState> itr = states.iterator();
				while(itr.hasNext()){
					DiscreteState s = itr.next();
					// Skips cells reached before at no later time, or any cell reached before when
					// no time bound is set.
					if (inPreviousIterationReachable(s, time)){
						continue;
					}
					// Marked as computed so the restart in stepFaceLift does not queue it again;
					// border cells are queued below instead.
					previousQStartRegions.put(s, new InitialFaceLiftStateParameters(true, time));
					DiscreteState.putDst(reachableStates, s, time);
				}
			} else {
				HyperPoint hp = initRect.toHyperPoint();
				if (! inPreviousIterationReachable(hp, time)){
					insertIntoMultiSet(Q, time, new LiftingRectangle(initRect));
				}
			}
		}
		Set<DiscreteState> startStates = previousQStartRegions.keySet();
		Iterator<Entry<DiscreteState, InitialFaceLiftStateParameters>> itr;
		itr = previousQStartRegions.entrySet().iterator();
		while(itr.hasNext()){
			Entry<DiscreteState, InitialFaceLiftStateParameters> e = itr.next();
			DiscreteState ds = e.getKey();
			InitialFaceLiftStateParameters ifp = e.getValue(); 
			if (isOnBorder(ds, startStates)){
				insertIntoMultiSet(Q, ifp.time, new LiftingRectangle(concretize(ds)));
			}
		}
	}
	
	/**
	 * Determine if a specific entry in the alreadyComputed set contains another entry.
	 * @param ds Discrete state to check
	 * @param time Time that the given state is reached
	 * @return True if a state already contains the given state reachable at the given time
	 */
	private boolean inPreviousIterationReachable(DiscreteState ds, double time){
		Double oldTime = alreadyComputed == null ? null : alreadyComputed.get(ds);
		boolean canSkip = false;
		// With no time bound (deltaReachTime left at MAX_VALUE), any earlier reach is enough;
		// otherwise the earlier reach must be at the same or an earlier time.
		if (oldTime != null && (time >= oldTime || deltaReachTime == Double.MAX_VALUE)){
			canSkip = true;
		}
		return canSkip;
	}
	
	/**
	 * Determine if a specific entry in the alreadyComputed set contains another entry.
	 * @param pt HyperPoint to check
	 * @param time Time that the given point is reached
	 * @return True if a state already contains the given point reachable at the given time
	 */
	private boolean inPreviousIterationReachable(HyperPoint pt, double time){
		boolean rv = false;
		if (alreadyComputed != null){
			Iterator<Entry<DiscreteState, Double>> itr;
			itr = alreadyComputed.entrySet().iterator();
			while(itr.hasNext()) {
				Entry<DiscreteState, Double> e = itr.next();
				DiscreteState dState = e.getKey();
				double dTime = e.getValue();
				// Every cell is widened by 1e-8 on each side, so points on or just past a cell
				// boundary count as contained. This scans all entries of alreadyComputed.
				HyperRectangle hr = concretize(dState);
				for (int i=0; i<hr.dims.length; i++){
					hr.dims[i].min -= 0.00000001;
					hr.dims[i].max += 0.00000001;
				}
				if (hr.contains(pt) && (time >= dTime || deltaReachTime == Double.MAX_VALUE)){
					rv = true;
					break;
				}
			}
		}
		return rv;
	}
	
	/**
	 * Insert a HyperRectangle into a TreeMap, given the time at which it started.
	 * @param multiset
	 * @param time
	 * @param rect
	 */
	private static void insertIntoMultiSet(TreeMap<Double, HashSet<LiftingRectangle>> multiset, double time, LiftingRectangle rect){
		// Rectangles with exactly the same start time share one set, and the TreeMap keeps the
		// sets ordered by time.
		HashSet<LiftingRectangle> set = multiset.get(time);
		if (set == null){
			set = new HashSet<>();
			multiset.put(time, set);
		}
		set.add(rect);
	}
	
	/**
	 * Given a DiscreteState, concretize it into an actual HyperRectangle.
	 * @param i
	 * @return
	 */
	private HyperRectangle concretize(DiscreteState i){
		return concretize(i, gridSize);
	}
	
	public static LinkedList<HyperRectangle> concretize(Collection<DiscreteState> set, double[] gridSize){
		LinkedList<HyperRectangle> states = new LinkedList<>();
		for (DiscreteState ds : set){
			states.add(concretize(ds, gridSize));
		}
		return states;
	}
	
	/**
	 * Given a DiscreteState, concretize it into an actual HyperRectangle.
	 * @param i
	 * @return
	 */
	public static HyperRectangle concretize(DiscreteState i, double[] gridSize){
		// For example, index 3 with grid 0.5 gives [1.5, 2.0], and index -2 gives [-1.0, -0.5].
		HyperRectangle rv = new HyperRectangle(i.dim.length);
		for (int d = 0; d < i.dim.length; d++){
			double val = i.dim[d] * gridSize[d];
			rv.dims[d] = new Interval(val, val + gridSize[d]);
		}
		return rv;
	}
	
	/**
	 * Do the entire main FaceLift section, from initializing to finishing.
	 * @param timeoutMs
	 * @return The elapsed milliseconds, or timeoutMs if the method timed out.
	 */
	private long doGlobalFaceLifting(	long timeoutMs){
		// Initialisation runs before the clock starts, so it does not count toward the timeout.
		initFaceLifting(initialHyperRectangleTimes);
		long start = System.currentTimeMillis();
		long nextPrintMs = start + PRINT_MS;
		boolean timeout = false;
		// Each step processes the whole queue. The timeout is checked only between steps, so one
		// step can run past it, and a timeoutMs of 0 or less never stops the loop.
		while(Q.size() > 0){
			stepFaceLift();
			long now = System.currentTimeMillis();
			if (timeoutMs > 0 && (now - start) > timeoutMs){
				timeout = true;
				break;
			}
			if (now >= nextPrintMs && Q.size() > 0){
				nextPrintMs = now + PRINT_MS;
				double time = Q.firstKey();
				NumberFormat nf = NumberFormat.getInstance();
				System.out.println(""+(now - start) + " ms - Pending rectangles: " + Q.size() + ", reach time: " + nf.format(time) + ", current reachable area: " + this.getReachableArea());
			}
		}
		trimOutOfBoundsStates(reachableStates);
		long dif = Calendar.getInstance().getTimeInMillis()-start;
		if (timeout){
			dif = timeoutMs;
		}
		return dif;
	}
	
	/**
	 * Safely iterate through the states of the given set and remove any which are outside of the invariant.
	 * @param set
	 */
	private void trimOutOfBoundsStates(HashMap<DiscreteState, Double> set){
		// Removal is deferred because removing from the HashMap while iterating its entry set,
		// other than through the iterator, throws ConcurrentModificationException.
		LinkedList<DiscreteState> toRemove = new LinkedList<>();
		Iterator<Entry<DiscreteState, Double>> itr = set.entrySet().iterator();
		while(itr.hasNext()){
			DiscreteState ds = itr.next().getKey();
			HyperRectangle hr = concretize(ds);
			if (!dynamics.intersectsInvariant(hr)){
				toRemove.add(ds);
			}
		}
		Iterator<DiscreteState> itr2 = toRemove.iterator();
		while(itr2.hasNext()){
			DiscreteState ds = itr2.next();
			set.remove(ds);
		}
	}
	
	/**
	 * Performs one iteration of FaceLift over the states found in Q
	 */
	private void stepFaceLift(){
		// Lifts every queued rectangle once. Rectangles grown past the regrid size are replaced by
		// their cells, recorded with their earliest time; others are requeued at their new time
		// unless converged. When the queue empties, uncomputed border cells are queued.
		TreeMap<Double, HashSet<LiftingRectangle>> Q_next = new TreeMap<>();
		Iterator<Entry<Double, HashSet<LiftingRectangle>>> qitr = Q.entrySet().iterator();
		while(qitr.hasNext()){
			Entry<Double, HashSet<LiftingRectangle>> entry = qitr.next();
			double originalTime = entry.getKey();
			HashSet<LiftingRectangle> states = entry.getValue();
			for (LiftingRectangle q : states) {
				// Rectangles outside the invariant or starting after the time bound are dropped
				// and not requeued.
				if (!dynamics.intersectsInvariant(q.rect) || originalTime > deltaReachTime){
					continue;
				}
				// Must run before addNewStates, which reads the maxEncountered this move has just
				// widened.
				double timeElapsed = faceLiftRectangle(q);

				// Cells are recorded at the rectangle's start time for this step, not its end
				// time.
				addNewStates(reachableStates, originalTime, q);
				if (shouldRegrid(q.rect)){
					LinkedList<DiscreteState> newDiscreteStates = regrid(q.rect);
					Iterator<DiscreteState> newItr = newDiscreteStates.iterator();
					while(newItr.hasNext()){
						DiscreteState ds = newItr.next();
						InitialFaceLiftStateParameters params = previousQStartRegions.get(ds);
						double stateTime = timeElapsed + originalTime;
						if (params == null){
							previousQStartRegions.put(ds, new InitialFaceLiftStateParameters(false, stateTime));
						} else{
							// Only an earlier time reopens a cell; it is then marked uncomputed so
							// the restart queues it again.
							if (params.time > stateTime){
								params.computedReachability = false;
								params.time = stateTime;
							}
						}
					}
				} else if (! q.converged){
					insertIntoMultiSet(Q_next, originalTime+timeElapsed, q);
				}
			}
		}
		if (Q_next.size() == 0){
			// No rectangles left: restart from the border states not yet computed.
			Set<DiscreteState> startStates = previousQStartRegions.keySet();
			Iterator<Entry<DiscreteState, InitialFaceLiftStateParameters>> itr;
			itr = previousQStartRegions.entrySet().iterator();
			while(itr.hasNext()){
				Entry<DiscreteState, InitialFaceLiftStateParameters> e = itr.next();
				InitialFaceLiftStateParameters params = e.getValue(); 
				if (! params.computedReachability){
					DiscreteState ds = e.getKey();
					if (isOnBorder(ds, startStates)){
						insertIntoMultiSet(Q_next, params.time, new LiftingRectangle(concretize(ds)));
					}
					// Interior cells are marked computed without being queued.
					params.computedReachability = true;
				}
			}
		}
		Q = Q_next;
	}
	
	/**
	 * Given a HyperRectangle, add its "max encountered" states to the reachable set.
	 * @param set
	 * @param time
	 * @param q
	 */
	private void addNewStates(HashMap<DiscreteState, Double> set, double time, LiftingRectangle q){
		LinkedList<DiscreteState> newReachable;
		if (q.lastEncountered == null){
			newReachable = regrid(q.maxEncountered);
			DiscreteState.putAllDst(reachableStates, newReachable, time);
		} else {
			boolean shouldAddStates = false;
			for (int d=0; d<numDimensions; d++){
				if (Math.floor(q.maxEncountered.dims[d].min/gridSize[d]) != Math.floor(q.lastEncountered.dims[d].min/gridSize[d]) ||
						Math.floor(q.maxEncountered.dims[d].max/gridSize[d]) != Math.floor(q.lastEncountered.dims[d].max/gridSize[d])){
					shouldAddStates = true;
					break;
				}
			}
			if (shouldAddStates){
				newReachable = regrid(q.maxEncountered);
				DiscreteState.putAllDst(reachableStates, newReachable, time);
			}
		}
		// maxEncountered restarts as a copy of the current rectangle, so the next bounding box
		// covers only later moves.
		q.lastEncountered = q.maxEncountered;
		q.maxEncountered = new HyperRectangle(q.rect);
	}
	
	
	/**
	 * Given a HyperRectangle, return a list of corresponding DiscreteStates which match the HyperRectangle.
	 * @param q
	 * @return
	 */
	public LinkedList<DiscreteState> regrid(HyperRectangle q){
		LinkedList<DiscreteState> rv = new LinkedList<>();
		int numDims = q.dims.length;
		int[] startState = new int[numDims];
		int[] numStates = new int[numDims];
		int totalStates = 1;
		for (int d=0; d<numDims; d++){
			double min = q.dims[d].min, max = q.dims[d].max;
			startState[d] = (int)Math.floor(min / gridSize[d]);
			int endState = (int)Math.ceil(max / gridSize[d]);
			numStates[d] = endState - startState[d];
			if (min == max){
				numStates[d] = 1;
			}
			totalStates *= numStates[d];
		}
		for (int s=0; s<totalStates; s++){
			int[] dimValues = new int[numDims];
			int div = 1;
			for (int d=0; d<numDims; d++){
				// Mixed-radix decode with the first dimension fastest: numStates {2,3} and s = 4
				// give offsets (0, 2).
				int curDimVal = startState[d] + (s/div)%numStates[d];
				div *= numStates[d];
				dimValues[d] = curDimVal;
			}
			// DiscreteState keeps this array, so each cell needs a fresh one.
			rv.add(new DiscreteState(dimValues));
		}
		return rv;
	}
	
	/**
	 * Determine if a HyperRectangle should be regridded -- returns true if at least one dimension is
	 * larger than the specified regrid size.
	 * @param q
	 * @return
	 */
	private boolean shouldRegrid(HyperRectangle q){
		boolean overLimit = false;
		for (int d=0; d<q.dims.length; d++){
			double length = q.dims[d].max - q.dims[d].min;
			if (length > regridSize[d]){
				overLimit = true;
				break;
			}
		}
		return overLimit;
	}
	

	public double[] getGridSize() {
		return this.gridSize;
	}
	
	/**
	 * The step is the smallest time any face needs to travel faceSize[d] at its largest absolute
	 * derivative bound; faceSize 0.1 with bounds [-0.5, 2.0] gives 0.05. Each edge then moves by
	 * step times its own bound. If every bound is ignored, the rectangle is marked converged, left
	 * unmoved, and 0 is returned.
	 */
	private double faceLiftRectangle(LiftingRectangle q){
		double rv = 0;
		HyperRectangle r = q.rect;
		Interval[] allDers = new Interval[r.dims.length];
		for (int d=0; d<r.dims.length; d++){
			double minDer = getDerInNeighborhood(d, false, r);
			double maxDer = getDerInNeighborhood(d, true, r);
			allDers[d] = new Interval(minDer, maxDer);
		}
		double minTime = Double.MAX_VALUE;
		for (int d=0; d<allDers.length; d++){
			Interval dimDers = allDers[d];
			double[] ders = {Math.abs(dimDers.min), Math.abs(dimDers.max)};
			for ( double der : ders){
				// A bound of zero would give an infinite step, so bounds up to 1e-5 in magnitude
				// are skipped.
				if (der <= 0.00001){
					continue;
				}
				double time = faceSize[d] / der;
				if (time < minTime){
					minTime = time;
				}
			}
		}
		if (minTime < Double.MAX_VALUE){
			rv = minTime;
			HyperRectangle next = new HyperRectangle(r.dims.length);
			for (int d=0; d<r.dims.length; d++){
				Interval dimDers = allDers[d];
				double minReach = r.dims[d].min + minTime * dimDers.min;
				double maxReach = r.dims[d].max + minTime * dimDers.max;
				next.dims[d] = new Interval(minReach, maxReach);
			}
			q.move(next);
		} else {
			q.converged = true;
		}
		return rv;
	}
	
	/**
	 * Collapses the rectangle to one face and widens it by faceSize in every other dimension. It
	 * then extends the face by faceSize in the direction of its first bound (upward if positive,
	 * otherwise downward) and evaluates the derivative again over that region.
	 */
	private double getDerInNeighborhood(int dim, boolean isMax, HyperRectangle i){
		HyperRectangle neighborhood = new HyperRectangle(i);
		if (isMax){
			neighborhood.dims[dim].min = neighborhood.dims[dim].max;
		} else {
			neighborhood.dims[dim].max = neighborhood.dims[dim].min;
		}
		for (int d=0; d<i.dims.length; d++){
			if (d == dim){
				continue;
			}
			neighborhood.dims[d].max += faceSize[d];
			neighborhood.dims[d].min -= faceSize[d];
		}
		Interval faceDerInterval = dynamics.getDerivative(dim, neighborhood);
		double faceDer = isMax ? faceDerInterval.max : faceDerInterval.min;
		if (faceDer > 0){
			neighborhood.dims[dim].max += faceSize[dim];
		} else {
			neighborhood.dims[dim].min -= faceSize[dim];
		}
		Interval neiDerInterval = dynamics.getDerivative(dim, neighborhood);
		return isMax ? neiDerInterval.max : neiDerInterval.min;
	}
	
	/**
	 * True if any axis neighbour (index ±1 in one dimension) is missing from set.
	 */
	private static boolean isOnBorder(DiscreteState i, Set<DiscreteState> set){
		boolean rv = false;
		for (int d=0; d<i.dim.length; d++){
			DiscreteState neb = new DiscreteState(i);
			neb.dim[d] --;
			rv = !set.contains(neb);
			if (rv){
				break;
			}
			neb.dim[d] += 2;
			rv = !set.contains(neb);
			if (rv){
				break;
			}
		}
		return rv;
	}
	
	public void setInitialStates(Collection<HyperRectangle> init){
		initialHyperRectangleTimes = init;
	}
	
	public void setInitialStates(BooleanCondition checker, HyperRectangle bounds){
		if (gridSize == null){
			throw new RuntimeException("setInitialStates(checker, bounds) called but grid size was not set");
		}
		// bounds must have exactly the fixed dimension count, or DiscreteState construction
		// throws.
		LinkedList<DiscreteState> states = regrid(bounds);
		LinkedList<HyperRectangle> init = new LinkedList<>();
		for (DiscreteState s : states){
			HyperRectangle hr = concretize(s);
			if (checker.isSatisfiedInside(hr)){
				// The last interval is the cell's start time, 0.
				hr.dims = Arrays.copyOf(hr.dims, hr.dims.length + 1);
				hr.dims[hr.dims.length - 1] = new Interval(0, 0);
				init.add(hr);
			}
		}
		setInitialStates(init);
	}
	
	public Map<DiscreteState, Double> getReachableStates(){
		if (reachableStates == null){
			throw new RuntimeException("reachableStates is null");
		}
		// Returns the internal map itself, so changes by the caller affect this object.
		return reachableStates;
	}
	
	public void setAlreadyComputed(Map<DiscreteState, Double> reached){
		// Copies the given map, so later changes to reached are not seen here.
		alreadyComputed = new HashMap<>();
		alreadyComputed.putAll(reached);
	}

	public void setCheckMinMax(boolean checkMinMaxErrors){
		this.checkMinMaxErrors = checkMinMaxErrors;
	}
	
}
