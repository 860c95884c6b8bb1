/*
 * Interface that answers, for one array element, whether it may be deleted.
 */
package net.brarara.util;

public interface GenObjectIsDeletable {
	public boolean isDeletable( GenObjectArrayEnabled object);
}
