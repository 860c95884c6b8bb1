package net.obrilin.basetypes;

import java.io.Serializable;

/**
 * This represents a strategy that creates and parses strings out of or to int[] that represent a date.<br>
 * So the main methods of this class are <code>parse</code> and <code>format</code><br>
 * A CPDateFormat object knows how to deal with dates in the form of <i>x.x.x</i>.<br>
 */
public class CPDateFormat implements Serializable {
  /**
   * The three allowed order values; the constructors and setOrder reject everything else.
   */
  public static final int DAY_IS_FIRST    = 1;
  public static final int MONTH_IS_FIRST  = 2;
  public static final int YEAR_IS_FIRST   = 3;

  /**
   * Treats a year as 4 digit.
   */
  public static final int FOUR_DIGITS = -1;

  /**
   * The order is always one of the three constants, since every writer checks it first.
   */
  private int order;
  private char separator;
  /**
   * -1 means four-digit years; 0 to 99 means two-digit years and sets where the century changes.
   */
  private int threshold;

  /**
   * Constructs a default CPDateFormat.<br>
   * By default the day comes first, '.' is the separator and years have 4 digits.
   */
  public CPDateFormat() {
    this(DAY_IS_FIRST,'.');
  }

  /**
   * Constructs a DateFormat with 4 digit years.
   *
   * @param aDateStyle one of DAY_IS_FIRST, MONTH_IS_FIRST or YEAR_IS_FIRST.
   * @param aSeparator the character between the parts of the date.
   */
  public CPDateFormat(int aDateStyle, char aSeparator) {
    switch (aDateStyle) {
      case DAY_IS_FIRST:
      case MONTH_IS_FIRST:
      case YEAR_IS_FIRST:
        order = aDateStyle;
        separator = aSeparator;
        threshold = FOUR_DIGITS;
        break;
      default:
        throw new IllegalArgumentException(aDateStyle+" is not a valid order.");
    }
  }

  /**
   * Constructs a DateFormat with 2 digit years.
   *
   * @param aDateStyle one of DAY_IS_FIRST, MONTH_IS_FIRST or YEAR_IS_FIRST.
   * @param aSeparator the character between the parts of the date.
   * @param aThreshold between 0 and 99; parsed years below it get the century 2000, the others 1900.
   */
  public CPDateFormat(int aDateStyle, char aSeparator, int aThreshold) {
    switch (aDateStyle) {
      case DAY_IS_FIRST:
      case MONTH_IS_FIRST:
      case YEAR_IS_FIRST:
        // Limited to 0 to 99 because it is compared with a two-digit year in parse.
        if ((aThreshold<0) || (aThreshold>=100)){
          throw new IllegalArgumentException(aThreshold+" is not a valid threshold");
        }
        order = aDateStyle;
        separator = aSeparator;
        threshold = aThreshold;
        break;
      default:
        throw new IllegalArgumentException(aDateStyle+" is not a valid order.");
    }
  }

// *****************************************************************************
// public getter
// ****************************************************************************

  /**
   * Returns the order of year, month and day in the format string.
   *
   * @return the order
   */
  public int getOrder() {
    return order;
  }

  /**
   * Returns the gap between year, month and day in the format string.
   *
   * @return the separator character.
   */
  public char getSeparator() {
    return separator;
  }

  /**
   * Returns the value that determines how 2 digit years are parsed.<br>
   * A year that comes before this value, gets the <i>century </i> of year 2000.
   *
   * @return the threshold, or FOUR_DIGITS if years have 4 digits.
   */
  public int getThreshold() {
    return threshold;
  }

// *****************************************************************************
// public setter
// *****************************************************************************

  /**
   * Set the date order.
   *
   * @param aDateOrder this must be one of
   * <code>DAY_IS_FIRST, MONTH_IS_FIRST or YEAR_IS_FIRST</code>.
   *
   * @exception IllegalArgumentException if given value isnot one of the alowed format styles.
   */
  public void setOrder(int aDateOrder) {
    switch (aDateOrder) {
      case DAY_IS_FIRST:
      case MONTH_IS_FIRST:
      case YEAR_IS_FIRST:
        order = aDateOrder;
        break;
      default:
        throw new IllegalArgumentException(aDateOrder+" is not a valid order.");
    }
  }

  /**
   * Set the separator.
   *
   * @param aSeparator the character between the parts of the date.
   */
  public void setSeparator(char aSeparator) {
    separator = aSeparator;
  }

  /**
   * Switches to 2 digit years and sets the value that determines how they are parsed.<br>
   *
   * @param aThreshold between 0 and 99
   */
  public void setThreshold(int aThreshold) {
    // Any valid threshold switches this format to two-digit years; this setter offers no way back
    // to FOUR_DIGITS.
    if ((aThreshold<0) || (aThreshold>=100)){
      throw new IllegalArgumentException(aThreshold+" is not a valid threshold");
    } else {
      threshold = aThreshold;
    }
  }

// *****************************************************************************
// public format and parse
// *****************************************************************************

