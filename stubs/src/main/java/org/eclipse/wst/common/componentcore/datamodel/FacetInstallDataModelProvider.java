// Stand-in for outside code that no registry serves (the WTP component core): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.common.componentcore.datamodel;

import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetDataModelProperties;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelOperation;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IActionConfigFactory;

/**
 * Data model of a facet's installation: the facet, its version, the project and the faceted
 * project working copy. As a facet action's config factory, create() makes the model the install
 * action is configured with. Its notification operation, run by install delegates once they are
 * done, tells the model's listeners that the facet was installed.
 */
public class FacetInstallDataModelProvider extends AbstractDataModelProvider implements IFacetDataModelProperties, IActionConfigFactory
{
	public static final String NOTIFICATION_OPERATION = "FacetDataModelProvider.NOTIFICATION_OPERATION";

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Set getPropertyNames()
	{
		Set names = super.getPropertyNames();
		names.add(FACET_ID);
		names.add(FACET_PROJECT_NAME);
		names.add(FACET_VERSION);
		names.add(FACETED_PROJECT_WORKING_COPY);
		names.add(NOTIFICATION_OPERATION);
		return names;
	}

	@Override
	public Object getDefaultProperty(String propertyName)
	{
		if (NOTIFICATION_OPERATION.equals(propertyName))
		{
			return new AbstractDataModelOperation(model)
			{
				@Override
				public IStatus execute(IProgressMonitor monitor, IAdaptable info)
				{
					model.notifyPropertyChange(NOTIFICATION_OPERATION, IDataModel.VALUE_CHG);
					return Status.OK_STATUS;
				}
			};
		}
		return super.getDefaultProperty(propertyName);
	}

	public Object create()
	{
		return DataModelFactory.createDataModel(this);
	}
}
