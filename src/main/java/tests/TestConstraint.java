/*
 * Checks that a Constraint reports itself valid when its status is ENABLED and invalid when
 * DISABLED, each test using a fresh instance.
 */
package tests;

import org.apache.ddlutils.model.Constraint;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Unit tests for Constraint.
 *
 */
public class TestConstraint {
	Constraint constraint = null;
	
	/**
	 * Runs before each test, so a status set by one test never carries into the next.
	 */
	@Before
	public void setUp() {
		constraint = new Constraint();
	}
	
	@Test
	public void testValid() { 
		constraint.setStatus("ENABLED");
		Assert.assertTrue(constraint.isValid());
	}
	@Test
	public void testInvalid() { 
		constraint.setStatus("DISABLED");
		Assert.assertFalse(constraint.isValid());
	}
}
