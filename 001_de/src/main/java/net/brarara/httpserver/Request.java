package net.brarara.httpserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

/**
 * Verarbeitet einen HTTP-Request bzw. den dazugehoerigen Socket.
 */
public final class Request implements Runnable
{
  /** Resourcebundle fuer Meldungen */
  private final static transient ResourceBundle res
    = ResourceBundle.getBundle("net.brarara.httpserver.Res");

  /** ServerSocket */
  private Socket socket;

  /** Referenz auf Server um Konfigurationsparameter auszuwerten. */
  private HttpServer server;

  /** Reader fuer Request-Inhalt. */
  private DataInputStream inputStream;
  
  /** Stream fuer Datenausgabe. */ 
  private BufferedOutputStream outputStream = null;

  /** Name des angeforderten Dokuments. */
  private String fileName;

  /** Optionale Parameter eines Requests. */
  private String parameter;

  /** Die Array der fuer den Request zu verwendenen Request-Filter. */
  private HttpRequestFilter[] requestFilters;
  
  /** Wenn TRUE, dann wird nur HTTP-Header gesendet (HEAD-Request). */
  private boolean sendHeaderOnly = false;
  
  /** 
   * Alternativer outputStream auf den die Daten geschrieben werden sollen.
   */ 
  private OutputStream resultOutputStream = null; 


  /**
   * Konstruktor mit Socket.
   *
   * @param socket        Socket fuer den abgearbeiteten Request.
   * @param server        Referenz auf Server um Konfigurationsparameter 
   *                      auszuwerten.
   * @param requestFilters Die innerhalb eines Requests zu durchsuchende 
   *                       Request-Filterliste
   */
  public Request(Socket socket, HttpServer server
               , HttpRequestFilter[] requestFilters)
  {
    // Socket mode: the reply is written to this socket with a full HTTP header, and run() closes
    // the socket afterwards.
    this.socket = socket;
    this.server = server;
    this.requestFilters = requestFilters;
  }


  /**
   * Konstruktor fuer direktes Bearbeiten von Requests auf einen Stream.
   *
   * @param os            Stream auf dem geschrieben werden soll.
   * @param server        Referenz auf Server um Konfigurationsparameter 
   *                      auszuwerten.
   * @param requestFilters Die innerhalb eines Requests zu durchsuchende 
   *                       Request-Filterliste
   */
  public Request(OutputStream os, HttpServer server
               , HttpRequestFilter[] requestFilters)
  {
    // Stream mode: socket stays null, so only doWork gets a parsed request. The reply body goes to
    // os, but the header bytes are never written to it.
    this.resultOutputStream = os;
    this.server = server;
    this.requestFilters = requestFilters;
  }
  

