/*
 * Realm id that compares case-insensitively under equals: generateKey ignores its key argument,
 * trims the id and stores its lower-case form as the key. For example, " Admin " gives id "Admin"
 * and key "admin". equals and hashCode use only the key, while compareTo orders by the trimmed id
 * with case kept. So "Admin" and "admin" are equal and share a hash code, yet compareTo between
 * them is non-zero.
 */
package de.elbevia.ccuser2;

import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidIdException;

public class CcUser2RealmId extends CcUser2RealmIdBase implements Comparable {

	public CcUser2RealmId( String id ) throws CcUser2IllegalArgumentException,
	CcUser2InvalidIdException {
		super( id );
	}
	/**
	 * The super constructor has already derived a key from the id; setKey then replaces it with
	 * the clone's key.
	 */
	public CcUser2RealmId( CcUser2RealmId clone ) throws CcUser2IllegalArgumentException,
	CcUser2InvalidIdException {
		super( clone.getId() );
		setKey( clone.getKey() );		
	}

	@Override
	public String toString() {
		return super.getId();
	}

	@Override
	public void generateKey( String id, String key ) {
		super.setId( id.trim() );
		super.setKey( super.getId().toLowerCase() );
	}

	@Override
	public boolean equals( Object obj ) {
		if( this == obj ) {
			return true;
		}
		if( obj == null ) {
			return false;
		}
		if( getClass() != obj.getClass() ) {
			return false;
		}
		CcUser2RealmId other = (CcUser2RealmId)obj;
		return super.getKey().equals( other.getKey() );
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result =
				prime
				* result
				+ ( ( super.getKey() == null )
						? 0
								: super.getKey().hashCode() );
		return result;
	}

	@Override
	public int compareTo( Object other ) {
		if( other instanceof CcUser2RealmId ) {
			return getId().compareTo( ( (CcUser2RealmId)other ).getId() );
		} else {
			return 0;
		}
	}
}
