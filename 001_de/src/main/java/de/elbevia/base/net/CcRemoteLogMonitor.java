package de.elbevia.base.net;

import java.rmi.Remote;

/**
 * Remote log monitor to get log entries from some remote source.<p>
 *  
 * @see CcRemoteLogSource
 */
public interface CcRemoteLogMonitor extends Remote {


    /**
     * Add a list of lines to log.
     * @param lines lines to add.
     * @throws Exception in case something go wrong.
     */
    void addLines(String[] lines) throws Exception;
    
    /**
     * Stop the logging monitor.
     * @throws Exception in case something go wrong.
     */
    void terminateMonitor() throws Exception;
}
