/*
 * Checked exception with a numeric code; rc stays -1 unless the two-argument constructor supplies
 * one.
 */
package de.elbevia.net;

public class ShouldNotSpoolException extends Exception {

    private int rc = -1;

    public ShouldNotSpoolException() {
    }

    public ShouldNotSpoolException(String msg) {
        super(msg);
    }

    public ShouldNotSpoolException(String msg, int rc) {
        super(msg);

        this.rc = rc;
    }

    public int getRc() {
        return rc;
    }

}
