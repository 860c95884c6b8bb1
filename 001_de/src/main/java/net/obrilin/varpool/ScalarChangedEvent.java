package net.obrilin.varpool;

import java.util.EventObject;

/**
 * This event is send to any listener of a scalar. This will
 * work in the same way like Swing components.
 * 
 */
 

public class ScalarChangedEvent extends EventObject
{
    private Varpool varpool;
    private String varname;
    private Object newValue;


    /**
     * Never used; EventObject rejects a null source anyway.
     */
    private ScalarChangedEvent()
	{
	super(null);
	}


    public ScalarChangedEvent(Varpool src,String varname,Object newValue)
	{
	super(src);
	varpool=src;
	this.varname=varname;
	this.newValue=newValue;
	}


    public Varpool getVarpool()
	{
	return(varpool);
	}


    public String getVarname()
	{
	return(varname);
	}


    public Object getNewValue()
	{
	return(newValue);
	}
}
