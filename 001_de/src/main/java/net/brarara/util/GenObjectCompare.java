/*
 * Compares two objects of the same class member by member through reflective getters
 * (EsDataDescriptor) and turns the changes into text, optionally also into maps of old and new
 * values. Every entry point first resolves a display label for each member name from the given
 * resource bundles, then formats the member by type: Object arrays as revoked and granted
 * elements, GenDate by calendar day, Integer, Double with two fraction digits, anything else
 * through toString. getDifference fills a caller-supplied GenDifference map, getDifferenceNew
 * returns its own result map, and getEntries lists one object's values.
 */
package net.brarara.util;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import net.brarara.guicontrols.EsDataDescriptor;

/**
 * Methods to compare changes of podo's
 */
public class GenObjectCompare
{
    /**
     * Variables for internationalization
     */
    static private transient ResourceBundle resource;
    /**
     * Runs once when the class is initialized; the bundle supplies the words for the keys "revoke"
     * and "grant" that frame array differences. If the bundle cannot be found,
     * ResourceBundle.getBundle throws MissingResourceException during class initialization, so the
     * class cannot be used at all.
     */
    static
    {
        resource = ResourceBundle.getBundle("net.brarara.util.Res");
    }

    /**
     * private constructor to prevent creation of handlers
     * methods of this class are static
     */
    private GenObjectCompare()
    {
    }

    /**
     * wrapper method for getDifference (Object old, Object neu, ResourceBundle[] bundles, String[] Members, Map chg) without change map
     *
     * @param old Object old
     * @param neu Object neu
     * @param bundles ResourceBundle[] bundles
     * @param Members Members
     *
     * @return String
     * @exception java.lang.Exception
     */
    public static String getDifference (Object old, Object neu, ResourceBundle[] bundles, String[] Members)
        throws java.lang.Exception
    {
        // A null map makes the full overload skip every chg.put, so only the text result is
        // produced.
        Map<String, GenDifference> chg = null;
        return getDifference (old, neu, bundles, Members, chg);
    }

    /**
     * Compare two objects and get the difference
     *
     * @param old Object
     * @param neu Object
     * @param bundles ResourceBundle[] to get text of Members
     * @param Members String[] array of members belonging to get method to call them via reflection
     * @param chg Impacted only if not null,
     *                receives old and new value of each difference
     * @return diff string as text sequence
     * @exception java.lang.Exception
     */
    public static String getDifference (Object old, Object neu, ResourceBundle[] bundles, String[] Members, Map<String, GenDifference> chg)
        throws java.lang.Exception
    {
        // withEventKey is passed as false, so both objects are read and only members whose values
        // differ are reported.
        return getDifference (old, neu, bundles, Members, chg, false);
    }

