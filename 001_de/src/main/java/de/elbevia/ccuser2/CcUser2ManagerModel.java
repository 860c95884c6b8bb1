/*
 * Manages users, roles, permissions and tokens by routing calls to one persistence handler after
 * checking arguments and id rules. Alongside it sit handlers for password hashing, client-side
 * encryption, tokens and logging, plus a file system, an id counter store and a permission
 * manager. The constructor only wires these parts together. init must run before any data call,
 * because it creates the data directory, starts each handler in a fixed order, builds the
 * permission manager and loads the data. JSON views are assembled here from DAO objects, and the
 * doCmd_ methods parse comma-separated console commands.
 */
package de.elbevia.ccuser2;

import com.google.common.io.BaseEncoding;

import de.elbevia.ccuser2.authorization.permission.CcUser2PermissionChecker;
import de.elbevia.ccuser2.authorization.permission.CcUser2PermissionManager;
import de.elbevia.ccuser2.clientcrypt.CcUser2ClientCrypt;
import de.elbevia.ccuser2.clientcrypt.CcUser2ClientCryptJS;
import de.elbevia.ccuser2.clientcrypt.CcUser2ClientCryptKeyPair;
import de.elbevia.ccuser2.clientcrypt.CcUser2CryptSetting;
import de.elbevia.ccuser2.clientcrypt.ICcUser2ClientCryptHandler;
import de.elbevia.ccuser2.crypt.CcUser2EncryptionHandlerCcCrypt;
import de.elbevia.ccuser2.exceptions.CcUser2AlreadyInitializedException;
import de.elbevia.ccuser2.exceptions.CcUser2AuthenticationException;
import de.elbevia.ccuser2.exceptions.CcUser2DataBaseIntegrityException;
import de.elbevia.ccuser2.exceptions.CcUser2Exception;
import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidEncryptionException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidIdException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidTokenException;
import de.elbevia.ccuser2.exceptions.CcUser2MembershipException;
import de.elbevia.ccuser2.exceptions.CcUser2PersistenceDataException;
import de.elbevia.ccuser2.handler.CcUser2LogHandlerGenLog;
import de.elbevia.ccuser2.handler.CcUser2TokenHandlerSimple;
import de.elbevia.ccuser2.handler.ICcUser2LogHandler;
import de.elbevia.ccuser2.handler.ICcUser2TokenHandler;
import de.elbevia.ccuser2.persistence.CcUser2PersistenceHandlerXML;
import de.elbevia.ccuser2.persistence.CcUser2RoleDAO;
import de.elbevia.ccuser2.persistence.CcUser2UserDAO;
import de.elbevia.ccuser2.persistence.ICcUser2PersistenceHandler;
import de.elbevia.ccuser2.persistence.filesystem.CcUser2FileSystem;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

