package net.brarara.guicontrols;

/**
 * Unchecked, so the check methods can throw it without declaring it; getText catches it apart from
 * other failures to give a regex-specific message.
 */
public class RegularExpressionException extends RuntimeException {

    /**
     * Creates a new RegularExpressionException object.
     */
    public RegularExpressionException() {
        super();
    }

    /**
     * Creates a new RegularExpressionException object.
     */
    public RegularExpressionException(String msgo) {
        super(msgo);
    }
}
