package net.obrilin.basetypes;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This class represents a time value, the amount of time since 00:00:00,00.
 * So date information will not be provided, beside a possible date assignment,
 * that is done internally.
 * Formattings and presentations can be done by <i>getCalendar</i>,
 * that returns a <i>java.util.Calendar</i> object.<br>
 * Note for comparisons, that only time is recognized.
 * That means a date/time representation like (08.05.2000 22:17),
 * will come <i>after</i> (09.05.2000 01:23)
 * and <i>equal</i> (07.05.2222 22:17).
 */
public final class CPTime {
  /**
   * The time is held with its date fixed to 2000-01-01, so comparing milliseconds compares only
   * the time of day.
   */
  private EasyCal valueAsCalendar;
  private String valueAsString;

  /**
   * Constructs a CPTime object set to the current time.
   */
  public CPTime() {
    setCalendar(new GregorianCalendar());
  }

  /**
   * Constructs a CPTime object set to the given time.
   *
   * @param aCal the calendar set to the desired time.
   */
  public CPTime(Calendar aCal) {
    setCalendar(aCal);
  }

  /**
   * Constructs a CPTime object set to the given time, given as string.
   * The string can be in the form (hh:mm:ss) or (hhmmss).
   *
   * @param aTimeString the time to set.
   */
  public CPTime(String aTimeString){
    setStringDate(aTimeString);
  }

// *****************************************************************************
// public setter
// *****************************************************************************

  /**
   * Sets the calendar that holds the time.
   * The date portion is set to 01.01.2000.
   *
   * @param aCal a <i>java.util.Calendar</i> holding a time.
   */
  public void setCalendar(Calendar aCal) {
    valueAsCalendar = new EasyCal(aCal);
    
    // Every time is moved to the same day so that the date part never affects comparison; the
    // month is zero-based, so 0 means January.
    valueAsCalendar.setYear(2000);
    valueAsCalendar.setMonth(0);
    valueAsCalendar.setDay(1);

    // Taken after the date is fixed, so the cached string matches the stored calendar.
    valueAsString = valueAsCalendar.pureISOTime();
  }

