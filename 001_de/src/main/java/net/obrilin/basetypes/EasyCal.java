package net.obrilin.basetypes;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
    Easy Calendar. Allows usage of short methods for get/set and several constructors.
    <br>The default constructor initializes with current time.
    <br>On <code>EasyCal</code>s this methods are provided:
    <ul>
        <li>getYear()</li>
        <li>getMonth()</li>
        <li>getDay()</li>
        <li>getHoD()</li> (Hour of day)
        <li>getMinute()</li>
        <li>getSecond()</li>
        <li>getMillis()</li> (Milliseconds)
        <li>setYear()</li>
        <li>setMonth()</li>
        <li>setDay()</li>
        <li>setHoD()</li> (Hour of day)
        <li>setMinute()</li>
        <li>setSecond()</li>
        <li>setMillis()</li> (Milliseconds)
        <li>addYears()</li>
        <li>addMonths()</li>
        <li>addDays()</li>
        <li>addHours()</li>
        <li>addMinutes()</li>
        <li>addSeconds()</li>
        <li>subtractYears()</li>
        <li>subtractMonths()</li>
        <li>subtractDays()</li>
        <li>subtractHours()</li>
        <li>subtractMinutes()</li>
        <li>subtractSeconds()</li>
        <li>doCompletion()</li>
        </ul>

    @see       java.util.Calendar
    @see       java.util.GregorianCalendar
*/
public class EasyCal extends GregorianCalendar
{
    /** Constructor
    @param     myDate          the Date to set.
    */
    public EasyCal(Date myDate)
    {
        // The no-argument superclass constructor sets the default zone and locale and the current
        // time, which setTime then replaces.
        super();
        setTime(myDate);
    }

        /** Constructor
        @param     myCal           the Calendar to set.
        */
        public EasyCal(Calendar myCal)
        {
                // Only the instant is copied. The source calendar's zone, locale and leniency are
                // not carried over.
                this(myCal.getTime());
        }

    /** Constructor
    @param     milliseconds    the Date in milliseconds.
    */
    public EasyCal(long milliseconds)
    {
        super();
        setTimeInMillis(milliseconds);
    }

    /** Constructor.
    */
    public EasyCal()
    {
        super();
    }

    /** Constructor.
    @param     zone            time zone
    */
    public EasyCal(TimeZone zone)
    {
        super(zone);
    }

    /** Constructor
    @param     loc             the locale
    */
    public EasyCal(Locale loc)
    {
        super(loc);
    }

    /** Constructor
    @param     zone            time zone.
    @param     loc             the locale
    */
    public EasyCal(TimeZone zone, Locale loc)
    {
        super(zone, loc);
    }

    /** Constructor.
    @param     myYear          the year.
    @param     myMonth         the month (0-11).
    @param     myDay           the day (1-31).
    */
    public EasyCal(int myYear, int myMonth, int myDay)
    {
        super(myYear, myMonth, myDay);
    }

    /** Constructor.
    @param     myYear          the year.
    @param     myMonth         the month (0-11).
    @param     myDay           the day (1-31).
    @param     myHour          the hour (0-23).
    @param     myMinute        the minute (0-59).
    */
    public EasyCal(int myYear, int myMonth, int myDay, int myHour, int myMinute)
    {
        super(myYear, myMonth, myDay, myHour, myMinute);
    }

    /** Constructor.
    @param     myYear          the year.
    @param     myMonth         the month (0-11).
    @param     myDay           the day (1-31).
    @param     myHour          the hour (00-23).
    @param     myMinute        the minute (00-59).
    @param     mySecond        the second (00-59).
    */
    public EasyCal(int myYear, int myMonth, int myDay, int myHour, int myMinute, int mySecond)
    {
        super(myYear, myMonth, myDay, myHour, myMinute, mySecond);
    }

    /** Constructor.
    @param     myYear          the year.
    @param     myMonth         the month (0-11).
    @param     myDay           the day (1-31).
    @param     myHour          the hour (00-23).
    @param     myMinute        the minute (00-59).
    @param     mySecond        the second (00-59).
    @param     myMillis        the milliseconds (0-999).
    */
    public EasyCal(int myYear, int myMonth, int myDay, int myHour, int myMinute, int mySecond, int myMillis)
    {
        // The superclass constructor leaves the milliseconds at 0, so they are set afterwards. The
        // fields are not recomputed until the next get or complete call.
        super(myYear, myMonth, myDay, myHour, myMinute, mySecond);
        setMillis(myMillis);
    }


