/*
 * A date and time built on GenDate, whose text form is GenDate's timestamp string. Serialization
 * matches CcTime: a long tag followed by the milliseconds. externalize adds a presence byte so
 * that null values round-trip through getExternalizeCcTimestamp, while getExternalize always
 * throws.
 */
package de.elbevia.base;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.ParseException;

import net.brarara.util.GenDate;

public class CcTimestamp extends GenDate {

	public static final long				serialVersionUID = 200510100101001L;
	
	public CcTimestamp() {
		super();
	}

	public CcTimestamp(String iso) throws ParseException {
		super(iso);
	}

	public CcTimestamp(String iso, int strlen) throws ParseException {
		super(iso, strlen);
	}

	public CcTimestamp(int year, int month, int day) {
		super(year, month, day);
	}

	public CcTimestamp(int year, int month, int day, int hour, int minute) {
		super(year, month, day, hour, minute);
	}

	public CcTimestamp(int year, int month, int day, int hour, int minute, int second) {
		super(year, month, day, hour, minute, second);
	}

	public String toString() {
		return super.toTimestampString();
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// skip the stored serialVersionUID
		in.readLong();
		setTimeInMillis(in.readLong());
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		// The tag comes first and the milliseconds second; readExternal reads them in this order
		// and never checks the tag, so both methods must change together.
		out.writeLong(CcTimestamp.serialVersionUID);
		out.writeLong(getTimeInMillis());
	}

	//-------------------------------------------------------------------------------------
	static public void externalize(ObjectOutput out, CcTimestamp ccTimestamp) throws IOException {
		// 1 marks a value and 0 marks null; getExternalizeCcTimestamp treats any nonzero byte as
		// present and reads nothing more after a 0.
		out.writeByte(ccTimestamp!=null?1:0);
		if( ccTimestamp != null ) {
			ccTimestamp.writeExternal(out);
		}
	}

	static public GenDate getExternalize(ObjectInput in) throws IOException, ClassNotFoundException {
		throw(new RuntimeException("CcTimestamp.getExternalize():  deprecated Methode in use"));
	}

	static public CcTimestamp getExternalizeCcTimestamp(ObjectInput in) throws IOException, ClassNotFoundException {
		if( in.readByte() != 0 ) {
			CcTimestamp rc = new CcTimestamp();
			rc.readExternal(in);
			return rc;
		}
		else {
			return null;
		}
	}
}
