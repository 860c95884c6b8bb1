package net.brarara.httpserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import net.brarara.util.GenLog;

/**
 * Gefuellt im HttpRequest-Handler, um dem HttpServer eine Antwort zu liefern
 */
public final class HttpRequestData implements Serializable
{
    public static final long serialVersionUID = 200010100101001L;
	
    /**
     * Locale en-US keeps day and month names English, as HTTP dates require.
     */
    static private transient SimpleDateFormat rfc1123DateFormat =
        new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", new Locale("en", "US"));

    static
    {
        // the pattern writes 'GMT', so the date must be formatted in GMT
        rfc1123DateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }
    
    /** return code; as defined in RFC: 200 on success, 404 when object is not found */
    private int returncode = 200;
    private String returnText = "OK";

    /** request result data */
    private Date lastModified;
    private String contentType;
    /**
     * One of InputStream, byte[], String or StringBuffer, as set by the constructors.
     */
    private Object contentData;
    private int contentLen;

    /**
     * Complete "Name: value" lines, sent as given. Null until the first one is added.
     */
    private ArrayList additionalHeaderLines;
    // encoding used for the output
    private String outputEncoding = null;
    // when set to false, no HTTP-header for HTTP internal encoding will be send
    private boolean sendOutputEncoding = true;
    // Das Ergebnis ist da
    private boolean hasResult = true;
    // attachment map: cid-url(key) -> MimeBodypart(value)
    private Map attachments = null;
    // Additional information, relevant for audit-logging, etc.
    private Map additionalInfos = null;
  
    /**
     * Defaults for every constructor: 200 OK, text/html, last modified now, no content.
     */
    private HttpRequestData()
    {
        this.lastModified = new Date();
        this.contentType = "text/html";
        returncode = 200;
        returnText = "OK";
        contentData = null;
        contentLen = 0;
        additionalHeaderLines = null;
    }
    
    /** Create an Stream as Result */
    public HttpRequestData(InputStream input, String contentType) throws IOException
    {
        this();
        this.contentData = input;
		// available() only counts bytes readable without blocking. contentLen is that figure,
		// taken at construction.
		this.contentLen = input.available();
        this.setContentType(contentType);
    }

    /** Create an Byte-Array as Result */
    public HttpRequestData(byte[] data)
    {
        // A null content type keeps the text/html default.
        this(data, null);
    }

    /** Create an Byte-Array as Result */
    public HttpRequestData(byte[] data, String contentType)
    {
        this();
        this.contentData = data;
		this.contentLen = data.length;
        this.setContentType(contentType);
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
			GenLog.dumpMessage("HttpRequestData created with byte[] Len=" + this.contentLen + " Type=" + this.contentType);
    }

    /** Create an String as Result; defaults Content-Type to text/html */
    public HttpRequestData(String data)
    {
        this();
        this.contentData = data;
		// Length in chars, not in encoded bytes.
		this.contentLen = data.length();
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
			GenLog.dumpMessage("HttpRequestData created with String Len=" + this.contentLen + " Type=" + this.contentType);
    }

    /** Create an String as Result */
    public HttpRequestData(String data, String contentType)
    {
        this();
        this.contentData = data;
		this.contentLen = data.length();
        this.setContentType(contentType);
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
			GenLog.dumpMessage("HttpRequestData created with String Len=" + this.contentLen + " Type=" + this.contentType);
    }

    /** Create an StringBuffer as Result; defaults Content-Type to text/html */
    public HttpRequestData(StringBuffer data)
    {
        this();
        this.contentData = data;
		this.contentLen = data.length();
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
			GenLog.dumpMessage("HttpRequestData created with Stringbuffer Len=" + this.contentLen + " Type=" + this.contentType);
    }

    /** set FileNotFound-Flag */
    public HttpRequestData setFileNotFoundError()
    {
        returncode = 404;
        returnText = "Object not found";
        return this;
    }
    
    /** set BadRequest-Flag */
    public HttpRequestData setBadRequest()
    {
        returncode = 400;
        returnText = "Bad Request";
        return this;
    }

    /** set No Content:
     * 204 No Content
     * A server returns a 204 response code when the
     * request does not require the Web server to
     * return any entity-body information; that is, the
     * user stays on the current Web page.
     * */
    public HttpRequestData setNoContentReturnCode()
    {
        returncode = 204;
        returnText = "No Content";
        return this;
    }
    
    /** set alternaives return code and text */
    public HttpRequestData setReturnCodeAndText(int code, String text)
    {
        returncode = code;
        returnText = text;
        return this;
    }
    
    /**
     * Adds a Digest challenge carrying only the realm. A null realm gives realm="".
     */
    public HttpRequestData setUnauthorized(String realm)
    {
    	String scheme = "Digest";
		String digestAuthLine = "WWW-Authenticate: " + scheme + " realm=\"" + (realm != null ? realm : "") + "\"";
		returncode = 401;
		returnText = "Unauthorized";
        addAdditionalHeaderLine(digestAuthLine);
        return this;
    }
    
    /** 
     * sets encoding of output.
     * enable/disable sending this encoding by setSendOutputEncoding(boolean)
     */
    public void setOutputEncoding(String encoding)
    {
        this.outputEncoding = encoding;
    }
    
    /** 
     * gets encoding of output; null when none was set
     */
    public String getOutputEncoding()
    {
        return this.outputEncoding;
    }
    
