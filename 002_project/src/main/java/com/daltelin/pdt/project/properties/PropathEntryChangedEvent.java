/*
 * Wraps one changed PROPATH entry object and hands it back unchanged through getPropathEntry.
 */
package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.project.IPropathEntryChangedEvent;

public class PropathEntryChangedEvent implements IPropathEntryChangedEvent {

	private Object entry;
	
	public PropathEntryChangedEvent(Object entry){
		this.entry = entry;
	}
	
	public Object getPropathEntry() {
		return entry;
	}

}
