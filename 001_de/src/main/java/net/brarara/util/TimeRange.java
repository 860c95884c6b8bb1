/*
 * Holds a start time, an optional step in minutes and an optional end time, built from GenDate
 * values or from text such as 10:15 or 10:15:17;5;12:15:08, and expands them into the list of
 * times from start to end. The string constructor parses each time with dateFormatOutput first and
 * dateFormatOutputWithoutSeconds as fallback, while toString writes with the latter.
 * getAsTimeArray computes the list once and caches it, clone replaces both endpoints with clones,
 * and writeExternal and readExternal store a version long, both dates and the step in matching
 * order.
 */
package net.brarara.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * A time range has a start time an end time and an increment.
 */
public class TimeRange implements Cloneable, Externalizable {
    private static transient ResourceBundle res = ResourceBundle
            .getBundle("net.brarara.util.Res");

    /**
     * Written first by writeExternal; readExternal reads it back without checking it.
     */
    public final static long serialVersionUID = 200511010700001L;

    private DateFormat dateFormatOutputWithoutSeconds = GenDate.getDateFormat(1);

    private DateFormat dateFormatOutput = GenDate.getDateFormat(2);

    private GenDate fromTime = null;

    /**
     * Step between generated times; 0 or less means no series, only fromTime.
     */
    private int diffInMinutes = 0;

    private GenDate toTime = null;

    /**
     * Filled by the first getAsTimeArray call and returned as is on every later call.
     */
    private GenDate allTimes[] = null;

    public TimeRange() {
    }

    public TimeRange(GenDate startTime, int diffInMinutes, GenDate toTime) {
        this.fromTime = startTime;
        this.diffInMinutes = diffInMinutes;
        this.toTime = toTime;
    }

    public TimeRange(GenDate singleTime) {
        this.fromTime = singleTime;
    }

    /**
     * Create a time range from String representation.
     * <ul>
     * <li>10:15</li>
     * <li>10:15:17;5;12:15:08
     * </ul>
     * 
     * @throws IllegalArgumentException
     *             if the text string cannot be parsed into timestamp.
     */
    public TimeRange(String sourceText) throws IllegalArgumentException {
        try {
            // Only one or three ';'-separated tokens are accepted; 10:15;5 has two and an empty
            // string has none, so both end in the catch below.
            StringTokenizer strTok = new StringTokenizer(sourceText, ";", false);
            if (strTok.countTokens() == 1) {
                fromTime = parseTime(strTok.nextToken());
            } else if (strTok.countTokens() == 3) {
                fromTime = parseTime(strTok.nextToken());
                diffInMinutes = Integer.parseInt(strTok.nextToken());
                toTime = parseTime(strTok.nextToken());
            } else {
                throw new Exception("count tokens = " + strTok.countTokens());
            }
        } catch (Exception ex) {
            String pattern = "@NA";
            if (dateFormatOutput instanceof SimpleDateFormat) {
                pattern = ((SimpleDateFormat) dateFormatOutput).toPattern();
            }
            throw new IllegalArgumentException(MessageFormat.format(res.getString("InvalidTime"),
                    new String[] { pattern }));
        }
    }

    /**
     * From the time lower time range a list with all contained times is
     * produced.
     * 
     */
    public GenDate[] getAsTimeArray() {
        if (allTimes == null) {
            // A series needs a start, an end and a positive step; otherwise the result is just
            // fromTime, or empty when there is no start.
            if (fromTime != null && diffInMinutes > 0 && toTime != null) {
                ArrayList timelist = new ArrayList();

                // The swap makes the range ascending and changes the instance's own fields, so
                // toString and later clones see the swapped order.
                if (fromTime.after(toTime)) {
                    GenDate hlp = fromTime;
                    fromTime = toTime;
                    toTime = hlp;
                }
                // Example: 10:15;5;10:30 gives 10:15, 10:20 and 10:25 from the loop, then 10:30
                // because trun equals toTime; with end 10:32 the loop stops at 10:35 and 10:32 is
                // left out. Equal start and end give one entry.
                GenDate trun = new GenDate(fromTime);
                while (trun.before(toTime)) {
                    timelist.add(trun);
                    // trun is replaced by a new GenDate before the step is added, so the entry
                    // just stored keeps its time.
                    trun = new GenDate(trun);
                    trun.add(Calendar.MINUTE, diffInMinutes);
                }
                if (trun.equals(toTime)) {
                    timelist.add(trun);
                }
                allTimes = (GenDate[]) timelist.toArray(new GenDate[timelist.size()]);
            } else if (fromTime != null) {
                // Covers a single time or a step of 0; the array holds the instance's own fromTime
                // object.
                allTimes = new GenDate[1];
                allTimes[0] = fromTime;
            } else {
                allTimes = new GenDate[0];
            }
        }
        return allTimes;
    }