    /**
    Get the year.
    @return    Year.
    */
    public int getYear()
    {
        return get(Calendar.YEAR);
    }

    /**
    Get the month.
    @return    Month.
    */
    public int getMonth()
    {
        // Months run from 0 to 11, not from 1 to 12.
        return get(Calendar.MONTH);
    }

    /**
    Get the day of this month.
    @return    Day of Month.
    */
    public int getDay()
    {
        return get(Calendar.DAY_OF_MONTH);
    }

    /**
    Get the hour.
    @return    Hour (0-23)!
    */
    public int getHoD()
    {
        return get(Calendar.HOUR_OF_DAY);
    }

    /**
    Get the minutes.
    @return    Minutes (0-59).
    */
    public int getMinute()
    {
        return get(Calendar.MINUTE);
    }

    /**
    Get the seconds.
    @return    Seconds (0-59).
    */
    public int getSecond()
    {
        return get(Calendar.SECOND);
    }

    /**
    Get the milliseconds.
    @return    Milliseconds (0-999).
    */
    public int getMillis()
    {
        return get(Calendar.MILLISECOND);
    }

    /**
    Set the year.
    @param     myYear to set. The new year.
    @return    this EasyCal.
    */
    public EasyCal setYear(int myYear)
    {
        set(Calendar.YEAR, myYear);
        return this;
    }

    /**
    Set the month.
    <br>0 is January and 11 is December.
    @param     myMonth to set.
    @return    this EasyCal.
    */
    public EasyCal setMonth(int myMonth)
    {
        set(Calendar.MONTH, myMonth);
        return this;
    }

    /**
    Set the day.
    <br>If given value is > month length and the calendar is lenient, the month will change.
    @param     myDay to set.
    @return    this EasyCal.
    */
    public EasyCal setDay(int myDay)
    {
        set(Calendar.DAY_OF_MONTH, myDay);
        return this;
    }

    /**
    Set the hour.
    <br>If given value is > 23 and the calendar is lenient, the Date of next day will be set.
    @param     myHour to set.
    @return    this EasyCal.
    */
    public EasyCal setHoD(int myHour)
    {
        set(Calendar.HOUR_OF_DAY, myHour);
        return this;
    }

    /**
    Set the minute.
    @param     myMinute to set.
    @return    this EasyCal.
    */
    public EasyCal setMinute(int myMinute)
    {
        set(Calendar.MINUTE, myMinute);
        return this;
    }

    /**
    Set the second.
    @param     mySecond to set.
    @return    this EasyCal.
    */
    public EasyCal setSecond(int mySecond)
    {
        set(Calendar.SECOND, mySecond);
        return this;
    }

    /**
    Set the milliseconds.
    @param     myMillisecond to set.
    @return    this EasyCal.
    */
    public EasyCal setMillis(int myMillisecond)
    {
        set(Calendar.MILLISECOND, myMillisecond);
        return this;
    }

    /**
    Add the year.
    @param     myYears to add.
    @return    this EasyCal.
    */
    public EasyCal addYears(int myYears)
    {
        add(Calendar.YEAR, myYears);
        return this;
    }

    /**
    Add the month.
    @param     myMonths to add.
    @return    this EasyCal.
    */
    public EasyCal addMonths(int myMonths)
    {
        add(Calendar.MONTH, myMonths);
        return this;
    }

    /**
    Add the day.
    @param     myDays to add.
    @return    this EasyCal.
    */
    public EasyCal addDays(int myDays)
    {
        add(Calendar.DAY_OF_MONTH, myDays);
        return this;
    }

    /**
    Add the hour.
    @param     myHours to add.
    @return    this EasyCal.
    */
    public EasyCal addHours(int myHours)
    {
        add(Calendar.HOUR_OF_DAY, myHours);
        return this;
    }

    /**
    Add the minute.
    @param     myMinutes to add.
    @return    this EasyCal.
    */
    public EasyCal addMinutes(int myMinutes)
    {
        add(Calendar.MINUTE, myMinutes);
        return this;
    }

    /**
    Add the second.
    @param     mySeconds to add.
    @return    this EasyCal.
    */
    public EasyCal addSeconds(int mySeconds)
    {
        add(Calendar.SECOND, mySeconds);
        return this;
    }

