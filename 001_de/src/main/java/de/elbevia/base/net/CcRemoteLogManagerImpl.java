package de.elbevia.base.net;

import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;

import net.brarara.util.GenLog;

/**
 * Each identifier maps to one source with at most one monitor. Every public method locks
 * sourceMap, so calls arriving on different RMI threads run one at a time.
 */
public class CcRemoteLogManagerImpl extends UnicastRemoteObject implements CcRemoteLogManager
{
   // Inner class to hold all relevant data for a source.
   private class SourceTarget 
   {
      String                 identifier   = null;
      CcRemoteLogSource      ccRemoteLogSource   = null;
      /**
       * Null while no monitor is attached. distributeLog delivers lines only to this field.
       */
      CcRemoteLogMonitor     ccRemoteLogMonitor  = null;
      
      public SourceTarget(String identifier, CcRemoteLogSource ccRemoteLogSource) 
      {
         this.ccRemoteLogSource = ccRemoteLogSource;
         this.identifier        = identifier;
      }
   }
   
   // All sources known by this manager.
   private HashMap sourceMap = new HashMap();
   

   /**
    * CcRemoteLogManagerImpl
    * 
    * @throws Exception
    */
   public CcRemoteLogManagerImpl() throws Exception 
   {
      // The object is exported on the port CcRmiUtils hands out and then registered with
      // CcRmiUtils.
      super(CcRmiUtils.getNextPortNumberForRmiServer());
      CcRmiUtils.addRmiServerImpl(this);
   }

   
   /**
    * addRemoteLogSource
    * 
    * A new source is added to the manager.
    * 
    * @param identifier
    * @param remoteLogSource
    * @throws Exception
    */
   public void addRemoteLogSource(String identifier, CcRemoteLogSource remoteLogSource) throws Exception
   {
      synchronized (sourceMap) 
      {
         // A null source or null identifier is ignored silently rather than rejected.
         if (remoteLogSource == null || identifier == null) return; 
         if (identifier != null)
         {
            getSourceTarget(identifier);
            // An existing source under the same identifier is removed first, and its monitor is
            // told to terminate. The new source therefore always starts without a monitor.
            removeRemoteLogSource(identifier);
         }
         sourceMap.put(identifier, new SourceTarget(identifier, remoteLogSource));
         GenLog.dumpInfoMessage("addRemoteLogSource:" + identifier);
      }
   }
   
   
   /**
    * removeRemoteLogSource
    * 
    * A certain remote source is removed from the list of sources.
    * 
    * @param identifier
    * @throws Exception
    */
   public void removeRemoteLogSource(String identifier) throws Exception
   {
      synchronized (sourceMap) 
      {
         if (identifier == null) return;
         SourceTarget sourceTarget = getSourceTarget(identifier);
         if (sourceTarget != null) 
         {
            // There is a source with this id in the table. Terminate any monitor.
            terminateMonitor(sourceTarget, true);
            // With the source cleared, stopLogging, startLogging and doCommand return early for
            // any code still holding this target.
            sourceTarget.ccRemoteLogSource = null;
            sourceMap.remove(identifier);
            GenLog.dumpInfoMessage("removeRemoteLogSource:" + identifier);
         }
      }
   }
   
   
   /** 
    * getRemoteLogSourceIdentifierList 
    *
    * A list of all source identifieres is returned. 
    * 
    * @return
    * @throws Exception
    */
   public String[] getRemoteLogSourceIdentifierList() throws Exception 
   {
      // The caller gets an empty array, never null, when no source is registered.
      String[] idList = new String[0];
      synchronized (sourceMap) 
      {
         int max = sourceMap.keySet().size();
         if (max > 0) 
         {
            String[] keyBuffer = new String[max];
            // The copy is taken under the lock, so the returned array does not change with later
            // adds or removes.
            idList = (String[]) sourceMap.keySet().toArray(keyBuffer);
         }
      }
      GenLog.dumpInfoMessage("Remote source list with " + idList.length + " entrys created.");
      return idList;
   }


