package de.elbevia.ccuser2.persistence.filesystem;

import com.google.common.base.Charsets;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.google.common.io.Files;

import de.elbevia.ccuser2.CcUser2ConfigProperties;
import de.elbevia.ccuser2.CcUser2ManagerModel;
import de.elbevia.ccuser2.exceptions.CcUser2Exception;
import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2PersistenceDataException;
import de.elbevia.ccuser2.persistence.xmldata.CcUser2RoleDefinition;
import de.elbevia.ccuser2.persistence.xmldata.CcUser2UserDefinition;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import net.brarara.util.GenLog;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.RegexFileFilter;

/**
 * File based worker: initializes the filesystem, reads and writes role and user files,
 * maintains their hashes and creates backups of the home directory.
 */
class CcUser2SimpleFileWorker implements ICcUser2FileWorker {

    /**
     * Every role and user file has this suffix; read, write, exist and hash paths all append it to
     * the name.
     */
    final private static String XML_FILE_EXTENSION      = ".xml";
    /**
     * Matched against the file name by RegexFileFilter, so listFiles returns names ending in
     * ".xml", at any depth.
     */
    final private static String XML_FILE_FILTER_REGEX   = "^(.*?" + XML_FILE_EXTENSION + ")";
    final private static String INVALID_FILE_EXTENSION  = ".invalid";

    /**
     * Configuration Properties
     */
    private CcUser2ConfigProperties props;

    /**
     * Role - CcUser2HashCache
     */
    private CcUser2RoleHashCache roleHashCache = null;

    /**
     * User - CcUser2HashCache
     */
    private CcUser2UserHashCache userHashCache = null;

    private String rolesDirectoryName;
    private String userDirectoryName;

    /** absolute path to the directory where the user files stored */
    private File home_directory;
    private File roles_home_directory;
    private File users_home_directory;

    /**
     * Stays "." until init replaces it with the canonical home directory; every path below is
     * built from it.
     */
    private String home_path = ".";

    /**
     * date formatter
     */
    final private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");


    /**
     * *********************************************************************
     *
     * Constructor
     *
     * *********************************************************************
     */


    CcUser2SimpleFileWorker() {

    }


    /**
     * *********************************************************************
     * private static/helper methods
     * *********************************************************************
     */


    /**
     * Add a file or a directory to the zip archive.
     *
     * @param zipOutput  the target archive output stream
     * @param currentDir the directory to be stored
     * @param parentDir  parent zip directory used to build
     *                   the structure of zipped files and directories
     */
    private static void addFileToZip(ZipArchiveOutputStream zipOutput, String currentDir, String parentDir) throws IOException {

        // The entry name is the parent prefix plus this file's own name, so the archive root is
        // the home directory's name, not its full path.
        File currentFile = new File(currentDir);
        String entryName = parentDir + currentFile.getName();
        // Directories get an entry of their own too, so empty directories survive in the backup.
        zipOutput.putArchiveEntry(new ZipArchiveEntry(currentFile, entryName));

        if (currentFile.isFile()) {
            FileInputStream fin = null;

            try {
                fin = new FileInputStream(currentFile);
                IOUtils.copy(fin, zipOutput);
                // The entry is closed before the input stream, so a copy failure leaves the entry
                // open and the exception propagates.
                zipOutput.closeArchiveEntry();
            } finally {
                if (fin != null) {
                    fin.close();
                }
            }
        } else {
            zipOutput.closeArchiveEntry();
            File[] children = currentFile.listFiles();

            if (children != null) {
                for (File child : children) {
                    // Each child gets the parent's entry name plus "/" as prefix, e.g. "home/"
                    // then "home/users/", building the tree recursively.
                    addFileToZip(zipOutput, child.getAbsolutePath(), entryName + "/");
                }
            }
        }
    }


    /**
     * *********************************************************************
     *
     * Init - Methods
     *
     * *********************************************************************
     */


