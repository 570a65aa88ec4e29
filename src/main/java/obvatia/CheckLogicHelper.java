/*
 * Adapts the generic object comparison of CheckObjectsHelper to the logic elements of a database
 * model. It names the kind, exposes the model's logic array, count and lookups by index and name,
 * and decides which logic elements are skipped.
 */
package obvatia;

import org.apache.ddlutils.DatabaseElement;
import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.Logic;
import org.apache.log4j.Level;

public class CheckLogicHelper extends CheckObjectsHelper {
	public CheckLogicHelper(Database  model) {
		super();
		setModel(model);
	}
	
	@Override
	public String getType() {
		return "logic";
	}

	@Override
	public Object[] getObjects() {
		return getModel().getLogics();
	}

	@Override
	public boolean checkObject(ABSDDLUtilsLogger logger, DatabaseElement  databaseElementA, String  modelNameA, DatabaseElement databaseElementB, String  modelNameB, boolean verboseCheckSuccess) throws Exception {
		boolean  succesful            = true;
		
		Logic    logicA               = (Logic)databaseElementA; 
		Logic    logicB               = (Logic)databaseElementB; 
		
		if (!verboseCheckSuccess) {
			succesful                  = false;
			
			showUnmatchedElements(logger 
					,        "line"            
					,        logicA.getLines        () 
					,        logicA.getName         ()  
					,        modelNameA       
					,        logicB.getLines        () 
					,        logicB.getName         () 
					,        modelNameB       
					,        Level.FATAL
					,        Level.FATAL
					,        Level.FATAL
					,        true
					,        false
					);
		}
		
		return succesful;
	}
	@Override
	public DatabaseElement getObject(int  idx) {
		return getModel().getLogic(idx);
	}

	@Override
	public DatabaseElement findObject(String  name) {
		return getModel().findLogic(name);
	}

	@Override
	public int getObjectCount() {
		return getModel().getLogicsCount();
	}

	@Override
	public String getTypesDisplayName() {
		return "Logics";
	}

	@Override
	protected boolean shouldBeSkipped(DatabaseElement element) {
		if (DDLUtilsHelper.isIgnoreLogic()) {
			return true;
		}

		Logic     logic               = (Logic)element;
		if (logic != null) {
			return DDLUtilsHelper.isIgnoreI_Tables() && logic.isI_UserObject();
		} else {
			return false;
		}
	}

	@Override
	public boolean shouldBeSkipped() {
		return DDLUtilsHelper.isIgnoreLogic();
	}
}
