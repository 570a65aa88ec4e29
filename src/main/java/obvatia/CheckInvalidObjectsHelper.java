/*
 * Recompiles invalid PL/SQL objects in an Oracle schema, collects the compile errors that remain
 * and logs them as aligned tables. It then sorts the remaining invalid objects by whether the
 * expected database model contains them. compileInvalidObjects calls a stored procedure
 * repeatedly; when problems remain, it rebuilds the shared static list of invalid objects from
 * user_objects and user_errors and groups the error rows per object. checkObjects and the two show
 * methods read that list, so compileInvalidObjects must run first for them to report current data.
 * InvalidObject and its Details hold one object and its error lines and format them into
 * fixed-width columns.
 */
package obvatia;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.jdbc.pool.OracleDataSource;

import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.Logic;
import org.apache.ddlutils.model.Trigger;
import org.apache.ddlutils.model.Type;
import org.apache.ddlutils.model.View;
import org.apache.log4j.Level;

public class CheckInvalidObjectsHelper {
	/**
	 * Static, so the list is shared by every instance and survives between calls.
	 * compileInvalidObjects replaces it only when errors remain.
	 */
	private static List          invalidObjects = new ArrayList();
	
	/**
	 * Inner non-static class, so instances are created only through an enclosing helper, as
	 * processInvalidObject does.
	 */
	private class InvalidObject {
		/**
		 * Column widths used by the format strings. A value shorter than its width is padded with
		 * spaces on the right; a longer one is printed in full and pushes the later columns out.
		 */
		private int    lenName         = 40;
		private int    lenType         = 20;
		private int    lenLine         =  6;
		private int    lenPosition     =  6;
		private int    lenText         =100;
		
		String         name      = null;
		String         type      = null;
		/**
		 * Holds one Details entry per user_errors row of this object, in the order the rows
		 * arrived.
		 */
		List           details   = new ArrayList();

		InvalidObject(String  _name
				,     String  _type) {
			name                          = _name;
			type                          = _type;
		}
		
		String getName() {
			return name;
		}

		String getType() {
			return type;
		}

		List getDetails() {
			return details;
		}
		
		void addDetails(String  _line
					,   String  _position
					,   String  _text) {
			details.add(new Details(_line, _position, _text));
		}
		
		private class Details {
			String line       = null;
			String position   = null;
			String text       = null;
			
			Details(String  _line
				,   String  _position
				,   String  _text)
		    {
				setLine(_line);
				setPosition(_position);
				setText(_text);
		    }
			
			public String getLine() {
				return line;
			}
			
			public void setLine(String line) {
				this.line = line;
			}
			
			public String getPosition() {
				return position;
			}
			
			public void setPosition(String position) {
				this.position = position;
			}
			
			public String getText() {
				return text;
			}
			
			public void setText(String text) {
				this.text = text;
			}
		}

		/**
		 * Header for the overview table, matching the two columns of
		 * getInvalidObjectOverviewContents. "%1$-40s" left-aligns "Name" in 40 characters.
		 */
		private String getInvalidObjectOverviewTitle() {
			String titleName         = String.format("%1$-" +         lenName  + "s", "Name");
			String titleType         = String.format("%1$-" +         lenType  + "s", "Type");
			return titleName         +" "+titleType;
		}
	
		private String getInvalidObjectOverviewContents() {
			String presName         = String.format("%1$-" +          lenName + "s", getName());
			String presType         = String.format("%1$-" +          lenType + "s", getType());
			return presName         + " "+presType;
		}
	
		private String getInvalidObjectDetailsTitle() {
			String titleName         = String.format("%1$-" +         lenName  + "s", "Name");
			String titleType         = String.format("%1$-" +         lenType  + "s", "Type");
			String titleLine         = String.format("%1$-" +         lenLine  + "s", "Line");
			String titlePosition     = String.format("%1$-" +         lenPosition  + "s", "Pos");
			String titleText         = String.format("%1$-" +         lenText  + "s", "Compile error text");
			return titleName         +" "+titleType+" "+titleLine+" "+titlePosition+" "+titleText;
		}
	