  /**
   * Startet die eigentliche Verarbeitung des Requests. Wird in separatem
   * Thread ausgefuehrt.
   */
  public void run()
  {
    // Stays null if parsing fails or no filter accepts the request; the reply then falls back to
    // BAD_REQUEST.
    HttpRequestData httpRequestData = null;
    try
    {
      // The outer catch of Throwable handles Errors that the inner Exception handlers let through.
      try
      {
        try
        {
          // A null result is only logged; the reply block below still sends BAD_REQUEST.
          RequestParameter requestParameter = this.parseRequest();
          if (requestParameter != null)
          {
            /* Durchlaufe alle RequestFilter um aktion fuer Request zu finden */
            int z = 0;
            // The first filter that returns non-null wins, so array order is priority order.
            while (z < this.requestFilters.length)
            {
              /* Wenn Filter funktioniert liefert er HttpRequestData */
              httpRequestData = this.requestFilters[z].processRequest
                (requestParameter);
              if (httpRequestData != null)
              {
                break;
              }
              z++;
            }
          }
          else
          {
            GenLog.dumpWarningMessage
              (StringUtil.getFormattedString(res, "InvalidRequest_0"));
          }
        }
        catch (Exception e)
        {
          // Filter exceptions are swallowed here so the client still gets a reply in the next
          // block.
          if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpException(e);
          else GenLog.dumpErrorMessage("Request.run: "+e.getMessage());
        }
        // This is a separate try, so a failed reply is logged as a warning of its own and does not
        // mask the filter result.
        try
        {
          /* Antwort senden, ohne Ergebnis eines Filters BAD_REQUEST */
          this.replyToRequest
            ((httpRequestData != null ? httpRequestData 
                                      : ErrorRequest.BAD_REQUEST), null);
        }
        catch (Exception e)
        {
          if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpException(e);
          else GenLog.dumpWarningMessage("Request.runReply: "+e.getMessage());
        }
      }
      catch (Throwable e)
      {
        GenLog.dumpException(e);
        try
        {
          // The message is escaped with translateForXml before it becomes part of the reply body.
          HttpRequestData hrd = new HttpRequestData
            ("Serious problem: "
            + StringUtil.translateForXml(e.getLocalizedMessage()));
          // IOException from a broken connection is only logged. Any other Throwable leaves run()
          // after the finally block has closed everything.
          replyToRequest(hrd, null);
        }
        catch (IOException ioe)
        {
          GenLog.dumpException(ioe);
        }
      }
    }
    finally
    {
      /* Verbindungen zum Client auf jeden Fall freigeben */
      try
      {
        // Each close has its own try, so one failure does not skip closing the socket.
        if (inputStream != null) inputStream.close();
      }
      catch (Exception e)
      {
        GenLog.dumpErrorMessage("Request.closeInput: "+e.getMessage());
      }
      try
      {
        // replyToRequest closes this stream and sets it to null, so it is non-null here only if
        // that close threw.
        if (outputStream != null) outputStream.close();
      }
      catch (Exception e)
      {
        GenLog.dumpErrorMessage("Request.closeOutput: "+e.getMessage());
      }
      try
      {
        // In stream mode socket is null and nothing is closed here.
        if (socket != null) socket.close();
      }
      catch (Exception e)
      {
        GenLog.dumpErrorMessage("Request.closeSocket: "+e.getMessage());
      }
    }
  } /* run */


  /**
   * Fuehrt direkt den Request ohne Threading durch.
   *
   * @param req  Der auszufuehrende Request.
   * @param resp Response fuer die Antwort, kann null sein.
   * @return Die erzeugte HttpRequestData.
   */
  public final HttpRequestData doWork(RequestParameter req
                                     ,CcServletResponse resp)
  {
    // This is the same filter loop as in run(), but the request is already parsed and only the
    // output stream is closed, inside replyToRequest.
    HttpRequestData httpRequestData = null;
    try
    {
      // A null req is only logged; a BAD_REQUEST reply is still written.
      if (req != null)
      {
        int z = 0;
        while (z < this.requestFilters.length)
        {
          /* Wenn Filter funktioniert liefert er HttpRequestData */
          httpRequestData = this.requestFilters[z].processRequest(req);
          if (httpRequestData != null) break;
          z++;
        }
      }
      else
      {
        GenLog.dumpWarningMessage
          (StringUtil.getFormattedString(res, "InvalidRequest_0"));
      }
    }
    catch (Exception e)
    {
      if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpException(e);
      else GenLog.dumpWarningMessage("Request.doWork: "+e.getMessage());
    }
    try
    {
      this.replyToRequest
         ((httpRequestData != null ? httpRequestData : ErrorRequest.BAD_REQUEST)
         ,resp);
    }
    catch (Exception e)
    {
      if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpException(e);
      else GenLog.dumpWarningMessage("Request.doWorkReply: "+e.getMessage());
    }
    // Returns null when no filter matched, even though BAD_REQUEST was sent.
    return httpRequestData;
  } /* doWork */


