package obvatia;

import java.util.ArrayList;

import org.apache.ddlutils.DatabaseElement;
import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.Table;
import org.apache.log4j.Level;

/**
 * This class provides helper methods to check/compare tables.
 */
public class CheckTablesHelper extends CheckObjectsHelper
{
	public CheckTablesHelper(Database model)
	{
		setModel(model);;
	}

	@Override
	public String getType() {return "table";}

	@Override
	public Object[] getObjects()
	{
		Object[] tables = this.getModel().getTables();
		
		// When I_ tables are ignored, a newly built array without them replaces the model's array.
		// Everything that iterates getObjects(), including checkValidity, then never sees them.
		if (DDLUtilsHelper.isIgnoreI_Tables())
		{
			tables = getAllTablesExceptI_Tables();
		}

		return tables;
	}

	/**
	 * getObject and getObjectCount index the unfiltered table list. This per-element check is
	 * therefore what keeps I_ tables out of index-based comparisons. A null element is never
	 * skipped.
	 */
	@Override
	protected boolean shouldBeSkipped(DatabaseElement element)
	{
		Table table = (Table) element;
		if (table != null)
		{
			return DDLUtilsHelper.isIgnoreI_Tables() && table.isI_Table();
		}
		
		return false;
	}

	/**
	 * Collects the model's tables, leaving out the I_ tables.
	 * 
	 * @return all the tables except I_ tables
	 */
	public Object[] getAllTablesExceptI_Tables()
	{
		// Model order is preserved. An empty model yields an empty array, not null.
		Object tables[] = getModel().getTables();
		
		ArrayList allTablesExceptI_Tables = new ArrayList();

		for (int i = 0; i < tables.length; i++)
		{
			Table table = (Table) tables[i];
			if (!(table.isI_Table()))
			{
				allTablesExceptI_Tables.add(table);
			}
		}

		// A Table[] is returned, not Object[], so callers may cast the result to Table[].
		return (Table[]) allTablesExceptI_Tables.toArray(new Table[allTablesExceptI_Tables.size()]);
	}

	/**
	 * This method checks that two passed in tables are equal.
	 * 
	 * @param logger
	 *            an instance of the logger that should log info/error messages from within this method
	 * @param databaseElementA
	 *            the table to compare.
	 * @param modelNameA
	 *            the name of the table's model.
	 * @param databaseElementB
	 *            the table to compare.
	 * @param modelNameB
	 *            the name of the table's model.
	 * @param verboseCheckSuccess
	 *            not used for tables
	 * 
	 * @return true if the two tables are equal, false otherwise.
	 */
	@Override
	public boolean checkObject(ABSDDLUtilsLogger logger, DatabaseElement databaseElementA, String modelNameA, DatabaseElement databaseElementB, String modelNameB, boolean verboseCheckSuccess) throws Exception
	{
		Table tableA = (Table) databaseElementA;
		Table tableB = (Table) databaseElementB;
		
		boolean succesful = true;

		// Length semantics are checked only for tableA, against this helper's model. A failure
		// does not return early: the later sections are still compared, so every difference in one
		// run is logged.
		if (!checkLengthSemantics(tableA, logger, Level.ERROR, true)) {
			succesful = false;
		}

		// Each section is compared by its verbose string, and the sections are independent. One
		// mismatch marks the table unequal, but the other sections are still checked and reported.
		if (!tableA.getVerboseStringColumns(true).equals(tableB.getVerboseStringColumns(true)))
		{
			succesful = false;
			// For columns, the two verbose strings are not put in the message. The unmatched
			// columns are listed by the following call instead.
			createErrorMessage(logger, "", "columns", tableA.getName(), "", "", false, false);
			showUnmatchedElements(logger, "column", tableA.getColumns(), tableA.getName(), modelNameA, tableB.getColumns(), tableB.getName(), modelNameB, Level.FATAL, Level.FATAL, Level.ERROR, true, true);
		}

		if (!tableA.getVerboseStringIndices().equals(tableB.getVerboseStringIndices()))
		{
			succesful = false;
			this.createErrorMessage(logger, "", "indices", tableA.getName(), tableA.getVerboseStringIndices(), tableB.getVerboseStringIndices(), false, false);
			this.showUnmatchedElements(logger, "index", tableA.getIndices(), tableA.getName(), modelNameA, tableB.getIndices(), tableB.getName(), modelNameB, Level.WARN, Level.FATAL, Level.FATAL, true, true);
		}

		if (!tableA.getVerboseStringForeignKeys().equals(tableB.getVerboseStringForeignKeys()))
		{
			succesful = false;
			this.createErrorMessage(logger, "", "foreign keys", tableA.getName(), tableA.getVerboseStringForeignKeys(), tableB.getVerboseStringForeignKeys(), false, false);
			this.showUnmatchedElements(logger, "foreign key", tableA.getForeignKeys(), tableA.getName(), modelNameA, tableB.getForeignKeys(), tableB.getName(), modelNameB, Level.WARN, Level.FATAL, Level.FATAL, true, true);
		}

		if (!tableA.getVerboseStringConstraints().equals(tableB.getVerboseStringConstraints()))
		{
			succesful = false;
			this.createErrorMessage(logger, "", "constraints", tableA.getName(), tableA.getVerboseStringConstraints(), tableB.getVerboseStringConstraints(), false, false);
			this.showUnmatchedElements(logger, "constraint", tableA.getConstraints(), tableA.getName(), modelNameA, tableB.getConstraints(), tableB.getName(), modelNameB, Level.WARN, Level.FATAL, Level.FATAL, true, true);
		}
				
		return succesful;
	}

