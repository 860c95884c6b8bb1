/*
 * A callback whose run method may throw any checked exception.
 */
package de.elbevia.base;

public interface CcRunnableForSuppressDuplicateException
{
	public void run() throws Exception;
}
