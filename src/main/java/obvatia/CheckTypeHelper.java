package obvatia;

import org.apache.ddlutils.DatabaseElement;
import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.Type;
import org.apache.log4j.Level;

/**
 * This class provides helper methods to check/compare types.
 */
public class CheckTypeHelper extends CheckObjectsHelper
{
	public CheckTypeHelper(Database model)
	{
		setModel(model);;
	}
	
	@Override
	public String getType() {return "type";}

	@Override
	public Object[] getObjects() {return this.getModel().getTypes();}
	
	/**
	 * This method checks that two passed in types are equal.
	 * 
	 * @param logger an instance of the logger that should log info/error messages from within this method
	 * @param databaseElementA the first type to compare with...
	 * @param modelNameA the name of the first model.
	 * @param databaseElementB the second type.
	 * @param modelNameB the name of the second model.
	 * @param verboseCheckSuccess whether the verbose comparison of the two types succeeded
	 * 
	 * @return true if the two types are equal, false otherwise.
	 */
	@Override
	public boolean checkObject(ABSDDLUtilsLogger logger, DatabaseElement databaseElementA, String modelNameA, DatabaseElement databaseElementB, String modelNameB, boolean verboseCheckSuccess) throws Exception
	{
		// The types themselves are not compared here. The result depends only on
		// verboseCheckSuccess, computed by the caller. Only on failure are the lines of both types
		// listed at FATAL.
		boolean succesful = true;
		Type typeA = (Type) databaseElementA;
		Type typeB = (Type) databaseElementB;
		
		if (!verboseCheckSuccess)
		{		
			succesful = false;
			
			showUnmatchedElements(logger, "line", typeA.getLines(), typeA.getName(), modelNameA, typeB.getLines(), typeB.getName(), modelNameB, Level.FATAL, Level.FATAL, Level.FATAL, true, false);
		}
		
		return succesful;
	}
	
	@Override
	public DatabaseElement getObject(int idx) {return this.getModel().getType(idx);}

	@Override
	public DatabaseElement findObject(String name)
	{
		return this.getModel().findType(name);
	}

	@Override
	public int getObjectCount() {return this.getModel().getTypeCount();}


	@Override
	public String getTypesDisplayName()
	{
		return "Types";
	}

	/**
	 * Types are never skipped, either as a type or individually.
	 */
	@Override
	public boolean shouldBeSkipped()
	{
		return false;
	}

}
