/*
 * Stores one IP address of a user as an element with a value attribute, plus any nested ip-address
 * properties in the list returned to the superclass. setValue turns null into an empty string.
 */
package de.elbevia.ccuser2.persistence.xmldata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

class CcUser2UserIpAddress extends CcUser2PropertyContainer {
	
	@Override
	protected List<CcUser2Property> getPropList() {
		return ipAddress;
	}
	
	@XmlElement(name="ip-address", namespace = "http://www.elbevia.de/2015/ccuser/V1", nillable = false, required = true)
	private List <CcUser2Property> ipAddress = new ArrayList <CcUser2Property>() ;

	private String value = "";

	@XmlAttribute(name="value")
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value != null ? value : "";		
	}
		
}
