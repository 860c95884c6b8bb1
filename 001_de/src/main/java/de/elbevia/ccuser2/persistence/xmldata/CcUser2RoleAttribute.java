/*
 * Maps one role attribute: its name and value become XML attributes, and its nested attribute
 * elements form the CcUser2Property list the inherited property-map methods work on. Both setters
 * store an empty string for null, so toRoleDAO in CcUser2Role always puts non-null keys and values
 * into its map.
 */
package de.elbevia.ccuser2.persistence.xmldata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

class CcUser2RoleAttribute extends CcUser2PropertyContainer
{
    private String name = "";
    private String value = "";

    @Override
    protected List<CcUser2Property> getPropList()
    {
        return this.attributes;
    }

    @XmlElement( name = "attribute", namespace = "http://www.elbevia.de/2015/ccuser/V1", nillable = false, required = true )
    private List<CcUser2Property> attributes = new ArrayList<CcUser2Property>();

    @XmlAttribute( name = "name" )
    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = (name != null) ? name : "";
    }

    @XmlAttribute( name = "value" )
    public String getValue()
    {
        return value;
    }

    public void setValue( String value )
    {
        this.value = (value != null) ? value : "";
    }

}
