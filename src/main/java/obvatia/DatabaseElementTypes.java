/*
 * Lower-case display names for the kinds of database elements, kept as string constants in an
 * interface so that code can share them. The foreign key name contains a space.
 */
package obvatia;

public interface DatabaseElementTypes {

	public final static String TABLE = "table";
	public final static String COLUMN = "column";
	public final static String INDEX = "index";
	public final static String FOREIGNKEY = "foreign key";
	public final static String CONSTRAINT = "constraint";
	public final static String LINE = "line";
	public final static String LOGIC = "logic";
	public final static String PRIVILEGE = "privilege";
	public final static String SEQUENCE = "sequence";
	public final static String TRIGGER = "trigger";
	public final static String TYPE = "type";
	public final static String VIEW = "view";
	
}
