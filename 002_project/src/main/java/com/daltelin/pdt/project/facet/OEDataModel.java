/*
 * Wraps a WST IDataModel so that one object serves both as that data model and as a facet
 * ActionConfig. Almost every IDataModel method forwards straight to the wrapped model, so property
 * values, nested models, validation and listeners all live there. The ActionConfig side adds two
 * things. It takes validate-edit files from the provider when the provider implements
 * OEActionConfigAdapter.IOEActionConfig. Its setters copy the facet version and the working copy
 * into the model under fixed string keys. Once a working copy is set, the project-name property
 * tracks it.
 */
package com.daltelin.pdt.project.facet;

import com.daltelin.pdt.project.facet.openedge.OEActionConfigAdapter;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.wst.common.frameworks.datamodel.DataModelPropertyDescriptor;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelListener;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelProvider;
import org.eclipse.wst.common.project.facet.core.ActionConfig;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectEvent;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectListener;

/**
 * The OEDataModel class combines DataModel and ActionConfig
 * while maintaining a single model.  This eliminates the need
 * to synchronize these two separate entities.
 * 
 */
public class OEDataModel extends ActionConfig implements IDataModel {
    /**
     * Holds all property state for this object; the constructor guarantees it is non-null.
     */
    private IDataModel model;
    /**
     * Kept so that getValidateEditFiles can query it and callers can reach it through
     * getDataModelProvider.
     */
    private IDataModelProvider dataModelProvider;

	public OEDataModel(IDataModel dataModel, IDataModelProvider dataModelProvider) {
        // Both arguments are checked here, so every forwarding method can dereference the fields
        // without its own null checks.
        Assert.isNotNull( dataModel );
        Assert.isNotNull( dataModelProvider );

        this.model = dataModel;
        this.dataModelProvider = dataModelProvider;
    }

	@Override
	public String getID() {
		return model.getID();
	}

	@Override
	public IDataModelOperation getDefaultOperation() {
		return model.getDefaultOperation();
	}

	@Override
	public List getExtendedContext() {
		return model.getExtendedContext();
	}

	/**
	 * Reads and writes go to the wrapped model, so its listeners, rather than this wrapper, see
	 * the change events.
	 */
	@Override
	public Object getProperty(String propertyName) {
		return model.getProperty(propertyName);
	}

	@Override
	public Object getDefaultProperty(String propertyName) {
		return model.getDefaultProperty(propertyName);
	}

	@Override
	public int getIntProperty(String propertyName) {
		return model.getIntProperty(propertyName);
	}

	@Override
	public boolean getBooleanProperty(String propertyName) {
		return model.getBooleanProperty(propertyName);
	}

	@Override
	public String getStringProperty(String propertyName) {
		return model.getStringProperty(propertyName);
	}

	@Override
	public void setProperty(String propertyName, Object propertyValue) {
		model.setProperty(propertyName, propertyValue);
	}

	@Override
	public void setIntProperty(String propertyName, int propertyValue) {
		model.setIntProperty(propertyName, propertyValue);
	}

	@Override
	public void setBooleanProperty(String propertyName, boolean propertyValue) {
		model.setBooleanProperty(propertyName, propertyValue);
	}

	@Override
	public void setStringProperty(String propertyName, String propertyValue) {
		model.setStringProperty(propertyName, propertyValue);		
	}

	@Override
	public boolean addNestedModel(String nestedModelName, IDataModel dataModel) {
		return model.addNestedModel(nestedModelName, dataModel);
	}

	@Override
	public IDataModel removeNestedModel(String nestedModelName) {		
		return model.removeNestedModel(nestedModelName);
	}

	@Override
	public boolean isNestedModel(String nestedModelName) {
		return model.isNestedModel(nestedModelName);
	}

	@Override
	public IDataModel getNestedModel(String nestedModelName) {
		return model.getNestedModel(nestedModelName);
	}

	@Override
	public Collection getNestedModels() {
		return model.getNestedModels();
	}

	@Override
	public Collection getNestedModelNames() {
		return model.getNestedModelNames();
	}

	@Override
	public Collection getNestingModels() {
		return model.getNestingModels();
	}

	@Override
	public Collection getBaseProperties() {
		return model.getBaseProperties();
	}

