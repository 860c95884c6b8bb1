/*
 * Static facade that forwards each call to a single OrientTypesImplementation held in a volatile
 * field. setImplementation swaps that field, so later calls on any thread use the new instance.
 */
package com.orientechnologies.orient.rhino;

/**
 * Allows a pluggable OrientDB types implementation, accessed as a singleton.
 */
public class OrientTypes
{
	public static OrientTypesImplementation getImplementation()
	{
		return implementation;
	}

	public static void setImplementation( OrientTypesImplementation implementation )
	{
		// Passing null here makes every later to or from call throw NullPointerException.
		OrientTypes.implementation = implementation;
	}

	public static Object to( Object object )
	{
		return getImplementation().to( object );
	}

	public static Object from( Object object, boolean extendedJSON )
	{
		return getImplementation().from( object, extendedJSON );
	}

	public static Object from( Object object )
	{
		return getImplementation().from( object );
	}

	// //////////////////////////////////////////////////////////////////////////
	// Private

	private volatile static OrientTypesImplementation implementation = new OrientTypesImplementation();
}
