/*
 * Supplies shared Comparator instances for Boolean, Date, Calendar, Number, numeric strings, plain
 * strings, Comparable objects and the CPDate, CPTime and CPTimeStamp types, plus getComparator to
 * pick one by class. Every comparator first passes both arguments to checkNull, which sorts null
 * before any value and treats two nulls as equal, and casts only after that. Most comparators then
 * reduce their values to a long or double and pass them to the static compare helpers, which
 * return only -1, 0 or 1. CPTimeStamp.compareTo also calls compare(long, long), and the
 * numberFormatter used for numeric strings is shared by all threads.
 */
package net.obrilin.basetypes;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

/**
    This class provides Comparators for several data types.
    <br>A comparator class has to implement <code>Comparator</code>.
    <br>It can be used to sort some wrapper types according to the sorting behavior
    of the corresponding base types. Otherwise all types are sorted lexicographically.
    <br>For dates it is best to turn the dates into <code>net.obrilin.basetypes.CPTimeStamp</code>s or <code>net.obrilin.basetypes.CPDate</code>s.
*/
public final class ComparatorFactory
{
    //------------------------------------------------------------------------------------------------------------------
    // globale facilities
    //------------------------------------------------------------------------------------------------------------------

    // marker returned by checkNull if neither object is null
    private static final int NOT_NULL = 99;

    // number formatter: treats numbers corresponding to current Locale
    // public because theoretically useful to others
    public static final NumberFormat numberFormatter = NumberFormat.getNumberInstance();

    //------------------------------------------------------------------------------------------------------------------
    // comparator instances
    //------------------------------------------------------------------------------------------------------------------

    /**
        Compares two <code>java.lang.Boolean</code>s
    */
    public static final Comparator BOOLEAN_COMPARATOR = new Comparator()
    {
        // Orders false before true, so compare(TRUE, FALSE) returns 1 and compare(FALSE, TRUE)
        // returns -1; a non-Boolean argument fails with ClassCastException at the cast.
        public int compare(Object obj1, Object obj2)
        {
            int nullLook = checkNull(obj1, obj2);
            if (nullLook != NOT_NULL)
                return nullLook;

            boolean a = ((Boolean) obj1).booleanValue();
            boolean b = ((Boolean) obj2).booleanValue();
            if (a == b)
                return 0;
            else if (a)
                return 1;
            else
                return -1;
        }

        // These descriptive names are what main prints when it shows the comparator getComparator
        // chose.
        public String toString()    {   return "Comparator for java.lang.Boolean";   }
    };

    /**
        Compares two <code>java.util.Date</code>s
    */
    public static final Comparator DATE_COMPARATOR = new Comparator()
    {
        public int compare(Object obj1, Object obj2)
        {
            int nullLook = checkNull(obj1, obj2);
            if (nullLook != NOT_NULL)
                return nullLook;

            java.util.Date a = (Date) obj1;
            java.util.Date b = (Date) obj2;
            // Compares the millisecond counts, so Dates one millisecond apart give -1 or 1 and
            // equal instants give 0.
            return ComparatorFactory.compare(a.getTime(), b.getTime());
        }

        public String toString()    {   return "Comparator for java.util.Date";   }
    };

    /**
        Compares two <code>java.util.Calendar</code>s
    */
    public static final Comparator CALENDAR_COMPARATOR = new Comparator()
    {
        public int compare(Object obj1, Object obj2)
        {
            int nullLook = checkNull(obj1, obj2);
            if (nullLook != NOT_NULL)
                return nullLook;

            // getTime turns each Calendar into its instant, so calendars in different time zones
            // that denote the same moment compare as 0.
            java.util.Date a = ((Calendar) obj1).getTime();
            java.util.Date b = ((Calendar) obj2).getTime();
            return ComparatorFactory.compare(a.getTime(), b.getTime());
        }

        public String toString()    {   return "Comparator for java.util.Calendar";   }
    };

    /**
        Compares two <code>java.lang.Number</code>s
    */
    public static final Comparator NUMBER_COMPARATOR = new Comparator()
    {
        public int compare(Object obj1, Object obj2)
        {
            int nullLook = checkNull(obj1, obj2);
            if (nullLook != NOT_NULL)
                return nullLook;

            Number a = (Number) obj1;
            Number b = (Number) obj2;
            // Both values are widened to double, so a NaN compares as 0 with anything, and longs
            // too large for an exact double, such as 9007199254740993 against 9007199254740992,
            // also compare as 0.
            return ComparatorFactory.compare(a.doubleValue(), b.doubleValue());
        }

        public String toString()    {   return "Comparator for java.lang.Number";   }
    };

