package com.daltelin.pdt.project;

/**
 * A file read by a processor that was written for a version the processor does not read.
 */
public class InvalidVersionException extends Exception {
	/**
	 * Fixed, so serialized instances stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public InvalidVersionException(String message) {
		super(message);
	}
}
