package org.apache.ddlutils;

import java.util.List;

/**
 * Stand-in for the model library (see stubs/ in the README): an element of a database model, as
 * the comparison tools pair, compare and correct it.
 */
public interface DatabaseElement {
	String getName();

	/** the key that pairs the elements of two models */
	String getIdentifier();

	String getStatus();

	boolean isValid();

	/** the definition on one line; with check, without generated name and status */
	String toVerboseString(boolean check);

	/** puts the child lists in a fixed order */
	void prepareForCheck(boolean expected);

	/** appends the statements that create this element */
	void createAddScript(List script);

	/** appends the statements that drop this element */
	void createDropScript(List script);

	/** appends the statements that turn this element into the other one */
	void createAlterScript(List script, DatabaseElement other);
}
