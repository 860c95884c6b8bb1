/*
 * A checked exception for a refused HTTP call that keeps the status code; doXMLPost throws it, and
 * the no-argument form reports code 0.
 */
package net.brarara.httpserver;

/**
 * Describes an exceptions in HTTP-communication.
 */
public class CcHttpClientException extends Exception {
	private final int resultCode;

	public CcHttpClientException() {
		resultCode = 0;
	}

	public CcHttpClientException(String message, int code) {
		super(message);
		resultCode = code;
	}

	public int getResultCode() {
		return resultCode;
	}
}
