// Stand-in for outside code that no registry serves: the Rhino helpers of the Rhino JSON helpers,
// with only the members that 006_rhino calls, written from its callers. The objects it makes
// belong to the calling script's top-level scope, or, outside a script's call, to one shared,
// sealed standard scope of its own.
package com.threecrickets.rhino.util;

import java.util.Date;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.ScriptableObject;

/**
 * Makes and reads Rhino values.
 */
public abstract class NativeRhinoUtil
{
	/**
	 * @return The Java value wrapped for scripts; its string form is the value's
	 */
	public static Scriptable wrap( Object value )
	{
		Context context = Context.enter();
		try
		{
			return new NativeJavaObject( scope( context ), value, value.getClass() )
			{
				@Override
				public String toString()
				{
					return javaObject.toString();
				}
			};
		}
		finally
		{
			Context.exit();
		}
	}

	public static Scriptable newObject()
	{
		Context context = Context.enter();
		try
		{
			return context.newObject( scope( context ) );
		}
		finally
		{
			Context.exit();
		}
	}

	public static Scriptable newArray( int length )
	{
		Context context = Context.enter();
		try
		{
			return context.newArray( scope( context ), length );
		}
		finally
		{
			Context.exit();
		}
	}

	/**
	 * @return A JavaScript Date
	 */
	public static Scriptable to( Date date )
	{
		Context context = Context.enter();
		try
		{
			return context.newObject( scope( context ), "Date", new Object[]
			{
				(double) date.getTime()
			} );
		}
		finally
		{
			Context.exit();
		}
	}

	/**
	 * @return The Java value of a natively convertible object (a JavaScript Date becomes a
	 *         java.util.Date), or null
	 */
	public static Object from( ScriptableObject object )
	{
		if( !object.getClassName().equals( "Date" ) )
			return null;
		Context.enter();
		try
		{
			return Context.jsToJava( object, Date.class );
		}
		finally
		{
			Context.exit();
		}
	}

	private static Scriptable scope( Context context )
	{
		return ScriptRuntime.hasTopCall( context ) ? ScriptRuntime.getTopCallScope( context ) : sharedScope;
	}

	private static final ScriptableObject sharedScope;

	static
	{
		Context context = Context.enter();
		try
		{
			sharedScope = context.initStandardObjects( null, true );
		}
		finally
		{
			Context.exit();
		}
	}
}
