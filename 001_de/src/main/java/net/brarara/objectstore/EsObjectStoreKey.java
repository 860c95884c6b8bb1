package net.brarara.objectstore;

/**
 * Record with one or more keys; the tree store keeps one sorted index per position of getKeys.
 */
public interface EsObjectStoreKey extends EsObjectStoreID {
    // Concatenating with this char should give the last element of the keylist
    char CHAR_MATCHINTERVALL_TERMINATOR = (char) 0xFFFF;
    // Concatenating with this string should give the last element of the keylist
    String STRING_MATCHINTERVALL_TERMINATOR =
            new String(new char[] { CHAR_MATCHINTERVALL_TERMINATOR });

	/**
	 * Must return the same number of keys for every record of a store, since the index array is
	 * sized from the first key array seen.
	 */
	Comparable[] getKeys();
}

//------------------------------------------------------------------------------
