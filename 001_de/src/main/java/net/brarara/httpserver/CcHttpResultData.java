/*
 * Wraps one loaded HTTP result, or a chained content object, and rewrites the links inside HTML or
 * XML content into generated replacement names. The HttpMethod constructor takes the Content-Type
 * header and the body, and derives serverUrl and basePath from the request URI, path and query
 * string. getParsedContent finds quoted or import-url delimited strings that contain known file
 * suffixes. It maps each distinct one to an absolute URL in linkUrls and substitutes the
 * replacement names into the text. getUrlsToLoad returns that map, parsing once with no prefix if
 * getParsedContent has not run yet.
 */
package net.brarara.httpserver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethod;

public class CcHttpResultData 
{
	// Anwendungsspezifische Daten
	private final String name;
	private final String contentType;		// Content-Type des Ergebnisses
	private final Object content;			// Content des Ergebnisses (byte[], InputStream, String)
	private final String serverUrl;			// ServerUrl

	private final boolean result;						// CC liefert Ergebnis oder konnte keines erzeugen
	/**
	 * Stays null until getParsedContent runs, and getUrlsToLoad uses null to mean not yet parsed.
	 */
	private Map linkUrls = null;							// Ersatzname -> abs Url
	/**
	 * Only the HttpMethod constructor sets this; the chaining constructors keep the empty string.
	 */
	private String basePath = "";							// Verzeichnis der Seite relativ zur ServerUrl (leer oder mit '/' am Ende)
	private boolean error = false;						// falls true ist beim Erzeugen dieses Ergebnisses (laden oder parsen) ein Fehler aufgetreten
																
	public CcHttpResultData( String name, HttpMethod method, boolean result )
	throws IOException
	{
		this.name = name;
	
		Header header = method.getResponseHeader("Content-Type");			// Content
		contentType = (header!=null)?header.getValue():null;
		
		content = method.getResponseBody();
		
		this.result = result;
		// Serverurl bestimmen: ohne ?, ohne Quertring, ohne Path
		
		String path = method.getPath();
		int iSlash = path.lastIndexOf('/');
		// Drops the leading slash and the file name: "/app/docs/page.html" gives "app/docs/",
		// while "/index.html" gives "" because its only slash is at index 0.
		basePath = (iSlash > 0) ? path.substring(1, iSlash + 1) : "";
		String qs = method.getQueryString();
		String uri	= method.getURI().toString();

		String srv = uri;
		int iIndex = uri.length()-1;
		if (qs != null)
		{
			iIndex = uri.indexOf(qs);
			if (iIndex > -1)
				srv = srv.substring(0,iIndex);
		}
	
		iIndex = srv.lastIndexOf(path,iIndex);
		
		if (iIndex > -1)
		{
			srv = srv.substring(0,iIndex);
		}
				
		serverUrl = srv;
		
		if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
		{
			GenLog.dumpDebugMessage("CcHttpResultData: getPath:        <"+path+">");
			GenLog.dumpDebugMessage("CcHttpResultData: getQueryString: <"+qs+">");
			GenLog.dumpDebugMessage("CcHttpResultData: getURI:         <"+uri+">");
			GenLog.dumpDebugMessage("CcHttpResultData: getServerUrl:   <"+serverUrl+">");
			
			GenLog.dumpDebugMessage("CcHttpResultData.CcHttpResultData: contentType="+contentType);
			byte[] bContent = method.getResponseBody();
			// Decodes with the platform charset and logs at most 256 characters.
			GenLog.dumpDebugMessage("CcHttpResultData.CcHttpResultData: content    ="+new String(bContent).substring(0,Math.min(256,Math.max(bContent.length-1,0))));
		}
		
	}
	
	/** Konstruktor fuer Content-Chaining */
	public CcHttpResultData( String name, String contentType, Object content, boolean result )
	{
		this.name = name;
		this.contentType = contentType;
		this.content = content;
		this.serverUrl = null;
		
		this.result = result;
	}
	
	/** Konstruktor fuer Content-Chaining */
	public CcHttpResultData( String name, String contentType, Object content, String serverUrl, boolean result )
	{
		this.name = name;
		this.contentType = contentType;
		this.content = content;
		this.serverUrl = serverUrl;
		
		this.result = result;
	}
	
	public boolean hasResult()
	{
		return result;
	}
	
	/** es ist beim erzeugen ein fehler aufgetreten */
	public boolean hasError()
	{
		return error;
	}

	public void setError(boolean error)
	{
		this.error = error;
	}


	public String getContentType()
	{
		return contentType;
	}
	
	public Object getOriginContent()
	{
		return content;
	}
	
