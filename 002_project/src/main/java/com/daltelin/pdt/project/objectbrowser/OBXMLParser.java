package com.daltelin.pdt.project.objectbrowser;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

import com.daltelin.pdt.core.OECommonServicesPlugin;

/**
 * Reads the class browser's settings file with a SAX handler; a missing file leaves the handler's
 * defaults.
 */
public class OBXMLParser
{
    public void parse(String path, DefaultHandler handler)
    {
        File file = new File(path);
        // A missing file or a folder returns at once and leaves the handler unchanged.
        if (!file.isFile())
            return;
        try
        {
            SAXParserFactory.newInstance().newSAXParser().parse(file, handler);
        }
        catch (Exception e)
        {
            // Parse errors are logged, and the handler keeps whatever it read before the error.
            OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
        }
    }
}
