/*
 * Runs the schema jobs against the H2 database in ../db/ORCL, which is reloaded from
 * ../stubs/sample-schema.sql before each test. Some tests create the expected model first, then
 * change the schema over a direct H2 connection, then run the comparison. The tests check the
 * printed findings, the correction script and the unzipped model XML.
 */
package obvatia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.h2.tools.RunScript;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs that read a schema, on the stand-in database loaded from stubs/sample-schema.sql.
 */
public class SchemaJobsTest {
	// the jobs keep the database open as long as they run, a setting that it keeps: the tests close it again
	static final String DATABASE = "jdbc:h2:../db/ORCL;MODE=Oracle;DB_CLOSE_DELAY=0";
	/**
	 * The jobs reach the same H2 file through this URL, because its last segment, ORCL, names the
	 * file ../db/ORCL.
	 */
	static final String URL = "jdbc:oracle:thin:@localhost:1521:ORCL";

	@Before
	public void setUp() throws Exception {
		// The last argument, false, stops the load at the first failing statement.
		RunScript.execute(DATABASE, "ABS", "abs", "../stubs/sample-schema.sql", StandardCharsets.UTF_8, false);
	}

	/**
	 * Unzips to one fixed file, which is overwritten on each call.
	 */
	static String unzip(String zipFileName) throws Exception {
		Utils.doUnzip(new ABSDDLUtilsLogger("SchemaJobsTest"), zipFileName, "../xml/test_model.xml");
		return Jobs.read("../xml/test_model.xml");
	}

	@Test
	public void testCreateExpectedXMLFromSchema() throws Exception {
		// Run with no arguments, the job writes ../xml/expected_1.2.3.xml.zip, which is read back
		// below.
		Jobs.run("obvatia.CreateExpectedXMLFromSchema");

		String model = unzip("../xml/expected_1.2.3.xml.zip");
		// The checks match exact strings, so they depend on the attribute order and quoting the
		// writer produces.
		assertTrue(model, model.contains("<column type=\"NUMERIC\" size=\"10\" notNull=\"true\" name=\"CUSTOMER_ID\"/>"));
		assertTrue(model, model.contains("<index unique=\"false\" columns=\"CUSTOMER_ID\" name=\"IX_ORDERS_CUSTOMER\""));
		assertTrue(model, model.contains("<foreign-key foreignTable=\"CUSTOMER\" foreignColumns=\"ID\" columns=\"CUSTOMER_ID\" name=\"FK_ORDERS_CUSTOMER\""));
		// The quotes around STATUS appear as &quot; because the condition is stored in an XML
		// attribute.
		assertTrue(model, model.contains("<constraint type=\"CHECK\" condition=\"&quot;STATUS&quot; IN('A', 'I')\" name=\"CK_CUSTOMER_STATUS\""));
		assertTrue(model, model.contains("<sequence increment=\"1\" minValue=\"1\" maxValue=\"999999999\" cycle=\"false\" name=\"ORDERS_SEQ\"/>"));
		assertTrue(model, model.contains("<view name=\"V_ORDERS_ARCHIVE\" status=\"INVALID\">"));
		assertTrue(model, model.contains("<logic type=\"PROCEDURE\" name=\"CREATESEQUENCES\" status=\"VALID\">"));
		assertTrue(model, model.contains("<line text=\"TYPE AMOUNT_T AS NUMERIC(12,2)\" name=\"1\"/>"));
		assertTrue(model, model.contains("<line text=\"TRIGGER TRG_ORDERS_ID BEFORE INSERT ON ORDERS FOR EACH ROW\" name=\"1\"/>"));
		assertTrue(model, model.contains("<privilege privilege=\"SELECT\" object=\"CUSTOMER\" grantee=\"REPORTER\"/>"));
		// Dictionary views reachable through the search path must not show up as views of the
		// schema.
		assertFalse(model, model.contains("<view name=\"USER_OBJECTS\""));
	}

	@Test
	public void testCreateActualXMLFromSchema() throws Exception {
		// The arguments are URL, user, password and two file names; only the zip named last is
		// checked.
		Jobs.run("obvatia.CreateActualXMLFromSchema", URL, "ABS", "abs", "../xml/unused.xml.zip", "../xml/test_actual_schema.xml.zip");

		assertTrue(unzip("../xml/test_actual_schema.xml.zip").contains("<table name=\"ABSSOLUTEDBVERSION\">"));
	}

