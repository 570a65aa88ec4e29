package org.apache.ddlutils.model;

import java.util.List;

import jakarta.xml.bind.annotation.XmlAttribute;

import org.apache.ddlutils.DatabaseElement;

/**
 * Stand-in for the model library (see stubs/ in the README): a column of a table.
 */
public class Column extends Element {
	@XmlAttribute
	String type;
	@XmlAttribute
	String size;
	@XmlAttribute
	String scale;
	@XmlAttribute
	boolean notNull;
	@XmlAttribute(name = "default")
	String defaultValue;
	/** BYTE or CHAR */
	@XmlAttribute
	String lengthSemantics;

	String getDefinition() {
		String definition = type;
		if (size != null) {
			definition += "(" + size + (scale != null ? "," + scale : "") + (lengthSemantics != null ? " " + lengthSemantics : "") + ")";
		}
		return definition + (defaultValue != null ? " DEFAULT " + defaultValue : "") + (notNull ? " NOT NULL" : "");
	}

	/** true unless both the column and the database name a length semantics and they differ */
	public boolean isValidLengthSemantics(Database database) {
		return lengthSemantics == null || database.getLengthSemantics() == null || lengthSemantics.equals(database.getLengthSemantics());
	}

	public void createAddScript(List script) {
		script.add("ALTER TABLE " + owner.name + " ADD (" + toVerboseString(false) + ");");
	}

	public void createDropScript(List script) {
		script.add("ALTER TABLE " + owner.name + " DROP COLUMN " + name + ";");
	}

	public void createAlterScript(List script, DatabaseElement other) {
		script.add("ALTER TABLE " + owner.name + " MODIFY (" + other.toVerboseString(false) + ");");
	}
}
