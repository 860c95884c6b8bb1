// Stand-in for outside code that no registry serves (the squirrel SQL framework's alias, missing
// from net.sf.squirrel-sql:fw): the alias bean that 002_project creates and reads.
package net.sourceforge.squirrel_sql.fw.sql;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.persist.ValidationException;

/**
 * A named connection: driver, URL, user and password, and its logon settings.
 */
public class SQLAlias implements ISQLAlias
{
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

	private final IIdentifier id;

	private String name = "";

	private IIdentifier driverId;

	private String url = "";

	private String userName = "";

	private String password = "";

	private boolean autoLogon;

	private boolean connectAtStartup;

	private boolean useDriverProperties;

	private SQLDriverPropertyCollection driverProperties = new SQLDriverPropertyCollection();

	/**
	 * This stub overrides neither equals nor hashCode, so two aliases with the same identifier are
	 * not equal, unlike squirrel's SQLAlias, whose equality follows the identifier.
	 */
	public SQLAlias(IIdentifier id)
	{
		this.id = id;
	}

	public IIdentifier getIdentifier()
	{
		return id;
	}

	public boolean isValid()
	{
		return name.trim().length() > 0 && driverId != null && url.trim().length() > 0;
	}

	public int compareTo(Object other)
	{
		return name.compareTo(((ISQLAlias) other).getName());
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name) throws ValidationException
	{
		String old = this.name;
		this.name = required(name, "name");
		changes.firePropertyChange("name", old, this.name);
	}

	public IIdentifier getDriverIdentifier()
	{
		return driverId;
	}

	public void setDriverIdentifier(IIdentifier driverId) throws ValidationException
	{
		if (driverId == null)
			throw new ValidationException("No driver given");
		IIdentifier old = this.driverId;
		this.driverId = driverId;
		changes.firePropertyChange("driverIdentifier", old, driverId);
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url) throws ValidationException
	{
		String old = this.url;
		this.url = required(url, "URL");
		changes.firePropertyChange("url", old, this.url);
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		String old = this.userName;
		this.userName = userName == null ? "" : userName.trim();
		changes.firePropertyChange("userName", old, this.userName);
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		String old = this.password;
		this.password = password == null ? "" : password;
		changes.firePropertyChange("password", old, this.password);
	}

	public boolean isAutoLogon()
	{
		return autoLogon;
	}

	public void setAutoLogon(boolean autoLogon)
	{
		// Unlike squirrel's SQLAlias, this stub fires no property change here, and neither do the
		// connectAtStartup and useDriverProperties setters.
		this.autoLogon = autoLogon;
	}

	public boolean isConnectAtStartup()
	{
		return connectAtStartup;
	}

	public void setConnectAtStartup(boolean connectAtStartup)
	{
		this.connectAtStartup = connectAtStartup;
	}

	public boolean getUseDriverProperties()
	{
		return useDriverProperties;
	}

	public void setUseDriverProperties(boolean useDriverProperties)
	{
		this.useDriverProperties = useDriverProperties;
	}

	public SQLDriverPropertyCollection getDriverPropertiesClone()
	{
		SQLDriverPropertyCollection clone = new SQLDriverPropertyCollection();
		clone.setDriverProperties(driverProperties.getDriverProperties());
		return clone;
	}

	public void setDriverProperties(SQLDriverPropertyCollection driverProperties)
	{
		this.driverProperties = driverProperties;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		changes.removePropertyChangeListener(listener);
	}

	private static String required(String value, String what) throws ValidationException
	{
		if (value == null || value.trim().length() == 0)
			throw new ValidationException("No " + what + " given");
		return value.trim();
	}
}
