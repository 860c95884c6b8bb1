package com.daltelin.core.metadata;

import java.util.List;

/**
 * A package of classes in a library.
 */
public interface IPackageInfo extends ICodeFolderInfo {
    /**
     * Classes only. Procedures are kept in procedure folders.
     */
    List<ITypeInfo> getTypes();
}