		/**
		 * Logs one line per error. Only the first line carries the object name and type; later
		 * lines blank-pad those 61 characters (40 + space + 20) so the errors stay under their
		 * columns. Example: two errors on PKG_A give "PKG_A" plus padding on the first line and
		 * only spaces there on the second.
		 */
		private void getInvalidObjectDetailsContents(ABSDDLUtilsLogger _log) {
			boolean firstEntry = true;

			for (int i=0;i< getDetails().size();i++) {
				Details details = (Details)getDetails().get(i);
				String presName         = String.format("%1$-" +          lenName + "s", getName());
				String presType         = String.format("%1$-" +          lenType + "s", getType());
				if (!firstEntry) {
					presName         = String.format("%1$-" +          lenName + "s", "");
					presType         = String.format("%1$-" +          lenType + "s", "");
				}
				firstEntry          = false;
				String presLine         = String.format("%1$-" +          lenLine + "s", details.getLine());
				String presPosition     = String.format("%1$-" +          lenPosition + "s", details.getPosition());
				String presText         = String.format("%1$-" +          lenText + "s", details.getText());
				_log.info(presName      + " "+presType                     +" "+presLine+" "+presPosition+" "+presText);
			}
		}
	}

	/**
	 * Prints the column header once, before the first object, then one row per object. With an
	 * empty list it logs a notice and returns.
	 */
	public void showInvalidObjectsOverview( ABSDDLUtilsLogger _log) {
		//*********************************************************************************************************
		// Show invalid objects overview
		//*********************************************************************************************************
		if (invalidObjects.size() == 0) {
			_log.info("");
			_log.info("There are no invalid PL/SQL objects:");
			_log.info("");
			
			return;
		}

		_log.info("Invalid PL/SQL objects:");
		_log.info("");
		boolean firstEntry = true;
		
		Iterator  iter = CheckInvalidObjectsHelper.invalidObjects.iterator();
		
		while(iter.hasNext()) {
			InvalidObject invalidObject = (InvalidObject )iter.next();

			if (firstEntry) {
				_log.info(invalidObject.getInvalidObjectOverviewTitle());
				
				firstEntry       = false;
			}
			_log.info(invalidObject.getInvalidObjectOverviewContents());
		}
		
		_log.info("");
	}

	/**
	 * Uses the same layout as the overview, but each object expands to its error lines through
	 * getInvalidObjectDetailsContents.
	 */
	public void showInvalidObjectsDetailsOverview( ABSDDLUtilsLogger _log) {
		//*********************************************************************************************************
		// Show invalid objects details overview
		//*********************************************************************************************************
		if (invalidObjects.size() == 0) {
			_log.info("");
			_log.info("There are no invalid PL/SQL objects, so no details to be displayed:");
			_log.info("");
			
			return;
		}

		_log.info("Invalid PL/SQL objects compile error messages:");
		_log.info("");
		boolean firstEntry = true;
		
		Iterator  iter = CheckInvalidObjectsHelper.invalidObjects.iterator();
		
		while(iter.hasNext()) {
			InvalidObject invalidObject = (InvalidObject )iter.next();

			if (firstEntry) {
				_log.info(invalidObject.getInvalidObjectDetailsTitle());
				
				firstEntry       = false;
			}
			
			invalidObject.getInvalidObjectDetailsContents(_log);
		}
		
		_log.info("");
	}
	
