package org.apache.ddlutils.model;

import java.util.List;

import jakarta.xml.bind.annotation.XmlAttribute;

import org.apache.ddlutils.util.Helper;

/**
 * Stand-in for the model library (see stubs/ in the README): a primary key, unique or check
 * constraint of a table.
 */
public class Constraint extends Element {
	/** PRIMARY KEY, UNIQUE or CHECK */
	@XmlAttribute
	String type;
	/** the columns of a key, comma separated */
	@XmlAttribute
	String columns;
	/** the condition of a check */
	@XmlAttribute
	String condition;

	String getDefinition() {
		return type + " (" + (condition != null ? condition : columns) + ")";
	}

	public void createAddScript(List script) {
		// a generated name is left to the database
		script.add("ALTER TABLE " + owner.name + " ADD " + (Helper.isGeneratedName(name) ? "" : "CONSTRAINT " + name + " ") + getDefinition() + ";");
	}

	public void createDropScript(List script) {
		script.add("ALTER TABLE " + owner.name + " DROP CONSTRAINT " + name + ";");
	}
}
