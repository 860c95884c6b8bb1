// Stand-in for outside code that no registry serves (the WTP component core): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.common.componentcore.datamodel.properties;

import org.eclipse.wst.common.frameworks.datamodel.IDataModelProperties;

/**
 * Property names of a facet's install data model.
 */
public interface IFacetDataModelProperties extends IDataModelProperties
{
	String FACET_ID = "IFacetDataModelProperties.FACET_ID";

	String FACET_PROJECT_NAME = "IFacetDataModelProperties.FACET_PROJECT_NAME";

	String FACET_VERSION = "IFacetDataModelPropeties.FACET_VERSION";

	String FACETED_PROJECT_WORKING_COPY = "IFacetDataModelProperties.FACETED_PROJECT_WORKING_COPY";
}
