package com.daltelin.core.ooabl.model;

import com.daltelin.core.otm.DotNetVersion;

/**
 * A library of the object type model: a .NET assembly, a PROPATH folder or a procedure library,
 * with its packages and types.
 */
public interface ILibraryInfo extends IElementInfo
{
    /**
     * Declaration order matters: OBProjectInfo.finalizeResources puts a project's libraries in
     * this order.
     */
    enum Type
    {
        ASSEMBLY, PATH_ENTRY, PROCEDURE_LIBRARY
    }

    Type getLibraryType();

    String getFullPathName();

    DotNetVersion getDotNetVersion();

    IPackageInfo[] getPackages();

    ITypeInfo[] getTypes();

    /** The types of the named package, or null when the library has no such package. */
    ITypeInfo[] getTypes(String packageName);

    boolean isAssembly();

    boolean isPath();

    boolean isProcedureLibrary();

    /** Whether the library could be read. */
    boolean isAvailable();

    /**
     * Only records a flag; it has no part in which library is meant.
     */
    void setIsInternalResource(boolean internal);
}
