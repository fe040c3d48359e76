/*
 * Checks that settings written with saveData come back field by field in a new saver, and that a
 * corrupt file yields the defaults.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PersistentDataSaverTest {
	@TempDir
	Path dir;

	@Test
	public void readsBackWhatItSaved() {
		String file = dir.resolve("VisualizerSettings.xml").toString();
		// The file does not exist yet, so the saver starts from defaults with empty lists that can
		// be added to.
		PersistentDataSaver saver = new PersistentDataSaver(file);
		saver.data.xComboBoxIndex = 2;
		saver.data.sliderDimIndex = 1;
		saver.data.dimensionNames.addAll(Arrays.asList("time", "x", "none"));
		saver.data.colorStrings.addAll(Arrays.asList("FF0000", "00FF00"));
		saver.data.zp = new double[] {2, -10, 5};
		saver.saveData();

		PersistentDataSaver.Data read = new PersistentDataSaver(file).data;
		assertEquals(2, read.xComboBoxIndex);
		// Never set above, so this checks that a default value survives the round trip.
		assertEquals(1, read.yComboBoxIndex);
		assertEquals(1, read.sliderDimIndex);
		assertEquals(Arrays.asList("time", "x", "none"), read.dimensionNames);
		assertEquals(Arrays.asList("FF0000", "00FF00"), read.colorStrings);
		assertArrayEquals(new double[] {2, -10, 5}, read.zp);
	}

	@Test
	public void anUnreadableFileGivesTheDefaults() throws Exception {
		Path file = dir.resolve("VisualizerSettings.xml");
		// Text that is not XML makes decoding fail; the constructor catches the error and keeps
		// the defaults.
		Files.writeString(file, "not xml");

		PersistentDataSaver.Data read = new PersistentDataSaver(file.toString()).data;
		assertEquals(0, read.xComboBoxIndex);
		assertEquals(1, read.yComboBoxIndex);
		assertTrue(read.dimensionNames.isEmpty());
		assertTrue(read.colorStrings.isEmpty());
		assertNull(read.zp);
	}
}
