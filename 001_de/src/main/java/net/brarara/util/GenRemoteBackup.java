package net.brarara.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * GenRemoteBackup is a utility class for doing backups.
 * 
 */
@SuppressWarnings("rawtypes")
public class GenRemoteBackup implements Serializable {
    public static final long serialVersionUID = 200307160101001L;
    ArrayList backupfiles = null;
    String backupFilename = null;
    /** backup size, -1 if not set. */
    long backupSize = -1;
    byte[] byteArray = null;
    /** Save backup errorMessages during add */
    ArrayList<String> backupErrors = null;

    /**
     * init a remote Backup.
     * 
     * @param backupFilename the filename of the backup.
     */
    public GenRemoteBackup(String backupFilename) {
        super();
        backupfiles = new ArrayList();
        backupErrors = new ArrayList<String>();
        this.backupFilename = backupFilename;
    }

    /** add a File to backup. Directories not allowed. */
    public void addFile(File file) throws Exception {
        GenRemoteBackupFile newFile = new GenRemoteBackupFile(file);
        // Compares canonical paths ignoring case, so a second add of the same file is silently
        // dropped, with no error recorded.
        for (int i = 0; i < backupfiles.size(); i++) {
            if (((GenRemoteBackupFile) backupfiles.get(i)).getAbsolutPath()
                    .equalsIgnoreCase(newFile.getAbsolutPath())) {
                return;
            }
        }
        backupfiles.add(newFile);
    }

    /**
     * add files by specifing path and wildcard to backup.
     * 
     * @param path with wildcard (*.* for all)
     */
    public void addFiles(String path) {
        Object o = null;
        try {
            File f = new File(path);
            // adding separator before wildcard
            if ((f != null) && (f.isDirectory() == true)) {
                if (path.endsWith(File.separator)) {
                    path += "*.*";
                }
                else {
                    path += File.separator + "*.*";
                }
            }

            String[] fileList = FileUtil.getFileList(path, true);
            // A null list is reported through backupErrors like any other failure; addFiles itself
            // never throws.
            if (fileList == null) {
                throw new Exception("no files found");
            }
            for (int i = 0; i < fileList.length; i++) {
                GenLog.dumpInfoMessage("GenRemoteBackup.addFiles()"
                        + fileList[i]);
                GenRemoteBackupFile fgrec = new GenRemoteBackupFile(new File(
                        fileList[i]));
                // Unlike addFile, no duplicate check is done here; repeated paths are only caught
                // by doBackup.
                backupfiles.add(fgrec);
            }
        }
        catch (Exception e) {
            // The message is preferred, and the path is used when the exception carries none.
            if (e.getLocalizedMessage() != null) {
                backupErrors.add(e.getLocalizedMessage());
            }
            else {
                backupErrors.add("could not add file " + path);
            }
            GenLog.dumpException(e);
        }
    }

    /** stores the encapslated backup file */
    public void saveBackupToFile(File f) throws Exception {
        FileUtil.writeBytesToFile(byteArray, f, "bac");
    }

