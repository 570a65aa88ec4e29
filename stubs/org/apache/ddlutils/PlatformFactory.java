package org.apache.ddlutils;

import javax.sql.DataSource;

/**
 * Stand-in for the model library (see stubs/ in the README): the platform for a data source.
 */
public class PlatformFactory {
	public static Platform createNewPlatformInstance(DataSource dataSource) {
		return new Platform(dataSource);
	}
}
