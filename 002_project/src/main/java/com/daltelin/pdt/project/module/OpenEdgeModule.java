/*
 * Server module base class whose contents come from a module definition file in the project.
 * getModulePaths reads that file at a path the subclass supplies, picks the definition named like
 * this module and keeps only paths that resolve to accessible project members. members() builds a
 * ModuleResourceTree from every publishable path that is a folder, placing each folder, source
 * file and existing r-code file at its source-relative location, and returns the tree's top-level
 * contents. getContentFolders reuses the same path list to report the workspace folders behind the
 * module.
 */
package com.daltelin.pdt.project.module;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.builder.ResourceBuildTarget;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.model.IModuleResource;
import org.eclipse.wst.server.core.util.ProjectModule;

public abstract class OpenEdgeModule extends ProjectModule implements IOpenEdgeModule
{
    /**
     * Component whose project backs the ProjectModule superclass and is searched for publishable
     * members in members().
     */
    private final IVirtualComponent component;

    private final IModule           module;

    private final String            moduleId;

    /**
     * component must be non-null because its project is read first; initialize runs last, after
     * all fields are assigned.
     */
    public OpenEdgeModule(IVirtualComponent component, IModule module, String moduleId)
    {
        super(component.getProject());
        this.component = component;
        this.module = module;
        this.moduleId = moduleId;
        initialize(module);
    }

    public String getName()
    {
        return module.getName();
    }

    public String getId()
    {
        return moduleId;
    }

    /**
     * Project-relative path of the module definition file, read afresh on each getModulePaths
     * call.
     */
    protected abstract IPath getModuleStoragePath();

    /**
     * Returns an empty array when the file is missing or inaccessible, no definition carries this
     * module's name, or reading fails, the last case being logged. Only the first definition with
     * a matching name is used.
     */
    public ModulePath[] getModulePaths()
    {
        // The project is reached through a virtual component created for it, and the definition
        // file is looked up relative to that project.
        IVirtualComponent virtualComponent = ComponentCore.createComponent(getProject());
        IFile moduleContentFile = virtualComponent.getProject().getFile(getModuleStoragePath());
        InputStream stream = null;
        if(moduleContentFile != null && moduleContentFile.isAccessible())
        {
            try
            {
                stream = moduleContentFile.getContents();
                StreamModuleContentProvider provider = new StreamModuleContentProvider();
                ModuleDefinition[] definitions = provider.getModuleDefinitions(stream);
                for(ModuleDefinition moduleDefinition : definitions)
                {
                    if(getName().equals(moduleDefinition.getModuleName()))
                    {
                        return getValidModulePaths(moduleDefinition.getModulePaths());
                    }
                }
            }
            catch(CoreException e)
            {
                OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
                return new ModulePath[0];
            }
            finally
            {
                // The stream is closed on every exit from the try, including the early return on a
                // match; a failure to close is ignored since the result is already decided.
                if(stream != null)
                {
                    try
                    {
                        stream.close();
                    }
                    catch(IOException e)
                    {
                        //ignore

                    }
                }
            }
            
        }
        return new ModulePath[0];
    }
    
    /**
     * Drops paths that do not resolve to an existing, accessible project member, keeping the rest
     * in order.
     */
    private ModulePath[] getValidModulePaths(ModulePath[] modulePaths)
    {
        List<ModulePath> modulesList = new ArrayList<ModulePath>();
        for(ModulePath modulePath : modulePaths)
        {
            IResource resource = this.getProject().findMember(modulePath.getPath());
            if(resource != null && resource.isAccessible())
            {
                modulesList.add(modulePath);
            }
        }
        return modulesList.toArray(new ModulePath[modulesList.size()]);

    }

    /**
     * Starts from a root with no container and an empty path and name, so children() returns the
     * top-level folders directly rather than wrapped in an extra folder. Paths not marked for
     * publishing, or resolving to a file instead of a container, add nothing.
     */
    public IModuleResource[] members() throws CoreException
    {
        ModulePath[] modulePaths = getModulePaths();
        IModuleResourceTree resourceTree = new ModuleResourceTree(null, new Path(""), "");
        for(ModulePath modulePath : modulePaths)
        {
            if(modulePath.shouldPublish())
            {
                IResource member = component.getProject().findMember(modulePath.getPath());
                if(member instanceof IContainer)
                {
                    buildResourceTreeForContainerContents(resourceTree, (IContainer)member);
                }
            }
        }
        return resourceTree.children();
    }

