/*
 * A SAX handler that fills a fresh OBConfiguration as start tags arrive. OBXMLParser drives it,
 * and afterwards the caller takes the result from getOBConfiguration. Elements are matched by
 * qualified name, and any other element is ignored.
 */
package com.daltelin.pdt.project.objectbrowser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the class browser's settings from classBrowser.xml: a classBrowser element with the
 * browse mode and select flags as attributes, and assembly, path and pl elements naming the
 * external resources.
 */
public class OBXMLHandler extends DefaultHandler
{
    private final OBConfiguration configuration = new OBConfiguration();

    public OBConfiguration getOBConfiguration()
    {
        return configuration;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        if ("classBrowser".equals(qName))
        {
            String browseMode = attributes.getValue("browseMode");
            // A missing browseMode keeps 0. A non-numeric value throws NumberFormatException,
            // which OBXMLParser catches and logs, so later elements are not read.
            if (browseMode != null)
                configuration.setBrowseMode(Integer.parseInt(browseMode));
            // Every flag is assigned even when its attribute is missing; flag then gives true, the
            // same as the field's default.
            configuration.selectCoreLibraries = flag(attributes, "selectCoreLibraries");
            configuration.selectProjects = flag(attributes, "selectProjects");
            configuration.selectExternalResources = flag(attributes, "selectExternalResources");
            configuration.selectAssemblies = flag(attributes, "selectAssemblies");
            configuration.selectPaths = flag(attributes, "selectPaths");
            configuration.selectPL = flag(attributes, "selectPL");
        }
        else if ("assembly".equals(qName))
            configuration.includeAssembly(attributes.getValue("name"));
        else if ("path".equals(qName))
            configuration.includePath(attributes.getValue("name"));
        else if ("pl".equals(qName))
            configuration.includePL(attributes.getValue("name"));
    }

    private static boolean flag(Attributes attributes, String name)
    {
        // Only the exact string "false" gives false; "False", "no" or a missing attribute all give
        // true.
        return !"false".equals(attributes.getValue(name));
    }
}
