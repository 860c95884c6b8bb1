/*
 * Holds the user-management settings, each with a built-in default, and lets them be overlaid from
 * properties and read through getters. init wraps the given Properties in a GenProperties, keeps
 * the data path and runs loadInitialValues, then drops the wrapper. setProperty instead builds a
 * one-key wrapper and reruns the same load. Every lookup in the load falls back to the field's
 * current value, so an absent key leaves its setting as it was, and each load ends by logging a
 * subset of the values. File accessors resolve names against the data path each time they are
 * called.
 */
package de.elbevia.ccuser2;

import de.elbevia.ccuser2.util.CcUser2Utils;

import java.io.File;
import java.util.Properties;

import net.brarara.util.GenLog;
import net.brarara.util.GenProperties;

public class CcUser2ConfigProperties {

	/**
	 * Property keys read by loadInitialValues; each is looked up once per load and paired with the
	 * field of the same meaning below.
	 */
	private static final String ENCRYPTION_ITERATIONS = "encryption.iterations";
	private static final String ENCRYPTION_SALT_SIZE = "encryption.salt-size";
	private static final String CLIENTCRYPT_KEYPAIR_CACHE_SIZE = "clientcrypt.keypair-cache.size";
	private static final String CLIENTCRYPT_KEYPAIR_CACHE_THREAD_INTERVAL =
			"clientcrypt.keypair-cache.thread-interval";
	private static final String PASSWORD_MIN_LENGTH = "password.min";
	private static final String PASSWORD_MAX_LENGTH = "password.max";
	private static final String ID_BLACKLIST_CHARS = "id.blacklist";
	private static final String PERMISSION_TOKEN_WILDCARD = "permission.token.wildcard";
	private static final String PERMISSION_TOKEN_PART_DIVIDER =
			"permission.token.part-divider";
	private static final String PERMISSION_TOKEN_SUBPART_DIVIDER =
			"permission.token.subpart-divider";
	private static final String PERMISSION_CASE_SENSITIVE =
			"permission.case-sensitive";
	private static final String PERMISSION_FULL_LENGTH =
			"permission.full-length";
	private static final String PERMISSION_REMOVE_WHITESPACES =
			"permission.remove-whitespaces";
	private static final String PERMISSION_IGNORE_TOKENS =
			"permission.ignore-tokens";
	private static final String CACHE_MAX_ENTRIES =
			"cache.max-entries";
	private static final String CACHE_EXPIRE_AFTER_MINUTES =
			"cache.expire-after-minutes";
	private static final String AUTO_DELTE_EXPIRED_USERS_ON_STARTUP =
			"startup.delete.expired-users";
	private static final String AUTO_DELTE_EXPIRED_USERS_ON_LOGON =
			"logon.delete.expired-users";
	private static final String FILESYSTEM_CLASS =
			"filesystem.class";
	private static final String USER_DIR =
			"dir_name.users";
	private static final String ROLE_DIR =
			"dir_name.roles";
	private static final String VARS_DIR =
			"dir_name.vars";
	private static final String DB_INTEGRITY_ACTIVE = "db-integrity.active";

	/**
	 * These defaults stay in force until a load finds the matching key.
	 */
	private int encryption_iterations = 65813;
	private int encryption_salt_size = 17;
	private int clientcrypt_keypair_cache_size = 10;
	private int clientcrypt_keypair_cache_thread_interval = 5;

	private int password_min_length = 4;
	private int password_max_length = 75;
	/**
	 * The blacklist regex is left + centre + right, which gives "^.*[" + chars + "].*$": a pattern
	 * matching any string that holds at least one centre char. With the defaults the class holds
	 * the listed symbols plus the regex whitespace escape, a double quote, a backslash, newline
	 * and carriage return. So "john doe" matches because of its space, and "john" does not.
	 */
	private String id_blacklist_container_left = "^.*[";
	private String id_blacklist_container_right = "].*$";
	private String id_blacklist_container_centre =
			"<>:/|*?'\\s\"\\\\\n\r";
	/**
	 * Computed once here from the defaults, then rebuilt in each load right after the centre part
	 * is read.
	 */
	private String id_blacklist_regex = id_blacklist_container_left
			+ id_blacklist_container_centre
			+ id_blacklist_container_right;

	private char permission_token_wildcard = '*';
	private char permission_token_part_divider = ':';
	private char permission_token_subpart_divider = ',';
	private boolean permission_case_sensitive = true;
	private boolean permission_full_length = false;
	private boolean permission_remove_whitespaces = true;
	private String permission_ignore_tokens = "[]";

	/**
	 * Factor between the configured minutes and the stored value: the default 3 minutes is stored
	 * as 180.
	 */
	private static int CACHE_TIME_FACTOR = 60;
	private double cache_expiere_after = 3d * CACHE_TIME_FACTOR;
	private int cache_max_entries = 2000;

	private boolean auto_delete_expired_users_on_startup = true;
	private boolean auto_delete_expired_users_on_logon = true;

