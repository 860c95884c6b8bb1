/*
 * Wraps one file queued for backup with a normalized path for duplicate checks and a reason that
 * stays null until a failure is recorded; checkfile validates the file before it is read.
 */
package net.brarara.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;

public class GenRemoteBackupFile implements Serializable {
    private File file = null;
    private String reason = null;
    private String absolutPath = null;

    public GenRemoteBackupFile(File f) {
        super();
        file = f;
        try {
            // The canonical path resolves "." and ".." so two spellings of one file compare equal;
            // if it fails, the absolute path is used instead.
            absolutPath = f.getCanonicalPath();
        }
        catch (Exception e) {
            absolutPath = f.getAbsolutePath();
        }
    }

    public String getAbsolutPath() {
        return absolutPath;
    }

    public boolean checkfile() throws Exception {
        // The checks run in this order and the first failing one throws, so the method returns
        // true or throws, never false.
        if (file.exists() == false) {
            throw new FileNotFoundException("File not exists: "
                    + file.getAbsolutePath());
        }
        if (file.canRead() == false) {
            throw new Exception("File not readable: " + file.getAbsolutePath());
        }
        if (file.isFile() == false) {
            throw new java.io.FileNotFoundException("File is not a File: "
                    + file.getAbsolutePath());
        }
        return true;
    }

    public String getReason() {
        return this.reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public File getFile() {
        return this.file;
    }
}
