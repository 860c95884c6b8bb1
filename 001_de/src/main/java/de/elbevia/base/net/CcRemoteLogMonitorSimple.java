/*
 * Remote log monitor that keeps received lines in a CcWrapAroundCollection sized at construction
 * and raises a changed flag on each batch. A local poller reads the flag with isChanged, resets it
 * with setChanged(false) and walks the lines through getIterator.
 */
package de.elbevia.base.net;

import de.elbevia.base.CcWrapAroundCollection;

import java.rmi.server.UnicastRemoteObject;
import java.util.Iterator;

/**
 * An instance of this class use CcWrapAroundCollection to store log entries.<p>
 * 
 * Use setChanged, isChanged to synchronize the caller on changes.<p> 
 */
public class CcRemoteLogMonitorSimple extends UnicastRemoteObject implements CcRemoteLogMonitor{

    private CcWrapAroundCollection buffer = null;
    private volatile boolean  		changed = false;

    public CcRemoteLogMonitorSimple(int size) throws Exception {
        super(CcRmiUtils.getNextPortNumberForRmiServer());
        CcRmiUtils.addRmiServerImpl(this);
        buffer = new CcWrapAroundCollection(size);
    }

	/**
	 * @see de.elbevia.base.net.CcRemoteLogMonitor#terminateMonitor()
	 */
	public void terminateMonitor() throws Exception {
		buffer = null;
	}


	/**
	 * The flag is raised before adding, but the lock makes isChanged and setChanged wait until the
	 * whole batch is in.
	 */
	public synchronized void addLines(String[] lines) throws Exception {
		changed = true;
		for(int i=0; i<lines.length; i++) {
			buffer.add(lines[i]);
		}
	}

	/**
	 * Returns null once terminateMonitor has dropped the buffer.
	 */
	public Iterator getIterator() {
		return (buffer==null)?null:buffer.iterator();
	}
	

	public synchronized void setChanged(boolean changed) {
		this.changed = changed;		
	}
	
	public synchronized boolean isChanged() {
		return changed;		
	}				
	
	public void clear() {
		buffer.clear();
	}

}
