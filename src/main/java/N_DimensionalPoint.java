/*
 * Holds one point's coordinates as a list of Doubles, one per dimension.
 */
import java.util.ArrayList;

/**
 * One point, a coordinate per dimension.
 */
public class N_DimensionalPoint
{
	public ArrayList<Double> point = new ArrayList<Double>();
}
