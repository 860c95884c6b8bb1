package de.elbevia.base;

/**
 * Exception signaling severe problems with the consistence of an data object.
 */

public class CheckDataObjectConsistenceErrorException extends Exception {

    /**
     * Signals a severe consistency problem; the warning exception is the variant for minor ones.
     */
    public CheckDataObjectConsistenceErrorException() {
        super();
    }

    public CheckDataObjectConsistenceErrorException(final String msg) {
        super(msg);
    }

    public CheckDataObjectConsistenceErrorException(final Throwable thr) {
        super(thr);
    }

    public CheckDataObjectConsistenceErrorException(final String msg,
            final Throwable thr) {
        super(msg, thr);
    }

}
