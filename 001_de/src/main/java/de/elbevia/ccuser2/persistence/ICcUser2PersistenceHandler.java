package de.elbevia.ccuser2.persistence;

import de.elbevia.ccuser2.CcUser2RealmId;
import de.elbevia.ccuser2.exceptions.CcUser2DataBaseIntegrityException;
import de.elbevia.ccuser2.exceptions.CcUser2Exception;
import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidIdException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidTokenException;
import de.elbevia.ccuser2.exceptions.CcUser2MembershipException;
import de.elbevia.ccuser2.exceptions.CcUser2PersistenceDataException;
import de.elbevia.ccuser2.handler.ICcUser2Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

/**
 * This interface defines the persistence-control functionality. It could be
 * used both for the
 * whole system persistence (administration - layer) or for single users or
 * roles.
 * 
 */
public interface ICcUser2PersistenceHandler extends ICcUser2Handler {

    /**
     * Loads data of current Account from db
     * 
     * @throws CcUser2Exception
     */
    public void load() throws CcUser2Exception, CcUser2DataBaseIntegrityException;

    /**
     * Sets db version; An exception will be thrown if update could not be done
     * 
     * @param dbVersion Value which should be assigned as db version number
     */
    public void setDataBaseVersion(float dbVersion)
            throws CcUser2MembershipException, CcUser2PersistenceDataException,
            CcUser2InvalidIdException, CcUser2IllegalArgumentException;

    /**
     * Returns the db version.
     * 
     * @return float Db version
     */
    public float getDataBaseVersion();

    /**
     * Activates DB Integrity Repair Mode
     */
    public void activateRepairDbIntegrityMode();

    /**
     * Deactivates DB Integrity Repair Mode (Normal Mode)
     */
    public void deactivateRepairDbIntegrityMode();

    /**
     * Preloads users so GUI could be search data without complete laod users. In
     * addition first values will be
     * inserted in cache avoiding blocking on large clients
     * 
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    public Map<CcUser2RealmId, CcUser2UserDAO> preLoadUsers() throws CcUser2PersistenceDataException,
            CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2DataBaseIntegrityException;

    /**
     * Loads users and ignore db integrity checks. Could be used for repairing DB
     * Integrity breaches.
     * 
     * @return Set containing all userIds from DB
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    public Set<CcUser2RealmId> loadUsersAndIgnoreDataBaseIntegrityCheck()
            throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException,
            CcUser2InvalidIdException, CcUser2DataBaseIntegrityException;

    /**
     * Preloads roles and returns them mapped by their ids.
     */
    public Map<CcUser2RealmId, CcUser2RoleDAO> preLoadRoles()
            throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException,
            CcUser2InvalidIdException, CcUser2DataBaseIntegrityException;

    /**
     * Loads roles and ignore db integrity checks. Could be used for repairing DB
     * Integrity breaches.
     * 
     * @return Set containing all roleIds from DB
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    public Set<CcUser2RealmId> loadRolesAndIgnoreDataBaseIntegrityCheck()
            throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException,
            CcUser2InvalidIdException, CcUser2DataBaseIntegrityException;

    /**
     * Creates a new role; an exception will be thrown if creation is not possible
     * 
     * @param roleId Id of new role
     * @param name Name of the new role
     * @param description Description of the new role
     * @param active Status of the new role (active = true / inactive = false)
     * @return CcUser2RoleDAO Instance of the created role
     * @exception CcUser2PersistenceDataException
     * @exception CcUser2InvalidIdException
     * @exception CcUser2IllegalArgumentException
     * @exception CcUser2DataBaseIntegrityException
     */
    public CcUser2RoleDAO createRole(CcUser2RealmId roleId, String name, String description,
            boolean active)
            throws CcUser2PersistenceDataException, CcUser2InvalidIdException,
            CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException;

    /**
     * Creates a new user; an exception will be thrown if creation is not possible
     * 
     * @param userId Id of new user
     * @param roleId Id of role for new user
     * @param loginName LoginName of the new user
     * @param password Password of the new user
     * @param email Email of the new user
     * @param active Status of the new user (active = true / inactive = false)
     * @param locked Flag which denotes if account of new user is disabled
     * @return CcUser2UserDAO Instance of the created user
     * @exception CcUser2PersistenceDataException
     * @exception CcUser2InvalidIdException
     * @exception CcUser2IllegalArgumentException
     * @exception CcUser2DataBaseIntegrityException
     */
    public CcUser2UserDAO createUser(CcUser2RealmId userId, CcUser2RealmId roleId,
            String loginName, String password, String email,
            boolean active, boolean locked)
            throws CcUser2PersistenceDataException, CcUser2InvalidIdException,
            CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException;

