package net.obrilin.basetypes;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
This class wraps a {@link java.util.Calendar Calendar}.
Date and time up to the milliseconds are stored in the calendar, the microseconds separately.

<p><em>Format:</em>
<br>The String format is: <code>yyyyMMddhhmmssMMMuuu</code>, where MMM is the millisecond
and uuu is the microsecond. There is also an ISO format: <code>yyyy-MM-dd hh:mm:ss.MMMuuu</code>
with a space between the day and the hours and a dot between seconds and millis.

<p><em>Comparison:</em>
<br>A CPTimeStamp can be compared to:
<ul>
    <li>a <code>java.util.Calendar</code></li>
    <li>a <code>java.util.Date</code></li>
    <li>a <code>net.obrilin.basetypes.CPTimeStamp</code></li>
</ul>
The bare instants are compared, ie when they are the same but one timestamp
has the time zone set to another value, they are compared equal.
<br>The precision of comparison is in microseconds.

@see       java.util.Calendar
@see       java.lang.Comparable
*/
public final class CPTimeStamp
{
    //------------------------------------------------------------------------------------------------------------------
    // members
    //------------------------------------------------------------------------------------------------------------------

    // time and date values
    private EasyCal valueAsCalendar;

    // string that represents the timestamp
    private String valueAsString;

    // micro seconds
    private int micros;

    //------------------------------------------------------------------------------------------------------------------
    // constructors
    //------------------------------------------------------------------------------------------------------------------

    /**
    Create TimeStamp with current time.
    */
    public CPTimeStamp()
    {
        setCalendar(new GregorianCalendar());
    }

    /**
    Create TimeStamp from Calendar.
    @param calendar     the Calendar defining date and time
    */
    public CPTimeStamp(Calendar calendar)
    {
        setCalendar(calendar, 0);
    }

    /**
    Create TimeStamp from String.
    <br>The printed format is: <code>yyyyMMddhhmmssMMMuuu</code>
    @param myString     the String defining date and time
    */
    public CPTimeStamp(String myString)
    {
        setStringDate(myString);
    }

    //------------------------------------------------------------------------------------------------------------------
    // overwrite timestamp (avoid outside use?)
    //------------------------------------------------------------------------------------------------------------------

    /**
    Set TimeStamp from Calendar. The micro seconds are set to 0.
    @param calendar     the Calendar defining date and time (without micro seconds)
    */
    public void setCalendar(Calendar calendar)
    {
        setCalendar(calendar, 0);
    }

    /**
    Set TimeStamp from Calendar.
    @param calendar     the Calendar defining date and time (without micro seconds)
    @param microSeconds the micro seconds 0 <= x <= 999
    */
    public void setCalendar(Calendar calendar, int microSeconds)
    {
        valueAsCalendar = new EasyCal(calendar);
        // The calendar is replaced before the range check, so a rejected call still leaves the new
        // instant paired with the old micros and the old string.
        if ((microSeconds < 0) || (microSeconds > 999))
        {
            throw new IllegalArgumentException("Micro seconds should be > 0 and < 999 but is: " +
                                                microSeconds + ".");
        }
        micros = microSeconds;
        // The string is rebuilt from the copy, so it stays in step with the calendar and micros
        // that were just stored.
        valueAsString = cal2String(valueAsCalendar, micros);
    }

