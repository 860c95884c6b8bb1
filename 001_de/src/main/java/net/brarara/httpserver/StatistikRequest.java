/*
 * Answers the requests "statistik" and "statistic" with an HTML page of server statistics built
 * from the "Statistik_5" text; any other request gets null.
 */
package net.brarara.httpserver;

import java.util.ResourceBundle;

import net.brarara.util.StringUtil;
import net.brarara.util.Version;

/**
 * Liefert die Statistik des Servers (Start, Anzahl Requests, gesendete Bytes) als HTML-Seite auf
 * die Anfrage "statistik" oder "statistic".
 */
public class StatistikRequest implements HttpRequestFilter
{
    private static final transient ResourceBundle res = ResourceBundle.getBundle("net.brarara.httpserver.Res");

    public HttpRequestData processRequest(RequestParameter parms)
    {
        // Compared in lowercase, so "Statistic" also matches.
        String name = parms.getFilenameLowerCase();
        if (!name.equals("statistik") && !name.equals("statistic"))
        {
            // null means this filter does not answer the request.
            return null;
        }
        return new HttpRequestData(StringUtil.getFormattedString(res, "Statistik_5", HttpServer.VERSION.getVersionText(),
                Version.getCopyrightString(), HttpServer.START_ZEIT, Integer.toString(HttpServer.getNumRequets()),
                Long.toString(HttpServer.getBytesSent())));
    }
}
