/*
 * Serializes propath entries into a propath XML document and writes it either to a workspace file
 * or to a plain file-system path, depending on which constructor was used. convertEntriesToDoc
 * builds the DOM, writeXmlByteArray turns it into indented XML bytes, and savePropathDefinition
 * streams those bytes to the target. The workspace file is used whenever one was given; the path
 * is used only when no file was set.
 */
package com.daltelin.pdt.project;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PropathWriter {
    
    /**
     * Initial capacity of the serialization buffer; the buffer grows past it as needed.
     */
    private static final int  DOM_STREAM_LEN = 1024;
    /**
     * Each constructor sets at most one of file and path, and the no-argument constructor sets
     * neither.
     */
    private IFile             file           = null;
    private IPath             path           = null;
    
    
    public PropathWriter() {}
    
    public PropathWriter(IFile file) {
        this.file = file;
    }
    
    public PropathWriter(IPath path) {
        this.path = path;
    }
       
    /**
     * Produces a propath root carrying a schema location and the default runtime version, with one
     * propathentry child per entry in array order. Optional attributes are written only when their
     * text is non-empty, so an entry without a name, environment, platform or path omits those
     * attributes.
     */
    public Document convertEntriesToDoc(PropathEntry[] propathEntries) {
        DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = null;
        try {
        // secure against XXE 
        docfactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD,"");
        docfactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA,"");
        
            docfactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            docBuilder = docfactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
        }
        Document doc = docBuilder.newDocument();
        Element propath = doc.createElement("propath");
        propath.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", 
                "xsi:noNamespaceSchemaLocation", "schema/propath.xsd");
        propath.setAttribute("version", CorePdtUtil.getDefaultProgressVersion());
        doc.appendChild(propath);

        for (int i = 0; i < propathEntries.length; i++) {
            PropathEntry entry = propathEntries[i];

            Element propathEntry = doc.createElement("propathentry");
            propath.appendChild(propathEntry);
            if ((entry.getName() != null) && (entry.getName().length() > 0)) {
                propathEntry.setAttribute("name", entry.getName());
            }
            // kind is written unconditionally, unlike the other attributes.
            propathEntry.setAttribute("kind", entry.getKind());
            
            if ((entry.getEnvironment() != null) && (entry.getEnvironment()
                    .getEnvironment()
                    .length() > 0)) {
                propathEntry.setAttribute("env", entry.getEnvironment().getEnvironment());
            }
            
            if ((entry.getPlatformEntry() != null) && (entry.getPlatformEntry()
                    .getPlatform()
                    .length() > 0)) {
                propathEntry.setAttribute("platform", entry.getPlatformEntry().getPlatform());
            }
            
            if ((entry.getPath() != null) && (entry.getPath().length() > 0)) {
                propathEntry.setAttribute("path", entry.getPath());
            }
            
            // only src propath entries have an output and excluded attribute 
            if("src".equals(entry.getKind()) && 
                    (entry.getBuild() != null && (entry.getBuild().getPath() != null) &&  
                            (entry.getBuild().getPath().length() > 0))) {
                propathEntry.setAttribute("output",entry.getBuild().getPath());
            }
            
            PropathExcludedEntry excludedEntry = entry.getExcludedEntry();
            if ("src".equals(entry.getKind()) && excludedEntry != null) {

                String excludedEntryString = excludedEntry.getExcludedEntryString();
                if (CorePdtUtil.isNotEmptyOrNull(excludedEntryString)) {
                    propathEntry.setAttribute("excluding", excludedEntryString);    
                }
            }

            // includeTooling appears only when tooling is excluded, so entries that include
            // tooling leave the attribute out.
            if (!entry.getIncludeToolingEntry().isIncludeTooling()) {
                propathEntry.setAttribute("includeTooling", "false");
            }
        }
        return doc;
    }
        
    /**
     * Takes a array of PropathEntries and writes it out to 
     * the corresponding file.
     * 
     * @param propathEntries - all propath entries
     * @param monitor
     * @throws CoreException
     */
    public void savePropathDefinition(PropathEntry[] propathEntries, IProgressMonitor monitor) throws CoreException {
        // The whole document is serialized to memory before any output is opened, so a
        // serialization failure leaves the target untouched.
        IFile propathFile = getPropathFile();
        IPath path = getPropathFilePath();
        Document doc = convertEntriesToDoc(propathEntries);
        InputStream stream = null;
        stream = new ByteArrayInputStream(writeXmlByteArray(doc));

        if (propathFile == null && path != null) { // now we work with IPATH's
            BufferedOutputStream output = null;
            try {            
                byte[] buf = new byte[4096];
                
                // File-system target: the file is created or overwritten through FileOutputStream,
                // and I/O errors are rethrown as CoreException with the plugin id.
                output = new BufferedOutputStream(new FileOutputStream(path.toFile()));
                int len;
                // read returns -1 at the end, which stops the loop; the in-memory stream never
                // returns 0 before that.
                while ((len = stream.read(buf)) > 0)
                    output.write(buf, 0, len);
            } catch (IOException e) {
                throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project", e.getMessage(), e));
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        // close silently
                    }                
                }
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
                    }
                }
            }
        } else {
            try {            
                // create is used for new files and setContents with force and history-keeping for
                // existing ones; their CoreExceptions propagate, and the stream is closed in both
                // cases.
                if (!propathFile.exists())
                    propathFile.create(stream, true, monitor);
                else 
                    propathFile.setContents(stream, true, true, monitor);
                
            } finally {
                try {
                    if (stream != null)
                        stream.close();
                } catch (IOException e) {
                    OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
                }
            }
        }
    }
    
    /**
     * A little helper method to write a xml document into a byte array 
     * to give it to an input stream afterwards.
     * 
     * @param doc - the document with the propath entry information
     * @return a byte array containing all document information
     * @throws CoreException
     */
    public byte[] writeXmlByteArray(Document doc) throws CoreException {
        // Any failure in transformer setup or transformation is wrapped in CoreException. Closing
        // a ByteArrayOutputStream has no effect, so toByteArray still returns the written bytes
        // after the finally block.
        ByteArrayOutputStream out = null;
        
        try {
            Source source = new DOMSource(doc);
            out = new ByteArrayOutputStream(DOM_STREAM_LEN);
            Result result = new StreamResult(out);
            TransformerFactory factory = TransformerFactory.newInstance();
 // secure against XXE                
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD,"");
            factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET,"");            
            Transformer xformer = factory.newTransformer();
            // Writes indented XML, so the saved file is not a single line.
            xformer.setOutputProperty(OutputKeys.INDENT, "yes");
            xformer.setOutputProperty(OutputKeys.METHOD, "xml");
            xformer.transform(source, result);            
            
        } catch (Exception e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project", e.getMessage(), e));
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                // do nothing here
            }
        }
            
        return out.toByteArray();
    }
    
    private IFile getPropathFile() {
        return file;
    }
    
    private IPath getPropathFilePath() {
        return path;
    }
}
