package com.daltelin.core.metadata;

import java.io.Serializable;

/**
 * The code model of a project: its libraries and the types found in them.
 */
public interface ICodeModel extends ICodeElementInfo, Serializable
{
    ITypeInfo getType(String qualifiedName);

    ITypeInfo getTypeForAbsolutePath(String filePath);

    ILibraryInfo[] getLibraries();

    /** A model is named after its project ("CodeModel for name"), as its toString tells. */
    default String getName()
    {
        // Changing toString in an implementation also changes the name.
        return toString();
    }
}