  /**
   * Aufgenommenen Request parsen und in seine Bestandteile Filenamen
   * und Parameter zerlegen.
   *
   * @return RequestParameter mit eingelesenem Request oder null, wenn
   *         ungueltiger Request uebergeben wurde.
   */
  private RequestParameter parseRequest()
  {
    String line = null;
    boolean rmiPost = false;
    String portNr = null;
    // Stays 0 if no Content-length line follows the RMI POST line.
    int contentlength=0;
    byte[] postdata = null;

    RequestParameter requestParameter = null;

    try
    {
      /* Inputstream auf Socket, Groesse auf 1 MB begrenzt */
      InputStream is = socket.getInputStream();
      // Everything read through this stream, header and POST body alike, counts toward the
      // 1024*1024 = 1048576 byte limit.
      InputStreamDelimiter isd
        = new InputStreamDelimiter(is,1024*1024);

      // Kept in a field so run() can close it even when parsing throws.
      inputStream = new DataInputStream(new BufferedInputStream(isd));
      
      /* Lese den HTTP-Header ein und interpretiere diesen. */
      while ((line = inputStream.readLine()) != null)
      {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpDebugMessage("Received:<"+line+">");
        // Tokens are split on spaces only, so "Content-length: 42" yields "Content-length:" and
        // "42".
        StringTokenizer tokenizer = new StringTokenizer(line, " ");
        /* Leerzeile beendet den Header */
        if(!tokenizer.hasMoreTokens()) break;
        
        String operation=tokenizer.nextToken();
        if (operation.equals("POST"))
        {
          GenLog.dumpDebugMessage("Post erkannt !");
          // Splits the target at '='. For example, "/cgi-bin/java-rmi.cgi?forward=1099" gives the
          // path part and "1099" as the port.
          StringTokenizer tokenizer2 = new StringTokenizer(tokenizer.nextToken(),"=");
          
          // Only this exact target, compared case-insensitively, switches to RMI tunnel mode. Any
          // other POST line yields no file name.
          if(tokenizer2.nextToken().trim().equalsIgnoreCase("/cgi-bin/java-rmi.cgi?forward"))
          {
             GenLog.dumpDebugMessage("cgi-Script erkannt !");
             rmiPost = true;
             // Throws NoSuchElementException when no '=' follows; the catch below then returns
             // null for the whole request.
             portNr = tokenizer2.nextToken();
             if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpDebugMessage("RMI-POST to PortNr: "+portNr);
             // Skips the GET/HEAD checks for the request line.
             continue;
          }
        }
        // Content-length is only evaluated after the RMI POST line. The colon must follow the name
        // directly, and a non-numeric value throws and discards the request.
        if((rmiPost) && ( operation.equalsIgnoreCase("Content-length:")))
        {
          contentlength=Integer.parseInt(tokenizer.nextToken());
          if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpDebugMessage("<Content-length:> erkannt, Laenge der Daten= "+contentlength);
        }
        if (operation.equals("GET") || operation.equals("HEAD"))
        {
          // HEAD is parsed exactly like GET; only the body is suppressed later in replyToRequest.
          if (operation.equals("HEAD")) sendHeaderOnly = true;

          // get file ...
          fileName=tokenizer.nextToken();
          /* Gleichzeitig Parameter, falls vorhanden, parsen */
          int paraStart = fileName.indexOf('?');
          // An index from indexOf is always below the length, so "a?" gives an empty parameter
          // string.
          if (paraStart >= 0 && paraStart < fileName.length())
          {
            parameter = fileName.substring(paraStart+1,fileName.length());
            fileName = fileName.substring(0,paraStart);
          }

          /* Wenn nur ein "/" als Request ankommt, dann default auf index.html */
          if (fileName.equals("/")) fileName="index.html";

          /* Parse das erste "/" vorne weg */
          /* Wenn ankommt  z.B. http://xyz.de/abc... tue alles bis zum
             dritten Schraegstrich ab. Ist sinnvoll, da einige Browser einen
             voll qualifizierten Request mit URL als Dateiname senden */
          int index2=0;
          int index3=0;
          if((index2=fileName.lastIndexOf("//"))>=0)
          {
             index3=fileName.indexOf("/",index2+2);
             if (index3<index2) { index3=index2; }
             fileName=fileName.substring(index3+1);
          }
          else
          {
			// Strips all leading '/' and '\\' so the name is relative, e.g. "/docs/a.html" becomes
			// "docs/a.html".
			int z = 0;
            while(fileName.charAt(z) == '/' || fileName.charAt(z) == '\\') z++;
            fileName = fileName.substring(z);
          }
        }
      }
      // The body is read only after the header loop ended on a blank line or end of stream.
      if(rmiPost)
      {
        /* Lese geposteten Inhalt ein. */
        postdata = HttpPostUtil.readData(contentlength,inputStream);

        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpDebugMessage("post data: <"+postdata+">");
      }
    }
    catch (Exception e)
    {
      if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpException(e);
      else GenLog.dumpWarningMessage("Request.parse: "+line+" msg="+e.getMessage());
      // Any parse error, including a missing token on the request line, discards the whole
      // request.
      return null;
    }
    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
    {
      GenLog.dumpDebugMessage(StringUtil.getFormattedString(res, "Dateiname_1", fileName));
    }
    // An RMI POST takes precedence over a file name. "RMI-POST" is used as the file name and the
    // port goes in the parameter slot.
    if (rmiPost && postdata != null)
    {
      if (GenLog.isTracelevel(GenLog.TRACE_INFO)) GenLog.dumpInfoMessage("RMI-Tunnel: Send RMI-POST with "+postdata.length+" bytes to port "+portNr);
      requestParameter = new RequestParameter(this.socket,"RMI-POST",portNr,postdata);
    }
    else if (fileName != null)
    {
      /* Sonst erzeuge Request-Object */
      requestParameter = new RequestParameter(this.socket,fileName,parameter);
    }
    // Returns null when the stream ended without a GET, HEAD or RMI POST line.
    return requestParameter;
    
  } /* endmethod parseRequest */


