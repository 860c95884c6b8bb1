package com.daltelin.core.util.ini;

import com.daltelin.core.runtime.IPropath;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;

/**
 * Reads runtime startup parameters written as in a parameter (.pf) file: options "-name" with or
 * without a value (the known switches such as -preloadCLR never take one), values quoted when they
 * hold blanks, "#" starting a comment to the end of the line, and "-pf file" reading another
 * parameter file (found through the propath when relative). Later options win. A word that is no
 * option, or a missing nested file, is an error; with suppressExceptions, errors are collected
 * instead of thrown.
 */
public class PFReader
{
    /** Switches: options that never take a value. */
    private static final String[] FLAGS = {"preloadclr", "b", "rr", "q", "debugalert", "nohelp"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

    private final Map<String, String> options = new LinkedHashMap<String, String>();
    private final List<Exception> suppressedExceptions = new ArrayList<Exception>();
    private final IPropath propath;
    private final boolean suppressExceptions;

    public PFReader(InputStream stream) throws IOException, IllegalPFException
    {
        this(stream, null, false);
    }

    public PFReader(InputStream stream, IPropath propath, boolean suppressExceptions)
            throws IOException, IllegalPFException
    {
        this.propath = propath;
        this.suppressExceptions = suppressExceptions;
        read(stream);
    }

    private static boolean isFlag(String name)
    {
        for (String flag : FLAGS)
        {
            if (flag.equals(name))
            {
                return true;
            }
        }
        return false;
    }

    private void read(InputStream stream) throws IOException, IllegalPFException
    {
        StreamTokenizer tokenizer = new StreamTokenizer(new BufferedReader(new InputStreamReader(stream)));
        // Without the reset, numbers would be parsed as doubles and their sval left null; now
        // "8080" is read as a word.
        tokenizer.resetSyntax();
        // Characters 33 to 255 make words, and 0 to 32 (space and controls) separate them.
        tokenizer.wordChars(33, 255);
        tokenizer.whitespaceChars(0, 32);
        // Quoted values come back without their quotes, inner blanks kept.
        tokenizer.quoteChar('"');
        tokenizer.quoteChar('\'');
        // '#' also ends a word: "-q#x" reads as "-q".
        tokenizer.commentChar('#');
        // All tokens are collected first so an option can look ahead at the next one.
        List<String> tokens = new ArrayList<String>();
        while (tokenizer.nextToken() != StreamTokenizer.TT_EOF)
        {
            tokens.add(tokenizer.sval);
        }
        for (int i = 0; i < tokens.size(); i++)
        {
            String token = tokens.get(i);
            // A word without a leading dash, or a lone "-", is rejected. With suppressExceptions
            // it is skipped and the next token is taken as an option.
            if (!token.startsWith("-") || token.length() < 2) //$NON-NLS-1$
            {
                fail(new IllegalPFException("Not an option: " + token)); //$NON-NLS-1$
                continue;
            }
            // Names are lower-cased here and in getOption, so "-IniName" and "-ininame" are one
            // option.
            String name = token.substring(1).toLowerCase();
            // A next word starting with "-" is never a value, even when quoted: "-x '-1'" makes -x
            // a switch.
            boolean hasValue = i + 1 < tokens.size() && !tokens.get(i + 1).startsWith("-"); //$NON-NLS-1$
            // A flag never takes the next word, so in "-q foo", "foo" is an error.
            if (isFlag(name) || !hasValue)
            {
                // an option followed by another option (or nothing) is a switch
                options.put(name, null);
                continue;
            }
            String value = tokens.get(++i);
            // Without a value, "-pf" is stored as a switch named "pf" and no file is read.
            if ("pf".equals(name)) //$NON-NLS-1$
            {
                // The nested file is read in place: its options override earlier ones, and later
                // ones override it.
                readNested(value);
            }
            else
            {
                // A repeated option keeps its first place in the map but takes the latest value.
                options.put(name, value);
            }
        }
    }

    private void readNested(String fileName) throws IOException, IllegalPFException
    {
        // Without a propath, or when the search finds nothing, the name is opened as given,
        // relative to the working folder.
        IPath path = propath == null ? null : propath.search(fileName, false);
        String file = path != null ? path.toOSString() : fileName;
        try (InputStream nested = new FileInputStream(file))
        {
            read(nested);
        }
        catch (IOException e)
        {
            fail(new IllegalPFException("Parameter file not found: " + fileName)); //$NON-NLS-1$
        }
    }

    private void fail(IllegalPFException e) throws IllegalPFException
    {
        // Without suppression the first error ends the constructor, and the options read so far
        // are lost with it.
        if (!suppressExceptions)
        {
            throw e;
        }
        suppressedExceptions.add(e);
    }

    public String getOption(String name)
    {
        // Gives null both for an absent option and for a switch.
        return options.get(name.toLowerCase());
    }

    public String getBaseKey()
    {
        return getOption("basekey"); //$NON-NLS-1$
    }

    public String getIniFile()
    {
        return getOption("ininame"); //$NON-NLS-1$
    }

    public String getAssembliesPath()
    {
        return getOption("assemblies"); //$NON-NLS-1$
    }

    public boolean isUsePreloadCLR()
    {
        // A switch is stored with a null value, so presence is tested instead.
        return options.containsKey("preloadclr"); //$NON-NLS-1$
    }

    public List<Exception> getSuppressedExceptions()
    {
        // The live list; it stays empty unless suppressExceptions was set.
        return suppressedExceptions;
    }
}
