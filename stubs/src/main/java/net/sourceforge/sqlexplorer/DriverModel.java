// Stand-in for outside code that no registry serves (the SQL Explorer plug-in): only the members
// that 002_project calls, written from its callers.
package net.sourceforge.sqlexplorer;

import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.sql.Driver;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.id.UidIdentifier;
import net.sourceforge.squirrel_sql.fw.persist.ValidationException;
import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriver;

/**
 * The JDBC drivers SQL Explorer knows: those the class path offers as java.sql.Driver services.
 * Each is named and identified by its class name, so an alias written in one session finds its
 * driver in the next, and lists the jar it comes from, where the driver manager loads it.
 */
public class DriverModel
{
	private final List<ISQLDriver> drivers = new ArrayList<ISQLDriver>();

	public DriverModel()
	{
		ServiceLoader.load(Driver.class).stream().forEach(provider -> {
			Class<? extends Driver> type = provider.type();
			UidIdentifier id = new UidIdentifier();
			id.setString(type.getName());
			if (getDriver(id) != null)
				return;
			SQLDriver driver = new SQLDriver(id);
			try
			{
				driver.setName(type.getName());
				driver.setDriverClassName(type.getName());
			}
			catch (ValidationException e)
			{
				return;
			}
			CodeSource source = type.getProtectionDomain().getCodeSource();
			if (source != null && source.getLocation() != null)
			{
				try
				{
					driver.setJarFileNames(new String[] {Paths.get(source.getLocation().toURI()).toString()});
				}
				catch (URISyntaxException | IllegalArgumentException e)
				{
					// not a file: the driver manager finds no jar for it
				}
			}
			drivers.add(driver);
		});
	}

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
