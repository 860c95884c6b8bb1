package com.daltelin.pdt.project.connection;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a project's database connection mapping file (as ConnectionDocumentBuilder writes it):
 * a profile, known by identifier and name, for each databaseConnection element.
 */
class ConnectionMappingHandler extends DefaultHandler
{
    private final List<DatabaseConnectionProfile> entries = new ArrayList<DatabaseConnectionProfile>();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        // The element name is matched ignoring case; all other elements are skipped.
        if (qName.equalsIgnoreCase("databaseConnection"))
        {
            String name = attributes.getValue("name");
            // A missing name attribute gives a profile named ""; a missing identifier is passed on
            // as null.
            DatabaseConnectionProfile profile = new DatabaseConnectionProfile(name == null ? "" : name);
            profile.setIdentifier(attributes.getValue("identifier"));
            entries.add(profile);
        }
    }

    List<DatabaseConnectionProfile> getEntries()
    {
        // The list itself is returned, so changes to it change this handler's entries.
        return entries;
    }
}
