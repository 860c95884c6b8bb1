/*
 * Holds one role as the JAXB-mapped content of a role definition document and converts it to and
 * from CcUser2RoleDAO. Scalar fields are written as attributes of the role element through the
 * annotated getters. Members, permissions, negative permissions and attributes are written as
 * child element lists. The DAO constructor copies a whole DAO, updateWithDAO merges only what a
 * DAO supplies, and toRoleDAO turns the element lists back into string lists and a map. The remove
 * methods edit those lists directly, so their effect shows in the next write and the next
 * toRoleDAO.
 */
package de.elbevia.ccuser2.persistence.xmldata;

import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidIdException;
import de.elbevia.ccuser2.persistence.CcUser2RoleDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

class CcUser2Role
{
    @XmlElementWrapper(
        name = "attributes",
        namespace = "http://www.elbevia.de/2015/ccuser/V1"
        )
    @XmlElement( name = "attribute", namespace = "http://www.elbevia.de/2015/ccuser/V1", nillable = false, required = true )
    private List<CcUser2RoleAttribute> roleAttributes = new ArrayList<CcUser2RoleAttribute>();

    @XmlElementWrapper(
        name = "permissions",
        namespace = "http://www.elbevia.de/2015/ccuser/V1"
        )
    @XmlElement( name = "permission", namespace = "http://www.elbevia.de/2015/ccuser/V1", nillable = false, required = true )
    private List<CcUser2RolePermission> rolePermissions = new ArrayList<CcUser2RolePermission>();

    /**
     * Negative permissions reuse the element name permission, but under the not-permitted wrapper.
     * The wrapper alone tells denied entries from granted ones.
     */
    @XmlElementWrapper(
        name = "not-permitted",
        namespace = "http://www.elbevia.de/2015/ccuser/V1"
        )
    @XmlElement( name = "permission", namespace = "http://www.elbevia.de/2015/ccuser/V1", nillable = false, required = true )
    private List<CcUser2RoleNegativePermission> roleNegativePermissions = new ArrayList<CcUser2RoleNegativePermission>();

    @XmlElementWrapper(
        name = "members",
        namespace = "http://www.elbevia.de/2015/ccuser/V1"
        )
    @XmlElement( name = "member", namespace = "http://www.elbevia.de/2015/ccuser/V1", nillable = false, required = true )
    private List<CcUser2RoleMember> roleMembers = new ArrayList<CcUser2RoleMember>();

    /**
     * Rollenschlüssel
     */
    private String id = null;

    /**
     * Rollenname
     */
    private String name = null;

    /**
     * Beschreibung der Rolle
     */
    private String description = null;

    /**
     * Kennzeichen, ob die Rolle aktiv ist
     */
    private boolean isActive = true;

    /**
     * Zeitstempel der Rollenanlage
     */
    private long created = 0L;

    /**
     * Zeitstempel der letzten Änderung der Rollendefinition<br>
     */
    private long lastupdate = 0L;

    /**
     * Versionsnummer<br>
     */
    private float version = 0.0f;

    /**
     * Zeitstempel, bis zu dem die Rolle aktiv ist<br>
     */
    private long active_until = 0L;

    CcUser2Role()
    {
    }

