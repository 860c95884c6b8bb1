package de.elbevia.base.net;

/**
 * Connection to RMI Server for Remote Database Manager Access.<br>
 * This is a wrapper for the RMI calls on the RMI server.<br>
 * For local access (no RMI call), initialize localDbManagerImpl by calling setLocalDbManagerImpl.<br>
 * For remote access (RMI call), initialize serverName by calling setServerName.
 *
 */
public class CcRemoteDbManagerConnection
    extends CcRmiServerConnection {

    /**
     * When this is set, every compute call goes straight to this object and no RMI lookup is made.
     */
    private static CcRemoteDbManagerImpl      localDbManagerImpl = null;    // Instance for local access
    /**
     * Every static compute method synchronizes on this, so only one database call runs at a time
     * per lock object.
     */
    private static Object                     lock               = new Object();  // Instance for sync
    /**
     * This is used only when no local implementation is set; the placeholder stays until
     * setServerName is called.
     */
    private static String                     rmiServerName      = "@na";      // RMI Server Name for RMI call
    private static CcRemoteDbManagerConnection instance          = null;


    private final static CcRemoteDbManagerImpl getLocalDbManagerImpl() {
        return localDbManagerImpl;
    }  

    /**
     * Set reference of local DB Managert implementation for local access
     *
     * @param localDbManagerImpl CcRemoteDbManagerImpl reference
     */
    public final static void setLocalDbManagerImpl(CcRemoteDbManagerImpl localDbManagerImpl) {
        CcRemoteDbManagerConnection.localDbManagerImpl = localDbManagerImpl;  
        // The lock is replaced by the local implementation, so callers that synchronize on that
        // object share the lock with these methods. A thread already inside synchronized(lock)
        // still holds the old object. Passing null causes a NullPointerException at the next
        // synchronized(lock).
        CcRemoteDbManagerConnection.lock               = localDbManagerImpl;  
    }


    /**
     * RMI URL for Server Connection.
     *
     * @param rmiServerName valid RMI URL
     */
    public final static void setServerName(String rmiServerName) {
        // Static, so all callers share it, including the single connection instance that
        // getServerName reports to.
        CcRemoteDbManagerConnection.rmiServerName = rmiServerName;
    }

    /**
     * Returns RMI URL for Server Connection.
     *
     * @return remoteServerName
     */
    @Override
    public String getServerName() {
        return rmiServerName;
    }


    /**
     * Return initialized RMI Server Instance
     *
     * @return DB remote RMI Server
     * @throws java.lang.Exception
     */
    private synchronized final CcRemoteDbManager getServerInstance() throws Exception {
        // check if local instance is set
        CcRemoteDbManagerImpl localInstance = getLocalDbManagerImpl();
        // The local implementation takes priority over the RMI server name whenever both are set.
        if (localInstance != null) {
            return localInstance;

        } else {
            // init remote DB Server Instance for RMI call
            return (CcRemoteDbManager)getServerInstanceRemote();
        }
    }


    /**
     * Lazy singleton; synchronized so concurrent first calls create only one instance.
     */
    private synchronized static CcRemoteDbManagerConnection getInstance() {
        if (instance == null) {
            instance = new CcRemoteDbManagerConnection();
        }
        return instance;
    }



    /**
     * Interface Remote DB Manager.
     *
     * @param dbTableManager
     * @param commitFlag      commit flag
     * @return   return dbTableManager
     * @throws  Exception
     */
    public static CcRemoteDbTableManager computeGet(CcRemoteDbTableManager dbTableManager, int commitFlag) throws Exception {
        // This serializes all database calls across the compute methods, including the hourglass
        // show/hide, which keeps the UI indicator balanced.
        synchronized (lock) {
            try {
                getInstance().showHourGlass();
                return getInstance().getServerInstance().computeGet(dbTableManager, commitFlag);

            } catch (Exception e) {
                // Every failure goes through the base class handler; whatever it returns is what
                // gets thrown, so the caller may see a different exception than the original.
                throw getInstance().handleExceptionFromRmiCall(e);

            } finally {
                // The hourglass is hidden in finally, so it is removed on both success and
                // failure.
                getInstance().hideHourGlass();
            }
        }
    }


    /**
     * Interface Remote DB Manager.
     *
     * @param dbTableManager
     * @param commitFlag      commit flag
     * @return   return dbTableManager
     * @throws Exception
     */
    public static CcRemoteDbTableManager computeInsert(CcRemoteDbTableManager dbTableManager, int commitFlag) throws Exception {
        synchronized (lock) {
            try {
                getInstance().showHourGlass();
                return getInstance().getServerInstance().computeInsert(dbTableManager, commitFlag);

            } catch (Exception e) {
                throw getInstance().handleExceptionFromRmiCall(e);

            } finally {
                getInstance().hideHourGlass();
            }
        }
    }


    /**
     * Interface Remote DB Manager.
     *
     * @param dbTableManager
     * @param commitFlag      commit flag
     * @return   return dbTableManager
     * @throws Exception
     */
    public static CcRemoteDbTableManager computeUpdate(CcRemoteDbTableManager dbTableManager, int commitFlag) throws Exception {
        synchronized (lock) {
            try {
                getInstance().showHourGlass();
                return getInstance().getServerInstance().computeUpdate(dbTableManager, commitFlag);

            } catch (Exception e) {
                throw getInstance().handleExceptionFromRmiCall(e);

            } finally {
                getInstance().hideHourGlass();
            }
        }
    }


    /**
     * Interface Remote DB Manager.
     *
     * @param dbTableManager
     * @param commitFlag      commit flag
     * @return   return dbTableManager
     * @throws Exception
     */
    public static CcRemoteDbTableManager computeDelete(CcRemoteDbTableManager dbTableManager, int commitFlag) throws Exception {
        synchronized (lock) {
            try {
                getInstance().showHourGlass();
                return getInstance().getServerInstance().computeDelete(dbTableManager, commitFlag);

            } catch (Exception e) {
                throw getInstance().handleExceptionFromRmiCall(e);

            } finally {
                getInstance().hideHourGlass();
            }
        }
    }


    /**
     * Interface Remote DB Manager.
     *
     * @param dbTableManager
     * @param commitFlag      commit flag
     * @return   return array of dbTableManager
     * @throws Exception
     */
    public static CcRemoteDbTableManager[] computeQuery(CcRemoteDbTableManager dbTableManager, int commitFlag) throws Exception {
        synchronized (lock) {
            try {
                getInstance().showHourGlass();
                return getInstance().getServerInstance().computeQuery(dbTableManager, commitFlag);

            } catch (Exception e) {
                throw getInstance().handleExceptionFromRmiCall(e);

            } finally {
                getInstance().hideHourGlass();
            }
        }
    }

    /**
     * Execute a transaction.
     *
     * @param queryDefiner    Definer of the transaction
     * @param commitFlag      commit flag
     * @return                array of returned values
     * @throws                java.lang.Exception
     */
    public static CcRemoteDbTableManager[] computeTransaction(CcRemoteDbTableManager queryDefiner, int commitFlag) throws Exception {
        synchronized (lock) {
            try {
                getInstance().showHourGlass();
                return getInstance().getServerInstance().computeTransaction(queryDefiner, commitFlag);

            } catch (Exception e) {
                throw getInstance().handleExceptionFromRmiCall(e);

            } finally {
                getInstance().hideHourGlass();
            }
        }
    }


}
