package oracle.jdbc.pool;

import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Stand-in for the Oracle server and its driver (see stubs/ in the README): an embedded H2
 * database in its Oracle mode. jdbc:oracle:type:@host:port:SID (or .../SID) opens the H2 file
 * database ../db/SID; host and port are not used. As in Oracle, the user is a schema, and the
 * schema SYS with the dictionary views is on the search path. The database stays open for the life
 * of the process, so that a view that is recompiled stays valid.
 */
public class OracleDataSource implements DataSource {
	private String url;
	private String user;
	private String password;

	public void setURL(String url) {
		this.url = url;
	}

	public String getURL() {
		return url;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUser() {
		return user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Connection getConnection() throws SQLException {
		return getConnection(user, password);
	}

	public Connection getConnection(String user, String password) throws SQLException {
		if (url == null || !url.startsWith("jdbc:oracle:")) {
			throw new SQLException("Invalid Oracle URL specified: " + url);
		}
		String sid = url.substring(Math.max(url.lastIndexOf(':'), url.lastIndexOf('/')) + 1);
		final Connection connection = DriverManager.getConnection("jdbc:h2:../db/" + sid + ";MODE=Oracle;IFEXISTS=TRUE;DB_CLOSE_DELAY=-1", user, password);
		Statement statement = connection.createStatement();
		statement.execute("CREATE SCHEMA IF NOT EXISTS " + user);
		statement.execute("SET SCHEMA " + user);
		statement.execute("SET SCHEMA_SEARCH_PATH " + user + ", SYS");
		statement.close();
		// an anonymous block that calls one procedure, begin NAME(args); end;, becomes CALL NAME(args)
		return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getName().equals("prepareCall")) {
					args[0] = ((String) args[0]).replaceAll("(?is)^\\s*begin\\s+(.*?);\\s*end;\\s*$", "CALL $1");
				}
				try {
					return method.invoke(connection, args);
				} catch (InvocationTargetException ex) {
					throw ex.getCause();
				}
			}
		});
	}

	public PrintWriter getLogWriter() {
		return null;
	}

	public void setLogWriter(PrintWriter out) {
	}

	public void setLoginTimeout(int seconds) {
	}

	public int getLoginTimeout() {
		return 0;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	public Object unwrap(Class iface) throws SQLException {
		throw new SQLException("Not a wrapper");
	}

	public boolean isWrapperFor(Class iface) {
		return false;
	}
}
