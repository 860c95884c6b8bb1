/*
 * Stores one named attribute of a user as an element with name and value XML attributes, plus any
 * nested attribute properties in the list returned to the superclass through getPropList. Both
 * setters store an empty string in place of null.
 */
package de.elbevia.ccuser2.persistence.xmldata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

class CcUser2UserAttribute extends CcUser2PropertyContainer {
	
	@Override
	protected List<CcUser2Property> getPropList() {
		return attributes;
	}
	
	@XmlElement(name="attribute", namespace = "http://www.elbevia.de/2015/ccuser/V1", nillable = false, required = true)
	private List <CcUser2Property> attributes = new ArrayList <CcUser2Property>() ;

	private String name = "";
	private String value = "";
	
	@XmlAttribute(name="name") 
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name != null ? name : "";		
	}
	
	@XmlAttribute(name="value")
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value != null ? value : "";
	}
	
}
