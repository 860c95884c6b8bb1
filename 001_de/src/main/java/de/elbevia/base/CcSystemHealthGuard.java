/*
 * Polls heap and disk figures on a background thread, grades each against three thresholds,
 * appends one line per round to a yearly log file and notifies registered listeners. An agent
 * gathers a CcSystemHealthParams snapshot, a checker turns it into a bit mask, and run() hands
 * that mask to both the file logger and the trigger methods. init() should run before start(),
 * because it sets the working and log directories that the built-in agent and the logger read.
 * Thresholds and poll time are read by the worker thread without locking.
 */
package de.elbevia.base;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import net.brarara.util.FileUtil;
import net.brarara.util.GenLog;
import net.brarara.util.GenProperties;
import net.brarara.util.StringUtil;

public class CcSystemHealthGuard implements CcShutdownEnabled, Runnable {

    /**
     * The pattern always gives three decimals and group separators, so 1024.0 formats as 1,024.000
     * where the locale uses those symbols.
     */
    private final static DecimalFormat decimalFormat = new DecimalFormat("###,##0.000");
    /**
     * dateFormat writes the once-per-day header line and timeFormat prefixes every entry.
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    private final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Binary units, which formatForLog also uses as the boundaries between its KB, MB and GB
     * ranges.
     */
    private static final long MB = 1048576;
    private static final long GB = 1073741824;

    /**
     * Set by the constructor and never reset in this class, so a second construction throws even
     * after the first guard has stopped.
     */
    private static CcSystemHealthGuard instance = null;
    /**
     * Null means no worker is running; volatile so that a stop() on another thread sees the thread
     * started by start().
     */
    private volatile Thread thread = null;
    private CcShutdownHook shutdownHook = null;
    private final String id;
    /**
     * Guarded by its own monitor in the add, remove and trigger methods.
     */
    private final Set<CcSystemHealthListener> allListeners = new HashSet<CcSystemHealthListener>();
    /**
     * Starts as the built-in inner checker; init may replace it by a class loaded by name.
     */
    private CcSystemHealthChecker healthChecker;
    /**
     * Volatile because setHealthAgent may swap the agent while the worker loop is reading it.
     */
    private volatile CcSystemHealthAgent healthAgent;

    /**
     * Byte limits compared with free heap; a value at or below a level hits it, and the nested
     * tests assume alarm <= error <= warning, so with the defaults 3 MB free gives an error.
     */
    private long warningLevelMemory = 16 * MB;
    private long errorLevelMemory = 4 * MB;
    private long alarmLevelMemory = 1 * MB;

    /**
     * Same scheme for the usable space on the drive of workingDir.
     */
    private long warningLevelDiskSpace = 256 * MB;
    private long errorLevelDiskSpace = 128 * MB;
    private long alarmLevelDiskSpace = 64 * MB;

    /**
     * Pause between two rounds, ten minutes by default; volatile so a new value is used at the
     * next sleep.
     */
    private volatile long pollTimeInMs = 10 * 60 * 1000;

    private File workingDir = null;
    private File logDirectory = null;
    /**
     * Used only by logSystemHealthToFile; actualDay holds the last millisecond of the day that was
     * logged last and marks when a new day header is due.
     */
    private File actualLogFile = null;
    private GregorianCalendar actualDay = null;


    public CcSystemHealthGuard(String id) {
        // The class lock makes the check and the assignment one step, so two threads constructing
        // at once cannot both pass.
        synchronized (CcSystemHealthGuard.class) {
            if (instance!=null) {
                throw new RuntimeException("CcSystemHealthGuard is a singleton !");
            }
            instance=this;
        }
        this.id=id;
        // The hook is registered at construction, before init or start, and is given this guard.
        shutdownHook = new CcShutdownHook(this);
        Runtime.getRuntime().addShutdownHook(shutdownHook);

        // Both defaults are inner classes, so they read this instance's thresholds and workingDir
        // on every round.
        healthChecker = new MySystemHealthChecker();
        healthAgent = new MySystemHealthAgent();
    }

