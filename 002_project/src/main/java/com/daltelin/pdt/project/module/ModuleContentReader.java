/*
 * Builds ModuleDefinition objects from module XML during a SAX parse. A module element opens a
 * working definition, each resource element inside it appends one ModulePath, and the closing
 * module tag stores the finished definition. Read the results with getModuleDefinitions after the
 * parse ends; the list is never cleared, so reusing an instance adds to earlier results.
 */
package com.daltelin.pdt.project.module;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parser based reader to interpret the PDT module definition file
 *
 */
public class ModuleContentReader extends DefaultHandler {

	private List<ModuleDefinition> moduleDefinitions = new ArrayList<ModuleDefinition>();
	private ModuleDefinition workingDefinition;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Tags are matched on qName, ignoring case; a resource outside any open module is skipped
		// because workingDefinition is null.
		if (qName.equalsIgnoreCase("resource")) {
			try {
				if (workingDefinition != null) {

					String path = attributes.getValue("path");
					String shouldPublishValue = attributes.getValue("publish");
					// A missing or blank publish attribute means publish; otherwise
					// Boolean.parseBoolean applies, so "TRUE" gives true but "yes" gives false.
					boolean shouldPublish = true;
					if (shouldPublishValue != null && shouldPublishValue.trim().length() > 0)
					{
						shouldPublish = Boolean.parseBoolean(shouldPublishValue);
					}
					// A missing path makes ModulePath throw IllegalArgumentException, which is
					// logged below, and the entry is dropped.
					ModulePath modDir = new ModulePath(path, shouldPublish);
					ModulePath[] curDirs = workingDefinition.getModulePaths();
					// Both getModulePaths and setModulePaths copy the array, so appending means
					// building a new array one slot longer and storing it back.
					ModulePath[] newDirs = new ModulePath[curDirs.length + 1];
					System.arraycopy(curDirs, 0, newDirs, 0, curDirs.length);
					newDirs[newDirs.length - 1] = modDir;
					workingDefinition.setModulePaths(newDirs);
				}

			} catch (IllegalArgumentException e) {
				//handle invalid entries
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Invalid module directory entry attribute");
			}

		} else if (qName.equalsIgnoreCase("module")) {
			String id = attributes.getValue("id");
			String name = attributes.getValue("name");
			// An empty or missing id falls back to the name, so a module with only a name still
			// gets an id.
			if (id == null || id.length() == 0) {
				id = name;
			}

			// Without a name no definition opens, so that module's resource elements are ignored.
			if (name != null && id != null) {
				workingDefinition = new ModuleDefinition(id, name);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (name.equalsIgnoreCase("module") && workingDefinition != null) {
			moduleDefinitions.add(workingDefinition);
			workingDefinition = null;
		}
	}

	/**
	 * Returns the module definitions read from the XML file
	 */
	public ModuleDefinition[] getModuleDefinitions() {
		return moduleDefinitions.toArray(new ModuleDefinition[moduleDefinitions.size()]);
	}
}
