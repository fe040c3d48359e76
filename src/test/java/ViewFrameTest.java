/*
 * Drives a real ViewFrame over two small data files. It checks the values the frame derives, which
 * points the dimension slider selects, how a slider move during a reload is handled, and the
 * mouse-position label before and after a zoom.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The point viewer on small files of its own; it opens real windows, so it runs under Xvfb.
 */
public class ViewFrameTest {
	@TempDir
	Path dir;

	@AfterEach
	public void closeWindows() {
		for (Window w : Window.getWindows())
			w.dispose();
	}

	@Test
	public void loadsFilesAndShowsThePointsOfTheSliderValue() throws Exception {
		Path a = dir.resolve("a.txt");
		Path b = dir.resolve("b.txt");
		// Fields may be separated by runs of spaces or tabs; a column past the first line's count
		// adds no dimension
		Files.writeString(a, "# x y z\n0  0 1\n0.5\t0 1\n\n0.5 1.5 2 7\n");
		Files.writeString(b, "2 1 1\n2 2 3\n");
		// Sets the slider dimension to 2 (z) in a settings file beside the data files, before the
		// viewer is created.
		PersistentDataSaver settings = new PersistentDataSaver(dir.resolve("VisualizerSettings.xml").toString());
		settings.data.sliderDimIndex = 2;
		settings.saveData();

		ViewFrame vf = new ViewFrame(new String[] {a.toString(), b.toString()});
		// Loading runs off the event thread, so this polls for up to 400 * 50 ms = 20 s for the
		// panel to appear.
		for (int i = 0; i < 400 && vf.viewPanel == null; i++)
			Thread.sleep(50);
		// The window is built in one event-thread task
		SwingUtilities.invokeAndWait(() -> {});

		assertEquals(3, vf.numberOfDimensions);
		// a.txt counts 3 data lines, its comment and blank line excluded, and b.txt counts 2.
		assertEquals(Arrays.asList(3, 2), vf.totalNumLines);
		// These equal the smallest gap between distinct values in each column: x has 0, 0.5 and 2,
		// and z has 1, 2 and 3.
		assertEquals(Arrays.asList(0.5, 0.5, 1.0), vf.dimensionGridSizes);
		assertEquals(2.0, vf.dimensionRanges.get(0).max);
		assertEquals(1.0, vf.dimensionRanges.get(2).min);
		assertEquals(3.0, vf.dimensionRanges.get(2).max);

		// The slider starts at the lowest z, 1
		assertEquals(2, vf.allDataPoints.get(0).size());
		assertEquals(1, vf.allDataPoints.get(1).size());

		SwingUtilities.invokeAndWait(() -> vf.dimensionSliders.get(2).setValue(vf.dimensionSliders.get(2).getMaximum()));
		assertEquals(0, vf.allDataPoints.get(0).size());
		assertEquals(Arrays.asList(2.0, 2.0, 3.0), vf.allDataPoints.get(1).get(0).point);

		// A slider move while a load holds the lists is left to that load, whose update reads it
		vf.loadThreadMutex.acquire();
		SwingUtilities.invokeAndWait(() -> vf.refreshButton.doClick());
		while (!vf.loadThreadMutex.hasQueuedThreads())
			Thread.sleep(10);
		SwingUtilities.invokeAndWait(() -> vf.dimensionSliders.get(2).setValue(vf.dimensionSliders.get(2).getMinimum()));
		assertEquals(0, vf.allDataPoints.get(0).size());
		vf.loadThreadMutex.release();
		while (vf.loadThreadMutex.hasQueuedThreads())
			Thread.sleep(10);
		// Taking and releasing the lock again waits for that load to finish, after which the lists
		// reflect the minimum slider value.
		vf.loadThreadMutex.acquire();
		vf.loadThreadMutex.release();
		assertEquals(2, vf.allDataPoints.get(0).size());
		SwingUtilities.invokeAndWait(() -> vf.dimensionSliders.get(2).setValue(vf.dimensionSliders.get(2).getMaximum()));

		// The cell under the mouse is named in the label, and the wheel zooms
		ViewPanel p = vf.viewPanel;
		// The bottom-right pixel lies in the cell with the highest x and the lowest y shown.
		SwingUtilities.invokeAndWait(() -> p.dispatchEvent(
			new MouseEvent(p, MouseEvent.MOUSE_MOVED, 0, 0, p.getWidth() - 1, p.getHeight() - 1, 0, false)));
		assertEquals("Dimension #0 = [2, 2.5] ; Dimension #1 = [0, 0.5]", vf.mouseLocationLabel.getText());

		SwingUtilities.invokeAndWait(() -> p.dispatchEvent(new MouseWheelEvent(p, MouseEvent.MOUSE_WHEEL, 0, 0,
			10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
		// Wheel rotation -1 gives a factor of 1.1, and the wheel handler reports the point under
		// (10, 10), which is now in the top-left cell.
		assertTrue(p.getPosition()[0] > 1);
		assertEquals("Dimension #0 = [0, 0.5] ; Dimension #1 = [2, 2.5]", vf.mouseLocationLabel.getText());
	}
}
