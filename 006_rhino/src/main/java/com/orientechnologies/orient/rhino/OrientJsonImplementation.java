package com.orientechnologies.orient.rhino;

import com.threecrickets.rhino.JsonImplementation;

/**
 * {@link JsonImplementation} that supports OrientDB's extended JSON.
 */
public class OrientJsonImplementation extends JsonImplementation
{
	/**
	 * Uses the base JSON handling with an OrientJsonExtender for OrientDB's extended types.
	 */
	public OrientJsonImplementation()
	{		
		super( new OrientJsonExtender() );
	}
}
