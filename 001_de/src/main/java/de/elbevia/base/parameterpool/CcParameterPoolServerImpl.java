/*
 * Exports a remote server that builds, loads and saves CcParameterPool objects, and registers it
 * in the RMI registry under the name from CcParameterPoolServer. Every load overload ends in one
 * of two synchronized constructions of a new CcParameterPool. The result then passes through the
 * optional listener's afterLoad hook. Saving runs the listener's beforeSave, then savePropertyData
 * under the same lock, then afterSave. The lock is static, so pool construction and writing done
 * through this class never overlap, while loadInAddition runs without it.
 */
package de.elbevia.base.parameterpool;

import de.elbevia.base.net.CcRmiUtils;

import java.rmi.server.UnicastRemoteObject;

import net.brarara.util.GenLog;
import net.brarara.util.RmiUtilLoader;

/**
 * <p>
 * Title: CcParameterPoolServerImpl
 * </p>
 * <p>
 * Description: RMI-Server zum Laden und Speichern von Parameterpools.
 * <br>
 * Lade- und Speicherzugriffe werden &uuml;ber ein gemeinsames Semaphor synchronisiert.
 * </p>
 */
public class CcParameterPoolServerImpl extends UnicastRemoteObject
implements
    CcParameterPoolServer {
    /**
     * Static, so the lock covers every instance of this server in the JVM, not only this one.
     */
    private static final Object semaphore = new Object();
    /**
     * Optional hook; while it is null, loads and saves run with no extra callbacks. It is set only
     * through the setter after construction, so calls that arrive earlier run without it.
     */
    private CcParameterSaveListener ccParameterSaveListener = null;

    /**
     * Startet RMI-Server.
     * 
     * @throws Exception
     */
    public CcParameterPoolServerImpl()
    throws Exception {
        // The superclass constructor exports this object on the returned port before any registry
        // binding is tried, so an export failure throws before the rebind steps.
        super(CcRmiUtils.getNextPortNumberForRmiServer());
        boolean rebindOk = false;
        try {
            try {
                GenLog.dumpDebugMessage(
                    "CcParameterPoolServerImpl: ermittle RMI-Url ...");

                // The first attempt binds under a full URL built from the server name; a failure
                // there is only logged and leads to a second attempt with the bare name.
                String url =
                    RmiUtilLoader.getRmiUrl(CcParameterPoolServer.PARAMETER_POOL_SERVER_NAME);
                GenLog.dumpDebugMessage(
                    "CcParameterPoolServerImpl: RMI-Url ermittelt Url=" + url);
                RmiUtilLoader.rebind(url, this);
                GenLog.dumpDebugMessage(
                    "CcParameterPoolServerImpl: rebind ok.");
                rebindOk = true;
            } catch (Exception ex) {
                GenLog.dumpException(ex);
            }
            // Fallback: if this rebind also fails, the outer handler logs it, tries to show an
            // error message and rethrows, so the constructor fails.
            if (!rebindOk) {
                GenLog.dumpDebugMessage("CcParameterPoolServerImpl: rebind mit"
                    + " Url=" + CcParameterPoolServer.PARAMETER_POOL_SERVER_NAME
                );
                RmiUtilLoader.rebind(CcParameterPoolServer.PARAMETER_POOL_SERVER_NAME,
                    this
                );
                GenLog.dumpDebugMessage(
                    "CcParameterPoolServerImpl: rebind ok.");
            }
        } catch (Exception ex) {
            GenLog.dumpException(ex);
            try {
                // A failure to show the message is swallowed, so the original registry exception
                // is the one that reaches the caller.
                CcMsg.getInstance().show(
                    CcMsg.ERROR,
                    "RMI_REGISTRY_NOT_STARTED_0"
                );
            } catch (Exception ex2) {
                // Meldung konnte nicht angezeigt werden
            }
            throw ex;
        }
    }

    /**
     * Diese Methode wird von Java Garbage-Collector aufgerufen.
     */
    @Override
    public void finalize() {
        GenLog.dumpDebugMessage("CcParameterPoolServerImpl finalized");
    }

    /**
     * Setzt Save-Listener.
     *
     * @param ccParameterSaveListener
     */
    public void setCcParameterSaveListener(CcParameterSaveListener ccParameterSaveListener) {
        this.ccParameterSaveListener = ccParameterSaveListener;
    }

    /**
     * Ladet d. Parameter mit dem übergebenen Gruppennamen.
     * 
     * @param groupName
     * @return CcParameterPool
     * @throws Exception
     */
    @Override
    public CcParameterPool load(String groupName) throws Exception {
        // Delegates with a null second argument, so the group-only form shares the locking and
        // afterLoad handling of the two-argument load.
        return load(groupName, null);
    }

    /**
     * Startet Methode zum Parameterpool Laden.
     * 
     * @param groupName
     * @param siteName
     * @return CcParameterPool
     * @throws Exception
     */
    @Override
    public CcParameterPool load(String groupName, String siteName) throws Exception {
        synchronized (semaphore) {
            // afterLoad runs while the lock is still held, so a slow listener here also holds up
            // every other load and save.
            return checkAfterLoad(new CcParameterPool(groupName, siteName));
        }
    }

    /**
     * Startet parameterpool laden.
     * 
     * @param propertyKeyList
     * @param hiddenKeyList
     * @param additionalLists
     * @param contextObject
     * @param dbPoolKey
     * @param enabledKeysPrefix
     * @param disabledKeysPrefix
     * @return parameterpool
     * @throws Exception
     */
    @Override
    public CcParameterPool load(String propertyKeyList,
                                String hiddenKeyList,
                                String additionalLists,
                                String contextObject,
                                String dbPoolKey,
                                String enabledKeysPrefix,
                                String disabledKeysPrefix) throws Exception {
        return load(null,
            propertyKeyList,
            hiddenKeyList,
            additionalLists,
            contextObject,
            dbPoolKey,
            enabledKeysPrefix,
            disabledKeysPrefix);
    }

    /**
     * Startet parameterpool laden.
     */
    @Override
    public CcParameterPool load(String vtPath,
                                String propertyKeyList,
                                String hiddenKeyList,
                                String additionalLists,
                                String contextObject,
                                String dbPoolKey,
                                String enabledKeysPrefix,
                                String disabledKeysPrefix) throws Exception {
        synchronized (semaphore) {
            return checkAfterLoad(new CcParameterPool(vtPath,
                propertyKeyList,
                hiddenKeyList,
                additionalLists,
                contextObject,
                dbPoolKey,
                enabledKeysPrefix,
                disabledKeysPrefix));
        }
    }

    /**
     * Ruft den Save-Listener nach dem Laden auf.
     */
    private CcParameterPool checkAfterLoad(CcParameterPool ret) throws Exception {
        // Returns the pool it was given, possibly changed by the listener; an exception from
        // afterLoad propagates to the remote caller instead of a pool.
        if (ccParameterSaveListener != null) {
            ccParameterSaveListener.afterLoad(ret);
        }
        return ret;
    }

    /**
     * Lädt Parameter im Nachhinein (falls Properties dazugekommen sind).
     */
    @Override
    public CcParameterPool loadInAddition(CcParameterPool parameterPool) throws Exception {
        // Neither the lock nor the listener is used here; the received pool is filled in place and
        // that same object is returned.
        parameterPool.loadInAddition();
        return parameterPool;
    }

    /**
     * Startet parameterpool speichern.
     * 
     * @param parameterPool
     * @throws Exception
     */
    @Override
    public void save(CcParameterPool parameterPool) throws Exception {
        // beforeSave runs outside the lock and before writing; if it throws, savePropertyData is
        // never called.
        if (ccParameterSaveListener != null) {
            ccParameterSaveListener.beforeSave(parameterPool);
        }
        synchronized (semaphore) {
            parameterPool.savePropertyData(true);
        }
        // afterSave is reached only after a successful write, and it also runs outside the lock.
        if (ccParameterSaveListener != null) {
            ccParameterSaveListener.afterSave(parameterPool);
        }
    }
}
