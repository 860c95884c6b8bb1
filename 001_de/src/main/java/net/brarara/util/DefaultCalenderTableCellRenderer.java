/*
 * Formats table cells as dates before passing them to the striped renderer. Calendar values are
 * formatted with the pattern given to the constructor. Other non-null values are parsed as
 * yyyyMMdd text and reformatted the same way.
 */
package net.brarara.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DefaultCalenderTableCellRenderer
extends DefaultStripedTableCellRenderer
{
  private SimpleDateFormat dateFormat;
  
  /**
   * Shared by all instances; it fixes the compact form that non-Calendar values are expected in.
   */
  private static final SimpleDateFormat isoDate = new SimpleDateFormat("yyyyMMdd");
    
  public DefaultCalenderTableCellRenderer (String dateTimeFormat)
  {
		super();
		init(dateTimeFormat);
  }
  
  public DefaultCalenderTableCellRenderer (DefaultStripeColor color, String dateTimeFormat)
  {
		super(color);
		init(dateTimeFormat);
  }
  
  private void init(String dateTimeFormat)
  {
	dateFormat = new SimpleDateFormat(dateTimeFormat);  	
  }
  
  protected void setValue (Object value)
  {
	if (value instanceof Calendar)
	  value = dateFormat.format (((Calendar)value).getTime());
	else
      if (value != null)
      {
        try
        {
          // Uses the value's toString, so any object whose text is in yyyyMMdd form is accepted.
          Date d = isoDate.parse(value.toString());
          value = dateFormat.format (d);
        }
       catch (Exception xe2)
       {
	     // Unparseable values are passed on unchanged; the failure is logged only at debug trace
	     // level.
	     if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
	       GenLog.dumpExceptionError ("DefaultCalenderTableCellRenderer.setValue() isoDate.parse()", xe2);
       }
      }
		
	// Null and unparseable values reach the superclass as they came in.
	super.setValue(value);
  }
}
