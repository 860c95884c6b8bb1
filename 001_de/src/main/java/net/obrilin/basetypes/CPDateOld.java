package net.obrilin.basetypes;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A date held as year, month and day together with a LEGAL, EXTENDED or INVALID state.
 */
public final class CPDateOld implements Serializable {
  /**
   * Days per month for Jan to Dec; February is handled separately in computeState, so its 28 here
   * is never read there.
   */
  private static int[] MAX_DAYS = {31,28,31,30,31,30,31,31,30,31,30,31};
  
  public static final int LEGAL     = 1; // state legal, a valid date
  /**
   * Used only for Feb 30, and for Feb 29 outside a leap year; the parts are kept but no Calendar
   * can be built from them.
   */
  public static final int EXTENDED  = 2; // state not legal, but in a value range
  public static final int INVALID   = 3; // state is not defined or transition failed
  
  private int state;
  private int year;
  private int month;
  private int day;

  private static final int ISO          = 1;
  private static final int USER_DEFINED = 2;

  /**
   * ISO unless a non-null formatter is set; the mode decides both how setDate(String) parses and
   * how toString formats.
   */
  private int mode = ISO;
  private char isoSeparator = '-';

  /**
   * Keeps the rejected input only while the state is INVALID; setState clears it for a LEGAL or
   * EXTENDED date.
   */
  private String stringRep;

  private CPDateFormat formatter;

  /** Constructs a CPDateOld set to current date.
   * 
   * This date will be legal!
   */
  public CPDateOld() {
    setDate(Calendar.getInstance());
  }
  
  /** Constructs a CPDateOld with given parameters.
   * 
   * @param year Year
   * @param month must be between 1-12!
   * @param day must be between 1-31!
   */
  public CPDateOld(int year, int month, int day) {
    // Invalid parts do not throw; the object is left INVALID with no string, so toString will
    // throw later.
    setState(year,month,day,null);
  }
  
  /** Constructs a CPDateOld with given date as ISO representation.
   * 
   * @param aISOString
   */
  public CPDateOld(String aISOString) {
    if (aISOString == null) {
      throw new IllegalArgumentException("isoDate is not allowed to be null.");
    }

    // Invalid or malformed text does not throw here; the object becomes INVALID and keeps the text
    // for toString.
    setISO(aISOString);
  }
  
  /**
   * Constructs a CPDateOld object with a string representation formatted by a given
   * CPDateFormat.
   *
   * @param aString
   * @param aFormatter the formatter to use, not null.
   *
   * @exception IllegalArgumentException if <code>aString</code> or <code>aFormatter</code> is null.
   */
  public CPDateOld(String aString, CPDateFormat aFormatter) {
    if (aString == null) {
      throw new IllegalArgumentException("strDate is not allowed to be null.");
    }

    if (aFormatter == null) {
      throw new IllegalArgumentException("aFormatter is not allowed to be null.");
    }
    
    mode = USER_DEFINED;
    formatter = aFormatter;

    // Like the ISO constructor, a string that cannot be parsed leaves the object INVALID instead
    // of throwing.
    setString(aString);
  }

  /**
   * This class method determines the new state of a date
   * given by it's three parts. If state is 
   * computed VALID certain relations between the three parts
   * are hold, i.e. June has only 30 days.
   *
   * @param aYear year to set
   * @param aMonth month to set
   * @param aDay day to set.
   * @return the state that the date is set to.
   */
  public static int computeState(int aYear, int aMonth, int aDay) {
    int dateState = INVALID;

    // accept only a year above 1700
    if (aYear < 1700){
      dateState = INVALID;
    } else { // year ok
      // first check for month
      if ((aMonth < 1) || (aMonth > 12)) {
        dateState = INVALID;
      } else {
        // now check the day for being valid
        if ((aDay < 1) || (aDay > 31)){
          dateState = INVALID;
        } else {
          // now, we have a valid month and a day between 1 and 31
          switch (aMonth) {
            case 2 : // februaray
              switch (aDay){
                case 29 : // must be in leap year
                  // Feb 29 is LEGAL only in leap years; in other years it is EXTENDED rather than
                  // INVALID, so it can still be stored and printed.
                  dateState = isLeapYear(aYear)?LEGAL:EXTENDED;
                  break;
                case 30 :
                  dateState = EXTENDED;
                  break;
                case 31 :
                  dateState = INVALID;
                  break;
                  
                default : // days up to 28
                  dateState = LEGAL;
                  break;
              }
              break;
            default : // all others
              // Here aMonth is known to be 1 to 12, so the index stays within the table; for
              // example, April 31 gives 31 > 30 and so INVALID.
              dateState = (aDay<=(MAX_DAYS[aMonth-1]))?LEGAL:INVALID;
              break;
          }
        }
      }
    }
    
    return dateState;
  }

