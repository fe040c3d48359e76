/*
 * Loads whitespace-separated numeric point files, splits their lines into per-value cache files in
 * a temporary directory, and shows one slice of the data at a time in a Swing window. The
 * constructor picks the files and starts DataStatsThread, which counts lines and dimensions and
 * then starts a LoadThread. That thread scans every file, writes each line to the cache file named
 * after its value in the slider dimension, gathers each dimension's distinct values, ranges and
 * grid spacing, and then builds the window through MainGui or refreshes it. Afterwards updatePanel
 * snaps the active slider to an observed value, and loadCachedData reads back only the matching
 * cache files for the view panel. loadThreadMutex keeps a load and a slider-triggered reload from
 * rebuilding the shared lists and cache files at the same time.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.Semaphore;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ViewFrame implements ActionListener, ChangeListener, WindowListener
{
	/**
	 * Count of data lines (non-blank and not starting with #) per file, in file order; LoadThread
	 * uses it as the denominator of its progress figures.
	 */
	ArrayList<Integer> totalNumLines = new ArrayList<Integer>();

	/**
	 * Column count of the first data line seen across all files, with a one-column line counted as
	 * two; stays -1 until constructDataStats finds such a line, and every per-dimension loop is
	 * bounded by it.
	 */
	int numberOfDimensions = -1;

	/**
	 * Min and max of each dimension's observed values, rebuilt on every load; MainGui creates each
	 * slider over these bounds.
	 */
	ArrayList<Range> dimensionRanges = new ArrayList<Range>();

	//the set of possible values for each dimension in our dataset
	public ArrayList<TreeSet<Double>> possibleValues
		= new ArrayList<TreeSet<Double>>();

    // This vector will hold the grid spacing for each dimension
    public ArrayList<Double> dimensionGridSizes
    	= new ArrayList<Double>();

	//this is the list of data
	ArrayList<ArrayList<N_DimensionalPoint>> allDataPoints
		= new ArrayList<ArrayList<N_DimensionalPoint>>();


	/**
	 * Still null while getFiles runs, so the chooser opens without a parent window; MainGui
	 * assigns it.
	 */
	private JFrame frame = null;


	ViewPanel viewPanel;

	ArrayList<JLabel> dimensionLabels = new ArrayList<JLabel>();
	ArrayList<DoubleSlider> dimensionSliders = new ArrayList<DoubleSlider>();
	/**
	 * Currently shown value for each dimension, one of its observed values once updatePanel has
	 * run; it starts at -Double.MAX_VALUE so the first updatePanel sees a change, and
	 * constructCacheFilename reads the slider dimension's entry to pick the cache file.
	 */
	ArrayList<Double> dimensionValues = new ArrayList<Double>();



    public PersistentDataSaver persistent;

	public JLabel mouseLocationLabel = new JLabel("");


	/**
	 * Set once the cache directory has been prepared, so later cachePoint calls in this and later
	 * loads skip the deletion.
	 */
	boolean createdCacheDir = false;


	/**
	 * Used as the item list of all three combo boxes; filled by constructDataStats and refilled
	 * after a settings edit.
	 */
	Vector<String> dimensionNames = new Vector<String>();

	JComboBox xAxisComboBox;
	JComboBox yAxisComboBox;
	JComboBox sliderComboBox;

	JCheckBox maintainAspectRatio = new JCheckBox("Maintain Aspect Ratio");

	JButton refreshButton = new JButton("Refresh");

	JButton editSettings = new JButton("Settings");




	/**
	 * Set by getFiles as a side effect; DataStatsThread and reconstructFileCache load from it, and
	 * loadCachedData expects one cache file set per entry.
	 */
	public File[] loadedFiles = null;


	boolean framePlaced = false;

 	/**
 	 * One chooser shared by all instances, allowing several files to be picked at once and
 	 * starting in the working directory.
 	 */
 	private static final JFileChooser fc = new JFileChooser();
 	static
 	{
 		fc.setMultiSelectionEnabled(true);
 		fc.setCurrentDirectory(new File("."));
 	}


    /**
     * Root of the slice cache under the JVM temp directory; cache file names are built by
     * appending to it, which is why it ends with a separator.
     */
    private static final String CACHE_DIR
    	= System.getProperty("java.io.tmpdir") + File.separator +
    	  "display_cache" + File.separator;


    /**
     * Files come from the arguments or the chooser, the settings file is placed beside the first
     * file, and all loading then runs off the calling thread.
     */
    ViewFrame(String[] filenames)
    {
 		File[] fs = getFiles(filenames);

		String dir = fs[0].getAbsoluteFile().getParent();
		persistent = new PersistentDataSaver(dir + File.separator +
													"VisualizerSettings.xml");
		// Counting runs first on this thread because LoadThread needs numberOfDimensions and
		// totalNumLines.
		new DataStatsThread(fs).start();
	}




	/**
	 * Builds the window on the event thread once the first load has filled dimensionRanges,
	 * dimensionNames and possibleValues.
	 */
	private class MainGui implements Runnable
	{
		ViewFrame vf;
		public MainGui(ViewFrame vf)
		{
			this.vf = vf;
		}

		public void run()
		{
			frame = new JFrame("N-Dimensional Point Viewer");
			frame.setLayout(new BorderLayout());
			viewPanel = new ViewPanel(vf);

			viewPanel.setPreferredSize(new Dimension(640,400));
			viewPanel.setMinimumSize(new Dimension(100,100));
			viewPanel.setBorder(BorderFactory.createEtchedBorder(
											BevelBorder.LOWERED));


			if (persistent.data.zp != null)
				viewPanel.setPosition(persistent.data.zp);

			viewPanel.colorStrings = persistent.data.colorStrings;

			frame.add(viewPanel, BorderLayout.CENTER);
			JPanel bottomLeftPanel  = new JPanel();
			JPanel bottomRightPanel = new JPanel();

			bottomLeftPanel .setLayout(new BoxLayout(bottomLeftPanel , BoxLayout.PAGE_AXIS));
			bottomRightPanel.setLayout(new BoxLayout(bottomRightPanel, BoxLayout.PAGE_AXIS));


			// All three combo boxes are built on the same dimensionNames vector, so they list the
			// same names in the same order.
			xAxisComboBox = new JComboBox(dimensionNames);
			xAxisComboBox.setPreferredSize(new Dimension(100,
									xAxisComboBox.getPreferredSize().height));

			yAxisComboBox = new JComboBox(dimensionNames);
			yAxisComboBox.setPreferredSize(new Dimension(100,
									yAxisComboBox.getPreferredSize().height));

			sliderComboBox = new JComboBox(dimensionNames);
			sliderComboBox.setPreferredSize(new Dimension(100,
									sliderComboBox.getPreferredSize().height));


			// A saved index is applied only when it is below the dimension count, so settings
			// saved for a dataset with more columns leave the first entry selected.
			if (numberOfDimensions > persistent.data.xComboBoxIndex)
				xAxisComboBox.setSelectedIndex(persistent.data.xComboBoxIndex);

			if (numberOfDimensions > persistent.data.yComboBoxIndex)
				yAxisComboBox.setSelectedIndex(persistent.data.yComboBoxIndex);

			if (numberOfDimensions > persistent.data.sliderDimIndex)
		 		sliderComboBox.setSelectedIndex(persistent.data.sliderDimIndex);


			JPanel xAxisPanel = new JPanel();
			xAxisPanel.setLayout(new FlowLayout());
			xAxisPanel.add(new JLabel("X Axis"));
			xAxisPanel.add(xAxisComboBox);

			JPanel yAxisPanel = new JPanel();
			yAxisPanel.setLayout(new FlowLayout());
			yAxisPanel.add(new JLabel("Y Axis"));
			yAxisPanel.add(yAxisComboBox);

			JPanel sliderBoxPanel = new JPanel();
			sliderBoxPanel.setLayout(new FlowLayout());
			sliderBoxPanel.add(new JLabel("Slider"));
			sliderBoxPanel.add(sliderComboBox);

			bottomRightPanel.add(xAxisPanel);
			bottomRightPanel.add(yAxisPanel);
			bottomRightPanel.add(sliderBoxPanel);

			refreshButton.setPreferredSize(new Dimension(100,25));
			editSettings .setPreferredSize(new Dimension(100,25));

			bottomRightPanel.add(refreshButton);
            bottomRightPanel.add(Box.createVerticalStrut(5));
			bottomRightPanel.add(editSettings);


			bottomRightPanel.add(maintainAspectRatio);

			xAxisComboBox.addActionListener(vf);
			yAxisComboBox.addActionListener(vf);
			sliderComboBox.addActionListener(vf);
			refreshButton.addActionListener(vf);
			editSettings .addActionListener(vf);

			maintainAspectRatio.addActionListener(vf);



			JPanel bottomBottomPanel = new JPanel();
			bottomBottomPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			bottomBottomPanel.add(mouseLocationLabel);


			JPanel bottomMainPanel = new JPanel();

			FlowLayout bottomMainLayout = new FlowLayout();
			bottomMainLayout.setHgap(25);
			bottomMainPanel.setLayout(bottomMainLayout);

			bottomMainPanel.add(bottomLeftPanel);
			bottomMainPanel.add(bottomRightPanel);


			JPanel bottomPanel = new JPanel();
			bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.PAGE_AXIS));


			bottomMainPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			bottomPanel.add(bottomMainPanel);

			bottomBottomPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			bottomPanel.add(bottomBottomPanel);

			frame.add(bottomPanel, BorderLayout.SOUTH);


			// One label and slider row per dimension, the slider spanning that dimension's range
			// and at least 700 pixels wide; dimensionLabels and dimensionSliders keep dimension
			// order, which updatePanel relies on.
			for (int dIndex = 0; dIndex < numberOfDimensions; dIndex++)
			{
				JPanel panel = new JPanel();
				panel.setLayout(new FlowLayout());


				JLabel label = new JLabel();
				label.setHorizontalTextPosition(SwingConstants.RIGHT);

				label.setPreferredSize(new Dimension(150, 25));

				dimensionLabels.add(label);
				panel.add(label);


				Range dimensionRange = dimensionRanges.get(dIndex);
				DoubleSlider slider = new DoubleSlider(dimensionRange.min,
											  		   dimensionRange.max);

				Dimension preferred = slider.getPreferredSize();
				preferred.width = Math.max(preferred.width, 700);
				slider.setPreferredSize(preferred);

				dimensionSliders.add(slider);

				slider.addChangeListener(vf);

				panel.add(slider);



				bottomLeftPanel.add(panel);

			}
			// These come from the saved settings, the same indices LoadThread used when it wrote
			// the first cache.
			viewPanel.xDimNum = persistent.data.xComboBoxIndex;
			viewPanel.yDimNum = persistent.data.yComboBoxIndex;
			viewPanel.sliderDimNum = persistent.data.sliderDimIndex;

			// With reloadedData true this sets labels and values, enables only the slider
			// dimension's slider and loads the first slice before the frame is shown.
			updatePanel(true);


			maintainAspectRatio.setSelected(true);

			frame.addWindowListener(vf);
			frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			frame.pack();
			frame.setLocationRelativeTo(null); //this centers it
			frame.setVisible(true);
		}
	} //end class MainGui



	/** updates the labels for the dimension sliders and, when data was
	  * reloaded, passes the cached data to the view panel
	  */
	private void updatePanel(boolean reloadedData)
	{
		// A repaint is needed when data was reloaded, when an axis dimension's slider was still
		// enabled, or when any other dimension's snapped value changed.
		boolean shouldRepaint = reloadedData;

		for (int d = 0; d < numberOfDimensions; d++)
		{
			JLabel label = dimensionLabels.get(d);

			String dimName = dimensionNames.get(d);

			if (xAxisComboBox.getSelectedIndex() == d)
			{
				if (dimensionSliders.get(d).isEnabled())
					shouldRepaint = true;


				label.setText(dimName + " (x axis)");
				dimensionSliders.get(d).setEnabled(false);
			}
			else if (yAxisComboBox.getSelectedIndex() == d)
			{
				if (dimensionSliders.get(d).isEnabled())
					shouldRepaint = true;

				label.setText(dimName + " (y axis)");
				dimensionSliders.get(d).setEnabled(false);
			}
			else
			{
				// Snaps the slider position to the nearest observed value; the label and
				// dimensionValues change only when that value differs or the slider was disabled,
				// as when the dimension has just stopped being an axis.
				double closest = findClosestValue(d,
					dimensionSliders.get(d).getDoubleValue());

				if (! dimensionSliders.get(d).isEnabled()
				    || closest != dimensionValues.get(d))
				{
					shouldRepaint = true;
					label.setText(dimName + " ("
								  + Main.nf.format(closest) + ")");
					dimensionValues.set(d, closest);
				}


				// Enabled state is reassigned only on reload, so choosing a new slider dimension
				// leaves the old slider active until the next reload.
				if (reloadedData)
				{
					if (sliderComboBox.getSelectedIndex() == d)
					{
						this.dimensionSliders.get(d).setEnabled(true);
					}
					else
						dimensionSliders.get(d).setEnabled(false);
				}

			}
		} //end making label text


		if (reloadedData)
		{
			// This must follow the loop, because constructCacheFilename reads the dimensionValues
			// entry just set for the slider dimension.
			loadCachedData();
			viewPanel.setData(allDataPoints, dimensionRanges, dimensionValues,
								xAxisComboBox.getSelectedIndex(),
								yAxisComboBox.getSelectedIndex());
		}


		if (shouldRepaint)
		{
			frame.repaint();
		}

	} //end updatePanel method

	/**
	 * Replaces allDataPoints with the points of the cache files matching the current axis and
	 * slider selection, one list per loaded file in file order.
	 */
	private void loadCachedData()
	{

		//first clear/reset the contents of allDataPoints from previous runs
		this.allDataPoints.clear();
		for (int fileIndex = 0; fileIndex < loadedFiles.length; fileIndex++)
		{
			String filename = constructCacheFilename(fileIndex);

			File f = new File(filename);

			// A missing cache file means that file has no line with the current slider value;
			// adding an empty list keeps later lists aligned with file order.
			if (! f.exists())
				this.allDataPoints.add(new ArrayList<N_DimensionalPoint>());
			else
			{
				try
				{
					BufferedReader br = new BufferedReader(new FileReader(f));

					String line = br.readLine();

					ArrayList<N_DimensionalPoint> fileData
						= new ArrayList<N_DimensionalPoint>();

					while (line != null)
					{
						N_DimensionalPoint ndp = new N_DimensionalPoint();
						String[] parts = line.split("\\s+");

						if (parts.length == 0)
						{
							line = br.readLine();
							continue;
						}

						// A one-column line becomes the point (value, 0), matching how it was
						// counted as two dimensions.
						if (parts.length == 1)
							parts = new String[] {parts[0] ,
												  "0"      };

						for (int index = 0; index < parts.length; index++)
						{

							double x = Double.parseDouble(parts[index]);
							ndp.point.add(x);
						}
						fileData.add(ndp);

						line = br.readLine();
					} //end loop iterating through cached data file

					br.close();
					fileData.trimToSize();
					allDataPoints.add(fileData);
				}
				catch (Exception e)
				{
					// A read or parse error shows a dialog and adds no list for this file.
					JOptionPane.showMessageDialog(null, e);
				}

			}
		} //end looping through files
	}//end loadCachedData method



	/**
	 * Scans the dimension's sorted values and keeps the one at least distance; only a strictly
	 * smaller distance replaces it, so ties go to the lower value. Example: values {1, 2, 4} and
	 * slider 2.9 give distances 1.9, 0.9 and 1.1, so 2 is returned; slider 3 ties 2 and 4 and
	 * returns 2. With no values it returns NaN.
	 */
	public double findClosestValue(int dimNumber, double sliderValue)
	{
		double closest = Double.NaN;
		double minDx   = Double.MAX_VALUE;

		//find closest value from existing data
		for (Double d : possibleValues.get(dimNumber))
		{
			double dx = Math.abs(d - sliderValue);

			if (Double.isNaN(closest) || dx < minDx)
			{
				minDx   = dx;
				closest = d;
			}
		}

		return closest;
	}


	/**
	 * Uses the saved name when the settings hold one for index d, otherwise the index, e.g.
	 * "Dimension #3".
	 */
	private String getDimensionName(int d)
	{
		String dimName = "Dimension #" + d;
		if (persistent.data.dimensionNames.size() > d)
			dimName = persistent.data.dimensionNames.get(d);

		return dimName;
	}


	public String getXAxisName()
	{
		int d = xAxisComboBox.getSelectedIndex();
		return getDimensionName(d);
	}

	public String getYAxisName()
	{
		int d = yAxisComboBox.getSelectedIndex();
		return getDimensionName(d);
	}


	/**
	 * First pass over every file: checks that each exists and is a regular file, exiting
	 * otherwise, counts its data lines into totalNumLines and fixes numberOfDimensions from the
	 * first data line found; then appends one name per dimension to dimensionNames.
	 */
	private void constructDataStats(File[] fs)
	{
		ProgressBarFrame pbf = new ProgressBarFrame("Preprocessing Data...");


		try
		{

			for (int fIndex = 0; fIndex < fs.length; fIndex++)
			{
				File f = fs[fIndex];
				if (! f.exists())
				{
					JOptionPane.showMessageDialog(null,
						f.getName() + " does not exist.");
					System.exit(1);
				}
				else if (! f.isFile())
				{
					JOptionPane.showMessageDialog(null,
						f.getName() + " is not a regular file.");
					System.exit(1);
				}

				long bytes = f.length();
				long bytesRead = 0;
				// Clamping to 1 keeps the percentage division defined for an empty file.
				bytes = bytes < 1 ? 1 : bytes;



				BufferedReader br = new BufferedReader(new FileReader(f));

				String line = br.readLine();
				int numLines = 0;


				while (line != null)
				{
					// One byte is added per line for the removed line break, so the percentage is
					// only approximate.
					bytesRead += line.length() + 1;// for \n char
					line = line.trim();

					if (! line.startsWith("#") && line.length() != 0)
					{
						numLines++;
						// Only the first data line decides the dimension count; LoadThread later
						// compares each file against the count it finds.
						if (numberOfDimensions < 0)
						{
							String[] parts = line.split("\\s+");

							if (parts.length == 0)
							{
								line = br.readLine();
								continue;
							}

							if (parts.length == 1)
								parts = new String[] {parts[0] ,
													  "0"      };

							numberOfDimensions = parts.length;
						}

						// The bar is updated every 10000 data lines; after 3000 of 12000 bytes it
						// shows 100*3000/12000 = 25.
						if (numLines % 10000 == 0)
						{
							String label = "Preprocessing " + f.getName() + " ("
									+ numLines / 1000 + "K lines so far)";
							int value = (int) (100*bytesRead / bytes); // approx
							pbf.updateBarGui(value, label);
						}

					}
					line = br.readLine();
				}

				totalNumLines.add(numLines);

				System.out.println("Counted " + numLines + " lines");

				br.close();

			} //end loop iterating through files
		} //end try
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(null, e);
			System.exit(1);
		}

		pbf.hide();

		// Names can only be built now that the dimension count is known.
		for (int d = 0; d < numberOfDimensions; d++)
		{
			String name = getDimensionName(d);
			dimensionNames.add(name);
		}
	}


	/**
	 * Because && binds tighter than ||, the chooser opens when there are no arguments or exactly
	 * one directory argument, starting in that directory; cancelling exits. Otherwise each
	 * argument becomes a File unchecked, and constructDataStats checks them later.
	 */
	private File[] getFiles(String[] filenames)
	{
	  if (filenames == null || filenames.length == 1
		  && (new File(filenames[0]).isDirectory()))
	  {
		if (filenames != null)
			fc.setCurrentDirectory(new File(filenames[0]));

		int fileChooserRv = fc.showOpenDialog(frame);

		if (fileChooserRv != JFileChooser.APPROVE_OPTION)
		{
			JOptionPane.showMessageDialog(null,
				"No files selected for viewing; exiting.");
			System.exit(1);
		}

		loadedFiles = fc.getSelectedFiles();
	  }
	  else
	  {
	  	loadedFiles = new File[filenames.length];
	  	for (int x = 0; x < filenames.length; x++)
	  		loadedFiles[x] = new File(filenames[x]);

	  }

	  return loadedFiles;
	}



	/**
	 * Starts the load on a new thread and returns at once; initGui is true only for the first
	 * load, from DataStatsThread.
	 */
	private void loadFiles(File[] fs,
	 					   boolean initGui)
	{
		LoadThread lt = new LoadThread(this, fs, initGui);
		lt.start();
	}

	/**
	 * One permit: LoadThread holds it for its whole run, and stateChanged reloads only when it can
	 * take it without waiting.
	 */
	Semaphore loadThreadMutex = new Semaphore(1);

	private class LoadThread extends Thread
	{
		private File[] fs;
		boolean initGui;
		ViewFrame vf;
		public LoadThread(ViewFrame vf, File[] fs, boolean initGui)
		{
			this.vf	   = vf;
			this.fs    = fs;
			this.initGui = initGui;
		}



		public void run()
		{
			try
			{
				// Waits for any earlier load or slider reload to finish, since each rebuilds the
				// shared lists and reads or writes the cache files.
				loadThreadMutex.acquire();
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(null, e);
				System.exit(1);
			}



			allDataPoints
				= new ArrayList<ArrayList<N_DimensionalPoint>>();


			ProgressBarFrame pbf = new ProgressBarFrame("Loading Files...");


			int numDimensions = -1;

			possibleValues.clear();
			dimensionGridSizes.clear();
			dimensionRanges.clear();
			dimensionValues.clear();

			// One empty set per dimension counted by constructDataStats; the sets were cleared
			// just above, so this starts from nothing.
			initializePossibleValues(numberOfDimensions);
				//reinitializing


			int xAxisDimension = (xAxisComboBox == null)
									? persistent.data.xComboBoxIndex
									: xAxisComboBox.getSelectedIndex();

			// Before MainGui has run the combo boxes are null, so for the x, y and slider
			// dimensions alike the saved indices decide how the cache is split; on reloads the
			// current selections do.
			int yAxisDimension = (yAxisComboBox == null)
									? persistent.data.yComboBoxIndex
									: yAxisComboBox.getSelectedIndex();

			int sliderDimension = (sliderComboBox == null)
									? persistent.data.sliderDimIndex
									: sliderComboBox.getSelectedIndex();


			for (int fileIndex = 0; fileIndex < fs.length; fileIndex++)
			{
				File f = fs[fileIndex];

				// Coarse progress at the start of each file: file 1 of 4 starts at 25.
				int value = 100 * fileIndex / fs.length;
				String label = "Calculating file size of " + f.getName();
				pbf.updateBarGui(value, label);


				System.out.print("Reading '" + f.getName() + "'... ");

				ArrayList<N_DimensionalPoint> fileData
					= new ArrayList<N_DimensionalPoint>();


				try
				{

					// Indexing by fileIndex works because constructDataStats counted the same
					// array in the same order.
					int numLines = totalNumLines.get(fileIndex);

					label = "Loading " + f.getName();

					pbf.updateBarGui(-1, label); //this is just to set label
					BufferedReader br = new BufferedReader(new FileReader(f));

					String line = br.readLine();
					int lineNumber = 0;


					while (line != null)
					{
						line = line.trim();

						if (! line.startsWith("#") && line.length() != 0)
						{
							lineNumber++;
							if (lineNumber % 1024 == 0)
							{
								label = "Reading '" + f.getName() + "' (" +
										(lineNumber / 1024) //approx
										+ "K lines; " +
									(int) ((double) (100 * lineNumber) / numLines) + "% of file)... ";

								// Example: with 2 files and half of the second read, value =
								// 100*(1+0.5)/2 = 75.
								value = (int) (100.0 * ((fileIndex +
										(double) lineNumber / numLines)
										/ fs.length));
									//approx
								pbf.updateBarGui(value, label);
							}


							N_DimensionalPoint ndp = new N_DimensionalPoint();
							String[] parts = line.split("\\s+");

							if (parts.length == 0)
							{
								line = br.readLine();
								continue;
							}

							// A one-column line is read as (value, 0), so that file counts as
							// two-dimensional.
							if (parts.length == 1)
							{
								parts = new String[] {parts[0] ,
													  "0"      };
								numDimensions = 2;
							}

							else if (numDimensions < 0)
								numDimensions = parts.length;


							// Each data line is copied, trimmed, into the cache file named by its
							// value in the slider column, using the axis and slider indices fixed
							// before the loop.
							cachePoint(fileIndex, line, parts, xAxisDimension,
											yAxisDimension, sliderDimension);

							for (int index = 0; index < parts.length; index++)
							{

								double x = Double.parseDouble(parts[index]);

								// Columns past the first file's count are left for the dimension check below.
								if (index < possibleValues.size())
									possibleValues.get(index).add(x);

								ndp.point.add(x);
							}

							// Only the first point of each file is kept in memory here; it feeds
							// the dimension check below, and the displayed points are read back
							// from the cache by loadCachedData.
							if (fileData.size() == 0)
								fileData.add(ndp);

						}
						line = br.readLine();
					}

					br.close();

					if (fileData.size() == 0)
					{
						JOptionPane.showMessageDialog(null,
							("Error! Empty File: '" + fs[fileIndex].getName() + "'"));
						System.exit(1);
					}

					// numDimensions is set by the first file and carried over, so each later
					// file's first point is compared with it; a 3-column first file and a 4-column
					// second one produce a dialog naming 3 and 4, then exit.
					if (numDimensions == -1)
						numDimensions = fileData.get(0).point.size();
					else if (numDimensions != fileData.get(0).point.size())
					{
						int thisDimensions = fileData.get(0).point.size();
						String s = "The number of dimensions of the files "
							+ "do not match. "
							+ "\nFile '" + fs[0].getName() + "' has "
							+ numDimensions + " dimensions, \nwhile file '"
							+ fs[fileIndex].getName() + "' has "
							+ thisDimensions + " dimensions.";

						JOptionPane.showMessageDialog(null, "Error! " + s);
						System.exit(1);
					}


					System.out.print("done");

					fileData.trimToSize();
					allDataPoints.add(fileData);

					// Closing flushes this file's cache writers so every line is on disk before
					// loadCachedData reads it; the names contain fileIndex, so no later file
					// reopens them.
					closeWriters();
				} //end try
				catch (IOException e)
				{
					// An IOException skips this file after a dialog, leaving allDataPoints with
					// fewer lists than loadedFiles.
					JOptionPane.showMessageDialog(null,
						"Error; Skipping File '" + f.getName() + "': " + e);

				}//end catch

				System.out.println();

			} //end loop iterating through files

			pbf.hide();


			if (allDataPoints.size() == 0)
			{
				JOptionPane.showMessageDialog(null,
					"No data was sucessfully loaded; Exiting.");

				System.exit(1);
			}


			//this section calculates the dimension ranges
			double prevDimensionRange = 1; //arbitrary placeholder
			// Ranges come from the sorted sets; a dimension with one value is widened by 5% of the
			// previous dimension's range, or of 1 for dimension 0. Example: dimension 0 spans
			// 0..10 and dimension 1 holds only 3, so dimension 1 becomes 3..3.5.
			for (int dIndex = 0; dIndex < numberOfDimensions; dIndex++)
			{

				TreeSet<Double> possibilities
					= possibleValues.get(dIndex);

				double min = possibilities.first();
				double max = possibilities.last();

				if (possibilities.size() == 1)
				{

					//this heuristically increases the range
					max += 0.05 * prevDimensionRange;
				}

				System.out.println("Dimension range for dim = "
					+ dIndex + " is " + min + ", " + max
					+ "(" + possibilities.size() + " values)");

				prevDimensionRange = max - min;

				dimensionRanges.add(new Range(min, max));
				// Ensures the first updatePanel sees every non-axis value as changed and sets its
				// label.
				dimensionValues.add(- Double.MAX_VALUE);
			}


			//this section calculates the correct grid size
			//dimension by dimension
			double minGrid = Double.MAX_VALUE;
			// For each dimension, the smallest gap between adjacent distinct sorted values,
			// ignoring gaps of 1e-7 or less; values {0, 0.5, 2} give 0.5.
			for (int dIndex = 0; dIndex < numberOfDimensions; dIndex++)
			{
                TreeSet<Double> possibilities
                	= possibleValues.get(dIndex);

                double TOLERANCE = 1e-07;

                //this loop finds the smallest distance between two
                //adjacent distinct values
                double minDx = Double.MAX_VALUE;

                double last = Double.MAX_VALUE;
                for (double d : possibilities)
                {
                	if (last != Double.MAX_VALUE)
                	{
                		double dx = Math.abs(d - last);
                		if (dx > TOLERANCE && dx < minDx)
                			minDx = dx;
                	}
					last = d;
                }



				if (minDx < minGrid)
					minGrid = minDx;

                dimensionGridSizes.add(minDx);

			}


			if (minGrid == Double.MAX_VALUE)
				minGrid = 1;


			// A dimension with no gap above the tolerance gets its range instead; for a
			// single-value dimension that is the widened range from above, e.g. 0.5.
			for (int d = 0; d < dimensionGridSizes.size(); d++)
			{
				if (dimensionGridSizes.get(d) == Double.MAX_VALUE)
				{
					double range = dimensionRanges.get(d).max -
							 	   dimensionRanges.get(d).min;

					System.out.println("Warning: Dimension " + d +
						" does not contain multiple values; " +
						"guessing grid size to be " + range);
					dimensionGridSizes.set(d, range);
				}
			}


			// On reloads the GUI already exists and is refreshed here, on the event thread while
			// this load still holds the mutex. On the first load it is built by MainGui afterwards.
			if (xAxisComboBox != null && yAxisComboBox != null)
			{
				try
				{
					SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
							viewPanel.xDimNum = xAxisComboBox.getSelectedIndex();
							viewPanel.yDimNum = yAxisComboBox.getSelectedIndex();
							viewPanel.sliderDimNum = sliderComboBox.getSelectedIndex();

							updatePanel(true);
						}
					});
				}
				catch (Exception e)
				{
					JOptionPane.showMessageDialog(null, e);
				}
			}


			// Only the first load builds the window, queued on the event thread after the data
			// structures are filled.
			if (initGui)
				SwingUtilities.invokeLater(new MainGui(vf));



			// Lets slider-triggered reloads in stateChanged proceed again.
			loadThreadMutex.release();

		} //end run method

	}//end LoadThread class

	/**
	 * Appends to the list, so callers clear possibleValues first.
	 */
	private void initializePossibleValues(int dims)
	{
		for (int x = 0; x < dims; x++)
			possibleValues.add(new TreeSet<Double>());

    }




	/**
	 * Runs both passes in order on one background thread, since the load reads numberOfDimensions
	 * and totalNumLines from the count.
	 */
	private class DataStatsThread extends Thread
	{
		File[] fs;

		public DataStatsThread(File[] fs)
		{
			this.fs = fs;
		}

		public void run()
		{
			constructDataStats(this.fs);
			loadFiles(loadedFiles, true);
		}
	}



	/**
	 * The first call per ViewFrame empties cache left in the temp directory by earlier runs, then
	 * creates the directory; recursiveDelete removes only regular files, so existing directories
	 * stay in place.
	 */
	private void makeCacheDir()
	{
		if (! createdCacheDir)
		{
    		createdCacheDir = true;
    		File cacheDirFile = new File(CACHE_DIR);

    		if (cacheDirFile.exists())
    		{
    			System.out.print("deleting old cache directory...");
    			recursiveDelete(cacheDirFile);
    		}

    		cacheDirFile.mkdir();
		}
	}

	private void recursiveDelete(File f)
	{
		if (! f.exists())
			return;

		if (f.isFile())
			f.delete();
		else if (f.isDirectory())
		{
			for (File f2 : f.listFiles())
				recursiveDelete(f2);
		}
	}// end recursiveDelete method


	/**
	 * Rebuilds the name cachePoint gave lines of file fileIndex: the slider dimension's snapped
	 * value is appended only when that dimension is neither x nor y axis, otherwise the name is
	 * the index followed by "_dat". Both format with Main.nf, and the snapped value is one of the
	 * parsed values, so the names match.
	 */
	private String constructCacheFilename(int fileIndex)
	{
		String filename = CACHE_DIR + fileIndex + "_";


		int xAxisDimension = xAxisComboBox.getSelectedIndex();
		int yAxisDimension = yAxisComboBox.getSelectedIndex();
		int sliderDimension = sliderComboBox.getSelectedIndex();

		for (int index = 0; index < numberOfDimensions; index++)
		{
			if ( index != xAxisDimension &&
				 index != yAxisDimension &&
				 index == sliderDimension)
			{
				double x = dimensionValues.get(index);

				filename = filename + Main.nf.format(x) + ".";
			}
		} //end looping through dimensions to add to filename

		filename = filename + "dat";

		return filename;
	}


	/**
	 * Only the slider column contributes to the name, and only when it is not an axis, so each
	 * file's lines are grouped by slider value.
	 */
	private void cachePoint(int fileIndex, String line, String[] parts,
							int xAxisDimension, int yAxisDimension,
							int sliderIndex) throws IOException
	{
		makeCacheDir();

		String filename = CACHE_DIR + fileIndex + "_";

		for (int index = 0; index < parts.length; index++)
		{
			double x = Double.parseDouble(parts[index]);

			if ( index != xAxisDimension &&
				 index != yAxisDimension &&
				 index == sliderIndex)
			{
				filename = filename + Main.nf.format(x) + ".";
			}
		} //end looping through dimensions to add to filename

		filename = filename + "dat";

		BufferedWriter bw = getWriter(filename);

		bw.write(line + "\n");
	}

	/**
	 * Open writers keyed by cache file name, so each cache file is opened once per load and later
	 * lines are appended to it.
	 */
	TreeMap<String, BufferedWriter> writerMap
		= new TreeMap<String, BufferedWriter>();

	/**
	 * Opening with FileWriter truncates a file left by an earlier load, so a reload replaces
	 * cached lines rather than adding to them.
	 */
	BufferedWriter getWriter(String filename) throws IOException
	{
		BufferedWriter bw = writerMap.get(filename);

		if (bw == null)
		{
			File f = new File(filename);
			FileWriter fwriter = new FileWriter(f);
			bw = new BufferedWriter(fwriter);
			writerMap.put(filename, bw);
		}

		return bw;
	}

	/**
	 * Failures are counted rather than stopping the loop, so the other writers still close; the
	 * map is emptied so the next getWriter opens afresh.
	 */
	void closeWriters()
	{
		int errors = 0;

		for (BufferedWriter bw : writerMap.values())
		{
			try
			{
				bw.close();
			}
			catch (Exception e)
			{
				System.out.println(e);
				errors++;
			}
		}

		writerMap.clear();

		if (errors != 0)
			JOptionPane.showMessageDialog(null, errors +
				" exception(s) printed to stdout when closing files.\n");
	}



	/**
	 * Rebuilds the cache for the current selections on a background thread; initGui is false, so
	 * the load ends by refreshing the existing window.
	 */
	private void reconstructFileCache()
	{
		updatePanel(false); //calls necessary update of dimensionValues to cache
		loadFiles(loadedFiles, false);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Changing a combo box only relabels and disables axis sliders; the cache is not rebuilt
		// and nothing is reloaded until Refresh.
		if (e.getSource() == xAxisComboBox || e.getSource() == yAxisComboBox ||
			e.getSource() == sliderComboBox)
		{
			viewPanel.repaint();
			updatePanel(false);

		}

		else if (e.getSource() == refreshButton)
		{
			// The load runs asynchronously, so the selections are saved while it may still be
			// running.
			reconstructFileCache();

			persistent.data.xComboBoxIndex = xAxisComboBox.getSelectedIndex();
			persistent.data.yComboBoxIndex = yAxisComboBox.getSelectedIndex();
			persistent.data.sliderDimIndex 	 = sliderComboBox.getSelectedIndex();

			persistent.saveData();
		}

		else if (e.getSource() == maintainAspectRatio)
		{
			viewPanel.maintainAspectRatio = maintainAspectRatio.isSelected();
			viewPanel.repaint();
		}

		else if (e.getSource() == editSettings)
		{
			// Selections are captured before editing and set again after the names are rebuilt.
			int selectedX = xAxisComboBox.getSelectedIndex();
			int selectedY = yAxisComboBox.getSelectedIndex();
			int selectedSlider = sliderComboBox.getSelectedIndex();


			persistent.edit(frame);

			viewPanel.colorStrings = persistent.data.colorStrings;
			viewPanel.repaint();


			//rebuild the dimension names and labels from the edited settings
			dimensionNames.clear();
			// Relabels each dimension as updatePanel does, without changing dimensionValues or
			// slider state.
			for (int d = 0; d < numberOfDimensions; d++)
			{
			    String name = getDimensionName(d);
				dimensionNames.add(name);

				JLabel label = dimensionLabels.get(d);

				String dimName = dimensionNames.get(d);

				if (selectedX == d)
					label.setText(dimName + " (x axis)");
				else if (selectedY == d)
					label.setText(dimName + " (y axis)");
				else
				{
					double closest = findClosestValue(d,
						dimensionSliders.get(d).getDoubleValue());

					label.setText(dimName + " ("
								  + Main.nf.format(closest) + ")");
				}
			}
			sliderComboBox.setSelectedIndex(selectedSlider);

			xAxisComboBox.setSelectedIndex(selectedX);
			yAxisComboBox.setSelectedIndex(selectedY);
			frame.repaint();
		}

	}

	public void stateChanged(ChangeEvent e)
	{
		// Every slider move reloads the cache file for the newly snapped value. While a load
		// holds the lists and cache files it is skipped; that load's update reads the slider.
		if (loadThreadMutex.tryAcquire())
		{
			updatePanel(true);
			loadThreadMutex.release();
		}
	}

	// ======================================================================
	// = Implementation of WindowListener interface                         =
    // ======================================================================
    public void windowActivated(WindowEvent event)
	{}

    public void windowClosed(WindowEvent event)
	{}

    public void windowClosing(WindowEvent event)
	{
		// Stores the view position before saving, so MainGui restores it on the next start.
		persistent.data.zp = viewPanel.getPosition();

		persistent.saveData();
	}

    public void windowDeactivated(WindowEvent event)
	{}

    public void windowDeiconified(WindowEvent event)
	{}

    public void windowIconified(WindowEvent event)
	{}

    public void windowOpened(WindowEvent event)
	{}

} //end ViewFrame class
