package net.brarara.util;

/**
 * Thrown by the non-blocking add methods of GenFIFOQueue when the queue is full or over the given
 * fill level.
 */
public class GenFIFOQueueFullException extends Exception {
	
	/**
	 * Creates a new GenFIFOQueueFullException without detail message.
	 */
	public GenFIFOQueueFullException() {}
	
    /**
     * Creates a new GenFIFOQueueFullException with detail message.
     */
	public GenFIFOQueueFullException(String msg) { // $codepro.audit.disable booleanMethodNamingConvention, methodJavadoc
		super(msg);
	}	
}
