/*
 * Tests OrientJsonExtender in both directions inside a Rhino context. from is given object
 * literals evaluated as JavaScript and must give Java values, or null when no extended key is
 * present, and must throw with key and value named for malformed input. to must give $-keyed maps,
 * Rhino objects or JavaScript source, which are also fed back through from as round trips.
 */
package com.orientechnologies.orient.rhino;

import static org.junit.jupiter.api.Assertions.*;

import com.orientechnologies.orient.core.id.ORecordId;
import com.orientechnologies.orient.core.record.impl.ORecordBytes;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.ScriptableObject;

public class OrientJsonExtenderTest extends RhinoTest
{
	private final OrientJsonExtender extender = new OrientJsonExtender();

	private Object from( String source )
	{
		// The parentheses make Rhino read the braces as an object literal rather than a block.
		return from( eval( "(" + source + ")" ) );
	}

	private Object from( Object extended )
	{
		Object value = extender.from( (ScriptableObject) extended, false );
		return value instanceof NativeJavaObject ? ( (NativeJavaObject) value ).unwrap() : value;
	}

	@Test
	void fromTurnsEachExtendedTypeIntoItsJavaValue()
	{
		assertEquals( 1.5f, from( "{$float: '1.5'}" ) );
		// 9007199254740993 is 2^53 + 1, which a double cannot hold, so it is written as a string.
		assertEquals( 9007199254740993L, from( "{$long: '9007199254740993'}" ) );
		// 3e9 exceeds Integer.MAX_VALUE; the expected value shows a number is clamped to it, while
		// the string '3000000000' below is rejected.
		assertEquals( 2147483647, from( "{$integer: 3e9}" ) );
		assertEquals( (short) -7, from( "{$short: '-7'}" ) );
		assertEquals( new BigDecimal( "12.50" ), from( "{$decimal: '12.50'}" ) );
		assertEquals( new Date( 1234567890000L ), from( "{$date: 1234567890000}" ) );
		assertEquals( new Date( 5 ), from( "{$date: {$long: '5'}}" ) );
		assertEquals( new Date( 6 ), from( "{$date: '6'}" ) );
		assertEquals( new ORecordId( 12, 3 ), from( "{$rid: '#12:3'}" ) );
		assertArrayEquals( new byte[] { 1, 2, 3 }, ( (ORecordBytes) from( "{$binary: 'AQID'}" ) ).toStream() );
		assertNull( from( "{name: 'x', $other: 1}" ) );

		// At the top level a $date becomes a JavaScript Date
		ScriptableObject date = (ScriptableObject) extender.from( (ScriptableObject) eval( "({$date: 1234567890000})" ), true );
		assertEquals( "Date", date.getClassName() );
		assertEquals( 1234567890000.0, ScriptableObject.callMethod( date, "getTime", null ) );
	}

	@Test
	void fromKeepsTheWrittenValueOfAFractionalDecimalNumber()
	{
		// new BigDecimal(0.1) would give a long binary expansion; expecting exactly 0.1 requires
		// the number's shortest decimal text.
		assertEquals( new BigDecimal( "0.1" ), from( "{$decimal: 0.1}" ) );
	}

	@Test
	void fromRejectsBadStringFormsNamingKeyAndValue()
	{
		String[][] cases = {
			{ "{$float: 'abc'}", "Invalid $float: abc" },
			{ "{$long: '1.5'}", "Invalid $long: 1.5" },
			{ "{$integer: '3000000000'}", "Invalid $integer: 3000000000" },
			{ "{$short: '40000'}", "Invalid $short: 40000" },
			{ "{$decimal: '1,5'}", "Invalid $decimal: 1,5" },
			{ "{$date: 'today'}", "Invalid $date: today" },
			{ "{$date: {$long: 'x'}}", "Invalid $long: x" },
			{ "{$date: {time: 5}}", "Invalid $date: [object Object]" } };
		// The source is the failure message, so a failing case names itself. A bad nested $long
		// reports $long, not $date.
		for( String[] c : cases )
			assertEquals( c[1], assertThrows( RuntimeException.class, () -> from( c[0] ), c[0] ).getMessage() );
	}

	@Test
	void fromReadsTheFirstKeyInWrittenOrderOnly()
	{
		// Whatever their written order, $long is taken over $rid and $decimal, and $rid over
		// $binary, so the invalid values are never parsed.
		assertEquals( 7L, from( "{$rid: '#1:2', $decimal: 'bad', $long: 7}" ) );
		assertEquals( new ORecordId( 1, 2 ), from( "{$binary: '!', $rid: '#1:2'}" ) );
		// A key holding null counts as absent
		assertEquals( (short) 3, from( "{$float: null, $short: 3}" ) );
	}

	@Test
	void toGivesTheExtendedForms()
	{
		assertEquals( Map.of( "$long", "9007199254740993" ), extender.to( 9007199254740993L, false, false ) );
		// 2^53 itself fits a double exactly, so it needs no extended form.
		assertNull( extender.to( 9007199254740992L, false, false ) );
		assertNull( extender.to( "text", true, false ) );

		Date date = new Date( 1234567890000L );
		assertEquals( "new Date(1234567890000)", extender.to( date, true, true ).toString() );
		Map<?, ?> $date = (Map<?, ?>) extender.to( date, false, false );
		assertEquals( 1234567890000L, ( (NativeJavaObject) $date.get( "$date" ) ).unwrap() );
		assertEquals( date, from( extender.to( date, true, false ) ) );
		// A JavaScript Date is accepted as input as well; here the $date value is a plain Long.
		assertEquals( Map.of( "$date", 99L ), extender.to( eval( "new Date(99)" ), false, true ) );
		assertEquals( date, from( extender.to( eval( "new Date(1234567890000)" ), true, false ) ) );

		assertEquals( Map.of( "$rid", "#12:3" ), extender.to( new ORecordId( 12, 3 ), false, false ) );
		assertEquals( new ORecordId( 12, 3 ), from( extender.to( new ORecordId( 12, 3 ), true, false ) ) );

		byte[] bytes = new byte[100];
		for( int i = 0; i < bytes.length; i++ )
			bytes[i] = (byte) ( i * 7 );
		Map<?, ?> $binary = (Map<?, ?>) extender.to( bytes, false, false );
		// 100 bytes encode to 136 characters, past the 76 of a MIME line, so no newline shows the
		// map form is not line-broken.
		assertFalse( $binary.get( "$binary" ).toString().contains( "\n" ) );
		assertArrayEquals( bytes, ( (ORecordBytes) from( extender.to( new ORecordBytes( bytes ), true, false ) ) ).toStream() );
	}

	@Test
	void toMarksEveryLongThatADoubleCannotHold()
	{
		assertNull( extender.to( -9007199254740992L, true, false ) );
		// Beyond 2^53 in size, a long gets $long with all its decimal digits, both extremes
		// included.
		assertEquals( Map.of( "$long", "9223372036854775807" ), extender.to( Long.MAX_VALUE, false, false ) );
		assertEquals( Map.of( "$long", "-9223372036854775808" ), extender.to( Long.MIN_VALUE, false, false ) );
		assertEquals( Long.MAX_VALUE, from( extender.to( Long.MAX_VALUE, true, false ) ) );
	}
}
