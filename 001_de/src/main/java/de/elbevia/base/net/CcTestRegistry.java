/*
 * Starts an RMI registry on the port given by RmiUtilLoader and then reads console commands until
 * the command handler returns. If the registry cannot be created, the process exits with status 1
 * before any command is read. The command handler is a subclass that catches errors from each
 * command, logs them and reports the command as not handled, so one bad command does not end the
 * loop.
 */
package de.elbevia.base.net;

import java.rmi.registry.LocateRegistry;
import java.util.StringTokenizer;

import net.brarara.util.CommandHandler;
import net.brarara.util.GenLog;
import net.brarara.util.RmiUtilLoader;

/**
 * Startet eine RMI-Registry am RMI-Port und nimmt anschließend Kommandos
 * über einen {@link CommandHandler} entgegen. Gestartet wird 
 * über {@link #main(String[])}.
 *  
 * @see CcNetUtilConnection
 * @see CcNetUtilServerImpl
 */

public class CcTestRegistry {
  
  /**
   * Mainmethode startet die Registry
   * 
   * @param args
   */
  public static void main(String[] args) {
    try {
      LocateRegistry.createRegistry(RmiUtilLoader.getRmiPort());
    } catch (Exception ex) {
      GenLog.dumpException(ex);
      System.exit(1);
    }
    try {
      GenLog.dumpFormattedMessage("Registry is up and running. Enter HELP for command Info.");
      createCommandHandler().handleCommands();
    } catch (Exception ex) {
      GenLog.dumpException(ex,
    		  "Unexpected Exception in NetUtilServer",
    		  true, true, 1);
    }
  }

  private static CommandHandler createCommandHandler() {
    return new CommandHandler(true) {
      @Override
      protected boolean parseCommand(String command, StringTokenizer stringTokenizer) {
        boolean result = false;
        try {
          // The super call is wrapped so an exception is logged, with the full trace only at debug
          // level, and the result stays false.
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
