package core.main;

import core.compute.DiscreteState;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles the DST File, which contains a list of discrete states and a time.  Used to pass reachability data between steps.
 *
 */
public class DstFormat {
	// Everything from this character to the end of the line is ignored
	public static final char COMMENT_CHAR = '#';

	// In the dst file, this splits the different dimensions.
	public static final String DIM_SPLIT_CHAR = ";";

	// Name of the reachable file
	public static final String REACHABLE_FILENAME = "reachable.dst";

	/**
	 * Loads a dst file, mapping discrete states to most recent time they were reachable
	 * @param filename File to load from
	 * @return A map of discrete state to most recent time related to that discrete state.
	 *  Empty if the file does not exist.
	 * @throws IOException Thrown if the file is formatted incorrectly, or some other kind of
	 *  read error occurs.
	 */
	public static Map<DiscreteState, Double> load(String filename) throws IOException {
		HashMap<DiscreteState, Double> rv = new HashMap<DiscreteState, Double>();
		// A missing file gives an empty map, not an exception.
		if (!new File(filename).exists())
			return rv;

		BufferedReader br = new BufferedReader(new FileReader(filename));
		String line = br.readLine();
		while (line != null) {
			// Remove comments
			int commentIndex = line.indexOf(DstFormat.COMMENT_CHAR);
			// Comments are cut before trimming, so "3;4;1.5 # note" parses as "3;4;1.5".
			if (commentIndex != -1)
				line = line.substring(0, commentIndex);

			// Prune whitespace
			line = line.trim();
			if (line.length() != 0) {
				// handle contents now
				String [] parts = line.split(DstFormat.DIM_SPLIT_CHAR);

				// A line needs at least one dimension plus a time, so "1.5" alone is rejected.
				if (parts.length < 2) {
					br.close();
					throw new IOException("parts.length < 2 in DstFormat on line: "+line);
				}

				// The last part is the time, so the state has one dimension fewer than there are
				// parts.
				DiscreteState ds = new DiscreteState(parts.length-1);
				try {
					// Skip last part (double), then parse the rest into ints.
					for (int d=0; d<parts.length-1;d++) {
						// parseInt does not accept spaces, and only the whole line is trimmed, so
						// "3; 4;1.5" fails here.
						ds.dim[d] = Integer.parseInt(parts[d]);
					}
				} catch (NumberFormatException e) {
					br.close();
					throw new IOException("Error in file '"+filename+"' on line '"+line+"': "+e);
				}

				// Grab last part (a double) to parse it.  This is the time
				double time = 0;
				try {
					time = Double.parseDouble(parts[parts.length-1]);
				} catch (NumberFormatException e) {
					br.close();
					throw new IOException("Error parsing time in file '"+filename+"' on line '"+line+"': "+e);
				}

				DiscreteState.putDst(rv, ds, time);
			}

			line = br.readLine();
		}
		br.close();

		// All done
		return rv;
	}

	/**
	 * Saves a map of DiscreteStates to times into a file.
	 *
	 * @param states Map to save
	 * @param filename Filename to save the states into (normally gives the reachable.dst filename, but can
	 *  give any)
	 * @throws IOException
	 */
	public static void save(Map<DiscreteState, Double> states, String filename) throws IOException {
		// FileWriter truncates any existing file, so afterwards the file holds only this map. The
		// line order follows the map's iteration order.
		BufferedWriter bw = new BufferedWriter(new FileWriter(filename));

		// Save this pair
		for (Map.Entry<DiscreteState, Double> e : states.entrySet()) {
			bw.write(encodeDst(e.getKey(), e.getValue())+"\n");
		}

		// Done, cleanup.
		bw.close();
	}

	/** Clears the entire stream, blanks it.  This is so you don't have to delete the files.
	 *
	 * @param filename File to clear
	 * @throws IOException
	 */
	public static void clear(String filename) throws IOException {
		// Opening truncates the file to zero length, and load reads an empty file as an empty map.
		BufferedWriter bw = new BufferedWriter(new FileWriter(filename));
		bw.close();
	}

	/** Records a discrete DST reachable condition into a string.
	 * This converts a discrete state and time into a string, so it can be saved into the stream.
	 * Format is: Col of Integer values, then total time.  Each value is separated with the
	 *  DIM_SPLIT_CHAR character (usually a semicolon)
	 *
	 * @param ds Discrete state to encode
	 * @param time The time for the discrete state
	 * @return String representation
	 */
	private static String encodeDst(DiscreteState ds, double time) {
		StringBuffer s = new StringBuffer();

		// spit out the different dimensions
		for (int d=0; d<ds.dim.length;d++) {
			// The separator goes between values, so [3, 4] with time 1.5 becomes "3;4;1.5".
			if (d != 0) {
				s.append(DIM_SPLIT_CHAR);
			}

			s.append(ds.dim[d]);
		}

		// And put the time on the end
		s.append(DIM_SPLIT_CHAR);
		// Double.parseDouble in load reads this text back to the same double.
		s.append(Double.toString(time));

		return s.toString();
	}
}