    public String toString() {
        StringBuffer resText = new StringBuffer();
        if (fromTime != null) {
            resText.append(dateFormatOutputWithoutSeconds.format(fromTime.getTime()));
        }
        // Step and end are written only together, matching the three-token form the string
        // constructor reads.
        if (toTime != null && diffInMinutes > 0) {
            resText.append(";");
            resText.append(diffInMinutes);
            resText.append(";");
            resText.append(dateFormatOutputWithoutSeconds.format(toTime.getTime()));
        }

        return resText.toString();
    }

    /**
     * @param orig
     *            Array, may be null
     * @return a deep copies of the time range
     * @throws CloneNotSupportedException
     *             if at least on of the elements does not support cloning.
     */
    public static final TimeRange[] cloneArray(TimeRange[] orig)
            throws CloneNotSupportedException {
        if (orig == null) {
            return null;
        }
        TimeRange[] result = new TimeRange[orig.length];
        for (int elem = 0; elem < orig.length; elem++) {
            // A null element makes this throw NullPointerException.
            result[elem] = (TimeRange) orig[elem].clone();
        }
        return result;
    }

    /**
     * Makes a deep copy.
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, including allTimes and the DateFormat objects; only
        // the two GenDate fields are then replaced with clones.
        TimeRange result = (TimeRange) super.clone();
        result.fromTime = (fromTime != null ? (GenDate) fromTime.clone() : null);
        result.toTime = (toTime != null ? (GenDate) toTime.clone() : null);
        return result;
    }

    // implement Externalizable
    
    public void writeExternal(ObjectOutput out) throws IOException {
        // Order must match readExternal: version long, fromTime, toTime, step.
        out.writeLong(serialVersionUID);
        GenDate.externalize(out, fromTime);
        GenDate.externalize(out, toTime);
        out.writeInt(diffInMinutes);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The version long is read only to move past it in the stream.
        in.readLong();
        fromTime = GenDate.getExternalize(in);
        toTime = GenDate.getExternalize(in);
        diffInMinutes = in.readInt();
    }

    /**
     * Parse a time represented as time. This method tries to parse short and
     * complete representations.
     * 
     * @throws ParseException
     *             if both tries cannot parse the input.
     */
    private GenDate parseTime(String sourceString) throws ParseException {
        GenDate result = new GenDate();
        try {
            // Falls back to the second format only on ParseException; if that also fails, its
            // exception reaches the caller.
            result.setTime(dateFormatOutput.parse(sourceString));
        } catch (ParseException ex) {
            result.setTime(dateFormatOutputWithoutSeconds.parse(sourceString));
        }
        return result;
    }

    public static void main(String[] args) {
        try {
            // Steps of 5 minutes from 10:15 to 16:02 give 70 entries, 10:15 through 16:00; 16:02
            // is not reached by a whole step and is left out.
            TimeRange tr1 = new TimeRange("10:15;5;16:02");
            GenDate tt[] = tr1.getAsTimeArray();
            for (int i = 0; i < tt.length; i++) {
                GenLog.dumpMessage(tt[i].toTimeString());
            }

            // Two tokens, so this throws IllegalArgumentException, which the catch below logs.
            TimeRange tr2 = new TimeRange("10:15;5");

        } catch (Exception ex) {
            GenLog.dumpException(ex);
        }
    }
}
