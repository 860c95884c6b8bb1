/*
 * Converts between OrientDB extended-JSON marker objects ($float, $long, $integer, $short,
 * $decimal, $date, $rid, $binary) and Java or Rhino values. from reads a script object, returns
 * the value for the first marker it finds, and returns null when there is none. to goes the other
 * way for longs, Java and JavaScript dates, record ids, record bytes and byte arrays. The rhino
 * flag picks a Rhino object or a one-entry HashMap as the marker container. Both directions read
 * properties through getProperty, which maps absent properties to null and unwraps Java wrappers.
 */
package com.orientechnologies.orient.rhino;

import com.orientechnologies.orient.core.id.ORecordId;
import com.orientechnologies.orient.core.record.impl.ORecordBytes;
import com.orientechnologies.orient.rhino.internal.Base64;
import com.threecrickets.rhino.JsonExtender;
import com.threecrickets.rhino.util.Literal;
import com.threecrickets.rhino.util.NativeRhinoUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * A {@link JsonExtender} that supports OrientDB's extended JSON.
 */
public class OrientJsonExtender implements JsonExtender
{
	//
	// JsonExtender
	//

	public Object from( ScriptableObject value, boolean onlyAddToJavaScriptAtTopLevel )
	{
		// Markers are tested in this fixed order and the first one present decides the result, so
		// {'$float': 1, '$long': 2} yields a float and the $long is ignored.
		Object _float = getProperty( value, "$float" );
		if( _float != null )
		{
			if( _float instanceof Number )
			{
				// Number values are narrowed with the primitive conversion, so a fractional value
				// is truncated: {'$long': 3.9} gives 3.
				return NativeRhinoUtil.wrap( ( (Number) _float ).floatValue() );
			}
			else
			{
				try
				{
					// Non-numbers, such as strings, are parsed from their toString form, and a
					// parse failure becomes a RuntimeException that names the marker and the bad
					// value.
					return NativeRhinoUtil.wrap( Float.parseFloat( _float.toString() ) );
				}
				catch( NumberFormatException x )
				{
					throw new RuntimeException( "Invalid $float: " + _float );
				}
			}
		}

		Object _long = getProperty( value, "$long" );
		if( _long != null )
		{
			if( _long instanceof Number )
			{
				return NativeRhinoUtil.wrap( ( (Number) _long ).longValue() );
			}
			else
			{
				try
				{
					return NativeRhinoUtil.wrap( Long.parseLong( _long.toString() ) );
				}
				catch( NumberFormatException x )
				{
					throw new RuntimeException( "Invalid $long: " + _long );
				}
			}
		}

		Object _integer = getProperty( value, "$integer" );
		if( _integer != null )
		{
			if( _integer instanceof Number )
			{
				return NativeRhinoUtil.wrap( ( (Number) _integer ).intValue() );
			}
			else
			{
				try
				{
					return NativeRhinoUtil.wrap( Integer.parseInt( _integer.toString() ) );
				}
				catch( NumberFormatException x )
				{
					throw new RuntimeException( "Invalid $integer: " + _integer );
				}
			}
		}

		Object _short = getProperty( value, "$short" );
		if( _short != null )
		{
			if( _short instanceof Number )
			{
				return NativeRhinoUtil.wrap( ( (Number) _short ).shortValue() );
			}
			else
			{
				try
				{
					return NativeRhinoUtil.wrap( Short.parseShort( _short.toString() ) );
				}
				catch( NumberFormatException x )
				{
					throw new RuntimeException( "Invalid $short: " + _short );
				}
			}
		}

		Object _decimal = getProperty( value, "$decimal" );
		if( _decimal != null )
		{
			// Doubles go through BigDecimal.valueOf, which uses the shortest decimal string of the
			// double, so 0.1 becomes 0.1 and not its exact binary expansion. Other types, such as
			// Float or String, fall through to string parsing.
			if( _decimal instanceof Double )
			{
				return NativeRhinoUtil.wrap( BigDecimal.valueOf( ( (Double) _decimal ).doubleValue() ) );
			}
			else if( _decimal instanceof Long )
			{
				return NativeRhinoUtil.wrap( new BigDecimal( ( (Long) _decimal ).longValue() ) );
			}
			else if( _decimal instanceof Integer )
			{
				return NativeRhinoUtil.wrap( new BigDecimal( ( (Integer) _decimal ).intValue() ) );
			}
			else
			{
				try
				{
					return NativeRhinoUtil.wrap( new BigDecimal( _decimal.toString() ) );
				}
				catch( NumberFormatException x )
				{
					throw new RuntimeException( "Invalid $decimal: " + _decimal );
				}
			}
		}

		// $date accepts three shapes: a plain number of milliseconds, a nested {'$long': ...}
		// object, or a string of digits.
		Object date = getProperty( value, "$date" );
		if( date != null )
		{
			long timestamp;
			if( date instanceof Number )
			{
				// Timestamp as a plain number
				timestamp = ( (Number) date ).longValue();
			}
			else if( date instanceof ScriptableObject )
			{
				// Nested format: {'$date' : {'$long' : 1234567890000}}
				Object _long2 = getProperty( (ScriptableObject) date, "$long" );
				// A nested object without a $long property is rejected rather than being read as a
				// timestamp.
				if( _long2 != null )
				{
					if( _long2 instanceof Number )
					{
						timestamp = ( (Number) _long2 ).longValue();
					}
					else
					{
						try
						{
							timestamp = Long.parseLong( _long2.toString() );
						}
						catch( NumberFormatException x )
						{
							throw new RuntimeException( "Invalid $long: " + _long2 );
						}
					}
				}
				else
					throw new RuntimeException( "Invalid $date: " + date );
			}
			else
			{
				// Timestamp as a string
				try
				{
					timestamp = Long.parseLong( date.toString() );
				}
				catch( NumberFormatException x )
				{
					throw new RuntimeException( "Invalid $date: " + date );
				}
			}

			Date date2 = new Date( timestamp );
			// When the flag is set, the Java Date is passed through NativeRhinoUtil.to before
			// being returned; otherwise the java.util.Date itself is returned.
			if( onlyAddToJavaScriptAtTopLevel )
				return NativeRhinoUtil.to( date2 );
			else
				return date2;
		}

		Object rid = getProperty( value, "$rid" );
		if( rid != null )
		{
			// The record id's string form goes straight to the ORecordId constructor, which does
			// the parsing.
			return new ORecordId( rid.toString() );
		}

		Object binary = getProperty( value, "$binary" );
		if( binary != null )
		{
			// The Base64 text is decoded to raw bytes and wrapped as record bytes.
			byte[] bytes = Base64.decodeFast( binary.toString() );
			return new ORecordBytes( bytes );
		}

		// Null means no known marker was found. OrientTypesImplementation.to then tries native
		// conversion and, failing that, treats the object as a plain map.
		return null;
	}