    /**
    Set TimeStamp from String.
    <br>The printed format is: <code>yyyyMMddhhmmssMMMuuu</code>
    or: <code>yyyy-MM-dd hh:mm:ss.MMMuuu</code> (ISO with blank between date and time)
    @param myString     the String defining date and time
    @throws IllegalArgumentException    (unchecked) if null was provided or if string is no valid date string
    */
    public void setStringDate(String myString)
    {
        if (myString == null)
            throw new IllegalArgumentException("Can't create TimeStamp from null string.");

        // Versuche, Objekt aus String zu machen
        int year,  month, day, hour, minute, second, millis, us;
            // The length alone selects the layout: 20 characters for the compact form, 26 for the
            // ISO form. The separator characters in the ISO form are skipped by index and never
            // checked.
            switch(myString.length())
            {
                case 20:
                    // write types
                    try
                    {
                        year    = Integer.parseInt(myString.substring(0, 4));
                        month   = Integer.parseInt(myString.substring(4, 6));
                        day     = Integer.parseInt(myString.substring(6, 8));
                        hour    = Integer.parseInt(myString.substring(8, 10));
                        minute  = Integer.parseInt(myString.substring(10, 12));
                        second  = Integer.parseInt(myString.substring(12, 14));
                        millis  = Integer.parseInt(myString.substring(14, 17));
                        // micros is stored only once the whole date is valid.
                        us      = Integer.parseInt(myString.substring(17, 20));
                    }
                    catch (NumberFormatException e)
                    {
                        // kein TimeStamp
                        throw new IllegalArgumentException("Couldnt parse string: <" + myString +
                            ">: " + e.getMessage() + ".");
                    }
                    break;
                case 26:
                    // write ISO types
                    try
                    {
                        year    = Integer.parseInt(myString.substring(0, 4));
                        month   = Integer.parseInt(myString.substring(5, 7));
                        day     = Integer.parseInt(myString.substring(8, 10));
                        hour    = Integer.parseInt(myString.substring(11, 13));
                        minute  = Integer.parseInt(myString.substring(14, 16));
                        second  = Integer.parseInt(myString.substring(17, 19));
                        millis  = Integer.parseInt(myString.substring(20, 23));
                        us      = Integer.parseInt(myString.substring(23, 26));
                    }
                    catch (NumberFormatException e)
                    {
                        // kein TimeStamp
                        throw new IllegalArgumentException("Couldnt parse string: <" + myString +
                            ">: " + e.getMessage() + ".");
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Given string has wrong size: <" + myString + ">.");
            }

            // create calendar
            try
            {
                // Calendar months run from 0, so the parsed month 1..12 is shifted down by one.
                // For example, "01" becomes 0.
                EasyCal newCal = new EasyCal(year, month - 1, day, hour, minute, second, millis);
                // Non-lenient mode must be set before completion. Otherwise a value like second 62
                // would roll over into the next minute instead of being rejected.
                newCal.setLenient(false);
                newCal.doCompletion();     // non-lenient completion rejects invalid dates
                valueAsCalendar = newCal;
                micros = us;
                // The string is rebuilt from the calendar rather than copied from the input, so
                // toString always has the compact 20-character layout even when ISO input was
                // given.
                valueAsString = cal2String(valueAsCalendar, micros);
            }
            catch (IllegalArgumentException e)
            {
                // kein TimeStamp
                throw new IllegalArgumentException("String is not a valid date: <" + myString + ">.");
            }
    }

    /**
        Returns the value as String. The format is <code>yyyyMMddhhmmssMMMuuu</code>.
        @return    TimeStamp as String
    */
    public String toString()
    {
        return valueAsString;
    }

    /**
        Returns the value as ISO-String. The format is <code>yyyy-MM-dd hh:mm:ss.MMMuuu</code>.
        @return    TimeStamp as String
    */
    public String isoString()
    {
        return cal2ISOString(valueAsCalendar, micros);
    }

    /**
        Returns the value as Cal.
        @return    TimeStamp as Cal
    */
    public EasyCal getCalendar()
    {
        return valueAsCalendar;
    }

    /**
        Compares another Object for order.  Returns a negative integer, zero or a positive integer
        as this object sorts before, equal or after the given object.
        @param o   Object to be compared.
        @return    negative integer, zero or a positive integer as this object is less than, equal to, or
                   greater than the given object.
        @throws    ClassCastException  if the specified object's type prevents it from being compared to this Object.
    */
    public int compareTo(Object o)
    {
        if (o == null)
            return 1;

        if(o instanceof CPTimeStamp)
        {
            // The instant is scaled to microseconds so that the micro part breaks ties. For
            // example, 1000 ms with 111 µs gives 1000111. The time zone plays no part because
            // getTime gives an absolute instant.
            long me = (valueAsCalendar.getTime().getTime() * 1000L) + micros;
            CPTimeStamp compTo = (CPTimeStamp) o;
            long she = (compTo.valueAsCalendar.getTime().getTime() * 1000L) + compTo.micros;
            return ComparatorFactory.compare(me, she);
        }
        if(o instanceof Calendar)
        {
            // oops: then there are no micro-seconds!
            CPTimeStamp test = new CPTimeStamp((Calendar) o);
            // A Calendar is wrapped with micros 0, so it equals a timestamp only when that
            // timestamp's micros are also 0.
            return compareTo(test);
        }
        if(o instanceof Date)
        {
            // oops: again no micro-seconds!!
            Calendar cal = new GregorianCalendar();
            // A Date is compared through a new calendar in the default zone. The zone does not
            // affect the instant being compared.
            cal.setTime((Date) o);
            CPTimeStamp test = new CPTimeStamp(cal);
            return compareTo(test);
        }

        // Any other type is rejected rather than ordered, so after and before also throw for such
        // objects; equals returns false.
        throw new ClassCastException("Can't compare a CPTimeStamp to class: " + o.getClass() + ".");
    }

    /**
        Comparison considers up to and including microseconds.
        @param o   Object to be compared.
        @return    true if the given object is temporal equal to this object.
    */
    public boolean equals(Object o)
    {
        // equals is built on compareTo, so a null argument gives false; a foreign type gives false.
        if (!(o instanceof CPTimeStamp || o instanceof Calendar || o instanceof Date))
            return false;
        return (compareTo(o) == 0);
    }

    /**
        Hash code based on the instant including microseconds, consistent with equals.
        @return    hash code of this timestamp
    */
    public int hashCode()
    {
        long me = (valueAsCalendar.getTime().getTime() * 1000L) + micros;
        return (int) (me ^ (me >>> 32));
    }

    /**
        Comparison considers up to and including microseconds.
        @param o   Object to be compared.
        @return    true if this object is temporal after the given object.
    */
    public boolean after(Object o)
    {
        return (compareTo(o) > 0);
    }

    /**
        Comparison considers up to and including microseconds.
        @param o   Object to be compared.
        @return    true if this object is temporal before the given object.
    */
    public boolean before(Object o)
    {
        return (compareTo(o) < 0);
    }


    /**
    Testprogramm fuer CPTimeStamp.
    */
    public static void main(String args[])
    {
        // test constructor
        CPTimeStamp ts = new CPTimeStamp(new GregorianCalendar());
        System.out.println("now as String: " + ts);
        System.out.println("cal as Cal   : " + new CPTimeStamp(ts.getCalendar()));

        // test string parsing
        ts.setStringDate("20000101235959111111");
        System.out.println("str is: " + ts.toString());
        System.out.println("str as iso is: " + ts.isoString());
        ts.setStringDate("2000-01-01 23:59:59.111111");
        System.out.println("str is: " + ts.toString());
        System.out.println("cal is: " + new CPTimeStamp(ts.getCalendar()));

        CPTimeStamp later = new CPTimeStamp("2000-01-01 23:59:59.111333");

        // compare to old date
        System.out.println(ts + " .after() "  + later + " -> " + ts.after(later));
        System.out.println(ts + " .before() " + later + " -> " + ts.before(later));
        System.out.println(ts + " .equals() " + later + " -> " + ts.equals(later));

        // compare to now
        later = new CPTimeStamp();
        System.out.println(ts + " .after() "  + later + " -> " + ts.after(later));
        System.out.println(ts + " .before() " + later + " -> " + ts.before(later));
        System.out.println(ts + " .equals() " + later + " -> " + ts.equals(later));

        // test exception
        System.out.println("provoke exception!");
        // Second 62 passes the parse step, but non-lenient completion rejects it, so this call is
        // meant to end in an exception.
        ts.setStringDate("20000101235962111111");
    }

    //------------------------------------------------------------------------------------------------------------------
    // private facilities
    //------------------------------------------------------------------------------------------------------------------

    private static String cal2String(EasyCal myCal, int microSeconds)
    {
        StringBuffer erg = new StringBuffer(20);
        erg.append(myCal.pureISODate());
        erg.append(myCal.pureISOTime());

        // add millis
        int millis = myCal.getMillis();
        // The millis are zero-padded to three digits to keep the fixed width the parser relies on.
        // For example, 7 is written as "007".
        if (millis < 10)
            erg.append("00");
        else if (millis < 100)
            erg.append('0');
        // Ten-character date plus six-character time plus three plus three digits gives the 20
        // characters that the parser expects.
        erg.append(millis);

        // add micros
        if (microSeconds < 10)
            erg.append("00");
        else if (microSeconds < 100)
            erg.append('0');
        erg.append(microSeconds);

        return erg.toString();
    }

    private static String cal2ISOString(EasyCal myCal, int microSeconds)
    {
        StringBuffer erg = new StringBuffer(26);
        erg.append(myCal.ISODate());
        erg.append(' ');
        // Space and dot separators at fixed positions give the 26-character ISO layout that
        // setStringDate reads back by index.
        erg.append(myCal.ISOTime());
        erg.append('.');

        // add millis
        int millis = myCal.getMillis();
        if (millis < 10)
            erg.append("00");
        else if (millis < 100)
            erg.append('0');
        erg.append(millis);

        // add micros
        if (microSeconds < 10)
            erg.append("00");
        else if (microSeconds < 100)
            erg.append('0');
        erg.append(microSeconds);

        return erg.toString();
    }
}
