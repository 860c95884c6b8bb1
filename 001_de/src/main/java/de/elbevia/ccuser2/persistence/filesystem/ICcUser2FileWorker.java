package de.elbevia.ccuser2.persistence.filesystem;

import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2PersistenceDataException;
import de.elbevia.ccuser2.handler.ICcUser2Handler;
import de.elbevia.ccuser2.persistence.xmldata.CcUser2RoleDefinition;
import de.elbevia.ccuser2.persistence.xmldata.CcUser2UserDefinition;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Set;

import javax.xml.bind.JAXBException;

/**
 * File based persistence of roles and users.
 */
public interface ICcUser2FileWorker extends ICcUser2Handler {

    /**
     Hash - ID
     keep ID id all hash cache and storages equals!!!
     */
    final String ROLES_MASTER_HASH_ID = "cc_file_system_integrity_roles_master_hash";


    /**
     * *********************************************************************
     *
     * abstract Methods for XML Data
     *
     * *********************************************************************
     */

    /**
     * Loads and maps a role file to xml schema.
     *
     * @param roleName
     * @return A CcUser2Role bean - CcUser2RoleDefinition
     * @see de.elbevia.ccuser2.persistence.xmldata.CcUser2RoleDefinition
     */
    CcUser2RoleDefinition readRoleFromFile(String roleName) throws JAXBException, IOException;


    /**
     * Loads and maps a user file to xml schema.
     *
     * @param userName
     * @return A CcUser2User bean - CcUser2UserDefinition
     * @throws JAXBException Maps the XML <user>-... file to an object.
     * @throws IOException   IO Exception
     */
    CcUser2UserDefinition readUserFromFile(String userName) throws JAXBException, IOException;


    /**
     * Store the role's instance to the file system
     *
     * @param roleName
     * @param role
     * @throws JAXBException
     * @throws IOException
     */
    File writeRoleToFile(String roleName, CcUser2RoleDefinition role) throws JAXBException, IOException;


    /**
     * Store the user's instance to the file system
     *
     * @param userName
     * @param user
     * @throws JAXBException
     * @throws IOException
     */
    File writeUserToFile(String userName, CcUser2UserDefinition user) throws JAXBException, IOException;


    /**
     * Invalidate the given userName´s File (*.xml)
     *
     * @param userName
     */
    void invalidateUserFile(String userName);


    /**
     * *********************************************************************
     *
     * abstract HASH - Methods
     *
     * *********************************************************************
     */

    /**
     * Handles the role if needed/configured
     *
     * @param roleName is case sensitive!
     * @throws CcUser2IllegalArgumentException
     */
    boolean checkRoleHash(String roleName) throws IOException, CcUser2IllegalArgumentException;

    /**
     * Handles the user if needed/configured
     *
     * @param userName is case sensitive!
     * @throws CcUser2IllegalArgumentException
     */
    boolean checkUserHash(String userName) throws IOException, CcUser2IllegalArgumentException;

    /**
     * Rehash the role
     *
     * @param roleName is case sensitive!
     * @throws CcUser2IllegalArgumentException
     */
    void hashRole(String roleName) throws IOException, CcUser2IllegalArgumentException;

    /**
     * Rehash the user/file
     *
     * @param userName is case sensitive!
     * @throws CcUser2IllegalArgumentException
     */
    void hashUser(String userName) throws IOException, CcUser2IllegalArgumentException;

    /**
     * Liefert den Hash eines Users.
     * @param userName
     * @return Hash
     */
    String getUserHash(String userName);


    /**
     * Liefert den Hash einer roles.
     * @param roleName
     * @return
     */
    String getRoleHash(String roleName);


    /**
     * Hash´t alle roles.
     *
     * @throws IOException
     * @throws CcUser2IllegalArgumentException
     */
    void hashRoleMaster(Set<String> dbRoles) throws IOException, CcUser2IllegalArgumentException;


    /**
     * Rehash all Roles + Users + MASTER-Hash of all Roles.  This can be useful if the database needs
     * to be resynced with the state of the filesystem
     * @param allRoles
     * @param allUsers
     * @throws IOException
     * @throws CcUser2IllegalArgumentException
     */
    void repairHashes(Set<String> allRoles, Set<String> allUsers) throws IOException, CcUser2IllegalArgumentException;


    /**
     * Prüft den Master-Hash aller roles.
     *
     * @param dbRoles names of the roles
     * @return Boolean, true = OK
     */
    boolean checkRoleMasterHash(Set<String> dbRoles) throws IOException, CcUser2IllegalArgumentException;


    /* *********************************************************************
     *
     * FileSystem - Methods
     *
     * *********************************************************************
     */
    
    /**
     * Create a new directory.
     * @param dirName
     * @param subDirName
     * @return boolean
     */
    boolean mkdir(String dirName, String subDirName);


    /**
     * Create a new directory.
     * @param dirName
     * @return boolean
     */
    boolean mkdir(String dirName);


    /**
     * Delete a subdir and all it´s content
     *
     * @param dirName
     * @param subDirName
     * @return boolean
     */
    boolean rmdir(String dirName, String subDirName);


    /**
     * @param dirName
     * @return Collection of Files
     */
    Collection<File> listFiles(String dirName);



    /**
     * Create needed directories
     *
     * @throws CcUser2PersistenceDataException
     */
    void initFileSystem() throws CcUser2PersistenceDataException;


    /**
     * Absolute Path to the homeDir.
     *
     * @return File-Handle to the home dir
     */
    File getHomeDirectory();


    /**
     * Absolute Path to the roles dir.
     *
     * @return
     */
    File getRolesHomeDirectory();


    /**
     * Absolute Path to the users dir.
     *
     * @return
     */
    File getUsersHomeDirectory();


    /**
     * Get the name of the roles directory.
     *
     * @return String with name of roles-dir
     */
    String getRolesDirectoryName();


    /**
     * Get the name of the users directory.
     *
     * @return String with name of users-dir
     */
    String getUserDirectoryName();


    /**
     * Is this (Gruppen) a valid role?
     *
     * @param roleName
     * @return true if role XML with the same name exists (case sensitive)
     */
    boolean existsRole(String roleName);


    /**
     * Is this User userName a valid user?
     *
     * @param userName
     * @return true if user XML with the same name exists (case sensitive)
     */
    boolean existsUser(String userName);


    /**
     * close connection
     */
    void close();


    /**
     * deletes the hash cache
     */
    void clearHashCache();


    /**
     * Creates a new Backup from the current filesystem
     *
     * @param zipDB
     */
    boolean backup(File zipDB) throws IOException;



}