	private String filesystem_class =
			"de.elbevia.ccuser2.persistence.filesystem.CcUser2SimpleFileWorker";
	private String user_dir = "user";
	private String role_dir = "roles";
	private String vars_dir = "vars";
	/**
	 * Non-null only while a load is being prepared: init clears it after loading, while
	 * setProperty leaves its one-key wrapper in place.
	 */
	private GenProperties props = null;
	/**
	 * Relative default, replaced by the path given to init.
	 */
	private File userDataPath = new File("user_manager");
	private boolean db_integrity_active = false;

	/**
	 * Initializes the configuration from the given properties.
	 * @param paramProps Properties
	 * @param userDataPath File
	 * @throws Exception
	 */
	protected void init(Properties paramProps, File userDataPath) throws Exception
	{
		//create GenProperties obj
		props = new GenProperties(paramProps);
		//put data in member var
		this.userDataPath = userDataPath;

		// props must already be set, because the load reads every key from it and would throw on
		// null.
		loadInitialValues();
		props = null;
	}

	/**
	 * This reloads every setting from a props that holds only this key, so other fields keep their
	 * current values. It also re-logs the config.
	 */
	void setProperty( String key, String value ) {
		// A fresh wrapper that holds only this key, so every other lookup misses and keeps the
		// current field value. Only the named setting can change, and only if the key is one of
		// the constants above.
		props = new GenProperties();
		props.setProperty(key, value);
		loadInitialValues();
	}

	/**
	 * Reads each setting with its current value as the fallback, so loading the same properties
	 * twice gives the same state. It finishes by logging the password, permission and blacklist
	 * values; the cache, encryption, directory and integrity settings are not logged.
	 */
	private void loadInitialValues() {
		//from GenProperties load values into member
		auto_delete_expired_users_on_logon =
				props.getOptionalBoolean(AUTO_DELTE_EXPIRED_USERS_ON_LOGON,
						auto_delete_expired_users_on_logon);
		auto_delete_expired_users_on_startup =
				props.getOptionalBoolean(AUTO_DELTE_EXPIRED_USERS_ON_STARTUP,
						auto_delete_expired_users_on_startup);
		// This stores minutes times 60. The stored seconds are turned back into minutes as the
		// default, so a repeated load keeps 180.
		cache_expiere_after =
				props.getOptionalDouble(CACHE_EXPIRE_AFTER_MINUTES,
						cache_expiere_after / CACHE_TIME_FACTOR)*CACHE_TIME_FACTOR;
		cache_max_entries =
				props.getOptionalInt(CACHE_MAX_ENTRIES,
						cache_max_entries);
		encryption_iterations =
				props.getOptionalInt(ENCRYPTION_ITERATIONS,
						encryption_iterations);
		encryption_salt_size =
				props.getOptionalInt(ENCRYPTION_SALT_SIZE,
						encryption_salt_size);
		clientcrypt_keypair_cache_size =
				props.getOptionalInt(CLIENTCRYPT_KEYPAIR_CACHE_SIZE,
						clientcrypt_keypair_cache_size);
		clientcrypt_keypair_cache_thread_interval =
				props.getOptionalInt(CLIENTCRYPT_KEYPAIR_CACHE_THREAD_INTERVAL,
						clientcrypt_keypair_cache_thread_interval);

		// Both lengths are stored as read, with no check against each other or against zero.
		password_min_length =
				props.getOptionalInt( PASSWORD_MIN_LENGTH,
						password_min_length );

		password_max_length =
				props.getOptionalInt( PASSWORD_MAX_LENGTH,
						password_max_length );

		// A configured value replaces the whole default set and goes inside the brackets, so it
		// must be valid as regex character-class content.
		id_blacklist_container_centre =
				props.getOptionalString( ID_BLACKLIST_CHARS,
						id_blacklist_container_centre );
		id_blacklist_regex = id_blacklist_container_left
				+ id_blacklist_container_centre
				+ id_blacklist_container_right;

		// Only the first character of the configured string is kept, so "::" gives ':'. An empty
		// string makes charAt(0) throw StringIndexOutOfBoundsException.
		permission_token_wildcard =
				props.getOptionalString( PERMISSION_TOKEN_WILDCARD,
						String.valueOf( permission_token_wildcard ) ).charAt( 0 );
		permission_token_part_divider =
				props.getOptionalString( PERMISSION_TOKEN_PART_DIVIDER,
						String.valueOf( permission_token_part_divider ) ).charAt( 0 );
		permission_token_subpart_divider =
				props.getOptionalString( PERMISSION_TOKEN_SUBPART_DIVIDER,
						String.valueOf( permission_token_subpart_divider ) ).charAt( 0 );
		permission_case_sensitive =
				props.getOptionalBoolean( PERMISSION_CASE_SENSITIVE,
						permission_case_sensitive);
		permission_full_length =
				props.getOptionalBoolean( PERMISSION_FULL_LENGTH,
						permission_full_length);
		permission_remove_whitespaces =
				props.getOptionalBoolean( PERMISSION_REMOVE_WHITESPACES,
						permission_remove_whitespaces);
		permission_ignore_tokens =
				props.getOptionalString( PERMISSION_IGNORE_TOKENS,
						permission_ignore_tokens);

		filesystem_class =
				props.getOptionalString(FILESYSTEM_CLASS,
						filesystem_class);
		role_dir =
				props.getOptionalString(ROLE_DIR,
						role_dir);
		user_dir =
				props.getOptionalString(USER_DIR,
						user_dir);
		vars_dir =
				props.getOptionalString(VARS_DIR,
						vars_dir);

		// Can also be changed later through setDataBaseIntegrityActive; a load without this key
		// keeps that value.
		db_integrity_active = props.getOptionalBoolean(DB_INTEGRITY_ACTIVE, db_integrity_active);
								
		//output config values to logger
		GenLog.dumpInfoMessage("##### User Management config"); //$NON-NLS-1$

		GenLog.dumpInfoMessage( "Password min length:  " + password_min_length ); //$NON-NLS-1$

		GenLog.dumpInfoMessage( "Password max length:  " + password_max_length ); //$NON-NLS-1$

		GenLog.dumpInfoMessage( "Permission wildcard token:  " + permission_token_wildcard ); //$NON-NLS-1$

		GenLog.dumpInfoMessage( "Permission part divider token:  " + permission_token_part_divider ); //$NON-NLS-1$

		GenLog.dumpInfoMessage( "Permission sub-part divider token:  " + permission_token_subpart_divider ); //$NON-NLS-1$

		GenLog.dumpInfoMessage( "Permission ignore tokens:  " + permission_ignore_tokens ); //$NON-NLS-1$

		GenLog.dumpInfoMessage( "Permission remove whitespaces:  " + permission_remove_whitespaces ); //$NON-NLS-1$

		GenLog.dumpInfoMessage( "Realm id blacklist:  " + id_blacklist_container_centre ); //$NON-NLS-1$
	}

