package de.elbevia.base.db;

/**
 * Wird geworfen wenn bei einem Objekt in ein Datenbank Operation erwartet wird, dass es vorhanden ist, aber nicht vorhanden ist.
 */
public class DoNotExistsInDbException extends Exception {

    /**
     * Thrown by updateData when no record exists for the key.
     */
    public DoNotExistsInDbException() {
        super();
    }
    
    public DoNotExistsInDbException(String message) {
        super(message);
    }

}
