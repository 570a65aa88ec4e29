package org.apache.ddlutils.model;

import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * Stand-in for the model library (see stubs/ in the README): a foreign key of a table.
 */
public class ForeignKey extends Constraint {
	@XmlAttribute
	String foreignTable;
	/** the referenced columns, comma separated, in the order of the local ones */
	@XmlAttribute
	String foreignColumns;

	String getDefinition() {
		return "FOREIGN KEY (" + columns + ") REFERENCES " + foreignTable + " (" + foreignColumns + ")";
	}
}
