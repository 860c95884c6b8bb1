package com.galletro.openedge.dependencymodule;

/**
 * Unchecked failure of a graph operation; passed on unchanged by GraphUtil.runInSeparateThreadWithWait.
 */
public class GraphRuntimeException extends RuntimeException {
	private static final long serialVersionUID = -2370845095121632977L;

	/**
	 * The only constructor takes both a message and a cause.
	 */
	public GraphRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
