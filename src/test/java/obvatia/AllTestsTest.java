/*
 * Runs the tests.AllTests suite through Jobs.run and requires it to report two passing tests.
 */
package obvatia;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AllTestsTest {
	@Test
	public void testRunsTheUnitTests() throws Exception {
		String output = Jobs.run("tests.AllTests");

		assertTrue(output, output.contains("OK (2 tests)"));
	}
}
