package org.apache.ddlutils.model;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the model library (see stubs/ in the README): reads the model of one schema over
 * JDBC; what DatabaseMetaData does not give comes from the stand-in database's
 * INFORMATION_SCHEMA.
 */
public class JdbcModelReader {
	private String defaultSchemaPattern;

	public void setDefaultSchemaPattern(String defaultSchemaPattern) {
		this.defaultSchemaPattern = defaultSchemaPattern;
	}

	public Database getDatabase(Connection connection, String name) throws SQLException {
		String schema = defaultSchemaPattern.toUpperCase();
		DatabaseMetaData metaData = connection.getMetaData();
		String schemaPattern = escape(metaData, schema);
		Database database = new Database();
		database.name = name;
		database.characterSet = parameter(connection, "NLS_CHARACTERSET");
		database.lengthSemantics = parameter(connection, "NLS_LENGTH_SEMANTICS");

		List rows = rows(metaData.getTables(null, schemaPattern, "%", new String[] { "TABLE" }));
		for (int i = 0; i < rows.size(); i++) {
			Table table = new Table();
			table.name = ((String[]) rows.get(i))[2];
			readTable(connection, metaData, schema, table);
			database.tables.add(table);
		}

		rows = rows(connection, "SELECT SEQUENCE_NAME, INCREMENT, MINIMUM_VALUE, MAXIMUM_VALUE, CYCLE_OPTION FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_SCHEMA = ? ORDER BY SEQUENCE_NAME", new String[] { schema });
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			Sequence sequence = new Sequence();
			sequence.name = row[0];
			sequence.increment = row[1];
			sequence.minValue = row[2];
			sequence.maxValue = row[3];
			sequence.cycle = "YES".equals(row[4]);
			database.sequences.add(sequence);
		}

