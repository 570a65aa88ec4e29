package org.apache.ddlutils.model;

import java.util.List;

import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * Stand-in for the model library (see stubs/ in the README): a privilege granted on an object;
 * privilege, object and grantee make its name.
 */
public class Privilege extends Element {
	@XmlAttribute
	String privilege;
	@XmlAttribute
	String object;
	@XmlAttribute
	String grantee;

	public String getName() {
		return privilege + " ON " + object + " TO " + grantee;
	}

	String getDefinition() {
		return "";
	}

	public void createAddScript(List script) {
		script.add("GRANT " + getName() + ";");
	}

	public void createDropScript(List script) {
		script.add("REVOKE " + privilege + " ON " + object + " FROM " + grantee + ";");
	}
}
