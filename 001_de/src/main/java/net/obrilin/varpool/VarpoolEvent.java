package net.obrilin.varpool;

import java.util.EventObject;

/**
 * This event is send to any listener of a varpool. This will
 * work in the same way like Swing components.
 *
 */


public class VarpoolEvent extends EventObject
{
    /**
     * Single bits, so masks can combine them with OR.
     */
    public static final int TYPE_NEW=1;
    public static final int TYPE_DELETED=2;
    public static final int TYPE_CHANGED=4;
    public static final int TYPE_ALL_EVENTS=TYPE_NEW|TYPE_DELETED|TYPE_CHANGED;

    private int type;
    private Varpool varpool;
    private String varName;


    private VarpoolEvent()
	{
	super(null);
	}


    public VarpoolEvent(Varpool varpool,int type,String varName)
	throws IllegalArgumentException
	{
	super(varpool);
	// Only one kind per event; combined masks such as TYPE_ALL_EVENTS are rejected.
	if(type!=TYPE_NEW && type!=TYPE_DELETED && type!=TYPE_CHANGED)
	    throw(new IllegalArgumentException("Event type "+String.valueOf(type)+" is not defined."));
	this.varpool=varpool;
	this.type=type;
	this.varName=varName;
	}


    public int getType()
	{
	return(type);
	}


    public Varpool getVarpool()
	{
	return(varpool);
	}


    public String getVarName()
	{
	return(varName);
	}
}
