package com.daltelin.core.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the OpenEdge database utilities of the install folder (DLC): the holder check (exit value
 * 0 when no one holds the database, 14 when a single user does, 16 when a server does), the server
 * start and the shutdown. Without the install the command cannot start: the result has exit value
 * -1 and the reason as its output.
 */
public class DButil
{
    /**
     * Read once when the class loads; setDLC replaces it for every later run.
     */
    private static String dlc = System.getenv("DLC");

    public static void setDLC(String dlcPath)
    {
        dlc = dlcPath;
    }

    public static ExecResult checkHolderWithResult(String workDir, String database)
    {
        return run(workDir, "_proutil", database, "-C", "holder");
    }

    public static ExecResult startDB(String workDir, String database, String parameters)
    {
        List<String> args = new ArrayList<String>(Arrays.asList("_mprosrv", database));
        // Null parameters add no arguments; otherwise they are split into separate arguments after
        // the database.
        QuotedStringTokenizer tokens = new QuotedStringTokenizer(parameters == null ? "" : parameters);
        while (tokens.hasMoreTokens())
            args.add(tokens.nextToken());
        return run(workDir, args.toArray(new String[args.size()]));
    }

    public static ExecResult stopDB(String workDir, String database, String parameters)
    {
        return run(workDir, "_mprshut", database, "-by");
    }

    private static ExecResult run(String workDir, String... command)
    {
        List<String> output = new ArrayList<String>();
        if (dlc == null || dlc.length() == 0)
        {
            output.add("** DLC is not set");
            return new ExecResult(-1, output);
        }
        List<String> cmd = new ArrayList<String>(Arrays.asList(command));
        // The program is taken from bin under DLC, so _proutil becomes <DLC>/bin/_proutil.
        cmd.set(0, new File(new File(dlc, "bin"), command[0]).getPath());
        // Errors are merged into the output, so one reader drains both.
        ProcessBuilder builder = new ProcessBuilder(cmd).redirectErrorStream(true);
        // The child sees the DLC used here even when it came from setDLC.
        builder.environment().put("DLC", dlc);
        if (workDir != null && workDir.length() > 0)
            builder.directory(new File(workDir));
        try
        {
            Process process = builder.start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream())))
            {
                // Read to the end before waitFor, so the utility never stalls on a full output
                // pipe.
                for (String line = reader.readLine(); line != null; line = reader.readLine())
                    output.add(line);
            }
            return new ExecResult(process.waitFor(), output);
        }
        catch (IOException e)
        {
            output.add("** " + e.getMessage());
            return new ExecResult(-1, output);
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
            output.add("** interrupted");
            return new ExecResult(-1, output);
        }
    }
}