    /**
     * Copies role data to a new role; an exception will be thrown if copy is not
     * possible
     * 
     * @param sourceRoleId Id of role which should be copied
     * @param targetRoleId Id of new role
     * @param name Name of the new role
     * @param description Description of the new role
     * @param withPermissions Flag which specifies whether permissions should be
     *                        copied into new role
     * @param active Flag which denotes if new role should be active (true) or not
     *               (false)
     * @exception CcUser2PersistenceDataException
     * @exception CcUser2InvalidIdException
     * @exception CcUser2IllegalArgumentException
     * @exception CcUser2DataBaseIntegrityException
     */
    public void copyRole(CcUser2RealmId sourceRoleId, CcUser2RealmId targetRoleId,
            String name, String description,
            boolean withPermissions, boolean active)
            throws CcUser2PersistenceDataException, CcUser2InvalidIdException,
            CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException;

    /**
     * Copies user data to a new user; an exception will be thrown if copy is not
     * possible
     * 
     * @param sourceUserId Id of user which should be copied
     * @param targetUserId Id of new user
     * @param loginName LoginName of the new user
     * @param password Password of the new user
     * @exception CcUser2PersistenceDataException
     * @exception CcUser2InvalidIdException
     * @exception CcUser2IllegalArgumentException
     * @exception CcUser2DataBaseIntegrityException
     */
    public void copyUser(CcUser2RealmId sourceUserId, CcUser2RealmId targetUserId,
            String loginName, String password)
            throws CcUser2PersistenceDataException, CcUser2InvalidIdException,
            CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException;

    /**
     * Returns the File approximately referencing to the persistence storage
     * directory managed by the
     * handler.
     * 
     * @return The File approximately referencing to the persistence storage
     *         directory managed by the
     *         handler.
     */
    public File getHomeDirectory();

    /**
     * Returns the File approximately referencing to the persistence storage
     * directory which holds all users.
     * 
     * @return The File approximately referencing to the persistence storage
     *         directory which holds all users.
     */
    public File getUsersHomeDirectory();

    /**
     * Returns the File approximately referencing to the persistence storage
     * directory which holds all roles.
     * 
     * @return The File approximately referencing to the persistence storage
     *         directory which holds all roles.
     */
    public File getRolesHomeDirectory();

    /**
     * Returns whether the persistence storage managed by this handler refers to an
     * external source. If it is
     * internal results are cached and multiple access to the storage are avoided.
     * (e.g. cache storage data).
     * 
     * @return TRUE if the source is external and FALSE if it's internal.
     */
    public boolean isExternalData();

    /**
     * Returns the CcUser2RoleDAO instance from the storage managed by the handler.
     * It is loaded lazy (loaded
     * first if necessary).
     * 
     * @param roleId
     * @return Role The role or null if not found.
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2DataBaseIntegrityException
     */
    public CcUser2RoleDAO getRole(CcUser2RealmId roleId)
            throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
            CcUser2DataBaseIntegrityException;

    /**
     * Returns the CcUser2UserDAO instance from the storage managed by the handler.
     * It is loaded lazy (loaded
     * first if necessary).
     * 
     * @param userId
     * @return User The user or null if not found.
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2DataBaseIntegrityException
     */
    public CcUser2UserDAO getUser(CcUser2RealmId userId)
            throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
            CcUser2DataBaseIntegrityException;

    /**
     * Checks whether a role is known to the handler or not (roles map contains the
     * role)
     * 
     * @param roleId
     * @return TRUE if the role is known and false if not
     * @throws CcUser2DataBaseIntegrityException
     */
    public boolean hasRole(CcUser2RealmId roleId) throws CcUser2DataBaseIntegrityException;

    /**
     * Checks whether a user is known to the handler or not (users map contains the
     * user)
     * 
     * @param userId
     * @return TRUE if the user is known and false if not
     * @throws CcUser2DataBaseIntegrityException
     */
    public boolean hasUser(CcUser2RealmId userId) throws CcUser2DataBaseIntegrityException;

    /**
     * Returns a list of all roles; the sort order can be specified by options
     * parameter
     * 
     * @throws CcUser2DataBaseIntegrityException
     */
    public TreeMap<String, CcUser2RoleDAO> getAllRolesAsMap(int options)
            throws CcUser2DataBaseIntegrityException;

    /**
     * Returns a list of role subtree; an exception will be thrown if parentRoleId
     * isn't valid. The sort
     * order of the created map could be specified by options parameter
     * 
     * @param parentRoleId id of role to start
     * @param options Options to specify the sort order
     * @exception CcUser2IllegalArgumentException
     * @exception CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    public TreeMap<String, CcUser2RoleDAO> getAllRolesAsMap(CcUser2RealmId parentRoleId, int options)
            throws CcUser2IllegalArgumentException, CcUser2InvalidIdException,
            CcUser2DataBaseIntegrityException;

    /**
     * Returns a list of all users; the sort order can be specified by options
     * parameter
     * 
     * @throws CcUser2DataBaseIntegrityException
     */
    public TreeMap<String, CcUser2UserDAO> getAllUsersAsMap(int options)
            throws CcUser2DataBaseIntegrityException;

