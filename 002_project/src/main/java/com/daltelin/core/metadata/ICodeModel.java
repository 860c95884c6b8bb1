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
}
