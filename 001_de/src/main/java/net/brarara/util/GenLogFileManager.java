package net.brarara.util;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This is a simple class that manage multiple logging files.
 * The files are numbered from 0 to maxNumLogFiles-1.
 * Use system-properties to configure:
 *  private int maxNumLogFiles = 10;
 *  private int maxLogFileSize = 1000000;
 *  private String logDirectory = "."+File.separator+"logfiles";
 *  private int logFileRefreshIntervall = 600000;
 *  Use property "LOGFILE" in class GenLog for mapping
 */ 
public class GenLogFileManager extends Thread
  {

    private int maxNumLogFiles=10;
    private int maxLogFileSize=1000000;
    private String logDirectory = "."+File.separator+"logfiles";
    private int logFileRefreshIntervall = 600000;
    private File currentLogfile = null;
    private String fileNameBase = null;
    
    /**
     * Index of the file being written; volatile because the refresh thread advances it while other
     * threads may read it.
     */
    private volatile int currentNum = -1;
    private volatile boolean shutdown = false;
    private volatile boolean isInitialized = false;
    private volatile boolean isDayDependent = false;
    /**
     * While true, the first check rolls over to a fresh file instead of appending to the newest
     * existing one.
     */
    private volatile boolean createNewLogFileAtStart = true;
    private boolean debug = false;
    
    /**
     *  Calls the init-method with numFiles=0. 
     * @param fileNameBase Name-part of the logfiles. This parameter is needed always. The logging fies are named "<fileNameBase>.000", "<fileNameBase>.001",...
     * @return The new GenLogFileManager object or null. null is returned if the name-part is empty or the number of files is less than 2
     */
    public static GenLogFileManager init(String fileNameBase) {return init(fileNameBase, 0);}
    
    /**
     *  Creates a new GenLogFileManager. The properties "ccNumLogFiles" and "ccLogFileBaseName" override the parameters.
     * @param fileNameBase Name-part of the logfiles. This parameter is needed always. The logging fies are named "<fileNameBase>.000", "<fileNameBase>.001",...
     * @param numFiles Max number of logging files. The files will have the name "<fileNameBase>.000", "<fileNameBase>.001",...
     * @return The new GenLogFileManager object or null. null is returned if the name-part is empty or the number of files is less than 2
     */
    public static GenLogFileManager init(String fileNameBase, int numFiles) {
        try {
          // System properties win over the arguments; a parse failure is only printed and keeps
          // whatever values were already assigned.
          numFiles = StringUtil.string2int(System.getProperty("ccNumLogFiles", Integer.toString(numFiles)));
          fileNameBase = System.getProperty("ccLogFileBaseName", fileNameBase);
        }
        catch(Exception e) {e.printStackTrace();}
        GenLogFileManager gm = null;
        // Fewer than two files leaves nothing to rotate, so no manager is created and null is
        // returned.
        if(fileNameBase==null || fileNameBase.length()<=0 || numFiles<=1) return gm;
        return new GenLogFileManager(fileNameBase, numFiles);
    }
    
    /**
     * Creates a new instance of LogFileManager
     * Don't use! User init()
     */
    private GenLogFileManager(String fileNameBase, int numFiles) {
      super("GenLogFileManager");
      try {
        // Kept at two or more even though init already rejects smaller counts.
        this.maxNumLogFiles = Math.max(2,numFiles);
        this.fileNameBase = fileNameBase;
        // Size floor of 10000 bytes and refresh floor of one minute guard against tiny or zero
        // property values.
        maxLogFileSize=Math.max(StringUtil.string2int(System.getProperty("ccLogFileSize", "1000000")),10000);
        logFileRefreshIntervall=Math.max(StringUtil.string2int(System.getProperty("ccLogRefresh","600000")),60*1000);
        logDirectory = System.getProperty("ccLogDirectory",logDirectory);
        debug = System.getProperty("ccGenLogFileManagerDebug","false").equalsIgnoreCase("true");
        isDayDependent = System.getProperty("ccLogIsDayDependent","false").equalsIgnoreCase("true");
        createNewLogFileAtStart = System.getProperty("ccLogCreateNewLogFileAtStart",Boolean.toString(createNewLogFileAtStart)).equalsIgnoreCase("true");
        // Older mapping properties are dropped so only "LOGFILE", set below, names the current
        // file.
        System.getProperties().remove("LOGFILE");
        System.getProperties().remove("LogFile");
        System.getProperties().remove("NUMLOGFILES");
        System.getProperties().remove("NumLogFiles");
        if(debug) System.out.println("*** GenLogFileManager maxNumLogFiles="+maxNumLogFiles+" maxLogFileSize="+maxLogFileSize+" logRefresh="+logFileRefreshIntervall+" fileNameBase="+this.fileNameBase+" logDirectory="+logDirectory);
        File f = new File(logDirectory); 
        f.mkdirs();
        // Order matters: find the newest file, let the first check roll over if requested, then
        // publish the name and start the periodic thread.
        setNewestFile();
        checkLogFile();
        updateLogfile(false, true);
        start();
        Runtime.getRuntime().addShutdownHook(new Thread("GenLogFileManager.ShutdownHook") {
          public void run() {shutdown();}  
        });
      }
      catch(Exception e) {e.printStackTrace();}
    }
    
    /**
     * Files are scanned in index order while each is newer than the one before; the first missing
     * or older file ends the run. Example: .000 and .001 newer in turn, .002 older, so index 1 is
     * current. With no files, index 0 is used.
     */
    private void setNewestFile() {
      int newIndex = 0;
      File newFile = null;
      for(int i=0; i<maxNumLogFiles; i++) {
        File f = new File(getFileName(i));
        if(!f.exists()) break;
        if(newFile==null) {newFile=f; newIndex=i;}
        else {
          if(f.lastModified()>newFile.lastModified()) {newFile=f; newIndex=i;}
          else break;
        }
      }
      currentLogfile = new File(getFileName(newIndex));
      currentNum = newIndex;
      if(debug) System.out.println("*** GenLogFileManager.startFile "+currentLogfile.getAbsolutePath());
    }
    
    public void shutdown() {
      if(debug) System.out.println("*** GenLogFileManager.shutdown()");     
      shutdown=true;
      // Wakes the run loop from sleep so it sees the shutdown flag at once.
      interrupt(); // to abort all sleep 
    }
    
    public void run() {
      while(true) {
        try {
          sleep(logFileRefreshIntervall);
          checkLogFile();
        }
        catch(Throwable t) {
          if(shutdown) {
            if(debug) System.out.println("*** GenLogFileManager.terminated()"); 
            break;
          }
          if(debug) t.printStackTrace();
        }
      }
    }
    
    /**
     * Rolls over to the next file when the day of month changes (day mode) or the file exceeds
     * maxLogFileSize; a missing file is never rolled.
     */
    private void checkLogFile() {
      // Runs once: the constructor's call clears the flag, so later checks use the size or day
      // rule.
      if(createNewLogFileAtStart) {
        if(currentLogfile.exists()) incrementLogFile();
        createNewLogFileAtStart=false;
        return;
      }
      if(isDayDependent) {
        if(!currentLogfile.exists()) return;
        GregorianCalendar fileGc = new GregorianCalendar();
        fileGc.setTime(new Date(currentLogfile.lastModified()));
        int fileDay = fileGc.get(Calendar.DAY_OF_MONTH);
        fileGc = new GregorianCalendar();
        // Only the day of month is compared, so a file last touched exactly one month earlier on
        // the same day number is not rolled.
        int currentDay = fileGc.get(Calendar.DAY_OF_MONTH);
        if(fileDay==currentDay) return;
        incrementLogFile();
      }
      else {
        if(!currentLogfile.exists()) return;
        if(currentLogfile.length()<=maxLogFileSize) return;
        incrementLogFile();
      }
    }
    private void incrementLogFile() {
      currentNum++;
      // Wraps around, e.g. with 10 files index 9 goes back to 0, reusing the oldest file.
      if(currentNum>=maxNumLogFiles) currentNum=0;
      // The first rollover before initialization publishes the name without flushing GenLog.
      updateLogfile(true, isInitialized);
    }
    
    private void updateLogfile(boolean deleteOldLogFile, boolean doFlush) {
      currentLogfile = new File(getFileName(currentNum));
      if(deleteOldLogFile) {
        if(currentLogfile.exists()) {
          // The reused slot is emptied so new output does not append to an old log.
          currentLogfile.delete();
          if(debug) System.out.println("*** GenLogFileManager.deleteFile "+currentLogfile.getAbsolutePath());
        }
      }
      System.setProperty("LOGFILE",currentLogfile.getAbsolutePath());
      if(debug) System.out.println("*** GenLogFileManager.setFile "+currentLogfile.getAbsolutePath());  
      if(doFlush) {
        if(debug) System.out.println("*** GenLogFileManager.flushLogFile()");
        // The first flush request only marks the manager initialized; GenLog is flushed from the
        // second call on.
        if(isInitialized) GenLog.flushLogFile();
        isInitialized=true;
      }
    }
    
    private String getFileName(int nr) {
      // Zero-padded to three digits, e.g. 7 gives "007"; indexes of 1000 or more keep only their
      // last three digits.
      String s = "0000000000"+nr;
      s = s.substring(s.length()-3);
      return logDirectory+File.separator+fileNameBase+"."+s;
    }
    
    public String getLogDirectory() {return logDirectory;}
    public String getFileNameBase() {return fileNameBase;} 
    
    
  }
