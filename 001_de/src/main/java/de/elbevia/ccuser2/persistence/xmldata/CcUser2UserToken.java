/*
 * Stores one user token as a key and value pair, mapped as an element with key and value
 * attributes plus any nested token properties in the list returned to the superclass. Both setters
 * store an empty string in place of null.
 */
package de.elbevia.ccuser2.persistence.xmldata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

class CcUser2UserToken extends CcUser2PropertyContainer {
	
	@Override
	protected List<CcUser2Property> getPropList() {
		return token;
	}
	
	@XmlElement(name="token", namespace = "http://www.elbevia.de/2015/ccuser/V1", nillable = false, required = true)
	private List <CcUser2Property> token = new ArrayList <CcUser2Property>() ;

	private String value = "";
	private String key = "";
	
	@XmlAttribute(name="value")
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value != null ? value : "";
	} 
	
	@XmlAttribute(name="key")
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key != null ? key : "";
	}
	
}
