package net.brarara.httpserver;

import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;

import net.brarara.util.GenLog;

/**
 * Container fuer Request Parameter.
 */
public final class RequestParameter
{
  /** Angeforderte Datei. */
  private String filename = null;

  /** Angeforderte Datei in Kleinbuchstaben. */
  private String filenameLowerCase = null;

  /** Optionale Parameter des Requests. */
  private String parameterString = null;

  /** Inhalt eines Posts. */
  private byte[] postData = null;
  
  /** Server-Socket des Requests */
  private Socket socket=null; 
  
  /** Local InetAddress. */
  private InetAddress inetAddress = null;


   /**
   * Create RequestParameter object.
   */
  private RequestParameter()
  {
    super();
  }


  /**
   * Create RequestParameter object.
   * @param socket     Server-Socket des Requests.
   * @param filename   Angeforderte Datei.
   */
  public RequestParameter(Socket socket, String filename)
  {
    this(socket, filename ,null);
  }
  
  
   /**
   * Create RequestParameter object.
   * @param socket           Server-Socket des Requests.
   * @param filename         Angeforderte Datei.
   * @param parameterString  Optionale Parameter des Requests
   *
   */
  public RequestParameter(Socket socket, String filename
                         ,String parameterString)
  {
    this(socket, filename, parameterString, null);
  }
  
  
   /**
   * Create RequestParameter object.
   * @param socket           Server-Socket des Requests.
   * @param filename         Angeforderte Datei.
   * @param parameterString  Optionale Parameter des Requests.
   * @param postData         Daten eines POST Requests.
   */
  public RequestParameter(Socket socket, String filename, String parameterString
                         ,byte[] postData)
  {
    // Objects built here always have a non-null filename and lower-case copy; only setFilename can
    // set them to null.
    if (filename == null) 
      throw new IllegalArgumentException("null as filename not allowed");
    
    this.filename = filename;
    // Trimmed before lower-casing, so " /A.HTML " gives "/a.html" while filename keeps the spaces.
    this.filenameLowerCase = filename.trim().toLowerCase();
    // Stays null if decoding fails, so a malformed parameter string reads as empty through
    // getParameterString.
    this.parameterString = null;
    if (parameterString != null)
    {
    	try
    	{
    		// This block decodes the string in several ways only to log the differences; the
    		// stored value is not affected.
    		if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {    			
    			
    			StringBuffer ausgabe = new StringBuffer();
    			ausgabe.append("############ URL Encoding ######################");    			    			    			
    			ausgabe.append("\nfile.encoding: "       + System.getProperty("file.encoding"));
    	        ausgabe.append("\nsun.io.unicode.encoding: "   + System.getProperty("sun.io.unicode.encoding"));
    	        ausgabe.append("\nsun.jnu.encoding__: "   + System.getProperty("sun.jnu.encoding"));
    	        ausgabe.append("\nparameterString:" + parameterString);
    	        ausgabe.append("\nparameterString (default):" + URLDecoder.decode(parameterString));
    	        ausgabe.append("\nparameterString (utf-8):" + URLDecoder.decode(parameterString,"utf-8"));
    	        ausgabe.append("\n###############################################");    	        
    	        GenLog.dumpDebugMessage (ausgabe.toString());
    		}
    		// "+" becomes a space and %-escapes are read as UTF-8 bytes, so "a%C3%A4+b" becomes
    		// "aä b".
    		this.parameterString = URLDecoder.decode(parameterString, "UTF-8"); 
    	}
    	catch (Exception e) 
    	{
    		GenLog.dumpExceptionError("RequestParameter.RequestParameter",e);
    	}
    }
    this.postData = postData;
    this.socket = socket;
  }


  /**
   * Requested file name.
   * @return  requested file name.
   */
  public String getFilename()
  {
    return this.filename;
  }


  /**
    * Sets the filename.
    * @param filename file name for the request.
    */
   public void setFilename(String filename)
   {
     this.filename = filename;
     // Keeps both fields in step. Unlike the constructor, null is accepted here.
     this.filenameLowerCase = (filename != null ? filename.trim().toLowerCase() : null);
   }
   

  /**
   * Requested file name in lower case letters.
   * @return  requested file name in lower case.
   */
  public String getFilenameLowerCase()
  {
    return this.filenameLowerCase;
  }
  
  
  /**
   * Parameter string of request.
   * @return optionale Parameter oder Leerstring. 
   */
  public String getParameterString()
  {
    // Never returns null; no parameters and a failed decode both give an empty string.
    return (this.parameterString != null ? this.parameterString : "");
  }
  
  
  /**
   * Daten eines POST Request oder null, wenn nicht POST.
   */
  public byte[] getPostData()
  {
    return (this.postData);
  }
  
  
  /**
   * Server-Socket des Requests.
   */
  public Socket getSocket()
  {
    return (this.socket);
  }
  

  /**
   * Sets the local InetAddress.
   */   
  public RequestParameter setLocalAddress(InetAddress inetAddress)
  {
    this.inetAddress = inetAddress;
    // Returns this so the call can be chained after the constructor.
    return this;
  } /* setLocalAddress */
  
  
  /**
   * Gets the local InetAddress, falls nicht gesetzt die des Sockets.
   */
  public InetAddress getLocalAddress()
  {
    // Falls back to the socket's address, and throws NullPointerException when neither an address
    // was set nor a socket was given.
    return ((this.inetAddress != null) ? this.inetAddress
                              : this.getSocket().getLocalAddress());
  } /* getLocalAddress */
  
} /* endclass RequestParameter */
