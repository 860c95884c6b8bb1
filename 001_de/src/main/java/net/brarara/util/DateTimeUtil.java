/*
 * Converts a GenDate into a CPDate, CPTime or CPTimeStamp by wrapping its getTime() value in an
 * EasyCal and passing that to the matching constructor. Only static methods are offered, and the
 * private constructor prevents instantiation.
 */
package net.brarara.util;

import net.obrilin.basetypes.CPDate;
import net.obrilin.basetypes.CPTime;
import net.obrilin.basetypes.CPTimeStamp;
import net.obrilin.basetypes.EasyCal;

/**DateTime & Java-Interface Helper.
 *
 *Interface to the Compart DateType Classes using (GenDate)
 */

public class DateTimeUtil
{
  private DateTimeUtil(){}
  
  public static final CPDate createDate( GenDate gd )
  {
    EasyCal ecal = new EasyCal(gd.getTime());
    return new CPDate(ecal);
  }
  
  public static final CPTime createTime( GenDate gd )
  {
      EasyCal ecal = new EasyCal(gd.getTime());
      return new CPTime(ecal);
  }
  
  public static final CPTimeStamp createTimeStamp( GenDate gd )
  {
      EasyCal ecal = new EasyCal(gd.getTime());
      return new CPTimeStamp(ecal);
  }
  
}
