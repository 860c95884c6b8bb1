/*
 * Hands a single object from a producer to a waiting consumer, keeping only the most recently put
 * one.
 */
package net.brarara.util;

public class GenOneElementQueue
{
	private volatile Object		element = null;
	
	public GenOneElementQueue()
	{
		super();
	}
	
	/**
	 * Das aktuelle Objekt wird überschrieben !
	 */
	public synchronized void putElement(Object o)
	{
		if(o==null)throw(new NullPointerException("element must not be null"));
		this.element=o;
		this.notify();
	}
	
	/**
	 * 
	 * @return Objekt oder null
	 */
	public synchronized	Object getElement()
		throws InterruptedException
	{
		// Waits at most once; if it wakes or times out with the slot still empty, null is
		// returned, and a successful take empties the slot.
		if(this.element==null)this.wait();
		Object o=this.element;
		this.element=null;
		return(o);
	}

	/**
	 * 
	 * @return Objekt oder null
	 */
	public synchronized	Object getElement(long timeoutMillis)
		throws InterruptedException
	{
		if(this.element==null)this.wait(timeoutMillis);
		Object o=this.element;
		this.element=null;
		return(o);
	}
}
