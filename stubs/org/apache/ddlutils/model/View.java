package org.apache.ddlutils.model;

import java.util.List;

import jakarta.xml.bind.annotation.XmlElement;

/**
 * Stand-in for the model library (see stubs/ in the README): a view with its text.
 */
public class View extends Element {
	@XmlElement
	String text;

	/** true for the OBJECT_TYPE of a view in USER_OBJECTS */
	public static boolean isValidType(String objectType) {
		return "VIEW".equals(objectType);
	}

	String getDefinition() {
		return "AS " + text;
	}

	public void createAddScript(List script) {
		script.add("CREATE OR REPLACE VIEW " + name + " " + getDefinition() + ";");
	}

	public void createDropScript(List script) {
		script.add("DROP VIEW " + name + ";");
	}
}
