/*
 * Unchecked store error for callers that cannot declare checked exceptions; the message goes
 * straight to RuntimeException.
 */
package net.brarara.objectstore;

//-------------------------------------------------------------------------------------------------------------
public class EsObjectStoreRuntimeException extends RuntimeException {
	public EsObjectStoreRuntimeException(String message) {
		super(message);
	}
}
//-------------------------------------------------------------------------------------------------------------
