/*
 * Runs one background thread that ticks once per second and, every minute, checks whether the
 * photo crawler or the mail fetch is due, queuing the matching command through PicApportCmdQueue.
 * start registers the service as the single instance and launches the thread; the static stopTimer
 * stops it and clears the instance so a new service can be created. Per-minute counters count up
 * to rescan intervals read from PicApportProperties and reset only once a job is actually queued.
 */
package de.elbevia.picapport;

import de.elbevia.picapport.db.DbWorker;

import net.brarara.util.GenLog;

/**
 * Periodic delayed calls
 *
 * Periodically starts the crawler and the mail fetching.
 *
 */
public class PicApportTimerService {

    /**
     * Set in start rather than in the constructor; the constructor only refuses while a started
     * service is registered.
     */
    private static volatile PicApportTimerService instance;

    private PicApport picApport;
    private TimerThread timerThread;

    public PicApportTimerService() {
        if (instance != null) {
            throw new RuntimeException("Only one instance allowed.");
        }
    }

    private static void setInstance(PicApportTimerService inst) {
        // The first started service stays registered; a later start does not replace it.
        if (instance == null) {
            instance = inst;
        }
    }

    public static void stopTimer() {
        
        if (instance != null) {
            instance.stop();
            instance = null;
        } else if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpErrorMessage("PicApportTimerService not initialized.");
        }
    }

    public void start(PicApport picApport) {
        setInstance(this);
        this.picApport = picApport;
        timerThread = new TimerThread();
        timerThread.start();
    }

    private void stop() {
        if(timerThread != null){
            timerThread.stop();
        }        
    }

    private class TimerThread implements Runnable {

        private volatile Thread thread = null;
        private volatile boolean bMustTerminate = false;

        private int minuteCounterForRescan = 0;
        /**
         * Intervals are read once when the thread object is created, so later property changes
         * take effect only with a new TimerThread, after stopping and starting the service.
         */
        private int robotRescanInMinutes = PicApportProperties.getInstance().getRobotRescanInMinutes();
        private int minuteCounterForMailRescan = 0;
        private int mailRescanInMinutes = PicApportProperties.getInstance().getMailRescanInMinutes();
        
        /**
         * Checks if the thread must terminate.
         *
        * @return <code>true</code> if thread was interrupted or
         * <code>bMustTerminate</code> was set to <code>true</code>
         */
        private final boolean mustTerminate() {
            // Either an interrupt or the explicit flag from stop ends the loops.
            return thread.isInterrupted() || bMustTerminate;
        }

        @Override
        public void run() {
            /* Do execute thread loop:
             while must not terminate => start worker task
             */
            while (!mustTerminate()) {
                // Any error other than an interrupt that escapes doWork is logged and doWork is
                // entered again, which restarts its tick counter at 1.
                try {
                    //--- now loop, task after task ---
                    while (!mustTerminate()) {
                        //---  do your stuff...  ---
                        doWork();
                    }
                } catch (InterruptedException e) {
                    // An interrupt, as stop sends while the thread sleeps, ends the outer loop and
                    // the thread.
                    break;
                } catch (Throwable e) {
                    GenLog.dumpException(e);
                }
            }
            GenLog.dumpInfoMessage("PicApportTimerService.TimerThread terminated");
        }

        /**
         * Start timer thread.
         */
        public void start() {
            // Calling start again while a thread exists does not launch a second one.
            if (thread == null) {
                thread = new Thread(this, "PicApportTimerService.TimerThread");
                thread.start();
            }
        }

        /**
         * Stop timer thread.
         *
         */
        public void stop() {
            try {
                if (thread != null) {
                    // Sets the flag and interrupts so a sleeping thread wakes, then waits at most
                    // 30 seconds for it to end; the reference is cleared in any case.
                    bMustTerminate = true;
                    thread.interrupt();
                    thread.join(30000);
                }
            } catch (InterruptedException e) {
            } catch (Exception e) {
                GenLog.dumpException(e);
            } finally {
                thread = null;
            }
        }

        /**
         * Overwritten to stop the timer thread when the object is finalized.
         *
         * @throws Throwable
         */
        @Override
        protected void finalize() throws Throwable {
            stop();
            super.finalize();
        }

        public void doWork() throws InterruptedException {
            long loopTime = 1000; // 1 seconds
            // Ticks count from 1, so tick 10 runs about nine seconds after start. Tick 120 is a
            // multiple of 60 but not 3600, so it runs the ten-second and minute work; tick 3600
            // runs all three, and the else-if chain keeps any of them from running twice in one
            // tick.
            int tickCounter = 1;

            while (!mustTerminate()) {
                try {
                    // called every second
                    everySecond();
                    if (tickCounter % 3600 == 0) { // every hour
                        everyTenSeconds();
                        everyMinute();
                        everyHour();
                    } else if (tickCounter % 60 == 0) { // every minute
                        everyTenSeconds();
                        everyMinute();
                    } else if (tickCounter % 10 == 0) { // every ten seconds
                        everyTenSeconds();
                    }
                } catch (Exception ex) { //continue working...
                    // An exception from the scheduled work is logged and the loop keeps ticking.
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                        GenLog.dumpException(ex);
                    }else{
                        GenLog.dumpExceptionError("PicApportTimerService.TimerThread.doWork",ex);
                    } 
                }
                // The sleep adds to the time the work took, so ticks drift a little later than
                // whole seconds.
                Thread.sleep(loopTime);
                tickCounter++;

            }
        }

        private void everyHour() {
        }

        private void everyMinute() {
            checkForCrawler();
            checkForNewMails();
        }

        private void checkForCrawler() {
            minuteCounterForRescan++;
            // The counter keeps growing while the crawler or a database worker is busy, so the
            // crawler starts at the first free minute once the interval has passed; with an
            // interval of 60, the 60th minute queues startcrawler if nothing is running.
            if (minuteCounterForRescan >= robotRescanInMinutes) {
                if ((!picApport.isCrawlerRunning()) && !DbWorker.hasRunningWorkers()) {
                    minuteCounterForRescan = 0;
                    PicApportCmdQueue.executeCommand("startcrawler");
                }
            }
        }
        
        private void checkForNewMails() {
            minuteCounterForMailRescan++;
            if (minuteCounterForMailRescan >= mailRescanInMinutes) {
                // Same rule for mail fetching, without the database worker check.
                if ((!picApport.isFetchmailRunning())) {
                    minuteCounterForMailRescan = 0;
                    PicApportCmdQueue.executeCommand("startfetchmail");
                }
            }
        }

        private void everyTenSeconds() {
        }

        private void everySecond() {
        }

    }
}
