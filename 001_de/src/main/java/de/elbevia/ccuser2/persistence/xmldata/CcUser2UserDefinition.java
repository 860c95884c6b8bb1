/*
 * Forms the XML root element that wraps one user. Most accessors delegate to that user and are
 * marked transient, so the user data is mapped only once, inside the nested user element. A
 * definition is built from a DAO, merged with later DAOs, or turned back into one. Reading and
 * writing the XML file go through the file-system object passed in, and the file field records
 * where the definition lives.
 */
package de.elbevia.ccuser2.persistence.xmldata;

import de.elbevia.ccuser2.CcUser2RealmId;
import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidIdException;
import de.elbevia.ccuser2.exceptions.CcUser2PersistenceDataException;
import de.elbevia.ccuser2.persistence.CcUser2UserDAO;
import de.elbevia.ccuser2.persistence.filesystem.CcUser2FileSystem;

import java.io.File;
import java.io.IOException;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name="userdefinition", namespace = "http://www.elbevia.de/2015/ccuser/V1")
public class CcUser2UserDefinition {
	
	@XmlElement(name="user", namespace="http://www.elbevia.de/2015/ccuser/V1", nillable=false, required=true) 
	private CcUser2User user = new CcUser2User();
	
	/**
	 * Transient, so the path is never written into the XML.
	 */
	@XmlTransient
	protected File file = null;

	
	public CcUser2UserDefinition () {
		user = new CcUser2User();
	}
		
	/**
	 * Builds the wrapped user from the DAO, including its password hash and disabled flag.
	 */
	public CcUser2UserDefinition (CcUser2UserDAO user) {
		this.user = new CcUser2User(user);
	}

	public void updateWithDAO (CcUser2UserDAO user) {
		this.user.updateWithDAO(user);
	}
	

	public CcUser2UserDAO toUserDAO() 
			throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
		return user.toUserDAO();
	}

	public void addToken(String key, String value) {
		this.user.addToken(key, value);
	}

	
	@XmlTransient
	public CcUser2UserSecurity getUserSecurity() {
		// Gives callers the live security object, so after loading they can check hasPassword or
		// isUnhashed.
		return this.user.getUserSecurity(); 
	}

	
	// getter, setter and xml-accessors below --->

	@XmlTransient 
	public String getId() {
		return this.user.getId();
	}

	public void setId(String id) {
		this.user.setId( id );
	}

	
	@XmlTransient 
	public String getName() {
		return this.user.getName(); 
	}
	
	public void setName(String name) {
		this.user.setName( name );
	}

	
	@XmlTransient 
	public String getDescription() {
		return this.user.getDescription();
	}

	public void setDescription(String description) {
		this.user.setDescription( description );
	}


	public void removeAllTokens() {
		this.user.removeAllTokens ();
	}

	@XmlTransient 
	public long getCreated() {
		return this.user.getCreated(); 
	}

	public void setCreated(long created) {
		this.user.setCreated( created);
	}

	@XmlTransient 
	public long getLastupdate() {
		return this.user.getLastupdate();
	}

	public void setLastupdate(long lastupdate) {
		this.user.setLastupdate(lastupdate);
	}

	@XmlTransient 
	public long getActive_until() {
		return this.user.getActive_until();
	}

	
	@XmlTransient
	public void setHashedPassword ( String passwordHash ) {
		this.user.setHashedPassword(passwordHash);
	}

	
	@XmlTransient
	public void setPasswordDisabled ( boolean passwordDisabled ) {
		this.user.setPasswordDisabled(passwordDisabled);
	}

	public boolean isPasswordDisabled() {
		return this.user.isPasswordDisabled();
	}
	
	public CcUser2User getUser() {
		return this.user;
	}

	@XmlTransient
	public File getFile() {
		return this.file;
	}

		
	/**
	 * Static helper that forwards to the given file-system object, which returns the definition
	 * for this id.
	 */
	public static CcUser2UserDefinition readFromFile ( CcUser2FileSystem self, CcUser2RealmId id ) 
			throws JAXBException, IOException {
		return self.readUserFromFile ( id );
	}


	/**
	 * Writes through the file-system object and keeps the returned file only when none is set yet;
	 * a definition already tied to a file keeps that path even if the write returns another.
	 */
	public void writeToFile ( CcUser2FileSystem self, 
			CcUser2RealmId id ) throws JAXBException, IOException, 
			CcUser2PersistenceDataException, CcUser2IllegalArgumentException  {
		
		File userFile = self.writeUserToFile ( id, this );
		
		if ( this.file == null ) {
			this.file = userFile;
		}

	}

	
	/**
	 * Replaces any recorded path; a later writeToFile keeps the path set here.
	 */
	public void setFile ( File file ) {
		this.file = file;
	}

}
