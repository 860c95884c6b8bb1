/*
 * Serves as the XML root element of a role definition document. It holds one CcUser2Role and
 * forwards most accessors and the DAO conversions to it. Reading and writing go through
 * CcUser2FileSystem, and the associated file is kept alongside the role but never serialized.
 */
package de.elbevia.ccuser2.persistence.xmldata;

import de.elbevia.ccuser2.CcUser2RealmId;
import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidIdException;
import de.elbevia.ccuser2.exceptions.CcUser2PersistenceDataException;
import de.elbevia.ccuser2.persistence.CcUser2RoleDAO;
import de.elbevia.ccuser2.persistence.filesystem.CcUser2FileSystem;

import java.io.File;
import java.io.IOException;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement( name = "roledefinition", namespace = "http://www.elbevia.de/2015/ccuser/V1" )
public class CcUser2RoleDefinition
{

    @XmlElement( name = "role", namespace = "http://www.elbevia.de/2015/ccuser/V1", nillable = false, required = true )
    private CcUser2Role role;

    @XmlTransient
    protected File file = null;

    /**
     * Starts with an empty role, so the delegating setters can be called before any data is
     * loaded.
     */
    public CcUser2RoleDefinition()
    {
        this.role = new CcUser2Role();
    }

    public CcUser2RoleDefinition( CcUser2RoleDAO dao )
    {
        this.role = new CcUser2Role( dao );
    }

    public void setId( String id )
    {
        this.role.setId( id );
    }

    /**
     * Merges only the fields the DAO supplies; CcUser2Role.updateWithDAO decides which values
     * count as absent.
     */
    public void updateWithDAO( CcUser2RoleDAO dao )
    {
        this.role.updateWithDAO( dao );
    }

    public CcUser2RoleDAO toRoleDAO()
        throws CcUser2IllegalArgumentException, CcUser2InvalidIdException
    {
        return this.role.toRoleDAO();
    }

    public CcUser2Role getRole()
        throws CcUser2IllegalArgumentException
    {
        return this.role;
    }

    @XmlTransient
    public File getFile()
    {
        return file;
    }

    /**
     * The delegating getters are transient so the role's values appear in the XML only once, as
     * attributes of the role element, and not again on the root.
     */
    @XmlTransient
    public String getId()
    {
        return this.role.getId();
    }

    @XmlTransient
    public String getName()
    {
        return this.role.getName();
    }

    public void setName( String name )
    {
        this.role.setName( name );
    }

    @XmlTransient
    public String getDescription()
    {
        return this.role.getDescription();
    }

    public void setDescription( String description )
    {
        this.role.setDescription( description );
    }

    @XmlTransient
    public long getCreated()
    {
        return this.role.getCreated();
    }

    public void setCreated( long created )
    {
        this.role.setCreated( created );
    }

    @XmlTransient
    public long getLastupdate()
    {
        return this.role.getLastupdate();
    }

    public void setLastupdate( long lastupdate )
    {
        this.role.setLastupdate( lastupdate );
    }

    /**
     * Read-only here, since this class has no matching setter.
     */
    @XmlTransient
    public long getActive_until()
    {
        return this.role.getActive_until();
    }

    public void removeAllRoleMember()
    {
        this.role.removeAllRoleMember();
    }

    public void removeAllRolePermissions()
    {
        this.role.removeAllRolePermissions();
    }

    public void removeAllNegativeRolePermissions()
    {
        this.role.removeAllNegativeRolePermissions();
    }

    /**
     * Static so a definition can be loaded without an instance; the file system object does the
     * read and builds the result.
     */
    public static CcUser2RoleDefinition readFromFile(
            CcUser2FileSystem fs, CcUser2RealmId realmId )
        throws JAXBException, IOException
    {
        return fs.readRoleFromFile( realmId );
    }

    public void writeToFile( CcUser2FileSystem fs, CcUser2RealmId realm )
        throws JAXBException, IOException, CcUser2PersistenceDataException,
        CcUser2IllegalArgumentException
    {
        // The returned file is kept only if none was known yet. A file set earlier through setFile
        // or by a previous write stays in place.
        File file = fs.writeRoleToFile( realm, this );
        if ( this.file == null )
        {
            this.file = file;
        }
    }

    public void setFile( File file )
    {
        this.file = file;
    }
}
