package de.elbevia.base.net;

import java.rmi.Remote;

/**
 * Source for remote log output.<p> 
 * 
 * This interface is used by a RemoteLogger to send output to somewhere else.<p> 
 * 
 * The identifier which is returned by getIdentifier() is used to get a list of available
 * RemoteLogSources.<p> 
 * 
 * To start such a RemoteLogger a RemoteLogManager has to be provided.<p> 
 * 
 * The whole configuration and creation of such a CcRemoteLogSource is implementation specific !
 * 
 * @see CcRemoteLogManager
 */
public interface CcRemoteLogSource extends Remote {

	
	/**
	 * Get identifier of this CcRemoteLogSource.<p> 
	 * 
	 * This identifies this CcRemoteLogSource and must be used by getRemoteLogSourceIdentifierList 
	 * of CcRemoteLogManager.<p> 
	 * 
	 * @return identifier of this CcRemoteLogSource.
	 * @throws Exception in case something go wrong.
	 */
	String getIdentifier() throws Exception;
	
	/**
	 * Use provided CcRemoteLogManager as target for log output.
	 * @param ccRemoteLogManager CcRemoteLogManager to be used.
	 * @throws Exception in case something go wrong.
	 */
	void startRemoteLogging(CcRemoteLogManager ccRemoteLogManager) throws Exception;

	/**
	 * Stop remote logging and switch back to local output.
	 * @param killMonitor If true notify the corresponding log monitor to stop.
	 * @throws Exception in case something go wrong.
	 */
	void stopRemoteLogging(boolean killMonitor) throws Exception;

	/**
	 * Handle a command.
	 * @param command to handle.
	 * @throws Exception in case something go wrong.
	 */
	void doCommand(String command) throws Exception;
	
}
