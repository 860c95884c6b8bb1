package de.elbevia.picapport.userservices;

/**
 * Thrown when the user of a session lacks the permission an action needs.
 */
public class NotAuthorisedException extends Exception {

    /**
     * Checked exception, so every caller must declare it or handle it.
     */
    public NotAuthorisedException(String message) {
        super(message);
    }
}
