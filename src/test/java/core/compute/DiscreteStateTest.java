/*
 * Checks that the put helpers keep each cell's earliest time, both for single puts and for merges
 * from a list or another map.
 */
package core.compute;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class DiscreteStateTest {
	static {
		// Must run before any DiscreteState is made; the cells here have two indices.
		DiscreteState.setNumDimensions(2);
	}

	@Test
	public void putKeepsTheEarliestTimeOfEachCell() {
		DiscreteState a = new DiscreteState(new int[] {1, 2});
		DiscreteState b = new DiscreteState(new int[] {2, 1});
		Map<DiscreteState, Double> map = new HashMap<>();

		DiscreteState.putDst(map, a, 2.0);
		DiscreteState.putDst(map, new DiscreteState(a), 3.0);
		assertEquals(2.0, map.get(a));
		DiscreteState.putDst(map, a, 1.0);
		assertEquals(1.0, map.get(a));

		DiscreteState.putAllDst(map, Arrays.asList(a, b), 0.5);
		Map<DiscreteState, Double> into = new HashMap<>();
		into.put(b, 0.1);
		// into already holds b at 0.1, lower than map's 0.5, so only a is taken over.
		DiscreteState.putAllDst(into, map);
		assertEquals(0.5, into.get(a));
		assertEquals(0.1, into.get(b));
		assertEquals(2, into.size());
	}
}
