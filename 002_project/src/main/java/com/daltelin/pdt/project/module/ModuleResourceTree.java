/*
 * Builds an in-memory tree of module resources keyed by relative paths and turns it into the
 * folder and file arrays a server publisher reads. Each node holds its own files and child nodes,
 * and a node's full path is its parent path plus its name. insertFile and insertFolder walk down
 * from the root until they reach the node whose full path equals the target path. A folder must
 * therefore be inserted before anything beneath it, because an insert whose path has no matching
 * node is dropped with false. children() flattens the tree by asking each child node for
 * members(), which wraps the node in a ModuleFolder unless it has no container.
 */
package com.daltelin.pdt.project.module;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.model.IModuleFile;
import org.eclipse.wst.server.core.model.IModuleFolder;
import org.eclipse.wst.server.core.model.IModuleResource;
import org.eclipse.wst.server.core.util.ModuleFile;
import org.eclipse.wst.server.core.util.ModuleFolder;

public class ModuleResourceTree implements IModuleResourceTree, IModuleFolder
{
    /**
     * Files stored directly in this node; the insert methods keep duplicates out using ModuleFile
     * equality.
     */
    private final List<IModuleFile>         members;

    /**
     * Child nodes, one per inserted folder; because of equals below, two children with the same
     * path and name are never both added.
     */
    private final List<ModuleResourceTree>  children;

    private final IPath                     path;

    /**
     * Cached path.append(name), the key every insert compares against and the basis of hashCode;
     * e.g. path "web" and name "css" give "web/css".
     */
    private final IPath                     fullPath;

    private final String                    name;

    /**
     * Workspace folder backing this node, or null for a node with no folder of its own, such as a
     * root; members() and getAdapter branch on it.
     */
    private final IContainer                container;

    /**
     * Rejects a null path or name because fullPath is derived from both immediately; container may
     * be null.
     */
    public ModuleResourceTree(IContainer container, IPath path, String name)
    {
        if(path == null)
            throw new IllegalArgumentException("path may not be null");
        if(name == null)
            throw new IllegalArgumentException("name may not be null");
        members = new ArrayList<IModuleFile>();
        children = new ArrayList<ModuleResourceTree>();
        this.container = container;
        this.path = path;
        this.name = name;
        fullPath = path.append(name);
    }

    /**
     * A node with a container becomes one ModuleFolder whose members are this node's children()
     * output, so each nesting level yields one folder; a container-less node returns its contents
     * directly.
     */
    public IModuleResource[] members()
    {
        if(container == null)
            return children();
        ModuleFolder folder = new ModuleFolder(container, name, path);
        folder.setMembers(children());
        return new IModuleResource[] { folder };
    }

    /**
     * Puts each child node's members() first and this node's files after, so subfolders come
     * before files at every level; the size given to toArray is only a hint and the array grows to
     * fit the list.
     */
    public IModuleResource[] children()
    {
        List<IModuleResource> childResources = new ArrayList<IModuleResource>(children.size()
                + members.size());
        for(ModuleResourceTree childTree : children)
            Collections.addAll(childResources, childTree.members());

        for(IModuleFile childFile : members)
            childResources.add(childFile);

        return childResources.toArray(new IModuleResource[children.size()]);
    }

    /**
     * Exposes the backing container for both IFolder and IContainer requests; any other type, or
     * any request on a node without a container, gives null.
     */
    public Object getAdapter(Class adapter)
    {
        if(IFolder.class.equals(adapter) || IContainer.class.equals(adapter))
            return container;
        return null;
    }

    /**
     * A file is stored at the node whose full path equals filePath, so filePath is the parent
     * folder path, not the file's own path. Example: with this node at "web/css", filePath
     * "web/css" stores here, "web/css/img" is offered to each child in turn, and "lib" returns
     * false. A duplicate file also returns false.
     */
    public boolean insertFile(IFile file, IPath filePath, String name) throws CoreException
    {
        if(file == null)
            throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project",
                    "file may not be null"));
        else if(filePath == null)
            throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project",
                    "file path may not be null"));
        else if(name == null)
            throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project",
                    "file name may not be null"));
        if(fullPath.equals(filePath))
        {
            ModuleFile moduleFile = new ModuleFile(file, name, filePath);
            if(!members.contains(moduleFile))
            {
                members.add(moduleFile);
                return true;
            }
        }
        else if(fullPath.isPrefixOf(filePath))
        {
            // The first child that accepts the file ends the search; if none does, the file is
            // stored nowhere, since this node keeps only files whose path equals its own.
            for(IModuleResourceTree child : children)
                if(child.insertFile(file, filePath, name))
                    return true;

            return false;
        }
        return false;
    }

    /**
     * Same placement rules as the workspace-file overload; OpenEdgeModule uses it for r-code files
     * found on disk.
     */
    public boolean insertFile(File file, IPath filePath, String name) throws CoreException
    {
        if(file == null)
            throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project",
                    "file may not be null"));
        else if(filePath == null)
            throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project",
                    "file path may not be null"));
        else if(name == null)
            throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project",
                    "file name may not be null"));
        if(fullPath.equals(filePath))
        {
            ModuleFile moduleFile = new ModuleFile(file, name, filePath);
            if(!members.contains(moduleFile))
            {
                members.add(moduleFile);
                return true;
            }
        }
        else if(fullPath.isPrefixOf(filePath))
        {
            for(IModuleResourceTree child : children)
                if(child.insertFile(file, filePath, name))
                    return true;

            return false;
        }
        return false;
    }

    /**
     * Adds a child node under the node whose full path equals folderPath, so the new node's full
     * path is folderPath plus name. Returns false when a child with the same path and name already
     * exists or no node matches.
     */
    public boolean insertFolder(IContainer container, IPath folderPath, String name)
            throws CoreException
    {
        if(container == null)
            throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project",
                    "folder may not be null"));
        else if(folderPath == null)
            throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project",
                    "folder path may not be null"));
        else if(name == null)
            throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project",
                    "folder name may not be null"));
        if(fullPath.equals(folderPath))
        {
            // Refuses this node's own container, so a container is not nested inside itself when
            // reinserted.
            if(container.equals(this.container))
                return false;
            ModuleResourceTree childTree = new ModuleResourceTree(container, folderPath, name);
            if(!children.contains(childTree))
            {
                children.add(childTree);
                return true;
            }
        }
        else if(fullPath.isPrefixOf(folderPath))
        {
            for(IModuleResourceTree child : children)
                if(child.insertFolder(container, folderPath, name))
                    return true;

            return false;
        }
        return false;
    }

    public IPath getModuleRelativePath()
    {
        return path;
    }

    public String getName()
    {
        return name;
    }

    public String toString()
    {
        return (new StringBuilder()).append("Resource Tree: ").append(path.append(name)).toString();
    }

    /**
     * Hashes fullPath while equals compares path and name separately; both agree because fullPath
     * is derived from those two.
     */
    public int hashCode()
    {
        return fullPath.hashCode();
    }

    /**
     * Equality ignores the container and stored files, so any tree node with the same relative
     * path and name counts as equal, including other IModuleResourceTree implementations.
     */
    public boolean equals(Object obj)
    {
        if(!(obj instanceof IModuleResourceTree))
            return false;
        IModuleResourceTree tree = (IModuleResourceTree)obj;
        if(tree.getModuleRelativePath().equals(path) && tree.getName().equals(name))
            return true;
        return false;
    }
}
