/*
 * Checked base exception for store errors; the message goes straight to Exception, and
 * NotFoundException, KeyNotFoundException, FileDoesNotExistException and InvalidReferenceException
 * format their own messages on top.
 */
package net.brarara.objectstore;

//-------------------------------------------------------------------------------------------------------------
//-------------------------------------------------------------------------------------------------------------
public class EsObjectStoreException extends Exception {
    public EsObjectStoreException(String format) {
        super(format);
    }
    
    
	
}
//-------------------------------------------------------------------------------------------------------------
