/*
 * Replaces a fixed set of $NAME$ placeholders in a template string with values computed at call
 * time: station lists, parts of a reference date and time, and date ranges written as "start,end".
 * Static fields hold the SDL and GEN station arrays and their comma-joined strings. The setters
 * store new arrays and rebuild those strings through initSytemList. substitute either reuses the
 * stored strings or builds temporary ones from per-call arrays, then computes every value and
 * passes names and values to StringUtil.substString. All state is static and shared by every
 * caller in the JVM.
 */
package de.elbevia.base;

import java.text.DateFormat;
import java.util.Calendar;

import net.brarara.util.GenDate;
import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

/**
 * System   : ElbeVia<br>
 * Modul    : elbevia-base<br>
 * Task     : Ersetzen von Variablen in Templates<br>
 * Requires : --<br>
 */
public class CcSubstituteVars {
  /**
   * SERVER_NAME is always the last entry of the all-systems list and is the only value of
   * $ALLSRV_SYSTEMS$.
   */
  private static final String SERVER_NAME = "SRV";

  /**
   * Names are matched to values purely by position: entry i here is replaced by entry i of
   * NAME_VALUES in substitute. A new variable must be added to both arrays at the same index, or
   * every later name gets the wrong value.
   */
  private static final String[] NAME_VARS = {
    "$ALL_SYSTEMS$",
    "$SYSTEM$",
    "$ALLSDL_SYSTEMS$",
    "$ALLGEN_SYSTEMS$",
    "$ALLSRV_SYSTEMS$",
    "$TT$",
    "$MM$",
    "$JJ$",
    "$JJJJ$",
    "$hh$",
    "$mm$",
    "$ss$",
    "$TODAY$",
    "$YESTERDAY$",
    "$SINCE_YESTERDAY$",
    "$THIS_WEEK$",
    "$LAST_WEEK$",
    "$LAST_4_WEEKS$",
    "$THIS_MONTH$",
    "$LAST_MONTH$",
    "$SINCE_LAST_MONTH$",
    "$SINCE_LAST_3MONTH$",
    "$SINCE_LAST_6MONTH$",
    "$SINCE_LAST_12MONTH$",
    "$ALL_AVAILABLE$",
    "$YM_THIS_MONTH$",
    "$YM_LAST_MONTH$",
    "$Y_THIS_YEAR$",
    "$Y_LAST_YEAR$"
  };

  /**
   * Startdatum für $ALL_AVAILABLE$
   */
  private static GenDate firstDate = new GenDate(1900, 0, 1, 0, 0, 0);
  /**
   * Empty defaults let the loops in initSytemList run before any setter has been called.
   */
  private static String[] sdlSystems = new String[0];
  private static String[] genSystems = new String[0];

  /**
   * Equals what initSytemList produces for two empty arrays: SERVER_NAME alone, with no leading
   * comma, while the SDL and GEN strings stay empty.
   */
  private static String allSystemList = SERVER_NAME;
  private static String sdlSystemList = "";
  private static String genSystemList = "";
    
  /**
   * Setzt das Startdatum für $ALL_AVAILABLE$
   */
  public static void setFirstDate(GenDate newFirstDate) {
    firstDate = newFirstDate;
  }

  /**
   * Inside this method the parameter shadows the static String field of the same name, so both
   * lines refer to the array. Null becomes an empty array so initSytemList never reads the length
   * of null. The cached strings are rebuilt at once, so later calls without per-call arrays see
   * the new stations.
   */
  public static void setGenSystems(String[] genSystemList) {
    if (genSystemList == null) {
      genSystemList = new String[0];
    }
    genSystems = genSystemList;
    initSytemList();
  }

  /**
   * Same handling as setGenSystems: the parameter shadows the static String field, null becomes an
   * empty array, and the cached strings are rebuilt immediately.
   */
  public static void setSdlSystems(String[] sdlSystemList) {
    if (sdlSystemList == null) {
      sdlSystemList = new String[0];
    }
    sdlSystems = sdlSystemList;
    initSytemList();
  }