    /**
     * Returns a list of users for a role; an exception will be thrown if parentId
     * isn't valid. The sort order
     * can be specified with options parameter
     * 
     * @param parentId RoleId of role which members you want to know
     * @param options Options which specify the sort order
     * @exception CcUser2IllegalArgumentException
     * @exception CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    public TreeMap<String, CcUser2UserDAO> getAllUsersAsMap(CcUser2RealmId parentId, int options)
            throws CcUser2IllegalArgumentException, CcUser2InvalidIdException,
            CcUser2DataBaseIntegrityException;

    /**
     * Returns current stored role count
     * 
     * @throws CcUser2DataBaseIntegrityException
     */
    public int getRoleCount() throws CcUser2DataBaseIntegrityException;

    /**
     * Returns current stored user count
     * 
     * @throws CcUser2DataBaseIntegrityException
     */
    public int getUserCount() throws CcUser2DataBaseIntegrityException;

    /**
     * Returns a list of Id Strings of ALL ROLES
     * 
     * @throws CcUser2DataBaseIntegrityException
     */
    public ArrayList<String> getAllRoleIds() throws CcUser2DataBaseIntegrityException;

    /**
     * Returns id strings of all users independent of role parentship.
     * 
     * @throws CcUser2DataBaseIntegrityException
     */
    public ArrayList<String> getAllUserIds() throws CcUser2DataBaseIntegrityException;

    /**
     * Returns a list of Id Strings of the role specified by parentId
     * 
     * @exception CcUser2IllegalArgumentException
     * @exception CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    public ArrayList<String> getAllRoleIds(CcUser2RealmId parentId)
            throws CcUser2IllegalArgumentException, CcUser2InvalidIdException,
            CcUser2DataBaseIntegrityException;

    /**
     * Returns a list of Id Strings of the user specified by parentId
     * 
     * @param parentId RoleId of role for which the ids of members should be
     *                 returned
     * @exception CcUser2IllegalArgumentException
     * @exception CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    public ArrayList<String> getAllUserIds(CcUser2RealmId parentId)
            throws CcUser2IllegalArgumentException, CcUser2InvalidIdException,
            CcUser2DataBaseIntegrityException;

    /**
     * Returns a list of roles below the role specified by parentId; the sort order
     * can be specified by options parameter
     * 
     * @throws CcUser2DataBaseIntegrityException
     */
    public ArrayList<CcUser2RoleDAO> getAllRolesAsList(CcUser2RealmId parentId, int options)
            throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
            CcUser2DataBaseIntegrityException;

    /**
     * Returns a List with all Roles
     * 
     * @param options Options field
     */
    public ArrayList<CcUser2RoleDAO> getAllRolesAsList(int options);

    /**
     * Creates and returns an ArrayList of the direct User - children of role id
     * which is specified by
     * parentId
     * 
     * @param parentId RoleId of role
     * @param options Options for sort order. Allowed values are ORDER_BY_NAME, etc
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2DataBaseIntegrityException
     */
    public ArrayList<CcUser2UserDAO> getAllUsersAsList(CcUser2RealmId parentId, int options)
            throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
            CcUser2DataBaseIntegrityException;

    /**
     * Creates and returns an ArrayList of all users - independent of any
     * role-parenting
     * 
     * @param options Options for sort order. Allowed values are ORDER_BY_NAME, etc
     * @throws CcUser2DataBaseIntegrityException
     */
    public ArrayList<CcUser2UserDAO> getAllUsersAsList(int options)
            throws CcUser2DataBaseIntegrityException;

    /**
     * Returns the value of an Attribute of a user
     * 
     * @param id Id of user
     * @param attributeName Name of attribute which value should be returned
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2DataBaseIntegrityException
     */
    public String getAttributeValue(CcUser2RealmId id, String attributeName)
            throws CcUser2IllegalArgumentException, CcUser2InvalidIdException,
            CcUser2PersistenceDataException, CcUser2DataBaseIntegrityException;

    /**
     * Assemble permissions of a collection of roleIds.
     * 
     * @param roleIds
     * @return a list of all effective permissions for the specified roles
     *         (read-only)
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    public List<String> assembleEffectiveUserPermissions(Set<CcUser2RealmId> roleIds)
            throws CcUser2IllegalArgumentException, CcUser2InvalidIdException,
            CcUser2DataBaseIntegrityException;

    /**
     * Returns a list of all user permission assigned directly to this user <br>
     * This list is the source of all other permission lists. The source list is
     * immutable, all other lists
     * are created dynamically from this list <br>
     * Note: DO NOT call this methods directly, the permission list <br>
     * CcUser2UserDAO instance will be refreshed if permissions will be added or
     * removed
     * 
     * @param userId RoleId of user which permissions should be returned
     * @return A list of all permissions of the specified user
     * @exception CcUser2InvalidIdException
     * @exception CcUser2IllegalArgumentException
     * @throws CcUser2DataBaseIntegrityException
     */
    public List<String> getUserPermissions(CcUser2RealmId userId)
            throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
            CcUser2DataBaseIntegrityException;

