/**
 * The smallest and largest value of one dimension.
 */
public class Range
{
	/**
	 * Both bounds are stored as given, without comparing them.
	 */
	public double min, max;

	public Range(double min, double max)
	{
		this.min = min;
		this.max = max;
	}
}
