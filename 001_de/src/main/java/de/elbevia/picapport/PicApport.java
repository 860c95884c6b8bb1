/*
 * Starts and stops a photo server application and carries out its console and internal commands.
 * main sets the home directory name and calls init, which runs a fixed sequence: directories and
 * logging, properties, a single-instance file lock, global managers for photo cache, users,
 * plugins, queries and designs, then the database, the directory crawler, mail fetching, an
 * optional Swing GUI, the server, a stdin reader and a timer. Public doCmd_ methods each take one
 * string argument and carry out one command; doCmd_help finds them by reflection. shutdown stops
 * command sources first and database workers before the database, and does its work only on the
 * first call.
 */
package de.elbevia.picapport;

import de.elbevia.base.CcShutdownEnabled;
import de.elbevia.base.CcShutdownHook;
import de.elbevia.ccuser2.exceptions.CcUser2Exception;
import de.elbevia.imageutils.CcJpegUtils;
import de.elbevia.picapport.cache.PicApportFilePhotoCache;
import de.elbevia.picapport.cache.PicApportPhotoCache;
import de.elbevia.picapport.db.DbWorker;
import de.elbevia.picapport.db.DbWrapper;
import de.elbevia.picapport.db.PicApportDBService;
import de.elbevia.picapport.db.RoleFilterManager;
import de.elbevia.picapport.directoryservices.RootFolder;
import de.elbevia.picapport.directoryservices.SimpleDirectoryServer;
import de.elbevia.picapport.gui.PanelDbOpenAnimation;
import de.elbevia.picapport.gui.PicApportGui;
import de.elbevia.picapport.mail.FetchmailService;
import de.elbevia.picapport.mail.MailAccountDefinition;
import de.elbevia.picapport.mail.MailAccountDefinitionTemplate;
import de.elbevia.picapport.plugins.PluginManager;
import de.elbevia.picapport.security.utils.CertificateUtils;
import de.elbevia.picapport.server.PicApportServer;
import de.elbevia.picapport.server.servlet.PicApportUploadServlet;
import de.elbevia.picapport.userservices.UserManager;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import net.brarara.util.GenImage;
import net.brarara.util.GenLog;
import net.brarara.util.GenLogFileManager;
import net.brarara.util.StringUtil;
import net.brarara.util.Version;

import org.apache.commons.io.FileUtils;

/**
 * PicApport is the central control class. It starts and stops all services
 * and executes the console commands (doCmd_... methods).
 */
public class PicApport implements CcShutdownEnabled, GenImage.IconLoader
{
	/**
	 * Resource bundle for the user-visible texts here, including help texts under keys "cmdhelp-"
	 * plus the command name; it is loaded when the class is initialized.
	 */
	private final static transient ResourceBundle res =
		ResourceBundle.getBundle( "de.elbevia.picapport.Res" );

	/**
	 * getVersionForFiles combines these with BUILD_TYPE into "6.3-min", and getVersionString adds
	 * MINOR_BUILD to give "V6.3.3".
	 */
	private static final int MAJOR_VERSION = 6;
	private static final int MINOR_VERSION = 3;
	private static final int MINOR_BUILD = 3;

	private static final String BUILD_TYPE = "min";
	private static final String DATE_VERSION = "06.01.2017";
	/**
	 * Built lazily by getVersion; volatile so that a value built on one thread is seen by others.
	 */
	private static volatile Version VERSION = null;
	/**
	 * Set by main; stop uses it to exit the running application and does nothing while it is still
	 * null.
	 */
	private static PicApport picApport = null;
	/**
	 * Name of the home directory below the user home; main replaces it from the system property
	 * picapport.directory before init, so it must not be read earlier.
	 */
	private static String PICAPPORT_DIRECTORY = ".picapport";

	private static final String PROPERTY_FILENAME = "picapport.properties";
	private static final String CMD_SEPARATOR = ",";

	/**
	 * The lock file and its open handle; the handle is never closed here, so the FileLock taken in
	 * createLock stays held while the process runs, and updateLock rewrites the start of the file.
	 */
	private File lock = null;
	private RandomAccessFile lockFile = null;
	private String userHome;
	private String picApportHome;
	private String picApportLogfiles;

	/**
	 * Set by the first shutdown call; volatile so that a value set on one thread is seen by a call
	 * to shutdown on another.
	 */
	private volatile boolean shutdownInitiated = false;
	private CcShutdownHook shutdownHook;
	private IPicApportServer server;
	private IPicApportDirectoryServices directoryServices;
	private FetchmailService fetchmailService;
	private PicApportProperties props;
	private PicApportStatus status = new PicApportStatus();
	private ArrayList<String> initErrors = new ArrayList<>();
	private PicApportGui picApportGui;
	private PicApportDBService picApportDB;
	/**
	 * Start arguments kept so that doCmd_restart can reinitialize the properties with them;
	 * toggleonlineoffline and restart do nothing while this is null.
	 */
	private String[] args;
	/**
	 * True only while a server started by startServer is running; toggle and restart clear it when
	 * they terminate the server and read it to decide whether to terminate first.
	 */
	private boolean serverStarted = false;
	/**
	 * The stdin reader thread sets this back to null when it ends, so shutdown only interrupts a
	 * thread that still runs.
	 */
	private Thread consoleCommandHandlerThread;

	/**
	 * Gets the program version
	 *
	 * @return the program version
	 */
	public final static Version getVersion()
	{
		// Created on the first call from the bundle's program name, the major and minor numbers
		// and the date string; MINOR_BUILD is not part of it.
		if ( VERSION == null )
		{
			VERSION = new Version( res.getString( "Programmname" ),
				MAJOR_VERSION, MINOR_VERSION, DATE_VERSION );
		}

		return VERSION;
	}

