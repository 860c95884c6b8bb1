/*
 * Starts a parameter pool RMI test server. It creates an RMI registry on the default registry
 * port, constructs CcParameterPoolServerImpl and then reads console commands through a
 * CommandHandler. If the registry cannot be created, the program exits with status 1 before any
 * server object exists; later failures are only logged.
 */
package de.elbevia.base.parameterpool;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.StringTokenizer;

import net.brarara.util.CommandHandler;
import net.brarara.util.GenLog;

public class CcTestServer {
  private CcTestServer() {
  }

  public static void main(String[] args) {
    try {
      // Registry erzeugen
      LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
    }
    catch (Exception e) {
      GenLog.dumpException(e);
      System.exit(1);
    }

    try {

      // Server-Klasse starten.
      new CcParameterPoolServerImpl();

      // Startmeldung ausgeben
      GenLog.dumpFormattedMessage("Server is up and running. Enter HELP for command Info.");

      // Dieser Thread wird verwendet um passiv auf Eingaben der Konsole zu warten
      CommandHandler stdInCommandHandler = createCommandHandler();

      // Jetzt Kommandos in der Konsole entgegennehmen
      stdInCommandHandler.handleCommands();
    }
    catch (Exception e) {
      GenLog.dumpException(e,"Unexpected Exception in ParameterPoolServer", true, true, 1);
    }
  }

  /**
   * The override catches every exception from the inherited parseCommand: a failing command is
   * logged with a full dump at debug trace level and a short error line otherwise, and it reports
   * false instead of propagating.
   */
  private static CommandHandler createCommandHandler() {
    CommandHandler cmdHandler = new CommandHandler(true) {
      protected boolean parseCommand(String rawInput, StringTokenizer command)
      {
        boolean rc = false;

        try{
          rc = super.parseCommand(rawInput, command);
        }
        catch(Exception ue){
          if( GenLog.isTracelevel(GenLog.TRACE_DEBUG))
            GenLog.dumpException(ue);
          else
            GenLog.dumpExceptionError("",ue);
        }
        return rc;
      }
    };
    return cmdHandler;
  }

}
