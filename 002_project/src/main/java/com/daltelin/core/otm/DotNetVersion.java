package com.daltelin.core.otm;

/**
 * The .NET runtime a project's assemblies are read for.
 */
public enum DotNetVersion
{
    /**
     * Part of a library's identity: one path under each value gives two libraries.
     */
    NETFRAMEWORK, NETCORE
}
