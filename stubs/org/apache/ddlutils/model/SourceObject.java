package org.apache.ddlutils.model;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

/**
 * Stand-in for the model library (see stubs/ in the README): an object that the database keeps
 * as source lines, as logic, types and triggers are.
 */
public abstract class SourceObject extends Element {
	/** the OBJECT_TYPE, such as PROCEDURE or TYPE BODY */
	@XmlAttribute
	String type;
	@XmlElement(name = "line", type = Line.class)
	List lines = new ArrayList();

	public Line[] getLines() {
		return (Line[]) lines.toArray(new Line[lines.size()]);
	}

	String getDefinition() {
		return type + ": " + join(getLines(), true, " ");
	}

	/** re-creates the whole object; the statement is added once, however many lines ask for it */
	public void createAddScript(List script) {
		String source = "";
		for (int i = 0; i < lines.size(); i++) {
			source += ((Line) lines.get(i)).text + "\n";
		}
		String statement = "CREATE OR REPLACE " + source + "/";
		if (!script.contains(statement)) {
			script.add(statement);
		}
	}

	public void createDropScript(List script) {
		script.add("DROP " + type + " " + name + ";");
	}
}
