package de.elbevia.picapport.directoryservices;

import de.elbevia.picapport.PicApportUtil;
import de.elbevia.picapport.plugins.PluginManager;

import java.io.File;

/**
 * A photo as a file: either a JPEG or the JPEG substitute a plugin made for a file of another
 * format (see {@link PluginManager}). The database keeps the path of the JPEG.
 */
public class PhotoInFileSystem {

    private final File jpgFile;
    private final File originalFile;

    /**
     * @param file the JPEG or the substitute
     */
    public PhotoInFileSystem(File file) {
        // The path goes through PicApportUtil.getAbsolutePath before anything else, so
        // getPathNameForDB and the substitute lookup both see the same form of it.
        jpgFile = new File(PicApportUtil.getAbsolutePath(file));
        File original = PluginManager.getOriginalFileFromSubstitue(jpgFile);
        // Without an original, both fields hold the same File object, and isCreatedByPlugin relies
        // on that identity.
        originalFile = original != null ? original : jpgFile;
    }

    /**
     * @param pathName the path as stored in the database
     */
    public PhotoInFileSystem(String pathName) {
        this(new File(pathName));
    }

    public String getPathNameForDB() {
        return jpgFile.getPath();
    }

    public boolean isCreatedByPlugin() {
        // This compares references on purpose: it is true only when the constructor found an
        // original, whatever its path.
        return originalFile != jpgFile;
    }

    /**
     * The file as the user keeps it: the JPEG, or the file a substitute was made for.
     */
    public File getOriginalFile() {
        return originalFile;
    }

    public File getFileWithJpgImage() {
        return jpgFile;
    }

    /**
     * The JPEG beside the original; substitutes are written into the original's folder.
     */
    public File getJpgFileInOriginalPath() {
        return jpgFile;
    }

    /**
     * The time the original was last changed; a substitute follows its original.
     */
    public long getLastModified() {
        // For a plugin photo this is the change time of the source file, not of the substitute.
        return originalFile.lastModified();
    }

    /**
     * Deletes the files made for this photo: a plugin's substitute.
     */
    public void deleteShadows() {
        // A plain JPEG is never deleted here; only a substitute is.
        if (isCreatedByPlugin()) {
            jpgFile.delete();
        }
    }
}
