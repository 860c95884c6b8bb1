/*
 * Remote server contract; the guard probes liveness through stillAlive, and shutdown takes an exit
 * value.
 */
package de.elbevia.base.net;

import java.rmi.Remote;

public interface CcRmiServer extends Remote {

	public void shutdown(int exitValue) throws Exception;

	public void stillAlive() throws Exception;

}
