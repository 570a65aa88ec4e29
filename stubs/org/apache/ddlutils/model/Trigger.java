package org.apache.ddlutils.model;

/**
 * Stand-in for the model library (see stubs/ in the README): a trigger.
 */
public class Trigger extends SourceObject {
	/** true for the OBJECT_TYPE of a trigger in USER_OBJECTS */
	public static boolean isValidType(String objectType) {
		return "TRIGGER".equals(objectType);
	}
}
