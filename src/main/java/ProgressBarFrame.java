/*
 * Shows a progress window whose Swing work is all queued to the event thread, so callers on a
 * loading thread never touch the components directly. The label and bar exist from construction,
 * but frame is set only inside the queued task. A hide called right after the constructor still
 * finds frame set, because event-thread tasks run in the order they were queued.
 */
import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A small window with a label and a progress bar, shown while files are read. Its methods may be
 * called from any thread.
 */
public class ProgressBarFrame
{
	private JFrame frame;
	private JLabel label = new JLabel(" ");
	private JProgressBar bar = new JProgressBar(0, 100);

	public ProgressBarFrame(String title)
	{
		SwingUtilities.invokeLater(() ->
		{
			frame = new JFrame(title);
			JPanel panel = new JPanel(new BorderLayout(5, 5));
			panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			panel.add(label, BorderLayout.NORTH);
			bar.setStringPainted(true);
			panel.add(bar, BorderLayout.CENTER);
			frame.add(panel);
			frame.setSize(400, 100);
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
		});
	}

	/**
	 * Sets the bar to value (0 to 100) and the label's text; a value of -1 changes only the label.
	 */
	public void updateBarGui(int value, String text)
	{
		SwingUtilities.invokeLater(() ->
		{
			if (value != -1)
				bar.setValue(value);
			label.setText(text);
		});
	}

	public void hide()
	{
		SwingUtilities.invokeLater(() -> frame.dispose());
	}
}
