package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.impl.LibraryInfo;

import org.eclipse.core.runtime.IPath;

/**
 * The code model of the workspace: the libraries of the projects' PROPATH entries, the classes and
 * procedures read from files outside them and from open editors, its build, and its listeners.
 */
public interface ICodeModelManager
{
    CodeModelPathLibraryinfoManager getCodeModelPathLibraryinfoManager();

    CodeModelBuildManager getCodeModelBuildManager();

    CodeModelListenerManager getCodeModelListenerManager();

    ITypeInfo getExternalType(String filePath);

    IProcedureInfo getExternalProcedure(String filePath);

    ILibraryInfo[] getLibraries(ICodeModelContext context);

    /**
     * Returns the concrete LibraryInfo, so callers can add and remove entries in it.
     */
    LibraryInfo getLibrary(ICodeModelContext context, IPath filePath);

    void addCodeModelListener(ICodeModelListener listener);

    void removeCodeModelListener(ICodeModelListener listener);

    /**
     * Whether the file is open in an editor, whose classes and procedures the model also reads.
     */
    boolean isOpenInEditor(String filePath);

    /**
     * Reads the container from the file's AST. expandIncludes is a Boolean, so it may be null.
     */
    ICodeContainerInfo getAstCodeContainer(String filePath, Boolean expandIncludes);

    boolean isModelBuilding();

    CodeModelCacheManager getCodeModelCache();
}
