package net.obrilin.basetypes;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This class represents a date object.<br>
 * Formattings and presentations can be done by <i>getCalendar</i>,
 * that returns a <i>java.util.Calendar</i> object.<br>
 * Note for comparisons, that only day, month and year are recognized.
 * That means a date/time representation like (08.05.2000 22:17),
 * will <i>before</i> (09.05.2000 01:23) and <i>equal</i> (08.05.2000 00:00).
 *
 * @see EasyCal
 */
public final class CPDate implements Comparable {
  /**
   * Holds the date with the time cut to midnight; every setter replaces this field and
   * valueAsString together so the two always describe the same day.
   */
  private EasyCal valueAsCalendar;
  /**
   * Cached text form, refreshed by each setter, so toString never formats again and never returns
   * null once construction succeeds.
   */
  private String valueAsString;

  /**
   * Constructs a CPDate object set to the current date.
   * the time portion of that date is set to null (00:00:00).
   */
  public CPDate() {
    // The current instant is passed through setCalendar, which zeroes the time, so the result
    // compares equal to any other moment of today.
    setCalendar(new GregorianCalendar());
  }
  
  /**
   * Constructs a CPDate object set to the given date.
   * The time portion of the given date is truncated/set to null (00:00:00).
   *
   * @param aCal the calendar set to the desired date.
   */
  public CPDate(Calendar aCal) {
    setCalendar(aCal);
  }
  
  /**
   * Constructs a CPDate object set to the given date, given as string.
   * The string must be in the form (yyyymmdd) or (yyyy-mm-dd).
   *
   * @param aDateString the date to set.
   */
  public CPDate(String aDateString){
    setStringDate(aDateString);
  }
  
// *****************************************************************************
// public setter
// *****************************************************************************  

  /**
   * Sets the calendar that holds the date.
   * The time portion is set to 00:00:00,000.
   *
   * @param aCal a <i>java.util.Calendar</i> holding a date.
   */
  public void setCalendar(Calendar aCal) {
    // Wrapped in a new EasyCal before the time fields are zeroed, so the object this date keeps is
    // not the one the caller passed in.
    valueAsCalendar = new EasyCal(aCal);
    
    // All four time fields must be zeroed; a leftover minute or millisecond would make compareTo,
    // which compares raw milliseconds, treat two instants of the same day as different.
    valueAsCalendar.setHoD(0);
    valueAsCalendar.setMinute(0);
    valueAsCalendar.setSecond(0);
    valueAsCalendar.setMillis(0);
    
    // Taken only after the time is zeroed, so the cached string matches the stored calendar.
    valueAsString = valueAsCalendar.pureISODate();
  }

  /**
   * Sets the date to the given date.
   * The string can be in the form (yyyymmdd) or (yyyy-mm-dd).
   * All parameters must form a valid date.
   *
   * @param aDate string with date information. 
   */
  public void setStringDate(String aDate) {
    int year = 0;
    int month = 0;
    int day = 0;

    // Checked before the length switch, because calling length on null would throw a
    // NullPointerException instead of this message.
    if (aDate == null){
      throw new IllegalArgumentException("Can't create Date from null string.");
    }

    // Only the string length picks the layout: 8 characters read as yyyymmdd and 10 as yyyy-mm-dd;
    // the characters at positions 4 and 7 of the long form are never checked.
    switch(aDate.length()){
      case 8 : // yyyymmdd
        try {
          year = Integer.parseInt(aDate.substring(0,4));
          month = Integer.parseInt(aDate.substring(4,6));
          day = Integer.parseInt(aDate.substring(6,8));
        } catch (NumberFormatException e){
          throw new IllegalArgumentException("Couldnt parse string: <"+aDate+">: "+e.getMessage()+".");
        }
        
        break;
      case 10 : // yyyy-mm-dd
        try {
          year = Integer.parseInt(aDate.substring(0,4));
          month = Integer.parseInt(aDate.substring(5,7));
          day = Integer.parseInt(aDate.substring(8,10));
        } catch (NumberFormatException e){
          throw new IllegalArgumentException("Couldnt parse string: <"+aDate+">: "+e.getMessage()+".");
        }

        break;
      default:
        throw new IllegalArgumentException("Given string has wrong size: <"+aDate+">.");
    }

    // now check for valid date
    try {
      // The month is stored zero-based in the calendar, so "2000-01-05" becomes EasyCal(2000, 0,
      // 5).
      EasyCal newCal = new EasyCal(year,month-1,day);
      // Non-lenient mode makes impossible dates such as day 32 fail during completion instead of
      // rolling over into the next month.
      newCal.setLenient(false);
      // Forces the fields to be checked now, so a bad date surfaces here as
      // IllegalArgumentException and is rethrown with the input text.
      newCal.doCompletion();

      valueAsCalendar = newCal;
      valueAsString = valueAsCalendar.pureISODate();
    } catch (IllegalArgumentException e) {
      throw new IllegalArgumentException("String is not a valid date: <"+aDate+">.");
    }
  }

// *****************************************************************************
// public getter
// *****************************************************************************  

