/*
 * Checked exception for minor consistency problems of a data object. It has the same four
 * constructors as CheckDataObjectConsistenceErrorException, so callers can catch minor and severe
 * problems separately.
 */
package de.elbevia.base;

/**
 * Exception signaling minor problems with the consistence of an data object.
 */

public class CheckDataObjectConsistenceWarningException extends Exception {

    public CheckDataObjectConsistenceWarningException() {
        super();
    }

    public CheckDataObjectConsistenceWarningException(final String msg) {
        super(msg);
    }

    public CheckDataObjectConsistenceWarningException(final Throwable thr) {
        super(thr);
    }

    public CheckDataObjectConsistenceWarningException(final String msg,
            final Throwable thr) {
        super(msg, thr);
    }

}
