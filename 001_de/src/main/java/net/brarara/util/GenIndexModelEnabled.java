/*
 * Contract for objects that supply a value for a column index.
 */
package net.brarara.util;

public interface GenIndexModelEnabled  {
	public Object getValueForColumn (int index);
}
