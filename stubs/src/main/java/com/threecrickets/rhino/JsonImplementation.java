// Stand-in for outside code that no registry serves: the JSON implementation of the Rhino JSON
// helpers, with only the member that 006_rhino calls (its constructor), written from its caller.
package com.threecrickets.rhino;

/**
 * JSON handling that hands extended types to a {@link JsonExtender}.
 */
public class JsonImplementation
{
	public JsonImplementation( JsonExtender extender )
	{
		this.extender = extender;
	}

	protected final JsonExtender extender;
}
