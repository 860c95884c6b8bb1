/*
 * Holds one user in its XML-mapped form and converts it to and from the persistence DAO. The DAO
 * constructor fills every field and turns the DAO's IP list, attribute map and token map into
 * lists of small element objects. updateWithDAO merges a later DAO into an existing object, and
 * toUserDAO folds the lists back into maps and a list. Password data sits in the security object,
 * whose own methods parse it lazily before any read or write. Lists read from XML may repeat a
 * key: the remove methods drop only the first match, and toUserDAO keeps the last value per key.
 */
package de.elbevia.ccuser2.persistence.xmldata;

import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidIdException;
import de.elbevia.ccuser2.persistence.CcUser2UserDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;

class CcUser2User {

	/**
	 * Initialised here so the DAO constructor and the password helpers can write to it at once,
	 * before any XML has been read.
	 */
	@XmlElement(name="security", namespace = "http://www.elbevia.de/2015/ccuser/V1", nillable = false, required = true)
	private CcUser2UserSecurity userSecurity = new CcUser2UserSecurity();
	
	/**
	 * Each name/value pair becomes one attribute element inside an attributes wrapper; toUserDAO
	 * folds them into a map, so for a repeated name the last entry wins.
	 */
	@XmlElementWrapper(name="attributes", namespace = "http://www.elbevia.de/2015/ccuser/V1")
	@XmlElement(name="attribute", namespace = "http://www.elbevia.de/2015/ccuser/V1", nillable = false, required = true)
	private List <CcUser2UserAttribute> userAttributes = new ArrayList <CcUser2UserAttribute>();

	/**
	 * Order and duplicates survive both directions, because toUserDAO copies the values into a
	 * list rather than a map.
	 */
	@XmlElementWrapper(name="ip-addresses", namespace = "http://www.elbevia.de/2015/ccuser/V1")
	@XmlElement(name="ip-address", namespace = "http://www.elbevia.de/2015/ccuser/V1", nillable = false, required = true)
	private List <CcUser2UserIpAddress> userIpAddresses = new ArrayList <CcUser2UserIpAddress>();
	
	@XmlElementWrapper(name="tokens", namespace = "http://www.elbevia.de/2015/ccuser/V1")
	@XmlElement(name="token", namespace = "http://www.elbevia.de/2015/ccuser/V1", nillable = false, required = true)
	private List <CcUser2UserToken> userTokens = new ArrayList <CcUser2UserToken>();
	
	/**
	 * These fields carry no annotations of their own; the annotated getters below map them as XML
	 * attributes of the user element.
	 */
	private String id = null;
	private String name = null;
	private String description = null;
	private boolean isActive = true;
	/**
	 * A zero in the long fields, and 0f in version, counts as "not given" in updateWithDAO, so
	 * that method can never set them back to zero.
	 */
	private long created = 0L;
	private long lastupdate = 0L;
	private long lastlogin = 0L;
	private long active_until = 0L;
	private float version = 0f;

	/**
	 * No-argument constructor, which JAXB needs for unmarshalling.
	 */
	CcUser2User () {		
	}

	/**
	 * Copies every scalar unconditionally, so unlike updateWithDAO a null name or description is
	 * taken as is; a null token map leaves the token list empty.
	 */
	CcUser2User ( CcUser2UserDAO dao ) {		
		
		this.id = dao.getId();
		this.name = dao.getName();
		this.description = dao.getDescription();
		this.isActive = dao.isActive();
		this.created = dao.getCreated();
		this.lastlogin = dao.getLastlogin();
		this.lastupdate = dao.getLastupdate();
		this.active_until= dao.getActiveUntil();
		this.version = dao.getVersion();
		
		for ( String ip : dao.getIpAddresses() ) {
			CcUser2UserIpAddress address = new CcUser2UserIpAddress();
			address.setValue(ip);
			this.userIpAddresses.add(address);		
		}		
		
		for ( Map.Entry <String, String> a : dao.getAttributes().entrySet() ) {
			CcUser2UserAttribute att = new CcUser2UserAttribute();
			att.setName(a.getKey());
			att.setValue(a.getValue());
			this.userAttributes.add(att);
		}
				
		// The flag is written first on the still-empty security object; setPassword then builds
		// the single stored entry with the hash and carries that flag over.
		this.userSecurity.setPasswordDisabled(dao.isPasswordDisabled());
		this.userSecurity.setPassword(dao.getPassword());
		
		if ( dao.getTokenMap() != null ) {
			for ( Map.Entry <String, String> t : dao.getTokenMap().entrySet() ) {
				CcUser2UserToken tkn = new CcUser2UserToken();
				tkn.setKey(t.getKey());
				tkn.setValue(t.getValue());
				this.userTokens.add( tkn );
			}
		}
		
		
	}
	
