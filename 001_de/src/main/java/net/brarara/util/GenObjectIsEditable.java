/*
 * Interface that answers, for any object, whether it may be edited.
 */
package net.brarara.util;

public interface GenObjectIsEditable {
	public boolean isEditable( Object object);
}