	/**
	 * The build type to use as suffix in jar file names
	 *
	 * @return Value of field BUILD_TYPE
	 */
	public final static String getBuildTypeForFiles()
	{
		return BUILD_TYPE;
	}

	/**
	 * The version to use as suffix in jar file names
	 *
	 * @return The version to use as suffix in jar file names
	 */
	public final static String getVersionForFiles()
	{
		// With the constants above this yields "6.3-min"; the build number is left out.
		return getVersionMajor() + "." + getVersionMinor() + "-" +
			getBuildTypeForFiles();
	}

	/**
	 * Gets the schoenen Version String für die Ausgabe. Dieser besteht aus
	 * Major-, Minor- und Build-Nummer
	 *
	 * @return Der schönen Version String für die Ausgabe.
	 */
	public final static String getVersionString()
	{
		return "V" + MAJOR_VERSION + "." + MINOR_VERSION + "." + MINOR_BUILD;
	}

	/**
	 * Gets the version string for about page which includes the version and the
	 * date string
	 *
	 * @return the version string for about page which includes the version and
	 * the date string
	 */
	public final static String getVersionStringForAbout()
	{
		return getVersionString() + " " + DATE_VERSION;
	}

	/**
	 * Gets the schoenen Version String für den Web-Server bzw. das HTTP-Protokoll
	 *
	 * @return Der Version String für den Web-Server bzw. das HTTP-Protokoll
	 */
	public final static String getVersionStringLong()
	{
		return "de.elbevia.picapport.PicApport.Version=" + getVersionString() +
			" " +
			DATE_VERSION;
	}

	/**
	 * Gets the major version number
	 *
	 * @return Version major
	 */
	public final static int getVersionMajor()
	{
		return MAJOR_VERSION;
	}

	/**
	 * Gets the minor version number
	 *
	 * @return Version minor
	 */
	public final static int getVersionMinor()
	{
		return MINOR_VERSION;
	}

	/**
	 * Gets the version as int value. The minor number is shown by two
	 * decimals. So version 6.3 results in version-value 603
	 *
	 * @return Value of version-value
	 */
	public final static int getVersionAsValue()
	{
		return MAJOR_VERSION * 100 + MINOR_VERSION;
	}

	/**
	 * Initializes and starts all PicApport services.
	 *
	 * @throws java.lang.Exception
	 */
	private void init( String[] args ) throws Exception
	{
		// Saved first because doCmd_restart needs the same arguments later.
		this.args = args;
		GenImage.setExternalIconLoader( this );
		// Must run before loadProps: it sets picApportHome, which loadProps uses to find the
		// default properties file, and it starts the logging used by every later step.
		createDirsAndLoadProps();
		// Properties are needed before the lock, because the lock path comes from the home
		// directory held in the properties and updateLock writes the configured protocol and port.
		loadProps( args ); // load props file and evaluate arguments

		// stellt sicher, dass keine zweite Instanz von PicApport läuft.
		createLock();
		// Only once the lock is held, as it empties the upload folder that a running instance uses.
		createSubDirs();

		// Creates the JPEG helper with the configured limit on concurrent image I/O;
		// dumpMemoryUsage later reads its free permits through CcJpegUtils.getInstance.
		initJpegUtils();

		// Each of these creates a manager, points it at a directory below the home directory and
		// publishes it as a global instance, all before the database and the server start.
		initPhotoCache();
		initUserServices();
		initPlugins();
		initQuerymanager();
		initDesignManager();

		startCmdQueue();

		// True when the database service reports a fresh build; it is stored in the global status
		// before the directory services start.
		boolean initialDbBuild = startDatabase();
		PicApportStatus.getInstance().setInInitialDbBuild( initialDbBuild );
		// The directory services must exist before startServer, which hands them to the server,
		// and before doCmd_startcrawler below.
		startDirectoryServices( initialDbBuild );
		startFetchmailServices();
		// The GUI starts before the server so that the error path of startServer, which posts the
		// error to the GUI when it is enabled, finds it in place.
		startGui();

		startServer();

		startConsoleComandHandler();

		startTimerService();

		// The hook is registered only after every service has started; a failure in an earlier
		// step reaches main, which exits without it.
		shutdownHook = new CcShutdownHook( this ); // Shutdown-Hook anmelden
		Runtime.getRuntime().addShutdownHook( shutdownHook );
		// Initial work: build missing query icons, start a mail fetch and start a crawl; each of
		// these methods skips or handles its own errors.
		doCmd_createqueryicons( "" );
		doCmd_startfetchmail( "" );
		doCmd_startcrawler( "" );

		statusMessage( res.getString( "Status.Started" ) );
	}

	/**
	 * updates the lock. Store the current protocol and port of the PicApport
	 * server. This can be used to restore PicApport
	 *
	 * @throws IOException
	 */
	private void updateLock() throws IOException
	{
		// Always writes from offset 0 over the previous message; protocol "http" with port 8080
		// gives "http:08080", the port padded to five digits. writeUTF puts a two-byte length
		// first, which readUTF in createLock relies on.
		lockFile.seek( 0 );
		String lockMsg = String.format( "%s:%05d",
			props.getServerProtocol(), props.getServerPort() );
		lockFile.writeUTF( lockMsg );
	}

