package org.apache.ddlutils.model;

import java.util.List;

import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;

import org.apache.ddlutils.DatabaseElement;
import org.apache.ddlutils.util.Helper;

/**
 * Stand-in for the model library (see stubs/ in the README): what every element of a model has,
 * a name, a status and the element that holds it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class Element implements DatabaseElement {
	@XmlAttribute
	String name;
	@XmlAttribute
	String status;
	/** the table or source object that holds this element, if any */
	@XmlTransient
	Element owner;

	/** the definition, without name and status */
	abstract String getDefinition();

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isValid() {
		return status == null || status.equals("VALID") || status.equals("ENABLED");
	}

	public String getIdentifier() {
		return Helper.isGeneratedName(getName()) ? getName() + Helper.SEPARATOR + getDefinition() : getName();
	}

	public String toVerboseString(boolean check) {
		String text = check && Helper.isGeneratedName(getName()) ? getDefinition() : (getName() + " " + getDefinition()).trim();
		return check || status == null ? text : text + " [" + status + "]";
	}

	public void prepareForCheck(boolean expected) {
	}

	public void createAlterScript(List script, DatabaseElement other) {
		createDropScript(script);
		other.createAddScript(script);
	}

	void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		if (parent instanceof Element) {
			owner = (Element) parent;
		}
	}

	static String join(Object[] elements, boolean check, String separator) {
		String text = "";
		for (int i = 0; i < elements.length; i++) {
			text += (i > 0 ? separator : "") + ((Element) elements[i]).toVerboseString(check);
		}
		return text;
	}
}
