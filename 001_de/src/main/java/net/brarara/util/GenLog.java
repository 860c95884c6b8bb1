/*
 * Static logging facility that writes level-filtered, prefixed text lines either to System.out or
 * to an appended log file, which can be rotated or zipped and is chosen from system properties at
 * class load or by setLogFile. Every public dump method first offers the message to an optional
 * GenLogHook, which can consume it. The message is then formatted either with the built-in
 * "PREFIX@ time" layout or through an optional GenLogExt, and handed to the private println. Under
 * the GenLog.class lock, println first flushes any pending hex-dump line, writes to the current
 * stream and echoes to System.out. If an external logger is attached, println then queues the same
 * text for LogReadThread, which delivers it in batches. Class initialization must run config
 * loading, file-count lookup, stream opening and trace-level parsing in that order, because each
 * step reads what the previous one set.
 */
package net.brarara.util;

import de.elbevia.base.CcZipOutputStream;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public final class GenLog {

	/**
	 * Loaded during class initialization; only used to look up the "Error" title of exception
	 * dialogs.
	 */
	private static transient ResourceBundle resUtil = ResourceBundle.getBundle("net.brarara.util.ResUtil");
	/**
	 * Absolute path of the last file getLogStream tried to open. For zipped logs this is the
	 * ".zip" path. It stays null while no file has been requested.
	 */
	private volatile static String actLogFileName = null;

	/**
	 * Optional interceptor: when one of its h* methods returns true, the message counts as handled
	 * and is not written here.
	 */
	private static GenLogHook genLogHook = null;
	/**
	 * Optional formatter built from the file named by the ccLogConfig property. When set, it
	 * replaces the built-in "PREFIX@ time" layout, makes println trim text and drop blank lines,
	 * and suppresses the banner written when a log file opens.
	 */
	private static GenLogExt genLogExt = null;
	/**
	 * Only ever set to false, once GenLogDisableSystemOut=true is seen. Afterwards lines go only
	 * to the file, and console notices such as "Logging to file" are skipped.
	 */
	private static boolean allowOutputOnSystemOut = true;

	/**
	 * Number of rotated backups kept, clamped to 0..999 so it fits the three-digit extension; 0
	 * disables rotation.
	 */
	private static int numLogFiles;
	/**
	 * Either System.out or a stream opened by getLogStream. It is compared by reference with
	 * System.out to decide whether to close it and whether to echo lines to the console.
	 */
	private volatile static java.io.PrintStream currentlog;
	/**
	 * Holds one of the TRACE_* values; every level check compares it with >=.
	 */
	private static int currentTraceLevel;

	// logQueue: feeds the LogReadThread of an external logger (null if none is set)
	private static GenFIFOQueue logQueue = null;
	/**
	 * Both are set together by setExternalLogger and cleared together by removeExternalLogger,
	 * under the GenLog.class lock.
	 */
	private static LogReadThread logReadThread = null;

	// true while logging goes to an explicitly given log file
	private static boolean specialLoggingTurnedOn = false;

	//----------------------------
	// trace-constants
	//----------------------------
	public static final int TRACE_OFF = 0;
	/**
	 * Levels grow with verbosity, so level n enables every message of level n or lower. For
	 * example, with INFO (3) set, isTracelevel(TRACE_WARNING) is true and
	 * isTracelevel(TRACE_DEBUG) is false.
	 */
	public static final int TRACE_ERROR = 1;
	public static final int TRACE_WARNING = 2;
	public static final int TRACE_INFO = 3;
	public static final int TRACE_DEBUG = 4;

	/**
	 * Snapshot of the level taken at class initialization. setTraceLevel and initAtRuntime change
	 * currentTraceLevel but never these constants, so code testing them keeps the startup
	 * decision.
	 */
	public static final boolean ERROR;
	public static final boolean WARNING;
	public static final boolean INFO;
	public static final boolean DEBUG;

	/**
	 * The exception code is what the dumpException overloads without an explicit code pass on to
	 * System.exit.
	 */
	public static final int GEN_LOG_EXIT_CODE_NOERROR = 0;
	public static final int GEN_LOG_EXIT_CODE_WARNING = 1;
	public static final int GEN_LOG_EXIT_CODE_ERROR = 2;
	public static final int GEN_LOG_EXIT_CODE_EXCEPTION = 99;

	//----------------------------
	// HexDump
	//----------------------------
	private static int hexDumpCount = 0;
	/**
	 * Header of the hex line being built. It is compared by reference, so only the same String
	 * object continues a line.
	 */
	private static String hexDumpHead = null;
	/**
	 * Must be initialized above the static block, because getTraceLevel already logs through
	 * println during class initialization and println reads this buffer.
	 */
	private static StringBuffer hexDumpMsg = new StringBuffer(80);

	static {
		// Runs first because getLogStream decides on its banner and getTraceLevel falls back to
		// the level, both based on genLogExt.
		initLogConfig();
		// The count must be known before getLogStream, which rotates old files through
		// getLogFileName.
		numLogFiles = getNumLogFiles();
		currentlog = getLogStream(null);
		currentTraceLevel = getTraceLevel(null);
		logQueue = null;
		logReadThread = null;
		specialLoggingTurnedOn = false;

		// Computed last, from the level just parsed.
		ERROR = isTracelevel(TRACE_ERROR);
		WARNING = isTracelevel(TRACE_WARNING);
		INFO = isTracelevel(TRACE_INFO);
		DEBUG = isTracelevel(TRACE_DEBUG);
	}

	/**
	 * Reads the properties file named by the ccLogConfig system property into a new GenLogExt. Any
	 * failure, including a missing file, leaves genLogExt null so the built-in format is used.
	 */
	private static void initLogConfig() {
		try {
			String logConfigName = System.getProperty("ccLogConfig");
			if (logConfigName != null) {
				Properties logConfig = new Properties();
				logConfig.load( new FileInputStream(logConfigName) );
				genLogExt = new GenLogExt(logConfig);
			}
		} catch (Exception ex) {
			genLogExt = null;
		}
	}
	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void setLogFile( String logFile, int numLogFiles ) {
		// The count is set first so that the rotation done while opening the new file already uses
		// it.
		setNumLogFiles( numLogFiles );
		setLogFile( logFile );
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void setLogFile( String logFile ) {
		synchronized (GenLog.class) {
			// A notice naming the new file is written into the old one before it is closed, so the
			// trail can be followed; System.out itself is never closed.
			if (currentlog != System.out) {
				if (logFile != null) currentlog.println( "Logging temporarily continued in "+logFile+"..." );
				currentlog.flush();
				currentlog.close();
				currentlog = System.out;
			}
			// Passing null reopens the file named by the LOGFILE or LogFile property, which also
			// rotates old files again.
			currentlog = getLogStream( logFile );
		}
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void flushLogFile() {
		// Only acts when no explicit file was given. Closing and reopening the property-named file
		// writes buffered output out, and causes another rotation when numLogFiles is above 0.
		synchronized (GenLog.class) {
			if (!specialLoggingTurnedOn) {
				setLogFile(null);
			}
		}
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static synchronized void setTraceLevel( String traceLevel ) {
		// A null or blank value falls back to the TRACE properties and then to genLogExt; see
		// getTraceLevel for the parsing.
		currentTraceLevel = getTraceLevel( traceLevel );
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	private final static java.io.PrintStream getLogStream( final String logFile ) {
		// Falls back to System.out when no file name is found or opening fails.
		java.io.PrintStream ps  = null;
		ps = System.out;

		// Records whether the caller named a file explicitly; flushLogFile reopens only when this
		// is false.
		if (logFile == null) {
			specialLoggingTurnedOn = false;
		} else {
			specialLoggingTurnedOn = true;
		}

		boolean zipLog = false;
		boolean zipLogWithCopy = false;
		String logFilename = null;
		try {
			// Read on every call, so the console echo can be turned off but never back on.
			String noSystemOut = System.getProperty("GenLogDisableSystemOut", "false").trim();
			if (noSystemOut.equalsIgnoreCase("true") == true) {
				allowOutputOnSystemOut = false;
				System.out.println("GenLog.DisableSystemOut: console disabled");
			}

			// An explicit name wins; otherwise LOGFILE is used, then LogFile.
			logFilename = (logFile != null ? logFile : System.getProperty( "LOGFILE"));
			if (logFilename == null) logFilename = (logFile != null ? logFile : System.getProperty( "LogFile" ));
			// With ZIPLOGFILE set, the name gets ".zip", so "app.log" becomes "app.log.zip".
			// Further down, these four characters are cut off again to get the plain-text name
			// "app.log".
			if (System.getProperty("ZIPLOGFILE") != null) {
				zipLog = true;
				if (logFilename != null) {
					logFilename = logFilename.trim()+".zip";
				}
			}

			if (System.getProperty("ZIPSTORETEXTADDITIONAL") != null) {
				zipLogWithCopy = true;
			}
		} catch (java.lang.SecurityException securityex) {
			logFilename = null;
		}

		if (logFilename != null) {
			try {
				logFilename = logFilename.trim();

				// getLogFileName rotates older files first. The stream is opened in append mode,
				// so without rotation a new run continues the existing file.
				java.io.File logFile2 = new File(getLogFileName(logFilename));
				actLogFileName = logFile2.getAbsolutePath();

				if (zipLog) {
					String txt_logFilename =
						logFilename.substring(0, logFilename.length()-4);
					// The text copy gets its own rotation. With numLogFiles above 0, "app.log.000"
					// is written next to "app.log.zip.000".
					String txtLogPath = new File(getLogFileName(txt_logFilename)).getAbsolutePath();
					//----- create new Logfile -----
					ccZipOutputStream = new CcZipOutputStream(
						new FileOutputStream(logFile2.getAbsolutePath(), true),
						zipLogWithCopy?new FileOutputStream(txtLogPath, true):null);
					// The second, plain-text stream is only created when ZIPSTORETEXTADDITIONAL is
					// set; the PrintStream autoflushes on println.
					ps = new PrintStream(ccZipOutputStream, true);
				} else {
					//----- create new Logfile -----
					ccZipOutputStream = null;
					// Buffered, but autoflush plus the explicit flush in println write each line
					// out promptly.
					ps = new PrintStream(new BufferedOutputStream(
						new FileOutputStream(logFile2.getAbsolutePath(), true)) , true);
				}

				// With genLogExt present no banner is written, so the file starts directly with
				// formatted lines.
				if (genLogExt == null) {
					if (allowOutputOnSystemOut) System.out.println("Logging to file: " + logFile2.getAbsolutePath());

					ps.println();
					ps.println("******************************************************************************");
					ps.println(logFile2.getAbsolutePath()+" created at " +StringUtil.getCurrentDateTimeString());
					ps.println("allowOutputOnSystemOut="+allowOutputOnSystemOut);
					ps.println("******************************************************************************");
				}
				ps.flush();

			} catch (Exception exception) {
				// Any failure while opening falls back to System.out.
				System.out.println("ERROR opening logfile: "+logFilename);
				ps = System.out;
			}
		}

		// Also printed when a file was requested but could not be opened.
		if (ps == System.out && allowOutputOnSystemOut) System.out.println("Logging to System.out");

		return ps;
	}

	/**
	 * Assigned by getLogStream, to a zip stream for zipped logs and to null otherwise;
	 * flushZipStream is its only reader.
	 */
	private static CcZipOutputStream ccZipOutputStream = null;
	/**
	 * Forces the zip stream to write out through its flushAlways; does nothing when the field is
	 * null.
	 */
	public static void flushZipStream() throws IOException {
		if (ccZipOutputStream != null) ccZipOutputStream.flushAlways();
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public static void initAtRuntime() {
		// Repeats the class-initialization steps in the same order under the class lock, so
		// changed ccLogConfig, NUMLOGFILES, LOGFILE or TRACE properties take effect.
		synchronized (GenLog.class) {
			initLogConfig();
			numLogFiles = getNumLogFiles();
			currentlog = getLogStream( null );
			currentTraceLevel = getTraceLevel( null );
		}
	}

	public static String getCurrentTraceLevelAsString() {
		// Text form of the current level, "?" for a value outside the TRACE_* range.
		return getTracelevelText();
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	private final static int getTraceLevel( String st ) {
		// A non-blank argument wins, then the TRACE and Trace properties, then genLogExt. The
		// first prefix match after trim and upper-casing decides: " debug2" becomes "DEBUG2" and
		// gives TRACE_DEBUG (4). An unknown word or no source at all keeps TRACE_ERROR (1).
		int traceLevel = TRACE_ERROR; /* default */
		if (st != null) {
			st = st.trim();
			// A blank argument counts as absent, so the properties are consulted.
			if (st.length() == 0) st = null;
		}
		java.lang.String sTraceLevel = null;

		try {
			sTraceLevel = (st != null ? st : System.getProperty( "TRACE" ));
			if (sTraceLevel == null) sTraceLevel = (st != null ? st : System.getProperty( "Trace" ));
			if (sTraceLevel == null && genLogExt != null) sTraceLevel = genLogExt.getTraceLevel();

		} catch (java.lang.SecurityException securityex) { /* do nothing */ }

		if ( sTraceLevel != null ) {
			sTraceLevel = sTraceLevel.trim().toUpperCase();
			if (sTraceLevel.startsWith("INFO")) {
				traceLevel = TRACE_INFO;
			} else if (sTraceLevel.startsWith("WARNING")) {
				traceLevel = TRACE_WARNING;
			} else if (sTraceLevel.startsWith("ERROR")) {
				traceLevel = TRACE_ERROR;
			} else if (sTraceLevel.startsWith("DEBUG")) {
				traceLevel = TRACE_DEBUG;
			} else if (sTraceLevel.startsWith("OFF")) {
				traceLevel = TRACE_OFF;
			}
		}

		// The level is stored here before the banner lines below, so dumpCurrentTracelevel already
		// reports the new value. At OFF no banner is written.
		currentTraceLevel = traceLevel;
		if (currentTraceLevel > TRACE_OFF) {
			dumpMessage( Version.getCopyrightString() );
			dumpMessage( StringUtil.getCurrentDateTimeString() );
			dumpCurrentTracelevel();
		}

		return traceLevel;
	}

	/**
	 * Returns the pending hex line and resets buffer and counter, so the next byte starts a fresh
	 * line with its header.
	 */
	private static String getHexBufferAndClear() {
		String s = hexDumpMsg.toString();
		hexDumpMsg.setLength(0);
		hexDumpCount = 0;
		return s;
	}

	private static void println(String s) {
		println(s, true);
	}

	/**
	 * putToLogStream false keeps a line out of the external logger's queue. logString and
	 * LogReadThread use it for their own messages, so a failing queue cannot feed itself.
	 */
	private static void println(String s, boolean putToLogStream) {
		final boolean toLogStream = putToLogStream;

		String hexStr = null;
		synchronized (GenLog.class) {
			// HEX-Dump ausgeben, wenn anstehend!
			if (hexDumpCount > 0) {
				if (genLogExt != null) {
					hexStr = genLogExt.getFormattedLogString( GenLogExt.PRIO_HEX_DUMP , getHexBufferAndClear());
				} else {
					hexStr = getHexBufferAndClear();
				}
				currentlog.println(hexStr);
				if (currentlog != System.out) {
					if (allowOutputOnSystemOut) System.out.println(hexStr);
				}
			}

			// With genLogExt, whitespace-only text is dropped entirely; without it, an empty
			// string still prints an empty line.
			if (genLogExt != null && s != null) {
				s = s.trim();
				if (s.length() < 1) s = null;
			}

			if (s != null) {
				currentlog.println(s);
				// Lines are echoed only when the log goes to a file and echo is allowed, so the
				// console never gets a line twice.
				if (currentlog != System.out) {
					if (allowOutputOnSystemOut) System.out.println(s);
				}
			}
			currentlog.flush();
		}
		// The queue is checked in a second locked block after the output lock was released. If
		// removeExternalLogger runs in between, logQueue is null and nothing is queued.
		if (toLogStream) {
			synchronized ( GenLog.class ) {
				if (logQueue != null) {
					// store the log strings in the queue for the external logger
					if (hexStr != null) logString(hexStr);
					if (s != null) logString(s);
				}
			}
		}

	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	private GenLog() {
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void dumpCurrentTracelevel() {
		// Goes through dumpMessage, so it is written at every level, even OFF.
		dumpMessage("Tracelevel: " + getTracelevelText());
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	private final static java.lang.String getTracelevelText() {
		java.lang.String tl = "?";
		switch (currentTraceLevel) {
			case TRACE_OFF:
				tl = "OFF";
				break;
			case TRACE_ERROR:
				tl = "ERROR";
				break;
			case TRACE_WARNING:
				tl = "WARNING";
				break;
			case TRACE_INFO:
				tl = "INFO";
				break;
			case TRACE_DEBUG:
				tl = "DEBUG";
				break;
		}
		return tl;
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void dumpMessage( final String msg ) {
		// No level check: plain messages are written even at TRACE_OFF unless the hook consumes
		// them, and the built-in path adds no prefix or time.
		if (genLogHook != null) {
			if (genLogHook.hInfo( msg, null ) == true) { return; }
		}

		if (genLogExt == null) {
			println( msg );                     // KEINE uhrzeit als Zeichenfolge !!!!
		} else {
			println( genLogExt.getFormattedLogString( GenLogExt.PRIO_MSGPLAIN, msg ,1));
		}
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static boolean isTracelevel( final int tracelevel ) {
		return (currentTraceLevel >= tracelevel);
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void dumpFormattedMessage( final String msg ) {
		// Like dumpMessage, written at every level; the built-in layout is "MSG  @ <time> <msg>".
		if (genLogHook != null) {
			if ( genLogHook.hInfo( msg, null ) == true) { return; }
		}

		if (genLogExt == null) {
			println( "MSG  @ " + StringUtil.getCurrentTimeStringWithMillis() + " " + msg );
		} else {
			println( genLogExt.getFormattedLogString( GenLogExt.PRIO_MSG, msg ,1));
		}
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void dumpVersionMessage( final String msg ) {
		// Written at every level with the "VER  @" prefix.
		if (genLogHook != null) {
			if ( genLogHook.hInfo( msg, null ) == true) { return; }
		}

		if (genLogExt == null) {
			println( "VER  @ " + StringUtil.getCurrentTimeStringWithMillis() + " " + msg );
		} else {
			println( genLogExt.getFormattedLogString( GenLogExt.PRIO_VER, msg ,1));
		}
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void dumpErrorMessage( final String msg) {
		dumpErrorMessage0(msg, true);
	}
	public final static void dumpErrorMessage( final String msg, final boolean useGenLogHook) {
		dumpErrorMessage0(msg, useGenLogHook);
	}
	private final static void dumpErrorMessage0( final String msg, final boolean useGenLogHook) {
		// The hook is asked before the level test, so it sees errors even when tracing is OFF;
		// only the local output depends on the level.
		if (useGenLogHook) {
			if (genLogHook != null) {
				if (genLogHook.hError( msg, null ) == true) { return; }
			}
		}

		if (currentTraceLevel >= TRACE_ERROR) {
			if (genLogExt == null) {
				println( "ERROR@ " + StringUtil.getCurrentTimeStringWithMillis() + " " + msg );
			} else {
				println( genLogExt.getFormattedLogString( GenLogExt.PRIO_ERROR, msg ,2));
			}
		}
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void dumpWarningMessage( final String msg ) {
		dumpWarningMessage( msg, true );
	}
	public final static void dumpWarningMessage( final String msg, final boolean useGenLogHook ) {
		// Same order as for errors: hook first, then the WARNING level test.
		if (useGenLogHook) {
			if (genLogHook != null ) {
				if (genLogHook.hWarning(msg,null) == true) { return; }
			}
		}

		if (currentTraceLevel >= TRACE_WARNING) {
			if (genLogExt == null) {
				println ( "WARN @ " + StringUtil.getCurrentTimeStringWithMillis() + " " + msg );
			} else {
				println( genLogExt.getFormattedLogString( GenLogExt.PRIO_WARN, msg ,1));
			}
		}
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void dumpInfoMessageListStart( final String hdrMsg ) {
		// A list is written as Start, any number of Entry calls, then End, all gated at INFO; the
		// header is framed by dashed lines.
		if (currentTraceLevel >= TRACE_INFO) {
			dumpInfoMessage("----------------------------------------------------------------------");
			dumpInfoMessage(hdrMsg);
			dumpInfoMessage("----------------------------------------------------------------------");
		}
	}
	public final static void dumpInfoMessageListEntry( final String msg ) {
		if (currentTraceLevel >= TRACE_INFO) {
			dumpInfoMessage( msg );
		}
	}
	public final static void dumpInfoMessageListEnd() {
		if (currentTraceLevel >= TRACE_INFO) {
			dumpInfoMessage("---------------------------------------------------------------------");
		}
	}
	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void dumpInfoMessage( final String msg ) {
		// The level is tested before the hook, unlike errors and warnings, so the hook sees no
		// info messages below INFO.
		if (currentTraceLevel < TRACE_INFO) {
			return;
		}
		dumpInfoMessage( msg, true );
	}
	public final static void dumpInfoMessage( final String msg, final boolean useGenLogHook ) {
		if (currentTraceLevel < TRACE_INFO) {
			return;
		}
		if (useGenLogHook) {
			if (genLogHook != null ) {
				if (genLogHook.hInfo(msg,null) == true) { return; }
			}
		}

		if (genLogExt == null) {
			println("INFO @ " + StringUtil.getCurrentTimeStringWithMillis() + " " + msg );
		} else {
			println( genLogExt.getFormattedLogString( GenLogExt.PRIO_INFO, msg ,1));
		}
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void dumpDebugMessage( final String msg ) {
		// Same order for debug: below DEBUG nothing runs, not even the hook.
		if (currentTraceLevel >= TRACE_DEBUG) {
			if (genLogHook != null ) {
				if (genLogHook.hDebug(msg,null) == true) { return; }
			}

			if (genLogExt == null) {
				println("DEBUG@ " + StringUtil.getCurrentTimeStringWithMillis() + " " + msg );
			} else {
				println( genLogExt.getFormattedLogString( GenLogExt.PRIO_DEBUG, msg ,1));
			}
		}
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void dumpHexByte( final String s, final byte ab[], final int offset, final int length ) {
		// The loop treats length as an end index: offset 4 and length 8 dump ab[4] through ab[7].
		// A null array prints nothing.
		if (ab != null) {
			for (int i = offset; i < length; i++ ) {
				dumpHexByte( s, ab[i] );
			}
		}
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void dumpHexByte( String s, final byte ab[] ) {
		// Each byte goes through the single-byte overload with its fixed DEBUG threshold.
		if (ab != null) {
			for (int i = 0; i < ab.length; i++ ) {
				dumpHexByte( s, ab[i] );
			}
		}
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void dumpHexByte( String s, byte ab[], final int TraceLevel ) {
		// Passes the caller's threshold on to every byte.
		if (ab != null) {
			for (int i = 0; i < ab.length; i++ ) {
				dumpHexByte( s, ab[i], TraceLevel );
			}
		}
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void dumpHexByte( String s, byte b, final int TraceLevel ) {
		synchronized (GenLog.class) {
			// A different header object first writes out any pending line. This happens even when
			// the level filters the bytes themselves out.
			if (s != hexDumpHead) {
				if (hexDumpCount != 0) println( null );
				hexDumpHead = s;
			}
			if (currentTraceLevel >= TraceLevel) {
				// 20 bytes per line, extra gap after 10
				if (hexDumpCount == 20) {
					// println(null) writes the 20 buffered bytes and resets the counter through
					// getHexBufferAndClear, so the header is appended again for the 21st byte; at
					// 10 a five-space gap goes before the eleventh.
					println( null );
				} else if (hexDumpCount == 10) {
					hexDumpMsg.append( "     " );
				}

				if (hexDumpCount == 0) {
					hexDumpMsg.append( hexDumpHead );
				}
				// Integer.toHexString sign-extends bytes, so only the last two digits are kept.
				// Byte 10 gives "a", padded to "00a", kept as "0a"; byte -1 gives "ffffffff" and
				// keeps "ff".
				s = "00" + Integer.toHexString(b);
				hexDumpMsg.append( " " + s.substring(s.length()-2) );
				hexDumpCount++;
			}
		}
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void dumpHexByte( String s, byte b ) {
		synchronized (GenLog.class) {
			if (s != hexDumpHead) {
				if (hexDumpCount != 0) println( null );
				hexDumpHead = s;
			}
			// Same layout and hex conversion as the overload above, with the threshold fixed at
			// DEBUG.
			if (currentTraceLevel >= TRACE_DEBUG) {
				if (hexDumpCount == 20) {
					println( null );
				} else if (hexDumpCount == 10) {
					hexDumpMsg.append( "     "  );
				}

				if (hexDumpCount == 0) {
					hexDumpMsg.append( hexDumpHead );
				}
				s = "00" + Integer.toHexString(b);
				hexDumpMsg.append( " " + s.substring(s.length()-2) );
				hexDumpCount++;
			}
		}
	}
	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void dumpHexByteEx( final String s, final byte ab[], final int offset, final int length ) {
		if (ab != null) {
			for (int i = offset; i < length; i++ ) {
				dumpHexByteEx( s, ab[i] );
			}
		}
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void dumpHexByteEx( String s, final byte ab[] ) {
		if (ab != null) {
			for (int i = 0; i < ab.length; i++ ) {
				dumpHexByteEx( s, ab[i] );
			}
		}
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void dumpHexByteEx( String s, byte b ) {
		// Same layout as dumpHexByte but with no level test, so bytes are buffered at every level,
		// even OFF, and written by the next println.
		synchronized (GenLog.class) {
			if (s != hexDumpHead) {
				if (hexDumpCount != 0) println( null );
				hexDumpHead = s;
			}
			if (hexDumpCount == 20) {
				println( null );
			} else if (hexDumpCount == 10) {
				hexDumpMsg.append( "     " );
			}

			if (hexDumpCount == 0) {
				hexDumpMsg.append( hexDumpHead );
			}
			s = "00" + Integer.toHexString(b);
			hexDumpMsg.append( " " + s.substring(s.length()-2) );
			hexDumpCount++;
		}
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void popUpException( final Throwable e ) {
		// Logs the exception and shows a dialog, but does not exit.
		dumpException( e, null, false, true, GEN_LOG_EXIT_CODE_EXCEPTION, 1, true );
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void dumpException( final Throwable e ) {
		// Log only: no dialog and no exit, so the exit code goes unused.
		dumpException( e, null, false, false, GEN_LOG_EXIT_CODE_EXCEPTION, 1, true );
	}

	public final static void dumpExceptionWithoutHookProcessing( final Throwable e ) {
		// Same as dumpException(Throwable), but the hook is not asked, so the exception is always
		// written.
		dumpException( e, null, false, false, GEN_LOG_EXIT_CODE_EXCEPTION, 1, false );
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void dumpException( final Throwable e, final String internalMsg ) {
		// This overload both shows a dialog and exits after logging.
		dumpException( e, internalMsg, true, true, GEN_LOG_EXIT_CODE_EXCEPTION, 1, true );
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void dumpException( final Throwable e, final String internalMsg, final boolean exit ) {
		dumpException( e, internalMsg, exit, true, GEN_LOG_EXIT_CODE_EXCEPTION, 1, true );
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void dumpException( final Throwable e, final String internalMsg, final boolean exit,
		final boolean popUp ) {
		dumpException( e, internalMsg, exit, popUp, GEN_LOG_EXIT_CODE_EXCEPTION, 1, true );
	}

	public final static void dumpExceptionError( final String internalMsg, final Throwable e ) {
		// Writes a single error line instead of a stack trace. internalMsg "load" with an
		// IOException gives "Exception Error load: java.io.IOException: " followed by the message
		// as returned by StringUtil.removeSteuerzeichen; with e null only "Exception Error load: "
		// remains.
		final String excName = e==null?"":e.getClass().getName()+": ";
		dumpErrorMessage0( "Exception Error " +internalMsg +": "
			+ excName
			+ (e==null?"":StringUtil.removeSteuerzeichen(e.getLocalizedMessage())),
			true
		);
	}

	public final static void dumpExceptionErrorWithoutHookProcessing( final String internalMsg, final Throwable e ) {
		// Same line, but the hook is skipped.
		final String excName = e==null?"":e.getClass().getName()+": ";
		dumpErrorMessage0( "Exception Error " +internalMsg +": "
			+ excName
			+ (e==null?"":StringUtil.removeSteuerzeichen(e.getLocalizedMessage())),
			false
		);
	}
	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public final static void dumpException( final Throwable e, final String internalMsg, final boolean exit,
		final boolean popUp, final int exitcode ) {
		// Only this overload passes level 0, which lowers the last argument given to genLogExt by
		// one.
		dumpException( e, internalMsg, exit, popUp, exitcode, 0, true );
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	private final static void dumpException( final Throwable e, final String internalMsg, final boolean exit,
		final boolean popUp, final int exitcode, int level, final boolean useGenLogHook ) {

		// A hook returning true from hError suppresses only the log output; the dialog and the
		// exit below still happen.
		boolean dumpException = true;
		if (useGenLogHook) {
			if (genLogHook != null) {
				dumpException = !genLogHook.hError( internalMsg, e );
			}
		}

		// The report is built in sw and the raw stack trace in swst. e must not be null, since its
		// message and stack trace are read unconditionally.
		StringWriter sw = new StringWriter();
		StringWriter swst = new StringWriter();
		PrintWriter pw = new PrintWriter( sw );

		PrintWriter pwst = new PrintWriter( swst );

		// Without genLogExt a separator line comes first. With it, the EXCEP@ markers are stripped
		// below and the formatter lays out the text.
		if (dumpException) if (genLogExt == null) println("EXCEP@ ============================================================");

		pw.println("EXCEP@ Exception at: " + StringUtil.getCurrentDateTimeString());
		pw.println("EXCEP@          Msg: ");
		pw.println("EXCEP@ " + e.getMessage());
		if ( internalMsg != null) {
			pw.println("EXCEP@ Internal Msg: ");
   			pw.println("EXCEP@ " + internalMsg);
		}
		// For SQL exceptions the vendor error code and SQL state are added to the report.
		if (e instanceof java.sql.SQLException) {
			java.sql.SQLException se = (java.sql.SQLException) e;
			pw.println("EXCEP@ SQL Error Code: " + se.getErrorCode());
			pw.println("EXCEP@ SQL State: " + se.getSQLState());
		}
		pw.println("EXCEP@ ------------------------------------------------------------");
		e.printStackTrace(pwst);
		// Tabs in the trace become four spaces and each trace line gets the EXCEP@ prefix.
		// StringTokenizer merges adjacent CR and LF, so no empty lines are produced.
		StringTokenizer st = new StringTokenizer(StringUtil.substString(swst.toString(),"\t", "    "), "\n\r");
		while (st.hasMoreElements()) pw.println("EXCEP@ " + st.nextElement());


		if (dumpException) {
			if (genLogExt == null) {
				println(sw.toString());
				println("");
				println("");
			} else {
				String txt = StringUtil.substString( sw.toString(), "EXCEP@", "");
				println( genLogExt.getFormattedLogString( GenLogExt.PRIO_EXCEP, txt ,1+level ));
			}
		}

		// A dialog needs popUp and GuiUtil.genImageIsEnabled(), and is then shown only when
		// exiting or in a GUI application; otherwise only a note is logged.
		if (popUp && GuiUtil.genImageIsEnabled()) {
			if ( exit || GuiUtil.isGuiAppl()) {
				// lock the GUI while the dialog is shown
				GuiUtil.lockRootFrame(true);
				// The finally unlocks the root frame even if the dialog throws.
				try {
					// At DEBUG the whole report goes into the dialog; otherwise only the exception
					// message and internal message, joined by a space.
					if ( isTracelevel(TRACE_DEBUG)) {
						String txt = StringUtil.substString( StringUtil.convertConsoleToWinString( sw.toString()), "EXCEP@", "");
						JOptionPane.showMessageDialog( GuiUtil.getAppRootFrame(), txt,
												   StringUtil.getStringFromResource( resUtil, "Error" ),
												   JOptionPane.ERROR_MESSAGE
						);
					} else {
						// short message only
						String txt = (e.getMessage()!=null?e.getMessage():"")
							    	+ (internalMsg!=null?" "+internalMsg:"");
						JOptionPane.showMessageDialog( GuiUtil.getAppRootFrame(), txt,
												   StringUtil.getStringFromResource( resUtil, "Error" ),
												   JOptionPane.ERROR_MESSAGE
						);
					}
				} finally {
					GuiUtil.lockRootFrame(false);
				}
			} else {
				println("suppress dialog popup!!!");
			}
		}

		// If the hook handles the termination line, it is not written here but the exit uses the
		// same code; either way System.exit ends the JVM with exitcode.
		if (exit == true) {
			String s =
				"Program terminated at " +StringUtil.getCurrentDateTimeString() + " " +exitcode;
			if (genLogHook != null) {
				if (genLogHook.hError(s,null) == true) { System.exit(exitcode); }
			}
			println(s);
			System.exit(exitcode);
		}
	}

	//-------------------------------------------------------------
	//
	//-------------------------------------------------------------
	public static void dumpSystemProperties() {
		// Writes unconditionally through dumpMessage.
		dumpSystemProperties(false);
	}

	/**
	 * With true every line is an INFO message and is dropped below INFO; with false the lines go
	 * through dumpMessage at every level.
	 */
	public static void dumpSystemProperties(boolean isInfoMessage) {
		Properties p = System.getProperties();
		Enumeration enu = p.keys();
		if (isInfoMessage) {
			dumpInfoMessage("---------------------------------------------------");
			dumpInfoMessage("System.getPropertys()");
			dumpInfoMessage("---------------------------------------------------");
		} else {
			dumpMessage("System.getPropertys()");
			dumpMessage("---------------------");
		}
		while (enu.hasMoreElements()) {
			String key = (String) enu.nextElement();
			String val = p.getProperty(key);
			if (isInfoMessage) {
				dumpInfoMessage( key + ": " + val );
			} else {
				dumpMessage( key + ": " + val );
			}
		}
		if (isInfoMessage) {
			dumpInfoMessage("NumLogFiles: "+numLogFiles);
		} else {
			dumpMessage("NumLogFiles: "+numLogFiles);
		}

		String key = "local hostadress";
		String val = null;
		// The local host address comes last; if it cannot be resolved, "unknown" is shown.
		try {
			val = java.net.InetAddress.getLocalHost().getHostAddress();
		} catch (java.net.UnknownHostException unknownHostex) {
			val = "unknown";
		}

		if (isInfoMessage) {
			dumpInfoMessage( key + ": " + val );
			dumpInfoMessage("---------------------------------------------------");
		} else {
			dumpMessage( key + ": " + val );
		}

	}

	//-------------------------------------------------------------
	//
	//-------------------------------------------------------------
	public static void setNumLogFiles( int numLogFiles ) {
		// Clamped like the NUMLOGFILES property, so -5 becomes 0 and 1500 becomes 999. The new
		// count applies the next time a file is opened.
		if (numLogFiles < 0 ) numLogFiles = 0;
		if (numLogFiles > 999 ) numLogFiles = 999;
		GenLog.numLogFiles = numLogFiles;
	}

	//-------------------------------------------------------------
	//
	//-------------------------------------------------------------
	private static int getNumLogFiles() {
		// Reads NUMLOGFILES, then NumLogFiles. A missing value or any exception while parsing
		// yields 0, which turns rotation off.
		try {
			String numLogFiles = System.getProperty( "NUMLOGFILES" );
			if (numLogFiles == null) numLogFiles = System.getProperty( "NumLogFiles" );
			if (numLogFiles == null) return 0;
			int num = StringUtil.string2int(numLogFiles.trim());
			if (num < 0) num = 0;
			if (num > 999) num = 999;
			return num;
		} catch (Exception ex) {
			return 0;
		}
	}

	//-------------------------------------------------------------
	// rotates old log files (name.000 ... name.NNN) and returns name.000
	//-------------------------------------------------------------
	private static String getLogFileName(String logFileName) {
		// With numLogFiles 3 and "app.log": delete app.log.003, rename .002 to .003, .001 to .002,
		// .000 to .001, and return "app.log.000". The oldest backup is lost, and failures and
		// missing files are ignored.
		try {
			if (numLogFiles > 0) {
				try {
					FileUtil.deleteFile(addExtension(logFileName,numLogFiles));
				} catch (Exception ex) {
				}
				// Counting down keeps each rename from overwriting a file that has not moved yet.
				for (int i = numLogFiles; i > 0; i--) {
					try {
						java.io.File destFile = new File(addExtension(logFileName,i));
						java.io.File sourceFile =
							new File(addExtension(logFileName,i - 1));
						sourceFile.renameTo(destFile);
					} catch (Exception ex) {
					}
				}

				logFileName = addExtension(logFileName,0);
			}
		} catch (Exception ex) {
		}

		return logFileName;
	}

	//-------------------------------------------------------------
	//
	//-------------------------------------------------------------
	private static String addExtension(String fname, int num) {
		// A fixed length of 3 with '0' fill matches the 0..999 clamp of numLogFiles.
		String sNum = StringUtil.createFixedLengthString( Integer.toString(num),3,true,'0');
		return fname + "." + sNum;
	}



	/**
	 * Maps each six-character line prefix, the width the dump methods write, to a text colour and
	 * an optional icon, so a line can be matched by its first six characters.
	 */
	protected static GenLogAttribute[] getLogAttributes() {
		GenLogAttribute [] ret = {
        	new GenLogAttribute( "MSG  @", Color.black, null ),
        	new GenLogAttribute( "VER  @",new java.awt.Color( 0, 128 ,    0), null ),
			new GenLogAttribute( "ERROR@", Color.red, GenImage.iconFactory("16-Red-Exclamation.gif")),
			new GenLogAttribute( "WARN @", Color.orange, GenImage.iconFactory("16-Yellow-Exclamation.gif")),
			new GenLogAttribute( "INFO @", Color.blue, GenImage.iconFactory("16-Info.gif")),
			new GenLogAttribute( "DEBUG@", Color.darkGray , GenImage.iconFactory("16-SchraubenSchluessel.gif")),
			new GenLogAttribute( "DUMP @", new java.awt.Color(255,0,255), GenImage.iconFactory("16-SchraubenSchluessel.gif")),
			new GenLogAttribute( "EXCEP@", Color.red, GenImage.iconFactory("16-Red-Arrow.gif")),
			new GenLogAttribute( "EXCEB@", new java.awt.Color(128, 0, 0), null ),
			new GenLogAttribute( "LOGEX@", Color.red, GenImage.iconFactory("16-Red-Arrow.gif"))
		};
		return ret;
	}


	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public static void setExternalLogger( ExternalLogger logger ) {
		// Any previous logger is removed first, so at most one reader thread is fed.
		removeExternalLogger();
		if (logger != null) {
			synchronized (GenLog.class) {
				// Queue capacity comes from the GenLogQueueSize property with default 2048; if
				// reading the property is denied, 100 is used.
				int queueSize = 2048;
				try {
					queueSize =
					StringUtil.string2int( System.getProperty( "GenLogQueueSize", "" + 2048));
				} catch (SecurityException secex) {
					queueSize = 100;
				}

				// Queue and thread are published under the same lock that println holds when it
				// calls logString.
				logQueue = new GenFIFOQueue( queueSize );
				logReadThread = new LogReadThread( logQueue, logger );
				logReadThread.start();
			}
		}
	}

	//--------------------------------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------------------------------
	public static void removeExternalLogger() {
		removeExternalLogger(true);
	}
	/**
	 * false tells the old thread not to call terminateLogging when it ends; the plain overload
	 * passes true.
	 */
	public static void removeExternalLogger(boolean newNotifyBehavior) {
		synchronized (GenLog.class) {
			try {
				if (logReadThread != null) {
					if (newNotifyBehavior == false) logReadThread.doNotNotifyTermination();
					// The references are cleared at once, so println stops queuing even before the
					// old thread has finished.
					logReadThread.interrupt();
					logReadThread = null;
				}
				logQueue = null;
				// The queue is already null here, so this debug line is not queued.
				if (isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpDebugMessage("GenLog.removeExternalLogger() OK.");
			} catch (Throwable th) {
				logReadThread = null;
				logQueue = null;
				GenLog.dumpException(th);
			}
		}
	}

	/**
	 * Called only from println, under the class lock and with logQueue non-null.
	 */
	private static void logString( String s) {
		if (s != null) {
			try {
				// A full queue detaches the external logger instead of blocking or dropping single
				// lines. The error goes only to file and console, with putToLogStream false, so it
				// is not queued again.
				if (logQueue.isFull()) {
					throw new RuntimeException( "LogQueue is full and will be removed." );
				} else {
					logQueue.add(s);
				}
			} catch (Throwable th) {
				String tmpErrorMessage = "GenLog.logString():" + th.getLocalizedMessage();
				println( "ERROR@ " + StringUtil.getCurrentTimeStringWithMillis()
					+ " " + tmpErrorMessage, false);
				// Re-enters the class lock the caller already holds, which Java monitors allow.
				removeExternalLogger();
			}
		}
	}

	@Override
	protected void finalize()  {
		// Written with putToLogStream false, so it never reaches the external queue.
		if (isTracelevel(GenLog.TRACE_DEBUG)) {
			println( "DEBUG@ " + StringUtil.getCurrentTimeStringWithMillis()
				+ " " + "GenLog.LogReadThread.finalize().", false);
		}
	}

	/**
	 * @return Returns the genLogHook.
	 */
	public static GenLogHook getGenLogHook() {
		return genLogHook;
	}

	/**
	 * @param genLogHook The genLogHook to set.
	 */
	public static void setGenLogHook(GenLogHook genLogHook) {
		// Takes effect for the next message; null turns interception off.
		GenLog.genLogHook = genLogHook;
	}

	/**
	 * @param genLogExt The genLogExt to set.
	 */
	public static void setGenLogExt(GenLogExt genLogExt) {
		// null restores the built-in layout; initAtRuntime overwrites this value again from
		// ccLogConfig.
		GenLog.genLogExt = genLogExt;
	}

    /**
     * Called only from LogReadThread, never on the thread that logged the text.
     */
    public interface ExternalLogger {
        /**
         * Each call gets all lines removed from the queue in one step, so one call may carry many
         * lines.
         */
        public void log( String [] ss );
		public void terminateLogging();  // will be called in the finally block of GenLog.LogReadThread
    }

/*
* class: LogReadThread
*/
    private static class LogReadThread extends Thread {
        /**
         * Queue and logger are fixed for the thread's lifetime; setExternalLogger creates a new
         * thread for each logger.
         */
        GenFIFOQueue genFIFOQueue = null;
        ExternalLogger logger = null;

		/**
		 * volatile because removeExternalLogger clears it from another thread before interrupting
		 * this one.
		 */
		volatile boolean notifyTermination = true;

        private LogReadThread( GenFIFOQueue f, ExternalLogger l ) {
            super( "LogReadThread" );
            genFIFOQueue = f;
            logger = l;
        }

		public void doNotNotifyTermination() {
			if (isTracelevel(TRACE_INFO)) {
				dumpInfoMessage("LogReadThread.doNotNotifyTermination:");
			}
			notifyTermination = false;
		}

        /**
        * @see java.lang.Thread#run()
        */
        public void run()  {
            try {
                while (true) {
                    // Blocks until text is queued, then drains the queue into an array sized from
                    // getSize().
                    genFIFOQueue.waitWhileEmpty();
                    String [] ss = new String[ genFIFOQueue.getSize() ];
                    ss = (String[]) genFIFOQueue.removeAll( ss );
                    logger.log( ss );
                }
            } catch ( Throwable th ) {
                // Any throwable, including one from the logger, ends the loop. The logger is
                // detached only if this thread is still the registered one, so a thread already
                // replaced by setExternalLogger cannot remove its successor.
                synchronized (GenLog.class) {
                    if (GenLog.logReadThread == this) GenLog.removeExternalLogger();
                }
				if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
					GenLog.dumpDebugMessage("");
				}
            } finally {
				try {
					// Runs on every exit path unless doNotNotifyTermination was called; a failure
					// of terminateLogging is logged as an exception.
					if (notifyTermination) {
						logger.terminateLogging();
					}
				} catch (Throwable th) {
					GenLog.dumpException(th);
				} finally {
					if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
						// println with false keeps this line out of the queue, which no longer has
						// a reader.
						GenLog.println( "DEBUG@ " + StringUtil.getCurrentTimeStringWithMillis()
							+ " " + "GenLog.LogReadThread finally reached.", false);
					}
				}
            }
        }
    }

	// replaces {n} by args[n]; appends all args if nothing was replaced
	private static String format( String msg, Object[] args)
	{
		// Replaces {n} with args[n]: "a {0} b {1}" with "x","y" gives "a x b y". If nothing was
		// replaced, all arguments are appended without separators, so "n=" with 5 gives "n=5".
		StringBuffer sb = new StringBuffer(msg.length());
		char[] msgChars = msg.toCharArray();
		StringBuffer sb1 = null;
		int replaced = 0;
		int objAnzahl = args.length;

		for ( int i = 0; i<msgChars.length; i++ )
		{
			final char ch = msgChars[ i ];

			// suche naechste {
			if ( ch == '{' )
			{
				// A second '{' before any '}' flushes the first as literal text, so "{{0}" with
				// "x" gives "{x".
				if ( sb1 != null ) sb.append('{').append(sb1.toString()); // putze k.g. vorgefundenen Rest
				sb1 = new StringBuffer(objAnzahl);
			} else
			// suche schliessende }
			if ( ch == '}' && sb1 != null )
			{
				try
				{
					// A non-number such as "{x}" or an out-of-range index such as "{3}" with one
					// argument throws here, and the placeholder is copied back unchanged.
					sb.append(args[Integer.parseInt(sb1.toString())] );
					replaced = 1;
				}
				catch(Exception ex)
				{
					sb.append('{').append(sb1.toString()).append('}');
				}
				sb1 = null;
			// sammle Ziffern
			} else
			if ( sb1 != null )
			{
				sb1.append( ch );
			}
			// Standardfall, uebernehmen
			else sb.append( ch );
		}
		// An unclosed '{' at the end, as in "a {1", is copied literally.
		if ( sb1 != null ) sb.append('{').append(sb1.toString());

		// One successful replacement is enough to stop the arguments being appended.
		if ( replaced == 0 )
			for (int i = 0; i < args.length; i++) sb.append(args[i]);

		return sb.toString();
	}


	/**
	 * Formatting errors, for example from null args, are swallowed, and the unformatted message is
	 * logged instead.
	 */
	public final static void dumpInfoMessage( String message, Object[] args) {
		if (currentTraceLevel >= TRACE_INFO) {
			try {
				message = format( message, args);
			} catch (java.lang.RuntimeException rex) {
			} catch(Throwable th) {
			}

			// If format threw, message still holds the original text because the assignment never
			// happened.
			dumpInfoMessage(message);
		}
	}
	/**
	 * The level is tested before the array is built, so disabled calls allocate nothing.
	 */
	public final static void dumpInfoMessage( String msg, Object a1) {
		if (currentTraceLevel >= TRACE_INFO) {
			Object[] args = {a1};
			dumpInfoMessage(msg, args);
		}
	}
	public final static void dumpInfoMessage( String msg, Object a1, Object a2) {
		if (currentTraceLevel >= TRACE_INFO) {
			Object[] args = {a1, a2};
			dumpInfoMessage(msg, args);
		}
	}
	public final static void dumpInfoMessage( String msg, Object a1, Object a2, Object a3) {
		if (currentTraceLevel >= TRACE_INFO) {
			Object[] args = {a1, a2, a3};
			dumpInfoMessage(msg, args);
		}
	}
	public final static void dumpInfoMessage( String msg, Object a1, Object a2, Object a3, Object a4) {
		if (currentTraceLevel >= TRACE_INFO) {
			Object[] args = {a1, a2, a3, a4};
			dumpInfoMessage(msg, args);
		}
	}
	public final static void dumpInfoMessage( String msg, Object a1, Object a2, Object a3, Object a4, Object a5) {
		if (currentTraceLevel >= TRACE_INFO) {
			Object[] args = {a1, a2, a3, a4, a5};
			dumpInfoMessage(msg, args);
		}
	}
	public final static void dumpInfoMessage( String msg, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6) {
		if (currentTraceLevel >= TRACE_INFO) {
			Object[] args = {a1, a2, a3, a4, a5, a6};
			dumpInfoMessage(msg, args);
		}
	}
	public final static void dumpInfoMessage( String msg, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7) {
		if (currentTraceLevel >= TRACE_INFO) {
			Object[] args = {a1, a2, a3, a4, a5, a6, a7};
			dumpInfoMessage(msg, args);
		}
	}


	/**
	 * Same as the info variant, but gated at DEBUG.
	 */
	public final static void dumpDebugMessage( String message, Object[] args) {
		if (currentTraceLevel >= TRACE_DEBUG) {
			try {
				message = format( message, args);
			} catch (java.lang.RuntimeException rex) {
			} catch(Throwable th) {
			}

			dumpDebugMessage(message);
		}
	}

	public final static void dumpDebugMessage( String msg, Object a1) {
		// As with info, the level test comes before the array is built.
		if (currentTraceLevel >= TRACE_DEBUG) {
			Object[] args = {a1};
			dumpDebugMessage(msg, args);
		}
	}
	public final static void dumpDebugMessage( String msg, Object a1, Object a2) {
		if (currentTraceLevel >= TRACE_DEBUG) {
			Object[] args = {a1, a2};
			dumpDebugMessage(msg, args);
		}
	}
	public final static void dumpDebugMessage( String msg, Object a1, Object a2, Object a3) {
		if (currentTraceLevel >= TRACE_DEBUG) {
			Object[] args = {a1, a2, a3};
			dumpDebugMessage(msg, args);
		}
	}
	public final static void dumpDebugMessage( String msg, Object a1, Object a2, Object a3, Object a4) {
		if (currentTraceLevel >= TRACE_DEBUG) {
			Object[] args = {a1, a2, a3, a4};
			dumpDebugMessage(msg, args);
		}
	}
	public final static void dumpDebugMessage( String msg, Object a1, Object a2, Object a3, Object a4, Object a5) {
		if (currentTraceLevel >= TRACE_DEBUG) {
			Object[] args = {a1, a2, a3, a4, a5};
			dumpDebugMessage(msg, args);
		}
	}
	public final static void dumpDebugMessage( String msg, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6) {
		if (currentTraceLevel >= TRACE_DEBUG) {
			Object[] args = {a1, a2, a3, a4, a5, a6};
			dumpDebugMessage(msg, args);
		}
	}

	public final static void dumpDebugMessage( String msg, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7) {
		if (currentTraceLevel >= TRACE_DEBUG) {
			Object[] args = {a1, a2, a3, a4, a5, a6, a7};
			dumpDebugMessage(msg, args);
		}
	}

	/**
	 * Returns the absolute path recorded when a log file was last opened; null if no file has been
	 * requested since class load.
	 */
	public synchronized static String getActLogFileName() {
		return actLogFileName;
	}


}
