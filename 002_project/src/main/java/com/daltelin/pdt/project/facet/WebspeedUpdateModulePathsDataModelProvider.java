package com.daltelin.pdt.project.facet;

import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;

public class WebspeedUpdateModulePathsDataModelProvider extends UpdateModulePathsDataModelProvider 
{

    /**
     * Defaults the module name to "WebSpeed"; all other properties use the inherited defaults.
     */
    public Object getDefaultProperty(String propertyName)
    {
        if (propertyName.equals("IOEModuleDataProvider.MODULE_NAME"))
        {
            return "WebSpeed";
        }
        
        return super.getDefaultProperty(propertyName);
    }
    
    public IDataModelOperation getDefaultOperation() 
    {
        // Returns the WebSpeed operation, so the content file is the WebSpeed module file whatever
        // the module type id in the model.
        return new WebspeedUpdateModulePathsOperation(model);
    }
 
}