    /**
     * do the backup now.
     * 
     * @throws Exception
     *             error occured.
     * @return true, if sucessfull, false if problem occured which we well can
     *         live with
     */
    public boolean doBackup() throws Exception {
        boolean success = true;
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        Zipper zip = new Zipper(bOut);
        try {
            for (int i = 0; i < backupfiles.size(); i++) {
                GenRemoteBackupFile backupFile = (GenRemoteBackupFile) backupfiles
                        .get(i);
                GenLog.dumpInfoMessage("GenRemoteBackup.doBackup()"
                        + backupFile.getAbsolutPath());
                try {
                    // The duplicate test runs first so a repeated path is reported as a duplicate
                    // even when the file would also fail checkfile.
                    if (dublicateFile(backupFile, i)
                            && backupFile.checkfile()) {
                        zip.add(backupFile.getFile().getCanonicalPath(),
                                getZipPath(backupFile.getFile()));
                        if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                            GenLog.dumpInfoMessage("GenRemoteBackup.doBackup(): File zipped:"
                                    + backupFile.getAbsolutPath());
                        }
                    }
                }
                catch (Exception e) { // save exception as reason to inform
                                      // others.
                    if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                        GenLog.dumpDebugMessage("GenRemoteBackup.doBackup(): "
                                + e.getLocalizedMessage());
                    }
                    backupFile.setReason(e.getLocalizedMessage());
                    success = false;
                }
            }
            // The archive is written into bOut only here, so byteArray stays null if this or any
            // earlier step throws.
            zip.writeFileWithPath(false);
            // saveBackupToFile writes this array, so it must follow a doBackup that returned.
            byteArray = bOut.toByteArray();
        }
        catch (Exception e) {
            GenLog.dumpException(e);
            throw e;
        }
        return success;
    }

    /**
     * Builds the folder part of the zip entry name. The current directory prefix, or else the
     * filesystem root, is cut off, and the file name after the last separator is dropped, so the result is the
     * relative folder with a leading separator.
     */
    private String getZipPath(File file) {
        String fileWithPath = file.getAbsolutePath();
        // without current path
        File f = new File(".");
        // new File(".") ends in "."; dropping that last character leaves the current directory
        // with its trailing separator, for example "C:\work\" for "C:\work\.".
        String curPath = f.getAbsolutePath().substring(0,
                f.getAbsolutePath().length() - 1);
        String ret;
        int last = fileWithPath.lastIndexOf(File.separator);

        // The prefix is looked for at the start of the path, ignoring case.
        // A file outside the current directory keeps its folder below the filesystem root and is
        // logged.
        if (fileWithPath.toUpperCase().startsWith(curPath.toUpperCase())) {
            ret = fileWithPath.substring(curPath.length(), Math.max(last, curPath.length()));
        }
        else {
            int rootLen = file.getAbsoluteFile().toPath().getRoot().toString().length();
            ret = fileWithPath.substring(rootLen, Math.max(last, rootLen));
            GenLog.dumpMessage("GenRemoteBackup.getZipPath() " + ret);
        }
        return ret;
    }

    /**
     * Always returns true or throws, so the thrown message becomes the file's reason in doBackup.
     * Only entries before index act are compared, so the first of two equal paths is kept and each
     * later one is marked.
     */
    private boolean dublicateFile(GenRemoteBackupFile backupFile, int act)
            throws Exception {
        for (int i = act - 1; i >= 0; i--) {
            GenRemoteBackupFile bfile = (GenRemoteBackupFile) backupfiles.get(i);
            if (bfile.getAbsolutPath().equalsIgnoreCase(
                    backupFile.getAbsolutPath())) {
                throw new Exception("Duplicate filename : "
                        + backupFile.getAbsolutPath() + " no: " + act);
            }
        }
        return true;
    }

    /** @return number of files to backup. */
    public int getNumberOfFiles() {
        return (backupfiles != null) ? backupfiles.size() : 0;
    }

    /**
     * @return backupSize, -1 if not set.
     */
    public long getBackupSize() {
        return backupSize;
    }

    /**
     * Arrays run parallel to the file list, index for index; they are null, not empty, when no
     * file was added. A null entry means no error.
     */
    public String[] getErrorMessages() {
        String[] errors = null;
        if ((backupfiles != null) && (backupfiles.size() > 0)) {
            errors = new String[backupfiles.size()];
            for (int i = 0; i < backupfiles.size(); i++) {
                GenRemoteBackupFile bf = (GenRemoteBackupFile) backupfiles
                        .get(i);
                errors[i] = bf.getReason();
            }
        }
        return errors;
    }

    /** return a boolean array with errors during the backup of the files. */
    public boolean[] getErrors() {
        boolean[] error = null;
        if ((backupfiles != null) && (backupfiles.size() > 0)) {
            error = new boolean[backupfiles.size()];
            for (int i = 0; i < backupfiles.size(); i++) {
                GenRemoteBackupFile bf = (GenRemoteBackupFile) backupfiles
                        .get(i);
                error[i] = (bf.getReason() != null);
            }
        }
        return error;
    }

    public String[] getFilesPath() {
        String[] filesPath = null;
        if ((backupfiles != null) && (backupfiles.size() > 0)) {
            filesPath = new String[backupfiles.size()];
            for (int i = 0; i < backupfiles.size(); i++) {
                GenRemoteBackupFile bf = (GenRemoteBackupFile) backupfiles
                        .get(i);
                filesPath[i] = bf.getAbsolutPath();
            }
        }
        return filesPath;
    }

    public ArrayList getBackupErrors() {
        return backupErrors;
    }
}
