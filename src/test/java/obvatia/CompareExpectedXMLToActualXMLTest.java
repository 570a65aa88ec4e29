/*
 * Runs the compare tool end to end through Jobs.run on two small models. Each model is written as
 * XML and zipped under ../xml. The tests then check the printed findings, the correction script
 * and the log files under ../log. The cases are differing models, a model compared with itself, no
 * arguments and a missing settings file. Every run reuses the same file names, so each test
 * overwrites the zips and logs of the one before.
 */
package obvatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class CompareExpectedXMLToActualXMLTest {
	/**
	 * CUSTOMER carries one element of each kind the checks look at, so that ACTUAL can drop or
	 * alter each one. ORDERS and I_IMPORT have no counterpart in ACTUAL.
	 */
	static final String EXPECTED = "<database name='expected'>"
			+ "<table name='CUSTOMER'>"
			+ "<column name='ID' type='NUMBER' size='10' notNull='true'/>"
			+ "<column name='NAME' type='VARCHAR2' size='100' lengthSemantics='CHAR'/>"
			+ "<column name='EMAIL' type='VARCHAR2' size='200'/>"
			+ "<index name='IX_CUSTOMER_NAME' columns='NAME' status='VALID'/>"
			+ "<constraint name='SYS_C0011' type='PRIMARY KEY' columns='ID' status='ENABLED'/>"
			+ "<constraint name='UQ_CUSTOMER_EMAIL' type='UNIQUE' columns='EMAIL' status='ENABLED'/>"
			+ "<constraint name='CK_CUSTOMER_NAME' type='CHECK' condition='NAME IS NOT NULL' status='ENABLED'/>"
			+ "</table>"
			+ "<table name='ORDERS'><column name='ID' type='NUMBER' size='10'/></table>"
			+ "<table name='I_IMPORT'><column name='ID' type='NUMBER'/></table>"
			+ "<logic name='GET_NAME' type='FUNCTION' status='VALID'>"
			+ "<line name='1' text='FUNCTION GET_NAME RETURN VARCHAR2 IS'/><line name='2' text=\"BEGIN RETURN 'x'; END;\"/>"
			+ "</logic>"
			+ "<privilege privilege='SELECT' object='CUSTOMER' grantee='REPORTER'/>"
			+ "</database>";

	/**
	 * Against EXPECTED: a table missing, a column missing, a column changed, an index missing, a
	 * unique constraint missing, the primary key under another generated name, a constraint
	 * disabled, a line of a logic changed, a privilege missing; the I_ table is missing too, but
	 * ignored. Its UTF character set and BYTE length semantics fail the prerequisites.
	 */
	static final String ACTUAL = "<database name='actual' characterSet='AL32UTF8' lengthSemantics='BYTE'>"
			+ "<table name='CUSTOMER'>"
			+ "<column name='ID' type='NUMBER' size='10' notNull='true'/>"
			+ "<column name='NAME' type='VARCHAR2' size='50' lengthSemantics='CHAR'/>"
			+ "<constraint name='SYS_C0042' type='PRIMARY KEY' columns='ID' status='ENABLED'/>"
			+ "<constraint name='CK_CUSTOMER_NAME' type='CHECK' condition='NAME IS NOT NULL' status='DISABLED'/>"
			+ "</table>"
			+ "<logic name='GET_NAME' type='FUNCTION' status='VALID'>"
			+ "<line name='1' text='FUNCTION GET_NAME RETURN VARCHAR2 IS'/><line name='2' text=\"BEGIN RETURN 'y'; END;\"/>"
			+ "</logic>"
			+ "</database>";

	/**
	 * Writes the XML next to its zip and returns the zip path, which the tool takes as its
	 * argument; zip("test_expected", ...) writes ../xml/test_expected.xml and returns
	 * ../xml/test_expected.xml.zip.
	 */
	static String zip(String name, String xml) throws Exception {
		FileUtils.writeStringToFile(new File("../xml/" + name + ".xml"), xml, StandardCharsets.UTF_8);
		Utils.doZip(new ABSDDLUtilsLogger("CompareExpectedXMLToActualXMLTest"), "../xml/" + name + ".xml", "../xml/" + name + ".xml.zip");
		return "../xml/" + name + ".xml.zip";
	}

	@Test
	public void testDifferentModels() throws Exception {
		// The expected model comes first and the actual model second. Errors are redirected, so
		// the output holds both stdout and stderr.
		String output = Jobs.run("obvatia.CompareExpectedXMLToActualXML", zip("test_expected", EXPECTED), zip("test_actual", ACTUAL));

		// Findings print as "LEVEL - message": missing elements at FATAL, a changed column at
		// ERROR.
		assertTrue(output, output.contains("FATAL - table not found: ORDERS"));
		assertTrue(output, output.contains("FATAL - column not found: EMAIL [CUSTOMER]"));
		assertTrue(output, output.contains("ERROR - column not matching: NAME [CUSTOMER]"));
		assertTrue(output, output.contains("FATAL - index not found: IX_CUSTOMER_NAME [CUSTOMER]"));
		assertTrue(output, output.contains("FATAL - constraint not found: UQ_CUSTOMER_EMAIL [CUSTOMER]"));
		// The two primary keys differ only in their SYS_C00 names and share the definition ID. No
		// finding may name either of them, so they must be paired as the same key.
		assertFalse(output, output.contains("SYS_C00"));
		assertTrue(output, output.contains("FATAL - constraint has invalid status [DISABLED]: CK_CUSTOMER_NAME [CUSTOMER]"));
		assertTrue(output, output.contains("FATAL - line not matching: 2 [GET_NAME]"));
		assertTrue(output, output.contains("FATAL - privilege not found: SELECT ON CUSTOMER TO REPORTER"));
		assertFalse(output, output.contains("I_IMPORT"));
		assertTrue(output, output.contains("ERROR - The database actual model ../xml/test_actual.xml.zip uses character set [AL32UTF8] in combination with length semantics [BYTE]"));
		// NAME is reported a second time here: the column says CHAR, the actual database says
		// BYTE, and neither is null, so Column.isValidLengthSemantics gives false.
		assertTrue(output, output.contains("ERROR - column not matching (column length semantics): NAME [CUSTOMER]"));
		assertTrue(output, output.contains("do not match"));

		// The script only moves toward EXPECTED. Each statement is followed by a blank CRLF line,
		// the lines of the logic are joined with \n and closed by "/", and the disabled CHECK and
		// the renamed primary key add no statement. MODIFY uses the expected definition: type
		// VARCHAR2, size 100 and CHAR give VARCHAR2(100 CHAR).
		assertEquals("SET SCAN OFF\r\n\r\n"
				+ "CREATE TABLE ORDERS (ID NUMBER(10));\r\n\r\n"
				+ "ALTER TABLE CUSTOMER ADD (EMAIL VARCHAR2(200));\r\n\r\n"
				+ "ALTER TABLE CUSTOMER MODIFY (NAME VARCHAR2(100 CHAR));\r\n\r\n"
				+ "CREATE INDEX IX_CUSTOMER_NAME ON CUSTOMER (NAME);\r\n\r\n"
				+ "ALTER TABLE CUSTOMER ADD CONSTRAINT UQ_CUSTOMER_EMAIL UNIQUE (EMAIL);\r\n\r\n"
				+ "CREATE OR REPLACE FUNCTION GET_NAME RETURN VARCHAR2 IS\nBEGIN RETURN 'x'; END;\n/\r\n\r\n"
				+ "GRANT SELECT ON CUSTOMER TO REPORTER;\r\n\r\n", Jobs.read("../log/CorrectionScript.sql"));

		// the summary lists the entries grouped by kind: privilege, table, column, index, constraint, ...
		String summary = Jobs.read("../log/CompareExpectedXMLToActualXML Summary.log");
		int privilege = summary.indexOf("privilege not found");
		int table = summary.indexOf("table not found");
		int column = summary.indexOf("column not found");
		int index = summary.indexOf("index not found");
		int constraint = summary.indexOf("constraint not found");
		// indexOf gives -1 for missing text, so 0 < privilege also requires that finding to be
		// present. Each later kind must come strictly after the one before it.
		assertTrue(summary, 0 < privilege && privilege < table && table < column && column < index && index < constraint);
		// Details go to separate log files per kind, and column findings land in the Tables log.
		assertTrue(Jobs.read("../log/CompareExpectedXMLToActualXML Details - Tables.log").contains("column not found: EMAIL"));
	}

	@Test
	public void testEqualModels() throws Exception {
		String expected = zip("test_expected", EXPECTED);
		// The same zip is passed for both arguments, so no difference can exist.
		String output = Jobs.run("obvatia.CompareExpectedXMLToActualXML", expected, expected);

		assertTrue(output, output.contains("match perfectly"));
		// The script file must be absent after an equal comparison, whatever an earlier test left
		// at this path.
		assertFalse(new File("../log/CorrectionScript.sql").exists());
	}

	@Test
	public void testNoArgument() throws Exception {
		String output = Jobs.run("obvatia.CompareExpectedXMLToActualXML");

		assertTrue(output, output.contains("You need to specify the file names representing the expected and actual models"));
	}

	@Test
	public void testMissingSettings() throws Exception {
		File settings = new File("../config/ddlutils.properties");
		File aside = new File("../config/ddlutils.properties.aside");
		// If the rename fails, the assertion stops the test before the try, so the finally block
		// never moves a file that was not moved aside.
		assertTrue(settings.renameTo(aside));
		try {
			// These model names point to no file the tests write; only the settings error and the
			// exit code are checked.
			String output = Jobs.run("obvatia.CompareExpectedXMLToActualXML", "expected.xml.zip", "actual.xml.zip");

			assertTrue(output, output.contains("ERROR - Errors during reading of ddlutils.properties"));
			// Jobs.exitCode holds the exit code of the last run only.
			assertEquals(1, Jobs.exitCode);
		} finally {
			// Runs even when an assertion fails, so later tests find the settings again; the
			// result of renameTo is not checked.
			aside.renameTo(settings);
		}
	}
}
