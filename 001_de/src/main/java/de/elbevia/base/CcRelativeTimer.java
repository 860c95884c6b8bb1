package de.elbevia.base;

import net.brarara.util.GenLog;

/**
 * Liefert eine relative Zeit, die von einem Hintergrund-Thread in festen
 * Intervallen hochgezählt wird.
 */
public class CcRelativeTimer implements CcShutdownEnabled, Runnable
{
// ===========================================================================
// Member-Variable
// ===========================================================================
    /** Singleton instance */
    private static volatile CcRelativeTimer instance = null;

    private static final Object sem = new Object();

    /** Differenz-Intervall, indem die Counter inkrementiert werden:
     * relativeTimeInMillis = counter * scheduleTimeInMillis */
    private final long scheduleTimeInMillis;

    /** relative time / scheduleTimeInMillis */
    private long counter = 0L;

    /** Thread, der den Counter zyklisch erhöht */
    private volatile Thread thread = null;

    /** Shutdown-Hook */
    private CcShutdownHook shutdownHook = null;

    /** letzte Zeit, für die Offset - Ermittlung */
    private long lastTime;
    /** letzter Timer - Counter */
    private long lastCounter;
    /**
     * Über/Untergebliebene Zeit, Überhang von der letzen Synchronisation.
     */
    private long rest = 0L;

// ===========================================================================
// Constructor
// ===========================================================================
    /** Constructor with "scheduleTimeInMillis" */
    private CcRelativeTimer(int scheduleTimeInMillis)
    {
        // The narrowing happens at construction: the int is stored as a long. The count is then
        // multiplied by this step in getRelativeTime.
        this.scheduleTimeInMillis = scheduleTimeInMillis;
        GenLog.dumpInfoMessage("CcRelativeTimer scheduleTimeInMillis=" + scheduleTimeInMillis);

        // Register shutdown hook, to stop the scheduler
        shutdownHook = new CcShutdownHook(this);
        // Registering the hook can throw IllegalStateException during shutdown. getTime catches
        // that and falls back to the system time.
        Runtime.getRuntime().addShutdownHook(shutdownHook);
    }

// ===========================================================================
// Methoden
// ===========================================================================
    /** Den Scheduler beenden */
    public void shutdown()
    {
        stop();
    }

    /** Beenden der Klasse */
    protected synchronized void finalize() throws Throwable
    {
        try
        {
            shutdown();
            if (shutdownHook != null)
            {
                Runtime.getRuntime().removeShutdownHook(shutdownHook);
                shutdownHook = null;
            }
        } catch (Throwable ex)
        {
            GenLog.dumpExceptionError("CcRelativeTimer.finalize", ex);
        } finally
        {
            super.finalize();
        }
    }

    /** Den Scheduler starten */
    private synchronized void start()
    {
        if (thread == null)
        {
            // Thread starten
            thread = new Thread(this, this.getClass().getName());
            thread.start();
        }
    }

    /** Den Scheduler anhalten */
    private synchronized void stop()
    {
        if (thread != null)
        {
            try
            {
                // den Scheduler beenden
                thread.interrupt();
                
				// Warte auf Beenden des Threads
				thread.join(15000L);
            } catch (Exception ex)
            {
                GenLog.dumpException(ex);
            } finally
            {
                thread = null;
                GenLog.dumpInfoMessage("CcRelativeTimer.stop()");
            }
        }
    }

