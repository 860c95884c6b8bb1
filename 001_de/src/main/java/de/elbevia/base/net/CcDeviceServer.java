/*
 * Remote RMI interface of the device server. The client looks it up by DEVICE_SERVER_NAME followed
 * by a device id and calls every method with that id.
 */
package de.elbevia.base.net;

import java.io.File;
import java.rmi.Remote;

public interface CcDeviceServer
	extends Remote
{

	/**
	 * The device id is appended to this prefix to form the RMI lookup name.
	 */
	public final static String DEVICE_SERVER_NAME = "DeviceServer";

	public void sendData(String deviceId, CcDeviceData data)
			throws Exception;
	
	public void sendInfo(String deviceId, CcDeviceInfo info)
			throws Exception;

	public void sendStillAlive(String deviceId)
			throws Exception;

	/**
	 * When updates are deactivated, the client passes null for both path and password.
	 */
	public void activateUpdate(String deviceId, boolean active, File path,
			byte[] password)
		throws Exception;

	public CcFileUpdateDescriptor[] checkAndUpdateVersion(String currentVersion, String device)
		throws Exception;

	public CcFileUpdateContent getUpdatedFile(String device, CcFileUpdateDescriptor file)
		throws Exception;
	
}
