package org.apache.ddlutils.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jakarta.xml.bind.annotation.XmlElement;

/**
 * Stand-in for the model library (see stubs/ in the README): a table with its columns in their
 * order, its indices, foreign keys and constraints.
 */
public class Table extends Element {
	private static final Comparator BY_DEFINITION = new Comparator() {
		public int compare(Object a, Object b) {
			return ((Element) a).toVerboseString(true).compareTo(((Element) b).toVerboseString(true));
		}
	};

	@XmlElement(name = "column", type = Column.class)
	List columns = new ArrayList();
	@XmlElement(name = "index", type = Index.class)
	List indices = new ArrayList();
	@XmlElement(name = "foreign-key", type = ForeignKey.class)
	List foreignKeys = new ArrayList();
	@XmlElement(name = "constraint", type = Constraint.class)
	List constraints = new ArrayList();

	String getDefinition() {
		return "(" + getVerboseStringColumns(true) + ") " + getVerboseStringIndices() + " " + getVerboseStringForeignKeys() + " " + getVerboseStringConstraints();
	}

	public Column getColumn(int idx) {
		return (Column) columns.get(idx);
	}

	public int getColumnCount() {
		return columns.size();
	}

	public Column[] getColumns() {
		return (Column[]) columns.toArray(new Column[columns.size()]);
	}

	public Index[] getIndices() {
		return (Index[]) indices.toArray(new Index[indices.size()]);
	}

	public ForeignKey[] getForeignKeys() {
		return (ForeignKey[]) foreignKeys.toArray(new ForeignKey[foreignKeys.size()]);
	}

	public Constraint[] getConstraints() {
		return (Constraint[]) constraints.toArray(new Constraint[constraints.size()]);
	}

	public boolean isI_Table() {
		return name.startsWith("I_");
	}

	public String getVerboseStringColumns(boolean check) {
		return join(getColumns(), check, ", ");
	}

	public String getVerboseStringIndices() {
		return "[" + join(getIndices(), true, ", ") + "]";
	}

	public String getVerboseStringForeignKeys() {
		return "[" + join(getForeignKeys(), true, ", ") + "]";
	}

	public String getVerboseStringConstraints() {
		return "[" + join(getConstraints(), true, ", ") + "]";
	}

	/** the columns keep their order; the other children are sorted by their definition */
	public void prepareForCheck(boolean expected) {
		Collections.sort(indices, BY_DEFINITION);
		Collections.sort(foreignKeys, BY_DEFINITION);
		Collections.sort(constraints, BY_DEFINITION);
	}

	public void createAddScript(List script) {
		script.add("CREATE TABLE " + name + " (" + getVerboseStringColumns(false) + ");");
		addScripts(script, constraints);
		addScripts(script, indices);
		addScripts(script, foreignKeys);
	}

	private static void addScripts(List script, List elements) {
		for (int i = 0; i < elements.size(); i++) {
			((Element) elements.get(i)).createAddScript(script);
		}
	}

	public void createDropScript(List script) {
		script.add("DROP TABLE " + name + " CASCADE CONSTRAINTS;");
	}
}