    /**
     * Returns a list of all effective permissions for the specified user <br>
     * Note: DO NOT call this methods directly, the permission list <br>
     * CcUser2UserDAO instance will be refreshed if permissions will be added or
     * removed
     * 
     * @param userId RoleId of user which permissions should be returned
     * @return a list of all effective permissions for the specified user
     *         (read-only)
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2DataBaseIntegrityException
     */
    public List<String> getUserEffectivePermissions(CcUser2RealmId userId)
            throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
            CcUser2DataBaseIntegrityException;

    /**
     * Returns a list of all negative user permission assigned directly to this user
     * <br>
     * Note: DO NOT call this methods directly, the permission list <br>
     * CcUser2UserDAO instance will be refreshed if permissions will be added or
     * removed
     * 
     * @param userId RoleId of user which permissions should be returned
     * @return A list of all permissions of the specified user
     * @exception CcUser2InvalidIdException
     * @exception CcUser2IllegalArgumentException
     * @throws CcUser2DataBaseIntegrityException
     */
    public List<String> getUserNegativePermissions(CcUser2RealmId userId)
            throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
            CcUser2DataBaseIntegrityException;

    /**
     * Returns a list effective role permissions for the specified role <br>
     * This list is the source of all other permission lists. The source list is
     * immutable, all other lists
     * are created dynamically from this list
     * 
     * @param roleId RoleId of role which permissions should be returned
     * @return A list of all permissions of the specified role
     * @exception CcUser2InvalidIdException
     * @exception CcUser2IllegalArgumentException
     * @throws CcUser2DataBaseIntegrityException
     */
    public List<String> getRolePermissions(CcUser2RealmId roleId)
            throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
            CcUser2DataBaseIntegrityException;

    /**
     * Returns a list of all negative role permissions for the specified role
     * 
     * @param roleId RoleId of role which permissions should be returned
     * @return A list of all negative permissions of the specified role
     * @exception CcUser2InvalidIdException
     * @exception CcUser2IllegalArgumentException
     * @throws CcUser2DataBaseIntegrityException
     */
    public List<String> getRoleNegativePermissions(CcUser2RealmId roleId)
            throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
            CcUser2DataBaseIntegrityException;

    /**
     * Returns a list of all effective permissions for the specified role
     * 
     * @param roleId RoleId of role which permissions should be returned
     * @return a list of all effective permissions for the specified role
     *         (read-only)
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2DataBaseIntegrityException
     */
    public List<String> getRoleEffectivePermissions(CcUser2RealmId roleId)
            throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
            CcUser2DataBaseIntegrityException;

    /**
     * Returns an user if it exists and token do match stored tokenKey
     * 
     * @param tokenKey should be key of a stored token
     * @param token should be value of a stored token. It should match the value
     *              which gets calculated for tokenKey
     * @return CcUser2UserDAO containing user instance for token found in db
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidTokenException
     * @throws CcUser2DataBaseIntegrityException
     */
    public CcUser2UserDAO getUserByToken(String tokenKey, String token)
            throws CcUser2IllegalArgumentException, CcUser2InvalidTokenException,
            CcUser2DataBaseIntegrityException;

    /**
     * Returns number of memberships for the role specified by parameter id
     * 
     * @exception CcUser2IllegalArgumentException if id prarameter is null
     * @exception CcUser2InvalidIdException if nothing with id parameter was found
     * @throws CcUser2DataBaseIntegrityException
     */
    public int getMembershipsCount(CcUser2RealmId id)
            throws CcUser2IllegalArgumentException, CcUser2InvalidIdException,
            CcUser2DataBaseIntegrityException;

    /**
     * Returns whether the specified user is the last user of the specified role or
     * not.
     * 
     * @param roleId
     * @param userId
     * @return TRUE if the user is last of the role FALSE if it isn't last.
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException if either role or user is unknown to
     *                                   manager
     * @throws CcUser2DataBaseIntegrityException
     */
    public boolean isLastMember(CcUser2RealmId roleId, CcUser2RealmId userId)
            throws CcUser2IllegalArgumentException, CcUser2InvalidIdException,
            CcUser2DataBaseIntegrityException;

    /**
     * Returns whether any of the rolesIds of a user are active & enabled
     * 
     * @param userId
     * @return TRUE if any of the rolesIds of a user are active & enabled else
     *         FALSE
     */
    public boolean hasActiveRoles(CcUser2RealmId userId)
            throws CcUser2DataBaseIntegrityException;

    /**
     * Return true if the user with userId is a member of the role with roleId.
     * Otherwise false.
     * 
     * @param userId Id of user which should be checked if it is member
     * @param roleId Id of role which should be checked for user membership
     * @return TRUE if user is member of role else FALSE
     * @throws CcUser2DataBaseIntegrityException
     */
    public boolean isMemberOf(CcUser2RealmId userId, CcUser2RealmId roleId)
            throws CcUser2DataBaseIntegrityException;

