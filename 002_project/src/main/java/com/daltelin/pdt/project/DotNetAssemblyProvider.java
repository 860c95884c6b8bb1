/*
 * getAssemblies parses the file again on every call. It makes a new AssemblyReference for each
 * assembly element with a non-empty name attribute, wherever that element sits in the document.
 * The new references are available by default and have no context set.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAssemblyReference;
import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the assemblies listed in an assemblies file (as AssemblyWriter writes it); a missing or
 * unreadable file lists none.
 */
public class DotNetAssemblyProvider
{
    private final IPath assemblyFile;

    public DotNetAssemblyProvider(IPath assemblyFile)
    {
        this.assemblyFile = assemblyFile;
    }

    public IAssemblyReference[] getAssemblies()
    {
        List<IAssemblyReference> assemblies = new ArrayList<IAssemblyReference>();
        if (assemblyFile != null && assemblyFile.toFile().isFile())
        {
            try
            {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // External entities, external DTDs and XInclude are all turned off, so the parser
                // does not fetch anything beyond the file itself.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.setXIncludeAware(false);
                factory.setExpandEntityReferences(false);
                NodeList nodes = factory.newDocumentBuilder()
                        .parse(assemblyFile.toFile()).getElementsByTagName("assembly");
                for (int i = 0; i < nodes.getLength(); i++)
                {
                    String name = ((Element) nodes.item(i)).getAttribute("name");
                    // getAttribute returns "" when the attribute is absent, so assembly elements
                    // with no name or an empty name are skipped.
                    if (name.length() > 0)
                        assemblies.add(new AssemblyReference(name));
                }
            }
            catch (Exception e)
            {
                // Any failure is logged, including a factory that rejects one of the features
                // above or XML that cannot be parsed, and the call then returns what was
                // collected, normally nothing.
                OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Cannot read " + assemblyFile);
            }
        }
        // The result is an empty array, never null, when the file is missing or lists nothing.
        return assemblies.toArray(new IAssemblyReference[assemblies.size()]);
    }
}
