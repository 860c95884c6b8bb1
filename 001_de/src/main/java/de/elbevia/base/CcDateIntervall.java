/*
 * Holds a date range as two GenDate values and builds it either from explicit dates or from a
 * relative period, such as this week or last month. A period code arrives as an int or as a name;
 * a name is cut down to its letters and digits, upper-cased and looked up in TYPE_MAP.
 * setRelatveInterval then turns the code into start and end dates around a reference date, which
 * defaults to a new GenDate. Every path that stores dates goes through setDateIntervall, which
 * rejects nulls and orders the pair so dateFrom is never after dateTo.
 */
package de.elbevia.base;

import java.util.GregorianCalendar;
import java.util.HashMap;

import net.brarara.util.GenDate;

public class  CcDateIntervall
{
  /**
   * Period codes understood by setRelatveInterval; any other int makes it throw
   * IllegalArgumentException.
   */
  public static final int TODAY                  = 1;
  public static final int YESTERDAY              = 2;
  public static final int SINCE_YESTERDAY        = 3;
  public static final int THIS_WEEK              = 4;
  public static final int LAST_WEEK              = 5;
  public static final int LAST_4_WEEKS           = 6;
  public static final int THIS_MONTH             = 7;
  public static final int LAST_MONTH             = 8;
  public static final int SINCE_LAST_MONTH       = 9;
  public static final int SINCE_LAST_3MONTH      = 10;
  public static final int SINCE_LAST_6MONTH      = 11;
  public static final int SINCE_LAST_12MONTH     = 12;

  /**
   * Maps normalized period names, e.g. "LASTWEEK", to the boxed codes above; the static block
   * fills it once and afterwards the class only reads it.
   */
  private static HashMap TYPE_MAP = new HashMap();

  static
  {
    TYPE_MAP.put("TODAY", new Integer(TODAY));

    TYPE_MAP.put("YESTERDAY", new Integer(YESTERDAY));

    TYPE_MAP.put("SINCEYESTERDAY", new Integer(SINCE_YESTERDAY));

    TYPE_MAP.put("THISWEEK", new Integer(THIS_WEEK));

    TYPE_MAP.put("LASTWEEK", new Integer(LAST_WEEK));
    TYPE_MAP.put("", new Integer(LAST_4_WEEKS));

    TYPE_MAP.put("THISMONTH", new Integer(THIS_MONTH));

    TYPE_MAP.put("LASTMONTH", new Integer(LAST_MONTH));

    TYPE_MAP.put("SINCELASTMONTH", new Integer(SINCE_LAST_MONTH));
    TYPE_MAP.put("", new Integer(SINCE_LAST_3MONTH));
    TYPE_MAP.put("", new Integer(SINCE_LAST_3MONTH));
    TYPE_MAP.put("", new Integer(SINCE_LAST_6MONTH));
    TYPE_MAP.put("", new Integer(SINCE_LAST_6MONTH));
    TYPE_MAP.put("", new Integer(SINCE_LAST_12MONTH));
    TYPE_MAP.put("", new Integer(SINCE_LAST_12MONTH));
  }

  /**
   * Start of the range; after any successful setter it is before or equal to dateTo.
   */
  private GenDate		   dateFrom 				= null;
  private GenDate		   dateTo 					= null;

  /**
   * Leaves both dates null; every public constructor fills them.
   */
  private CcDateIntervall()
  {
  }

  public CcDateIntervall(GenDate fromDate, GenDate toDate)
  {
    setDateIntervall(fromDate, toDate);
  }

  public CcDateIntervall(String type)
  {
    this(null, type);
  }

  /**
   * A null actualDate means the period is computed from a fresh GenDate. Example:
   * "since-yesterday" keeps only letters and digits, giving "sinceyesterday", which is upper-cased
   * to "SINCEYESTERDAY" and maps to 3.
   */
  public CcDateIntervall(GenDate actualDate, String type)
  {

    StringBuffer buffer = new StringBuffer();

    // A null type fails here with NullPointerException before the try block, so it is not turned
    // into IllegalArgumentException.
    for (int i=0;i < type.length(); i++)
    {
      if (Character.isLetterOrDigit(type.charAt(i)))
      {
        buffer.append(type.charAt(i));
      }
    }
    try
    {

      // An unknown name gives a null lookup, and unboxing it throws; that and any exception from
      // setRelatveInterval are rethrown as IllegalArgumentException carrying the original text.
      setRelatveInterval(actualDate, ((Integer)TYPE_MAP.get(buffer.toString().toUpperCase())).intValue());

    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("Invalid type String: " + type);
    }

  }

