package de.elbevia.base.net;

import java.rmi.server.UnicastRemoteObject;

import net.brarara.util.CommandHandler;
import net.brarara.util.GenLog;

/**
 * Source for remote log output.<p> 
 * 
 * This class is registered as external logger of GenLog and sends the log output
 * to a CcRemoteLogManager.<p> 
 * 
 * The identifier which is returned by getIdentifier() is used to get a list of available
 * RemoteLogSources.<p> 
 * 
 * To start remote logging a CcRemoteLogManager has to be provided.<p> 
 * 
 * @see CcRemoteLogManager
 */
public class CcRemoteLogSourceImpl extends UnicastRemoteObject implements CcRemoteLogSource, GenLog.ExternalLogger{

    private String         		identifier     		= null;
    private CcRemoteLogManager	manager				= null;
    private CommandHandler      commandHandler      = null;    

	
	public CcRemoteLogSourceImpl(final String identifier, final CommandHandler commandHandler) throws Exception {
		super(CcRmiUtils.getNextPortNumberForRmiServer());				
		CcRmiUtils.addRmiServerImpl(this);

		// The exporting and registration above have already happened when a null identifier is
		// rejected.
		if(identifier==null) {
			throw new RuntimeException("CcRemoteLogSourceImpl null not allowed for "+identifier);
		}
		this.identifier = identifier;
        this.commandHandler = commandHandler;
	}

	
	/**
	 * Get identifier of this CcRemoteLogSource.<p> 
	 * 
	 * This identifies this CcRemoteLogSource and must be used by getRemoteLogSourceIdentifierList 
	 * of CcRemoteLogManager.<p> 
	 * 
	 * @return identifier of this CcRemoteLogSource.
	 * @throws Exception in case something go wrong.
	 */
	public String getIdentifier() throws Exception {
		return identifier;
	}

	
	/**
	 * Use provided CcRemoteLogManager as target for log output.
	 * @param manager CcRemoteLogManager to be used.
	 * @throws Exception in case something go wrong.
	 */
	public void startRemoteLogging(CcRemoteLogManager manager) throws Exception {
		if(manager!=null){
			// Cleared before removing the old external logger so no log line goes to the old
			// manager during the switch.
			this.manager = null;
			GenLog.removeExternalLogger();
			this.manager = manager;
			GenLog.setExternalLogger(this);
			GenLog.dumpFormattedMessage("Remote logging started on "+identifier);
		}
	}

	
	/**
	 * Stop remote logging and switch back to local output.
	 * @param killMonitor If true notify the corresponding log monitor to stop.
	 * @throws Exception in case something go wrong.
	 */
	public void stopRemoteLogging(boolean killMonitor) throws Exception {
		manager = null;
		// killMonitor is passed on to GenLog, which decides whether the monitor is told to stop.
		GenLog.removeExternalLogger(killMonitor);
		GenLog.dumpFormattedMessage("Remote logging stoped on "+identifier+" notify="+killMonitor);
    }

    
    
	public void doCommand(String command) throws Exception {
        try {
            commandHandler.handleCommand(command);
        }
        catch (Throwable y) {
            if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(y);
            }
            else {
                GenLog.dumpErrorMessage(y.getLocalizedMessage());                
            }
        }
    }



    /**
	 * Logs given formatted log lines.<p>
	 * 
	 * Implements intreface of extern logger
	 * 
	 * @see net.brarara.util.GenLog.ExternalLogger#log(java.lang.String[])
	 */
	public void log(final String[] formatedLines) {
		// Nothing is sent before startRemoteLogging or after stopRemoteLogging.
		if(	manager!=null && formatedLines!=null && formatedLines.length>0) {
			try {
                manager.distributeLog(identifier, formatedLines);
			}
			catch (Exception x) {
				try {
					// A failed send stops remote logging with killMonitor true, so later log calls
					// stay local.
					stopRemoteLogging(true);
				}
				catch (Exception y) {
					GenLog.dumpException(y);
				}
				GenLog.dumpException(x);
			}
		}
	}
	
	
	/**
	 * Important cleanup work to stop remote logging.<p>
	 * 
	 * Implements intreface of extern logger
	 * 
	 * @see net.brarara.util.GenLog.ExternalLogger#terminateLogging()
	 */
	public void terminateLogging() {
		final CcRemoteLogManager mngr = manager;
		if(mngr != null) {
			try {
				// true asks the manager to stop the monitor as well; manager is cleared in finally
				// even if this call fails.
				mngr.removeMonitorForSource(identifier,true);
			}
			catch (Exception x) {
				GenLog.dumpException(x);
			}
			finally {
				manager = null;
			}
		}
	}
	

}
