/*
 * Extends a hashed Varpool with two additions for the parameter pool: a side map of null
 * indicators for date and time entries, and a map of named CcParameterGroupArray objects.
 * setGenDate and setGenDateAsTime write a CPDate or CPTime into the pool. When given null, they
 * also record the name in nullInds, and the matching getters check that map before reading the
 * pool. A group array must be registered with setCcParameterGroupArray before the InArray getter
 * and setter can reach it. getMethodName maps an entry's type to an accessor suffix, and clone()
 * copies both side maps along with the pool content.
 */
package de.elbevia.base.parameterpool;

import java.util.HashMap;

import net.obrilin.basetypes.CPDate;
import net.obrilin.basetypes.CPTime;
import net.obrilin.basetypes.EasyCal;
import net.obrilin.varpool.HashedVarpool;
import net.obrilin.varpool.Varpool;
import net.obrilin.varpool.VarpoolException;
import net.brarara.guicontrols.EsDataDescriptorByNameEnabler;
import net.brarara.util.GenDate;
import net.brarara.util.GenLog;

/**
 * This class implezments the Varpool for the Parameterpool
 */
public class CcParameterVarpool extends HashedVarpool implements Cloneable,
                                                                 EsDataDescriptorByNameEnabler {
  // -----------------------------------------------------------------------------------------------------------------
  //   Konstanten
  // -----------------------------------------------------------------------------------------------------------------
  final public static String PARAMETER_GROUP_ARRAY = "CcParameterGroupsInArray";

  // -----------------------------------------------------------------------------------------------------------------
  //   Members
  // -----------------------------------------------------------------------------------------------------------------
  // Speicherung für Null-Indikatoren, das zu einem Datums- oder Zeitstempel-Wert gehört
  private HashMap nullInds = new HashMap();

  /** Speicherung für alle CcParameterGroupArray - Objekte */
  protected HashMap parameterGroupArrays = new HashMap();

  /**
   * Creates the pool through the superclass default constructor; nullInds and parameterGroupArrays
   * start as empty maps.
   */
  public CcParameterVarpool() {
  }

  // -----------------------------------------------------------------------------------------------------------------
  //   Konstruktor
  // -----------------------------------------------------------------------------------------------------------------
  public CcParameterVarpool(Varpool varPool) {
    // Hands the given Varpool to the superclass; the two side maps start empty here, which is why
    // clone() fills them afterwards.
    super(varPool);
  }

  // -----------------------------------------------------------------------------------------------------------------
  //   clone()
  // -----------------------------------------------------------------------------------------------------------------
  /**
   * Liefert eine Kopie des aktuellen Objektes
   *
   * @return Referenz auf die Kopie
   */
  public Object clone() {
    try {
      // deepClone() supplies the pool content for the copy through the Varpool-taking constructor,
      // so the copy starts with empty side maps that the next lines replace.
      CcParameterVarpool ret = new CcParameterVarpool(deepClone());
      // The null indicators are copied, so a date or time set to null here also reads back from the
      // clone as null.
      ret.nullInds = (HashMap)nullInds.clone();
      // HashMap.clone is shallow: the copy gets its own map, but the CcParameterGroupArray values
      // are the same objects, so setCcParameterGroupsInArray on either pool changes what the other
      // one reads.
      ret.parameterGroupArrays = (HashMap)parameterGroupArrays.clone();
      return ret;
    }
    catch (Exception ue) {
      // Any failure is logged and null is returned, so callers of clone() must check for null.
      GenLog.dumpException(ue);
      return null;
    }
  }

  // -----------------------------------------------------------------------------------------------------------------
  //   getCcParameterGroupsInArray()
  // -----------------------------------------------------------------------------------------------------------------
  public CcParameterGroup[] getCcParameterGroupsInArray(String Name) {
    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
      GenLog.dumpDebugMessage("getCcParameterGroupsInArray: Name=<" + Name + ">");
    // The result is null both when no array is registered under Name and when null was registered
    // under it.
    CcParameterGroupArray groupArray = (CcParameterGroupArray)parameterGroupArrays.get(Name);
    if (groupArray != null) {
      return groupArray.getCcParameterGroupsInArray();
    }
    else
      return null;
  }


  // -----------------------------------------------------------------------------------------------------------------
  //   setCcParameterGroupsInArray
  // -----------------------------------------------------------------------------------------------------------------
  public void setCcParameterGroupsInArray(String Name, CcParameterGroup[] Values) {
    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
      GenLog.dumpDebugMessage("setCcParameterGroupsInArray: Name=<" + Name + ">");
    CcParameterGroupArray groupArray = (CcParameterGroupArray)parameterGroupArrays.get(Name);
    // An unregistered Name is ignored silently; setCcParameterGroupArray has to run first for the
    // values to be kept.
    if (groupArray != null) {
      groupArray.setCcParameterGroupsInArray(Values);
    }
  }


  // -----------------------------------------------------------------------------------------------------------------
  //   setCcParameterGroupArray()
  // -----------------------------------------------------------------------------------------------------------------
  public void setCcParameterGroupArray(String Name, CcParameterGroupArray CpParameterGroupArray) {
    // A later call with the same Name replaces the earlier array; the map also accepts a null
    // value, after which the getter answers null.
    parameterGroupArrays.put(Name, CpParameterGroupArray);
  }

  // -----------------------------------------------------------------------------------------------------------------
  //  getMethodName
  // -----------------------------------------------------------------------------------------------------------------
  public String getMethodName(String Name) throws Exception
  {
    // Any name that merely begins with the constant, e.g. "CcParameterGroupsInArray1", maps to the
    // get/setCcParameterGroupsInArray pair; a null Name throws NullPointerException here.
    if (Name.startsWith(PARAMETER_GROUP_ARRAY))
      return PARAMETER_GROUP_ARRAY;

    int type = getType(Name);
    // Varpool-Typkennungen: 4=Int, 5=Double, 6=Boolean, 11=CPDate, 12=CPTime, 13=String, 14=Array
    switch (type)
    {
      case Varpool.INTEGER: return "Int";
      case Varpool.FP:      return "Double";
      case Varpool.BOOLEAN: return "Boolean";
      // Prefixed with get or set, the DATE and TIME suffixes name getGenDate/setGenDate and
      // getGenDateAsTime/setGenDateAsTime of this class, so these entries go through the
      // null-indicator handling.
      case Varpool.DATE:    return "GenDate";
      case Varpool.TIME:    return "GenDateAsTime";
      case Varpool.STRING:  return "String";
      // Arrays and unknown types have no single accessor and raise IllegalArgumentException
      // instead of returning a name.
      case Varpool.ARRAY:   throw new IllegalArgumentException("varpool-member is array !");
      default:      throw new IllegalArgumentException("unknown varpool-member type: "+type);
    }
  }

  // -----------------------------------------------------------------------------------------------------------------
  //  getGenDateAsTime
  // -----------------------------------------------------------------------------------------------------------------
  public GenDate getGenDateAsTime(String name) throws Exception {
    try {
      // A name marked null answers null without touching the pool, because the stored CPTime is
      // then only the empty placeholder written by setGenDateAsTime.
      if( nullInds.containsKey(name)) {
        return null;
      }
      else {
        // The calendar's time is set into a newly created GenDate instead of handing out the
        // pool's own CPTime.
        EasyCal cal = getCPTime(name).getCalendar();
        GenDate returnValue = new GenDate();
        returnValue.setTime(cal.getTime());
        if( GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
          GenLog.dumpDebugMessage("getGenDate="+returnValue.toTimestampString());
        }
        return returnValue;
      }
    }
    catch( VarpoolException e) {
      // A VarpoolException from getCPTime, e.g. for an unknown name, also yields null, so null
      // alone does not separate a missing entry from a null one; isNull is false for the first and
      // true for the second.
      return null;
    }
  }

  // -----------------------------------------------------------------------------------------------------------------
  //  setGenDateAsTime
  // -----------------------------------------------------------------------------------------------------------------
  public void setGenDateAsTime( String name, GenDate value) throws Exception {
    if( value != null) {
      // The indicator is cleared first so that a value set after a null makes the getter read the
      // pool again.
      nullInds.remove(name);
      if( GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
        GenLog.dumpDebugMessage("setGenDate="+value.toTimestampString());
      }
      EasyCal cal = new EasyCal(value.getTime());
      this.setValue( name, new CPTime(cal));
    }
    else {
      // The name is stored as both key and value; the map only serves as a set.
      nullInds.put(name, name);
      // An empty CPTime is still written, so the entry exists in the pool while the getters answer
      // null.
      this.setValue( name, new CPTime());
    }
  }

  // -----------------------------------------------------------------------------------------------------------------
  //  getGenDate
  // -----------------------------------------------------------------------------------------------------------------
  public GenDate getGenDate(String name) throws Exception {
    try {
      // Same order as getGenDateAsTime: the null indicator wins over whatever CPDate the pool
      // holds.
      if( nullInds.containsKey(name)) {
        return null;
      }
      else {
        EasyCal cal = getCPDate(name).getCalendar();
        GenDate returnValue = new GenDate();
        returnValue.setTime(cal.getTime());
        if( GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
          GenLog.dumpDebugMessage("getGenDate="+returnValue.toTimestampString());
        }
        return returnValue;
      }
    }
    catch( VarpoolException e) {
      // As for times, a VarpoolException from getCPDate becomes null.
      return null;
    }
  }

  // -----------------------------------------------------------------------------------------------------------------
  //  setGenDate
  // -----------------------------------------------------------------------------------------------------------------
  public void setGenDate( String name, GenDate value) throws Exception {
    if( value != null) {
      // Dates and times share the single nullInds map keyed by name, so a name marked null through
      // either setter reads as null through both getters.
      nullInds.remove(name);
      if( GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
        GenLog.dumpDebugMessage("setGenDate="+value.toTimestampString());
      }

      EasyCal cal = new EasyCal(value.getTime());
      this.setValue( name, new CPDate(cal));
    }
    else {
      nullInds.put(name, name);
      // A null date marks the name and leaves an empty CPDate in the pool.
      this.setValue( name, new CPDate());
    }
  }

  // -----------------------------------------------------------------------------------------------------------------
  //  isNull
  // -----------------------------------------------------------------------------------------------------------------
  public boolean isNull( String name) {
    // True only for names whose last setGenDate or setGenDateAsTime call got null; unknown names
    // and values of other types give false.
    if( nullInds.containsKey(name)) {
      return true;
    }
    else {
      return false;
    }
  }

  // -----------------------------------------------------------------------------------------------------------------
  //  setString
  // -----------------------------------------------------------------------------------------------------------------
  public void setString(String name, String value) throws VarpoolException {
    // Stores through the inherited setValue and leaves nullInds unchanged, so a name that was
    // marked null stays null for isNull and the date and time getters.
    super.setValue( name, value);
  }

}
