/*
 * Contract for realm ids: an id paired with a key set through generateKey, with equality and
 * hashing declared as part of it.
 */
package de.elbevia.ccuser2;

import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;

public interface ICcUser2RealmId {

	String toString();

	String getId();

	String getKey();

	void generateKey( String id, String key );

	void setId( String id ) throws CcUser2IllegalArgumentException;

	void setKey( String key ) throws CcUser2IllegalArgumentException;

	boolean equals( Object obj );

	int hashCode();

}
