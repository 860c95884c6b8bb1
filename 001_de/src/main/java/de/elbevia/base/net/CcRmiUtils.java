package de.elbevia.base.net;

import java.rmi.server.UnicastRemoteObject;
import java.util.HashSet;
import java.util.Set;

import net.brarara.util.GenLog;

/** 
 * Static utility methods for RMI.
 * 
 */

public class CcRmiUtils
{
	/**
	 * -1 means the property has not been read yet. 0 means there is no base port.
	 */
	private static volatile int serverPort = -1;
	private static volatile int counter = 0;
	
	/**
	 * Holds a strong reference to every registered server. Nothing here removes entries, and
	 * adding the same object twice keeps one entry.
	 */
	private static final Set<UnicastRemoteObject> allRmiServers = new HashSet<UnicastRemoteObject>();
	
	private CcRmiUtils()
	{
		// must not be instanciated outside
	}
	
	public static final synchronized void addRmiServerImpl(UnicastRemoteObject uro)
	{
		allRmiServers.add(uro);
	}
	
	/**
	 * Determines the next available port number for binding an RMI server object 
	 * considering the start port definition.
	 * The method looks for the system property <tt>cc.rmi.server.socket.base.port</tt> 
	 * to get the port number that should be used as default port for binding an RMI server.
	 * <p> 
	 * 
	 * @return the next available port number that should be used as default 
	 * port for binding an RMI server.
	 */
	public final static synchronized int getNextPortNumberForRmiServer()
	{
		if (serverPort < 0) {
			try {
				// Set to 0 before parsing so that the property is read only once, even if parsing
				// throws.
				serverPort = 0;
				String cc = System.getProperty("cc.rmi.server.socket.base.port");
				if (cc != null) {
					serverPort = Integer.parseInt(cc);
					if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
						GenLog.dumpInfoMessage("CcRmiUtils.getPortNumberForRmiServer: base port=" + serverPort);
					}
				}
			} catch (Throwable e) {
				serverPort = 0;
				GenLog.dumpException(e);
			}
		}

		// Stays 0 when no positive base port is set. The counter then does not advance.
		int result = 0;
		if (serverPort > 0) {
			// Example: base 5000 gives 5000, 5001, 5002 on successive calls. After the second
			// call, NEXT_FREE_PORT is 5002 and COUNT_USED_PORTS is 2.
			result = serverPort + counter;
			counter++;
			try {
				System.setProperty("CC_RMI_SERVER_SOCKET_NEXT_FREE_PORT", Integer.toString(result + 1));
				System.setProperty("CC_RMI_SERVER_SOCKET_COUNT_USED_PORTS", Integer.toString(counter));
			} catch (Exception e) {
				GenLog.dumpException(e);
			}

			if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
				GenLog.dumpInfoMessage("CcRmiUtils.getNextPortNumberForRmiServer: result port=" + result);
			}
		}
		return result;
	}

}
