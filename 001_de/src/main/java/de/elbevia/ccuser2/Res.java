/*
 * Resource bundle of English user-manager texts, served as key/value pairs through getContents.
 * Command help entries use keys of the form cmdhelp-<command>, where the command is written in the
 * lower-case form that CcUser2UserCmd.executeCmd reduces a command word to. Exception messages use
 * keys of the form <ExceptionName>.<Case>, with a Default case for most exception kinds. The class
 * adds no lookup logic of its own and only supplies the table.
 */
package de.elbevia.ccuser2;

import de.elbevia.base.CcResourceBundle;

public final class Res extends CcResourceBundle {
	/**
	 * Each row is a two-element {key, value} pair. Help values put a description, a newline and
	 * then a usage line whose bracketed arguments are separated by commas. Several message values,
	 * such as "Unknown ID:" or "is inactive.", end with a colon or start in lower case, so they
	 * read as fragments rather than full sentences. A new message needs a unique key here, since
	 * each row adds one key and value.
	 */
	final static Object[][] contents = { 
		{ "Programmname", "CcUser2" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "cmd.reloadingData", "Reloading data ..." }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "cmd.reloadingDataFinished", "Data reloaded." }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "cmdhelp-help", "Shows this help." }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "cmdhelp-notavailable", "No help available." }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "cmdhelp-createuser", "Creates a new user.\n" //$NON-NLS-1$ //$NON-NLS-2$
		  + ">createuser [roleid], [userid], [username], [user description], [password]" }, //$NON-NLS-1$
		{ "cmdhelp-createrole", "Creates a new role. \n>createrole [roleid], [rolename], [role description]" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "cmdhelp-deleteuser", "Deletes a user. \n>deleteuser [userid]" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "cmdhelp-deleterole", "Deletes a role. \n>deleterole [roleid]" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "cmdhelp-copyuser", "Copies a user. \n>copyuser [srcUserId], [newUserId], [newUserName], [newUserDesc]" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "cmdhelp-copyrole", "Copies a role. \n>copyrole [srcRoleId], [newRoleId], [newRoleName], [newRoleDesc]" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "cmdhelp-getuserasjson", "Returns all data of a user as JSON. \n>getuserasjson [userid]" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "cmdhelp-getroleasjson", "Returns all data of a role as JSON. \n>getroleasjson [roleid]" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "cmdhelp-assignuser", "Assigns a user to a role. \n>assignuser [userid], [roleid]" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "cmdhelp-unassignuser", "Unassigns a user from a role. \n>unassignuser [userid], [roleid]" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "cmdhelp-addpermission", "Adds a permission to a role. \n>addpermission [roleid], [permission-string]" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "cmdhelp-removepermission", "Removes a permission from a role. \n>removepermission [roleid], [permission-string]" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "cmdhelp-load", "Reloads all user and role data from hard drive." }, //$NON-NLS-1$ //$NON-NLS-2$

		// Exceptions
		{ "InvalidIdException.Default", "Unknown ID!" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "InvalidIdException.UnknownId", "Unknown ID:" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "InvalidIdException.DuplicatedId", "Duplicated ID:" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "IllegalArgumentException.Default", "Illegal arguments" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "IllegalArgumentException.RoleSetCantBeEmpty", "At least one role is required." }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "IllegalArgumentException.CantBeNull", "Illegal argument: Parameter cant be null" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "IllegalArgumentException.InvalidPassword", "Invalid password." }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "IllegalArgumentException.InvalidPasswordToShort", "Password is to short." }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "IllegalArgumentException.InvalidPasswordToLong", "Password is to long." }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "IllegalArgumentException.InvalidCharsInID",
		  "Invalid characters in ID. Whitespace and special characters are forbidden." }, //$NON-NLS-1$
		{ "NoSuchMethodException.Default", "Unknown method!" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "NoSuchMethodException.UnknownMethod", "Unknown method:" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "MembershipException.Default", "Membership error" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "MembershipException.Between", "Membership error between" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "MembershipException.CantUnassign", "Can not unassign user." }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "AuthenticationException.Default", "Authentication failed" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "AuthenticationException.RealmIsInactive", "is inactive." }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "AuthenticationException.RealmIsExpired", "is expired." }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "CcUser2PersistenceDataException.Default", "Error at user management data store." }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "CcUser2InvalidEncryptionException.Default", "Error while en- or decryption." }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "CcUser2AlreadyInitializedException.Default",
		  "You can not run this function. Cause: user manager is already initialized. " //$NON-NLS-1$
		  + "Please run this function before init()" }, //$NON-NLS-1$
		{ "CcUser2DataBaseIntegrityException.Default",
		  "The database integrity could not be guaranteed, probably data has been manipulated from the outside. The system needs to be repaired." }  //$NON-NLS-1$
	};

	/**
	 * Returns a clone of the table. Array cloning is shallow, so the outer array is new but the
	 * inner rows are the same objects as in the static table. A caller that replaces whole rows
	 * leaves the table unchanged, while one that writes into a row changes it for everyone.
	 */
	@Override
	public Object[][] getContents() {
		return contents.clone();
	}
}
