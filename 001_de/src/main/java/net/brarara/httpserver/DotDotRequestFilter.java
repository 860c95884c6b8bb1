package net.brarara.httpserver;

import java.util.ResourceBundle;

import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;
import net.brarara.util.Version;

/**
 * HttpServer-Filter, der prueft, ob der Dateiname kein ".." (Beispiel: "..\xyz.exe" oder "../../README.TXT") enthaelt.
 * Solch eine Angabe waere ein Security-Loch, da man damit ein Verzeichnis nach oben gehen koennte.
 */
public class DotDotRequestFilter implements HttpRequestFilter
{
    private static final transient ResourceBundle res = ResourceBundle.getBundle("net.brarara.httpserver.Res");


	public DotDotRequestFilter()
	{
	}

    /**
     * Rejects any filename containing "..", even inside a name like "a..b", with a 404 page.
     * Returns null so the next filter handles everything else.
     */
    public HttpRequestData processRequest(RequestParameter parms)
    {
        if (parms.getFilename().indexOf("..") >= 0)
        {  // No Access
            GenLog.dumpErrorMessage(StringUtil.getFormattedString(res,"InvalidFile_1",parms.getFilename()));
            return new HttpRequestData(StringUtil.getFormattedString(res,"Security_4",parms.getFilename(),parms.getParameterString(),HttpServer.VERSION.getVersionText(),Version.getCopyrightString())).
                    setFileNotFoundError();
        }
        return null;
    }
    
}
