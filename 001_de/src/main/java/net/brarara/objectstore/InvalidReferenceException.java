/*
 * Error for an invalid record reference ID.
 */
package net.brarara.objectstore;

public class InvalidReferenceException extends EsObjectStoreException {
	private InvalidReferenceException(String s) {
		super("");
	}

	public InvalidReferenceException(int ID) {
		// E.g. ID 3 gives "Reference ID 3 invalid.".
		super("Reference ID " + ID + " invalid.");
	}
}
