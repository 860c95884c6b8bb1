/*
 * Reads text commands from standard input, from macro strings or files, or from a socket, and runs
 * them. Each line is split into whitespace tokens, and the first token is matched
 * case-insensitively in parseCommand. The matched command acts on system properties, tracing,
 * logging, memory, reachability, thread dumps or reflective calls. Every entry point ends in
 * handleTokenizedCommand, where errors are thrown for macros but only logged for console input.
 * The first instance in the JVM is the primary handler, and later instances only block in
 * handleCommands. parseCommand is protected, so subclasses can add commands by overriding it.
 */
package net.brarara.util;

import de.elbevia.base.CcThreadUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.NumberFormat;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**Tool zum lesen von Kommandos für eine Konsolenanwendung.
Befehle: 

EXIT = Server Beenden
HELP = Hilfe Ausgeben
SYSPROPS = SystemProperties Ausgeben

 */

public  class CommandHandler implements GenLogMonitor.MonitorCommandHandler
{
  /**
   * Holds the help texts that printHelp looks up by key; it is loaded once, when the class is
   * initialised.
   */
  private static ResourceBundle res = ResourceBundle.getBundle ("net.brarara.util.Res");
  
  /**
   * Process-wide slot used only through the static accessors; nothing else in this class reads it.
   */
  private static CommandHandler globalCommandHandler = null;
  
  /**
   * Set by the first constructor call and never reset, so every later instance in the same JVM is
   * secondary.
   */
  private static boolean isAlreadyInstatiated = false;
  
  /**
   * True for any instance created after the first; such an instance neither reads standard input
   * nor starts the service thread.
   */
  private boolean isSecondaryHandler = false;
  
  /**
   * The service thread reads this once when it starts, so it must be set before the primary
   * handler is constructed; volatile makes a value set on another thread visible.
   */
  volatile private static ServerSocket receiveCommandFromServiceSocket = null;
  
