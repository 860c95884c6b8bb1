package com.galletro.openedge.dependencymodule.helper.reader;

/**
 * A file that a code reader could not read.
 */
public class CodeReaderException extends Exception {
	private static final long serialVersionUID = -6157760396473478932L;

	public CodeReaderException(String message) {
		super(message);
	}

	/**
	 * With only a cause, the message is taken from the cause's toString.
	 */
	public CodeReaderException(Throwable cause) {
		super(cause);
	}
}
