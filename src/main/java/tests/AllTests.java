package tests;

import org.junit.runner.JUnitCore;

/**
 * Runs the unit tests from the command line.
 *
 */
public class AllTests {
	public static void main(String[] args) {
		
		// Only TestConstraint is run; other test classes must be named here.
		JUnitCore.main("tests.TestConstraint");
		
	}
}
