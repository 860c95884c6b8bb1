/*
 * Turns database connection profiles into DOM documents whose root is a databaseConnections
 * element. Both converters start from newDocument, which logs the error and returns null when no
 * XML builder can be made, and they then return that null to their caller. The full converter
 * writes each setting as a child element through add and scrambles passwords with SecurityCipher.
 * The mapping converter writes only the identifier and the name, as attributes. The documents are
 * returned as DOM trees and are not written out here.
 */
package com.daltelin.pdt.project.connection;

import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import net.sourceforge.sqlexplorer.Messages;
import net.sourceforge.sqlexplorer.sessiontree.model.utility.SecurityCipher;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;

/**
 * Builds the XML documents of database connections: the connection file (read back by
 * DBConnectionHandler) and a project's mapping file (read back by ConnectionMappingHandler), each
 * a databaseConnections element with one databaseConnection element a profile.
 */
class ConnectionDocumentBuilder
{
    private static Document newDocument()
    {
        try
        {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(doc.createElement("databaseConnections"));
            return doc;
        }
        catch (ParserConfigurationException e)
        {
            OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
            // Callers check for null and return null themselves, so no partial document is ever
            // produced.
            return null;
        }
    }

    private static void add(Element parent, String name, Object value)
    {
        Element element = parent.getOwnerDocument().createElement(name);
        // A null or empty value still produces an element, only with no text; boolean values
        // become "true" or "false".
        if (value != null && String.valueOf(value).length() > 0)
            element.setTextContent(String.valueOf(value));
        parent.appendChild(element);
    }

    private static String scramble(String password, String key)
    {
        // A null or empty password passes through unchanged, so add writes an empty element for
        // it.
        return password == null || password.length() == 0 ? password : SecurityCipher.Encrypt(password, key);
    }

    /**
     * The connections with all their settings; passwords are scrambled, and left out with the
     * user IDs when asked. With isSQLAliasExport a connection's SQL alias goes with it.
     */
    static Document convertConnectionEntriesToDoc(List<DatabaseConnectionProfile> profiles, boolean isSQLAliasExport,
            boolean excludeUserIDandPassword)
    {
        Document doc = newDocument();
        if (doc == null)
            return null;
        for (DatabaseConnectionProfile profile : profiles)
        {
            Element entry = doc.createElement("databaseConnection");
            entry.setAttribute("identifier", profile.getIdentifier());
            add(entry, "name", profile.getName());
            add(entry, "description", profile.getDescription());
            add(entry, "physicalName", profile.getPhysicalName());
            add(entry, "logicalName", profile.getLogicalName());
            add(entry, "aliases", profile.getAliasesString());
            add(entry, "group", profile.getGroup());
            add(entry, "host", profile.getHost());
            add(entry, "service", profile.getService());
            // With the flag set, the userID and password elements are left out entirely rather
            // than written empty.
            if (!excludeUserIDandPassword)
            {
                add(entry, "userID", profile.getUser());
                // Profile passwords are scrambled with the connection handler's key.
                add(entry, "password", scramble(profile.getPassword(), DBConnectionHandler.key));
            }
            add(entry, "connectionParameters", profile.getParameters());
            add(entry, "SQLIdentifier", profile.getSqlIdentifier());
            add(entry, "autoStartServer", profile.isAutoStartServer());
            add(entry, "serverParameters", profile.getServerParameters());
            add(entry, "autoShutdownServer", profile.isAutoShutdownServer());
            add(entry, "OEVersion", profile.getProVersion());
            ISQLAlias alias = profile.getAsociatedSQLAlias();
            // The alias element is written only when the export asks for it and the profile has an
            // alias.
            if (isSQLAliasExport && alias != null)
            {
                Element sqlAlias = doc.createElement("SQLAlias");
                add(sqlAlias, "autoLogon", alias.isAutoLogon());
                add(sqlAlias, "connectAtStartup", alias.isConnectAtStartup());
                add(sqlAlias, "driverIdentifier", alias.getDriverIdentifier());
                add(sqlAlias, "SQLAliasName", alias.getName());
                // The alias password is scrambled with a key taken from the SQL explorer's
                // messages, not with the connection handler's key.
                add(sqlAlias, "SQLAliasPassword", scramble(alias.getPassword(), Messages.getString("SQLExplorer.Data")));
                add(sqlAlias, "url", alias.getUrl());
                add(sqlAlias, "useDriverProperties", alias.getUseDriverProperties());
                add(sqlAlias, "userName", alias.getUserName());
                entry.appendChild(sqlAlias);
            }
            // Entries keep the order of the profile list, and an empty list gives a root element
            // with no children.
            doc.getDocumentElement().appendChild(entry);
        }
        return doc;
    }

    /** The connections a project (or the shared runtime) uses, by identifier and name. */
    static Document convertMappingEntriesToDoc(List<DatabaseConnectionProfile> profiles)
    {
        Document doc = newDocument();
        if (doc == null)
            return null;
        for (DatabaseConnectionProfile profile : profiles)
        {
            Element entry = doc.createElement("databaseConnection");
            entry.setAttribute("identifier", profile.getIdentifier());
            // Here the name is an attribute, while the full converter writes it as a child
            // element.
            entry.setAttribute("name", profile.getName());
            doc.getDocumentElement().appendChild(entry);
        }
        return doc;
    }
}
