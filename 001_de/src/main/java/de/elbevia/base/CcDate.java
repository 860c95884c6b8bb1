package de.elbevia.base;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.ParseException;

import net.brarara.util.GenDate;

/**
 * Erzeugt ein CcDate Object, identisch zu GenDate.java
 */
public class CcDate extends GenDate {
	public static final long serialVersionUID=200507040101001L;
	
	public CcDate() {
		super();
	}
	
	public CcDate(String datumsangabe) throws ParseException {
		super(datumsangabe);
	}
	
	public CcDate(int year, int month, int day) {
		super(year,month, day);
	}
	
	
	/**
	 * Wire format is two longs: the serialVersionUID value, then the time in millis. The first
	 * long is read and discarded, never checked.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException {
		in.readLong(); //serialVersionUID
		setTimeInMillis(in.readLong());
	}
	
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Must match readExternal: version long first, then millis.
		out.writeLong(serialVersionUID);
		out.writeLong(getTimeInMillis());
	}
	
	/**
	 * CcDate ist serializable u. kann darüber als ObjectInput/Output ausgetauscht werden.
	 * Aber dieses setzt <code>Serializable</code> voraus. Nur speziell aus Performancegründen
	 * wird die Möglichkeit geschaffen <b>ein einzelnes ccDate</b> zu externalisieren u. zu internalisieren.
	 * @param out ObjectOutput Object
	 * @param ccDate ccDate Object
	 */
	public static void externalize(ObjectOutput out,CcDate ccDate) throws IOException {
        // A one-byte presence flag lets null be written. getExternalizeCcDate treats any non-zero
        // flag as "a date follows".
        out.writeByte(ccDate!=null?1:0);
        if(ccDate!=null) ccDate.writeExternal(out);
	}
	
	
	
	/**
	 * CcDate ist serializable u. kann darüber als ObjectInput/Output ausgetauscht werden.
	 * Aber dieses setzt <code>Serializable</code> voraus. Nur speziell aus Performancegründen
	 * wird die Möglichkeit geschaffen <b>ein einzelnes ccDate</b> zu externalisieren u. zu internalisieren.
	 * @param in ObjectInput inputstream
	 * @return ccDate Object
	 */
	public static CcDate getExternalizeCcDate(ObjectInput in) throws IOException,ClassNotFoundException {
	    CcDate ccDate=null;
        byte isEnabled=in.readByte();
        if(isEnabled!=0) {
            // The current time set by the default constructor is overwritten by readExternal.
            ccDate=new CcDate();
            ccDate.readExternal(in);
        }
	    return ccDate;
	}
	
	/**
	 * Veraltet, wirft immer eine RuntimeException.
	 * @param in ObjectInput inputstream
	 * @return nie
	 */
	public static GenDate getExternalize(ObjectInput in) throws IOException,ClassNotFoundException {
		throw new RuntimeException("CcDate.getExternalize():  deprecated Methode in use");
	}
}
