/*
 * Server-side implementation of the user-properties service, with persistence delegated to the
 * CcUserPropertiesDataStore in dataStore. A load first uses the supplied authToken as the second
 * key when the store has an entry for it. Otherwise it uses the calling client's host name from
 * getClientHost. Store and delete do nothing on null input, and deleteAll always forwards.
 * initDataStore replaces the store given to the constructor.
 */
package de.elbevia.base;

import de.elbevia.base.net.CcRmiServerImpl;

import net.brarara.util.GenLog;

/**
 * Implementierung der Schnittstelle zum Server.
 */
public class CcUserPropertiesServerImpl extends CcRmiServerImpl implements CcUserPropertiesServer {

	private CcUserPropertiesDataStore dataStore = null;

	/**
	 * @param serverName
	 * @param userPropertiesDataStore
	 * @throws Exception
	 */
	public CcUserPropertiesServerImpl(String serverName, CcUserPropertiesDataStore userPropertiesDataStore) throws Exception {
		super(serverName);
		dataStore = userPropertiesDataStore;
	}

	/**
	 * Replaces whatever store the constructor received; calls made afterwards use the new one.
	 */
	public void initDataStore(String jdbcDriver) throws Exception {
		dataStore = new CcUserPropertiesDataStore(jdbcDriver);
	}


	/**
	 * @see de.elbevia.base.CcUserPropertiesServer#load(java.lang.String)
	 */
	@Override
	public CcUserProperties load(String userName) throws Exception {
		// A null token skips the first lookup, so this overload always loads by the client host
		// name.
		return load(userName, null);
	}

	/**
	 * @see de.elbevia.base.CcUserPropertiesServer#load(java.lang.String, java.lang.String)
	 */
	@Override
	public CcUserProperties load(String userName, String authToken) throws Exception {

		CcUserProperties userData = null;

		if (userName != null) {

			// Checking existence first means a token without an entry falls through to the host
			// lookup rather than being loaded directly.
			if (authToken != null && dataStore.existsCcUserPropertiesKey(userName, authToken)) {
				// Eintrag zum zweiten Schlüssel vorhanden, dann damit laden
				GenLog.dumpInfoMessage("CcUserPropertiesServerImpl.load: Resolution=<" + authToken + ">");
				userData = dataStore.load(userName, authToken);
			}

			// Also reached when the token lookup returned null: e.g. user "u" with a token that
			// has no entry ends in dataStore.load("u", clientHost).
			if (userData == null) {
				// kein Eintrag zum zweiten Schlüssel,
				// mit Host-Namen versuchen
				GenLog.dumpInfoMessage("CcUserPropertiesServerImpl.load: ClientHost=<" + getClientHost() + ">");
				userData = dataStore.load(userName, getClientHost());
			}

		}
		// Null when userName is null or neither key produced data.
		return userData;

	}

	/**
	 * @see de.elbevia.base.CcUserPropertiesServer#store(de.elbevia.base.CcUserProperties)
	 */
	@Override
	public void store(CcUserProperties data) throws Exception {

		if (data != null) {
			// The log line calls getClientHost, so it is only built when info tracing is enabled.
			if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
				GenLog.dumpInfoMessage("CcUserPropertiesServerImpl.store: ClientHost=<" + getClientHost() + ">");
			}
			dataStore.store(data);
		}
	}

	/**
	 * @see de.elbevia.base.CcUserPropertiesServer#delete(java.lang.String)
	 */
	@Override
	public void delete(String userName) throws Exception {

		if (userName != null) {
			dataStore.delete(userName);
		}
	}

	/**
	 * @see de.elbevia.base.CcUserPropertiesServer#deleteAll()
	 */
	@Override
	public void deleteAll() throws Exception {
		dataStore.deleteAll();
	}
}
