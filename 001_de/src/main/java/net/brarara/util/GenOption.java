/*
 * Holds one selectable option: a required display object plus a tooltip, an integer value and
 * selected, enabled and visible flags, of which only the selected flag can change after
 * construction.
 */
package net.brarara.util;

import java.io.Serializable;

public class GenOption implements Serializable,
                                  Cloneable
{
	public static final long	serialVersionUID = 200209240101001L;

	private		Object		optionObj = null;
	private		String		toolTip = null;
	private		int			value = 0;
	/**
	 * optional. Kann z.B. für spätere Button-Darstellungen die Vorbelegung enthalten
	 */
	private		boolean		isSelected = false;
	private		boolean		isEnabled = true;
	private		boolean		isVisible = true;

	/**
	 * Not callable from outside, so every instance goes through the full constructor and its null
	 * check.
	 */
	private GenOption()
	{
		super();
	}

	public GenOption(Object optionObj, String toolTip)
	{
		this(optionObj, toolTip, 0);
	}
	
	public GenOption(Object optionObj, String toolTip, int value)
	{
		this(optionObj, toolTip, value, false, true, true);
	}

	public GenOption(Object optionObj, String toolTip, int value, boolean isSelected,
	                 boolean isEnabled, boolean isVisible)
	{
		super();
		if(optionObj==null)throw(new NullPointerException("GenOption object null not allowed"));
		this.optionObj=optionObj;
		// A null tooltip falls back to the option object's text.
		this.toolTip=(toolTip!=null)?toolTip:optionObj.toString();
		this.value=value;
		this.isSelected=isSelected;
		this.isEnabled=isEnabled;
		this.isVisible=isVisible;
		if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
		{
			GenLog.dumpDebugMessage
				("GenOption ceated: "
			  + "Name=" + this.optionObj.toString()
			  + " Value=" + this.value + " Sel=" + this.isSelected
			  + " En=" + this.isEnabled + " Vis=" + this.isVisible);
		}
	}

	public Object clone()
		throws CloneNotSupportedException
	{
		// Builds a new instance through the public constructor instead of Object.clone, so the
		// option object itself is shared rather than copied, and the debug trace runs again.
		return(new GenOption(this.optionObj, this.getToolTip(), this.getIntValue(),
	                 			 this.isSelected(), 
	                 			 this.isEnabled(), this.isVisible()));
	}

	public String toString()
	{
		return(this.optionObj.toString());
	}
	
	
	public Object getOptionObject()
	{
     	return(this.optionObj);
	}
	
	public String getOptionName()
	{
    	return(this.toString());
	}

	public String getToolTip()
	{
		return(this.toolTip);	
	}
			
	public int getIntValue()
	{
    	return(this.value);
	}

	public void setSelected(boolean selected)
	{
		this.isSelected=selected;
	}
	
	public boolean isSelected()
	{
		return(this.isSelected);
	}

	public boolean isEnabled()
	{
		return(this.isEnabled);
	}
	
	public boolean isVisible()
	{
		return(this.isVisible);
	}
}
