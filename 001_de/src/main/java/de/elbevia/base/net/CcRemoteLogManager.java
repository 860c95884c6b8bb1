package de.elbevia.base.net;

import java.rmi.Remote;

/**
 * Every call can travel over RMI, so callers must handle remote failures reported as Exception.
 * Sources are addressed by their identifier string, and each source can have a monitor that
 * receives its log lines.
 */
public interface CcRemoteLogManager extends Remote
{
   
   /**
    * addRemoteLogSource
    * 
    * @param identifier
    * @param logSource
    * @throws Exception
    */
   public void addRemoteLogSource(String identifier, CcRemoteLogSource logSource) throws Exception;
   
   /**
    * removeRemoteLogSource
    * 
    * @param identifier
    * @throws Exception
    */
   public void removeRemoteLogSource(String identifier) throws Exception;
   
   /**
    * getRemoteLogSourceIdentifierList
    * 
    * @return
    * @throws Exception
    */
   public String[] getRemoteLogSourceIdentifierList() throws Exception;
   
   
   /**
    * doCommandOnSource
    * 
    * @param identifier
    * @param command
    * @throws Exception
    */
   public void doCommandOnSource(String identifier, String command) throws Exception;
   
   /**
    * distributeLog
    * 
    * @param identifier
    * @param loglines
    * @throws Exception
    */
   public void distributeLog(String identifier, String[] loglines) throws Exception;
   
   /**
    * addMonitorForSource
    * 
    * @param identifier
    * @param ccRemoteLogMonitor
    * @throws Exception
    */
    public void addMonitorForSource(String identifier, CcRemoteLogMonitor ccRemoteLogMonitor) throws Exception;
   
   /**
    * removeMonitorForSource
    * 
    * @param identifier
    * @param terminate
    * @throws Exception
    */
   public void removeMonitorForSource(String identifier, boolean terminate) throws Exception;
}
