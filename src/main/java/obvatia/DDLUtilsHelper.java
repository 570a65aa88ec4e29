/*
 * Compares an Oracle schema with a stored model, or exports a schema as a zipped XML model, using
 * DdlUtils to read and write models. The constructor reads ../config/ddlutils.properties and the
 * command-line arguments into connection settings and model file names, and sets the shared ignore
 * flags; every public workflow relies on that state. A workflow builds an OracleDataSource, reads
 * the schema into a Database, and writes or unzips models to scratch XML files under ../xml. It
 * strips characters that XML forbids from those files, reads them back, and passes the pair to
 * checkModels. checkModels runs each object-type check, writes a correction SQL script and logs
 * the verdict. Workflows log exceptions with their stack trace and do not rethrow them.
 */
package obvatia;

import com.sun.org.apache.xerces.internal.util.XMLChar;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.sql.DataSource;

import oracle.jdbc.pool.OracleDataSource;

import org.apache.commons.io.FileUtils;
import org.apache.ddlutils.Platform;
import org.apache.ddlutils.PlatformFactory;
import org.apache.ddlutils.io.DatabaseIO;
import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.Table;

public class DDLUtilsHelper {
	/**
	 * Created as the first step of readProperties, before anything in its try block can fail, so
	 * the IOException handler has a logger to use.
	 */
	ABSDDLUtilsLogger logger = null;
	String function = null;
	Properties props = new Properties();
	/**
	 * Cached version text such as 5.2.10. It is filled on the first call to
	 * getActualDatabaseVersion and reused for the life of this instance.
	 */
	String actualDatabaseVersion = null;

	/**
	 * Static, so the values set by setIgnores are shared by every instance and exposed through the
	 * static getters.
	 */
	private static boolean ignoreI_Tables = true;
	private static boolean ignoreViews = true;
	private static boolean ignoreLogic = true;

	private String databaseDriverType = "";
	private String databaseUrl = "";
	private String databaseUser = "";
	private String databasePassword = "";
	private String expectedXMLModelFileName = "";
	private String actualXMLModelFileName = "";
	private String serverPropertiesFileName = "";

	/**
	 * True when the model file names are taken exactly as given in the arguments. False means a
	 * version suffix is appended to the configured name prefixes.
	 */
	private boolean argsPassed = false;

	/**
	 * Scratch files relative to the working directory. readDatabaseFromXML rewrites them in place,
	 * and the workflows delete them only after a successful run.
	 */
	private String tempExpectedModelFileName = "../xml/expectedModel_temp.xml";
	private String tempActualModelFileName = "../xml/actualModel_temp.xml";

	/**
	 * A missing or empty required property makes this throw the exception from readProperty. An
	 * unreadable properties file ends the JVM with status 1 instead.
	 */
	public DDLUtilsHelper(String[] args, String function) throws IOException, Exception {
		this.function = function;
		readProperties(args);
	}

	private String getDdlUtilsVersion() throws IOException {
		return getVersionFromManifest("../lib/DdlUtils-1.05.jar");
	}

	private String getABSDDLUtilsVersion() throws IOException {
		return getVersionFromManifest("../lib/ABSDDLUtils.jar");
	}

	/**
	 * Returns the Specification-Version main attribute, or null when it is absent. The Manifest
	 * object stays usable after the jar is closed.
	 */
	private String getVersionFromManifest(String jarFileWithManifest) throws IOException {
		JarFile jar = new JarFile(jarFileWithManifest);
		Manifest mf = jar.getManifest();
		jar.close();

		String version = mf.getMainAttributes().getValue("Specification-Version");
		return version;
	}

