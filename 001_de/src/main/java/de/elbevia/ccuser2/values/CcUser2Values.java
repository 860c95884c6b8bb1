/*
 * Holds shared string constants: one namespace value and lowercase, mostly hyphenated key names
 * for users, roles, tokens, permissions, attributes and IP addresses. The class is abstract and
 * has only static final fields, so code refers to the constants through the class name rather than
 * through an instance.
 */
package de.elbevia.ccuser2.values;

public abstract class CcUser2Values {

	//@formatter:off
	
	public final static String XML_NAMESPACE						= "http://www.elbevia.de/2015/ccuser/V1";

	/**
	 * These generic names (id, value, key, name, dates, version) are not tied to one entity, so
	 * the same key can appear under users, roles and tokens alike.
	 */
	public final static String ID 											= "id";
	public final static String VALUE 										= "value";
	public final static String KEY 											= "key";
	public final static String NAME 										= "name";
	public final static String ACTIVE 									= "active";
	public final static String CREATED 									= "created";
	public final static String VERSION 									= "version";
	public final static String LASTUPDATE 							= "lastupdate";
	public final static String LASTLOGIN 								= "lastlogin";
	public final static String ACTIVE_UNTIL 						= "active-until";
	public final static String DESCRIPTION 							= "description";
	public final static String SECURITY 								= "security";
	public final static String PASSWORD 								= "password";
	public final static String ATTRIBUTE 								= "attribute";
	public final static String ATTRIBUTES 							= "attributes";
	public final static String DISABLED 								= "disabled";
	public final static String TOKEN 										= "token";
	public final static String TOKENS 									= "tokens";
	public final static String MEMBER 									= "member";
	public final static String MEMBERS 									= "members";
	/**
	 * Unlike the other values, this one is camelCase rather than hyphenated, so a lookup by a
	 * hyphenated form will not match it.
	 */
	public final static String IS_MEMBER 								= "isMember";
	public final static String PERMISSION 							= "permission";
	public final static String PERMISSIONS 							= "permissions";	
	public final static String NOTPERMITTED 						= "not-permitted";
	public final static String IP_ADDRESS 							= "ip-address";
	/**
	 * IP_ADDRESSES and IPADDRESSES differ only by a hyphen in their values, so they are two
	 * distinct keys and cannot be used in place of each other.
	 */
	public final static String IP_ADDRESSES 						= "ip-addresses";
	public final static String IPADDRESSES 							= "ipaddresses";
	/**
	 * Paired with UNHASHED_VALUE below to tell the stored hashed form of a value apart from its
	 * plain form.
	 */
	public final static String HASHED_VALUE 						= "hashed-value";
	public final static String UNHASHED_VALUE 					= "unhashed-value";

	public final static String USERDEFINITION 					= "userdefinition";
	public final static String USER 										= "user";
	public final static String USERS 										= "users";
	public final static String ROLEDEFINITON 						= "roledefinition";
	public final static String ROLE 										= "role";
	public final static String ROLES 										= "roles";


	//@formatter:on
}
