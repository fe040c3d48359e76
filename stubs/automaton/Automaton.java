package automaton;

import core.automaton.Dynamics;
import core.automaton.HybridAutomaton;
import core.compute.FaceLift;
import core.compute.OrCondition;
import core.compute.RectangleCondition;
import core.geometry.HyperRectangle;
import core.geometry.Interval;

/**
 * Stand-in for the generator's output: the class that the model generator writes as
 * automaton.Automaton. A small 2-D model, x' = y and y' = -x (a rotation), inside the box
 * [-2, 2] x [-2, 2], starting from two small squares, with a time bound so a run ends in seconds.
 */
public class Automaton extends HybridAutomaton {
	public String getName() {
		return "ha1";
	}

	public FaceLift createFaceLift() {
		FaceLift fl = new FaceLift(2);
		fl.setDynamics(new Dynamics() {
			public Interval getDerivativeBounds(int dim, HyperRectangle hr) {
				if (dim == 0)
					return new Interval(hr.dims[1].min, hr.dims[1].max);
				return new Interval(-hr.dims[0].max, -hr.dims[0].min);
			}

			public boolean intersectsInvariant(HyperRectangle hr) {
				return hr.dims[0].max >= -2 && hr.dims[0].min <= 2 && hr.dims[1].max >= -2 && hr.dims[1].min <= 2;
			}
		});
		fl.setGridSize(new double[] {0.05, 0.05});
		fl.setRegridRatio(new double[] {2, 2});
		fl.setFaceSizeRatio(new double[] {0.5, 0.5});
		fl.setDeltaReachTime(1.5);
		fl.setInitialStates(new OrCondition(new RectangleCondition(box(1, 1.1, 0, 0.1)),
				new RectangleCondition(box(-1.1, -1, 0, 0.1))), box(-2, 2, -2, 2));
		return fl;
	}

	private static HyperRectangle box(double xMin, double xMax, double yMin, double yMax) {
		HyperRectangle hr = new HyperRectangle(2);
		hr.dims[0] = new Interval(xMin, xMax);
		hr.dims[1] = new Interval(yMin, yMax);
		return hr;
	}
}