	private void readProperties(String[] args) throws Exception {
		try {
			logger = new ABSDDLUtilsLogger(this.function);

			FileInputStream fis = new FileInputStream("../config/ddlutils.properties");
			props.load(fis);
			fis.close();

			logger.all("ddlutils.properties:  " + props);

			// These three properties are required even when arguments later override the file
			// names, because readProperty throws on a missing or empty value.
			expectedXMLModelFileName = readProperty("ddlutils.expectedModelFileName");
			actualXMLModelFileName = readProperty("ddlutils.actualModelFileName");
			serverPropertiesFileName = readProperty("ddlutils.serverPropertiesFileName");

			// first check for passed arguments
			if (args != null && args.length == 2) {
				// Two arguments are only the expected and actual model file names. Here the
				// connection fields keep their empty defaults.
				argsPassed = true;
				String argsCon = "java args ( leading): {";
				for (int i = 0; i < args.length; i++) {
					argsCon += args[i];
					if (i < args.length - 1) {
						argsCon += ", ";
					}
				}
				expectedXMLModelFileName = args[0];
				actualXMLModelFileName = args[1];
			} else if (args != null && args.length > 0) {
				// with URL, user and password alone the file names are built as without arguments
				argsPassed = args.length >= 4;
				String argsCon = "java args ( leading): {";
				for (int i = 0; i < args.length; i++) {
					argsCon += args[i];
					if (i < args.length - 1) {
						argsCon += ", ";
					}
				}
				logger.all(argsCon + "}");
				// Three arguments give the URL, user and password. A fourth and fifth argument set
				// the expected and actual file names verbatim. With four arguments argsPassed is
				// true, but the actual name stays the configured prefix.
				databaseUrl = args[0];
				databaseUser = args[1];
				databasePassword = args[2];
				if (args.length >= 4) {
					expectedXMLModelFileName = args[3];
				}
				if (args.length >= 5) {
					actualXMLModelFileName = args[4];
				}
			} else {
				// no arguments provided, get the connection values from the server properties file
				fis = new FileInputStream(this.serverPropertiesFileName);
				// Loaded into the same props object, so the server keys join the ddlutils keys,
				// and a key present in both files takes the server file's value.
				props.load(fis);
				logger.info("Use database connection as defined in " + this.serverPropertiesFileName);
				fis.close();

				databaseUser = readProperty("DBUser");
				databasePassword = readProperty("DBPassword");
				databaseDriverType = readProperty("DBDriverType");
				// Builds the usual Oracle JDBC form. For example, driver type thin and SID
				// host:1521:ORCL give jdbc:oracle:thin:@host:1521:ORCL.
				databaseUrl = "jdbc:oracle:" + databaseDriverType + ":@" + readProperty("DBSID");
			}

			setIgnores();
		} catch (IOException ex) {
			logger.error("Errors during reading of ddlutils.properties: " + ex.getMessage());
			// Only an IOException ends the process here. The Exception thrown by readProperty
			// passes on to the constructor's caller.
			System.exit(1); // forced abort
		}
		logger.all("The following values will be used: ");
		logger.all("Database URL:                 " + databaseUrl);
		logger.all("Database User:                " + databaseUser);
		logger.all("Database Password:            ********");
		logger.all("Expected XML Model File Name: " + expectedXMLModelFileName);
		logger.all("Actual XML Model File Name:   " + actualXMLModelFileName);
		// Reading these manifests needs both jars at their paths under ../lib. A missing jar
		// throws out of the constructor.
		logger.all("ABSDDLUtils version:          " + getABSDDLUtilsVersion());
		logger.all("DdlUtils version:             " + getDdlUtilsVersion());

	}

	public Database readDatabase(DataSource dataSource) {
		Platform platform = PlatformFactory.createNewPlatformInstance(dataSource);
		// Limits reading to the schema named after the connecting user. Because of the cast, the
		// data source must be an OracleDataSource.
		platform.getModelReader().setDefaultSchemaPattern(((OracleDataSource) dataSource).getUser());
		return platform.readModelFromDatabase("model");
	}

