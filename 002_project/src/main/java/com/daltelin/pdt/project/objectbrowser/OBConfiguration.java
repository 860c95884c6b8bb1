/*
 * Holds the class browser's settings in memory. OBXMLHandler fills it while reading
 * classBrowser.xml, and OBConfigurationWriter writes it back. The three lists of included names
 * are returned as the live lists, and include adds a name only when it is non-null and not already
 * present.
 */
package com.daltelin.pdt.project.objectbrowser;

import java.util.ArrayList;
import java.util.List;

/**
 * The class browser's settings (file classBrowser.xml): what it browses (core libraries,
 * projects, external assemblies, PROPATH folders and procedure libraries), the external resources
 * included, and the browse mode.
 */
public class OBConfiguration
{
    /**
     * Stays 0 unless a file or a caller sets it.
     */
    private int browseMode;

    /**
     * The select flags are package-private so that OBXMLHandler, in the same package, can assign
     * them directly. They start true, so everything is browsed until the settings say otherwise.
     */
    boolean selectCoreLibraries = true;

    boolean selectProjects = true;

    boolean selectExternalResources = true;

    boolean selectAssemblies = true;

    boolean selectPaths = true;

    boolean selectPL = true;

    private final List<String> includedAssemblies = new ArrayList<String>();

    private final List<String> includedPaths = new ArrayList<String>();

    private final List<String> includedPLs = new ArrayList<String>();

    public int getBrowseMode()
    {
        return browseMode;
    }

    public void setBrowseMode(int browseMode)
    {
        this.browseMode = browseMode;
    }

    public boolean isSelectCoreLibraries()
    {
        return selectCoreLibraries;
    }

    public boolean isSelectProjects()
    {
        return selectProjects;
    }

    public boolean isSelectExternalResources()
    {
        return selectExternalResources;
    }

    public boolean isSelectAssemblies()
    {
        return selectAssemblies;
    }

    public boolean isSelectPaths()
    {
        return selectPaths;
    }

    public boolean isSelectPL()
    {
        return selectPL;
    }

    /**
     * Returns the list itself, not a copy; OBConfigurationWriter iterates it directly.
     */
    public List<String> getIncludedAssemblies()
    {
        return includedAssemblies;
    }

    public List<String> getIncludedPaths()
    {
        return includedPaths;
    }

    public List<String> getIncludedPLs()
    {
        return includedPLs;
    }

    public void includeAssembly(String name)
    {
        include(includedAssemblies, name);
    }

    public void includePath(String name)
    {
        include(includedPaths, name);
    }

    public void includePL(String name)
    {
        include(includedPLs, name);
    }

    public void removeIncludedAssembly(String name)
    {
        includedAssemblies.remove(name);
    }

    public void removeIncludedPath(String name)
    {
        includedPaths.remove(name);
    }

    /**
     * List.remove matches by equals and drops only the first match; include keeps each name at
     * most once, so that match is the only one.
     */
    public void removeIncludedPLs(String name)
    {
        includedPLs.remove(name);
    }

    /**
     * Skips null and names already present, so including "a.pl" twice still leaves one entry.
     */
    private static void include(List<String> list, String name)
    {
        if (name != null && !list.contains(name))
            list.add(name);
    }
}
