package core.main;

import core.automaton.HybridAutomaton;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import visualizer.Visualizer;

/**
 * Main class.
 *
 * This grabs the HybridAutomaton from the class automaton.Automaton, then starts up the program.
 */

public class Main {
	// Version of this program
	public static final String VERSION_STRING = "HyReach v1.0";

	public static void main(String[] args) {
		// Say what we are doing (this is reads clearer in the actual log)
		System.out.println("Starting...");

		// Grab the automaton class

		HybridAutomaton ha = null;
		try {
			// Loaded by name, since the class is generated
			Class<?> c = Class.forName("automaton.Automaton"); //$NON-NLS-1$
			// Every failure here exits with -1, so ha is never null past this block.
			ha = (HybridAutomaton)c.newInstance();
		} catch (ClassNotFoundException e) {
			System.out.println("ERROR: Class not found (generation failed?): "+e); //$NON-NLS-1$
			System.exit(-1);
		} catch (IllegalAccessException e) {
			System.out.println("Error accessing class: "+e); //$NON-NLS-1$
			System.exit(-1);
		} catch (InstantiationException e) {
			System.out.println("Error making instance of class: "+e); //$NON-NLS-1$
			System.exit(-1);
		}

		// Generated automaton, start it up
		try {
			ha.compute();
			// Min/max errors do not stop visualization; they only change the exit status below.
			if (ha.minMaxErrorMessage != null) {
				// This just means that min/max things failed.  Just print an error but continue
				System.out.println("Min/Max Errors found during computation."); //$NON-NLS-1$
				System.out.println(ha.minMaxErrorMessage);
			}
			// With the name "ha1" this is "./ha1/" on Unix-like systems, relative to the working
			// directory.
			Visualizer.visualize("."+File.separator+ha.getName()+File.separator); //$NON-NLS-1$
		} catch (IOException e) {
			System.out.println("Error during computation: "+e); //$NON-NLS-1$
			// The dialog is modal, so the exit waits until the user dismisses it.
			JOptionPane.showMessageDialog(null, "Error during computation:\n"+e+"\nStack trace will print to terminal."); //$NON-NLS-1$ //$NON-NLS-2$
			e.printStackTrace();
			System.exit(-1);
		}

		// Oh, we checked earlier, but now it counts.
		if (ha.minMaxErrorMessage != null) {
			System.out.println("Min/Max Errors found during computation. Doing abnormal exit."); //$NON-NLS-1$
			System.exit(-1);
		}

		// done
		System.out.println("Exiting normally..."); //$NON-NLS-1$
		// An explicit exit ends the JVM even if other non-daemon threads are still running.
		System.exit(0);
	}

}
