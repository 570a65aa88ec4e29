/*
 * Holds the model of one schema as a list per kind of element, bound to XML elements through JAXB,
 * with count, index, array and by-name access for each kind. A lookup by name walks the list and
 * returns the first element whose name equals the argument exactly, or null.
 */
package org.apache.ddlutils.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Stand-in for the model library (see stubs/ in the README): the model of one schema.
 */
@XmlRootElement(name = "database")
@XmlAccessorType(XmlAccessType.FIELD)
public class Database {
	@XmlAttribute
	String name;
	@XmlAttribute
	String comments;
	/** Oracle's NLS_CHARACTERSET */
	@XmlAttribute
	String characterSet;
	/** Oracle's NLS_LENGTH_SEMANTICS */
	@XmlAttribute
	String lengthSemantics;
	@XmlElement(name = "table", type = Table.class)
	List tables = new ArrayList();
	@XmlElement(name = "sequence", type = Sequence.class)
	List sequences = new ArrayList();
	@XmlElement(name = "view", type = View.class)
	List views = new ArrayList();
	@XmlElement(name = "logic", type = Logic.class)
	List logics = new ArrayList();
	@XmlElement(name = "type", type = Type.class)
	List types = new ArrayList();
	@XmlElement(name = "trigger", type = Trigger.class)
	List triggers = new ArrayList();
	@XmlElement(name = "privilege", type = Privilege.class)
	List privileges = new ArrayList();

	static Element find(List elements, String name) {
		for (Iterator it = elements.iterator(); it.hasNext();) {
			Element element = (Element) it.next();
			if (element.getName().equals(name)) {
				return element;
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getCharacterSet() {
		return characterSet;
	}

	public String getLengthSemantics() {
		return lengthSemantics;
	}

	public Table[] getTables() {
		return (Table[]) tables.toArray(new Table[tables.size()]);
	}

	public Table getTable(int idx) {
		return (Table) tables.get(idx);
	}

	public int getTableCount() {
		return tables.size();
	}

	public Table findTable(String name) {
		return (Table) find(tables, name);
	}

	public Sequence[] getSequences() {
		return (Sequence[]) sequences.toArray(new Sequence[sequences.size()]);
	}

	public Sequence getSequence(int idx) {
		return (Sequence) sequences.get(idx);
	}

	public int getSequenceCount() {
		return sequences.size();
	}

	public Sequence findSequence(String name) {
		return (Sequence) find(sequences, name);
	}

	public View[] getViews() {
		return (View[]) views.toArray(new View[views.size()]);
	}

	public View getView(int idx) {
		return (View) views.get(idx);
	}

	public int getViewCount() {
		return views.size();
	}

	public View findView(String name) {
		return (View) find(views, name);
	}

	public Logic[] getLogics() {
		return (Logic[]) logics.toArray(new Logic[logics.size()]);
	}

	public Logic getLogic(int idx) {
		return (Logic) logics.get(idx);
	}

	public int getLogicsCount() {
		return logics.size();
	}

	public Logic findLogic(String name) {
		return (Logic) find(logics, name);
	}

	public Type[] getTypes() {
		return (Type[]) types.toArray(new Type[types.size()]);
	}

	public Type getType(int idx) {
		return (Type) types.get(idx);
	}

	public int getTypeCount() {
		return types.size();
	}

	public Type findType(String name) {
		return (Type) find(types, name);
	}

	public Trigger[] getTriggers() {
		return (Trigger[]) triggers.toArray(new Trigger[triggers.size()]);
	}

	public Trigger getTrigger(int idx) {
		return (Trigger) triggers.get(idx);
	}

	public int getTriggerCount() {
		return triggers.size();
	}

	public Trigger findTrigger(String name) {
		return (Trigger) find(triggers, name);
	}

	public Privilege[] getPrivileges() {
		return (Privilege[]) privileges.toArray(new Privilege[privileges.size()]);
	}

	public Privilege getPrivilege(int idx) {
		return (Privilege) privileges.get(idx);
	}

	public int getPrivilegeCount() {
		return privileges.size();
	}

	public Privilege findPrivilege(String name) {
		return (Privilege) find(privileges, name);
	}
}
