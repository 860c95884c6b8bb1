package com.daltelin.core.ooabl.model;

/**
 * A type of the object type model: a .NET type or an ABL class read from r-code.
 */
public interface ITypeInfo extends IElementInfo
{
    /**
     * Package and short name joined by a dot, or the short name alone.
     */
    String getFullName();

    /** The name without the package. */
    String getShortName();

    String getPackageName();

    IPackageInfo getPackageInfo();
}