	public void writeDatabaseToXML(DataSource dataSource, Database db, String fileName)
			throws FileNotFoundException, IOException, SQLException {

		OracleDataSource ds = (OracleDataSource) dataSource;

		String name = "URL: " + ds.getURL() + " User: " + ds.getUser();
		String comments = "Generated with ABSDDLUtils version " + getABSDDLUtilsVersion() + ", DdltUtils version "
				+ getDdlUtilsVersion();

		// Replaces any name and comments the model had, so the written XML records the source
		// connection and the tool versions.
		db.setName(name);
		db.setComments(comments);

		new DatabaseIO().write(db, fileName);
	}

	public Database readDatabaseFromXML(String fileName) throws FileNotFoundException, IOException {
		DatabaseIO databaseIO = new DatabaseIO();
		databaseIO.setValidateXml(false);

		// strip illegal characters from input xml before parsing
		logger.info("Strip invalid XMl characters from " + fileName);
		// The file is rewritten in place before DdlUtils parses it, which is why the callers here
		// pass only the scratch copies.
		String validatedXMLData = stripInvalidXmlCharacters(readFileToString(fileName));
		writeStringToFile(validatedXMLData, fileName);
		logger.info("All invalid XML characters stripped");

		return databaseIO.read(fileName);
	}

	public void compareDataModelWithXMLModel(String[] args) {
		try {
			logger.info("");
			logger.info("");
			logger.info("*************************************************************");
			logger.info("Checking the actual database model against the expected model");
			logger.info("*************************************************************");

			OracleDataSource dataSource = createDataSource(args);
			displayDatabaseInformation(dataSource);

			// Missing sequences are created and invalid objects recompiled before the schema is
			// read, so the model reflects those repairs.
			new CheckSequencesHelper(null).createMissingSequences(logger, dataSource);
			new CheckInvalidObjectsHelper().compileInvalidObjects(logger, dataSource);

			Database actualModel = readDatabase(dataSource);

			// Must follow readDatabase, because without argsPassed the file name needs the version
			// stored in the model.
			String expectedModelFileName = setUpExpectedModelFileName(actualModel);

			writeDatabaseToXML(dataSource, actualModel, tempActualModelFileName);

			// The actual model is replaced by its re-read copy, so both sides are compared after
			// the same write, strip and read path.
			actualModel = readDatabaseFromXML(tempActualModelFileName);

			Utils.doUnzip(logger, expectedModelFileName, tempExpectedModelFileName);
			Database expectedModel = readDatabaseFromXML(tempExpectedModelFileName);

			// Names are set after the re-read, replacing the name that writeDatabaseToXML stored,
			// so the log can tell the two models apart.
			actualModel.setName("actual model  URL: " + dataSource.getURL() + " User: " + dataSource.getUser());
			expectedModel.setName("expected model " + expectedModelFileName);

			checkModels(actualModel, expectedModel);

			// Reached only on success. When a step throws, the catch below leaves the scratch
			// files in place.
			Utils.doDelete(tempExpectedModelFileName);
			Utils.doDelete(tempActualModelFileName);

			SummaryReport.display(logger);

		} catch (Exception e) {
			logger.error("Error: " + e.getMessage());
			StackTraceElement[] tr = e.getStackTrace();
			for (int i = 0; i < tr.length; i++) {
				logger.error("Error: " + tr[i]);
			}
		}
	}

	private void displayDatabaseInformation(OracleDataSource dataSource) throws SQLException {
		logger.info("");
		logger.info("Database URL   : " + dataSource.getURL());
		logger.info("Database User  : " + dataSource.getUser());
		logger.info("");
	}

