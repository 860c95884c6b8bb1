/*
 * Remote interface to register a device id with a URL, unregister it, and fetch a device's RMI
 * server URL.
 */
package de.elbevia.base.net;

import java.rmi.Remote;

public interface CcRmiServerAdministrator extends Remote {
	public void registerDevice(String deviceId, String url) throws Exception;
  public void unregisterDevice(String deviceId) throws Exception;
  public String getRmiServerUrl(String deviceId) throws Exception;
}
