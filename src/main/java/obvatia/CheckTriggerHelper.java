package obvatia;

import org.apache.ddlutils.DatabaseElement;
import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.Trigger;
import org.apache.log4j.Level;

/**
 * This class provides helper methods to check/compare triggers.
 */
public class CheckTriggerHelper extends CheckObjectsHelper
{
	public CheckTriggerHelper(Database model)
	{
		setModel(model);;
	}
	
	@Override
	public String getType() {return "trigger";}

	@Override
	public Object[] getObjects() {return this.getModel().getTriggers();}
	
	/**
	 * This method checks that two passed in triggers are equal.
	 * 
	 * @param logger an instance of the logger that should log info/error messages from within this method
	 * @param databaseElementA the first trigger to compare with...
	 * @param modelNameA the name of the first model.
	 * @param databaseElementB the second trigger.
	 * @param modelNameB the name of the second model.
	 * @param verboseCheckSuccess whether the verbose comparison of the two triggers succeeded
	 * 
	 * @return true if the two triggers are equal, false otherwise.
	 */
	@Override
	public boolean checkObject(ABSDDLUtilsLogger logger, DatabaseElement databaseElementA, String modelNameA, DatabaseElement databaseElementB, String modelNameB, boolean verboseCheckSuccess) throws Exception
	{
		// The triggers themselves are not compared here. The result depends only on
		// verboseCheckSuccess, computed by the caller. Only on failure are the lines of both
		// triggers listed at FATAL.
		boolean succesful = true;
		Trigger triggerA = (Trigger) databaseElementA;
		Trigger triggerB = (Trigger) databaseElementB;
		
		if (!verboseCheckSuccess)
		{		
			succesful = false;
			
			showUnmatchedElements(logger, "line", triggerA.getLines(), triggerA.getName(), modelNameA, triggerB.getLines(), triggerB.getName(), modelNameB, Level.FATAL, Level.FATAL, Level.FATAL, true, false);
		}
		
		return succesful;
	}
	
	@Override
	public DatabaseElement getObject(int idx) {return this.getModel().getTrigger(idx);}

	@Override
	public DatabaseElement findObject(String name)
	{
		return this.getModel().findTrigger(name);
	}

	@Override
	public int getObjectCount() {return this.getModel().getTriggerCount();}


	@Override
	public String getTypesDisplayName()
	{
		return "Triggers";
	}

	/**
	 * Triggers are never skipped, either as a type or individually.
	 */
	@Override
	public boolean shouldBeSkipped()
	{
		return false;
	}

}
