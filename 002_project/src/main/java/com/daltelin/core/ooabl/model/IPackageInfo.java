package com.daltelin.core.ooabl.model;

/**
 * A package (namespace) of a library of the object type model, with its types.
 */
public interface IPackageInfo extends IElementInfo
{
    /**
     * The empty string for types that are in no package.
     */
    String getFullName();

    ILibraryInfo getLibraryInfo();

    ITypeInfo[] getTypes();
}
