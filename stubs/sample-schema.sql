-- Stand-in content (see stubs/ in the README): the content of the stand-in database that takes
-- the place of an Oracle server, for the README's example and the tests. Load it from bin/ with
--   java -cp "../lib/*" org.h2.tools.RunScript -url "jdbc:h2:../db/ORCL;MODE=Oracle" -user ABS -password abs -script ../stubs/sample-schema.sql
-- Loading it again starts over.
DROP ALL OBJECTS;

-- Oracle's dictionary views that CheckInvalidObjectsHelper and the model reader query, in a schema of their own
CREATE SCHEMA SYS;
CREATE TABLE SYS.ERRORS (OWNER VARCHAR2(128), NAME VARCHAR2(128), TYPE VARCHAR2(19), SEQUENCE NUMBER(10), LINE NUMBER(10), POSITION NUMBER(10), TEXT VARCHAR2(4000));
CREATE VIEW SYS.USER_ERRORS AS SELECT NAME, TYPE, SEQUENCE, LINE, POSITION, TEXT FROM SYS.ERRORS WHERE OWNER = CURRENT_SCHEMA;
CREATE TABLE SYS.DATABASE_PARAMETERS (PARAMETER VARCHAR2(128), "VALUE" VARCHAR2(64));
INSERT INTO SYS.DATABASE_PARAMETERS VALUES ('NLS_CHARACTERSET', 'AL32UTF8'), ('NLS_LENGTH_SEMANTICS', 'CHAR');
CREATE VIEW SYS.NLS_DATABASE_PARAMETERS AS SELECT PARAMETER, "VALUE" FROM SYS.DATABASE_PARAMETERS;
CREATE VIEW SYS.USER_OBJECTS AS SELECT TABLE_NAME OBJECT_NAME, 'VIEW' OBJECT_TYPE, STATUS FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA = CURRENT_SCHEMA;

-- The application's schema
CREATE SCHEMA ABS;
SET SCHEMA ABS;

-- the schema's version is in the column names: 1.2.3
CREATE TABLE ABSSOLUTEDBVERSION (MAJOR_1 NUMBER(1), MINOR_2 NUMBER(1), MICRO_3 NUMBER(1));

CREATE DOMAIN AMOUNT_T AS NUMBER(12,2) CHECK (VALUE >= 0);

CREATE TABLE CUSTOMER (
	ID NUMBER(10) CONSTRAINT PK_CUSTOMER PRIMARY KEY,
	NAME VARCHAR2(100) NOT NULL,
	STATUS CHAR(1) DEFAULT 'A' CONSTRAINT CK_CUSTOMER_STATUS CHECK (STATUS IN ('A', 'I')));

CREATE TABLE ORDERS (
	ID NUMBER(10) PRIMARY KEY,
	CUSTOMER_ID NUMBER(10) NOT NULL CONSTRAINT FK_ORDERS_CUSTOMER REFERENCES CUSTOMER (ID),
	AMOUNT AMOUNT_T,
	ORDERED DATE);
CREATE INDEX IX_ORDERS_CUSTOMER ON ORDERS (CUSTOMER_ID);

CREATE TABLE I_ORDERS_IMPORT (LINE_NO NUMBER(10), CONTENT VARCHAR2(4000));

CREATE SEQUENCE ORDERS_SEQ START WITH 1 INCREMENT BY 1 MINVALUE 1 MAXVALUE 999999999 NOCYCLE;

CREATE VIEW V_CUSTOMER_ORDERS AS SELECT C.NAME, O.ID ORDER_ID, O.AMOUNT FROM CUSTOMER C JOIN ORDERS O ON O.CUSTOMER_ID = C.ID;
-- can't compile: its table is missing
CREATE FORCE VIEW V_ORDERS_ARCHIVE AS SELECT * FROM ORDERS_ARCHIVE;

-- gives a new order its number from ORDERS_SEQ
CREATE TRIGGER TRG_ORDERS_ID BEFORE INSERT ON ORDERS FOR EACH ROW AS $$
org.h2.api.Trigger create() {
	return new org.h2.api.Trigger() {
		public void fire(java.sql.Connection conn, Object[] oldRow, Object[] newRow) throws java.sql.SQLException {
			if (newRow[0] == null) {
				java.sql.ResultSet next = conn.createStatement().executeQuery("VALUES NEXT VALUE FOR ORDERS_SEQ");
				next.next();
				newRow[0] = next.getBigDecimal(1);
			}
		}
	};
}
$$;

CREATE USER REPORTER PASSWORD 'reporter';
GRANT SELECT ON CUSTOMER TO REPORTER;

-- creates the application's sequences that are missing
CREATE ALIAS CREATESEQUENCES AS $$
void createSequences(java.sql.Connection conn) throws java.sql.SQLException {
	conn.createStatement().execute("CREATE SEQUENCE IF NOT EXISTS ORDERS_SEQ START WITH 1 INCREMENT BY 1 MINVALUE 1 MAXVALUE 999999999 NOCYCLE");
}
$$;

-- tries to recompile each invalid view, records the error of each that stays invalid in
-- USER_ERRORS and returns how many stay invalid (read as the OUT parameter status)
CREATE ALIAS ABS_COMPILE_INVALID_OBJECTS AS $$
int compileInvalidObjects(java.sql.Connection conn, Integer status, int pass) throws java.sql.SQLException {
	java.sql.Statement statement = conn.createStatement();
	statement.execute("DELETE FROM SYS.ERRORS WHERE OWNER = CURRENT_SCHEMA");
	java.sql.ResultSet views = statement.executeQuery("SELECT OBJECT_NAME FROM USER_OBJECTS WHERE OBJECT_TYPE = 'VIEW' AND STATUS = 'INVALID'");
	java.util.List<String> names = new java.util.ArrayList<String>();
	while (views.next()) {
		names.add(views.getString(1));
	}
	int invalid = 0;
	for (String name : names) {
		try {
			statement.execute("ALTER VIEW " + name + " RECOMPILE");
		} catch (java.sql.SQLException ex) {
			invalid++;
			java.sql.PreparedStatement error = conn.prepareStatement("INSERT INTO SYS.ERRORS VALUES (CURRENT_SCHEMA, ?, 'VIEW', 1, 1, 1, ?)");
			error.setString(1, name);
			error.setString(2, ex.getMessage().replaceAll("(?s);? SQL statement:.*", ""));
			error.execute();
		}
	}
	return invalid;
}
$$;