    /**
     * The folder is inserted before its contents because the tree drops files whose parent folder
     * node does not exist yet.
     */
    private void buildResourceTreeForContainerContents(IModuleResourceTree resourceTree,
            IContainer container) throws CoreException
    {
        // add dummy file name for folder to make sure correct source relative location is
        // computed
        ResourceBuildTarget dummyTarget = new ResourceBuildTarget(container.getFile(new Path(
                "dummy.p")));
        // Two segments are removed, the dummy name and the container's own name, to get the parent
        // path; e.g. a source path "web/css/dummy.p" gives "web", and the new node's full path
        // becomes "web/css", the same folder path its files are later stored under.
        IPath relativeSourcePath = dummyTarget.getResourceSourcePath();
        IPath relativeFolderPath = relativeSourcePath.removeLastSegments(2);
        resourceTree.insertFolder(container, relativeFolderPath, container.getName());
        buildResourceTreeForContainer(resourceTree, container);
    }

    /**
     * Walks one container level; subfolders recurse through buildResourceTreeForContainerContents
     * so each gets its node before its files are inserted.
     */
    private void buildResourceTreeForContainer(IModuleResourceTree resourceTree,
            IContainer container) throws CoreException
    {
        IResource[] resources = container.members();
        for(IResource resource : resources)
        {
            if(!resource.exists())
                continue;
            String name = resource.getName();

            if(resource instanceof IContainer)
            {
                buildResourceTreeForContainerContents(resourceTree, (IContainer)resource);
            }
            else if(resource instanceof IFile)
            {
                // skip r-code files
                if("r".equalsIgnoreCase(resource.getFileExtension()))
                    continue;
                IFile projectFile = (IFile)resource;
                ResourceBuildTarget buildTarget = new ResourceBuildTarget(projectFile);
                IPath sourceRelativePath = buildTarget.getResourceSourcePath();
                // The file goes under its source-relative parent path; e.g. "web/css/site.css" is
                // stored at the node "web/css".
                resourceTree.insertFile(projectFile, sourceRelativePath.removeLastSegments(1), name);
                // For a compilable source, its compiled r-code is added beside it from the file
                // system, named after the source with the extension changed to r, e.g. "web/app.p"
                // becomes "web/app.r"; nothing is added when no compiled file exists yet.
                if(OEProjectUtil.isCompilable(projectFile))
                {
                    IPath rcodeSourcePath = buildTarget.getResourceSourcePath();
                    IPath rcodeRelativePath = rcodeSourcePath.removeFileExtension().addFileExtension(
                            "r");
                    File rcodeFile = buildTarget.getRCodeLocation().toFile();
                    if(rcodeFile.exists())
                        resourceTree.insertFile(rcodeFile, rcodeRelativePath.removeLastSegments(1),
                                rcodeRelativePath.lastSegment());
                }
            }
        }
    }

    /**
     * Built from getContextRoot, which returns "/" in this class.
     */
    public IPath getContentDir()
    {
        return new Path(getContextRoot());
    }

    /**
     * Only paths resolving to folders count; a path resolving to the project itself or to a file
     * is left out.
     */
    public IFolder[] getContentFolders()
    {
        List<IFolder> folders = new ArrayList<IFolder>();
        ModulePath[] modulePaths = getModulePaths();
        for(ModulePath modulePath : modulePaths)
        {
            IResource resource = getProject().findMember(modulePath.getPath());
            if(resource != null && resource.getType() == IResource.FOLDER)
            {
                folders.add((IFolder)resource);
            }
        }
        return folders.toArray(new IFolder[folders.size()]);
    }

    public String getContextRoot()
    {
        return "/";
    }

    public boolean isSingleRootStructure()
    {
        return false;
    }

}