    /**
     * Copies every scalar from the DAO, including a zero created or version. It turns each member,
     * permission and negative permission string, and each attribute map entry, into an element
     * object. A null collection on the DAO leaves the matching list empty.
     */
    CcUser2Role( CcUser2RoleDAO role )
    {
        this.id = role.getId();
        this.name = role.getName();
        this.description = role.getDescription();
        this.isActive = role.isActive();
        this.created = role.getCreated();
        this.lastupdate = role.getLastupdate();
        this.version = role.getVersion();
        this.active_until = role.getActiveUntil();
        if ( role.getMembers() != null )
        {
            for ( String plm : role.getMembers() )
            {
                CcUser2RoleMember rolem = new CcUser2RoleMember();
                rolem.setValue( plm );
                this.roleMembers.add( rolem );
            }
        }
        ArrayList<String> permissions = role.getPermissions();
        if ( permissions != null )
        {
            for ( String perm : permissions )
            {
                CcUser2RolePermission rolep = new CcUser2RolePermission();
                rolep.setValue( perm );
                this.rolePermissions.add( rolep );
            }
        }
        ArrayList<String> negative_permissions = role.getNegativePermissions();
        if ( negative_permissions != null )
        {
            for ( String perm : negative_permissions )
            {
                CcUser2RoleNegativePermission rolep = new CcUser2RoleNegativePermission();
                rolep.setValue( perm );
                this.roleNegativePermissions.add( rolep );
            }
        }
        if ( role.getAttributes() != null )
        {
            // Attribute elements follow the iteration order of the map returned by getAttributes,
            // so the written order depends on that map.
            for ( Map.Entry<String, String> entry : role.getAttributes()
                .entrySet() )
            {
                CcUser2RoleAttribute roleprop = new CcUser2RoleAttribute();
                roleprop.setName( entry.getKey() );
                roleprop.setValue( entry.getValue() );
                this.roleAttributes.add( roleprop );
            }
        }
    }

    /**
     * Merges a partial DAO into this role: a field is taken over only when the DAO carries a
     * value, where null marks an absent object and 0 an absent number. For example, a DAO with
     * name "admins", created 0 and members null changes the name, keeps the old created timestamp
     * and keeps the existing member list. An update can therefore never reset created, lastupdate,
     * version or active_until to 0, nor set a text field to null.
     */
    void updateWithDAO( CcUser2RoleDAO role )
    {
        /*
         * only id is mandatory for update
         */
        this.id = role.getId();
        if ( role.getName() != null )
        {
            this.name = role.getName();
        }
        if ( role.getDescription() != null )
        {
            this.description = role.getDescription();
        }
        // On the DAO this flag is an object, so null means it was not supplied and the current
        // value stays.
        if ( role.isActive() != null )
        {
            this.isActive = role.isActive();
        }
        if ( role.getCreated() != 0L )
        {
            this.created = role.getCreated();
        }
        if ( role.getLastupdate() != 0L )
        {
            this.lastupdate = role.getLastupdate();
        }
        if ( role.getVersion() != 0.0f )
        {
            this.version = role.getVersion();
        }
        if ( role.getActiveUntil() != 0L )
        {
            this.active_until = role.getActiveUntil();
        }
        // A non-null collection replaces the whole list rather than adding to it, so an empty
        // collection removes every member. The same holds for permissions, negative permissions
        // and attributes below.
        if ( role.getMembers() != null )
        {
            this.roleMembers = new ArrayList<CcUser2RoleMember>();
            for ( String plm : role.getMembers() )
            {
                CcUser2RoleMember rolem = new CcUser2RoleMember();
                rolem.setValue( plm );
                this.roleMembers.add( rolem );
            }
        }
        ArrayList<String> permissions = role.getPermissions();
        if ( permissions != null )
        {
            this.rolePermissions.clear();
            for ( String perm : permissions )
            {
                CcUser2RolePermission rolep = new CcUser2RolePermission();
                rolep.setValue( perm );
                this.rolePermissions.add( rolep );
            }
        }
        ArrayList<String> negative_permissions = role.getNegativePermissions();
        if ( negative_permissions != null )
        {
            this.roleNegativePermissions.clear();
            for ( String perm : negative_permissions )
            {
                CcUser2RoleNegativePermission rolep = new CcUser2RoleNegativePermission();
                rolep.setValue( perm );
                this.roleNegativePermissions.add( rolep );
            }
        }
        if ( role.getAttributes() != null )
        {
            this.roleAttributes.clear();
            for ( Map.Entry<String, String> entry : role.getAttributes()
                .entrySet() )
            {
                CcUser2RoleAttribute roleprop = new CcUser2RoleAttribute();
                roleprop.setName( entry.getKey() );
                roleprop.setValue( entry.getValue() );
                this.roleAttributes.add( roleprop );
            }
        }
    }

