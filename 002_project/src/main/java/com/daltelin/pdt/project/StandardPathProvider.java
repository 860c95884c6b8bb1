/*
 * Builds the standard propath containers by parsing the standardpaths.xml resource with SAX and
 * collecting the results in a ContainerReader. The file is read and parsed again on every
 * getContainers call.
 */
package com.daltelin.pdt.project;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class StandardPathProvider {
	private static final String STANDARD_PATH_FILE = "standardpaths.xml";

	public IPropathContributor[] getContainers() {
		// The name is relative, so it resolves in the package of StandardPathContainer. If the
		// resource is absent, nothing is parsed and the unparsed handler's result is returned.
		InputStream input = StandardPathContainer.class.getResourceAsStream(STANDARD_PATH_FILE);
		ContainerReader handler = new ContainerReader();
		if (input != null) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				// Secure processing, together with empty ACCESS_EXTERNAL_DTD and
				// ACCESS_EXTERNAL_SCHEMA values, forbids loading any external DTD or schema during
				// the parse.
				factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
				SAXParser saxParser = factory.newSAXParser();
				saxParser.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
				saxParser.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
				saxParser.parse(input, handler);
			} catch (ParserConfigurationException | SAXException | IOException e) {
				// Errors are only logged, and whatever the handler gathered before the failure is
				// still returned.
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Error reading standard paths file");
			} finally {
				try {
					input.close();
				} catch (IOException ioE) {
					// ignore
				}
			}
		}
		return handler.getContainers();
	}
}
