/*
 * Lets an object report a timestamp in milliseconds through one getter.
 */
package de.elbevia.base;

public interface CcHasTimestamp
{
	public long getTimestampInMs();
}