import net.brarara.util.CryptUtil;
import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Agent class for user management. Implements methods for creating, reading,
 * updating and deleting users and roles. Also distribute some methods to
 * helper classes {@link #authenticateUser(CcUser2RealmId, String, CcUser2ClientCryptKeyPair)}
 * , {@link #checkUserPermission(String, String)}
 *
 * If the {@link #dataPath} location does not exist, the class tries to
 * create it on initialization.
 *
 */
public class CcUser2ManagerModel {

  /* Resource file */
  private final static transient ResourceBundle res
      = ResourceBundle.getBundle("de.elbevia.ccuser2.Res");

  /**
   * Directory for handler data. init lets it be null only when none of the log, persistence,
   * client crypt or token handlers reports requiresFilesystem().
   */
  private File dataPath = null;
  private CcUser2ConfigProperties configProperties = null;
  private Properties properties = null;
  private ICcUser2PersistenceHandler persistenceHandler = null;
  /**
   * Hashes passwords and tokens through digest and checks logins through matches. When it is the
   * default CcUser2EncryptionHandlerCcCrypt, init also runs its init hook.
   */
  private CryptUtil encryptionHandler = null;
  private ICcUser2LogHandler logHandler = null;
  private ICcUser2ClientCryptHandler clientCryptHandler = null;
  private ICcUser2TokenHandler tokenHandler = null;
  private CcUser2FileSystem fileSystem = null;
  private CcUser2IdCounterStore idCounterStore = null;
  /**
   * Created in init rather than in the constructor, so authentication and permission checks work
   * only after init has run.
   */
  private CcUser2PermissionManager permissionManager = null;
  /** delimiter to divide command arguments. */
  private static final String CMD_SEPARATOR = ",";
  /**
   * One shared generator supplies the random material for every token. SecureRandom is
   * thread-safe, so concurrent token creation can share it.
   */
  private static final SecureRandom TOKEN_RANDOM = new SecureRandom();
  /**
   * Makes a second init call do nothing and makes setDataBaseIntegrityCheckActive throw once set.
   * shutdown clears it so init can run again.
   */
  private boolean isInitialized = false;
  /**
   * A plain list, so the same listener can be registered twice and then receives each broadcast
   * twice.
   */
  private List<ICcUser2Listener> listeners = new ArrayList<>();

  /**
   * Creates the model. Handlers given as null are replaced by the default
   * implementations.
   */
  protected CcUser2ManagerModel(Properties properties, File path,
      ICcUser2PersistenceHandler customPersistenceManager,
      CryptUtil customEncryptionManager,
      ICcUser2ClientCryptHandler customClientCrypt,
      ICcUser2TokenHandler customTokenManager,
      ICcUser2LogHandler customLogHandler) throws CcUser2Exception {
    // Only wiring happens here. No handler is initialized and nothing is read from disk until
    // init.
    this.dataPath = path;
    this.properties = properties;
    this.configProperties = new CcUser2ConfigProperties();
    this.fileSystem = new CcUser2FileSystem();
    this.logHandler = customLogHandler != null ? customLogHandler
        : new CcUser2LogHandlerGenLog();
    this.persistenceHandler = customPersistenceManager != null
        ? customPersistenceManager : new CcUser2PersistenceHandlerXML();
    this.encryptionHandler = customEncryptionManager != null
        ? customEncryptionManager : new CcUser2EncryptionHandlerCcCrypt();
    this.clientCryptHandler = customClientCrypt != null ? customClientCrypt
        : new CcUser2ClientCrypt();
    this.tokenHandler = customTokenManager != null ? customTokenManager
        : new CcUser2TokenHandlerSimple();
    this.idCounterStore = new CcUser2IdCounterStore();
    // A failure while reading the configuration is printed and not rethrown, so the model is still
    // built with whatever the config object holds.
    try {
      this.configProperties.init(this.properties, path);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Listeners must not be added or removed from inside a broadcast callback, because the list is
   * iterated directly and would throw a ConcurrentModificationException.
   */
  void addListener(ICcUser2Listener listener) {
    this.listeners.add(listener);
  }

  void removeListener(ICcUser2Listener listener) {
    // Removes the first matching registration only, so a listener added twice stays registered
    // once.
    this.listeners.remove(listener);
  }

  /**
   * Calls listeners in registration order. An exception from one listener stops the loop and
   * reaches the caller.
   */
  public void broadcastOnDataBaseIntegrityError() {
    for (ICcUser2Listener listener : this.listeners) {
      listener.onDataBaseIntegrityError();
    }
  }

  protected void init(CcUser2CryptSetting initSetting) throws CcUser2Exception,
      CcUser2DataBaseIntegrityException {
    // The flag is set only after every step has succeeded, so an exception part-way through leaves
    // the model marked as uninitialized.
    if (!this.isInitialized) {
      // A given path must already be a directory or be creatable by mkdir, which creates only the
      // last path element, so its parent must already exist.
      if (this.dataPath != null) {
        if (this.dataPath.exists()) {
          if (!this.dataPath.isDirectory()) {
            throw new CcUser2Exception("Data path is not a directory");
          }
        } else if (!this.dataPath.mkdir()) {
          throw new CcUser2Exception("Data path cant be created");
        }
      } else if (this.logHandler.requiresFilesystem()
          || this.persistenceHandler.requiresFilesystem()
          || this.clientCryptHandler.requiresFilesystem()
          || this.tokenHandler.requiresFilesystem()) {
        throw new CcUser2Exception("Data path required");
      }
      // Only the default hashing handler has an init hook called here. A custom CryptUtil is used
      // exactly as it was passed in.
      if (this.encryptionHandler instanceof CcUser2EncryptionHandlerCcCrypt) {
        ((CcUser2EncryptionHandlerCcCrypt) this.encryptionHandler).init(this, null);
      }
      // File system errors are printed and init continues with the remaining handlers.
      try {
        this.fileSystem.init(this);
      } catch (IOException e) {
        e.printStackTrace();
      }
      // Handlers start in this order: logging, client crypt (the only one given initSetting),
      // tokens, then the permission manager, and only then persistence init and load. Expired
      // users are purged after the load, when the data is present.
      this.logHandler.init(this, null);
      this.clientCryptHandler.init(this, initSetting);
      this.tokenHandler.init(this, null);
      this.permissionManager = new CcUser2PermissionManager(this.configProperties,
          this.persistenceHandler);
      this.persistenceHandler.init(this, null);
      this.persistenceHandler.load();
      if (this.configProperties.shouldDeleteExpiredUsersOnStartup()) {
        this.persistenceHandler.deleteExpiredUsers();
      }
      // A failure of the id counter store is logged and does not stop init, so getUniqueId later
      // draws from whatever state the store holds.
      try {
        this.idCounterStore.init(this);
      } catch (Exception ex) {
        GenLog.dumpErrorMessage("CcUser2: Gloabal Vars: " + ex.getMessage());
      }
      this.isInitialized = true;
    }
  }

  public CcUser2ConfigProperties getConfigProperties() {
    return this.configProperties;
  }

  public CcUser2FileSystem getFileSystem() {
    return this.fileSystem;
  }

  /**
   * Shuts parts down in the order shown, file system first. An exception from any step skips the
   * rest and leaves isInitialized true.
   */
  public void shutdown() throws CcUser2Exception {
    this.fileSystem.shutdown();
    this.persistenceHandler.shutdown();
    this.clientCryptHandler.shutdown();
    this.logHandler.shutdown();
    this.tokenHandler.shutdown();
    this.idCounterStore.shutdown();
    this.isInitialized = false;
  }

  /**
   * Only the persistence handler reloads its data. Configuration and the other handlers are not
   * re-initialized.
   */
  void reload() throws CcUser2Exception, CcUser2DataBaseIntegrityException {
    this.persistenceHandler.load();
  }

  /**
   * Returns whatever the file system reports. The layout of the backup is decided there.
   */
  boolean backup(File dir) throws IOException {
    return this.fileSystem.backup(dir);
  }

  /**
   * This is a heavy method, which repairs the integrity of the backed user data
   * tree. It is recommended to back up the users directory manually before
   * executing this method. This method cannot guarantee that the database is
   * clean after execution. It will only make a best effort to do so.
   *
   * 1. Load all users and roles without database integrity check.
   *
   * 2. Clear the hash cache and repair the user and role hashes.
   *
   * @throws IOException
   * @throws de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException
   */
  public void repairDataBaseIntegrity() throws IOException,
      CcUser2IllegalArgumentException {
    // Repair mode is switched on before loading so that both loads skip the integrity checks. The
    // finally block switches it off even when loading or hashing fails, and an error at that point
    // is only printed.
    try {
      // set persistence handler into integrity recovery mode.
      this.persistenceHandler.activateRepairDbIntegrityMode();
      Set<CcUser2RealmId> users = this.persistenceHandler.loadUsersAndIgnoreDataBaseIntegrityCheck();
      Set<CcUser2RealmId> roles = this.persistenceHandler.loadRolesAndIgnoreDataBaseIntegrityCheck();
      GenLog.dumpInfoMessage("User Management: clearing database integrity cache ...");
      // Clearing happens after both loads and before repairHashes, so the new hashes are computed
      // without cached values.
      this.clearDataBaseIntegrityCache();
      this.fileSystem.repairHashes(roles, users);
    } catch (CcUser2PersistenceDataException ex) {
      throw new IOException(ex);
    } catch (CcUser2InvalidIdException ex) {
      throw new IOException(ex);
    } catch (CcUser2Exception ex) {
      throw new IOException(ex);
    } finally {
      try {
        this.persistenceHandler.deactivateRepairDbIntegrityMode();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Sets the Value of a configuration property.
   *
   * @param key Name of property.
   * @param value New propery value.
   *
   */
  void setConfigProperty(String key, String value) {
    // Changes only the in-memory configuration. Values that init has already used, such as the
    // handling of expired users at startup, are not applied again.
    this.configProperties.setProperty(key, value);
  }

  /**
   * Switch setting to indicate if database integrity checks are enabled. This
   * setting can only be modified before initialization.
   *
   * @param active true if the integrity should be checked.
   * @throws CcUser2AlreadyInitializedException if this object has already been
   * initialized.
   */
  void setDataBaseIntegrityCheckActive(boolean active) throws
      CcUser2AlreadyInitializedException {
    if (!this.isInitialized) {
      this.configProperties.setDataBaseIntegrityActive(active);
    } else {
      throw new CcUser2AlreadyInitializedException();
    }
  }

  /**
   * Generates a database integrity tree. This is done by setting the hashes of
   * all user and role files. A hash of all role ids is inserted in the role
   * master file.
   *
   * This method can be used to activate database integrity for the existing
   * database.
   *
   * @throws IOException
   * @throws de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException
   */
  void generateDataBaseIntegrity()
      throws IOException, CcUser2IllegalArgumentException {
    ArrayList<CcUser2RoleDAO> rolesList = this.persistenceHandler
        .getAllRolesAsList(0);
    ArrayList<CcUser2UserDAO> userList = this.persistenceHandler
        .getAllUsersAsList(0);
    // Role ids are collected while the roles are hashed, because the role master hash written
    // afterwards covers that set. Integrity is switched on only after all hashes exist.
    Set<CcUser2RealmId> entityIds = new HashSet<>();
    for (CcUser2RoleDAO role : rolesList) {
      this.fileSystem.hashRole(role.getRealmId());
      entityIds.add(role.getRealmId());
    }
    for (CcUser2UserDAO user : userList) {
      this.fileSystem.hashUser(user.getRealmId());
    }
    // Users are hashed individually but are not added to entityIds, so the master hash covers role
    // ids only.
    this.fileSystem.hashRoleMaster(entityIds);
    this.configProperties.setDataBaseIntegrityActive(true);
  }

  /**
   * Clear cached role and user hashes.
   */
  public void clearDataBaseIntegrityCache() {
    if (this.fileSystem != null) {
      this.fileSystem.clearHashCache();
    } else {
      GenLog.dumpErrorMessage("CcUser2: Database integrity cache could not be cleared. "
          + "Cause: User manager is not initialized.");
    }
  }

  // ***** Crpytography Handlers *******/
  public String hash(String value) {
    // The same digest is used to store passwords in createUser and updateUserPassword and to build
    // tokens.
    return this.encryptionHandler.digest(value);
  }

  CcUser2ClientCryptKeyPair createCryptKeyPair() {
    return this.clientCryptHandler.createKeyPair();
  }

  /**
   * The key pair must be the one whose public key the client used to encrypt the input.
   */
  String decrypt(String input, CcUser2ClientCryptKeyPair keyPair)
      throws CcUser2InvalidEncryptionException {
    return this.clientCryptHandler.decrypt(input, keyPair);
  }

  public String encrypt(String text, PublicKey publicKey)
      throws CcUser2InvalidEncryptionException {
    return this.clientCryptHandler.encrypt(text, publicKey);
  }

  CcUser2ClientCryptJS getCryptJS() throws CcUser2Exception {
    return this.clientCryptHandler.getJs();
  }

  String getCryptJSVersion() {
    return this.clientCryptHandler.getVersion();
  }

  /**
   * Check user login and return a respective CcUser2PermissionChecker object.
   * This method accepts passwords in clear text or as client encrypted cipher
   * text. In the later case, the password is decrypted with the given key pair.
   *
   * @param userId Unique id of user
   * @param password user password
   * @param keyPair private key of client
   * @return a permissionChecker object bound to the user.
   * @throws CcUser2InvalidIdException CcUser2IllegalArgumentException
   * @throws CcUser2AuthenticationException CcUser2PersistenceDataException
   * @throws CcUser2InvalidEncryptionException
   */
  CcUser2PermissionChecker authenticateUser(CcUser2RealmId userId, final String password,
      CcUser2ClientCryptKeyPair keyPair)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
      CcUser2AuthenticationException, CcUser2PersistenceDataException,
      CcUser2InvalidEncryptionException {
    // Only a call with both arguments null is rejected. A key pair with a null password is handed
    // to decrypt unchanged.
    if (keyPair == null & password == null) {
      throw new CcUser2IllegalArgumentException(null);
    } else {
      // decrypt password if key is given
      final String plainTextPassword = keyPair != null
          ? this.clientCryptHandler.decrypt(password, keyPair) : password;
      // The user is read before the expiry check, so an unknown id fails here first. The checks
      // then run in the order expiry, active flag, password, so an inactive user with a wrong
      // password gets IS_INACTIVE rather than a plain failure.
      CcUser2UserDAO user = this.persistenceHandler.getUser(userId);
      // The delete flag comes from the configuration, so an expired user may be removed during
      // this call before IS_EXPIRED is thrown.
      if (this.persistenceHandler.isUserExpired(
          userId, this.configProperties.shouldDeleteExpiredUsersOnLogon())) {
        throw new CcUser2AuthenticationException(userId.toString(),
            CcUser2AuthenticationException.IS_EXPIRED);
      }
      if (user.isActive()) {
        // matches compares the plain text with the stored hash. A successful login records the
        // login time before the permission checker is built.
        if (this.encryptionHandler.matches(plainTextPassword, user.getPassword())) {
          this.persistenceHandler.updateLoginTime(userId);
          return getUserPermissionChecker(userId);
        } else {
          throw new CcUser2AuthenticationException();
        }
      } else {
        throw new CcUser2AuthenticationException(userId.toString(),
            CcUser2AuthenticationException.IS_INACTIVE);
      }
    }
  }

  CcUser2PermissionChecker authenticateUserWithToken(String token, String tokenKey)
      throws CcUser2IllegalArgumentException, CcUser2AuthenticationException,
      CcUser2PersistenceDataException, CcUser2InvalidTokenException,
      CcUser2InvalidIdException {
    // check arguments
    if (token != null) {
      // The token, together with tokenKey, is the only proof of identity, and no password is
      // compared. The expiry and active checks are the same as in password login.
      CcUser2UserDAO user = this.persistenceHandler.getUserByToken(token, tokenKey);
      CcUser2RealmId realmId = user.getRealmId();
      if (this.persistenceHandler.isUserExpired(
          realmId, this.configProperties.shouldDeleteExpiredUsersOnLogon())) {
        throw new CcUser2AuthenticationException(realmId.toString(),
            CcUser2AuthenticationException.IS_EXPIRED);
      }
      if (user.isActive()) {
        this.persistenceHandler.updateLoginTime(realmId);
        return getUserPermissionChecker(realmId);
      } else {
        throw new CcUser2AuthenticationException(realmId.toString(),
            CcUser2AuthenticationException.IS_INACTIVE);
      }
    } else {
      throw new CcUser2IllegalArgumentException(null);
    }
  }

  /**
   * For convenience reasons this function creates a token with an empty
   * tokenKey. Using a tokenKey is not required for the standard use case.
   *
   * @param userId
   * @return a token for the use case based on paths.
   * @throws CcUser2InvalidIdException
   * @throws CcUser2PersistenceDataException
   * @throws CcUser2IllegalArgumentException
   */
  String createToken(CcUser2RealmId userId)
      throws CcUser2InvalidIdException, CcUser2PersistenceDataException,
      CcUser2IllegalArgumentException {
    // The token is the digest of the user key plus 32 random bytes. It is stored under the empty
    // token key "", which the delete and get methods use for the basic token. The persistence
    // handler's return value is passed back.
    String token = this.encryptionHandler.digest(userId.getKey() + randomTokenPart());
    return this.persistenceHandler.createToken(userId, "", token);
  }

  private static String randomTokenPart() {
    // 32 bytes are 256 bits. Unpadded base64url needs ceil(256/6) = 43 characters from A–Z, a–z,
    // 0–9, '-' and '_', so this part can be used in URLs and paths.
    byte[] bytes = new byte[32];
    TOKEN_RANDOM.nextBytes(bytes);
    return BaseEncoding.base64Url().omitPadding().encode(bytes);
  }

  /**
   * Calculate an access token based on the userId plus tokenKey. If tokenKey is
   * null or of length zero, this method throws an CcUser2IllegalArgumentException.
   * In this case use createToken() instead. Else, the method can be configured
   * to generate a unique reverse proxy compatible access token, set the useUrl
   * flag to true, or use the secure security-token based approach.
   *
   * @param userId the user ID to generate access token for
   * @param tokenKey the key to identify and differentiate between tokens
   * @param useUrl a flag to generate an access token, that is compatible with a
   * reverse proxy, which accepts a unique key with parameter name only
   * @return the generated token
   * @throws CcUser2InvalidIdException
   * @throws CcUser2PersistenceDataException
   * @throws CcUser2IllegalArgumentException
   */
  String createAccessToken(CcUser2RealmId userId, String tokenKey, boolean useUrl)
      throws CcUser2InvalidIdException, CcUser2PersistenceDataException,
      CcUser2IllegalArgumentException {
    // A null or empty key is rejected because "" is the key of the basic token that createToken
    // writes.
    if (tokenKey != null && tokenKey.length() > 0) {
      String access_token;
      // With useUrl the token is 16 random bytes in unpadded base64url, which is ceil(128/6) = 22
      // characters, with no user key in it. Otherwise it is the same digest that createToken
      // builds.
      if (useUrl) {
        byte[] rawToken = new byte[16];
        TOKEN_RANDOM.nextBytes(rawToken);
        access_token = BaseEncoding.base64Url().omitPadding()
            .encode(rawToken);
      } else {
        access_token = this.encryptionHandler.digest(userId.getKey() + randomTokenPart());
      }
      return this.persistenceHandler.createToken(userId, tokenKey, access_token);
    } else {
      throw new CcUser2IllegalArgumentException(null);
    }
  }

  /**
   * Stores a user generated token under the given token key for the user.
   * This method does not alter the tokens.
   *
   * @param userId the id of user for whom the token is generated
   * @param tokenKey the unique key of the token
   * @param token the user generated token
   * @return the validated token
   * @throws CcUser2IllegalArgumentException if tokenKey or token is null or empty
   * @throws CcUser2InvalidIdException
   * @throws CcUser2PersistenceDataException
   */
  String setAccessToken(CcUser2RealmId userId, final String tokenKey,
      final String token) throws CcUser2IllegalArgumentException,
      CcUser2InvalidIdException, CcUser2PersistenceDataException {
    // Both checks reject null and empty values, so the basic key "" cannot be written here. The
    // token is stored as given, without hashing.
    if (tokenKey != null && tokenKey.length() > 0) {
      if (token != null && token.length() > 0) {
        return this.persistenceHandler.createToken(userId, tokenKey, token);
      } else {
        throw new CcUser2IllegalArgumentException(null);
      }
    } else {
      throw new CcUser2IllegalArgumentException(null);
    }
  }

  boolean deleteToken(String token)
      throws CcUser2IllegalArgumentException, CcUser2InvalidIdException,
      ExecutionException, CcUser2PersistenceDataException {
    if (token != null) {
      // Looks the token up under the basic key "" only. A token stored under another key is
      // deleted through deleteAccessToken.
      return this.persistenceHandler.deleteToken(token, "");
    } else {
      throw new CcUser2IllegalArgumentException(null);
    }
  }

  boolean deleteTokenWithUserId(CcUser2RealmId userId)
      throws CcUser2IllegalArgumentException, CcUser2InvalidIdException,
      ExecutionException, CcUser2PersistenceDataException {
    return this.persistenceHandler.deleteTokenWithUserId(userId, "");
  }

  boolean deleteAccessToken(String token, String tokenKey)
      throws CcUser2IllegalArgumentException, CcUser2InvalidIdException,
      ExecutionException, CcUser2PersistenceDataException {
    // Requires a non-empty key, so this method never touches the basic token.
    if (tokenKey != null && tokenKey.length() > 0) {
      if (token != null) {
        return this.persistenceHandler.deleteToken(token, tokenKey);
      } else {
        throw new CcUser2IllegalArgumentException(null);
      }
    } else {
      throw new CcUser2IllegalArgumentException(null);
    }
  }

  boolean deleteAccessTokenWithUserId(CcUser2RealmId userId, String tokenKey)
      throws CcUser2IllegalArgumentException, CcUser2InvalidIdException,
      ExecutionException, CcUser2PersistenceDataException {
    // Only null is rejected, so an empty key reaches the handler and addresses the basic token,
    // the same as deleteTokenWithUserId.
    if (tokenKey != null) {
      return this.persistenceHandler.deleteTokenWithUserId(userId, tokenKey);
    } else {
      throw new CcUser2IllegalArgumentException(null);
    }
  }

  boolean deleteAllTokens(CcUser2RealmId userId)
      throws ExecutionException, CcUser2PersistenceDataException,
      CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    return this.persistenceHandler.deleteAllTokens(userId, null); // null deletes everything
  }

  /**
   * Remove only basic tokens. Leave access tokens untouched.
   *
   * @param userId
   * @return the result of the persistence handler
   * @throws ExecutionException
   * @throws CcUser2PersistenceDataException
   * @throws CcUser2InvalidIdException
   * @throws CcUser2IllegalArgumentException
   */
  boolean deleteAllAccessTokens(CcUser2RealmId userId)
      throws ExecutionException, CcUser2PersistenceDataException,
      CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    // The key list holds only "", the basic token key. It is built with an anonymous ArrayList
    // subclass whose instance initializer adds that key.
    return this.persistenceHandler.deleteAllTokens(userId, new ArrayList<String>() {
      {
        this.add("");
      }
    });
  }

  String getToken(String userId) throws CcUser2IllegalArgumentException,
      CcUser2InvalidIdException {
    // Reads the basic token. Wrapping the string in a CcUser2RealmId can throw for a malformed id.
    return this.persistenceHandler.getTokenByTokenKey(new CcUser2RealmId(userId), "");
  }

  String getAccessToken(String userId, String tokenKey)
      throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
    if (tokenKey != null && tokenKey.length() > 0) {
      // Same lookup as getToken but under a named key. An empty key is refused so this method
      // cannot return the basic token.
      return this.persistenceHandler.getTokenByTokenKey(new CcUser2RealmId(userId), tokenKey);
    } else {
      throw new CcUser2IllegalArgumentException(null);
    }
  }

  protected CcUser2PermissionChecker getUserPermissionChecker(CcUser2RealmId userRealmId)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
      CcUser2PersistenceDataException {
    // Passes the full realm id string from toString, while getUserByIp passes getId.
    return this.permissionManager.getPermissionCheckerObject(userRealmId.toString());
  }

  protected CcUser2RoleDAO createRole(CcUser2RealmId roleRealmId,
      String roleName, String roleDescription, boolean active)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
      CcUser2PersistenceDataException {
    // String.matches needs the pattern to cover the whole id, so the blacklist must describe
    // complete ids. For example, .*,.* rejects any id that contains a comma.
    if (!roleRealmId.toString()
        .matches(this.configProperties.getIdBlacklistRegex())) {
      return this.persistenceHandler.createRole(
          roleRealmId, roleName, roleDescription, active);
    } else {
      throw new CcUser2IllegalArgumentException(
          CcUser2IllegalArgumentException.INVALID_CHARS_IN_ID);
    }
  }

  protected CcUser2UserDAO createUser(Set<String> parentRoles,
      CcUser2RealmId userRealmId, String userName, String userDescription,
      String inputPassword, CcUser2ClientCryptKeyPair keyPair, boolean active,
      boolean passwordIsHashed, boolean allowNoPassword)
      throws CcUser2PersistenceDataException, CcUser2InvalidIdException,
      CcUser2IllegalArgumentException, CcUser2InvalidEncryptionException,
      CcUser2MembershipException {
    // Every role is checked before anything is written, so an unknown role leaves no half-created
    // user behind.
    if (!parentRoles.isEmpty()) {
      // Check parent roles if they all exist.
      for (String role : parentRoles) {
        CcUser2RealmId roleRealmId = new CcUser2RealmId(role);
        if (!this.persistenceHandler.hasRole(roleRealmId)) {
          throw new CcUser2InvalidIdException(roleRealmId.getId());
        }
      }

      // if all parent roles exist, create the user first.
      this.createUser(new CcUser2RealmId(parentRoles.iterator().next()),
          userRealmId, userName, userDescription, inputPassword, keyPair,
          active, passwordIsHashed, allowNoPassword);

      // assign all parent roles.
      for (String role : parentRoles) {
        assignUser(userRealmId, new CcUser2RealmId(role), true);
      }

      // return user DAO.
      return this.getUser(userRealmId);
    } else {
      // An empty set is rejected because there would be no role to create the user under.
      throw new CcUser2IllegalArgumentException(
          CcUser2IllegalArgumentException.SET_CANT_BE_EMPTY);
    }
  }

  protected CcUser2UserDAO createUser(CcUser2RealmId roleRealmId,
      CcUser2RealmId userRealmId, String userName, String userDescription,
      String inputPassword, CcUser2ClientCryptKeyPair keyPair, boolean active,
      boolean passwordIsHashed, boolean allowNoPassword)
      throws CcUser2PersistenceDataException, CcUser2InvalidIdException,
      CcUser2IllegalArgumentException, CcUser2InvalidEncryptionException {
    String password = inputPassword;
    // A null password is allowed only with allowNoPassword. With a key pair the input is decrypted
    // before any length check, so the bounds apply to the plain text.
    if (password == null && !allowNoPassword) {
      throw new CcUser2IllegalArgumentException(null);
    }
    if (keyPair != null) {
      password = this.clientCryptHandler.decrypt(inputPassword, keyPair);
    }
    if (!userRealmId.toString()
        .matches(this.configProperties.getIdBlacklistRegex())) {
      // With allowNoPassword the user is stored with a null hash even if a password was given, and
      // no length rule applies.
      if (allowNoPassword) {
        return this.persistenceHandler.createUser(roleRealmId,
            userRealmId, userName, userDescription, null, active, allowNoPassword);
      } else {
        // Bounds are enforced only for plain text. For example, with a minimum of 8, "abc" that is
        // not hashed throws TO_SHORT, while a hashed value of any length passes.
        if (password.length() < this.configProperties.getPasswordMinLength()) {
          if (!passwordIsHashed) {
            throw new CcUser2IllegalArgumentException(
                CcUser2IllegalArgumentException.INVALID_PASSWORD_TO_SHORT);
          }
        }
        if (password.length() > this.configProperties.getPasswordMaxLength()) {
          if (!passwordIsHashed) {
            throw new CcUser2IllegalArgumentException(
                CcUser2IllegalArgumentException.INVALID_PASSWORD_TO_LONG);
          }
        }
      }
      // A hashed input is stored as given. Plain text is digested here, so the handler receives
      // only the hash.
      String pwHash = password;
      if (!passwordIsHashed) {
        pwHash = this.encryptionHandler.digest(password);
      }
      return this.persistenceHandler.createUser(roleRealmId,
          userRealmId, userName, userDescription, pwHash, active, allowNoPassword);
    } else {
      throw new CcUser2IllegalArgumentException(
          CcUser2IllegalArgumentException.INVALID_CHARS_IN_ID);
    }
  }

  protected CcUser2RoleDAO getRole(CcUser2RealmId roleRealmId)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    return this.persistenceHandler.getRole(roleRealmId);
  }

  /**
   * Returns false instead of throwing when the id cannot be parsed or looked up, so an invalid id
   * counts as absent.
   */
  protected boolean hasRole(String roleId) {
    try {
      return this.persistenceHandler.hasRole(new CcUser2RealmId(roleId));
    } catch (CcUser2IllegalArgumentException ex) {
      GenLog.dumpDebugMessage(ex.getLocalizedMessage());
    } catch (CcUser2InvalidIdException ex) {
      GenLog.dumpDebugMessage(ex.getLocalizedMessage());
    }
    return false;
  }

  protected boolean hasUser(String userId) {
    try {
      // Same rule as hasRole: an id that fails to parse or look up counts as no user.
      return this.persistenceHandler.hasUser(new CcUser2RealmId(userId));
    } catch (CcUser2IllegalArgumentException ex) {
      GenLog.dumpDebugMessage(ex.getLocalizedMessage());
    } catch (CcUser2InvalidIdException ex) {
      GenLog.dumpDebugMessage(ex.getLocalizedMessage());
    }
    return false;
  }

  protected CcUser2UserDAO getUser(CcUser2RealmId userId)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    return this.persistenceHandler.getUser(userId);
  }

  protected CcUser2PermissionChecker getUserByIp(String ipAddress)
      throws CcUser2IllegalArgumentException, CcUser2InvalidIdException,
      CcUser2PersistenceDataException {
    // Returns null rather than throwing when no user is bound to the address.
    CcUser2RealmId userId = this.persistenceHandler.getUserIdByIp(ipAddress);
    if (userId != null) {
      return this.permissionManager.getPermissionCheckerObject(userId.getId());
    }
    return null;
  }

  protected String getNameFromId(CcUser2RealmId realmId)
      throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
    return this.persistenceHandler.getNameFromId(realmId);
  }

  protected boolean isMemberOf(CcUser2RealmId targetId, CcUser2RealmId testId) {
    boolean res = false;
    try {
      // Any exception, including one for an unknown id, results in false.
      res = this.persistenceHandler.isMemberOf(targetId, testId);
    } catch (Exception ex) {
    }
    return res;
  }

  protected List<CcUser2RoleDAO> getAllRolesAsList(String roleId, int level)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    // A null roleId lists all roles. Otherwise the list belongs to the given id, and getUserAsJSON
    // and getUserMembershipsShort pass a user id here to get that user's roles.
    if (roleId == null) {
      return this.persistenceHandler.getAllRolesAsList(level);
    } else {
      return this.persistenceHandler.getAllRolesAsList(new CcUser2RealmId(roleId), level);
    }
  }

  protected List<CcUser2UserDAO> getAllUsersAsList(String userId, int level)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    // A null id lists all users. getRoleAsJSON passes a role id here to get that role's members.
    if (userId == null) {
      return this.persistenceHandler.getAllUsersAsList(level);
    } else {
      return this.persistenceHandler.getAllUsersAsList(new CcUser2RealmId(userId), level);
    }
  }

  public int getRoleCount() {
    return this.persistenceHandler.getRoleCount();
  }

  public int getUserCount() {
    return this.persistenceHandler.getUserCount();
  }

  /**
   * GET all roles, optionally filtered by a userId.
   *
   * @param userId The user ID to filter the roles by
   * @return a list of roles associated with the user
   * @throws CcUser2InvalidIdException
   * @throws CcUser2IllegalArgumentException
   */
  protected ArrayList<String> getRoleIds(String userId)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    // A null userId returns every role id. Otherwise only the roles of that user are returned.
    if (userId == null) {
      return this.persistenceHandler.getAllRoleIds();
    } else {
      return this.persistenceHandler.getAllRoleIds(new CcUser2RealmId(userId));
    }
  }

  /**
   * GET all users, optionally filtered by a roleId.
   *
   * @param roleId The role ID to filter the users by
   * @return a list of users associated with the role
   * @throws CcUser2InvalidIdException
   * @throws CcUser2IllegalArgumentException
   */
  protected ArrayList<String> getUserIds(String roleId) throws
      CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    // A null roleId returns every user id. Otherwise only the members of that role are returned.
    if (roleId == null) {
      return this.persistenceHandler.getAllUserIds();
    } else {
      return this.persistenceHandler.getAllUserIds(new CcUser2RealmId(roleId));
    }
  }

  protected CcUser2UserDAO updateUser(CcUser2UserDAO user)
      throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException,
      CcUser2InvalidIdException {
    return this.persistenceHandler.updateUser(user.getRealmId(), user);
  }

  protected CcUser2UserDAO updateUser(JSONObject jUser)
      throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException,
      CcUser2InvalidIdException {
    CcUser2UserDAO user = new CcUser2UserDAO(jUser);
    // JSON carries no password flag, so the stored one is kept.
    user.setPasswordDisabled(this.persistenceHandler.getUser(user.getRealmId()).isPasswordDisabled());
    // The stored user is read first, so an unknown id fails before updateUser writes anything.
    return this.updateUser(user);
  }

  protected CcUser2UserDAO updateUserPassword(CcUser2RealmId userId,
      String inputPassword, CcUser2ClientCryptKeyPair keyPair, boolean passwordIsHashed)
      throws CcUser2IllegalArgumentException, CcUser2InvalidIdException,
      CcUser2PersistenceDataException, CcUser2InvalidEncryptionException {
    String password = inputPassword;
    // Null or empty input is rejected before decryption. Unlike createUser, there is no path here
    // that allows a missing password.
    if (password == null || password.length() <= 0) {
      throw new CcUser2IllegalArgumentException();
    }
    if (keyPair != null) {
      password = this.clientCryptHandler.decrypt(inputPassword, keyPair);
    }
    // Bounds apply to the decrypted text and are skipped for pre-hashed values. For example, with
    // a maximum of 64, a 100-character hash passes when passwordIsHashed is true.
    if (password.length() < this.configProperties.getPasswordMinLength()) {
      if (!passwordIsHashed) {
        throw new CcUser2IllegalArgumentException(
            CcUser2IllegalArgumentException.INVALID_PASSWORD_TO_SHORT);
      }
    }
    if (password.length() > this.configProperties.getPasswordMaxLength()) {
      if (!passwordIsHashed) {
        throw new CcUser2IllegalArgumentException(
            CcUser2IllegalArgumentException.INVALID_PASSWORD_TO_LONG);
      }
    }
    String pwHash = passwordIsHashed ? password : this.encryptionHandler.digest(password);
    return this.persistenceHandler.updateUserPassword(userId, pwHash);
  }

  protected CcUser2RoleDAO updateRole(CcUser2RoleDAO role)
      throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException,
      CcUser2InvalidIdException {
    return this.persistenceHandler.updateRole(role.getRealmId(), role);
  }

  protected CcUser2RoleDAO updateRole(JSONObject jRole)
      throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException,
      CcUser2InvalidIdException {
    return this.updateRole(new CcUser2RoleDAO(jRole));
  }

  protected List<String> assignUser(CcUser2RealmId userId,
      CcUser2RealmId roleId, boolean isForced) throws CcUser2PersistenceDataException,
      CcUser2InvalidIdException, CcUser2IllegalArgumentException,
      CcUser2MembershipException {
    return this.persistenceHandler.assignUser(userId, roleId, isForced);
  }

  protected List<String> unassignUser(CcUser2RealmId userId, CcUser2RealmId roleId,
      boolean ignoreErrors) throws CcUser2InvalidIdException,
      CcUser2PersistenceDataException, CcUser2IllegalArgumentException,
      CcUser2MembershipException {
    // When the user is the last member of the role and the role still lists the user, the call
    // throws CANTUNASSIGN. When the user is the last member but not listed, nothing changes and an
    // empty list is returned.
    boolean isLastMember = this.persistenceHandler.isLastMember(roleId, userId);
    if (!isLastMember) {
      return this.persistenceHandler.unassignUser(userId, roleId, ignoreErrors);
    } else {
      ArrayList<String> roleMembers = this.persistenceHandler.getRole(roleId).getMembers();
      if (roleMembers.contains(userId.getId())) {
        throw new CcUser2MembershipException(CcUser2MembershipException.CANTUNASSIGN);
      }
      return new ArrayList<>();
    }
  }

  protected boolean setUserRoles(Set<String> roleIds, String userId)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
      CcUser2PersistenceDataException {
    // The string id is converted here, so a malformed user id throws before the handler is called.
    return this.persistenceHandler.setUserRoles(roleIds, new CcUser2RealmId(userId));
  }

  protected void copyUser(CcUser2RealmId userId, CcUser2RealmId newUserId,
      String username, String description) throws
      CcUser2PersistenceDataException, CcUser2InvalidIdException,
      CcUser2IllegalArgumentException {
    this.persistenceHandler.copyUser(userId, newUserId, username, description);
  }

  protected void copyRole(CcUser2RealmId roleId, CcUser2RealmId newRoleId,
      String rolename, String description, boolean copyUsers,
      boolean copyPermissions) throws
      CcUser2PersistenceDataException, CcUser2InvalidIdException,
      CcUser2IllegalArgumentException {
    this.persistenceHandler.copyRole(roleId, newRoleId, rolename,
        description, copyUsers, copyPermissions);
  }

  protected void deleteUser(CcUser2RealmId realmId)
      throws CcUser2InvalidIdException, CcUser2PersistenceDataException,
      CcUser2IllegalArgumentException {
    this.persistenceHandler.deleteUser(realmId);
  }

  protected void deleteRole(CcUser2RealmId realmId)
      throws CcUser2InvalidIdException, CcUser2PersistenceDataException,
      CcUser2IllegalArgumentException {
    this.persistenceHandler.deleteRole(realmId);
  }

  protected List<String> deleteExpiredUsers() throws
      CcUser2InvalidIdException, CcUser2IllegalArgumentException,
      CcUser2PersistenceDataException {
    return this.persistenceHandler.deleteExpiredUsers();
  }

  /**
   * Runs the same expiry check that login uses, passing true as the delete flag that login
   * otherwise takes from shouldDeleteExpiredUsersOnLogon.
   */
  protected boolean deleteUserIfExpired(String userId)
      throws CcUser2IllegalArgumentException, CcUser2InvalidIdException,
      CcUser2PersistenceDataException {
    return this.persistenceHandler.isUserExpired(
        new CcUser2RealmId(userId), true);
  }

  protected List<String> addPermission(CcUser2RealmId realmId,
      String permission) throws CcUser2PersistenceDataException,
      CcUser2IllegalArgumentException, CcUser2InvalidIdException {
    return this.persistenceHandler.addPermission(realmId, permission);
  }

  /**
   * Negative permissions have their own add, remove and set methods, each of which calls the
   * matching handler method for that list.
   */
  protected List<String> addNegativePermission(CcUser2RealmId realmId,
      String permission) throws CcUser2InvalidIdException,
      CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
    return this.persistenceHandler.addNegativePermission(realmId, permission);
  }

  protected List<String> addPermissions(CcUser2RealmId realmId, String[] permissions)
      throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException,
      CcUser2InvalidIdException {
    return this.persistenceHandler.addPermissions(realmId, permissions);
  }

  protected List<String> addNegativePermissions(CcUser2RealmId realmId,
      String[] permissions) throws CcUser2PersistenceDataException,
      CcUser2IllegalArgumentException, CcUser2InvalidIdException {
    return this.persistenceHandler.addNegativePermissions(realmId, permissions);
  }

  protected List<String> removePermission(CcUser2RealmId realmId, String permission)
      throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException,
      CcUser2InvalidIdException {
    return this.persistenceHandler.removePermission(realmId, permission);
  }

  protected List<String> removeNegativePermission(CcUser2RealmId realmId,
      String permission) throws CcUser2PersistenceDataException,
      CcUser2IllegalArgumentException, CcUser2InvalidIdException {
    return this.persistenceHandler.removeNegativePermission(realmId, permission);
  }

  protected List<String> removePermissions(CcUser2RealmId realmId, String[] permissions)
      throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException,
      CcUser2InvalidIdException {
    return this.persistenceHandler.removePermissions(realmId, permissions);
  }

  protected List<String> removeNegativePermissions(CcUser2RealmId realmId,
      String[] permissions) throws CcUser2PersistenceDataException,
      CcUser2IllegalArgumentException, CcUser2InvalidIdException {
    return this.persistenceHandler.removeNegativePermissions(realmId, permissions);
  }

  protected void setPermissions(CcUser2RealmId realmId, String[] permissions)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
      CcUser2PersistenceDataException {
    this.persistenceHandler.setPermissions(realmId, permissions);
  }

  protected void setNegativePermissions(CcUser2RealmId realmId,
      String[] permissions) throws CcUser2InvalidIdException,
      CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
    this.persistenceHandler.setNegativePermissions(realmId, permissions);
  }

  protected void renamePermission(String oldPermission, String newPermission)
      throws CcUser2IllegalArgumentException {
    try {
      // Null names throw. Persistence and invalid-id failures are logged and not rethrown, so the
      // method then returns normally.
      if (oldPermission != null && newPermission != null) {
        this.persistenceHandler.renamePermission(oldPermission, newPermission);
      } else {
        throw new CcUser2IllegalArgumentException(null);
      }
    } catch (CcUser2PersistenceDataException ex) {
      GenLog.dumpErrorMessage(ex.getLocalizedMessage());
    } catch (CcUser2InvalidIdException ex) {
      GenLog.dumpErrorMessage(ex.getLocalizedMessage());
    }
  }

  protected boolean setConditionalPermission(float baseVersion,
      String condition, String permission) {
    boolean ok = false;
    // Each role whose version is below baseVersion and whose positive permissions contain
    // condition gains permission. For example, with baseVersion 2.0 a role at 1.5 holding the
    // condition is updated, while a role at 2.0 is skipped. Failures for one role are logged and
    // the loop continues.
    if (condition != null && permission != null) {
      ArrayList<CcUser2RoleDAO> allRoles = this.persistenceHandler.getAllRolesAsList(0);
      for (CcUser2RoleDAO role : allRoles) {
        if (role.getVersion() < baseVersion) {
          if (role.getPermissions().contains(condition)) {
            try {
              this.persistenceHandler.addPermission(role.getRealmId(), permission);
            } catch (CcUser2PersistenceDataException ex) {
              GenLog.dumpErrorMessage(ex.getLocalizedMessage());
            } catch (CcUser2IllegalArgumentException ex) {
              GenLog.dumpErrorMessage(ex.getLocalizedMessage());
            } catch (CcUser2InvalidIdException ex) {
              GenLog.dumpErrorMessage(ex.getLocalizedMessage());
            }
          }
        }
      }
      // True whenever both arguments are non-null, even if no role was changed.
      ok = true;
    }
    return ok;
  }

  protected boolean setUnconditionalPermission(float baseVersion, String permission) {
    boolean ok = false;
    // Like setConditionalPermission but without a condition: every role whose version is strictly
    // below baseVersion gains the permission.
    if (permission != null) {
      ArrayList<CcUser2RoleDAO> allRoles = this.persistenceHandler.getAllRolesAsList(0);
      for (CcUser2RoleDAO role : allRoles) {
        if (role.getVersion() < baseVersion) {
          try {
            this.persistenceHandler.addPermission(role.getRealmId(), permission);
          } catch (CcUser2PersistenceDataException ex) {
            GenLog.dumpErrorMessage(ex.getLocalizedMessage());
          } catch (CcUser2IllegalArgumentException ex) {
            GenLog.dumpErrorMessage(ex.getLocalizedMessage());
          } catch (CcUser2InvalidIdException ex) {
            GenLog.dumpErrorMessage(ex.getLocalizedMessage());
          }
        }
      }
      ok = true;
    }
    return ok;
  }

  protected boolean setConditionalNegativePermission(float baseVersion,
      String condition, String permission) {
    boolean ok = false;
    if (condition != null && permission != null) {
      ArrayList<CcUser2RoleDAO> allRoles = this.persistenceHandler.getAllRolesAsList(0);
      for (CcUser2RoleDAO role : allRoles) {
        // Unlike the positive variant, the comparison is <=, so a role exactly at baseVersion is
        // included. The condition is looked up in the role's negative permissions.
        if (role.getVersion() <= baseVersion) {
          if (role.getNegativePermissions().contains(condition)) {
            try {
              this.persistenceHandler.addNegativePermission(role.getRealmId(), permission);
            } catch (CcUser2PersistenceDataException ex) {
              GenLog.dumpErrorMessage(ex.getLocalizedMessage());
            } catch (CcUser2IllegalArgumentException ex) {
              GenLog.dumpErrorMessage(ex.getLocalizedMessage());
            } catch (CcUser2InvalidIdException ex) {
              GenLog.dumpErrorMessage(ex.getLocalizedMessage());
            }
          }
        }
      }
      ok = true;
    }
    return ok;
  }

  protected boolean checkUserPermission(String permission, String userId)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    // Delegates to the permission manager, so init must already have run.
    return this.permissionManager.checkPermission(permission, userId);
  }

  protected JSONObject getRolePermissionsAsJSON(CcUser2RealmId realmId)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    // The result has the form {"permissions": [...]} in list order. The getters below build the
    // same form from the negative, effective and user lists.
    List<String> permissions = this.persistenceHandler.getRolePermissions(realmId);
    JSONArray jPerms = new JSONArray();
    for (String permission : permissions) {
      jPerms.put(permission);
    }
    JSONObject jPermissions = new JSONObject();
    jPermissions.put("permissions", jPerms);
    return jPermissions;
  }

  protected JSONObject getRoleNegativePermissionsAsJSON(CcUser2RealmId realmId)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    List<String> permissions = this.persistenceHandler.getRoleNegativePermissions(realmId);
    JSONArray jPerms = new JSONArray();
    for (String permission : permissions) {
      jPerms.put(permission);
    }
    JSONObject jPermissions = new JSONObject();
    jPermissions.put("permissions", jPerms);
    return jPermissions;
  }

  protected JSONObject getRoleEffectivePermissionsAsJSON(CcUser2RealmId realmId)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    List<String> permissions = this.persistenceHandler.getRoleEffectivePermissions(realmId);
    JSONArray jPerms = new JSONArray();
    for (String permission : permissions) {
      jPerms.put(permission);
    }
    JSONObject jPermissions = new JSONObject();
    jPermissions.put("permissions", jPerms);
    return jPermissions;
  }

  protected JSONObject getUserPermissionsAsJSON(CcUser2RealmId realmId)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    List<String> permissions = this.persistenceHandler.getUserPermissions(realmId);
    JSONArray jPerms = new JSONArray();
    for (String permission : permissions) {
      jPerms.put(permission);
    }
    JSONObject jPermissions = new JSONObject();
    jPermissions.put("permissions", jPerms);
    return jPermissions;
  }

  protected JSONObject getUserNegativePermissionsAsJSON (CcUser2RealmId realmId)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    List<String> permissions = this.persistenceHandler.getUserNegativePermissions(realmId);
    JSONArray jPerms = new JSONArray();
    for (String permission : permissions) {
      jPerms.put(permission);
    }
    JSONObject jPermissions = new JSONObject();
    jPermissions.put("permissions", jPerms);
    return jPermissions;
  }

  protected JSONObject getUserEffectivePermissionsAsJSON(CcUser2RealmId realmId)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    List<String> permissions = this.persistenceHandler.getUserEffectivePermissions(realmId);
    JSONArray jPerms = new JSONArray();
    for (String permission : permissions) {
      jPerms.put(permission);
    }
    JSONObject jPermissions = new JSONObject();
    jPermissions.put("permissions", jPerms);
    return jPermissions;
  }

  /**
   * Calculate effective user permissions.
   *
   * @param roles is a set of role names or user names.
   * @return a list of granted permissions.
   * @throws CcUser2IllegalArgumentException
   * @throws CcUser2InvalidIdException
   */
  protected List<String> assembleEffectiveUserPermissions(final Set<String> roles)
      throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
    if (roles != null) {
      // Names become realm ids in a HashSet, so duplicates collapse. A name that is not a valid id
      // throws before any permission is read.
      Set<CcUser2RealmId> ids = new HashSet<>();
      for (String role : roles) {
        ids.add(new CcUser2RealmId(role));
      }
      return this.persistenceHandler.assembleEffectiveUserPermissions(ids);
    } else {
      throw new CcUser2IllegalArgumentException(null);
    }
  }

  protected List<String> getUserEffectivePermissions(CcUser2RealmId userId)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    return this.persistenceHandler.getUserEffectivePermissions(userId);
  }

  protected List<String> getRoleNegativePermissions(CcUser2RealmId roleId)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    return this.persistenceHandler.getRoleNegativePermissions(roleId);
  }

  protected List<String> getRolePermissions(CcUser2RealmId roleId)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    return this.persistenceHandler.getRolePermissions(roleId);
  }

  protected List<String> getRoleEffectivePermissions(CcUser2RealmId roleId)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    return this.persistenceHandler.getRoleEffectivePermissions(roleId);
  }

  protected JSONObject getRoleAsJSON(CcUser2RealmId realmId, int caching)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    // Writes id, name, description and active, then attributes, sorted permissions and the
    // members, each member with id, name, description and active. caching is passed on to the
    // member lookup.
    CcUser2RoleDAO role = this.persistenceHandler.getRole(realmId);
    JSONObject jObject = new JSONObject();

    jObject.put("id", role.getId());
    jObject.put("name", role.getName());
    jObject.put("description", role.getDescription());
    jObject.put("active", role.isActive());

    JSONObject jAttributes = new JSONObject();
    for (Map.Entry<String, String> entry : role.getAttributes().entrySet()) {
      jAttributes.put(entry.getKey(), entry.getValue());
    }
    JSONArray jPerms = new JSONArray();
    for (String permission : role.getPermissionsSorted()) {
      jPerms.put(permission);
    }
    JSONArray jMembers = new JSONArray();
    List<CcUser2UserDAO> members = this.persistenceHandler.
        getAllUsersAsList(realmId, caching);
    for (CcUser2UserDAO user : members) {
      JSONObject jMember = new JSONObject();
      jMember.put("id", user.getId());
      jMember.put("name", user.getName());
      jMember.put("description", user.getDescription());
      jMember.put("active", user.isActive());
      jMembers.put(jMember);
    }
    jObject.put("attributes", jAttributes);
    jObject.put("permissions", jPerms);
    jObject.put("members", jMembers);

    return jObject;
  }

  protected JSONObject getUserMemberships(CcUser2RealmId realmId, int caching)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    JSONObject jObject = new JSONObject();
    JSONArray jRoles = new JSONArray();
    CcUser2UserDAO user = this.persistenceHandler.getUser(realmId);
    jObject.put("id", user.getId());
    jObject.put("name", user.getName());
    // Every role is listed, not only the user's own, each with an isMember flag. For example, a
    // user in admins, with roles admins and staff, gives true for admins and false for staff.
    // Membership is matched by plain role id.
    ArrayList<String> userRoleList = this.persistenceHandler
        .getAllRoleIds(user.getRealmId());
    List<CcUser2RoleDAO> roles = this.persistenceHandler
        .getAllRolesAsList(caching);
    for (CcUser2RoleDAO role : roles) {
      JSONObject jRole = new JSONObject();
      jRole.put("id", role.getId());
      jRole.put("name", role.getName());
      jRole.put("description", role.getDescription());
      jRole.put("isMember", userRoleList.contains(role.getId()));
      jRoles.put(jRole);
    }
    jObject.put("roles", jRoles);
    return jObject;
  }

  protected JSONObject getUserMembershipsShort(CcUser2RealmId realmId, int caching)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    JSONObject jObject = new JSONObject();
    JSONArray jRoles = new JSONArray();
    // Only the user's own roles, each given as id and name.
    List<CcUser2RoleDAO> roles = this.persistenceHandler
        .getAllRolesAsList(realmId, caching);
    for (CcUser2RoleDAO role : roles) {
      JSONObject jRole = new JSONObject();
      jRole.put("id", role.getId());
      jRole.put("name", role.getName());
      jRoles.put(jRole);
    }
    jObject.put("roles", jRoles);
    return jObject;
  }

  protected JSONObject getUserAsJSON(CcUser2RealmId realmId, int caching)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    CcUser2UserDAO user = this.persistenceHandler.getUser(realmId);
    // permissions holds the user's own list from getUserPermissions, not the effective set. roles
    // comes from getAllRolesAsList with the user id.
    List<String> permissions = this.persistenceHandler.getUserPermissions(realmId);
    JSONObject jObject = new JSONObject();

    jObject.put("id", user.getId());
    jObject.put("name", user.getName());
    jObject.put("description", user.getDescription());
    jObject.put("active", user.isActive());
    jObject.put("active-until", user.getActiveUntil());

    JSONObject jAttributes = new JSONObject();
    for (Map.Entry<String, String> entry : user.getAttributes().entrySet()) {
      jAttributes.put(entry.getKey(), entry.getValue());
    }
    JSONArray jIpAddresses = new JSONArray();
    for (String ipAddress : user.getIpAddresses()) {
      jIpAddresses.put(ipAddress);
    }
    JSONArray jRoles = new JSONArray();
    List<CcUser2RoleDAO> roles = this.persistenceHandler
        .getAllRolesAsList(realmId, caching);
    for (CcUser2RoleDAO role : roles) {
      JSONObject jRole = new JSONObject();
      jRole.put("id", role.getId());
      jRole.put("name", role.getName());
      jRole.put("description", role.getDescription());
      jRole.put("active", role.isActive());

      jRoles.put(jRole);
    }
    JSONArray jPerms = new JSONArray();
    for (String permission : permissions) {
      jPerms.put(permission);
    }
    jObject.put("attributes", jAttributes);
    jObject.put("ipaddresses", jIpAddresses);
    jObject.put("permissions", jPerms);
    jObject.put("roles", jRoles);

    return jObject;
  }

  protected JSONObject getAllRolesAsJSON(int caching)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    JSONObject jObject = new JSONObject();
    JSONArray jRoles = new JSONArray();
    List<CcUser2RoleDAO> roles = this.persistenceHandler
        .getAllRolesAsList(caching);
    for (CcUser2RoleDAO role : roles) {
      JSONObject jRole = new JSONObject();
      jRole.put("id", role.getId());
      jRole.put("name", role.getName());
      jRole.put("description", role.getDescription());
      jRole.put("active", role.isActive());

      JSONObject jAttributes = new JSONObject();
      for (Map.Entry<String, String> entry : role.getAttributes().entrySet()) {
        jAttributes.put(entry.getKey(), entry.getValue());
      }
      JSONArray jPerms = new JSONArray();
      for (String permission : role.getPermissionsSorted()) {
        jPerms.put(permission);
      }
      JSONArray jMembers = new JSONArray();
      // Members are looked up once per role, so the number of persistence calls grows with the
      // number of roles.
      List<CcUser2UserDAO> members = this.persistenceHandler
          .getAllUsersAsList(role.getRealmId(), caching);
      for (CcUser2UserDAO user : members) {
        JSONObject jMember = new JSONObject();
        jMember.put("id", user.getId());
        jMember.put("name", user.getName());
        jMember.put("description", user.getDescription());
        jMember.put("active", user.isActive());

        jMembers.put(jMember);
      }
      jRole.put("attributes", jAttributes);
      jRole.put("permissions", jPerms);
      jRole.put("members", jMembers);

      jRoles.put(jRole);
    }
    jObject.put("roles", jRoles);
    return jObject;
  }

  protected JSONObject getAllRolesAsShortJSON(int caching) {
    JSONObject jObject = new JSONObject();
    JSONArray jRoles = new JSONArray();
    // Same roles as getAllRolesAsJSON but without attributes, permissions or members, so it needs
    // no per-role lookups.
    List<CcUser2RoleDAO> roles = this.persistenceHandler
        .getAllRolesAsList(caching);
    for (CcUser2RoleDAO role : roles) {
      JSONObject jRole = new JSONObject();
      jRole.put("id", role.getId());
      jRole.put("name", role.getName());
      jRole.put("description", role.getDescription());
      jRole.put("active", role.isActive());

      jRoles.put(jRole);
    }
    jObject.put("roles", jRoles);
    return jObject;
  }

  protected JSONObject getAllUsersAsShortJSON(CcUser2RealmId realmId,
      int caching) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    JSONObject jObject = new JSONObject();
    JSONArray jUsers = new JSONArray();
    // realmId selects whose users are listed, as in getRoleAsJSON. Each user is given only as id,
    // name, description and active.
    List<CcUser2UserDAO> users = this.persistenceHandler
        .getAllUsersAsList(realmId, caching);
    for (CcUser2UserDAO user : users) {
      JSONObject jUser = new JSONObject();
      jUser.put("id", user.getId());
      jUser.put("name", user.getName());
      jUser.put("description", user.getDescription());
      jUser.put("active", user.isActive());

      jUsers.put(jUser);
    }
    jObject.put("users", jUsers);
    return jObject;
  }

  protected JSONObject getAllUsersAsJSON(CcUser2RealmId realmId, int caching)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    JSONObject jObject = new JSONObject();
    JSONArray jUsers = new JSONArray();
    List<CcUser2UserDAO> users = this.persistenceHandler
        .getAllUsersAsList(realmId, caching);
    for (CcUser2UserDAO user : users) {
      JSONObject jUser = new JSONObject();
      CcUser2RealmId userRealmId = new CcUser2RealmId(user.getId());
      jUser.put("id", user.getId());
      jUser.put("name", user.getName());
      jUser.put("description", user.getDescription());
      jUser.put("active", user.isActive());
      // Permissions and roles are read separately for every user, so this makes two extra lookups
      // per listed user.
      List<String> permissions = this.persistenceHandler
          .getUserPermissions(userRealmId);

      JSONObject jAttributes = new JSONObject();
      for (Map.Entry<String, String> entry : user.getAttributes().entrySet()) {
        jAttributes.put(entry.getKey(), entry.getValue());
      }
      JSONArray jIpAddresses = new JSONArray();
      for (String ipAddress : user.getIpAddresses()) {
        jIpAddresses.put(ipAddress);
      }
      JSONArray jRoles = new JSONArray();
      List<CcUser2RoleDAO> roles = this.persistenceHandler
          .getAllRolesAsList(userRealmId, caching);
      for (CcUser2RoleDAO role : roles) {
        JSONObject jRole = new JSONObject();
        jRole.put("id", role.getId());
        jRole.put("name", role.getName());
        jRole.put("description", role.getDescription());
        jRole.put("active", role.isActive());

        jRoles.put(jRole);
      }
      JSONArray jPerms = new JSONArray();
      for (String permission : permissions) {
        jPerms.put(permission);
      }

      jUser.put("attributes", jAttributes);
      jUser.put("ipaddresses", jIpAddresses);
      jUser.put("permissions", jPerms);
      jUser.put("roles", jRoles);

      jUsers.put(jUser);
    }
    jObject.put("users", jUsers);
    return jObject;
  }

  protected void setAttribute(CcUser2RealmId entityId, String key, String value)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
      CcUser2PersistenceDataException {
    this.persistenceHandler.setAttribute(entityId, key, value);
  }

  protected String getAttributeValue(CcUser2RealmId entityId, String key)
      throws CcUser2IllegalArgumentException, CcUser2InvalidIdException,
      CcUser2PersistenceDataException {
    return this.persistenceHandler.getAttributeValue(entityId, key);
  }

  protected boolean removeAttribute(CcUser2RealmId entityId, String key)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
      CcUser2PersistenceDataException {
    return this.persistenceHandler.removeAttribute(entityId, key);
  }

  protected void setDataVersion(float version) throws CcUser2MembershipException,
      CcUser2PersistenceDataException, CcUser2InvalidIdException,
      CcUser2IllegalArgumentException {
    this.persistenceHandler.setDataBaseVersion(version);
  }

  /**
   * Get unique id with a prefix (example::USR::), an optional suffix
   * (example:::mobile) and a an option number of digits.
   *
   * @param prefix
   * @param suffix
   * @param digits
   * @return an id that is used by no user and no role
   */
  protected synchronized String getUniqueId(String prefix,
      String suffix, int digits) {
    // Draws ids until one is used by neither a user nor a role. The method is synchronized so that
    // concurrent calls do not interleave their draws and checks. Because hasUser and hasRole
    // return false for an id that fails to parse, such an id also ends the loop.
    String id = this.idCounterStore.getGeneratedId(prefix, suffix, digits);
    while (this.hasUser(id) || this.hasRole(id)) {
      id = this.idCounterStore.getGeneratedId(prefix, suffix, digits);
    }
    return id;
  }

  protected void executeCmd(String cmd) throws Throwable {
    // The command text is handed to the CcUser2UserCmd singleton together with this model.
    CcUser2UserCmd.getInstance().executeCmd(this, cmd);
  }

  public void doCmd_createuser(String argsString)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
      CcUser2PersistenceDataException, CcUser2InvalidEncryptionException {
    // Limit 5 keeps commas inside the last field, the password. For example,
    // "staff,u1,Ann,Desk,pa,ss" gives role staff, user u1, name Ann, description Desk and password
    // "pa,ss". The user is created active, with a required plain-text password.
    String[] args = argsString.split(CMD_SEPARATOR, 5);
    if (args.length >= 5) {
      this.createUser(new CcUser2RealmId(args[0]), new CcUser2RealmId(args[1]),
          args[2], args[3], args[4], null, true, false, false);
    } else {
      throw new CcUser2IllegalArgumentException();
    }
  }

  public void doCmd_createrole(String argsString)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
      CcUser2PersistenceDataException {
    // Fields are role id, name and description. Commas after the second separator stay in the
    // description.
    String[] args = argsString.split(CMD_SEPARATOR, 3);
    if (args.length >= 3) {
      this.createRole(new CcUser2RealmId(args[0]), args[1], args[2], true);
    } else {
      throw new CcUser2IllegalArgumentException();
    }
  }

  public void doCmd_addpermission(String argsString)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
      CcUser2PersistenceDataException {
    // Fields are realm id and permission. Limit 2 keeps any further commas in the permission.
    String[] args = argsString.split(CMD_SEPARATOR, 2);
    if (args.length >= 2) {
      this.addPermission(new CcUser2RealmId(args[0]), args[1]);
    } else {
      throw new CcUser2IllegalArgumentException();
    }
  }

  public void doCmd_removepermission(String argsString)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
      CcUser2PersistenceDataException {
    String[] args = argsString.split(CMD_SEPARATOR, 2);
    if (args.length >= 2) {
      this.removePermission(new CcUser2RealmId(args[0]), args[1]);
    } else {
      throw new CcUser2IllegalArgumentException();
    }
  }

  public void doCmd_getuserasjson(String argsString)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    // Limit 1 returns the whole argument string as the id, commas included. Caching level 2 is
    // passed through.
    String[] args = argsString.split(CMD_SEPARATOR, 1);
    if (args.length >= 1) {
      JSONObject jAllUsers = this.getUserAsJSON(new CcUser2RealmId(args[0]), 2);
      GenLog.dumpMessage(jAllUsers.toString());
    } else {
      throw new CcUser2IllegalArgumentException();
    }
  }

  public void doCmd_getroleasjson(String argsString)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
    String[] args = argsString.split(CMD_SEPARATOR, 1);
    if (args.length >= 1) {
      JSONObject jRole = this.getRoleAsJSON(new CcUser2RealmId(args[0]), 2);
      GenLog.dumpMessage(jRole.toString());
    } else {
      throw new CcUser2IllegalArgumentException();
    }
  }

  public void doCmd_assignuser(String argsString)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
      CcUser2PersistenceDataException, CcUser2MembershipException {
    String[] args = argsString.split(CMD_SEPARATOR, 2);
    if (args.length >= 2) {
      // The assignment is not forced, unlike the assignments createUser makes.
      this.assignUser(new CcUser2RealmId(args[0]), new CcUser2RealmId(args[1]), false);
    } else {
      throw new CcUser2IllegalArgumentException();
    }
  }

  public void doCmd_unassignuser(String argsString)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
      CcUser2PersistenceDataException, CcUser2MembershipException {
    String[] args = argsString.split(CMD_SEPARATOR, 2);
    if (args.length >= 2) {
      // ignoreErrors is false, and the last-member rule of unassignUser applies.
      this.unassignUser(new CcUser2RealmId(args[0]), new CcUser2RealmId(args[1]), false);
    } else {
      throw new CcUser2IllegalArgumentException();
    }
  }

  public void doCmd_deleteuser(String argsString)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
      CcUser2PersistenceDataException {
    // Limit 1 treats the whole argument string as the user id.
    String[] args = argsString.split(CMD_SEPARATOR, 1);
    if (args.length >= 1) {
      this.deleteUser(new CcUser2RealmId(args[0]));
    } else {
      throw new CcUser2IllegalArgumentException();
    }
  }

  public void doCmd_deleterole(String argsString) throws CcUser2InvalidIdException,
      CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
    String[] args = argsString.split(CMD_SEPARATOR, 1);
    if (args.length >= 1) {
      this.deleteRole(new CcUser2RealmId(args[0]));
    } else {
      throw new CcUser2IllegalArgumentException();
    }
  }

  public void doCmd_copyuser(String argsString)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
      CcUser2PersistenceDataException {
    // Fields are source id, new id, name and description. Limit 4 keeps commas in the description.
    String[] args = argsString.split(CMD_SEPARATOR, 4);
    if (args.length >= 4) {
      this.copyUser(new CcUser2RealmId(args[0]), new CcUser2RealmId(args[1]),
          args[2], args[3]);
    } else {
      throw new CcUser2IllegalArgumentException();
    }
  }

  public void doCmd_copyrole(String argsString)
      throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
      CcUser2PersistenceDataException {
    // Six fields carry the copy flags when the last two are booleans. Otherwise, with limit 4, the
    // fourth field keeps any further commas.
    String[] args = argsString.split(CMD_SEPARATOR, 6);
    if (args.length < 6
        || !(args[4] + CMD_SEPARATOR + args[5]).matches("(?i)(true|false),(true|false)")) {
      args = argsString.split(CMD_SEPARATOR, 4);
    }
    // Four fields come from the second split, and six from a matching first split. Fewer than four
    // fields fall through to the exception.
    if (args.length == 4) { // copy role and users and permissions
      this.copyRole(new CcUser2RealmId(args[0]), new CcUser2RealmId(args[1]),
          args[2], args[3], true, true);
    } else if (args.length > 4) { // copy role, defined users and defined permissions
      this.copyRole(new CcUser2RealmId(args[0]), new CcUser2RealmId(args[1]),
          args[2], args[3], Boolean.parseBoolean(args[4]), Boolean.parseBoolean(args[5]));
    } else {
      throw new CcUser2IllegalArgumentException();
    }
  }

  public void doCmd_help(String arguments) {
    // getMethods returns public methods, inherited ones included, and the TreeMap sorts the
    // command names alphabetically.
    Method[] methodArr = this.getClass().getMethods();
    Map<String, Method> cmdMethods = new TreeMap<>();
    for (Method method : methodArr) {
      if (method.getName().startsWith("doCmd_")) {
        cmdMethods
            .put(method.getName().substring("doCmd_".length()), method);
      }
    }
    Iterator<String> cmds = cmdMethods.keySet().iterator();
    String cmdName = null;
    String cmdHelp = null;
    String cmdPara = null;
    while (cmds.hasNext()) {
      cmdName = cmds.next();
      try {
        // The help text comes from the bundle key cmdhelp-<name>, with cmdhelp-notavailable as the
        // fallback. A value of @hide leaves the command out of the list.
        cmdHelp = res.getString("cmdhelp-" + cmdName);
      } catch (Exception e) {
        cmdHelp = res.getString("cmdhelp-notavailable");
      }
      if (!"@hide".equals(cmdHelp)) {
        // A newline is put in front so that the first line of help text also matches the newline
        // pattern and gets the same treatment as the following lines.
        cmdPara = StringUtil.substString(
            "\n" + cmdHelp, "\n", "\n  ");
        GenLog.dumpMessage(cmdName + cmdPara + "\n");
      }
    }
  }

  public void doCmd_reload(String arguments) throws CcUser2Exception {
    GenLog.dumpMessage(res.getString("cmd.reloadingData"));
    // Reloads persisted data only, between the two bundle messages.
    this.reload();
    GenLog.dumpMessage(res.getString("cmd.reloadingDataFinished"));
  }

  File getCcUser2Directory() {
    return this.persistenceHandler.getHomeDirectory();
  }

  File getUsersDirectory() {
    return this.persistenceHandler.getUsersHomeDirectory();
  }

  File getRolesDirectory() {
    return this.persistenceHandler.getRolesHomeDirectory();
  }

  /**
   * Get User Home Directory as new File Object.
   *
   * @param userId
   * @return the user's home directory, created if missing
   * @throws CcUser2InvalidIdException
   */
  File getUserHomeDirectory(String userId)
      throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
    // The id is parsed first, so a malformed id throws before the existence check. The directory
    // is named by the realm key and created with mkdirs on the first request.
    CcUser2RealmId realmId = new CcUser2RealmId(userId);
    if (this.hasUser(userId)) {
      File userHome = new File(this.fileSystem.getUsersDirectory().toString()
          + File.separator + realmId.getKey());
      if (!userHome.exists()) {
        userHome.mkdirs();
      }
      return userHome;
    } else {
      throw new CcUser2InvalidIdException(userId);
    }
  }

  /**
   * Get Role Home Directory as new File Object.
   *
   * @param roleId
   * @return the role's home directory, created if missing
   * @throws CcUser2InvalidIdException
   */
  File getRoleHomeDirectory(String roleId)
      throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
    // Same rules as getUserHomeDirectory, under the roles directory and checked with hasRole.
    CcUser2RealmId realmId = new CcUser2RealmId(roleId);
    if (this.hasRole(roleId)) {
      File roleHome = new File(this.fileSystem.getRolesDirectory().toString()
          + File.separator + realmId.getKey());
      if (!roleHome.exists()) {
        roleHome.mkdirs();
      }
      return roleHome;
    } else {
      throw new CcUser2InvalidIdException(roleId);
    }
  }

  /**
   * Returns the FileSystem implementation.
   *
   * @return the class of the file system
   */
  String getFilesystemClass() {
    // Returns the name the file system reports for its implementation.
    return this.fileSystem.getFileSystemClass();
  }

}
