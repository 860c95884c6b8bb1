/*
 * Wraps an ISQLAlias as a set of display strings, copying its name, URL, user, driver name and
 * identifier when constructed. For URLs that start with the OpenEdge DataDirect prefix, it also
 * parses the host, service or port, database name and the remaining semicolon-separated parameters
 * out of the URL. getValue maps a column index to one of these fields.
 */
package com.daltelin.pdt.project.connection;

import net.sourceforge.sqlexplorer.DriverModel;
import net.sourceforge.sqlexplorer.plugin.SQLExplorerPlugin;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;
import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;

public class SQLAliasProfile {

	private String identifier;
	private String name;
	private String driver;
	private String url;
	private String user;
	private String database;
	private String host;
	private String servicePort;
	private String parameters;
	private ISQLAlias isqlAlias;

	DriverModel driverModel;
	
	public SQLAliasProfile(ISQLAlias sqlAlias) {
		identifier = null;
		name = null;
		driver = null;
		url = null;
		user = null;
		database = null;
		host = null;
		servicePort = null;
		parameters = null;
		isqlAlias = null;
		// The driver model is fetched even when sqlAlias is null. In that case every field stays
		// null.
		driverModel = SQLExplorerPlugin.getDefault().getDriverModel();
		
		isqlAlias = sqlAlias;
		
		if (isqlAlias != null){
			
			setName(sqlAlias.getName());
		
			setUrl(sqlAlias.getUrl());
		
			setUser(sqlAlias.getUserName());
		
			ISQLDriver iSqlDriver = driverModel.getDriver(sqlAlias.getDriverIdentifier());
		
			// The driver stays null if the driver identifier has no driver in the model.
			setDriver(iSqlDriver != null ? iSqlDriver.getName() : null);
		
			setIdentifier(sqlAlias.getIdentifier().toString());
		

			// Only OpenEdge DataDirect URLs are parsed. For any other URL, host, servicePort,
			// database and parameters stay null.
			if (getUrl().startsWith("jdbc:datadirect:openedge")) {
	        	// set host
	        	setHost(extractURL(getUrl(), "HOST"));
	        	
	        	// set service port
	        	setServicePort(extractURL(getUrl(), "ServicePort"));
	        	
	        	// set database
	        	setDatabase(getURLParameter(getUrl(), "databaseName"));
	        	
	        	// set other parameters 
	        	String[] urlSplit = getUrl().split("[;]");
	        	
	        	String newParams = "";
	        	for (int i = 1; i < urlSplit.length; ++i) {
	        		String[] parameterSplit = urlSplit[i].split("=");
	        		
	        		// A segment without a non-empty value after "=" is skipped. For "a=b=c" only
	        		// "b" is kept as the value.
	        		if (parameterSplit.length >= 2){
	        			String param = parameterSplit[0].trim();
	        			String value = parameterSplit[1].trim();
	        			
	        			// DatabaseName and ServiceName are left out because they already appear as
	        			// database and servicePort.
	        			if (! (param.equalsIgnoreCase("DatabaseName") || param.equalsIgnoreCase("ServiceName"))){
		        			if (newParams.equals("")){
		        				newParams += param + "=" + value;
		        			} else {
		        				newParams += ";" + param + "=" + value;
		        			}            			
	        			}
	        		}    		
	        	} 
	        	
	        	setParameters(newParams);
	        }
			
		}

	}
	
    private String extractURL(String urlString, String type) {
    	
    	String[] urlSplit = urlString.split(":");
        String urlEntry = null;
        
        // parse url string
        if (urlSplit.length >= 5) {	    	
	        // extract host name
	        if (type.equalsIgnoreCase("HOST")) {
	        	// Drops the leading "//", so "//myhost" becomes "myhost".
	        	urlEntry = urlSplit[3].substring(2);
	        } else { 
	        	// extract service/port number
	        	if (type.equalsIgnoreCase("ServicePort")) {		        	
		        	// first see if there's ServiceName defined and use it
		        	urlEntry = getURLParameter(urlString, "ServiceName");
		        	
		        	// getURLParameter returns "" rather than null when ServiceName is missing, so
		        	// a ServiceName always wins over the port.
		        	if (urlEntry.equals("")) {
		        		// if ServiceName not found use ServicePort/PortNumber that follows host in URL string
		    	        String port = urlSplit[4];
		    	        // For the part "5000;databaseName=db" this gives "5000". If no ";" follows
		    	        // the port, the result stays "".
		    	        if (port.indexOf(';') != -1) {
		    	        	urlEntry = port.substring(0, port.indexOf(';'));
		    	        }
		        	} 
	        	}
	        }
        }
    	
		return urlEntry;
	}   

	/**
     * Extract parameter value from URL
     * @param urlString - URL string (parameter=value;parameter2=value2;...)
     * @param urlField - field name to get value from
     * @return the value of the field, or an empty string if it is not found
     */
    private String getURLParameter(String urlString, String urlField) {
    	// Segment 0 is never searched. Names match case-insensitively, the first match wins, and
    	// its trimmed value is returned.
    	String[] urlSplit = urlString.split("[;]");
    	
    	for (int i = 1; i < urlSplit.length; ++i) {
    		String[] parameterSplit = urlSplit[i].split("=");
    		if (parameterSplit.length >= 2){
    			String param = parameterSplit[0].trim();
    			String value = parameterSplit[1].trim();
    			
    			if (param.equalsIgnoreCase(urlField)) {
    				return value;
    			}
    		}        		    		
    	}
    	
    	return "";
    }
    
    
    
	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getServicePort() {
		return servicePort;
	}

	public void setServicePort(String servicePort) {
		this.servicePort = servicePort;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}	

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}
	
    /**
     * Column order is name, URL, driver, database, host, service port, user, parameters. Any other
     * index gives "".
     */
    public String getValue(int col) {    	
    	switch (col) {
			case 0:
				return getName();
			case 1:
				return getUrl();
			case 2:
				return getDriver();
			case 3:
				return getDatabase();
			case 4:
				return getHost();
			case 5:
				return getServicePort();
			case 6:
				return getUser();
			case 7:
				return getParameters();
			default:
				return "";
		}     
    }

	public ISQLAlias getIsqlAlias() {
		return isqlAlias;
	}

}
