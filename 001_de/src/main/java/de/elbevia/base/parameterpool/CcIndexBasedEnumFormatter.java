package de.elbevia.base.parameterpool;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.HashMap;
import java.util.Map;

/**
 * Formatter zum Anzeigen von Integer Werten mit Namen, die auf den jeweiligen Integer Wert gemappt sind.
 *
 * Format wird nur fuer Ausgabe, nicht fuer Eingabe vom Benutzer, verwendet.
 *
 * Werte werden mit der Methode addNameForIndex(int index, String name) gesetzt.
 * Wird ein nicht explizit gesetzter Wert ausgegeben, wird dieser ohne Konvertierung angezeigt.
 *
 */
public class CcIndexBasedEnumFormatter extends Format {
    private Map map;

	public CcIndexBasedEnumFormatter() {
		super();
		map = new HashMap();
	}

	public void addNameForIndex( int index, String name ) {
		// A later name for the same index replaces the earlier one.
		map.put( new Integer( index ), name );
	}

	@Override
public StringBuffer format(Object obj, StringBuffer sb, FieldPosition fp)
	{
		try {
			if( obj instanceof Integer ) {
				Object tmp = map.get( obj );
				if( tmp != null ) {
					sb.append( tmp.toString() );
				}
				else {
					sb.append( obj.toString() );
				}
			}
			else {
				// A null obj throws here, and the catch returns "@Err" instead.
				sb.append( obj.toString() );
			}
			return( sb );
		}
		catch (Exception ex) {
			// This returns a new buffer, so the caller's sb is left unchanged and only the return
			// value holds "@Err".
			sb = new StringBuffer( "@Err" );
		}
		return( sb );
	}

	@Override
public Object parseObject(String text, ParsePosition pp)
	{
		// Output only; any attempt to parse always throws.
		throw( new RuntimeException("CcIndexBasedEnumFormatter.parseObject not implemented !") );
	}
}