  /**
   * Returns a Calendar object set to the date represented by this object.<br>
   * The time has a complete  null value.
   *
   * @return the Calendar object set to this date.
   *
   * @exception IllegalStateException if state is not LEGAL.
   */
  public EasyCal getDate() {
    if (state != LEGAL) {
      throw new IllegalStateException("This object in INVALID state. Thus we can not use it to create a Calendar.");
    }
    
    // The month is converted to zero-based for the calendar; EXTENDED dates are refused above
    // because they are not real calendar days.
    return new EasyCal(year,month-1,day,0,0,0);
  }
  
  /**
   * Returns this object as String representation.<br>
   * A CPDateOld object will always be created from a String
   * that represent a date. This and the formatter used will
   * define how the date can be represented as String again.<br>
   * For objects created on a int-representation, the date
   * can be returned as String when it is in a LEGAL or a EXTENDED state.
   * For objects started in an INVALID state, the String passed
   * in the constructor will be returned.<br>
   *
   * @return the String as set or the ISO conform String representation.
   * 
   * @exception IllegalStateException if state is INVALID and no string has been set.
   */
  public String toString() {
    String result = null;

    switch (state) {
      case LEGAL :
      case EXTENDED :
        result = getString();
        break;
      case INVALID:
        // An INVALID date prints the text it was given, and throws below if it was built from
        // numbers and so has no text.
        result = stringRep;
        break;
    }
    
    if (result == null) {
      throw new IllegalStateException("State is INVALID and no string available.");
    }

    return result;
  }
  
  /**
   * Returns this object as String representation.<br>
   * The date as ISO String is returned, that is yyyy-mm-dd. Month and day below 10 get a leading zero.
   * 
   * @return This object as String representation.
   *
   * @exception IllegalStateException if date is in INVALID state.
   *
   * @see CPDateOld#toString
   */
  public String getISO() {
    // EXTENDED dates still format here, so "2000-02-30" can come back out even though getDate
    // refuses it.
    if (state == INVALID) {
      throw new IllegalStateException("This object in INVALID state. Thus a wellformed ISO string can not be retrieved.");
    }
    
    StringBuffer myBuffer = new StringBuffer();

    // The year is not padded; only month and day get a leading zero.
    myBuffer.append(year);
    myBuffer.append(isoSeparator);

    if (month < 10) {
      myBuffer.append('0');
    }
    myBuffer.append(month);

    myBuffer.append(isoSeparator);

    if (day < 10) {
      myBuffer.append('0');
    }    
    myBuffer.append(day);
    
    return myBuffer.toString();
  }
  
  /**
   * Returns the used date formatter.
   * Can be null of no formatter has been set.
   *
   * @return the set formatter or null.
   */
  public CPDateFormat getFormatter(){
    return formatter;
  }
  
  /**
   * Returns the separator used on the internal ISO date format.
   *
   * @return the isoSeparator
   */
  public char getISOSeparator(){
    return isoSeparator;
  }
  
  /**
   * returns the state of this date.
   *
   * @return state
   */
  public int getState(){
    return state;
  }

  /**
   * Returns the year of this date.<br>
   * The result will be an integer of at least 1700.
   *
   * @exception IllegalStateException if state is INVALID.
   * @return the year.
   */
  public int getYear() {
    // The stored parts are left from an earlier valid date once the state becomes INVALID, so they
    // are hidden rather than returned stale.
    if (state == INVALID) {
      throw new IllegalStateException("This object in INVALID state. Thus numerical information can not be retrieved.");
    }
    
    return year;
  }
  
