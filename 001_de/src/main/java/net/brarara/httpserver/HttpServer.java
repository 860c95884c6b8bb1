/*
 * Serves HTTP from a background thread: configuration comes from system properties read at class
 * load, and the constructor builds an ordered chain of request filters. The accept loop in run
 * hands each accepted socket, together with the shared filter array, to its own Request thread.
 * The request count and byte total are static, so every instance adds to the same totals, which
 * dumpStatistik reports. When requested, a console command handler is installed before the server
 * starts and runs after it. Any failure in the accept loop closes the socket, waits ten seconds
 * and binds again.
 */
package net.brarara.httpserver;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Provider;
import java.security.Security;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.net.ServerSocketFactory;

import net.brarara.util.CommandHandler;
import net.brarara.util.GenLog;
import net.brarara.util.GenLogFileManager;
import net.brarara.util.StringUtil;
import net.brarara.util.Version;

/**
 * This is the main processing class for the HttpServer. One
 * instance of this class will be created.
 */

public final class HttpServer implements Runnable {

	
  static {
	// Init Logging. Suppress errors if not initialised.
  	try {
  		// Errors here are swallowed, so a failure to set up logging never stops the class from
  		// loading.
  		GenLogFileManager.init("HttpServer");
		// Install Logger than in Openpegasus when not configured
  		if (System.getProperty("ccLogConfig") == null) {
  			// The logging config is looked up under PEGASUS_PROPERTY_PATH, or under ./properties
  			// when that is unset, and ccLogConfig is set only if the file exists.
  			String fn = System.getProperty("PEGASUS_PROPERTY_PATH", "."+File.separator+ "properties") +
			File.separator + "Logging.properties";
  			if (new File(fn).exists()) {
				System.setProperty ("ccLogConfig", fn);
  			}
  		}
  	} catch (Exception ex) {
  	}
  }
	
  /**
   * ResourceBundle with default Messages
   */
  private static final transient ResourceBundle res = ResourceBundle.getBundle("net.brarara.httpserver.Res");

  public static final String PROG_NAME    = "Essc Http Server";
  public static final String PROG_DATE    = "01.05.2003";
  public static final int    VERION_MAJOR = 1;
  public static final int    VERION_MINOR = 1;
  public static final Version VERSION     = new Version(PROG_NAME, VERION_MAJOR, VERION_MINOR, PROG_DATE);
  public static final String START_ZEIT   = StringUtil.getCurrentDateTimeString();

  // Konfig Properties
  public static final String ROOT_PATH_HTML = System.getProperty("RootPathHtml", "."+File.separator+"html");
  public static final String ROOT_PATH_JAVA = System.getProperty("RootPathJava", "."+File.separator+"lib");
  public static final String BIND_ADDRESS   = System.getProperty("BindAddress");
  public static final String PORT_PEGASUS   = System.getProperty("PEGASUS_HTTP_PORT");
  /**
   * Port falls back to PEGASUS_HTTP_PORT, and may be null when neither property is set; the
   * constructor then picks a default.
   */
  public static final String PORT           = System.getProperty("Port", PORT_PEGASUS);
  public static final String SSL_PROTOCOL   = System.getProperty("SSLProtocol");
  public static final String PROPERTIES_PATH= System.getProperty("PEGASUS_PROPERTY_PATH", "properties");