  /**
   * Ersetze Vorkommen, die auf $..$ enden und einen bestimmten Namen haben.
   */
  public static String substitute(String toParse) {
    // Uses the current date and the station strings cached by the setters.
    return substitute(toParse, null, null, null);
  }

  public static String substitute(String toParse, GenDate actDate) {
    return substitute(toParse, actDate, null, null);
  }

  public static String substitute(String toParse, String[] aSdlSystems, String[] aGenSystems) {
    // Either array may be null; a null one falls back to the array stored by its setter.
    return substitute(toParse, null, aSdlSystems, aGenSystems);
  }

  /**
   * Ersetze Vorkommen, die auf $..$ enden und einen bestimmten Namen haben.
   *
   * @param toParse Der String, in dem die Vorkommen ersetzt werden sollen.
   * @param actDate Das Bezugsdatum. Wenn <code>null</code> wird das aktuelle
   *         Datum verwendet.
   * @param aSdlSystems Die aktuellen SDL-Stationen. Wenn <code>null</code>
   *         wird der Wert verwendet, der mit Aufruf der Methode {@link
   *         #setSdlSystems(String[])} gesetzt wurde.
   * @param aGenSystems Die aktuellen GEN-Stationen. Wenn <code>null</code>
   *         wird der Wert verwendet, der mit Aufruf der Methode {@link
   *         #setGenSystems(String[])} gesetzt wurde.
   */
  public static String substitute(String toParse, GenDate actDate, String[] aSdlSystems, String[] aGenSystems) {
    //
    // Alle relevanen Stations-Listen als Strings erzeugen
    //
    String pAllSystemList;
    String pSdlSystemList;
    String pGenSystemList;
    
    // The cached strings are reused only when both arrays are null. If just one is given, all
    // three strings are rebuilt into local buffers from that array and the stored other one, and
    // the static fields are left unchanged.
    if (aSdlSystems == null && aGenSystems == null) {
      pAllSystemList = allSystemList;
      pSdlSystemList = sdlSystemList;
      pGenSystemList = genSystemList;
    }
    else {
      StringBuffer pAllBuf = new StringBuffer();
      StringBuffer pSdlBuf = new StringBuffer();
      StringBuffer pGenBuf = new StringBuffer();

      // For SDL {"A1","A2"} and GEN {"G1"} this yields the all list "A1,A2,G1," followed by
      // SERVER_NAME, the SDL list "A1,A2" and the GEN list "G1".
      initSytemList(
        aSdlSystems != null? aSdlSystems: sdlSystems,
        aGenSystems != null? aGenSystems: genSystems,
        pAllBuf,
        pSdlBuf,
        pGenBuf
      );

      pAllSystemList = pAllBuf.toString();
      pSdlSystemList = pSdlBuf.toString();
      pGenSystemList = pGenBuf.toString();
    }
    //
    // Formatter erzeugen
    //
    DateFormat pFormat = GenDate.getDateFormat(0);

    //
    // Die Namen aller relevanten Tage/Zeiten ...
    //
    GenDate pNow = actDate != null? actDate: new GenDate();
    // $TODAY$, $YESTERDAY$ and $SINCE_YESTERDAY$ are formatted from these two objects; $TT$
    // through $ss$ read their fields directly from pNow.
    GenDate pToday = new GenDate(pNow);
    GenDate pYesterday = new GenDate(pNow);     pYesterday.add(Calendar.DAY_OF_MONTH, -1);
    // This week's end date closes both the $THIS_WEEK$ and $LAST_4_WEEKS$ ranges.
    GenDate pLastDayOfThisWeek = new GenDate(pNow).getLastDayOfActualWeek();
    // The end of the current month closes $THIS_MONTH$ and every SINCE_* range as well as
    // $ALL_AVAILABLE$, so those ranges reach past the reference date. The first of the month
    // supplies $YM_THIS_MONTH$.
    GenDate pLastDayOfThisMonth = new GenDate(pNow).getLastOfCurrentMonth();
    GenDate pFirstDayOfThisMonth = new GenDate(pNow).getFirstOfCurrentMonth();

    // These bounds give $LAST_MONTH$; the first-day value also starts $SINCE_LAST_MONTH$ and
    // supplies year and month for $YM_LAST_MONTH$.
    GenDate pFirstDayOfLastMonth = new GenDate(pNow).getFirstOfPreviousMonth();
    GenDate pLastDayOfLastMonth = new GenDate(pNow).getLastOfPreviousMonth();
    //
    // Alle Variablen-Values zusammensuchen
    //
    String[] NAME_VALUES = {
      /*$ALL_SYSTEMS$*/ pAllSystemList,
      /*$SYSTEM$*/ pAllSystemList,
      /*$ALLSDL_SYSTEMS$*/ pSdlSystemList,
      /*$ALLGEN_SYSTEMS$*/ pGenSystemList,
      /*$ALLSRV_SYSTEMS$*/ SERVER_NAME,
      /*$TT$*/ StringUtil.createFixedLengthString(Integer.toString(pNow.get(Calendar.DAY_OF_MONTH)), 2, true, '0'),
      /*$MM$*/ StringUtil.createFixedLengthString(Integer.toString(pNow.get(Calendar.MONTH) +1), 2, true, '0'),
      /*$JJ$*/ StringUtil.createFixedLengthString(Integer.toString(pNow.get(Calendar.YEAR) % 100), 2, true, '0'),
      /*$JJJJ$*/ StringUtil.createFixedLengthString(Integer.toString(pNow.get(Calendar.YEAR)), 4, true, '0'),
      /*$hh$*/ StringUtil.createFixedLengthString(Integer.toString(pNow.get(Calendar.HOUR_OF_DAY)), 2, true, '0'),
      /*$mm$*/ StringUtil.createFixedLengthString(Integer.toString(pNow.get(Calendar.MINUTE)), 2, true, '0'),
      /*$ss$*/ StringUtil.createFixedLengthString(Integer.toString(pNow.get(Calendar.SECOND)), 2, true, '0'),
      /*$TODAY$*/ pFormat.format(pToday.getTime()),
      /*$YESTERDAY$*/ pFormat.format(pYesterday.getTime()),
      /*$SINCE_YESTERDAY$*/ new StringBuffer(32)
          .append(pFormat.format(pYesterday.getTime()))
          .append(",")
          .append(pFormat.format(pToday.getTime()))
          .toString(),
      /*$THIS_WEEK$*/ new StringBuffer(32)
          .append(pFormat.format(new GenDate(pNow).getFirstDayOfActualWeek().getTime()))
          .append(",")
          .append(pFormat.format(pLastDayOfThisWeek.getTime()))
          .toString(),
      /*$LAST_WEEK$*/ new StringBuffer(32)
          .append(pFormat.format(new GenDate(pNow).getFirstDayOfLastWeek().getTime()))
          .append(",")
          .append(pFormat.format(new GenDate(pNow).getLastDayOfLastWeek().getTime()))
          .toString(),
      /*$LAST_4_WEEKS$*/ new StringBuffer(32)
          .append(pFormat.format(new GenDate(pNow).getFirstDayOfLast4Weeks().getTime()))
          .append(",")
          .append(pFormat.format(pLastDayOfThisWeek.getTime()))
          .toString(),
      /*$THIS_MONTH$*/ new StringBuffer(32)
          .append(pFormat.format(pFirstDayOfThisMonth.getTime()))
          .append(",")
          .append(pFormat.format(pLastDayOfThisMonth.getTime()))
          .toString(),
      /*$LAST_MONTH$*/ new StringBuffer(32)
          .append(pFormat.format(pFirstDayOfLastMonth.getTime()))
          .append(",")
          .append(pFormat.format(pLastDayOfLastMonth.getTime()))
          .toString(),
      /*$SINCE_LAST_MONTH$*/ new StringBuffer(32)
          .append(pFormat.format(pFirstDayOfLastMonth.getTime()))
          .append(",")
          .append(pFormat.format(pLastDayOfThisMonth.getTime()))
          .toString(),
      /*$SINCE_LAST_3MONTH$*/ new StringBuffer(32)
          .append(pFormat.format(new GenDate(pNow).getFirstDayOfLast3Month().getTime()))
          .append(",")
          .append(pFormat.format(pLastDayOfThisMonth.getTime()))
          .toString(),
      /*$SINCE_LAST_6MONTH$*/ new StringBuffer(32)
          .append(pFormat.format(new GenDate(pNow).getFirstDayOfLast6Month().getTime()))
          .append(",")
          .append(pFormat.format(pLastDayOfThisMonth.getTime()))
          .toString(),
      /*$SINCE_LAST_12MONTH$*/ new StringBuffer(32)
          .append(pFormat.format(new GenDate(pNow).getFirstDayOfLast12Month().getTime()))
          .append(",")
          .append(pFormat.format(pLastDayOfThisMonth.getTime()))
          .toString(),
      /*$ALL_AVAILABLE$*/ new StringBuffer(32)
          .append(pFormat.format(new GenDate(firstDate).getTime()))
          .append(",")
          .append(pFormat.format(pLastDayOfThisMonth.getTime()))
          .toString(),
      /*$YM_THIS_MONTH$*/ new StringBuffer(16)
          .append("y=")
          .append(
            StringUtil.createFixedLengthString(
              Integer.toString(pFirstDayOfThisMonth.get(Calendar.YEAR)),
              4,
              true,
              '0'))
          .append("&")
          .append("m=")
          .append(
            StringUtil.createFixedLengthString(
              Integer.toString(pFirstDayOfThisMonth.get(Calendar.MONTH) +1),
              2,
              true,
              '0'))
          .toString(),
      /*$YM_LAST_MONTH$*/ new StringBuffer(16)
          .append("y=")
          .append(
            StringUtil.createFixedLengthString(
              Integer.toString(pFirstDayOfLastMonth.get(Calendar.YEAR)),
              4,
              true,
              '0'))
          .append("&")
          .append("m=")
          .append(
            StringUtil.createFixedLengthString(
              Integer.toString(pFirstDayOfLastMonth.get(Calendar.MONTH) +1),
              2,
              true,
              '0'))
          .toString(),
      /*$Y_THIS_YEAR$*/ new StringBuffer(16)
          .append("y=")
          .append(pToday.get(Calendar.YEAR))
          .toString(),
      /*$Y_LAST_YEAR$*/ new StringBuffer(16)
          .append("y=")
          .append(pToday.get(Calendar.YEAR) - 1)
          .toString()
    };

    ///////////////////////////////////////////////////////////
    //
    // Abarbeiten "SUBSTITUTE"...
    //
    toParse = StringUtil.substString(toParse, NAME_VARS, NAME_VALUES);

    // Calendar.MONTH is zero-based, hence the +1 for $MM$ and the YM values. For year 2005, $JJ$
    // is 2005 % 100 = 5, requested at width 2 with fill '0'. $JJJJ$ uses width 4. $Y_THIS_YEAR$
    // and $Y_LAST_YEAR$ append the year unpadded, giving "y=2005" and "y=2004".
    return toParse;
  }

