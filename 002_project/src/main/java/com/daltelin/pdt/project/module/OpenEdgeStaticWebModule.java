/*
 * Static web deployable whose version is the installed version of the "openedge.webspeed" facet on
 * the component's project, with "11" used whenever that version cannot be read.
 */
package com.daltelin.pdt.project.module;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.web.internal.deployables.StaticWebDeployable;

public class OpenEdgeStaticWebModule extends StaticWebDeployable {

	public OpenEdgeStaticWebModule(IProject project, IVirtualComponent component) {
		super(project, component);

	}
	
	/**
	 * Falls back to "11" when the project is not faceted or the facet is undefined. Any exception
	 * also gives "11", including the one raised when the facet is defined but not installed, where
	 * getInstalledVersion returns null.
	 */
	public String getVersion() {
		IFacetedProject facetedProject = null;
		try {
			facetedProject = ProjectFacetsManager.create(component.getProject());
			if (facetedProject == null
					|| !ProjectFacetsManager.isProjectFacetDefined("openedge.webspeed")) {
				return "11";
			}
			
			IProjectFacet projectFacet = ProjectFacetsManager.getProjectFacet("openedge.webspeed");
			IProjectFacetVersion version = facetedProject.getInstalledVersion(projectFacet);
			
			return version.getVersionString();
		} catch (Exception e) {
			return "11";
		}
	}

}