    /**
     * checks wether this object has outputEncoding defined, i.e. != null
     * @return true when this object has an outputEncoding != null
     */
    public boolean hasOutputEncoding()
    {
        return this.outputEncoding != null;
    }
    
    
    /** sets a flag wether the output encoding should be send as info to the client (true=default) or not (false) */
    public void setSendOutputEncoding(boolean send)
    {
	    this.sendOutputEncoding = send;
    }

	/**
	 * Gets the flag wether the output encoding should be send as info to the client (true=default) 
	 * or not (false)
	 */
	public boolean getSendOutputEncoding()
	{
		return this.sendOutputEncoding;
	}
    
    /**
     * set content type; no action when null is passed! 
     */
    public void setContentType(String contentType) 
    { 
        if (contentType != null)
            this.contentType = contentType; 
    }
    
    /** get the content type */
    public String getContentType()          { return this.contentType; }

    /** get the content data */
    public Object getContentdata()          { return this.contentData; }

    /** get the content data length */
    public int getContentLen()              { return this.contentLen; }
    
    /** get the return code; default: 200 */
    public int getReturnCode()              { return this.returncode; }

    /** get the return text; default: "OK" */
    public String getReturnText()           { return this.returnText; }
    
    /** set last modified date;  */
    public void setLastModified(Date last)  { this.lastModified = last; }

    /** get last modified date as Rfc1123Date */
    public String getLastModifiedAsRfc1123Date()  {
        // Any failure is logged and turned into "", so callers must cope with an empty date.
        try 
        {
            return rfc1123DateFormat.format(lastModified);
        }
        catch (Exception e)
        {
            // dont'let this crash the program, but log it
            GenLog.dumpException(e,"getLastModifiedAsRfc1123Date "+lastModified);
            return "";
        }
    }

    /**
     * Cleanup: nun nur noch Stream schließen 
     */
    public void close()
    {
        // Only stream content is closed; arrays and strings are left alone. contentData is cleared
        // only when close succeeds.
        if (this.contentData != null)
        {
            if (this.contentData instanceof InputStream)
            {
                try
                {
                    ((InputStream)this.contentData).close();
                    this.contentData = null;
                }
                catch (Exception ex)
                {
                    GenLog.dumpExceptionError("HttpRequestData.close()", ex);
                }
            }
        }
    }
    
    /**
     * Backstop so a stream that was never closed is closed when the object is collected.
     */
    @Override
    protected void finalize()
    {
        close();
    }


    /***************************  Header Lines **************************/

    /** get Number of additional header lines passed to Browser */
    public int getNumAdditionalHeaderLines()
    {
        int count = 0;
        if (additionalHeaderLines != null)
            count = additionalHeaderLines.size();
        return count;
    }

    /** get additional header lines passed to Browser; null when Index invalid */
    public String getAdditionalHeaderLine(int index)
    {
        String out = null;
        if (additionalHeaderLines != null &&
            index >= 0 && index < additionalHeaderLines.size())
        {
            out = (String) additionalHeaderLines.get(index);
        }
        return out;
    }

    /** adds an additional header Line to be passed to Browser. If Line is null, nothing will be done. */
    public void addAdditionalHeaderLine(String headerLine)
    {
        if (headerLine != null)
        {
            if (additionalHeaderLines == null)
                additionalHeaderLines = new ArrayList(10);
            additionalHeaderLines.add(headerLine);
        }
    }

    /** adds an redirection to the header */
    public void addRedirection(String protocol, InetAddress address, String filename)
        throws MalformedURLException
    {
        // The host goes into the URL as a literal IP address.
        addRedirection(new URL(protocol, address.getHostAddress(), filename));        
    }

    /** adds an redirection to the header */
    public void addRedirection(URL url)
    {
        addRedirection(url.toExternalForm());
    }

    /** adds an redirection to the header */
    public void addRedirection(String url)
    {
        // A Location header also switches the status to 302, overriding any earlier code. A null
        // url changes nothing.
        if (url != null)
        {
            String line="Location: " + url;
            addAdditionalHeaderLine(line);
            // setTemporaryMovedReturnCode
            returncode = 302;
            returnText = "Moved Temporarily";
        }
    }

	/**
	 * Gibt an, ob das Ergebnis ein Resultat hat.
	 * @return true, wenn ein Resultat vorhanden ist
	 */
	public boolean isHasResult()
	{
		return this.hasResult;
	}

	/**
	 * @param hasResult The hasResult to set.
	 */
	public void setHasResult(boolean hasResult)
	{
		this.hasResult = hasResult;
	}
	
	/**
	 * Setzt die Attachments: cid-url(key) -> MimeBodypart(value)
	 * @param attachments the attachments to set; map must be serializable!
	 */
	public void setAttachments(Map attachments)
	{
		this.attachments = attachments;
	}
	
	/** Liefert die Attachmentsmap; cid-url(key) -> MimeBodypart */
	public Map getAttachments()
	{
		return this.attachments;
	}
    
	/**
	 * Setzt die Additional-Information:
	 * Infomap: headername (String) -> headervalue (String)
	 * @param additionalInfos the infos to set; map must be serializable!
	 */
	public void setAdditionalInfos(Map additionalInfos)
	{
		this.additionalInfos = additionalInfos;
	}
	
	/** Liefert die Infomap: headername (String) -> headervalue (String) */
	public Map getAdditionalInfos()
	{
		return this.additionalInfos;
	}
}
