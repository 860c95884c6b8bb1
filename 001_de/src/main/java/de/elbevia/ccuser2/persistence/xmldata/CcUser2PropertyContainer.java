/*
 * Base for role element types that carry a nested CcUser2Property list; each subclass supplies
 * that list through getPropList. This class views the list as a GenProperties map and rebuilds it
 * from a Properties object.
 */
package de.elbevia.ccuser2.persistence.xmldata;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.brarara.util.GenProperties;

abstract class CcUser2PropertyContainer
{

    /**
     * lazily built from the property list
     */
    private GenProperties props = null;


    protected abstract List<CcUser2Property> getPropList();

    protected GenProperties getProperties()
    {
        // The map is built on the first call and reused after that. List changes made other than
        // through setProperties are not seen afterwards.
        if ( props == null )
        {
            props = new GenProperties();
            for ( CcUser2Property pr : getPropList() )
            {
                props.put( pr.getName(), pr.getValue() );
            }
        }
        return props;
    }

    protected void setProperties( Properties props )
    {
        // Dropping the cached map first makes the next getProperties call rebuild it from the new
        // list, which is then sorted by name.
        this.props = null;
        this.getPropList().clear();
        for ( Map.Entry<Object, Object> entry : props.entrySet() )
        {
            this.getPropList()
                .add( new CcUser2Property( entry.getKey().toString(),
                    entry.getValue().toString() ) );
        }

        Collections.sort( this.getPropList() );
    }
}
