package de.elbevia.base.net;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import net.brarara.util.GenLog;
import net.brarara.util.RmiUtilLoader;

/**
 * RMI server implementation of CcNetUtilServer.
 */
public class CcNetUtilServerImpl extends CcRmiServerImpl
        implements CcNetUtilServer {

    /**
     * Something to synchronize on.
     */
    private static final Object semaphore = new Object();

    /**
     * Directory discribing the root.
     * All client operations occur in this range.
     */
    private File rootDirectory = null;
    
    /**
     * Directory discribing the root for full access.
     */
    private File rootDirectoryForFullAccess = null;

    /**
     * Creates the server on the next free RMI port, determines the
     * root directories and binds the server to the RMI registry.
     * @throws Exception oups
     */
    public CcNetUtilServerImpl() throws Exception {
        // Each instance takes the next port from CcRmiUtils. The roots are then set before
        // initRootDir rebinds, so a client that finds the server through the registry sees them
        // filled.
        super(CcRmiUtils.getNextPortNumberForRmiServer());
        initRootDir();
    }

    /**
     * Creates the server, determines the root directories and binds
     * the server to the RMI registry.
     * @param args Argument passed to the super constructor.
     * @throws Exception oups
     */
    public CcNetUtilServerImpl(String args) throws Exception {
        super(args);
        initRootDir();
    }

    private void initRootDir() throws Exception {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcNetUtilServerImpl.initRootDir:");
        }

        // --- Root-Directory ermitteln:
        try {
            GenLog.dumpDebugMessage("CcNetUtilServerImpl: ermittle root-Directory ...");
            // The default "." means the working directory of the server process. The full-access
            // default, File.separator, resolves to the filesystem root, or on Windows to the root
            // of the current drive.
            String tDir = System.getProperty("CcNetUtilServer.FileListRoot", ".");
            rootDirectory = new File(tDir).getAbsoluteFile();
            tDir = System.getProperty("CcNetUtilServer.FileListRootFullAccess", File.separator);
            rootDirectoryForFullAccess = new File(tDir).getAbsoluteFile();
            GenLog.dumpDebugMessage("CcNetUtilServerImpl: ermittle root-Directory ok.");
        }
        catch (Exception ex) {
            GenLog.dumpException(ex,"create root directory entry !",false,true);
            rootDirectory = new File(".").getAbsoluteFile();
        }

        // new File(".").getAbsoluteFile() yields e.g. "/home/x/.", whose name is ".". Taking the
        // parent gives "/home/x". Only a trailing "." component is stripped.
        if (rootDirectory.getName().equals(".")) {
            rootDirectory = rootDirectory.getParentFile().getAbsoluteFile();
        }
        GenLog.dumpDebugMessage("CcNetUtilServerImpl: ermittle root-Directory File ok.");

        // Register this implementation with the RMI registry; fall back to the plain server name.
        boolean oks = false;
        // The first attempt binds under the URL from RmiUtilLoader. Any failure there is logged
        // and retried with the bare name. If that also fails, the user message is shown and the
        // exception is rethrown, so the constructor fails.
        try {
            try {
                GenLog.dumpDebugMessage("CcNetUtilServerImpl: ermittle RMI-Url ...");
                String url = RmiUtilLoader.getRmiUrl(CcNetUtilServer.NET_UTIL_SERVER_NAME);
                GenLog.dumpDebugMessage("CcNetUtilServerImpl: RMI-Url ermittelt Url=" + url);
                RmiUtilLoader.rebind(url, this);
                GenLog.dumpDebugMessage("CcNetUtilServerImpl: rebind ok.");
                oks = true;
            } catch (Exception ex) {
                GenLog.dumpException(ex);
            }
            if (oks == false) {
                GenLog.dumpDebugMessage("CcNetUtilServerImpl: rebind mit Url=" + CcNetUtilServer.NET_UTIL_SERVER_NAME);
                RmiUtilLoader.rebind(CcNetUtilServer.NET_UTIL_SERVER_NAME, this);
                GenLog.dumpDebugMessage("CcNetUtilServerImpl: rebind ok.");
            }
        } catch (Exception ex) {
            GenLog.dumpException(ex);
            try {
                CcMsg.getInstance().show(CcMsg.ERROR, "RMI_REGISTRY_NOT_STARTED_0");
            } catch (Exception ignore) {
                // A failure to show the message is ignored, so the rebind exception is the one
                // thrown.
                ;
            }
            throw ex;
        }
    }

    /**
     * Sets the directory which identifies the root.
     * All communication occurs in the range of
     * this root directory.
     * @param dir Root directory.
     */
    public void setRootDirectory(File dir) {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcNetUtilServerImpl: setRootDirectory.");
        }
        // null is accepted here, and getRootDirectory then returns null.
        rootDirectory = dir;
    }
    
    /**
     * Sets the directory which identifies the root for full access.
     * @param dir Root directory for full access.
     */
    public void setRootDirectoryForFullAccess(File dir) {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcNetUtilServerImpl: setRootDirectoryForFullAccess.");
        }
        rootDirectoryForFullAccess = dir;
    }    

    /**
     * Logs that the server object is being finalized.
     */
    @Override
    public void finalize() {
        GenLog.dumpDebugMessage("CcNetUtilServerImpl finalized");
    }

    /**
     * Gets file-list for the directory
     * @param dir Path of the directory
     * @return Path of child-Objects
     * @throws Exception
     */

    @Override
    public CcRemoteFileDesc[] getFileListForDir(CcRemoteFileDesc dir) throws Exception {
        // A null pattern means no filtering.
        return getFileListForDir(dir, null);
    }

    /**
     * Gets file-list for the directory
     * @param dir Path of the directory
     * @param pattern Pattern, welches von den Ergebnis-Files erfüllt
     * werden muß. Es wird auf endWith() getestet, also z.B. '.java'.
     * Wenn pattern == null ist, dann erfolgt keine Filterung.
     * @return Path of child-Objects
     * @throws Exception
     */
    @Override
    public CcRemoteFileDesc[] getFileListForDir(CcRemoteFileDesc dir, String pattern) throws Exception {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcNetUtilServerImpl: getFileListForDir.");
        }
        File cDir = null;
        File[] files;

        if (dir != null) {
            cDir = new File(dir.getAbsolutePath());
        }
        if (cDir == null)
		{
            // A null descriptor lists the root directory.
            cDir = rootDirectory;
		}
        
        if (pattern != null) {
            files = cDir.listFiles(new EndsWithPatternFileFilter(pattern));
		}
        else
		{
            files = cDir.listFiles();
		}

        // listFiles returns null when cDir is not a directory or cannot be read, and an empty list
        // is returned instead.
        if (files == null) {
            files = new File[0];
        }
        // sorting of the files in folders and files:
        ArrayList sortedFiles = new ArrayList();
        for (int i = 0; i < files.length; i++) {
            SortedFile sf = new SortedFile(files[i]);
            sortedFiles.add(sf);
        }
        Collections.sort(sortedFiles);
        // There is exactly one SortedFile per entry, so the sorted result is written back into the
        // same array without changing its length.
        SortedFile[] tFiles = (SortedFile[]) sortedFiles.toArray(new SortedFile[0]);
        for (int i = 0; i < tFiles.length; i++) {
            SortedFile sf = tFiles[i];
            files[i] = sf.getFile();
        }

        return CcRemoteFileDesc.createArray(files);
    }

    /**
     * Gets Disk drive list.
     * @return Disk drive list
     * @throws Exception
     */

    @Override
    public CcRemoteFileDesc[] getRootDriveList() throws Exception {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcNetUtilServerImpl: getRootDriveList.");
        }
        // On Unix this is usually the single "/"; on Windows there is one entry per drive, e.g.
        // "C:\".
        File[] files= File.listRoots();
        return CcRemoteFileDesc.createArray(files);
    }


    /**
     * Gets the parent version of this directory.
     * @param dir Path of the directory
     * @return The Path of the parent directory
     * @throws Exception
     */
    @Override
    public CcRemoteFileDesc getParentDirectory(CcRemoteFileDesc dir) throws Exception {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcNetUtilServerImpl: getParentDirectory.");
        }
        File cDir = null;

        if (dir != null) {
            cDir = new File(dir.getAbsolutePath());
        }
        if (cDir == null) {
            // A null descriptor yields the parent of rootDirectory, not null.
            cDir = rootDirectory;
        }

        // getParentFile works on the path text only, e.g. "/a/b" gives "/a" and "/" gives null.
        File parent = cDir.getParentFile();
        if (parent == null) {
            return null;
        }
        else {
            return new CcRemoteFileDesc(parent);
        }
    }

    /**
     * Gets the parent-descriptor of given dir.
     * @param dir Path of the directory
     * @return Parent-Descriptor or
     * null if no parent exists
     * @throws Exception Oups.
     */
    @Override
    public CcRemoteFileDesc getParentFileDesc(CcRemoteFileDesc dir) throws Exception {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcNetUtilServerImpl: getParentFileDesc.");
        }

        if (dir == null) {
            // Unlike getParentDirectory, a null descriptor gives null here rather than the root's
            // parent.
            return null;
        }
        File cDir = new File(dir.getAbsolutePath());
        File parent = cDir.getParentFile();
        if (parent == null) {
            return null;
        }
        else {
            return new CcRemoteFileDesc(parent);
        }
    }

    /**
     * Creates a remote-file-descripotr from give path.
     * @param path Absolute path for new descriptor.
     * @return Remote-Descriptor for given path.
     * @throws Exception Oups.
     */
    @Override
    public CcRemoteFileDesc createRemoteFileDescFromPath(String path) throws Exception {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcNetUtilServerImpl: createRemoteFileDescFromPath.");
        }
        if (path == null) {
            return null;
        }
        else {
            // The path is not checked for existence; any string gives a descriptor.
            return new CcRemoteFileDesc(new File(path));
        }
    }

    /**
     * Gets the directory, who defines the root.
     * @return Root-CcRemoteFileDesc or null if not defined.
     * @throws Exception Oups ...
     */
    @Override
    public CcRemoteFileDesc getRootDirectory() throws Exception {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcNetUtilServerImpl: getRootDirectory.");
        }

        if (rootDirectory == null) {
            return null;
        }
        else {
            return new CcRemoteFileDesc(rootDirectory);
        }
    }
    
    @Override
    public CcRemoteFileDesc getRootDirectoryForFullAccess() throws Exception {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcNetUtilServerImpl: getRootDirectoryForFullAccess.");
        }

        if (rootDirectoryForFullAccess == null) {
            return null;
        }
        else {
            return new CcRemoteFileDesc(rootDirectoryForFullAccess);
        }
    }    

    /**
     * ------------------------------ private helper classes -----------------
     *
     */


    /**
     * Orders directories before files, each group by path.
     */
    private class SortedFile implements Comparable {

        private File theFile = null;

        public SortedFile(File f) {
            theFile = f;
        }

        @Override
        public int compareTo(Object o) {
            // Directories sort before files, and ties go to File.compareTo, a lexicographic path
            // compare that is case-sensitive on Unix and not on Windows. Example: [b.txt, src,
            // a.txt] becomes [src, a.txt, b.txt]. isDirectory queries the filesystem on each
            // comparison.
            if (o instanceof SortedFile) {
                File of = ((SortedFile) o).getFile();
                if (of.isDirectory()) {
                    if (theFile.isDirectory()) {
                        return theFile.compareTo(of);
                    }
                    else {
                        return 1;
                    }
                }
                else if (theFile.isDirectory()) {
                    return -1;
                }
                else {
                    return theFile.compareTo(of);
                }
            }
            else {
                // Comparing with any other type throws, so the list must hold only SortedFile
                // objects.
                throw new IllegalArgumentException("Object ist not SortedFile ! Object=" + o.getClass());
            }
        }

        public File getFile() {
            return theFile;
        }
    }


    private final class EndsWithPatternFileFilter implements FileFilter, Serializable {

        private final String pattern;

        /**
         * Constructs a new instance of this class.
         * @param pattern class-pattern as string.
         */
        public EndsWithPatternFileFilter(String pattern) {
            // The pattern is lowercased once, so matching ignores case: ".JAVA" matches
            // "Foo.java". The caller only builds this filter for a non-null pattern.
            this.pattern = pattern.toLowerCase();
        }

        /**
         * Accept the file, if the endss-pattern fits.
         * @param file
         * @return true, of the file should accepted.
         */
        @Override
        public boolean accept(File file) {
            try {
            // Directories always pass, so subfolders stay listed whatever the pattern. An empty
            // pattern lets every file through.
            if (file.isDirectory()) {
                return true;
            }
            else if (file.getName().toLowerCase().endsWith(pattern)) {
                return true;
            }
            else {
                return false;
            }
            } catch (Exception ex) {
                // An entry whose check throws is left out of the list.
                return false;
            }
        }
    }
}