    /**
     * Return userId from db by ip stored on last login Do not access GUI in this
     * class! It may be called by dispatcher thread
     * 
     * @param ip
     * @return Returns userId if now user could be found, null of more than one user
     *         has same ip
     * @throws CcUser2DataBaseIntegrityException
     */
    public CcUser2RealmId getUserIdByIp(String ip)
            throws CcUser2IllegalArgumentException, CcUser2InvalidIdException,
            CcUser2DataBaseIntegrityException;

    /**
     * Returns user or role loginname or role name from id
     * 
     * @param id Id of object which name should be returned
     * @return String Human readable name of user or role
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    public String getNameFromId(CcUser2RealmId id)
            throws CcUser2IllegalArgumentException, CcUser2InvalidIdException,
            CcUser2DataBaseIntegrityException;

    /**
     * Gibt den Zeitstempel der letzten Veränderung einer Rolle/eines User zurück.
     * Dieser Wert ändert sich auch,
     * wenn die Rolle gelöscht wird, deshalb wird er nicht über die
     * CcUser2AbstractDAO-Instanz ermittelt.
     * 
     * @param id
     * @return Gibt den Zeitstempel der letzten Veränderung der Rolle/User zurück.
     */
    public long getLastUpdateTimeStamp(CcUser2RealmId id);

    /**
     * Updates Role and write changed data to storage. The tricky think here is to
     * notice if role was renamed
     * and move/rename it at storage accordingly
     * 
     * @param roleId
     * @param role
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    public CcUser2RoleDAO updateRole(CcUser2RealmId roleId, CcUser2RoleDAO role)
            throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException,
            CcUser2InvalidIdException, CcUser2DataBaseIntegrityException;

    /**
     * Updates User and write changed data to storage. The tricky think here is to
     * notice if user has
     * changed role parenting and move user accordingly
     * 
     * @param userId
     * @param user
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    public CcUser2UserDAO updateUser(CcUser2RealmId userId, CcUser2UserDAO user)
            throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException,
            CcUser2InvalidIdException, CcUser2DataBaseIntegrityException;

    /**
     * Updates the password of user with userId and write changed data to storage.
     * 
     * @param userId Id of user which password should be updated
     * @param newPasswd New password which should be set
     * @return CcUser2UserDAO Instance of CcUser2UserDAO object which contains
     *         updated user
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2DataBaseIntegrityException
     */
    public CcUser2UserDAO updateUserPassword(CcUser2RealmId userId, String newPasswd)
            throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
            CcUser2PersistenceDataException, CcUser2DataBaseIntegrityException;

    /**
     * Creates a server client token based on ip and client Info
     * 
     * @param userId userId for which token should be created
     * @param ip IP from server which requests the token
     * @param clientInfo Additional info which is transferred by servlet
     *                   request
     * @return String the unique token which should be created
     * @throws CcUser2DataBaseIntegrityException
     */
    public String createToken(CcUser2RealmId userId, String ip, String clientInfo)
            throws CcUser2InvalidIdException, CcUser2PersistenceDataException,
            CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException;

    /**
     * Delete an already stored token.
     * 
     * @param tokenKey
     * @param token
     * @return true if Token was successfully deleted, false in other cases
     * @throws ExecutionException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2DataBaseIntegrityException
     */
    public boolean deleteToken(String tokenKey, String token)
            throws ExecutionException, CcUser2PersistenceDataException,
            CcUser2InvalidIdException, CcUser2IllegalArgumentException,
            CcUser2DataBaseIntegrityException;

    /**
     * Delete an already stored token.
     * 
     * @param userId
     * @param token
     * @return true if Token was successfully deleted, false in other cases
     * @throws ExecutionException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2DataBaseIntegrityException
     */
    public boolean deleteTokenWithUserId(CcUser2RealmId userId, String token)
            throws ExecutionException, CcUser2PersistenceDataException,
            CcUser2InvalidIdException, CcUser2IllegalArgumentException,
            CcUser2DataBaseIntegrityException;

    /**
     * Deletes all tokens of the user you pass. If you want to delete every token
     * (preventing security hacks)
     * you can pass null for userId
     * 
     * @param userId if null is passed, tokens of all users get deleted.
     * @param tokens should be only for logging, may stay null.
     * @throws ExecutionException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2DataBaseIntegrityException
     */
    public boolean deleteAllTokens(CcUser2RealmId userId, List<String> tokens)
            throws ExecutionException, CcUser2PersistenceDataException,
            CcUser2InvalidIdException, CcUser2IllegalArgumentException,
            CcUser2DataBaseIntegrityException;

    /**
     * Returns token stored in db for tokenKey
     * 
     * @param userId Id of user which token should be returned
     * @param tokenKey
     * @return String Token which fits to request parameters or null (if token is
     *         not valid)
     * @throws CcUser2DataBaseIntegrityException
     */
    public String getTokenByTokenKey(CcUser2RealmId userId, String tokenKey)
            throws CcUser2DataBaseIntegrityException;

