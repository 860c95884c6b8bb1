/*
 * Holds one name/value pair written as the name and value XML attributes; the role element types
 * keep these pairs in their nested lists. Both setters store an empty string for null. So getName
 * and getValue never return null, and equals, hashCode and compareTo can call methods on them
 * without checks.
 */
package de.elbevia.ccuser2.persistence.xmldata;

import javax.xml.bind.annotation.XmlAttribute;

public class CcUser2Property implements Comparable<CcUser2Property>
{
    private String name = "";
    private String value = "";

    public CcUser2Property()
    {
    }

    public CcUser2Property( String name, String value )
    {
        setName( name );
        setValue( value );
    }

    public String getName()
    {
        return name;
    }

    @XmlAttribute( name = "name" )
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

    /**
     * Returns 0 for equal pairs and otherwise orders by name only. Two pairs with the same name
     * but different values therefore also compare as 0.
     */
    @Override
    public int compareTo( CcUser2Property other )
    {
        if ( this.equals( other ) )
        {
            return 0;
        }
        return this.name.compareTo( (other != null) ? other.name : "" );
    }

    @Override
    public int hashCode()
    {
        return 31 * name.hashCode() + value.hashCode();
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == null )
        {
            return false;
        }
        if ( (obj instanceof CcUser2Property)
            && ((CcUser2Property)obj).getName().equals( this.name )
            && ((CcUser2Property)obj).getValue().equals( this.value ) )
        {
            return true;
        }
        return false;
    }

}
