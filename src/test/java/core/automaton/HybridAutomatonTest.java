/*
 * Runs compute on a tiny two-dimensional model and reads back both output files. The model moves
 * right at speed 1, without vertical motion, from the origin cell of a 0.25 by 0.5 grid until the
 * invariant stops it, so three cells are expected.
 */
package core.automaton;

import static org.junit.jupiter.api.Assertions.*;

import core.compute.DiscreteState;
import core.compute.FaceLift;
import core.geometry.HyperRectangle;
import core.geometry.Interval;
import core.main.DstFormat;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class HybridAutomatonTest {
	/** x' = 1 inside x in [0, 0.5], from the cell at the origin; the output goes under target/. */
	static class Model extends HybridAutomaton {
		public String getName() {
			return "target" + File.separator + "ha-test";
		}

		public FaceLift createFaceLift() {
			FaceLift fl = new FaceLift(2);
			fl.setDynamics(new Dynamics() {
				public Interval getDerivativeBounds(int dim, HyperRectangle hr) {
					// Dimension 0 gets 1 - 0 = 1 and dimension 1 gets 0.
					return new Interval(1 - dim, 1 - dim);
				}
				public boolean intersectsInvariant(HyperRectangle hr) {
					return hr.dims[0].min <= 0.5;
				}
			});
			fl.setGridSize(new double[] {0.25, 0.5});
			fl.setRegridRatio(new double[] {2, 2});
			fl.setFaceSizeRatio(new double[] {0.5, 0.5});
			HyperRectangle start = new HyperRectangle(3);
			start.dims[0] = new Interval(0, 0.25);
			start.dims[1] = new Interval(0, 0.5);
			// The third interval, beyond the two grid dimensions, is set to [0, 0].
			start.dims[2] = new Interval(0, 0);
			fl.setInitialStates(Arrays.asList(start));
			return fl;
		}
	}

	@Test
	public void computeWritesTheReachableCellsForTheViewer() throws IOException {
		Model m = new Model();
		File dir = new File("." + File.separator + m.getName());
		// Removes a file left by an earlier run so the check reads what this compute writes;
		// delete on a missing file just returns false.
		new File(dir, "reachable.txt").delete();

		m.compute();
		assertNull(m.minMaxErrorMessage);

		Map<DiscreteState, Double> states = DstFormat.load(new File(dir, DstFormat.REACHABLE_FILENAME).getPath());
		assertEquals(3, states.size());

		List<String> lines = Files.readAllLines(new File(dir, "reachable.txt").toPath());
		// Compared as sets because the line order follows the key set's iteration order; the cell
		// at 0.5 is kept because the invariant test uses <=.
		assertEquals(new HashSet<>(Arrays.asList("0.0 0.0", "0.25 0.0", "0.5 0.0")), new HashSet<>(lines));
	}
}