	@Override
	public Collection getNestedProperties() {
		return model.getNestedProperties();
	}

	@Override
	public Collection getAllProperties() {
		return model.getAllProperties();
	}

	@Override
	public boolean isBaseProperty(String propertyName) {
		return model.isBaseProperty(propertyName);
	}

	@Override
	public boolean isProperty(String propertyName) {
		return model.isProperty(propertyName);
	}

	@Override
	public boolean isNestedProperty(String propertyName) {
		return model.isNestedProperty(propertyName);
	}

	@Override
	public boolean isPropertySet(String propertyName) {
		return model.isPropertySet(propertyName);
	}

	@Override
	public boolean isPropertyEnabled(String propertyName) {
		return model.isPropertyEnabled(propertyName);
	}

	@Override
	public boolean isPropertyValid(String propertyName) {
		return model.isPropertyValid(propertyName);
	}

	@Override
	public IStatus validateProperty(String propertyName) {
		return model.validateProperty(propertyName);
	}

	@Override
	public boolean isValid() {
		return model.isValid();
	}

	@Override
	public IStatus validate(boolean fireEvents) {
		return model.validate(fireEvents);
	}

	@Override
	public DataModelPropertyDescriptor getPropertyDescriptor(String propertyName) {
		return model.getPropertyDescriptor(propertyName);
	}

	@Override
	public DataModelPropertyDescriptor[] getValidPropertyDescriptors(
			String propertyName) {
		return model.getValidPropertyDescriptors(propertyName);
	}

	@Override
	public void addListener(IDataModelListener listener) {
		model.addListener(listener);
	}

	@Override
	public void removeListener(IDataModelListener listener) {
		model.removeListener(listener);
	}

	@Override
	public void notifyPropertyChange(String propertyName, int propertyChangeType) {
		model.notifyPropertyChange(propertyName, propertyChangeType);
	}

    /**
     * The provider supplies the file set when it implements the OpenEdge action-config interface;
     * otherwise ActionConfig's own result is returned.
     */
    @Override
    public Set<IFile> getValidateEditFiles() {
        if ( dataModelProvider instanceof OEActionConfigAdapter.IOEActionConfig )
        {
            return ( (OEActionConfigAdapter.IOEActionConfig) dataModelProvider ).getValidateEditFiles();
        }

        return super.getValidateEditFiles();
    }
    
    public void setProjectFacetVersion( final IProjectFacetVersion fv )
    {
      // The version is stored under this exact literal key, so any reader must use the identical
      // string to find it.
      model.setProperty( "IFacetDataModelPropeties.FACET_VERSION", fv );
    }
    

    /**
     * Stores the working copy in the model and then keeps the project-name property equal to the
     * working copy's current project name.
     */
    public void setFacetedProjectWorkingCopy( final IFacetedProjectWorkingCopy fpjwc )
    {
      model.setProperty( "IFacetDataModelProperties.FACETED_PROJECT_WORKING_COPY", fpjwc );

      // The handler ignores its event argument and rereads the name from the working copy each
      // time it runs.
      final IFacetedProjectListener nameChangeListener = new IFacetedProjectListener()
      {
         @Override
         public void handleEvent( final IFacetedProjectEvent event )
         {
            model.setStringProperty( "IFacetDataModelProperties.FACET_PROJECT_NAME", fpjwc.getProjectName() );
         }
      };

      // Registered only for PROJECT_NAME_CHANGED, so other working-copy events leave the name
      // property alone.
      fpjwc.addListener (nameChangeListener, new IFacetedProjectEvent.Type[] {IFacetedProjectEvent.Type.PROJECT_NAME_CHANGED});
      // Called once straight away, with null, so the property holds the current name before any
      // rename happens; this is possible because the handler never reads the event.
      nameChangeListener.handleEvent(null);
    }

	@Override
	public IStatus validate() {
		return model.validate();
	}

	@Override
    public void dispose()
    {
        // Disposes the ActionConfig part first and then the wrapped model that holds the data.
        super.dispose();
        model.dispose();
    }
	
	@Override
    public String toString()
    {
        return model.toString();
    }

    /**
     * Returns the provider given to the constructor, which is never null.
     */
    public IDataModelProvider getDataModelProvider() {
        return dataModelProvider;
    }
}