    /**
     * Set roleIds for the specified user.
     * 
     * @param roleIds may be emty (no role assigned) or contain roleIds.
     * @param userId
     * @return TRUE if the user has no roleIds and the user will be assigned to
     *         default role id.
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2DataBaseIntegrityException
     */
    public boolean setUserRoles(Set<String> roleIds, CcUser2RealmId userId)
            throws CcUser2IllegalArgumentException, CcUser2InvalidIdException,
            CcUser2PersistenceDataException, CcUser2DataBaseIntegrityException;

    /**
     * Sets relation between userId and roleId; if there was an exception, call the
     * doRollback method
     * 
     * @param userId RoleId of user which should be mapped to role
     * @param roleId RoleId of role to which user should be mapped
     * @param fromEnable Flag which denotes if assignment is done during Enable
     *                   User(true) or not(false)
     * @return List<String> List of user ids which were assigned
     * @exception CcUser2PersistenceDataException
     * @exception CcUser2InvalidIdException
     * @exception CcUser2IllegalArgumentException
     * @exception CcUser2MembershipException
     * @exception CcUser2DataBaseIntegrityException
     */
    public List<String> assignUser(CcUser2RealmId userId, CcUser2RealmId roleId, boolean fromEnable)
            throws CcUser2PersistenceDataException, CcUser2InvalidIdException,
            CcUser2IllegalArgumentException, CcUser2MembershipException,
            CcUser2DataBaseIntegrityException;

    /**
     * Removes relation between userId and roleId; if there was an exception, call
     * the doRollback method
     * 
     * @param userId RoleId of user which should be mapped to role
     * @param roleId RoleId of role to which user should be mapped
     * @param fromDisable Flag which denotes if assignment is done during
     *                    DisableUser(true) or
     *                    not(false)
     * @return List<String> List of user ids which were unassigned
     * @exception CcUser2InvalidIdException
     * @exception CcUser2PersistenceDataException
     * @exception CcUser2IllegalArgumentException
     * @exception CcUser2MembershipException
     * @exception CcUser2DataBaseIntegrityException
     */
    public List<String> unassignUser(CcUser2RealmId userId, CcUser2RealmId roleId, boolean fromDisable)
            throws CcUser2InvalidIdException, CcUser2PersistenceDataException,
            CcUser2IllegalArgumentException, CcUser2MembershipException,
            CcUser2DataBaseIntegrityException;

    /**
     * Renames a permissions of all user and roles
     * 
     * @param currentPermission
     * @param newPermission
     * @return List<String>
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2DataBaseIntegrityException
     */
    public List<String> renamePermission(String currentPermission, String newPermission)
            throws CcUser2PersistenceDataException, CcUser2InvalidIdException,
            CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException;

    /**
     * Set array of permission strings to instance specified by id N O T E : Set new
     * array as mutable list
     * 
     * @param id
     * @param permissions new permission array
     * @return List<String> with all permissions of entity
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2DataBaseIntegrityException
     */
    public List<String> setPermissions(CcUser2RealmId id, String[] permissions)
            throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
            CcUser2PersistenceDataException, CcUser2DataBaseIntegrityException;

    /**
     * Set array of permission strings to instance specified by id N O T E : Set new
     * array as mutable list
     * 
     * @param id
     * @param permissions new permission array
     * @return List<String> with all permissions of entity
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2DataBaseIntegrityException
     */
    public List<String> setNegativePermissions(CcUser2RealmId id, String[] permissions)
            throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
            CcUser2PersistenceDataException, CcUser2DataBaseIntegrityException;

    /**
     * Adds a new permission string to instance specified by id and returns the
     * list.
     * 
     * @param id instance on which method should work
     * @param permission string which contains permissions
     * @return List<String> List of permissions
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    public List<String> addPermission(CcUser2RealmId id, String permission)
            throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException,
            CcUser2InvalidIdException, CcUser2DataBaseIntegrityException;

    /**
     * Adds a new permission string to instance specified by id and returns the
     * list.
     * 
     * @param id instance on which method should work
     * @param permission string which contains permissions
     * @return List<String> List of permissions
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    public List<String> addNegativePermission(CcUser2RealmId id, String permission)
            throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException,
            CcUser2InvalidIdException, CcUser2DataBaseIntegrityException;

    /**
     * Adds a new permission string to instance specified by id and returns the
     * list.
     * 
     * @param id instance on which method should work
     * @param permissions array with permission strings
     * @return List<String> List of permissions
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    public List<String> addPermissions(CcUser2RealmId id, String[] permissions)
            throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException,
            CcUser2InvalidIdException, CcUser2DataBaseIntegrityException;

    /**
     * Adds a new permission string to instance specified by id and returns the
     * list.
     * 
     * @param id instance on which method should work
     * @param permissions array with negative permission strings
     * @return List<String> List of permissions
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    public List<String> addNegativePermissions(CcUser2RealmId id, String[] permissions)
            throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException,
            CcUser2InvalidIdException, CcUser2DataBaseIntegrityException;

    /**
     * Removes permission string from instance specified by id and returns the list.
     * 
     * @param id instance on which method should work
     * @param permission string which contains permissions
     * @return List<String> List of permissions
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    public List<String> removePermission(CcUser2RealmId id, String permission)
            throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException,
            CcUser2InvalidIdException, CcUser2DataBaseIntegrityException;

    /**
     * Removes negative permission string from instance specified by id and returns
     * the list.
     * 
     * @param id instance on which method should work
     * @param permission string which contains permissions
     * @return List<String> List of permissions
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    public List<String> removeNegativePermission(CcUser2RealmId id, String permission)
            throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException,
            CcUser2InvalidIdException, CcUser2DataBaseIntegrityException;

    /**
     * Removes permission strings from instance specified by id and returns the list.
     * 
     * @param id instance on which method should work
     * @param permissions array of string which contains permissions
     * @return List<String> List of permissions
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    public List<String> removePermissions(CcUser2RealmId id, String[] permissions)
            throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException,
            CcUser2InvalidIdException, CcUser2DataBaseIntegrityException;

    /**
     * Removes negative permission strings from instance specified by id and returns
     * the list.
     * 
     * @param id instance on which method should work
     * @param permissions array of string which contains permissions
     * @return List<String> List of permissions
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    public List<String> removeNegativePermissions(CcUser2RealmId id, String[] permissions)
            throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException,
            CcUser2InvalidIdException, CcUser2DataBaseIntegrityException;

    /**
     * Removes Attribute from a user
     * 
     * @param id Id of user from which attribute should be removed
     * @param attrName Name of attribute which should be removed
     * @return boolean True if attribute was deleted, false if not
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2DataBaseIntegrityException
     * @throws CcUser2PersistenceDataException
     */
    public boolean removeAttribute(CcUser2RealmId id, String attrName)
            throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
            CcUser2PersistenceDataException, CcUser2DataBaseIntegrityException;

