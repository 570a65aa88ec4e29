package org.apache.ddlutils.model;

import java.util.List;

import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * Stand-in for the model library (see stubs/ in the README): an index of a table.
 */
public class Index extends Element {
	@XmlAttribute
	boolean unique;
	/** the indexed columns, comma separated */
	@XmlAttribute
	String columns;

	String getDefinition() {
		return (unique ? "UNIQUE " : "") + "INDEX (" + columns + ")";
	}

	public void createAddScript(List script) {
		script.add("CREATE " + (unique ? "UNIQUE " : "") + "INDEX " + name + " ON " + owner.name + " (" + columns + ");");
	}

	public void createDropScript(List script) {
		script.add("DROP INDEX " + name + ";");
	}
}
