/*
 * Carries out row operations for CcRemoteDbManager callers one at a time, since every public
 * method is synchronized on this object. Each operation calls the row's before hook, has the
 * GenDbManager do the work, calls the after hook on what comes back, and then finish commits if
 * commitFlag is nonzero. Any exception from these steps makes rollback undo the GenDbManager's
 * open work, and the same exception is rethrown. With commitFlag 0, no commit is issued by this
 * class.
 */
package de.elbevia.base.net;

import java.util.ArrayList;
import java.util.List;

import net.brarara.util.GenDbManager;
import net.brarara.util.GenDbTableManager;

/**
 * Server des Remote-DB-Managers: ruft die Trigger der Row auf, laesst den GenDbManager die
 * Datenbank-Arbeit tun und schliesst bei commitFlag != 0 die Transaktion ab (bei einem Fehler
 * Rollback). Eine Abfrage liefert nur die Rows mit belongsToResult. Lokal nutzbar ueber
 * CcRemoteDbManagerConnection.setLocalDbManagerImpl, entfernt unter dem Servernamen.
 */
public class CcRemoteDbManagerImpl extends CcRmiServerImpl implements CcRemoteDbManager {
    private final GenDbManager dbManager;

    public CcRemoteDbManagerImpl(String serverName, GenDbManager dbManager) throws Exception {
        super(serverName);
        this.dbManager = dbManager;
    }

    /**
     * When get finds nothing, the result is null: afterQuery is skipped, and null is returned
     * after the commit if one was requested.
     */
    public synchronized CcRemoteDbTableManager computeGet(CcRemoteDbTableManager row, int commitFlag) throws Exception {
        try {
            row.beforeQuery(commitFlag);
            CcRemoteDbTableManager result = (CcRemoteDbTableManager) dbManager.get(row);
            if (result != null) {
                result.afterQuery(commitFlag);
            }
            return finish(result, commitFlag);
        } catch (Exception e) {
            throw rollback(e);
        }
    }

    public synchronized CcRemoteDbTableManager computeInsert(CcRemoteDbTableManager row, int commitFlag) throws Exception {
        try {
            // The hooks run on two objects: beforeInsert on the row passed in, afterInsert on the
            // row the GenDbManager returns.
            row.beforeInsert(commitFlag);
            CcRemoteDbTableManager result = (CcRemoteDbTableManager) dbManager.insert(row);
            result.afterInsert(commitFlag);
            return finish(result, commitFlag);
        } catch (Exception e) {
            throw rollback(e);
        }
    }

    public synchronized CcRemoteDbTableManager computeUpdate(CcRemoteDbTableManager row, int commitFlag) throws Exception {
        try {
            row.beforeUpdate(commitFlag);
            CcRemoteDbTableManager result = (CcRemoteDbTableManager) dbManager.update(row);
            result.afterUpdate(commitFlag);
            return finish(result, commitFlag);
        } catch (Exception e) {
            throw rollback(e);
        }
    }

    public synchronized CcRemoteDbTableManager computeDelete(CcRemoteDbTableManager row, int commitFlag) throws Exception {
        try {
            row.beforeDelete(commitFlag);
            CcRemoteDbTableManager result = (CcRemoteDbTableManager) dbManager.delete(row);
            result.afterDelete(commitFlag);
            return finish(result, commitFlag);
        } catch (Exception e) {
            throw rollback(e);
        }
    }

    /**
     * Every fetched row gets afterQuery, but only rows whose belongsToResult is true are kept, so
     * 5 fetched rows with 2 refused return an array of 3. The array is built before the commit, so
     * if the commit fails, rollback runs and no array is returned.
     */
    public synchronized CcRemoteDbTableManager[] computeQuery(CcRemoteDbTableManager queryDefiner, int commitFlag) throws Exception {
        try {
            queryDefiner.beforeQuery(commitFlag);
            GenDbTableManager[] rows = dbManager.query(queryDefiner);
            List<CcRemoteDbTableManager> result = new ArrayList<CcRemoteDbTableManager>();
            for (int i = 0; i < rows.length; i++) {
                CcRemoteDbTableManager row = (CcRemoteDbTableManager) rows[i];
                row.afterQuery(commitFlag);
                if (row.belongsToResult(commitFlag)) {
                    result.add(row);
                }
            }
            CcRemoteDbTableManager[] array = result.toArray(new CcRemoteDbTableManager[result.size()]);
            finish(null, commitFlag);
            return array;
        } catch (Exception e) {
            throw rollback(e);
        }
    }

    public synchronized CcRemoteDbTableManager[] computeTransaction(CcRemoteDbTableManager queryDefiner, int commitFlag) throws Exception {
        try {
            // The whole job is handed to the row's computeTransaction, with direct use of the
            // GenDbManager; no before or after hook is called here, only the commit and the
            // rollback on failure.
            CcRemoteDbTableManager[] result = queryDefiner.computeTransaction(dbManager);
            finish(null, commitFlag);
            return result;
        } catch (Exception e) {
            throw rollback(e);
        }
    }

    private CcRemoteDbTableManager finish(CcRemoteDbTableManager result, int commitFlag) throws Exception {
        if (commitFlag != 0) {
            dbManager.commit();
        }
        return result;
    }

    /**
     * A failing rollback is swallowed, so the caller sees the exception that caused it; the method
     * returns that exception instead of throwing it, so callers write throw rollback(e).
     */
    private Exception rollback(Exception e) {
        try {
            dbManager.rollback();
        } catch (Exception ignore) {
            // the original failure is reported
        }
        return e;
    }
}
