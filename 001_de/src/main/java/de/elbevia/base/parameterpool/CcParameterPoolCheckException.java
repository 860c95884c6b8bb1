package de.elbevia.base.parameterpool;

/**
 * Es wird einfach eine <code>RuntimeException</code> geworfen. Das
 * wir sie ausserhalb dieser Klasse fangen oder ignorieren deklarieren
 * wir ausdruecklich.
 */
public class CcParameterPoolCheckException extends RuntimeException{

	/**
	 * Kontruktor mit leeren Parametern.
	 */
	public CcParameterPoolCheckException() {
		// The unchecked type lets check failures pass through callers without being declared.
		super();
	}//Kontruktor mit leeren Parametern.

	/**
	 * Kontruktor mit Text.
	 */
	public CcParameterPoolCheckException(String sMessage) {
		super(sMessage);
	}//Kontruktor mit Text.

}//class CcParameterPoolCheckException
