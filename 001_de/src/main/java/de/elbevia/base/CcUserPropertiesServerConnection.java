/*
 * Client-side access point to the remote user-properties server: one shared connection is created
 * on first use, and four static operations forward load, store, delete and deleteAll to the remote
 * object it resolves. Each operation shows the hourglass and then makes the remote call. Any
 * failure is passed to handleExceptionFromRmiCall and rethrown. The hourglass is hidden in
 * finally, so it is cleared on success and on failure alike. All four operations and getInstance
 * are static synchronized methods of the same class, so at most one of these remote calls runs at
 * a time.
 */
package de.elbevia.base;

import de.elbevia.base.net.CcRmiServerConnection;

/**
 * Verbindung zum RMI Server für {@link CcUserProperties}-Requests.
 */
public class CcUserPropertiesServerConnection extends CcRmiServerConnection {

	// Singleton Object
	private static CcUserPropertiesServerConnection instance = null;

	public CcUserPropertiesServerConnection() {
		super();
	}

	/**
	 * @see de.elbevia.base.net.CcRmiServerConnection#getServerName()
	 */
	@Override
	protected String getServerName() {
		// Fixed name this connection reports to its base class through the overridden
		// getServerName.
		return "CcUserPropertiesServer";
	}

	/**
	 * Casts the inherited remote reference to the user-properties interface; a failing cast is an
	 * Exception, so callers route it through handleExceptionFromRmiCall like any remote error.
	 */
	private final synchronized CcUserPropertiesServer getServerInstance() throws Exception {
		return (CcUserPropertiesServer)getServerInstanceRemote();
	}

	/**
	 * Lazily creates the shared connection; synchronized so two concurrent first calls cannot each
	 * create an instance.
	 */
	public static synchronized CcUserPropertiesServerConnection getInstance() {

		if (instance == null) {
			instance = new CcUserPropertiesServerConnection();
		}
		return instance;
	}

	/**
	 * @param userName
	 * @param authToken
	 * @return
	 * @throws Exception
	 * @see de.elbevia.base.CcUserPropertiesServer#load(java.lang.String, java.lang.String)
	 */
	public static synchronized CcUserProperties load(String userName, String authToken) throws Exception {
		// Remains null when the server finds no entry, so callers must be prepared for a null
		// result.
		CcUserProperties result = null;

		try {
			CcUserPropertiesServerConnection.getInstance().showHourGlass();
			// The server tries authToken as the second key first and falls back to the client host
			// name; see CcUserPropertiesServerImpl.load.
			result = CcUserPropertiesServerConnection.getInstance().getServerInstance().load(userName, authToken);

		} catch (Exception ex) {
			// Rethrows whatever handleExceptionFromRmiCall returns for ex.
			throw CcUserPropertiesServerConnection.getInstance().handleExceptionFromRmiCall(ex);

		} finally {
			// Runs on every path, so the hourglass shown above is always hidden again.
			CcUserPropertiesServerConnection.getInstance().hideHourGlass();
		}
		return result;
	}

	/**
	 * @param userData
	 * @throws Exception
	 * @see de.elbevia.base.CcUserPropertiesServer#store(de.elbevia.base.CcUserProperties)
	 */
	public static synchronized void store(CcUserProperties userData) throws Exception {
		try {
			CcUserPropertiesServerConnection.getInstance().showHourGlass();
			// A null userData is still sent; the server implementation ignores it.
			CcUserPropertiesServerConnection.getInstance().getServerInstance().store(userData);

		} catch (Exception ex) {
			throw CcUserPropertiesServerConnection.getInstance().handleExceptionFromRmiCall(ex);

		} finally {
			CcUserPropertiesServerConnection.getInstance().hideHourGlass();
		}
	}

	/**
	 * @param userId
	 * @throws Exception
	 * @see de.elbevia.base.CcUserPropertiesServer#delete(java.lang.String)
	 */
	public static synchronized void delete(String userId) throws Exception {
		try {
			CcUserPropertiesServerConnection.getInstance().showHourGlass();
			// A null userId is sent as is; the server implementation skips the delete then.
			CcUserPropertiesServerConnection.getInstance().getServerInstance().delete(userId);

		} catch (Exception ex) {
			throw CcUserPropertiesServerConnection.getInstance().handleExceptionFromRmiCall(ex);

		} finally {
			CcUserPropertiesServerConnection.getInstance().hideHourGlass();
		}

	}

	/**
	 * @throws Exception
	 * @see de.elbevia.base.CcUserPropertiesServer#deleteAll()
	 */
	public static synchronized void deleteAll() throws Exception {
		try {
			CcUserPropertiesServerConnection.getInstance().showHourGlass();
			// Forwards without arguments; the server passes it straight to its data store's
			// deleteAll.
			CcUserPropertiesServerConnection.getInstance().getServerInstance().deleteAll();

		} catch (Exception ex) {
			throw CcUserPropertiesServerConnection.getInstance().handleExceptionFromRmiCall(ex);

		} finally {
			CcUserPropertiesServerConnection.getInstance().hideHourGlass();
		}

	}

}
