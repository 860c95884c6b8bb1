/*
 * Holds one value whose class is fixed by the first value set, and tells registered listeners
 * about each change through fireChanged.
 */
package net.obrilin.varpool;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Implements a scalar entry for the varpool
 */
 

public class Scalar extends Variable
{
    private Object value;
    private Class initialObjectClass=null;

    private Vector listenerList=null;
    private boolean isFireing=false;

    public Scalar(Varpool vp,String name,Object value) throws TypeMismatchException
	{
	super(vp,name);
	setValue(value);
	}


    public Object getValue()
	{
	return(value);
	}


    /**
     * The class must match exactly, so after an Integer a Long throws TypeMismatchException.
     * newValue must not be null, because its class is read. Change is judged by reference, so a
     * new but equal object still fires an event.
     */
    public Object setValue(Object newValue) throws TypeMismatchException
	{
	if(initialObjectClass==null)
	    initialObjectClass=newValue.getClass();
	if(initialObjectClass!=newValue.getClass())
	    throw(new TypeMismatchException("Tried to set illegal class \""+newValue.getClass()+"\" in scalar of type \""+initialObjectClass+"\""));
	Object originValue=getValue();
	value=newValue;

	if(originValue!=value) // send event if value changed
	    fireChanged();
	return(originValue);
	}


    /**
     * The new listener is called at once with the current value, so it starts in step before any
     * change.
     */
    public void addScalarListener(ScalarListener listener) throws RuntimeException
	{
	if(listenerList==null)
	    listenerList=new Vector();
	if(listener==null)
	    throw(new RuntimeException("Tried to insert null value in listener list"));
	listenerList.addElement(listener);

	listener.varpoolVarChanged(new ScalarChangedEvent(getVarpool(),getName(),getValue()));
	}


    public void removeScalarListener(ScalarListener listener)
	{
	if(listenerList==null)
	    throw(new RuntimeException("Tried to remove listener from empty list"));
	if(listener==null)
	    throw(new RuntimeException("Tried to remove null value in listener list"));
	if(listenerList.removeElement(listener)==false)
	    throw(new RuntimeException("Listener not present in listener list"));
	}


    private final void fireChanged()
	{
	// isFireing stops a listener that sets the value again from starting a nested round. That
	// inner change is stored but not announced.
	if(listenerList==null || isFireing)
	    return;
	isFireing=true;
	ScalarChangedEvent e=new ScalarChangedEvent(getVarpool(),getName(),getValue());
	for(Enumeration en=listenerList.elements();en.hasMoreElements();)
	    (((ScalarListener)en.nextElement())).varpoolVarChanged(e);
	isFireing=false;
	}
}
