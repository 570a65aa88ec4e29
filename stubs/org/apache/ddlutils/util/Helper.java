package org.apache.ddlutils.util;

import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the model library (see stubs/ in the README): names that the database made up.
 */
public class Helper {
	/** separates a generated name from the definition in an identifier */
	public static final String SEPARATOR = ":";

	/** Oracle's SYS_C..., and the stand-in database's CONSTRAINT_... and PRIMARY_KEY_... */
	public static boolean isGeneratedName(String name) {
		String adjusted = getAdjustedName(name);
		return adjusted.startsWith("SYS_C") || adjusted.startsWith("CONSTRAINT_") || adjusted.startsWith("PRIMARY_KEY_");
	}

	/** the name without quotes or schema prefix */
	public static String getAdjustedName(String name) {
		String adjusted = name.replace("\"", "");
		return adjusted.substring(adjusted.lastIndexOf('.') + 1);
	}

	/** true if the list holds an identifier of a generated name with the same definition */
	public static boolean isElementInListUnderDifferentName(String identifier, List identifiers) {
		String definition = identifier.substring(identifier.indexOf(SEPARATOR) + 1);
		for (Iterator it = identifiers.iterator(); it.hasNext();) {
			String other = (String) it.next();
			int idx = other.indexOf(SEPARATOR);
			if (idx > 0 && isGeneratedName(other.substring(0, idx)) && other.substring(idx + 1).equals(definition)) {
				return true;
			}
		}
		return false;
	}
}