  /**
   * Lookup keys are the lower-cased extensions. The third argument is the directory a file type is
   * served from: XML comes from the xml folder under the properties path, .class and .jar come
   * from RootPathJava, and everything else comes from RootPathHtml.
   */
  public static final MimeTypeMap MIME_TYPES = new MimeTypeMap(new MimeType[] {
    // ---  Images
    new MimeType(".jpg",  "image/jpg",   ROOT_PATH_HTML),
    new MimeType(".jpeg", "image/jpg",   ROOT_PATH_HTML),
    new MimeType(".jpe",  "image/jpg",   ROOT_PATH_HTML),
    new MimeType(".gif",  "image/gif",   ROOT_PATH_HTML),
    // --- Texte
    new MimeType(".htm",  "text/html",   ROOT_PATH_HTML),
    new MimeType(".html", "text/html",   ROOT_PATH_HTML),
    new MimeType(".xml",  "text/xml",    PROPERTIES_PATH + File.separator + "xml"),
    new MimeType(".css",  "text/css",    ROOT_PATH_HTML),
    // --- Video
    new MimeType(".qt",   "video/quicktime", ROOT_PATH_HTML),
    new MimeType(".mov",  "video/quicktime", ROOT_PATH_HTML),
    new MimeType(".mpg",  "video/mpeg",  ROOT_PATH_HTML),
    new MimeType(".mpe",  "video/mpeg",  ROOT_PATH_HTML),
    new MimeType(".mpeg", "video/mpeg",  ROOT_PATH_HTML),
    // --- Audio
    new MimeType(".au",   "audio/basic", ROOT_PATH_HTML),
    new MimeType(".snd",  "audio/basic", ROOT_PATH_HTML),
    new MimeType(".wav",  "audio/x-wave",    ROOT_PATH_HTML),
    // --- Andere
    new MimeType(".zip",  "application/zip", ROOT_PATH_HTML),
    new MimeType(".pdf",  "application/pdf", ROOT_PATH_HTML),
    new MimeType(".tif",  "image/tiff",  ROOT_PATH_HTML),
    new MimeType(".tiff", "image/tiff",  ROOT_PATH_HTML),
    new MimeType(".svg",  "image/svg+xml", ROOT_PATH_HTML),
    new MimeType(".jnlp", "application/x-java-jnlp-file", ROOT_PATH_HTML),
    // --- Java
    // Mime Type for application/x-java-archive is not understood by all Browsers
    new MimeType(".class","application/octet-stream", ROOT_PATH_JAVA),
    new MimeType(".jar",  "application/octet-stream", ROOT_PATH_JAVA)
  });

  /**
   * Recreated on every pass of the outer loop in run; the previous socket is closed first.
   */
  private ServerSocket ss = null;
  private int port = 0;
  private Thread runner = null;
  private File startDir = new File("");
	/**
	 * Set once in the constructor, after which the same array object is passed to every Request.
	 */
	private HttpRequestFilter[] httpRequestFilters;    // am Anfang null

  /**
   * Counts accepted connections across all instances; it is incremented only by the accepting
   * thread.
   */
  private static int requestcount = 0;
  /**
   * Changed only through the synchronized addBytesSent.
   */
  private static long bytesSent     = 0;
  /**
   * When true, listening and delegation messages are logged at info level; otherwise they are
   * logged only at debug level.
   */
  private boolean trace = true;


  public HttpServer() {
		// No extra filters, no command handler, and the server starts immediately.
		this (null, false, null, true);	
  }
	

  public HttpServer(String[] filter, final boolean withCommandHandler) {
		this (filter, withCommandHandler, null, true);	
  }

  public HttpServer(String[] filter, final boolean withCommandHandler, HttpRequestFilter[] serverFilters) {
		this (filter, withCommandHandler, serverFilters, true);	
  }


  /**
   * Filter order matters: DotDotRequestFilter always comes first, then the named classes, then
   * serverFilters, then the built-in handlers with ErrorRequest last. If start is false the
   * filters are built but the server is not started.
   */
  public HttpServer(String[] filter, final boolean withCommandHandler, HttpRequestFilter[] serverFilters, boolean start) {
    java.util.ArrayList filterList = new java.util.ArrayList(10);
		if (withCommandHandler) {
		  // Installed before the server starts; handleCommands is invoked at the end of this
		  // constructor.
		  CommandHandler.setGlobalCommandHandler(createCommandHandler());
		}
		   
		if (PORT != null) {
			// When PORT is null, port stays 0 and is replaced by a default below.
			port = StringUtil.string2int(PORT);
		}

		// Default Port wenn nix bekannt.	
		if (port < 1) {
      // For example, with neither port property set, the port is 80 without SSLProtocol and 443
      // with it. Any parsed value below 1 is replaced the same way.
      port = (SSL_PROTOCOL == null ? 80 : 443);
		}

    // Parameter bearbeiten

    // DotDot Filter immer in die Liste
    filterList.add(new DotDotRequestFilter());

    if (filter != null) {
    	for (int i = 0; i < filter.length; i++) {
        try {
          // Each name must denote a class with a public no-argument constructor. A class that
          // fails to load or instantiate is logged and skipped, and the remaining names are still
          // tried.
          filterList.add((HttpRequestFilter)Class.forName(filter[i]).newInstance());
        } catch (Throwable ex) {
        	if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
        		GenLog.dumpException(ex);
        	}
          GenLog.dumpExceptionError("Error loading " + filter[i] + ": ", ex);
        }
      }
    }
		if (serverFilters != null) {
			for (int i = 0; i < serverFilters.length; i++) {
				filterList.add(serverFilters[i]);
			}
		}
    // und jetzt unsere Filter hinzufuegen
    filterList.add(new RmiPostRequest());
    filterList.add(new StatistikRequest());
    filterList.add(new FileRequest());
    filterList.add(new ErrorRequest());
	
