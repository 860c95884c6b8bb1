package de.elbevia.ccuser2.authorization.permission;

import de.elbevia.ccuser2.CcUser2ConfigProperties;
import de.elbevia.ccuser2.CcUser2RealmId;
import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidIdException;
import de.elbevia.ccuser2.exceptions.CcUser2PersistenceDataException;
import de.elbevia.ccuser2.persistence.ICcUser2PersistenceHandler;

import java.util.Collection;
import java.util.List;

/**
 * Entry point for permission checks against the persistence handler: checkPermission for one-off
 * checks, or a cached checker for repeated ones.
 */
public class CcUser2PermissionManager {
  private ICcUser2PersistenceHandler persistenceHandler = null;
  private CcUser2ConfigProperties props = null;

  public CcUser2PermissionManager(CcUser2ConfigProperties props, ICcUser2PersistenceHandler persistenceHandler) {
    this.props = props;
    if (this.persistenceHandler == null) {
      this.persistenceHandler = persistenceHandler;
    }
  }

  /**
   * Erzeugt ein PremissionChecker-Objekt, welches mehrmals sehr effizient erfragt
   * werden kann. Das Objekt zieht sich bei Bedarf die benoetigten Informationen aus
   * der Persistence selber.
   * Das PermissionObjekt sollte <b>nicht</b> eingesetzt werden, wenn es z.B. fuer
   * eine Methode nur einmal ausgefuehrt werden soll.
   * 
   * @param realmId fuer der permission-checker ausgelegt werden soll.
   * @throws CcUser2InvalidIdException
   * @throws CcUser2IllegalArgumentException
   * @throws CcUser2PersistenceDataException
   */
  public CcUser2PermissionChecker getPermissionCheckerObject(String realmId) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
    // Each call builds a new checker and loads the user's data immediately.
    return new CcUser2PermissionChecker(realmId, this.persistenceHandler, this.props);
  }

  /**
   * Prueft ob der Benutzer uebergebene Rechte besitzt.
   * 
   * @param realmId des Benutzers.
   * @param permission die geprueft werden sollen.
   * @return true, wenn der Benutzere alle uebergebenen Rechte besitzt.
   * @throws CcUser2IllegalArgumentException
   * @throws CcUser2InvalidIdException
   */
  public boolean checkPermission(String realmId, String permission) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
    // Reads the user's permissions from the handler on every call without caching, using
    // getUserPermissions rather than the effective permissions the checker uses. A null realmId or
    // a missing handler throws CcUser2IllegalArgumentException.
    if (realmId != null) {
      List userPermission;

      if (this.persistenceHandler != null) {
        userPermission = this.persistenceHandler.getUserPermissions(new CcUser2RealmId(realmId));
        CcUser2Permission perm = new CcUser2Permission(this.props, (Collection<String>) userPermission);
        return perm.implies(permission);
      } else {
        throw new CcUser2IllegalArgumentException(null);
      }
    } else {
      throw new CcUser2IllegalArgumentException(null);
    }
  }
}
