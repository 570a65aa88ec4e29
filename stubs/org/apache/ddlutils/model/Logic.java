package org.apache.ddlutils.model;

/**
 * Stand-in for the model library (see stubs/ in the README): a package, package body, procedure
 * or function.
 */
public class Logic extends SourceObject {
	/** true for the OBJECT_TYPE of logic in USER_OBJECTS */
	public static boolean isValidType(String objectType) {
		return "PACKAGE".equals(objectType) || "PACKAGE BODY".equals(objectType) || "PROCEDURE".equals(objectType) || "FUNCTION".equals(objectType);
	}

	public boolean isI_UserObject() {
		return name.startsWith("I_");
	}
}