	@Test
	public void testCompareSchemaToXML() throws Exception {
		Jobs.run("obvatia.CreateExpectedXMLFromSchema");
		// These changes are made after the expected model was written, so that the comparison
		// finds each one.
		Connection connection = DriverManager.getConnection(DATABASE, "ABS", "abs");
		Statement statement = connection.createStatement();
		// Without this, unqualified names would not resolve to the ABS tables.
		statement.execute("SET SCHEMA ABS");
		statement.execute("ALTER TABLE ORDERS DROP COLUMN ORDERED");
		statement.execute("CREATE INDEX IX_ORDERS_AMOUNT ON ORDERS (AMOUNT)");
		statement.execute("ALTER TABLE CUSTOMER DROP CONSTRAINT CK_CUSTOMER_STATUS");
		statement.execute("ALTER TABLE CUSTOMER ADD CONSTRAINT CK_CUSTOMER_STATUS CHECK (STATUS IN ('A', 'I', 'X'))");
		statement.execute("DROP SEQUENCE ORDERS_SEQ");
		statement.execute("REVOKE SELECT ON CUSTOMER FROM REPORTER");
		// Changing the length semantics in the parameter table triggers the character set check
		// asserted below.
		statement.execute("UPDATE SYS.DATABASE_PARAMETERS SET \"VALUE\" = 'BYTE' WHERE PARAMETER = 'NLS_LENGTH_SEMANTICS'");
		connection.close();

		String output = Jobs.run("obvatia.CompareSchemaToXML");

		// Despite the DROP SEQUENCE above, no missing-sequence finding may appear.
		assertFalse(output, output.contains("sequence not found"));
		assertTrue(output, output.contains("V_ORDERS_ARCHIVE                         VIEW                 1      1      Table \"ORDERS_ARCHIVE\" not found"));
		assertTrue(output, output.contains("FATAL - view has invalid status [INVALID]: V_ORDERS_ARCHIVE"));
		assertTrue(output, output.contains("FATAL - column not found: ORDERED [ORDERS]"));
		// An index that exists only in the actual schema is reported at WARN, while the dropped
		// column is FATAL.
		assertTrue(output, output.contains("WARN  - index not found: IX_ORDERS_AMOUNT [ORDERS]"));
		assertTrue(output, output.contains("FATAL - constraint not matching: CK_CUSTOMER_STATUS [CUSTOMER]"));
		assertTrue(output, output.contains("FATAL - privilege not found: SELECT ON CUSTOMER TO REPORTER"));
		assertTrue(output, output.contains("uses character set [AL32UTF8] in combination with length semantics [BYTE] while [CHAR] is expected"));
		String script = Jobs.read("../log/CorrectionScript.sql");
		// The condition comes from the expected model, quoted as it was read from the schema.
		assertTrue(script, script.contains("ALTER TABLE CUSTOMER ADD CONSTRAINT CK_CUSTOMER_STATUS CHECK (\"STATUS\" IN('A', 'I'));"));
		assertTrue(script, script.contains("ALTER TABLE ORDERS ADD (ORDERED TIMESTAMP(19));"));
		assertTrue(script, script.contains("GRANT SELECT ON CUSTOMER TO REPORTER;"));
		assertTrue(Jobs.read("../log/CompareSchemaToXML Summary.log").contains("Total of "));
	}

	@Test
	public void testRecompiledViewStaysValid() throws Exception {
		Jobs.run("obvatia.CreateExpectedXMLFromSchema");
		Connection connection = DriverManager.getConnection(DATABASE, "ABS", "abs");
		// Once ORDERS_ARCHIVE exists, the view no longer reports its missing table, so the
		// comparison must not call it invalid.
		connection.createStatement().execute("CREATE TABLE ABS.ORDERS_ARCHIVE (ID NUMBER(10))");
		connection.close();

		String output = Jobs.run("obvatia.CompareSchemaToXML");

		assertFalse(output, output.contains("invalid status [INVALID]: V_ORDERS_ARCHIVE"));
	}

	@Test
	public void testConnectionArgumentsOnly() throws Exception {
		// Connection arguments alone are enough: the output file name still comes from elsewhere,
		// as the message shows.
		String output = Jobs.run("obvatia.CreateExpectedXMLFromSchema", URL, "ABS", "abs");
		assertTrue(output, output.contains("../xml/expected_1.2.3.xml.zip created"));

		output = Jobs.run("obvatia.CompareSchemaToXML", URL, "ABS", "abs");
		assertFalse(output, output.contains("ERROR - Error:"));
	}

	@Test
	public void testWrongPassword() throws Exception {
		// A wrong password must produce the tool's own message rather than a raw driver error.
		String output = Jobs.run("obvatia.CompareSchemaToXML", URL, "ABS", "wrong");

		assertTrue(output, output.contains("ERROR - Error: Wrong user name or password"));
	}
}
