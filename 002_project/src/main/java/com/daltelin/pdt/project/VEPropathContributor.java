/*
 * Fixed system propath contributor for all environments. It supplies one dir entry with the path
 * @{ROOT}/assemblies.xml, and getEntries builds a new entry on each call.
 */
package com.daltelin.pdt.project;

public class VEPropathContributor implements IPropathContributor {

	public PropathEntry[] getEntries() {
		PropathEntry assembly = new PropathEntry("dir");
		assembly.setPath("@{ROOT}/assemblies.xml");
		return new PropathEntry[] {assembly};
	}

	public String getEnvironment() {
		return "all";
	}

	public String getId() {
		return "com.daltelin.pdt.ve.core.vepropathentries";
	}

	public String getName() {
		return "Standard Visual Editor Paths";
	}

	public boolean isSystem() {
		return true;
	}

}
