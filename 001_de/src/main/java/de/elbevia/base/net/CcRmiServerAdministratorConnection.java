/*
 * Client-side singleton connection to the RMI server administrator, offering static
 * registerDevice, unregisterDevice and getRmiServerUrl calls. Each static call shows the
 * hourglass, gets the cached remote stub, runs the remote method and hides the hourglass in a
 * finally. The stub is looked up only through the RMI pool URL and cached in the inherited
 * serverInstance. A failed call is passed through handleExceptionFromRmiCall, and the exception
 * that returns is thrown.
 */
package de.elbevia.base.net;

import java.rmi.Remote;

import net.brarara.util.GenLog;
import net.brarara.util.GenMsg;
import net.brarara.util.RmiUtilLoader;

public class CcRmiServerAdministratorConnection
	extends CcRmiServerConnection {

  private static CcRmiServerAdministratorConnection instance = null;

	private CcRmiServerAdministratorConnection() {
		super();
	}

	public String getServerName() {
		return CcRmiServerAdministratorImpl.CC_RMI_SERVER_ADMINISTRATOR_NAME;
	}

	private synchronized final CcRmiServerAdministrator getServerInstance()
		throws Exception {
		return (CcRmiServerAdministrator) getServerInstanceRemote();
	}

	protected static synchronized CcRmiServerAdministratorConnection
		getInstance() {
		if (instance == null) {
      instance = new CcRmiServerAdministratorConnection();
		}
		return instance;
	}

  /**
   * The lookup runs only while serverInstance is null. Without an RMI pool, the RuntimeException
   * lands in the same catch. Every failure therefore ends in the SERVER_NOT_AVAILABLE_1 exception,
   * built with the plain RMI URL for the server name.
   */
  protected synchronized Remote getServerInstanceRemote()
		throws Exception {
		if (serverInstance == null) {
			try {
        if (RmiUtilLoader.hasRmiPool()) {
          String rmiPoolUrl = RmiUtilLoader.getRmiPoolUrl(getServerName());
          GenLog.dumpInfoMessage("Try to connect with " + rmiPoolUrl);
          serverInstance = RmiUtilLoader.lookup(rmiPoolUrl);
          GenLog.dumpInfoMessage("connection established with " + rmiPoolUrl);
        } else {
          throw new RuntimeException("rmi pool address unknown !");
        }
			} catch (Exception ioe) {
        if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
          GenLog.dumpException(ioe, "", false, false);
        }
				serverInstance = null;
			}
			if (serverInstance == null) {
				throw GenMsg.getDefaultInstance().createException(GenMsg.ERROR,
                                                          "SERVER_NOT_AVAILABLE_1",
                                                          RmiUtilLoader.
					getRmiUrl(getServerName()));
			}
		}
		return serverInstance;
	}

	/**
	 * Static synchronized, so it locks the class object and runs one at a time with the other two
	 * calls and with getInstance.
	 */
	public synchronized static void registerDevice(String deviceId, String rmiUrl) throws Exception {
    try {
      getInstance().showHourGlass();
      getInstance().getServerInstance().registerDevice(deviceId, rmiUrl);
    } catch (Exception ex) {
      throw getInstance().handleExceptionFromRmiCall(ex);
    } finally {
      getInstance().hideHourGlass();
    }
  }

  public synchronized static void unregisterDevice(String deviceId) throws Exception {
    try {
      getInstance().showHourGlass();
      getInstance().getServerInstance().unregisterDevice(deviceId);
    } catch (Exception ex) {
      throw getInstance().handleExceptionFromRmiCall(ex);
    } finally {
      getInstance().hideHourGlass();
    }
  }

  public synchronized static String getRmiServerUrl(String deviceId) throws Exception {
    try {
      getInstance().showHourGlass();
      return getInstance().getServerInstance().getRmiServerUrl(deviceId);
    } catch (Exception ex) {
      throw getInstance().handleExceptionFromRmiCall(ex);
    } finally {
      getInstance().hideHourGlass();
    }
  }
}
