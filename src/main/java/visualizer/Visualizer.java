/*
 * Launches the viewer as a child JVM that runs the same java binary and class path, passes dir as
 * its only argument, and blocks until that process exits.
 */
package visualizer;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * Opens the point viewer on a folder. The viewer's Main lives in the default package, so it runs
 * as its own process on this class path; this waits until its window is closed.
 */
public class Visualizer {
	public static void visualize(String dir) throws IOException {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "Main", dir)
			.inheritIO().start();
		try {
			p.waitFor();
		} catch (InterruptedException e) {
			// An interrupt while waiting surfaces as an InterruptedIOException, which keeps the
			// method's IOException signature.
			throw new InterruptedIOException("Interrupted while waiting for the viewer");
		}
	}
}
