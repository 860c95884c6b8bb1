// Stand-in for outside code that no registry serves (the WTP component core): only what the
// faceted project framework asks of it for 002_project's data models.
package org.eclipse.wst.common.componentcore.internal.datamodel;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetDataModelProperties;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.ActionConfig;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

/**
 * A data model given as a facet action's config, as the faceted project framework sees it: the
 * working copy and the facet version the framework binds to the action are set on the model's
 * facet properties (those the model has). Registered as the adapter factory from IDataModel to
 * ActionConfig.
 */
public class FacetDataModelConfigAdapter extends ActionConfig
{
	private final IDataModel model;

	public FacetDataModelConfigAdapter(IDataModel model)
	{
		this.model = model;
	}

	@Override
	public void setFacetedProjectWorkingCopy(IFacetedProjectWorkingCopy fpjwc)
	{
		super.setFacetedProjectWorkingCopy(fpjwc);
		if (model.isProperty(IFacetDataModelProperties.FACETED_PROJECT_WORKING_COPY))
			model.setProperty(IFacetDataModelProperties.FACETED_PROJECT_WORKING_COPY, fpjwc);
	}

	@Override
	public void setProjectFacetVersion(IProjectFacetVersion fv)
	{
		super.setProjectFacetVersion(fv);
		if (model.isProperty(IFacetDataModelProperties.FACET_VERSION))
			model.setProperty(IFacetDataModelProperties.FACET_VERSION, fv);
	}

	/** Makes the adapter of a data model. */
	public static class Factory implements IAdapterFactory
	{
		@Override
		public <T> T getAdapter(Object adaptableObject, Class<T> adapterType)
		{
			if (adapterType == ActionConfig.class && adaptableObject instanceof IDataModel)
				return adapterType.cast(new FacetDataModelConfigAdapter((IDataModel) adaptableObject));
			return null;
		}

		@Override
		public Class<?>[] getAdapterList()
		{
			return new Class<?>[] { ActionConfig.class };
		}
	}
}
