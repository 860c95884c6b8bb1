package com.daltelin.core.metadata;

import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * A library of code on the propath: a folder (path entry) or a procedure library (.pl), with its
 * packages of classes and folders of procedures.
 */
public interface ILibraryInfo extends ICodeElementInfo {
    /** The kinds of library. */
    enum LibraryType {
        /**
         * Code from a ProcedureLibrary reports isInsidePL and an offset inside the .pl file.
         */
        PathEntry, ProcedureLibrary
    }

    LibraryType getLibraryType();

    /**
     * The same location as getFullPath, given as an Eclipse IPath.
     */
    IPath getFullIPath();

    String getFullPath();

    List<IPackageInfo> getPackages();

    List<IProcedureFolderInfo> getProcedureFolders();

    List<ITypeInfo> getAllTypes();

    List<IProcedureInfo> getAllProcedures();

    /**
     * relativePath names the folder inside the library. name names the procedure.
     */
    IProcedureInfo getProcedure(String relativePath, String name);
}