	/**
	 * check if PicApport is running in other instance. If so, the other
	 * instance is restored from tray and this one exits.
	 *
	 * @throws IOException
	 */
	private void createLock() throws IOException
	{
		// The lock file lives in the home directory, so instances sharing that directory exclude
		// each other.
		lock = props.getFileInPicApportHome( "PicApport.lck" );
		lockFile = new RandomAccessFile( lock, "rw" );
		FileChannel channel = lockFile.getChannel();
		FileLock test = null;

		try
		{
			// Locks one byte at offset 22 rather than the start: for https the message from
			// updateLock is 13 bytes (two-byte length plus "https:08080"), so it ends before the
			// locked byte and a second instance can read it in the catch branch. tryLock returns
			// null when another process holds the lock and throws when this JVM already holds an
			// overlapping one; both paths end in the catch.
			test = channel.tryLock( 22, 1, false );
			if ( test == null )
			{
				throw new Exception( PicApportUtil.getAbsolutePath( lock ) +
					" is locked!" );
			}
			// Only the instance that holds the lock publishes its protocol and port.
			updateLock();
		}
		catch ( Exception ex )
		{
			try
			{
				// Reading back "https:08443" gives protocol "https" and port "08443", parsed as
				// 8443; the running instance is then asked to restore its window.
				lockFile.seek( 0 );
				String readUTF = lockFile.readUTF();
				String protocol = readUTF.substring( 0, readUTF.indexOf( ":" ) );
				String port = readUTF.substring( readUTF.indexOf( ":" ) + 1 );
				String returnString = getResponseFromPicApport( protocol,
					Integer.parseInt( port ) );
				// Any reply other than "OK", a failed connection or an unreadable lock file falls
				// to the inner catch, which reports the running instance and exits as well.
				if ( !"OK".equalsIgnoreCase( returnString ) )
				{
					throw new Exception( returnString );
				}
				GenLog.dumpInfoMessage( "PicApport is alredy running on port " +
					readUTF + " and restored from Tray." );
				// Both branches exit with status 1: this second instance ends once another one is
				// found holding the lock.
				System.exit( 1 );
			}
			catch ( Exception e )
			{
				if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) )
				{
					GenLog.dumpException( e );
				}
				else
				{
					GenLog.dumpWarningMessage( "PicApport is alredy running: " +
						PicApportUtil.getAbsolutePath( lock ) +
						" is locked!" );
				}
				if ( props.isGuiEnabled() )
				{
					JOptionPane.showMessageDialog( null,
						res.getString( "MsgAlreadyRunning" ),
						res.getString( "GUI-Title" ),
						JOptionPane.ERROR_MESSAGE );
				}
				System.exit( 1 );
			}
		}
	}

	/**
	 * tries to restore the running instance of PicApport using the given
	 * protocol and port. <BR>
	 *
	 * CAUTION: Thia method defines a trust manager which accepts ALL certificates
	 * !!!
	 *
	 * @param protocol https or http
	 * @param port port
	 * @return "OK" or error message from PicApport if successfully restored
	 * @throws Exception
	 */
	private String getResponseFromPicApport( String protocol, int port ) throws
		Exception
	{
		// Eine HostnamVerifier erzeugen, der ALLE Hostnamen akzeptiert
		HostnameVerifier verifier = new HostnameVerifier()
		{

			@Override
			public boolean verify( String hostname, SSLSession session )
			{
				return true;
			}
		};
		// Eine TrustManager erzeugen, der ALLE Zertifikate akzeptiert
		X509TrustManager mgr = new X509TrustManager()
		{

			@Override
			public X509Certificate[] getAcceptedIssuers()
			{
				return null;
			}

			@Override
			public void checkServerTrusted( X509Certificate[] certs,
				String authType ) throws CertificateException
			{
			}

			@Override
			public void checkClientTrusted( X509Certificate[] certs,
				String authType ) throws CertificateException
			{
			}
		};
		// Eine SSL Factory holen, die die TrustManager verwendet
		SSLContext ctx = SSLContext.getInstance( "SSL" );
		ctx.init( null, new TrustManager[]
			{ mgr }, new SecureRandom() );
		SSLSocketFactory factory = ctx.getSocketFactory();

		String requestURL = protocol + "://localhost:" + port + "/restorefromtray";

		// open a connection to the site
		URL url = new URL( requestURL );
		URLConnection connection = url.openConnection();
		// The trust manager and hostname verifier above are installed only on HTTPS connections; a
		// plain HTTP connection is used unchanged.
		if ( connection instanceof HttpsURLConnection )
		{
			// Die TrustManager und HostnameVerifier zur verwendung eintragen
			HttpsURLConnection httpsConnection = ( HttpsURLConnection )connection;
			httpsConnection.setSSLSocketFactory( factory );
			httpsConnection.setHostnameVerifier( verifier );
		}
		// Throws an IOException when nothing listens on the port, which createLock handles like a
		// refused restore.
		InputStream con = connection.getInputStream();
		try
		{
			// then read the response
			BufferedReader in =
				new BufferedReader( new InputStreamReader( con ) );
			// Only the first line of the reply counts; an empty body gives null, which createLock
			// does not accept as "OK".
			return in.readLine();
		}
		finally
		{
			con.close();
		}
	}

	/**
	 * Sendet eine Statusmeldung entweder an die GUI oder ins Console
	 *
	 * @param message Meldung
	 */
	public void statusMessage( String message )
	{
		PicApportCmdQueue.statusMessage( message );
	}

	private void startGui() throws Exception
	{
		// With the GUI disabled picApportGui stays null, and each doCmd_ method that uses it
		// checks for null first.
		if ( props.isGuiEnabled() )
		{
			setDefaultLookAndFeel();
			picApportGui = new PicApportGui( this, props );
			picApportGui.init( props.getRoots() );
		}
	}

	private void setDefaultLookAndFeel()
	{
		try
		{
			// If the system look and feel cannot be set, the failure is only logged and the
			// current look and feel stays in place.
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
		}
		catch ( Exception ex )
		{
			if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) )
			{
				GenLog.dumpException( ex );
			}
			else
			{
				GenLog.dumpExceptionError(
					"PicApport.setDefaultLookAndFeel", ex );
			}
		}
	}

	private void startCmdQueue()
	{
		new PicApportCmdQueue().start( this );
	}

	private void startTimerService()
	{
		new PicApportTimerService().start( this );
	}

	private void startConsoleComandHandler()
	{
		consoleCommandHandlerThread = new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				// Each non-null stdin line goes to the command queue; end of input (null) ends the
				// thread.
				while ( true )
				{
					String cmd = StringUtil.getLine( System.in );
					if ( cmd != null )
					{
						try
						{
							// A failing command is logged only at debug trace level and otherwise
							// dropped, so the reader keeps running.
							PicApportCmdQueue.executeCommand( cmd );
						}
						catch ( Exception e )
						{
							if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) )
							{
								GenLog.dumpException( e );
							}
						}
					}
					else
					{
						break;
					}
					// The interrupt sent by shutdown is checked only here, after a line has been
					// handled.
					if ( Thread.currentThread().isInterrupted() )
					{
						break;
					}
				}
				GenLog.dumpInfoMessage( "Thread ConsoleCommandHandler terminated" );
				consoleCommandHandlerThread = null;
			}
		}, "ConsoleCommandHandler" );
		consoleCommandHandlerThread.start();
	}

	private void startServer() throws Exception
	{
		// error stays true unless startServer returns normally; a failure is reported through
		// handleException and then the command "serverconfig ERROR" is sent, while the exception
		// itself is not rethrown.
		boolean error = true;
		try
		{
			statusMessage( res.getString( "Status.StartServer" ) );
			server = new PicApportServer();
			server.startServer( props, directoryServices );
			error = false;
			// Set only on success; toggleonlineoffline and restart read it to decide whether to
			// terminate the server first.
			serverStarted = true;
		}
		catch ( Exception e )
		{
			handleException( "(re)start server:", e );
		}
		if ( error )
		{
			PicApportCmdQueue.executeCommand( "serverconfig ERROR" );
		}
	}

	private boolean startDatabase()
	{
		boolean isNewbuild = false;
		try
		{
			// The animation panel is created before the database start and removed in finally, so
			// it disappears even when startDatabase throws; that exception still reaches init and
			// main, which exits.
			if ( PicApportProperties.getInstance().isGuiEnabled() )
			{
				PanelDbOpenAnimation.createPanelAsync();
			}
			statusMessage( res.getString( "Status.StartDatabase" ) );
			picApportDB = new PicApportDBService();
			isNewbuild = picApportDB.startDatabase( props );
		}
		finally
		{
			if ( PicApportProperties.getInstance().isGuiEnabled() )
			{
				PanelDbOpenAnimation.destroyPanelAsync();
			}
		}
		return isNewbuild;
	}

	private void startDirectoryServices( boolean initialDbBuild )
	{
		statusMessage( res.getString( "Status.StartRobot" ) );
		// Kept in a field used by startServer, the crawler and root commands, isCrawlerRunning and
		// shutdown.
		directoryServices = new SimpleDirectoryServer();
		directoryServices.start( props );
	}

	private void startFetchmailServices()
	{
		statusMessage( res.getString( "Status.StartFetchmail" ) );
		fetchmailService = new FetchmailService();
		fetchmailService.start( props );
	}

	/**
	 * determines and creates the PicApport home dir and the log file dir,
	 * initializes the logging and dumps the version information.
	 */
	private void createDirsAndLoadProps()
	{
		// By default the home directory is user.home plus the directory name, e.g.
		// "/home/user/.picapport".
		userHome = PicApportUtil.getAbsolutePath( new File( System.getProperty(
			"user.home" ) ) );
		picApportHome = userHome + File.separator + PICAPPORT_DIRECTORY;

		// Only when that directory does not exist is picapport.home consulted; its value then
		// replaces the user home as base, with the same directory name appended. If that property
		// is absent, the user-home path is kept and created below.
		if ( !( new File( picApportHome ) ).exists() )
		{
			// Not installed under user.home, check 'picapport.home' property
			String pah = System.getProperty( "picapport.home" );
			if ( pah != null )
			{
				userHome = PicApportUtil.getAbsolutePath( new File( pah ) );
				picApportHome = userHome + File.separator +
					PICAPPORT_DIRECTORY;
			}
		}

		// A ccLogDirectory system property takes precedence; otherwise logs go to "logfiles" below
		// the home directory. Writing the result back makes the property hold the effective
		// directory for anything that reads it later.
		picApportLogfiles =
			System.getProperty(
				"ccLogDirectory",
				picApportHome + File.separator + "logfiles" );

		System.setProperty( "ccLogDirectory", picApportLogfiles );

		// Both directories are created before the log file manager is initialized.
		new File( picApportHome ).mkdirs();

		new File( picApportLogfiles ).mkdirs();

		GenLogFileManager.init( "picapport", 10 );

		getVersion();
		GenLog.dumpVersionMessage( getVersionStringLong() );
		GenLog.dumpVersionMessage( "java.runtime.version: " +
			System.getProperty( "java.runtime.version", "@NA" ) );
		GenLog.dumpFormattedMessage( "PicApport home=" + picApportHome );
		GenLog.dumpFormattedMessage( "PicApport logging to " + picApportLogfiles );
	}

	private void createSubDirs()
	{
		MailAccountDefinition.createMailDefinitionDirectory();
		MailAccountDefinition.createMailTempDirectory();
		MailAccountDefinitionTemplate.createMailTemplatesDirectory();
		// The upload temp directory is created if missing and then emptied; an IOException while
		// emptying is logged and start-up continues.
		PicApportUploadServlet.getUploadTempDirectory().mkdirs();
		try
		{
			FileUtils.cleanDirectory( PicApportUploadServlet.getUploadTempDirectory() );
		}
		catch ( IOException ex )
		{
			if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) )
			{
				GenLog.dumpException( ex );
			}
			else
			{
				GenLog.dumpExceptionError(
					"PicApport.createSubDirs.cleanUploadDir", ex );
			}
		}
	}

	public String getArgValue( String arg )
	{
		String value = "";
		try
		{
			// Returns the trimmed text after the first '=': "-configfile = /opt/p.properties"
			// gives "/opt/p.properties". Without '=' indexOf gives -1, so the whole trimmed
			// argument is returned; a null argument lands in the catch and yields "".
			value = arg.substring( arg.indexOf( '=' ) + 1 ).trim();
		}
		catch ( Exception e )
		{
		}
		return value;
	}

	private void loadProps( String[] args ) throws Exception
	{
		File configFile = null;
		int i = 0;
		String indexFileName = "";
		for ( i = 0 ; i < args.length ; i++ )
		{
			// The first argument starting with "-configfile", in any letter case, wins; later ones
			// are ignored.
			if ( args[ i ].toLowerCase().startsWith( "-configfile" ) )
			{
				indexFileName = args[ i ];
				configFile = new File( getArgValue( args[ i ] ) );
				break;
			}
		}

		if ( configFile != null )
		{
			// An explicitly named file must exist, otherwise the IllegalArgumentException ends
			// start-up through main; the default file in the home directory is passed on without
			// this check.
			if ( !configFile.exists() )
			{
				throw new IllegalArgumentException(
					indexFileName + " does not exist." );
			}
		}
		else
		{
			configFile = new File( picApportHome + File.separator +
				PROPERTY_FILENAME );
		}
		if ( configFile != null )
		{
			GenLog.dumpFormattedMessage( "Loading config File: " +
				PicApportUtil.getAbsolutePath( configFile ) );
		}
		else
		{
			GenLog.dumpFormattedMessage( "No config file found." );
		}
		// All arguments, not only the config file option, are passed on to the properties together
		// with the home directory.
		props = new PicApportProperties();
		props.init( new File( picApportHome ), configFile, args );
	}

	private void initPlugins()
	{
		PluginManager pm = new PluginManager();
		String pluginDir = PicApportUtil.getAbsolutePath(
			PicApportProperties.getInstance().getFileInPicApportHome(
				PluginManager.DIRECTORY_PLUGINS ) );
		File file = new File( pluginDir );
		PluginManager.setGlobalInstance( pm );
		pm.init( file );
	}

	private void initPhotoCache()
	{
		PicApportPhotoCache pc = new PicApportFilePhotoCache();
		pc.init( new File( props.getFotoJpgCachePath() ) );
		PicApportPhotoCache.setGlobalInstance( pc );
	}

	private void initUserServices() throws CcUser2Exception
	{
		UserManager um = new UserManager();
		String userDir = PicApportUtil.getAbsolutePath(
			PicApportProperties.getInstance().getFileInPicApportHome(
				UserManager.DIRECTORY_USERS ) );
		File file = new File( userDir );

		GenLog.dumpFormattedMessage( "Initialize user database in " +
			file.getAbsolutePath() );

		// The role filter manager is initialized from the user manager's getCcum result, so the
		// user manager must be initialized first.
		UserManager.setGlobalInstance( um );
		um.init( file );

		RoleFilterManager rfm = new RoleFilterManager();
		RoleFilterManager.setGlobalInstance( rfm );
		rfm.init( um.getCcum() );
	}

	private void initQuerymanager()
	{
		PicApportQueryManager qm = new PicApportQueryManager();
		File file = PicApportProperties.getInstance().getFileInPicApportHome(
			PicApportQueryManager.DIRECTORY_QUERIES );
		// The query and design directories are created if missing before their managers are
		// published; doCmd_reloadqueries and doCmd_reloaddesigns later drive reloadMap on them.
		file.mkdirs();
		qm.setQueryDirectrory( file );
		PicApportQueryManager.setGlobalInstance( qm );
	}

	private void initDesignManager()
	{
		PicApportDesignManager dm = new PicApportDesignManager();
		File file = PicApportProperties.getInstance().getFileInPicApportHome(
			PicApportDesignManager.DIRECTORY_DESIGNS );
		file.mkdirs();
		dm.setDesignDirectory( file );
		PicApportDesignManager.setGlobalInstance( dm );
	}

	private void initJpegUtils()
	{
		new CcJpegUtils( props.getMaxConcurrentImageIO() );
	}

	/**
	 * shutdown
	 */
	@Override
	public void shutdown()
	{
		try
		{
			// Only the first call does the work; any later call returns without stopping anything
			// again.
			if ( !shutdownInitiated )
			{
				shutdownInitiated = true;
				GenLog.dumpFormattedMessage( "PicApport.shutdown initiated..." );
				if ( picApportGui != null )
				{
					picApportGui.statusMessage(
						res.getString( "Status.ShutdownInProgress" ),
						Color.RED );
				}
				// Command sources (console reader, timer, command queue) are stopped before the
				// services they drive.
				if ( consoleCommandHandlerThread != null )
				{
					consoleCommandHandlerThread.interrupt();
				}
				PicApportTimerService.stopTimer();
				PicApportCmdQueue.stopQueue();
				if ( server != null )
				{
					GenLog.dumpInfoMessage( "PicApport.shutdown server..." );
					server.terminateServer();
				}
				if ( fetchmailService != null )
				{
					GenLog.dumpInfoMessage(
						"PicApport.shutdown fetchmail services..." );
					fetchmailService.stop();
				}
				if ( directoryServices != null )
				{
					GenLog.dumpInfoMessage(
						"PicApport.shutdown direcory services..." );
					directoryServices.stop();
				}
				GenLog.dumpInfoMessage(
					"PicApport.shutdown dbWorkers..." );
				// doCmd_dbservice and doCmd_exportmetadata run database work on these workers, so
				// they are stopped before the database itself.
				DbWorker.stopAllWorkers();
				if ( picApportDB != null )
				{
					GenLog.dumpInfoMessage( "PicApport.shutdown database..." );
					picApportDB.stopDatabase();
				}
				if ( picApportGui != null )
				{
					GenLog.dumpInfoMessage( "PicApport.shutdown gui..." );
					picApportGui.terminate();
				}
				GenLog.dumpFormattedMessage( "PicApport.shutdown completed." );
			}
		}
		catch ( Throwable ex )
		{
			// Any Throwable is logged and swallowed; a failure in one step skips the steps after
			// it.
			if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) )
			{
				GenLog.dumpException( ex );
			}
			else
			{
				GenLog.dumpExceptionError( "PicApport.shutdown", ex );
			}
		}
	}

	/**
	 *
	 * @param name {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public ImageIcon loadIcon( String name )
	{
		// The name is resolved relative to this class's package, below server/web/images.
		return new ImageIcon(
			PicApport.class.getResource( "server/web/images/" + name ) );
	}

	private void handleException( String prefix, Exception e )
	{
		if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) )
		{
			GenLog.dumpException( e );
		}
		else
		{
			GenLog.dumpExceptionError( prefix, e );
		}
		if ( props.isGuiEnabled() )
		{
			picApportGui.statusMessageError( e );
		}
	}

	public boolean isCrawlerRunning()
	{
		// directoryServices and fetchmailService are set during init, so these two methods must
		// not be called before startDirectoryServices and startFetchmailServices have run.
		return directoryServices.isCrawlerRunning();
	}

	public boolean isFetchmailRunning()
	{
		return fetchmailService.isFetching();
	}

	public void dumpMemoryUsage()
	{
		// Byte counts are divided by 1 MB with integer division, so 1,572,864 bytes print as 1.
		int mb = 1024 * 1024;
		//Getting the runtime reference from system
		Runtime runtime = Runtime.getRuntime();
		// A collection is requested first so the used figure counts fewer unreachable objects.
		runtime.gc();
		GenLog.dumpMessage( "----- Heap utilization statistics [MB] -----" );
		//Print used memory 
		GenLog.dumpMessage( "      Used Memory:" +
			( runtime.totalMemory() - runtime.freeMemory() ) / mb );
		//Print free memory
		GenLog.dumpMessage( "      Free Memory:" +
			runtime.freeMemory() / mb );
		//Print total available memory
		GenLog.dumpMessage( "      Total Memory available:" +
			runtime.totalMemory() / mb );
		//Print Maximum available memory
		GenLog.dumpMessage( "      Max Memory available:" +
			runtime.maxMemory() / mb );
		GenLog.dumpMessage( "      Availabe permits ImageIO:" +
			CcJpegUtils.getInstance().getAvailablePermits() );
	}

	public void dumpEnv()
	{
		GenLog.dumpSystemProperties( true );
		PicApportProperties props = PicApportProperties.getInstance();
		props.printInitialValues();
	}

	public void doCmd_exit( String arg )
	{
		// Services are stopped explicitly before exit status 0 ends the JVM.
		shutdown();
		System.exit( 0 );
	}

	public void doCmd_restorefromtray( String arg )
	{
		if ( picApportGui != null )
		{
			picApportGui.restoreFromTray();
		}
	}

	public void doCmd_clearphotocache( String arg )
	{
		try
		{
			// Free cache space is logged before and after clearing, in KB by integer division by
			// 1024.
			GenLog.dumpInfoMessage(
				"PicApport.doCmd_clearphotocache: Clearing cache: Available " +
				"Cache: " +
				"before " +
				PicApportPhotoCache.getInstance().getAvailableSpaceForCache() /
				1024 +
				"kb" );
			PicApportPhotoCache.getInstance().clearCache();
			GenLog.dumpInfoMessage(
				"PicApport.doCmd_clearphotocache: Clearing cache: Available " +
				"Cache: " +
				"after " +
				PicApportPhotoCache.getInstance().getAvailableSpaceForCache() /
				1024 +
				"kb" );
		}
		catch ( IOException ex )
		{
			GenLog.dumpException( ex );
		}
	}

	public void doCmd_hideintotray( String arg )
	{
		if ( picApportGui != null )
		{
			picApportGui.hideIntoTray();
		}
	}

	public void doCmd_startcrawler( String arg )
	{
		if ( directoryServices != null )
		{
			directoryServices.startCrawl();
		}
	}

	public void doCmd_startfetchmail( String arg )
	{
		if ( fetchmailService != null )
		{
			try
			{
				// An IOException from starting the fetch is dropped without a message.
				fetchmailService.startFetchMail();
			}
			catch (IOException ex)
			{
				// ignore this
			}
		}
	}

	public void doCmd_serverconfig( String arg )
	{
		if ( picApportGui != null )
		{
			picApportGui.serverConfig( arg );
		}
	}

	public void doCmd_dbservice( String arg )
	{
		// The dbservice database job runs on a DbWorker; getID names the job.
		DbWorker.start( new DbWorker.IdbFunction()
		{
			@Override
			public void doFunction( DbWrapper db, DbWorker dbWorker ) throws
				Exception
			{
				db.dbservice( dbWorker );
			}

			@Override
			public String getID()
			{
				return "dbservice";
			}

		} );
	}

	public void doCmd_exportmetadata( String arg )
	{
		DbWorker.start( new DbWorker.IdbFunction()
		{
			@Override
			public void doFunction( DbWrapper db, DbWorker dbWorker ) throws
				Exception
			{
				db.exportmetadata( dbWorker );
			}

			@Override
			public String getID()
			{
				return "exportmetadata";
			}

		} );
	}

	public void doCmd_stopdbworker( String arg )
	{
		DbWorker.stopAllWorkers();
	}

	public void doCmd_statusmessage( String arg )
	{
		if ( picApportGui != null )
		{
			picApportGui.statusMessage( arg );
		}
	}

	public void doCmd_crawlermessage( String arg )
	{
		if ( picApportGui != null )
		{
			picApportGui.statusMessageCrawler( arg );
		}
	}

	public void doCmd_removeroot( String arg )
	{
		try
		{
			// After the root is removed, the dbservice command is sent so the database maintenance
			// job follows.
			directoryServices.removeRoot( arg );
			PicApportCmdQueue.executeCommand( "dbservice" );
		}
		catch ( Exception e )
		{
			handleException( "removeroot:", e );
		}
	}

	public void doCmd_addroot( String arg )
	{
		try
		{
			// Argument form is "name,path"; the split keeps at most two parts, so a path may
			// contain commas: "Trip, /photos/a,b" gives name "Trip" and path "/photos/a,b".
			// Without a comma a[1] throws and handleException reports it.
			String[] a = arg.split( CMD_SEPARATOR, 2 );
			directoryServices.addRoot(
				new RootFolder( a[ 0 ].trim(), new File( a[ 1 ].trim() ) ) );
		}
		catch ( Exception e )
		{
			handleException( "addroot:", e );
		}
	}

	public void doCmd_signalrootremoved( String arg )
	{
		if ( picApportGui != null )
		{
			picApportGui.removeRoot( arg );
		}
	}

	public void doCmd_reloadqueries( String arg )
	{
		try
		{
			PicApportQueryManager.getInstance().reloadMap();
		}
		catch ( Exception e )
		{
			handleException( "reloadqueries:", e );
		}
	}

	public void doCmd_reloaddesigns( String arg )
	{
		try
		{
			PicApportDesignManager.getInstance().reloadMap();
		}
		catch ( Exception e )
		{
			handleException( "reloaddesigns:", e );
		}
	}

	public void doCmd_createqueryicons( String arg )
	{
		try
		{
			PicApportQueryManager.getInstance().createAllQueryIconsIfRequired();
		}
		catch ( Exception e )
		{
			handleException( "createqueryicons:", e );
		}
	}

	public void doCmd_signalrootadded( String arg )
	{
		if ( picApportGui != null )
		{
			// Same "name,path" format as addroot, but with no catch: a missing comma throws out of
			// this method.
			String[] a = arg.split( CMD_SEPARATOR, 2 );
			picApportGui.addRoot( a[ 0 ].trim(), a[ 1 ].trim() );
		}
	}

	public void doCmd_dbstatus( String arg )
	{
		// try-with-resources closes the wrapper after the statistics dump.
		try ( DbWrapper db = picApportDB.getDbWrapper() )
		{
			db.dumpStatistic();
		}
	}

	public void doCmd_dbinit( String arg )
	{
		try ( DbWrapper db = picApportDB.getDbWrapper() )
		{
			// After reinitializing, the server must be restarted; the message is stored in the
			// global status and also sent as a status message.
			db.initDB();
			String message = res.getString( "MsgDbInitRestartServerRequired" );
			PicApportStatus.getInstance().setUserMsg( message );
			PicApportCmdQueue.statusMessage( message );
			GenLog.dumpMessage( res.getString( "MsgRestartServer" ) );
		}
	}

	public void doCmd_version( String arg )
	{
		GenLog.dumpVersionMessage(
			res.getString( "Programmname" )
			+ " " + getVersionStringForAbout() + " "
			+ Version.getCopyrightString() );
	}

	public void doCmd_updateclientcache( String arg )
	{
		PicApportStatus.getInstance().updateAppCacheVersion();
	}

	public void doCmd_trace( String arg )
	{
		// An empty argument prints the current level; otherwise only the part before the first
		// comma becomes the new level.
		String[] a = arg.split( CMD_SEPARATOR, 2 );
		if ( a.length > 0 && a[ 0 ].trim().length() > 0 )
		{
			GenLog.setTraceLevel( a[ 0 ] );
		}
		else
		{
			GenLog.dumpMessage( GenLog.getCurrentTraceLevelAsString() );
		}
	}

	public void doCmd_help( String arg )
	{
		// getMethods lists public methods only, inherited ones included, so only public doCmd_
		// methods appear; the TreeMap sorts them by command name.
		Method[] ms = getClass().getMethods();
		TreeMap<String, Method> tm = new TreeMap<>();
		for ( int i = 0 ; i < ms.length ; i++ )
		{
			if ( ms[ i ].getName().startsWith( "doCmd_" ) )
			{
				tm.put( ms[ i ].getName().substring( "doCmd_".length() ),
					ms[ i ] );
			}
		}
		String msg;
		String sub;
		for ( String m : tm.keySet() )
		{
			msg = "";
			try
			{
				// A missing key makes getString throw, which falls back to the "not available"
				// text; a text of "@hide" keeps the command out of the listing.
				msg = res.getString( "cmdhelp-" + m );
			}
			catch ( Exception ex )
			{
				msg = res.getString( "cmdhelp-notavailable" );
			}
			if ( !"@hide".equals( msg ) )
			{
				sub = "\n" + msg;
				sub = StringUtil.substString( sub, "\n", "\n  " );
				GenLog.dumpMessage( m + sub +
					"\n" );
			}
		}
	}

		public void doCmd_networkstatus( String arg )
	{
		try
		{
			Enumeration en = NetworkInterface.getNetworkInterfaces();
			NetworkInterface ni;
			Enumeration ea;
			InetAddress ia;
			URI uri;
			String line;
			boolean hasInfo;
			// Interfaces without addresses print nothing; the header line is printed once, just
			// before the first address.
			while ( en.hasMoreElements() )
			{
				ni = ( NetworkInterface )en.nextElement();
				line = "PicApport Network: " + ni.getDisplayName();
				hasInfo = false;
				ea = ni.getInetAddresses();
				while ( ea.hasMoreElements() )
				{
					if ( !hasInfo )
					{
						GenLog.dumpFormattedMessage( line );
						hasInfo = true;
					}
					ia = ( InetAddress )ea.nextElement();
					uri = new URI( "http", null, ia.getHostAddress(), props.
						getServerPort(), "/picapport", null, null );
					GenLog.dumpFormattedMessage( "              URL: " +
						uri );
				}
			}
		}
		catch ( Exception e )
		{
			handleException( "ipconfig:", e );
		}
	}

	public void doCmd_status( String arg )
	{
		// Runs the report commands in sequence; plugins needs the fixed argument "status", since
		// any other argument only prints "Unknown command".
		doCmd_env( arg );
		doCmd_heapstatus( arg );
		doCmd_networkstatus( arg );
		doCmd_dbstatus( arg );
		doCmd_plugins( "status" );
		doCmd_sslcert( arg );
	}

	public void doCmd_heapstatus( String arg )
	{
		dumpMemoryUsage();
	}

	public void doCmd_env( String arg )
	{
		dumpEnv();
	}

	public void doCmd_clearvidcache( String arg )
	{
		GenLog.dumpMessage( "FIXME-not yet implemented." );
	}

	public void doCmd_toggleonlineoffline( String arg )
	{
		// server is set only once startServer has run and args only once init has begun; a running
		// server is stopped, a stopped one is brought back through doCmd_restart("server").
		if ( server != null && args != null )
		{
			if ( serverStarted )
			{
				GenLog.dumpMessage( "Stopping server..." );
				server.terminateServer();
				serverStarted = false;
				GenLog.dumpMessage( "Server stopped." );
			}
			else
			{
				doCmd_restart( "server" );
			}
		}
	}

	public void doCmd_restart( String arg )
	{
		// "server" is the only accepted argument.
		if ( arg.equals( "server" ) )
		{
			GenLog.dumpMessage( "Restarting server..." );
			if ( server != null && args != null )
			{
				try
				{
					if ( serverStarted )
					{
						server.terminateServer();
						serverStarted = false;
					}
					// Properties are reloaded from the same config file and saved arguments, so
					// changed server settings take effect; updateLock then rewrites the lock file
					// so a second instance contacts the new protocol and port.
					props.init( new File( picApportHome ),
						props.getConfigFile(), args );
					startServer();
					updateLock();
					statusMessage( res.getString( "Status.Started" ) );
					if ( picApportGui != null )
					{
						picApportGui.updateProperties();
					}
				}
				catch ( Exception ex )
				{
					handleException( "restart server:", ex );
				}
			}
			else
			{
				GenLog.dumpMessage( "Server was not started" );
			}
		}
		else
		{
			GenLog.dumpMessage( "Unknown command" );
		}
	}

	public void doCmd_plugins( String arg )
	{
		if ( arg.equals( "updatesubstitutes" ) )
		{
			PluginManager.getInstance().setForceSustituteUpdate( true );
			doCmd_startcrawler( arg );
			GenLog.dumpMessage( "Substitute files will be updated..." );
		}
		else if ( arg.equals( "status" ) )
		{
			PluginManager.getInstance().dumpStatus();
		}
		else
		{
			GenLog.dumpMessage( "Unknown command" );
		}
	}

	public void doCmd_sslcert( String arg )
	{
		PicApportProperties props = PicApportProperties.getInstance();
		try
		{
			// Loads the certificate stored under alias "PicApport" from the configured keystore;
			// errors such as a missing keystore go through handleException.
			X509Certificate cert = ( X509Certificate )CertificateUtils.
				loadCertificate(
					new File( props.getServerSSLKeystore() ),
					props.getServerSSLPassword(), "PicApport" );
			String hash = CertificateUtils.getThumbPrint( cert );
			GenLog.dumpFormattedMessage( "SSL SHA1-Fingerprint: " + hash );
		}
		catch ( Exception e )
		{
			handleException( "sslcert:", e );
		}
	}

	static void start( String[] args )
	{
		// Package-level entry points; stop reaches the instance created by main and does nothing
		// before main has run.
		main( args );
	}

	static void stop( String[] args )
	{
		if ( picApport != null )
		{
			picApport.doCmd_exit( "" );
		}
	}

	public static void main( String[] args )
	{
		try
		{
			// Must come before construction and init, because createDirsAndLoadProps builds the
			// home path from this name.
			PICAPPORT_DIRECTORY = System.getProperty(
				"picapport.directory", PICAPPORT_DIRECTORY );
			// Assigned before init so that stop can reach the instance while init is still
			// running.
			picApport = new PicApport();
			picApport.init( args );
		}
		catch ( Throwable ex )
		{
			// Any failure during init, including the IllegalArgumentException for a missing config
			// file, is logged and ends the process with status 1.
			if ( GenLog.isTracelevel( GenLog.TRACE_INFO ) )
			{
				GenLog.dumpException( ex );
			}
			else
			{
				GenLog.dumpExceptionError( "PicApport.main", ex );
			}
			System.exit( 1 );
		}
	}
}