	public Object to( Object value, boolean rhino, boolean javaScript )
	{
		// Null tells the caller that the value needs no extended form. A long stays a JavaScript
		// number only if its double prints as the same decimal string. 9007199254740993 prints as
		// 9007199254740992, so it is emitted as {'$long': '9007199254740993'}.
		if( value instanceof Long )
		{
			// Use strings for 64-bit longs that would lose precision as JavaScript numbers
			Long l = (Long) value;
			String s1 = l.toString();
			// numberToString takes a double, so the long is converted first. Any precision loss
			// shows up as a string that differs from s1.
			String s2 = ScriptRuntime.numberToString( l.longValue(), 10 );
			// If the entire 64-bit long cannot be assumed, we need to mark it as so
			if( s1.equals( s2 ) )
			{
				return null;
			}
			else if( rhino )
			{
				// In every branch of to, rhino true builds a Rhino object and false builds a
				// single-entry HashMap that holds the same marker.
				Scriptable $long = NativeRhinoUtil.newObject();
				ScriptableObject.putProperty( $long, "$long", s1 );
				return $long;
			}
			else
			{
				Map<String, String> $long = new HashMap<String, String>( 1 );
				$long.put( "$long", s1 );
				return $long;
			}
		}
		else if( value instanceof Date )
		{
			// Signal its type with an extended time stamp, and use that for the value
			Scriptable js = NativeRhinoUtil.wrap( ( (Date) value ).getTime() );
			// For Java dates, javaScript takes precedence over rhino and emits source text, e.g.
			// new Date(1234567890000), instead of a marker object.
			if( javaScript )
			{
				return new Literal( "new Date(" + js + ")" );
			}
			else if( rhino )
			{
				Scriptable $date = NativeRhinoUtil.newObject();
				ScriptableObject.putProperty( $date, "$date", js );
				return $date;
			}
			else
			{
				Map<String, Scriptable> $date = new HashMap<String, Scriptable>( 1 );
				$date.put( "$date", js );
				return $date;
			}
		}
		else if( value instanceof ScriptableObject )
		{
			ScriptableObject scriptObject = (ScriptableObject) value;
			String className = scriptObject.getClassName();
			// JavaScript Date objects are recognised by class name, and their millisecond value
			// comes from calling getTime. The javaScript flag is not consulted here. If getTime
			// returns a non-Number, control falls through to the final return null.
			if( className.equals( "Date" ) )
			{
				Object timeValue = ScriptableObject.callMethod( scriptObject, "getTime", null );
				if( timeValue instanceof Number )
				{
					long timestamp = ( (Number) timeValue ).longValue();
					if( rhino )
					{
						Scriptable $date = NativeRhinoUtil.newObject();
						ScriptableObject.putProperty( $date, "$date", timestamp );
						return $date;
					}
					else
					{
						Map<String, Long> $date = new HashMap<String, Long>( 1 );
						$date.put( "$date", timestamp );
						return $date;
					}
				}
			}
		}
		else if( value instanceof ORecordId )
		{
			String rid = ( (ORecordId) value ).toString();
			if( rhino )
			{
				Scriptable $rid = NativeRhinoUtil.newObject();
				ScriptableObject.putProperty( $rid, "$rid", rid );
				return $rid;
			}
			else
			{
				Map<String, String> $rid = new HashMap<String, String>( 1 );
				$rid.put( "$rid", ( (ORecordId) value ).toString() );
				return $rid;
			}
		}
		else if( value instanceof ORecordBytes )
		{
			ORecordBytes recordBytes = (ORecordBytes) value;
			// The record's toStream bytes are Base64-encoded in the same $binary form that from
			// decodes.
			String binary = Base64.encodeToString( recordBytes.toStream(), false );
			if( rhino )
			{
				Scriptable $binary = NativeRhinoUtil.newObject();
				ScriptableObject.putProperty( $binary, "$binary", binary );
				return $binary;
			}
			else
			{
				Map<String, String> $binary = new HashMap<String, String>( 2 );
				$binary.put( "$binary", binary );
				return $binary;
			}
		}
		else if( value instanceof byte[] )
		{
			byte[] bytes = (byte[]) value;
			String binary = Base64.encodeToString( bytes, false );
			if( rhino )
			{
				Scriptable $binary = NativeRhinoUtil.newObject();
				ScriptableObject.putProperty( $binary, "$binary", binary );
				return $binary;
			}
			else
			{
				Map<String, String> $binary = new HashMap<String, String>( 2 );
				$binary.put( "$binary", binary );
				return $binary;
			}
		}

		return null;
	}

	//
	// Operations
	//

	private static Object getProperty( ScriptableObject value, String name )
	{
		// Rhino reports an absent property as NOT_FOUND. Mapping it to null lets every caller test
		// presence with a null check.
		Object v = ScriptableObject.getProperty( value, name );
		if( v == ScriptableObject.NOT_FOUND )
			return null;
		else
		{
			// We'll unwrap as many NativeJavaObjects as there are possibly nested
			while( v instanceof NativeJavaObject )
			{
				// The loop strips each layer of Java wrapping until the underlying value remains.
				v = ( (NativeJavaObject) v ).unwrap();
			}
			return v;
		}
	}
}
