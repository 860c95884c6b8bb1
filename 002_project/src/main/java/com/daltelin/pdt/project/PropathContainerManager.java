/*
 * Builds one array of PROPATH container contributors when the manager is constructed and serves
 * lookups from it. The array lists StandardPathProvider's containers first, followed by
 * contributors created from the "com.daltelin.pdt.text.propath" extension point. Lookup by id
 * ignores case and returns the first match, so a standard container hides a plugin one with the
 * same id. Plugin elements that fail to instantiate, or are of the wrong type, are logged and left
 * out. dispose drops the array, and nothing in this class rebuilds it on an existing instance.
 */
package com.daltelin.pdt.project;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * This class handles PROPATH containers. Contains local container handling from
 * the {@link StandardPathProvider}, as well as any containers contributed by
 * plugins through the extension point <b>com.daltelin.pdt.text.propath</b>
 * 
 * @see com.daltelin.pdt.project.IPropathContainerStorage
 */
public class PropathContainerManager implements IPropathContainerStorage {
	/**
	 * Holds standard containers first, then plugin ones, in the order the registry returns them.
	 */
	private IPropathContributor[] contributors;

	public PropathContainerManager() {
		cacheStandardContainers();
	}
	
	@Override
	public IPropathContributor getContainerbyId(String containerId) {
		// A linear scan that returns the first id matching case-insensitively, or null when none
		// does.
		for (int i = 0; i < contributors.length; i++) {
			if (contributors[i].getId().equalsIgnoreCase(containerId))
				return contributors[i];
		}
		
		return null;
	}
	
	@Override
	public IPropathContributor[] getSystemContainers() {
		// Returns the internal array itself, not a copy.
		return contributors;
	}

	/**
	 * The null check, together with synchronized, means only the first call builds the array; the
	 * constructor is the only caller.
	 */
	private synchronized void cacheStandardContainers() {
		if (contributors == null) {
			StandardPathProvider provider = new StandardPathProvider();
			List<IPropathContributor> contributions = new ArrayList<IPropathContributor>();
			contributions.addAll(Arrays.asList(provider.getContainers()));
			contributions.addAll(Arrays.asList(getContributorsFromPlugins()));
			
			this.contributors = contributions.toArray(new IPropathContributor[contributions.size()]);
		}
	}

	private IPropathContributor[] getContributorsFromPlugins() {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		// When no extension registry is available, only the standard containers are used.
		if (registry == null)
			return new IPropathContributor[0];

		IConfigurationElement[] elements = registry.getConfigurationElementsFor("com.daltelin.pdt.text.propath"); //$NON-NLS-1$

		List<IPropathContributor> contributions = new ArrayList<IPropathContributor>();

		for (int i = 0; i < elements.length; i++) {
			Object contributor = null;
			
			try {
				// Instantiates the element's "class" attribute. On failure the error is logged and
				// contributor stays null, so the type check below logs a second message and the
				// element is skipped.
				contributor = elements[i].createExecutableExtension("class"); //$NON-NLS-1$
			} catch (CoreException e) {
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project"); //$NON-NLS-1$
			}
	
			// Objects that are not contributors are logged and skipped instead of aborting the
			// scan.
			if (contributor instanceof IPropathContributor) {
				contributions.add(((IPropathContributor)contributor));
			} else {
				OECommonServicesPlugin.log(null, "com.daltelin.pdt.project", "PROPATH contributor element was not of type " + IPropathContributor.class.getName()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		return contributions.toArray(new IPropathContributor[contributions.size()]);
	}

	public void dispose() {
		contributors = null;		
	}
}
