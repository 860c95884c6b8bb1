/*
 * Serializes an OBConfiguration to XML. The root classBrowser element carries the browse mode and
 * six select flags as attributes, followed by one assembly, path or pl child for each included
 * name, in list order. A DOM is built in memory, and then an indenting Transformer writes it to
 * the path, creating missing parent folders first. Any failure is logged rather than thrown, so
 * write returns normally whether or not the file was written.
 */
package com.daltelin.pdt.project.objectbrowser;

import java.io.File;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.daltelin.pdt.core.OECommonServicesPlugin;

/**
 * Writes the class browser's settings to classBrowser.xml, in the form OBXMLHandler reads.
 */
public class OBConfigurationWriter
{
    private final String path;

    private final OBConfiguration configuration;

    public OBConfigurationWriter(String path, OBConfiguration configuration)
    {
        this.path = path;
        this.configuration = configuration;
    }

    public void write()
    {
        try
        {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = document.createElement("classBrowser");
            // Flags are written as "true" or "false". OBXMLHandler reads anything but "false" as
            // true, so every flag survives the round trip.
            root.setAttribute("browseMode", String.valueOf(configuration.getBrowseMode()));
            root.setAttribute("selectCoreLibraries", String.valueOf(configuration.isSelectCoreLibraries()));
            root.setAttribute("selectProjects", String.valueOf(configuration.isSelectProjects()));
            root.setAttribute("selectExternalResources", String.valueOf(configuration.isSelectExternalResources()));
            root.setAttribute("selectAssemblies", String.valueOf(configuration.isSelectAssemblies()));
            root.setAttribute("selectPaths", String.valueOf(configuration.isSelectPaths()));
            root.setAttribute("selectPL", String.valueOf(configuration.isSelectPL()));
            document.appendChild(root);
            // Children are grouped as assemblies, then paths, then PLs. The reader dispatches on
            // the tag name, so this order does not matter when reading.
            add(document, root, "assembly", configuration.getIncludedAssemblies());
            add(document, root, "path", configuration.getIncludedPaths());
            add(document, root, "pl", configuration.getIncludedPLs());
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Creates the parent folders so that a first save into a fresh folder works. If the
            // path has no parent, getParentFile returns null and the resulting exception goes to
            // the catch below.
            new File(path).getParentFile().mkdirs();
            transformer.transform(new DOMSource(document), new StreamResult(new File(path)));
        }
        catch (Exception e)
        {
            // The caller gets no signal of the failure; the exception is only logged under the
            // project plug-in id.
            OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
        }
    }

    /**
     * Adds one element per name, with the name in its name attribute; an empty list adds nothing.
     */
    private static void add(Document document, Element root, String tag, List<String> names)
    {
        for (String name : names)
        {
            Element element = document.createElement(tag);
            element.setAttribute("name", name);
            root.appendChild(element);
        }
    }
}