  /**
   * Recomputes the three cached strings from the static arrays; both setters call it after storing
   * a new array.
   */
  private static void initSytemList() {
    StringBuffer pAllBuf = new StringBuffer(); 
    StringBuffer pSdlBuf = new StringBuffer(); 
    StringBuffer pGenBuf = new StringBuffer(); 

    initSytemList(sdlSystems, genSystems, pAllBuf, pSdlBuf, pGenBuf);
    
    allSystemList = pAllBuf.toString();
    sdlSystemList = pSdlBuf.toString();
    genSystemList = pGenBuf.toString();
  }
  
  /**
   * Appends comma-joined lists to the given buffers, which must be empty because nothing is
   * cleared. The all list is every SDL station, then every GEN station, then SERVER_NAME. Neither
   * array may be null; callers pass stored arrays or setter-guarded ones instead.
   */
  private static void initSytemList(
    String[] aSdlSystems,
    String[] aGenSystems, 
    StringBuffer pAllBuf, 
    StringBuffer pSdlBuf, 
    StringBuffer pGenBuf 
  ) {
    // Despite their names, each flag turns true once something has been written to its buffer, so
    // a comma precedes every element except the first.
    boolean firstAll = false;
    boolean firstSdl = false;
    boolean firstGen = false;
    
    // SDL-Stationen
    for (int i = 0; i < aSdlSystems.length; i++) {
      if (firstAll) {
        pAllBuf.append(',');
      }
      pAllBuf.append(aSdlSystems[i]);
      firstAll = true;
      
      if (firstSdl) {
        pSdlBuf.append(',');
      }
      pSdlBuf.append(aSdlSystems[i]);
      firstSdl = true;
    }

    // GEN-Stationen
    for (int i = 0; i < aGenSystems.length; i++) {
      if (firstAll) {
        pAllBuf.append(',');
      }
      pAllBuf.append(aGenSystems[i]);
      firstAll = true;
      
      if (firstGen) {
        pGenBuf.append(',');
      }
      pGenBuf.append(aGenSystems[i]);
      firstGen = true;
    } 
    
    // A comma separates SERVER_NAME only when at least one station was written; with no stations
    // the all list is SERVER_NAME alone.
    if (firstAll) {
      pAllBuf.append(',');
    }
    // Server
    pAllBuf.append(SERVER_NAME);
  }

