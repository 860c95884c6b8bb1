// Stand-in for outside code that no registry serves: a piece of JavaScript source of the Rhino
// JSON helpers, with only the members that 006_rhino calls, written from its caller.
package com.threecrickets.rhino.util;

/**
 * JavaScript source, written out as it is rather than as a JSON string.
 */
public class Literal
{
	public Literal( String source )
	{
		this.source = source;
	}

	@Override
	public String toString()
	{
		return source;
	}

	private final String source;
}