	/**
	 * The id is replaced on every call, but each other scalar only when the DAO holds a non-null
	 * or non-zero value, and each collection only when the DAO's collection is not null. An empty
	 * collection therefore clears the stored one, while null keeps it. The stored password hash is
	 * not touched. Example: a DAO with a null name and lastlogin 1000 keeps the old name and sets
	 * lastlogin to 1000.
	 */
	void updateWithDAO ( CcUser2UserDAO dao ) {
		
		this.id = dao.getId();
		if ( dao.getName() != null ) this.name = dao.getName();
		if ( dao.getDescription() != null ) this.description = dao.getDescription();
		if ( dao.isActive() != null ) this.isActive = dao.isActive();
		if ( dao.getCreated() != 0L ) this.created = dao.getCreated();
		if ( dao.getLastlogin() != 0L ) this.lastlogin = dao.getLastlogin();
		if ( dao.getLastupdate() != 0L ) this.lastupdate = dao.getLastupdate();
		if ( dao.getActiveUntil() != 0L ) this.active_until= dao.getActiveUntil();
		if ( dao.getVersion() != 0f ) this.version = dao.getVersion();
		// This copies the DAO's disabled flag into the stored security entry, in the same direction
		// as every other line here.
		this.userSecurity.setPasswordDisabled( dao.isPasswordDisabled() );
				
		// Clearing first makes the list mirror the DAO instead of appending to the old entries.
		if ( dao.getIpAddresses() != null) {
			this.userIpAddresses.clear();
			for ( String ip : dao.getIpAddresses() ) {
				CcUser2UserIpAddress address = new CcUser2UserIpAddress();
				address.setValue(ip);
				this.userIpAddresses.add(address);		
			}		
		}
		
		if (dao.getAttributes() != null) {
			this.userAttributes.clear();
			for ( Map.Entry <String, String> a : dao.getAttributes().entrySet() ) {
				CcUser2UserAttribute att = new CcUser2UserAttribute();
				att.setName(a.getKey());
				att.setValue(a.getValue());
				this.userAttributes.add(att);
			}
		}
		
		if ( dao.getTokenMap() != null ) {
			this.userTokens.clear();
			for ( Map.Entry <String, String> t : dao.getTokenMap().entrySet() ) {
				CcUser2UserToken tkn = new CcUser2UserToken();
				tkn.setKey(t.getKey());
				tkn.setValue(t.getValue());
				this.userTokens.add( tkn );
			}
		}
		
	}

	
	
	/**
	 * Returns the live object, so changes the caller makes are stored with this user.
	 */
	CcUser2UserSecurity getUserSecurity() {
		return userSecurity;
	}
		
