// Stand-in for outside code that no registry serves (the SQL Explorer plug-in): only the members
// that 002_project calls, written from its callers.
package net.sourceforge.sqlexplorer;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;

/**
 * The JDBC drivers SQL Explorer knows. None are installed with this stand-in.
 */
public class DriverModel
{
	private final List<ISQLDriver> drivers = new ArrayList<ISQLDriver>();

	public synchronized Object[] getElements()
	{
		return drivers.toArray();
	}

	public synchronized ISQLDriver getElement(int index)
	{
		return drivers.get(index);
	}

	public synchronized int size()
	{
		return drivers.size();
	}

	public synchronized ISQLDriver getDriver(IIdentifier id)
	{
		for (ISQLDriver driver : drivers)
		{
			if (driver.getIdentifier().equals(id))
				return driver;
		}
		return null;
	}
}