	/**
	 * Liefert den neuen Content.
	 * Relative Links werden um die ServerUrl erweitert.
	 * Alle gefundenen Links werden im Content durch Ersatznamen ersetzt und im Mapobjekt gespeichert.
	 * @param prefix Praefix fuer die Ersatznamen im Content, oder null
	 */
	public Object getParsedContent( String prefix )
	{
		// Rebuilt on every call, so the map and the generated names describe only the latest call.
		linkUrls = new HashMap();
		
		if (content == null)
			return content;
		else if (contentType != null && !contentType.startsWith("text/html") && !contentType.startsWith("text/xml"))
			return content;
			 
		String strContent;
		if (content instanceof byte[])
		{	
			try
			{
				// ISO-8859-1 maps every byte to one char, so any byte sequence decodes; the result
				// is returned as a String even for byte[] input.
				strContent = new String((byte[])content,"iso-8859-1");
			}
			catch (UnsupportedEncodingException e1)
			{
				GenLog.dumpException(e1);
				strContent = new String((byte[])content);
			}
		}	
		else
		{
			strContent = content.toString();
		}

		// alle relativen Links suchen und entspechende Url erzeugen und urlToResolve im Content ersetzen 
		// alle Links ->  "... oder '....
		// Ausnahme: import url(....)
		
		Set urlsToResolveList = new HashSet();
		int iIndex;
		int iFilePartStart;
		int iFilePartEnd;
		String urlToResolve;
		
		// ".htm" also matches inside ".html", so HTML links are found too.
		String fileParts[] = {".gif",".jpeg",".jpg",".css",".htm"};
		for (int f=0;f < fileParts.length;f++)
		{
			
			iIndex = 0;
			while ( (iIndex = strContent.indexOf(fileParts[f],iIndex) ) > -1)
			{
				iFilePartStart = -1;
				iFilePartEnd = -1;
				char chStart = '"';
				// Scans back to the nearest double quote, single quote, or "(" preceded by "import
				// url"; whichever comes first sets the closing character.
				for (int a=iIndex;a >= 0;a--)
				{
					if (strContent.charAt(a) == '(' && a >= 10 && strContent.substring(a-10).startsWith("import url(") )
					{
						chStart = ')';
						iFilePartStart = a;
						break;
					}
					if (strContent.charAt(a) == '\"' )
					{
						iFilePartStart = a;
						chStart = '\"';
						break;
					}
					if (strContent.charAt(a) == '\'' )
					{
						iFilePartStart = a;
						chStart = '\'';
						break;
					}
				}
						
				// Ends the link at the first space or closing character: in src="img/a.gif" the
				// extracted text is img/a.gif.
				for (int e=iIndex;e < strContent.length();e++)
				{
					if (strContent.charAt(e) == ' ')
					{
						iFilePartEnd = e;
						break;
					}	
					if (strContent.charAt(e) == chStart )		// " ' oder ) beenden
					{
						iFilePartEnd = e;
						break;
					}
				}
				
				if (iFilePartStart > -1 && iFilePartEnd > -1)
				{
					urlToResolve = strContent.substring(iFilePartStart+1,iFilePartEnd);
					
					if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
						GenLog.dumpDebugMessage("CcHttpResultData.getParsedContent: urlToResolve="+urlToResolve);
					
					// The set merges repeats, so a link written several times gets a single
					// replacement name.
					urlsToResolveList.add(urlToResolve);
					iIndex = iFilePartEnd;
				}
				else
				{
					// With no delimiters found, skip ahead so the same suffix match is not
					// examined again.
					iIndex = iIndex+4;
				}
			}
		}

		if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
		{
			for (Iterator iter = urlsToResolveList.iterator(); iter.hasNext(); )
			{
				urlToResolve = (String)iter.next();
				GenLog.dumpDebugMessage("CcHttpResultData.getParsedContent: urlsToResolve=<"+urlToResolve+">");
			}
		}
		
		String search[] = (String[])urlsToResolveList.toArray(new String[urlsToResolveList.size()]);
		String replace[] = new String[search.length];
		boolean bAbsolute = false;
		for (int i=0;i < replace.length;i++)
		{
			urlToResolve = search[i];
		
			bAbsolute = false;
			try
			{
				// Strings accepted by java.net.URL that report a non-null host are stored
				// unchanged; a MalformedURLException leaves them relative.
				URL url = new URL(urlToResolve);
				String host = url.getHost();
				if (host != null)
				{
					bAbsolute = true;
				}
			}
			catch (MalformedURLException e) { }		// wenn keine URL
			
			// A leading slash means relative to the server root, so basePath is skipped: with
			// basePath "app/docs/", "img/a.gif" becomes serverUrl/app/docs/img/a.gif and
			// "/img/a.gif" becomes serverUrl/img/a.gif.
			boolean bRelative = !urlToResolve.startsWith("/");
			while (urlToResolve.startsWith("/"))
				urlToResolve = urlToResolve.substring(1);
			// Replace Url erzeugen
			replace[i] = Long.toString((System.currentTimeMillis() * 1000) + getNextCounter());

			if (bAbsolute)
				linkUrls.put(replace[i],urlToResolve);
			else
				linkUrls.put(replace[i], new StringBuffer(64).append(serverUrl).append('/').append(bRelative ? basePath : "").append(urlToResolve).toString());
				
			// The prefix goes only into the content; the map keys remain the bare numbers.
			if (prefix != null)
				replace[i] = prefix+replace[i];
		}
		
		return StringUtil.substString(strContent,search,replace);
	}

	/** Liefert die Urls, die vom Ergebnis (Content) referenziert werden: Ersatzname -> abs Url */
	public Map getUrlsToLoad()
	{
		// The parsed content from this call is discarded; only the map it fills is kept.
		if (linkUrls == null)				// erzeugt linkUrls
			getParsedContent(null);
		
		return linkUrls;
	}
	
	public String getName()
	{
		return StringUtil.translateForValidFileName(name);
	}
	
	public String getFileExtension()
	{
		// Null and unlisted content types yield an empty extension.
		String strExtension = "";
		
		if (contentType == null)
		{
			strExtension = "";
		}
		else if (contentType.startsWith("text/html"))
		{
			strExtension = ".html";
		}
		else if (contentType.startsWith("application/pdf"))
		{
			strExtension = ".pdf";
		}
		else if (contentType.startsWith("image/svg"))
		{
			strExtension = ".svg";
		}
		
		return strExtension;
	}
	
	/**
	 * Shared by all instances; the synchronized getNextCounter wraps it back to 1 after 999.
	 */
	private static volatile int counter = 0;
	private static final synchronized int getNextCounter()
	{
		if (counter >= 999)
			counter = 0;
		return ++counter;
	}
}
