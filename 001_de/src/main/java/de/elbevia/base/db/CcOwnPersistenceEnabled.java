package de.elbevia.base.db;

/**
 * To enable custom persitence.
 */

public interface CcOwnPersistenceEnabled extends CcKeyValueDatabaseEnabled {
    
    /**
     * liest die Daten aus dem Object und erzeugt einen byte-Array.
     * @return byte Array (oder eine andere File-Darstellung)
     * @throws Exception falls Fehler
     */
    byte[] getDatasForFile()  throws Exception;
    
    /**
     * erzeugt die Objekt-Daten aus einem byte-Array (oder eine anderen File-Darstellung).
     * @param datas byte-Array oder andere File-Darstellung
     * @throws Exception falls Fehler
     */
    void fillWithDatasFromFile(byte[] datas)  throws Exception;
    
}
