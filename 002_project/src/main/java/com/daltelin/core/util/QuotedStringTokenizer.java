/*
 * Splits the whole text into a token list in the constructor, then hands the tokens out in order
 * through a cursor; the Enumeration methods only forward to the token methods.
 */
package com.daltelin.core.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Splits a text at blanks, except inside double or single quotes: a quoted part stays in its
 * token, quotes included, so the tokens joined by blanks give the text back.
 */
public class QuotedStringTokenizer implements Enumeration<Object>
{
    private final List<String> tokens = new ArrayList<String>();
    private int next;

    public QuotedStringTokenizer(String text)
    {
        StringBuilder token = new StringBuilder();
        // The open quote character, or 0 outside quotes; only the same character closes it, so a
        // single quote inside double quotes stays plain text.
        char quote = 0;
        for (int i = 0; text != null && i < text.length(); i++)
        {
            char c = text.charAt(i);
            // Inside quotes every character goes into the token, blanks included: a 'b c' d gives
            // a, 'b c' and d.
            if (quote != 0)
            {
                token.append(c);
                if (c == quote)
                {
                    quote = 0;
                }
            }
            else if (c == '"' || c == '\'')
            {
                quote = c;
                token.append(c);
            }
            else if (Character.isWhitespace(c))
            {
                // Runs of blanks give no empty tokens.
                if (token.length() > 0)
                {
                    tokens.add(token.toString());
                    token.setLength(0);
                }
            }
            else
            {
                token.append(c);
            }
        }
        // Keeps the last token, which no blank ended; an unclosed quote lands here holding the
        // rest of the text.
        if (token.length() > 0)
        {
            tokens.add(token.toString());
        }
    }

    public boolean hasMoreTokens()
    {
        return next < tokens.size();
    }

    public String nextToken()
    {
        // Past the end it throws, as the Enumeration contract expects.
        if (!hasMoreTokens())
        {
            throw new NoSuchElementException();
        }
        return tokens.get(next++);
    }

    @Override
    public boolean hasMoreElements()
    {
        return hasMoreTokens();
    }

    @Override
    public Object nextElement()
    {
        return nextToken();
    }
}
