package obvatia;

import org.apache.ddlutils.DatabaseElement;
import org.apache.ddlutils.model.Database;

/**
 * This class provides helper methods to check/compare views.
 */
public class CheckViewsHelper extends CheckObjectsHelper
{
	public CheckViewsHelper(Database model)
	{
		setModel(model);;
	}
	
	@Override
	public String getType() {return "view";}

	@Override
	public Object[] getObjects() {return this.getModel().getViews();}
	
	/**
	 * Views are not compared; any two views count as equal.
	 * 
	 * @param logger an instance of the logger
	 * @param databaseElementA the first view.
	 * @param modelNameA the name of the first model.
	 * @param databaseElementB the second view.
	 * @param modelNameB the name of the second model.
	 * @param verboseCheckSuccess not used for views
	 * 
	 * @return always true.
	 */
	@Override
	public boolean checkObject(ABSDDLUtilsLogger logger, DatabaseElement databaseElementA, String modelNameA, DatabaseElement databaseElementB, String modelNameB, boolean verboseCheckSuccess) throws Exception
	{
		// Views always count as equal, even when verboseCheckSuccess is false.
		return true;
	}
	
	@Override
	public DatabaseElement getObject(int idx) {return this.getModel().getView(idx);}

	@Override
	public DatabaseElement findObject(String name)
	{
		return this.getModel().findView(name);
	}

	@Override
	public int getObjectCount() {return this.getModel().getViewCount();}


	@Override
	public String getTypesDisplayName()
	{
		return "Views";
	}

	@Override
	protected boolean shouldBeSkipped(DatabaseElement element)
	{
		// The element is not inspected: while views are ignored, every view is skipped.
		if (DDLUtilsHelper.isIgnoreViews())
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * This agrees with the per-element check, so the ignore flag drops views both as a whole type
	 * and one by one.
	 */
	@Override
	public boolean shouldBeSkipped()
	{
		return DDLUtilsHelper.isIgnoreViews();
	}
}
