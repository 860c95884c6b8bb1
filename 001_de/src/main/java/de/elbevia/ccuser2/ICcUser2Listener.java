package de.elbevia.ccuser2;

/**
 * Callback for user-manager events.
 */
public interface ICcUser2Listener {

	
	/**
	 * Called if a user manager integrity error occurs. 
	 * This can happen if someone has edited the user manager data
	 * from the outside while the Manager is running.  
	 */
	void onDataBaseIntegrityError();
	
}
