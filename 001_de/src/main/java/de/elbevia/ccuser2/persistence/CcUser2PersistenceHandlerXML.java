/*
 * Keeps users and roles of a user management as XML files through a CcUser2FileSystem, and answers
 * queries and edits through a CcUser2DataCacheWorker that init creates and load hands this handler
 * to. The order is init, then load or one of the preload and ignore-integrity loaders, then any
 * query or edit, then shutdown, which releases the worker and the file system. Most public methods
 * only check their arguments and pass the call to the worker. The methods named with ToStorage,
 * AtStorage and FromStorage read and write the files themselves, and when integrity checking is on
 * they refresh a hash per file and a master hash over all role ids. The database version and the
 * last-update stamp are static, so every instance shares them.
 */
package de.elbevia.ccuser2.persistence;

import de.elbevia.ccuser2.CcUser2ConfigProperties;
import de.elbevia.ccuser2.CcUser2ManagerModel;
import de.elbevia.ccuser2.CcUser2RealmId;
import de.elbevia.ccuser2.comparator.CcUser2Comparator;
import de.elbevia.ccuser2.exceptions.CcUser2DataBaseIntegrityException;
import de.elbevia.ccuser2.exceptions.CcUser2Exception;
import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidIdException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidTokenException;
import de.elbevia.ccuser2.exceptions.CcUser2MembershipException;
import de.elbevia.ccuser2.exceptions.CcUser2PersistenceDataException;
import de.elbevia.ccuser2.persistence.filesystem.CcUser2FileSystem;
import de.elbevia.ccuser2.persistence.xmldata.CcUser2RoleDefinition;
import de.elbevia.ccuser2.persistence.xmldata.CcUser2UserDefinition;
import de.elbevia.ccuser2.persistence.xmldata.CcUser2UserSecurity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;

import javax.xml.bind.JAXBException;

import net.brarara.util.GenLog;

/**
 * Loading checks hashes unless repair mode is on, and each storage write refreshes them, so a file
 * changed outside this class fails its next check.
 */
public class CcUser2PersistenceHandlerXML implements ICcUser2PersistenceHandler {

