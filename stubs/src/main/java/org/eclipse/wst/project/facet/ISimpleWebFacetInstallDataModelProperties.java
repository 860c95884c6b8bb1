// Stand-in for outside code that no registry serves (the WTP static web project facet): the type
// that 002_project checks pages against.
package org.eclipse.wst.project.facet;

import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetDataModelProperties;

/**
 * Property names of the static web facet's install data model.
 */
public interface ISimpleWebFacetInstallDataModelProperties extends IFacetDataModelProperties
{
}