    /**
     * Stops the worker through stop(), which waits at most 15 seconds for it to end.
     */
    public void shutdown() throws Exception {
        if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
            GenLog.dumpInfoMessage("CcSystemHealthGuard.shutdown:");
        }
        stop();
    }

    @Override
    protected synchronized void finalize() throws Throwable {
        try {
            shutdown();
            if(shutdownHook !=null) {
                Runtime.getRuntime().removeShutdownHook(shutdownHook);
                shutdownHook =null;
            }
            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpInfoMessage("CcSystemHealthGuard.finalize: end");
            }
        }
        catch (Throwable e) {
            GenLog.dumpExceptionError("CcSystemHealthGuard.finalize",e);
        }
        finally {
            super.finalize();
        }
    }

    public void init(final Properties properties) {
        // System properties come first and the given properties are put over them, so on an equal
        // key the argument wins; null uses only system properties.
        GenProperties allProperties = new GenProperties(System.getProperties());
        if (properties!=null) {
            allProperties.putAll(properties);
        }

        // Loaded through Class.forName and newInstance, so the class needs an accessible no-arg
        // constructor; on any failure the error is logged and the current checker stays.
        String checkerClassName = allProperties.getOptionalString("CcSystemHealthGuard.CheckerClass", null);
        if (checkerClassName!=null) {
            try {
                healthChecker=(CcSystemHealthChecker)Class.forName(checkerClassName).newInstance();
            } catch (Exception e) {
                GenLog.dumpExceptionErrorWithoutHookProcessing("CcSystemHealthGuard-loadCheckerClass",e);
            } 
        }

        String agentClassName = allProperties.getOptionalString("CcSystemHealthGuard.AgentClass", null);
        if (agentClassName!=null) {
            try {
                healthAgent=(CcSystemHealthAgent) Class.forName(agentClassName).newInstance();
            } catch (Exception e) {
                GenLog.dumpExceptionErrorWithoutHookProcessing("CcSystemHealthGuard-loadAgentClass",e);
            }
        }

        // A missing key keeps the current value, so a setter called before init survives unless
        // the property is given.
        warningLevelMemory = allProperties.getOptionalLong("CcSystemHealthGuard.WarningLevelMemory", warningLevelMemory);
        errorLevelMemory = allProperties.getOptionalLong("CcSystemHealthGuard.ErrorLevelMemory", errorLevelMemory);
        alarmLevelMemory = allProperties.getOptionalLong("CcSystemHealthGuard.AlarmLevelMemory", alarmLevelMemory);

        warningLevelDiskSpace = allProperties.getOptionalLong("CcSystemHealthGuard.WarningLevelDiskSpace", warningLevelDiskSpace);
        errorLevelDiskSpace = allProperties.getOptionalLong("CcSystemHealthGuard.ErrorLevelDiskSpace", errorLevelDiskSpace);
        alarmLevelDiskSpace = allProperties.getOptionalLong("CcSystemHealthGuard.AlarmLevelDiskSpace", alarmLevelDiskSpace);

        pollTimeInMs = allProperties.getOptionalLong("CcSystemHealthGuard.PollTimeInMs", pollTimeInMs);

        try {
            // Relative to the process working directory unless an absolute path is configured; on
            // failure it falls back to the current directory.
            workingDir = new File(allProperties.getOptionalString("CcSystemHealthGuard.WorkingDir","."));
        }
        catch (Exception e) {
            GenLog.dumpExceptionErrorWithoutHookProcessing("CcSystemHealthGuard-getWorkingDir",e);
            workingDir=new File(".");
        }

        try {
            // Lookup order is the explicit key, then the system property ccLogDirectory, then
            // ./logfiles.
            logDirectory = new File(allProperties.getOptionalString("CcSystemHealthGuard.LogDirectory",
                            System.getProperty("ccLogDirectory","."+File.separator+"logfiles")));
        }
        catch (Exception e) {
            GenLog.dumpExceptionErrorWithoutHookProcessing("CcSystemHealthGuard-getLogDirectory",e);
            logDirectory=new File("."+File.separator+"logfiles");
        }
        logDirectory.mkdirs();
    }

    public void start() {
        // Does nothing when a thread already exists, so a repeated start() adds no second poller;
        // the check itself is not synchronized.
        if (thread==null) {
            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpInfoMessage("CcSystemHealthGuard.start: ");
            }

            thread = new Thread(this,this.getClass().getName());
            thread.start();
        }
    }

    /**
     * The interrupt ends run() either through InterruptedException in sleep or through the loop
     * test; after at most 15 seconds the reference is dropped whether or not the thread has ended,
     * so a later start() creates a new one.
     */
    public void stop() {
        if (thread!=null) {
            try {
                if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                    GenLog.dumpInfoMessage("CcSystemHealthGuard.stop:");
                }
                thread.interrupt();
                thread.join(15000);
            }
            catch (InterruptedException e) {
                // Nothing to do, the thread reference is cleared below
            }
            finally {
                thread=null;
                GenLog.dumpInfoMessage("CcSystemHealthGuard.stop()");
            }
        }
    }

    /**
     * HashSet semantics: adding an equal listener twice keeps one entry, and removing an
     * unregistered one does nothing.
     */
    public void addSystemHealthListener(CcSystemHealthListener listener) {
        synchronized (allListeners) {
            allListeners.add(listener);
        }
    }

    public void removeSystemHealthListener(CcSystemHealthListener listener) {
        synchronized (allListeners) {
            allListeners.remove(listener);
        }
    }

    @Override
    public void run() {
        // False on the first pass, so the first measurement happens at once after start and every
        // later pass sleeps first.
        boolean needSleep=false;

        while (!Thread.currentThread().isInterrupted()) {
            try {
                if (needSleep) {
                    Thread.sleep(pollTimeInMs);
                }
                // Set before the query so that a round ending in an exception still sleeps before
                // the retry instead of spinning.
                needSleep=true;

                // Query SystemDatas:
                CcSystemHealthParams params = healthAgent.querySystemDatas(this);

                // Check SystemDatas:
                int ret = healthChecker.checkSystemHealth(params);

                // Logged before any listener runs, so the file entry exists even if a callback
                // throws; each round then fires exactly one memory and one disk callback.
                logSystemHealthToFile(params,ret);

                // Memory bits: 1 = warning, 2 = error, 4 = alarm
                if ((ret & CcSystemHealthChecker.MEM_WARNING)==CcSystemHealthChecker.MEM_WARNING) {
                    triggerMemoryNearLowWarning(params.getTotalMemory(),params.getFreeMemory());
                }
                else if ((ret & CcSystemHealthChecker.MEM_ERROR)==CcSystemHealthChecker.MEM_ERROR) {
                    triggerMemoryNearLowError(params.getTotalMemory(),params.getFreeMemory());
                }
                else if ((ret & CcSystemHealthChecker.MEM_ALARM)==CcSystemHealthChecker.MEM_ALARM) {
                    triggerMemoryLowAlarm(params.getTotalMemory(),params.getFreeMemory());
                }
                else {
                    // No memory bit set, so listeners hear memoryOk on every round, not only after
                    // a recovery.
                    triggerMemoryOk(params.getTotalMemory(),params.getFreeMemory());
                }

                // Disk bits: 8 = warning, 16 = error, 32 = alarm
                if ((ret & CcSystemHealthChecker.DISK_WARNING)==CcSystemHealthChecker.DISK_WARNING) {
                    triggerDiskSpaceNearLowWarning(params.getTotalSpace(),params.getUsableSpace());
                }
                else if ((ret & CcSystemHealthChecker.DISK_ERROR)==CcSystemHealthChecker.DISK_ERROR) {
                    triggerDiskSpaceNearLowError(params.getTotalSpace(),params.getUsableSpace());
                }
                else if ((ret & CcSystemHealthChecker.DISK_ALARM)==CcSystemHealthChecker.DISK_ALARM) {
                    triggerDiskSpaceLowAlarm(params.getTotalSpace(),params.getUsableSpace());
                }
                else {
                    // Likewise diskSpaceOk is sent every round without a disk bit.
                    triggerDiskSpaceOk(params.getTotalSpace(),params.getUsableSpace());
                }
            }
            catch (InterruptedException e) {
                // An interrupt during sleep clears the interrupt flag, so the loop test alone
                // would not end the thread; the break does.
                break;  // End Thread
            }
            catch (Exception e) {
                // Any other exception, including one thrown by a listener, is logged and the loop
                // goes on; if a memory callback throws, that round's disk callbacks are skipped.
                GenLog.dumpException(e);
            }
        }

        if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
            GenLog.dumpInfoMessage("CcSystemHealthGuard.run: Thread ends.");
        }
    }

    /**
     * Writes lines such as a time, then free and total memory, free and total disk, then a code
     * like OK / WA.
     */
    private void logSystemHealthToFile(final CcSystemHealthParams params, int retHealthCheck) {
        try {
            GregorianCalendar actual = new GregorianCalendar();
            actual.set(GregorianCalendar.MILLISECOND,0);
            int actualYear = actual.get(GregorianCalendar.YEAR);

            StringBuffer buffer = new StringBuffer(512);
            // Example: a first call at 10:15:30 sets actualDay to 23:59:59.999 of that day and
            // writes the date header; later calls that day are not after it, and the first call
            // past midnight is, which starts a new header.
            if (actualDay==null || actualDay.before(actual) ) {
                actualDay=new GregorianCalendar(actual.get(GregorianCalendar.YEAR), 
                                                actual.get(GregorianCalendar.MONTH), 
                                                actual.get(GregorianCalendar.DAY_OF_MONTH),
                                                23,59,59);
                actualDay.set(GregorianCalendar.MILLISECOND,999);
                buffer.append(dateFormat.format(actualDay.getTime())).append("\n");

                // The name carries only the year, so a new file begins each year; without init the
                // directory is null, the NullPointerException is caught below, and that day's
                // header is lost because actualDay has already moved on.
                actualLogFile=new File(logDirectory.getAbsolutePath()+File.separator+id+"-SysHealth-"+actualYear+".log");
            }
            buffer.append(timeFormat.format(actual.getTime()));
            buffer.append(" mem: ").append(formatForLog(params.getFreeMemory()));
            buffer.append(" (").append(formatForLog(params.getTotalMemory())).append(")");
            buffer.append(" disk: ").append(formatForLog(params.getUsableSpace()));
            buffer.append(" (").append(formatForLog(params.getTotalSpace())).append(")");
            buffer.append(" - ").append(createSystemHealthText(retHealthCheck));
            buffer.append("\n");

            // The whole entry, header included, is appended as UTF-8 bytes in one call.
            FileUtil.appendBytesToFile(buffer.toString().getBytes("UTF-8"),actualLogFile);
        } 
        catch (Exception e) {
            GenLog.dumpException(e);
        }
    }

    /**
     * Within each group the alarm bit is tested first, so the most severe bit set wins; a memory
     * error with healthy disk gives ER / OK.
     */
    private String createSystemHealthText(int retHealthCheck) {
        String ret1;    // Memory
        if ((retHealthCheck & CcSystemHealthChecker.MEM_ALARM)==CcSystemHealthChecker.MEM_ALARM) {
            ret1 = "AL / ";
        }
        else if ((retHealthCheck & CcSystemHealthChecker.MEM_ERROR)==CcSystemHealthChecker.MEM_ERROR) {
            ret1 = "ER / ";
        }
        else if ((retHealthCheck & CcSystemHealthChecker.MEM_WARNING)==CcSystemHealthChecker.MEM_WARNING) {
            ret1 = "WA / ";
        }
        else {
            ret1 = "OK / ";
        }

        String ret2;    // Disk
        if ((retHealthCheck & CcSystemHealthChecker.DISK_ALARM)==CcSystemHealthChecker.DISK_ALARM) {
            ret2 = ret1 + "AL";
        }
        else if ((retHealthCheck & CcSystemHealthChecker.DISK_ERROR)==CcSystemHealthChecker.DISK_ERROR) {
            ret2 = ret1 + "ER";
        }
        else if ((retHealthCheck & CcSystemHealthChecker.DISK_WARNING)==CcSystemHealthChecker.DISK_WARNING) {
            ret2 = ret1 + "WA";
        }
        else {
            ret2 = ret1 + "OK";
        }

        return ret2;
    }
    
    /**
     * Example: 524288 is at most MB and gives 512.000 KB; 1073741824 is at most GB and gives
     * 1,024.000 MB; 3221225472 gives 3.000 GB; negative input falls into the KB branch; the result
     * is passed to createFixedLengthString with length 12 and blank fill.
     */
    public static String formatForLog(long l) {
        String einheit;
        double d;
        if (l<=MB) { 
            einheit=" KB";
            d=(double)l/1024.0;
        }
        else if (l<=GB) { 
            einheit=" MB";
            d=(double)l/(double)MB;
        }
        else { 
            einheit=" GB";
            d=(double)l/(double)GB;
        }
        return StringUtil.createFixedLengthString(decimalFormat.format(d)+einheit, 12, true, ' ');
    }

    /**
     * Setters do no range check; the checker reads the fields on each round, so a change applies
     * from the next check.
     */
    public void setWarningLevelMemory(long warningLevelMemory) {
        this.warningLevelMemory=warningLevelMemory;
    }
    
    public long getWarningLevelMemory() {
        return warningLevelMemory;
    }
    
    public void setErrorLevelMemory(long errorLevelMemory) {
        this.errorLevelMemory=errorLevelMemory;
    }

    public long getErrorLevelMemory() {
        return errorLevelMemory;
    }
    
    public void setAlarmLevelMemory(long alarmLevelMemory) {
        this.alarmLevelMemory=alarmLevelMemory;
    }

    public long getAlarmLevelMemory() {
        return alarmLevelMemory;
    }

    
    public void setWarningLevelDiskSpace(long warningLevelDiskSpace) {
        this.warningLevelDiskSpace=warningLevelDiskSpace;
    }
    
    public long getWarningLevelDiskSpace() {
        return warningLevelDiskSpace;
    }

    
    public void setErrorLevelDiskSpace(long errorLevelDiskSpace) {
        this.errorLevelDiskSpace=errorLevelDiskSpace;
    }

    public long getErrorLevelDiskSpace() {
        return errorLevelDiskSpace;
    }
    
    public void setAlarmLevelDiskSpace(long alarmLevelDiskSpace) {
        this.alarmLevelDiskSpace=alarmLevelDiskSpace;
    }

    public long getAlarmLevelDiskSpace() {
        return alarmLevelDiskSpace;
    }
    
    
    /**
     * Takes effect from the next round; a later init with AgentClass set replaces it again.
     */
    public void setHealthAgent(CcSystemHealthAgent healthAgent) {
        this.healthAgent=healthAgent;
    }
    
    public void setPollTimeInMs(long pollTimeInMs) {
        this.pollTimeInMs=pollTimeInMs;
    }

    /**
     * Each trigger logs at debug level, then calls one callback on every listener while holding
     * the set's lock on the worker thread, so add or remove from other threads waits until all
     * callbacks have returned.
     */
    private void triggerMemoryOk(long totalMemory,long freeMemory) {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcSystemHealthGuard.triggerMemoryOk: a="+totalMemory+" f="+freeMemory);
        }
        synchronized (allListeners) {
            for (CcSystemHealthListener listener:allListeners) {
                listener.memoryOk(totalMemory,freeMemory);
            }
        }
    }

    private void triggerMemoryNearLowWarning(long totalMemory,long freeMemory) {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcSystemHealthGuard.triggerMemoryNearLowWarning: a="+totalMemory+" f="+freeMemory);
        }
        synchronized (allListeners) {
            for (CcSystemHealthListener listener:allListeners) {
                listener.memoryNearLowWarning(totalMemory,freeMemory);
            }
        }
    }

    private void triggerMemoryNearLowError(long totalMemory,long freeMemory) {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcSystemHealthGuard.triggerMemoryNearLowError: a="+totalMemory+" f="+freeMemory);
        }
        synchronized (allListeners) {
            for (CcSystemHealthListener listener:allListeners) {
                listener.memoryNearLowError(totalMemory,freeMemory);
            }
        }
    }

    private void triggerMemoryLowAlarm(long totalMemory,long freeMemory) {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcSystemHealthGuard.triggerMemoryLowAlarm: a="+totalMemory+" f="+freeMemory);
        }
        synchronized (allListeners) {
            for (CcSystemHealthListener listener:allListeners) {
                listener.memoryLowAlarm(totalMemory,freeMemory);
            }
        }
    }

    /**
     * The disk triggers pass usable space where the memory ones pass free memory.
     */
    private void triggerDiskSpaceOk(long totalSpace,long usableSpace) {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcSystemHealthGuard.triggerDiskSpaceOk: a="+totalSpace+" f="+usableSpace);
        }
        synchronized (allListeners) {
            for (CcSystemHealthListener listener:allListeners) {
                listener.diskSpaceOk(totalSpace,usableSpace);
            }
        }
    }

    private void triggerDiskSpaceNearLowWarning(long totalSpace,long usableSpace) {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcSystemHealthGuard.triggerDiskSpaceNearLowWarning: a="+totalSpace+" f="+usableSpace);
        }
        synchronized (allListeners) {
            for (CcSystemHealthListener listener:allListeners) {
                listener.diskSpaceNearLowWarning(totalSpace,usableSpace);
            }
        }
    }

    private void triggerDiskSpaceNearLowError(long totalSpace,long usableSpace) {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcSystemHealthGuard.triggerDiskSpaceNearLowError: a="+totalSpace+" f="+usableSpace);
        }
        synchronized (allListeners) {
            for (CcSystemHealthListener listener:allListeners) {
                listener.diskSpaceNearLowError(totalSpace,usableSpace);
            }
        }
    }

    private void triggerDiskSpaceLowAlarm(long totalSpace,long usableSpace) {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcSystemHealthGuard.triggerDiskSpaceLowAlarm: a="+totalSpace+" f="+usableSpace);
        }
        synchronized (allListeners) {
            for (CcSystemHealthListener listener:allListeners) {
                listener.diskSpaceLowAlarm(totalSpace,usableSpace);
            }
        }
    }


    /**
     * Adds at most one flag per group, so the sum equals the bitwise OR of the flags that apply.
     */
    private class MySystemHealthChecker implements CcSystemHealthChecker {

        public int checkSystemHealth(final CcSystemHealthParams params) {
            int ret = 0;
            
            long mem = params.getFreeMemory();          // Wenn nicht gesetzt, MaxValue verwenden...
            // Negative free memory counts as no data and can raise no memory flag.
            if (mem<0) { mem=Long.MAX_VALUE; }
            long disk = params.getUsableSpace();        // Wenn nicht gesetzt, MaxValue verwenden...
            // Zero usable space is treated as unknown too, so it yields no disk flag rather than
            // an alarm.
            if (disk<=0) {
                disk=Long.MAX_VALUE;
            }
            
            if (mem<=warningLevelMemory) {
                if (mem<=alarmLevelMemory) {
                    ret+=MEM_ALARM;
                }
                else if (mem<=errorLevelMemory) {
                    ret+=MEM_ERROR;
                }
                else {
                    ret+=MEM_WARNING;
                }
            }

            // Example with the defaults: 100 MB usable is within 256 MB, above 64 MB and within
            // 128 MB, giving DISK_ERROR.
            if (disk<=warningLevelDiskSpace) {
                if (disk<=alarmLevelDiskSpace) {
                    ret+=DISK_ALARM;
                }
                else if (disk<=errorLevelDiskSpace) {
                    ret+=DISK_ERROR;
                }
                else {
                    ret+=DISK_WARNING;
                }
            }

            return ret;
        }
    }

    /**
     * Reads the outer workingDir, which stays null until init has run; the reporter argument is
     * not used.
     */
    private class MySystemHealthAgent implements CcSystemHealthAgent {

        public CcSystemHealthParams querySystemDatas(final CcSystemHealthGuard reporter) {
            long usableSpace;
            long freeMemory;
            long totalSpace;
            long totalMemory;

            usableSpace = FileUtil.getUsableSpace(workingDir);
            totalSpace = FileUtil.getTotalSpace(workingDir);

            // Runtime figures cover the currently allocated heap, not the maximum it may grow to,
            // so free memory is the unused part of totalMemory.
            freeMemory = Runtime.getRuntime().freeMemory();
            totalMemory = Runtime.getRuntime().totalMemory();

            return new CcSystemHealthParams(freeMemory,totalMemory,usableSpace,totalSpace);
        }
    }
}