    /**
     * Initialize and load the configuration properties
     */
    @Override
    public synchronized void init(CcUser2ManagerModel manager, Object jdbcMode) throws CcUser2Exception {

        GenLog.dumpDebugMessage("CcUser2: init Filesystem -> CcUser2SimpleFileWorker");

        /* only config is needed here */
        if (manager != null) {
            // Only the config properties are taken from the manager; without a manager the
            // defaults apply.
            this.props = manager.getConfigProperties();
        } else {
            this.props = new CcUser2ConfigProperties();
        }

        this.rolesDirectoryName = props.getRoleHomeDirectory();
        this.userDirectoryName = props.getUserHomeDirectory();

        /** finally assign the configured information about the filesystem */

        try {
            // The canonical form makes home_path absolute and free of "." and "..", which the
            // directory names and backup entries rely on.
            home_directory = props.getHomeDirectory().getCanonicalFile();
            home_path = home_directory.toString();

        } catch (IOException ioex) {
            // The IOException cause and message are not passed on to the thrown exception.
            throw new CcUser2Exception();
        }

        GenLog.dumpInfoMessage("Base path: " + home_path);
        GenLog.dumpInfoMessage("roles dir: " + rolesDirectoryName);
        GenLog.dumpInfoMessage("users dir: " + userDirectoryName + "\n");

        /**
         * Initialize the filesystem
         */
        this.initFileSystem();

        /**
         * Initialize the Hash Cache
         */
        this.userHashCache = new CcUser2UserHashCache(this);
        // The role cache is created last; until init finishes, shutdown and the hash methods would
        // hit null caches.
        this.roleHashCache = new CcUser2RoleHashCache(this);
    }


    /**
     * *********************************************************************
     *
     * FileSystem Methods
     *
     * *********************************************************************
     */


    /**
     * Creates the directories for the roles and users.
     *
     * @throws CcUser2PersistenceDataException
     */
    @Override
    public void initFileSystem() throws CcUser2PersistenceDataException {

        // Only the File objects are built here; the "created" log lines below print before any
        // directory is made.
        this.roles_home_directory = new File(this.home_path + File.separator + rolesDirectoryName);
        this.users_home_directory = new File(this.home_path + File.separator + userDirectoryName);

        GenLog.dumpDebugMessage("CcUser2: " + roles_home_directory + " created");
        GenLog.dumpDebugMessage("CcUser2: " + users_home_directory + " created");

        // A path that exists as a plain file passes this check, so no directory is created for it.
        if ((!roles_home_directory.exists()) && (!roles_home_directory.isDirectory())) {
            boolean created = this.mkdir(rolesDirectoryName);
            if (!created) {
                throw new CcUser2PersistenceDataException(CcUser2PersistenceDataException.CREATE_FAILED, roles_home_directory.getAbsolutePath());
            }
        }
        if ((!users_home_directory.exists()) && (!users_home_directory.isDirectory())) {
            boolean created = this.mkdir(userDirectoryName);
            if (!created) {
                throw new CcUser2PersistenceDataException(CcUser2PersistenceDataException.CREATE_FAILED, users_home_directory.getAbsolutePath());
            }
        }
        // Migration runs after the roles and users directories exist, so unzipped content lands in
        // an existing layout.
        migrate();
    }


    /**
     * Migrates from user.zip if found.
     */
    private void migrate() {

        try {
            // The archive is looked for inside the home directory and named after it, e.g. home
            // "/data/user" gives "/data/user/user.zip".
            File mig = new File(home_path + File.separator + home_directory.getName() + ".zip");

            if (mig.exists()) {
                /* unzip archive */
                unzip(mig, home_directory);

                /* rename archive */
                String fname = dateFormat.format(new Date(System.currentTimeMillis()));
                // Renaming with a timestamp prefix stops the same archive from being unzipped
                // again on the next start.
                Files.move(mig, new File(home_path + File.separator + fname + "_" + home_directory.getName() + ".zip.migrated"));
            } else {
                GenLog.dumpDebugMessage("CcUser2: nothing to migrate.");
            }
        } catch (IOException e) {
            // Failures are only logged, so startup continues with whatever was extracted before
            // the error.
            GenLog.dumpErrorMessage("CcUser2: migration from user.zip failed");
        }
    }


