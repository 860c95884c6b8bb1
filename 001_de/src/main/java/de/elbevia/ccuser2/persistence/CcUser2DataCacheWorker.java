package de.elbevia.ccuser2.persistence;

import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import de.elbevia.ccuser2.CcUser2ConfigProperties;
import de.elbevia.ccuser2.CcUser2RealmId;
import de.elbevia.ccuser2.authorization.permission.CcUser2Permission;
import de.elbevia.ccuser2.comparator.CcUser2Comparator;
import de.elbevia.ccuser2.exceptions.CcUser2DataBaseIntegrityException;
import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidIdException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidTokenException;
import de.elbevia.ccuser2.exceptions.CcUser2MembershipException;
import de.elbevia.ccuser2.exceptions.CcUser2PersistenceDataException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import net.brarara.util.GenLog;

public class CcUser2DataCacheWorker {

	private ICcUser2PersistenceHandler persistenceHandler = null;
	private GuavaCache cache = null;
	private CcUser2ConfigProperties props = null;

	protected CcUser2DataCacheWorker(CcUser2ConfigProperties props) {
		this.props = props;
	}

	/**
	 * @throws CcUser2PersistenceDataException
	 * @throws CcUser2IllegalArgumentException
	 * @throws CcUser2InvalidIdException
	 *
	 */
	protected void init(ICcUser2PersistenceHandler persistenceHandler)
			throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
			CcUser2PersistenceDataException, CcUser2DataBaseIntegrityException {
		GenLog.dumpDebugMessage("CcUser2: init CcUser2DataCacheWorker");
		this.persistenceHandler = persistenceHandler;
		this.cache = new GuavaCache(this.props);
		cache.init(this.persistenceHandler);
	}

	protected void shutdown() {
		this.cache.shutdown();
		this.cache = null;
	}

	protected void addUserToken(CcUser2RealmId userId, String token, String key)
			throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
			CcUser2PersistenceDataException, ExecutionException {
		// The token is written into the copy, stored, then added to the cache index; an unknown
		// user id throws instead of creating a user.
		if (this.hasUser(userId)) {
			CcUser2UserDAO dao = this.getUser(userId);
			dao.setToken(key, token);
			// Persistent Storage
			CcUser2UserDAO daoUpdated = this.persistenceHandler
					.updateUserAtStorage(userId, dao);
			// Cache
			this.cache.addUserToken(userId, token, key);
			this.cache.updateUserObj(userId, daoUpdated);
			return;
		}
		throw new CcUser2InvalidIdException(userId.getId());
	}

	/**
	 * @param id
	 * @param ip
	 * @throws CcUser2PersistenceDataException
	 * @throws CcUser2IllegalArgumentException
	 * @throws CcUser2InvalidIdException
	 * @throws ExecutionException
	 */
	protected void removeUserIp(CcUser2RealmId id, String ip) throws ExecutionException, CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
		// getUser hands out a copy, so the IP removal reaches the cache only through the updated
		// object stored below.
		CcUser2UserDAO userObj = this.getUser(id);
		userObj.removeIpAddress(ip);

		// Persistent Storage
		this.updateUserObjInCache(id, this.persistenceHandler.updateUserAtStorage(id, userObj));