  public CcDateIntervall(int type)
  {
    this(null, type);
  }
  public CcDateIntervall(GenDate actualDate, int type)
  {
    setRelatveInterval(actualDate, type);
  }

  /**
   * Works on a new GenDate built from actualDate and lets the GenDate range helpers supply each
   * boundary.
   */
  public void setRelatveInterval(GenDate actualDate, int type)
  {
    if (actualDate == null)
    {
      actualDate = new GenDate();
    }
    GenDate date = new GenDate(actualDate);
    switch (type)
    {
      case TODAY:
      {
        // Both ends are the same object, giving a one-day range.
        this.setDateIntervall(date, date);
        break;
      }
      case YESTERDAY:
      {
        date = new GenDate(date);
        date.add(GregorianCalendar.DATE, -1);
        this.setDateIntervall(date, date);
        break;
      }
      case SINCE_YESTERDAY:
      {
        // Starts one day before the reference date and ends on it, so setDateIntervall receives
        // the pair already in order.
        GenDate date2 = new GenDate(date);
        date2.add(GregorianCalendar.DATE, -1);
        this.setDateIntervall(date2, date);
        break;
      }
      case THIS_WEEK:
      {
        this.setDateIntervall(date.getFirstDayOfActualWeek(), date.getLastDayOfActualWeek());
        break;
      }
      case LAST_WEEK:
      {
        this.setDateIntervall(date.getFirstDayOfLastWeek(), date.getLastDayOfLastWeek());
        break;
      }
      case LAST_4_WEEKS:
      {
        // Runs from the start of the four-week span to the end of the current week.
        this.setDateIntervall(date.getFirstDayOfLast4Weeks(), date.getLastDayOfActualWeek());
        break;
      }
      case THIS_MONTH:
      {
        this.setDateIntervall(date.getFirstOfCurrentMonth(), date.getLastOfCurrentMonth());
        break;
      }
      case LAST_MONTH:
      {
        this.setDateIntervall(date.getFirstOfPreviousMonth(), date.getLastOfPreviousMonth());
        break;
      }
      // The SINCE cases all end on the last day of the current month and differ only in how far
      // back they start.
      case SINCE_LAST_MONTH:
      {
        this.setDateIntervall(date.getFirstOfPreviousMonth(), date.getLastOfCurrentMonth());
        break;
      }
      case SINCE_LAST_3MONTH:
      {
        this.setDateIntervall(date.getFirstDayOfLast3Month(), date.getLastOfCurrentMonth());
        break;
      }
      case SINCE_LAST_6MONTH:
      {
        this.setDateIntervall(date.getFirstDayOfLast6Month(), date.getLastOfCurrentMonth());
        break;
      }
      case SINCE_LAST_12MONTH:
      {
        this.setDateIntervall(date.getFirstDayOfLast12Month(), date.getLastOfCurrentMonth());
        break;
      }
      default:
      {
        throw new IllegalArgumentException("Invalid type " + type);
      }
    }
  }

  /**
   * Stores the given objects, not copies, and swaps them when fromDate is not before toDate; equal
   * dates take the swap branch with the same outcome. Example: a call with the 10th and the 3rd
   * stores dateFrom as the 3rd and dateTo as the 10th.
   */
  public void setDateIntervall(GenDate fromDate, GenDate toDate)
  {
    if (fromDate == null)
    {
      throw new NullPointerException("fromDate");
    }
    if (toDate == null)
    {
      throw new NullPointerException("toDate");
    }
    if (fromDate.before(toDate))
    {
      this.dateFrom		 = fromDate;
      this.dateTo			 = toDate;
    }
    else
    {
      this.dateFrom		 = toDate;
      this.dateTo			 = fromDate;
    }
  }

 public GenDate getDateFrom()
 {
   return this.dateFrom;
 }

 /**
  * Reuses the current dateTo, so a start later than it swaps roles: with the range 1st to 5th,
  * setDateFrom(9th) yields 5th to 9th.
  */
 public void setDateFrom(GenDate date)
 {
   this.setDateIntervall(date, this.dateTo);
 }

 public GenDate getDateTo()
 {
   return this.dateTo;
 }

 /**
  * Mirrors setDateFrom; a null argument throws NullPointerException with the message toDate.
  */
 public void setDateTo(GenDate date)
 {
   this.setDateIntervall(this.dateFrom, date);
 }
}