    /**
     * Sets Attribute for a user
     * 
     * @param id Id of user for which attribute should be set
     * @param attrName Name of attribute which should be set
     * @param attrValue Value of attribute which should be set
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2DataBaseIntegrityException
     */
    public void setAttribute(CcUser2RealmId id, String attrName, String attrValue)
            throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
            CcUser2PersistenceDataException, CcUser2DataBaseIntegrityException;

    /**
     * @param userId Id of user which lastLoginTime should be updated
     * @return CcUser2UserDAO Updated UserDAO Instance
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     */
    public CcUser2UserDAO updateLoginTime(CcUser2RealmId userId)
            throws CcUser2IllegalArgumentException, CcUser2InvalidIdException,
            CcUser2PersistenceDataException;

    /**
     * Deletes a role and its data completely
     * 
     * @param roleId
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2DataBaseIntegrityException
     */
    public void deleteRole(CcUser2RealmId roleId)
            throws CcUser2PersistenceDataException, CcUser2InvalidIdException,
            CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException;

    /**
     * Deletes a User and its data completely
     * 
     * @param userId Id of user which should be deleted
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2DataBaseIntegrityException
     */
    public void deleteUser(CcUser2RealmId userId)
            throws CcUser2PersistenceDataException, CcUser2InvalidIdException,
            CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException;

    /**
     * Deletes all expired user and returns names of deleted users as list
     * 
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2DataBaseIntegrityException
     */
    public List<String> deleteExpiredUsers()
            throws CcUser2PersistenceDataException, CcUser2InvalidIdException,
            CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException;

    /**
     * Checks if user is expired
     * 
     * @param id Id of user to check
     * @param keysOnly if false, the user instance will be checked for this
     *                 account expiration. If true, only the properties map will be
     *                 checked. This is useful if the users instance might not be up
     *                 to date.
     * @return TRUE if the user is expired else FALSE
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2DataBaseIntegrityException
     */
    public boolean isUserExpired(CcUser2RealmId id, boolean keysOnly)
            throws CcUser2PersistenceDataException, CcUser2InvalidIdException,
            CcUser2IllegalArgumentException,
            CcUser2DataBaseIntegrityException;

    /**
     * Loads a new UserDAO instance from the storage; Needs the unique id and loads
     * {userId}.xml
     * 
     * @param userId Id of user which should be returned
     * @return CcUser2UserDAO Instance of retrieved user
     * @exception CcUser2PersistenceDataException
     * @throws CcUser2DataBaseIntegrityException
     */
    public CcUser2UserDAO loadUserFromStorage(CcUser2RealmId userId)
            throws CcUser2PersistenceDataException, CcUser2DataBaseIntegrityException;

    /**
     * Loads a new role from the storage; Needs the unique id and loads
     * {roleId}.xml
     * 
     * @param roleId Id of role which should be returned from storage
     * @return CcUser2RoleDAO
     * @exception CcUser2PersistenceDataException
     * @exception CcUser2IllegalArgumentException
     * @throws CcUser2DataBaseIntegrityException
     */
    public CcUser2RoleDAO loadRoleFromStorage(CcUser2RealmId roleId)
            throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException,
            CcUser2DataBaseIntegrityException;

