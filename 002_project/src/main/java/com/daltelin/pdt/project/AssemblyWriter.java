/*
 * Builds the whole assemblies XML in memory and returns it as a UTF-8 byte stream, leaving the
 * caller to decide where it is stored. DotNetAssemblyProvider reads the same layout back, taking
 * each assembly element's name attribute.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAssemblyReference;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes an assemblies file: a references element with one assembly element a reference, its
 * full name in the name attribute.
 */
public class AssemblyWriter
{
    public InputStream saveAssemblyDefinitions(IAssemblyReference[] assemblies)
    {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        xml.append("<references xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n");
        for (IAssemblyReference assembly : assemblies)
        {
            // Null slots in the array are skipped, so an array holding only nulls still gives a
            // valid, empty references element.
            if (assembly != null)
                xml.append("  <assembly name=\"").append(escape(assembly.getFullName())).append("\" />\n");
        }
        xml.append("</references>\n");
        return new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text)
    {
        // "&" must be replaced first; done later, it would turn the "&" of "&quot;" or "&lt;" into
        // "&amp;", so "A\"B" would come out as "A&amp;quot;B".
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
