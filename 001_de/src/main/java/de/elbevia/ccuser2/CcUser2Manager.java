package de.elbevia.ccuser2;

import de.elbevia.ccuser2.authorization.permission.CcUser2PermissionChecker;
import de.elbevia.ccuser2.clientcrypt.CcUser2ClientCryptJS;
import de.elbevia.ccuser2.clientcrypt.CcUser2ClientCryptKeyPair;
import de.elbevia.ccuser2.clientcrypt.CcUser2CryptSetting;
import de.elbevia.ccuser2.clientcrypt.ICcUser2ClientCryptHandler;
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
import de.elbevia.ccuser2.handler.ICcUser2LogHandler;
import de.elbevia.ccuser2.handler.ICcUser2TokenHandler;
import de.elbevia.ccuser2.persistence.CcUser2RoleDAO;
import de.elbevia.ccuser2.persistence.CcUser2UserDAO;
import de.elbevia.ccuser2.persistence.ICcUser2PersistenceHandler;

import java.io.File;
import java.io.IOException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import net.brarara.util.CryptUtil;
import net.brarara.util.GenLog;

import org.json.JSONObject;

/**
 * Class-wide suppression of unused warnings; the imports and members it covers are left as they
 * stand.
 */
@SuppressWarnings("unused")
public class CcUser2Manager implements CcUser2History {
    private CcUser2ManagerModel model = null;
    private CcUser2Version ccUser2Version = null;
    /**
     * Set only by the listener registered in the constructor and cleared only by
     * repairDataBaseIntegrity. While it is true, every guarded method throws.
     */
    private boolean systemLocked = false;

    /************************* constructors ******************************/

    /**
     * Version with default implementation for all predefined Handlers.
     * 
     * @param config
     *            Properties
     * @param confDir
     *            File path to config directory
     */
    public CcUser2Manager(Properties config, File confDir) {
        // Null handlers are passed through to the model unchanged; the model decides what to use
        // in their place.
        this(config, confDir, null, null, null, null, null);
    }

    /**
     * Full Version for the CcUser2Manager.
     * @param config            Properties
     * @param confDir           File path to config directory
     * @param persistenceHandler               Instance of ICcUser2PersistenceHandler
     * @param cryptUtil         Instance of CryptUtil
     * @param clientCryptHandler               Instance of ICcUser2ClientCryptHandler
     * @param tokenHandler      Instance of ICcUser2TokenHandler
     * @param logHandler        Instance of ICcUser2LogHandler
     */
    public CcUser2Manager(Properties config, File confDir,
        ICcUser2PersistenceHandler persistenceHandler, CryptUtil cryptUtil,
        ICcUser2ClientCryptHandler clientCryptHandler,
        ICcUser2TokenHandler tokenHandler, ICcUser2LogHandler logHandler) {
        ccUser2Version = new CcUser2Version( //
            1, // Major Version
            1, // Minor Version
            "2016.09.07", // Date
            "##CC_BUILD##", // Build
            "##CC_BUILD_USER_ID##", // Build User
            "##CC_BUILD_MACHINE_ID##", // Build Machine
            false
        );
        // If the model cannot be built, the exception is rethrown unchecked with its cause. Every
        // later call that reaches the model depends on this step having succeeded.
        try {
            model = new CcUser2ManagerModel(config, confDir, persistenceHandler,
                cryptUtil, clientCryptHandler, tokenHandler, logHandler);
        } catch (CcUser2Exception e) {
            throw new IllegalStateException("CcUser2: model could not be created.", e);
        }
        // This listener is the only place that locks the system. It must be registered before any
        // caller can trigger an integrity check, which is why it is added here in the constructor.
        // The lock check inside addListener passes at this point because systemLocked is still
        // false.
        addListener(new ICcUser2Listener() {
            @Override
            public void onDataBaseIntegrityError() {
                GenLog.dumpDebugMessage(
                    "CcUser2: System locked! Cause: database integrity error. Use CcUser2Manager.repairDataBaseIntegrity() to repair your system.");
                // From here on every guarded method throws until repairDataBaseIntegrity clears
                // the flag.
                systemLocked = true;
            }
        });
    }

    /*************************** initialization **************************/

    /**
     * Add callback listener. This method can be used to add callback events to
     * your implementation.
     * @param listener          ICcUser2Listener implementation
     */
    public void addListener(ICcUser2Listener listener) {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        model.addListener(listener);
    }

    /**
     * Remove callback listener
     * @param listener          ICcUser2Listener implementation
     */
    public void removeListener(ICcUser2Listener listener) {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        model.removeListener(listener);
    }

    /**
     * Initializes the user manager with a default configuration of
     * CcUser2CryptSetting.
     */
    public void init() throws CcUser2Exception {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        init(null);
    }

