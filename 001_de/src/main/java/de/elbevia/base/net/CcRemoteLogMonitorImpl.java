package de.elbevia.base.net;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;

import javax.swing.JOptionPane;

import net.brarara.util.GenLog;
import net.brarara.util.GenLogMonitor;
import net.brarara.util.GuiUtil;

/**
 * An instance of this class uses GenLoggerMonitor to display remote provided log data.
 */
public class CcRemoteLogMonitorImpl extends UnicastRemoteObject implements CcRemoteLogMonitor, GenLogMonitor.MonitorCommandHandler{

	/** List of open log monitors        key=identifier val=CcRemoteLogMonitorImpl instance	*/
    final static HashMap openMonitors 	= new HashMap();

	/**
	 * Volatile because RMI threads, the Swing thread and cleanup read and clear these fields
	 * concurrently.
	 */
	private volatile CcRemoteLogManager	ccRemoteLogManager		= null;
	private volatile String  			sourceIdentifier   		= null;
	private volatile boolean         	allowCommands       	= true;
	private volatile GenLogMonitor      genLogMonitor			= null;
	
	
	/**
	 * Present user with a Dialog containing all available source clients and open a monitor
	 * for the selected one, or focus it if it is already open.
	 * @param ccRemoteLogManager manager providing the sources.
	 * @param allowCommands true if commands may be sent to the source.
	 */
	public static void startRemoteLogMonitor(CcRemoteLogManager ccRemoteLogManager, boolean allowCommands) {
		try {
			//
			//  Ask who to start
			//
            String[] identifierList = ccRemoteLogManager.getRemoteLogSourceIdentifierList();
            // An empty list is reported as an exception and logged below rather than opening an
            // empty dialog.
            if(identifierList==null || identifierList.length<1) {
				throw new RuntimeException("CcRemoteLog: No clients available.");
			}

			String identifier = (String)JOptionPane.showInputDialog(
												GuiUtil.getAppRootFrame(),
                                                "CcRemoteMonitor Selector",
                                                "CcRemoteMonitor Selector",
                                                JOptionPane.QUESTION_MESSAGE,
                                                null,
                                                identifierList,
                                                identifierList[0]);
            if (identifier == null)
                return;  // user canceled

            // The lookup and the insert happen under one lock so two selections of the same source
            // cannot open two monitors.
            synchronized (openMonitors) {
                CcRemoteLogMonitorImpl rlm = (CcRemoteLogMonitorImpl)openMonitors.get(identifier);
                if(rlm!=null) {
                    //
                    //  Already started -> use it
                    //
                    rlm.requestFocus();
                }
                else {
                    //
                    //  Create and start it
                    //
    	            rlm = new CcRemoteLogMonitorImpl(ccRemoteLogManager, identifier, allowCommands);
    				// Registered only if init succeeded; the entry is removed only by
    				// the window-closed listener.
    				if(rlm.genLogMonitor != null) openMonitors.put(identifier, rlm);
                }
            }
		}
		catch (Exception x) {
			// Any failure, including no clients, is only logged; the caller gets no exception.
			GenLog.dumpException(x, "", false, true);
		}
	}	


	public CcRemoteLogMonitorImpl(CcRemoteLogManager ccRemoteLogManager, String sourceIdentifier, boolean allowCommands) throws Exception {
		// Exported on the next port from CcRmiUtils before the manager can call back into this
		// object.
		super(CcRmiUtils.getNextPortNumberForRmiServer());				
		CcRmiUtils.addRmiServerImpl(this);
		//
		//  Create instance data and start/activate log monitor
		//
		this.ccRemoteLogManager= ccRemoteLogManager;
		this.sourceIdentifier = sourceIdentifier;
		this.allowCommands    = allowCommands;
		// init runs last so the fields it reads are already set.
		init();
	}


	public void requestFocus(){
		if(genLogMonitor != null) {
			genLogMonitor.requestFocus();
		}
	}


	private void init(){
		try {
			//
			//  Create and start/activate the monitor (Frame)
			//
			genLogMonitor = new GenLogMonitor(sourceIdentifier, this, !allowCommands);
			// Registering with the manager comes after the window exists so incoming addLines
			// calls have a target.
			ccRemoteLogManager.addMonitorForSource(sourceIdentifier, this);
			
			genLogMonitor.addWindowListener(
			     new WindowAdapter() {
		            public void windowClosed(WindowEvent we) {
		                try {
							// Frees the identifier so a later selection opens a fresh monitor
							// instead of focusing a closed one.
							synchronized (openMonitors) {
				                openMonitors.remove(sourceIdentifier);            
							}
		                }
		                catch (Exception x){
		    				GenLog.dumpException(x);
		                }
		            }
		        }                                  
			);	}
		catch (Exception x){
			// On failure the window and the manager registration are both torn down.
			cleanup(x);
		}
	}


	/**
	 * Implements MonitorCommandHandler.
	 * @see net.brarara.util.GenLogMonitor.MonitorCommandHandler#handleCommand(java.lang.String)
	 */
	public void handleCommand(String command) throws Exception {		
		try {
			// Empty or null commands are dropped, as is anything after the manager was cleared by
			// cleanup.
			if(command!=null && command.length()>0 && ccRemoteLogManager!=null) {
				ccRemoteLogManager.doCommandOnSource(sourceIdentifier, command);
			}
		}
		catch (Exception x){
			cleanup(x);
		}		
	}


	/**
	 * Implements MonitorCommandHandler.
	 * @see net.brarara.util.GenLogMonitor.MonitorCommandHandler#notifyGenLogMonitorClosed()
	 */
	public void notifyGenLogMonitorClosed() throws Exception {
		//  Window close -> stop logging
		genLogMonitor = null;
		cleanup();
	}





	/**
	 *  @see de.elbevia.base.net.CcRemoteLogMonitor#addLines(String[])
	 */
	public void addLines(String[] lines) throws Exception {
		try {
			// Lines arriving after the window closed are ignored.
			if(genLogMonitor!=null) genLogMonitor.log(lines);			
		}
		catch (Exception x){
			cleanup(x);
		}		
	}


	/**
	 * @see de.elbevia.base.net.CcRemoteLogMonitor#terminateMonitor()
	 */
	public void terminateMonitor() throws Exception {
		// Cleared first so cleanup does not call back to the manager that told this monitor to
		// stop.
		ccRemoteLogManager = null;
		cleanup();
	}




	private void cleanup() {
		cleanup(null);
	}

	
	/**
	 * Each field is copied to a local and nulled before use, so a repeated or concurrent cleanup
	 * skips the already released part.
	 */
	private void cleanup(final Throwable x) {
		if(GenLog.isTracelevel(GenLog.TRACE_INFO)) GenLog.dumpInfoMessage("CcRemoteLogMonitorImpl.cleanup:");
		final GenLogMonitor	genLogMonitor = this.genLogMonitor;
		if(genLogMonitor != null) {
			try {
                this.genLogMonitor = null;
				genLogMonitor.terminateLogging();
			}
			catch (Exception y){
				GenLog.dumpException(y);
			}
		}
		final CcRemoteLogManager ccRemoteLogManager = this.ccRemoteLogManager;
		if(ccRemoteLogManager != null) {
			try {
				this.ccRemoteLogManager = null;
                // false asks the manager to remove the monitor without telling the source to kill
                // it.
                ccRemoteLogManager.removeMonitorForSource(sourceIdentifier, false);
			}
			catch (Exception y){
				GenLog.dumpException(y);
			}
		}

		if(x != null) {
			GenLog.dumpException(x, "", false, true);
		}
	}

}