	/**
	 * Returns true when the procedure still reports a positive status after the retries, meaning
	 * invalid objects remain. The finally block closes the connection in every case.
	 */
	public boolean compileInvalidObjects(ABSDDLUtilsLogger  _log, OracleDataSource dataSource) throws SQLException {
		//*********************************************************************************************************
		// Recompile all invalid objects, repeating until the status is stable or the retry limit is reached
		//*********************************************************************************************************
		_log.info("Compile all invalid objects");
		
		Connection        conn     = dataSource.getConnection();
		
		CallableStatement stmt     = null;
		PreparedStatement stmtsel  = null;
		ResultSet         rs       = null;

		int status                 = 0;
		int oldstatus              = -1;
		int index                  = 0;

		try {
			// Parameter 1 receives the status. Parameter 2 is 0 on the first call and 1 on the
			// later ones.
			stmt = conn.prepareCall("begin ABS_COMPILE_INVALID_OBJECTS(?, ?); end;");
			stmt.registerOutParameter(1, Types.INTEGER);
			stmt.setInt(2, 0);

			// The loop stops only once two successive calls both return 0, or after five calls.
			// Trace: results 0,0 stop after two calls, because the first result is compared
			// against -1. Results 3,3,3,3,3 run all five calls and leave status 3.
			do {
				oldstatus              = index == 0 ? -1 : status;
				
				stmt.execute();
				status                 = stmt.getInt(1);
				stmt.setInt(2, 1);
				index++;
			} while ( ((status != oldstatus) || (status != 0)) && (index < 5));

			if (stmt != null) {
				stmt.close();
			}

			// Rebuilds the list from the data dictionary so it reflects only the errors left after
			// the last compile.
			if (status > 0) {
				// There is still an issue, show it.
				String sel = "select uo.object_name, uo.object_type, ue.sequence, ue.line, ue.position, ue.text from user_objects uo, user_errors ue where uo.object_name = ue.name and uo.object_type = ue.type and uo.status = 'INVALID' order by uo.object_type, ue.line, ue.position";
				stmtsel = conn.prepareStatement(sel);
				rs = stmtsel.executeQuery();
				
				String       objName              = null;
				String       objType              = null;
				String       objLine              = null;
				String       objPosition          = null;
				String       objText              = null;
				
				// Discards earlier results before refilling, so objects fixed since a previous run
				// are not listed again.
				invalidObjects = new ArrayList();
		
				while (rs.next()) {
					// Column 3, the error sequence, is selected but not read.
					objName              = rs.getString(1); // uo.object_name
					objType              = rs.getString(2); // uo.object_type
					objLine              = rs.getString(4); // ue.line
					objPosition          = rs.getString(5); // ue.position
					objText              = rs.getString(6); // ue.text
					
					processInvalidObject(invalidObjects, objName, objType, objLine, objPosition, objText);
				}
			
				if (rs != null) {
					rs.close();
				}
				if (stmtsel != null) {
					stmtsel.close();
				}

				showInvalidObjectsOverview(_log);
				showInvalidObjectsDetailsOverview(_log);
				
				_log.info("End compile all invalid objects");
				_log.info("");
			}
		} finally {
			conn.close();
		}
			
		return status > 0; // Meaning that there are still invalid objects left in the database
	}

	/**
	 * Looks the object up by name and type and appends the error row, creating the entry the first
	 * time the object appears. The list therefore holds each name/type pair once.
	 */
	private void processInvalidObject(List invalidObjects, String name, String type, String line, String position, String text) {
		//*********************************************************************************************************
		// Process invalid object. If not yet in the list, add it, then add the compile error details
		//*********************************************************************************************************
		
		InvalidObject invalidObject = findInvalidObject(invalidObjects, name, type);

		if (invalidObject == null) {
			invalidObject = new InvalidObject(name, type);
			
			invalidObjects.add(invalidObject);
		}

		invalidObject.addDetails(line, position, text);
	}

