/*
 * Maps one role member as an element whose id attribute holds the member string. Its nested member
 * elements form the CcUser2Property list used by the inherited property-map methods.
 */
package de.elbevia.ccuser2.persistence.xmldata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

class CcUser2RoleMember extends CcUser2PropertyContainer
{
    private String value = "";

    @Override
    protected List<CcUser2Property> getPropList()
    {
        return this.member;
    }

    @XmlElement( name = "member", namespace = "http://www.elbevia.de/2015/ccuser/V1", nillable = false, required = true )
    private List<CcUser2Property> member = new ArrayList<CcUser2Property>();

    @XmlAttribute( name = "id" )
    public String getValue()
    {
        return value;
    }

    /**
     * Null becomes an empty string, so a null member from the DAO is written as an empty id.
     */
    public void setValue( String value )
    {
        this.value = (value != null) ? value : "";
    }

}
