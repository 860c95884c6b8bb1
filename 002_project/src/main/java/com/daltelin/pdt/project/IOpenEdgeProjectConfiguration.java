/*
 * Getters for the project's settings sit beside two registries: property modifiers, which
 * refreshPropertyModifiers and commitPropertyModifiers act on, and listeners told when properties
 * are stored.
 */
package com.daltelin.pdt.project;

import org.eclipse.core.runtime.IPath;

/**
 * The build and runtime settings of a project.
 */
public interface IOpenEdgeProjectConfiguration
{
    boolean useWorkspaceAVM();

    IPath getApplicationPath();

    IPath getDatabasePath();

    IPath getToolboxLocation();

    String getStrictCompilerOptions();

    boolean saveRCode();

    IPath getRCodePath();

    IPath getStaticFilePath();

    boolean useGlobalToolbox();

    void addPropertyModifier(IProjectPropertyModifier propertyModifier);

    void removePropertyModifier(IProjectPropertyModifier propertyModifier);

    void refreshPropertyModifiers();

    void commitPropertyModifiers();

    void addPropertyUpdateListener(IProjectPropertyUpdateListener listener);

    void removePropertyUpdateListener(IProjectPropertyUpdateListener listener);
}
