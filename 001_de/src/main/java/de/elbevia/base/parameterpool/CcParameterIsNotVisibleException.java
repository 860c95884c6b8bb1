package de.elbevia.base.parameterpool;

/**
 * <p>Title: CcParameterIsNotVisibleException</p>
 *
 * <p>Description:
 * Exception, die eine Kennzeichnung umfaßt, daß ein Parameter nicht sichtbar
 * ist
 * </p>
 */
public class CcParameterIsNotVisibleException
    extends Exception {

    public CcParameterIsNotVisibleException() {

    }

    public CcParameterIsNotVisibleException(String message) {

        super(message);

    }
}
