package com.daltelin.core.reflect;

/**
 * R-code that cannot be read.
 * Part of the r-code reader stand-in: r-code is the compiled form, which no served package
 * reads; this stand-in reports every r-code file as unreadable, so no element is ever built.
 */
public class RCodeReadException extends Exception {
	/**
	 * Exception is Serializable, and the fixed id keeps the serialized form stable while the class
	 * is unchanged.
	 */
	private static final long serialVersionUID = 2190485539640871147L;

	public RCodeReadException(String message) {
		super(message);
	}
}
