package de.elbevia.ccuser2.persistence.dao;

import de.elbevia.ccuser2.CcUser2RealmId;
import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidIdException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * CcUser2DAO is the root object of
 * {@link CcUser2RoleDAO}, {@link CcUser2RoleListDAO}, {@link CcUser2UserDAO} and {@link CcUser2UserListDAO}.
 */
public class CcUser2DAO {
    /**
     * Identity of the object; stays null only when the no-argument constructor is used, in which
     * case getId and getKey throw NullPointerException.
     */
    protected CcUser2RealmId realmId = null;
    /**
     * Tri-state flag: null means the state was never set, as when the JSON has no "active" key.
     */
    protected Boolean isActive = null;
    protected String description = null;
    protected String name = null;
    /**
     * Timestamps are plain longs; checkIfActive compares activeUntil with
     * System.currentTimeMillis, so it is read as epoch milliseconds, and 0 means no expiry.
     */
    protected long created = 0;
    protected long lastupdate = 0;
    protected long activeUntil = 0;
    protected float version = 0;

    /**
     * Both maps start as null, so getAttribute, setAttribute and the other single-key attribute
     * methods throw NullPointerException until setAttributes has been called.
     */
    protected Map<String, String> attributes = null;
    protected Map<String, String> tokens = null;

    /**
     * Constructor
     */
    protected CcUser2DAO() {
    }

