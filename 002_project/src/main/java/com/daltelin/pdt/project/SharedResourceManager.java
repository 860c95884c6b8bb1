/*
 * Provides one process-wide broadcaster for shared-resource change events. A single eagerly
 * created instance keeps a synchronized list of listeners. sendSharedResourceEvent calls each
 * listener synchronously, in registration order, on the caller's thread. The only event type
 * defined is a toolbox location change, which carries the AVM owners it affects.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.pdt.core.util.CorePdtUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SharedResourceManager {

	public static class SharedResourceEvent {
		
		public enum Type {
			TOOLBOX_LOCATION_CHANGE
		};
		
		private Type m_type;

		private IAVMOwner[] affectedAVMOwners;
		
		/**
		 * A null owner array is stored as a zero-length array. Otherwise the array goes through
		 * CorePdtUtil.cloneArray, and so does the getter's result.
		 */
		public SharedResourceEvent(Type type, IAVMOwner[] affectedAVMOwners) {
			m_type = type;
			if ( affectedAVMOwners == null ) {
				this.affectedAVMOwners = new IAVMOwner[0];
			} else {
				this.affectedAVMOwners = (IAVMOwner[]) CorePdtUtil.cloneArray(affectedAVMOwners);
			}
		}
		
		public Type getType() {
			return m_type;
		}
		
		public IAVMOwner[] getAffectedAVMOwners() {
			return (IAVMOwner[]) CorePdtUtil.cloneArray(affectedAVMOwners);
		}
	}
	
	public static interface ISharedResourceListener {
		
		public void handleEvent(final SharedResourceEvent event);
	}
	
	private static SharedResourceManager instance = new SharedResourceManager();
	
	public static SharedResourceManager getInstance() {
		return instance;
	}
	
	private List<ISharedResourceListener> m_listeners = Collections.synchronizedList(
			new ArrayList<ISharedResourceListener>());
	
	/**
	 * Null listeners and listeners already registered (judged by equals) are ignored, so each
	 * listener is notified at most once per event.
	 */
	public void addSharedResourceListener(ISharedResourceListener listener) {
		if ( listener != null ) {
			if ( m_listeners.contains(listener) == false ) {
				m_listeners.add(listener);
			}
		}
	}
	
	public void removeResourceListener(ISharedResourceListener listener) {
		m_listeners.remove(listener);
	}
	
	public void sendSharedResourceEvent(final SharedResourceEvent event) {
		/*
		 * Copy listener list to prevent ConcurrentModificationExceptions.
		 */
		ISharedResourceListener[] listeners = m_listeners.toArray(
				new ISharedResourceListener[m_listeners.size()]);
		// Nothing here catches exceptions, so a listener that throws stops delivery to the
		// listeners after it.
		for ( ISharedResourceListener sharedResourceListener : listeners ) {
			sharedResourceListener.handleEvent(event);
		}
	}
}