  /**
   * Sets the time to the given time.
   * The string can be in the form (hh:mm:ss) or (hhmmss).
   * All parameters must form a valid time.
   * The time is assigned to the date 01.01.2000 internally.
   *
   * @param aTime string with time information.
   */
  public void setStringDate(String aTime) {
    int hours = 0;
    int minutes = 0;
    int seconds = 0;

    if (aTime == null){
      throw new IllegalArgumentException("Can't create Time from null string.");
    }

    // Only the length picks the layout: 6 characters read as hhmmss and 8 as hh:mm:ss; the colon
    // positions are not checked.
    switch(aTime.length()){
      case 6 : // hhmmss
        try {
          hours = Integer.parseInt(aTime.substring(0,2));
          minutes = Integer.parseInt(aTime.substring(2,4));
          seconds = Integer.parseInt(aTime.substring(4,6));
        } catch (NumberFormatException e){
          throw new IllegalArgumentException("Couldnt parse string: <"+aTime+">: "+e.getMessage()+".");
        }

        break;
      case 8 : // hh:mm:ss
        try {
          hours = Integer.parseInt(aTime.substring(0,2));
          minutes = Integer.parseInt(aTime.substring(3,5));
          seconds = Integer.parseInt(aTime.substring(6,8));
        } catch (NumberFormatException e){
          throw new IllegalArgumentException("Couldnt parse string: <"+aTime+">: "+e.getMessage()+".");
        }

        break;
      default:
        throw new IllegalArgumentException("Given string has wrong size: <"+aTime+">.");
    }

    // now check for valid time
    try {
      // Built on 2000-01-01 so that it lines up with times set through setCalendar.
      EasyCal newCal = new EasyCal(2000,0,1,hours,minutes,seconds);
      // Non-lenient mode makes values such as 62 seconds or hour 24 fail instead of rolling over.
      newCal.setLenient(false);
      newCal.doCompletion();

      valueAsString = newCal.pureISOTime();
      valueAsCalendar = newCal;
    } catch (IllegalArgumentException e) {
      // Any rejected field ends here; the message says date although the input is a time.
      throw new IllegalArgumentException("String is not a valid date: <"+aTime+">.");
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
   * Returns this time as String representation in ISO conform format.
   *
   * @return the String in ISO format.
   */
  public String isoString() {
    return valueAsCalendar.ISOTime();
  }
  
  /**
   * Returns this time as Calendar.
   * The Calendar object will have the date set to 01.01.2000.
   *
   * @return the CPTime as <i>EasyCal</i>.
   */
  public EasyCal getCalendar() {
    // Returns the stored calendar itself, so changing the result also changes this time without
    // updating valueAsString.
    return valueAsCalendar;
  }
  
// *****************************************************************************
// comparison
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
    // A null argument sorts this time after it, so equals(null) is false instead of throwing.
    if (obj == null){
      return 1;
    }

    if (obj instanceof CPTime){
      return ComparatorFactory.compare(valueAsCalendar.getTime().getTime(),((CPTime)obj).valueAsCalendar.getTime().getTime());
    } else if (obj instanceof Calendar){
      // A Calendar is first turned into a CPTime, so its date is replaced and only the time of day
      // is compared.
      return compareTo(new CPTime((Calendar)obj));
    } else if (obj instanceof Date){
      Calendar myCal = new GregorianCalendar();
      myCal.setTime((Date)obj);
      return compareTo(new CPTime(myCal));
    } else {
      throw new java.lang.ClassCastException("Can't compare a CPTime to class: "+obj.getClass()+".");
    }
  }

  /**
   * Returns whether this time is equal to the specified time.
   * @param aTime time to be compared.
   * @return whether this time is equal to the specified time.
   */
  public boolean equals(Object aTime) {
    // equals relies on compareTo; hashCode uses the same milliseconds value.
    if (!(aTime instanceof CPTime || aTime instanceof Calendar || aTime instanceof Date)) {
      return false;
    }
    return (compareTo(aTime)==0);
  }

  /**
   * Returns a hash code consistent with equals for CPTime objects.
   *
   * @return the hash code of this time.
   */
  public int hashCode() {
    long millis = valueAsCalendar.getTime().getTime();
    return (int)(millis ^ (millis >>> 32));
  }

  /**
   * Returns whether this time comes after the specified time.
   *
   * @param aTime time to be compared.
   * @return whether this time comes after the specified time.
   */
  public boolean after(Object aTime) {
    return (compareTo(aTime)>0);
  }

  /**
   * Returns whether this time comes before the specified time.
   * @param aTime aTime time to be compared.
   * 
   * @return whether this time comes before the specified time.
   */
  public boolean before(Object aTime) {
    return (compareTo(aTime)<0);
  }

// *****************************************************************************
// main, for testing
// *****************************************************************************
  
  public static void main(String[] args) {
    CPTime myTime = new CPTime(new java.util.GregorianCalendar());
    
    System.out.println("now as String: "+myTime);
    
    myTime.setStringDate("235959");
    
    System.out.println("str is: "+myTime.toString());

    myTime.setStringDate("23:59:59");

    System.out.println("str is: "+myTime.toString());
    System.out.println("str as iso is: "+myTime.isoString());


    System.out.println("Formatted time: "+java.text.DateFormat.getTimeInstance().format(myTime.getCalendar().getTime()));

    CPTime myOtherTime = new CPTime("01:10:00");

    System.out.println(myTime+" .after() "+myOtherTime+" -> "+myTime.after(myOtherTime));
    System.out.println(myTime+" .before() "+myOtherTime+" -> "+myTime.before(myOtherTime));
    System.out.println(myTime+" .equals() "+myOtherTime+" -> "+myTime.equals(myOtherTime));
    System.out.println(myTime+" .equals() "+myTime+" -> "+myTime.equals(myTime));
    System.out.println(myTime+" .equals() now -> "+myTime.equals(new CPTime()));

    System.out.println("provoke exception!");
    // 62 seconds is out of range in non-lenient mode, so this call throws on purpose.
    myTime.setStringDate("235962");
  }
}
