/*
 * Caches one user's effective permissions and active state, and answers permission questions from
 * that cache. Before each query it compares its own timestamp with the persistence handler's
 * last-update timestamp for the user and reloads only when the handler reports something newer.
 * Loading parses the permission strings into the char-array map used by CcUser2Permission. It also
 * derives whether the user counts as active: stored flag, expiry time and whether the user has
 * active roles. Inactive users are denied every permission.
 */
package de.elbevia.ccuser2.authorization.permission;

import de.elbevia.ccuser2.CcUser2ConfigProperties;
import de.elbevia.ccuser2.CcUser2RealmId;
import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidIdException;
import de.elbevia.ccuser2.exceptions.CcUser2PersistenceDataException;
import de.elbevia.ccuser2.persistence.CcUser2UserDAO;
import de.elbevia.ccuser2.persistence.ICcUser2PersistenceHandler;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.brarara.util.GenLog;

public class CcUser2PermissionChecker {
  private CcUser2RealmId userId = null;
  private boolean isUserActive = false;
  /**
   * Set at each reload; a reload happens only while this value is lower than the handler's
   * timestamp.
   */
  private long timestamp = 0;
  private long last_login = 0;

  private Map<String, char[][]> permissions = null;
  private ICcUser2PersistenceHandler persistenceHandler = null;
  private CcUser2ConfigProperties props;

  protected CcUser2PermissionChecker(String userId, ICcUser2PersistenceHandler persistenceHandler, CcUser2ConfigProperties props)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
    this.props = props;
    this.persistenceHandler = persistenceHandler;
    this.userId = new CcUser2RealmId(userId);
    // Loads immediately, so an unknown id or invalid permission string fails construction instead
    // of the first query.
    this.refresh();
  }

  private long getLastUpdateTimeStamp() {
    return this.persistenceHandler.getLastUpdateTimeStamp(this.userId);
  }

  /**
   * Returns false instead of throwing when the reload hits a persistence error, so storage
   * failures read as denial.
   */
  public boolean hasPermission(String permissionString) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
    try {
      this.refreshIfRequired();
    } catch (CcUser2PersistenceDataException e) {
      GenLog.dumpErrorMessage(e.getLocalizedMessage());
      return false;
    }
    if (this.isUserActive) {
      // An exact key match skips parsing and wildcard matching.
      if (this.permissions.containsKey(permissionString)) return true;
      // Wraps a copy of the cached map, so the wildcard comparison in implies cannot alter the
      // cache.
      CcUser2Permission permission = new CcUser2Permission(this.props, this.permissions);
      return permission.implies(permissionString);
    }
    return false;
  }

  public Set<String> getPermissions() throws CcUser2PersistenceDataException {
    this.refreshIfRequired();
    return new HashSet<String>(this.permissions.keySet());
  }

  public CcUser2UserDAO getUser() throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    return this.persistenceHandler.getUser(this.userId);
  }

  public boolean isUserActive() {
    try {
      this.refreshIfRequired();
    } catch (CcUser2PersistenceDataException e) {
      GenLog.dumpErrorMessage(e.getLocalizedMessage());
      return false;
    }
    return this.isUserActive;
  }

  public long getLastLogin() throws CcUser2PersistenceDataException {
    this.refreshIfRequired();
    return this.last_login;
  }

  /**
   * Invalid-id and illegal-argument failures during reload are only logged, so callers keep the
   * previous cached state. Persistence errors propagate.
   */
  private void refreshIfRequired() throws CcUser2PersistenceDataException {
    long newTimeStamp = this.getLastUpdateTimeStamp();
    if (timestamp < newTimeStamp) {
      try {
        this.refresh();
      } catch (CcUser2InvalidIdException e) {
        GenLog.dumpErrorMessage(e.getLocalizedMessage());
      } catch (CcUser2IllegalArgumentException e) {
        GenLog.dumpErrorMessage(e.getLocalizedMessage());
      }
    }
  }

  private void refresh() throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
    List tmpPermissions = persistenceHandler.getUserEffectivePermissions(this.userId);
    CcUser2Permission permission = new CcUser2Permission(this.props, (Collection<String>) tmpPermissions);
    this.timestamp = System.nanoTime();
    this.permissions = new HashMap<String, char[][]>(permission.getPermissionMap());

    CcUser2UserDAO user = this.persistenceHandler.getUser(this.userId);
    this.isUserActive = user.isActive();
    this.last_login = user.getLastlogin();

    long activeUntil = user.getActiveUntil();

    // Zero means no expiry. Example: activeUntil 1000 against a current time of 2000 ms marks the
    // user locked and writes the inactive flag back through updateUser.
    if (activeUntil != 0L) {
      boolean isLocked = activeUntil < System.currentTimeMillis() ? true : false;
      this.isUserActive = !isLocked;
      if (isLocked) {
        user.setActive(false);
        this.persistenceHandler.updateUser(this.userId, user);
      }
    }
    // A user still active after the expiry check also needs at least one active role, per
    // hasActiveRoles.
    if (this.isUserActive) {
      this.isUserActive = this.persistenceHandler.hasActiveRoles(this.userId);
    }
  }
}
