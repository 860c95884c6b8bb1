/*
 * Opens a ZIP archive through java.util.zip.ZipFile and also keeps the File it came from, which
 * getFile returns.
 */
package de.elbevia.base;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class CcZipFile extends ZipFile {
    
    /**
     * The first constructor builds this from the name string; the other two keep the File passed
     * in.
     */
    private final File file;

    public CcZipFile(final String name) throws IOException {
        super(name);
        file = new File(name);
    }

    public CcZipFile(final File file) throws ZipException, IOException {
        super(file);
        this.file = file;
    }

    public CcZipFile(final File file, final int mode) throws IOException {
        super(file, mode);
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
