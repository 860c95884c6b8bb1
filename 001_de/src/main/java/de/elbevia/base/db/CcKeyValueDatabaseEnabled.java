package de.elbevia.base.db;

/**
 * This interface must be implemented if you want to store data in a keyvalue database
 */
public interface CcKeyValueDatabaseEnabled {

    /**
     * Returns the value for db key
     * @return db key
     */
    long getKeyValDbId();

    /**
     * Sets the db key
     * @param objStoreRecordNr 
     */
    void setKeyValDbId(long objStoreRecordNr);
}