  /**
   * Passed to the GenLogMonitor created by MONITOR/MON; the constructors replace it only with a
   * non-null name.
   */
  protected String                    processName = "Elbevia System Monitor";
  /**
   * When false, EXIT is not recognised by parseCommand and its help line is not printed.
   */
  protected boolean                   handleExit = false;
	/**
	 * Raw text of the line being executed, whether it came from the console or a macro.
	 */
	protected String                    currentLine = null; 
  private   Boolean       monitorSemaphore = new Boolean(true);
	private   Thread                    receiveCommandFromService = null;
  
  
//-----------------------------------------------------------------------------
	public CommandHandler ()
	{
	  this (false);
	}
//-----------------------------------------------------------------------------
	public CommandHandler (boolean handleExit)
	{
		this (null, handleExit);
	}
//-----------------------------------------------------------------------------
	public CommandHandler (String processName)
	{
    this (processName, false);
  }
//-----------------------------------------------------------------------------	
  public CommandHandler (String processName, boolean handleExit)
	{
    synchronized (this)
    {
      // The first instance claims the primary role; any later one is marked secondary and starts
      // nothing.
      if (CommandHandler.isAlreadyInstatiated)
      {
        isSecondaryHandler = true;
      }
      else
      {
        CommandHandler.isAlreadyInstatiated = true;
        
        //Create thread to receive commands from WinService
        try
        {
          // Only the presence of this property is tested, not its value; the socket itself comes
          // from setReceiveCommandFromServiceSocket.
          if ( System.getProperty("CcWinService.SendExitCommandPort") != null )
          {
            receiveCommandFromService = createReceiveCommandFromServiceThread();
            receiveCommandFromService.start();
          }
        }
        catch (Exception e)
        {
          // A failure to create or start the thread is logged and construction still completes.
          GenLog.dumpException (e);
        }
      }
      
      // Recorded for both primary and secondary instances.
      this.handleExit = handleExit;
      if (processName != null)
        this.processName = processName;
    }
  }
//------------------------------------------------------------------------------
  public static void setReceiveCommandFromServiceSocket (ServerSocket serverSocket)
  {
    CommandHandler.receiveCommandFromServiceSocket = serverSocket;
  }
//------------------------------------------------------------------------------
  private Thread createReceiveCommandFromServiceThread ()
  {
    // Serves one connection at a time and reads one line from each. A line that starts with "exit"
    // is run as a macro, ignoring case and leading whitespace, and any other line is dropped.
    Runnable runn = new Runnable()
    {
      public void run()
      {
        ServerSocket ss = CommandHandler.receiveCommandFromServiceSocket;
        
        try
        {
          while (!Thread.currentThread().isInterrupted())
          {
            Socket s = null;
            BufferedReader br = null;
            
            try
            {
              GenLog.dumpFormattedMessage ("CommandHandler.createReceiveCommandFromServiceThread: ss="+ss);
              
              // Blocks until a client connects; accept does not react to interruption, so the
              // interrupt check only takes effect between connections.
              s = ss.accept();
              br = new BufferedReader(new InputStreamReader(s.getInputStream()));
              
              String readLine = br.readLine();
              // A client that closes without sending a line just leads back to accept; the finally
              // block still closes its socket.
              if (readLine == null)  
                continue;
              
              if ( readLine.trim().toLowerCase().startsWith("exit") )
              {
                GenLog.dumpFormattedMessage ("CommandHandler.createReceiveCommandFromServiceThread: readLine="+readLine);
                // Throws on an unrecognised command, and that exception is logged below while the
                // loop keeps waiting. Example: with handleExit false, "exit" makes parseCommand
                // return false, so IllegalArgumentException is thrown. The same happens for
                // "exitnow", whose first token is not EXIT. With handleExit true, System.exit ends
                // the JVM.
                runMacro(readLine);
                // Reached only when the macro returned normally.
                break;
              }
            }
            catch (Exception e)
            {
              GenLog.dumpException (e);
            }
            finally
            {
              // Each connection's reader and socket are closed after every pass, whatever the
              // outcome.
              try{ if ( br != null ) br.close ();  } catch (Exception e) { /*ignore*/ }
              try{ if ( s != null  ) s.close ();   } catch (Exception e) { /*ignore*/ }
						}
          }
        }
        finally
        {
					try 
          {  
            // The server socket is closed once the loop ends by break or interruption.
            if ( ss != null ) ss.close();  
					} 
          catch (Exception t ) 
          { /*ignore*/} 
        }
      }
    };
    
    return new Thread (runn, "CommandHandler.createReceiveCommandFromServiceThread");
  }
//-----------------------------------------------------------------------------	
  public void handleCommands ()
  {
		// Secondary handlers never read standard input; they sleep until interrupted, so callers
		// block here just as they would on the primary.
		if (isSecondaryHandler)
		{
		  do 
		  {
		    try
		    {
		      Thread.sleep(Long.MAX_VALUE);
		    }
		    catch (InterruptedException ie) 
        { 
          break;
        }
		    catch (Exception e) 
        {
          GenLog.dumpException (e);
        }
		  } while (!Thread.currentThread().isInterrupted());
		  return;
		}
    
    while ( true )
    {
      // A null line ends the loop.
      currentLine = StringUtil.getLine (System.in);
      if (currentLine == null)
        break;
      
      try
      {
        // throwOnError is false, so bad commands and failures are logged and the loop continues
        // with the next line.
        handleTokenizedCommand (new StringTokenizer (currentLine), false);
      }
      catch (InterruptedException e)
      {
        break;
      }
			catch (Exception e)
			{
        GenLog.dumpException (e);
			}
      
			// Checked after each command, so an interrupt that leaves the flag set ends the loop
			// once that command returns.
			if (Thread.currentThread().isInterrupted()) 
        break;
    }
  }
//-----------------------------------------------------------------------------	
  public void runMacro (File macroFile) throws Exception
  {
    // Each element of the array is run as one command line; a null result is reported as an
    // invalid macro file.
    String macroFileStrings[] = StringUtil.loadStringArrayFromFile (macroFile);
    if (macroFileStrings != null)
      runMacro(macroFileStrings);
    else
      throw new IllegalArgumentException ("Invalid macro file: " + macroFile.getAbsolutePath());
  }
//-----------------------------------------------------------------------------	
  public void runMacro (String macro) throws Exception
  {
    final String macros[] = {macro};
    runMacro(macros);
  }
//-----------------------------------------------------------------------------	
  public synchronized void runMacro (String macroStrings[]) throws Exception
  {
    // Verbose by default: each line is logged before it runs.
    runMacro (macroStrings, true);
  }
//-----------------------------------------------------------------------------  
  public synchronized void runMacro (String macroStrings[], boolean verbose) throws Exception
  {
    // Null entries are skipped. The first failing line throws and stops the rest. Example: for
    // {"TRACE 3", "FOO", "GC"}, TRACE runs, FOO throws IllegalArgumentException and GC never runs.
    for (int i=0; i<macroStrings.length; i++)
    {
      if (macroStrings[i] != null)
      {
        if (verbose)
          GenLog.dumpMessage("Execute macro: " + macroStrings[i]);
        // Updated so parseCommand overrides see the macro text.
        currentLine = macroStrings[i];
        handleTokenizedCommand (new StringTokenizer (macroStrings[i]), true);
      }
    }
  }
//------------------------------------------------------------------------------
	private synchronized void handleTokenizedCommand (StringTokenizer tok, boolean throwOnError) throws Exception
  {
		// The first token names the command and the remaining tokens stay in tok for parseCommand.
		// A blank line has no first token, so NoSuchElementException is reported like an illegal
		// command. With throwOnError the failure propagates to the caller, otherwise it is only
		// logged.
		String command = null;
		try
		{
      command = tok.nextToken();
      if (!parseCommand(command, tok))
      {
        if (throwOnError)
          throw new IllegalArgumentException ("Illegal command or parameter.");
        else
          GenLog.dumpMessage ("Illegal Command");
      }
		}
		catch (NoSuchElementException e)
		{
      // Also reached when a command reads a missing argument inside parseCommand, e.g. "PING"
      // without an address.
      if (throwOnError)
        throw new IllegalArgumentException ("Illegal command or parameter.");
      else
        GenLog.dumpMessage ("Illegal command or parameter.");
		}
		catch (Exception e)
		{
      // The IllegalArgumentException thrown above for an unknown command also lands here and is
      // rethrown unchanged.
      if (throwOnError)
        throw e;
      
      // Console failures show a full stack trace only at debug trace level, otherwise a short
      // error entry.
      if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
        GenLog.dumpException (e);
      else
        GenLog.dumpExceptionError ("", e);
    }
    catch (Throwable e)
    {
      // Errors that are not Exceptions are never rethrown, even for macros; they are logged with a
      // banner asking for a restart.
      GenLog.dumpException (e);
      GenLog.dumpErrorMessage ("################################################################################");
      GenLog.dumpErrorMessage ("################################################################################");
      GenLog.dumpErrorMessage ("###                                                                          ###");
      GenLog.dumpErrorMessage ("###                    CRITICAL ERROR OCCURRED  !!!                          ###");
      GenLog.dumpErrorMessage ("###                                                                          ###");
      GenLog.dumpErrorMessage ("###   PLEASE RESTART THE SAFENET SERVER SOFTWARE !!! (restart server)        ###");
      GenLog.dumpErrorMessage ("###                                                                          ###");
      GenLog.dumpErrorMessage ("################################################################################");
      GenLog.dumpErrorMessage ("################################################################################");
    }
  }
//-----------------------------------------------------------------------------	
  protected boolean parseCommand (String command, StringTokenizer tok) throws Exception
  {
    // Returns true when the command name is recognised, even if its arguments were missing or
    // unusable; false makes the caller report an illegal command.
    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
      GenLog.dumpDebugMessage("CommandHandler.parseCommand: command=<"+command+"> tok=" + (tok != null ? Integer.toString (tok.countTokens()) : "null"));
    
		boolean ret = false;
		// Without handleExit, EXIT matches no branch and yields false.
		if (command.equalsIgnoreCase("EXIT") && handleExit)
		{
      System.exit(0);
      ret = true;
		}
    else if (command.equalsIgnoreCase ("HELP"))
    {
      printHelp();
      ret = true;
    }
    else if (command.equalsIgnoreCase("SYSPROPS") )
		{
      GenLog.dumpSystemProperties();
      ret = true;
		}  
    else if (command.equalsIgnoreCase("SETSYSPROP") )
    {
		  //"param=wert"
      if ( tok.hasMoreTokens() ) 
      {
        // The single whitespace-free token is split on '='. "SETSYSPROP a=b=c" sets a to b and
        // drops c, while "a=" gives one token and sets nothing.
        String tokWithEqualSelf = tok.nextToken();
        StringTokenizer tokequ = new StringTokenizer( tokWithEqualSelf, "=", false);
        
        if ( tokequ.countTokens() > 1 )
        {
          String param = tokequ.nextToken();
          String wert = tokequ.nextToken();
          System.getProperties().setProperty( param, wert );
          
          GenLog.dumpFormattedMessage ("Set systemproperty " + param + " to value " + wert );
        }
      }

      // Recognised even when the argument is missing or malformed, so no error is reported.
      ret = true;
    }
    else if (command.equalsIgnoreCase("REMOVESYSPROP") )
    {
      if ( tok.hasMoreTokens() ) 
      {
        // Only the first argument is used; surrounding tokens are ignored.
        String param = tok.nextToken().trim();
        System.getProperties().remove( param );
        
        GenLog.dumpFormattedMessage ("Remove systemproperty " + param );
      }
      
      ret = true;
    }
    else if (command.equalsIgnoreCase("TRACE"))
    {
			try
			{
        // With no argument, TRACE prints the current level instead.
        GenLog.setTraceLevel(tok.nextToken());
			}
			catch (NoSuchElementException e)
			{
        GenLog.dumpCurrentTracelevel();
			}
      ret = true;
    }
    else if (command.equalsIgnoreCase("LOGFILE"))
    {
			try
			{
        GenLog.setLogFile(tok.nextToken());
			}
			catch (NoSuchElementException e)
			{
        // LOGFILE with no name passes null.
        GenLog.setLogFile(null);
			}
      ret = true;
    }
    else if (command.equalsIgnoreCase("ENABLEMACROS"))
    {
      try
      {
        //loaded by reflection, the macro recorder may not be on the classpath
        Class cls = Class.forName("de.elbevia.utils.macros.CcMacroRecorder");
        // Invokes a static no-argument getInstance and discards the result. Any failure, such as
        // the class being absent, is only logged, and ENABLEMACROS still counts as recognised.
        Method getInstance = cls.getMethod("getInstance",null);        
        getInstance.invoke(null,null);       
        
        GenLog.dumpMessage("Macros enabled.");
      }
      catch (Exception e)
      {
        GenLog.dumpErrorMessage("ENABLEMACROS failed.");
      }
      
      ret = true;
    }
		else if (command.equalsIgnoreCase("GC") )
		{
			// Formats with the default locale's grouping separators.
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setParseIntegerOnly (true);
			long freeMem = Runtime.getRuntime().freeMemory();
			long totalMem = Runtime.getRuntime().totalMemory();
			GenLog.dumpMessage ("Free Memory: "+StringUtil.createFixedLengthString(nf.format (freeMem),13,true)+" Bytes.");
			GenLog.dumpMessage ("Used Memory: "+StringUtil.createFixedLengthString(nf.format (totalMem),13,true)+" Bytes.");
			GenLog.dumpMessage ("Runing garbage collector...");
		
			// Memory figures are logged before and after, so the difference shows what was
			// reclaimed.
			System.gc();
			System.runFinalization();
		
			freeMem = Runtime.getRuntime().freeMemory();
			totalMem = Runtime.getRuntime().totalMemory();
			GenLog.dumpMessage ("Free Memory: "+StringUtil.createFixedLengthString(nf.format (freeMem),13,true)+" Bytes.");
			GenLog.dumpMessage ("Used Memory: "+StringUtil.createFixedLengthString(nf.format (totalMem),13,true)+" Bytes.");
      ret = true;
    }
    else if 
    (
      (command.equalsIgnoreCase ("MONITOR"))
           || 
      (command.equalsIgnoreCase ("MON"))
    )
		{
			// Installs a new external logger, handing over this object, which implements
			// handleCommand and notifyGenLogMonitorClosed from
			// GenLogMonitor.MonitorCommandHandler.
			GenLog.setExternalLogger(new GenLogMonitor(processName, this, false));
      ret = true;
		} 
		else if (command.equalsIgnoreCase("FLUSHZIP"))
		{
			GenLog.flushZipStream();
      ret = true;
		}
    else if (command.equalsIgnoreCase("PING"))
    {
      // A missing address throws NoSuchElementException, which the caller reports as an illegal
      // parameter.
      String s = tok.nextToken();
      if (s.matches("((25[0-5]|2[0-4][0-9]|[01]?[0-9]{1,2})\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9]{1,2})"))
      {
        byte[] b = new byte[4];
        int i = 0;
        StringTokenizer st = new StringTokenizer (s, ".");
        while (st.hasMoreElements())
          b[i++] = (byte) Integer.parseInt(st.nextToken());
        // Waits at most 3000 ms for an answer.
        boolean isReachable = InetAddress.getByAddress (b).isReachable(3000);
        GenLog.dumpMessage (s + " is " + (isReachable?"":"not ") + "reachable");
      }
      else
        GenLog.dumpMessage (s + " is not a valid ip adress");
      ret = true;
    }
    else if (command.equalsIgnoreCase("ThreadDump"))
    {
      // Each thread description is logged as its own message.
      String[] ti = CcThreadUtils.getAllThreadInfos().toArray(new String[0]);
      for (String s : ti)
        GenLog.dumpMessage (s);
      ret = true;
    }
    else if 
    (
      (command.equalsIgnoreCase ("CallMethod")) 
        &&  
      (System.getProperty("net.brarara.util.CommandHandler.EnableMethodCall") != null)
    )   
    {
      // Reached only when the EnableMethodCall system property is set to any value; without it
      // CallMethod yields false.
      if (GenLog.isTracelevel (4))
        GenLog.dumpDebugMessage ("CommandHandler.parseCommand: CallMethod found ...");
      
      // Needs a class name and a method name; further tokens are ignored.
      if (tok.countTokens() >= 2)
      {
        Class c  = null;
        Method m = null;

        try
        {
          String classNameForMethodCall = tok.nextToken();
          String methodNameForMethodCall = tok.nextToken();

          c = Class.forName (classNameForMethodCall);
          // The class needs a public no-argument constructor. The method must be public and take
          // no parameters, which the null arrays denote, and its return value is discarded.
          Object o = c.newInstance();

          Class[] param = null;
          m = c.getMethod (methodNameForMethodCall, param);
          Object[] paramVal = null;
          m.invoke (o, paramVal);

          if (GenLog.isTracelevel (4))
            GenLog.dumpDebugMessage ("CommandHandler.parseCommand: CallMethod successful ... ");
        }
        catch (Throwable t)
        {
          // Any Throwable, whether from reflection or from the called method, is only logged, and
          // the command still counts as recognised.
          GenLog.dumpException (t);
        }
      }
      else
        GenLog.dumpMessage ("Syntax: CallMethod  Classname  MethodName");

      ret = true;
    }
    
		return ret;
  }
	
//-----------------------------------------------------------------------------	
	public void printHelp()
	{
		// Each key must exist in the bundle, otherwise getString throws MissingResourceException.
		if (handleExit)
			GenLog.dumpMessage (res.getString ("HELP EXIT"));
    GenLog.dumpMessage (res.getString ("HELP SYSPROPS"));
		GenLog.dumpMessage (res.getString ("HELP GC"));
    GenLog.dumpMessage (res.getString ("HELP LOGFILE"));
		GenLog.dumpMessage (res.getString ("HELP MONITOR"));
		GenLog.dumpMessage (res.getString ("HELP TRACE"));
    GenLog.dumpMessage (res.getString ("HELP THREADDUMP"));
	}
//------------------------------------------------------------------------------
  public void handleCommand (String cmd) throws Exception
  {
    // Goes through runMacro, so the line is logged as a macro and failures are thrown back to the
    // caller.
    runMacro(cmd);
  }
//------------------------------------------------------------------------------
  public void notifyGenLogMonitorClosed () throws Exception
  {
    // Removes the external logger installed by MONITOR/MON.
    GenLog.removeExternalLogger();
  }
//------------------------------------------------------------------------------
  public static void setGlobalCommandHandler(CommandHandler gch)
  {
    // Replaces any earlier handler; null clears the slot.
    globalCommandHandler = gch;
  }
  //------------------------------------------------------------------------------
  public static CommandHandler getGlobalCommandHandler()
  {
    return globalCommandHandler;
  }

}