    // Filter Liste merken
    this.httpRequestFilters = (HttpRequestFilter[])filterList.toArray(new HttpRequestFilter[] {});
	
	if (start) {
		// Server starten
		startServer();
	}

	if (withCommandHandler) {
		// Runs in the caller's thread, after the accept thread has been started.
		CommandHandler.getGlobalCommandHandler().handleCommands();
	}
	
  }



	/**
	 * Starts server
	 */
	private void startServer() {
		if (runner == null) {
			runner = new Thread(this);
		}
      	runner.start();
	}



  /**
   * Starts with a statistics dump and never returns; each pass of the outer loop is one
   * bind-and-accept cycle.
   */
  public void run () {
		this.dumpStatistik();
    while (true) {
      try {
        // Only non-null after a failed cycle; the socket is closed so the port can be bound again.
        if (ss != null) {
          try {
            ss.close();
            ss = null;
          } catch (Throwable ex) {
            GenLog.dumpExceptionError("Closing Server Socket", ex);
            ss = null;
            throw ex;
          }
        }
        try {
					if (BIND_ADDRESS == null) {
            // Backlog of 50 pending connections; a null address binds all local interfaces.
            ss = createServerSocket(port, 50, null);
					} else {
            ss = createServerSocket(port, 50, InetAddress.getByName(BIND_ADDRESS));
  				}
        } catch (Throwable ex) {
          GenLog.dumpException(ex, "Tried to create Server Socket on Port " + port, true, true, 1);
          throw ex;
        }
        try {
          while (true) {
            if (trace) {
							if (GenLog.isTracelevel(GenLog.TRACE_INFO))
							  GenLog.dumpInfoMessage(StringUtil.getFormattedString(res, "ServerListening_1", port));
            } else {
            	if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
            		GenLog.dumpDebugMessage(StringUtil.getFormattedString(res, "ServerListening_1", port));
            }
            final Socket socket = ss.accept();
            String msg = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
            // Incremented before the Request thread starts, so the logged number is this
            // connection's ordinal.
            requestcount++;
            // One thread per connection, with no upper limit; each Request receives the same
            // filter array.
            new Thread(new Request(socket, this, httpRequestFilters)).start();
            // Request wurde delegiert
            if (trace) {
            	if (GenLog.isTracelevel(GenLog.TRACE_INFO))
            		GenLog.dumpFormattedMessage(StringUtil.getFormattedString(res, "RequestDeligiert_2", Integer.toString(requestcount), msg));
            } else {
    	       	if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
	           		GenLog.dumpFormattedMessage(StringUtil.getFormattedString(res, "RequestDeligiert_2", Integer.toString(requestcount), msg));
	           	}
          }
        } catch (Throwable ex) {
          GenLog.dumpException(ex, ex.getMessage(), false, false);
          throw ex;
        }
      } catch (Throwable ex) {
        try {
          GenLog.dumpErrorMessage("Unexpected Http Server Error. Try to restart in 10 seconds...");
          // Every error from the cycle ends up here, for example a port already in use or missing
          // SSL classes. After the pause the outer loop retries indefinitely.
          Thread.sleep(10000);
        } catch (Throwable ex2) {
        }
      }
    }
  }
  
  /**
   * Returns the array instance that running requests share, not a copy.
   */
  public HttpRequestFilter[] getRequestFilters() {
		return this.httpRequestFilters;
  }


  public void dumpStatistik() {
    GenLog.dumpFormattedMessage(StringUtil.getFormattedString(res, "DatumZeit_1", HttpServer.START_ZEIT));
    GenLog.dumpFormattedMessage(StringUtil.getFormattedString(res, "ServerGestartet_1", port));
    GenLog.dumpFormattedMessage(StringUtil.getFormattedString(res, "StartDir_1", startDir.getAbsolutePath()));
    GenLog.dumpFormattedMessage(StringUtil.getFormattedString(res, "AnzahlRequests_1", requestcount));
    GenLog.dumpFormattedMessage(StringUtil.getFormattedString(res, "BytesSent_1", Long.toString(HttpServer.bytesSent)));
  }



	/**
	 * Liste Config-Daten auf
	 */
	public void dumpConfig()  {
    GenLog.dumpFormattedMessage(StringUtil.getFormattedString(res, "StartDir_1", startDir.getAbsolutePath()));
    GenLog.dumpFormattedMessage("BindAddress=" + (BIND_ADDRESS == null ? "default" : BIND_ADDRESS));
    MIME_TYPES.dump();    	
	}



	//
  // --- Loggig und Statistik
  //
	protected static synchronized void addBytesSent(int count) {
    // Synchronized on the class because concurrent Request threads may report bytes at the same
    // time.
    bytesSent += count;
  }

  protected static long getBytesSent() {
    return bytesSent;
  }

  protected static int getNumRequets() {
    return requestcount;
  }

  public void setTrace(boolean trace) {
    this.trace = trace;
  }

  public boolean getTrace() {
    return trace;
  }



	  /**
	   * Main method. Starts the server with the given filter class names and a command handler.
	   */
	  public static void main(String[] args)  {
			// The command-line arguments are the filter class names.
			new HttpServer(args, true);
		}


  /**
  * Erzeugt Command Handler
  */
  private CommandHandler createCommandHandler() {
    return new CommandHandler("Cc-Http-Server local", true) {
      protected boolean parseCommand(String command, StringTokenizer st) throws Exception {
        boolean parsed = false;
        if (command.equalsIgnoreCase("VERSION")) {
          parsed = true;;
          GenLog.dumpVersionMessage("Version: " + VERSION.getVersionText());
        } else if (command.equalsIgnoreCase("LIST")) {
          String key = null;
          if (st.hasMoreTokens()) {
            key = st.nextToken().trim();
            if (key.equalsIgnoreCase("STATISTIK") || key.equalsIgnoreCase("STATISTIC")) {
              parsed = true;;
              HttpServer.this.dumpStatistik();
            } else if (key.equalsIgnoreCase("CONFIG")) {
              parsed = true;;
              HttpServer.this.dumpConfig();
            }
          }        	
        } else {
          // Every other command is handled by the base CommandHandler.
          parsed = super.parseCommand(command, st);
        }
        return parsed;
      }

      // Hilfe ausgeben bei Fehler oder help
      public void printHelp() {
        // The server's LIST help is printed before the base handler's help.
        GenLog.dumpMessage("");
        GenLog.dumpMessage(HttpServer.res.getString("HELP LIST SERVER"));
        super.printHelp();
      }
    };
  }


	// --- Hilfsfunktionen

	private static ServerSocket createServerSocket(int port, int count, InetAddress inaddr) throws Exception {
		if (SSL_PROTOCOL != null) {
			// The JSSE provider and the default SSL factory are loaded by name through reflection.
			// When the provider is already installed after a restart, addProvider leaves the list
			// unchanged and returns -1.
			Security.addProvider((Provider)Class.forName("com.sun.net.ssl.internal.ssl.Provider").newInstance());
			ServerSocketFactory ssf = (ServerSocketFactory)Class.forName("javax.net.ssl.SSLServerSocketFactory").getMethod("getDefault", new Class[] {}).invoke(null, new Object[] {});
			return ssf.createServerSocket (port, count, inaddr);
		} else {
			// Plain TCP is used when SSLProtocol is unset.
			return new ServerSocket(port, count, inaddr);
		}
	}

}