  /**
   * Returns the month of this date.<br>
   * The result will be an integer between 1 and 12.
   *
   * @exception IllegalStateException if state is INVALID.
   * @return the month.
   */
  public int getMonth() {
    if (state == INVALID) {
      throw new IllegalStateException("This object in INVALID state. Thus numerical information can not be retrieved.");
    }
    
    return month;
  }
  
  /**
   * Returns the day of this date.<br>
   * The result will be an integer between 1 and 31.
   *
   * @exception IllegalStateException if state is INVALID.
   * @return the day.
   */
  public int getDay() {
    if (state == INVALID) {
      throw new IllegalStateException("This object in INVALID state. Thus numerical information can not be retrieved.");
    }
    
    return day;
  }
  
  /**
   * Sets the date to the given date.
   * The given calendar must hold valid and ALLOWED information.<br>
   * The time portion of the given calendar will be truncated, that means
   * it will be set to null 00:00:00,000.
   *
   * @param aCal calendar holding date information to be set to.
   *
   * @return CPDateOld object set to the given calendar.
   *
   * @exception IllegalArgumentException if <code>aCal</code> is null.
   */
  public CPDateOld setDate(Calendar aCal) {
    if (aCal == null) {
      // The object is marked INVALID before throwing, so a caller that catches the exception
      // cannot read the old date.
      state = INVALID;
      stringRep = null;
      throw new IllegalArgumentException("cal is not allowed to be null.");
    } else { // cal not null
      try{
        // The Calendar month is zero-based, hence the +1 to fit this class's 1 to 12 months.
        setState(aCal.get(Calendar.YEAR),aCal.get(Calendar.MONTH)+1,aCal.get(Calendar.DATE),null);
      } catch (IllegalArgumentException e) {
        state = INVALID;
        stringRep = null;
        throw new IllegalArgumentException("Given instance of Calendar is not in a valid state.");
      }
    }
    
    return this;
  }
  
  /**
   * Sets the date to the given date.
   * The resulting state depends on the parameters.
   * See also setState().
   *
   * @param aYear
   * @param aMonth
   * @param aDay
   */
  public CPDateOld setDate(int aYear,int aMonth, int aDay) {
    setState(aYear,aMonth,aDay,null);

    return this;
  }

  /**
   * Sets the date this CPDateOld represents.
   *
   * @param aString string to use to set the date.
   * @return this CPDateOld object.
   *
   * @exception IllegalArgumentException if <code>aString</code> is null.
   */
  public CPDateOld setDate(String aString) {
    if (aString == null) {
      state = INVALID;
      stringRep = null;
      throw new IllegalArgumentException("Given date is null.");
    } else {
      switch (mode){
        case ISO:
          setISO(aString);
          break;
        case USER_DEFINED:
          setString(aString);
          break;
      }
    }
    
    return this;
  }
  
  /**
   * Changes the used separator of the ISO String representation.
   *
   * @param aSeparator
   */
  public void setISOSeparator(char aSeparator) {
    isoSeparator = aSeparator;
  }
  
  /**
   * Set a date formatter.
   *
   * @param aFormatter if null the date returns its default ISO format.
   */
  public void setFormatter(CPDateFormat aFormatter) {
    if (aFormatter == null) {
      // The old formatter is kept when switching back to ISO, so getFormatter may still return it.
      mode = ISO;
    } else {
      mode = USER_DEFINED;
      formatter = aFormatter;
    }
  }

  /**
   * Checks if a year is a leap year.
   *
   * @param aYear year to check.
   * @return wheater a Year is a Leap Year or not.
   */
  public static boolean isLeapYear(int aYear) {
    // Gregorian rule: 1900 is not a leap year, while 2000 and 2004 are.
    return (aYear % 4 == 0) && (aYear % 100!= 0 || aYear % 400 == 0);
  }
  
