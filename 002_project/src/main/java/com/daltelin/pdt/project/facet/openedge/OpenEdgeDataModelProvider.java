/*
 * Supplies the data model behind the OpenEdge project wizard. It adds eight source, build and
 * package property names to those of the superclass and defaults the source and build directories
 * to "src" and "rcode". When the faceted project working copy property is set, it subscribes to
 * facet changes. On each change it scans the selected facets to set PROPATH_INCLUDE.
 */
package com.daltelin.pdt.project.facet.openedge;

import com.daltelin.pdt.project.facet.IOpenEdgeFacetConstants;
import com.daltelin.pdt.project.facet.OEFacetUtil;

import java.util.Set;
import java.util.TreeSet;

import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectEvent;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectListener;

/**
 * OpenEdgeDataModel DataModelProvider class.
 * Supports the underlying data model functionality for the associated wizard UI.
 */
public class OpenEdgeDataModelProvider extends OEDataModelProvider implements IOpenEdgeDataModelProperties, IFacetedProjectListener
{
	public Set<String> getPropertyNames() 
	{
		// A TreeSet keeps the names sorted and collapses any name already supplied by the
		// superclass.
		Set<String> names = new TreeSet<String>();
		names.addAll(super.getPropertyNames());
		names.add("IOEProjectDataModelProperties.CREATE_BUILD_DIRECTORY");
		names.add("IOEProjectDataModelProperties.SOURCE_DIRECTORY_PATH");
		names.add("IOEProjectDataModelProperties.USE_PROJECT_ROOT");
		names.add("IOEProjectDataModelProperties.CREATE_DEFAULT_PACKAGE");
		names.add("IOEProjectDataModelProperties.CREATE_SOURCE_DIRECTORY");
		names.add("IOEProjectDataModelProperties.BUILD_DIRECTORY_PATH");
		names.add("IOEProjectDataModelProperties.PACKAGE_NAME");
		names.add("IOEProjectDataModelProperties.PACKAGE_FOLDER");
		
		return names;
	}

	public void init()
	{
		super.init();
		setProperty("IOEProjectDataModelProperties.SOURCE_DIRECTORY_PATH", "src");
		setProperty("IOEProjectDataModelProperties.BUILD_DIRECTORY_PATH", "rcode");
	}
	
	protected boolean isCurrentFacetAsFixed()
	{
		return false;
	}
	
	@Override
	public boolean propertySet(String propertyName, Object propertyValue)
	{
		boolean propertySet = super.propertySet(propertyName, propertyValue);
		
		if("IFacetDataModelProperties.FACETED_PROJECT_WORKING_COPY".equals(propertyName))
		{
			// The listener is attached after the superclass has handled the property, and only for
			// PROJECT_FACETS_CHANGED events.
			workingCopy.addListener(this, new IFacetedProjectEvent.Type[] { IFacetedProjectEvent.Type.PROJECT_FACETS_CHANGED });
		}
		
		return propertySet;
	}
	
	// Update the model for chosen facet
	public void handleEvent(IFacetedProjectEvent event)
	{
		// Only openedge.project sets the flag true, and the loop goes on. Any other facet in
		// OE_FACETS, or one from the user-defined plugin, sets it false and stops, so it wins in
		// any order. Unmatched facets leave the flag unchanged.
		Set<IProjectFacetVersion> facetsVersion = workingCopy.getProjectFacets();
		
		for (IProjectFacetVersion iProjectFacetVersion : facetsVersion)
		{
			if("openedge.project".equals(iProjectFacetVersion.getProjectFacet().getId()))
			{
				// openedge.project which requires dependent folder to be set in the Propath
				setBooleanProperty("IOEDataModelProperties.PROPATH_INCLUDE", true);
				
			}
			// If other than openedge.project is selected
			else if(OEFacetUtil.contains(IOpenEdgeFacetConstants.OE_FACETS, iProjectFacetVersion.getProjectFacet().getId()))
			{
				setBooleanProperty("IOEDataModelProperties.PROPATH_INCLUDE", false);
				break;
			}
			else if("com.daltelin.pdt.extensibility.user".equals(iProjectFacetVersion.getPluginId()))
			{
				// User Defined Project.
				setBooleanProperty("IOEDataModelProperties.PROPATH_INCLUDE", false);
				break;
			}
		}
	}
}
