/*
 * Captures a scanned folder's absolute path, modification time and photo count when it is
 * constructed. save writes these values as a new Directory document, using the field names from
 * Field.
 */
package de.elbevia.picapport.db;

import com.orientechnologies.orient.core.db.document.ODatabaseDocumentTx;
import com.orientechnologies.orient.core.record.impl.ODocument;

import de.elbevia.picapport.PicApportUtil;

import java.io.File;
import java.util.Date;

public class Directory {

    static public final String CLASSNAME_DIRECTORY = Directory.class.getSimpleName();

    private String name = null;
    private Date lastUpdate = null;
    private int numPhotos = 0;

    public Directory(File directory, Integer numPhotos) {
        // A path that does not exist also fails this check, because isDirectory returns false for
        // it.
        if (!directory.isDirectory()) {
            throw new RuntimeException("File must be directory");
        }
        name = PicApportUtil.getAbsolutePath(directory);
        lastUpdate = new Date(directory.lastModified());
        // A null count leaves 0, and a negative count is clamped, so -3 becomes 0.
        if (numPhotos != null) {
            this.numPhotos = Math.max(0, numPhotos);
        }
    }

    public String getName() {
        return name;
    }

    public long getLastUpdateAsLong() {
        return lastUpdate.getTime();
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public int getNumPhotos() {
        return numPhotos;
    }

    protected void save(ODatabaseDocumentTx db) {
        // Each call creates a new document and does not look up an existing one with the same
        // name.
        ODocument oDocument = new ODocument(CLASSNAME_DIRECTORY);
        oDocument.field(Field.DIRECTORY_NAME.getName(), name);
        oDocument.field(Field.DIRECTORY_LAST_UPDATE.getName(), lastUpdate);
        oDocument.field(Field.DIRECTORY_NUM_PHOTOS.getName(), numPhotos);
        db.save(oDocument);
    }
}