    /**
     * Removes only the first attribute whose name matches and reports whether one was found; a
     * later attribute with the same name stays. A null name never matches, because stored names
     * are never null.
     */
    boolean removeRoleAttribute( String propName )
    {
        Iterator<CcUser2RoleAttribute> iterator = roleAttributes.iterator();
        while ( iterator.hasNext() )
        {
            CcUser2RoleAttribute plp = iterator.next();
            if ( plp.getName().equals( propName ) )
            {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    void removeAllRolePermissions()
    {
        this.rolePermissions.clear();
    }

    void removeAllNegativeRolePermissions()
    {
        this.roleNegativePermissions.clear();
    }

    void removeAllRoleMember()
    {
        this.roleMembers.clear();
    }

    /**
     * The id, name and description can be null, and JAXB then leaves the attribute out when
     * writing.
     */
    @XmlAttribute( name = "id" )
    public String getId()
    {
        return this.id;
    }

    public void setId( String id )
    {
        this.id = id;
    }

    @XmlAttribute( name = "name" )
    public String getName()
    {
        return this.name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    @XmlAttribute( name = "description" )
    public String getDescription()
    {
        return this.description;
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    /**
     * Primitive boolean, so a role read from XML without an active attribute keeps the field
     * default of true.
     */
    @XmlAttribute( name = "active" )
    public boolean isActive()
    {
        return this.isActive;
    }

    public void setActive( boolean isActive )
    {
        this.isActive = isActive;
    }

    @XmlAttribute( name = "created" )
    public long getCreated()
    {
        return this.created;
    }

    public void setCreated( long created )
    {
        this.created = created;
    }

    @XmlAttribute( name = "lastupdate" )
    public long getLastupdate()
    {
        return this.lastupdate;
    }

    public void setLastupdate( long lastupdate )
    {
        this.lastupdate = lastupdate;
    }

    @XmlAttribute( name = "version" )
    public float getVersion()
    {
        return this.version;
    }

    public void setVersion( float version )
    {
        this.version = version;
    }

    /**
     * Package-private getter; the DAO copy in the constructor, updateWithDAO and toRoleDAO carry
     * active_until.
     */
    @XmlAttribute( name = "active-until" )
    long getActive_until()
    {
        return this.active_until;
    }

    private void setActive_until( long active_until )
    {
        this.active_until = active_until;
    }

    /**
     * Builds a new DAO from the id and copies the scalars unconditionally, so 0 and null values
     * pass through unchanged. The element lists are then flattened into string lists in their
     * current order.
     */
    CcUser2RoleDAO toRoleDAO()
        throws CcUser2IllegalArgumentException, CcUser2InvalidIdException
    {
        CcUser2RoleDAO roledao = new CcUser2RoleDAO( id );
        roledao.setActive( this.isActive );
        roledao.setDescription( this.description );
        roledao.setName( this.name );
        roledao.setCreated( this.created );
        roledao.setLastupdate( this.lastupdate );
        roledao.setVersion( this.version );
        roledao.setActiveUntil( this.active_until );
        // Attributes go into a HashMap, so their XML order is lost, and when two attributes share
        // a name the later one wins. For example, attributes (a,1) and (a,2) give a map holding
        // a=2.
        Map<String, String> rolep = new HashMap<String, String>();
        for ( CcUser2RoleAttribute role : this.roleAttributes )
        {
            rolep.put( role.getName(), role.getValue() );
        }
        List<String> roles = new ArrayList<String>();
        for ( CcUser2RoleMember rolem : this.roleMembers )
        {
            roles.add( rolem.getValue() );
        }
        List<String> permissions = new ArrayList<String>();
        for ( CcUser2RolePermission perm : this.rolePermissions )
        {
            permissions.add( perm.getValue() );
        }
        List<String> negative_permissions = new ArrayList<String>();
        for ( CcUser2RoleNegativePermission perm : this.roleNegativePermissions )
        {
            negative_permissions.add( perm.getValue() );
        }
        // The DAO receives collections built here, so later changes to them do not touch this
        // role's element lists.
        roledao.setPermissions( permissions );
        roledao.setNegativePermissions( negative_permissions );
        roledao.setAttributes( rolep );
        roledao.setMembers( roles );

        return roledao;
    }

}