   /**
    * doCommandOnSource
    * 
    * @param identifier
    * @param command
    * @throws Exception
    */
   public void doCommandOnSource(String identifier, String command) throws Exception
   {
      synchronized (sourceMap) 
      {
         if (identifier == null) return;
         SourceTarget sourceTarget = getSourceTarget(identifier);
         try 
         {
            GenLog.dumpInfoMessage("Try to send command " + command + " to " + identifier);
            // An unknown identifier makes doCommand return without effect. A failure is reported
            // to the monitor as well as to the log.
            doCommand(sourceTarget, command);
         }
         catch (Throwable e) 
         {
            handleSourceException(sourceTarget, e);
         }
      }
   }
   
   
   /**
    * distributeLog                
    * 
    * Log lines was received from a remote source. A distribution to a 
    * possible monitor shall occure.
    * 
    * @param identifier
    * @param loglines
    * @throws Exception
    */
   public void distributeLog(String identifier, String[] loglines) throws Exception
   {
      synchronized (sourceMap) 
      {
         if (identifier == null) return;
         SourceTarget sourceTarget = getSourceTarget(identifier);
         try 
         {
            sourceTarget.ccRemoteLogMonitor.addLines(loglines);   
         }
         catch (Throwable e) 
         {
            // Error occured, try to stop the remote log. 
            stopLogging(sourceTarget, true);
         }
      }
   }
   
   
   /**
    * addMonitorForSource            
    * 
    * Add a new monitor for the source and start distribution of
    * all recognized log lines to the monitor.
    * 
    * @param identifier
    * @param ccRemoteLogMonitor
    * @throws Exception
    */
   public void addMonitorForSource(String identifier, 
                                   CcRemoteLogMonitor ccRemoteLogMonitor) throws Exception
   {
      synchronized (sourceMap) 
      {
         if (identifier == null) return;
         GenLog.dumpInfoMessage("Try to add monitor for " + identifier);
         // Any previous monitor is detached and told to terminate before the new one is set, so a
         // source never feeds two monitors.
         terminateMonitor(getSourceTarget(identifier), true);
         SourceTarget sourceTarget = getSourceTarget(identifier);
         // Unlike the other methods, an unknown identifier here reaches the caller as a
         // RuntimeException.
         if (sourceTarget == null) throw new RuntimeException("SourceMonitor " + identifier + " not found.");
         sourceTarget.ccRemoteLogMonitor = ccRemoteLogMonitor;
         // The source is given this manager as its target, so its lines come back through
         // distributeLog.
         startLogging(sourceTarget);
      }
   }
   
   
   /**
    * removeMonitorForSource
    * 
    * A remote source monitor shall be removed.
    * 
    * @param identifier
    * @param notifyMonitor
    * @throws Exception
    */
   public void removeMonitorForSource(String identifier, boolean notifyMonitor) throws Exception
   {
      synchronized (sourceMap) 
      {
         GenLog.dumpInfoMessage("Try to remove monitor from " + identifier);
         // An unknown identifier or a source without a monitor makes this a no-op.
         terminateMonitor(getSourceTarget(identifier), notifyMonitor);
      }
   }
   
   
   /**
    * Get the registered source target, if there is one.
    * 
    * @param identifier
    * @return
    */
   private SourceTarget getSourceTarget(String identifier) 
   {
      return (SourceTarget) sourceMap.get(identifier);
   }
   
   
   /**
    * Try to remove and terminate the given monitor. 
    * 
    * @param sourceTarget
    * @param notifyMonitor
    */
   private void terminateMonitor(SourceTarget sourceTarget, boolean notifyMonitor)
   {
      if (sourceTarget == null || sourceTarget.ccRemoteLogMonitor == null) return;
      final CcRemoteLogMonitor ccRemoteLogMonitorTerm = sourceTarget.ccRemoteLogMonitor;
      final String identifierTerm = sourceTarget.identifier;
      // The monitor is detached before notification, so distributeLog stops delivering even if the
      // remote terminate call hangs or fails.
      sourceTarget.ccRemoteLogMonitor = null;
      GenLog.dumpInfoMessage("Monitor for " + sourceTarget.identifier + " removed. Notify="+notifyMonitor);
      if (notifyMonitor) 
      {
         try 
         {
            (new Thread("ThreadCcRemoteLogManagerImpl.terminateMonitor") 
            {
               public void run()
               {  
                  try 
                  {
                     ccRemoteLogMonitorTerm.terminateMonitor();
                     GenLog.dumpInfoMessage("Monitor for " + identifierTerm + " terminated.");
                  }
                  catch (Throwable e) 
                  {
                     if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpException(e);
                     else GenLog.dumpExceptionError("CcRemoteLogManagerImpl.terminateMonitor", e);
                  }
               }
            }).start();
         }
         catch (Exception e) 
         {
            GenLog.dumpException(e);
         }  
      }  
   }
   