	/**
	 * Removes only the first attribute whose name equals key and reports whether one was found; a
	 * null key matches nothing, because equals(null) is false.
	 */
	boolean removeUserAttribute ( String key ) {
		
		Iterator <CcUser2UserAttribute> itr = userAttributes.iterator();
		
		while ( itr.hasNext() ) {
			CcUser2UserAttribute cua = itr.next();
			if ( cua.getName().equals(key) ) {
				itr.remove();
				return true;
			}
		}
		
		return false;
	}

	
	/**
	 * Same rule as removeUserAttribute: only the first token with an equal key is removed.
	 */
	boolean removeToken ( String key ) {
		
		Iterator <CcUser2UserToken> itr = userTokens.iterator();
		
		while ( itr.hasNext() ) {
			CcUser2UserToken cut = itr.next();
			if ( cut.getKey().equals(key) ) {
				itr.remove();
				return true;
			}
		}
		
		return false;
	}

	
	/**
	 * Swaps in a new empty list instead of clearing the old one.
	 */
	void removeAllTokens ( ) {
		userTokens =  new ArrayList <CcUser2UserToken>();
	}

	
	/**
	 * Example: with tokens [a=1, b=2], addToken("a", "3") leaves [b=2, a=3], so the replaced token
	 * moves to the end.
	 */
	void addToken ( String key, String value ) {
		
		this.removeToken(key); // always remove a token with the same key before adding it
		
		CcUser2UserToken newToken = new CcUser2UserToken();
		newToken.setKey(key);
		newToken.setValue(value);
		this.userTokens.add(newToken);
	}
	
	
	// getter, setter and xml-accessors below --->

	@XmlAttribute(name="id")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@XmlAttribute(name="name")
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	@XmlAttribute(name="description")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@XmlAttribute(name="active")
	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	@XmlAttribute(name="created")
	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	@XmlAttribute(name="lastupdate")
	public long getLastupdate() {
		return lastupdate;
	}

	public void setLastupdate(long lastupdate) {
		this.lastupdate = lastupdate;
	}

	/**
	 * Package-private, but the annotation still makes JAXB map it as the active-until attribute.
	 */
	@XmlAttribute(name="active-until")
	long getActive_until() {
		return active_until;
	}

	public void setActive_until(long active_until) {
		this.active_until = active_until;
	}

	@XmlAttribute(name="version")
	public float getVersion() {
		return version;
	}

	public void setVersion(float version) {
		this.version = version;
	}

	@XmlAttribute(name="lastlogin")
	public long getLastlogin() {
		return lastlogin;
	}

	public void setLastlogin(long lastlogin) {
		this.lastlogin = lastlogin;
	}

	/**
	 * These password helpers are transient and write straight into the security object.
	 */
	@XmlTransient
	void setHashedPassword (String passwordHash) {
		this.userSecurity.setPassword(passwordHash);
	}

	@XmlTransient
	void setPasswordDisabled (boolean passwordDisabled) {
		this.userSecurity.setPasswordDisabled(passwordDisabled);
	}

	boolean isPasswordDisabled (){
		return this.userSecurity.isPasswordDisabled();
	}

	
	
	
	/**
	 * Builds a new DAO from the current state. Tokens and attributes go into fresh maps, where the
	 * last entry wins for a duplicate key, and IP addresses keep their order. Only the hashed
	 * password is handed over, and it is null when the stored entry holds just an unhashed value.
	 */
	CcUser2UserDAO toUserDAO() throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
		
		HashMap <String, String> tkn = new HashMap <String, String>();
		for ( CcUser2UserToken e : this.userTokens ) {
			tkn.put(e.getKey(), e.getValue());
		}
		
		CcUser2UserDAO tmpUser = new CcUser2UserDAO ( 
				this.id, this.userSecurity.getHashedPassword(), this.isPasswordDisabled(), tkn );
		tmpUser.setPasswordDisabled(this.userSecurity.isPasswordDisabled());

		tmpUser.setActive( this.isActive );
		tmpUser.setDescription( this.description );
		tmpUser.setName( this.name );		
		tmpUser.setCreated( this.created );
		tmpUser.setLastlogin( this.lastlogin );
		tmpUser.setLastupdate( this.lastupdate );
		tmpUser.setActiveUntil( this.active_until );
		tmpUser.setVersion(  this.version );
		
		HashMap <String, String> userAttMap = new HashMap <String, String>();
		for ( CcUser2UserAttribute e : this.userAttributes ) {
			userAttMap.put( e.getName(),  e.getValue() );
		}
		ArrayList <String> ipAddresses = new ArrayList <String>();
		for ( CcUser2UserIpAddress e : this.userIpAddresses ) {
			ipAddresses.add( e.getValue() );
		}

		tmpUser.setAttributes( userAttMap );
		tmpUser.setIpAddresses( ipAddresses );
				
		return tmpUser;
	}

}
