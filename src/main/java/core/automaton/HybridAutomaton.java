/*
 * Drives one full run for a model: it builds the model's FaceLift, computes with the min/max check
 * on, prints the results, and writes the reachable cells in two formats. The output folder is
 * ./<name>/, resolved against the working directory.
 */
package core.automaton;

import core.compute.FaceLift;
import core.geometry.HyperRectangle;
import core.main.DstFormat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Base of the generated automaton.Automaton, which core.main.Main loads by name.
 */
public abstract class HybridAutomaton {
	// Null unless min/max errors were found during compute()
	public String minMaxErrorMessage = null;

	// Name of the automaton; its results are written into ./<name>/
	public abstract String getName();

	/**
	 * Returns a FaceLift with its dynamics, grid size, regrid and face size ratios, time bound
	 * and initial states set.
	 */
	public abstract FaceLift createFaceLift();

	/**
	 * Computes the reachable cells, prints what was measured, and writes reachable.dst and
	 * reachable.txt (each cell's lower corner, for the viewer) into ./<name>/.
	 */
	public void compute() throws IOException {
		FaceLift fl = createFaceLift();
		// Turned on before compute so that reversed derivative bounds are recorded and end up in
		// minMaxErrorMessage.
		fl.setCheckMinMax(true);
		fl.compute(0);

		System.out.println("Reachable area: " + fl.getReachableArea());
		System.out.println("Computation time: " + fl.resultMs + " ms");
		System.out.println("Derivative bounds calls: " + fl.resultCallCount);
		minMaxErrorMessage = fl.minMaxErrorString;

		File dir = new File("." + File.separator + getName());
		// mkdirs creates every missing level, so a name with separators such as target/ha-test
		// works.
		dir.mkdirs();
		DstFormat.save(fl.getReachableStates(), new File(dir, DstFormat.REACHABLE_FILENAME).getPath());

		BufferedWriter bw = new BufferedWriter(new FileWriter(new File(dir, "reachable.txt")));
		// Each cell becomes one line of its lower corner's coordinates, separated by single
		// spaces, for example "0.25 0.0"; the lines follow the key set's iteration order.
		for (HyperRectangle hr : FaceLift.concretize(fl.getReachableStates().keySet(), fl.getGridSize())) {
			for (int d=0; d<hr.dims.length; d++) {
				bw.write((d == 0 ? "" : " ") + hr.dims[d].min);
			}
			bw.write("\n");
		}
		bw.close();
	}
}
