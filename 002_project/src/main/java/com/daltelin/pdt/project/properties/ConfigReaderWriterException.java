/*
 * Checked exception for configuration read failures; the message-and-cause form appends the
 * cause's message on a new line after the given message.
 */
package com.daltelin.pdt.project.properties;

public class ConfigReaderWriterException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigReaderWriterException(String message) {
		super(message);
	}

	public ConfigReaderWriterException(Throwable cause) {
		super(cause);
	}

	public ConfigReaderWriterException(String message, Throwable cause) {
		super(new StringBuilder(String.valueOf(message)).append("\n").append(cause.getMessage()).toString(), cause);
	}

}