		// Cache
		this.cache.removeUserIp(id, ip);
	}

	/**
	 * add IP address to a user
	 *
	 * @param userId
	 * @param ip
	 * @throws CcUser2PersistenceDataException
	 * @throws CcUser2IllegalArgumentException
	 * @throws ExecutionException
	 *
	 */
	protected void addUserIp(CcUser2RealmId userId, String ip)
			throws CcUser2InvalidIdException, CcUser2PersistenceDataException,
			ExecutionException, CcUser2IllegalArgumentException {

		/*
		 * CACHE FIRST, to prevent that another User can assume the IP before
		 * the Cache is updated, but the assumed User is not deleted from
		 * storage, changes then somehow lost. Better we add at first the IP to
		 * the new target and later remove maybe the IP from the previous
		 * owner/user
		 */

		CcUser2UserDAO userWithExistingIpDao = this.addUserIpInCache(userId,
				ip);
		// The old owner's IP was already moved to this user in the cache; only its stored object
		// still lists the IP, so it is written before the new owner.
		if (userWithExistingIpDao != null) {
			// Persistent Storage of user with the old IP / of previous owner
			// id,
			this.updateUserObjInCache(userWithExistingIpDao.getRealmId(), this.persistenceHandler
					.updateUser(userWithExistingIpDao.getRealmId(), userWithExistingIpDao));
		}
		// Persistent Storage, order of storage is important Cache <-> Storage!
		CcUser2UserDAO userObj = this.getUser(userId);
		// The new owner is read after the previous owner was written, so the copy reflects the
		// cache state after the IP move.
		userObj.addIpAddress(ip);
		this.updateUserObjInCache(userId, this.persistenceHandler.updateUserAtStorage(userId, userObj));
	}

	/**
	 * CACHE, order is important for Cache <-> Storage!
	 *
	 * Returns a possibly existing User that had this IP before.
	 *
	 * @param ip
	 * @param userId
	 * @return
	 * @throws CcUser2InvalidIdException
	 * @throws CcUser2PersistenceDataException
	 * @throws ExecutionException
	 * @throws CcUser2IllegalArgumentException
	 */
	private CcUser2UserDAO addUserIpInCache(CcUser2RealmId userId, String ip)
			throws CcUser2InvalidIdException, CcUser2PersistenceDataException,
			ExecutionException, CcUser2IllegalArgumentException {
		CcUser2UserDAO userWithExistingIpDao = null;

		// Does someone else have this IP assigned
		CcUser2RealmId userIdWithExistingIp = this.cache.getUserIdByIp(ip);

		// Lookup result null means the IP is free; an IP already owned by this same user is
		// re-added without touching any other user.
		if (userIdWithExistingIp != null) {
			// At first delete the IP from the previous user, and store
			// changes locally
			if (!userIdWithExistingIp.equals(userId)) {
				// getUser returns a copy, so removing the IP here changes only the returned object
				// until the caller writes it to storage and back into the cache.
				userWithExistingIpDao = this.getUser(userIdWithExistingIp);
				userWithExistingIpDao.removeIpAddress(ip);
			}

		}

		// Add IP to new owner
		this.cache.addUserIp(userId, ip);
		// Null unless a different user held the IP; the caller must persist a non-null result or
		// storage keeps the IP on both users.
		return userWithExistingIpDao;
	}

	/**
	 * CACHE, Returns the userId associated with the given IP
	 *
	 * @param ip
	 * @return
	 * @throws CcUser2InvalidIdException
	 * @throws CcUser2IllegalArgumentException
	 */
	protected CcUser2RealmId getUserIdByIp(String ip)
			throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
		CcUser2RealmId userIdWithExistingIp = this.cache.getUserIdByIp(ip);

		if (userIdWithExistingIp != null) {
			return userIdWithExistingIp;
		} else {
			throw new CcUser2InvalidIdException(CcUser2InvalidIdException.UNKNOWN_ID, ip);
		}
	}

	/**
	 *
	 * Returns the name of the role or user, or throws an invalidIdException.
	 *
	 * @param id
	 * @return
	 * @throws CcUser2InvalidIdException
	 * @throws ExecutionException
	 * @throws CcUser2IllegalArgumentException
	 */
	protected String getNameFromId(CcUser2RealmId id)
			throws CcUser2InvalidIdException, ExecutionException,
			CcUser2IllegalArgumentException {

		if (this.hasRole(id)) {
			return this.getRole(id).getName();
		}
		if (this.hasUser(id)) {
			return this.getUser(id).getName();
		}

		throw new CcUser2InvalidIdException(CcUser2InvalidIdException.UNKNOWN_ID, id.getId());

	}

	/**
	 *
	 * Same as getUser but token related exceptions are used.
	 *
	 * @param token
	 * @return
	 * @throws CcUser2InvalidTokenException
	 * @throws ExecutionException
	 * @throws CcUser2IllegalArgumentException
	 */
	protected CcUser2UserDAO getUserByToken(String tokenKey, String token)
			throws CcUser2InvalidTokenException,
			CcUser2IllegalArgumentException, ExecutionException {

		// The cache takes the token before its key, the reverse order of this method's parameters.
		CcUser2UserDAO user = this.cache.getUserByToken(token, tokenKey);
		if (user != null) {
			try {
				// A copy is returned so callers cannot change the cached object; if copying fails
				// the trace is printed and null is returned instead of an exception.
				return new CcUser2UserDAO(user);
			} catch (CcUser2InvalidIdException e) {
				e.printStackTrace();
			}
		} else {
			throw new CcUser2InvalidTokenException();
		}
		return null;
	}

	/**
	 * CACHE FIRST, order is important Cache <-> Storage
	 *
	 * @param token
	 * @param tokenKey
	 * @throws ExecutionException
	 * @throws CcUser2IllegalArgumentException
	 * @throws CcUser2PersistenceDataException
	 */
	protected boolean deleteToken(String token, String tokenKey)
			throws CcUser2InvalidIdException, ExecutionException,
			CcUser2IllegalArgumentException, CcUser2PersistenceDataException {

		// The token index is cleared first and yields the owner id; null means the token was
		// unknown and nothing is stored.
		CcUser2RealmId userId = this.cache.deleteToken(token, tokenKey);
		if (null != userId) {
			CcUser2UserDAO userDAO = this.getUser(userId);
			userDAO.removeToken(tokenKey);
			// Persistent Storage
			CcUser2UserDAO userUpdatedDAO = this.persistenceHandler
					.updateUserAtStorage(userId, userDAO);

			this.cache.updateUserObj(userId, userUpdatedDAO);
			return true;
		}

		return false;
	}

	protected boolean deleteTokenWithUserId(CcUser2RealmId userId,
			String tokenKey) throws ExecutionException,
			CcUser2InvalidIdException, CcUser2PersistenceDataException,
			CcUser2IllegalArgumentException {
		if (this.hasUser(userId)) {
			CcUser2UserDAO obj = this.getUser(userId);
			// The token is looked up on the user's own copy and then removed from the cache index
			// under the same key.
			String token = obj.getAccessToken(tokenKey);

			CcUser2RealmId userIdFromCache = this.cache.deleteToken(token,
					tokenKey);
			// Null means the cache held no such token for this key, so nothing is written and
			// false is returned.
			if (null != userIdFromCache) {
				CcUser2UserDAO userDAO = this.getUser(userIdFromCache);
				userDAO.removeToken(tokenKey);
				// Persistent Storage
				CcUser2UserDAO userUpdatedDAO = this.persistenceHandler
						.updateUserAtStorage(userIdFromCache, userDAO);

				this.cache.updateUserObj(userIdFromCache, userUpdatedDAO);
				return true;
			}
			return false;
		}
		throw new CcUser2InvalidIdException(userId.getId());
	}

	/**
	 * CACHE FIRST
	 *
	 * @param userId
	 * @throws CcUser2PersistenceDataException
	 * @throws CcUser2IllegalArgumentException
	 * @throws ExecutionException
	 */
	protected boolean deleteAllTokens(CcUser2RealmId userId,
			List<String> tokenKeys) throws ExecutionException,
			CcUser2InvalidIdException, CcUser2IllegalArgumentException,
			CcUser2PersistenceDataException {
		if (this.hasUser(userId)) {
			// Remove from Cache AND return the list of deleted
			// tokens, to remove them from storage afterwards
			List<String> deletedTokens = this.cache.deleteAllTokens(userId,
					tokenKeys);
			// An empty result means none of the keys had a token, so storage is left untouched and
			// false is returned.
			if (!deletedTokens.isEmpty()) {

				CcUser2UserDAO userDAO = this.getUser(userId);
				// Each deleted token entry is removed from the user object by the same string the
				// cache returned.
				for (String delToken : deletedTokens) {
					userDAO.removeToken(delToken);
				}

				// Persistent Storage
				CcUser2UserDAO userUpdatedDAO = this.persistenceHandler
						.updateUserAtStorage(userId, userDAO);

				this.cache.updateUserObj(userId, userUpdatedDAO);
				return true;
			}
			return false;
		}
		throw new CcUser2InvalidIdException(userId.getId());
	}

	/**
	 * CACHE
	 *
	 * @param userId
	 * @param appToken
	 * @return
	 */
	protected String getTokenByTokenKey(CcUser2RealmId userId, String appToken) {
		return this.cache.getTokenByTokenKey(userId, appToken);
	}

	protected void updateRoleObjInCache(CcUser2RealmId roleId,
			CcUser2RoleDAO roleDao) {
		this.cache.updateRoleObj(roleId, roleDao);
	}

	/**
	 *
	 * Updates the role: members are synchronized in the cache, permissions and
	 * negative permissions are sanitized and the role is stored.
	 *
	 * @param roleDao
	 * @throws CcUser2InvalidIdException
	 * @throws CcUser2PersistenceDataException
	 * @throws CcUser2IllegalArgumentException
	 */
	protected CcUser2RoleDAO updateRole(CcUser2RealmId roleId,
			CcUser2RoleDAO roleDao) throws CcUser2InvalidIdException,
			CcUser2IllegalArgumentException, ExecutionException,
			CcUser2MembershipException, CcUser2PersistenceDataException {
		if (this.hasRole(roleId)) {
			// Identify new members of the role
			if (roleDao.getMembers() != null) {
				// All listed members must exist before any membership changes, so an unknown id
				// aborts the update with the cache unchanged.
				for (String userIdString : roleDao.getMembers()) {

					CcUser2RealmId userId = new CcUser2RealmId(userIdString);
					if (!this.hasUser(userId)) {
						// Users without a membership in a role can't exist.
						// So no user = no membership in a role, that can't be
						throw new CcUser2InvalidIdException(userIdString);
					}
				}

				// Compare the new Members with the stored members
				List<String> existingMembersList = this.getRoleUser(roleId);

				// Members no longer listed are unassigned first; the new list is then walked to
				// add only those not yet members.
				for (String userIdString : existingMembersList) {
					CcUser2RealmId userId = new CcUser2RealmId(userIdString);
					if (!roleDao.hasMember(userId)) {
						// Existing member is no longer listed, remove it.
						this.cache.unassignUserFromRole(userId, roleId);
					}

				}
				for (String userIdString : roleDao.getMembers()) {
					CcUser2RealmId userId = new CcUser2RealmId(userIdString);
					if (!this.hasRoleMember(roleId, userId)) {
						this.cache.assignUserToRole(userId, roleId);
					}
				}

			}

			/*
			 * negative Permissions have to be sanitized
			 */
			List<String> negPermissions = new ArrayList<String>();
			// Each entry is expanded into its permission elements; null entries are skipped, so an
			// empty or all-null list clears the negative permissions.
			for (String singlePermission : roleDao.getNegativePermissions()) {
				// Permission set can contain the value, NULL
				if (singlePermission != null) {
					Set<String> permissionElements = new CcUser2Permission(
							this.props).getThisPermissionsAsSet(singlePermission);
					Iterator<String> iterator = permissionElements.iterator();
					Iterators.addAll(negPermissions, iterator);
				}
			}
			roleDao.setNegativePermissions(negPermissions);

			/*
			 * permissions have to be sanitized
			 */
			List<String> permissions = new ArrayList<String>();
			// Positive permissions are expanded the same way; duplicates across entries are kept
			// as the list is not deduplicated.
			for (String singlePermission : roleDao.getPermissions()) {
				// Permission set can contain the value, NULL
				if (singlePermission != null) {
					Set<String> permissionElements = new CcUser2Permission(
							this.props).getThisPermissionsAsSet(singlePermission);
					Iterator<String> iterator = permissionElements.iterator();
					Iterators.addAll(permissions, iterator);
				}
			}
			roleDao.setPermissions(permissions);
			// Persistent Storage
			CcUser2RoleDAO roleDaoUpdated = this.persistenceHandler
					.updateRoleAtStorage(roleId, roleDao);

			// Cache-Storage
			this.updateRoleObjInCache(roleId, roleDaoUpdated);

			return roleDaoUpdated;
		}
		throw new CcUser2InvalidIdException(roleId.getId());
	}

	protected void updateUserObjInCache(CcUser2RealmId userId,
			CcUser2UserDAO user) {
		this.cache.updateUserObj(userId, user);
	}

	/**
	 *
	 * Updates the user; changed IP addresses are reassigned in the cache and
	 * the user is stored.
	 *
	 * @param dao
	 * @throws CcUser2PersistenceDataException
	 * @throws CcUser2IllegalArgumentException
	 * @throws ExecutionException
	 */
	protected CcUser2UserDAO updateUser(CcUser2RealmId userId,
			CcUser2UserDAO dao) throws CcUser2InvalidIdException,
			CcUser2IllegalArgumentException, CcUser2PersistenceDataException,
			ExecutionException {
		if (this.hasUser(userId)) {

			/** ***********************
			 * Handle IP's
			 **************************/
			if (dao.getIpAddresses() != null) {
				List<String> ips = dao.getIpAddresses();

				List<String> existingIps = this.getUser(userId)
						.getIpAddresses();

				// IPs missing from the new list are removed from both the cache index and the
				// object that will be stored.
				for (String existingIp : existingIps) {
					if (!ips.contains(existingIp)) {
						// Remove from Cache AND User Object (param of
						// update call ..)
						this.cache.removeUserIp(userId, existingIp);
						dao.removeIpAddress(existingIp);
					}
				}

				// A new IP may belong to another user; that user loses it and is stored before
				// this user's update is written.
				for (String ip : ips) {
					if (!existingIps.contains(ip)) {
						// add to Cache AND User Object (param of update
						// call
						CcUser2UserDAO userWithExistingIpDao = this
								.addUserIpInCache(userId, ip);
						if (userWithExistingIpDao != null) {
							// Persistent Storage of user with the old IP /
							// of
							// previous owner
							this.updateUserObjInCache(
									userWithExistingIpDao.getRealmId(),
									this.persistenceHandler.updateUser(
											userWithExistingIpDao.getRealmId(),
											userWithExistingIpDao));
						}

						dao.addIpAddress(ip);
					}
				}
			}

			// Persistent Storage
			CcUser2UserDAO userDaoUpdated = this.persistenceHandler
					.updateUserAtStorage(userId, dao);

			// Cache-Storage
			this.updateUserObjInCache(userId, userDaoUpdated);

			// A copy is returned so the caller cannot alter the object now held by the cache.
			return new CcUser2UserDAO(userDaoUpdated);
		}
		throw new CcUser2InvalidIdException(userId.getId());

	}

	/**
	 * Assembles the effective permissions of the given roles, negative
	 * permissions are taken into account.
	 *
	 * @param userRoles
	 * @return
	 * @throws CcUser2IllegalArgumentException
	 * @throws CcUser2InvalidIdException
	 *
	 */
	protected List<String> assembleEffectiveUserPermissions(
			Set<CcUser2RealmId> userRoles)
			throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {

		// Sets keep each permission once even when several roles grant it.
		Set<String> currentEffectiveUserPermissions = new HashSet<String>();

		Set<String> currentEffectiveNegativeUserPermissions = new HashSet<String>();

		// At first assemble the complete allow pool
		for (CcUser2RealmId roleId : userRoles) {
			CcUser2RoleDAO role = this.getRole(roleId);
			if (role.isActive()) {
				Iterator<String> iterator = role.getPermissionsRAW().iterator();
				Iterators.addAll(currentEffectiveUserPermissions, iterator);
			}
		}

		// Now assemble the complete negative / deny pool
		for (CcUser2RealmId roleId : userRoles) {
			CcUser2RoleDAO role = this.getRole(roleId);
			if (role.isActive()) {

				// Add the negative Permission for the next iteration, that
				// removes the same
				// permissions from the pool
				currentEffectiveNegativeUserPermissions.addAll(role
						.getNegativePermissionsRAW());

				// Exact matches of this role's denies are removed from the allow pool right away;
				// implied denies are handled after all roles are seen.
				Set<String> roleNegativePermissions = role
						.getNegativePermissionsRAW();
				Iterator<String> iterator = currentEffectiveUserPermissions
						.iterator();
				/*
				 * removing in for-loop, could cause CollectionModificationExc
				 * or not any changes to collection
				 */
				Iterators.removeAll(iterator, roleNegativePermissions);
			}
		}

		// Now all effective permissions should have been assembled
		// Remove if one of the deny permisssions is equal or includes a
		// permission.
		// Iterate over a copy, the pool itself is modified.
		for (String singleUserPermissionString : new ArrayList<String>(currentEffectiveUserPermissions)) {
			CcUser2Permission currentUserPermission = new CcUser2Permission(
					this.props, singleUserPermissionString);
			for (String negString : currentEffectiveNegativeUserPermissions) {
				if (currentUserPermission.implies(negString)) {
					currentEffectiveUserPermissions
							.remove(singleUserPermissionString);
				}
			}
		}
		// The result comes from a HashSet, so its order is unspecified.
		List<String> effectiveUserPermissionsList = new ArrayList<String>(
				currentEffectiveUserPermissions);

		return effectiveUserPermissionsList;

	}

	/**
	 * Returns the effective permissions of all assigned active roles.
	 *
	 * @param userId
	 * @return
	 * @throws CcUser2InvalidIdException
	 * @throws ExecutionException
	 * @throws CcUser2IllegalArgumentException
	 */
	protected List<String> getUserEffectivePermissions(CcUser2RealmId userId)
			throws CcUser2InvalidIdException, ExecutionException,
			CcUser2IllegalArgumentException {

		if (this.hasUser(userId)) {
			Set<String> currentEffectiveUserPermissions = new HashSet<String>();
			Set<String> currentEffectiveNegativeUserPermissions = new HashSet<String>();

			// Same algorithm as assembleEffectiveUserPermissions, but the roles come from the
			// user's memberships in the cache.
			Set<CcUser2RealmId> roleIds = this.cache.getUserRoleIds(userId);

			// At first assemble the complete allow pool
			for (CcUser2RealmId roleId : roleIds) {
				CcUser2RoleDAO role = this.getRole(roleId);
				if (role.isActive()) {
					Iterator<String> iterator = role.getPermissionsRAW()
							.iterator();
					Iterators.addAll(currentEffectiveUserPermissions, iterator);
				}
			}

			// Now assemble the complete negative / deny pool
			for (CcUser2RealmId roleId : roleIds) {
				CcUser2RoleDAO role = this.getRole(roleId);
				if (role.isActive()) {

					// Add the negative Permission for the next iteration,
					// that
					// removes the same
					// permissions from the pool
					currentEffectiveNegativeUserPermissions.addAll(role
							.getNegativePermissionsRAW());

					Set<String> roleNegativePermissions = role
							.getNegativePermissionsRAW();
					Iterator<String> iterator = currentEffectiveUserPermissions
							.iterator();
					/*
					 * removing in for-loop, could cause
					 * CollectionModificationExc or not any changes to
					 * collection
					 */
					Iterators.removeAll(iterator, roleNegativePermissions);
				}
			}

			// Now all effective permissions should have been assembled
			// Remove if one of the deny permisssions is equal or includes a
			// permission.
			// Iterate over a copy, the pool itself is modified.
			for (String singleUserPermissionString : new ArrayList<String>(currentEffectiveUserPermissions)) {
				CcUser2Permission currentUserPermission = new CcUser2Permission(
						this.props, singleUserPermissionString);
				for (String negString : currentEffectiveNegativeUserPermissions) {
					if (currentUserPermission.implies(negString)) {
						currentEffectiveUserPermissions
								.remove(singleUserPermissionString);
					}
				}
			}
			List<String> effectiveUserPermissionsList = new ArrayList<String>(
					currentEffectiveUserPermissions);
			return effectiveUserPermissionsList;
		}
		throw new CcUser2InvalidIdException(userId.getId());
	}

	/**
	 * Returns the union of the permissions of all assigned active roles, not
	 * condensed to an effective set.
	 *
	 * @param userId
	 * @return
	 * @throws CcUser2InvalidIdException
	 * @throws ExecutionException
	 * @throws CcUser2IllegalArgumentException
	 *
	 */
	protected List<String> getUserPermissions(CcUser2RealmId userId)
			throws CcUser2InvalidIdException, ExecutionException,
			CcUser2IllegalArgumentException {
		if (this.hasUser(userId)) {
			HashSet<String> permissionSet = new HashSet<String>();

			Set<CcUser2RealmId> roleIds = this.cache.getUserRoleIds(userId);
			for (CcUser2RealmId roleId : roleIds) {
				CcUser2RoleDAO role = this.getRole(roleId);
				if (role.isActive()) {
					Iterator<String> iterator = role.getPermissionsRAW()
							.iterator();
					Iterators.addAll(permissionSet, iterator);
				}
			}
			// Union of active roles' grants only; denies are not applied here.
			return new ArrayList<String>(permissionSet);
		}
		throw new CcUser2InvalidIdException(userId.getId());
	}

	protected List<String> getUserNegativePermissions(CcUser2RealmId id)
			throws CcUser2InvalidIdException, ExecutionException,
			CcUser2IllegalArgumentException {
		if (this.hasUser(id)) {
			HashSet<String> permissionSet = new HashSet<String>();
			Set<CcUser2RealmId> roleIds = this.cache.getUserRoleIds(id);
			for (CcUser2RealmId singleRoleId : roleIds) {
				CcUser2RoleDAO role = this.getRole(singleRoleId);
				if (role.isActive()) {
					Iterator<String> iterator = role
							.getNegativePermissionsRAW().iterator();
					Iterators.addAll(permissionSet, iterator);
				}
			}
			// Union of active roles' denies, without duplicates and in unspecified order.
			return new ArrayList<String>(permissionSet);

		}
		throw new CcUser2InvalidIdException(id.getId());
	}

	protected boolean hasActiveRoles(CcUser2RealmId userId)
			throws ExecutionException {
		return this.cache.hasActiveRoles(userId);
	}

	protected List<String> getRolePermissions(CcUser2RealmId roleId)
			throws CcUser2InvalidIdException, ExecutionException {
		if (this.hasRole(roleId)) {
			return this.cache.getRole(roleId).getPermissionsSorted();
		}
		throw new CcUser2InvalidIdException(roleId.getId());

	}

	/**
	 * Return all sorted negative Permissions
	 *
	 * @param roleId
	 * @return
	 * @throws CcUser2InvalidIdException
	 * @throws ExecutionException
	 */
	protected List<String> getRoleNegativePermissions(CcUser2RealmId roleId)
			throws CcUser2InvalidIdException, ExecutionException {
		if (this.hasRole(roleId)) {
			return this.cache.getRole(roleId)
					.getNegativePermissionsSorted();
		}
		throw new CcUser2InvalidIdException(roleId.getId());

	}

	/**
	 * Removes Negative from Positive Permissions. The returned permissions are
	 * NOT deep copies.
	 *
	 *
	 * @param roleId
	 * @return
	 * @throws CcUser2InvalidIdException
	 * @throws ExecutionException
	 *
	 */
	protected List<String> getRoleEffectivePermissions(CcUser2RealmId roleId)
			throws CcUser2InvalidIdException, ExecutionException {
		if (this.hasRole(roleId)) {
			// Both lists are copies, so removing denies here does not change the cached role.
			List<String> finalPermissions = Lists.newArrayList(this.cache
					.getRole(roleId).getPermissionsRAW());
			List<String> negatives = Lists.newArrayList(this.cache
					.getRole(roleId).getNegativePermissionsRAW());

			Iterator<String> iterator = negatives.iterator();
			while (iterator.hasNext()) {
				String next = iterator.next();
				// Only exact string matches are removed, and List.remove drops one occurrence per
				// deny; implied denies are not considered.
				finalPermissions.remove(next);
			}

			return finalPermissions;
		}
		throw new CcUser2InvalidIdException(roleId.getId());
	}

	/**
	 * Checks if a user with the given ID exists.
	 *
	 * @param id
	 * @return
	 * @throws ExecutionException
	 *
	 */
	protected boolean hasUser(CcUser2RealmId id) throws ExecutionException {
		return this.cache.hasUser(id);
	}

	/**
	 * Checks if a role with the given ID exists.
	 *
	 * @param id
	 * @return
	 *
	 */
	protected boolean hasRole(CcUser2RealmId id) {
		return this.cache.hasRole(id);
	}

	/**
	 * Checks ALL Roles if empty or not.
	 *
	 * @return
	 */
	protected boolean hasAnyRoles() {
		return this.cache.hasAnyRoles();
	}

	/**
	 *
	 * @param roleId
	 * @param name
	 * @param description
	 * @param active
	 * @return
	 * @throws CcUser2PersistenceDataException
	 * @throws CcUser2IllegalArgumentException
	 * @throws CcUser2InvalidIdException
	 */
	protected CcUser2RoleDAO createRole(CcUser2RealmId roleId, String name,
			String description, boolean active) throws CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException {

		if (!this.hasRole(roleId)) {

			// The role is written to storage before it enters the cache, so a storage failure
			// leaves no cached role.
			CcUser2RoleDAO dao = this.persistenceHandler.writeRoleToStorage(roleId, name, description, System
					.currentTimeMillis(), active);

			this.cache.addRole(roleId, dao);

			return new CcUser2RoleDAO(dao);
		}
		throw new CcUser2InvalidIdException(CcUser2InvalidIdException.DUPLICATED_ID,
				roleId.getId());

	}

	/**
	 *
	 * @param sourceRoleId
	 * @param destinationRoleId
	 * @param name
	 * @param description
	 * @param active
	 * @param copyAll
	 * @return
	 * @throws CcUser2PersistenceDataException
	 * @throws CcUser2IllegalArgumentException
	 * @throws CcUser2InvalidIdException
	 * @throws CcUser2MembershipException
	 * @throws ExecutionException
	 */
	protected CcUser2RoleDAO copyRole(CcUser2RealmId sourceRoleId, CcUser2RealmId destinationRoleId, String name, String description,
			boolean active, boolean copyAll) throws CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2MembershipException, ExecutionException {

		if (this.hasRole(sourceRoleId)) {
			// The destination id must be free among both roles and users.
			if (this.isIdUnique(destinationRoleId)) {
				CcUser2RoleDAO dao = this.persistenceHandler.copyRoleAtStorage(
						this.getRole(sourceRoleId), destinationRoleId.getId(), name, description, active, copyAll);

				this.cache.addRole(destinationRoleId, dao);

				// Members are copied into the cache only for an active copy; an inactive copy gets
				// no member assignments here.
				if (active) {
					List<String> sourceRoleMembers = this.getRoleUser(sourceRoleId);
					if (sourceRoleMembers != null) {
						for (String memberId : sourceRoleMembers) {
							CcUser2RealmId memberRealmId = new CcUser2RealmId(memberId);
							this.cache.assignUserToRole(memberRealmId, destinationRoleId);
						}
					}
				}
				return new CcUser2RoleDAO(dao);
			}

			throw new CcUser2InvalidIdException(destinationRoleId.getId());

		}
		throw new CcUser2InvalidIdException(sourceRoleId.getId());

	}

	/**
	 * Copies user object and assigns it to the same roles.
	 *
	 * @param sourceUser
	 * @param destinationUser
	 * @param name
	 * @param description
	 * @return
	 * @throws CcUser2InvalidIdException
	 * @throws CcUser2IllegalArgumentException
	 * @throws CcUser2PersistenceDataException
	 * @throws ExecutionException
	 */
	protected CcUser2UserDAO copyUser(CcUser2RealmId sourceUser, CcUser2RealmId destinationUser, String name, String description)
			throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException, ExecutionException {
		if (this.hasUser(sourceUser)) {

			// check id
			if (this.isIdUnique(destinationUser)) {
				// Both lists receive the same role objects; one goes to storage, the other to the
				// cache.
				List<CcUser2RoleDAO> sourceUserRolesIds = new ArrayList<CcUser2RoleDAO>();
				List<CcUser2RoleDAO> sourceUserRoles = new ArrayList<CcUser2RoleDAO>();
				List<String> sourceUserRolesString = this.getUserRoles(sourceUser);
				for (String singleRoleString : sourceUserRolesString) {
					CcUser2RealmId singleRoleRealmId = new CcUser2RealmId(singleRoleString);
					CcUser2RoleDAO singleRoleDao = this.getRole(singleRoleRealmId);
					sourceUserRoles.add(singleRoleDao);
					sourceUserRolesIds.add(singleRoleDao);
				}

				// The new user is stored with the source user's roles before being added to the
				// cache with them.
				CcUser2UserDAO dao = this.persistenceHandler.copyUserAtStorage(this.getUser(sourceUser), sourceUserRolesIds, destinationUser.getId(), name, description);

				this.addUser(destinationUser, dao, sourceUserRoles);

				return new CcUser2UserDAO(dao);
			}
			throw new CcUser2InvalidIdException(destinationUser.getId());

		}
		throw new CcUser2InvalidIdException(sourceUser.getId());
	}

	/**
	 * Adds the user to the cache as member of the given roles.
	 *
	 * @param userId
	 * @throws ExecutionException
	 * @throws CcUser2InvalidIdException
	 */
	private void addUser(CcUser2RealmId userId, CcUser2UserDAO dao,
			List<CcUser2RoleDAO> memberOfRoles) throws ExecutionException,
			CcUser2InvalidIdException {

		this.cache.addUser(userId, dao, memberOfRoles);

	}

	/**
	 *
	 * @param roleId
	 * @param userId
	 * @param firstName
	 * @param name
	 * @param description
	 * @param active
	 * @param locked
	 * @return
	 * @throws CcUser2InvalidIdException
	 * @throws CcUser2IllegalArgumentException
	 * @throws CcUser2PersistenceDataException
	 */
	protected CcUser2UserDAO createUser(CcUser2RealmId roleId,
			CcUser2RealmId userId, String firstName, String name,
			String description, boolean active, boolean locked)
			throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
			CcUser2PersistenceDataException {

		try {
			// The user is created inside an existing role; a missing role or an id already used by
			// a role or user throws.
			if (!this.hasRole(roleId)) {
				throw new CcUser2InvalidIdException(roleId.getId());
			} else {
				if (!this.isIdUnique(userId)) {
					throw new CcUser2InvalidIdException(
							CcUser2InvalidIdException.DUPLICATED_ID, userId.getId());
				} else {

					if (this.hasRoleMember(roleId, userId)) {
						// uniqueness check should already prohibit this case
						throw new CcUser2InvalidIdException(userId.getId());
					}

					CcUser2RoleDAO dao = this.getRole(roleId);
					CcUser2UserDAO newUser = this.persistenceHandler
							.writeUserToStorage(dao, userId, firstName, name,
									description, System.currentTimeMillis(),
									active, locked);

					// The cache registers the new user as member of the given role.
					this.cache.addUser(userId, newUser, dao.getRealmId());

					return new CcUser2UserDAO(newUser);

				}
			}
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Checks that the ID is used neither by a role nor by a user.
	 *
	 * @param id
	 * @return
	 * @throws ExecutionException
	 */
	private boolean isIdUnique(CcUser2RealmId id) throws ExecutionException {
		// Roles and users share one id space, so an id in use by either is not unique.
		return !(this.hasRole(id) || this.hasUser(id));
	}

	/**
	 * ATTENTION, Role Attributes should be considered during any update/add
	 * calls
	 *
	 * @param roleId
	 * @return
	 * @throws CcUser2InvalidIdException
	 * @throws CcUser2IllegalArgumentException
	 */
	protected CcUser2RoleDAO getRole(CcUser2RealmId roleId)
			throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
		try {
			if (!this.hasRole(roleId)) {
				throw new CcUser2InvalidIdException(roleId.getId());
			} else {
				// A copy is returned; changes to it reach the cache only through
				// updateRoleObjInCache.
				return new CcUser2RoleDAO(this.cache.getRole(roleId));
			}
		} catch (ExecutionException e) {
			e.printStackTrace();
			throw new CcUser2InvalidIdException(roleId.getId());
		}

	}

	/**
	 *
	 * @return
	 * @throws ExecutionException
	 */
	protected HashMap<String, CcUser2RoleDAO> getAllRoles()
			throws ExecutionException {
		return this.cache.getAllRoles();
	}

	protected Set<CcUser2RealmId> getAllRoleRealmIds() {
		return this.cache.getAllRoleRealmIds();
	}

	protected Set<String> getAllRoleIds() {
		return this.cache.getAllRoleIds();
	}

	/**
	 * CACHE
	 *
	 * @param id
	 * @param attribute
	 * @return
	 * @throws CcUser2InvalidIdException
	 * @throws CcUser2IllegalArgumentException
	 * @throws ExecutionException
	 */
	protected String getAttributeValue(CcUser2RealmId id, String attribute)
			throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
			ExecutionException {

		// Roles are checked first, so an id is always read as a role when one exists.
		if (this.hasRole(id)) {
			return this.getRole(id).getAttribute(attribute);
		} else if (this.hasUser(id)) {
			return this.getUser(id).getAttribute(attribute);
		} else {
			throw new CcUser2InvalidIdException(id.getId());
		}
	}

	/**
	 *
	 * @param id
	 * @param attribute
	 * @return true if the attribute was previously stored
	 * @throws CcUser2InvalidIdException
	 * @throws CcUser2IllegalArgumentException
	 * @throws CcUser2PersistenceDataException
	 * @throws ExecutionException
	 */
	protected boolean removeAttribute(CcUser2RealmId id, String attribute)
			throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
			CcUser2PersistenceDataException, ExecutionException {

		if (this.hasRole(id)) {
			CcUser2RoleDAO role = this.getRole(id);
			// True only if the attribute existed; the role is stored either way.
			boolean wasAttributteSet = role.removeAttribute(attribute);
			this.updateRoleObjInCache(id,
					this.persistenceHandler.updateRoleAtStorage(id, role));
			return wasAttributteSet;

		} else if (this.hasUser(id)) {
			CcUser2UserDAO user = this.getUser(id);
			boolean wasAttributteSet = user.removeAttribute(attribute);
			this.updateUserObjInCache(id,
					this.persistenceHandler.updateUserAtStorage(id, user));
			return wasAttributteSet;

		}

		throw new CcUser2InvalidIdException(id.getId());

	}

	/**
	 *
	 * @param id
	 * @param attribute
	 * @param value
	 * @throws CcUser2InvalidIdException
	 * @throws CcUser2IllegalArgumentException
	 * @throws CcUser2PersistenceDataException
	 * @throws ExecutionException
	 */
	public void setAttribute(CcUser2RealmId id, String attribute, String value)
			throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
			CcUser2PersistenceDataException, ExecutionException {

		// Attributes go to the role if the id is a role, otherwise to the user; unknown ids throw.
		if (this.hasRole(id)) {
			CcUser2RoleDAO role = this.getRole(id);
			role.setAttribute(attribute, value);
			this.updateRoleObjInCache(id,
					this.persistenceHandler.updateRoleAtStorage(id, role));
		} else if (!this.hasUser(id)) {
			throw new CcUser2InvalidIdException(id.getId());
		} else {
			CcUser2UserDAO user = this.getUser(id);
			user.setAttribute(attribute, value);
			this.updateUserObjInCache(id,
					this.persistenceHandler.updateUserAtStorage(id, user));

		}

	}

	/**
	 * All Roles the User is assigned to
	 *
	 * @param id
	 * @return
	 * @throws CcUser2InvalidIdException
	 * @throws ExecutionException
	 */
	protected HashMap<String, CcUser2RoleDAO> getAllRoles(CcUser2RealmId id)
			throws CcUser2InvalidIdException, ExecutionException {
		if (this.hasUser(id)) {
			try {
				// A cache failure yields an empty map instead of an exception.
				return this.cache.getAllRoles(id);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			return new HashMap<String, CcUser2RoleDAO>();
		}
		throw new CcUser2InvalidIdException(id.getId());
	}

	protected void setDataBaseVersionForAll(float version)
			throws ExecutionException, CcUser2MembershipException,
			CcUser2IllegalArgumentException, CcUser2PersistenceDataException,
			CcUser2InvalidIdException {
		// Only objects older than the given version are rewritten; equal or newer ones are left
		// alone.
		HashMap<String, CcUser2RoleDAO> roles = this.cache.getAllRoles();
		for (CcUser2RoleDAO dao : roles.values()) {
			if (dao.getVersion() < version) {
				dao.setVersion(version);
				// updateRole also re-expands the role's permissions and syncs its members before
				// storing.
				this.updateRole(dao.getRealmId(), dao);
			}

		}

		HashMap<String, CcUser2UserDAO> user = this.cache.getAllUser();
		for (CcUser2UserDAO userDao : user.values()) {
			if (userDao.getVersion() < version) {
				userDao.setVersion(version);
				// updateUser also reconciles the user's IPs with the cache before storing.
				this.updateUser(userDao.getRealmId(), userDao);
			}

		}

	}

	/**
	 *
	 * @return
	 * @throws ExecutionException
	 */
	protected HashMap<String, CcUser2UserDAO> getAllUser()
			throws ExecutionException {
		return this.cache.getAllUser();
	}

	protected int getRoleCount() {
		return this.cache.getRoleCount();
	}

	protected int getUserCount() {
		return this.cache.getUserCount();
	}

	/**
	 * All User assigned to a role
	 *
	 * @param roleId
	 * @return
	 * @throws CcUser2InvalidIdException
	 */
	protected HashMap<String, CcUser2UserDAO> getAllUser(CcUser2RealmId roleId)
			throws CcUser2InvalidIdException {
		if (this.hasRole(roleId)) {
			try {
				// A cache failure yields an empty map instead of an exception.
				return this.cache.getAllUser(roleId);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			return new HashMap<String, CcUser2UserDAO>();
		}
		throw new CcUser2InvalidIdException(roleId.getId());
	}

	/**
	 * Returns a copy of the cached user, throws an exception for an unknown id.
	 *
	 * @param userId
	 * @return
	 * @throws CcUser2InvalidIdException
	 * @throws CcUser2IllegalArgumentException
	 */
	protected CcUser2UserDAO getUser(CcUser2RealmId userId)
			throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
			ExecutionException {
		if (this.hasUser(userId)) {

			// CACHE
			try {
				// The cached user is copied; a cache failure is printed and null is returned.
				return new CcUser2UserDAO(this.cache.getUser(userId));
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			return null;
		}
		throw new CcUser2InvalidIdException(userId.getId());

	}

	/**
	 * Deletes the user and removes it from all its roles.
	 *
	 * @param deleteUserId
	 * @return
	 * @throws CcUser2InvalidIdException
	 * @throws CcUser2PersistenceDataException
	 * @throws CcUser2IllegalArgumentException
	 * @throws ExecutionException
	 */
	protected List<CcUser2RealmId> deleteUser(CcUser2RealmId deleteUserId)
			throws CcUser2InvalidIdException, CcUser2PersistenceDataException,
			CcUser2IllegalArgumentException, ExecutionException {

		if (this.hasUser(deleteUserId)) {
			// CACHE FIRST
			List<CcUser2RealmId> roleIds = this.cache.removeUser(deleteUserId);
			for (CcUser2RealmId roleId : roleIds) {
				// This is the cached role object itself, not a copy, so removeMember changes it
				// before storage is written.
				CcUser2RoleDAO role = this.cache.getRole(roleId);

				role.removeMember(deleteUserId.getId());
				CcUser2RoleDAO roleUpdated = this.persistenceHandler
						.updateRoleAtStorage(roleId, role);

				this.updateRoleObjInCache(roleId, roleUpdated);
			}
			return new ArrayList<CcUser2RealmId>(roleIds);
		}
		throw new CcUser2InvalidIdException(deleteUserId.getId());
	}

	/**
	 * Deletes the role; the user IDs returned by the cache are deleted as well.
	 *
	 * @param deleteRoleId
	 * @return
	 * @throws CcUser2InvalidIdException
	 * @throws CcUser2PersistenceDataException
	 * @throws CcUser2IllegalArgumentException
	 * @throws ExecutionException
	 */
	protected List<CcUser2RealmId> deleteRole(CcUser2RealmId deleteRoleId)
			throws CcUser2InvalidIdException,
			CcUser2IllegalArgumentException, CcUser2PersistenceDataException,
			ExecutionException {

		if (this.hasRole(deleteRoleId)) {

			// The cache returns the user ids tied to the role; each is then fully deleted with its
			// other memberships.
			List<CcUser2RealmId> delUserIds = this.cache
					.deleteRole(deleteRoleId);
			for (CcUser2RealmId singleUserId : delUserIds) {
				this.deleteUser(singleUserId);
			}

			return new ArrayList<CcUser2RealmId>(delUserIds);
		}
		throw new CcUser2InvalidIdException(deleteRoleId.getId());
	}

	/**
	 * Deletes expired users.
	 *
	 * @throws ExecutionException
	 * @throws CcUser2IllegalArgumentException
	 * @throws CcUser2InvalidIdException
	 * @throws CcUser2PersistenceDataException
	 *
	 */
	protected List<String> deleteExpiredUsers() throws ExecutionException,
			CcUser2InvalidIdException, CcUser2IllegalArgumentException,
			CcUser2PersistenceDataException {

		long currentTimeMillis = System.currentTimeMillis();
		List<String> deletedUsers = new ArrayList<String>();
		// avoid concurrent collection changes
		ArrayList<CcUser2UserDAO> allUser = new ArrayList<CcUser2UserDAO>(
				this.cache.getAllUser().values());
		for (CcUser2UserDAO user : allUser) {

			// An activeUntil of 0 means no expiry; only a past non-zero time counts as expired.
			if (user.getActiveUntil() < currentTimeMillis
					&& user.getActiveUntil() != 0) {
				this.deleteUser(user.getRealmId());

				deletedUsers.add(user.getId());
				GenLog.dumpFormattedMessage("User Management: Expired user deleted: "
						+ user.getId());

			}
		}
		return deletedUsers;

	}

	/**
	 *
	 * @param userId
	 * @param delete
	 * @return
	 * @throws CcUser2InvalidIdException
	 * @throws CcUser2IllegalArgumentException
	 * @throws CcUser2PersistenceDataException
	 * @throws ExecutionException
	 */
	protected boolean isUserExpired(CcUser2RealmId userId, boolean delete)
			throws CcUser2InvalidIdException, ExecutionException,
			CcUser2IllegalArgumentException, CcUser2PersistenceDataException {

		long currentTimeMillis = System.currentTimeMillis();

		CcUser2UserDAO user = this.getUser(userId);
		// true if time is up
		if (user.getActiveUntil() < currentTimeMillis
				&& user.getActiveUntil() != 0) {

			if (delete) {
				this.deleteUser(user.getRealmId());
				GenLog.dumpInfoMessage("CcUser2: Expired user deleted: "
						+ user.getId());
			}

			return true;
		}

		return false;
	}

	protected boolean hasRoleMember(CcUser2RealmId roleId, CcUser2RealmId userId) {

		return this.cache.hasRoleMember(roleId, userId);

	}

	/**
	 * @param cleanRoleSet
	 * @param userId
	 * @return
	 * @throws CcUser2IllegalArgumentException
	 * @throws CcUser2InvalidIdException
	 * @throws ExecutionException
	 * @throws CcUser2PersistenceDataException
	 */
	protected boolean setUserRoles(Set<String> cleanRoleSet,
			CcUser2RealmId userId)
			throws ExecutionException,
			CcUser2InvalidIdException, CcUser2IllegalArgumentException,
			CcUser2PersistenceDataException {

		if (this.hasUser(userId)) {
			// An empty set throws, so a user always keeps at least one role here.
			if (cleanRoleSet.size() != 0) {
				HashMap<String, CcUser2RoleDAO> existingRoles = this
						.getAllRoles(userId);
				// An unchanged role set returns false without any storage write.
				if (Sets.symmetricDifference(existingRoles.keySet(),
						cleanRoleSet).size() != 0) {

					HashMap<String, CcUser2RoleDAO> rolesToAssign = new HashMap<>();
					// All target roles are validated before any change, so an unknown id leaves
					// memberships untouched.
					for (String id : cleanRoleSet) {
						CcUser2RealmId testRoleId = new CcUser2RealmId(id);
						if (!this.hasRole(testRoleId)) {
							throw new CcUser2InvalidIdException(id);
						}

						rolesToAssign.put(testRoleId.getId(),
								this.getRole(testRoleId));
					}

					// in existing but not set should be removed
					Set<String> difference = Sets.difference(
							existingRoles.keySet(), cleanRoleSet);

					Iterator<String> iterator = difference.iterator();
					while (iterator.hasNext()) {
						String next = iterator.next();
						CcUser2RoleDAO role = existingRoles.get(next);
						role.removeMember(userId.getId());

						// This cache call leaves the user in place even when it drops a role.
						this.cache.unassignUserFromRoleWithoutDelete(userId,
								role.getRealmId());
						this.updateRoleObjInCache(
								role.getRealmId(),
								this.persistenceHandler.updateRoleAtStorage(
										role.getRealmId(), role));

					}

					// Set but not existing should be added
					difference = Sets.difference(cleanRoleSet,
							existingRoles.keySet());
					iterator = difference.iterator();
					while (iterator.hasNext()) {
						String next = iterator.next();
						CcUser2RoleDAO role = rolesToAssign.get(next);

						// The role object is a copy from getRole, so the member is added before
						// storing and caching it.
						role.addMember(userId.getId());
						this.cache.assignUserToRole(userId, role.getRealmId());
						this.updateRoleObjInCache(
								role.getRealmId(),
								this.persistenceHandler.updateRoleAtStorage(
										role.getRealmId(), role));

					}

					return true;
				}
				return false;
			}
			throw new CcUser2IllegalArgumentException(
					CcUser2IllegalArgumentException.SET_CANT_BE_EMPTY);
		}
		throw new CcUser2InvalidIdException(userId.getId());
	}

	/**
	 *
	 * @param userId
	 * @param roleId
	 * @param isforce
	 * @return
	 * @throws CcUser2MembershipException
	 * @throws CcUser2InvalidIdException
	 * @throws ExecutionException
	 * @throws CcUser2PersistenceDataException
	 * @throws CcUser2IllegalArgumentException
	 */
	protected List<String> assignUserToRole(CcUser2RealmId userId,
			CcUser2RealmId roleId, boolean isforce)
			throws CcUser2MembershipException, CcUser2InvalidIdException,
			ExecutionException, CcUser2PersistenceDataException,
			CcUser2IllegalArgumentException {

		// Without force, an existing membership is an error; with force the user is added again.
		if (!isforce) {
			if (this.hasRoleMember(roleId, userId)) {
				throw new CcUser2MembershipException(roleId.getId(),
						userId.getId());
			}
		}

		if (this.hasRole(roleId)) {
			if (this.hasUser(userId)) {

				// Cache first
				CcUser2RoleDAO role = this.cache.getRole(roleId);
				role.addMember(userId.getId());
				this.cache.assignUserToRole(userId, roleId);

				// Storage
				CcUser2RoleDAO roleupdated = this.persistenceHandler
						.updateRoleAtStorage(roleId, role);
				this.updateRoleObjInCache(roleId, roleupdated);

				List<String> sortedFinalPermissions = new ArrayList<String>();
				Iterator<String> iterator = role.getPermissionsSorted()
						.iterator();
				// The role's sorted permissions are returned as a new list.
				Iterators.addAll(sortedFinalPermissions, iterator);

				return sortedFinalPermissions;
			}
			throw new CcUser2InvalidIdException(userId.getId());
		}
		throw new CcUser2InvalidIdException(roleId.getId());

	}

	/**
	 *
	 * @param userId
	 * @param roleId
	 * @param isForcedAction
	 * @return
	 * @throws CcUser2InvalidIdException
	 * @throws CcUser2MembershipException
	 * @throws ExecutionException
	 * @throws CcUser2PersistenceDataException
	 * @throws CcUser2IllegalArgumentException
	 */
	protected List<String> unassignUserFromRole(CcUser2RealmId userId,
			CcUser2RealmId roleId, boolean isForcedAction)
			throws
			CcUser2InvalidIdException, CcUser2MembershipException,
			ExecutionException, CcUser2PersistenceDataException,
			CcUser2IllegalArgumentException {

		// Without force, removing a non-member is an error.
		if (!isForcedAction) {
			if (!this.hasRoleMember(roleId, userId)) {
				throw new CcUser2MembershipException(roleId.getId(),
						userId.getId());
			}
		}

		if (this.hasRole(roleId)) {
			if (this.hasUser(userId)) {

				// Storage is written before the cache mapping is removed here, the reverse of
				// assignUserToRole.
				CcUser2RoleDAO role = this.cache.getRole(roleId);

				role.removeMember(userId.getId());

				// Storage!
				CcUser2RoleDAO roleUpdated = this.persistenceHandler
						.updateRoleAtStorage(roleId, role);

				// Cache
				this.cache.unassignUserFromRole(userId, roleId);
				this.updateRoleObjInCache(roleId, roleUpdated);

				return role.getPermissionsSorted();
			}
			throw new CcUser2InvalidIdException(userId.getId());

		}
		throw new CcUser2InvalidIdException(roleId.getId());
	}

	/**
	 * Returns a sorted list of the User Roles
	 */
	protected ArrayList<String> getUserRoles(CcUser2RealmId userId)
			throws CcUser2InvalidIdException, ExecutionException {
		if (this.hasUser(userId)) {
			ArrayList<String> roleList = new ArrayList<String>();
			Set<CcUser2RealmId> currentRoleIds = this.cache
					.getUserRoleIds(userId);
			for (CcUser2RealmId roleId : currentRoleIds) {
				roleList.add(roleId.getId());
			}
			// Sorted by id so callers get a stable order.
			Collections.sort(roleList,
					CcUser2Comparator.getSortedByIdComparator());
			return roleList;
		}
		throw new CcUser2InvalidIdException(userId.getId());
	}

	/**
	 *
	 * @param roleId
	 * @return List of userIds of the role
	 * @throws CcUser2InvalidIdException
	 */
	protected List<String> getRoleUser(CcUser2RealmId roleId)
			throws CcUser2InvalidIdException {
		if (this.hasRole(roleId)) {
			return this.cache.getRoleUser(roleId);
		}
		throw new CcUser2InvalidIdException(roleId.getId());

	}

	protected int getMembershipsCount(CcUser2RealmId userId)
			throws CcUser2InvalidIdException, ExecutionException {
		// The cache is asked directly, with the same result as hasUser.
		if (this.cache.hasUser(userId)) {
			return this.cache.getMembershipsCount(userId);
		}
		throw new CcUser2InvalidIdException(userId.getId());
	}

	public CcUser2UserDAO updateLoginTime(CcUser2RealmId id)
			throws CcUser2IllegalArgumentException,
			CcUser2InvalidIdException, CcUser2PersistenceDataException,
			ExecutionException {
		if (this.hasUser(id)) {
			CcUser2UserDAO user = this.getUser(id);
			// The login time is set on a copy, stored, and the stored object replaces the cached
			// one.
			user.setLastlogin(System.currentTimeMillis());

			// Storage
			CcUser2UserDAO userDAU = this.persistenceHandler
					.updateUserAtStorage(id, user);
			this.updateUserObjInCache(id, userDAU);
			return new CcUser2UserDAO(userDAU);
		}
		throw new CcUser2InvalidIdException(id.getId());

	}

	public synchronized List<String> removePermission(CcUser2RealmId id,
			String newPerm) throws CcUser2PersistenceDataException,
			CcUser2InvalidIdException, CcUser2IllegalArgumentException {

		if (!this.hasRole(id)) {
			throw new CcUser2InvalidIdException(id.getId());
		}
		CcUser2RoleDAO role = this.getRole(id);

		// The permission string is expanded to its elements before removal.
		List<String> permissions = Lists.newArrayList(new CcUser2Permission(
				this.props).getThisPermissionsAsSet(newPerm));

		// Members are read before the change and returned so callers know whose rights may change.
		List<String> members = Lists.newArrayList(this.getRoleUser(id));

		role.removePermissions(permissions);

		// Storage
		CcUser2RoleDAO roleUpdated = this.persistenceHandler
				.updateRoleAtStorage(id, role);

		this.updateRoleObjInCache(id, roleUpdated);

		// all users
		return new ArrayList<String>(members);

	}

	public synchronized List<String> removeNegativePermission(
			CcUser2RealmId roleId, String newPerm)
			throws CcUser2PersistenceDataException, CcUser2InvalidIdException,
			CcUser2IllegalArgumentException {

		if (!this.hasRole(roleId)) {
			throw new CcUser2InvalidIdException(roleId.getId());
		}
		CcUser2RoleDAO role = this.getRole(roleId);

		Set<String> permissionElements = new CcUser2Permission(this.props)
				.getThisPermissionsAsSet(newPerm);

		List<String> permissions = new ArrayList<String>(permissionElements);

		List<String> members = Lists.newArrayList(this.getRoleUser(roleId));

		role.removeNegativePermissions(permissions);

		// Storage
		CcUser2RoleDAO roleUpdated = this.persistenceHandler
				.updateRoleAtStorage(roleId, role);

		this.updateRoleObjInCache(roleId, roleUpdated);

		// all users
		return new ArrayList<String>(members);

	}

	/**
	 * Returns a list which contains user ids which are affected by the removal.
	 * This call should cause changes to manually clean up possible other
	 * storage entries i.e. Cache.
	 *
	 * @param id
	 * @param delPerms
	 * @return
	 * @throws CcUser2PersistenceDataException
	 * @throws CcUser2IllegalArgumentException
	 * @throws CcUser2InvalidIdException
	 */
	public List<String> removePermissions(CcUser2RealmId id, String[] delPerms)
			throws CcUser2PersistenceDataException,
			CcUser2IllegalArgumentException, CcUser2InvalidIdException {

		if (!this.hasRole(id)) {
			throw new CcUser2InvalidIdException(id.getId());
		}

		List<String> members = Lists.newArrayList();
		CcUser2RoleDAO role = this.getRole(id);
		List<String> permissions = Lists.newArrayList();

		// Members affected by the change
		List<String> users = this.getRoleUser(id);
		// Members are copied so the returned list is independent of the cache.
		Iterators.addAll(members, users.iterator());

		for (String singlePermission : delPerms) {
			// Permission set can contain the value, NULL
			if (singlePermission != null) {
				Set<String> permissionElements = new CcUser2Permission(
						this.props).getThisPermissionsAsSet(singlePermission);
				Iterator<String> iterator = permissionElements.iterator();
				Iterators.addAll(permissions, iterator);
			}
		}

		role.removePermissions(permissions);

		// Storage
		CcUser2RoleDAO roleUpdated = this.persistenceHandler
				.updateRoleAtStorage(id, role);
		this.updateRoleObjInCache(id, roleUpdated);

		return members;

	}

	public List<String> removeNegativePermissions(CcUser2RealmId id,
			String[] newPerms) throws CcUser2PersistenceDataException,
			CcUser2IllegalArgumentException, CcUser2InvalidIdException {

		if (!this.hasRole(id)) {
			throw new CcUser2InvalidIdException(id.getId());
		}

		List<String> members = Lists.newArrayList();
		CcUser2RoleDAO role = this.getRole(id);
		List<String> permissions = Lists.newArrayList();

		// Members affected by the change
		List<String> users = this.getRoleUser(id);
		Iterators.addAll(members, users.iterator());

		for (String singlePermission : newPerms) {
			// Permission set can contain the value, NULL
			if (singlePermission != null) {
				Set<String> permissionElements = new CcUser2Permission(
						this.props).getThisPermissionsAsSet(singlePermission);
				Iterator<String> iterator = permissionElements.iterator();
				Iterators.addAll(permissions, iterator);
			}
		}

		role.removeNegativePermissions(permissions);

		// Storage
		CcUser2RoleDAO roleUpdated = this.persistenceHandler
				.updateRoleAtStorage(id, role);
		this.updateRoleObjInCache(id, roleUpdated);

		return members;

	}

	protected List<String> renamePermission(String permissionToRename,
			String newPermissionString) throws ExecutionException,
			CcUser2InvalidIdException, CcUser2IllegalArgumentException,
			CcUser2PersistenceDataException {

		HashMap<String, CcUser2RoleDAO> allRolesHM = this.getAllRoles();

		List<CcUser2RealmId> affectedRoles = Lists.newArrayList();
		List<String> affectedMembers = Lists.newArrayList();

		Iterator<Map.Entry<String, CcUser2RoleDAO>> iteratorRole = allRolesHM
				.entrySet().iterator();

		while (iteratorRole.hasNext()) {
			Map.Entry<String, CcUser2RoleDAO> nextAffectedRole = iteratorRole
					.next();
			CcUser2RoleDAO currentRole = nextAffectedRole.getValue();
			// Only roles listing the exact string are affected.
			if (currentRole.getPermissions().contains(permissionToRename)) {
				affectedRoles.add(currentRole.getRealmId());
			}

			// Removing the entry from the returned map does not touch the roles themselves, as
			// each role is re-read by id below.
			iteratorRole.remove();
		}
		// No need to Role -> Users -> Roles here
		for (CcUser2RealmId roleId : affectedRoles) {
			// Removal and addition are two separate stored updates, so a failure between them
			// leaves the role without either permission.
			this.removePermission(roleId, permissionToRename);
			this.addPermission(roleId, newPermissionString);
			// The returned list holds role ids, not user ids.
			affectedMembers.add(roleId.getId());
		}
		return affectedMembers;

	}

	/**
	 * Replaces the permissions of the role.
	 *
	 * @param roleId
	 * @param permissionStrings
	 * @return
	 * @throws CcUser2InvalidIdException
	 * @throws CcUser2IllegalArgumentException
	 * @throws CcUser2PersistenceDataException
	 */
	protected List<String> setPermissions(CcUser2RealmId roleId,
			String[] permissionStrings) throws CcUser2InvalidIdException,
			CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
		if (this.hasRole(roleId)) {
			List<String> members = Lists.newArrayList(this.getRoleUser(roleId));

			CcUser2RoleDAO role = this.getRole(roleId);

			List<String> permissions = Lists.newArrayList();

			for (String singlePermission : permissionStrings) {
				// Permission set can contain the value, NULL
				if (singlePermission != null) {
					Set<String> permissionElements = new CcUser2Permission(
							this.props)
							.getThisPermissionsAsSet(singlePermission);
					Iterator<String> iterator = permissionElements.iterator();
					Iterators.addAll(permissions, iterator);
				}
			}

			// Replaces all permissions; null entries are skipped, so only nulls or an empty array
			// clear them.
			role.setPermissions(permissions);

			// Storage
			CcUser2RoleDAO roleUpdated = this.persistenceHandler
					.updateRoleAtStorage(roleId, role);
			this.updateRoleObjInCache(roleId, roleUpdated);

			return Lists.newArrayList(members);
		}
		throw new CcUser2InvalidIdException(roleId.getId());

	}

	protected List<String> addPermission(CcUser2RealmId id, String newPerm)
			throws CcUser2PersistenceDataException,
			CcUser2IllegalArgumentException, CcUser2InvalidIdException {

		if (!this.hasRole(id)) {
			throw new CcUser2InvalidIdException(id.getId());
		} else {
			CcUser2RoleDAO role = this.getRole(id);

			List<String> permissions = Lists.newArrayList(new CcUser2Permission(
					this.props).getThisPermissionsAsSet(newPerm));

			List<String> members = Lists.newArrayList(this.getRoleUser(id));

			role.addPermissions(permissions);

			// Storage
			CcUser2RoleDAO roleUpdated = this.persistenceHandler
					.updateRoleAtStorage(id, role);

			this.updateRoleObjInCache(id, roleUpdated);

			// all users
			return Lists.newArrayList(members);
		}
	}

	/**
	 * Add all given permissions to the role.
	 * @param roleId
	 * @param permissionStrings
	 * @return
	 * @throws CcUser2PersistenceDataException
	 * @throws CcUser2IllegalArgumentException
	 * @throws CcUser2InvalidIdException
	 */
	protected List<String> addPermissions(CcUser2RealmId roleId,
			String[] permissionStrings) throws CcUser2PersistenceDataException,
			CcUser2IllegalArgumentException, CcUser2InvalidIdException {

		if (this.hasRole(roleId)) {
			List<String> allAffectedMembers = Lists.newArrayList();

			CcUser2RoleDAO role = this.getRole(roleId);
			List<String> permissions = Lists.newArrayList();

			// The members are added twice, so each appears twice in the result.
			allAffectedMembers.addAll(this.getRoleUser(roleId));

			// Members affected by the change
			List<String> members = this.getRoleUser(roleId);
			Iterators.addAll(allAffectedMembers, members.iterator());

			for (String singlePermission : permissionStrings) {
				// Permission set can contain the value, NULL
				if (singlePermission != null) {
					Set<String> permissionElements = new CcUser2Permission(
							this.props)
							.getThisPermissionsAsSet(singlePermission);
					Iterator<String> iterator = permissionElements.iterator();
					Iterators.addAll(permissions, iterator);
				}
			}

			role.addPermissions(permissions);

			// Storage
			CcUser2RoleDAO roleUpdated = this.persistenceHandler
					.updateRoleAtStorage(roleId, role);
			this.updateRoleObjInCache(roleId, roleUpdated);

			return Lists.newArrayList(allAffectedMembers);
		}
		throw new CcUser2InvalidIdException(roleId.getId());

	}

	/**
	 * Set the given String Array to NegativePermissions, replaces existing
	 * permissions.
	 *
	 * @param roleId
	 * @param negativePermissionStrings
	 * @return
	 * @throws CcUser2InvalidIdException
	 * @throws CcUser2IllegalArgumentException
	 * @throws CcUser2PersistenceDataException
	 */
	protected List<String> setNegativePermissions(CcUser2RealmId roleId,
			String[] negativePermissionStrings) throws CcUser2InvalidIdException,
			CcUser2IllegalArgumentException, CcUser2PersistenceDataException {

		if (this.hasRole(roleId)) {
			List<String> members = Lists.newArrayList(this.getRoleUser(roleId));
			CcUser2RoleDAO role = this.getRole(roleId);

			List<String> negativePermissions = Lists.newArrayList();

			for (String singlePermission : negativePermissionStrings) {
				// Permission set can contain the value, NULL
				if (singlePermission != null) {
					Set<String> permissionElements = new CcUser2Permission(
							this.props)
							.getThisPermissionsAsSet(singlePermission);
					Iterator<String> iterator = permissionElements.iterator();
					Iterators.addAll(negativePermissions, iterator);
				}
			}

			// Replaces all negative permissions; an empty or all-null array clears them.
			role.setNegativePermissions(negativePermissions);

			// Storage
			CcUser2RoleDAO roleUpdated = this.persistenceHandler
					.updateRoleAtStorage(roleId, role);

			this.updateRoleObjInCache(roleId, roleUpdated);

			// all users
			return Lists.newArrayList(members);

		}
		throw new CcUser2InvalidIdException(roleId.getId());

	}

	protected List<String> addNegativePermission(CcUser2RealmId id,
			String newPerm) throws CcUser2PersistenceDataException,
			CcUser2IllegalArgumentException, CcUser2InvalidIdException {

		if (!this.hasRole(id)) {
			throw new CcUser2InvalidIdException(id.getId());
		}
		CcUser2RoleDAO role = this.getRole(id);

		Set<String> permissionElements = new CcUser2Permission(this.props)
				.getThisPermissionsAsSet(newPerm);

		List<String> permissions = new ArrayList<String>(permissionElements);

		List<String> members = Lists.newArrayList();
		// Members affected by the change
		members.addAll(this.getRoleUser(id));

		// Members are captured before the deny is stored.
		role.addNegativePermissions(permissions);

		// Storage
		CcUser2RoleDAO roleUpdated = this.persistenceHandler
				.updateRoleAtStorage(id, role);

		this.updateRoleObjInCache(id, roleUpdated);

		// all users
		return Lists.newArrayList(members);

	}

	protected List<String> addNegativePermissions(CcUser2RealmId id,
			String[] newPermStrings) throws CcUser2PersistenceDataException,
			CcUser2IllegalArgumentException, CcUser2InvalidIdException {

		if (!this.hasRole(id)) {
			throw new CcUser2InvalidIdException(id.getId());
		}

		List<String> allMembers = new ArrayList<String>();
		CcUser2RoleDAO role = this.getRole(id);
		List<String> permissions = new ArrayList<String>();

		// Members affected by the change
		Iterators.addAll(allMembers, this.getRoleUser(id).iterator());

		for (String singlePermission : newPermStrings) {
			// Permission set can contain the value, NULL
			if (singlePermission != null) {
				Set<String> permissionElements = new CcUser2Permission(
						this.props).getThisPermissionsAsSet(singlePermission);
				Iterator<String> iterator = permissionElements.iterator();
				Iterators.addAll(permissions, iterator);
			}
		}

		// Null entries are skipped; each string is expanded to its elements before being added.
		role.addNegativePermissions(permissions);

		// Storage
		CcUser2RoleDAO roleUpdated = this.persistenceHandler
				.updateRoleAtStorage(id, role);
		this.updateRoleObjInCache(id, roleUpdated);

		return Lists.newArrayList(allMembers);
	}

}
