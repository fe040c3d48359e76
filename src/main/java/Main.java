/*
 * Hands the command-line arguments to a new ViewFrame, passing null instead of an empty array when
 * none were given.
 */
import java.text.NumberFormat;

/**
 * Starts the N-dimensional point viewer on the files, or the folder, given as arguments; with
 * none, a file chooser opens in the current folder.
 */
public class Main
{
	// Formats the numbers in labels and cache file names
	public static NumberFormat nf = NumberFormat.getInstance();

	public static void main(String[] args)
	{
		new ViewFrame(args.length == 0 ? null : args);
	}
}