   /**
    * stopLogging
    * 
    * This tries to stop the remote logging from this source.
    * 
    * @param sourceTarget
    * @param notifyRemote
    * @throws Exception
    */
   private void stopLogging(SourceTarget sourceTarget, boolean notifyRemote) throws Exception
   {
      // There is nothing to stop for a missing target or a removed source.
      if (sourceTarget== null || sourceTarget.ccRemoteLogSource  == null) return;
      try 
      {
         sourceTarget.ccRemoteLogSource.stopRemoteLogging(notifyRemote);
      }
      catch (Exception e) 
      {
         // Exception occured on remote. 
         handleSourceException(sourceTarget, e);
      }   
   }
   

   /**
    * startLogging
    * 
    * This tries to start the remote logging from this source.
    * 
    * @param sourceTarget
    * @throws Exception
    */
   private void startLogging(SourceTarget sourceTarget) throws Exception
   {
      if (sourceTarget== null || sourceTarget.ccRemoteLogSource  == null) return;
      try 
      {
         // stopLogging handles its own failures, so the start is still attempted when the stop
         // fails.
         stopLogging(sourceTarget, false);
         sourceTarget.ccRemoteLogSource.startRemoteLogging(this);
      }
      catch (Exception e) 
      {
         // Exception occured on remote. 
         handleSourceException(sourceTarget, e);
      }
   }
   

   /**
    * 
    * doCommand
    *
    * @param sourceTarget
    * @param command
    * @throws Exception
    */
   private void doCommand(SourceTarget sourceTarget, String command) throws Exception
   {
      // A command for a missing target or a removed source is dropped.
      if (sourceTarget== null || sourceTarget.ccRemoteLogSource == null) return;
      try
      {
         sourceTarget.ccRemoteLogSource.doCommand(command);
      }
      catch (Throwable e) 
      {
         if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpException(e);
         else GenLog.dumpExceptionError("CcRemoteLogManagerImpl.doCommand", e);
         try 
         {
            if (sourceTarget.ccRemoteLogMonitor != null)
            {
               // The failure text is pushed to the monitor with a "LOGEX@" prefix. If that
               // delivery fails too, it is only logged.
               sourceTarget.ccRemoteLogMonitor.addLines(new String[]{"LOGEX@ CcRemoteLogManagerImpl.doCommand.Exception: " + e.getLocalizedMessage()});
            }
         }
         catch (Throwable e1) 
         {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpException(e1);
            else GenLog.dumpExceptionError("CcRemoteLogManagerImpl.doCommand", e1);
         }
      }
   }
   
   
   /**
    * 
    * handleSourceException
    *
    * @param sourceTarget
    * @param e
    * @throws Exception
    */
   private void handleSourceException(SourceTarget sourceTarget, Throwable e) throws Exception
   {
      // The error is logged and forwarded to the monitor with an "@LOGEX" prefix. The original
      // error is not rethrown, so the public caller returns normally.
      GenLog.dumpException(e, "RemoteLogSourceException occured", false, false);
      try 
      {
         if (sourceTarget != null && sourceTarget.ccRemoteLogMonitor != null)
         {
            sourceTarget.ccRemoteLogMonitor.addLines(new String[]{"@LOGEX RemoteLogSourceException occured: " + e.getLocalizedMessage()});
         }
      }
      catch (Exception e1) 
      {
         GenLog.dumpException(e1);
      }
   }
}