    /**
     * Decompress/Unzip file like user.zip
     *
     * @param src the file
     * @param dir the directory in which the data is to be unzipped
     * @throws IOException
     */
    private void unzip(File src, File dir) throws IOException {

        ZipFile zip = new ZipFile(src);
        try {
            String basePath = dir.getCanonicalPath();
            Enumeration e = zip.getEntries();
            while (e.hasMoreElements()) {
                ZipArchiveEntry entry = (ZipArchiveEntry) e.nextElement();
                File file = new File(dir, entry.getName());
                String filePath = file.getCanonicalPath();
                // Each entry must resolve to the target directory or somewhere below it; a name
                // climbing out with ".." aborts the whole unzip.
                if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
                    throw new IOException("Zip entry outside of target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parent directories are created because an archive may list a file before its
                    // directory entry.
                    file.getParentFile().mkdirs();
                    InputStream in = zip.getInputStream(entry);
                    OutputStream out = new FileOutputStream(file);
                    IOUtils.copy(in, out);
                    // The streams are not closed in a finally, so a failed copy leaves them open.
                    in.close();
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }


    /**
     * Returns true. The Class CcUser2SimpleFileWorker needs the filesystem.
     *
     * @return true
     */
    @Override
    public boolean requiresFilesystem() {

        return true;
    }


    /**
     * Shutdown/close all Handler
     *
     * @throws CcUser2Exception
     */
    @Override
    public void shutdown() throws CcUser2Exception {

        /* call cleanUp Method */
        roleHashCache.cleanUp();
        // cleanUp and invalidate both drop every entry, so the second pair of calls finds the
        // caches already empty.
        userHashCache.cleanUp();

        roleHashCache.invalidate();
        userHashCache.invalidate();

        /* try to close connection to the underling data store */
        this.close();
    }


    /**
     * Close connection to the underling data store of the plugged backend.
     */
    @Override
    public void close() {
    }


    /**
     * Clears the Hash Cache
     */
    @Override
    public synchronized void clearHashCache() {

        // The caches are null before init, so this may be called before setup.
        if (roleHashCache != null) {
            roleHashCache.invalidate();
        }
        if (userHashCache != null) {
            userHashCache.invalidate();
        }
    }


    /**
     * Creates a new Backup from the current filesystem
     */
    @Override
    public synchronized boolean backup(File zipDb) throws IOException {

        File db = zipDb.getAbsoluteFile();

        // An existing backup is kept by renaming it with a timestamp prefix, e.g.
        // "20240101_120000_000_db.zip".
        if (db.exists()) {
            String fname = dateFormat.format(new Date(System.currentTimeMillis()));
            Files.move(db, new File(db.getParent() + File.separator + fname + "_" + db.getName()));
        }

        FileOutputStream fos = null;
        BufferedOutputStream buf = null;
        ZipArchiveOutputStream znew = null;

        try {
            /* write the home directory into a new zip archive */
            fos = new FileOutputStream(db);
            buf = new BufferedOutputStream(fos);
            znew = new ZipArchiveOutputStream(buf);
            // The whole home directory is archived with an empty prefix, so its name becomes the
            // top-level entry.
            addFileToZip(znew, home_path, "");

        } finally {
            if (znew != null) {
                // finish writes the zip central directory; without it the archive cannot be read.
                znew.finish();
            }
            if (znew != null) {
                znew.close();
            }
            if (buf != null) {
                buf.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        // Failure is signalled only by an exception; the return value is always true.
        return true;
    }


    /**
     * Create a new directory.
     *
     * @param dirName
     * @param subDirName
     * @return
     */
    @Override
    public boolean mkdir(String dirName, String subDirName) {

        File f = new File(home_path + File.separator + subDirName + File.separator + dirName);
        // Returns true when the path already exists, even if it is a file rather than a directory.
        return (f.exists() || f.mkdirs());
    }


    /**
     * Create a new directory.
     *
     * @param dirName
     * @return
     */
    @Override
    public boolean mkdir(String dirName) {

        File f = new File(home_path + File.separator + dirName);
        return (f.exists() || f.mkdirs());
    }


    /**
     * *********************************************************************
     *
     * Role - Methods
     *
     * *********************************************************************
     */


    /**
     * Loads and maps a role file to xml schema.
     *
     * @param roleName
     * @return A CcUser2Role bean - CcUser2RoleDefinition
     * @throws JAXBException
     * @throws IOException
     */
    @Override
    public CcUser2RoleDefinition readRoleFromFile(String roleName) throws JAXBException, IOException {

        // Each role lives in its own directory named after it: roles/<name>/<name>.xml.
        File f = new File(roles_home_directory + File.separator + roleName + File.separator + roleName + XML_FILE_EXTENSION);
        FileInputStream in = FileUtils.openInputStream(f);
        CcUser2RoleDefinition cc2Role = (CcUser2RoleDefinition) JAXBContext.newInstance(CcUser2RoleDefinition.class).createUnmarshaller().unmarshal(in);
        // The stream is closed only on success; an unmarshal error leaves it open.
        in.close();

        /* set the file to the role-definition */
        cc2Role.setFile(f);

        return cc2Role;
    }


    /**
     * *********************************************************************
     *
     * User - Methods
     *
     * *********************************************************************
     */


    /**
     * This method loads and maps a user file to xml schema.
     *
     * @param userName
     * @return A CcUser2User bean - CcUser2UserDefinition
     * @throws JAXBException Maps the XML <user>-... file to an object.
     * @throws IOException   IO Exception
     */
    @Override
    public CcUser2UserDefinition readUserFromFile(String userName) throws JAXBException, IOException {

        File f = new File(users_home_directory + File.separator + userName + File.separator + userName + XML_FILE_EXTENSION);
        FileInputStream in = FileUtils.openInputStream(f);
        CcUser2UserDefinition cc2User = (CcUser2UserDefinition) JAXBContext.newInstance(CcUser2UserDefinition.class).createUnmarshaller().unmarshal(in);

        /* set file to the user */
        cc2User.setFile(f);

        /* close before return */
        in.close();

        return cc2User;
    }


    /* *********************************************************************
     *
     * getHomeDirectory - Methods
     *
     * *********************************************************************
     */


    /**
     * Get the absolute location of home
     *
     * @return File
     */
    @Override
    public File getHomeDirectory() {

        // Creates the directory on demand, so callers always get a path that exists unless mkdirs
        // fails.
        if (!home_directory.exists()) {
            home_directory.mkdirs();
        }
        return home_directory;
    }


    /**
     * Get the absolute location of the roles directory
     *
     * @return File
     */
    @Override
    public File getRolesHomeDirectory() {

        if (!roles_home_directory.exists()) {
            roles_home_directory.mkdirs();
        }
        return roles_home_directory;
    }


    /**
     * Get the absolute location of the users directory
     *
     * @return File
     */
    @Override
    public File getUsersHomeDirectory() {

        if (!users_home_directory.exists()) {
            users_home_directory.mkdirs();
        }
        return users_home_directory;
    }


    /**
     * Get the name of the roles directory.
     */
    @Override
    public String getRolesDirectoryName() {
        return rolesDirectoryName;
    }


    /**
     * Get the name of the users directory.
     */
    @Override
    public String getUserDirectoryName() {
        return userDirectoryName;
    }


    /**
     * Proves the existence of the given user.
     *
     * @param userName
     * @return boolean
     */
    @Override
    public boolean existsUser(String userName) {

        boolean result = false;

        /* user-file */
        File f = new File(users_home_directory + File.separator + userName + File.separator + userName + XML_FILE_EXTENSION);

        // A directory at the file path also counts as an existing role or user.
        if (f.exists() || f.isDirectory()) {
            result = true;
        }
        return result;
    }


    /**
     * Proves the existence of the given role.
     *
     * @param roleName
     * @return boolean
     */
    @Override
    public boolean existsRole(String roleName) {

        boolean result = false;

        /* role-file */
        File f = new File(roles_home_directory + File.separator + roleName + File.separator + roleName + XML_FILE_EXTENSION);

        if (f.exists() || f.isDirectory()) {
            result = true;
        }
        return result;
    }


    /**
     * Gets all xml-files from a directory and its subdirectories.
     */
    @Override
    public Collection<File> listFiles(String subDir) {

        // The directory filter makes the search recurse through all subdirectories of subDir.
        return FileUtils.listFiles(new File(home_path + File.separator + subDir), new RegexFileFilter(XML_FILE_FILTER_REGEX), DirectoryFileFilter.DIRECTORY);
    }


    /* *********************************************************************
     *  -Role to File-     Methods
     * *********************************************************************
     */


    /**
     * Store the instance of CcRole to the file system
     *
     * @param roleName
     * @param role
     * @throws JAXBException
     * @throws IOException
     */
    @Override
    public File writeRoleToFile(String roleName, CcUser2RoleDefinition role) throws JAXBException, IOException {

        // openOutputStream creates missing parent directories, so a new role needs no prior mkdir.
        File f = new File(home_path + File.separator + rolesDirectoryName + File.separator + roleName + File.separator + roleName + XML_FILE_EXTENSION);

        FileOutputStream out = FileUtils.openOutputStream(f);

        Marshaller m = JAXBContext.newInstance(CcUser2RoleDefinition.class).createMarshaller();
        m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        m.marshal(role, out);

        out.close();
        return f;
    }


    /* *********************************************************************
     *  -User to File-     Methods
     * *********************************************************************
     */


    /**
     * Store the instance of CcUser to the file system
     *
     * @param userName
     * @param user
     * @throws JAXBException
     * @throws IOException
     */
    @Override
    public File writeUserToFile(String userName, CcUser2UserDefinition user) throws JAXBException, IOException {

        File f = new File(home_path + File.separator +
                this.userDirectoryName + File.separator +
                userName + File.separator +
                userName + XML_FILE_EXTENSION);

        /* Write modified user in file */
        FileOutputStream out = FileUtils.openOutputStream(f);
        Marshaller jaxbMarshaller = JAXBContext.newInstance(CcUser2UserDefinition.class).createMarshaller();
        jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        jaxbMarshaller.marshal(user, out);

        out.close();
        return f;
    }


    /**
     * Does nothing for the file system.
     *
     * @param userName
     */
    @Override
    public void invalidateUserFile(String userName) {

    }


    /**
     * *********************************************************************
     *
     * HASH
     *
     * *********************************************************************
     */


    /**
     * Check hash of current role
     *
     * @param roleName
     */
    @Override
    public boolean checkRoleHash(String roleName) throws IOException, CcUser2IllegalArgumentException {

        // Built from home_path, so the path matches hashRole and the stored hash is compared with
        // the same file.
        File roleDir = new File(home_path + File.separator + rolesDirectoryName + File.separator + roleName);
        File r = new File(roleDir.getAbsolutePath() + File.separator + roleName + XML_FILE_EXTENSION);
        String oldHash = roleHashCache.getHash(roleName);
        // Throws if the role file is missing, since the file is read in full.
        String newHash = hashFile(r);

        GenLog.dumpDebugMessage("CcUser2: check role hash [" + roleName + "]");
        GenLog.dumpDebugMessage("CcUser2: new hash: " + newHash + ", old hash: " + oldHash + " -\n");

        if (newHash.equals(oldHash)) {
            return true;
        } else {
            GenLog.dumpErrorMessage("CcUser2: [" + roleName + "] hashes does not match");

            /* trying Fallback - Hash  */
            String fallbackHash = this.getRoleHash(roleName);

            if (newHash.equals(fallbackHash)) {
                return true;
            }
        }
        GenLog.dumpErrorMessage("CcUser2: [" + roleName + "] hashes does not match");

        return false;
    }


    /**
     * Check hash of current user
     *
     * @param userName
     */
    @Override
    public boolean checkUserHash(String userName) throws IOException, CcUser2IllegalArgumentException {

        File userDir = new File(home_path + File.separator + userDirectoryName + File.separator + userName);
        File u = new File(userDir.getAbsolutePath() + File.separator + userName + XML_FILE_EXTENSION);

        String oldHash = userHashCache.getHash(userName);
        // Unlike roles, users have no fallback to the stored hash; a stale cache entry makes the
        // check fail.
        String newHash = hashFile(u);

        GenLog.dumpDebugMessage("CcUser2: check user hash [" + userName + "]");
        GenLog.dumpDebugMessage("CcUser2: new hash: " + newHash + ", old hash: " + oldHash + " -\n");

        if (newHash.equals(oldHash)) {
            return true;
        } else {
            GenLog.dumpErrorMessage("CcUser2: [" + userName + "] hashes does not match");
        }

        return false;
    }


    @Override
    public void hashRole(String roleName) throws IOException, CcUser2IllegalArgumentException {

        File roleDir = new File(home_path + File.separator + rolesDirectoryName + File.separator + roleName);
        File r = new File(roleDir.getAbsolutePath() + File.separator + roleName + XML_FILE_EXTENSION);
        String hash = hashFile(r);

        /* write the role hash */
        CcUser2FileHashVar ha = new CcUser2FileHashVar(roleName, roleDir);
        ha.setHash(hash);
        GenLog.dumpDebugMessage("CcUser2: [" + roleName + "] hash created: " + hash);

        /* update hash cache */
        roleHashCache.putHash(roleName, hash);
    }


    @Override
    public void hashUser(String userName) throws IOException, CcUser2IllegalArgumentException {

        File userDir = new File(home_path + File.separator + userDirectoryName + File.separator + userName);
        File u = new File(userDir.getAbsolutePath() + File.separator + userName + XML_FILE_EXTENSION);

        // Missing user files are skipped quietly, whereas hashRole throws for a missing role file.
        if (u.exists()) {
            String hash = hashFile(u);

            /* write the user hash */
            CcUser2FileHashVar ha = new CcUser2FileHashVar(userName, userDir);
            ha.setHash(hash);
            GenLog.dumpDebugMessage("CcUser2: [" + userName + "] hash created: " + hash);

            /* update hash cache */
            userHashCache.putHash(userName, hash);
        }
    }


    /**
     * *********************************************************************
     *
     * ROLES MASTER HASH
     *
     * *********************************************************************
     */


    /**
     * Rehash the MASTER-hash of all roles.
     *
     * @param allRoles
     * @throws IOException
     * @throws CcUser2IllegalArgumentException
     */
    @Override
    public void hashRoleMaster(Set<String> allRoles) throws IOException, CcUser2IllegalArgumentException {

        // Starts as null, and string concatenation turns a null into the text "null", so the
        // joined string begins with "null" once any hash is found.
        String allRoleHashs = null;
        String roleHash = null;

        /* sort the input values */
        ArrayList<String> als = new ArrayList<>(allRoles);
        // Sorting fixes the concatenation order, so the same set always gives the same master
        // hash.
        Collections.sort(als);

        for (String roleName : als) {

            /* concatenating all Role-Hash´s to a big String */
            roleHash = roleHashCache.getHash(roleName.toLowerCase());

            if (roleHash != null) {
                allRoleHashs = allRoleHashs + roleHash;
            }
        }

        // With no cached role hash at all, no master hash is written.
        if (allRoleHashs != null) {

            // The master hash is stored in the roles directory itself, not in a role subdirectory.
            File roleDir = new File(home_path + File.separator + rolesDirectoryName + File.separator);
            String masterRoleHash = hashString(allRoleHashs);

            /* write the master- hash */
            CcUser2FileHashVar ha = new CcUser2FileHashVar(ROLES_MASTER_HASH_ID, roleDir);
            ha.setHash(masterRoleHash);
            GenLog.dumpDebugMessage("CcUser2: Roles MASTER hash created:  " + masterRoleHash + " ");

            /* update hash cache */
            roleHashCache.putHash(ROLES_MASTER_HASH_ID, masterRoleHash);
        }
    }


    /**
     * Rehash all Roles + Users + MASTER-Hash of all Roles.  This can be useful if the database needs
     * to be resynced with the state of the filesystem
     *
     * @param allRoles
     * @throws IOException
     * @throws CcUser2IllegalArgumentException
     */
    @Override
    public void repairHashes(Set<String> allRoles, Set<String> allUsers) throws IOException, CcUser2IllegalArgumentException {

        for (String roleName : allRoles) {
            this.hashRole(roleName);
        }
        for (String userName : allUsers) {
            this.hashUser(userName);
        }
        // The master hash is built last because it reads the role hashes that the loop above just
        // put into the cache.
        this.hashRoleMaster(allRoles);
    }


    /**
     * Check the My hash of ALL roles
     *
     * @param allRoles - Names of the roles from the DB
     * @return
     */
    @Override
    public boolean checkRoleMasterHash(Set<String> allRoles) throws IOException, CcUser2IllegalArgumentException {

        String roleHash = null;
        String allRoleHashs = null;

        /* sort the input values */
        ArrayList<String> als = new ArrayList<>(allRoles);
        // Must sort the same way as hashRoleMaster, or identical sets would hash differently.
        Collections.sort(als);

        for (String roleName : als) {

            /* concatenating all Role-Hash´s to a big String */
            roleHash = roleHashCache.getHash(roleName.toLowerCase());

            if (roleHash != null) {
                allRoleHashs = allRoleHashs + roleHash;
            }
        }

        // trim and newline removal strip formatting that a stored hash file may add; a missing
        // master hash throws here.
        String oldMasterRoleHash = roleHashCache.getHash(ROLES_MASTER_HASH_ID).trim().replace("\n", "");
        String newMasterRoleHash = hashString(allRoleHashs);

        /* compare Master-hash */
        GenLog.dumpDebugMessage("CcUser2: checking Roles MASTER hash [" + ROLES_MASTER_HASH_ID + "]...");
        GenLog.dumpDebugMessage("CcUser2: old Roles MASTER hash:" + oldMasterRoleHash);
        GenLog.dumpDebugMessage("CcUser2: new Roles MASTER hash:" + newMasterRoleHash);

        // An empty role set always passes; otherwise the check falls back to hashes read directly
        // from the files.
        return
                (allRoles.size() == 0) ||
                        (oldMasterRoleHash.equals(newMasterRoleHash)) ||
                        (checkRoleMasterHashWithoutCache(als));
    }


    /**
     * Check the My hash of ALL roles WITHOUT consideration of the Cache
     *
     * @param allRoles = Names of the roles from the DB given as arrayList
     * @return
     */
    private boolean checkRoleMasterHashWithoutCache(List<String> allRoles) throws IOException, CcUser2IllegalArgumentException {

        String allRoleHashs = null;
        String roleHash = null;

        for (String roleName : allRoles) {

            /* concatenating all Role-Hash´s */
            roleHash = getRoleHash(roleName.toLowerCase());

            if (roleHash != null) {
                allRoleHashs = allRoleHashs + roleHash;
            }
        }

        // The master hash is read with getRoleHash, which maps its ID to the roles directory.
        String oldMasterRoleHash = getRoleHash(ROLES_MASTER_HASH_ID);
        String newMasterRoleHash = hashString(allRoleHashs);

        /* compare Master-hash */
        GenLog.dumpDebugMessage("CcUser2: checking Roles MASTER (Fallback) hash [" + ROLES_MASTER_HASH_ID + "]...");
        GenLog.dumpDebugMessage("CcUser2: old Roles MASTER hash:" + oldMasterRoleHash);
        GenLog.dumpDebugMessage("CcUser2: new Roles MASTER hash:" + newMasterRoleHash);

        return (allRoles.size() == 0) || oldMasterRoleHash.equals(newMasterRoleHash);
    }


    /**
     * *********************************************************************
     *
     * Hash helper methods
     *
     * *********************************************************************
     */


    /**
     * Method to hash a file via sha512
     *
     * @param f
     * @return
     * @throws IOException
     */
    private String hashFile(File f) throws IOException {

        String in = Files.toString(f, Charsets.UTF_8);
        return hashString(in);
    }


    /**
     * Method to hash a String via sha512
     *
     * @param s
     * @return
     */
    private String hashString(String s) {

        // A null input yields null, so a list with no hashes never matches a stored value.
        if (s == null) return null;

        HashFunction hashFunction = Hashing.sha512();
        Hasher h = hashFunction.newHasher();
        HashCode hc = h.putString(s, Charsets.UTF_8).hash();

        // The hex form of a SHA-512 digest is 128 characters.
        return hc.toString();
    }


    /* *********************************************************************
     *
     * Hash - Methods
     *
     * *********************************************************************
     */


    /**
     * Liefert den Hash eines Users.
     *
     * @param userName The name of the *.xml file.
     * @return String  The Hash of the File.
     */
    @Override
    public synchronized String getUserHash(String userName) {

        /* user directory */
        File userDir = new File(home_path + File.separator + userDirectoryName + File.separator + userName);

        if (userDir.exists()) {
            CcUser2FileHashVar ha = new CcUser2FileHashVar(userName, userDir);
            return ha.getHash();
        }
        return null;
    }


    /**
     * Liefert den Hash einer roles.
     *
     * @param roleName The name of the *.xml file.
     * @return String  The Hash of the File.
     */
    @Override
    public synchronized String getRoleHash(String roleName) {

        /* role directory, or the roles directory for the master hash */
        File roleDir;
        // The master hash ID stands for the roles directory as a whole, not a role named after it.
        if (!roleName.equals(ROLES_MASTER_HASH_ID)) {
            roleDir = new File(home_path + File.separator + rolesDirectoryName + File.separator + roleName);
        } else {
            roleDir = new File(home_path + File.separator + rolesDirectoryName);
        }
        if (roleDir.exists()) {
            CcUser2FileHashVar ha = new CcUser2FileHashVar(roleName, roleDir);
            return ha.getHash();
        }
        return null;
    }


    /**
     * Delete a subdir and all it´s content
     *
     * @param dirName
     * @param subDirName
     * @return boolean
     */
    @Override
    public boolean rmdir(String dirName, String subDirName) {

        File f = new File(home_path + File.separator + subDirName + File.separator + dirName);
        boolean result = false;
        try {
            // A missing directory is not an error for deleteDirectory, so the result is also true
            // then.
            FileUtils.deleteDirectory(f);
            result = true;

        } catch (IOException e) {
            e.printStackTrace();
            GenLog.dumpErrorMessage("CcUser2: SimpleFileWorker rmdir(): " + e.getMessage());
        }
        return result;
    }



}
