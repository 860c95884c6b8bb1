package de.elbevia.base.net;

import java.rmi.Remote;

/**
 * Remote-Interface for simple File-Methods.
 */

public interface CcNetUtilServer extends java.rmi.Remote {

    /**
     * Both the registry binding in CcNetUtilServerImpl and the client lookup use this name, so
     * renaming it changes both at once. Every method below declares Exception, which satisfies the
     * RMI rule that remote methods declare RemoteException or a superclass. Arguments and results
     * travel serialized, so the server works on copies of the descriptors.
     */
    public static final String NET_UTIL_SERVER_NAME = "CcNetUtilServer";

    /**
     * Gets file-list for the directory
     * @param dir Path of the directory
     * @return Path of child-Objects
     * @throws Exception
     */
    public CcRemoteFileDesc[] getFileListForDir(CcRemoteFileDesc dir) throws Exception;

    /**
     * Gets file-list for the directory matching pattern
     * @param dir Path of the directory
     * @param pattern Pattern which must be matched
     * @return Path of child-Objects
     * @throws Exception
     */
    public CcRemoteFileDesc[] getFileListForDir(CcRemoteFileDesc dir, String pattern) throws Exception;

     /**
     * Gets root Disk drive list
     * @return Root drive list
     * @throws Exception
     */
    public CcRemoteFileDesc[] getRootDriveList() throws Exception;

     /**
     * Gets the parent vesion of this directory
     * @param dir Path of the directory
     * @return The Path of the parent directory
     * @throws Exception
     */
    public CcRemoteFileDesc getParentDirectory(CcRemoteFileDesc dir) throws Exception;

    /**
     * Gets the parent-descriptor of given dir.
     * @param dir Path of the directory
     * @return Parent-Descriptor or
     * null if no parent exists
     * @throws Exception Oups.
     */
    public CcRemoteFileDesc getParentFileDesc(CcRemoteFileDesc dir) throws Exception;

    /**
     * Gets the directory which identifies the root.
     * All communication occurs in the range of
     * this root directory.
     * @return Root directory or null if not defined.
     * @throws Exception Oups ...
     */
    public CcRemoteFileDesc getRootDirectory() throws Exception;

    /**
     * Gets the directory which identifies the root for full access.
     * @return Root directory for full access or null if not defined.
     * @throws Exception Oups ...
     */
    public CcRemoteFileDesc getRootDirectoryForFullAccess() throws Exception;

    /**
     * Creates a remote-file-descripotr from give path.
     *
     * @param path Absolute path for new descriptor.
     * @return Remote-Descriptor for given path.
     * @throws Exception Oups.
     */
    public CcRemoteFileDesc createRemoteFileDescFromPath(String path) throws Exception;


}
