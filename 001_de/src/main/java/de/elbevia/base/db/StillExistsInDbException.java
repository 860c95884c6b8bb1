package de.elbevia.base.db;

/**
 * Wird geworfen wenn bei einem Objekt in ein Datenbank Operation erwartet wird, dass es nicht vorhanden ist, aber vorhanden ist.
 */
public class StillExistsInDbException extends Exception {

    /**
     * Thrown by insertData when a record already exists for the key.
     */
    public StillExistsInDbException() {
        super();
    }
    
    public StillExistsInDbException(String message) {
        super(message);
    }

}
