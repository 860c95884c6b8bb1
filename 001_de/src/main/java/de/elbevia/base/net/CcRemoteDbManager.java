package de.elbevia.base.net;

/**
 * Interface Remote DB Manager.<br>
 * 
 */
public interface CcRemoteDbManager
    extends java.rmi.Remote {

    /**
     * Read a single row from database.
     *
     * @param dbTableManager  DB Table manager
     * @param commitFlag      commit flag
     * @return                return dbTableManager
     * @throws                java.lang.Exception
     */
    public CcRemoteDbTableManager computeGet(CcRemoteDbTableManager dbTableManager, int commitFlag) throws Exception;

    /**
     * Insert a single row into database.
     *
     * @param dbTableManager  DB Table manager
     * @param commitFlag      commit flag
     * @return                return dbTableManager
     * @throws                java.lang.Exception
     */
    public CcRemoteDbTableManager computeInsert(CcRemoteDbTableManager dbTableManager, int commitFlag) throws Exception;

    /**
     * Update a single row in database.
     *
     * @param dbTableManager  DB Table manager
     * @param commitFlag      commit flag
     * @return                return dbTableManager
     * @throws                java.lang.Exception
     */
    public CcRemoteDbTableManager computeUpdate(CcRemoteDbTableManager dbTableManager, int commitFlag) throws Exception;

    /**
     * Delete a single row from database.
     *
     * @param dbTableManager  DB Table manager
     * @param commitFlag      commit flag
     * @return                return dbTableManager
     * @throws                java.lang.Exception
     */
    public CcRemoteDbTableManager computeDelete(CcRemoteDbTableManager dbTableManager, int commitFlag) throws Exception;

    /**
     * Query a set of rows from database.
     *
     * @param queryDefiner    Definer of query
     * @param commitFlag      commit flag
     * @return                return dbTableManager
     * @throws                java.lang.Exception
     */
    public CcRemoteDbTableManager[] computeQuery(CcRemoteDbTableManager queryDefiner, int commitFlag) throws Exception;

    /**
     * Execute a transaction.
     *
     * @param queryDefiner    Definer of the transaction
     * @param commitFlag      commit flag
     * @return                array of returned values
     * @throws                java.lang.Exception
     */
    public CcRemoteDbTableManager[] computeTransaction(CcRemoteDbTableManager queryDefiner, int commitFlag) throws Exception;

}
