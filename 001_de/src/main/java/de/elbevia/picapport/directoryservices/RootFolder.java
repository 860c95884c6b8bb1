package de.elbevia.picapport.directoryservices;

import de.elbevia.picapport.PicApportUtil;

import java.io.File;

/**
 * A folder given to the server as the root of a photo tree, under a unique id. The id is also the
 * name shown to users.
 */
public class RootFolder {

    private final String id;
    private final File folder;

    public RootFolder(String id, File folder) {
        // The id is the key of the server's sorted root map and folder is used by isValid, so a
        // null fails here at once.
        if (id == null) {
            throw new NullPointerException("id");
        }
        if (folder == null) {
            throw new NullPointerException("folder");
        }
        this.id = id;
        this.folder = folder;
    }

    /**
     * Turns a name typed by the user into an id: letters, digits and '_' only.
     */
    public static String normalizeID(String id) {
        return PicApportUtil.escapeStringAsFilename(id);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        // The id doubles as the display name.
        return id;
    }

    public File getFolder() {
        return folder;
    }

    /**
     * A root is usable while its folder exists.
     */
    public boolean isValid() {
        return folder.isDirectory();
    }

    @Override
    public String toString() {
        // This text also goes into the "signalrootadded" command and into the log.
        return id + "," + PicApportUtil.getAbsolutePath(folder);
    }
}
