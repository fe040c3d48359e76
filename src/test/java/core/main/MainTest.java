/*
 * Runs core.main.Main in a child JVM on a class path without a generated automaton class, then
 * checks its exit code and its message.
 */
package core.main;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

public class MainTest {
	@Test
	public void withoutAGeneratedAutomatonItExitsWithMinusOne() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		String classes = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		Process p = new ProcessBuilder(java, "-cp", classes, "core.main.Main").redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

		// An exit status of -1 reads as 255 where only its low eight bits reach the parent.
		assertEquals(255, p.waitFor());
		assertTrue(out.contains("ERROR: Class not found"), out);
	}
}