    /**
        Compares two <code>java.lang.String</code>s as if they were <code>java.lang.Number</code>s
    */
    public static final Comparator STRINGASNUMBER_COMPARATOR = new Comparator()
    {
        public int compare(Object objA, Object objB)
        {
            int nullLook = checkNull(objA, objB);
            if (nullLook != NOT_NULL)
                return nullLook;

            // try to interpret as numbers
            String sA = objA.toString();
            String sB = objB.toString();
            Number numA;
            Number numB;
            // Each side is read with toString, so any object type is accepted. The shared
            // NumberFormat is not thread-safe, so each parse holds its lock. A ParseException
            // leaves that side null to mark it as text. parse reads a leading number and ignores
            // what follows, so "12abc" counts as 12. The locale sets the separators: in a German
            // locale "1,5" reads as 1.5.
            try
                {   synchronized (numberFormatter) {   numA = numberFormatter.parse(sA);   }   }
            catch (ParseException e)
                {   numA = null;  }
            try
                {   synchronized (numberFormatter) {   numB = numberFormatter.parse(sB);   }   }
            catch (ParseException e)
                {   numB = null;  }

            // If neither is a number, then we will return either 1 or -1 or 0
            if ((numA == null) && (numB == null))
            {
                // String.compareTo may return any magnitude, so the result is clamped to -1, 0 or
                // 1 like the numeric paths.
                int erg = sA.compareTo(sB);
                if (erg < 0)
                    return -1;
                else if (erg > 0)
                    return 1;
                else
                    return 0;
            }

            // real number must go before text
            if (numA == null)
                return 1;
            else if (numB == null)
                return -1;

            // Here both sides parsed, so "10" against "9" gives 1, where plain string order would
            // give -1; "10" against "abc" gave -1 above.
            return ComparatorFactory.compare(numA.doubleValue(), numB.doubleValue());
        }

        public String toString()    {   return "Comparator for java.lang.String interpreted as java.lang.Number";   }
    };

    /**
        Compares two <code>java.lang.String</code>s
    */
    public static final Comparator STRING_COMPARATOR = new Comparator()
    {
        public int compare(Object objA, Object objB)
        {
            int nullLook = checkNull(objA, objB);
            if (nullLook != NOT_NULL)
                return nullLook;

            // Compares the toString forms in String.compareTo order of UTF-16 code units, so "Z"
            // sorts before "a", and clamps the result to -1, 0 or 1.
            int erg = objA.toString().compareTo(objB.toString());
            if (erg < 0)
                return -1;
            else if (erg > 0)
                return 1;
            else
                return 0;
        }

        public String toString()    {   return "Comparator for java.lang.String";   }
    };

    /**
        Compares two <code>java.lang.Comparable</code>s using their <code>compareTo</code> method.
    */
    public static final Comparator COMP_COMPARATOR = new Comparator()
    {
        public int compare(Object obj1, Object obj2)
        {
            int nullLook = checkNull(obj1, obj2);
            if (nullLook != NOT_NULL)
                return nullLook;

            // Delegates to the first object's own compareTo; a first argument that does not
            // implement Comparable throws ClassCastException.
            return ((Comparable) obj1).compareTo((Comparable) obj2);
        }

        public String toString()    {   return "Comparator for java.util.Comparable";   }
    };

    public static final Comparator CPDATE_COMPARATOR = new Comparator()
    {
        public int compare(Object obj1, Object obj2)
        {
            int nullLook = checkNull(obj1, obj2);
            if (nullLook != NOT_NULL)
                return nullLook;

            return ((CPDate) obj1).compareTo((CPDate) obj2);
        }

        public String toString()    {   return "Comparator for net.obrilin.basetypes.CPDate";   }
    };

    public static final Comparator CPTIME_COMPARATOR = new Comparator()
    {
        public int compare(Object obj1, Object obj2)
        {
            int nullLook = checkNull(obj1, obj2);
            if (nullLook != NOT_NULL)
                return nullLook;

            return ((CPTime) obj1).compareTo((CPTime) obj2);
        }

        public String toString()    {   return "Comparator for net.obrilin.basetypes.CPTime";   }
    };

