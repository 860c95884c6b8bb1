package com.daltelin.pdt.project;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Reads propath entries from a stream in the .propath format (a "propath" element holding
 * "propathentry" elements), through PropathReader. An unreadable stream gives no entries.
 */
public class StreamPropathProvider implements IPropathContentProvider {
	private final PropathReader reader = new PropathReader();

	public StreamPropathProvider(InputStream stream) {
		if (stream == null) {
			return;
		}
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(stream, reader);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Unable to read the PROPATH"); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			try {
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
