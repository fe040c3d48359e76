/*
 * Checks the DST cell file format: a save/load round trip, clearing, a missing file loading as
 * empty, skipping of comments and blank lines, duplicate cells keeping the earliest time, and
 * malformed lines raising IOException.
 */
package core.main;

import static org.junit.jupiter.api.Assertions.*;

import core.compute.DiscreteState;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class DstFormatTest {
	static {
		DiscreteState.setNumDimensions(2);
	}

	@TempDir
	Path dir;

	static DiscreteState cell(int x, int y) {
		return new DiscreteState(new int[] {x, y});
	}

	@Test
	public void saveLoadAndClear() throws IOException {
		Map<DiscreteState, Double> states = new HashMap<>();
		states.put(cell(3, -4), 1.5);
		// 0.1 + 0.2 is not exactly 0.3, so equality after loading requires the time to be written
		// without loss.
		states.put(cell(0, 7), 0.1 + 0.2);
		String f = dir.resolve(DstFormat.REACHABLE_FILENAME).toString();

		DstFormat.save(states, f);
		assertEquals(states, DstFormat.load(f));

		DstFormat.clear(f);
		assertTrue(DstFormat.load(f).isEmpty());
		// A missing file loads as an empty map, not as an error.
		assertTrue(DstFormat.load(dir.resolve("missing.dst").toString()).isEmpty());
	}

	@Test
	public void loadSkipsCommentsAndBlankLinesAndKeepsTheEarliestTime() throws IOException {
		Path f = dir.resolve("a.dst");
		// Lines read index;index;time; the two 3;4 lines collapse to 0.5, and text after # is
		// ignored.
		Files.writeString(f, "# reachable\n\n3;4;1.5 # note\n  \n3;4;0.5\n-1;2;2\n");

		Map<DiscreteState, Double> states = DstFormat.load(f.toString());
		assertEquals(2, states.size());
		assertEquals(0.5, states.get(cell(3, 4)));
		assertEquals(2.0, states.get(cell(-1, 2)));
	}

	@Test
	public void malformedLinesAreErrors() throws IOException {
		// Too few fields, a non-integer index and a non-numeric time each fail, and the message
		// quotes the bad line.
		for (String line : new String[] {"1.5", "3;x;1.5", "3;4;soon"}) {
			File f = dir.resolve("bad.dst").toFile();
			Files.writeString(f.toPath(), "3;4;1\n" + line + "\n");
			IOException e = assertThrows(IOException.class, () -> DstFormat.load(f.getPath()));
			assertTrue(e.getMessage().contains(line), e.getMessage());
		}
	}
}