    /**
     * Initializes the user manager.
     * 
     * @param cryptSetting
     *            a customization of the configuration of CcUser2CryptSetting.
     * @throws CcUser2Exception
     */
    public void init(CcUser2CryptSetting cryptSetting) throws CcUser2Exception {
        // The lock is checked before anything else, so a locked system neither logs the init
        // message nor registers a shutdown hook.
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        GenLog.dumpFormattedMessage(
            "Initializing User Management: CcUser2 " + getVersionString());

        // Add shutdown hook for clean shutdown
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                try {
                    CcUser2Manager.this.shutdown();
                    GenLog.dumpFormattedMessage(
                        "User Management has been successfully shut down.");
                } catch (CcUser2Exception e) {
                    GenLog.dumpErrorMessage(e.getLocalizedMessage());
                }
            }
        });

        model.init(cryptSetting);
    }

    /**
     * Closes all associated databases.
     * 
     * @throws CcUser2Exception
     */
    public void shutdown() throws CcUser2Exception {
        // This method has no lock check, so the shutdown hook can still close the databases after
        // an integrity error has locked the system.
        model.shutdown();
    }

    /**
     * Reloads the data model of CcUser2.
     */
    public void reload() throws CcUser2Exception {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        model.reload();
    }

    /**
     * Backup database.
     * @param destination          File
     * @return boolean            TRUE if backup was created
     * @throws IOException
     */
    public boolean backup(File destination) throws IOException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.backup(destination);
    }

    /**
     * Allows you to set configuration property
     * @param key          String
     * @param value          String
     */
    public void setConfigProperty(String key, String value) {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        model.setConfigProperty(key, value);
    }

    /**
     * Sets database integrity control.
     * @param active          if true the control is enabled
     * @throws CcUser2AlreadyInitializedException
     */
    public void setDataBaseIntegrityCheckActive(boolean active)
        throws CcUser2AlreadyInitializedException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        model.setDataBaseIntegrityCheckActive(active);
    }

    /**
     * Generate database integrity records
     * @throws IOException
     * @throws CcUser2IllegalArgumentException
     */
    public void generateDataBaseIntegrity()
        throws IOException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        model.generateDataBaseIntegrity();
    }

    /**
     * Repair database integrity records and unlock the system.
     * @throws IOException
     * @throws CcUser2IllegalArgumentException
     */
    public void repairDataBaseIntegrity()
        throws IOException, CcUser2IllegalArgumentException {
        // This method has no lock check because it is the only way to unlock the system.
        GenLog.dumpFormattedMessage(
            "User Management: repairing database integrity ...");
        model.repairDataBaseIntegrity();
        GenLog.dumpFormattedMessage(
            "User Management: database integrity repaired.");
        // The flag is cleared only after model.repairDataBaseIntegrity returns normally. If the
        // repair throws, the system stays locked.
        systemLocked = false;
        GenLog.dumpDebugMessage("CcUser2: system no longer locked.");
    }

    /**
     * clear database integrity cache
     */
    public void clearDataBaseIntegrityCache() {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        model.clearDataBaseIntegrityCache();
    }

    /**
     * Throws a CcUser2DataBaseIntegrityException while the system is locked
     * after a database integrity error.
     */
    private void throwDataBaseIntegrityExceptionIfSystemIsLocked() {
        if (systemLocked) throw new CcUser2DataBaseIntegrityException();
    }

    /************************** authentication ***************************/

    /**
     * Basic authentication based on user id or e-mail address and password.
     * No client crypt key pair is used.
     * 
     * @param id
     *            Unique id or e-mail address of the appropriate user
     * @param password
     *            Password which has to match the user password
     * @return a new CcUser2PermissionChecker if the authentication was
     *         successfully or null otherwise
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2AuthenticationException
     * @throws CcUser2PersistenceDataException
     */
    public CcUser2PermissionChecker authenticateUser(String id, String password)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException,
        CcUser2AuthenticationException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        try {
            // A null key pair selects plain password authentication.
            return authenticateUser(id, password, null);
        } catch (CcUser2InvalidEncryptionException e) {
            GenLog.dumpErrorMessage(e.getMessage());
        }
        return null;
    }

    /**
     * Basic user authentication based on user id or e-mail address and
     * password. By using password authentication a client crypt key pair
     * could be used for secure data en/decryption.
     * 
     * @param id
     *            Unique user id or e-mail address of the appropriate user
     *            account
     * @param password
     *            Password which has to match the user password
     * @param keyPair
     *            client key pair for client-server data en/decryption
     * @return a new CcUser2PermissionChecker if the authentication was
     *         successfully or null otherwise.
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2AuthenticationException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2InvalidEncryptionException
     */
    public CcUser2PermissionChecker authenticateUser(String id, String password, CcUser2ClientCryptKeyPair keyPair) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2AuthenticationException, CcUser2PersistenceDataException, CcUser2InvalidEncryptionException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // The id is wrapped in a CcUser2RealmId before it reaches the model. Id validation in that
        // wrapper can throw before authentication starts.
        return model.authenticateUser(new CcUser2RealmId(id), password, keyPair);
    }

    /**
     * Basic authentication based on long live token.
     * @param persistentToken          String
     * @return a new CcUser2PermissionChecker if the authentication was
     *         successfully or null otherwise.
     * @deprecated this method has been replaced by the method
     *             authenticateUserWithToken
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2AuthenticationException
     * @throws CcUser2InvalidTokenException
     */
    @Deprecated
    public CcUser2PermissionChecker authenticateUser(String persistentToken) throws CcUser2IllegalArgumentException, CcUser2PersistenceDataException, CcUser2InvalidIdException, CcUser2AuthenticationException, CcUser2InvalidTokenException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // Delegates to authenticateUserWithToken, so the lock is checked twice. Both checks give
        // the same result.
        return authenticateUserWithToken(persistentToken);
    }

    /**
     * Basic authentication based on long live token.
     * @param persistentToken
     *            the unique id for a token which represent a cached user
     *            entity
     * @return user (CcUser2PermissionChecker) to which the token is bound to
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2AuthenticationException
     * @throws CcUser2InvalidTokenException
     */
    public CcUser2PermissionChecker authenticateUserWithToken(String persistentToken) throws CcUser2IllegalArgumentException, CcUser2PersistenceDataException, CcUser2InvalidIdException, CcUser2AuthenticationException, CcUser2InvalidTokenException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // An empty access token tells the model to authenticate with the persistent token only.
        // authenticateUserWithAccessToken rejects empty values, so callers of that method cannot
        // reach this path.
        return model.authenticateUserWithToken(persistentToken, "");
    }

    /**
     * Authentication based on long live token and access token.
     * @param persistentToken          String
     * @param accessToken          String, must not be null or empty
     * @return user (CcUser2PermissionChecker) to which the accessToken is
     *         bound to
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2AuthenticationException
     * @throws CcUser2InvalidTokenException
     */
    public CcUser2PermissionChecker authenticateUserWithAccessToken(String persistentToken, String accessToken) throws CcUser2IllegalArgumentException, CcUser2PersistenceDataException, CcUser2InvalidIdException, CcUser2AuthenticationException, CcUser2InvalidTokenException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // Null and empty access tokens are rejected here. This keeps the empty value reserved for
        // the persistent-token-only path in authenticateUserWithToken.
        if ((accessToken == null) || (accessToken.length() <= 0))
            throw new CcUser2IllegalArgumentException(null);
        return model.authenticateUserWithToken(persistentToken, accessToken);
    }

    /**
     * Create and return the unique id of a persistent token object.
     * @param persistentToken          String
     * @return unique id of the cached account
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     */
    public String createToken(String persistentToken) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // The persistent token argument is wrapped as a realm id, so it must pass id validation.
        return model.createToken(new CcUser2RealmId(persistentToken));
    }

    /**
     * Create and return the unique id of a dynamic access token object.
     * @param persistentToken
     * @param accessTokenName
     * @return unique id of the cached account
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     */
    public String createAccessToken(String persistentToken, String accessTokenName) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // Access tokens created through this overload are reusable, because oneTimeToken is false.
        return createAccessToken(persistentToken, accessTokenName, false);
    }

    /**
     * Create and return the unique id of a dynamic access token object.
     * @param persistentToken          String
     * @param accessTokenName          String
     * @param oneTimeToken
     *            a token name which can only be used one time
     * @return unique id of the cached account
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     */
    public String createAccessToken(String persistentToken, String accessTokenName, boolean oneTimeToken) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.createAccessToken(new CcUser2RealmId(persistentToken), accessTokenName, oneTimeToken);
    }

    /**
     * Creating/Using an access token with an exact provided value.
     * @param persistentToken          String
     * @param accessTokenName          String
     * @param accessTokenValue
     *            value of the token to be set
     * @return unique id of the cached account
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     */
    public String setAccessToken(String persistentToken, String accessTokenName, String accessTokenValue) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.setAccessToken(new CcUser2RealmId(persistentToken), accessTokenName, accessTokenValue);
    }

    /**
     * Deletes a previously generated token
     * @param persistentToken          String
     * @return true if the user was logged in
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws ExecutionException
     * @throws CcUser2PersistenceDataException
     */
    public boolean deleteToken(String persistentToken) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, ExecutionException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // The raw token string is passed to the model here. The user-id variant below wraps its
        // argument as a realm id.
        return model.deleteToken(persistentToken);
    }

    /**
     * Deletes a previously generated token with corresponding userId
     * @param userId          String
     * @return true if the user was logged in
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws ExecutionException
     * @throws CcUser2PersistenceDataException
     */
    public boolean deleteTokenWithUserId(String userId) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, ExecutionException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.deleteTokenWithUserId(new CcUser2RealmId(userId));
    }

    /**
     * Deletes a single access token.
     * @param persistentToken          String
     * @param accessToken          String
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws ExecutionException
     * @throws CcUser2PersistenceDataException
     */
    public boolean deleteAccessToken(String persistentToken, String accessToken) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, ExecutionException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // Both arguments are passed to the model as raw strings, without realm id wrapping.
        return model.deleteAccessToken(persistentToken, accessToken);
    }

    /**
     * Deletes a single access token via a given userId.
     * @param userId          String
     * @param accessToken          String
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws ExecutionException
     * @throws CcUser2PersistenceDataException
     */
    public boolean deleteAccessTokenWithUserId(String userId, String accessToken) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, ExecutionException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.deleteAccessTokenWithUserId(new CcUser2RealmId(userId), accessToken);
    }

    /**
     * Deletes all tokens.
     * @param persistentToken          String
     * @return Returns true if the access token was logged in
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws ExecutionException
     * @throws CcUser2PersistenceDataException
     */
    public boolean deleteAllTokens(String persistentToken) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, ExecutionException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // Here the token is wrapped as a realm id, unlike in deleteToken.
        return model.deleteAllTokens(new CcUser2RealmId(persistentToken));
    }

    /**
     * Deletes all access tokens.
     * @param persistentToken          String
     * @return Returns true if the access token was logged in
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws ExecutionException
     * @throws CcUser2PersistenceDataException
     */
    public boolean deleteAllAccessTokens(String persistentToken) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, ExecutionException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.deleteAllAccessTokens(new CcUser2RealmId(persistentToken));
    }

    /**
     * Get the stored token for a given token string.
     * @param persistentToken a token string
     * @return String
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     */
    public String getToken(String persistentToken) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // The token is passed raw, not as a realm id.
        return model.getToken(persistentToken);
    }

    /**
     * Get the stored access token for a given token string.
     * @param persistentToken a token string
     * @param accessToken          String
     * @return String
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     */
    public String getAccessToken(String persistentToken, String accessToken) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getAccessToken(persistentToken, accessToken);
    }
    
    /********************************** crypto ******************************************/

    /**
     * Creates a crypt key pair (public and private key) for en/decrypting of
     * data between client and server.
     * @return CcUser2ClientCryptKeyPair          
     */
    public CcUser2ClientCryptKeyPair createCryptKeyPair() {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.createCryptKeyPair();
    }

    /**
     * Decrypts received data from client to server using the server private
     * key.
     * @param serverData          String
     * @param keyPair          CcUser2ClientCryptKeyPair
     * @return String
     * @throws CcUser2InvalidEncryptionException
     */
    public String decrypt(String serverData,
        CcUser2ClientCryptKeyPair keyPair) throws CcUser2InvalidEncryptionException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.decrypt(serverData, keyPair);
    }

    /**
     * Encrypts a given string for the received servers public key.
     * @param clientData          String
     * @param publicServerKey          PublicKey
     * @return String
     * @throws CcUser2InvalidEncryptionException
     */
    public String encrypt(String clientData,
        PublicKey publicServerKey) throws CcUser2InvalidEncryptionException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.encrypt(clientData, publicServerKey);
    }

    /**
     * Returns the CryptJS for javascript en/decryption.
     * @return CcUser2ClientCryptJS
     * @throws CcUser2Exception
     */
    public CcUser2ClientCryptJS getCryptJS() throws CcUser2Exception {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getCryptJS();
    }

    /**
     * Returns the version of the CryptJS implementation.
     * @return String CryptJS version
     */
    public String getCryptJSVersion() {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getCryptJSVersion();
    }

    /******************************* cr/ud activities *************************************/

    /**
     * Creates a new user role in the user repository.
     * 
     * @param roleId
     *            unique technical id of the new role
     * @param name
     *            human readable name of the new role
     * @param description
     *            detailed description of the new user role
     * @param users
     *            true if the new role is a root role for users
     * @return the new user role instance
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     */
    public CcUser2RoleDAO createRole(String roleId, String name,
        String description, boolean users)
        throws CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.createRole(new CcUser2RealmId(roleId), name, description,
            users);
    }

    /**
     * Creates a new user in the user repository.
     * 
     * @param id
     *            unique technical id of the new entity
     * @param parentId
     *            parent user and/or user role id
     * @param fullName
     *            human readable name of the new entity
     * @param password
     *            password for a unique login
     * @param isTrustedIP
     *            true to enable IP restriction for local admin accounts
     * @return the new user entity
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     */
    public CcUser2UserDAO createUser(String id, String parentId,
        String fullName, String password, boolean isTrustedIP)
        throws CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        try {
            // This overload has no details and no key pair. Its last flag is true, while every
            // other createUser overload passes false.
            return model.createUser(new CcUser2RealmId(id),
                new CcUser2RealmId(parentId), fullName, password, null, null,
                isTrustedIP, false, true);
        } catch (CcUser2InvalidEncryptionException e) {
            GenLog.dumpErrorMessage(e.getMessage());
        }
        return null;
    }

    /**
     * Creates a new user in the user repository.
     * 
     * @param id
     *            unique technical id of the new entity
     * @param parentId
     *            parent user and/or user role id
     * @param fullName
     *            human readable name of the new entity
     * @param password
     *            password for a unique login
     * @param details
     *            describe the entity
     * @param isTrustedIP
     *            true to enable IP restriction for local admin accounts
     * @return the new user entity
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     */
    public CcUser2UserDAO createUser(String id, String parentId,
        String fullName, String password, String details, boolean isTrustedIP)
        throws CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // Delegates with isBoundToRole set to false.
        return createUser(id, parentId, fullName, password, details,
            isTrustedIP, false);
    }

    /**
     * Creates a new user in the user repository.
     * 
     * @param id
     *            unique technical id of the new entity
     * @param parentId
     *            parent user and/or user role id
     * @param fullName
     *            human readable name of the new entity
     * @param password
     *            password for a unique login
     * @param details
     *            describe the entity
     * @param isTrustedIP
     *            true to enable IP restriction for local admin accounts
     * @param isBoundToRole
     *            true to bind the user account to all parent roles of the same domain
     * @return the new user entity
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     */
    public CcUser2UserDAO createUser(String id, String parentId,
        String fullName, String password, String details, boolean isTrustedIP,
        boolean isBoundToRole)
        throws CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        try {
            // The key pair is null here, so the password is processed without client crypt.
            return model.createUser(new CcUser2RealmId(id),
                new CcUser2RealmId(parentId), fullName, password, details, null,
                isTrustedIP, isBoundToRole, false);
        } catch (CcUser2InvalidEncryptionException e) {
            GenLog.dumpErrorMessage(e.getMessage());
        }
        return null;
    }

    /**
     * Creates a new user in the user repository.
     * 
     * @param listOfUserRoles
     *            List of parent user roles
     * @param id
     *            unique technical id of the new entity
     * @param fullName
     *            human readable name of the new entity
     * @param password
     *            password for a unique login
     * @param details
     *            describe the entity
     * @param isTrustedIP
     *            true to enable IP restriction for local admin accounts
     * @param isBoundToRole
     *            true to bind the user account to all parent roles of the same domain
     * @return the new user entity
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     */
    public CcUser2UserDAO createUser(Set<String> listOfUserRoles, String id,
        String fullName, String password, String details, boolean isTrustedIP,
        boolean isBoundToRole)
        throws CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // Delegates to the private overload with no custom key pair.
        return createUser(listOfUserRoles, id, fullName, password, details,
            null, isTrustedIP, isBoundToRole);
    }
    
    /**
     * Creates a new user in the user repository.
     * 
     * @param id
     *            unique technical id of the new entity
     * @param parentId
     *            parent user and/or user role id
     * @param fullName
     *            human readable name of the new entity
     * @param password
     *            password for a unique login
     * @param details
     *            describe the entity
     * @param customPassword         CcUser2ClientCryptKeyPair
     * @param isTrustedIP
     *            true to enable IP restriction for local admin accounts
     * @return the new user entity
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     */
    public CcUser2UserDAO createUser(String id, String parentId,
        String fullName, String password, String details,
        CcUser2ClientCryptKeyPair customPassword, boolean isTrustedIP)
        throws CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        try {
            // The custom key pair is passed in the key-pair position, and isBoundToRole is fixed
            // to false.
            return model.createUser(new CcUser2RealmId(id),
                new CcUser2RealmId(parentId), fullName, password, details,
                customPassword, isTrustedIP, false, false);
        } catch (CcUser2InvalidEncryptionException e) {
            GenLog.dumpErrorMessage(e.getMessage());
        }
        return null;
    }

    /**
     * Creates a new user in the user repository.
     * 
     * @param listOfUserRoles
     *            List of parent user roles.
     * @param id
     *            unique technical id of the new entity
     * @param fullName
     *            human readable name of the new entity
     * @param password
     *            password for a unique login
     * @param details
     *            describe the entity
     * @param customPassword         CcUser2ClientCryptKeyPair
     * @param isTrustedIP
     *            true to enable IP restriction for local admin accounts
     * @param isBoundToRole
     *            true to bind the user account to all parent roles of the same domain
     * @return the new user entity
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     */
    private CcUser2UserDAO createUser(Set<String> listOfUserRoles, String id,
        String fullName, String password, String details,
        CcUser2ClientCryptKeyPair customPassword, boolean isTrustedIP,
        boolean isBoundToRole)
        throws CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        try {
            return model.createUser(listOfUserRoles, new CcUser2RealmId(id),
                fullName, password, details, customPassword, isTrustedIP,
                isBoundToRole, false);
        } catch (CcUser2InvalidEncryptionException e) {
            GenLog.dumpErrorMessage(e.getMessage());
        } catch (CcUser2MembershipException e) {
            GenLog.dumpErrorMessage(e.getMessage());
        }
        return null;
    }

    /**
     * Test if the user realm contains a role object.
     * 
     * @param roleId
     *            a unique role id
     * @return true role exists or false if no role entry could be found
     */
    public boolean hasRole(String roleId) {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // The raw role id string is passed without realm id wrapping.
        return model.hasRole(roleId);
    }

    /**
     * The CcUser2 realm contains a user object with the provided id.
     * 
     * @param userId
     *            a valid user id
     * @return true user exists or false if no user entry could be found
     */
    public boolean hasUser(String userId) {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.hasUser(userId);
    }

    /**
     * Returns the CcUser2RoleDAO for a given valid roleId.
     * 
     * @param roleId
     *            a valid role id
     * @return a CcUser2RoleDAO instance
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     */
    public CcUser2RoleDAO getRole(String roleId)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        // Unlike the other getters, this method performs no lock check before reaching the model.
        return model.getRole(new CcUser2RealmId(roleId));
    }

    /**
     * Returns the CcUser2UserDAO for a given valid userId.
     * 
     * @param userId
     *            a valid user id
     * @return a new instance of CcUser2UserDAO
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     */
    public CcUser2UserDAO getUser(String userId)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getUser(new CcUser2RealmId(userId));
    }

    /**
     * Authentication based on IP address of an accessing client.
     * @param ip          String
     * @return a new CcUser2PermissionChecker if the authentication was
     *         successfully or null otherwise.
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     */
    public CcUser2PermissionChecker getUserByIp(String ip) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getUserByIp(ip);
    }

    /**
     * Returns the name attribute (full name) of a given CcUser2 unique id.
     * @param userId          String
     * @return String
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     */
    public String getNameFromId(String userId) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getNameFromId(new CcUser2RealmId(userId));
    }

    /**
     * Tests if a given user is assigned/member of a valid user role.
     * 
     * @param userId
     *            unique technical id of an existing user
     * @param roleId
     *            unique technical id of an existing user role
     * @return true if the user is a member of the role
     */
    public boolean isMemberOf(String userId, String roleId) {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // Starts as false so that both catch paths end with a "not a member" result.
        boolean isMember = false;
        try {
            isMember = model.isMemberOf(new CcUser2RealmId(userId),
                new CcUser2RealmId(roleId));
        } catch (CcUser2IllegalArgumentException e) {
            isMember = false;
        } catch (CcUser2InvalidIdException e) {
            e.printStackTrace();
        }
        return isMember;
    }

    /**
     * Returns a list of roles for a given role with a recursion depth of 1.
     * 
     * @param startId
     *            a unique id of an assigned role
     * @return a list of CcUser2RoleDAO instances
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     */
    public List<CcUser2RoleDAO> getAllRolesAsList(String startId)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // A recursion depth of 1 limits the result to roles directly below startId.
        return getAllRolesAsList(startId, 1);
    }

    /**
     * Returns a list of all sub assigned roles for a given role.
     * 
     * @param startId
     *            a unique id of an assigned role
     * @param recursionDepth
     *            depth of the search
     * @return a list of CcUser2RoleDAO instances
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     */
    public List<CcUser2RoleDAO> getAllRolesAsList(String startId,
        int recursionDepth)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // The start id is passed as a raw string, not as a realm id.
        return model.getAllRolesAsList(startId, recursionDepth);
    }

    /**
     * Returns a list of users for a given id with a recursion depth of 1.
     * 
     * @param userId
     *            a unique id
     * @return a list of CcUser2UserDAO instances
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     */
    public List<CcUser2UserDAO> getAllUsersAsList(String userId)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // A recursion depth of 1 limits the result to direct members.
        return getAllUsersAsList(userId, 1);
    }

    /**
     * Returns a list of all assigned users for a given role.
     * 
     * @param roleId
     *            a unique id of a role to whom the users are assigned
     * @param recursionDepth
     *            depth of the search
     * @return a list of CcUser2UserDAO instances
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     */
    public List<CcUser2UserDAO> getAllUsersAsList(String roleId,
        int recursionDepth)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getAllUsersAsList(roleId, recursionDepth);
    }

    /**
     * Returns the number of local roles in the domain.
     */
    public int getRoleCount() {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getRoleCount();
    }

    /**
     * Returns the number local user in the domain.
     */
    public int getUserCount() {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getUserCount();
    }

    /**
     * Get a list of all unique role ids.
     * @return a list of all unique role ids
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     */
    public ArrayList<String> getRoleIds() throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // Null means no filter, so all role ids are returned.
        return getRoleIds(null);
    }

    /**
     * Get a list of all unique role ids which matches the given filter.
     * @param regexFilter            String
     * @return a list of all unique role ids which matches the given filter
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     */
    public ArrayList<String> getRoleIds(String regexFilter) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getRoleIds(regexFilter);
    }

    /**
     * Get a list of all unique user ids.
     * @return a list of all unique user ids
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     */
    public ArrayList<String> getUserIds() throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // This calls the model directly with a null filter, which is the same as getUserIds(null).
        return model.getUserIds(null);
    }

    /**
     * Get a list of all unique user ids which matches the given filter.
     * @param regexFilter            String
     * @return a list of all unique user ids which matches the given filter
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     */
    public ArrayList<String> getUserIds(String regexFilter) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getUserIds(regexFilter);
    }

    /** update methods ****************************************************************/

    /**
     * Update a user entity in the user realm.
     * @param userDao          CcUser2UserDAO
     * @return CcUser2UserDAO
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     */
    public CcUser2UserDAO updateUser(CcUser2UserDAO userDao) throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.updateUser(userDao);
    }

    /**
     * Update a user entity in the user realm.
     * @param jsonUser          JSONObject
     * @return CcUser2UserDAO
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     */
    public CcUser2UserDAO updateUser(JSONObject jsonUser) throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.updateUser(jsonUser);
    }

    /**
     * Update the password of a user entity in the user realm without a client
     * crypt key pair. Encryption errors are logged and null is returned.
     * @param userId          String
     * @param encPassword          String
     * @return CcUser2UserDAO
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     */
    public CcUser2UserDAO updateUserPassword(String userId, String encPassword) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        try {
            // no client crypt key pair
            return updateUserPassword(userId, encPassword, null);
        } catch (CcUser2InvalidEncryptionException e) {
            GenLog.dumpErrorMessage(e.getMessage());
        }
        return null;
    }

    /**
     * Update the password of a user entity in the user realm without a client
     * crypt key pair. Encryption errors are logged and null is returned.
     * @param userId          String
     * @param encPassword          String
     * @param plainText          boolean
     * @return CcUser2UserDAO
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     */
    public CcUser2UserDAO updateUserPassword(String userId, String encPassword, boolean plainText) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        try {
            // The plainText flag is forwarded unchanged; there is no key pair here either.
            return model.updateUserPassword(new CcUser2RealmId(userId), encPassword, null, plainText);
        } catch (CcUser2InvalidEncryptionException e) {
            GenLog.dumpErrorMessage(e.getMessage());
        }
        return null;
    }

    /**
     * Update the password of a user entity in the user realm. If the keypair
     * could not be used for decryption, an encryption exception will be
     * thrown.
     * @param userId          String
     * @param encPassword          String
     * @param clientKeyPair          CcUser2ClientCryptKeyPair
     * @return CcUser2UserDAO
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2InvalidEncryptionException
     */
    public CcUser2UserDAO updateUserPassword(String userId, String encPassword, CcUser2ClientCryptKeyPair clientKeyPair) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2InvalidEncryptionException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // plainText is fixed to false. Decryption errors with the key pair propagate to the
        // caller.
        return model.updateUserPassword(new CcUser2RealmId(userId), encPassword, clientKeyPair, false);
    }

    /**
     * Update a role entity in the user realm.
     * @param roleDao          CcUser2RoleDAO
     * @return CcUser2RoleDAO
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     */
    public CcUser2RoleDAO updateRole(CcUser2RoleDAO roleDao) throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.updateRole(roleDao);
    }

    /**
     * Update a role entity in the user realm.
     * @param jsonRole          JSONObject
     * @return CcUser2RoleDAO
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     */
    public CcUser2RoleDAO updateRole(JSONObject jsonRole) throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.updateRole(jsonRole);
    }

    /******************************** membership *****************************************/

    /**
     * Assigns the given user as member to the given role.
     * 
     * @param userId
     *            existing user id
     * @param roleId
     *            existing role id
     * @return a sorted list of all assigned roles
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2MembershipException
     */
    public List<String> assignUser(String userId, String roleId)
        throws CcUser2PersistenceDataException, CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2MembershipException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // Defaults isBoundToRole to false.
        return assignUser(userId, roleId, false);
    }

    /**
     * Assigns the given user as member to the given role.
     * 
     * @param userId
     *            existing user id
     * @param roleId
     *            existing role id
     * @param isBoundToRole
     *            true to bind the user account to all parent roles of the same domain
     * @return a sorted list of all assigned roles
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2MembershipException
     */
    public List<String> assignUser(String userId, String roleId,
        boolean isBoundToRole)
        throws CcUser2PersistenceDataException, CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2MembershipException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.assignUser(new CcUser2RealmId(userId),
            new CcUser2RealmId(roleId), isBoundToRole);
    }

    /**
     * Set user roles for a given user.
     * @param userRoles          Set<String>
     * @param userId          String
     * @return boolean
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     */
    public boolean setUserRoles(Set<String> userRoles, String userId) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // The user id is passed as a raw string, unlike in assignUser.
        return model.setUserRoles(userRoles, userId);
    }

    /**
     * Remove a user as member from a given role.
     * @param userId , existing user id
     * @param roleId , existing role id
     * @return a sorted list of all assigned roles
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2MembershipException
     */
    public List<String> unassignUser(String userId, String roleId) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException, CcUser2MembershipException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // Defaults isBoundToRole to false.
        return unassignUser(userId, roleId, false);
    }

    /**
     * Remove a user as member from a given role.
     * @param userId          String
     * @param roleId          String
     * @param isBoundToRole
     *            true to bind the user account to all parent roles of the same domain
     * @return a sorted list of all assigned roles
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2MembershipException
     */
    public List<String> unassignUser(String userId, String roleId,
        boolean isBoundToRole)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException, CcUser2MembershipException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.unassignUser(new CcUser2RealmId(userId),
            new CcUser2RealmId(roleId), isBoundToRole);
    }

    /************************* copy/move actions ****************************************/

    /**
     * Copy an existing user and all associated objects to a new user entry.
     * @param userIdToCopy          String
     * @param newUserId          String
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2InvalidIdException
     */
    public void copyUser(String userIdToCopy, String newUserId) throws CcUser2IllegalArgumentException, CcUser2PersistenceDataException, CcUser2InvalidIdException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // Null name and description are passed on; the parameters of the overload are documented
        // as nullable.
        copyUser(userIdToCopy, newUserId, null, null);
    }

    /**
     * Copy an existing user and all associated objects to a new user entry.
     * @param userIdToCopy          String
     * @param newUserId          String
     * @param fullName          String, nullable
     * @param description          String, nullable
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2InvalidIdException
     */
    public void copyUser(String userIdToCopy, String newUserId, String fullName, String description) throws CcUser2IllegalArgumentException, CcUser2PersistenceDataException, CcUser2InvalidIdException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        model.copyUser(new CcUser2RealmId(userIdToCopy),
            new CcUser2RealmId(newUserId), fullName, description);
    }

    /**
     * Copy an existing role and all under modules to a new role entry.
     * @param roleIdToCopy          String
     * @param newRoleId          String
     * @param copyUnderModules \ true to start copy action for all under modules
     * @param replaceExists \ true to overwrite an existing role
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2InvalidIdException
     */
    public void copyRole(String roleIdToCopy, String newRoleId, boolean copyUnderModules, boolean replaceExists) throws CcUser2IllegalArgumentException, CcUser2PersistenceDataException, CcUser2InvalidIdException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // Null full name and description are passed on to the full overload.
        copyRole(roleIdToCopy, newRoleId, null, null, copyUnderModules,
            replaceExists);
    }

    /**
     * Copy an existing role and all under modules to a new role entry.
     * @param roleIdToCopy          String
     * @param newRoleId          String
     * @param fullName          String, nullable
     * @param description          String, nullable
     * @param copyUnderModules \ true to start copy action for all under modules
     * @param replaceExists          boolean
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2InvalidIdException
     */
    public void copyRole(String roleIdToCopy, String newRoleId, String fullName, String description, boolean copyUnderModules, boolean replaceExists) throws CcUser2IllegalArgumentException, CcUser2PersistenceDataException, CcUser2InvalidIdException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        model.copyRole(new CcUser2RealmId(roleIdToCopy),
            new CcUser2RealmId(newRoleId), fullName, description,
            copyUnderModules, replaceExists);
    }

    /******************************* deletion actions ************************************/

    /**
     * Deletes a single user from CcUser2 database.
     * @param userId          String
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     */
    public void deleteUser(String userId) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        model.deleteUser(new CcUser2RealmId(userId));
    }

    /**
     * Deletes a single role from CcUser2 database.
     * @param roleId          String
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     */
    public void deleteRole(String roleId) throws CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        model.deleteRole(new CcUser2RealmId(roleId));
    }

    /**
     * Delete all users who were expired (validUntil).
     * @return List<String>
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     */
    public List<String> deleteExpiredUsers() throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.deleteExpiredUsers();
    }

    /**
     * Delete possible expired user.
     * @param userId          String
     * @return boolean
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     */
    public boolean deleteUserIfExpired(String userId) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // The raw id string is passed, without realm id wrapping.
        return model.deleteUserIfExpired(userId);
    }

    /******************************** permissions ****************************************/

    /**
     * Returns a String List of all effective user permissions/roles(group)
     * based on the membership calculation of all assigned user roles.
     * 
     * @param requiredPermissions
     *            a set of unique strings, when passed, the returned List
     *            contains only the permissions matching this set.
     * @return unique and sorted List of all effective user permissions/roles
     * @throws CcUser2IllegalArgumentException
     *             for an invalid String argument
     * @throws CcUser2InvalidIdException
     */
    public List<String> assembleEffectiveUserPermissions(
        Set<String> requiredPermissions) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.assembleEffectiveUserPermissions(requiredPermissions);
    }

    /**
     * Method allows to set single or multiple permissions in one method call.
     * 
     * @param userId
     *            valid user Id
     * @param permissions
     *            String array
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     */
    public void setPermissions(String userId, String[] permissions) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        model.setPermissions(new CcUser2RealmId(userId), permissions);
    }

    /**
     * Method allows to set single or multiple negative permissions in one
     * method call.
     * 
     * @param id
     *            String
     * @param permissions
     *            String array
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     */
    public void setNegativePermissions(String id, String[] permissions) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        model.setNegativePermissions(new CcUser2RealmId(id), permissions);
    }

    /**
     * Renames a given permission string with oldName to newName.
     * @param oldName          String
     * @param newName          String
     * @throws CcUser2IllegalArgumentException
     */
    public void renamePermission(String oldName, String newName) throws CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        model.renamePermission(oldName, newName);
    }

    /**
     * Special conditional permission for a given weight.
     * 
     * @param weight
     *            float value
     * @param permission
     *            permission string
     * @param condition
     *            condition string
     * @return true conditional permission was set
     */
    public boolean setConditionalPermission(float weight, String permission,
        String condition) {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.setConditionalPermission(weight, permission, condition);
    }

    /**
     * Special unconditional permission for a given weight.
     * 
     * @param weight
     *            float value
     * @param permission
     *            permission string
     * @return true permission was set
     */
    public boolean setUnconditionalPermission(float weight, String permission) {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.setUnconditionalPermission(weight, permission);
    }

    /**
     * Set conditional negative permission for a given weight.
     * 
     * @param weight
     *            float value
     * @param permission
     *            permission string
     * @param condition
     *            condition string
     * @return true conditional permission was set
     */
    public boolean setConditionalNegativePermission(float weight,
        String permission, String condition) {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.setConditionalNegativePermission(weight, permission,
            condition);
    }

    /**
     * Add a single permission to a permission realm entity.
     * @param permissionEntityId          String
     * @param permission          String
     * @return List<String>
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     */
    public List<String> addPermission(String permissionEntityId,
        String permission)
        throws CcUser2PersistenceDataException, CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.addPermission(new CcUser2RealmId(permissionEntityId),
            permission);
    }

    /**
     * Add a single negative permission to a permission realm entity.
     * @param permissionEntityId          String
     * @param permission          String
     * @return List<String>
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2PersistenceDataException
     */
    public List<String> addNegativePermission(String permissionEntityId,
        String permission)
        throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.addNegativePermission(
            new CcUser2RealmId(permissionEntityId), permission);
    }

    /**
     * Add a list of single permissions to a permission realm entity.
     * @param permissionEntityId          String
     * @param permissions
     *            a list of permissions
     * @return List<String>
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     */
    public List<String> addPermissions(String permissionEntityId,
        String[] permissions)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.addPermissions(new CcUser2RealmId(permissionEntityId),
            permissions);
    }

    /**
     * Add a list of single negative permissions to a permission realm entity.
     * @param permissionEntityId          String
     * @param permissions
     *            a list of permissions
     * @return List<String>
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     */
    public List<String> addNegativePermissions(String permissionEntityId,
        String[] permissions)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.addNegativePermissions(
            new CcUser2RealmId(permissionEntityId), permissions);
    }

    /**
     * Remove a permission from a permission realm entity.
     * @param permissionEntityId          String
     * @param permission          String
     * @return List<String>
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     */
    public List<String> removePermission(String permissionEntityId,
        String permission)
        throws CcUser2PersistenceDataException, CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.removePermission(new CcUser2RealmId(permissionEntityId),
            permission);
    }

    /**
     * Remove a negative permission from a permission realm entity.
     * @param permissionEntityId          String
     * @param permission          String
     * @return List<String>
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     */
    public List<String> removeNegativePermission(String permissionEntityId,
        String permission)
        throws CcUser2PersistenceDataException, CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.removeNegativePermission(
            new CcUser2RealmId(permissionEntityId), permission);
    }

    /**
     * Remove a list of single permissions from a permission realm entity.
     * @param permissionEntityId          String
     * @param permissions
     *            a list of permissions
     * @return List<String>
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     */
    public List<String> removePermissions(String permissionEntityId,
        String[] permissions)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.removePermissions(new CcUser2RealmId(permissionEntityId),
            permissions);
    }

    /**
     * Remove a list of single negative permissions from a permission realm
     * entity.
     * @param permissionEntityId          String
     * @param permissions
     *            a list of negative permissions
     * @return List<String>
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     */
    public List<String> removeNegativePermissions(String permissionEntityId,
        String[] permissions)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.removeNegativePermissions(
            new CcUser2RealmId(permissionEntityId), permissions);
    }

    /**
     * Check if a user entity has a valid permission/group membership.
     * @param userId          String
     * @param requiredPermission          String
     * @return boolean
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     */
    public boolean checkUserPermission(String userId, String requiredPermission)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // A new permission checker is built for the user on every call, and a single permission is
        // tested against it.
        return model.getUserPermissionChecker(new CcUser2RealmId(userId))
            .hasPermission(requiredPermission);
    }

    /**
     * Returns all permissions/groups which are bound to a given role entity.
     * @param roleId          String
     * @return List<String>
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     */
    public List<String> getRolePermissions(String roleId) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getRolePermissions(new CcUser2RealmId(roleId));
    }

    /**
     * Returns all negative permissions to a given role id.
     * @param roleId          String
     * @return List<String>
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     */
    public List<String> getRoleNegativePermissions(String roleId)
        throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getRoleNegativePermissions(new CcUser2RealmId(roleId));
    }

    /**
     * Returns an accumulated List of all permissions based on the membership
     * structure of a role.
     * 
     * @param roleId
     *            a valid role id
     * @return an accumulated List of all permissions for the role structure
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     */
    public List<String> getRoleEffectivePermissions(String roleId)
        throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getRoleEffectivePermissions(new CcUser2RealmId(roleId));
    }

    /**
     * Get a list of user permissions.
     * @param userId          String
     * @return List<String>
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     */
    public List<String> getUserEffectivePermissions(String userId)
        throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getUserEffectivePermissions(new CcUser2RealmId(userId));
    }

    /**** JSON/store/insert commands ****/

    /**
     * Get the user permissions as compressed JSON object.
     * @param userId          String
     * @return JSONObject
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     */
    public JSONObject getUserPermissionsAsJSON(String userId)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getUserPermissionsAsJSON(new CcUser2RealmId(userId));
    }

    /**
     * Returns a JSONObject which contains a compressed list of the (inherited)
     * negative permissions to a given user.
     * @param userId          String
     * @return JSONObject
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     */
    public JSONObject getUserNegativePermissionsAsJSON(String userId)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getUserNegativePermissionsAsJSON(new CcUser2RealmId(userId));
    }

    /**
     * Returns a JSONObject which contains a compressed list of the (inherited)
     * calculated permissions to a given user.
     * @param userId          String
     * @return JSONObject
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     */
    public JSONObject getUserEffectivePermissionsAsJSON(String userId)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getUserEffectivePermissionsAsJSON(new CcUser2RealmId(userId));
    }

    /**
     * Returns a JSONObject which contains a compressed list of the (inherited)
     * permissions to a given role.
     * @param roleId          String
     * @return JSONObject
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     */
    public JSONObject getRolePermissionsAsJSON(String roleId)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getRolePermissionsAsJSON(new CcUser2RealmId(roleId));
    }

    /**
     * Returns a JSONObject which contains a compressed list of the (inherited)
     * negative permissions to a given role.
     * @param roleId          String
     * @return JSONObject
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     */
    public JSONObject getRoleNegativePermissionsAsJSON(String roleId)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getRoleNegativePermissionsAsJSON(new CcUser2RealmId(roleId));
    }

    /**
     * Returns a JSONObject which contains a compressed list of the (inherited)
     * calculated permissions to a given role.
     * @param roleId          String
     * @return JSONObject
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     */
    public JSONObject getRoleEffectivePermissionsAsJSON(String roleId)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getRoleEffectivePermissionsAsJSON(new CcUser2RealmId(roleId));
    }

    /**
     * Returns a JSONObject for the given user entity.
     * 
     * @param userId
     *            valid user id
     * @return JSONObject of the user
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     */
    public JSONObject getUserAsJSON(String userId)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // The depth argument 2 is used for every JSON getter in this class.
        return model.getUserAsJSON(new CcUser2RealmId(userId), 2);
    }

    /**
     * Returns a JSONObject for the given role entity.
     * 
     * @param roleId
     *            valid role id
     * @return JSONObject of the role
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     */
    public JSONObject getRoleAsJSON(String roleId)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getRoleAsJSON(new CcUser2RealmId(roleId), 2);
    }

    /**
     * Returns the memberships of a given user.
     * @param userId          String
     * @return JSONObject
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     */
    public JSONObject getUserMemberships(String userId)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getUserMemberships(new CcUser2RealmId(userId), 2);
    }

    /**
     * Returns the memberships of a given user in short form.
     * @param userId          String
     * @return JSONObject
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     */
    public JSONObject getUserMembershipsShort(String userId)
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getUserMembershipsShort(new CcUser2RealmId(userId), 2);
    }

    /************************* user, role database commands **************************/

    /**
     * Returns a JSONObject which contains all local roles of the CcUser2
     * realm.
     * 
     * @return JSONObject with all roles
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     */
    public JSONObject getAllRolesAsJSON()
        throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getAllRolesAsJSON(2);
    }
    
    /**
     * Returns a JSONObject which contains all local roles of the CcUser2
     * realm in short form.
     * @return JSONObject
     */
    public JSONObject getAllRolesAsShortJSON() {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getAllRolesAsShortJSON(2);
    }
    
    /**
     * Collect all CcUser2 realm users as compressed JSONObject.
     * @param administratorId          String
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @return JSONObject
     */
    public JSONObject getAllUsersAsShortJSON(String administratorId) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getAllUsersAsShortJSON(new CcUser2RealmId(administratorId), 2);
    }

    /**
     * Collect all CcUser2 realm users as JSONObject.
     * @param administratorId          String
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @return JSONObject
     */
    public JSONObject getAllUsersAsJSON(String administratorId) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getAllUsersAsJSON(new CcUser2RealmId(administratorId), 2);
    }

    /********************************* object attributes methods *******************************/

    /**
     * Set an attribute (name,value) to an object instance.
     * @param userId          String
     * @param attributeName          String
     * @param attributeValue          String
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     */
    public void setAttribute(String userId, String attributeName, String attributeValue) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        model.setAttribute(new CcUser2RealmId(userId), attributeName, attributeValue);
    }

    /**
     * Get an attribute (value) for a given attribute (name) and an object
     * instance.
     * @param userId          String
     * @param attributeName          String
     * @return String
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     */
    public String getAttributeValue(String userId, String attributeName) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getAttributeValue(new CcUser2RealmId(userId), attributeName);
    }

    /**
     * Remove an attribute from an object instance.
     * @param userId          String
     * @param attributeName          String
     * @return boolean
     * @throws CcUser2InvalidIdException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     */
    public boolean removeAttribute(String userId, String attributeName) throws CcUser2InvalidIdException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.removeAttribute(new CcUser2RealmId(userId), attributeName);
    }

    /********************************** tools *******************************************/

    /**
     * Generates a unique id string.
     * @param prefix          String
     * @param postfix          String
     * @param length          int
     * @return String
     */
    public String getUniqueId(String prefix, String postfix, int length) {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getUniqueId(prefix, postfix, length);
    }

    /**
     * Executes a CcUser2 command. Typically used for management purpose.
     * @param cmdLine          String
     * @throws Throwable
     */
    public void executeCmd(String cmdLine) throws Throwable {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // Any Throwable from the command can pass out of this method, as its declaration allows.
        model.executeCmd(cmdLine);
    }

    /******************************* realm db version ***********************************/

    /**
     * Upgrades the entire realm data for a given version.
     * 
     * @param realmVersion
     *            new data version
     * @throws CcUser2MembershipException
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2PersistenceDataException
     * @throws CcUser2InvalidIdException
     */
    public void setDataVersion(float realmVersion) throws CcUser2MembershipException, CcUser2IllegalArgumentException, CcUser2PersistenceDataException, CcUser2InvalidIdException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        model.setDataVersion(realmVersion);
    }

    /******************************** system info task ***************************************************/

    /**
     * Returns the CcUser2 version string.
     * 
     * @return version string of the CcUser2 system
     */
    public String getVersionString() {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // The version object is created in the constructor and read here, yet the lock check still
        // makes this call fail while the system is locked.
        return ccUser2Version.getVersionString();
    }

    /**
     * Returns the CcUser2 root directory.
     */
    public File getCcUser2Directory() {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getCcUser2Directory();
    }

    /**
     * Returns the root directory of all user home directories.
     */
    public File getUsersDirectory() {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getUsersDirectory();
    }

    /**
     * Returns the root directory of all role data directories.
     */
    public File getRolesDirectory() {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getRolesDirectory();
    }

    /**
     * Returns the user directory for the given userId.
     * 
     * @param userId
     *            a userId of an existing user instance of CcUser2
     * @return directory (File) of the user
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     */
    public File getUserHomeDirectory(String userId)
        throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        // The raw id string is passed to the model.
        return model.getUserHomeDirectory(userId);
    }

    /**
     * Returns the role directory for the given roleId.
     * 
     * @param roleId
     *            a roleId of an existing role instance of CcUser2
     * @return directory (File) of the role
     * @throws CcUser2IllegalArgumentException
     * @throws CcUser2InvalidIdException
     */
    public File getRoleHomeDirectory(String roleId)
        throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getRoleHomeDirectory(roleId);
    }

    /**
     * Returns the class name of the filesystem used by CcUser2.
     * 
     * @return class name of the filesystem of CcUser2
     */
    public String getFilesystemClass() {
        throwDataBaseIntegrityExceptionIfSystemIsLocked();
        return model.getFilesystemClass();
    }
}