  /**
   * Returns this object as String representation.
   *
   * @return the String as set or the ISO conform String representation.
   */
  public String toString() {
    return valueAsString;
  }

  /**
   * Returns this date as String representation in ISO conform format.
   *
   * @return the String in ISO format.
   */
  public String isoString() {
    return valueAsCalendar.ISODate();
  }
  
  /**
   * Returns this date as Calendar.
   * The Calendar object will have the time set to 00:00:00,000.
   *
   * @return the CPDate as <i>EasyCal</i>.
   */
  public EasyCal getCalendar() {
    // Returns the stored calendar itself, so changing the result also changes this date without
    // updating valueAsString.
    return valueAsCalendar;
  }
  
// *****************************************************************************
// comparison, must implement <i>java.lang.Comparable</i>
// *****************************************************************************
  
  /**
   * Compares this object with the specified object.
   *
   * @param obj comparison object.
   *
   * @return a negative integer, zero, or a positive integer if this object is less than, equal to, or greater than the specified object.
   * @exception ClassCastException object is not of the same class.
   */
  public int compareTo(Object obj){
    // A null argument sorts this date after it, so equals(null) is false instead of throwing.
    if (obj == null){
      return 1;
    }
    
    if (obj instanceof CPDate){
      // Both sides hold midnight, so comparing milliseconds amounts to comparing days.
      return ComparatorFactory.compare(valueAsCalendar.getTime().getTime(),((CPDate)obj).valueAsCalendar.getTime().getTime());
    } else if (obj instanceof Calendar){
      // A Calendar is first turned into a CPDate so its time of day is dropped; any moment of the
      // same day compares as equal.
      return compareTo(new CPDate((Calendar)obj));
    } else if (obj instanceof Date){
      Calendar myCal = new GregorianCalendar();
      myCal.setTime((Date)obj);
      return compareTo(new CPDate(myCal));
    } else {
      // Any other type is rejected; equals returns false for such an argument.
      throw new java.lang.ClassCastException("Can't compare a CPDate to class: "+obj.getClass()+".");
    }
  }

  /**
   * Returns whether this date is equal to the specified date.
   * @param aDate aDate date to be compared.
   * @return whether this date is equal to the specified date.
   */
  public boolean equals(Object aDate) {
    // equals relies on compareTo; hashCode uses the same midnight milliseconds, so equal dates
    // fall into the same hash bucket.
    if (!(aDate instanceof CPDate || aDate instanceof Calendar || aDate instanceof Date)) {
      return false;
    }
    return (compareTo(aDate)==0);
  }

  /**
   * Returns a hash code consistent with equals for CPDate objects.
   * @return the hash code of the stored midnight milliseconds.
   */
  public int hashCode() {
    long millis = valueAsCalendar.getTime().getTime();
    return (int)(millis ^ (millis >>> 32));
  }
  
  /**
   * Returns whether this date comes after the specified date.
   *
   * @param aDate aDate date to be compared.
   * @return whether this date comes after the specified date.
   */
  public boolean after(Object aDate) {
    return (compareTo(aDate)>0);
  }

  /**
   * Returns whether this date comes before the specified date.
   * @param aDate aDate date to be compared.
   * @return whether this date comes before the specified date.
   */
  public boolean before(Object aDate) {
    return (compareTo(aDate)<0);
  }

// *****************************************************************************
// main, for testing
// *****************************************************************************
  
  public static void main(String[] args) {
    CPDate myDate = new CPDate(new java.util.GregorianCalendar());
    
    System.out.println("now as String: "+myDate);
    System.out.println("cal as Cal   : "+new CPDate(myDate.getCalendar()));
    
    myDate.setStringDate("20000101");
    
    System.out.println("str is: "+myDate.toString());
    System.out.println("cal is: "+new CPDate(myDate.getCalendar()));

    myDate.setStringDate("2000-01-01");
    
    System.out.println("str is: "+myDate.toString());
    System.out.println("str as ISO is: "+myDate.isoString());
    System.out.println("cal is: "+new CPDate(myDate.getCalendar()));

    System.out.println("Formatted time: "+java.text.DateFormat.getDateInstance().format(myDate.getCalendar().getTime()));

    CPDate myOtherDate = new CPDate();
    
    System.out.println(myDate+" .after() "+myOtherDate+" -> "+myDate.after(myOtherDate));
    System.out.println(myDate+" .before() "+myOtherDate+" -> "+myDate.before(myOtherDate));
    System.out.println(myDate+" .equals() "+myOtherDate+" -> "+myDate.equals(myOtherDate));
    System.out.println(myOtherDate+" .equals() "+myOtherDate+" -> "+myOtherDate.equals(new CPDate()));
    System.out.println(myOtherDate+" .equals() now -> "+myOtherDate.equals(new java.util.GregorianCalendar()));

    System.out.println("provoke exception!");
    // Day 32 is rejected by non-lenient completion, so this call throws on purpose.
    myDate.setStringDate("20000132");
  }
}
