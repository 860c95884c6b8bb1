/*
 * Base storage for realm ids: it keeps an id and a key. Both constructors check their arguments
 * and then pass them to the abstract generateKey, so the subclass decides how id and key are set.
 * Because generateKey runs inside this constructor, it runs before any subclass field
 * initialisers.
 */
package de.elbevia.ccuser2;

import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidIdException;

abstract class CcUser2RealmIdBase implements ICcUser2RealmId {

	private String key = null;
	private String id = null;

	public CcUser2RealmIdBase( String id )
			throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
		if( id == null ) {
			throw new CcUser2IllegalArgumentException();
		}
		// Only the empty string fails here; " " passes, since the length is checked before any
		// trimming.
		if( id.length() < 1 ) {
			throw new CcUser2InvalidIdException();
		}
		generateKey( id, null );
	}

	/**
	 * This form checks only for null, so an empty id or key reaches generateKey.
	 */
	public CcUser2RealmIdBase( String id, String key )
			throws CcUser2IllegalArgumentException {
		if( id == null || key == null ) {
			throw new CcUser2IllegalArgumentException();
		}
		generateKey( id, key );
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void setId( String id ) {
		this.id = id;
	}

	@Override
	public void setKey( String key ) {
		this.key = key;
	}

	@Override
	public abstract String toString();

	@Override
	public abstract boolean equals( Object obj );

	@Override
	public abstract int hashCode();
}
