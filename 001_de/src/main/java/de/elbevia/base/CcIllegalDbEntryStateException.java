/*
 * Unchecked exception carrying a message and, optionally, the throwable that caused it.
 */
package de.elbevia.base;

public class CcIllegalDbEntryStateException extends RuntimeException {

	public CcIllegalDbEntryStateException(String aMessage, Throwable aException)
	{
		super(aMessage, aException);
	}

	public CcIllegalDbEntryStateException(String aMessage)
	{
		super(aMessage);
	}
}