    /**
    Subtract the year.
    @param     myYears to subtract.
    @return    this EasyCal.
    */
    public EasyCal subtractYears(int myYears)
    {
        add(Calendar.YEAR, -myYears);
        return this;
    }

    /**
    Subtract the month.
    @param     myMonths to subtract.
    @return    this EasyCal.
    */
    public EasyCal subtractMonths(int myMonths)
    {
        add(Calendar.MONTH, -myMonths);
        return this;
    }

    /**
    Subtract the day.
    @param     myDays to subtract.
    @return    this EasyCal.
    */
    public EasyCal subtractDays(int myDays)
    {
        add(Calendar.DAY_OF_MONTH, -myDays);
        return this;
    }

    /**
    Subtract the hour.
    @param     myHours to subtract.
    @return    this EasyCal.
    */
    public EasyCal subtractHours(int myHours)
    {
        add(Calendar.HOUR_OF_DAY, -myHours);
        return this;
    }

    /**
    Subtract the minute.
    @param     myMinutes to subtract.
    @return    this EasyCal.
    */
    public EasyCal subtractMinutes(int myMinutes)
    {
        add(Calendar.MINUTE, -myMinutes);
        return this;
    }

    /**
    Subtract the second.
    @param     mySeconds to subtract.
    @return    this EasyCal.
    */
    public EasyCal subtractSeconds(int mySeconds)
    {
        add(Calendar.SECOND, -mySeconds);
        return this;
    }

    /**
    Returns the date (YYYY-MM-DD).
    @return    as String, same format as ISODate().
    */
    public String toString()
    {
        // toString shows only the date, so the time of day is hidden when printing.
        return ISODate();
    }

    /**
    ISO Format for date (YYYY-MM-DD).
        @return    as String, same format as toString().
    */
    public String ISODate()
    {
        StringBuffer erg = new StringBuffer();

        // year
        erg.append(getYear());

        // month-day
        erg.append('-');
        // The month is shifted by one for display. For example, MONTH 0 prints as "01".
        int month = getMonth() + 1;
        if (month < 10)
            erg.append('0');
        erg.append(month);

        erg.append('-');
        int day = getDay();
        if (day < 10)
            erg.append('0');
        erg.append(day);

        return erg.toString();
    }

    /**
     * ISO Format for date without minus or blanks (YYYYMMDD).
     @return    as String.
     */
     public String pureISODate()
     {
         StringBuffer erg = new StringBuffer();

         // year
         erg.append(getYear());

         // month
         int month = getMonth() + 1;
         if (month < 10)
             erg.append('0');
         erg.append(month);

         // day
         int day = getDay();
         if (day < 10)
             erg.append('0');
         erg.append(day);

         return erg.toString();
     }

    /**
     * ISO Format for time (HH:MM:SS).
     @return    as String.
     */
     public String ISOTime()
     {
         StringBuffer erg = new StringBuffer();

        // hour
        int hour = getHoD();
        if (hour < 10)
            erg.append('0');
        erg.append(hour);

        // minutes
        erg.append(':');
        int minutes = getMinute();
        if (minutes < 10)
            erg.append('0');
        erg.append(minutes);

        // seconds
        erg.append(':');
        int seconds = getSecond();
        if (seconds < 10)
            erg.append('0');
        erg.append(seconds);

         return erg.toString();
     }

     /**
     * ISO Format for time without colon (HHMMSS).
        @return    as String.
     */
     public String pureISOTime()
     {
         StringBuffer erg = new StringBuffer();

         // hours
         int hour = getHoD();
         if (hour < 10)
             erg.append('0');
         erg.append(hour);

         // minutes
         int minutes = getMinute();
         if (minutes < 10)
             erg.append('0');
         erg.append(minutes);

         // seconds
         int seconds = getSecond();
         if (seconds < 10)
             erg.append('0');
         erg.append(seconds);

         return erg.toString();
     }

     /**
     Berechnet alle abhaengigen Felder neu.
     */
     public void doCompletion()
     {
         // complete() is protected in Calendar, so this public wrapper lets callers force a field
         // recomputation. When the calendar is not lenient, this recomputation throws
         // IllegalArgumentException for out-of-range fields.
         complete();
     }

}
