/*
 * Starts an RMI test server: it creates the registry on the default port 1099, sets up the
 * file-service object and the administrator object, and then handles console commands. A failure
 * to create the registry is only logged, so the server still starts if a registry is already
 * running. Both the full-access root and the normal root are set to the same directory, and
 * command errors are logged per command by the handler subclass.
 */
package de.elbevia.base.net;

import java.io.File;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.StringTokenizer;

import net.brarara.util.CommandHandler;
import net.brarara.util.GenLog;

/**
 * Startet die Anwendung des RMI-Servers der die RMI-Objekte zur Laufzeit bereitstellt mit Standard-Einstellungen am Port 1099<br> 
 * Gestartet wird der Server über {@link #main(String[])}.<br>
 * 
 * 
 * @see CcNetUtilConnection
 * @see CcNetUtilServerImpl
 * @see CcTestClient
 */
public class CcTestServer {
  
  /**
   * The constructor is private because the class is used only through its static methods.
   */
  private CcTestServer() {
  }
  
  /**
   * Mainmethode startet den Server
   * 
   */
  public static void main(String args[]) {
    try {
      LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
    } catch (Exception ex) {
      // Unlike CcTestRegistry, the process does not exit here and goes on with setup.
      GenLog.dumpException(ex);
    }
    try {
      CcNetUtilServerImpl implObject = new CcNetUtilServerImpl();
      new CcRmiServerAdministratorImpl(
          CcRmiServerAdministratorImpl.CC_RMI_SERVER_ADMINISTRATOR_NAME);
      implObject.setRootDirectoryForFullAccess(new File("/Temp"));
      implObject.setRootDirectory(new File("/Temp"));
      GenLog.dumpFormattedMessage("Server is up and running. Enter HELP for command Info.");
      CommandHandler commandHandler = createCommandHandler();
      commandHandler.handleCommands();
    } catch (Exception ex) {
      GenLog.dumpException(ex,
                     "Unexpected Exception in NetUtilServer",
                     true, true, 1);
    }
  }

  private static CommandHandler createCommandHandler() {
    // Same wrapper as in CcTestRegistry: exceptions from a command are logged and turned into a
    // false result, so the console loop keeps running.
    return new CommandHandler(true) {

      @Override
      protected boolean parseCommand(String command,
                                 StringTokenizer stringTokenizer) {
        boolean result = false;
        try {
          result = super.parseCommand(command, stringTokenizer);
        } catch (Exception ex) {
          if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpException(ex);
          } else {
            GenLog.dumpExceptionError("", ex);
          }
        }
        return result;
      }
    };
  }
}
