package de.elbevia.base.net;

import net.brarara.util.GenDbManager;
import net.brarara.util.GenDbTableManager;

/**
 * <p> Die abstrakte RemoteImplementation der GenDbTableManager</p>
 */
public abstract class CcRemoteDbTableManager extends GenDbTableManager implements Cloneable
{

    // Anzahl Rows
    private int countRows = 0;

    /**
     * Table-row base class sent both ways through the remote manager. countRows starts at 0.
     */
    public CcRemoteDbTableManager()
    {
        super();
    }

    /**
     * Setter for property countRows.
     * @param countRows New value of property countRows.
     */
    public void setCountRows(int countRows)
    {
        this.countRows = countRows;
    }

    /**
     * Getter for property countRows.
     * @return Value of property countRows.
     */
    public int getCountRows()
    {
        return this.countRows;
    }

    /**
     * Erzeugt eine Kopie dieser Tabellen-Row
     * @return Object
     * @throws CloneNotSupportedException
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Shallow copy from Object.clone. Fields that reference objects are shared with the
        // original.
        return (CcRemoteDbTableManager) super.clone();
    }

    /**
     * BeforeQuery-Trigger dieser Tabellen-Row
     * @param objectOfWork int
     * @throws Exception
     */
    public void beforeQuery(int objectOfWork) throws Exception
    {
    }

    /**
     * BeforeInsert-Trigger dieser Tabellen-Row
     * @param objectOfWork int
     * @throws Exception
     */
    public void beforeInsert(int objectOfWork) throws Exception
    {
    }

    /**
     * BeforeUpdate-Trigger dieser Tabellen-Row
     * @param objectOfWork int
     * @throws Exception
     */
    public void beforeUpdate(int objectOfWork) throws Exception
    {
    }

    /**
     * BeforeDelete-Trigger dieser Tabellen-Row
     * @param objectOfWork int
     * @throws Exception
     */
    public void beforeDelete(int objectOfWork) throws Exception
    {
    }

    /**
     * AfterQuery-Trigger dieser Tabellen-Row
     * @param objectOfWork int
     * @throws Exception
     */
    public void afterQuery(int objectOfWork) throws Exception
    {
    }

    /**
     * AfterInsert-Trigger dieser Tabellen-Row
     * @param objectOfWork int
     * @throws Exception
     */
    public void afterInsert(int objectOfWork) throws Exception
    {
    }

    /**
     * AfterUpdate-Trigger dieser Tabellen-Row
     * @param objectOfWork int
     * @throws Exception
     */
    public void afterUpdate(int objectOfWork) throws Exception
    {
    }

    /**
     * AfterDelete-Trigger dieser Tabellen-Row
     * @param objectOfWork int
     * @throws Exception
     */
    public void afterDelete(int objectOfWork) throws Exception
    {
    }

    /**
     * Transaction-Trigger dieser Tabellen-Row
     * @param myGenDbManager GenDbManager
     * @return CcRemoteDbTableManager[]
     * @throws Exception
     */
    public CcRemoteDbTableManager[] computeTransaction(
        GenDbManager myGenDbManager) throws Exception
    {
        // Subclasses that take part in remote transactions must override this; otherwise every
        // call fails with this RuntimeException.
        throw new RuntimeException("computeTransaction not implemented !");
    }

    /**
     * Definiert, ob diese Tabellen-Row an den Client zurückgeschickt wird
     * @param objectOfWork int
     * @return boolean
     */
    public boolean belongsToResult(int objectOfWork)
    {
        // By default every row is sent back to the client. Subclasses override this to filter rows
        // by objectOfWork.
        return true;
    }
}
