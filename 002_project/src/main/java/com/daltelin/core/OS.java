package com.daltelin.core;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Operating system helpers.
 */
public final class OS
{
    private OS()
    {
    }

    /** File helpers. */
    public static final class OSFile
    {
        private OSFile()
        {
        }

        /** Copies a file over any existing one, keeping its time stamp; answers whether it worked. */
        public static boolean fileCopy(String source, String destination)
        {
            // Any IOException, such as a missing source or an unwritable target, becomes false,
            // and its cause is dropped.
            try
            {
                Files.copy(Paths.get(source), Paths.get(destination), StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.COPY_ATTRIBUTES);
                return true;
            }
            catch (IOException e)
            {
                return false;
            }
        }
    }
}
