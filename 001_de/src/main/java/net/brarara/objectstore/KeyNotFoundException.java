/*
 * Store error for a key absent from the key index at a given position, thrown by the tree store's
 * lookups and range queries.
 */
package net.brarara.objectstore;

//-------------------------------------------------------------------------------------------------------------
public class KeyNotFoundException extends EsObjectStoreException {
	private KeyNotFoundException(String s) {
		super("");
	}

	public KeyNotFoundException(int index,String key) {
		// E.g. index 0 and key "abc" give "Key <0> not found :<abc>".
		super("Key <" + index +"> not found :<" + (key == null ? "null" : (key + ">")));
	}
}
//-------------------------------------------------------------------------------------------------------------
