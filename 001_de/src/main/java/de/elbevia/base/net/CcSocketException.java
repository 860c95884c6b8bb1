/*
 * Checked exception for socket errors; its four constructors pass the message and the cause
 * unchanged to Exception, so callers can wrap or describe failures.
 */
package de.elbevia.base.net;

/*****************************************************************************************************************
 * 
 * Exception von CcSocket.  
 */
public class CcSocketException extends Exception
{
	public CcSocketException() {
		super();
	}

	public CcSocketException(String text) {
		super(text);
	}

	public CcSocketException(Throwable thr) {
		super(thr);
	}

	public CcSocketException(String text, Throwable thr) {
		super(text, thr);
	}

}
