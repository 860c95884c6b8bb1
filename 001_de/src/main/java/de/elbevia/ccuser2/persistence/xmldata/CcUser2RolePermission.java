/*
 * Maps one granted permission, listed under the permissions wrapper of CcUser2Role. It has the
 * same shape as CcUser2RoleNegativePermission: a value attribute plus nested permission elements
 * feeding the inherited property-map methods.
 */
package de.elbevia.ccuser2.persistence.xmldata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

class CcUser2RolePermission extends CcUser2PropertyContainer
{
    private String value = "";

    @Override
    protected List<CcUser2Property> getPropList()
    {
        return this.permission;
    }

    @XmlElement( name = "permission", namespace = "http://www.elbevia.de/2015/ccuser/V1", nillable = false, required = true )
    private List<CcUser2Property> permission = new ArrayList<CcUser2Property>();

    @XmlAttribute( name = "value" )
    public String getValue()
    {
        return value;
    }

    /**
     * Stores an empty string for null, so getValue never returns null.
     */
    public void setValue( String value )
    {
        this.value = (value != null) ? value : "";
    }

}
