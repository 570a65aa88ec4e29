package org.apache.ddlutils.model;

/**
 * Stand-in for the model library (see stubs/ in the README): a type or type body.
 */
public class Type extends SourceObject {
	/** true for the OBJECT_TYPE of a type in USER_OBJECTS */
	public static boolean isValidType(String objectType) {
		return "TYPE".equals(objectType) || "TYPE BODY".equals(objectType);
	}
}
