package com.daltelin.pdt.project;

/**
 * A file read by a processor (such as the toolbox file) whose content is not what it expects.
 */
public class InvalidContentException extends Exception {
	/**
	 * Fixed, so serialized instances stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public InvalidContentException(String message) {
		super(message);
	}
}
