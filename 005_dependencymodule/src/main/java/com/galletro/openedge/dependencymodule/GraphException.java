package com.galletro.openedge.dependencymodule;

/**
 * Checked failure of a graph operation: opening, closing or building the dependency graph.
 */
public class GraphException extends Exception {
	/**
	 * Kept fixed so serialized instances stay readable when the class changes.
	 */
	private static final long serialVersionUID = 4119398733476326411L;

	public GraphException(String message) {
		super(message);
	}

	/**
	 * With only a cause, the message becomes cause.toString().
	 */
	public GraphException(Throwable cause) {
		super(cause);
	}

	public GraphException(String message, Throwable cause) {
		super(message, cause);
	}
}
