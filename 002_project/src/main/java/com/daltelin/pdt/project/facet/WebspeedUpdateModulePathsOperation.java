/*
 * Writes module paths into the WebSpeed module file. It overrides getContentFile to return that
 * file for every module type id, so the inherited null-file assertion never fails here.
 */
package com.daltelin.pdt.project.facet;

import com.daltelin.pdt.project.module.IOpenEdgeModuleConstants;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

/**
 * Updates an existing facet configuration with the new source paths
 *
 */
public class WebspeedUpdateModulePathsOperation extends UpdateModulePathsOperation
{
    public WebspeedUpdateModulePathsOperation( IDataModel model )
    {
        super(model);
    }
    
    protected IFile getContentFile(IProject project, String moduleTypeId)
    {
        return project.getFile(IOpenEdgeModuleConstants.WEBSPEED_MODULE_PATH);
    }
    

}