    /**
     * Compare two objects and get the difference
     *
     * @param old Object
     * @param neu Object
     * @param bundles ResourceBundle[] to get text of Members
     * @param Members String[] array of members belonging to get method to call them via reflection
     * @param chg Impacted only if not null,
     *                receives old and new value of each difference
     * @param withEventKey    look for eventkey alias, important for printing audit trail
     *
     * @return diff string as text sequence
     * @exception java.lang.Exception
     */
    public static String getDifference(Object old, Object neu, ResourceBundle[] bundles, String[] Members, Map<String, GenDifference> chg, boolean withEventKey) throws java.lang.Exception  
    {
        // Each entry appended here ends in ", " and the returned text keeps that final separator,
        // unlike getDifferenceNew which trims it.
        StringBuffer rv = new StringBuffer();

        // number format for diff values
        int nNumberFormat = 2;
        // Default-locale format with exactly two fraction digits: in an English locale 3.14159
        // becomes "3.14" and 1234.5 becomes "1,234.50"; separators follow the locale.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumFractionDigits(nNumberFormat);
        nf.setMaximumFractionDigits(nNumberFormat);

        // Null-Checks
        if (   (old != null)
            && (neu != null)
            && (Members != null)
            && (bundles != null)
           )
        {
            // valid number of members ?
            if (Members.length > 0)
            {
                // Class equal ?
                if (old.getClass().equals(neu.getClass()))
                {
                    // In event-key mode old is never read: every member of neu with a non-null
                    // value is reported as newly set with an empty old side, so the output
                    // describes neu as a fresh record.
                    if ((withEventKey == true) && (neu != null) ) // used in audit trail with evt alias
                    {
                        // Members are processed in array order, so text entries appear in the
                        // order of the Members array.
                        for (int inx=0; inx < Members.length; inx++)
                        {
                            // The raw member name stays the label when no bundle supplies text for
                            // it.
                            String sLabel = Members[inx];

                            // get labels of member out of resource bundle (RU)
                            for (int bindx=0;bindx<bundles.length;bindx++)
                            {
                                // Each bundle is tried in turn and a later bundle that resolves
                                // the key overwrites the label from an earlier one, so the last
                                // matching bundle wins. A non-empty "<member>.EventKey" entry is
                                // preferred; an EventKey entry that exists but is empty leaves the
                                // label unchanged instead of falling back to the plain member key.
                                try
                                {
                                    if (   (bundles[bindx].getString(Members[inx]+".EventKey") != null)
                                        && !(bundles[bindx].getString(Members[inx]+".EventKey").equals("")))
                                        sLabel = bundles[bindx].getString(Members[inx]+".EventKey");
                                }
                                catch (java.util.MissingResourceException ex)
                                {
                                    // Entry not found -> nothing todo, take the Idents
                                    // used the second RU
                                    try
                                    {
                                        // Reached only when this bundle has no EventKey entry; if
                                        // the plain key is missing too, the label keeps its
                                        // previous value.
                                        sLabel = bundles[bindx].getString(Members[inx]);
                                    }
                                    catch (Exception ex1)
                                    {
                                    }
                                }
                                catch (Exception ex2)
                                {
                                    // catch all other exceptions
                                }
                            }

                            // Null or blank member names are not handed to EsDataDescriptor; they
                            // only produce an info message at trace level 3.
                            if(! (Members[inx] == null || Members[inx].trim().length() == 0))
                            {
                                // create descriptor class for new object
                                EsDataDescriptor oldD = new EsDataDescriptor(neu.getClass(), Members[inx]);
                                // The getter runs on neu through the descriptor; a null value
                                // produces no entry, so unset members are left out. This part is
                                // not inside a try, so an exception from the descriptor or getter
                                // leaves the method.
                                if (oldD.invokeGetterMethod(neu) != null)
                                {
                                    // differance old to new
                                    Object nobj = oldD.invokeGetterMethod(neu);

                                    if ( nobj != null)
                                    {
                                        // Comparing an Object array against an empty side means
                                        // nothing counts as revoked and every distinct non-null
                                        // element counts as granted; e.g. {"A","B","A"} gives
                                        // revoke "()" and grant "(A,B)" in HashSet iteration
                                        // order.
                                        if  (nobj.getClass().isArray())
                                        {
                                            // casting to object array
                                            Object nobjO[] = (Object[])nobj;

                                            // CompareObjectArrays returns elements of its first
                                            // argument missing from its second, so the argument
                                            // order decides which string means revoked and which
                                            // means granted.
                                            String sdiffold = (CompareObjectArrays(null, nobjO));
                                            String sdiffnew = (CompareObjectArrays(nobjO, null));

                                            // Produces text of the form "Label <revoke>:()
                                            // <grant>:(A,B), ", with both words taken from the
                                            // class bundle.
                                            rv.append(sLabel + " " + resource.getString("revoke") + ":(").append(sdiffold + ")");
                                            rv.append(" " + resource.getString("grant") + ":").append("(" + sdiffnew + ")").append(", ");

                                            // Each element becomes its own map key, split on the
                                            // commas CompareObjectArrays inserts; granted elements
                                            // map to GenDifference(null, true) and revoked ones to
                                            // (true, null). The member label itself is not used as
                                            // a key for arrays.
                                            if (chg != null) // diff to map
                                            {
                                                // granted elements to map
                                                StringTokenizer st = new StringTokenizer( sdiffnew, ",", false );
                                                while(st.hasMoreTokens())
                                                    chg.put(st.nextToken(), new GenDifference(null, Boolean.valueOf(true)));
                                                // revoked elements to map
                                                st = new StringTokenizer( sdiffold, ",", false );
                                                while(st.hasMoreTokens())
                                                    chg.put(st.nextToken(), new GenDifference(Boolean.valueOf(true), null));
                                            }
                                        }
                                        // date - check time(null/undefined)
                                        else if (nobj instanceof GenDate)
                                        {
                                            // Dates are written with GenDate.getDateFormat(0), and
                                            // chg receives that formatted string rather than the
                                            // GenDate object.
                                            GenDate dd = (GenDate)nobj;
                                            rv.append(sLabel).append(":(").append("").append(")=>(").append(GenDate.getDateFormat(0).format(dd.getTime())).append("), ");

                                            if (chg != null) // diff to map
                                            {
                                                chg.put(sLabel, new GenDifference(null, GenDate.getDateFormat(0).format(dd.getTime())));
                                            }
                                        }
                                        // Integer
                                        else if (nobj instanceof Integer)
                                        {
                                            // Integers are written as their plain decimal value,
                                            // without the grouping nf would add.
                                            Integer dd = (Integer)nobj;
                                            rv.append(sLabel).append(":(").append("").append(")=>(").append(String.valueOf(dd.intValue())).append("), ");

                                            if (chg != null) // diff to map
                                            {
                                                chg.put(sLabel, new GenDifference(null, String.valueOf(dd.intValue())));
                                            }
                                        }
                                        // Double
                                        else if (nobj instanceof Double)
                                        {
                                            // Doubles go through nf, so 2.5 appears as "2.50" in
                                            // an English locale and chg receives that formatted
                                            // string.
                                            Double dd = (Double)nobj;
                                            rv.append(sLabel).append(":(").append("").append(")=>(").append(String.valueOf(nf.format(dd.doubleValue()))).append("), ");

                                            if (chg != null) // diff to map
                                            {
                                                chg.put(sLabel, new GenDifference(null, String.valueOf(nf.format(dd.doubleValue()))));

                                            }
                                        }
                                        // map of string arrays
                                        else if (nobj instanceof Map)
                                        {
                                            // For a map member, each key is expected to map to a
                                            // String array; one text entry per key is written, all
                                            // under the member label.
                                            HashMap rc00map = (HashMap)nobj;
                                            Set keyset = rc00map.keySet();
                                            Iterator iterat = keyset.iterator();

                                            while (iterat.hasNext())
                                            {
                                                String unionkey = (String)iterat.next();

                                                String dd =  "";
                                                // look up the key in the resource bundles, log when missing
                                                for (int bindx=0;bindx<bundles.length;bindx++)
                                                {
                                                    try
                                                    {
                                                        bundles[bindx].getString(unionkey);
                                                    }
                                                    catch (MissingResourceException ex7)
                                                    {
                                                        // A missing key is logged once per bundle that lacks
                                                        // it: as a full exception dump when the error trace
                                                        // level is active, otherwise as an error line tagged
                                                        // with a method name.
                                                        if (GenLog.isTracelevel(GenLog.TRACE_ERROR))
                                                            GenLog.dumpException(ex7);
                                                        else
                                                            GenLog.dumpExceptionError ("GenObjectCompare.getDifferenceNew", ex7);
                                                    }
                                                }

                                                // The array elements are joined with single spaces
                                                // and no trailing space, so {"x","y"} becomes "x y".
                                                String[] sa = (String[])rc00map.get(unionkey);
                                                StringBuilder sb = new StringBuilder();
                                                for (int lind = 0; lind < sa.length; lind++)
                                                {
                                                    if (lind != 0)
                                                        sb.append(" ");
                                                    sb.append(sa[lind]);
                                                }
                                                rv.append(sLabel).append(":(").append("").append(")=>(").append(sb.toString()).append("), ");
                                                if (chg != null) // diff to map
                                                {
                                                    chg.put(sLabel, new GenDifference(null, sb.toString()));
                                                }
                                            }
                                        }
                                        // other fields
                                        else
                                        {
                                            // Any other type is shown through its toString text.
                                            String dd =  nobj.toString();
                                            rv.append(sLabel).append(":(").append("").append(")=>(").append(dd).append("), ");
                                            if (chg != null) // diff to map
                                            {
                                                chg.put(sLabel, new GenDifference(null, dd));
                                            }
                                        }
                                    }
                                }
                            }
                            else
                            {
                                if (GenLog.isTracelevel (3))
                                    GenLog.dumpInfoMessage("GenObjectCompare.getDifference: empty member="+Members[inx]);
                            }
                        } // count members
                    } // new created record
                    else
                    {
                        // Comparison mode reads each member from both objects and reports it only
                        // when the values differ or when exactly one side is null.
                        for (int inx=0; inx < Members.length; inx++)
                        {
                            String sLabel = Members[inx];

                            // get labels of member out of resource bundle (RU)
                            for (int bindx=0;bindx<bundles.length;bindx++)
                            {
                                // Only the plain member key is consulted here, not EventKey
                                // aliases; the last bundle that has the key supplies the label,
                                // and any exception, including a missing key, keeps the label as
                                // it was.
                                try
                                {
                                    sLabel = bundles[bindx].getString(Members[inx]);
                                }
                                catch (Exception ex)
                                {
                                    // nothing todo, take the Idents
                                }
                            }

                            // Everything from building the descriptors to formatting sits inside
                            // this try, so a failure for one member becomes an ERROR entry and the
                            // loop continues with the next member.
                            try
                            {
                                // only non empty members
                                if(! (Members[inx] == null || Members[inx].trim().length() == 0))
                                {
                                    // create descriptor class for old and new object
                                    EsDataDescriptor oldD = new EsDataDescriptor(old.getClass(), Members[inx]);
                                    // Both descriptors use the same class, since the class check
                                    // above guarantees old and neu share it.
                                    EsDataDescriptor NewD = new EsDataDescriptor(neu.getClass(), Members[inx]);

                                    // differance old to new
                                    if ((oldD.invokeGetterMethod(old) != null)
                                        && (NewD.invokeGetterMethod(neu) != null))
                                    {
                                        // Reached only when both getters returned non-null; they
                                        // are called again here to obtain the values.
                                        Object oobj = oldD.invokeGetterMethod(old);
                                        Object nobj = NewD.invokeGetterMethod(neu);

                                        // Both values must be arrays; they are cast to Object[]
                                        // and checked with Arrays.equals first, so arrays with
                                        // equal elements in the same order produce no entry.
                                        if (   (oobj.getClass().isArray())
                                            && (nobj.getClass().isArray()))
                                        {
                                            // casting to object array
                                            Object oobjO[] = (Object[])oobj;
                                            Object nobjO[] = (Object[])nobj;

                                            // only write when different
                                            if ( !Arrays.equals( oobjO, nobjO ) )
                                            {
                                                // Revoked means present in old but not in new,
                                                // granted the reverse. Example: old {"A","B"} and
                                                // new {"B","C"} give sdiffold "A" and sdiffnew "C";
                                                // B is in both and appears in neither list.
                                                String sdiffold = (CompareObjectArrays(oobjO, nobjO));
                                                String sdiffnew = (CompareObjectArrays(nobjO, oobjO));

                                                rv.append(sLabel + " " + resource.getString("revoke") + ":(").append(sdiffold + ")");
                                                rv.append(" " + resource.getString("grant") + ":").append("(" + sdiffnew + ")").append(", ");

                                                // Granted elements are recorded as false to true and
                                                // revoked ones as true to false, each keyed by the
                                                // element's text; a later member with an element of
                                                // the same text replaces that key's entry.
                                                if (chg != null) // diff to map
                                                {
                                                    // granted elements to map
                                                    StringTokenizer st = new StringTokenizer( sdiffnew, ",", false );
                                                    while(st.hasMoreTokens())
                                                        chg.put(st.nextToken(), new GenDifference(Boolean.valueOf(false), Boolean.valueOf(true)));
                                                    // revoked elements to map
                                                    st = new StringTokenizer( sdiffold, ",", false );
                                                    while(st.hasMoreTokens())
                                                        chg.put(st.nextToken(), new GenDifference(Boolean.valueOf(true), Boolean.valueOf(false)));
                                                }
                                            }
                                        }
                                        // date - compare day of year and year
                                        else if ( (oobj instanceof GenDate) && (nobj instanceof GenDate) )
                                        {
                                            GenDate od = (GenDate)oobj;
                                            GenDate nd = (GenDate)nobj;
                                            // Two dates differ only when these two fields differ,
                                            // so a change in time of day alone is not reported.
                                            if ( (od.get(GenDate.DAY_OF_YEAR)!=nd.get(GenDate.DAY_OF_YEAR))
                                                  || (od.get(GenDate.YEAR)!=nd.get(GenDate.YEAR)) )
                                            {
                                               // Both sides use the same GenDate format 0, so the
                                               // text shows the dates only as that format renders
                                               // them.
                                               String dd =  GenDate.getDateFormat(0).format(od.getTime());
                                               String ddn =  GenDate.getDateFormat(0).format(nd.getTime());
                                               rv.append(sLabel).append(":(").append(dd).append(")=>(").append(ddn).append("), ");

                                               if (chg != null) // diff to map
                                               {
                                                   chg.put(sLabel, new GenDifference(dd, ddn));
                                               }
                                            }
                                        }
                                        // Number
                                        else if ((oobj instanceof Integer) && (nobj instanceof Integer))
                                        {
                                            // Compared by int value, so two distinct Integer
                                            // objects both holding 7 are treated as equal.
                                            Integer od = (Integer)oobj;
                                            Integer nd = (Integer)nobj;
                                            if (od.intValue()!=nd.intValue())
                                            {
                                                rv.append(sLabel).append(":(").append(od.intValue()).append(")=>(").append(nd.intValue()).append("), ");

                                                if (chg != null) // diff to map
                                                {
                                                    // For integers chg receives Integer objects rather
                                                    // than strings, unlike the date, double and text
                                                    // branches.
                                                    chg.put(sLabel, new GenDifference(Integer.valueOf(od.intValue()), Integer.valueOf(nd.intValue())));
                                                }
                                            }
                                        }
                                        else if ((oobj instanceof Double) && (nobj instanceof Double))
                                        {
                                            Double od = (Double)oobj;
                                            Double nd = (Double)nobj;
                                            // The raw double values are compared; only the written
                                            // output is rounded to two fraction digits.
                                            if (od.doubleValue()!=nd.doubleValue())
                                            {
                                                String dd =  nf.format(od.doubleValue());
                                                String ddn =  nf.format(nd.doubleValue());
                                                rv.append(sLabel).append(":(").append(dd).append(")=>(").append(ddn).append("), ");
                                                if (chg != null) // diff to map
                                                {
                                                    chg.put(sLabel, new GenDifference(dd, ddn));
                                                }
                                            }
                                        }
                                        // other fields
                                        else
                                        {
                                            // Fallback for other or mixed types: values count as
                                            // equal when their toString texts match, so an Integer
                                            // 5 and a String "5" are reported as unchanged.
                                            String dd =  oobj.toString();
                                            String ddn =  nobj.toString();
                                            if (!(dd.equals(ddn)))
                                            {
                                                rv.append(sLabel).append(":(").append(dd).append(")=>(").append(ddn).append("), ");
                                                if (chg != null) // diff to map
                                                {
                                                    chg.put(sLabel, new GenDifference(dd, ddn));
                                                }
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // only write when not null
                                        Object oobj = oldD.invokeGetterMethod(old);
                                        // Reached when at least one getter returned null; both
                                        // values are read again, and nothing is written when both
                                        // are null.
                                        Object nobj = NewD.invokeGetterMethod(neu);

                                        if ((oobj != null) || (nobj != null))
                                        {
                                            // check class
                                            if (   ((oobj != null) && (oobj instanceof GenDate))
                                                || ((nobj != null) && (nobj instanceof GenDate)))
                                            {
                                                // A missing date side is shown as an empty string,
                                                // so a date being set reads like
                                                // "Label:()=>(formatted date), ".
                                                String dd =  "";
                                                String ddn =  "";

                                                if ((oobj != null) && (oobj instanceof GenDate))
                                                {
                                                    GenDate od = (GenDate)oobj;
                                                    dd =  GenDate.getDateFormat(0).format(od.getTime());
                                                }
                                                if ((nobj != null) && (nobj instanceof GenDate))
                                                {
                                                    GenDate nd = (GenDate)nobj;
                                                    ddn =  GenDate.getDateFormat(0).format(nd.getTime());
                                                }

                                                // write diff values to string
                                                rv.append(sLabel).append(":(").append(dd).append(")=>(").append(ddn).append("), ");

                                                if (chg != null) // diff to map
                                                {
                                                    chg.put(sLabel, new GenDifference(dd, ddn));
                                                }
                                            }
                                            else if (    ((oobj != null) && (oobj instanceof String))
                                                      || ((nobj != null) && (nobj instanceof String)))
                                            {
                                                // Null sides become empty strings, so old null and
                                                // new "abc" yields "Label:()=>(abc), ".
                                                String dd =  "";
                                                String ddn =  "";
                                                dd =  (oobj != null && oobj instanceof String)?(String)oobj:dd;
                                                ddn =  (nobj != null && nobj instanceof String)?(String)nobj:ddn;

                                                rv.append(sLabel).append(":(").append(dd).append(")=>(").append(ddn).append("), ");

                                                if (chg != null) // diff to map
                                                {
                                                    chg.put(sLabel, new GenDifference(dd, ddn));
                                                }
                                            }
                                            else
                                            {
                                                // Any other type with a null on one side, e.g. an
                                                // Integer becoming null, is written as "Label =
                                                // ERROR, " and recorded in chg as a GenDifference
                                                // whose new value is the text "ERROR".
                                                rv.append(sLabel + " = ").append("ERROR").append(", ");
                                                if (chg != null) // diff to map
                                                {
                                                    chg.put(sLabel, new GenDifference().setNewValue("ERROR"));
                                                }
                                            }
                                        }
                                    } // at least one value null
                                }
                                else
                                {
                                    if (GenLog.isTracelevel (3))
                                        GenLog.dumpInfoMessage("GenObjectCompare.getDifference: empty member="+Members[inx]);
                                }
                            }
                            catch (Exception ex)
                            {
                                // catch all other exceptions
                                if ( GenLog.isTracelevel(GenLog.TRACE_DEBUG) )
                                    GenLog.dumpException(ex);
                                else
                                    GenLog.dumpExceptionError("GenObjectCompare.getDifference var=" + sLabel, ex);
                                // Same ERROR marker as above, written after logging; with the
                                // debug trace level the full exception is dumped, otherwise an
                                // error line naming the member label.
                                rv.append(sLabel + " = ").append("ERROR").append(", ");
                                if (chg != null)
                                {
                                    chg.put(sLabel, new GenDifference().setNewValue("ERROR"));
                                }
                            }
                        } // count members
                    } // difference for changed object
                } // object class not equal
                else
                    throw (new Exception ("Object differ in Class"));
                // Class equal ?
            } //members < 1
            else
                throw (new Exception ("No member found"));
        } // Null-Checks
        else
            throw (new NullPointerException());

        // Returns an empty string when nothing is reported; invalid input never reaches here
        // because the checks above throw: NullPointerException for a null argument, a plain
        // Exception for an empty Members array or differing classes.
        return rv.toString();
    }

    /**
     * calls Method getDifferenceNew with old values written into the text
     * returns diff string as String sequence
     *
     * @param old Object
     * @param neu Object
     * @param bundles ResourceBundle[] to get text of Members
     * @param Members String[] array of members belonging to get method to call them via reflection
     * @param  htmlBreak       separates the entries with <br> and wraps the text into html
     *
     * @return String
     * @exception java.lang.Exception
     */
    public static String getDifferenceNew(Object old, Object neu, ResourceBundle[] bundles, String[] Members, boolean htmlBreak) throws java.lang.Exception
    {
        // Requests old and new values in the text and keeps locale decimal separators;
        // withEventKey stays false, the mode that stores resultAsString, so this lookup finds it
        // on every normal return.
        return getDifferenceNew (old, neu, bundles, Members, true, false, htmlBreak).get("resultAsString").toString();
    }

    /**
     * Compare two objects and get the difference
     *
     * @param old Object
     * @param neu Object
     * @param bundles ResourceBundle[] to get text of Members
     * @param Members String[] array of members belonging to get method to call them via reflection
     * @param writeWithOldValue if false writes only newvalue
     * @param decimalPoint boolean if decimal commas of doubles are replaced by points
     *
     * @return map with resultAsString, mapOldValues and mapNewValues
     * @exception java.lang.Exception
     */
    public static Map getDifferenceNew(Object old, Object neu, ResourceBundle[] bundles, String[] Members, boolean writeWithOldValue, boolean decimalPoint) throws java.lang.Exception
    {
        // htmlBreak defaults to false, so entries are separated by ", ".
        return getDifferenceNew (old, neu, bundles, Members, writeWithOldValue, decimalPoint, false);
    }

    /**
     * Compare two objects and get the difference
     *
     * @param old Object
     * @param neu Object
     * @param bundles ResourceBundle[] to get text of Members
     * @param Members String[] array of members belonging to get method to call them via reflection
     * @param writeWithOldValue if false writes only newvalue
     * @param decimalPoint boolean if decimal commas of doubles are replaced by points
     * @param htmlBreak separates the entries with <br> and wraps the text into html
     *
     * @return map with resultAsString, mapOldValues and mapNewValues
     * @exception java.lang.Exception
     */
    public static Map getDifferenceNew(Object old, Object neu, ResourceBundle[] bundles, String[] Members, boolean writeWithOldValue, boolean decimalPoint, boolean htmlBreak) throws java.lang.Exception
    {
        // withEventKey defaults to false, so the returned map contains resultAsString.
        return getDifferenceNew (old, neu, bundles, Members, writeWithOldValue, decimalPoint, htmlBreak, false);
    }

    /**
     * Compare two objects and get the difference
     *
     * @param old Object
     * @param neu Object
     * @param bundles ResourceBundle[] to get text of Members
     * @param Members String[] array of members belonging to get method to call them via reflection
     * @param writeWithOldValue if false writes only newvalue
     * @param decimalPoint boolean if decimal commas of doubles are replaced by points
     * @param htmlBreak separates the entries with <br> and wraps the text into html
     * @param withEventKey    look for eventkey alias, important for printing audit trail
     *
     * @return map with resultAsString (not with withEventKey), mapOldValues and mapNewValues
     * @exception java.lang.Exception
     */
    public static Map getDifferenceNew(Object old, Object neu, ResourceBundle[] bundles, String[] Members, boolean writeWithOldValue, boolean decimalPoint, boolean htmlBreak, boolean withEventKey) throws java.lang.Exception
    {
        // rv builds the text; diffold and diffnew are LinkedHashMaps, so keys keep the order in
        // which changes were found, and each change uses the same key in both maps.
        StringBuffer rv = new StringBuffer();
        Map diffold = new LinkedHashMap();
        Map diffnew = new LinkedHashMap();
        // number format for diff values
        int nNumberFormat = 2;
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumFractionDigits(nNumberFormat);
        nf.setMaximumFractionDigits(nNumberFormat);
        // nfPoint is a copy of nf without grouping, used when decimalPoint is set: in a German
        // locale 1234.5 formats as "1234,50" and the later comma replacement gives "1234.50"; with
        // grouping on, "1.234,50" would have turned into "1.234.50".
        NumberFormat nfPoint = (NumberFormat) nf.clone();
        nfPoint.setGroupingUsed(false);

        // Null-Checks
        Map mList = new HashMap();
        if (   (old != null)
            && (neu != null)
            && (Members != null)
            && (bundles != null)
           )
        {
            // valid number of members ?
            if (Members.length > 0)
            {
                // Class equal ?
                if (old.getClass().equals(neu.getClass()))
                {
                    // Event-key mode: only neu is read and each non-null member goes into the maps
                    // with a null old value.
                    if ((withEventKey == true) && (neu != null) ) // used in audit trail with evt alias
                    {
                        for (int inx=0; inx < Members.length; inx++)
                        {
                            String sLabel = Members[inx];

                            // get labels of member out of resource bundle (RU)
                            for (int bindx=0;bindx<bundles.length;bindx++)
                            {
                                // Label lookup per bundle: a non-empty "<member>.EventKey" entry
                                // wins; if that entry is missing, the plain member key is tried
                                // with getString and then with getObject, whose toString covers
                                // bundle values that are not strings. An EventKey entry that
                                // exists but is empty leaves the label unchanged.
                                try
                                {
                                    if (   (bundles[bindx].getString(Members[inx]+".EventKey") != null)
                                        && !(bundles[bindx].getString(Members[inx]+".EventKey").equals("")))
                                        sLabel = bundles[bindx].getString(Members[inx]+".EventKey");
                                }
                                catch (java.util.MissingResourceException ex)
                                {
                                    // Entry not found -> nothing todo, take the Idents
                                    // used the second RU
                                    try
                                    {
                                        sLabel = bundles[bindx].getString(Members[inx]);
                                    }
                                    catch (Exception ex1)
                                    {
                                        try
                                        {
                                            sLabel = bundles[bindx].getObject(Members[inx]).toString();
                                        }
                                        catch (Exception ex2)
                                        {
                                        }
                                    }
                                }
                                catch (Exception ex3)
                                {
                                    // catch all other exceptions
                                }
                            }

                            // create descriptor class for new object
                            EsDataDescriptor oldD = new EsDataDescriptor(neu.getClass(), Members[inx]);
                            // Unlike getDifference this branch has no blank-member check and no
                            // try, so an exception from EsDataDescriptor or a getter reaches the
                            // caller.
                            if (oldD.invokeGetterMethod(neu) != null)
                            {
                                // differance old to new
                                Object nobj = oldD.invokeGetterMethod(neu);
                                if ( nobj != null)
                                {
                                    // Array elements are keyed as "Label: element" in both maps;
                                    // e.g. label Roles with element ADMIN gives key "Roles: ADMIN"
                                    // with old null and new "true". With an empty old side nothing
                                    // is revoked.
                                    if  (nobj.getClass().isArray())
                                    {
                                        // casting to object array
                                        Object nobjO[] = (Object[])nobj;
                                        String sdiffold = (CompareObjectArrays(null, nobjO));
                                        String sdiffnew = (CompareObjectArrays(nobjO, null));
                                        rv.append(sLabel + " " + resource.getString("revoke") + ":(").append(sdiffold + ")");
                                        rv.append(" " + resource.getString("grant") + ":").append("(" + sdiffnew + ")").append(", ");

                                        // granted elements to map
                                        StringTokenizer st = new StringTokenizer( sdiffnew, ",", false );
                                        while(st.hasMoreTokens())
                                        {
                                            String ss = st.nextToken();
                                            // The label prefix keeps elements of different array
                                            // members apart in the maps.
                                            diffold.put(sLabel + ": " + ss, null);
                                            diffnew.put(sLabel + ": " + ss, "true");
                                        }
                                        // revoked elements to map
                                        st = new StringTokenizer( sdiffold, ",", false );
                                        while(st.hasMoreTokens())
                                        {
                                            String ss = st.nextToken();
                                            diffold.put(sLabel + ": " + ss, "true");
                                            diffnew.put(sLabel + ": " + ss, null);
                                        }
                                    }
                                    // date - check time(null/undefined)
                                    else if (nobj instanceof GenDate)
                                    {
                                        // Dates, integers and doubles are stored as formatted
                                        // strings; doubles always use nf here, so decimalPoint has
                                        // no effect in this mode.
                                        GenDate dd = (GenDate)nobj;

                                        diffnew.put(sLabel, GenDate.getDateFormat(0).format(dd.getTime()));
                                        diffold.put(sLabel, null);
                                    }
                                    // Integer
                                    else if (nobj instanceof Integer)
                                    {
                                        Integer dd = (Integer)nobj;
                                        diffnew.put(sLabel, String.valueOf(dd.intValue()));
                                        diffold.put(sLabel, null);
                                    }
                                    // Double
                                    else if (nobj instanceof Double)
                                    {
                                        Double dd = (Double)nobj;
                                        diffnew.put(sLabel, String.valueOf(nf.format(dd.doubleValue())));
                                        diffold.put(sLabel, null);
                                    }
                                    // other fields
                                    else
                                    {
                                        String dd =  nobj.toString();
                                        diffnew.put(sLabel, dd);
                                        diffold.put(sLabel, null);
                                    }
                                }
                            }
                        } // count members
                    } // new created record
                    else
                    {
                        // Comparison mode: each member is read from both objects, and a changed
                        // value is written to rv according to writeWithOldValue and htmlBreak and
                        // recorded in diffold and diffnew under the label.
                        for (int inx=0; inx < Members.length; inx++)
                        {
                            String sLabel = Members[inx];

                            // get labels of member out of resource bundle (RU)
                            for (int bindx=0;bindx<bundles.length;bindx++)
                            {
                                // Same label resolution as the event-key branch, so EventKey
                                // aliases are used here too even though withEventKey is false.
                                try
                                {
                                    if (   (bundles[bindx].getString(Members[inx]+".EventKey") != null)
                                    && !(bundles[bindx].getString(Members[inx]+".EventKey").equals("")))
                                        sLabel = bundles[bindx].getString(Members[inx]+".EventKey");
                                }
                                catch (java.util.MissingResourceException ex)
                                {
                                    // Entry not found -> nothing todo, take the Idents
                                    // used the second RU
                                    try
                                    {
                                        sLabel = bundles[bindx].getString(Members[inx]);
                                    }
                                    catch (Exception ex1)
                                    {
                                        try
                                        {
                                            sLabel = bundles[bindx].getObject(Members[inx]).toString();
                                        }
                                        catch (Exception ex2)
                                        {
                                        }
                                    }
                                }
                                catch (Exception exe)
                                {
                                    // catch all other exceptions
                                }
                            }

                            // Per-member try: any exception, such as a failing getter or a failed
                            // cast, becomes a "Label = ERROR, " text entry without touching the
                            // maps, and the next member is processed.
                            try
                            {
                                {
                                    // create descriptor class for old and new object
                                    EsDataDescriptor oldD = new EsDataDescriptor(old.getClass(), Members[inx]);
                                    EsDataDescriptor NewD = new EsDataDescriptor(neu.getClass(), Members[inx]);

                                    // differance old to new
                                    if ((oldD.invokeGetterMethod(old) != null)
                                    && (NewD.invokeGetterMethod(neu) != null))
                                    {
                                        Object oobj = oldD.invokeGetterMethod(old);
                                        Object nobj = NewD.invokeGetterMethod(neu);

                                        if (   (oobj.getClass().isArray())
                                        && (nobj.getClass().isArray()))
                                        {
                                            // casting to object array
                                            Object oobjO[] = (Object[])oobj;
                                            Object nobjO[] = (Object[])nobj;

                                            // only write when different
                                            if ( !Arrays.equals( oobjO, nobjO ) )
                                            {
                                                // Map entries for changed elements use the strings
                                                // "false" and "true"; e.g. old {"A"} and new {"B"}
                                                // give key "Label: B" with old "false" and new
                                                // "true", and "Label: A" with old "true" and new
                                                // "false". Array changes always use the revoke and
                                                // grant form in the text, whatever writeWithOldValue
                                                // and htmlBreak say.
                                                String sdiffold = (CompareObjectArrays(oobjO, nobjO));
                                                String sdiffnew = (CompareObjectArrays(nobjO, oobjO));

                                                rv.append(sLabel + " " + resource.getString("revoke") + ":(").append(sdiffold + ")");
                                                rv.append(" " + resource.getString("grant") + ":").append("(" + sdiffnew + ")").append(", ");

                                                // granted elements to map
                                                StringTokenizer st = new StringTokenizer( sdiffnew, ",", false );
                                                while(st.hasMoreTokens())
                                                {
                                                    String ss = st.nextToken();
                                                    diffold.put(sLabel + ": " + ss, "false");
                                                    diffnew.put(sLabel + ": " + ss, "true");
                                                }
                                                // revoked elements to map
                                                st = new StringTokenizer( sdiffold, ",", false );
                                                while(st.hasMoreTokens())
                                                {
                                                    String ss = st.nextToken();
                                                    diffold.put(sLabel + ": " + ss, "true");
                                                    diffnew.put(sLabel + ": " + ss, "false");
                                                }
                                            }
                                        }
                                        // date - compare day of year and year
                                        else if ( (oobj instanceof GenDate) && (nobj instanceof GenDate) )
                                        {
                                            GenDate od = (GenDate)oobj;
                                            GenDate nd = (GenDate)nobj;
                                            if ( (od.get(GenDate.DAY_OF_YEAR)!=nd.get(GenDate.DAY_OF_YEAR))
                                            || (od.get(GenDate.YEAR)!=nd.get(GenDate.YEAR)) )
                                            {
												// With writeWithOldValue the entry reads
												// "Label:(old)=>(new) " followed by the separator;
												// without it, "Label=new" plus the separator. The
												// separator is "<br> " when htmlBreak is set,
												// otherwise ", ".
												rv.append(sLabel);
                                            	if(writeWithOldValue)
                                            	{
	                                               rv.append(":(").append(GenDate.getDateFormat(0).format(od.getTime())).append(")=>(");
	                                               rv.append(GenDate.getDateFormat(0).format(nd.getTime())).append(") ").append(htmlBreak?"<br> ":", ");
                                        		}
                                        		else
                                        		{
	                                               rv.append("=");
	                                               rv.append(GenDate.getDateFormat(0).format(nd.getTime())).append(htmlBreak?"<br> ":", ");
                                        		}
                                         	   // The maps receive both old and new values
                                         	   // regardless of writeWithOldValue.
                                         	   diffold.put(sLabel, GenDate.getDateFormat(0).format(od.getTime()));
                                        	   diffnew.put(sLabel, GenDate.getDateFormat(0).format(nd.getTime()));
                                            }
                                        }
                                        // Number
                                        else if ((oobj instanceof Integer) && (nobj instanceof Integer))
                                        {
                                            Integer od = (Integer)oobj;
                                            Integer nd = (Integer)nobj;
                                            if (od.intValue()!=nd.intValue())
                                            {
												rv.append(sLabel);
                                            	if(writeWithOldValue)
                                            	{
	                                               rv.append(":(").append(od.intValue()).append(")=>(");
	                                               rv.append(nd.intValue()).append(") ").append(htmlBreak?"<br> ":", ");
                                        		}
                                        		else
                                        		{
	                                               rv.append("=");
	                                               rv.append(nd.intValue()).append(htmlBreak?"<br> ":", ");
                                        		}
                                                // Integers go into the maps as decimal strings here,
                                                // whereas getDifference put Integer objects into its
                                                // map.
                                                diffold.put(sLabel, String.valueOf(od.intValue()));
                                                diffnew.put(sLabel, String.valueOf(nd.intValue()));
                                            }
                                        }
                                        else if ((oobj instanceof Double) && (nobj instanceof Double))
                                        {
                                            Double od = (Double)oobj;
                                            Double nd = (Double)nobj;
                                            // In the old and new form both values use nf followed
                                            // by "), "; decimalPoint applies only to the
                                            // new-value-only text and to the map values.
                                            if (od.doubleValue()!=nd.doubleValue())
                                            {
		                                       rv.append(sLabel);
                                            	if(writeWithOldValue)
                                            	{
	                                               rv.append(":(").append(nf.format(od.doubleValue())).append(")=>(").append(nf.format(nd.doubleValue())).append("), ");
                                        		}
                                        		else
                                        		{
	                                               rv.append("=");
	                                               if(decimalPoint)
	                                               		rv.append(nfPoint.format(nd.doubleValue()).replace(',', '.')).append(htmlBreak?"<br> ":", ");
	                                               else
	                                               		rv.append(nf.format(nd.doubleValue())).append(htmlBreak?"<br> ":", ");
                                        		}
	                                            // Map values follow decimalPoint independently of
	                                            // writeWithOldValue, so old and new text in locale
	                                            // format can come with point-separated map values.
	                                            if(decimalPoint )
    	                                        {
        	                                        diffold.put(sLabel, String.valueOf(nfPoint.format(od.doubleValue())).replace(',', '.'));
            	                                    diffnew.put(sLabel, String.valueOf(nfPoint.format(nd.doubleValue())).replace(',', '.'));
	                                            }
        	                                    else
            	                                {
                	                                diffold.put(sLabel, String.valueOf(nf.format(od.doubleValue())));
                    	                            diffnew.put(sLabel, String.valueOf(nf.format(nd.doubleValue())));
                        	                    }
                                            }
                                        }
                                        // other fields
                                        else
                                        {
                                            // Other types are compared by their toString texts, as
                                            // in getDifference.
                                            String dd =  oobj.toString();
                                            String ddn =  nobj.toString();
                                            if (!(dd.equals(ddn)))
                                            {
		                                       rv.append(sLabel);
                                               if(writeWithOldValue)
                                               {
	                                               rv.append(":(").append(dd).append(")=>(").append(ddn).append(") ").append(htmlBreak?"<br> ":", ");
                                    	       }
                                        		else
                                        		{
	                                               rv.append("=");
	                                               rv.append(ddn).append(htmlBreak?"<br> ":", ");
                                        		}
                                                // Only changed values reach the maps, so an
                                                // unchanged member has no key in either map.
                                                diffold.put(sLabel, dd);
                                                diffnew.put(sLabel, ddn);
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // only write when not null
                                        Object oobj = oldD.invokeGetterMethod(old);
                                        // One getter returned null; both values are read again and
                                        // nothing is reported when both are null.
                                        Object nobj = NewD.invokeGetterMethod(neu);

                                        if ((oobj != null) || (nobj != null))
                                        {
                                            // check class
                                            if (   ((oobj != null) && (oobj instanceof GenDate))
                                                || ((nobj != null) && (nobj instanceof GenDate)))
                                            {
                                                // A null date side becomes an empty string, so
                                                // clearing a date gives "Label:(formatted)=>() "
                                                // with old values, or "Label=" plus the separator
                                                // without them.
                                                String dd =  "";
                                                String ddn =  "";

                                                if ((oobj != null) && (oobj instanceof GenDate))
                                                {
                                                    GenDate od = (GenDate)oobj;
                                                    dd =  GenDate.getDateFormat(0).format(od.getTime());
                                                }
                                                if ((nobj != null) && (nobj instanceof GenDate))
                                                {
                                                    GenDate nd = (GenDate)nobj;
                                                    ddn =  GenDate.getDateFormat(0).format(nd.getTime());
                                                }

                                                // write diff values to string
		                                       rv.append(sLabel);
                                               if(writeWithOldValue)
                                               {
                                                   rv.append(":(").append(dd).append(")=>(").append(ddn).append(") ").append(htmlBreak?"<br> ":", ");
                                    	       }
                                        	    else
                                        	    {
	                                               rv.append("=");
	                                               rv.append(ddn).append(htmlBreak?"<br> ":", ");
                                        	    }
                                                diffold.put(sLabel, dd);
                                                diffnew.put(sLabel, ddn);
                                            }
                                            else if (    ((oobj != null) && (oobj instanceof String))
                                                      || ((nobj != null) && (nobj instanceof String)))
                                            {
                                                // Unlike getDifference, equal sides are skipped, so
                                                // a change from null to "" produces no entry.
                                                String dd =  "";
                                                String ddn =  "";
                                                dd =  (oobj != null && oobj instanceof String)?(String)oobj:dd;
                                                ddn =  (nobj != null && nobj instanceof String)?(String)nobj:ddn;

                                                if (!dd.equals(ddn))
                                                {
		                                           rv.append(sLabel);
                                                   if(writeWithOldValue)
                                                   {
	                                                   rv.append(":(").append(dd).append(")=>(").append(ddn).append(") ").append(htmlBreak?"<br> ":", ");
                                    	           }
                                        	       else
                                        	       {
	                                                   rv.append("=").append(ddn).append(htmlBreak?"<br> ":", ");
                                        	       }
                                                   diffold.put(sLabel, dd);
                                                   diffnew.put(sLabel, ddn);
                                                }
                                            }
                                            // Arrays
                                            else if (    ((oobj != null) && oobj.getClass().isArray())
                                                      || ((nobj != null) && nobj.getClass().isArray()))
                                            {
                                                // When one side is null, the other array's elements
                                                // are concatenated through toString without
                                                // separators, e.g. {"A","B"} becomes "AB"; the
                                                // result goes only into the maps, never into the
                                                // text. An empty array leaves both strings empty and
                                                // nothing is recorded.
                                                String dd =  "";
                                                String ddn =  "";
                                                if(oobj == null)
                                                {
                                                	// create new String from objects
                                                	for(int ifor=0; ifor< ((Object[])nobj).length; ifor++)
                                                		ddn += ((Object[])nobj)[ifor].toString();
                                                }
                                                if(nobj == null)
                                                {
                                                	// create new String from objects
                                                	for(int ifor=0; ifor< ((Object[])oobj).length; ifor++)
                                                		dd += ((Object[])oobj)[ifor].toString();
                                                }
                                                if((dd != null && dd.length() > 0) || (ddn != null && ddn.length() > 0))
                                                {
                                                	// do not write into text but into hashmap
                                                    diffold.put(sLabel, dd);
                                                    diffnew.put(sLabel, ddn);
                                                }
                                            }
                                            else
                                            {
		                                       // Any other type with one null side is written as
		                                       // "Label = ERROR" plus the separator under both
		                                       // settings of writeWithOldValue and is not added to
		                                       // the maps.
		                                       rv.append(sLabel);
                                               if(writeWithOldValue)
                                               {

	                                               rv.append(" = ").append("ERROR").append(htmlBreak?"<br> ":", ");
                                			   }
                                			   else
                                			   {
	                                               rv.append(" = ").append("ERROR").append(htmlBreak?"<br> ":", ");
                                			   }
                                            }
                                        }
                                    } // at least one value null
                                }
                            }
                            catch (Exception ex)
                            {
                                // catch all other exceptions
		                        rv.append(sLabel + " = ").append("ERROR").append(", ");
                            }
                        } // count members

                        // Trims the final separator: "a=1, b=2, " becomes "a=1, b=2 ", keeping one
                        // trailing space. Text ending in "<br> " is left as it is.
                        String sw = rv.toString();
                        // remove last divider
                        if(sw.length() >= 2 && sw.charAt(sw.length()-2) == ',' && sw.charAt(sw.length()-1) == ' ')
                        {
                            String sr = sw.substring(0, sw.length()-2);
                            sw = sr + " ";
                        }
                        // The html wrapper is added only when some entry was written, so an
                        // unchanged object yields an empty resultAsString.
                        if (htmlBreak == true && sw.length() > 0)
                            mList.put("resultAsString", "<html><body>" +  sw + "</body></html>");
                        else
                            mList.put("resultAsString", sw);
                    } // difference for changed object
                } // object class not equal
                else
                    throw (new Exception ("Object differ in Class"));
                // Class equal ?
            } //members < 1
            else
                throw (new Exception ("No member found"));
        } // Null-Checks
        else
            throw (new NullPointerException());

        // Both value maps are put on every normal return, including event-key mode.
        mList.put("mapOldValues", diffold);
        mList.put("mapNewValues", diffnew);
        return (Map)mList;
    }

    /**
     * List the values of the members of an object
     *
     * @param old Object
     * @param bundles ResourceBundle[] to get text of Members
     * @param Members String[] array of members belonging to get method to call them via reflection
     *
     * @return entries as text sequence
     * @exception java.lang.Exception
     *
     */
    public static String getEntries(Object old,  ResourceBundle[] bundles, String[] Members)
        throws java.lang.Exception
    {
        // Lists one object's member values without any comparison; each entry ends in ", " and the
        // final separator is kept.
        StringBuffer rv = new StringBuffer();

        // Null-Checks
        if (   (old != null)
            && (Members != null)
            && (bundles != null)
           )
        {
            // valid number of members ?
            if (Members.length > 0)
            {
                // count members
                for (int inx=0; inx < Members.length; inx++)
                {
                    // The last bundle holding the plain member key supplies the label; EventKey
                    // aliases are not consulted.
                    String sLabel = Members[inx];

                    // get labels of member out of resource bundle (RU)
                    for (int bindx=0;bindx<bundles.length;bindx++)
                    {
                        try
                        {
                            sLabel = bundles[bindx].getString(Members[inx]);
                        }
                        catch (Exception ex)
                        {
                            // nothing todo, take the Idents
                        }
                    }

                    // create descriptor class for the object
                    EsDataDescriptor oldD = new EsDataDescriptor(old.getClass(), Members[inx]);
                    if (oldD != null)
                    {
                        // A null value produces no entry; exceptions from the descriptor or the
                        // getter are not caught here and reach the caller.
                        Object oobj = oldD.invokeGetterMethod(old);
                        if (oobj != null)
                        {
                            // Each array element is written followed by ", ", with null elements
                            // left blank; e.g. {"a", null, "b"} gives "Label :(a, , b, ".
                            if (oobj.getClass().isArray())
                            {
                                Object oobjO[] = (Object[])oobj;

                                rv.append(sLabel).append(" :(");
                                for (int inxa = 0; inxa<oobjO.length;inxa++)
                                {
                                    if (oobjO[inxa] != null)
                                        rv.append((oobjO[inxa]).toString());

                                    rv.append(", ");
                                }
                            }
                            else if (oobj instanceof GenDate)
                            {
                                GenDate od = (GenDate)oobj;
                                // Dates use format 0; doubles fall through to toString, so they
                                // are not limited to two fraction digits here.
                                rv.append(sLabel).append(":(").append(GenDate.getDateFormat(0).format(od.getTime())).append("), ");
                            }
                            else if (oobj instanceof Integer)
                            {
                                Integer od = (Integer)oobj;
                                rv.append(sLabel).append(":(").append(od.intValue()).append("), ");
                            }
                            else if (oobj instanceof String)
                            {
                                String od = (String)oobj;
                                // Only the empty string is skipped; a string of spaces is still
                                // written.
                                if (!od.equalsIgnoreCase(""))
                                    rv.append(sLabel).append(":(").append(od).append("), ");
                            }
                            else
                            {
                                // Any other type is shown through toString.
                                String od = oobj.toString();
                                rv.append(sLabel).append(":(").append(od).append("), ");
                            }
                        }
                    }
                }
            } //members < 1
            else
                throw (new Exception ("No member found"));
        } // Null-Checks
        else
            throw (new NullPointerException());

        // Returns "" when every member is null or an empty string; null arguments raise
        // NullPointerException and an empty Members array a plain Exception.
        return rv.toString();
    }

    /**
     * Helper function to compare the same arrays
     * element detected in array 1 but aren't in array 2
     *
     * @param oldA Object[]
     * @param newA Object[]
     *
     * @return diff string only, seperated by comma ","
     */
    private static String CompareObjectArrays (Object[] oldA, Object[] newA)
    {
        // Returns the distinct non-null elements of oldA that are absent from newA, joined with
        // commas in HashSet iteration order; membership uses equals and hashCode. Example: oldA
        // {"A","B","C","A"} and newA {"B"} give "A,C" or "C,A".
        StringBuffer rv = new StringBuffer("");

        // Null arguments count as empty arrays, so (null, x) yields "" and (x, null) lists every
        // distinct element of x.
        if (oldA == null)
            oldA = new Object[0];
        if (newA == null)
            newA = new Object[0];

        // set1 drops duplicates from oldA; set2 gives a hash lookup for the membership test.
        Set set1 = new HashSet(Arrays.asList(oldA));
        Set set2 = new HashSet(Arrays.asList(newA));

        // element detected in set1 but don't exist in set2
        Set rvSet = new HashSet(Arrays.asList(oldA));
        // rvSet starts as a second copy of oldA's elements and loses every element that set2 also
        // contains.
        Iterator it1 = set1.iterator();
        while (it1.hasNext())
        {
            Object oval = it1.next();
            if (set2.contains(oval))
                rvSet.remove(oval);
        }
        Iterator it2 = rvSet.iterator();
        while (it2.hasNext())
        {
            Object oval = it2.next();
            // Null elements are skipped; a comma is added only while the iterator has more
            // elements.
            if (oval != null)
            {
                // Elements are written through toString, so the text form of each element becomes
                // the token that callers split on commas.
                rv.append(oval.toString());

                if (it2.hasNext())
                    rv.append(",");
            }
        }

        return rv.toString();
    }
}