    protected CcUser2DAO( String id ) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        realmId = new CcUser2RealmId( id );
    }


    /**
     * Constructor
     *
     * @param dao Object
     */
    protected CcUser2DAO( CcUser2DAO dao ) {
        // Copies the scalar fields only; attributes and tokens are not taken over and remain null
        // in the copy.
        this.realmId = dao.getRealmId();
        this.name = dao.getName();
        this.description = dao.getDescription();
        this.isActive = dao.isActive();
        this.created = dao.getCreated();
        this.lastupdate = dao.getLastupdate();
        this.version = dao.getVersion();
        this.activeUntil = dao.getActiveUntil();
        // Re-evaluated here so a copy made after activeUntil has passed comes out inactive, even
        // if the source still says active.
        checkIfActive();
    }

    /**
     * Constructor
     *
     * @param object object
     * @throws CcUser2IllegalArgumentException -this exception ist thrown, if a  non valid Argument will be set
     * @throws CcUser2InvalidIdException       -this exception ist thrown, if a non valid id will be set
     */
    protected CcUser2DAO( JSONObject object ) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        // "id" is mandatory and getString throws when it is missing; every other key is optional
        // and keeps its default.
        this( object.getString( "id" ) );
        if( object.has( "name" ) ) {
            this.name = object.getString( "name" );
        }
        if( object.has( "description" ) ) {
            this.description = object.getString( "description" );
        }
        if( object.has( "active" ) ) {
            this.isActive = object.getBoolean( "active" );
        }
        if( object.has( "active-until" ) ) {
            this.activeUntil = object.getLong( "active-until" );
        }
        if( object.has( "created" ) ) {
            this.created = object.getLong( "created" );
        }
        if( object.has( "lastupdate" ) ) {
            this.lastupdate = object.getLong( "lastupdate" );
        }
        // Must run after all fields are read, because "active-until" can override an explicit
        // "active": true.
        checkIfActive();
    }

    /**
     * Forces isActive to false once a non-zero activeUntil lies in the past. It never sets it back
     * to true, so moving activeUntil into the future does not reactivate the object.
     */
    private void checkIfActive() {
        boolean inactive = (this.activeUntil < System.currentTimeMillis() && this.activeUntil != 0);
        if( inactive ) {
            this.isActive = false;
        }
    }

    /**
     * Getter for CcUser2RealmID
     *
     * @return CcUser2RealmId
     */
    public CcUser2RealmId getRealmId() {
        return realmId;
    }

    /**
     * Getter for CcUser2RealmID Part 1
     *
     * @return String
     */
    public String getId() {
        return realmId.getId();
    }

    /**
     * Getter for CcUser2RealmID Part 2
     *
     * @return String
     */
    public String getKey() {
        return realmId.getKey();
    }


    /**
     * Getter for name
     *
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * Setter for name
     *
     * @param name String
     */
    public void setName( String name ) {
        this.name = name;
    }

    /**
     * Getter for description
     *
     * @return String
     */
    public String getDescription() {
        return description;
    }

    /**
     * Setter for description
     *
     * @param description String
     */
    public void setDescription( String description ) {
        this.description = description;
    }

    /**
     * Switch for active
     *
     * @return Boolean
     */
    public Boolean isActive() {
        return isActive;
    }

    /**
     * Setter for active
     *
     * @param active boolean
     */
    public void setActive( boolean active ) {
        this.isActive = active;
    }

    /**
     * Getter for created
     *
     * @return long
     */
    public long getCreated() {
        return created;
    }

    /**
     * Setter for created
     *
     * @param created long
     */
    public void setCreated( long created ) {
        this.created = created;
    }

    /**
     * Getter for lastupdate
     *
     * @return long
     */
    public long getLastupdate() {
        return lastupdate;
    }

    /**
     * Setter for lastupdate
     *
     * @param lastupdate long
     */
    public void setLastupdate( long lastupdate ) {
        this.lastupdate = lastupdate;
    }

    /**
     * Getter for activeUntil
     *
     * @return long
     */
    public long getActiveUntil() {
        return activeUntil;
    }

    /**
     * Setter for activeUntil
     *
     * @param activeUntil long
     */
    public void setActiveUntil( long activeUntil ) {
        this.activeUntil = activeUntil;
        // Setting a past expiry deactivates at once; setting 0 or a future time leaves isActive as
        // it was.
        checkIfActive();
    }

    /**
     * Getter for version
     *
     * @return float
     */
    public float getVersion() {
        return version;
    }

    /**
     * Setter for version
     *
     * @param version float
     */
    public void setVersion( float version ) {
        this.version = version;
    }

    /**
     * Setter for tokens
     *
     * @param map Map<String, String>
     */
    public void setTokens( Map<String, String> map ) {
        // Stores a copy, so later changes to the caller's map do not show here. A null map throws
        // NullPointerException.
        this.tokens = new HashMap<>( map );
    }

    /**
     * Getter for tokens
     *
     * @return Map<String, String>
     */
    public Map<String, String> getTokens() {
        // Null means the tokens were never set, which is distinct from an empty map.
        if( this.tokens == null ) {
            return null;
        }
        // Returns a copy; changes to the result do not reach this object.
        return new HashMap<>( this.tokens );
    }

    /**
     * Setter for attributes
     *
     * @param map Map<String, String> attributes
     */
    public void setAttributes( Map<String, String> map ) {
        this.attributes = new HashMap<>( map );
    }

    /**
     * Getter for attributes
     *
     * @return Map<String, String> attributes
     */
    public Map<String, String> getAttributes() {
        if( this.attributes == null ) {
            return null;
        }
        return new HashMap<>( this.attributes );
    }

    /**
     * Getter for attribute
     *
     * @param key key of value
     * @return String
     */
    public String getAttribute( String key ) {
        return attributes.get( key );
    }

    /**
     * Getter for optionalStringAttribute of a defined key
     *
     * @param key          of value
     * @param defaultValue a default if key is missing
     * @return a String
     */
    public String getOptionalStringAttribute( String key, String defaultValue ) {
        // Every failure, including missing attributes, yields defaultValue because the exception
        // is swallowed.
        String value = defaultValue;
        try {
            String attribute = attributes.get( key );
            if( null != attribute ) {
                value = attribute;
            }
        } catch( Exception e ) {
        }
        return value;
    }

    /**
     * Getter for optionalIntAttribute of a defined key
     *
     * @param key          of value
     * @param defaultValue a default if key is missing
     * @return an int
     */
    public int getOptionalIntAttribute( String key, int defaultValue ) {
        int value = defaultValue;
        try {
            String attribute = attributes.get( key );
            if( null != attribute ) {
                // A non-numeric or out-of-range value such as "abc" or "3000000000" falls back to
                // defaultValue instead of throwing.
                value = Integer.parseInt( attribute );
            }
        } catch( Exception e ) {
        }
        return value;
    }

    /**
     * Getter for optionalLongAttribute of a defined key
     *
     * @param key          of value
     * @param defaultValue a default if key is missing
     * @return a long
     */
    public long getOptionalLongAttribute( String key, long defaultValue ) {
        long value = defaultValue;
        try {
            String attribute = attributes.get( key );
            if( null != attribute ) {
                value = Long.parseLong( attribute );
            }
        } catch( Exception e ) {
        }
        return value;
    }

    /**
     * Getter for optionalBooleanAttribute of a defined key
     *
     * @param key          of value
     * @param defaultValue a default if key is missing
     * @return a boolean
     */
    public boolean getOptionalBooleanAttribute( String key, boolean defaultValue ) {
        boolean value = defaultValue;
        try {
            String attribute = attributes.get( key );
            if( null != attribute ) {
                // Any text other than "true", ignoring case, gives false here, not defaultValue;
                // only an absent key or missing attributes gives defaultValue.
                value = Boolean.parseBoolean( attribute );
            }
        } catch( Exception e ) {
        }
        return value;
    }

    /**
     * Setter for attribuite
     *
     * @param key   String
     * @param value String
     */
    public void setAttribute( String key, String value ) {
        // Writes into the internal map, so setAttributes must have run first; the copy from
        // getAttributes is not affected.
        attributes.put( key, value );
    }

    /**
     * Setter for attribuite
     *
     * @param key   String
     * @param value int
     */
    public void setAttribute( String key, int value ) {
        setAttribute( key, Integer.toString( value ) );
    }

    /**
     * Setter for attribuite
     *
     * @param key   String
     * @param value long
     */
    public void setAttribute( String key, long value ) {
        setAttribute( key, Long.toString( value ) );
    }

    /**
     * Setter for attribuit
     *
     * @param key   String
     * @param value boolean
     */
    public void setAttribute( String key, boolean value ) {
        setAttribute( key, Boolean.toString( value ) );
    }

    /**
     * Remover for attributes
     *
     * @param key String
     * @return boolean if OK
     */
    public boolean removeAttribute( String key ) {
        boolean removed = false;
        try {
            // Returns false both for a key that was absent and for a key that was mapped to null.
            if( attributes.remove( key ) != null ) {
                removed = true;
            }
        } catch( Exception e ) {
        }
        return removed;
    }
}
