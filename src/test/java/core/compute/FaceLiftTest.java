/*
 * Builds small FaceLift runs on a 0.1 by 0.1 grid, starting from the cell at the origin. It checks
 * the reached cells and times, the time bound, the timeout, the skipping of known cells,
 * condition-chosen starts and the min/max check. Cells are named by grid index, so cell(5, 0)
 * covers x from 0.5 to 0.6.
 */
package core.compute;

import static org.junit.jupiter.api.Assertions.*;

import core.automaton.Dynamics;
import core.geometry.HyperRectangle;
import core.geometry.Interval;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * FaceLift on small 2-D models of its own. DiscreteState fixes one dimension count per JVM, so
 * every test uses two.
 */
public class FaceLiftTest {
	static {
		DiscreteState.setNumDimensions(2);
	}

	/** Boxes from {min, max} pairs, one per dimension. */
	static HyperRectangle rect(double... b) {
		// Each pair becomes one Interval, so rect(0, 0.1, 0, 0.1, 0, 0) has three dimensions.
		HyperRectangle hr = new HyperRectangle(b.length / 2);
		for (int d=0; d<hr.dims.length; d++)
			hr.dims[d] = new Interval(b[2*d], b[2*d+1]);
		return hr;
	}

	/** x' = vx, y' = 0 inside x in [0, xMax]; the model's bounds come back as given. */
	static Dynamics flow(double vxMin, double vxMax, double xMax) {
		return new Dynamics() {
			public Interval getDerivativeBounds(int dim, HyperRectangle hr) {
				return dim == 0 ? new Interval(vxMin, vxMax) : new Interval(0, 0);
			}
			public boolean intersectsInvariant(HyperRectangle hr) {
				// Overlap test with the strip 0 <= x <= xMax, edges included, so the cell that
				// starts at x = xMax still counts as inside.
				return hr.dims[0].max >= 0 && hr.dims[0].min <= xMax;
			}
		};
	}

	static FaceLift faceLift(Dynamics dyn) {
		FaceLift fl = new FaceLift(2);
		fl.setDynamics(dyn);
		fl.setGridSize(new double[] {0.1, 0.1});
		fl.setRegridRatio(new double[] {2, 2});
		fl.setFaceSizeRatio(new double[] {0.5, 0.5});
		// The first cell, starting at time 0
		fl.setInitialStates(Arrays.asList(rect(0, 0.1, 0, 0.1, 0, 0)));
		return fl;
	}

	static DiscreteState cell(int x, int y) {
		return new DiscreteState(new int[] {x, y});
	}

	@Test
	public void reachesCellsAlongTheFlowWithTheirEarliestTime() {
		FaceLift fl = faceLift(flow(1, 1, 1));
		fl.compute(0);

		Map<DiscreteState, Double> reached = fl.getReachableStates();
		for (int x=0; x<=10; x++)
			assertTrue(reached.containsKey(cell(x, 0)), "cell " + x);
		assertFalse(reached.containsKey(cell(12, 0)), "outside the invariant");
		assertFalse(reached.containsKey(cell(0, 1)), "no flow in y");
		assertEquals(0, reached.get(cell(0, 0)), 1e-9);
		// Moving at speed 1, the cell at x = 0.5 is reached at about 0.4
		assertEquals(0.4, reached.get(cell(5, 0)), 0.06);
		assertTrue(reached.get(cell(3, 0)) < reached.get(cell(7, 0)));
		// Every cell has an area of 0.1 * 0.1 = 0.01.
		assertEquals(reached.size() * 0.01, fl.getReachableArea(), 1e-9);
		assertTrue(fl.resultCallCount > 0);
	}

	@Test
	public void timeBoundStopsTheLifting() {
		FaceLift fl = faceLift(flow(1, 1, 1));
		fl.setDeltaReachTime(0.3);
		fl.compute(0);

		Map<DiscreteState, Double> reached = fl.getReachableStates();
		// At speed 1 from [0, 0.1], the front reaches x = 0.3 at t = 0.2 but reaches x = 0.6 only
		// at t = 0.5, past the 0.3 bound.
		assertTrue(reached.containsKey(cell(3, 0)));
		assertFalse(reached.containsKey(cell(6, 0)));
		for (double t : reached.values())
			assertTrue(t <= 0.3 + 1e-9);
	}

