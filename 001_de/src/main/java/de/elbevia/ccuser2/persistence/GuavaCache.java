package de.elbevia.ccuser2.persistence;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.SetMultimap;

import de.elbevia.ccuser2.CcUser2ConfigProperties;
import de.elbevia.ccuser2.CcUser2RealmId;
import de.elbevia.ccuser2.exceptions.CcUser2DataBaseIntegrityException;
import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidIdException;
import de.elbevia.ccuser2.exceptions.CcUser2PersistenceDataException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import net.brarara.util.GenLog;

/**
 * User data cache based on google guava caches and main class for cache
 * management.
 *
 */
public class GuavaCache {


    /**
     * Users keyed by realm id. Entries dropped by size or expiry are reloaded from storage on the
     * next get(). Only explicit invalidation deletes the user from storage (see
     * userCacheRemovalListener).
     */
    private LoadingCache<CcUser2RealmId, CcUser2UserDAO > userCache = null;

    /**
     * Roles keyed by realm id, with the same eviction and reload rules as userCache.
     */
    private LoadingCache<CcUser2RealmId, CcUser2RoleDAO > roleCache = null;

    private ICcUser2PersistenceHandler persistenceHandler = null;

    /**
     * Ids of all known roles. hasRole, getRoleCount and getAllRoles read this set, not roleCache,
     * because roleCache may have evicted entries.
     */
    private Set<CcUser2RealmId> allRoles = new HashSet<>();

    /**
     * Memberships as user id to role ids. The key set defines which users are active, and
     * getUserCount counts its distinct keys.
     */
    private SetMultimap<CcUser2RealmId, CcUser2RealmId> userMap = HashMultimap.create();

    /**
     * Reverse of userMap, role id to user ids. Every change must be applied to both maps so they
     * stay mirror images.
     */
    private SetMultimap<CcUser2RealmId, CcUser2RealmId> roleMap = HashMultimap.create();

    /**
     * Each IP address maps to exactly one user. parseData settles conflicts so the last user in
     * sort order keeps the address.
     */
    private Map<String, CcUser2RealmId> ipMap = new HashMap<>();

    /**
     * Token key to (token value to user id). Lets a token be resolved to its owner without
     * scanning all users.
     */
    private Map<String, Map<String, CcUser2RealmId>> tokenKeyMap = new HashMap<>();

    private CcUser2ConfigProperties props;

    /**
     * Creates the CacheLoader for user cache
     */
    CacheLoader<CcUser2RealmId, CcUser2UserDAO> userCacheLoader = new CacheLoader<CcUser2RealmId, CcUser2UserDAO >() {
        // A checked exception thrown here reaches callers of get() wrapped in an
        // ExecutionException. A null return makes get() throw
        // CacheLoader.InvalidCacheLoadException, which hasUser relies on.
        @Override
        public CcUser2UserDAO  load(CcUser2RealmId key) throws CcUser2PersistenceDataException {
            return loadUserFromPersistence( key );
        }
    };


    /**
     * Creates the CacheLoader for role cache
     */
    CacheLoader<CcUser2RealmId, CcUser2RoleDAO> roleCacheLoader = new CacheLoader<CcUser2RealmId, CcUser2RoleDAO>() {
        // Same contract as the user loader: checked exceptions are wrapped by get(), and a null
        // result is rejected by the cache.
        @Override
        public CcUser2RoleDAO load(CcUser2RealmId key) throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException {
            return loadRoleFromPersistence( key );
        }
    };


