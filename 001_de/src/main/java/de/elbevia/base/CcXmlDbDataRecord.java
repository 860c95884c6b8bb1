package de.elbevia.base;

/**
 * Interface for storing objects in CcXmlDb as a single record stored as xml.
 *
 *
 */
public interface CcXmlDbDataRecord {

    /**
     * Builds a record from one stored XML entry; implementations may return a new object rather
     * than this.
     */
    CcXmlDbDataRecord initFromXmlDb(String strXmlDbEntry);

    /**
     * getXmlDbPrimkey() should return a unique id for the object that can be used
     * as primkey for searching in xmldb.
     * @return String
     */
    String getXmlDbPrimkey();

    /**
     * toXmlForDb() should return the data to be stored in the xmldb base for this object
     * kind of like serialize the object to xml.
     * @return String
     */
    String toXmlForDb();

    /**
     * removeFromDb is called by the xmldb base after the data of the object are marked
     * as deleted in the database. So the application can do additional things.
     */
    void removeFromDb();

}
