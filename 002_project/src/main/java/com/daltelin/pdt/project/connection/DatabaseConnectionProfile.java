package com.daltelin.pdt.project.connection;

import com.daltelin.core.util.QuotedStringTokenizer;
import com.daltelin.pdt.project.OEProjectPlugin;

import java.util.Arrays;

import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Groups the connection profile for a single db connection.
 */
public class DatabaseConnectionProfile {

	private String name = null;
	private String identifier = null; // hopefully unique identifier for external identification
	private String description = null;
	private String physicalName = null;
	private String logicalName = null;
	private String group = null;
	private String[] aliases = null;
	private String host = null;
	private String service = null;
	private String userID = null;
	private String password = null;
	private String parameters = null;
	private boolean autoStartServer = false;
	private String serverParameters = null; 
	private boolean autoShutdownServer = false;

	private String sqlIdentifier = null;	// id of the associated SQL alias and type
	private String sqlName = null;	// name of SQL alias to use for SQL connections

	private ISQLAlias asociatedSQLAlias = null;
	private String proVersion = null;
	private ISQLAlias sqlAliasObject = null;
	public String getProVersion() {
		return proVersion;
	}

	public void setProVersion(String proVersion) {
		this.proVersion = proVersion;
	}

	public ISQLAlias getAsociatedSQLAlias() {
		return asociatedSQLAlias;
	}

	public void setAsociatedSQLAlias(ISQLAlias SQLAlias) {
		this.asociatedSQLAlias = SQLAlias;
	}

	/**
	 * Creates a profile with a name and defaults.
	 * 
	 * @param name
	 *            the name
	 */
	public DatabaseConnectionProfile(String name) {
		// The name must be set first because initConnections derives the identifier from it, and a
		// null name throws here.
		setName(name);
		initConnections();
	}

	/**
	 * Creates a profile with a name, converting a connection string into its member fields.
	 * 
	 * @param name
	 *            the name
	 * @param parameters
	 *            the database connection parameters
	 */
	public DatabaseConnectionProfile(String name, String parameters) {
		setName(name);
		// Defaults are set before parsing so that any field whose flag is absent keeps "" instead
		// of null.
		initConnections();
		convertParameters(parameters);
	}

	/**
	 * Initializes values for a profile instance.
	 */
	private void initConnections() {
		setParameters("");
		setDescription("");
		setPhysicalName("");
		setLogicalName("");
		setGroup("");
		setHost("");
		setService("");
		setUser("");
		setPassword("");
		setAutoStartServer(false);
		setServerParameters("");
		setAutoShutdownServer(false);
		setSqlIdentifier("");

		// set the initial unique identifier
		setIdentifier(getName().replaceAll(" ","_"));
	}

	/**
	 * Converts a connection string into its member fields.
	 * 
	 * @param parameters
	 *            the database connection parameters (blank params allowed)
	 */
	private void convertParameters(String parameters) {
		// The raw string is stored first because getToken reads the parameters field; the
		// extracted fields would all be "" otherwise.
		setParameters(parameters);
		setPhysicalName(getToken("-db")); //$NON-NLS-1$
		setLogicalName(getToken("-ld")); //$NON-NLS-1$
		setHost(getToken("-H")); //$NON-NLS-1$
		setService(getToken("-S")); //$NON-NLS-1$
		setUser(getToken("-U")); //$NON-NLS-1$
		setPassword(getToken("-P")); //$NON-NLS-1$

		// Second pass removes every flag already moved into a field, together with its value. For
		// example "-db sports -H host1 -1" leaves "-1 " in parameters, with a trailing space.
		QuotedStringTokenizer st = new QuotedStringTokenizer(parameters);
		StringBuffer newParams = new StringBuffer();
		if (st != null)
		{
			while (st.hasMoreTokens())
			{
				String t = st.nextToken();
				// A recognized flag in last position has no value to skip, so it falls through and
				// is kept as a plain token.
				if (t.equals("-db") || t.equals("-ld") || t.equals("-H") || t.equals("-S") || t.equals("-U") || t.equals("-P")) //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				{
					if (st.hasMoreTokens())
					{
						st.nextToken();
						continue;
					}
				}
				newParams.append(t);
				newParams.append(" "); //$NON-NLS-1$
			}
		}

