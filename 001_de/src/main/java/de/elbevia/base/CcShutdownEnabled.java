/*
 * Implemented by objects whose shutdown method a CcShutdownHook thread calls.
 */
package de.elbevia.base;

public interface  CcShutdownEnabled
{
	public void shutdown() throws Exception;
}