	/**
	 * databaseVersion is only logged. The configured or passed file names are used as they are,
	 * with no version suffix.
	 */
	public void compareActualXMLModelWithExpectedXMLModel(String databaseVersion) {
		try {
			logger.info("");
			logger.info("");
			logger.info("*************************************************************");
			logger.info("Checking the actual xml model against the expected xml model");
			logger.info("*************************************************************");
			logger.info("");
			logger.info("Database version : " + databaseVersion);

			String actualModelFileName = this.actualXMLModelFileName;
			String expectedModelFileName = this.expectedXMLModelFileName;

			// Both inputs are zip archives, expanded to the scratch files before they are read.
			Utils.doUnzip(logger, actualModelFileName, tempActualModelFileName);
			Utils.doUnzip(logger, expectedModelFileName, tempExpectedModelFileName);

			Database actualModel = readDatabaseFromXML(tempActualModelFileName);
			Database expectedModel = readDatabaseFromXML(tempExpectedModelFileName);

			actualModel.setName("actual model " + actualModelFileName);
			expectedModel.setName("expected model " + expectedModelFileName);

			checkModels(actualModel, expectedModel);

			Utils.doDelete(this.tempActualModelFileName);
			Utils.doDelete(this.tempExpectedModelFileName);

			SummaryReport.display(logger);
		} catch (Exception e) {
			logger.error("Error: " + e.getMessage());
			StackTraceElement[] tr = e.getStackTrace();
			for (int i = 0; i < tr.length; i++) {
				logger.error("Error: " + tr[i]);
			}
		}
	}

	private String getActualDatabaseVersion(Database database) throws SQLException, Exception {

		String versionMajor;
		String versionMinor;
		String versionMicro;

		// Later calls return the cached text without reading the model again, even when a
		// different Database is passed.
		if (actualDatabaseVersion != null) {
			return actualDatabaseVersion;
		}

		logger.info("Retrieve actual database version from database");
		Table table = database.findTable("ABSSOLUTEDBVERSION");
		// the database version is encoded in the column names of table ABSSOLUTEDBVERSION:
		// MAJOR_x, MINOR_y, MICRO_z
		versionMajor = table.getColumn(0).getName().substring("MAJOR_".length());
		versionMinor = table.getColumn(1).getName().substring("MINOR_".length());
		versionMicro = table.getColumn(2).getName().substring("MICRO_".length());
		logger.info("Version Major : " + versionMajor);
		logger.info("Version Minor : " + versionMinor);
		logger.info("Version Micro : " + versionMicro);

		// Columns MAJOR_5, MINOR_2 and MICRO_10 give 5.2.10. The column position, not the column
		// name, decides which part each one supplies.
		actualDatabaseVersion = versionMajor + "." + versionMinor + "." + versionMicro;
		logger.info("Database version: " + actualDatabaseVersion);
		return actualDatabaseVersion;
	}

	public void createActualXMLModelFromDataModel(String[] args) {
		try {
			logger.info("");
			logger.info("");
			logger.info("*************************************************************");
			logger.info("Create the actual xml model from the configured database model");
			logger.info("*************************************************************");

			OracleDataSource dataSource = createDataSource(args);
			displayDatabaseInformation(dataSource);

			Database actualModel = readDatabase(dataSource);

			// Decides the final name of the zip. With argsPassed, the actual file name argument is
			// used as it is.
			String actualModelXML = setUpActualModelFileName(actualModel);

			writeDatabaseToXML(dataSource, actualModel, tempActualModelFileName);
			// The scratch XML is zipped to the final name and then removed.
			Utils.doZip(logger, tempActualModelFileName, actualModelXML);
			Utils.doDelete(tempActualModelFileName);

			logger.info(actualModelXML + " created");
		} catch (Exception e) {
			logger.error("Error: " + e.getMessage());
			StackTraceElement[] tr = e.getStackTrace();
			for (int i = 0; i < tr.length; i++) {
				logger.error("Error: " + tr[i]);
			}
		}
	}

	public void createExpectedXMLModelFromDataModel(String[] args) {
		try {
			logger.info("");
			logger.info("");
			logger.info("*************************************************************");
			logger.info("Create the expected xml model from the configured database model");
			logger.info("*************************************************************");

			OracleDataSource dataSource = createDataSource(args);
			displayDatabaseInformation(dataSource);

			Database expectedModel = readDatabase(dataSource);

			// Needs the version read from the model unless argsPassed, like the comparison
			// workflow.
			String expectedModelXML = setUpExpectedModelFileName(expectedModel);

			writeDatabaseToXML(dataSource, expectedModel, tempExpectedModelFileName);
			Utils.doZip(this.logger, tempExpectedModelFileName, expectedModelXML);

			logger.info(expectedModelXML + " created");

			Utils.doDelete(this.tempExpectedModelFileName);

		} catch (Exception e) {
			logger.error("Error: " + e.getMessage());
			StackTraceElement[] tr = e.getStackTrace();
			for (int i = 0; i < tr.length; i++) {
				logger.error("Error: " + tr[i]);
			}
		}
	}