		rows = rows(connection, "SELECT TABLE_NAME, VIEW_DEFINITION, STATUS FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA = ? ORDER BY TABLE_NAME", new String[] { schema });
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			View view = new View();
			view.name = row[0];
			view.text = row[1];
			view.status = row[2];
			database.views.add(view);
		}

		rows = rows(connection, "SELECT ROUTINE_NAME, ROUTINE_TYPE, ROUTINE_DEFINITION FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_SCHEMA = ? ORDER BY ROUTINE_NAME", new String[] { schema });
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			String[] source = row[2].trim().split("\n");
			for (int j = 0; j < source.length; j++) {
				addLine(database.logics, new Logic(), row[0], row[1], source[j].replaceAll("\\s+$", ""));
			}
		}

		rows = rows(connection, "SELECT D.DOMAIN_NAME, D.DATA_TYPE, COALESCE(D.CHARACTER_MAXIMUM_LENGTH, D.NUMERIC_PRECISION), D.NUMERIC_SCALE, D.DOMAIN_DEFAULT, C.CHECK_CLAUSE FROM INFORMATION_SCHEMA.DOMAINS D "
				+ "LEFT JOIN INFORMATION_SCHEMA.DOMAIN_CONSTRAINTS DC ON DC.DOMAIN_SCHEMA = D.DOMAIN_SCHEMA AND DC.DOMAIN_NAME = D.DOMAIN_NAME "
				+ "LEFT JOIN INFORMATION_SCHEMA.CHECK_CONSTRAINTS C ON C.CONSTRAINT_SCHEMA = DC.CONSTRAINT_SCHEMA AND C.CONSTRAINT_NAME = DC.CONSTRAINT_NAME "
				+ "WHERE D.DOMAIN_SCHEMA = ? ORDER BY D.DOMAIN_NAME, C.CHECK_CLAUSE", new String[] { schema });
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			if (Database.find(database.types, row[0]) == null) {
				Column domain = new Column();
				domain.type = row[1];
				domain.size = row[2];
				domain.scale = row[3];
				domain.defaultValue = row[4];
				addLine(database.types, new Type(), row[0], "TYPE", "TYPE " + row[0] + " AS " + domain.getDefinition());
			}
			if (row[5] != null) {
				addLine(database.types, null, row[0], "TYPE", "CHECK (" + row[5] + ")");
			}
		}

		rows = rows(connection, "SELECT TRIGGER_NAME, ACTION_TIMING, EVENT_MANIPULATION, EVENT_OBJECT_TABLE, ACTION_ORIENTATION FROM INFORMATION_SCHEMA.TRIGGERS WHERE TRIGGER_SCHEMA = ? ORDER BY TRIGGER_NAME", new String[] { schema });
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			addLine(database.triggers, new Trigger(), row[0], "TRIGGER", "TRIGGER " + row[0] + " " + row[1] + " " + row[2] + " ON " + row[3] + " FOR EACH " + row[4]);
		}

		rows = rows(metaData.getTablePrivileges(null, schemaPattern, "%"));
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			Privilege privilege = new Privilege();
			privilege.object = row[2];
			privilege.grantee = row[4];
			privilege.privilege = row[5];
			database.privileges.add(privilege);
		}
		return database;
	}

	private void readTable(Connection connection, DatabaseMetaData metaData, String schema, Table table) throws SQLException {
		List rows = rows(metaData.getColumns(null, escape(metaData, schema), escape(metaData, table.name), "%"));
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			Column column = new Column();
			column.name = row[3];
			column.type = row[5];
			column.size = row[6];
			column.scale = "0".equals(row[8]) ? null : row[8];
			column.notNull = "0".equals(row[10]);
			column.defaultValue = row[12];
			table.columns.add(column);
		}

		// the indices that the database made for a key are left out
		rows = rows(connection, "SELECT I.INDEX_NAME, I.INDEX_TYPE_NAME, C.COLUMN_NAME FROM INFORMATION_SCHEMA.INDEXES I "
				+ "JOIN INFORMATION_SCHEMA.INDEX_COLUMNS C ON C.INDEX_SCHEMA = I.INDEX_SCHEMA AND C.INDEX_NAME = I.INDEX_NAME "
				+ "WHERE I.TABLE_SCHEMA = ? AND I.TABLE_NAME = ? AND NOT I.IS_GENERATED ORDER BY I.INDEX_NAME, C.ORDINAL_POSITION", new String[] { schema, table.name });
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			Index index = (Index) Database.find(table.indices, row[0]);
			if (index == null) {
				index = new Index();
				index.name = row[0];
				index.unique = row[1].startsWith("UNIQUE");
				index.status = "VALID";
				table.indices.add(index);
			}
			index.columns = append(index.columns, row[2]);
		}

		rows = rows(metaData.getImportedKeys(null, schema, table.name));
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			ForeignKey foreignKey = (ForeignKey) Database.find(table.foreignKeys, row[11]);
			if (foreignKey == null) {
				foreignKey = new ForeignKey();
				foreignKey.name = row[11];
				foreignKey.foreignTable = row[2];
				foreignKey.status = "ENABLED";
				table.foreignKeys.add(foreignKey);
			}
			foreignKey.columns = append(foreignKey.columns, row[7]);
			foreignKey.foreignColumns = append(foreignKey.foreignColumns, row[3]);
		}

		rows = rows(connection, "SELECT T.CONSTRAINT_NAME, T.CONSTRAINT_TYPE, K.COLUMN_NAME, C.CHECK_CLAUSE FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS T "
				+ "LEFT JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE K ON K.CONSTRAINT_SCHEMA = T.CONSTRAINT_SCHEMA AND K.CONSTRAINT_NAME = T.CONSTRAINT_NAME "
				+ "LEFT JOIN INFORMATION_SCHEMA.CHECK_CONSTRAINTS C ON C.CONSTRAINT_SCHEMA = T.CONSTRAINT_SCHEMA AND C.CONSTRAINT_NAME = T.CONSTRAINT_NAME "
				+ "WHERE T.TABLE_SCHEMA = ? AND T.TABLE_NAME = ? AND T.CONSTRAINT_TYPE <> 'FOREIGN KEY' ORDER BY T.CONSTRAINT_NAME, K.ORDINAL_POSITION", new String[] { schema, table.name });
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			Constraint constraint = (Constraint) Database.find(table.constraints, row[0]);
			if (constraint == null) {
				constraint = new Constraint();
				constraint.name = row[0];
				constraint.type = row[1];
				constraint.condition = row[3];
				constraint.status = "ENABLED";
				table.constraints.add(constraint);
			}
			if (row[2] != null) {
				constraint.columns = append(constraint.columns, row[2]);
			}
		}
	}

	/** adds a line to the source object of that name, first adding the given one if there is none */
	private static void addLine(List objects, SourceObject object, String name, String type, String text) {
		SourceObject found = (SourceObject) Database.find(objects, name);
		if (found == null) {
			object.name = name;
			object.type = type;
			object.status = "VALID";
			objects.add(object);
			found = object;
		}
		Line line = new Line();
		line.name = String.valueOf(found.lines.size() + 1);
		line.text = text;
		found.lines.add(line);
	}

	private static String append(String list, String item) {
		return list == null ? item : list + ", " + item;
	}

	private static String escape(DatabaseMetaData metaData, String name) throws SQLException {
		String escape = metaData.getSearchStringEscape();
		return name.replace("_", escape + "_").replace("%", escape + "%");
	}

	/** a row of Oracle's dictionary view NLS_DATABASE_PARAMETERS */
	private static String parameter(Connection connection, String parameter) throws SQLException {
		List rows = rows(connection, "SELECT \"VALUE\" FROM NLS_DATABASE_PARAMETERS WHERE PARAMETER = ?", new String[] { parameter });
		return rows.isEmpty() ? null : ((String[]) rows.get(0))[0];
	}

	private static List rows(Connection connection, String sql, String[] parameters) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		try {
			for (int i = 0; i < parameters.length; i++) {
				statement.setString(i + 1, parameters[i]);
			}
			return rows(statement.executeQuery());
		} finally {
			statement.close();
		}
	}

	private static List rows(ResultSet resultSet) throws SQLException {
		List rows = new ArrayList();
		int count = resultSet.getMetaData().getColumnCount();
		while (resultSet.next()) {
			String[] row = new String[count];
			for (int i = 0; i < count; i++) {
				row[i] = resultSet.getString(i + 1);
			}
			rows.add(row);
		}
		resultSet.close();
		return rows;
	}
}
