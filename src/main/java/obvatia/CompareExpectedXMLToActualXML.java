/*
 * Command-line entry point that passes all arguments, plus the first as a version, to
 * DDLUtilsHelper to compare an actual XML model with an expected one.
 */
package obvatia;

import java.io.IOException;
import java.sql.SQLException;

public class CompareExpectedXMLToActualXML
{
	public static void main(String[] args) throws SQLException, IOException, Exception
	{
		if (args == null || args.length == 0)
		{
			throw new Exception("You need to specify the file names representing the expected and actual models, in zipped xml format");
		}

		// The empty-argument check above guarantees args[0] exists here.
		String version = args[0];
		
		new DDLUtilsHelper(args, "CompareExpectedXMLToActualXML").compareActualXMLModelWithExpectedXMLModel(version);
	}
}
