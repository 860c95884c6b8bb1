package com.daltelin.pdt.platform.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an .ini file: "[Section]" headers and "key=value" lines; ";" starts a comment line.
 * Sections and keys are matched without regard to case.
 */
public class INIReader
{
    private final Map<String, String> values = new HashMap<String, String>();

    public void load(InputStream stream) throws IOException
    {
        // ISO-8859-1 maps every byte to one character, so any file reads without decoding errors.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.ISO_8859_1));
        // Keys before the first header belong to a section with an empty name.
        String section = ""; //$NON-NLS-1$
        String line;
        while ((line = reader.readLine()) != null)
        {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith(";")) //$NON-NLS-1$
            {
                continue;
            }
            if (trimmed.startsWith("[") && trimmed.endsWith("]")) //$NON-NLS-1$ //$NON-NLS-2$
            {
                section = trimmed.substring(1, trimmed.length() - 1).trim();
                continue;
            }
            int equals = trimmed.indexOf('=');
            // Lines without "=" or starting with it are ignored; a repeated key keeps its last
            // value.
            if (equals > 0)
            {
                values.put(key(section, trimmed.substring(0, equals).trim()), trimmed.substring(equals + 1).trim());
            }
        }
    }

    private static String key(String section, String name)
    {
        // Section and key are joined with "/" and lower-cased, so "[Startup] DLC" and "[startup]
        // dlc" find the same value.
        return (section + "/" + name).toLowerCase(); //$NON-NLS-1$
    }

    /** The value of the key in the section, or null. */
    public String getProperty(String section, String name)
    {
        return values.get(key(section, name));
    }
}