    public static final Comparator CPTIMESTAMP_COMPARATOR = new Comparator()
    {
        public int compare(Object obj1, Object obj2)
        {
            int nullLook = checkNull(obj1, obj2);
            if (nullLook != NOT_NULL)
                return nullLook;

            // CPTimeStamp.compareTo orders by microseconds since the epoch, so timestamps one
            // microsecond apart are ordered; nulls never reach it because checkNull returns first.
            return ((CPTimeStamp) obj1).compareTo((CPTimeStamp) obj2);
        }

        public String toString()    {   return "Comparator for net.obrilin.basetypes.CPTimeStamp";   }
    };

    //------------------------------------------------------------------------------------------------------------------
    // possible clients
    //------------------------------------------------------------------------------------------------------------------

    /**
        Get the best Comparator for given Class.
    */
    public static Comparator getComparator(Class objClass)
    {
        // comparable?
        if (Comparable.class.isAssignableFrom(objClass))
            return COMP_COMPARATOR;

        // noncomparables
        if (Boolean.class.isAssignableFrom(objClass))
            return BOOLEAN_COMPARATOR;
        // Comparable is tested first, so any class that implements it, Integer and Calendar
        // included, gets COMP_COMPARATOR. These later tests matter only for classes that do not,
        // and every other class falls back to comparing toString forms.
        if (Calendar.class.isAssignableFrom(objClass))
            return CALENDAR_COMPARATOR;
        if (Number.class.isAssignableFrom(objClass))
            return NUMBER_COMPARATOR;
        // cast as string
        return STRING_COMPARATOR;
    }

    //------------------------------------------------------------------------------------------------------------------
    // private facility methods
    //------------------------------------------------------------------------------------------------------------------

    static int compare(long a, long b)
    {
        // Uses comparisons rather than subtraction, so values far apart such as Long.MIN_VALUE and
        // 1 still yield -1 without overflow; the Date, Calendar and CPTimeStamp comparisons depend
        // on this.
        if (a < b)
            return -1;
        else if (a > b)
            return 1;
        else   // equal
            return 0;
    }

    /**
     * Neither test holds when an argument is NaN, so NaN compares as 0 to every value; -0.0 and
     * 0.0 also give 0.
     */
    static int compare(double a, double b)
    {
        // must consider the special cases
        if (a < b)
            return -1;
        else if (a > b)
            return 1;
        else   // equal (or NaN)
            return 0;
    }

    /**
     * Prints sample results and the comparator getComparator picks for Integer and Boolean; 1
     * against 3, 1 against another 1, and 3 against 1 print -1, 0 and 1.
     */
    public static void main(String args[])
    {
        Integer one = new Integer(1);
        Integer o_one = new Integer(1);
        Integer three = new Integer(3);

        System.out.println(one + " compared to " + three + " -> " + NUMBER_COMPARATOR.compare(one, three));
        System.out.println(one + " compared to " + o_one + " -> " + NUMBER_COMPARATOR.compare(one, o_one));
        System.out.println(three + " compared to " + one + " -> " + NUMBER_COMPARATOR.compare(three, one));
        System.out.println("Will compare " + one.getClass() + " with comparater: " + getComparator(one.getClass()));

        Boolean yes = new Boolean(true);
        Boolean o_yes = new Boolean(true);
        Boolean no = new Boolean(false);
        // true against false prints 1 and false against true prints -1, following the Boolean
        // order above.
        System.out.println(yes + " compared to " + no + " -> " + BOOLEAN_COMPARATOR.compare(yes, no));
        System.out.println(yes + " compared to " + o_yes + " -> " + BOOLEAN_COMPARATOR.compare(yes, o_yes));
        System.out.println(no + " compared to " + yes + " -> " + BOOLEAN_COMPARATOR.compare(no, yes));
        System.out.println("Will compare " + three.getClass() + " with comparater: " + getComparator(three.getClass()));
        System.out.println("Will compare " + yes.getClass() + " with comparater: " + getComparator(yes.getClass()));
    }

    //------------------------------------------------------------------------------------------------------------------
    // private facilities
    //------------------------------------------------------------------------------------------------------------------

    /** Null handling shared by all comparators.
        @return     0 if both are null, -1 if only the first is null, 1 if only the second is null,
                    NOT_NULL otherwise
    */
    private static int checkNull(Object objA, Object objB)
    {
        // Returns 0, -1 or 1 for the null cases and otherwise NOT_NULL. Because 99 lies outside -1
        // to 1, a caller can tell "both present" apart from a real result.
        if ((objA == null) && (objB == null))
            return 0;
        else if (objA == null)
            return -1;
        else if (objB == null)
            return 1;
        else
            return NOT_NULL;
    }
}
