/*
 * Adds single files to the code model and takes files or folders out again, through the libraries
 * that the CodeModelManager's path library manager names as parents of a location. Adding reads
 * the file into a code container with CodeReaderUtil and updates every parent library with it; a
 * read failure is logged and gives null. Removing asks each parent library that is a LibraryInfo
 * to drop its entries for the path, and gathers what those libraries return.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.impl.LibraryInfo;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderException;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * Puts single files into the code model libraries of the PROPATH entries holding them, and takes
 * files and folders out of them again.
 */
public class CodeModelAddRemoveManager
{
    private final CodeModelManager codeModelManager;

    public CodeModelAddRemoveManager(CodeModelManager codeModelManager)
    {
        this.codeModelManager = codeModelManager;
    }

    /** Reads the file (source or r-code) and adds what it holds; null when nothing was added. */
    public ICodeElementInfo addFileToLibrary(IResource resource, boolean checkForRcodePath)
    {
        // A resource with no file system location, or one that CodeReaderUtil rejects, is never
        // read and gives null.
        if (resource == null || resource.getLocation() == null || !CodeReaderUtil.canAddResourceToCodeModel(resource))
            return null;
        try
        {
            return add(CodeReaderUtil.getResourceCodeContainer(resource, checkForRcodePath), resource.getLocation());
        }
        catch (CodeReaderException e)
        {
            OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
            return null;
        }
    }

    public ICodeElementInfo addFileToLibrary(IPath path, boolean checkForRcodePath)
    {
        try
        {
            return add(CodeReaderUtil.getCodeContainer(path, checkForRcodePath), path);
        }
        catch (CodeReaderException e)
        {
            OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
            return null;
        }
    }

    /**
     * Nothing is added when the reader returned no container or no parent library is found.
     * Otherwise the same container that was put into the libraries is returned.
     */
    private ICodeElementInfo add(ICodeContainerInfo container, IPath location)
    {
        ILibraryInfo[] libraries = codeModelManager.getCodeModelPathLibraryinfoManager().getParentLibs(location);
        if (container == null || libraries.length == 0)
            return null;
        CodeReaderUtil.updateCodeContainerToLibrary(container, libraries, true);
        return container;
    }

    public ICodeElementInfo removeFileFromLibrary(IResource resource)
    {
        return resource == null || resource.getLocation() == null ? null : removeFileFromLibrary(resource.getLocation());
    }

    /** Takes the file's classes and procedures out; the first one taken out, or null. */
    public ICodeElementInfo removeFileFromLibrary(IPath path)
    {
        // Only the first container of the gathered list is returned, even when several were taken
        // out.
        List<ICodeContainerInfo> removed = remove(path);
        return removed.isEmpty() ? null : removed.get(0);
    }

    /** Takes out everything read from files inside the folder. */
    public List<ICodeContainerInfo> removeFolder(IResource folder)
    {
        return folder == null || folder.getLocation() == null ? new ArrayList<ICodeContainerInfo>() : remove(folder.getLocation());
    }

    /**
     * Collects removals from every parent library and skips libraries of other kinds. The list can
     * hold containers from several libraries, in the order the libraries were given.
     */
    private List<ICodeContainerInfo> remove(IPath path)
    {
        List<ICodeContainerInfo> removed = new ArrayList<ICodeContainerInfo>();
        for (ILibraryInfo library : codeModelManager.getCodeModelPathLibraryinfoManager().getParentLibs(path))
        {
            if (library instanceof LibraryInfo)
                removed.addAll(((LibraryInfo) library).removeEntries(path));
        }
        return removed;
    }
}
