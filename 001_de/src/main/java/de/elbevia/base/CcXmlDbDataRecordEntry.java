/*
 * Pairs a stored record with a file position that starts at 0 and is set after construction;
 * setFilePointer returns the same entry, so the call can be chained onto construction.
 */
package de.elbevia.base;

public class CcXmlDbDataRecordEntry<T extends CcXmlDbDataRecord> {
    private final T ccXmlDbDataRecord;
    private long filePointer = 0;

    public CcXmlDbDataRecordEntry(final T ccXmlDbDataRecord) {
        this.ccXmlDbDataRecord = ccXmlDbDataRecord;
    }

    /**
     * @return the ccXmlDbDataRecord
     */
    public T getCcXmlDbDataRecord() {
        return ccXmlDbDataRecord;
    }

    /**
     * @param filePointer to set
     */
    public CcXmlDbDataRecordEntry setFilePointer(final long filePointer) {
        this.filePointer = filePointer;
        return this;
    }

    /**
     * @return the filePointer
     */
    public long getFilePointer() {
        return filePointer;
    }

}
