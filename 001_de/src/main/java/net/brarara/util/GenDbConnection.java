package net.brarara.util;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Liefert die JDBC-Verbindung, auf der SqlTableModel seine Abfragen ausfuehrt.
 */
public interface GenDbConnection {

	/**
	 * SqlTableModel runs its queries on the connection returned here.
	 */
	public Connection getConnection() throws SQLException;
}