	private String setUpExpectedModelFileNameFromDDLUtilsProperties(Database actualModel) throws SQLException, Exception {

		logger.info("Create the expected model file name");
		String actualDatabaseVersion = getActualDatabaseVersion(actualModel);
		// For example, the prefix ../xml/expectedModel_ and version 5.2.10 give
		// ../xml/expectedModel_5.2.10.xml.zip.
		String expectedModelXML = this.expectedXMLModelFileName + actualDatabaseVersion + ".xml.zip";
		logger.info("Expected model file name: " + expectedModelXML);

		return expectedModelXML;

	}

	private String setUpActualModelFileNameFromDDLUtilsProperties(Database actualModel) throws SQLException, Exception {

		logger.info("Create the actual model file name based on values from DDLUtils.properties");
		String actualDatabaseVersion = getActualDatabaseVersion(actualModel);
		// Same pattern as the expected name, built from the actual-model prefix and the cached
		// version.
		String actualModelXML = this.actualXMLModelFileName + actualDatabaseVersion + ".xml.zip";
		logger.info("Actual model file name: " + actualModelXML);

		return actualModelXML;
	}

	/**
	 * Chooses between the literal argument name and the prefix-plus-version name. Only the prefix
	 * path reads the database version.
	 */
	private String setUpExpectedModelFileName(Database actualModel) throws SQLException, Exception {

		if (!this.argsPassed) {
			return setUpExpectedModelFileNameFromDDLUtilsProperties(actualModel);
		} else {
			logger.info("Create the expected model file name based on the passed arguments in the batch file");
			String expectedModelXML = this.expectedXMLModelFileName;
			logger.info("Expected model file name: " + expectedModelXML);

			return expectedModelXML;
		}
	}

	private String setUpActualModelFileName(Database actualModel) throws SQLException, Exception {

		if (!this.argsPassed) {
			return setUpActualModelFileNameFromDDLUtilsProperties(actualModel);
		} else {
			logger.info("Create the actual model file name based on the passed arguments in the batch file");
			String actualModelXML = this.actualXMLModelFileName;
			logger.info("Actual model file name: " + actualModelXML);

			return actualModelXML;
		}
	}

	/**
	 * Both callers pass the actual model as modelA and the expected model as modelB.
	 */
	private void checkModels(Database modelA, Database modelB) throws Exception {

		logger.info("Database Character Set : " + modelA.getCharacterSet());
		logger.info("Database Length Semantics : " + modelA.getLengthSemantics());

		// first check for invalid objects
		checkInvalidObjects(modelA, modelB);

		// Each result is kept in its own variable, so every check runs and logs even after an
		// earlier check fails.
		boolean perfectPrerequisites = checkPrerequisites(modelA, modelB);

		// this is the ordening
		boolean perfectMatchTables = checkTables(modelA, modelB);
		boolean perfectMatchSequences = checkSequences(modelA, modelB);
		boolean perfectMatchViews = checkViews(modelA, modelB);
		boolean perfectMatchUserObjects = checkUserObjects(modelA, modelB);
		boolean perfectMatchTypes = checkTypes(modelA, modelB);
		boolean perfectMatchTriggers = checkTriggers(modelA, modelB);
		boolean perfectMatchPrivileges = checkPrivileges(modelA, modelB);
		// Validity is checked on modelA alone.
		boolean perfectValidity = checkValidity(logger, modelA);

		boolean perfectMatch = perfectPrerequisites && perfectMatchTables && perfectMatchSequences
				&& perfectMatchViews && perfectMatchTypes && perfectMatchUserObjects &&
				 perfectMatchTriggers && perfectMatchPrivileges && perfectValidity;

		// Runs after all checks, so the script holds every correction SummaryReport has gathered
		// by this point.
		createCorrectionScript();

		logger.info("--------------------------------------------------------------------------------------");
		if (perfectMatch) {
			logger.info("Model " + modelA.getName() + " and model " + modelB.getName() + " match perfectly. ");
		} else {
			logger.error("Model " + modelA.getName() + " and model " + modelB.getName()
					+ " do not match. Please check above for errors.");
		}
		logger.info("--------------------------------------------------------------------------------------");
	}

	
	public boolean checkValidity(ABSDDLUtilsLogger logger, Database model) throws IOException {
		return CheckObjectsHelper.checkValidity(logger, model);
	}
	
