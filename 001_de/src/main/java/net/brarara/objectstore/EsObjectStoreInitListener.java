/*
 * Callbacks around a store's initialization: one at the start, one per initialized object, and one
 * at the end.
 */
package net.brarara.objectstore;

public interface EsObjectStoreInitListener
{

	void objectStoreInitializationStarted(EsObjectStore store);
	void objectInitialized(EsObjectStore store, Object object);
	void objectStoreInitializationTerminated(EsObjectStore store);

}

//------------------------------------------------------------------------------
