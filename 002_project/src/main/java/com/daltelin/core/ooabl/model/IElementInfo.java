package com.daltelin.core.ooabl.model;

/**
 * An element of the object type model (a library, a package or a type), known by its name.
 */
public interface IElementInfo
{
    /**
     * For OBLibraryInfo this is the last segment of the library's path.
     */
    String getName();
}