	/**
	 * Tables differ from the other object checks only in the last flag passed to checkObjects.
	 */
	private boolean checkTables(Database modelA, Database modelB) throws Exception {
		return CheckObjectsHelper.checkObjects(logger, 
				new CheckTablesHelper(modelA),
				new CheckTablesHelper(modelB), false, true, false);
	}

	private boolean checkInvalidObjects(Database modelA, Database modelB) 
	throws Exception {
		return new CheckInvalidObjectsHelper().checkObjects(logger, 
				modelA, modelB);
	}

	private boolean checkViews(Database modelA, Database modelB) 
	throws Exception {
		return CheckObjectsHelper.checkObjects(logger, new CheckViewsHelper(modelA),
				new CheckViewsHelper(modelB), false, true, true);
	}

	private boolean checkUserObjects(Database modelA, Database modelB) 
	throws Exception {
		return CheckObjectsHelper.checkObjects(logger, new CheckLogicHelper(modelA), 
				new CheckLogicHelper(modelB), false, true, true);
	}

	private boolean checkTypes(Database modelA, Database modelB)
	throws Exception {
		return CheckObjectsHelper.checkObjects(logger, new CheckTypeHelper(modelA), 
				new CheckTypeHelper(modelB), false, true, true);
	}

	private boolean checkTriggers(Database modelA, Database modelB)
	throws Exception {
		return CheckObjectsHelper.checkObjects(logger, new CheckTriggerHelper(modelA), 
				new CheckTriggerHelper(modelB), false, true, true);
	}

	private boolean checkPrivileges(Database modelA, Database modelB)
	throws Exception {
		return CheckObjectsHelper.checkObjects(logger, new CheckPrivilegesHelper(modelA), 
				new CheckPrivilegesHelper(modelB), false, true, true);
	}

	private boolean checkPrerequisites(Database modelA, Database modelB)
	throws Exception {
		// The && short-circuits, so when modelA fails its prerequisites, modelB is neither checked
		// nor logged.
		return 
			CheckObjectsHelper.checkPrerequisites(logger, modelA) && 
			CheckObjectsHelper.checkPrerequisites(logger, modelB);
	}

	private boolean checkSequences(Database modelA, Database modelB)
	throws Exception {
		return CheckObjectsHelper.checkObjects(logger, new CheckSequencesHelper(modelA), 
				new CheckSequencesHelper(modelB), false, true, true);
	}

	/**
	 * Uses the fields set in readProperties, which came either from the arguments or from the
	 * server properties file.
	 */
	private OracleDataSource createDataSourceFromDDLUtilsProperties() throws SQLException, Exception {
		OracleDataSource ods = new OracleDataSource();

		logger.info("Create the datasource based on values from DDLUtils.properties");

		ods.setUser(this.databaseUser);
		ods.setPassword(this.databasePassword);
		ods.setURL(this.databaseUrl);

		return ods;
	}

	private OracleDataSource createDataSource(String[] args) throws SQLException, Exception {
		// Any non-empty array is read as URL, user and password at positions 0 to 2, whatever
		// length readProperties treated it as.
		if (args != null && args.length != 0) {
			logger.info("Create the datasource based on the passed arguments in the batch file");
			OracleDataSource ods = new OracleDataSource();
			String url = args[0];
			String user = args[1];
			String password = args[2];

			ods.setURL(url);
			ods.setUser(user);
			ods.setPassword(password);

			return ods;
		} else {
			return createDataSourceFromDDLUtilsProperties();
		}
	}

