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
    CPDate cp = new CPDate(ecal);
    return cp;
  }
  
  public static final CPTime createTime( GenDate gd )
  {
      EasyCal ecal = new EasyCal(gd.getTime());
      CPTime cp = new CPTime(ecal);
      return cp;
  }
  
  public static final CPTimeStamp createTimeStamp( GenDate gd )
  {
      EasyCal ecal = new EasyCal(gd.getTime());
      CPTimeStamp cp = new CPTimeStamp(ecal);
      return cp;
  }
  
}
