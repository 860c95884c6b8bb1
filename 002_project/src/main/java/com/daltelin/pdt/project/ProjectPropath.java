/*
 * Supplies a PROPATH handler with its sources, either from an OEProject or from a bare filesystem
 * location. With a project, the configuration, container, project and `.propath` file all come
 * from that project. With a location, only the `.propath` file path and the working directory are
 * derived from it. The two constructors choose the mode, and whichever field was not given stays
 * null, so the other mode's getters return null. getPropathProvider picks a content provider in a
 * fixed fallback order.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.core.runtime.IAVMRuntimeConfiguration;
import com.daltelin.pdt.project.properties.OEProperties;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public class ProjectPropath extends AbstractPropathHandler {
	private OEProject oeproject = null;
	protected IPath location = null;

	public ProjectPropath(OEProject oeproject) {
		this.oeproject = oeproject;
	}

	public ProjectPropath(IPath location) {
		this.location = location;
		// location is assigned before this inherited call, so getPropathFilePath and
		// getWorkingDirectory already return values if the update uses them.
		updatePropathFromFile();
	}

	@Override
	protected IOpenEdgeProjectConfiguration getAVMOwnerConfiguration() {
		if (oeproject != null) {
			return oeproject.getConfiguration();
		}

		return null;
	}
	
	@Override
	protected IAVMRuntimeConfiguration getAVMRuntimeConfiguration() {
		if (oeproject != null) {
			// Casts the same configuration object returned above, so a configuration that does not
			// implement IAVMRuntimeConfiguration throws ClassCastException here.
			return (IAVMRuntimeConfiguration) oeproject.getConfiguration();
		}

		return null;
	}

	@Override
	protected IContainer getContainer() {
		if (oeproject != null) {
			return oeproject.getProject();
		}
		
		return null;
	}

	@Override
	protected IAVMOwner getSource() {
		return oeproject;
	}

	@Override
	protected IPropathContentProvider getPropathProvider() {
		// Fallback order: contents the handler already holds, then a legacy provider chosen from
		// the stored project property, then the defaults.
		IPropathContentProvider provider = getPropathContents();
		if (provider == null) {
            provider = getProviderFromStore();
            if (provider == null) {
                provider = getDefaultPropathContents();
            }
		}

		return provider;
	}

	private IPropathContentProvider getProviderFromStore() {
		if (oeproject != null) {
			String startPath = OEProperties.getProperty(oeproject.getProject(), "pvm_propath");
			// A legacy provider is used only when the "pvm_propath" property exists and is shorter
			// than two characters (for example "" or "x"). A missing property or a longer value
			// returns null, so the defaults are used.
			if (startPath != null && startPath.length() < 2) {
				return new LegacyPropathProvider(oeproject);
			}
		}
		return null;
	}

	@Override
	protected IProject getProject() {
		if (oeproject != null) {
			return oeproject.getProject();
		}
		
		return null;
	}

	@Override
	public IFile getPropathFile() {
		if (oeproject != null) {
			// The handle names `.propath` at the project root; the file itself may not exist.
			return oeproject.getProject().getFile(PropathConstants.PROPATH_NAME);
		}
		
		return null;
	}

	public void setOEProject(OEProject oeproject) {
		this.oeproject = oeproject;
	}

	public void setLocation(IPath location) {
		this.location = location;
	}

	@Override
	protected IPath getPropathFilePath() {
		if (location != null) {
			return location.append(PropathConstants.PROPATH_NAME);
		}
		
		return null;
	}

	@Override
	protected IPath getWorkingDirectory() {
		if (location != null) {
			return location;
		}
		
		return null;
	}
}
