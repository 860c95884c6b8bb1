package com.daltelin.core.pp;

/**
 * The ABL preprocessor used when parsing. The parser here (the dependency module's) drops
 * preprocessor directives instead of evaluating them, so preprocessing is never enabled.
 */
public class PPManager
{
    /**
     * Constant false, so every caller takes the path without preprocessing.
     */
    public static boolean enabled()
    {
        return false;
    }
}