  //
  // Testen!
  //
  public static void main(String[] args) {
    // Exercises three overloads: the current date with stored stations, a fixed reference date,
    // and per-call station arrays. Any exception is logged rather than rethrown.
    try {
      String s = new StringBuffer()
          .append("\n")
          .append("ALL_SYSTEMS=$ALL_SYSTEMS$\n")
          .append("SYSTEM=$SYSTEM$\n")
          .append("ALLSDL_SYSTEMS=$ALLSDL_SYSTEMS$\n")
          .append("ALLGEN_SYSTEMS=$ALLGEN_SYSTEMS$\n")
          .append("ALLSRV_SYSTEMS=$ALLSRV_SYSTEMS$\n")
          .append("TT=$TT$\n")
          .append("MM=$MM$\n")
          .append("JJ=$JJ$\n")
          .append("JJJJ=$JJJJ$\n")
          .append("hh=$hh$\n")
          .append("mm=$mm$\n")
          .append("ss=$ss$\n")
          .append("TODAY=$TODAY$\n")
          .append("YESTERDAY=$YESTERDAY$\n")
          .append("SINCE_YESTERDAY=$SINCE_YESTERDAY$\n")
          .append("THIS_WEEK=$THIS_WEEK$\n")
          .append("LAST_WEEK=$LAST_WEEK$\n")
          .append("LAST_4_WEEKS=$LAST_4_WEEKS$\n")
          .append("THIS_MONTH=$THIS_MONTH$\n")
          .append("LAST_MONTH=$LAST_MONTH$\n")
          .append("SINCE_LAST_MONTH=$SINCE_LAST_MONTH$\n")
          .append("SINCE_LAST_3MONTH=$SINCE_LAST_3MONTH$\n")
          .append("SINCE_LAST_6MONTH=$SINCE_LAST_6MONTH$\n")
          .append("SINCE_LAST_12MONTH=$SINCE_LAST_12MONTH$\n")
          .append("ALL_AVAILABLE=$ALL_AVAILABLE$\n")
          .append("YM_THIS_MONTH=$YM_THIS_MONTH$\n")
          .append("YM_LAST_MONTH=$YM_LAST_MONTH$\n")
          .append("Y_THIS_YEAR=$Y_THIS_YEAR$\n")
          .append("Y_LAST_YEAR=$Y_LAST_YEAR$")
          .toString();
      
      GenLog.dumpMessage("Erg: " + substitute(s));
      GenLog.dumpMessage("-------------------------");
      GenLog.dumpMessage("Erg: " + substitute(s, new GenDate(2005, 7, 25)));
      GenLog.dumpMessage("-------------------------");
      // The per-call arrays change the all list to "A1,A2,G1," plus SERVER_NAME, the SDL list to
      // "A1,A2" and the GEN list to "G1", without altering the stored arrays.
      GenLog.dumpMessage("Erg: " + substitute(s, new String[] { "A1", "A2" }, new String[] { "G1" }));
    }
    catch (Exception e) {
      GenLog.dumpException(e);
    }
  }
}