	@Test
	public void timeoutEndsAComputationThatWouldNotFinish() {
		FaceLift fl = faceLift(flow(1, 1, Double.MAX_VALUE));
		// The invariant never ends the flow, so only the 200 ms limit stops it; false marks the
		// unfinished run, and resultMs reports the limit.
		assertFalse(fl.compute(200));
		assertEquals(200, fl.resultMs);
	}

	@Test
	public void aStepThatEmptiesTheQueueWhenProgressIsDueEndsTheRun() {
		// Eight bound calls of 150 ms: the one step runs past the first progress print
		Dynamics still = flow(0, 0, 1);
		FaceLift fl = faceLift(new Dynamics() {
			public Interval getDerivativeBounds(int dim, HyperRectangle hr) {
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
				}
				return still.getDerivativeBounds(dim, hr);
			}
			public boolean intersectsInvariant(HyperRectangle hr) {
				return still.intersectsInvariant(hr);
			}
		});
		assertTrue(fl.compute(0));
		// compute still returns true because the queue emptied, even though the step overran the
		// progress interval; the start cell keeps time 0.
		assertTrue(fl.resultMs >= 1000);
		assertEquals(0.0, fl.getReachableStates().get(cell(0, 0)));
	}

	@Test
	public void alreadyComputedCellsAreSkipped() {
		Map<DiscreteState, Double> before = new HashMap<>();
		before.put(cell(0, 0), 0.0);

		FaceLift fl = faceLift(flow(1, 1, 1));
		fl.setAlreadyComputed(before);
		fl.compute(0);
		// The start cell is already known at time 0, no later than its own start, so nothing new
		// is reached.
		assertTrue(fl.getReachableStates().isEmpty());

		// With a time bound, a cell reached earlier before does not stop a later start
		fl = faceLift(flow(1, 1, 1));
		before.put(cell(0, 0), 0.5);
		fl.setAlreadyComputed(before);
		fl.setDeltaReachTime(0.2);
		fl.compute(0);
		assertTrue(fl.getReachableStates().containsKey(cell(1, 0)));
	}

	@Test
	public void initialStatesChosenByCondition() {
		FaceLift fl = faceLift(flow(0, 0, 1));
		// The first box touches the cells beside it; the second lies inside one cell.
		BooleanCondition c = new OrCondition(new RectangleCondition(rect(0.2, 0.3, 0.2, 0.3)),
			new RectangleCondition(rect(0.72, 0.78, 0.52, 0.58)));
		fl.setInitialStates(c, rect(0, 1, 0, 1));
		fl.compute(0);

		Map<DiscreteState, Double> reached = fl.getReachableStates();
		assertEquals(10, reached.size());
		for (int x=1; x<=3; x++)
			for (int y=1; y<=3; y++)
				assertEquals(0.0, reached.get(cell(x, y)));
		assertEquals(0.0, reached.get(cell(7, 5)));
	}

	@Test
	public void minMaxCheckRecordsWhereBoundsAreReversed() {
		FaceLift fl = faceLift(flow(1, 0.5, 1));
		// A vx interval of [1, 0.5] is reversed in every cell, the start cell included.
		fl.setCheckMinMax(true);
		fl.compute(0);
		assertFalse(fl.minMaxErrorLoc.isEmpty());
		assertTrue(fl.minMaxErrorLoc.contains(cell(0, 0)));
		assertTrue(fl.minMaxErrorString.contains("dimension 0"), fl.minMaxErrorString);

		fl = faceLift(flow(1, 0.5, 1));
		fl.compute(0);
		// Without the check, the error fields stay null rather than empty.
		assertNull(fl.minMaxErrorLoc);
		assertNull(fl.minMaxErrorString);
	}
}
