/*
 * Text field for a date that displays values with an output format, replaceable by a pattern given
 * as the first argument. Input is parsed strictly with a separate parse format first and the
 * output format as fallback. Parsed dates must fall in the years 1900 to 2500, and internalCheck
 * runs the same parse, so invalid text fails validation as well as getDate.
 */
package net.brarara.guicontrols;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import net.brarara.util.GenDate;
import net.brarara.util.GenLog;

/**
 * 
 * Optional argument is format
 *
 */
public class EsDateEntry extends EsTextField {
	
	private transient static ResourceBundle res =
					ResourceBundle.getBundle("net.brarara.guicontrols.Res");
	private transient static int MAX_INPUT_LEN = 10;
	private transient static int MINIMUM_YEAR = 1900;	
	private transient static int MAXIMUM_YEAR = 2500;	
    
    private DateFormat dateFormatOutput = GenDate.getDateFormat(6);
    private DateFormat dateFormatParse = GenDate.getDateFormat(7);
        
    public EsDateEntry() {
        this(null, null);
    }
    
	public EsDateEntry(String initialText, Object args[]) {
		super((initialText != null) ? initialText : "88.88.8888");
		super.setMaxInputLen(MAX_INPUT_LEN);
				
		if (args != null && args.length > 0) {
		    try {
	            // An invalid pattern keeps the default output format; parsing tries the
	            // separate parse format first, then the output format.
	            dateFormatOutput = new SimpleDateFormat(args[0].toString());
		    } catch (Exception e) {
		    // ignore format on error
		    }
		}

        // set strict parsing rules
        dateFormatOutput.setLenient(false);
        dateFormatParse.setLenient(false);
				
	}
    
	public void setDate(GenDate date) throws Exception {
	    // A null date clears the field.
	    setText((date != null) ? dateFormatOutput.format(date.getTime()) : "");
	}
    
	public GenDate getDate() {
		try {
			return getDateValue();
		} catch (Exception e) {
			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
				GenLog.dumpExceptionError("EsDateEntry parse Error", e);
			}
			// The message names the expected pattern, or "@NA" when the output format is not a
			// SimpleDateFormat.
			String pattern =
					(dateFormatOutput instanceof SimpleDateFormat) ?
					((SimpleDateFormat)dateFormatOutput).toPattern() :
					"@NA";
            throw new RuntimeException(MessageFormat.format(res.getString("InvalidDate"),
                                            new String[]{pattern}));
		}
		
	}

	private GenDate getDateValue() throws Exception {
		
		// Blank text yields null rather than an error.
		String s = getText().trim();
		GenDate genDate = null;
		
		if (s.length() != 0) {
			
			Date date;
			try {
				date = dateFormatParse.parse(s);
			} catch (ParseException pe) {
				date = dateFormatOutput.parse(s);
			}
			// Date.getYear counts from 1900, so a parsed 2024 arrives as 124 and is restored here;
			// the time of day is dropped.
			genDate = new GenDate(date.getYear()+1900, date.getMonth(), date.getDate());
			
			// field 1 is the year
			if (genDate.get(Calendar.YEAR) < MINIMUM_YEAR) {
			    throw new RuntimeException("Date below year " +
			                                MINIMUM_YEAR + " not allowed.");
			}
            
            // Both bounds are inclusive: 1900 and 2500 pass, 1899 and 2501 throw.
            if (genDate.get(Calendar.YEAR) > MAXIMUM_YEAR) {
                throw new RuntimeException("Date greater than year " +
                                            MAXIMUM_YEAR + " not allowed.");
            }

		}
		
		return genDate;
		
	}

    /**
     * Parse and range errors propagate before the superclass check runs.
     */
    protected void internalCheck() throws Exception {
    	getDateValue();
    	super.internalCheck();
    }

    public String getPreferredKeyboard() {
    	return "Date Keyboard";
    }    
}
