package net.brarara.guicontrols;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import net.brarara.util.GenDate;
import net.brarara.util.GenLog;

/**
 * Edit field for time entry and input - and export if format fits - of time
 * values to the data connector.
 */
public class EsTimeEntry extends EsTextField {

    private static transient ResourceBundle res = ResourceBundle.getBundle("net.brarara.guicontrols.Res");

    private static transient int MAX_INPUT_LEN = 8;

    private DateFormat dateFormatOutputWithoutSeconds = GenDate.getDateFormat(1);

    private DateFormat dateFormatOutput = GenDate.getDateFormat(2);

    public EsTimeEntry() {
        this(null, null);
    }

    public EsTimeEntry(String mask, Object[] params) {
        super(mask == null ? DEFAULT_TIME_MASK : mask);
        // Eight chars fits the default time mask of two digits, dot, two digits, dot, two digits.
        super.setMaxInputLen(MAX_INPUT_LEN);

        // *** use the first parameter for setting the date format (if this
        // fails, the default will be set)
        if ((params != null) && (params.length > 0)) {
            try {
                // An invalid pattern from the first parameter is ignored and the default format
                // stays.
                dateFormatOutput = new SimpleDateFormat(params[0].toString());
            } catch (Exception e) {
                // do nothing, default formater will be used
            }
        }

        // Strict parsing applies only to the main format; the fallback format without seconds
        // keeps its own leniency.
        dateFormatOutput.setLenient(false);
    }

    public void setTime(GenDate time) throws Exception {
        setText((time != null) ? dateFormatOutput.format(time.getTime()) : "");
    }

    /**
     * Returns the contend of this text field interpreted as a time according to
     * the output format.<br/>
     * Will return 'null' if the text field is empty and throws a runtime
     * exception if it doesn't contain valid data.
     */
    public GenDate getTime() {
        Object obj = null;

        try {
            obj = getDateValue();
        } catch (Exception e) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpExceptionError("EsTimeEntry parse Error", e);
            }
            // *** translate the date format to readable ourput format
            String date_format = "@NA";

            if (dateFormatOutput instanceof SimpleDateFormat) {
                date_format = ((SimpleDateFormat) dateFormatOutput).toPattern();
            }

            // Pattern text is shown only for SimpleDateFormat; other formats show the placeholder.
            throw new RuntimeException(MessageFormat.format(res.getString("InvalidTime"), new String[] {
                            date_format }));
        }

        return (GenDate) obj;
    }

    private GenDate getDateValue() throws Exception {
        String s = this.getText().trim();
        GenDate g = null;

        if (s.length() != 0) {
            Date d;

            try {
                // The full format is tried first; on failure the format without seconds is used,
                // and its ParseException propagates.
                d = dateFormatOutput.parse(s);
            } catch (ParseException pe) {
                /*
                 * Not good performance wise, user the appropriate pattern to fix this.
                 */
                d = dateFormatOutputWithoutSeconds.parse(s);
            }

            // Date fields are copied one by one; getYear counts from 1900, so 1900 is added back
            // before building the GenDate.
            g = new GenDate(d.getYear() + 1900, d.getMonth(), d.getDate(), d.getHours(), d.getMinutes(), d.getSeconds());
        }

        return g;
    }

    /**
     * Does a parse with the given format.<br/>
     *
     * @see java.text.SimpleDateFormat
     */
    protected void internalCheck() throws Exception {
        // *** check agains regex etc ***
        getDateValue();
        super.internalCheck();
    }

    public String getPreferredKeyboard() {
        return "Small Numeric Keyboard";
    }
}