  /**
   * Creates a formatted date string using the set format and separator.<br>
   * Day and month below 10 get a leading zero. If a threshold is set,
   * only the last 2 digits of the year are written.<br>
   * The parameters are not validated.
   *
   * @param aYear year of the date to format.
   * @param aMonth month of the date to format.
   * @param aDay day of the date to format.
   * @return the according String representation.
   */
  public String format(int aYear, int aMonth, int aDay) {
    StringBuffer dayBuffer = new StringBuffer();
    // Only values below 10 get padding, so a negative day yields text like "0-1" rather than an
    // error.
    if (aDay<10){
      dayBuffer.append('0');
    }
    dayBuffer.append(aDay);

    StringBuffer monthBuffer = new StringBuffer();
    if (aMonth<10){
      monthBuffer.append('0');
    }
    monthBuffer.append(aMonth);

    StringBuffer yearBuffer = new StringBuffer();
    if (threshold==FOUR_DIGITS) { // full year
      yearBuffer.append(aYear);
    } else {
      // Keeps the last two digits of the year: 1987 gives 1987 - 1900 = 87; 2005 gives 5 with no
      // leading zero.
      yearBuffer.append(aYear - ((aYear / 100) * 100));
    }

    // add gaps between and order parts
    StringBuffer myBuffer = null;

    // Each branch appends to the buffer of the part that comes first, so the ordering chosen here
    // is final.
    switch (order) {
      case DAY_IS_FIRST:
        myBuffer = dayBuffer;
        myBuffer.append(separator);
        myBuffer.append(monthBuffer.toString());
        myBuffer.append(separator);
        myBuffer.append(yearBuffer.toString());
        break;
      case MONTH_IS_FIRST:
        myBuffer = monthBuffer;
        myBuffer.append(separator);
        myBuffer.append(dayBuffer.toString());
        myBuffer.append(separator);
        myBuffer.append(yearBuffer.toString());
        break;
      case YEAR_IS_FIRST:
        myBuffer = yearBuffer;
        myBuffer.append(separator);
        myBuffer.append(monthBuffer.toString());
        myBuffer.append(separator);
        myBuffer.append(dayBuffer.toString());
        break;
    }

    return myBuffer.toString();
  }

  /**
   * Parses a formatted date string using the set format and separator.<br>
   * This method DOESNT validate the result.
   *
   * @param aDateString the date string to parse.
   * @return int[0] holds the year, int[1] the month and int[2] the day,
   *         or null if the string can't be parsed.
   */
  public int[] parse(String aDateString){
    int year  = 0;
    int month = 0;
    int day   = 0;

    // Five characters is the shortest form with three numbers and two separators, such as "1.1.1".
    if ((aDateString==null) || (aDateString.length() < 5)) {
      return null;
    }
    int[] result = new int[3];

    int firstSepIndex = aDateString.indexOf(separator);
    int lastSepIndex = aDateString.lastIndexOf(separator);

    // Requires at least two separators; if there are more, the middle piece contains one and fails
    // to parse, so null is returned.
    if ((firstSepIndex < 0) || (lastSepIndex < 0) || (firstSepIndex == lastSepIndex)) {
      return null;
    }

    // named for the day-first order, reordered below
    try {
      day = Integer.parseInt(aDateString.substring(0,firstSepIndex));
      month = Integer.parseInt(aDateString.substring(firstSepIndex+1,lastSepIndex));
      // Everything after the last separator is read as one number, so trailing text makes the
      // whole parse return null.
      year = Integer.parseInt(aDateString.substring(lastSepIndex+1));
    } catch (NumberFormatException e) {
      return null;
    }

    // now order the parameters according to the set order
    switch (order) {
      case DAY_IS_FIRST:
        // With day first, the pieces read in order as day, month and year, so they map straight
        // across.
        result[0] = year;
        result[1] = month;
        result[2] = day;
        break;
      case MONTH_IS_FIRST:
        result[0] = year;
        // With month first, the first piece is the month and the middle one is the day, so the two
        // are swapped.
        result[1] = day;
        result[2] = month;
        break;
      case YEAR_IS_FIRST:
        // With year first, the first piece is the year and the last is the day.
        result[0] = day;
        result[1] = month;
        result[2] = year;
        break;
    }

    // shift 2digits/1900's or 2000's
    if (threshold != FOUR_DIGITS) {
      if (result[0] < threshold){
        result[0] += 2000;
      } else {
        result[0] += 1900;
      }
    }

    return result;
  }
}