    /**
     * Listener for removal of user objects from user cache
     */
    RemovalListener<CcUser2RealmId, CcUser2UserDAO> userCacheRemovalListener = new RemovalListener<CcUser2RealmId, CcUser2UserDAO>() {
        @Override
        public void onRemoval(RemovalNotification<CcUser2RealmId, CcUser2UserDAO> removal) {
            // Only invalidate() produces EXPLICIT. Replacing a value via put (REPLACED) and size
            // or expiry eviction leave storage untouched. Every userCache.invalidate therefore
            // deletes the user from storage.
            if ( removal.getCause() == RemovalCause.EXPLICIT ) {
                // trigger delete
                try {
                    deleteUserFromPersistence( removal.getKey() );
                } catch ( CcUser2PersistenceDataException e ) {
                    // The failure is only printed. The entry is already gone from the cache, so
                    // cache and storage can disagree afterwards.
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Listener for removal of role objects from role cache
     */
    RemovalListener<CcUser2RealmId, CcUser2RoleDAO> roleCacheRemovalListener = new RemovalListener<CcUser2RealmId, CcUser2RoleDAO>(){
        @Override
        public void onRemoval(RemovalNotification<CcUser2RealmId, CcUser2RoleDAO> removal){
            // As for users, any roleCache.invalidate deletes the role from storage, while put and
            // eviction do not.
            if ( removal.getCause() == RemovalCause.EXPLICIT ) {
                // trigger delete
                try {
                    deleteRoleFromPersistence( removal.getKey() );
                } catch ( CcUser2PersistenceDataException e ) {
                    // The deletion failure is printed only and never reaches the caller of
                    // invalidate().
                    e.printStackTrace();
                }
            }
        }
    };


    public GuavaCache(final CcUser2ConfigProperties props ) {
        this.props = props;
    }


    /**
     * Initial method to call for performing a first loading of the cache.
     *
     * @param persistenceHandler
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    public void init( final ICcUser2PersistenceHandler persistenceHandler ) throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2DataBaseIntegrityException {
        GenLog.dumpDebugMessage("CcUser2: init Cache");
        // Runs before the handler is assigned, so init can be called again to rebuild everything.
        // The old caches are dropped without invalidation, so nothing is deleted from storage.
        setDefaults();
        this.persistenceHandler =persistenceHandler;
        // Exceptions from preloading propagate to the caller, while failures inside parseData are
        // printed and init returns normally.
        Map<CcUser2RealmId, CcUser2UserDAO > users = this.persistenceHandler.preLoadUsers();
        Map<CcUser2RealmId, CcUser2RoleDAO> roles = this.persistenceHandler.preLoadRoles();

        try{
            // Roles must be parsed against the full user map so members without a stored user can
            // be dropped.
            parseData( roles, users );
        } catch (CcUser2InvalidIdException e){
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shutdown cache and remove objects
     */
    protected void shutdown(){
        // Later calls that touch the caches will fail until setDefaults or init runs again.
        userCache = null;
        roleCache = null;
    }


    /**
     * Initialize or reset cache structures like memberships and the user
     * and role caches
     */
    protected void setDefaults(){
        allRoles = new HashSet< >();
        userMap = HashMultimap.create();
        roleMap = HashMultimap.create();
        ipMap = new HashMap<>();
        tokenKeyMap = new HashMap<>();

        // Size limit and access expiry (in seconds) come from the config. The listener must be
        // registered here so explicit invalidation reaches storage.
        userCache =
                CacheBuilder.newBuilder()
                .maximumSize( props.getCachMaxEntries() )
                .expireAfterAccess( props.getCacheExpireAfter(), TimeUnit.SECONDS)
                .removalListener( userCacheRemovalListener )
                .build( userCacheLoader );

        roleCache =
                CacheBuilder.newBuilder()
                .maximumSize( props.getCachMaxEntries() )
                .expireAfterAccess( props.getCacheExpireAfter(), TimeUnit.SECONDS)
                .removalListener( roleCacheRemovalListener )
                .build( roleCacheLoader );
    }


    /**
     * Invoked from {@link #init( ICcUser2PersistenceHandler )} to build
     * the cache tree structures. For roles an existing user list is necessary
     * to validate orphaned users.
     *
     * @param roles  from storage
     * @param users from storage
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     * @throws ExecutionException
     * @throws CcUser2DataBaseIntegrityException
     *
     */
    private void parseData( final  Map<CcUser2RealmId, CcUser2RoleDAO> roles, final Map<CcUser2RealmId, CcUser2UserDAO > users )
            throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2PersistenceDataException, ExecutionException, CcUser2DataBaseIntegrityException {

        GenLog.dumpDebugMessage("CcUser2: Cache parsing data ...");

        // Raw counts from storage, kept to report how many entries were ignored after parsing.
        int userNovCount = users.size();
        int rolesNovCount = roles.size();

        CcUser2UserDAO userObj;
        CcUser2UserDAO ipOwnerObj;
        CcUser2RealmId realmIdNow;

        /** build members map */
        boolean memberHasChanged;
        for ( CcUser2RoleDAO role : roles.values() ){
            memberHasChanged = false;
            // The role is registered before its members so that addUser can fetch it from
            // roleCache via getRole.
            addRole( role.getRealmId(), role );
            for (String userNow : role.getMembers() ){
                realmIdNow = new CcUser2RealmId( userNow );
                if ( users.containsKey( realmIdNow ) ){
                    // Also puts the user into userCache and adds its id to the role's member list.
                    addUser( realmIdNow, users.get( realmIdNow ), role.getRealmId() );
                } else {
                    // clean up role dao
                    role.removeMember( userNow );
                    // A member name without a stored user is dropped from the role. The role is
                    // then written back once, after the loop.
                    memberHasChanged = true;
                }
            }
            // check if members have changed, and we have to store it back to the storage
            if ( memberHasChanged ){
                // Cache first, then storage, so both hold the cleaned member list.
                updateRoleObj( role.getRealmId(), role );
                persistenceHandler.updateRoleAtStorage( role.getRealmId(), role );
            }
        }

        /** Build ip and token maps */

        /** first sort users by id */
        Set<CcUser2RealmId> userSet = new TreeSet<>( users.keySet() );
        // Iterating in sorted id order makes IP conflict resolution deterministic. For example, if
        // ids a and b both list an IP, b keeps it.
        Iterator<CcUser2RealmId> userIter = userSet.iterator();
        while ( userIter.hasNext() ){
            userObj = users.get( userIter.next() );
            // Add active users only - orphaned user were handled at roles map generation
            if ( userMap.containsKey( userObj.getRealmId() ) ){
                for ( String ipAdrNow : userObj.getIpAddresses() ){
                    // if ip already set for another user, reset it -> last user in sort order wins
                    if ( ipMap.containsKey( ipAdrNow ) ){
                        // The previous owner loses the address both in cache and in storage before
                        // the new owner is recorded.
                        ipOwnerObj = userCache.get( ipMap.get( ipAdrNow ) );
                        ipOwnerObj.removeIpAddress( ipAdrNow );
                        updateUserObj(ipOwnerObj.getRealmId(), ipOwnerObj );
                        // update user also in storage!
                        persistenceHandler.updateUserAtStorage( ipOwnerObj.getRealmId(), ipOwnerObj );
                    }
                    ipMap.put( ipAdrNow, userObj.getRealmId() );
                }
                // add tokens to map
                if ( userObj.getTokenMap() != null ){
                    for ( Map.Entry<String, String> tokenMapNow : userObj.getTokenMap().entrySet() ){
                        String tokenKeyNow = tokenMapNow.getKey();
                        // A fresh map is built on every pass but stored only when this token key
                        // is first seen. Later tokens go into the existing inner map.
                        Map<String, CcUser2RealmId> myUserTokenMap = new HashMap<>();
                        if ( !tokenKeyMap.containsKey( tokenKeyNow ) ){
                            tokenKeyMap.put( tokenKeyNow, myUserTokenMap );
                        }
                        String tokenNow = tokenMapNow.getValue();
                        // A token value already mapped under this key is overwritten, so the user
                        // later in sort order becomes its owner.
                        tokenKeyMap.get( tokenKeyNow ).put( tokenNow, userObj.getRealmId() );
                    }
                }
            }
        }

        // re-sync cache
        for ( CcUser2RealmId userIdNow : users.keySet() ){
            // Users with no role membership are invalidated. Because of the EXPLICIT removal
            // listener, this also deletes them from storage.
            if ( !userMap.containsKey( userIdNow ) ){
                // Explicit invalidation, so the removal listener deletes this user from storage as
                // well.
                userCache.invalidate( userIdNow );
            }
        }


        GenLog.dumpInfoMessage("##### User Management data cache info #####");
        GenLog.dumpInfoMessage("Loaded users:  " + userCache.asMap().size());
        GenLog.dumpInfoMessage("Loaded roles:  " + roleCache.asMap().size());
        // Ignored is storage count minus cached count. For example, 10 stored users with 8 cached
        // gives 2. Size eviction during loading also raises this number.
        GenLog.dumpInfoMessage("Ignored users: " + (userNovCount - userCache.asMap().size()));
        GenLog.dumpInfoMessage("Ignored roles: " + (rolesNovCount - roleCache.asMap().size()));
        GenLog.dumpDebugMessage("CcUser2: Memberships:   " + roleMap.asMap().entrySet().toString());
        GenLog.dumpDebugMessage("CcUser2: Users:   " + userMap.asMap().keySet().toString());
        GenLog.dumpDebugMessage("CcUser2: Roles:   " + roleMap.asMap().keySet().toString());
        GenLog.dumpDebugMessage("CcUser2: Ip-addresses:  " + ipMap.entrySet());
    }


    ///
    ///    Cache management methods to build cache after loading of data
    ///

    /**
     * Add new user to user and role map.
     *
     * @param userId
     * @param user
     * @param roleId
     * @throws ExecutionException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    protected void addUser( final CcUser2RealmId userId, final CcUser2UserDAO user, final CcUser2RealmId roleId ) throws ExecutionException, CcUser2InvalidIdException, CcUser2DataBaseIntegrityException {
        // userMap
        userMap.get( userId ).add( roleId );

        // roleMap
        roleMap.get( roleId ).add( userId );

        // A put on an existing key reports REPLACED, so no storage delete is triggered.
        userCache.put( userId, user );

        // update also role dao
        CcUser2RoleDAO myGroup = getRole( roleId );
        // Keeps the role's own member list in line with roleMap. The role is then put back so the
        // cached instance holds the change.
        myGroup.addMember( userId.getId() );
        roleCache.put( roleId, myGroup );
    }

    /**
     * Add new user to user and role maps.
     *
     * @param userId
     * @param user
     * @param roles List of CcUser2RoleDAO
     * @throws ExecutionException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2DataBaseIntegrityException
     */
    protected void addUser( final CcUser2RealmId userId, final CcUser2UserDAO user, final List<CcUser2RoleDAO> roles ) throws ExecutionException, CcUser2InvalidIdException, CcUser2DataBaseIntegrityException {
        CcUser2RealmId myRoleId;
        // Unlike the single-role variant, the role objects come from the caller rather than from
        // roleCache.
        userCache.put( userId, user );
        for ( CcUser2RoleDAO myRoleNow : roles ){
            myRoleId = myRoleNow.getRealmId();
            // userMap
            userMap.get( userId ).add( myRoleId );
            // roleMap
            roleMap.get( myRoleId ).add( userId );

            // write back role to cache
            myRoleNow.addMember( userId.getId()  );
            roleCache.put( myRoleId, myRoleNow );
        }

    }


    /**
     * Add role to the role list and the role cache.
     *
     * @param roleId
     * @param role
     * @throws CcUser2DataBaseIntegrityException
     */
    protected void addRole( final CcUser2RealmId roleId, final CcUser2RoleDAO role ) throws CcUser2DataBaseIntegrityException {
        // allRoles and roleCache must both be updated: allRoles lists the roles, and roleCache
        // holds them.
        allRoles.add( roleId );
        roleCache.put( roleId, role );
    }

    /**
     * Add token to a user.
     * This updates only the tokenKeyMap
     *
     * @param userId
     * @param tokenKey
     * @param userToken
     * @throws ExecutionException
     * @throws CcUser2DataBaseIntegrityException
     */
    protected void addUserToken( final CcUser2RealmId userId, final String tokenKey, final String userToken ) throws ExecutionException, CcUser2DataBaseIntegrityException {

        // Get user object
        CcUser2UserDAO user = userCache.get( userId );
        // Remove old token from tokenKeyMap
        String oldUsrToken = user.getAccessToken( tokenKey );
        // The user's previous token under this key is removed first, so a user has at most one
        // token per key in the index. The user's own token map is not changed here.
        if ( tokenKeyMap.containsKey( tokenKey ) ) {
            if ( tokenKeyMap.get( tokenKey ).containsKey( oldUsrToken ) ) {
                tokenKeyMap.get( tokenKey ).remove( oldUsrToken );
            }
        } else {
            // Creates the inner map the first time a token key is used.
            tokenKeyMap.put( tokenKey, new HashMap<String, CcUser2RealmId>() );
        }
        // add new token to tokenKeyMap
        tokenKeyMap.get( tokenKey ).put( userToken, userId );
    }

    protected void addUserIp( final CcUser2RealmId userId, final String ipAddress ){
        // Overwrites any previous owner of this address without touching that user's object.
        ipMap.put( ipAddress, userId );
    }


    /**
     * Checks if user id is member in any role
     *
     * @param userId
     * @return true if user is member of any role
     */
    private boolean hasUserAny( final CcUser2RealmId userId ){
        // HashMultimap.get returns an empty view for unknown ids, so unknown users count as having
        // no role.
        return !( userMap.get( userId ).isEmpty() );
    }


    /**
     * Checks if role contains any members
     *
     * @param roleId
     * @return true if role contains members
     */
    private boolean hasRoleAny( final CcUser2RealmId roleId ){
        return !( roleMap.get( roleId ).isEmpty() );
    }
    /**
     * Get userDAO from cache for a given id.
     *
     * @param userId
     * @return userDAO
     * @throws ExecutionException
     * @throws CcUser2InvalidIdException
     */
    protected CcUser2UserDAO getUser( final CcUser2RealmId userId ) throws ExecutionException, CcUser2InvalidIdException {
        return userCache.get( userId );
    }


    protected CcUser2RoleDAO getRole( final CcUser2RealmId roleId ) throws ExecutionException, CcUser2InvalidIdException {
        // Loads the role from storage when absent or evicted. Loader failures arrive as
        // ExecutionException.
        return roleCache.get( roleId );
    }


    /**
     * Get all roles from cache
     *
     * @return HashMap with role dao objects with UUIDs as Strings
     * @throws ExecutionException
     */
    HashMap<String, CcUser2RoleDAO> getAllRoles() throws ExecutionException {
        HashMap<String, CcUser2RoleDAO> myRet = new HashMap<>();
        for( CcUser2RealmId roleNow : allRoles ){
            // Each id is fetched through roleCache, so roles that were evicted are reloaded from
            // storage.
            myRet.put( roleNow.getId(), roleCache.get( roleNow ) );
        }
        return myRet;
    }


    Set<String> getAllRoleIds() {
        Set<String> myRet = new HashSet<>();
        for( CcUser2RealmId roleNow : allRoles ){
            myRet.add( roleNow.getId() );
        }
        return myRet;
    }


    Set<CcUser2RealmId> getAllRoleRealmIds() {
        // The live set is returned, so changes by the caller alter this cache's state.
        return allRoles;
    }


    /**
     * Get all roles for a given user
     *
     * @param realmId UUID of user
     * @return HashMap with role daos with UUIDs as Strings
     * @throws ExecutionException
     * @throws CcUser2InvalidIdException
     */
    HashMap<String, CcUser2RoleDAO> getAllRoles( final CcUser2RealmId realmId ) throws ExecutionException, CcUser2InvalidIdException {
        Set<CcUser2RealmId> myIds = userMap.get( realmId );
        HashMap<String, CcUser2RoleDAO> myRet = new HashMap<>();
        if ( myIds != null ){
            for( CcUser2RealmId roleNow : myIds ){
                myRet.put( roleNow.getId(), roleCache.get( roleNow ) );
            }
        }
        return myRet;
    }


    protected HashMap<String, CcUser2UserDAO > getAllUser() throws ExecutionException {
        HashMap<String, CcUser2UserDAO > myRet = new HashMap<>();
        // Only users with at least one membership are listed, because userMap holds only those as
        // keys.
        for( CcUser2RealmId userIdNow : userMap.keySet() ){
            myRet.put( userIdNow.getId(), userCache.get( userIdNow ) );
        }
        return myRet;
    }

    protected HashMap<String, CcUser2UserDAO > getAllUser( final CcUser2RealmId realmId ) throws ExecutionException, CcUser2InvalidIdException {
        Set<CcUser2RealmId> myIds = roleMap.get( realmId );
        HashMap<String, CcUser2UserDAO > myRet = new HashMap<>();
        if ( myIds != null ){
            for( CcUser2RealmId userIdNow : myIds ){
                myRet.put( userIdNow.getId(), userCache.get( userIdNow ) );
            }
        }
        return myRet;
    }


    protected int getRoleCount() {
        return allRoles.size();
    }


    protected int getUserCount() {
        // userMap.size() counts memberships. Use keySet().size() if distinct users are needed.
        return userMap.keySet().size();
    }


    protected boolean hasUser( final CcUser2RealmId userId ) throws ExecutionException {
        // A user missing from userMap may still exist in storage. Loading it puts it into
        // userCache but adds no membership.
        boolean userExists = userMap.containsKey( userId );
        if ( !userExists ) {
            // try to load user from storage
            try {
                userCache.get( userId );
                userExists = true;
            } catch ( CacheLoader.InvalidCacheLoadException e ) {
                // ignore silently - loader returned no user
                userExists = false;
            }
        }
        return userExists;
    }


    protected boolean hasRole( final CcUser2RealmId roleId ){
        return allRoles.contains( roleId );
    }


    protected boolean hasRoleMember( final CcUser2RealmId roleId, final CcUser2RealmId userId ){
        // False for unknown roles, since the multimap returns an empty view.
        return roleMap.get( roleId ).contains( userId );
    }



    ///
    ///     Token handling methods
    ///

    /**
     * Get the user which owns the given token for the given tokenKey.
     *
     * @param userToken
     * @param tokenKey
     * @return the user dao, or null if the token is unknown
     * @throws ExecutionException
     */
    protected CcUser2UserDAO getUserByToken( final String userToken, final String tokenKey) throws ExecutionException {
        if ( tokenKeyMap.containsKey( tokenKey ) ) {
            // Null when this token is not registered under the key.
            CcUser2RealmId myRet = tokenKeyMap.get( tokenKey ).get( userToken );
            // Token does not exists
            if ( myRet != null ) {
                return userCache.get( myRet );
            }
        }
        return null;
    }



    /**
     *
     * @param userToken
     * @param tokenKey
     * @return The realmId of the user for which the token has been deleted
     */
    protected CcUser2RealmId deleteToken( final String userToken, final String tokenKey ) {
        CcUser2RealmId myRet = null;
        if ( tokenKeyMap.containsKey( tokenKey ) ) {
            if ( tokenKeyMap.get( tokenKey ).containsKey( userToken ) ){
                myRet = tokenKeyMap.get( tokenKey ).get( userToken );
                // Only the index entry is removed. The user's own token map still holds the token.
                tokenKeyMap.get( tokenKey ).remove( userToken );
            }
        }
        return myRet;
    }


    /**
     *
     * @param userId
     * @param exceptionalTokenKeys List of tokenKeys that shouldn't be deleted
     * @return The list of deleted tokenKeys
     * @throws ExecutionException
     */
    protected List<String> deleteAllTokens( final CcUser2RealmId userId, final List<String> exceptionalTokenKeys ) throws ExecutionException {

        List<String> deletedTokens = new ArrayList<>();

        // Loads the user if evicted. Every token key of the user must already exist in
        // tokenKeyMap, or get() returns null here.
        for ( Map.Entry<String, String > tokenEntry : userCache.get( userId ).getTokenMap().entrySet() ) {
            // A null exception list means every token is deleted.
            if ( exceptionalTokenKeys == null || !exceptionalTokenKeys.contains( tokenEntry.getKey() ) ){
                tokenKeyMap.get( tokenEntry.getKey() ).remove( tokenEntry.getValue() );
                deletedTokens.add( tokenEntry.getKey() );
            }
        }

        return deletedTokens;
    }


    /**
     *
     * @param userId
     * @param tokenKey
     * @return The corresponding user token for the given tokenKey. Returns null for non-existing token.
     */
    protected String getTokenByTokenKey( final CcUser2RealmId userId, final  String tokenKey ) {

        if ( tokenKeyMap.containsKey( tokenKey ) ) {
            // Linear scan over all tokens of this key, since the index maps token to user and not
            // the reverse.
            for ( Map.Entry<String, CcUser2RealmId> tokenMap : tokenKeyMap.get( tokenKey ).entrySet() ) {
                if ( tokenMap.getValue().equals( userId ) ) {
                    return tokenMap.getKey();
                }
            }
        }

        return null;
    }

    ///
    /// IP -Address management
    ///

    protected CcUser2RealmId getUserIdByIp( final String ipAddress ) {
        CcUser2RealmId myRet = ipMap.get( ipAddress );
        if ( myRet != null ){
            return myRet;
        }
        return null;
    }


    /**
     * Get a set of all permissions which have been assigned to user via
     * active roles
     *
     * @param userId
     * @return Set of permissions
     * @throws ExecutionException
     */
    protected Set<String> getUserPermissions( final CcUser2RealmId userId ) throws ExecutionException {
        CcUser2RoleDAO myRole;
        Set<String> myPermissions = new HashSet<>();
        // Only roles that are active contribute. Duplicate permissions across roles collapse in
        // the set.
        for ( CcUser2RealmId roleIdNow : userMap.get( userId ) ) {
            myRole = roleCache.get( roleIdNow );
            if ( myRole.isActive() ) {
                for ( String permStringNow : myRole.getPermissionsSorted() ) {
                    myPermissions.add( permStringNow );
                }
            }
        }
        return myPermissions;
    }


    /**
     * Get all role members.
     *
     * @param roleId
     * @return list of member ids
     * @throws CcUser2InvalidIdException
     */
    protected List<String> getRoleUser( final CcUser2RealmId roleId ) throws CcUser2InvalidIdException {
        if ( roleMap.get( roleId ) == null ){
            return new ArrayList<>();
        }

        List<String> mList = new ArrayList<>();
        for ( CcUser2RealmId realmId : roleMap.get( roleId ) ){
            mList.add(realmId.getId());
        }
        return mList;
    }


    /**
     * Get all role IDs from the role cache the provided user is assigned to.
     *
     * @param userId
     * @return Set of role realm IDs or empty set, if user has no memberships
     * @throws CcUser2InvalidIdException
     * @throws ExecutionException
     */
    protected Set<CcUser2RealmId> getUserRoleIds( final CcUser2RealmId userId ) throws CcUser2InvalidIdException, ExecutionException {
        Set<CcUser2RealmId> realmIds = userMap.get( userId );
        // The returned set is a live view of the memberships, not a copy.
        if ( userMap.get( userId ) == null ){
            return new HashSet<>();
        }
        return realmIds;
    }

    /**
     * Check if a user has any active roles assigned
     *
     * @param userId
     * @return true if user has active roles
     * @throws ExecutionException
     */
    protected boolean hasActiveRoles( final CcUser2RealmId userId ) throws ExecutionException {
        CcUser2RoleDAO myRole;
        // Stops at the first active role found. Roles are loaded through the cache, so evicted
        // roles are reread from storage.
        for ( CcUser2RealmId roleIdNow : userMap.get( userId ) ) {
            myRole = roleCache.get( roleIdNow );
            if ( myRole.isActive() ) {
                return true;
            }
        }
        return false;
    }


    /**
     * Check if any roles exist.
     *
     * @return true if at least one role exists
     */
    protected boolean hasAnyRoles() {
        return !allRoles.isEmpty();
    }


    protected int getMembershipsCount( final CcUser2RealmId userId ){
        // Zero for unknown users.
        return userMap.get( userId ).size();
    }


    /**
     * Replaces the old user object in userDAO cache by the changed one
     *
     * @param userId
     * @param user this is the already changed user instance
     */
    protected void updateUserObj( final CcUser2RealmId userId, final CcUser2UserDAO user ){
        // put() replaces without triggering the storage delete in the removal listener.
        userCache.put( userId, user );
    }


    /**
     * Replaces the old role object in roleDAO cache by the new given
     *
     * @param roleId
     * @param role
     */
    protected void updateRoleObj( final CcUser2RealmId roleId, final CcUser2RoleDAO role ) { roleCache.put( roleId, role ); }




    ///
    ///    Methods to re/un-assign or delete users
    ///

    /**
     * Delete role assignment of user. If no more role is assigned to the user,
     * the user is removed from the user cache and its id is returned.
     *
     * @param userId
     * @param roleId
     * @return CcUser2RealmId if last role was removed from user, otherwise null
     */
    protected CcUser2RealmId unassignUserFromRole( final CcUser2RealmId userId, final CcUser2RealmId roleId )  {
        /** remove the assignment */
        roleMap.remove( roleId, userId );
        // Both directions must be removed to keep userMap and roleMap mirrored.
        userMap.remove( userId, roleId );

        // remove user without memberships
        if ( !hasUserAny( userId ) ) {
            // The user's last membership was just removed, so it is dropped from the cache and,
            // via the removal listener, deleted from storage.
            userMap.asMap().remove( userId );
            // Explicit invalidation, which makes the listener delete the user from storage.
            userCache.invalidate( userId );
            return userId;
        } else {
            return null;
        }
    }


    protected void unassignUserFromRoleWithoutDelete( final CcUser2RealmId userId, final CcUser2RealmId roleId )  {
        /** remove the assignment */
        roleMap.remove( roleId, userId );
        // Unlike unassignUserFromRole, a user left with no role stays in the cache and in storage.
        userMap.remove( userId, roleId );
    }


    /**
     * Assign existing user to role
     *
     * @param userId
     * @param roleId
     */
    protected void assignUserToRole( final CcUser2RealmId userId, final CcUser2RealmId roleId ){
        // add user members to role
        roleMap.get( roleId ).add( userId );
        // add users role membership
        userMap.get( userId ).add( roleId );
    }


    /**
     * Deletes user from the caches together with its memberships, ip addresses
     * and tokens.
     *
     * @param userId
     * @return List of CcUser2RealmIds with the roles the user was member of
     * @throws ExecutionException
     */
    protected List<CcUser2RealmId> removeUser( final CcUser2RealmId userId ) throws ExecutionException, CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException {
        // remember roles of user
        Set<CcUser2RealmId> roleIds = userMap.get( userId );
        // Copy list, because userMap will be changed in loop
        Set<CcUser2RealmId> rolesCopy = new HashSet<>( roleIds );
        // Iterates over a copy, because removing from userMap changes the live view returned by
        // userMap.get.
        for ( CcUser2RealmId realmIdNow : rolesCopy ){
            roleMap.remove( realmIdNow, userId );
            userMap.remove( userId, realmIdNow );

        }

        // remove tokens and ipAddresses
        for ( String ipNow : userCache.get( userId ).getIpAddresses() ){
            ipMap.remove( ipNow );
        }
        for ( Map.Entry<String, String> tokenNow : userCache.get( userId ).getTokenMap().entrySet() ) {
            tokenKeyMap.get( tokenNow.getKey() ).remove( tokenNow.getValue() );
        }

        userMap.removeAll( userId );
        userMap.asMap().remove( userId );
        // Triggers the storage delete through the removal listener.
        userCache.invalidate( userId );

        // Role ids from the copy, so the caller can update those roles' member lists.
        return  new ArrayList<>( rolesCopy );
    }

    protected void removeUserIp( final CcUser2RealmId userId, final String ipAddress ) throws ExecutionException, CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
        if ( ipMap.get( ipAddress ).equals( userId  ) ) {
            ipMap.remove( ipAddress );
        }
    }


    /**
     * Deletes role from role cache and collects users left without any role.
     *
     * @param roleId
     * @return List of CcUser2RealmIds with the users which have no more roles
     * @throws ExecutionException
     */
    protected List<CcUser2RealmId> deleteRole( final CcUser2RealmId roleId ) throws ExecutionException, CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException {
        // remember users of role
        List<CcUser2RealmId> orphanedUsers = new ArrayList<>();
        // Only userMap is changed inside the loop, so iterating the roleMap view stays valid.
        for ( CcUser2RealmId realmIdNow : roleMap.get( roleId ) ){
            userMap.remove( realmIdNow, roleId );
            // Users whose last role was this one are collected. They are not removed here; the
            // caller decides.
            if ( !hasUserAny( realmIdNow ) ) {
                orphanedUsers.add( realmIdNow );
            }
        }
        roleMap.removeAll( roleId );
        roleMap.asMap().remove( roleId );
        allRoles.remove( roleId );
        // Also deletes the role from storage through the removal listener.
        roleCache.invalidate( roleId );

        return new ArrayList<>( orphanedUsers );
    }


    /**
     * Method which is called from the cache loader. It calls the persistence
     * handler to do the storage related user loading operation.
     *
     * @param userId
     * @return the loaded user dao
     * @throws CcUser2PersistenceDataException
     */
    private CcUser2UserDAO loadUserFromPersistence( final CcUser2RealmId userId ) throws CcUser2PersistenceDataException {
        // Runs inside the cache loader. Returning null here is what makes hasUser report a missing
        // user.
        return persistenceHandler.loadUserFromStorage( userId );
    }


    /**
     * Method which is called from the cache loader. It calls the persistence
     * handler to do the storage related role loading operation.
     *
     * @param roleId
     * @return the loaded role dao
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2DataBaseIntegrityException
     */
    private CcUser2RoleDAO loadRoleFromPersistence( final CcUser2RealmId roleId ) throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException {
        return persistenceHandler.loadRoleFromStorage( roleId );
    }


    /**
     * Deletes user dao from storage.
     * Will only be called internally from cache removal listener if user has
     * been actively invalidated.
     *
     * @param userId
     */
    private void deleteUserFromPersistence( final CcUser2RealmId userId ) throws CcUser2PersistenceDataException {
        // A false result becomes an exception. Callers of invalidate never see it, because the
        // listener catches it.
        boolean rtvVal = persistenceHandler.deleteUserFromStorage( userId );
        if ( !rtvVal ) {
            throw new CcUser2PersistenceDataException("Deleting " + userId + " failed!");
        }
    }


    /**
     * Deletes role dao from storage.
     * Will only be called internally from cache removal listener if role has
     * been actively invalidated.
     *
     * @param roleId
     */
    private void deleteRoleFromPersistence( final CcUser2RealmId roleId ) throws CcUser2PersistenceDataException {
        // The same reporting applies to roles: the listener prints the failure and carries on.
        boolean rtvVal = persistenceHandler.deleteRoleFromStorage( roleId );
        if ( !rtvVal ) {
            throw new CcUser2PersistenceDataException("Deleting " + roleId + " failed!");
        }
    }


}
