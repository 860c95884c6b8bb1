/*
 * A SAX handler that turns a `.propath` XML document into PropathEntry objects. A propath element
 * records its version attribute, and each propathentry element becomes one entry appended in
 * document order. Attributes are applied through the entry's validating setters. An
 * IllegalArgumentException raised by any of them is logged, and that element is skipped while
 * parsing continues. getEntries returns the collected entries as a new array.
 */
package com.daltelin.pdt.project;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PropathReader extends DefaultHandler
{
	private List<PropathEntry> propathEntries = new ArrayList<PropathEntry>();
	private String version;

	@Override
	public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
        // Element names are matched on qName, ignoring case.
        if (qName.equalsIgnoreCase("propath")) {
                version = attributes.getValue("version");
        }

		if (qName.equalsIgnoreCase("propathentry")) {
		    try {
			    String platform    = attributes.getValue("platform");
			    String kind        = attributes.getValue("kind");
			    // The entry is built first so the kind is validated early. A missing or unknown
			    // kind throws IllegalArgumentException, and the element is skipped.
			    PropathEntry entry = new PropathEntry(kind);

	            String name        = attributes.getValue("name");
			    String environment = attributes.getValue("env");
			    String path        = attributes.getValue("path");
			    String description = attributes.getValue("description");
			    String output      = attributes.getValue("output");
                String excludedEntry      = attributes.getValue("excluding");
                String includeTooling = attributes.getValue("includeTooling");
                
                // A missing includeTooling attribute means true. Otherwise Boolean.valueOf returns
                // true only for "true", ignoring case, so "yes" becomes false.
                entry.setIncludeToolingEntry(new PropathIncludeToolingEntry(entry, 
                		includeTooling == null ? true : Boolean.valueOf(includeTooling).booleanValue()));

			    if (environment != null)
			        entry.setEnvironment(new PropathEnvironmentEntry(environment));

                // An explicit platform wins. Otherwise a "dir" entry is Windows-only unless its
                // path is @{WORK} or contains @{ROOT}, so "@{ROOT}/lib" gets All while "C:\tools"
                // gets Windows. Every other kind gets All.
                if (platform != null) {
                    entry.setPlatformEntry(new PropathPlatformEntry(platform));
                } else if (kind.equalsIgnoreCase(PropathConstants.PROPATH_DIRECTORY)) {
                	if (path.equalsIgnoreCase(PropathConstants.WORKING_DIRECTORY_VARIABLE) ||
                			path.contains(PropathConstants.ROOT_VARIABLE)) {
                		entry.setPlatformEntry(new PropathPlatformEntry(PropathConstants.ALL_PLATFORMS));
                	} else {
                		entry.setPlatformEntry(new PropathPlatformEntry(PropathConstants.PLATFORM_WINDOWS));
                	}
                } else {
                	entry.setPlatformEntry(new PropathPlatformEntry(PropathConstants.ALL_PLATFORMS));
                }

			    // An empty name or path keeps the entry's default empty string.
			    if (name != null && name.length() > 0)
			        entry.setName(name);

			    if (path != null && path.length() > 0)
			    	entry.setPath(path);

			    if ((excludedEntry != null)
			    		&& (excludedEntry.trim().length() > 0)) {
				    // Exclusions are applied only to "src" entries and are ignored for other kinds
				    // or for blank values.
				    if (PropathConstants.SOURCE_DIRECTORY.equals(kind)) {
						entry.setExcludedEntry(new PropathExcludedEntry(excludedEntry));
				    }
			    }

			    // Every entry read from the file is marked modifiable.
			    entry.setModifiable(true);
			    if (description != null) {
			        entry.setDescription(description);
			    }
			    if ((output != null)
			    		&& PropathConstants.SOURCE_DIRECTORY.equals(kind)) {
			    	// An output attribute sets the build entry only for "src" entries, and an
			    	// empty value is still applied.
			    	entry.setBuild(new PropathBuildEntry(output));
			    }			    

			    // The entry is added before default naming, which still changes it because the
			    // list holds the same object.
			    propathEntries.add(entry);
			    
			    // set the names of default entries
			    if (entry.getName() == null || entry.getName().length() == 0) {
					// When no name was given, a path equal to a standard library id gets its
					// display name, so "com.daltelin.pdt.text.GUI_LIBRARIES" is named "Standard
					// GUI Libraries".
					if (PropathConstants.GUI_LIBRARIES.equalsIgnoreCase(entry.getPath())) {
						entry.setName(PropathConstants.GUI_LIBRARIES_NAME);
					} else if (PropathConstants.TTY_LIBRARIES.equalsIgnoreCase(entry.getPath())) {
						entry.setName(PropathConstants.TTY_LIBRARIES_NAME);
					} else if (PropathConstants.WEB_LIBRARIES.equalsIgnoreCase(entry.getPath())) {
						entry.setName(PropathConstants.WEB_LIBRARIES_NAME);
					} else if (PropathConstants.DLC_PATHS.equalsIgnoreCase(entry.getPath())) {
						entry.setName(PropathConstants.DLC_PATHS_NAME);
					}
			    }
		    } catch (IllegalArgumentException e) {
                // Only IllegalArgumentException is caught here; any such failure before the add
                // above leaves this element out of the list.
                OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Inalid PROPATH entry attribute");
            }
		}
	}

	public PropathEntry[] getEntries()
	{
        // Returns a new array each call, so changing the array does not change the reader's list.
        return propathEntries.toArray(new PropathEntry[propathEntries.size()]);
	}

    public String getVersion() {
        return version;
    }
}
