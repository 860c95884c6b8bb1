/*
 * Serializes module definitions into module XML and writes it to the one workspace file given at
 * construction. convertEntriesToDoc builds the DOM, writeXmlByteArray turns it into indented
 * bytes, and saveContentDefinition chains the two to create or overwrite the file. The element and
 * attribute names match those ModuleContentReader looks for.
 */
package com.daltelin.pdt.project.module;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ModuleContentWriter {

	/**
	 * Only the starting buffer capacity; the output stream grows past 1024 bytes as needed.
	 */
	private static final int DOM_STREAM_LEN = 1024;
	private IFile file;

	public ModuleContentWriter(IFile file) {
		this.file = file;
	}

	public Document convertEntriesToDoc(ModuleDefinition[] moduleDefinitions) {
		DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = null;

		try {
			// Empty values allow no protocol for fetching external DTDs or schemas.
			docfactory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalDTD", ""); // Compliant
			docfactory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalSchema", ""); // Compliant
			docfactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true); // Compliant
			docBuilder = docfactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}
		Document doc = docBuilder.newDocument();

		//document root
		Element content = doc.createElement("module-content");
		// Stamps the IDE's default version at write time; ModuleContentReader does not read this
		// attribute.
		content.setAttribute("version", CorePdtUtil.getDefaultProgressVersion());
		doc.appendChild(content);

		for (ModuleDefinition moduleDefinition : moduleDefinitions) {
			Element moduleNode = doc.createElement("module");
			content.appendChild(moduleNode);
			// ModuleDefinition rejects a null id or name, so these attributes always get a value.
			moduleNode.setAttribute("id", moduleDefinition.getId());
			moduleNode.setAttribute("name", moduleDefinition.getModuleName());

			for (ModulePath moduleDirectory : moduleDefinition.getModulePaths()) {
				Element dir = doc.createElement("resource");
				dir.setAttribute("path", moduleDirectory.getPath());
				// Writes "true" or "false", which the reader's Boolean.parseBoolean turns back
				// into the same flag.
				dir.setAttribute("publish",  String.valueOf(moduleDirectory.shouldPublish()));
				//insert folders in order...
				moduleNode.appendChild(dir);
			}
		}
		return doc;
	}

	public void saveContentDefinition(ModuleDefinition[] moduleDefinitions,
			IProgressMonitor monitor) throws CoreException {
		// Protected so a subclass can send the output to another file.
		IFile propathFile = getContentFile();
		Document doc = convertEntriesToDoc(moduleDefinitions);
		InputStream stream = null;
		try {
			// The whole document is serialized before the file is touched, so a transform failure
			// leaves the existing file as it was.
			stream = new ByteArrayInputStream(writeXmlByteArray(doc));
			if (!propathFile.exists()) {
				propathFile.create(stream, true, monitor);
			} else {
				// Force is on, and keepHistory keeps the earlier contents in local history.
				propathFile.setContents(stream, true, true, monitor);
			}
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
			}
		}
	}

	protected IFile getContentFile() {
		return file;
	}

	/**
	 * Given an XML document object, returns an XML document byte array.
	 *
	 * @param doc XML document object
	 * @return XML document byte array
	 */
	public byte[] writeXmlByteArray(Document doc) throws CoreException {
		Source source = new DOMSource(doc);
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream(DOM_STREAM_LEN);
			Result result = new StreamResult(out);

			// Use transformer for pretty printing
			TransformerFactory factory = TransformerFactory.newInstance();
			factory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalDTD", ""); // Compliant
			factory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalStylesheet", ""); // Compliant
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true); // Compliant
			Transformer xformer = factory.newTransformer();
			// Indenting makes the saved file readable; the parser treats the extra whitespace as
			// text between elements.
			xformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			xformer.setOutputProperty(OutputKeys.METHOD, "xml"); //$NON-NLS-1$
			xformer.transform(source, result);

		} catch (TransformerException e) {
			// Incomplete output must not be returned
			throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project", e.getMessage(), e));
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
			}
		}
		// Closing a ByteArrayOutputStream has no effect, so its bytes can still be read here.
		return out.toByteArray();
	}


}