	/**
	 * Set from System.nanoTime on writes. Because it is static, one value serves all instances and
	 * all realm ids. Nano-time values can be compared only within one JVM run, not across
	 * restarts.
	 */
	private static long lastUpdateTimeStamp = System.nanoTime();
	/**
	 * Highest database version known. init resets it to 0.0 only when a model is given. The
	 * loaders raise it to the largest version they find in any file, and new users and roles are
	 * stamped with it.
	 */
	private static float version = 0.0f;
	/**
	 * Copied from the configuration in init. When it is true, each write refreshes the affected
	 * hashes and each load checks them.
	 */
	private boolean isDbIntegrityActive = false;
	/**
	 * While true, role and user loads skip the hash check, so files whose hashes do not match are
	 * read normally instead of being rejected or invalidated.
	 */
	private boolean repairDbIntegrity = false;
	private CcUser2FileSystem fileSystem;
	/**
	 * Null before init and after shutdown. It only gets this handler in load, so delegated calls
	 * need load to have run first.
	 */
	private CcUser2DataCacheWorker dataManager;
	/**
	 * Stays null when init got no model; unhashed passwords read from files then keep their plain
	 * form.
	 */
	private CcUser2ManagerModel model = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.elbevia.ccuser2.persistence.ICcUser2PersistenceHandler#init(de.
	 * elbevia.ccuser2.CcUser2ManagerModel, java.lang.Object)
	 */
	@Override
	public void init(CcUser2ManagerModel _model, Object optional) throws CcUser2DataBaseIntegrityException, CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
		this.model = _model;
		CcUser2ConfigProperties cfgProps;
		// With a model, the file system and configuration come from it. Without one, a new file
		// system is initialised with null and default configuration is used; an IOException from
		// that init is only printed.
		if (this.model != null) {
			this.fileSystem = this.model.getFileSystem();
			version = 0.0f;
			cfgProps = this.model.getConfigProperties();
		} else {
			this.fileSystem = new CcUser2FileSystem();
			try {
				this.fileSystem.init(null);
			} catch (IOException e) {
				e.printStackTrace();
			}
			cfgProps = new CcUser2ConfigProperties();
		}
		// Sets the shared stamp to init time, so readers see a change as soon as anything is
		// written afterwards.
		lastUpdateTimeStamp = System.nanoTime();
		this.isDbIntegrityActive = cfgProps.isDbIntegrityActive();
		// The worker is only built here. It receives this handler in load, and that is what makes
		// it usable.
		this.dataManager = new CcUser2DataCacheWorker(cfgProps);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.elbevia.ccuser2.persistence.ICcUser2PersistenceHandler#shutdown()
	 */
	@Override
	public void shutdown() throws CcUser2Exception {
		// The worker is shut down first, then the model is dropped, then the file system. The null
		// checks let shutdown run after a partial init or a second time without failing.
		if (this.dataManager != null) {
			this.dataManager.shutdown();
		}
		this.dataManager = null;
		this.model = null;
        if (this.fileSystem != null) {
            this.fileSystem.shutdown();
        }
        this.fileSystem = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.elbevia.ccuser2.persistence.ICcUser2PersistenceHandler#load()
	 */
	@Override
	synchronized public void load() throws CcUser2DataBaseIntegrityException, CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
		// Hands this handler to the worker so it fills its cache. The master-hash check must come
		// after this step, because getAllRoleRealmIds answers from that cache.
		this.dataManager.init(this);
		try {
			// With integrity on, the hash over all loaded role ids is compared with the stored
			// master hash. A mismatch notifies the model's listeners and aborts load. An
			// IOException during the check is only printed, and load then finishes as if the check
			// had passed.
			if (this.isDbIntegrityActive && !this.fileSystem.checkRoleMasterHash(this.dataManager.getAllRoleRealmIds())) {
				model.broadcastOnDataBaseIntegrityError();
				throw new CcUser2DataBaseIntegrityException();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The stamp moves only when load completes without an integrity exception.
		lastUpdateTimeStamp = System.nanoTime();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.elbevia.ccuser2.persistence.ICcUser2PersistenceHandler#
	 * setDataBaseVersion(float)
	 */
	@Override
	public void setDataBaseVersion(float version) throws CcUser2MembershipException, CcUser2PersistenceDataException, CcUser2InvalidIdException, CcUser2IllegalArgumentException {
		try {
			// The static field is set before the worker stamps its cached entries. If the worker
			// fails with ExecutionException, that exception is printed, and the static value keeps
			// the new version.
			CcUser2PersistenceHandlerXML.version = version;
			this.dataManager.setDataBaseVersionForAll(version);
			GenLog.dumpFormattedMessage("User Management: DB-Version updated to: " + CcUser2PersistenceHandlerXML.version);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.elbevia.ccuser2.persistence.ICcUser2PersistenceHandler#getDataBaseVersion
	 * ()
	 */
	@Override
	public float getDataBaseVersion() {
		// The value is static, so it reads the same in every instance.
		return CcUser2PersistenceHandlerXML.version;
	}

	@Override
	public Map<CcUser2RealmId, CcUser2UserDAO> preLoadUsers() throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2DataBaseIntegrityException {
		// Reads each file in the user directory and keys the results by realm id. It raises the
		// static version to the largest one found. Each user is then written straight back, so
		// fields filled in during the load (a defaulted created or lastupdate time, or a password
		// hashed from plain text) are saved and, with integrity on, rehashed.
		Map<CcUser2RealmId, CcUser2UserDAO> usersMap = new HashMap<>();
		for (File file : this.fileSystem.listFiles(this.fileSystem.getUserDirectoryName())) {
			CcUser2UserDAO userDao = this.loadUserFromStorage(file);
			// Null means the file was skipped: the name does not end in .xml, the hash did not
			// match, there is no password, or the id or arguments could not be turned into a DAO.
			if (null != userDao) {
				usersMap.put(userDao.getRealmId(), userDao);

                final CcUser2RealmId ccUser2RealmId = userDao.getRealmId();

                float version = userDao.getVersion();
                // Keeps the maximum. For example, files at 1.0, 2.5 and 2.0 leave the version at
                // 2.5 after the loop, whatever the order of the files.
                if (CcUser2PersistenceHandlerXML.version < version) {
                    CcUser2PersistenceHandlerXML.version = version;
                }
                // Rebuilds a definition from the DAO and rewrites the file. A JAXB or IO failure
                // stops the whole preload with a persistence exception, and later files are not
                // read.
                CcUser2UserDefinition userDef = new CcUser2UserDefinition(userDao);
                userDef.updateWithDAO(userDao);
                try {
                    userDef.writeToFile(this.fileSystem, ccUser2RealmId);
                    if (this.isDbIntegrityActive) {
                        this.fileSystem.hashUser(ccUser2RealmId);
                    }
                } catch (JAXBException e) {
                    throw new CcUser2PersistenceDataException(e.getMessage());
                } catch (IOException e) {
                    throw new CcUser2PersistenceDataException(e.getMessage());
                }
			}
		}
		return usersMap;
	}

	@Override
	public Set<CcUser2RealmId> loadUsersAndIgnoreDataBaseIntegrityCheck() throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2DataBaseIntegrityException {
		// Follows the same per-file path as preLoadUsers, including the rewrite, but collects only
		// the ids. loadUserFromStorage still checks hashes unless repair mode was switched on
		// before this call.
		Set<CcUser2RealmId> realmIdList = new HashSet<CcUser2RealmId>();
		for (File file : this.fileSystem.listFiles(this.fileSystem.getUserDirectoryName())) {
			CcUser2UserDAO userDAO = this.loadUserFromStorage(file);
			if (null != userDAO) {
				realmIdList.add(userDAO.getRealmId());
                final CcUser2RealmId ccUser2RealmId = userDAO.getRealmId();

                float version = userDAO.getVersion();
                if (CcUser2PersistenceHandlerXML.version < version) {
                    CcUser2PersistenceHandlerXML.version = version;
                }
                CcUser2UserDefinition userDef = new CcUser2UserDefinition(userDAO);
                userDef.updateWithDAO(userDAO);
                try {
                    userDef.writeToFile(this.fileSystem, ccUser2RealmId);
                    if (this.isDbIntegrityActive) {
                        this.fileSystem.hashUser(ccUser2RealmId);
                    }
                } catch (JAXBException e) {
                    throw new CcUser2PersistenceDataException(e.getMessage());
                } catch (IOException e) {
                    throw new CcUser2PersistenceDataException(e.getMessage());
                }
            }
		}

		return realmIdList;
	}

	@Override
	public Map<CcUser2RealmId, CcUser2RoleDAO> preLoadRoles() throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2DataBaseIntegrityException {
		// Unlike the user loaders, roles are not rewritten after reading. Only the version is
		// raised and the DAO is kept under its realm id.
		Map<CcUser2RealmId, CcUser2RoleDAO> roleMap = new HashMap<>();
		for (File file : this.fileSystem.listFiles(this.fileSystem.getRolesDirectoryName())) {
			CcUser2RoleDAO roleDAO = this.loadRoleFromStorage(file);
			if (null != roleDAO) {
				float version = roleDAO.getVersion();
				if (CcUser2PersistenceHandlerXML.version < version) {
					CcUser2PersistenceHandlerXML.version = version;
				}
				roleMap.put(roleDAO.getRealmId(), roleDAO);
			}
		}
		return roleMap;
	}

	@Override
	public Set<CcUser2RealmId> loadRolesAndIgnoreDataBaseIntegrityCheck() throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2DataBaseIntegrityException {
		Set<CcUser2RealmId> realmIdList = new HashSet<CcUser2RealmId>();
		// Uses the same skip rules as preLoadRoles. A role whose hash does not match throws
		// instead of being skipped, unless repair mode is on.
		for (File file : this.fileSystem.listFiles(this.fileSystem.getRolesDirectoryName())) {
			CcUser2RoleDAO roleDAO = this.loadRoleFromStorage(file);
			if (null != roleDAO) {
				float version = roleDAO.getVersion();
				if (CcUser2PersistenceHandlerXML.version < version) {
					CcUser2PersistenceHandlerXML.version = version;
				}
				realmIdList.add(roleDAO.getRealmId());
			}
		}
		// After the ids are collected, the worker is re-initialised with this handler so its cache
		// reflects the roles on disk. No master-hash check runs here, unlike in load.
		this.dataManager.init(this);
		return realmIdList;
	}

	@Override
	public void activateRepairDbIntegrityMode() {
		// Affects only later calls to loadRoleFromStorage and loadUserFromStorage. Writes keep
		// hashing while integrity is active.
		this.repairDbIntegrity = true;
	}

	@Override
	public void deactivateRepairDbIntegrityMode() {
		this.repairDbIntegrity = false;
	}

	@Override
	public boolean requiresFilesystem() {
		// All data of this handler lives in files below the file system's home directory.
		return true;
	}

	@Override
	public boolean isExternalData() {
		return false;
	}

	@Override
	public CcUser2RoleDAO createRole(final CcUser2RealmId realmId, final String name, final String description, final boolean active) throws CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException {

		// Name and description must both be present. An id of length zero is then rejected, with
		// the id as the exception message.
		if (null == name || null == description) {
			throw new CcUser2IllegalArgumentException();
		}

		if (realmId.getId().length() <= 0) {
			throw new CcUser2InvalidIdException(realmId.getId());
		}
		return this.dataManager.createRole(realmId, name, description, active);
	}

	@Override
	public CcUser2UserDAO createUser(final CcUser2RealmId realmRole,
			final CcUser2RealmId realmMember,
			final String name,
			final String description,
			final String hashedPassword,
			final boolean active,
			final boolean passwordDisabled) throws CcUser2PersistenceDataException, CcUser2InvalidIdException, CcUser2IllegalArgumentException {

		// && binds tighter than ||, so a missing password counts only when the password is not
		// disabled. A null hashedPassword with passwordDisabled true passes; with false, it
		// throws.
		if (null == realmRole ||
				null == realmMember ||
				null == name ||
				null == description ||
				null == hashedPassword && passwordDisabled == false) {
			throw new CcUser2IllegalArgumentException();
		}

		// The member id is checked for length only. The role id is checked only for null.
		if (realmMember.getId().length() <= 0) {
			throw new CcUser2InvalidIdException(realmMember.getId());
		}

		return this.dataManager.createUser(realmRole, realmMember, name, description, hashedPassword, active, passwordDisabled);
	}

	@Override
	public void copyRole(CcUser2RealmId rid, CcUser2RealmId ridCopy, String targetRoleName, String targetRoleDisplayName,
			boolean copyMembers, boolean copyPermissions) throws CcUser2PersistenceDataException, CcUser2InvalidIdException, CcUser2IllegalArgumentException {
		// Only the two ids are checked, so the names may be null. Membership and execution
		// failures from the worker are printed and not rethrown, and the method returns normally.
		if (null == rid || null == ridCopy) {
			throw new CcUser2IllegalArgumentException();
		}
		try {
			this.dataManager.copyRole(rid, ridCopy, targetRoleName, targetRoleDisplayName, copyMembers, copyPermissions);
		} catch (CcUser2MembershipException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void copyUser(CcUser2RealmId ridSource, CcUser2RealmId ridTarget, String targetUserName, String targetUserDisplayName) throws CcUser2PersistenceDataException, CcUser2InvalidIdException, CcUser2IllegalArgumentException {
		try {
			// The null check sits inside the try, but only ExecutionException is caught, so the
			// illegal-argument exception still reaches the caller. Several methods below use the
			// same pattern.
			if (null == ridSource || null == ridTarget) {
				throw new CcUser2IllegalArgumentException();
			}
			this.dataManager.copyUser(ridSource, ridTarget, targetUserName, targetUserDisplayName);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	@Override
	public CcUser2RoleDAO getRole(CcUser2RealmId realmId) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
		if (null == realmId) {
			throw new CcUser2IllegalArgumentException(null);
		}
		return this.dataManager.getRole(realmId);
	}

	@Override
	public CcUser2UserDAO getUser(CcUser2RealmId realmId) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
		try {
			if (null == realmId) {
				throw new CcUser2IllegalArgumentException(null);
			}
			// Returns null instead of throwing when the worker fails with ExecutionException.
			return this.dataManager.getUser(realmId);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean hasRole(CcUser2RealmId rid) {
		return this.dataManager.hasRole(rid);
	}

	@Override
	public boolean hasUser(CcUser2RealmId ridUser) {
		try {
			// A worker failure counts as the user not being present.
			return this.dataManager.hasUser(ridUser);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public TreeMap<String, CcUser2RoleDAO> getAllRolesAsMap(int sortType) {
		HashMap<String, CcUser2RoleDAO> roleMap = null;
		try {
			// The worker returns a map keyed by string id. An ExecutionException is printed, and
			// the map stays null.
			roleMap = this.dataManager.getAllRoles();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		// The comparator is built from the map itself and sortType. TreeMap keeps one entry per
		// comparator-equal key, so two ids the comparator ranks as equal end up as a single entry.
		// putAll runs after construction so that every entry is ordered by this comparator.
		TreeMap<String, CcUser2RoleDAO> sortedMap = new TreeMap<>(CcUser2Comparator.getSortedRoleMapComparator(roleMap, sortType));
		sortedMap.putAll(roleMap);
		return sortedMap;
	}

	@Override
	public TreeMap<String, CcUser2RoleDAO> getAllRolesAsMap(final CcUser2RealmId realmId, int sortType) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
		try {
			if (realmId == null) {
				throw new CcUser2IllegalArgumentException(null);
			}
			// The worker narrows the roles by realmId before the same sorting is applied as in the
			// overload without an id.
			HashMap<String, CcUser2RoleDAO> roleMap = this.dataManager.getAllRoles(realmId);
			TreeMap<String, CcUser2RoleDAO> sortedMap = new TreeMap<>(CcUser2Comparator.getSortedRoleMapComparator(roleMap, sortType));
			sortedMap.putAll(roleMap);
			return sortedMap;
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public TreeMap<String, CcUser2UserDAO> getAllUsersAsMap(int sortType) {
		HashMap<String, CcUser2UserDAO> userMap = null;
		try {
			userMap = this.dataManager.getAllUser();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		final TreeMap<String, CcUser2UserDAO> sortedMap = new TreeMap<>(CcUser2Comparator.getSortedUserMapComparator(userMap, sortType));
		sortedMap.putAll(userMap);
		return sortedMap;
	}

	@Override
	public TreeMap<String, CcUser2UserDAO> getAllUsersAsMap(CcUser2RealmId realmRole, int sortType) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
		if (realmRole == null) {
			throw new CcUser2IllegalArgumentException(null);
		}
		// The worker's per-role lookup throws no ExecutionException, so, unlike the role variant,
		// nothing is caught here.
		HashMap<String, CcUser2UserDAO> userMap = this.dataManager.getAllUser(realmRole);
		TreeMap<String, CcUser2UserDAO> sortedMap = new TreeMap<>(CcUser2Comparator.getSortedUserMapComparator(userMap, sortType));
		sortedMap.putAll(userMap);
		return sortedMap;
	}

	@Override
	public int getRoleCount() {
		return this.dataManager.getRoleCount();
	}

	@Override
	public int getUserCount() {
		return this.dataManager.getUserCount();
	}

	@Override
	public ArrayList<String> getAllRoleIds() {
		try {
			// Returns a copy of the key set in hash-map order, unsorted, unlike the variants that
			// take an id and sort by it. Returns null if the worker fails.
			return new ArrayList<>(this.dataManager.getAllRoles().keySet());
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public ArrayList<String> getAllUserIds() {
		try {
			return new ArrayList<>(this.dataManager.getAllUser().keySet());
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public ArrayList<String> getAllRoleIds(CcUser2RealmId realmId) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
		if (null == realmId) {
			throw new CcUser2IllegalArgumentException(null);
		}
		ArrayList<String> roleList = null;
		try {
			// The worker's getUserRoles supplies the role ids for realmId. The list is then sorted
			// with the id comparator.
			roleList = new ArrayList<>(this.dataManager.getUserRoles(realmId));
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		Collections.sort(roleList, CcUser2Comparator.getSortedByIdComparator());
		return roleList;
	}

	@Override
	public ArrayList<String> getAllUserIds(CcUser2RealmId realmId) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
		if (null == realmId) {
			throw new CcUser2IllegalArgumentException(null);
		}
		// The worker's getRoleUser collection is copied into a new list before sorting, so sorting
		// never reorders the worker's own collection.
		ArrayList<String> userList = new ArrayList<>(this.dataManager.getRoleUser(realmId));
		Collections.sort(userList, CcUser2Comparator.getSortedByIdComparator());
		return userList;
	}

	@Override
	public ArrayList<CcUser2RoleDAO> getAllRolesAsList(final CcUser2RealmId realmRole, int sortType) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
		// Values come out in the sorted map's iteration order, so the list keeps the ordering
		// chosen by sortType.
		return new ArrayList<>(this.getAllRolesAsMap(realmRole, sortType).values());
	}

	@Override
	public ArrayList<CcUser2RoleDAO> getAllRolesAsList(int sortType) {
		return new ArrayList<>(this.getAllRolesAsMap(sortType).values());
	}

	@Override
	public ArrayList<CcUser2UserDAO> getAllUsersAsList(final CcUser2RealmId realmRole, int sortType) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
		return new ArrayList<>(this.getAllUsersAsMap(realmRole, sortType).values());
	}

	@Override
	public ArrayList<CcUser2UserDAO> getAllUsersAsList(int sortType) {
		return new ArrayList<>(this.getAllUsersAsMap(sortType).values());
	}

	@Override
	public String getAttributeValue(CcUser2RealmId realmId, String key) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2PersistenceDataException {
		try {
			if (null == realmId || null == key) {
				throw new CcUser2IllegalArgumentException(null);
			}
			return this.dataManager.getAttributeValue(realmId, key);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<String> assembleEffectiveUserPermissions(final Set<CcUser2RealmId> userIds) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
		// The set goes to the worker without a null check.
		return this.dataManager.assembleEffectiveUserPermissions(userIds);
	}

	@Override
	public List<String> getUserPermissions(CcUser2RealmId realmId) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
		// The plain, negative and effective permission lookups for users and roles that follow all
		// share this shape: a null id is rejected, the worker is queried, and an
		// ExecutionException is printed and turned into null.
		try {
			if (null == realmId) {
				throw new CcUser2IllegalArgumentException(null);
			}
			return this.dataManager.getUserPermissions(realmId);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<String> getUserEffectivePermissions(CcUser2RealmId realmId) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
		try {
			if (null == realmId) {
				throw new CcUser2IllegalArgumentException(null);
			}
			return this.dataManager.getUserEffectivePermissions(realmId);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<String> getUserNegativePermissions(CcUser2RealmId realmId) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
		try {
			if (null == realmId) {
				throw new CcUser2IllegalArgumentException(null);
			}
			return this.dataManager.getUserNegativePermissions(realmId);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<String> getRolePermissions(CcUser2RealmId realmId) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
		try {
			if (null == realmId) {
				throw new CcUser2IllegalArgumentException(null);
			}
			return this.dataManager.getRolePermissions(realmId);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<String> getRoleNegativePermissions(CcUser2RealmId realmId) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {

		try {
			if (null == realmId) {
				throw new CcUser2IllegalArgumentException(null);
			}
			return this.dataManager.getRoleNegativePermissions(realmId);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<String> getRoleEffectivePermissions(CcUser2RealmId realmId) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
		try {
			if (null == realmId) {
				throw new CcUser2IllegalArgumentException(null);
			}
			return this.dataManager.getRoleEffectivePermissions(realmId);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public CcUser2UserDAO getUserByToken(String tokenKey, String tokenValue) throws CcUser2IllegalArgumentException, CcUser2InvalidTokenException {
		try {
			// Only the key must be present; tokenValue goes to the worker unchecked.
			if (null == tokenKey) {
				throw new CcUser2IllegalArgumentException(null);
			}
			return this.dataManager.getUserByToken(tokenKey, tokenValue);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int getMembershipsCount(CcUser2RealmId realmId) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
		try {
			if (null == realmId) {
				throw new CcUser2IllegalArgumentException(null);
			}
			return this.dataManager.getMembershipsCount(realmId);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		// -1 marks a worker failure, which no real count can equal.
		return -1;
	}

	@Override
	public boolean isLastMember(CcUser2RealmId ridRole, CcUser2RealmId ridUser) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
		// True when the user has fewer than two memberships: a count of 1 gives true and 2 gives
		// false, and the failure value -1 also gives true. The result comes only from ridUser's
		// count.
		return getMembershipsCount(ridUser) < 2 ? true : false;
	}

	@Override
	public boolean isMemberOf(CcUser2RealmId ridUser, CcUser2RealmId ridRole) {
		// The parameter order flips here: the worker takes the role first, then the user.
		return this.dataManager.hasRoleMember(ridRole, ridUser);
	}

	@Override
	public boolean hasActiveRoles(CcUser2RealmId ridUser) {
		try {
			return this.dataManager.hasActiveRoles(ridUser);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public CcUser2RealmId getUserIdByIp(String ip) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
		// A null ip throws; any other value goes to the worker.
		if (ip != null) {
			return this.dataManager.getUserIdByIp(ip);
		}
		throw new CcUser2IllegalArgumentException(null);
	}

	@Override
	public String getNameFromId(CcUser2RealmId realmId) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2DataBaseIntegrityException {
		try {
			if (null == realmId) {
				throw new CcUser2IllegalArgumentException(null);
			}
			return this.dataManager.getNameFromId(realmId);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public File getHomeDirectory() {
		// The next three methods pass through the file system's directories.
		return this.fileSystem.getHomeDirectory();
	}

	@Override
	public File getRolesHomeDirectory() {
		return this.fileSystem.getRolesDirectory();
	}

	@Override
	public File getUsersHomeDirectory() {
		return this.fileSystem.getUsersDirectory();
	}

	@Override
	public long getLastUpdateTimeStamp(CcUser2RealmId realmId) {
		// realmId is not used. The single static stamp is returned, so a write to any user or role
		// changes the answer for every id.
		return lastUpdateTimeStamp;
	}

	@Override
	public CcUser2RoleDAO updateRole(CcUser2RealmId roleRegardingSource, CcUser2RoleDAO roleDao) throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2DataBaseIntegrityException {
		if (roleDao == null || roleRegardingSource == null) {
			throw new CcUser2IllegalArgumentException(null);
		}
		try {
			// The stamp is set before the worker call, so it moves even when the update then
			// fails. A new CcUser2RoleDAO object is built from the worker's result.
			lastUpdateTimeStamp = System.nanoTime();
			return new CcUser2RoleDAO(this.dataManager.updateRole(roleRegardingSource, roleDao));
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (CcUser2MembershipException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public CcUser2UserDAO updateUser(CcUser2RealmId userRegardingSource, CcUser2UserDAO userDao) throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2DataBaseIntegrityException {
		if (userDao == null || userRegardingSource == null) {
			throw new CcUser2IllegalArgumentException(null);
		}
		try {
			// This method does not set the stamp itself, unlike updateRole. updateUserAtStorage
			// moves it after a successful write.
			return this.dataManager.updateUser(userRegardingSource, userDao);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public CcUser2UserDAO updateUserPassword(final CcUser2RealmId realmId, final String hashedPassword) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException, CcUser2DataBaseIntegrityException {
		try {

			// The user must already be in the worker's cache; an unknown id throws with that id.
			if (!this.dataManager.hasUser(realmId)) {
				throw new CcUser2InvalidIdException(realmId.getId());
			}

			CcUser2UserDefinition ccUser2UserDefinition = new CcUser2UserDefinition(this.dataManager.getUser(realmId));
			// For a password-disabled user the new hash is ignored, but the file is still
			// rewritten and, with integrity on, rehashed.
			if (!ccUser2UserDefinition.isPasswordDisabled()) {
				ccUser2UserDefinition.setHashedPassword(hashedPassword);
			}
			try {
				ccUser2UserDefinition.writeToFile(this.fileSystem, realmId);
				if (this.isDbIntegrityActive) {
					this.fileSystem.hashUser(realmId);
				}
				// The order is file, then hash, then cache. If the write or the hashing fails, the
				// cache keeps the old entry.
				this.dataManager.updateUserObjInCache(realmId, ccUser2UserDefinition.toUserDAO());
			} catch (JAXBException e) {
				throw new CcUser2PersistenceDataException(e.getMessage());
			} catch (IOException e) {
				throw new CcUser2PersistenceDataException(e.getMessage());
			}
			return ccUser2UserDefinition.toUserDAO();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String createToken(CcUser2RealmId realmId, String tokenKey, String token) throws CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException {
		try {
			if (!this.dataManager.hasUser(realmId)) {
				throw new CcUser2InvalidIdException(realmId.getId());
			}
			final CcUser2UserDefinition ccUser2UserDefinition = new CcUser2UserDefinition(this.dataManager.getUser(realmId));
			// The token is added both to a fresh definition and to the worker before the file is
			// written. A failed write therefore throws after the worker already holds the token.
			ccUser2UserDefinition.addToken(tokenKey, token);
			this.dataManager.addUserToken(realmId, tokenKey, token);
			try {
				ccUser2UserDefinition.writeToFile(this.fileSystem, realmId);
				if (this.isDbIntegrityActive) {
					this.fileSystem.hashUser(realmId);
				}
				this.dataManager.updateUserObjInCache(realmId, ccUser2UserDefinition.toUserDAO());
				// Returns the token value that was passed in, not one read back from storage.
				return token;
			} catch (JAXBException e) {
				throw new CcUser2PersistenceDataException(e.getMessage());
			} catch (IOException e) {
				throw new CcUser2PersistenceDataException(e.getMessage());
			}
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean deleteToken(final String tokenKey,
	                           final String tokenValue)
			throws ExecutionException,
			CcUser2PersistenceDataException,
			CcUser2InvalidIdException,
			CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException {
		// These three token removals declare ExecutionException instead of catching it, so worker
		// failures reach the caller.
		return this.dataManager.deleteToken(tokenKey, tokenValue);
	}

	@Override
	public boolean deleteTokenWithUserId(final CcUser2RealmId userId,
	                                     final String tokenValue)
			throws ExecutionException,
			CcUser2PersistenceDataException,
			CcUser2InvalidIdException,
			CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException {
		return this.dataManager.deleteTokenWithUserId(userId, tokenValue);
	}

	@Override
	public boolean deleteAllTokens(final CcUser2RealmId userId,
	                               final List<String> tokenKeys)
			throws ExecutionException,
			CcUser2PersistenceDataException,
			CcUser2InvalidIdException,
			CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException {
		return this.dataManager.deleteAllTokens(userId, tokenKeys);
	}

	@Override
	public String getTokenByTokenKey(final CcUser2RealmId userId,
	                                 final String tokenKey) throws CcUser2DataBaseIntegrityException {
		// Delegates directly, with no argument check.
		return this.dataManager.getTokenByTokenKey(userId, tokenKey);
	}

	@Override
	public boolean setUserRoles(Set<String> roles, CcUser2RealmId userRealmId) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2DataBaseIntegrityException {
		// A null roles set throws, while userRealmId is passed on unchecked. The result is also
		// false when the worker fails.
		if (roles != null) {
			try {
				return this.dataManager.setUserRoles(roles, userRealmId);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			return false;
		}
		throw new CcUser2IllegalArgumentException(null);
	}

	@Override
	public List<String> assignUser(CcUser2RealmId ridUser, CcUser2RealmId ridRole, boolean copyPermissions) throws CcUser2PersistenceDataException, CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2MembershipException, CcUser2DataBaseIntegrityException {
		// Both ids must be present. A worker failure gives null rather than an empty list.
		if (ridRole == null || ridUser == null) {
			throw new CcUser2IllegalArgumentException(null);
		}
		try {
			return this.dataManager.assignUserToRole(ridUser, ridRole, copyPermissions);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<String> unassignUser(CcUser2RealmId ridUser, CcUser2RealmId ridRole, boolean deassignPermissions) throws CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2MembershipException, CcUser2DataBaseIntegrityException {
		if (ridRole == null || ridUser == null) {
			throw new CcUser2IllegalArgumentException(null);
		}
		try {
			// deassignPermissions is passed through to the worker, as copyPermissions is in
			// assignUser.
			return this.dataManager.unassignUserFromRole(ridUser, ridRole, deassignPermissions);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<String> setPermissions(CcUser2RealmId realmId, String[] permissions) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException, CcUser2DataBaseIntegrityException {
		// The non-short-circuit & evaluates both sides. Both sides are plain null checks, so the
		// result matches &&.
		if (!(realmId != null & permissions != null)) {
			throw new CcUser2IllegalArgumentException(null);
		}
		// The stamp is taken before delegating, so it changes even if the worker throws.
		lastUpdateTimeStamp = System.nanoTime();
		return this.dataManager.setPermissions(realmId, permissions);
	}

	@Override
	public List<String> setNegativePermissions(CcUser2RealmId realmId, String[] permissions) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException, CcUser2DataBaseIntegrityException {
		if (!(realmId != null & permissions != null)) {
			throw new CcUser2IllegalArgumentException(null);
		}
		lastUpdateTimeStamp = System.nanoTime();
		return this.dataManager.setNegativePermissions(realmId, permissions);
	}

	@Override
	public List<String> addPermission(CcUser2RealmId realmId, String permission) throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2DataBaseIntegrityException {
		// The same check in positive form: the method proceeds only when both values are set.
		if ((realmId != null & permission != null)) {
			lastUpdateTimeStamp = System.nanoTime();
			return this.dataManager.addPermission(realmId, permission);
		}
		throw new CcUser2IllegalArgumentException(null);
	}

	@Override
	public List<String> addNegativePermission(CcUser2RealmId realmId, String permission) throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2DataBaseIntegrityException {
		if (!(realmId != null && permission != null)) {
			throw new CcUser2IllegalArgumentException(null);
		}
		lastUpdateTimeStamp = System.nanoTime();
		return this.dataManager.addNegativePermission(realmId, permission);
	}

	@Override
	public List<String> renamePermission(String oldPermission, String newPermission) throws CcUser2PersistenceDataException, CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException {
		try {
			// Neither name is null-checked here. A worker failure gives null.
			return this.dataManager.renamePermission(oldPermission, newPermission);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<String> addPermissions(CcUser2RealmId realmId, String[] permissions) throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2DataBaseIntegrityException {
		if (!(realmId != null & permissions != null)) {
			throw new CcUser2IllegalArgumentException(null);
		}
		// Array variants update the stamp the same way as the single-permission methods.
		lastUpdateTimeStamp = System.nanoTime();
		return this.dataManager.addPermissions(realmId, permissions);
	}

	@Override
	public List<String> addNegativePermissions(CcUser2RealmId realmId, String[] permissions) throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2DataBaseIntegrityException {
		if (!(realmId != null && permissions != null)) {
			throw new CcUser2IllegalArgumentException(null);
		}
		lastUpdateTimeStamp = System.nanoTime();
		return this.dataManager.addNegativePermissions(realmId, permissions);
	}

	@Override
	public List<String> removePermission(CcUser2RealmId realmId, String permission) throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2DataBaseIntegrityException {
		if (!(realmId != null & permission != null)) {
			throw new CcUser2IllegalArgumentException(null);
		}
		lastUpdateTimeStamp = System.nanoTime();
		// Like the add methods, each removal returns the worker's resulting list.
		return this.dataManager.removePermission(realmId, permission);
	}

	@Override
	public List<String> removeNegativePermission(CcUser2RealmId realmId, String permission) throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2DataBaseIntegrityException {
		if (!(realmId != null && permission != null)) {
			throw new CcUser2IllegalArgumentException(null);
		}
		lastUpdateTimeStamp = System.nanoTime();
		return this.dataManager.removeNegativePermission(realmId, permission);
	}

	@Override
	public List<String> removePermissions(CcUser2RealmId realmId, String[] permissions) throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2DataBaseIntegrityException {
		if (!(realmId != null & permissions != null)) {
			throw new CcUser2IllegalArgumentException(null);
		}
		lastUpdateTimeStamp = System.nanoTime();
		return this.dataManager.removePermissions(realmId, permissions);
	}

	@Override
	public List<String> removeNegativePermissions(CcUser2RealmId realmId, String[] permissions) throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2DataBaseIntegrityException {
		if (!(realmId != null && permissions != null)) {
			throw new CcUser2IllegalArgumentException(null);
		}
		lastUpdateTimeStamp = System.nanoTime();
		return this.dataManager.removeNegativePermissions(realmId, permissions);
	}

	@Override
	public boolean removeAttribute(CcUser2RealmId realmId, String key) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException, CcUser2DataBaseIntegrityException {
		try {
			if (realmId == null || key == null) {
				throw new CcUser2IllegalArgumentException(null);
			}
			// Returns the worker's answer, and false if the worker fails.
			return this.dataManager.removeAttribute(realmId, key);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void setAttribute(CcUser2RealmId realmId, String key, String value) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException, CcUser2DataBaseIntegrityException {
		try {
			if (null == realmId || (null == key)) {
				throw new CcUser2IllegalArgumentException(null);
			}
			// The value may be null; only the id and the key are checked.
			this.dataManager.setAttribute(realmId, key, value);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	@Override
	public CcUser2UserDAO updateLoginTime(CcUser2RealmId realmId) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2DataBaseIntegrityException {
		try {
			if (null == realmId) {
				throw new CcUser2IllegalArgumentException(null);
			}
			// Returns the updated user from the worker, or null when the worker fails.
			return this.dataManager.updateLoginTime(realmId);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void deleteRole(CcUser2RealmId realmId) throws CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException {
		try {
			// No null check on the id. The stamp below moves even after a printed
			// ExecutionException.
			this.dataManager.deleteRole(realmId);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		lastUpdateTimeStamp = System.nanoTime();
	}

	@Override
	public void deleteUser(CcUser2RealmId realmId) throws CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException {
		try {
			// Same flow as deleteRole, applied to a user.
			this.dataManager.deleteUser(realmId);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		lastUpdateTimeStamp = System.nanoTime();
	}

	@Override
	public List<String> deleteExpiredUsers() throws CcUser2PersistenceDataException, CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException {
		try {
			// The worker's list of results, or null when the worker fails.
			return this.dataManager.deleteExpiredUsers();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean isUserExpired(CcUser2RealmId userId, boolean considerInactiveDate) throws CcUser2PersistenceDataException, CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException {
		try {
			// A worker failure reports the user as not expired.
			return this.dataManager.isUserExpired(userId, considerInactiveDate);
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public synchronized CcUser2UserDAO writeUserToStorage(final CcUser2RoleDAO roleDao, final CcUser2RealmId realmId, final String name, final String description, final String hashedPassword, final long created, final boolean active, final boolean passwordDisabled)
			throws CcUser2PersistenceDataException, CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException {
		lastUpdateTimeStamp = System.nanoTime();
		// A bare definition holds only the id, the password hash and the disabled flag. toUserDAO
		// turns it into a DAO that gets the remaining fields, and updateWithDAO copies them back
		// before the file is written.
		final CcUser2UserDefinition ccUser2UserDefinition = new CcUser2UserDefinition();
		ccUser2UserDefinition.setId(realmId.getId());
		ccUser2UserDefinition.setHashedPassword(hashedPassword);
		ccUser2UserDefinition.setPasswordDisabled(passwordDisabled);
		CcUser2UserDAO ccUser2UserDAO = ccUser2UserDefinition.toUserDAO();
		ccUser2UserDAO.setName(name);
		ccUser2UserDAO.setDescription(description);
		ccUser2UserDAO.setActive(active);
		ccUser2UserDAO.setCreated(created);
		// For a new user, lastupdate equals created.
		ccUser2UserDAO.setLastupdate(created);
		ccUser2UserDAO.setVersion(this.getDataBaseVersion());

		// Any existing directory for this id is removed first, so writing a user with an existing
		// id replaces it completely.
		if (this.fileSystem.existsUser(realmId)) {
			this.fileSystem.rmdir(realmId, this.fileSystem.getUserDirectoryName());
		}
		// If mkdir fails, the definition's file path becomes the exception message.
		if (this.fileSystem.mkdir(realmId, this.fileSystem.getUserDirectoryName()) == false) {
			throw new CcUser2PersistenceDataException(ccUser2UserDefinition.getFile().toString());
		}

		// The role must exist on disk. Otherwise the role id is thrown, after the user directory
		// has already been created.
		if (this.fileSystem.existsRole(roleDao.getRealmId())) {
			/* update roles memberlist */
			try {
				// The role file is updated before the user file. With integrity on, both the
				// role's hash and the master hash over the worker's role ids are refreshed.
				roleDao.addMember(realmId.getId());
				new CcUser2RoleDefinition(roleDao).writeToFile(this.fileSystem, roleDao.getRealmId());
				if (this.isDbIntegrityActive) {
					this.fileSystem.hashRole(roleDao.getRealmId());
					this.fileSystem.hashRoleMaster(this.dataManager.getAllRoleRealmIds());
				}
			} catch (JAXBException e) {
				throw new CcUser2PersistenceDataException(e.getMessage());
			} catch (IOException e) {
				throw new CcUser2PersistenceDataException(e.getMessage());
			}

			/* write the user file */
			try {
				// Copies the name, description, active flag, times and version from the DAO into
				// the definition before writing.
				ccUser2UserDefinition.updateWithDAO(ccUser2UserDAO);
				ccUser2UserDefinition.writeToFile(this.fileSystem, ccUser2UserDAO.getRealmId());
				if (this.isDbIntegrityActive) {
					this.fileSystem.hashUser(ccUser2UserDAO.getRealmId());
				}
				return ccUser2UserDAO;
			} catch (JAXBException e) {
				throw new CcUser2PersistenceDataException(e.getMessage());
			} catch (IOException e) {
				throw new CcUser2PersistenceDataException(e.getMessage());
			}
		} else {
			throw new CcUser2PersistenceDataException(roleDao.getId());
		}
	}

	@Override
	public synchronized CcUser2RoleDAO writeRoleToStorage(final CcUser2RealmId realmId, final String displayName, final String description, final long created, final boolean active) throws CcUser2PersistenceDataException, CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException {
		lastUpdateTimeStamp = System.nanoTime();
		// Builds the role the same way as a user: id on a bare definition, the other fields on the
		// DAO, then copied back before the write.
		final CcUser2RoleDefinition ccUser2RoleDefinition = new CcUser2RoleDefinition();
		ccUser2RoleDefinition.setId(realmId.getId());
		CcUser2RoleDAO ccRoleDAO = ccUser2RoleDefinition.toRoleDAO();
		ccRoleDAO.setName(displayName);
		ccRoleDAO.setDescription(description);
		ccRoleDAO.setActive(active);
		ccRoleDAO.setVersion(this.getDataBaseVersion());
		ccRoleDAO.setCreated(created);
		ccRoleDAO.setLastupdate(created);

		try {
			ccUser2RoleDefinition.updateWithDAO(ccRoleDAO);
			ccUser2RoleDefinition.writeToFile(this.fileSystem, realmId);

			if (this.isDbIntegrityActive) {
				this.fileSystem.hashRole(realmId);

				// The new id is not in the worker's cache yet, so it is added to a copy before the
				// master hash is computed. The TreeSet orders the ids by CcUser2RealmId's natural
				// ordering.
				final Set<CcUser2RealmId> roleIds = new TreeSet<>();
				roleIds.addAll(this.dataManager.getAllRoleRealmIds());
				roleIds.add(realmId);
				this.fileSystem.hashRoleMaster(roleIds);
			}
			return ccRoleDAO;
		} catch (JAXBException e) {
			throw new CcUser2PersistenceDataException(e.getMessage());
		} catch (IOException e) {
			throw new CcUser2PersistenceDataException(e.getMessage());
		}
	}

	@Override
	public synchronized CcUser2RoleDAO copyRoleAtStorage(final CcUser2RoleDAO roleDao, final String newRoleId, final String newRoleName, final String newRoleDisplayName,
			final boolean copyMembers, final boolean copyPermissions)
			throws CcUser2PersistenceDataException, CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException {
		lastUpdateTimeStamp = System.nanoTime();
		// Starts from the source role's content and then replaces the id, name, description and
		// times. A null new name keeps the source name. The display-name argument fills the
		// description, and when it is null the source description stays.
		final CcUser2RoleDefinition ccUser2RoleDefinition = new CcUser2RoleDefinition(roleDao);
		ccUser2RoleDefinition.setId(newRoleId);
		ccUser2RoleDefinition.setName(newRoleName == null ? roleDao.getName() : newRoleName);
		ccUser2RoleDefinition.setDescription(newRoleDisplayName == null ? ccUser2RoleDefinition.getDescription() : newRoleDisplayName);
		long created = System.currentTimeMillis();
		ccUser2RoleDefinition.setCreated(created);
		ccUser2RoleDefinition.setLastupdate(created);
		// Members and permissions are kept unless their flags are false. Positive and negative
		// permissions are cleared together.
		if (!copyMembers) {
			ccUser2RoleDefinition.removeAllRoleMember();
		}

		if (!copyPermissions) {
			ccUser2RoleDefinition.removeAllRolePermissions();
			ccUser2RoleDefinition.removeAllNegativeRolePermissions();
		}

		try {

			// Writes the copy under the new id. The source role's file is left untouched.
			ccUser2RoleDefinition.writeToFile(this.fileSystem, new CcUser2RealmId(newRoleId));
			if (this.isDbIntegrityActive) {
				this.fileSystem.hashRole(new CcUser2RealmId(newRoleId));
				// The master hash must also cover the copy, which the cache does not hold yet.
				final Set<CcUser2RealmId> roleIds = new TreeSet<>();
				roleIds.addAll(this.dataManager.getAllRoleRealmIds());
				roleIds.add(new CcUser2RealmId(newRoleId));
				this.fileSystem.hashRoleMaster(roleIds);
			}
			return ccUser2RoleDefinition.toRoleDAO();
		} catch (JAXBException e) {
			throw new CcUser2PersistenceDataException(e.getMessage());
		} catch (IOException e) {
			throw new CcUser2PersistenceDataException(e.getMessage());
		}
	}

	@Override
	public synchronized CcUser2UserDAO copyUserAtStorage(final CcUser2UserDAO userDao, final List<CcUser2RoleDAO> memberRoles, final String newUserId, final String newUserName, final String newUserDisplayName)
			throws CcUser2PersistenceDataException, CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException {
		lastUpdateTimeStamp = System.nanoTime();

		// All three arguments are required. The new name and display name may be null, and then
		// the source values stay.
		if ((userDao == null) || (memberRoles == null) || (newUserId == null)) {
			throw new CcUser2IllegalArgumentException(null);
		}

		// The new user has not logged in yet; the source's last login is not copied.
		userDao.setLastlogin(0L);
		// setLastlogin above acts on the passed-in DAO, so the caller's source object is changed
		// as well.
		final CcUser2UserDefinition ccUser2UserDefinition = new CcUser2UserDefinition(userDao);
		// The password-disabled flag is set explicitly from the source DAO.
		ccUser2UserDefinition.setPasswordDisabled(userDao.isPasswordDisabled());
		ccUser2UserDefinition.setId(newUserId);
		ccUser2UserDefinition.setName(newUserName == null ? ccUser2UserDefinition.getName() : newUserName);
		ccUser2UserDefinition.setDescription(newUserDisplayName == null ? ccUser2UserDefinition.getDescription() : newUserDisplayName);

		long created = System.currentTimeMillis();
		ccUser2UserDefinition.setCreated(created);
		ccUser2UserDefinition.setLastupdate(created);

		// Tokens are not carried over to the copy.
		ccUser2UserDefinition.removeAllTokens();

		try {
			// The user file is written and hashed before any role changes, so if a role update
			// fails, the copied user already exists on disk.
			ccUser2UserDefinition.writeToFile(this.fileSystem, new CcUser2RealmId(ccUser2UserDefinition.getId()));
			if (this.isDbIntegrityActive) {
				this.fileSystem.hashUser(new CcUser2RealmId(ccUser2UserDefinition.getId()));
			}
			// Each role in memberRoles gets the new id as a member and is rewritten through
			// updateRoleAtStorage, which also refreshes the role and master hashes. The worker's
			// cache entry is then replaced with the result.
			for (CcUser2RoleDAO actRole : memberRoles) {
				actRole.addMember(newUserId);
				this.dataManager.updateRoleObjInCache(actRole.getRealmId(), this.updateRoleAtStorage(actRole.getRealmId(), actRole));
			}
		} catch (JAXBException e) {
			throw new CcUser2PersistenceDataException(e.getMessage());
		} catch (IOException e) {
			throw new CcUser2PersistenceDataException(e.getMessage());
		}
		return ccUser2UserDefinition.toUserDAO();
	}

	private CcUser2RoleDAO loadRoleFromStorage(File file) throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2DataBaseIntegrityException {
		// Only .xml files are read as roles, and the id is the file name with .xml removed:
		// admin.xml gives admin. replace removes every occurrence, so a.xml.xml also gives a.
		if (!file.getName().endsWith(".xml")) {
			return null;
		}
		return loadRoleFromStorage(new CcUser2RealmId(file.getName().replace(".xml", "")));
	}

	@Override
	public synchronized CcUser2RoleDAO loadRoleFromStorage(final CcUser2RealmId realmId) throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2DataBaseIntegrityException {
		// A role with no file gives null.
		if (this.fileSystem.existsRole(realmId)) {
			try {

				// Outside repair mode, a hash mismatch is logged, broadcast through the model and
				// thrown. For roles this aborts the caller's load, whereas a user mismatch only
				// skips that one user.
				if (this.isDbIntegrityActive && !this.repairDbIntegrity && !this.fileSystem.checkRoleHash(realmId)) {
					GenLog.dumpErrorMessage(new CcUser2DataBaseIntegrityException().getMessage());
					this.model.broadcastOnDataBaseIntegrityError();
					throw new CcUser2DataBaseIntegrityException();
				}

				final CcUser2RoleDefinition ccUser2RoleDefinition = CcUser2RoleDefinition.readFromFile(this.fileSystem, realmId);

				// A created or lastupdate of zero means the file lacked the value. Both default to
				// the current time only in the returned DAO; this method does not rewrite the
				// file.
				long created = System.currentTimeMillis();
				if (ccUser2RoleDefinition.getCreated() == 0) {
					ccUser2RoleDefinition.setCreated(created);
				}
				if (ccUser2RoleDefinition.getLastupdate() == 0) {
					ccUser2RoleDefinition.setLastupdate(created);
				}

				// An invalid id is printed, and the method falls through to return null.
				try {
					return ccUser2RoleDefinition.toRoleDAO();
				} catch (CcUser2InvalidIdException e) {
					e.printStackTrace();
				}
			} catch (JAXBException e) {
				throw new CcUser2PersistenceDataException(e.getMessage());
			} catch (IOException e) {
				throw new CcUser2PersistenceDataException(e.getMessage());
			}
		}
		return null;

	}

	private synchronized CcUser2UserDAO loadUserFromStorage(File file) throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2DataBaseIntegrityException {
		// Follows the same file-name rule as the role variant: only .xml files count, and the
		// suffix is removed to form the id.
		if (!file.getName().endsWith(".xml")) {
			return null;
		}
		return loadUserFromStorage(new CcUser2RealmId(file.getName().replace(".xml", "")));
	}

	@Override
	public synchronized CcUser2UserDAO loadUserFromStorage(final CcUser2RealmId realmId) throws CcUser2PersistenceDataException, CcUser2DataBaseIntegrityException {
		if (this.fileSystem.existsUser(realmId)) {
			try {

				boolean hashErrorAvoid = false;
				// The hash is checked only with integrity on and repair mode off.
				if (this.isDbIntegrityActive && !this.repairDbIntegrity) {
					if (!this.fileSystem.checkUserHash(realmId)) {
						hashErrorAvoid = true;
					}
				}

				// skip and invalidate the user file if its hash does not match
				if (hashErrorAvoid == true) {
					GenLog.dumpErrorMessage("CcUser2: User [" + realmId + "] not loaded. Hash sum does not match.");
					// The file system invalidates the mismatching file and this user is skipped,
					// so one damaged user does not stop the others from loading.
					this.fileSystem.invalidateUserFile(realmId);
					return null;
				}

				final CcUser2UserDefinition ccUser2UserDefinition = CcUser2UserDefinition.readFromFile(this.fileSystem, realmId);

				final CcUser2UserSecurity ccUser2UserSecurity = ccUser2UserDefinition.getUserSecurity();

				// delete user and return null if no password is available.

				if (!ccUser2UserSecurity.hasPassword() &&
						!ccUser2UserSecurity.isPasswordDisabled()) {
					GenLog.dumpErrorMessage("CcUser2: User [" + ccUser2UserDefinition.getId() + "] not loaded. Cant init user from xml without password!");
					// If removing the password-less user fails, loading stops with an exception
					// instead of skipping the user.
					if (!this.deleteUserFromStorage(realmId)) {
						throw new CcUser2PersistenceDataException("Deleting " + realmId + " failed!");
					}
					GenLog.dumpFormattedMessage("User Management: User " + realmId + " deleted.");
					return null;
				}

				// A plain-text password read from the file is replaced by the model's hash, but
				// only in memory here. The preload methods write it back. Without a model it stays
				// unhashed.
				if (ccUser2UserSecurity.isUnhashed() && this.model != null) {
					ccUser2UserDefinition.setHashedPassword(this.model.hash(ccUser2UserSecurity.getUnhashedPassword()));
				}

				// Zero created and lastupdate times are defaulted to now, as for roles.
				long created = System.currentTimeMillis();
				if (ccUser2UserDefinition.getCreated() == 0) {
					ccUser2UserDefinition.setCreated(created);
				}
				if (ccUser2UserDefinition.getLastupdate() == 0) {
					ccUser2UserDefinition.setLastupdate(created);
				}

				CcUser2UserDAO ccUser2UserDAO = null;
				try {
					ccUser2UserDAO = ccUser2UserDefinition.toUserDAO();
				} catch (CcUser2InvalidIdException e) {
					e.printStackTrace();
				}
				return ccUser2UserDAO;
			} catch (JAXBException e) {
				e.printStackTrace();
				throw new CcUser2PersistenceDataException(e.getMessage());
			} catch (IOException e) {
				throw new CcUser2PersistenceDataException(e.getMessage());
			} catch (CcUser2IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	@Override
	public synchronized CcUser2UserDAO updateUserAtStorage(final CcUser2RealmId _userRealmId, final CcUser2UserDAO userDao)
			throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2DataBaseIntegrityException {
		try {

			// Only ExecutionException is caught around this block, so the illegal-argument
			// exception reaches the caller.
			if (userDao == null || _userRealmId == null) {
				throw new CcUser2IllegalArgumentException(null);
			}

			// lastupdate is set on the caller's DAO before anything is written.
			userDao.setLastupdate(System.currentTimeMillis());
			CcUser2UserDefinition ccUser2UserDefinition = null;
			// For a cached user, the cached state is the base and userDao's fields are laid over
			// it; otherwise userDao alone is written. The cache test uses userDao's id, while the
			// lookup and the file use _userRealmId.
			if (this.dataManager.hasUser(userDao.getRealmId())) {
				ccUser2UserDefinition = new CcUser2UserDefinition(this.dataManager.getUser(_userRealmId));
				ccUser2UserDefinition.updateWithDAO(userDao);
			} else {
				ccUser2UserDefinition = new CcUser2UserDefinition(userDao);
			}

			try {
				ccUser2UserDefinition.writeToFile(this.fileSystem, _userRealmId);
				if (this.isDbIntegrityActive) {
					this.fileSystem.hashUser(_userRealmId);
				}
			} catch (JAXBException e) {
				throw new CcUser2PersistenceDataException(e.getMessage());
			} catch (IOException e) {
				throw new CcUser2PersistenceDataException(e.getMessage());
			}
			// The stamp moves only after a successful write.
			lastUpdateTimeStamp = System.nanoTime();
			return ccUser2UserDefinition.toUserDAO();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;

	}

	@Override
	public synchronized CcUser2RoleDAO updateRoleAtStorage(final CcUser2RealmId _roleRealmId,
	                                                final CcUser2RoleDAO roleDao)
			throws CcUser2PersistenceDataException,
			CcUser2IllegalArgumentException,
			CcUser2InvalidIdException,
			CcUser2DataBaseIntegrityException {
		if (roleDao == null || _roleRealmId == null) {
			throw new CcUser2IllegalArgumentException(null);
		}

		// As with users, lastupdate is set on the caller's DAO.
		roleDao.setLastupdate(System.currentTimeMillis());

		CcUser2RoleDefinition ccUser2RoleDefinition = null;
		// Both branches build the definition from roleDao. For a cached role, updateWithDAO is
		// applied on top as well.
		if (this.dataManager.hasRole(roleDao.getRealmId())) {
			ccUser2RoleDefinition = new CcUser2RoleDefinition(roleDao);
			ccUser2RoleDefinition.updateWithDAO(roleDao);
		} else {
			ccUser2RoleDefinition = new CcUser2RoleDefinition(roleDao);
		}

		try {
			ccUser2RoleDefinition.writeToFile(this.fileSystem, _roleRealmId);
			if (this.isDbIntegrityActive) {
				this.fileSystem.hashRole(_roleRealmId);

				// The master hash is taken over the role ids the worker currently holds.
				this.fileSystem.hashRoleMaster(this.dataManager.getAllRoleRealmIds());
			}
		} catch (JAXBException e) {
			throw new CcUser2PersistenceDataException(e.getMessage());
		} catch (IOException e) {
			throw new CcUser2PersistenceDataException(e.getMessage());
		}
		lastUpdateTimeStamp = System.nanoTime();
		return ccUser2RoleDefinition.toRoleDAO();
	}

	@Override
	public synchronized boolean deleteRoleFromStorage(CcUser2RealmId realmId) throws CcUser2PersistenceDataException, CcUser2DataBaseIntegrityException {
		lastUpdateTimeStamp = System.nanoTime();
		// The rmdir result is returned. The master hash is refreshed whatever that result is,
		// using the worker's current ids. IO and argument errors there are only printed.
		final boolean isDeleted = this.fileSystem.rmdir(realmId, this.fileSystem.getRolesDirectoryName());

		if (this.isDbIntegrityActive) {
			try {
				this.fileSystem.hashRoleMaster(this.dataManager.getAllRoleRealmIds());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (CcUser2IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return isDeleted;
	}

	@Override
	public synchronized boolean deleteUserFromStorage(CcUser2RealmId realmId) throws CcUser2PersistenceDataException, CcUser2DataBaseIntegrityException {
		lastUpdateTimeStamp = System.nanoTime();
		// Only the user's directory is removed. No hash is touched, since the master hash covers
		// role ids only.
		return this.fileSystem.rmdir(realmId, this.fileSystem.getUserDirectoryName());
	}
}