	/**
	 * Returns only non-empty values. A missing or empty key throws, and the message names the key.
	 */
	private String readProperty(String property) throws Exception {
		String prop = props.getProperty(property);
		if (prop == null || prop.equals("")) {
			throw new Exception("invalid value for property " + property + ", please check the ddlutils.properties file");
		}
		return prop;
	}

	public static boolean isIgnoreI_Tables() {
		return ignoreI_Tables;
	}

	/**
	 * Each flag becomes true only for the exact, case-sensitive value YES, so yes or Y give false.
	 * A missing key throws from readProperty.
	 */
	public void setIgnores() throws Exception {
		this.ignoreI_Tables = true;
		String prop = readProperty("ddlutils.ignoreI_Tables");
		if (prop != null) {
			this.ignoreI_Tables = prop.equals("YES");
		}
		this.ignoreViews = true;
		prop = readProperty("ddlutils.ignoreViews");
		if (prop != null) {
			this.ignoreViews = prop.equals("YES");
		}
		this.ignoreLogic = true;
		prop = readProperty("ddlutils.ignoreLogic");
		if (prop != null) {
			this.ignoreLogic = prop.equals("YES");
		}
	}
	
	public static boolean isIgnoreViews() {
		return ignoreViews;
	}

	public static void setIgnoreViews(boolean ignoreViews) {
		DDLUtilsHelper.ignoreViews = ignoreViews;
	}

	public static boolean isIgnoreLogic() {
		return ignoreLogic;
	}

	public static void setIgnoreLogic(boolean ignoreLogic) {
		DDLUtilsHelper.ignoreLogic = ignoreLogic;
	}

	private void createCorrectionScript() throws IOException {

		// Relative to the working directory, next to the other ../ paths.
		final String correctionScriptFileName = "../log/CorrectionScript.sql";

		File logFile = new File(correctionScriptFileName);
		if (logFile != null) {
			// The old script is removed first, so a run without corrections leaves no script
			// behind.
			logFile.delete();
		}

		List corrections = SummaryReport.getCorrections();

		if (corrections.size() == 0) {
			return;
		}

		BufferedWriter out = new BufferedWriter(new FileWriter(correctionScriptFileName));
		out.write("SET SCAN OFF\r\n\r\n"); // we don't want '&' to be interpreted as substitution character
		// Each correction is written through toString and followed by a blank line, with CRLF line
		// ends.
		for (int i = 0; i < corrections.size(); i++) {
			out.write(corrections.get(i).toString() + "\r\n\r\n");
		}

		out.close();
	}

	/*
	 * Strips invalid XML characters from input xml files
	 */
	public String stripInvalidXmlCharacters(String input) {
		// Keeps each code point that XML allows and drops and logs every other one. Tab, CR and LF
		// pass, while the sequence a, form feed, b becomes ab. A lone surrogate is also dropped.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			final int c = input.codePointAt(i);
			// Each character is tested on its own, a surrogate pair as one, and every rejected one is logged.
			if (XMLChar.isValid(c)) {
				sb.appendCodePoint(c);
				// Skips the low half of a kept surrogate pair so it is not read again on its own.
				i += Character.charCount(c) - 1;
			} else {
				logger.error("Skipping invalid XML character: " + (char) c);
			}
		}
		return sb.toString();
	}

	public String readFileToString(String fileName) throws IOException {
		// Reading and writing use the same DatabaseIO encoding, so the in-place rewrite keeps the
		// file's encoding.
		return FileUtils.readFileToString(new File(fileName), DatabaseIO.encoding);
	}

	public void writeStringToFile(String content, String fileName) throws IOException {
		FileUtils.writeStringToFile(new File(fileName), content, DatabaseIO.encoding);
	}

}
