package com.daltelin.pdt.project;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Reads propath entries from a stream in the .propath format (a "propath" element holding
 * "propathentry" elements), through PropathReader. A null stream gives no entries; an unreadable
 * one throws IllegalArgumentException, so the reader of the .propath file can mark it.
 */
public class StreamPropathProvider implements IPropathContentProvider {
	private final PropathReader reader = new PropathReader();

	public StreamPropathProvider(InputStream stream) {
		// With no stream the reader is never fed, so entries and version are whatever an unfed
		// PropathReader gives.
		if (stream == null) {
			return;
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// External entities and external DTDs are not loaded, so parsing reads only the given
			// stream.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			factory.newSAXParser().parse(stream, reader);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new IllegalArgumentException("Unable to read the PROPATH: " + e.getMessage(), e); //$NON-NLS-1$
		} finally {
			try {
				// The stream is closed here whatever happens, so the caller must not use it after
				// construction; a failing close is ignored.
				stream.close();
			} catch (IOException e) {
				// nothing left to read
			}
		}
	}

	@Override
	public PropathEntry[] getPropathEntries() {
		return reader.getEntries();
	}

	@Override
	public String getVersion() {
		return reader.getVersion();
	}

	@Override
	public void dispose() {
	}
}
