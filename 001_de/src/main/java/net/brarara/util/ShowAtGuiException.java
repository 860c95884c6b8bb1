/*
 * Checked exception whose message is either a title paired with a cause or a plain error text.
 */
package net.brarara.util;

public class ShowAtGuiException extends Exception {

	public ShowAtGuiException(String title, Throwable cause) {
		super(title, cause);
	}

	public ShowAtGuiException(String errorInfo) {
		super(errorInfo);
	}

}
