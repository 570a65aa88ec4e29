package org.apache.ddlutils.model;

import java.util.List;

import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * Stand-in for the model library (see stubs/ in the README): a sequence, without its current
 * value.
 */
public class Sequence extends Element {
	@XmlAttribute
	String increment;
	@XmlAttribute
	String minValue;
	@XmlAttribute
	String maxValue;
	@XmlAttribute
	boolean cycle;

	String getDefinition() {
		return "INCREMENT BY " + increment + " MINVALUE " + minValue + " MAXVALUE " + maxValue + (cycle ? " CYCLE" : " NOCYCLE");
	}

	public void createAddScript(List script) {
		script.add("CREATE SEQUENCE " + name + " " + getDefinition() + ";");
	}

	public void createDropScript(List script) {
		script.add("DROP SEQUENCE " + name + ";");
	}
}