    /**
     * Deletes a user from the storage
     * 
     * @param userId Id of user which should be deleted
     * @return boolean True, if user was deleted else false
     * @exception CcUser2PersistenceDataException
     * @throws CcUser2DataBaseIntegrityException
     */
    public boolean deleteUserFromStorage(CcUser2RealmId userId)
            throws CcUser2PersistenceDataException, CcUser2DataBaseIntegrityException;

    /**
     * Deletes a role from the storage
     * 
     * @param roleId Id of role which should be deleted
     * @return boolean True, if role was deleted else false
     * @exception CcUser2PersistenceDataException
     * @throws CcUser2DataBaseIntegrityException
     */
    public boolean deleteRoleFromStorage(CcUser2RealmId roleId)
            throws CcUser2PersistenceDataException, CcUser2DataBaseIntegrityException;

    /**
     * Writes the passed role parameters into the db and return RoleDAO instance
     * 
     * @param roleId Id of role which should be stored
     * @param roleName Name of role which should be stored (must not be null)
     * @param description Name of role which should be stored (could be null)
     * @param status Status of role which should be stored (active or inactiv)
     * @return CcUser2RoleDAO Instance of new role or null if role was not created
     * @exception CcUser2InvalidIdException
     * @exception CcUser2IllegalArgumentException
     * @exception CcUser2PersistenceDataException
     * @throws CcUser2DataBaseIntegrityException
     */
    public CcUser2RoleDAO writeRoleToStorage(CcUser2RealmId roleId, String roleName,
            String description, long status, boolean locked)
            throws CcUser2PersistenceDataException, CcUser2InvalidIdException,
            CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException;

    /**
     * Writes the passed user parameters into the db and return UserDAO instance
     * 
     * @param role Role to which user should be assigned
     * @param userId Id of user which should be stored
     * @param loginName Loginname of user which should be stored
     * @param userPassword User password which should be stored
     * @param userStatus Status of user which should be stored (active or inactiv)
     * @return CcUser2UserDAO Instance of new user or null if user was not created
     * @exception CcUser2InvalidIdException
     * @exception CcUser2IllegalArgumentException
     * @exception CcUser2PersistenceDataException
     * @throws CcUser2DataBaseIntegrityException
     */
    public CcUser2UserDAO writeUserToStorage(CcUser2RoleDAO role, CcUser2RealmId userId,
            String loginName,
            String userPassword, String email, long userStatus,
            boolean locked, boolean passwordLocked)
            throws CcUser2PersistenceDataException, CcUser2InvalidIdException,
            CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException;

    /**
     * Copy role data and write new role into db and return copied role
     * 
     * @param sourceRole Loaded source role which should be copied to new role
     * @param targetRoleId Id of new role
     * @param roleName Rolename of new role
     * @param description Description of new role
     * @param copyPermissions If true, permissions of source role will also be
     *                        copied
     * @param active Flag which denotes if new role is active
     * @return CcUser2RoleDAO Instance of new role
     * @exception CcUser2PersistenceDataException
     * @exception CcUser2IllegalArgumentException
     * @exception CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    public CcUser2RoleDAO copyRoleAtStorage(CcUser2RoleDAO sourceRole, String targetRoleId,
            String roleName, String description,
            boolean copyPermissions, boolean active)
            throws CcUser2PersistenceDataException, CcUser2InvalidIdException,
            CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException;

    /**
     * Copy user data and write new user into db and return copied user
     * 
     * @param sourceUser Loaded source UserDAO of user which should be copied to new
     *                   user
     * @param conceptRoles List of role
     * @param targetRoleId
     * @param loginName Login name of target user
     * @param encryptedPW Alrady encrypted password to aviod service accesses
     *                    (handler)
     * @return CcUser2UserDAO Instance of new user
     * @exception CcUser2PersistenceDataException
     * @exception CcUser2InvalidIdException
     * @exception CcUser2IllegalArgumentException
     * @throws CcUser2DataBaseIntegrityException
     */
    public CcUser2UserDAO copyUserAtStorage(CcUser2UserDAO sourceUser, List<CcUser2RoleDAO> conceptRoles,
            String targetRoleId,
            String loginName, String encryptedPW)
            throws CcUser2PersistenceDataException, CcUser2InvalidIdException,
            CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException;

    /**
     * Updates Role and write changed data to storage. The tricky think here is to
     * notice if role was renamed
     * and move/rename it at storage accordingly
     * 
     * @param roleId
     * @param role
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    public CcUser2RoleDAO updateRoleAtStorage(CcUser2RealmId roleId, CcUser2RoleDAO role)
            throws CcUser2PersistenceDataException,
            CcUser2IllegalArgumentException, CcUser2InvalidIdException,
            CcUser2DataBaseIntegrityException;

    /**
     * Updates User and writes changed data to storage.
     */
    public CcUser2UserDAO updateUserAtStorage(CcUser2RealmId userId, CcUser2UserDAO user)
            throws CcUser2PersistenceDataException,
            CcUser2IllegalArgumentException, CcUser2InvalidIdException,
            CcUser2DataBaseIntegrityException;

}
