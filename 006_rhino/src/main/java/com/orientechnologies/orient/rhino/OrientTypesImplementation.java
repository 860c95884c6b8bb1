package com.orientechnologies.orient.rhino;

import com.orientechnologies.orient.core.record.impl.ODocument;
import com.threecrickets.rhino.util.NativeRhinoUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * Conversion from and to ODocument and ODocument-compatible types.
 */
public class OrientTypesImplementation
{
	//
	// Operation
	//

	public Object to( Object value )
	{
		// Converts Rhino values into ODocument-compatible Java values and recurses into arrays and
		// objects. Undefined becomes null; anything else is returned unchanged.
		if( value instanceof NativeJavaObject )
		{
			// Unwrap Java objects wrapped by Rhino
			return ( (NativeJavaObject) value ).unwrap();
		}
		else if( value instanceof NativeArray )
		{
			// Will be handled as a List
			NativeArray array = (NativeArray) value;
			// Rhino reports the length as a long; it is cast to int for the list capacity and the
			// loop.
			int length = (int) array.getLength();
			List<Object> converted = new ArrayList<Object>( length );
			for( int i = 0; i < length; i++ )
			{
				converted.add( to( ScriptableObject.getProperty( array, i ) ) );
			}
			return converted;
		}
		else if( value instanceof ScriptableObject )
		{
			// Will be handled as a Map

			ScriptableObject object = (ScriptableObject) value;

			// Extended types are tried before native conversion and the map fallback. False is
			// passed so that a $date becomes a java.util.Date.
			Object extendedJson = orientJsonExtender.from( object, false );
			if( extendedJson != null )
				// JSON extended types handled
				return to( extendedJson );

			Object document = NativeRhinoUtil.from( object );
			if( document != null )
			{
				// Natively convertible types handled
				return document;
			}

			// Otherwise, handle as Map

			Map<String, Object> map = new HashMap<String, Object>();
			Object[] ids = object.getAllIds();
			for( Object id : ids )
			{
				String key = id.toString();
				Object value2 = to( id instanceof Integer ? ScriptableObject.getProperty( object, (Integer) id ) : ScriptableObject.getProperty( object, key ) );
				map.put( key, value2 );
			}
			return map;
		}
		else if( value instanceof Undefined )
		{
			return null;
		}
		else
		{
			return value;
		}
	}

	public Object from( Object object )
	{
		return from( object, false );
	}

	public Object from( Object object, boolean extendedJSON )
	{
		// Longs and Dates are handled before the extendedJSON check, so they never reach the
		// extender from here. Only the remaining types can gain a $rid or $binary form.
		if( object instanceof List<?> )
		{
			// Will be handled as an array
			List<?> list = (List<?>) object;
			Scriptable array = NativeRhinoUtil.newArray( list.size() );
			int index = 0;
			for( Object value : list )
			{
				ScriptableObject.putProperty( array, index++, from( value, extendedJSON ) );
			}
			return array;
		}
		else if( object instanceof ODocument )
		{
			// Will be handled as an object
			ODocument document = (ODocument) object;
			Scriptable scriptObject = NativeRhinoUtil.newObject();
			for( String field : document.fieldNames() )
			{
				Object value = from( document.field( field ), extendedJSON );
				ScriptableObject.putProperty( scriptObject, field, value );
			}
			return scriptObject;
		}
		else if( object instanceof Date )
		{
			return NativeRhinoUtil.to( (Date) object );
		}
		else if( object instanceof Long )
		{
			// Longs are wrapped
			return NativeRhinoUtil.wrap( (Long) object );
		}
		else
		{
			if( extendedJSON )
			{
				// Produces Scriptable output (rhino true, javaScript false); a null result leaves
				// the value unchanged.
				Object extendedJson = orientJsonExtender.to( object, true, false );
				if( extendedJson != null )
					// JSON extended types handled
					return extendedJson;
			}

			// All other values stay the same
			return object;
		}
	}

	//
	// Attributes
	//

	private final OrientJsonExtender orientJsonExtender = new OrientJsonExtender();
}
