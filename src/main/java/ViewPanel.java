/*
 * Plots two chosen dimensions of multi-dimensional points as grid cells, with one color per loaded
 * file, and highlights the cell under the mouse. setData projects each file's points onto the x
 * and y dimensions and drops near-duplicate positions. It also stores the axis minima and ranges
 * that every scale helper reads. draw and postDraw render axes, cells and file-name labels through
 * those shared scales. Mouse moves map pixels back into data space, ask the parent frame for the
 * nearest grid value, and update the highlighted cell and the location label.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Random;
import java.util.TreeSet;

public class ViewPanel extends ZoomablePanel
{

	/**
	 * Frame that supplies combo boxes, per-dimension grid sizes, axis names, loaded files and the
	 * location label; it is read on every draw and mouse move.
	 */
	private ViewFrame parent = null;

	// A list of the points that need to be drawn, broken up by N-Dim objects
	private ArrayList<ArrayList<Point2D.Double>> drawPoints = new ArrayList<ArrayList<Point2D.Double>>();

	// These must be set each time the list is updated
	private double xMin = 0.;
	/**
	 * setData clamps both ranges to at least 0.00001, so the normal scales, which divide by them,
	 * stay finite.
	 */
	private double xRange = 1.;
	private double yMin = 0.;
	private double yRange = 1.;

	// Which dimensions these points correspond to
	public int xDimNum = 0;
	/**
	 * draw compares these with the frame's combo selections to decide whether drawPoints still
	 * matches what is shown.
	 */
	public int yDimNum = 0;
	public int sliderDimNum = 0;

	/**
	 * Data-space corner of the highlighted cell; setData clears it and then recomputes it through
	 * mouseMovedAt.
	 */
	Point2D.Double closestPoint = null;

	/**
	 * When true, both axes use the smaller of the two normal scales; when false, draw outlines a
	 * square to show the distortion.
	 */
	public boolean maintainAspectRatio = true;

	/**
	 * Hex color strings indexed by file index, in the same order as drawPoints.
	 */
	public ArrayList<String> colorStrings = new ArrayList<String>();
	/**
	 * Alpha out of 255, applied only to colors parsed from colorStrings.
	 */
	private static final int alpha = 96;

	/**
	 * Parses entry index as two hex digits per channel; for example "FF8000" gives red 255, green
	 * 128, blue 0 with alpha 96. A wrong length, bad hex digits or an index past the list end all
	 * fall through to the seeded fallback.
	 */
	private Color getColor(int index)
	{
		Color rv = null;

		if (index < colorStrings.size())
		{
			String s = colorStrings.get(index).trim();
			if (s.length() != 6)
			{
				System.out.println("PARSE error: Color string is not 6 characters: " + s);
			}
			else
			{
				try
				{
					int r = Integer.parseInt(s.substring(0, 2), 16);
					int g = Integer.parseInt(s.substring(2, 4), 16);
					int b = Integer.parseInt(s.substring(4, 6), 16);
					rv = new Color(r, g, b, alpha);
				}
				catch (NumberFormatException e)
				{
					System.out.println("Color string parse error: " + e);
				}
			}
		}

		if (rv == null)
		{
			// The generator is seeded with 0, so the fallback is the same opaque color on every
			// call.
			Random rand = new Random(0);
			int r = rand.nextInt(256);
			int g = rand.nextInt(256);
			int b = rand.nextInt(256);
			rv = new Color(r, g, b);
		}

		return rv;
	}

	ViewPanel(ViewFrame parent)
	{
		super();
		this.parent = parent;
	}

	// Draw the grid cells of every loaded file, or a hint to refresh
	// if the selected dimensions no longer match the drawn data.
	@Override
	protected void draw(Graphics2D g)
	{
		// drawPoints holds projections for xDimNum and yDimNum only, so under any other selection
		// a hint is drawn instead of data.
		if (parent.xAxisComboBox.getSelectedIndex() != xDimNum
			|| parent.yAxisComboBox.getSelectedIndex() != yDimNum
			|| parent.sliderComboBox.getSelectedIndex() != sliderDimNum)
		{
			g.setFont(new Font("Tahoma", Font.BOLD, 24));
			g.drawString("Please press the 'Refresh' button", getWidth() / 2 - 200, 20 + getHeight() / 2);
			return;
		}

		double scaleX = getScaleX();
		double scaleY = getScaleY();

		// Shifts the view so xMin sits at the left edge and yMin + yRange at the top; y is drawn
		// negated, so larger values appear higher.
		g.translate(-xMin * getNormalScaleX(), (yMin + yRange) * getNormalScaleY());
		// Need to get some room around our drawing for the mouse & drawing sizes
		g.scale(0.90, 0.90);
		g.setStroke(new BasicStroke(2));

		if (!maintainAspectRatio)
			drawSquare(g);

		drawAxis(g);

		// Thin stroke for cell outlines.
		g.setStroke(new BasicStroke(.1f));
		for (int fIndex = 0; fIndex < drawPoints.size(); fIndex++)
		{
			Color fillColor = getColor(fIndex);
			// Color(int) drops the alpha, so outlines are opaque while fills stay translucent.
			Color drawColor = new Color(fillColor.getRGB());

			for (Point2D.Double p : drawPoints.get(fIndex))
			{
				// Each cell is placed by translating to its scaled position and then undoing that
				// translation, which leaves the transform unchanged for the next cell and the
				// highlight.
				g.translate(p.x * scaleX, -p.y * scaleY);
				g.setColor(fillColor);
				g.fill(getShape());
				g.setColor(drawColor);
				g.draw(getShape());
				g.translate(-p.x * scaleX, p.y * scaleY);
			}
		}

		if (closestPoint != null)
		{
			g.setStroke(new BasicStroke(.75f));
			g.setColor(Color.cyan);
			g.translate(closestPoint.x * scaleX, -closestPoint.y * scaleY);
			g.draw(getShape());
			// Cyan with alpha 12 gives only a faint tint over the highlighted cell.
			Color c = new Color(Color.cyan.getRed(), Color.cyan.getGreen(), Color.cyan.getBlue(), 12);
			g.setColor(c);
			g.fill(getShape());
			g.translate(-closestPoint.x * scaleX, closestPoint.y * scaleY);
		}
	}

	@Override
	protected void postDraw(Graphics2D g)
	{
		// Labels
		for (int fIndex = 0; fIndex < drawPoints.size(); fIndex++)
		{
			// Relies on loadedFiles having an entry for each drawPoints list; labels stack up from
			// the bottom 20 pixels apart, so file 0 sits at height - 10 and file 1 at height - 30.
			String s = parent.loadedFiles[fIndex].getName();

			Color fillColor = getColor(fIndex);
			Color drawColor = new Color(fillColor.getRGB());

			g.setColor(drawColor);
			g.drawString(s, 10, getHeight() - 10 - 20 * fIndex);
		}
	}

	// Rectangle covering one grid cell, in scaled units
	private Shape getShape()
	{
		// The grid step times the scale gives the cell size in pixels; the rectangle spans from -h
		// to 0 so its bottom-left corner sits on the translated point.
		double w = parent.dimensionGridSizes.get(xDimNum) * getScaleX();
		double h = parent.dimensionGridSizes.get(yDimNum) * getScaleY();

		return new Rectangle2D.Double( 0, -h, w, h);
	}

	private double getNormalScaleX()
	{
		// Width is floored at 150 pixels; for example, a 100-pixel panel with xRange 2 gives 150 /
		// 2 = 75 pixels per unit.
		int width = (150 < getWidth() ? getWidth() : 150);
		return width / xRange;
	}

	private double getNormalScaleY()
	{
		// The height used is at least 100
		int height = (100 < getHeight() ? getHeight() : 100);
		return height / yRange;
	}

	private double getScaleX()
	{
		double xScale = getNormalScaleX();

		// With the aspect ratio kept, normal scales of 80 and 50 both become 50, so cells keep
		// their true proportions.
		if (maintainAspectRatio)
		{
			double yScale = getNormalScaleY();
			xScale = Math.min(xScale, yScale);
		}

		return xScale;
	}
	
	private double getScaleY()
	{
		double yScale = getNormalScaleY();

		if (maintainAspectRatio)
		{
			double xScale = getNormalScaleX();
			yScale = Math.min(xScale, yScale);
		}

		return yScale;
	}

	// Do the scaling for this panel
	protected void doScale( Graphics2D g )
	{
		// Moves the origin to the bottom, at least 100 pixels down, applies both scales, then
		// shifts by -xMin and +yMin.
		int height = (100 < getHeight() ? getHeight() : 100);
		
		g.translate(0, height);

		double scaleX = getScaleX();
		double scaleY = getScaleY();

		g.scale(scaleX, scaleY);
		g.translate(-xMin, yMin);
	}
	
	private void drawSquare(Graphics2D g)
	{
		// The square's side is the smaller range, centered on the data window.
		double width = Math.min(xRange, yRange);

		g.setColor(Color.lightGray);
		double xCenter = xMin + xRange / 2;
		// The y center is negated because data y is drawn negated.
		double yCenter = -(yMin + yRange / 2);

		Point2D.Double a = new Point2D.Double( xCenter - width / 2, yCenter - width / 2);
		Point2D.Double b = new Point2D.Double( xCenter - width / 2, yCenter + width / 2);
		Point2D.Double c = new Point2D.Double( xCenter + width / 2, yCenter + width / 2);
		Point2D.Double d = new Point2D.Double( xCenter + width / 2, yCenter - width / 2);

		drawScaledLine(g, a, b);
		drawScaledLine(g, b, c);
		drawScaledLine(g, c, d);
		drawScaledLine(g, d, a);
	}

	private void drawAxis(Graphics2D g)
	{
		g.setColor(Color.black);

		boolean drawX = !(parent.getXAxisName().equals("none"));
		boolean drawY = !(parent.getYAxisName().equals("none"));

		// Draw just a bit more than the window
		double xAdder = xRange * .04;
		// Adds a 4% margin beyond the data on every side.
		double yAdder = yRange * .04;

		double h = parent.dimensionGridSizes.get(yDimNum);
		double w = parent.dimensionGridSizes.get(xDimNum);

		Point2D.Double left = new Point2D.Double(xMin - xAdder, 0);
		// The right end is extended by one x grid step and the top by two y grid steps, so cells
		// starting at the maximum still lie within the axes.
		Point2D.Double right = new Point2D.Double(xMin + xRange + xAdder + w, 0);
		Point2D.Double bottom = new Point2D.Double(0, -yMin + yAdder + h);
		Point2D.Double top = new Point2D.Double(0, -(yMin + yRange + yAdder + 2 * h));

		if (drawX)
			drawScaledLine(g, left, right);
		if (drawY)
			drawScaledLine(g, top, bottom);

		double scaleX = getScaleX();
		double scaleY = getScaleY();

		// Arrows
		double oneScaledX = 1 / scaleX;
		// One pixel in data units, so arrowheads stay 10 by 5 pixels at any scale.
		double oneScaledY = 1 / scaleY;

		if (drawX)
		{
			drawScaledLine(g, left, new Point2D.Double(left.x + 10.0 * oneScaledX, left.y - 5.0 * oneScaledY));
			drawScaledLine(g, left, new Point2D.Double(left.x + 10.0 * oneScaledX, left.y + 5.0 * oneScaledY));
			drawScaledLine(g, right, new Point2D.Double(right.x - 10.0 * oneScaledX, right.y - 5.0 * oneScaledY));
			drawScaledLine(g, right, new Point2D.Double(right.x - 10.0 * oneScaledX, right.y + 5.0 * oneScaledY));
		}
		if (drawY)
		{
			drawScaledLine(g, top, new Point2D.Double(top.x + 5.0 * oneScaledX, top.y + 10.0 * oneScaledY));
			drawScaledLine(g, top, new Point2D.Double(top.x - 5.0 * oneScaledX, top.y + 10.0 * oneScaledY));
			drawScaledLine(g, bottom, new Point2D.Double(bottom.x + 5.0 * oneScaledX, bottom.y - 10.0 * oneScaledY));
			drawScaledLine(g, bottom, new Point2D.Double(bottom.x - 5.0 * oneScaledX, bottom.y - 10.0 * oneScaledY));
		}

		// Labels
		String xDimName = parent.getXAxisName();
		String yDimName = parent.getYAxisName();

		if (drawX)
		{
			// Move to the end of the x axis and draw its label unscaled
			g.scale(scaleX, scaleY);
			g.translate(right.x - xAdder, 0);
			g.scale(1 / scaleX, 1 / scaleY);

			g.drawString(xDimName, 10, 20);

			g.scale(scaleX, scaleY);
			g.translate(-(right.x - xAdder), 0);
			g.scale(1 / scaleX, 1 / scaleY);
		}

		if (drawY)
		{
			// Move to the top of the y axis and draw its label unscaled
			g.scale(scaleX, scaleY);
			g.translate(0, top.y + yAdder);
			g.scale(1 / scaleX, 1 / scaleY);

			g.drawString(yDimName, 10, -5);

			g.scale(scaleX, scaleY);
			g.translate(0, -(top.y + yAdder));
			g.scale(1 / scaleX, 1 / scaleY);
		}
	}


	// Draw a line using the defined scale factors
	private void drawScaledLine(Graphics2D g, Point2D.Double origA, Point2D.Double origB)
	{
		// Copies are scaled so that the caller's points, such as left and right, can be reused for
		// the arrowheads.
		Point2D.Double a = new Point2D.Double(origA.x, origA.y);
		Point2D.Double b = new Point2D.Double(origB.x, origB.y);

		double xScale = getScaleX();
		double yScale = getScaleY();

		a.x *= xScale;
		a.y *= yScale;
		b.x *= xScale;
		b.y *= yScale;

		g.draw(new Line2D.Double(a, b));
	}

	static private final double DOUBLE_TOLERANCE = 0.000001;

	/**
	 * Builds one point list per file from allDataPoints; ranges is indexed by dimension number.
	 */
	public void setData(ArrayList<ArrayList<N_DimensionalPoint>> allDataPoints,
							  ArrayList<Range> ranges,
							  ArrayList<Double> values,
							  int xDimension,
							  int yDimension)
	{
		closestPoint = null;

		drawPoints.clear();
		TreeSet<Double> addedAlready = new TreeSet<Double>();

		for (ArrayList<N_DimensionalPoint> dataPoints : allDataPoints)
		{
			ArrayList<Point2D.Double> points = new ArrayList<Point2D.Double>();

			for (N_DimensionalPoint p : dataPoints)
			{
				// A point with too few coordinates for a dimension gets -1 on that axis.
				double xVal = -1;
				double yVal = -1;
				boolean addPoint = true;

				if (p.point.size() > xDimension)
					xVal = p.point.get(xDimension);

				if (p.point.size() > yDimension)
					yVal = p.point.get(yDimension);

				// Combine both coordinates into one key to skip duplicate points
				double combined = xVal + 3138.4510609362032 * yVal;

				// The key mixes x and y linearly; a neighbor in the sorted set within 1e-6 on
				// either side counts as already drawn. The set spans all files, so a position
				// added for an earlier file is skipped for later ones.
				Double ceil = addedAlready.ceiling(combined);
				Double floor = addedAlready.floor(combined);

				if ((ceil != null) && (Math.abs(combined - ceil) < DOUBLE_TOLERANCE)
					|| ((floor != null) && (Math.abs(combined - floor) < DOUBLE_TOLERANCE)))
					addPoint = false;

				if (addPoint)
				{
					points.add(new Point2D.Double(xVal, yVal));
					addedAlready.add(combined);
				}
			}
			// Frees spare capacity, since the list is not grown again until the next setData.
			points.trimToSize();
			drawPoints.add(points);
		}

		xMin = ranges.get(xDimension).min;
		xRange = ranges.get(xDimension).max - ranges.get(xDimension).min;
		yMin = ranges.get(yDimension).min;
		yRange = ranges.get(yDimension).max - ranges.get(yDimension).min;
		if (xRange < .00001)
		{
			xRange = .00001;
		}
		if (yRange < .00001)
		{
			yRange = .00001;
		}

		// Recomputes the highlight and the label from pixel (0, 0), because closestPoint was
		// cleared above.
		mouseMovedAt(new Point(0, 0), null);
		repaint();
	}


	//
	//	MOUSE CONTROL
	//

	// Dragging is handled like moving
	@Override
	protected void mouseDraggedAt(Point realPoint, MouseEvent e)
	{
		mouseMovedAt(realPoint, e);
	}


	// Highlight the grid cell under the mouse and show its ranges in the label
	@Override
	protected void mouseMovedAt(Point realPoint, MouseEvent e)
	{
		// Reverses draw's transform: divide by the scale, undo the translation, then undo the 0.9
		// shrink; pointY comes out with the drawn sign, so it is negated below.
		double pointX = realPoint.x;
		double pointY = realPoint.y;
		double scaleX = getScaleX();
		double scaleY = getScaleY();

		pointX /= scaleX;
		pointY /= scaleY;
		pointX -= -xMin * (getNormalScaleX() / scaleX);
		pointY -= (yMin + yRange) * (getNormalScaleY() / scaleY);
		pointX /= 0.9;
		pointY /= 0.9;

		// Which grid position is the point near
		double xGrid = parent.dimensionGridSizes.get(xDimNum);
		double yGrid = parent.dimensionGridSizes.get(yDimNum);

		// Half a grid step is subtracted before the frame's lookup; with a step of 1 and the mouse
		// at x = 3.7, the lookup receives 3.2.
		double closestX = parent.findClosestValue(xDimNum, pointX - xGrid / 2);
		double closestY = parent.findClosestValue(yDimNum, -pointY - yGrid / 2);

		// Repaints only when the cell moves by more than 1e-5 on either axis, which avoids
		// redrawing for every mouse event inside one cell.
		if (closestPoint == null
			|| Math.abs(closestPoint.x - closestX) > 0.00001
			|| Math.abs(closestPoint.y - closestY) > 0.00001)
		{
			closestPoint = new Point2D.Double(closestX, closestY);

			// Each axis shows its cell as [start, start + grid step].
			String xStr = parent.getXAxisName() + " = ["
				+ Main.nf.format(closestX) + ", " + Main.nf.format(closestX + xGrid) + "]";
			String yStr = parent.getYAxisName() + " = ["
				+ Main.nf.format(closestY) + ", " + Main.nf.format(closestY + yGrid) + "]";

			String label = xStr + " ; " + yStr;

			// An axis named "none" is left out of the label, matching drawAxis, which skips it
			// too.
			if (parent.getXAxisName().equals("none"))
				label = yStr;
			else if (parent.getYAxisName().equals("none"))
				label = xStr;

			parent.mouseLocationLabel.setText(label);
			repaint();
		}
	}
}
