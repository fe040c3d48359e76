/*
 * Keeps a zoom factor and a pan offset, applied as screen = real * zoom + pan, and uses them both
 * to transform the subclass's drawing and to map mouse points back. The mouse handlers update this
 * state, call the subclass hooks with the converted point, and repaint.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JPanel;

/**
 * A panel whose drawing can be zoomed with the mouse wheel (about the cursor) and panned by
 * dragging. Subclasses draw in draw(), under the zoom and pan, and in postDraw(), in plain panel
 * coordinates; mouse points reach them taken back into draw's coordinates.
 */
public abstract class ZoomablePanel extends JPanel
{
	private static final double ZOOM_STEP = 1.1;

	private double zoom = 1;
	private double panX = 0;
	private double panY = 0;

	private Point lastDrag = null;

	protected abstract void draw(Graphics2D g);

	protected abstract void postDraw(Graphics2D g);

	protected abstract void mouseMovedAt(Point realPoint, MouseEvent e);

	protected abstract void mouseDraggedAt(Point realPoint, MouseEvent e);

	public ZoomablePanel()
	{
		MouseAdapter ma = new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				lastDrag = e.getPoint();
			}

			public void mouseMoved(MouseEvent e)
			{
				mouseMovedAt(toReal(e.getPoint()), e);
			}

			public void mouseDragged(MouseEvent e)
			{
				// A drag with no recorded press does not pan on its first event; it only sets the
				// start point.
				if (lastDrag != null)
				{
					panX += e.getX() - lastDrag.x;
					panY += e.getY() - lastDrag.y;
				}
				lastDrag = e.getPoint();
				mouseDraggedAt(toReal(e.getPoint()), e);
				repaint();
			}

			public void mouseWheelMoved(MouseWheelEvent e)
			{
				// The point under the cursor stays where it is.
				double factor = Math.pow(ZOOM_STEP, -e.getPreciseWheelRotation());
				// Rotation -1 gives factor 1.1; with panX 0 and the cursor at x 100, panX becomes
				// 100 - 100 * 1.1 = -10, so real x 100 still lands at 100 * 1.1 - 10 = 100.
				panX = e.getX() - (e.getX() - panX) * factor;
				panY = e.getY() - (e.getY() - panY) * factor;
				zoom *= factor;
				mouseMovedAt(toReal(e.getPoint()), e);
				repaint();
			}
		};
		addMouseListener(ma);
		addMouseMotionListener(ma);
		addMouseWheelListener(ma);
	}

	private Point toReal(Point p)
	{
		// Inverse of the drawing transform, rounded to whole units, so sub-unit positions in
		// draw's coordinates are lost.
		return new Point((int) Math.round((p.x - panX) / zoom),
						 (int) Math.round((p.y - panY) / zoom));
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		// Transforms a copy of the graphics, so postDraw, which gets the original, draws in
		// unzoomed panel coordinates.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(panX, panY);
		g2.scale(zoom, zoom);
		draw(g2);
		g2.dispose();

		postDraw((Graphics2D) g);
	}

	/**
	 * The zoom and pan, as {zoom, panX, panY}.
	 */
	public double[] getPosition()
	{
		return new double[] {zoom, panX, panY};
	}

	/**
	 * Expects at least three values, in getPosition's order.
	 */
	public void setPosition(double[] p)
	{
		zoom = p[0];
		panX = p[1];
		panY = p[2];
		repaint();
	}
}
