package com.daltelin.core.util;

/**
 * Visits the files of a walk, one path at a time; answers whether the walk goes on.
 */
public abstract class FileVisitor
{
    public abstract boolean visit(String path);
}
