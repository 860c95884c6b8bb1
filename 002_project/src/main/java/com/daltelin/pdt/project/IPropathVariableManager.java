package com.daltelin.pdt.project;

/**
 * Maps between paths with variables (virtual) and file system paths (real).
 */
public interface IPropathVariableManager
{
    String getRealPath(String virtualPath);

    String getVirtualPath(String realPath);
}