	@Override
	public DatabaseElement getObject(int idx) {
		return this.getModel().getTable(idx);
	}

	@Override
	public DatabaseElement findObject(String name)
	{
		return this.getModel().findTable(name);
	}

	/**
	 * This is the full table count, including I_ tables even when they are ignored.
	 */
	@Override
	public int getObjectCount() {
		return this.getModel().getTableCount();
	}
	
	@Override
	public String getTypesDisplayName()
	{
		return "Tables";
	}
	
	/**
	 * Tables as a whole are never skipped. Single I_ tables are filtered by
	 * shouldBeSkipped(DatabaseElement).
	 */
	@Override
	public boolean shouldBeSkipped()
	{
		return false;
	}
	
	@Override
	public boolean checkValidity(ABSDDLUtilsLogger logger)
	{
		boolean succesful = true;
		Object[] tables = getObjects();
		
		Table table = null;
		for (int idx = 0; idx < tables.length; idx++)
		{
			table = (Table) tables[idx];
			
			// Every table is checked for both constraints and indices, even after an earlier
			// failure, so all invalid entries are logged.
			if (!checkValid(logger, "constraint", " [" + table.getName() + "] ", table.getConstraints()))
			{
				succesful = false;
			}
		
			if (!checkValid(logger, "index", " [" + table.getName() + "] ", table.getIndices()))
			{
				succesful = false;
			}
		}

		return succesful;
	}
	
	
	/**
	 * this method checks that a table's length semantics match the model tables
	 * length semantic
	 * 
	 * @param table
	 *            the table whose columns should be checked
	 * @param logger
	 *            the logger that should be used to show information
	 * @param logLevel
	 *            the logLevel in which the info should be logged in
	 * @param addToSummary
	 *            flag indicating if the message should be added to the summary
	 * 
	 * @return true if the table's length semantics match the model's database settings, false otherwise
	 */
	public boolean checkLengthSemantics(Table table, ABSDDLUtilsLogger logger, Level logLevel, boolean addToSummary)
	{
		boolean isValid = true;
	
		// Every failing column is reported, not just the first. A table with no columns passes.
		for (int idx = 0; idx < table.getColumnCount(); idx++)
		{
			if (!table.getColumn(idx).isValidLengthSemantics(getModel()))
			{
				String message = "column not matching (column length semantics): " + table.getColumn(idx).getName() + " [" + table.getName() + "]";
				handleMessage(logger, logLevel, 0, "column", table.getColumn(idx).getName(), message, addToSummary);
				isValid = false;
			}	
		}

		return isValid;
	}
}
