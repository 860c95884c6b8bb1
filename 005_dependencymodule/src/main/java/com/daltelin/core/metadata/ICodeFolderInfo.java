package com.daltelin.core.metadata;

/**
 * A folder of a library holding code: a package of classes or a folder of procedures.
 */
public interface ICodeFolderInfo extends ICodeElementInfo {
    /**
     * The path entry or procedure library that holds this folder.
     */
    ILibraryInfo getLibrary();

    /** The qualified name (such as "shapes.util" for a package). */
    String getFullName();

    /** Whether the folder holds classes (a package) rather than procedures. */
    boolean isClassPackage();
}
