package de.elbevia.base.db;

import de.elbevia.base.CcShutdownEnabled;
import de.elbevia.base.CcShutdownHook;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import jdbm.PrimaryTreeMap;
import jdbm.RecordManager;
import jdbm.RecordManagerFactory;

import net.brarara.util.GenLog;

/**
 * Key- / Values-Persistence für Configdata auf Basis von JDBM2.
 */
public class CcKeyValueDatabaseJdbm2<T extends CcKeyValueDatabaseEnabled> implements CcShutdownEnabled, CcKeyValueDatabase <T> {

    /**
     * When false, get, put, delete, getAllKeys and clearAll run without locking, while open,
     * close, commit and rollback are always synchronized.
     */
    private final boolean isSynchronized;

    private String                                   fileName;

    private RecordManager                            recMan;

    /**
     * Values are either the record objects themselves or, for CcOwnPersistenceEnabled records, the
     * byte arrays they produce.
     */
    private PrimaryTreeMap<Long, Object>    		 dataMap;

    private Class <? extends CcKeyValueDatabaseEnabled>  dataRecordClass;

    private CcShutdownHook                           shutdownHook = null;

    /**
     * Creates Default Constructor. Synchronized.
     */
    public CcKeyValueDatabaseJdbm2() {
        this(true);
    }

    /**
     * Creates Default Constructor.
     */
    public CcKeyValueDatabaseJdbm2(boolean isSynchronized) {
        super();
        GenLog.dumpErrorMessage("ACHTUNG: Klasse wurde noch nicht ausführlich getestet! Benutzung auf eigene Gefahr !!! ");

        this.isSynchronized = isSynchronized;
        // Registers a hook so the record manager is closed when the JVM shuts down.
        shutdownHook = new CcShutdownHook(this);
        Runtime.getRuntime().addShutdownHook(shutdownHook);
    }

