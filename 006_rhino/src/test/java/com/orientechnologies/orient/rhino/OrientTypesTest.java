/*
 * Tests the static OrientTypes entry point. to turns a Rhino value into Java maps, lists, dates
 * and numbers. from turns a document into something scripts can read, writing extended JSON when
 * asked. setImplementation swaps what to delegates to.
 */
package com.orientechnologies.orient.rhino;

import static org.junit.jupiter.api.Assertions.*;

import com.orientechnologies.orient.core.id.ORecordId;
import com.orientechnologies.orient.core.record.impl.ODocument;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.ScriptableObject;

public class OrientTypesTest extends RhinoTest
{
	/**
	 * The README's example.
	 */
	@Test
	void readmeExample()
	{
		// A Rhino object with extended JSON into Java values
		Object order = context.evaluateString( scope, "({id: {$long: '9007199254740993'}, at: {$date: 1700000000000}})", "order", 1, null );
		Map<?, ?> map = (Map<?, ?>) OrientTypes.to( order );
		// map: {id=9007199254740993 (a Long), at=a java.util.Date}

		// A Java map (a document) holding a record id, back to Rhino with extended JSON
		ODocument document = new ODocument();
		document.field( "owner", new ORecordId( "#12:3" ) );
		// The true flag asks for extended JSON, so the record id reaches the script as a $rid
		// object.
		ScriptableObject.putProperty( scope, "doc", OrientTypes.from( document, true ) );
		Object json = context.evaluateString( scope, "JSON.stringify(doc)", "json", 1, null );
		// json: {"owner":{"$rid":"#12:3"}}

		assertEquals( Map.of( "id", 9007199254740993L, "at", new Date( 1700000000000L ) ), map );
		assertEquals( "{\"owner\":{\"$rid\":\"#12:3\"}}", json );
	}

	@Test
	void toAndFromWithoutExtendedJson()
	{
		// The numeric key comes back as the string "1". Undefined, whether in an array or as a
		// property, becomes null and is kept as a key. Nested arrays and objects become Lists and
		// Maps.
		Object object = eval( "({1: 'one', list: ['x', undefined, [true]], inner: {when: new Date(5)}, gone: undefined})" );
		Map<String, Object> expected = new HashMap<String, Object>();
		expected.put( "1", "one" );
		expected.put( "list", Arrays.asList( "x", null, List.of( true ) ) );
		expected.put( "inner", Map.of( "when", new Date( 5 ) ) );
		expected.put( "gone", null );
		assertEquals( expected, OrientTypes.to( object ) );
		assertNull( OrientTypes.to( eval( "undefined" ) ) );

		ODocument inner = new ODocument();
		inner.field( "owner", new ORecordId( "#12:3" ) );
		ODocument document = new ODocument();
		document.field( "n", 9007199254740993L );
		document.field( "when", new Date( 5 ) );
		document.field( "items", List.of( inner, "y" ) );
		ScriptableObject.putProperty( scope, "doc", OrientTypes.from( document ) );
		// String(doc.n) keeping every digit shows the Long never became a double; Array.isArray
		// shows the list became a JavaScript array.
		assertEquals( "9007199254740993 5 y true", eval( "String(doc.n) + ' ' + doc.when.getTime() + ' ' + doc.items[1] + ' ' + Array.isArray(doc.items)" ) );
		// Without the flag, the record id in the nested document stays an ORecordId rather than a
		// $rid map.
		assertEquals( new ORecordId( 12, 3 ), eval( "doc.items[0].owner" ) );
	}

	@Test
	void setImplementationSwapsIt()
	{
		OrientTypesImplementation original = OrientTypes.getImplementation();
		OrientTypes.setImplementation( new OrientTypesImplementation()
		{
			@Override
			public Object to( Object value )
			{
				return "swapped";
			}
		} );
		try
		{
			assertEquals( "swapped", OrientTypes.to( eval( "({a: 1})" ) ) );
		}
		finally
		{
			// Restores the static implementation even if the assertion fails, since every test
			// shares it.
			OrientTypes.setImplementation( original );
		}
		// The JavaScript number 1 comes back as the Double 1.0.
		assertEquals( Map.of( "a", 1.0 ), OrientTypes.to( eval( "({a: 1})" ) ) );
	}
}
