/*
 * Callback for marking when an activity starts and when it is done.
 */
package net.brarara.util;

public interface ActivityDisplay {
	public void setActivityStarted();
	public void setActivityDone();
}
