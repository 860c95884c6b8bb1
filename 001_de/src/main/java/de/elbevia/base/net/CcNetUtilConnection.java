package de.elbevia.base.net;

import java.util.ResourceBundle;

/**
 *  Connection to the remote CcNetUtilServer, implemented as a Remote
 *  Method Invocation (RMI) connection.
 */
public class CcNetUtilConnection extends CcRmiServerConnection {

    /**
     * Created on first use by getInstance() and then reused; the static synchronized getter keeps
     * concurrent first calls from creating two.
     */
    private static CcNetUtilConnection instance = null;

    private static final transient java.util.ResourceBundle res = java.util.ResourceBundle.getBundle("de.elbevia.base.net.Res");

    /**
     * Gets instance of Server
     * @return CcNetUtilServer
     * @throws Exception
     */
    private final synchronized CcNetUtilServer getServerInstance() throws Exception {
        // The remote object from the base class must implement CcNetUtilServer, or the cast throws
        // ClassCastException. Callers convert that through handleExceptionFromRmiCall like any
        // other failure.
        return (CcNetUtilServer) getServerInstanceRemote();
    }

    @Override
    protected String getServerName() {
        // The client looks up the server under this name. The server binds under the same
        // constant, so the two sides stay in step only through this shared constant.
        return CcNetUtilServer.NET_UTIL_SERVER_NAME;
    }

    /**
     * Gets a reference to a single instance of CcNetUtilConnection
     * Since only one instance can exist at each time we wish to make
     * sure all software using this class does so through this method
     * so that all connections between client and remote server uses
     * the same connection object
     * @return CcNetUtilConnection
     */
    protected static synchronized CcNetUtilConnection getInstance() {
        // This is the only place the instance is created, so all static calls below share one
        // connection object.
        if (instance == null) {
            instance = new CcNetUtilConnection();
        }
        return instance;
    }

    /**
     * Gets file-list for the directory
     * @param dir Path of the directory
     * @return Path of child-Objects
     * @throws Exception
     */
    public static CcRemoteFileDesc[] getFileListForDir(CcRemoteFileDesc dir) throws Exception {
        try {
            // Each wrapper follows the same order: show the hour glass, call, and hide it in
            // finally. Every show therefore gets its matching hide on success, on failure and on a
            // cast error. Whatever handleExceptionFromRmiCall returns is what the caller sees
            // thrown.
            getInstance().showHourGlass();
            return getInstance().getServerInstance().getFileListForDir(dir);
        } catch (Exception ex) {
            throw getInstance().handleExceptionFromRmiCall(ex);
        } finally {
            getInstance().hideHourGlass();
        }
    }

    /**
     * Gets file-list for the directory matching pattern
     * @param dir Path of the directory
     * @param pattern Pattern which must be matched
     * @return Path of child-Objects
     * @throws Exception
     */
    public static CcRemoteFileDesc[] getFileListForDir(CcRemoteFileDesc dir, String pattern) throws Exception {
        try {
            getInstance().showHourGlass();
            return getInstance().getServerInstance().getFileListForDir(dir, pattern);
        } catch (Exception ex) {
            throw getInstance().handleExceptionFromRmiCall(ex);
        } finally {
            getInstance().hideHourGlass();
        }
    }

    /**
     * Gets root Disk drive list
     * @return Root drive list
     * @throws Exception
     */
    public static CcRemoteFileDesc[] getRootDriveList() throws Exception {
        try {
            getInstance().showHourGlass();
            return getInstance().getServerInstance().getRootDriveList();
        } catch (Exception ex) {
            throw getInstance().handleExceptionFromRmiCall(ex);
        } finally {
            getInstance().hideHourGlass();
        }
    }

    /**
     * Gets the parent version of this directory
     * @param dir Path of the directory
     * @return The Path of the parent directory
     * @throws Exception
     */
    public static CcRemoteFileDesc getParentDirectory(CcRemoteFileDesc dir) throws Exception {
        try {
            getInstance().showHourGlass();
            return getInstance().getServerInstance().getParentDirectory(dir);
        } catch (Exception ex) {
            throw getInstance().handleExceptionFromRmiCall(ex);
        } finally {
            getInstance().hideHourGlass();
        }
    }

    /**
     * Gets the parent-descriptor of given dir.
     * @param dir Path of the directory
     * @return Parent-Descriptor or
     * null if no parent exists
     * @throws Exception Oups.
     */
    public static CcRemoteFileDesc getParentFileDesc(CcRemoteFileDesc dir) throws Exception {
        try {
            getInstance().showHourGlass();
            return getInstance().getServerInstance().getParentFileDesc(dir);
        } catch (Exception ex) {
            throw getInstance().handleExceptionFromRmiCall(ex);
        } finally {
            getInstance().hideHourGlass();
        }
    }

    /**
     * Creates a remote-file-descripotr from given path.
     *
     * @param path Absolute path for new descriptor.
     * @return Remote-Descriptor for given path.
     * @throws Exception Oups.
     */
    public static CcRemoteFileDesc createRemoteFileDescFromPath(String path) throws Exception {
        try {
            getInstance().showHourGlass();
            // A null path comes back as null from the server, not as an exception.
            return getInstance().getServerInstance().createRemoteFileDescFromPath(path);
        } catch (Exception ex) {
            throw getInstance().handleExceptionFromRmiCall(ex);
        } finally {
            getInstance().hideHourGlass();
        }
    }

    /**
     * Gets the directory which identifies the root.
     * All communication occurs in the range of
     * this root directory.
     * @return Root directory or null if not defined.
     * @throws Exception Oups ...
     */
    public static CcRemoteFileDesc getRootDirectory() throws Exception {
        try {
            getInstance().showHourGlass();
            // Returns null when the server has no root set, for example after
            // setRootDirectory(null).
            return getInstance().getServerInstance().getRootDirectory();
        } catch (Exception ex) {
            throw getInstance().handleExceptionFromRmiCall(ex);
        } finally {
            getInstance().hideHourGlass();
        }
    }
    /**
     * Gets the directory which identifies the root for full access.
     * @return Root directory for full access or null if not defined.
     * @throws Exception Oups ...
     */
    public static CcRemoteFileDesc getRootDirectoryForFullAccess() throws Exception {
        try {
            getInstance().showHourGlass();
            // Returns null when no full-access root is set on the server.
            return getInstance().getServerInstance().getRootDirectoryForFullAccess();
        } catch (Exception ex) {
            throw getInstance().handleExceptionFromRmiCall(ex);
        } finally {
            getInstance().hideHourGlass();
        }
    }

}
