/*
 * Collects every contribution to the project-type extension point into OEProjectTypeSpecification
 * objects and lets callers look them up by facet. A single instance is created when the class
 * loads, and its constructor reads the extension registry at once. refresh discards the list and
 * reads the registry again.
 */
package com.daltelin.pdt.project.projecttypespecification;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;

public class OEProjectTypesSpecificationManager  {

	/**
	 * Created eagerly, so Platform.getExtensionRegistry must be available when the class is first
	 * used.
	 */
	private static OEProjectTypesSpecificationManager projectTypesManager = new OEProjectTypesSpecificationManager();
	private List<IOEProjectTypeSpecification> projectTypeConfigurations;
	
	/**
	 * Returns the shared instance of OEProjectTypesSpecificationManager
	 * 
	 * @return the shared instance
	 */
	public static OEProjectTypesSpecificationManager getProjectTypesSpecificationManager() {		
		return projectTypesManager;
	}
	
	private OEProjectTypesSpecificationManager() {
		// The list must exist before readExtensions runs, because that method appends to it.
		projectTypeConfigurations = new ArrayList<IOEProjectTypeSpecification>();
		readExtensions();
	}
	
	// Extension registry reading
	private void readExtensions() {
		
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		IConfigurationElement[] configurationElement = extensionRegistry.getConfigurationElementsFor(IOEProjectTypesSpecificationExtensionPointConstants.PROJECT_TYPE_EXTENSION_POINT_ID);
		for (IConfigurationElement iConfigurationElement : configurationElement) {
			readConfigurationElement(iConfigurationElement);
		}		
	}

	private void readConfigurationElement(IConfigurationElement iConfigurationElement) {
		projectTypeConfigurations.add(new OEProjectTypeSpecification(iConfigurationElement));
	}

	
	public IOEProjectTypeSpecification[] getProjectTypeConfigurations() {
		// Returns a new array on each call, in registry order, so callers cannot alter the stored
		// list.
		return projectTypeConfigurations.toArray(new IOEProjectTypeSpecification[projectTypeConfigurations.size()]);
	}
	
	
	public IOEProjectTypeSpecification getProjectTypeSpecification(IProjectFacet projectFacet) {
		Assert.isNotNull(projectFacet);		
		return getProjectTypeSpecification(projectFacet.getId());
	}
	
	/**
	 * Returns the first specification whose facet id equals the argument; a null id or no match
	 * returns null.
	 */
	public IOEProjectTypeSpecification getProjectTypeSpecification(String facetID) {
		IOEProjectTypeSpecification configuration = null;
		if ( facetID != null ) {
			for (IOEProjectTypeSpecification projectTypeConfiguration : projectTypeConfigurations) {
				if ( facetID.equals(projectTypeConfiguration.getFacetID()) ) {
					configuration = projectTypeConfiguration;
					break;
				}
			}			
		}
		return configuration;
	}

	public void refresh() {
		// Clearing first keeps refreshed contributions from being added alongside the old ones;
		// specifications returned earlier are not updated.
		projectTypeConfigurations.clear();
		readExtensions();		
	}
	
}
