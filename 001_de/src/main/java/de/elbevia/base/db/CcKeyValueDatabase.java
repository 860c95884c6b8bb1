package de.elbevia.base.db;

import java.io.File;
import java.io.IOException;

/**
 * Interface für Schlüssel-Werte-Datenbanken. LongValWertDatenbanken.
 */
public interface CcKeyValueDatabase <T extends CcKeyValueDatabaseEnabled> {

    /**
     * Erzeugt eine neue Datenbank oder PersistenceStore, wenn die übergebene Datei nicht existiert.
     * 
     * In der {@link CcKeyValueDataFactory} wird die Klasse mit den Daten beinhaltet.
     * 
     * @param dbDataDirectory Datei der Datenbank, die geöffnet werden soll.
     * @see CcKeyValueDataFactory
     */
    void open(final File dbDataDirectory, final CcKeyValueDataFactory dataFactory) throws IOException;

    /**
     * liefert ein File-Object der DB-Datei an der ein entsprechendes Verzeichnis angelegt wird. Falls Extensions etc.
     * hinzugefügt werden müssen, sollte die Methode ueberschreiben werden.
     * 
     * @param dbDataDirectory Verzeichnis (korrespondiert mit dem Pfad der DB-Datei).
     * @return entsprechendes Verzeichnis
     * @throws IOException falls Fehler bei Verzeichnisnamen
     */
    File getDbFile(final File dbDataDirectory) throws IOException;

    /**
     * Commit der Aenderungen.
     * 
     * @throws IOException
     */
    void commit() throws IOException;

    /**
     * Rollback der Aenderungen.
     * 
     * @throws IOException
     */
    void rollback() throws IOException;

    /**
     * liefert alle Schlüssel, die in dieser DB vorkommen.
     * 
     * @return liefert alle Schlüssel, die in dieser DB vorkommen.
     */
    long[] getAllKeys();

    /**
     * liefert die Daten zu einem Schlüssel.
     * 
     * @param keyVal Schlüssel
     * @return gespeichertes data Object
     * @throws Exception, wenn Fehler
     */
    T getData(long keyVal) throws Exception;

    /**
     * speichert ein Datenobjekt.
     * 
     * @param dataObj Datensatzobjekt
     * @throws Exception wenn Fehler
     */
    void putData(T dataObj)throws Exception;

    /**
     * Löscht ein Datenobjekt.
     * 
     * @param keyVal Schlüssel
     * @return Datenobjekt, was gelöscht wurde, <code>null</code> wenn nicht vorhanden
     * @throws Exception wenn Fehler
     */
    T deleteData(long keyVal) throws Exception;

    /**
     * Löscht alle Datensätze.
     */
    void clearAll();

    /**
     * Schließt die Datenbank.
     */
    void close();

}
