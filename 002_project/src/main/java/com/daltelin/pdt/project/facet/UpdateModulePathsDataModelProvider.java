/*
 * Adds the properties that a module path update reads to the inherited property names: content
 * definition, module type id, project name, module name and module id. It returns an
 * UpdateModulePathsOperation bound to the same model as the default operation.
 */
package com.daltelin.pdt.project.facet;

import java.util.Set;

import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;

public class UpdateModulePathsDataModelProvider extends AbstractDataModelProvider implements IUpdateModulePathsDataModelProperties
{

    public Set<String> getPropertyNames() 
    {
        Set<String> propertyNames = super.getPropertyNames();

        propertyNames.add("IOEModuleDataProvider.CONTENT_DEFINITION");
        propertyNames.add("IUpdateModulePathsDataModelProperties.MODULE_TYPE_ID");
        propertyNames.add("IFacetDataModelProperties.FACET_PROJECT_NAME");
        propertyNames.add("IOEModuleDataProvider.MODULE_NAME");
        propertyNames.add("IUpdateModulePathsDataModelProperties.MODULE_ID");
        
        return propertyNames;
    }

    public IDataModelOperation getDefaultOperation() 
    {
        return new UpdateModulePathsOperation(model);
    }
   
}
