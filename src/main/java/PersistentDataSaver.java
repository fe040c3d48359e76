/*
 * Loads the viewer settings from an XML file when the object is made, lets a dialog edit the name
 * and color lists, and writes everything back with XMLEncoder. A file that is missing or cannot be
 * decoded leaves the built-in defaults in place. Both lists are non-null after construction, so
 * callers can add to them directly. Nothing is written until saveData runs or an edit is accepted.
 */
import java.awt.GridLayout;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The viewer's settings, kept in an XML file.
 */
public class PersistentDataSaver
{
	/**
	 * What is saved: XMLEncoder writes these public fields.
	 */
	public static class Data
	{
		public int xComboBoxIndex = 0;
		public int yComboBoxIndex = 1;
		public int sliderDimIndex = 0;
		// XMLEncoder writes the elements of a list that it fills in place out of order, so the
		// lists start null here and the constructor makes them.
		public ArrayList<String> dimensionNames = null;
		// Colors as "RRGGBB", one per file
		public ArrayList<String> colorStrings = null;
		// Zoom and pan, from ZoomablePanel.getPosition()
		public double[] zp = null;
	}

	/**
	 * Replaced wholesale by the decoded object when the file reads; otherwise the defaults made
	 * here stay.
	 */
	public Data data = new Data();

	private String filename;

	public PersistentDataSaver(String filename)
	{
		this.filename = filename;

		if (new File(filename).exists())
		{
			// If decoding throws, the assignment below never happens, so data keeps the defaults;
			// a decoded object that is not a Data fails the cast and reaches the same catch.
			try (XMLDecoder d = new XMLDecoder(new FileInputStream(filename)))
			{
				data = (Data) d.readObject();
			}
			catch (Exception e)
			{
				System.out.println("Could not read settings '" + filename + "', using defaults: " + e);
			}
		}

		// Filled in after reading because a decoded file may carry null lists, just as a fresh
		// Data does.
		if (data.dimensionNames == null)
			data.dimensionNames = new ArrayList<String>();
		if (data.colorStrings == null)
			data.colorStrings = new ArrayList<String>();
	}

	/**
	 * Writes data to the file; a failure is printed, not thrown.
	 */
	public void saveData()
	{
		// Overwrites the whole file each time with the current data.
		try (XMLEncoder e = new XMLEncoder(new FileOutputStream(filename)))
		{
			e.writeObject(data);
		}
		catch (Exception e)
		{
			System.out.println("Could not save settings '" + filename + "': " + e);
		}
	}

	/**
	 * A modal dialog to edit the dimension names and the color strings, one per line; OK stores
	 * and saves them.
	 */
	public void edit(JFrame parent)
	{
		JTextArea names = new JTextArea(String.join("\n", data.dimensionNames), 8, 20);
		JTextArea colors = new JTextArea(String.join("\n", data.colorStrings), 8, 20);

		JScrollPane namesPane = new JScrollPane(names);
		namesPane.setBorder(BorderFactory.createTitledBorder("Dimension names"));
		JScrollPane colorsPane = new JScrollPane(colors);
		colorsPane.setBorder(BorderFactory.createTitledBorder("File colors (RRGGBB)"));

		JPanel panel = new JPanel(new GridLayout(1, 2, 5, 5));
		panel.add(namesPane);
		panel.add(colorsPane);

		if (JOptionPane.showConfirmDialog(parent, panel, "Settings",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
		{
			// Replaces the lists rather than editing them, then saves at once; Cancel leaves both
			// data and the file unchanged.
			data.dimensionNames = lines(names.getText());
			data.colorStrings = lines(colors.getText());
			saveData();
		}
	}

	private static ArrayList<String> lines(String text)
	{
		ArrayList<String> rv = new ArrayList<String>();
		// Lines are trimmed and blank ones dropped: text "a", an empty line and " b " gives [a,
		// b].
		for (String s : text.split("\n"))
		{
			if (s.trim().length() != 0)
				rv.add(s.trim());
		}
		return rv;
	}
}
