/*
 * Checks that the static switches on DDLUtilsHelper decide whether a view and a procedure that
 * exist only in the expected model make checkObjects fail. The models are read back from XML
 * through DatabaseIO.
 */
package obvatia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.ddlutils.io.DatabaseIO;
import org.apache.ddlutils.model.Database;
import org.junit.Test;

public class IgnoreSettingsTest {
	static Database model(String xml) throws Exception {
		FileUtils.writeStringToFile(new File("../xml/test_ignore.xml"), xml, StandardCharsets.UTF_8);
		// Every call overwrites the same file, but the model has already been read, so later
		// writes do not change it.
		return new DatabaseIO().read("../xml/test_ignore.xml");
	}

	@Test
	public void testIgnoredViewsAndLogic() throws Exception {
		ABSDDLUtilsLogger logger = new ABSDDLUtilsLogger("IgnoreSettingsTest");
		Database actual = model("<database name='actual'/>");
		Database expected = model("<database name='expected'><view name='V'><text>SELECT 1</text></view>"
				+ "<logic name='L' type='PROCEDURE'><line name='1' text='PROCEDURE L IS BEGIN NULL; END;'/></logic></database>");

		// The switches are static and carry over to anything run later in the same JVM; the test
		// ends with both set to false.
		DDLUtilsHelper.setIgnoreViews(true);
		DDLUtilsHelper.setIgnoreLogic(true);
		assertTrue(CheckObjectsHelper.checkObjects(logger, new CheckViewsHelper(actual), new CheckViewsHelper(expected), false, true, true));
		assertTrue(CheckObjectsHelper.checkObjects(logger, new CheckLogicHelper(actual), new CheckLogicHelper(expected), false, true, true));

		DDLUtilsHelper.setIgnoreViews(false);
		DDLUtilsHelper.setIgnoreLogic(false);
		// With the switches off, the view and the logic that are missing from the actual model
		// make each check return false.
		assertFalse(CheckObjectsHelper.checkObjects(logger, new CheckViewsHelper(actual), new CheckViewsHelper(expected), false, true, true));
		assertFalse(CheckObjectsHelper.checkObjects(logger, new CheckLogicHelper(actual), new CheckLogicHelper(expected), false, true, true));
	}
}
