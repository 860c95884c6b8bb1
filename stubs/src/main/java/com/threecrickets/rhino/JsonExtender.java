// Stand-in for outside code that no registry serves: the JSON extender interface of the Rhino
// JSON helpers, with only the members that 006_rhino calls, written from its callers.
package com.threecrickets.rhino;

import org.mozilla.javascript.ScriptableObject;

/**
 * Converts between extended JSON objects and the values they stand for.
 */
public interface JsonExtender
{
	/**
	 * @return The value that the object stands for, or null if it is no extended type
	 */
	public Object from( ScriptableObject value, boolean onlyAddToJavaScriptAtTopLevel );

	/**
	 * @return The extended form of the value (a Rhino object if rhino is true, else a map; or
	 *         JavaScript source if javaScript is true), or null if it needs none
	 */
	public Object to( Object value, boolean rhino, boolean javaScript );
}
