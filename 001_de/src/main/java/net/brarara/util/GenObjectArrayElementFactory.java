package net.brarara.util;

/**
 *
 * <p>Title: GenObjectArrayElementFactory.java</p>
 * <p>Description: Interface to provide the ability to feed an ObjectArray with new created 
 * Types of elements. </p>
 */

public interface GenObjectArrayElementFactory
{
	/** 
	 * Create new instance of a element which does extend GenObjectArrayEnabled
	 */ 
	public GenObjectArrayEnabled createNewObjectArrayElement(Object parent) throws Exception;
} // end interface GenObjectArrayElementFactory
