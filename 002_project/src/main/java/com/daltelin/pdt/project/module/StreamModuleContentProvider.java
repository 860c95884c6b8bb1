/*
 * Parses a module definition stream with a new SAX parser, using a ModuleContentReader as the
 * handler, and returns the definitions that reader collected.
 */
package com.daltelin.pdt.project.module;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Reads the module definitions of a module definition file (see ModuleContentReader).
 */
public class StreamModuleContentProvider
{
    public ModuleDefinition[] getModuleDefinitions(InputStream stream) throws CoreException
    {
        ModuleContentReader reader = new ModuleContentReader();
        try
        {
            // Any failure, whether parser setup, I/O or malformed XML, is wrapped into a
            // CoreException with error status, so callers only need to handle CoreException.
            SAXParserFactory.newInstance().newSAXParser().parse(stream, reader);
        }
        catch (Exception e)
        {
            throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project",
                    "Cannot read the module definitions", e));
        }
        return reader.getModuleDefinitions();
    }
}
