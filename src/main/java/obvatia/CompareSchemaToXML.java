package obvatia;

import java.io.IOException;
import java.sql.SQLException;

public class CompareSchemaToXML
{
	/**
	 * The arguments are not checked here; they go to the helper unchanged.
	 */
	public static void main(String[] args) throws SQLException, IOException, Exception
	{
		//This is where the work gets kicked off
		new DDLUtilsHelper(args, "CompareSchemaToXML").compareDataModelWithXMLModel(args);;
	}
}
