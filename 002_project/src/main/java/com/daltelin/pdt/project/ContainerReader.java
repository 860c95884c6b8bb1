/*
 * A SAX handler in which a container start tag opens a StandardPathContainer, later propathentry
 * elements are added to it, and its end tag closes it. Element names are compared ignoring case.
 * Entries outside any container are dropped. Once parsing is over, getContainers gives the
 * containers in document order.
 */
package com.daltelin.pdt.project;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the standard propath containers: "container" elements (attributes id, name, env, system,
 * scan, proceduresOnly, ignoreOnNetwork) holding "propathentry" elements (kind, path, env).
 */
public class ContainerReader extends DefaultHandler {
	private final List<IPropathContributor> containers = new ArrayList<IPropathContributor>();
	/**
	 * The container that entries are being added to; it is null outside a container element, which
	 * is why the propathentry branch checks it.
	 */
	private StandardPathContainer current;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if ("container".equalsIgnoreCase(qName)) { //$NON-NLS-1$
			current = new StandardPathContainer();
			current.setId(attributes.getValue("id")); //$NON-NLS-1$
			current.setName(attributes.getValue("name")); //$NON-NLS-1$
			current.setEnvironment(attributes.getValue("env")); //$NON-NLS-1$
			// Boolean.parseBoolean gives false for a missing attribute and for any text but "true"
			// in any case, so "system", "scan", "proceduresOnly" and "ignoreOnNetwork" all default
			// to false.
			current.setSystem(Boolean.parseBoolean(attributes.getValue("system"))); //$NON-NLS-1$
			current.setScan(Boolean.parseBoolean(attributes.getValue("scan"))); //$NON-NLS-1$
			current.setProceduresOnly(Boolean.parseBoolean(attributes.getValue("proceduresOnly"))); //$NON-NLS-1$
			current.setIgnoreOnNetwork(Boolean.parseBoolean(attributes.getValue("ignoreOnNetwork"))); //$NON-NLS-1$
			// The container is listed when its start tag is read, so a container with no entries
			// still appears in the result.
			containers.add(current);
		} else if ("propathentry".equalsIgnoreCase(qName) && current != null) { //$NON-NLS-1$
			// An IllegalArgumentException from building or filling one entry is logged, and only
			// that entry is left out; the rest of the file is still read.
			try {
				PropathEntry entry = new PropathEntry(attributes.getValue("kind")); //$NON-NLS-1$
				String path = attributes.getValue("path"); //$NON-NLS-1$
				// Path and environment are set only when the attribute is present, so an absent
				// one keeps whatever PropathEntry starts with.
				if (path != null) {
					entry.setPath(path);
				}
				String environment = attributes.getValue("env"); //$NON-NLS-1$
				if (environment != null) {
					entry.setEnvironment(new PropathEnvironmentEntry(environment));
				}
				entry.setContainerChild(true);
				current.addPropathEntry(entry);
			} catch (IllegalArgumentException e) {
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Invalid standard path entry"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if ("container".equalsIgnoreCase(qName)) { //$NON-NLS-1$
			// Clearing the current container here keeps entries that follow the closing tag from
			// joining the last container.
			current = null;
		}
	}

	public IPropathContributor[] getContainers() {
		return containers.toArray(new IPropathContributor[containers.size()]);
	}
}