    /**
     * Get Time
     * @return long
     */
    public final static long getTime()
    {
        if (instance == null)
        {
            synchronized (CcRelativeTimer.class)
            {
                try
                {
                    if (instance == null)
                    {
                        CcRelativeTimer tmp;

                        try
                        {
                            // The step length comes from the system property "CcRelativeTimer.",
                            // defaulting to 30 ms. A non-numeric value ends in the outer catch,
                            // which uses 30 and always starts the thread.
                            tmp =
                                new CcRelativeTimer(
                                    Integer
                                        .parseInt(
                                            System
                                                .getProperties()
                                                .getProperty(
                                                "CcRelativeTimer.",
                                                "30"))); // ist relativ klein
                        } catch (IllegalStateException ex)
                        {
                            GenLog.dumpExceptionError(
                                "CcRelativeTimer.getTime()",
                                ex);
                            return System.currentTimeMillis();
                        }

                        // If the Disabled property is set, no thread runs and getTime returns the
                        // wall-clock time.
                        if (System
                            .getProperties()
                            .getProperty("CcRelativeTimer.Disabled")
                            == null)
                        {
                            tmp.start();
                        }
                        // without a running thread getRelativeTime() returns the system time
                        instance = tmp;
                    }
                } catch (Exception ex)
                {
                    GenLog.dumpException(ex);

                    CcRelativeTimer tmp;
                    try
                    {
                        tmp = new CcRelativeTimer(30);
                    } catch (IllegalStateException exx)
                    {
                        GenLog.dumpExceptionError(
                            "CcRelativeTimer.getTime()",
                            exx);
                        return System.currentTimeMillis();
                    }

                    tmp.start();
                    instance = tmp;
                }
            }
        }
        return instance.getRelativeTime();
    }

    /**
     * Liefert die vom Scheduler ermittelte relative Zeit in Millisekunden.
     * Läuft kein Scheduler, wird die Systemzeit geliefert.
     * @return relative Zeit im Millisekunden
     */
    private synchronized long getRelativeTime()
    {
        // The relative time starts at zero when the thread starts, so it is not comparable with
        // System.currentTimeMillis values.
        if (thread == null) return System.currentTimeMillis();

        return (getCounter() * scheduleTimeInMillis);
    }

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{        
		Thread staticThread = Thread.currentThread();
        lastTime = System.currentTimeMillis();
        lastCounter = getCounter();
        long statUcnt = 0L;
        
		while(!staticThread.isInterrupted())
        {
            try
            {
                // Sleep overshoot makes the counter run slow. The periodic check below adds the
                // lost steps back.
                Thread.sleep(scheduleTimeInMillis);
                long counter = incCounter();
                // The check runs on the first pass and then every 20th pass, limiting calls to the
                // system clock.
                if (statUcnt++ % 20L == 0L)
                {
                    // nur bei jedem 20. Durchlauf gegen die Systemzeit prüfen
                    long now = System.currentTimeMillis();
                    long time =
                        now
                            - lastTime;
                    long counterEx =
                        (counter - lastCounter)
                            * scheduleTimeInMillis;
                    long restEx =
                        (time + rest) - counterEx;
                    // A correction is made only for a positive drift smaller than the counted
                    // time. A larger drift, such as a clock jump, is ignored and the baseline is
                    // reset. For example, with a 30 ms step, 600 ms counted and 660 ms elapsed,
                    // restEx is 60 and 2 steps are added.
                    if (restEx > 0 && restEx < counterEx)
                    {
                        // korrigieren, wenn nur ein Überhang vorhanden ist; ansonsten
                        // stimmt die Synchronisation nicht mehr.
                        // Der Überhang wird beim nächsten Aufruf berücksichtigt (+rest)
                        rest =
                            restEx % scheduleTimeInMillis / 2;
                        incCounter(restEx / scheduleTimeInMillis);
                    }
                    lastTime = now;
                    lastCounter = getCounter();
                }
            } catch (InterruptedException ex)
            {
                // Interrupting the thread during sleep ends the loop. Interrupts at other points
                // are seen by the while condition.
                break; 
            } catch (Throwable ex)
            {
                GenLog.dumpException(ex);
            }
        }
	}



    /**
     * Get Counter
     * @return long
     */
    public synchronized long getCounter()
    {
        return counter;
    }

    /**
     * Inc Counter
     * @return long
     */
    private synchronized long incCounter()
    {
        return ++counter;
    }

    /**
     * Inc Counter
     * @param intervall long
     * @return long
     */
    private synchronized long incCounter(long intervall)
    {
        return counter += intervall;
    }
}
