package com.daltelin.core.reflect;

/**
 * A procedure library that cannot be read.
 */
public class LibraryReadException extends Exception {
	/**
	 * The serial version is fixed so serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = 1L;

	public LibraryReadException(String message) {
		super(message);
	}
}
