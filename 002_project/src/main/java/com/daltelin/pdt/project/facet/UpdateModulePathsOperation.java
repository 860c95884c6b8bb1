/*
 * Applies a module's source path layout to a project. execute reads the paths and identifiers from
 * the data model and finds the project by name. It picks the module content file from the module
 * type id, creates any missing folders for the paths, then saves one module definition to that
 * file. getContentFile, createModuleDirectories and writeModuleContent are protected, so
 * subclasses can change each step. A CoreException from either step becomes an ExecutionException.
 */
package com.daltelin.pdt.project.facet;

import com.daltelin.pdt.project.module.IOpenEdgeModuleConstants;
import com.daltelin.pdt.project.module.ModuleContentWriter;
import com.daltelin.pdt.project.module.ModuleDefinition;
import com.daltelin.pdt.project.module.ModulePath;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelOperation;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

/**
 * Updates an existing facet configuration with the new source paths
 *
 */
public class UpdateModulePathsOperation extends AbstractDataModelOperation
{

    public UpdateModulePathsOperation( IDataModel model )
    {
        super(model);
    }

    public IStatus execute( IProgressMonitor monitor, IAdaptable info) throws ExecutionException
    {
    
        ModulePath[] modulePaths = (ModulePath[]) model.getProperty("IOEModuleDataProvider.CONTENT_DEFINITION");
        String projectName = model.getStringProperty("IFacetDataModelProperties.FACET_PROJECT_NAME");
        String moduleTypeId = model.getStringProperty("IUpdateModulePathsDataModelProperties.MODULE_TYPE_ID");
        String moduleId = model.getStringProperty("IUpdateModulePathsDataModelProperties.MODULE_ID");
        String moduleName = model.getStringProperty("IOEModuleDataProvider.MODULE_NAME");
        
        // getProject returns a handle by name whether or not such a project exists.
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        IFile contentFile = getContentFile(project, moduleTypeId);
        
        // An unrecognised module type id gives a null file. The assertion then fails before any
        // folder is created.
        Assert.isNotNull(contentFile, "Conetent file should not be null.");
        
        try
        {
            // Folders are created first. If creating one fails, nothing is written to the content
            // file.
            createModuleDirectories(project, modulePaths, monitor);
            writeModuleContent(contentFile, modulePaths, moduleId, moduleName, monitor);
        }
        catch (CoreException e)
        {
            // Wraps the CoreException, keeping its message and cause, because execute may only
            // throw ExecutionException.
            throw new ExecutionException(e.getMessage(), e);
        }
        
        return Status.OK_STATUS;
    }

    protected void createModuleDirectories(IProject project, ModulePath[] modulePaths, IProgressMonitor monitor) throws CoreException
    {
        for (ModulePath modulePath : modulePaths)
        {
            IResource resource = project.findMember(modulePath.getPath());
            // A path that already names an existing file is left alone and is not replaced by a
            // folder.
            if (resource == null || !resource.exists()) 
            {
                IFolder folder = project.getFolder(modulePath.getPath());
                mkdirs(folder, monitor);
            }
        }
    }
    
    /**
     * Creates missing ancestor folders from the top down. Recursion stops at a parent that is not
     * an IFolder, such as the project.
     */
    private void mkdirs(IFolder folder, IProgressMonitor monitor) throws CoreException
    {
        if (!folder.exists()) 
        {
            if (folder.getParent() instanceof IFolder)
            {
                mkdirs((IFolder) folder.getParent(), monitor);
            }
            folder.create(true, true, monitor);
        }      
    }

    protected void writeModuleContent(IFile contentFile, ModulePath[] modulePaths, String moduleId, 
                                      String moduleName, IProgressMonitor monitor) throws CoreException
    {
        ModuleContentWriter writer = new ModuleContentWriter(contentFile);
        ModuleDefinition definition = new ModuleDefinition(moduleId, moduleName, modulePaths);
        // The writer receives a one-element array holding only this module's definition.
        writer.saveContentDefinition(new ModuleDefinition[] {definition}, monitor);
    }
    
    /**
     * Maps a module type id to its content file in the project. For example, "openedge.webspeed"
     * maps to the WebSpeed module path. Any id not listed, including null, returns null.
     */
    protected  IFile getContentFile(IProject project, String moduleTypeId)
    {
        if ("openedge.appserver".equals(moduleTypeId))
        {
            return project.getFile(IOpenEdgeModuleConstants.APPSERVER_MODULE_PATH);
        }
        else if ("pasoe.appserver".equals(moduleTypeId))
        {
            return project.getFile(IOpenEdgeModuleConstants.PASOE_APPSERVER_MODULE_PATH);
        }
        else if ("openedge.webspeed".equals(moduleTypeId))
        {
            return project.getFile(IOpenEdgeModuleConstants.WEBSPEED_MODULE_PATH);
        }
        else if ("pasoe.appserver".equals(moduleTypeId))
        {
        	return project.getFile(IOpenEdgeModuleConstants.PASOE_APPSERVER_MODULE_PATH);
        }
        
        return null;
    }
}
