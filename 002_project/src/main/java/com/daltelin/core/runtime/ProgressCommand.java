package com.daltelin.core.runtime;

/**
 * A command sent to a runtime: its name, a parameter string and the scope that handles it. The
 * sender waits for its completion status and result: 0 while pending, 1 done, 2 failed in the
 * runtime, 3 not sent (no runtime connected).
 */
public class ProgressCommand
{
    /**
     * Both waits return once the status is anything but this value.
     */
    public static final int PENDING = 0;

    private final int type;
    private final String command;
    private final String parameters;
    private final String scope;
    private final boolean async;
    private int completionStatus = PENDING;
    private String result;
    private Runnable postExecuteRunnable;
    private boolean resultUsesLongChar;

    public ProgressCommand(String command, String parameters)
    {
        // Commands without a scope go to the scope named DEFAULT.
        this(command, parameters, "DEFAULT"); //$NON-NLS-1$
    }

    public ProgressCommand(String command, String parameters, String scope)
    {
        this(command, parameters, scope, false);
    }

    public ProgressCommand(String command, String parameters, String scope, boolean async)
    {
        this(0, command, parameters, scope, async);
    }

    public ProgressCommand(int type, String command, String parameters, boolean async)
    {
        this(type, command, parameters, "DEFAULT", async); //$NON-NLS-1$
    }

    private ProgressCommand(int type, String command, String parameters, String scope, boolean async)
    {
        this.type = type;
        this.command = command;
        this.parameters = parameters;
        this.scope = scope;
        this.async = async;
    }

    public String getCommand()
    {
        return command;
    }

    public String getParameters()
    {
        return parameters;
    }

    public String getScope()
    {
        return scope;
    }

    /**
     * Sets the outcome the runtime gave (status 1 done or 2 failed, with its answer), or 3 when
     * the command could not be sent, wakes the waiters, then runs the post-execute runnable. A
     * command its sender already gave up on (status 3) keeps that status.
     */
    public void complete(int status, String answer)
    {
        Runnable runnable;
        synchronized (this)
        {
            if (completionStatus == 3)
            {
                return;
            }
            completionStatus = status;
            result = answer;
            notifyAll();
            runnable = postExecuteRunnable;
        }
        // Run outside the lock, so the runnable may call back into this command or block without
        // holding waiters off.
        if (runnable != null)
        {
            runnable.run();
        }
    }

    public synchronized int getCompletionStatus()
    {
        return completionStatus;
    }

    public synchronized void setCompletionStatus(int completionStatus)
    {
        this.completionStatus = completionStatus;
    }

    public synchronized String getResult()
    {
        return result;
    }

    public synchronized void setPostExecuteRunnable(Runnable runnable)
    {
        this.postExecuteRunnable = runnable;
    }

    public void setResultUsesLongChar(boolean resultUsesLongChar)
    {
        this.resultUsesLongChar = resultUsesLongChar;
    }

    public synchronized void waitforResult() throws InterruptedException
    {
        // Loops because wait can return without a notify.
        while (completionStatus == PENDING)
        {
            wait();
        }
    }

    /** Waits at most the given milliseconds for the command to complete. */
    public synchronized void waitforResult(long timeout) throws InterruptedException
    {
        // Deadline-based, so each wake waits only for the time left: with a timeout of 5000, woken
        // after 2000, it waits 3000 more. A timeout of 0 or less returns at once, and after a
        // timeout the status is still 0.
        long end = System.currentTimeMillis() + timeout;
        long left = timeout;
        while (completionStatus == PENDING && left > 0)
        {
            wait(left);
            left = end - System.currentTimeMillis();
        }
    }
}
