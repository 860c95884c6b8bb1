/*
 * A time of day built on GenDate, where the three-int constructor fixes the date part to year
 * 2000, month 0, day 1. Its serialized form is the serialVersionUID as a long followed by the time
 * in milliseconds. externalize writes a presence byte first so that a null round-trips through
 * getExternalizeCcDate, while getExternalize always throws.
 */
package de.elbevia.base;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import net.brarara.util.GenDate;

/**
 * Zeit.
 */
public class CcTime extends GenDate {

	public static final long				serialVersionUID = 200507040101001L;
	
	public CcTime() {
		super();
	}

	public CcTime(int hour, int minute, int second) {
		super(2000, 0, 1, hour, minute, second);
	}

	public String toString() {
		return super.toTimeString();
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// skip the stored serialVersionUID
		in.readLong();
		setTimeInMillis(in.readLong());
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeLong(CcTime.serialVersionUID);
		out.writeLong(getTimeInMillis());
	}

	//-------------------------------------------------------------------------------------
	static public void externalize(ObjectOutput out, CcTime ccTime) throws IOException {
		// Writes 1 for a value and 0 for null; the reader treats any nonzero byte as present.
		out.writeByte(ccTime!=null?1:0);
		if( ccTime != null ) {
			ccTime.writeExternal(out);
		}
	}

	static public GenDate getExternalize(ObjectInput in) throws IOException, ClassNotFoundException {
		throw(new RuntimeException("CcTime.getExternalize():  deprecated Methode in use"));
	}

	static public CcTime getExternalizeCcDate(ObjectInput in) throws IOException, ClassNotFoundException {
		if( in.readByte() != 0 ) {
			CcTime rc = new CcTime();
			rc.readExternal(in);
			return rc;
		}
		else {
			return null;
		}
	}
}
