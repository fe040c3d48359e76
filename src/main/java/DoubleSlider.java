/*
 * Maps the integer slider position, 0 to STEPS, linearly onto [min, max]: with min 2 and max 4,
 * position 250 gives 2.5.
 */
import javax.swing.JSlider;

/**
 * A slider whose position maps linearly onto [min, max].
 */
public class DoubleSlider extends JSlider
{
	private static final int STEPS = 1000;

	private double min, max;

	public DoubleSlider(double min, double max)
	{
		super(0, STEPS, 0);
		this.min = min;
		this.max = max;
	}

	public double getDoubleValue()
	{
		return min + (max - min) * getValue() / STEPS;
	}
}
