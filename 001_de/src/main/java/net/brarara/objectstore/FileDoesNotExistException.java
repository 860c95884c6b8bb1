/*
 * Store error naming a file that is not there; the message goes straight to
 * EsObjectStoreException.
 */
package net.brarara.objectstore;

//-------------------------------------------------------------------------------------------------------------
public class FileDoesNotExistException extends EsObjectStoreException {
	public FileDoesNotExistException(String format) {
		super(format);
	}
}

//-------------------------------------------------------------------------------------------------------------
