package de.elbevia.base.db;

/**
 * Verwaltet Daten eines Key Values
 */
public class CcKeyValueDataFactory {

    /**
     * Klasse, die die Datensätze und deren KeyValues bereitstellt. Muss von {@link de.elbevia.base.db.CcKeyValueDatabaseEnabled}
     * abgeleitet sein.
     */
    private final Class <? extends CcKeyValueDatabaseEnabled> dataRecordClass;

    /**
     * Erzeugt eine {@link CcKeyValueDataFactory}.
     * 
     * @param dataRecordClass zu bearbeitendes dataRecord
     */
    public CcKeyValueDataFactory(final Class <? extends CcKeyValueDatabaseEnabled> dataRecordClass) {
        // Holds only the record class; the key-value databases use its name as map name and create
        // instances from it.
        super();
        this.dataRecordClass = dataRecordClass;
    }

    /**
     * liefert die zu bearbeitende Klasse
     * 
     * @return Klasse
     */
    public Class <? extends CcKeyValueDatabaseEnabled> getDataRecordClass() {
        return this.dataRecordClass;
    }

}
