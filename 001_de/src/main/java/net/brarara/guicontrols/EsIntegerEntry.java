package net.brarara.guicontrols;

import java.awt.Toolkit;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import net.brarara.util.GenLog;

/**
 *  Diese Klasse ist ein Text-Feld welches nur eine ganze Zahl entgegennimmt.
 */
public class EsIntegerEntry extends EsTextField {

    private static transient ResourceBundle res = ResourceBundle.getBundle("net.brarara.guicontrols.Res");

    /**
     * Eleven characters fit Integer.MIN_VALUE written without separators, "-2147483648".
     */
    private static transient int MAX_INPUT_LEN = 11;

    private NumberFormat integerFormatter;

    private int minValue = Integer.MIN_VALUE;
    
    private int maxValue = Integer.MAX_VALUE;

    /**
     * Construktor
     */
    public EsIntegerEntry() {
        this(null, null);
    }

    /**
     * @param mask      Maske fuer das Textfeld
     * @param object      [x,x] Min,Max
     */
    public EsIntegerEntry(String mask, Object[] object) {
        // The default mask only sizes the field; it does not restrict input.
        super((mask != null) ? mask : "123.456.789,00");

        // Setze Defaultwerte !
        super.setMaxInputLen(MAX_INPUT_LEN);
        if (object != null) {
            // An unparsable or missing bound is ignored and the default range limit stays in
            // place; a null element throws inside the try and is also swallowed.
            if (object.length > 0) try {
                minValue = Integer.parseInt(object[0].toString());
            } catch (Exception _f) {}
            if (object.length > 1) try {
                maxValue = Integer.parseInt(object[1].toString());
            } catch (Exception _f) {}
        }
        // The locale default number format decides the grouping and decimal characters accepted
        // and shown, e.g. 1234567 as "1.234.567" in German.
        integerFormatter = NumberFormat.getNumberInstance();
        setHorizontalAlignment(RIGHT);
    }

    /**
     * Setzt den Inhalt des Feldes als formatierte Zahl.
     */
    public void setInt(int value) throws Exception {
        String text = integerFormatter.format(value);
        if (text.length() > getMaxInputLen()) text = Integer.toString(value);
        setText(text);
    }
    
    /** 
     * Liefert den Inhalt des Feldes als Zahl zurueck.
     *
     */
    public int getInt() {
        // The result of this call is discarded.
        getText();
        int intValue = 0;
        try {
            // Any parse or range error is reported to the caller as the range message, e.g. min 0
            // and max 100 are filled into the resource text.
            intValue = getIntValue();
        } catch (Exception e) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpExceptionError("EsIntegerEntry parse Error", e);
            }
            throw new RuntimeException(MessageFormat.format(res.getString("InvalidIntervall"), new String[] { Integer
                .toString(minValue), Integer.toString(maxValue) }));
        }
        return intValue;
    }

	/** 
	 *  wandelt die Darstellung des Betrags in eine int-Zahl.
	 *  Liegt der Wert ausserhalb von Min/Max, wird eine Exception geworfen.
	 *
	 */
	private int getIntValue() throws Exception {
		String numStr = getText();
		int value = 0;
		// An empty or blank field counts as 0, which still has to lie inside the range.
		if (numStr.trim().length() != 0) {
			// parse reads the longest valid prefix, so "12abc" yields 12; intValue() cuts off
			// fractions; values beyond the int range are rejected.
			Number parsed = integerFormatter.parse(numStr);
			if (parsed.longValue() < Integer.MIN_VALUE || parsed.longValue() > Integer.MAX_VALUE) throw new RuntimeException("Invalid Value in int");
			value = parsed.intValue();
		}
		if (value < minValue || value > maxValue) throw new RuntimeException("Invalid Value in int");
		return value;
	}    

    /**
     * Setzt das Zahlenformat fuer die Anzeige und Auswertung.
     */
    public void setNumberFormatter(NumberFormat numberFormatter) {
        integerFormatter = numberFormatter;
    }

    /**
     * Create the Document to be used with this Textfield.
     */
    protected Document createDefaultModel() {
        return new WholeNumberDocument();
    }

    protected void internalCheck() throws Exception {
        getIntValue();
        super.internalCheck();
    }
    
    /**
     * Format nach der Standardformatierung
     */
    protected boolean formatAfterFocusGained() {
        try {
            // On focus the grouped display is replaced by the plain number, e.g. "1.234" becomes
            // "1234"; invalid text is left as it is.
            setText(Integer.toString(getIntValue()));
        } catch (Exception _ex) {
        }
        return super.formatAfterFocusGained();
    }
    
    /**
     * Bewirkt, dass dieser Field der nur  ( . ) und Nums. akzepetiert der Immer den "Numeric-Keyboard" benötigt.
     *
     * @see net.brarara.guicontrols.EsTextField#getPreferredKeyboard()
     */
    public String getPreferredKeyboard() {
        return "Small Numeric Keyboard";
    }


    /**
     * Document, das nur Ziffern, Minus und bei mehrstelliger Eingabe Trennzeichen annimmt.
     */
    protected class WholeNumberDocument extends PlainDocument {
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

            // Maximale Laenge des Textfeldes ggf. vorher Abschneiden
            str = prepareInputString(str, getMaxInputLen() - getLength());

            char[] source = str.toCharArray();
            char[] result = new char[source.length];
            int j = 0;

            // Separators are only kept when more than one character arrives at once, as with paste
            // or setText, so typing single '.' or ',' keys beeps.
            boolean egal = source.length > 1 ? true : false;

            for (int i = 0; i < result.length; i++) {
                if (Character.isDigit(source[i]) || (source[i] == '-') || (egal & ((source[i] == '.') || (source[i] == ',')))) {
                    result[j++] = source[i];
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
            super.insertString(offs, new String(result, 0, j), a);
        }
    }
}
