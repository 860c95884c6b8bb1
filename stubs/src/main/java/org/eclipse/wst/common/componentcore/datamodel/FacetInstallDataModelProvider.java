// Stand-in for outside code that no registry serves (the WTP component core): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.common.componentcore.datamodel;

import java.util.Set;

import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetDataModelProperties;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;

/**
 * Data model of a facet's installation: the facet, its version, the project and the faceted
 * project working copy. create() makes the model the install action is configured with.
 */
public class FacetInstallDataModelProvider extends AbstractDataModelProvider implements IFacetDataModelProperties
{
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Set getPropertyNames()
	{
		Set names = super.getPropertyNames();
		names.add(FACET_ID);
		names.add(FACET_PROJECT_NAME);
		names.add(FACET_VERSION);
		names.add(FACETED_PROJECT_WORKING_COPY);
		return names;
	}

	public Object create()
	{
		return DataModelFactory.createDataModel(this);
	}
}
