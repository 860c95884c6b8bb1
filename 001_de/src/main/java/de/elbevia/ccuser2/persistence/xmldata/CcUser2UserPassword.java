/*
 * Represents one stored password entry, mapped as an element with optional unhashed-value and
 * hashed-value attributes and a disabled flag. A null value leaves its attribute out of the XML;
 * the security object decides which entry is active.
 */
package de.elbevia.ccuser2.persistence.xmldata;

import javax.xml.bind.annotation.XmlAttribute;

class CcUser2UserPassword  {
		
	private String unhashed_value = null;
	private String hashed_value = null;
	private boolean disabled = false;
	
	@XmlAttribute(name="unhashed-value")
	String getUnhashed_value() {
		return unhashed_value;
	}
	void setUnhashed_value(String unhashed_value) {
		this.unhashed_value = unhashed_value;
	}

	@XmlAttribute(name="hashed-value")
	String getHashed_value() {
		return hashed_value;
	}
	void setHashed_value(String hashed_value) {
		this.hashed_value = hashed_value;
	}
	
	@XmlAttribute(name="disabled")
	boolean isDisabled() {
		return disabled;
	}
	void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
	
}
