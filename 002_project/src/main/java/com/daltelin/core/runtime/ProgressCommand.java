package com.daltelin.core.runtime;

/**
 * A command sent to a runtime: its name, a parameter string and the scope that handles it. The
 * sender waits for its completion status and result: 0 while pending, 1 done, 2 failed in the
 * runtime, 3 not sent (no runtime connected).
 */
public class ProgressCommand
{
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
        while (completionStatus == PENDING)
        {
            wait();
        }
    }

    /** Waits at most the given milliseconds for the command to complete. */
    public synchronized void waitforResult(long timeout) throws InterruptedException
    {
        long end = System.currentTimeMillis() + timeout;
        long left = timeout;
        while (completionStatus == PENDING && left > 0)
        {
            wait(left);
            left = end - System.currentTimeMillis();
        }
    }
}
