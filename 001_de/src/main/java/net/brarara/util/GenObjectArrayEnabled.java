package net.brarara.util;

/**
 *
 * <p>Title: GenObjectArrayEnabled.java</p>
 * <p>Description: Interface which must be implemented to do object exchange between 
 * Table and its Edit Container.
 * </p>
 */

public interface GenObjectArrayEnabled extends Cloneable
{
	/** 
	 *	Indicates wether this element has its own individual EditPanel. 
	 * @return boolean      true if the element provides its own edit panel.
	 */
	public boolean hasOwnEditPanel(Object parent);
	
	/** 
	 * Opens the individual edit screen of the element
	 */ 
	public GenObjectArrayEnabled editTheDataObject(Object parent) throws Exception;

	/**
	 *  Clone the element for detail edit operation.
	 * 
	 * @return Object
	 */
	public Object clone() throws CloneNotSupportedException;

} // end interface
