/*
 * Store error for a record ID with no stored record; EsTreeMappedObjectStore.remove passes it
 * through unwrapped.
 */
package net.brarara.objectstore;

//-------------------------------------------------------------------------------------------------------------
public class NotFoundException extends EsObjectStoreException {
	private NotFoundException(String s) {
		super("");
	}

	public NotFoundException(int ID) {
		// E.g. ID 7 gives "Record ID 7 not found".
		super("Record ID " + ID + " not found");
	}
}
//-------------------------------------------------------------------------------------------------------------