	/**
	 * Splits the invalid objects by type into those the expected model modelB defines and those it
	 * does not, and reports both lists. Returns true only if none of them is in the model.
	 */
	public boolean checkObjects(ABSDDLUtilsLogger logger, Database modelA, Database modelB) throws Exception {
		//*********************************************************************************************************
		// Verify that all invalid objects are part of the model
		//*********************************************************************************************************
		boolean isValid                     = true;

		// Example: a logger created for "check" gives the detail file ../log/check Details -
		// Invalid objects.log. The file is recreated empty and receives every root logger message
		// until it is removed at the end.
		String  detailsLogName              = logger.getFileAppenderName() + " Details - " + getTypesDisplayName(); 
		
		ABSDDLUtilsLogger.createFileAppenderForDetailInfo(detailsLogName, true);
		
		logger.info("");
		logger.info(getTypesDisplayName());
		logger.info("");
	
		showInvalidObjectsOverview(logger);
		showInvalidObjectsDetailsOverview(logger);
		
		List  invalidObjectsInExpectedModel       = new ArrayList();
		List  invalidObjectsNotInExpectedModel    = new ArrayList();
		
		// An object whose type none of the four checks accepts goes into neither list, so it
		// neither fails the check nor appears in the report.
		for (int i=0;i< invalidObjects.size();i++) {
			InvalidObject invalidObject = (InvalidObject)invalidObjects.get(i);
			
			// The model's own type checks decide the category; the name is then looked up in the
			// matching collection of modelB.
			if (Logic.isValidType(invalidObject.getType())) {
				if (modelB.findLogic(invalidObject.getName()) != null) {
					invalidObjectsInExpectedModel.add(invalidObject);
				} else {
					// Not part of the model
					invalidObjectsNotInExpectedModel.add(invalidObject);
				}
			} else if (Trigger.isValidType(invalidObject.getType())) {
				if (modelB.findTrigger(invalidObject.getName()) != null) {
					invalidObjectsInExpectedModel.add(invalidObject);
				} else {
					// Not part of the model
					invalidObjectsNotInExpectedModel.add(invalidObject);
				}
			} else if (Type.isValidType(invalidObject.getType())) {
				if (modelB.findType(invalidObject.getName()) != null) {
					invalidObjectsInExpectedModel.add(invalidObject);
				} else {
					// Not part of the model
					invalidObjectsNotInExpectedModel.add(invalidObject);
				}
			} else if (View.isValidType(invalidObject.getType())) {
				if (modelB.findView(invalidObject.getName()) != null) {
					invalidObjectsInExpectedModel.add(invalidObject);
				} else {
					// Not part of the model
					invalidObjectsNotInExpectedModel.add(invalidObject);
				}
			}
		}
		
		// If there is at least one object that is part of our database model, then fail the test
		isValid                = invalidObjectsInExpectedModel.size() == 0;
		
		// Objects inside the model are reported at FATAL level and the others below at ERROR. Each
		// list is framed by start and end messages and gets a column title when it is not empty.
		String message         = "List of " + getTypesDisplayName() + " that are part of our database model";
		CheckObjectsHelper.handleMessage(logger, Level.FATAL, 0, getTypesDisplayName(), modelB.getName(), message, true);
		
		boolean firstEntry = true;
		
		for (int i=0;i< invalidObjectsInExpectedModel.size();i++) {
			InvalidObject invalidObject = (InvalidObject )invalidObjectsInExpectedModel.get(i);
			
			if (firstEntry) {
				firstEntry                 = false;
				
				message         = invalidObject.getInvalidObjectOverviewTitle();
				CheckObjectsHelper.handleMessage(logger, Level.FATAL, 0, getTypesDisplayName(), modelB.getName(), message, true);
			}
				
			message         = invalidObject.getInvalidObjectOverviewContents();
			CheckObjectsHelper.handleMessage(logger, Level.FATAL, 0, getTypesDisplayName(), modelB.getName(), message, true);
		}
		
		message                    = "End - List of " + getTypesDisplayName() + " that are part of our database model";
		CheckObjectsHelper.handleMessage(logger, Level.FATAL, 0, getTypesDisplayName(), modelB.getName(), message, true);
		
		logger.info("");

		message         = "List of " + getTypesDisplayName() + " that are not part of our database model";
		CheckObjectsHelper.handleMessage(logger, Level.ERROR, 0, getTypesDisplayName(), modelB.getName(), message, true);
		
		firstEntry = true;
		
		for (int i=0;i< invalidObjectsNotInExpectedModel.size();i++) {
			InvalidObject invalidObject = (InvalidObject )invalidObjectsNotInExpectedModel.get(i);
			
			if (firstEntry) {
				firstEntry                 = false;
				
				message         = invalidObject.getInvalidObjectOverviewTitle();
				CheckObjectsHelper.handleMessage(logger, Level.ERROR, 0, getTypesDisplayName(), modelB.getName(), message, true);
			}
				
			message         = invalidObject.getInvalidObjectOverviewContents();
			CheckObjectsHelper.handleMessage(logger, Level.ERROR, 0, getTypesDisplayName(), modelB.getName(), message, true);
		}
		
		message                    = "End - List of " + getTypesDisplayName() + " that are not part of our database model";
		CheckObjectsHelper.handleMessage(logger, Level.ERROR, 0, getTypesDisplayName(), modelB.getName(), message, true);
		
		logger.info("");

		// Detaches the detail appender so later messages go only to the main logs.
		ABSDDLUtilsLogger.removeFileAppenderForDetailInfo(detailsLogName);

		return isValid;
	}

	private String getTypesDisplayName() {
		return "Invalid objects";
	}
	
	/**
	 * Linear search in which both name and type must match, so a package and a package body with
	 * the same name stay separate entries.
	 */
	private InvalidObject findInvalidObject(List invalidObjects, String name, String type) {
		
		Iterator  iter = invalidObjects.iterator();

		while(iter.hasNext()) {
			InvalidObject invalidObject = (InvalidObject )iter.next();

			if (invalidObject.getName().equals(name) && invalidObject.getType().equals(type)) {
				return invalidObject;
			}
		}

		return null;
	}
}
