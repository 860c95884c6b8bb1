// Stand-in for outside code that no registry serves (the SQL Explorer plug-in): only the members
// that 002_project calls, written from its callers.
package net.sourceforge.sqlexplorer;

import org.eclipse.core.runtime.IProgressMonitor;

import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;
import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriverManager;

/**
 * Logs on to the database of an alias through its driver.
 */
public class LoggingProgress
{
	private final SQLDriverManager driverManager;

	private final ISQLDriver driver;

	private final ISQLAlias alias;

	private final String user;

	private final String password;

	private SQLConnection connection;

	private Exception error;

	public LoggingProgress(SQLDriverManager driverManager, ISQLDriver driver, ISQLAlias alias, String user,
			String password)
	{
		this.driverManager = driverManager;
		this.driver = driver;
		this.alias = alias;
		this.user = user;
		this.password = password;
	}

	public void run(IProgressMonitor monitor)
	{
		if (driver == null)
		{
			error = new IllegalStateException("No driver for alias " + alias.getName());
			return;
		}
		try
		{
			connection = (SQLConnection) driverManager.getConnection(driver, alias, user, password);
		}
		catch (Exception e)
		{
			error = e;
		}
	}

	public boolean isOk()
	{
		return connection != null && error == null;
	}

	public SQLConnection getConn()
	{
		return connection;
	}
}
