/*
 * Exception for getText/setText mismatches, or a carrier that holds a Throwable caught on the
 * event dispatch thread until the calling thread rethrows it with fireExceptionIfOccured.
 */
package de.elbevia.utils.macros;

/**
 * Legt eine Fehlermeldung im Falle eines Exceptions bei get- oder setText ab.
 * 
 */
public class TextAccessException extends Exception
{
	private String name;
	private String expected;
	private String found;

	/**
	 * volatile so the value written inside invokeAndWait is visible to the waiting thread.
	 */
	private volatile Throwable nestedException = null;

	public TextAccessException()
	{
		super();
	}

	public TextAccessException(String name, String expected, String found)
	{
		super("TextAccessException Name:" + name + " Expected:" + expected + " Found:" + found);
		this.name = name;
		this.expected = expected;
		this.found = found;
	}

	public void setThrowable(Throwable t)
	{
		nestedException = t;
	}

	public void fireExceptionIfOccured() throws Throwable
	{
		if (nestedException != null)
		{
			throw nestedException;
		}
	}
}
