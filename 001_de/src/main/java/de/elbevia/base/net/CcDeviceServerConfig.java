package de.elbevia.base.net;

/**
 * configuration for the device server
 */
public interface CcDeviceServerConfig
{

	/**
	 * Current server version 
	 */
	public String getVersion();

}
