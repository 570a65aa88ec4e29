package org.apache.ddlutils;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.JdbcModelReader;

/**
 * Stand-in for the model library (see stubs/ in the README): reads the model of a schema through
 * a data source.
 */
public class Platform {
	private DataSource dataSource;
	private JdbcModelReader modelReader = new JdbcModelReader();

	Platform(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public JdbcModelReader getModelReader() {
		return modelReader;
	}

	public Database readModelFromDatabase(String name) {
		try {
			Connection connection = dataSource.getConnection();
			try {
				return modelReader.getDatabase(connection, name);
			} finally {
				connection.close();
			}
		} catch (SQLException ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		}
	}
}
