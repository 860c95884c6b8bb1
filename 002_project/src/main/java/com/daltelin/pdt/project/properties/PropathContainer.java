package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.project.IPropathEntryChangeListener;
import com.daltelin.pdt.project.IPropathEntryChangedEvent;
import com.daltelin.pdt.project.IPropathStorage;
import com.daltelin.pdt.project.PropathEntry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Shared propath entry list with one instance per page type, kept while at least one user holds a
 * reference.
 */
public class PropathContainer {
	public enum Type {
		PROPERTY_PAGE,
		PREFERENCE_PAGE
	}
	
	private List<PropathEntry> propathEntries = null;
	private List<IPropathEntryChangeListener> listeners = new ArrayList<IPropathEntryChangeListener>();
	private List<Object> references = new ArrayList<Object>();
	private IPropathStorage propathStorage;
	
	
	/**
	 * One slot per Type value, indexed by ordinal; adding a Type needs a larger array.
	 */
	private static PropathContainer[] instances = new PropathContainer[2];
	
	/**
	 * Lazy and unsynchronized, so it is meant to be called from a single thread.
	 */
	public static PropathContainer getInstance(Type type) {
		int idx = type.ordinal();
		if (instances[idx] == null) {
			instances[idx] = new PropathContainer();
		}
		return instances[idx];
	}
	
	/**
	 * This method will initialize the instance list of PropathEntries if this container
	 * has not yet been used.
	 * 
	 * @param object_p
	 * 			The object that is using this container.
	 * @param entries_p
	 * 			A list of the project property's PropathEntry items.
	 */
	public void initializePropathEntries(Object object_p, PropathEntry[] entries_p) {
		if (object_p == null) { 
			return;
		}
		
		synchronized (references) {
			// Only the first user supplies the entries; later users share that list and their
			// entries_p is ignored.
			if (references.size() == 0) {
				propathEntries = new ArrayList<PropathEntry>();
				for (int i = 0; i < entries_p.length; i++) {
					propathEntries.add(entries_p[i]);
				}
			}
			if (!references.contains(object_p)) {
				references.add(object_p);
			}
		}
	}

	/**
	 * Remove a PropathContainer instance reference. If all references are removed, this class will 
	 * release its PropathEntry list of items.
	 * 
	 * @param object_p
	 * 			The object that is using this container.
	 */
	public void removeReference(Object object_p) {
		if (object_p == null) { 
			return;
		}
		
		synchronized (references) {
			if (references.contains(object_p)) {
				references.remove(object_p);
			}
			// When the last user leaves, the list is dropped and getPropathEntries returns null
			// until it is initialized again.
			if (references.size() == 0) {
				propathEntries = null;
			}
		}
	}
	
	public List<PropathEntry> getPropathEntries() {
		return propathEntries;
	}
	
	/**
	 * Fails if called while no user holds a reference, because the list is then null.
	 */
	public PropathEntry[] getPropathEntryArray() {
		return propathEntries.toArray(new PropathEntry[propathEntries.size()]);
	}
	
	public void addChangeListener(IPropathEntryChangeListener listener_p) {
		if (listener_p == null) { 
			return;
		}
		
		if (!listeners.contains(listener_p)) {
			listeners.add(listener_p);
		}
	}
	
	public void removeChangeListener(IPropathEntryChangeListener listener_p) {
		if (listener_p == null) { 
			return;
		}
		
		if (listeners.contains(listener_p)) {
			listeners.remove(listener_p);
		}
	}
	
	/**
	 * Listeners are called in the order they were added; a listener that adds or removes listeners
	 * during the call would disturb the iteration.
	 */
	public void notifyEntryChanged(IPropathEntryChangedEvent event_p) {
		for (IPropathEntryChangeListener listener : listeners) {
			listener.entryChanged(event_p);
		}
	}

	/**
	 * Set the storage for the PropathEntry data.
	 * 
	 */
	public void setStorage(IPropathStorage propathStorage) {
		this.propathStorage = propathStorage;
	}
	
	/**
	 * With no storage set, edits are always allowed.
	 */
	public IStatus validateEdit(Object context) {
		if (propathStorage != null) {
			return propathStorage.validateEdit(context);
		}
		return Status.OK_STATUS;
	}
}
