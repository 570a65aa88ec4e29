package org.apache.ddlutils.model;

import java.util.List;

import jakarta.xml.bind.annotation.XmlAttribute;

import org.apache.ddlutils.DatabaseElement;

/**
 * Stand-in for the model library (see stubs/ in the README): one source line of logic, a type or
 * a trigger; its name is its number.
 */
public class Line extends Element {
	@XmlAttribute
	String text;

	String getDefinition() {
		return text;
	}

	/** a line is corrected by re-creating its object from the expected side */
	public void createAddScript(List script) {
		owner.createAddScript(script);
	}

	/** a line can't be dropped alone, and the actual side can't say what to re-create: nothing is added */
	public void createDropScript(List script) {
	}

	public void createAlterScript(List script, DatabaseElement other) {
		other.createAddScript(script);
	}
}
