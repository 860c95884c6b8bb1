package net.brarara.httpserver;

import java.util.ResourceBundle;

import net.brarara.util.StringUtil;
import net.brarara.util.Version;

/**
 * Request Handler für das Versenden von Fehlermeldungen an den Client
 */

public class ErrorRequest implements HttpRequestFilter
{
	private static final transient ResourceBundle res = ResourceBundle.getBundle("net.brarara.httpserver.Res");
		
	/**
	 * HTTPServerError:
	 * <code>StringUtil.getFormattedString( res, "NoAccess_4", "Bad Request", "", HttpServer.VERSION.getVersionText(), Version.getCopyrightString())</code>
	 * @see HttpServer#VERSION
	 */
	public static final HttpRequestData BAD_REQUEST = new HttpRequestData(
			StringUtil.getFormattedString( res, "NoAccess_4", "Bad Request", "", HttpServer.VERSION.getVersionText(), Version.getCopyrightString())
			).setBadRequest();

	/**
	 * Never returns null, so every request passed here gets a new 404 naming the requested file
	 * and parameters.
	 */
	public HttpRequestData processRequest(RequestParameter parms )
	{        	
		return new HttpRequestData(
            	StringUtil.getFormattedString( res, "NoAccess_4", parms.getFilename(), parms.getParameterString(), HttpServer.VERSION.getVersionText(), Version.getCopyrightString())
            ).setFileNotFoundError();
	}
	
	
}