	public boolean shouldDeleteExpiredUsersOnStartup() {
		return auto_delete_expired_users_on_startup;
	}

	public boolean shouldDeleteExpiredUsersOnLogon() {
		return auto_delete_expired_users_on_logon;
	}

	public String getFilesystemClass() {
		return filesystem_class;
	}

	public int getClientcrypt_keypair_cache_size() {
		return clientcrypt_keypair_cache_size;
	}

	public int getClientcrypt_keypair_cache_thread_interval() {
		return clientcrypt_keypair_cache_thread_interval;
	}

	public int getEncryption_iterations() {
		return encryption_iterations;
	}

	public int getEncryption_salt_size() {
		return encryption_salt_size;
	}

	public int getPasswordMinLength() {
		return password_min_length;
	}

	public int getPasswordMaxLength() {
		return password_max_length;
	}

	/**
	 * Full pattern for ids, as in the example at the field: a match means the id contains a
	 * blacklisted char.
	 */
	public String getIdBlacklistRegex() {
		return id_blacklist_regex;
	}

	/**
	 * Returns only the centre character set, without the regex wrapper.
	 */
	public String getIdBacklistChars() {
		return id_blacklist_container_centre;
	}

	public char getPermissionTokenWildcard() {
		return permission_token_wildcard;
	}

	public char getPermissionTokenPartDivider() {
		return permission_token_part_divider;
	}

	public char getPermissionTokenSubpartDivider() {
		return permission_token_subpart_divider;
	}

	public String getPermissionIgnoreTokens() {
		return permission_ignore_tokens;
	}

	public boolean isPermissionCaseSensitive() {
		return permission_case_sensitive;
	}

	public boolean isPermissionFullLength() {
		return permission_full_length;
	}

	public boolean isPermissionRemoveWhiteSpaces() {
		return permission_remove_whitespaces;
	}

	/**
	 * Converts the stored double to int by truncation. 2.5 minutes is stored as 150.0 and returned
	 * as 150; 0.01 minutes becomes 0.6 and returns 0.
	 */
	public int getCacheExpireAfter() {
		return (int)cache_expiere_after;
	}

	public int getCachMaxEntries() {
		return cache_max_entries;
	}

	/**
	 * Rebuilds the path on each call from CcUser2Utils.getAbsolutePath of the data path, a
	 * separator and the name. For a home of /data/user_manager and "x.txt" the result is
	 * /data/user_manager/x.txt.
	 */
	public File getFileInCcUser2Home( String fileName ) {
		return new File( CcUser2Utils.getAbsolutePath( userDataPath ) + File.separator + fileName );
	}

	public File getHomeDirectory() {
		return new File( CcUser2Utils.getAbsolutePath( userDataPath ) );
	}

	/**
	 * Returns the configured directory name only, not resolved against the home directory.
	 */
	public String getUserHomeDirectory() {
		return user_dir;
	}

	public String getVarsDir() {
		return vars_dir;
	}

	public String getRoleHomeDirectory() {
		return role_dir;
	}
	
	public boolean isDbIntegrityActive() {
		return this.db_integrity_active;
	}

	/**
	 * Sets the flag directly and logs nothing; a later load overwrites it only if its properties
	 * hold db-integrity.active.
	 */
	public void setDataBaseIntegrityActive( boolean active ) {
		this.db_integrity_active = active;
	}
}