  /**
   * Returns whether this date is equal to the specified date.
   *
   * @param aDate CPDate to be to compared.
   * @return whether this date is equal to the specified date.
   */
  public boolean equals(CPDateOld aDate) {
    // An INVALID date is never equal to anything, not even to itself.
    if ( (state==INVALID) || (aDate==null) || (aDate.state==INVALID)) {
      return false;
    }
    
    return ((year==aDate.year) && (month==aDate.month) && (day==aDate.day));
  }
  /**
   * Returns whether this date comes after the specified date.
   * Both dates must be in a valid state (LEGAL).<br>
   * This method does not check if this date is in the future.
   *
   * @param aDate date to be to compared.
   * @return whether this date comes after the specified date.
   *
   * @exception IllegalStateException if one state is not LEGAL
   */
  public boolean after(CPDateOld aDate) {
    // Throws for EXTENDED dates as well, and throws NullPointerException when aDate is null.
    if ((state==LEGAL) && (aDate.state==LEGAL)) {
      if (year < aDate.year) {
        return false;
      }
      if (year > aDate.year) {
        return true;
      }
      
      // same year
      if (month < aDate.month) {
        return false;
      }
      if (month > aDate.month) {
        return true;
      }
      
      // same year and month
      if (day > aDate.day) {
        return true;
      }

      // same year, month and day
      return false;
    } else {
      throw new IllegalStateException("Can not compare if state is not LEGAL");
    }
  }
  
  /**
   * Returns whether this date comes before the specified date.<br>
   * This method is equivallent to <code>after</code> from parameter's perspective.
   *
   * @param aDate aDate date to be compared.
   * @return whether this date comes before the specified date.
   */
  public boolean before(CPDateOld aDate) {
    // Turning the call around keeps after and before consistent, including the same exceptions.
    return aDate.after(this);
  }

  /**
   * Sets the state computed from the given parts.
   * For a LEGAL or EXTENDED state the parts are stored,
   * for an INVALID state the given string is kept.
   *
   * @param aYear year for the date to set.
   * @param aMonth month for the date to set.
   * @param aDay day for the date to set.
   * @param aString string representation for the date to set.
   */
  private void setState(int aYear,int aMonth, int aDay, String aString) {
    // The state is reset first so that stale parts are never combined with a new state.
    state = INVALID;

    stringRep = null;

    state = computeState(aYear, aMonth, aDay);
    switch (state) {
      case LEGAL:
      case EXTENDED:
        year = aYear;
        month = aMonth;
        day = aDay;
        break;
      case INVALID:
         // Numbers passed in directly come with a null string, so such an INVALID date cannot be
         // printed.
         stringRep = aString;
         break;
    }
  }

  /**
   * Interpretes a given string using the actial formatter.
   * @param aString String representing the date.
   */
  private void setString(String aString) {
    // Only reached in USER_DEFINED mode, where formatter has been set.
    int[] ymd = formatter.parse(aString);
    if (ymd == null) {
      state = INVALID;
      stringRep = aString;
    } else {
      setState(ymd[0],ymd[1],ymd[2],aString);
    }
  }

  /**
   * Interpretes the string as ISO date (yyyy-mm-dd).
   * The characters at the separator positions are not checked.
   *
   * @param aString string to set.
   */
  private void setISO(String aString) {
    // check length
    if (aString.length()<10) {
      // Too short for yyyy-mm-dd; longer text is accepted, and anything after the tenth character
      // is ignored.
      state = INVALID;
      stringRep = aString;
      return;
    }

    try {
      // The separators are skipped by position rather than checked, so "2000/01/05" parses the
      // same way.
      int y = Integer.parseInt(aString.substring(0,4));
      int m = Integer.parseInt(aString.substring(5,7));
      int d = Integer.parseInt(aString.substring(8,10));

      setState(y,m,d,aString);
    } catch (NumberFormatException e) {
      state = INVALID;
      stringRep = aString;
    }
  }

  /**
   * Creates the date as String representation according to the actual date format.
   *
   * @return the string representation of the date or null.
   */
  private String getString(){
    String result = null;

    switch (mode) {
      case ISO :
        result = getISO();
        break;
      case USER_DEFINED :
        // The formatter writes only two year digits when it has a threshold, so the output may not
        // read back to the same century.
        result = formatter.format(year, month, day);
        break;
    }

    return result;
  }
  
// *****************************************************************************
// main
// *****************************************************************************