  /**
   * Erzeugt aus uebergebener HttpRequestData den HTTP-Header und den
   * Inhalt fuer die Antwort an den Browser.
   *
   * @param hrd  HttpRequestData mit beschriebener Antwort an Client.
   * @param resp Response fuer die Antwort, kann null sein.
   *
   * @throws IOException Wenn Dokument nicht gelesen werden kann.
   */
  private void replyToRequest(HttpRequestData hrd, CcServletResponse resp)
    throws IOException
  {
    /* Wenn keine Kodierung angegeben wurde, so verwende UTF-8 */
    Object contentdata = hrd.getContentdata();
    
    
    /* outputEncoding nur bei Text-Daten setzen.
       Keine Aenderung bei byte-Arrays und Input-Streams !!
     */
    if (!(contentdata instanceof InputStream)
        && !(contentdata instanceof byte[]))
    {
	    // This must run before the header is built, because the charset parameter and the text
	    // conversion below both read this encoding.
	    if(!hrd.hasOutputEncoding())
	    {
	      hrd.setOutputEncoding("UTF-8");
	    }
	}
    /* Erzeuge den HTTP-Header, der zurueckgeschickt wird */
    StringBuffer sb = new StringBuffer(1024);
    // HTTP/1.0 with Connection: close allows one request per connection, which matches run()
    // closing the socket. Header lines end in a bare \n.
    sb.append("HTTP/1.0 ");
    sb.append(hrd.getReturnCode());
    sb.append(" ");
    sb.append(hrd.getReturnText());
    sb.append("\n");
    sb.append("Server: ");
    sb.append(HttpServer.VERSION.getVersionText());
    sb.append("\n");
    sb.append("Content-Type: ");
    sb.append(hrd.getContentType());
    if (hrd.hasOutputEncoding() && hrd.getSendOutputEncoding())
    {
      sb.append("; charset=");
      sb.append(hrd.getOutputEncoding());
    }
    sb.append("\n");
    sb.append("Last-Modified: ");
    sb.append(hrd.getLastModifiedAsRfc1123Date());
    sb.append("\n");
    sb.append("Content-Length: ");
    // The length comes from hrd, not from the bytes written below; contentLen is counted only for
    // statistics and logging.
    sb.append(hrd.getContentLen());
    sb.append("\n");
    sb.append("Connection: close\n");
    if (!hrd.isHasResult())
    {
      if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpDebugMessage("Request.replyToRequest: ccHasNoResult: true");
      hrd.addAdditionalHeaderLine("ccHasNoResult: true");
    }
    else
    {
      if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpDebugMessage("Request.replyToRequest: ccHasNoResult: WILL NOT BE SET");
    }

    /* Alle im HttpRequestData gesetzten Zeilen einfuegen */
    for (int i=0; i<hrd.getNumAdditionalHeaderLines(); i++)
    {
      sb.append(hrd.getAdditionalHeaderLine(i));
      sb.append("\n");
    }

    /* Leerzeile dranpappen */
    sb.append("\n");

    String header = sb.toString();
    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
    {
      GenLog.dumpDebugMessage("Response Header:");
      GenLog.dumpMessage(header);
    }
    // Characters outside ASCII, for example in the return text, become '?'.
    byte[] headerBytes = header.getBytes("ASCII");
    int headerLen = headerBytes.length;

    int contentLen = 0;

    // This is a field, not a local, so run() can still close it if the close below fails.
    outputStream = null;
    try
    {
      // In stream mode the header is dropped; content type, length and charset go to resp instead,
      // if one is given.
      if (resultOutputStream != null) 
      {
        outputStream = new BufferedOutputStream(resultOutputStream);
        if (resp != null)
        {
          resp.setContentType(hrd.getContentType());
          resp.setContentLength(hrd.getContentLen());
          if (hrd.hasOutputEncoding() && hrd.getSendOutputEncoding())
          {
            resp.setCharacterEncoding(hrd.getOutputEncoding());
          }
        }
      }
      else 
      {
        outputStream = new BufferedOutputStream
                                   (socket.getOutputStream());
        // The header is written only in socket mode, and also for HEAD requests.
        outputStream.write(headerBytes);
      }
      
      /* Schreibe Inhalt an den Client */

      // HEAD-Request: Sende nur HTTP-Header
      if (!sendHeaderOnly)
      {

        if (contentdata instanceof InputStream)
        {
          InputStream is = (InputStream)contentdata;

          int data;
          // Copies byte by byte; the BufferedOutputStream keeps this from becoming one socket
          // write per byte.
          while ( (data = is.read()) != -1)
          {
            outputStream.write(data);
            contentLen++;
          }
        }
        else
        {
          /* Umwandeln des Contents in ein byte-Array */
          byte[] b=null;
        
          // Text is encoded with the output encoding set above, which is UTF-8 unless hrd named
          // another.
          if (contentdata instanceof byte[])
                  b= (byte[]) contentdata;
          else
                  b= contentdata.toString().getBytes(hrd.getOutputEncoding());
                           
          outputStream.write(b);
          contentLen += b.length;
        }
      }
      // Bytes are added to the statistics only after a successful flush. headerLen is counted even
      // in stream mode, where the header is not sent.
      outputStream.flush();

      /* Zaehle die Anzahl aller versendeten Bytes */
      HttpServer.addBytesSent(headerLen+contentLen);
    }
    finally
    {
      // The content stream is closed even when writing failed.
      if (contentdata instanceof InputStream)
      {
        ((InputStream)contentdata).close();
      }
      if (outputStream != null)
      {
        // Closing the buffered stream also closes the socket stream or the caller's
        // resultOutputStream beneath it.
        outputStream.close();
        outputStream = null;
      }
    }

    if (server == null || server.getTrace())
    {
      if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpDebugMessage
        (StringUtil.getFormattedString(res, "SendOk_3",fileName,
         hrd.getContentType(),Integer.toString(contentLen)));
    }
    else
    {
      if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpDebugMessage
        (StringUtil.getFormattedString(res, "SendOk_3",fileName,
         hrd.getContentType(),Integer.toString(contentLen)));
    }
  } /* endmethod replyToRequest */


  /**
   * Debug-Ausgabe bei der Finalisierung.
   */
  @Override
  public void finalize()
  {
    // Only logs; cleanup happens in run().
    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpDebugMessage("Request.finalize()");
  } /* endmethod finalize */

}