		if (newParams.length()>0)
			setParameters(newParams.toString());
		else
			setParameters(""); //$NON-NLS-1$

	}

	/**
	 * Gets a general string token.
	 * 
	 * @param type
	 *            the key for the data item (e.g., -t)
	 * @return the string token or "" if not found
	 */
	public String getToken(String type){
		// Only the first occurrence of the flag is returned. A flag with no following token is
		// treated as absent and yields "".
		QuotedStringTokenizer st = new QuotedStringTokenizer(parameters);
		if (st != null)
			while(st.hasMoreTokens())
			{
				String t = st.nextToken();
				if (t.equals(type) && st.hasMoreTokens())
				{
					return st.nextToken();
				}
			}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Gets a general string token.
	 * 
	 * @param type
	 *            the key for the data item (e.g., -t)
	 * @param token
	 *           the string to tokenize, generally this.getParameters
	 * @return the string token or "" if not found
	 */
	public String getToken(String type, String token){
		// Same lookup as getToken(String) but over the given string, so a null string yields ""
		// instead of reaching the tokenizer.
		if (token != null)
		{
			QuotedStringTokenizer st = new QuotedStringTokenizer(token);
			if (st != null)
				while(st.hasMoreTokens())
				{
					String t = st.nextToken();
					if (t.equals(type) && st.hasMoreTokens())
					{
						return st.nextToken();
					}
				}
		}

		return ""; //$NON-NLS-1$
	}

	/**
	 * Gets the aliases for this database.
	 * 
	 * @return the aliases
	 */
	public String[] getAliases() {
		return aliases;
	}

	/**
	 * Gets the aliases for this database.
	 * 
	 * @return the aliases in a comma separated string
	 */
	public String getAliasesString() {
		StringBuffer aliasesDelimited = new StringBuffer();
		if (this.aliases != null) {
			for (int i = 0; i < this.aliases.length; i++) {
				if (aliasesDelimited.length() > 0) {
					aliasesDelimited.append(","); //$NON-NLS-1$
				}
				aliasesDelimited.append(this.aliases[i]);
			}

			if (aliasesDelimited.length() > 0) {
				return aliasesDelimited.toString();
			} else {
				return "";
			}
		} else {
			return null;
		}
	}

	/**
	 * Sets aliases for this database.
	 * 
	 * @param aliases
	 *            the aliases to set
	 */
	public void setAliases(String[] aliases) {
		// Null is rejected, so once set, aliases can only be replaced, never cleared back to null.
		if (aliases != null)
			this.aliases = aliases;
		else
			throw new IllegalArgumentException("Database aliases must not be null"); //$NON-NLS-1$
	}

	// command line parameters
	/**
	 * Gets the parameters.
	 * 
	 * @return the parameters
	 */
	public String getParameters() {
		return parameters != null ? parameters : "" ; //$NON-NLS-1$
	}

	/**
	 * Sets the parameters.
	 * 
	 * @param parameters
	 *            the parameters to set
	 */
	public void setParameters(String parameters) {
		// Blank is allowed but null is rejected, which keeps the parameters field non-null for the
		// tokenizer and for equals.
		if (parameters != null)
			this.parameters = parameters;
		else
			throw new IllegalArgumentException("Database parameters must not be null, but can be blank"); //$NON-NLS-1$
	}

	/**
	 * Gets the user-friendly name.
	 * 
	 * @return the name or "" if null
	 */
	public String getName() {
		return name != null ? name : "" ; //$NON-NLS-1$
	}

	/**
	 * Gets the database name from the -ld parameter, the logical name, the physical name
	 * or the -db parameter, whichever is found first.
	 * 
	 * @return the database name
	 */
	public String getDatabaseName() {
		// The -ld flag in the leftover parameters takes precedence over the stored logical name.
		// Only this first lookup is trimmed.
		String databaseName = getToken("-ld").trim(); //$NON-NLS-1$
		if (databaseName == null || databaseName.length() == 0) {
			databaseName = getLogicalName();
		}
		if (databaseName == null || databaseName.length() == 0) {
			databaseName = getPhysicalName();
		}
		if (databaseName == null || databaseName.length() == 0) {
			databaseName = getToken("-db"); //$NON-NLS-1$
		}
		return databaseName;
	}

	/**
	 * Gets the database name without path and extension, for use with connect command.
	 * 
	 * @return the name without path and extension
	 */
	public String getDatabaseNameNoPath() {
		String databaseName = getDatabaseName();
		// Strips directory and extension; for example "/data/sports.db" becomes "sports".
		return new Path(databaseName).removeFileExtension().lastSegment();
	}

	/**
	 * Gets a connectdb compatible connection string.
	 * 
	 * @return connectdb string
	 */
	public String getConnectdbString() {
		// Fields are separated by commas, so commas inside the alias list and the connection
		// string are turned into semicolons. For example aliases "a,b" become "a;b".
		String connectdbString = getDatabaseNameNoPath() + "," + //$NON-NLS-1$
				(getAliasesString() == null ? "" : getAliasesString().replace(',', ';')) + "," + //$NON-NLS-1$ 
				getConnectionString().replace(',', ';');
		return connectdbString;
	}


	/**
	 * Sets the user-friendly name.
	 * 
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		if (name != null)
			this.name = name;
		else
			throw new IllegalArgumentException("Database name cannot be null"); //$NON-NLS-1$
	}

	/**
	 * Gets the command line connection string.
	 * 
	 * @return the command line connection string
	 */
	public String getConnectionString()
	{
		StringBuffer connectionString = new StringBuffer(""); //$NON-NLS-1$
		// With a service set, only the last path segment is sent as -db. Without a service the
		// full physical path is sent.
		if (getPhysicalName() != null && getPhysicalName().length() != 0)
			if(getService()!= null && !"".equals(getService()))  //do not send full path when connecting through a service
			{
				String physicalName = getPhysicalName();
				IPath path = new Path(physicalName);
				connectionString.append(" -db ").append(path.lastSegment()); //$NON-NLS-1$
			}
			else
				connectionString.append(" -db ").append(getPhysicalName()); //$NON-NLS-1$
		if (getHost() != null && getHost().length() != 0)
			connectionString.append(" -H ").append(getHost()); //$NON-NLS-1$
		if (getService() != null && getService().length() != 0)
			connectionString.append(" -S ").append(getService()); //$NON-NLS-1$
		if (getUser() != null && getUser().length() != 0)
			connectionString.append(" -U ").append(getUser()); //$NON-NLS-1$
		if (getPassword() != null && getPassword().length() != 0)
			connectionString.append(" -P ").append(getPassword()); //$NON-NLS-1$
		if (getLogicalName() != null && getLogicalName().length() != 0)
			connectionString.append(" -ld ").append(getLogicalName()); //$NON-NLS-1$
		// The leftover parameters go last, after the flags that were split out into fields.
		if (getParameters() != null && getParameters().length() != 0)
			connectionString.append(" ").append(getParameters()); //$NON-NLS-1$

		return connectionString.toString();
	}

	/**
	 * Gets the command line connection string with the password masked, intended for use
	 * in UI elements.
	 * 
	 * @return the command line connection string
	 */
	public String getConnectionStringUI()
	{
		StringBuffer connectionString = new StringBuffer(""); //$NON-NLS-1$
		if (getPhysicalName() != null && getPhysicalName().length() != 0)
			connectionString.append(" -db ").append(getPhysicalName()); //$NON-NLS-1$
		if (getHost() != null && getHost().length() != 0)
			connectionString.append(" -H ").append(getHost()); //$NON-NLS-1$
		if (getService() != null && getService().length() != 0)
			connectionString.append(" -S ").append(getService()); //$NON-NLS-1$
		if (getUser() != null && getUser().length() != 0)
			connectionString.append(" -U ").append(getUser()); //$NON-NLS-1$
		if (getPassword() != null && getPassword().length() != 0)
			connectionString.append(" -P *****"); //$NON-NLS-1$
		if (getLogicalName() != null && getLogicalName().length() != 0)
			connectionString.append(" -ld ").append(getLogicalName()); //$NON-NLS-1$
		if (getParameters() != null && getParameters().length() != 0)
			connectionString.append(" ").append(getParameters()); //$NON-NLS-1$

		return connectionString.toString();
	}

	// getters for connection parameters
	public String getHost() { return host; }

	public String getService() { return service; }

	/**
	 * Returns the -pf value, or "" when the flag is absent.
	 */
	public String getPFFile() {  String pf = "";
	if(!getToken("-pf").equals(""))
	{
		pf = getToken("-pf");
	}
	return pf;
}

	public String getPassword() { return password; }

	public String getLogicalName() { return logicalName; }

	public String getDBType() { return getToken("-dt"); }

	/**
	 * True if a -RO token appears anywhere in the leftover parameters; this flag takes no value.
	 */
	public boolean getReadOnly()
	{
		boolean ro=false;
		QuotedStringTokenizer st = new QuotedStringTokenizer(parameters);
		if (st != null)
		{
			while(st.hasMoreTokens())
			{
				String t = st.nextToken();
				if (t.equals("-RO"))
					ro=true;
			}

			return ro;
		}
		return ro;
	}

	public String getDataService() { return getToken("-DataService"); }

	/**
	 * True if a -1 token appears anywhere in the leftover parameters; this flag takes no value.
	 */
	public boolean getSingleUser()
	{
		boolean su=false;
		QuotedStringTokenizer st = new QuotedStringTokenizer(parameters);
		if (st != null)
		{
			while(st.hasMoreTokens())
			{
				String t = st.nextToken();
				if (t.equals("-1"))
					su=true;
			}

			return su;
		}
		return su;
	}

	public String getProtocol() { return getToken("-N"); }

	public String getCacheFile() { return getToken("-cache"); }

	/**
	 * Gets the auto-shutdown for server flag.
	 * 
	 * @return true if should automatically shutdown server
	 */
	public boolean isAutoShutdownServer() {
		return autoShutdownServer;
	}

	/**
	 * Sets the set-shutdown for server flag.
	 * 
	 * @param autoShutdownServer
	 *            the autoShutdownServer to set
	 */
	public void setAutoShutdownServer(boolean autoShutdownServer) {
		this.autoShutdownServer = autoShutdownServer;
	}

	/**
	 * Gets the auto-start-server flag.
	 * 
	 * @return the autoStartServer
	 */
	public boolean isAutoStartServer() {
		return autoStartServer;
	}

	/**
	 * Sets the auto-start-server flag.
	 * 
	 * @param autoStartServer
	 *            the autoStartServer to set
	 */
	public void setAutoStartServer(boolean autoStartServer) {
		this.autoStartServer = autoStartServer;
	}

	/**
	 * Gets the description.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description.
	 * 
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Gets the folder for grouping in GUI.
	 * 
	 * @return the group
	 */
	public String getGroup() {
		return group;
	}

	/**
	 * Sets the folder for grouping in GUI.
	 * 
	 * @param group
	 *            the group to set
	 */
	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * Gets the physical name (path/filename.db).
	 * 
	 * @return the physicalName
	 */
	public String getPhysicalName() {
		return physicalName;
	}

	/**
	 * Sets the physical name (path/filename.db).
	 * 
	 * @param physicalName
	 *            the physicalName to set
	 */
	public void setPhysicalName(String physicalName) {
		this.physicalName = physicalName;
	}

	public String getServerParameters() {
		return serverParameters;
	}

	public void setServerParameters(String serverParameters) {
		this.serverParameters = serverParameters;
	}

	/**
	 * Reads the -db value from the server parameters, not the client ones. Returns "" if it is
	 * absent or if there are no server parameters.
	 */
	public String getServerDatabase() {
		String serverParams = getServerParameters();
		if (serverParams != null)
		{
			QuotedStringTokenizer st = new QuotedStringTokenizer(serverParams);
			if (st != null)
				while(st.hasMoreTokens())
				{
					String t = st.nextToken();
					if (t.equals("-db") && st.hasMoreTokens())
						return st.nextToken();
				}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Gets all parameters except the -db parameter, this includes a trailing space so that this string
	 * can be used with the -db parameter to actually start the server.
	 * @return serverParameters as a string, sans the -db parameter.
	 */
	public String getServerParametersLessdb() {
		// Each remaining token is followed by a space, so a non-empty result always ends in a
		// space.
		String serverParameters = getServerParameters();
		if (serverParameters != null)
		{
			QuotedStringTokenizer st = new QuotedStringTokenizer(serverParameters);
			StringBuffer serverParams = new StringBuffer();
			if (st != null)
			{
				while(st.hasMoreTokens())
				{
					String t = st.nextToken();
					if (t.equals("-db") && st.hasMoreTokens())
					{
						st.nextToken();
						continue;
					}
					serverParams.append(t).append(" ");
				}
			}
			return serverParams.toString();
		}
		return "";
	}

	/**
	 * Gets all parameters except the -db and -S parameter, this includes a trailing space so that this string
	 * can be used with the -db parameter to actually start the server.
	 * @return serverParameters as a string, sans the -db and -S parameters.
	 */
	public String getServerParametersLessdbAndService() {
		String serverParameters = getServerParameters();
		if (serverParameters != null)
		{
			QuotedStringTokenizer st = new QuotedStringTokenizer(serverParameters);
			StringBuffer serverParams = new StringBuffer();
			if (st != null)
			{
				while(st.hasMoreTokens())
				{
					String t = st.nextToken();
					// As with the client parameters, a trailing -db or -S with no value is kept.
					if (t.equals("-db") || t.equals("-S"))
					{
						if (st.hasMoreTokens())
						{
							st.nextToken();
							continue;
						}
					}
					serverParams.append(t).append(" ");
				}
			}
			return serverParams.toString();
		}
		return "";
	}

	/**
	 * Gets the sql driver identifier.
	 * 
	 * @return the sqlIdentifier
	 */
	public String getSqlIdentifier() {
		return sqlIdentifier;
	}

	/**
	 * Sets the Sql driver identifier.
	 * 
	 * @param sqlIdentifier
	 *            the sqlIdentifier to set
	 */
	public void setSqlIdentifier(String sqlIdentifier) {
		this.sqlIdentifier = sqlIdentifier;
	}

	// getters for connection parameters
	/**
	 * Gets the userid.
	 * 
	 * @return the userID
	 */
	public String getUser() {
		return userID;
	}

	/**
	 * Sets the userid.
	 * 
	 * @param userID
	 *            the user to set
	 */
	public void setUser(String userID) {
		this.userID = userID;
	}

	/**
	 * Sets the host.
	 * 
	 * @param host
	 *            the host to set
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Sets the logical name (-ld).
	 * 
	 * @param logicalName
	 *            the logicalName to set
	 */
	public void setLogicalName(String logicalName) {
		this.logicalName = logicalName;
	}

	/**
	 * Sets the password.
	 * 
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Sets the DB service name.
	 * 
	 * @param service
	 *            the service to set
	 */
	public void setService(String service) {
		this.service = service;
	}

	/**
	 * Gets the identifier.
	 * 
	 * @return the identifier
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Sets the identifier.
	 * 
	 * @param identifier the identifier to set
	 */
	public void setIdentifier(String identifier) {
		this.identifier  = identifier;
	}

	/**
	 * Resolved lazily from the connection manager by sqlIdentifier and then cached. It stays null,
	 * and is looked up again on the next call, while no alias matches.
	 */
	public String getSqlName() {
		if (this.sqlName == null) {
			ISQLAlias sqlAlias = OEProjectPlugin.getDefault().getDatabaseConnectionManager()
					.getSQLAlias(getSqlIdentifier());
			if (sqlAlias != null) {
				this.sqlName = sqlAlias.getName();
			}
		}
		return this.sqlName;
	}

	/**
	 * Sets name of SQL alias to use for SQL connections.
	 * 
	 * @param sqlName name of SQL alias to use for SQL connections.
	 */
	public void setSqlName(String sqlName) {
		this.sqlName = sqlName;
	}

	// --- boilerplate methods ---

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Hashes the name only; equal profiles share a name, so this stays consistent with equals.
		return this.name.hashCode();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof DatabaseConnectionProfile) {
			DatabaseConnectionProfile object = (DatabaseConnectionProfile) obj;
			// Compares every persisted field with equals, so none of these fields may be null on
			// this instance. Setters other than setName, setParameters and setAliases accept null.
			if (name.equals(object.getName()) &&
					identifier.equals(object.getIdentifier()) &&
					description.equals(object.getDescription()) &&
					physicalName.equals(object.getPhysicalName()) &&
					logicalName.equals(object.getLogicalName()) &&
					group.equals(object.getGroup()) &&
					Arrays.equals(aliases,object.getAliases()) &&
					host.equals(object.getHost()) &&
					service.equals(object.getService()) &&
					userID.equals(object.getUser()) &&
					password.equals(object.getPassword()) &&
					parameters.equals(object.getParameters()) &&
					autoStartServer == object.isAutoStartServer() &&
					serverParameters.equals(object.getServerParameters()) &&
					autoShutdownServer == object.isAutoShutdownServer()
			) {
				// When this profile has a null sqlIdentifier, the other profile's identifier is
				// ignored, so equality is not symmetric in that case.
				if (sqlIdentifier == null) {
					return true;
				} else {
					if (sqlIdentifier.equals(object.getSqlIdentifier())) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * The aliases array is shared with the copy, not cloned. proVersion and the SQL alias fields
	 * are not copied.
	 */
	public DatabaseConnectionProfile copyObject() {
		// Any name works as a placeholder, since the constructor's defaults are all overwritten
		// below.
		DatabaseConnectionProfile dcp = new DatabaseConnectionProfile("");
		dcp.name = this.name;
		dcp.identifier = this.identifier;
		dcp.description = this.description;
		dcp.physicalName = this.physicalName;
		dcp.logicalName = this.logicalName;
		dcp.host = this.host;
		dcp.service = this.service;
		dcp.userID = this.userID;
		dcp.password = this.password;
		dcp.aliases = this.aliases;
		dcp.group = this.group;
		dcp.parameters = this.parameters;
		dcp.autoStartServer = this.autoStartServer;
		dcp.serverParameters = this.serverParameters;
		dcp.autoShutdownServer = this.autoShutdownServer;
		dcp.sqlIdentifier = this.sqlIdentifier;
		return dcp;
	}

	/**
	 * Maps a column index to a display value. Indices outside 0 to 13 yield "".
	 */
	public String getValue(int col){
		switch (col) {
		case 0:
			return this.getName();
		case 1:
			return this.getGroup();
		case 2:
			return this.getPhysicalName();
		case 3:
			return this.getParameters();
		case 4:
			return this.getDescription();
		case 5:
			return this.getLogicalName();
		case 6:
			return this.getAliasesString();
		case 7:
			return this.getHost();
		case 8:
			return this.getService();
		case 9:
			return this.getUser();
		case 10:
			return this.getSqlName();
		case 11:
			return this.isAutoStartServer() ? "true" : "false";
		case 12:
			return this.getServerParameters();
		case 13:
			return this.isAutoShutdownServer() ? "true" : "false";
		}

		return "";
	}

	public ISQLAlias getSqlAliasObject() {
		return sqlAliasObject;
	}

	public void setSqlAliasObject(ISQLAlias selectedAlias) {
		this.sqlAliasObject = selectedAlias;
	}

}