  public static void main(String[] args) {
    System.out.println("Testsection 1: create actual date and display it.");
    CPDateOld myDate = new CPDateOld();
    System.out.println(myDate);

    System.out.println("\nTestsection 2: create legal date and display it.");
    CPDateOld myNumberedLegalDate = new CPDateOld(2000,1,1);
    System.out.println("from numbers: "+myNumberedLegalDate);

    CPDateOld myStringLegalDate = new CPDateOld("2000-01-01");
    System.out.println("from iso string: "+myStringLegalDate);

    System.out.println("\nTestsection 3: create extended date and display it.");
    CPDateOld myNumberedExtendedDate = new CPDateOld(2000,2,30);
    System.out.println("from numbers: "+myNumberedExtendedDate);

    CPDateOld myStringExtendedDate = new CPDateOld("2000-02-30");
    System.out.println("from iso string: "+myStringExtendedDate);

    System.out.println("\nTestsection 4: create invalid date and display it.");
    CPDateOld myNumberedInvalidDate = new CPDateOld(2000,2,40);
    try {
      System.out.println(myNumberedInvalidDate);
    } catch (IllegalStateException ex) {
      System.out.println("Display failed. Excellent.");
    }

    CPDateOld myStringInvalidDate = new CPDateOld("2000-02-40");
    try {
      System.out.println(myStringInvalidDate);
    } catch (IllegalStateException ex) {
      System.out.println("Display failed. Excellent.");
    }

    System.out.println("\nTestsection 1-2: set actual date and display it.");
    myDate.setDate(Calendar.getInstance());
    System.out.println(myDate);

    System.out.println("\nTestsection 2-2: set legal date and display it.");
    myNumberedLegalDate.setDate(2000,1,1);
    System.out.println("from numbers: "+myNumberedLegalDate);

    myStringLegalDate.setDate("2000-01-01");
    System.out.println("from iso string: "+myStringLegalDate);

    System.out.println("\nTestsection 3-2: set extended date and display it.");
    myNumberedExtendedDate.setDate(2000,2,30);
    System.out.println("from numbers: "+myNumberedExtendedDate);

    myStringExtendedDate.setDate("2000-02-30");
    System.out.println("from iso string: "+myStringExtendedDate);

    System.out.println("\nTestsection 4-2: create invalid date and display it.");
    myNumberedInvalidDate.setDate(2000,2,40);
    try {
      System.out.println(myNumberedInvalidDate);
    } catch (IllegalStateException ex) {
      System.out.println("Display failed. Excellent.");
    }

    myStringInvalidDate.setDate("2000-02-40");
    System.out.println("created from string: "+myStringInvalidDate);

    System.out.println("\nTestsection 5: create/set wrong formated date and display it.");
    CPDateOld myMalformedISOStringDate = new CPDateOld("2000-3a-2");
    System.out.println("creation: "+myMalformedISOStringDate);
    myMalformedISOStringDate.setDate("2000-3");
    System.out.println("set: "+myMalformedISOStringDate);

    System.out.println("\nTestsection 6: create/set date using own formatter.");
    CPDateFormat myFormatter = new CPDateFormat(CPDateFormat.DAY_IS_FIRST, '.');
    CPDateOld myOwnFormattedDate = new CPDateOld("13.01.2000",myFormatter);
    System.out.println(myOwnFormattedDate+" and as iso "+myOwnFormattedDate.getISO());

    System.out.println("\nTestsection 7: create/set date using own formatter with malformed date");
    CPDateOld myMalformedOwnFormattedDate = new CPDateOld("12.1",myFormatter);
    System.out.println("malformed date: "+myMalformedOwnFormattedDate);
    try {
      System.out.println(myMalformedOwnFormattedDate.getISO());
    } catch (IllegalStateException ex) {
      System.out.println("Display as ISO failed. Excellent.");
    }

    System.out.println("\nTestsection 8: comparisons.");
    System.out.println(myDate+" .before ("+myNumberedLegalDate+"): "+myDate.before(myNumberedLegalDate));
    System.out.println(myDate+" .after ("+myNumberedLegalDate+"): "+myDate.after(myNumberedLegalDate));
    System.out.println(myDate+" .equals ("+myNumberedLegalDate+"): "+myDate.equals(myNumberedLegalDate));
  }
}
