/*
 * Holds a user's password entries as read from XML and picks one active entry on first use. Every
 * accessor calls parse first, guarded by is_parsed, so callers may use them in any order. An entry
 * with an unhashed value is reduced to that value and its flag, dropping any hash. setPassword
 * later replaces all entries with one hashed entry, and isUnhashed and hasPassword let callers
 * spot a plain entry.
 */
package de.elbevia.ccuser2.persistence.xmldata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

public class CcUser2UserSecurity {

	/**
	 * Only this list is written to XML; pwObj is transient, so its changes are stored only while
	 * it is the same object held in the list.
	 */
	@XmlElement(name="password", namespace = "http://www.elbevia.de/2015/ccuser/V1", nillable = true, required = true)
	private List <CcUser2UserPassword> passwordObjectList = new ArrayList <CcUser2UserPassword>();
	
	@XmlTransient
	private CcUser2UserPassword pwObj = new CcUser2UserPassword();
	
	/**
	 * Package-private and unannotated, so JAXB does not map it; it stays false until the first
	 * accessor call.
	 */
	boolean is_parsed = false;
	
	CcUser2UserSecurity () {}
	
	/*
	 * Lazily picks the active password entry from the unmarshalled list;
	 * an entry with an unhashed value replaces all other entries.
	 */
	private void parse() {
		
		// Example: entries [hashed H, unhashed U with disabled true] become one entry holding U
		// with disabled true, and H is dropped. With an empty list, pwObj stays the fresh default
		// entry.
		if ( passwordObjectList.size() > 1 ) {

			for ( CcUser2UserPassword p : passwordObjectList ) {
				if ( null != p.getUnhashed_value() ) {
					CcUser2UserPassword cleanObj = new CcUser2UserPassword();
					cleanObj.setUnhashed_value( p.getUnhashed_value() );
					cleanObj.setDisabled( p.isDisabled() );
					passwordObjectList.clear();
					passwordObjectList.add ( cleanObj );
					pwObj = cleanObj; 
					break;
				}
			}				

		} else if ( passwordObjectList.size() == 1 ) {
			
			CcUser2UserPassword p = passwordObjectList.get(0);
			if ( null != p.getUnhashed_value() ) {
				CcUser2UserPassword cleanObj = new CcUser2UserPassword();
				cleanObj.setUnhashed_value( p.getUnhashed_value() );
				cleanObj.setDisabled( p.isDisabled() );
				passwordObjectList.clear();
				passwordObjectList.add ( cleanObj );
				pwObj = cleanObj;
			} else {
				// The loaded entry itself becomes active, so later flag changes through pwObj
				// reach the stored list.
				pwObj = p;
			}
		}
		
		is_parsed = true;
	}
	
	
	@XmlTransient
	String getHashedPassword() {
		if ( ! is_parsed ) { parse(); }
		return pwObj.getHashed_value();
	}
	
	
	@XmlTransient
	public String getUnhashedPassword () {
		if ( ! is_parsed ) { parse(); }
		return pwObj.getUnhashed_value();
	}
	
	public boolean hasPassword() {
		if ( ! is_parsed ) { parse(); }
		return ( pwObj.getHashed_value() == null 
				&& pwObj.getUnhashed_value() == null )
				? false : true;
	}
	
	/**
	 * True whenever the hash is null, which includes having no password at all; use hasPassword to
	 * tell the two cases apart.
	 */
	@XmlTransient
	public boolean isUnhashed() {
		if ( ! is_parsed ) { parse(); }
		return null == pwObj.getHashed_value();
	}
	
	/**
	 * Replaces every entry with one hashed value and keeps the current disabled flag. It parses
	 * first, so the flag comes from the loaded entry.
	 */
	@XmlTransient
	public void setPassword(String hashedPassword) {
		if ( ! is_parsed ) { parse(); }
		
		CcUser2UserPassword nPwObj = new CcUser2UserPassword();
		nPwObj.setHashed_value(hashedPassword);
		nPwObj.setDisabled(pwObj.isDisabled());
		
		passwordObjectList.clear();
		passwordObjectList.add(nPwObj);
		
		pwObj = nPwObj;		
	}	
	
	@XmlTransient
	void setPasswordDisabled(boolean passwordDisabled) {
		// Changes the flag on the active entry; it reaches the XML only when that entry is in the
		// list.
		if ( ! is_parsed ) { parse(); }
		pwObj.setDisabled (passwordDisabled);
	}

	public boolean isPasswordDisabled() {
		if ( ! is_parsed ) { parse(); }
		return pwObj.isDisabled();
	}
	
}
