package net.brarara.httpserver;

import java.util.Map;

import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Calls a call-back to check the response from a HTTP-call.
 */
public interface CcHttpClientResultController {
	/**
	 * Receives the executed POST and its HTTP status; may return null to fall back to the raw
	 * body, or put an Integer under KEY_RESPONSE_CODE to override the status.
	 */
	Map computePostMethod(PostMethod theMethod,int statusCode);
}