    /**
     * Erzeugt eine neue Datenbank oder PersistenceStore, wenn die übergebene Datei nicht existiert.
     * 
     * In der {@link CcKeyValueDataFactory} wird die Klasse mit den Daten beinhaltet.
     * 
     * @param dbFileName Datei der Datenbank, die geöffnet werden soll.
     * @see CcKeyValueDataFactory
     */
    public synchronized void open(final File dbFileName, final CcKeyValueDataFactory dataFactory) throws IOException {
        // Works on the canonical path so that different spellings of the same file open the same
        // store.
        this.fileName = dbFileName.getCanonicalPath();
        recMan = (RecordManager) RecordManagerFactory.createRecordManager(this.fileName);
        long nowTime = System.nanoTime();
        // Defragments on every open; the time taken is logged at trace level 3.
        recMan.defrag();
        if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
            GenLog.dumpInfoMessage("CcKeyValueDatabase.open: defrag in " + ((System.nanoTime() - nowTime) / 1000000) + " ms");
        }
        // The tree map is named after the record class, so each record class gets its own map
        // within one file.
        dataMap = recMan.treeMap(dataFactory.getDataRecordClass().getName());
        dataRecordClass = dataFactory.getDataRecordClass();
    }

    public File getDbFile(final File dbDataDirectory) throws IOException {
        return dbDataDirectory.getCanonicalFile();
    }

    /**
     * Schliest das Datenbank-File.
     */
    public synchronized void close() {
        try {
            if (recMan != null) {
                recMan.close();
            }
        }
        catch (Exception e) {
            GenLog.dumpException(e);
        }
        finally {
            // Cleared in finally so the instance is closed even if closing failed; later data
            // calls then fail on the null map.
            recMan = null;
            dataMap = null;
        }
    }

    public void shutdown() throws Exception {
        close();
    }

    /**
     * @see java.lang.Object#finalize()
     */
    protected synchronized void finalize() throws Throwable {
        // Closes the store and removes the hook so it no longer references this instance.
        try {
            shutdown();
            if (shutdownHook != null) {
                Runtime.getRuntime().removeShutdownHook(shutdownHook);
                shutdownHook = null;
            }
        }
        catch (Throwable t) {
            GenLog.dumpExceptionError("CcKeyValueDatabase.finalize", t);
        }
        finally {
            super.finalize();
        }
    }

    /**
     * fügt ein Datenobjekt in die Datenbank hinzu. Existiert es, passiert nichts und es wird eine 
     * Exception geworfen.
     * @param dataObj
     * @throws StillExistsInDbException falls vorhanden
     * @throws Exception bei anderen Fehlern
     */
    public void insertData(final T dataObj) throws StillExistsInDbException,Exception {
        // The check and the put are two separate steps without a shared lock, so another thread
        // can insert the same key in between.
        CcKeyValueDatabaseEnabled dbdata = getData(dataObj.getKeyValDbId());
        if (dbdata == null) {
            putData(dataObj);
        } else {
            throw new StillExistsInDbException("key="+dbdata.getKeyValDbId()+"  data="+dbdata);
        }
    }
    
    /**
     * Aktualisiert das Datenobjekt in der Datenbank. Existiert es nicht, passiert nichts und es wird eine 
     * Exception geworfen.
     * @param dataObj
     * @throws DoNotExistsInDbException falls nicht vorhanden
     * @throws Exception bei anderen Fehlern
     */
    public void updateData(final T dataObj) throws DoNotExistsInDbException,Exception {
        // Like insertData, the existence check and the put are not done as one atomic step.
        CcKeyValueDatabaseEnabled dbdata = getData(dataObj.getKeyValDbId());
        if (dbdata != null) {
            putData(dataObj);
        } else {
            throw new DoNotExistsInDbException("key="+dataObj.getKeyValDbId()+"  data="+dataObj);
        }
    }

    /**
     * Fügt ein Datenobjekt in die Datenbank hinzu.
     * 
     * @param dataObj Datensatzobjekt
     * @throws Exception wenn Fehler
     */
    public void putData(final T dataObj) throws Exception {
        if (isSynchronized) {
            synchronized (this) {
                putDataInternal(dataObj);
            }
        }
        else {
            putDataInternal(dataObj);
        }
    }

    private void putDataInternal(final T dataObj) throws Exception {
        // Custom-persistent records are stored as their bytes, which must match how
        // createObjFromData rebuilds them.
        if (dataObj instanceof CcOwnPersistenceEnabled) {
            CcOwnPersistenceEnabled pers = (CcOwnPersistenceEnabled)dataObj;
            dataMap.put(dataObj.getKeyValDbId(), pers.getDatasForFile());
        } else {
            dataMap.put(dataObj.getKeyValDbId(), dataObj);
        }
    }

    /**
     * liefert die Daten zu einem Schlüssel.
     * 
     * @param keyVal Schlüssel
     * @return gespeichertes data Object
     * @throws Exception, wenn Fehler
     */
    public T getData(final long keyVal) throws Exception {
        if (isSynchronized) {
            synchronized (this) {
                return getDataInternal(keyVal);
            }
        }
        else {
            return getDataInternal(keyVal);
        }
    }

    @SuppressWarnings("unchecked")
    private T getDataInternal(final long keyVal) throws InstantiationException, IllegalAccessException, Exception {
        return createObjFromData(dataMap.get(keyVal));
    }

    /**
     * Löscht ein Datenobjekt.
     * 
     * @param keyVal Schlüssel
     * @return Datenobjekt, was gelöscht wurde, <code>null</code> wenn nicht vorhanden
     * @throws Exception wenn Fehler
     */
    public T deleteData(final long keyVal) throws Exception {
        if (isSynchronized) {
            synchronized (this) {
                return deleteDataInternal(keyVal);
            }
        }
        else {
            return deleteDataInternal(keyVal);
        }
    }

    @SuppressWarnings("unchecked")
    private T deleteDataInternal(final long keyVal) throws InstantiationException, IllegalAccessException, Exception {
        return createObjFromData(dataMap.remove(keyVal));
    }

    /**
     * liefert alle Schlüssel, die in dieser DB vorkommen.
     * 
     * @return liefert alle Schlüssel, die in dieser DB vorkommen.
     */
    public long[] getAllKeys() {
        if (isSynchronized) {
            synchronized (this) {
                return getAllKeysInternal();
            }
        }
        else {
            return getAllKeysInternal();
        }
    }

    private long[] getAllKeysInternal() {
        // The array has one slot for each key, filled in the map's iteration order.
        long[] keyArray = new long[dataMap.keySet().size()];
        int ii = 0;
        for (Iterator it = dataMap.keySet().iterator(); it.hasNext(); ii++) {
            keyArray[ii] = ((Long)it.next()).longValue();
        }
        return keyArray;
    }

    /**
     * Löscht alle Datensätze.
     */
    public void clearAll() {
        if (isSynchronized) {
            synchronized (this) {
                clearAllInternal();
            }
        }
        else {
            clearAllInternal();
        }
    }

    private void clearAllInternal() {
        dataMap.clear();
    }

    /**
     * Commit der Aenderungen.
     * 
     * @throws IOException
     */
    public synchronized void commit() throws IOException {
        // Changes stay pending until commit; rollback discards them.
        recMan.commit();
    }

    /**
     * Rollback der Aenderungen.
     * 
     * @throws IOException
     */
    public synchronized void rollback() throws IOException {
        recMan.rollback();
    }

    @SuppressWarnings("unchecked")
    private T createObjFromData(final Object dataVal) throws InstantiationException, IllegalAccessException, Exception {
        // A missing key returns null for both get and delete.
        if (dataVal == null) {
            return null;
        }
        else if (CcOwnPersistenceEnabled.class.isAssignableFrom(dataRecordClass)) {
            byte[] data = (byte[])(byte[])dataVal;
            // Requires a public no-argument constructor in the record class.
            CcKeyValueDatabaseEnabled dataObj = (CcKeyValueDatabaseEnabled)dataRecordClass.newInstance();
            ((CcOwnPersistenceEnabled)dataObj).fillWithDatasFromFile(data);
            return (T)dataObj;
        }
        else {
            return (T)dataVal;
        }
    }
    

}
