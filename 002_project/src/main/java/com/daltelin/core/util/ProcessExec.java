package com.daltelin.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Runs a program with arguments and extra environment variables; its output streams are drained
 * on threads of their own (and waited for when asked), so the program never blocks on them.
 */
public class ProcessExec
{
    private boolean waitForOutputStreams;

    private String name = "ProcessExec";

    private Process process;

    private final List<Thread> drains = new ArrayList<Thread>();

    public void setWaitForOutputStreams(boolean waitForOutputStreams)
    {
        this.waitForOutputStreams = waitForOutputStreams;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /** Starts the program; the arguments are split as a command line (quotes kept together). */
    public void exec(String program, String arguments, Properties environment)
    {
        List<String> command = new ArrayList<String>();
        command.add(program);
        QuotedStringTokenizer tokens = new QuotedStringTokenizer(arguments == null ? "" : arguments);
        while (tokens.hasMoreTokens())
            command.add(tokens.nextToken());
        ProcessBuilder builder = new ProcessBuilder(command);
        if (environment != null)
        {
            for (Map.Entry<Object, Object> entry : environment.entrySet())
                builder.environment().put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        try
        {
            process = builder.start();
            // Both streams drain from the start, so the program cannot block on a full pipe.
            drain(process.getInputStream());
            drain(process.getErrorStream());
        }
        catch (IOException e)
        {
            // A program that cannot start leaves no process, so isFinished is true and waitFor
            // gives -1.
            process = null;
        }
    }

    private void drain(final InputStream stream)
    {
        Thread thread = new Thread(name)
        {
            @Override
            public void run()
            {
                byte[] buffer = new byte[4096];
                try
                {
                    while (stream.read(buffer) >= 0)
                    {
                        // discarded
                    }
                }
                catch (IOException e)
                {
                    // the program ended
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
        drains.add(thread);
    }

    public boolean isFinished()
    {
        return process == null || !process.isAlive();
    }

    /** The program's exit value, -1 when it could not be started. */
    public int waitFor()
    {
        if (process == null)
            return -1;
        try
        {
            int code = process.waitFor();
            if (waitForOutputStreams)
            {
                // Joining after exit makes sure all output was read before the exit value is
                // returned.
                for (Thread drain : drains)
                    drain.join();
            }
            return code;
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag; the program itself keeps running.
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}
