/*
 * Turns propath entries, read from a stream or given as an array, into an IPropath for one working
 * directory, runtime version and environment. convertToPropath sends each entry through
 * resolvePropathEntry. That method drops entries whose environment or platform does not match and
 * expands the rest by kind into zero or more paths: container contents, another project's propath,
 * workspace resource locations, variable-substituted strings, or values read from an ini file. The
 * combined list is de-duplicated in order and handed to Propath together with the expandINI flag.
 * Protected hooks such as getCommandLine and the registry lookups let subclasses supply the
 * startup parameters and registry values used when ini entries are expanded.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IPropath;
import com.daltelin.core.runtime.Propath;
import com.daltelin.core.util.ini.IllegalPFException;
import com.daltelin.core.util.ini.PFReader;
import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.platform.util.INIReader;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class PropathResolver {
    
    /**
     * Runtime version whose DLC directory and version string are used when searching for ini files
     * and registry keys.
     */
    private final Proversion proversion;
    /**
     * Base directory passed to Propath and used to resolve relative ini file names.
     */
    private final IPath workingDirectory;
    /**
     * Environment this resolver builds for; checkEnvironment skips entries that belong to other
     * environments.
     */
    private final PropathEnvironmentEntry environment;

    /**
     * Expands variables in lib, dir, src, output and container entry paths; it is never null
     * because both constructors set it after a null check or by construction.
     */
    private final IPropathVariableManager variableManager;
    /**
     * When false, ini entries are passed through as literal paths instead of being read from an
     * ini file; the flag is also handed to Propath. Defaults to true.
     */
    private boolean                       expandINI = true;

    /**
     * Rejects any null argument with IllegalArgumentException and builds a DefaultVariableResolver
     * from the same version and working directory.
     */
    public PropathResolver(Proversion proversion, IPath workingDirectory,
            PropathEnvironmentEntry environment) {
        
        if (proversion == null) {
            throw new IllegalArgumentException("Proversion may not be null"); 
        }
        if (workingDirectory == null) {
            throw new IllegalArgumentException("Working directory may not be null"); 
        }
        if (environment == null) {
            throw new IllegalArgumentException("Environment may not be null");                
        }
        
        this.proversion = proversion;
        this.workingDirectory = workingDirectory;
        this.environment = environment;
        
        this.variableManager =
                new DefaultVariableResolver(proversion, workingDirectory);
    }
    
    /**
     * Same checks as the other constructor, but uses the caller's variable manager, which must
     * also be non-null.
     */
    public PropathResolver(Proversion proversion, IPath workingDirectory,
            PropathEnvironmentEntry environment,
            IPropathVariableManager variableManager) {
        if (proversion == null) {
            throw new IllegalArgumentException("Proversion may not be null"); 
        }
        if (workingDirectory == null) {
            throw new IllegalArgumentException("Working directory may not be null"); 
        }
        if (environment == null) {
            throw new IllegalArgumentException("Environment may not be null");                
        }
        
        if (variableManager == null) {
            throw new IllegalArgumentException("variable manager may not be null");
        }
        this.proversion = proversion;
        this.workingDirectory = workingDirectory;
        this.environment = environment;
        this.variableManager = variableManager;
    }

    /**
     * Checks that paths are absolute by default; the array overload below does the same.
     */
    public IPropath convertToPropath(InputStream stream)
            throws CoreException {
        return convertToPropath(stream, true);
    }    
    public IPropath convertToPropath(PropathEntry[] propathEntries)
            throws CoreException {
        return convertToPropath(propathEntries, true);
    }
    
    /**
     * Parses the stream with StreamPropathProvider and resolves the resulting entries exactly as
     * the array overload does.
     */
    public IPropath convertToPropath(InputStream stream, boolean checkPathIsAbsolute)
            throws CoreException {
        StreamPropathProvider propathProvider = new StreamPropathProvider(stream);
        PropathEntry[] propathEntries = propathProvider.getPropathEntries();
        
        return convertToPropath(propathEntries, checkPathIsAbsolute);
    }

    /**
     * Paths keep entry order, and a container or project entry expands in place to all of its
     * paths. Duplicates keep only their first position, so resolved paths [a, b, a] become [a, b].
     */
    public IPropath convertToPropath(PropathEntry[] propathEntries, boolean checkPathIsAbsolute)
            throws CoreException {
        
        List<IPath> resolvedPaths = resolvePropathEntries(propathEntries);
        List<IPath> filteredPaths = removeDuplicatePaths(resolvedPaths);
        return new Propath(workingDirectory,
                filteredPaths.toArray(new IPath[filteredPaths.size()]),
                expandINI, checkPathIsAbsolute);        
    }
    
    /**
     * Reads the default.propath resource stored beside this class and resolves it with
     * absolute-path checking; an error while closing the stream is ignored, so it cannot replace
     * the result.
     */
    public IPropath getDefaultPropath() throws CoreException {
        InputStream stream = null;
        try {
            stream = PropathResolver.class.getResourceAsStream("default.propath");
            return convertToPropath(stream);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ex) {
                // ignore for now
            }
        }
    }

    /**
     * Concatenates the results of resolvePropathEntry for each entry without removing duplicates;
     * convertToPropath removes them afterwards.
     */
    public List<IPath> resolvePropathEntries(PropathEntry[] propathEntries) {
        List<IPath> propathPaths = new ArrayList<IPath>();
        for (PropathEntry propathEntry : propathEntries) {
            propathPaths.addAll(resolvePropathEntry(propathEntry));
        }
        return propathPaths;
    }

    /**
     * Returns an empty list for entries that fail the environment or platform check and for
     * unknown kinds. The kinds con, proj, lib, dir, folder, file and ini are matched
     * case-sensitively, while src and output ignore case.
     */
    public List<IPath> resolvePropathEntry(PropathEntry propathEntry) {
        List<IPath> propathPaths = new ArrayList<IPath>();
        if (checkEnvironment(propathEntry) && checkPlatform(propathEntry)) {
            

            // A container id expands to every path of that container, each with variables
            // substituted.
            if ("con".equals(propathEntry.getKind())) {
                IPath[] containerEntries =
                        getResolvedContainerEntriesById(propathEntry.getPath());
                Collections.addAll(propathPaths, containerEntries);
            } else if ("proj".equals(propathEntry.getKind())) {
 // build proj propath entry
                
                IPath[] projectEntries = getProjectEntries(propathEntry);
                // Adds the other project's propath as that project already resolved it, so those
                // paths are not filtered again by this resolver.
                Collections.addAll(propathPaths, projectEntries);
            } else if ("lib".equals(propathEntry.getKind())) {
                // lib, dir and output entries are only variable-substituted; the path is added
                // even if nothing exists there.
                propathPaths
                        .add(new Path(substituteVariables(propathEntry.getPath())));
            } else if ("dir".equals(propathEntry.getKind())) {
                propathPaths
                        .add(new Path(substituteVariables(propathEntry.getPath())));
            } else if ("folder".equals(propathEntry.getKind())) {
                // Folder paths are workspace references and get no variable substitution; a folder
                // that cannot be found or has no local location adds nothing.
                IPath location = null;
                IPath path = new Path(propathEntry.getPath());
                IResource resource = OEProjectUtil.getResourceFromReference(path);
                if (resource != null) {
                    location = resource.getLocation();
                }
                if (location != null) {
                    propathPaths.add(location);
                }
            } else if ("file".equals(propathEntry.getKind())) {
                // File paths are taken relative to the workspace root without variable
                // substitution; the entry is dropped when the workspace gives no local location
                // for it.
                IFile file = ResourcesPlugin.getWorkspace()
                        .getRoot()
                        .getFile(new Path(propathEntry.getPath()));
                IPath location = file.getLocation();
                if (location != null) {
                    propathPaths.add(location);
                }
            } else if ("ini".equals(propathEntry.getKind())) {
                // Expands to the comma-separated paths found in an ini file, or to the literal
                // entry path when expandINI is false.
                IPath[] iniPaths = resolveIniReference(propathEntry);
                if (iniPaths != null) {
                    Collections.addAll(propathPaths, iniPaths);
                }
            } else if ("src".equalsIgnoreCase(propathEntry.getKind())) {
                // Source folders are variable-substituted and then mapped to their file-system
                // location when they name a workspace resource; otherwise the substituted path
                // itself is added.
                IPath path = new Path(substituteVariables(propathEntry.getPath()));
                IResource resource = OEProjectUtil.getResourceFromReference(path);
                if (resource == null) {
                    propathPaths.add(path); // not sure if we should add the path
                                            // if it doesn't exist. For now add
                                            // it anyway
                } else {
                    IPath location = resource.getLocation();
                    if (location != null) {
                        propathPaths.add(location);
                    } else {
                        // resources of this kind should always have a location
                        // since they are located in the workspace.
                        // For now add it anyway
                        propathPaths.add(path);
                    }
                }
            } else if ("output".equalsIgnoreCase(propathEntry.getKind())) {
                propathPaths
                        .add(new Path(substituteVariables(propathEntry.getPath())));
            }
        }
        return propathPaths;
    }
    
    /**
     * Accepts entries whose platform is All, in any case, or equal, ignoring case, to the platform
     * PlatformUtil reports for the running system.
     */
    private boolean checkPlatform(PropathEntry propathEntry) {
        if ("All".equalsIgnoreCase(propathEntry.getPlatformEntry().getPlatform())
                || PlatformUtil.getCurrentPlatform()
                        .equalsIgnoreCase(propathEntry.getPlatformEntry().getPlatform())) {
                return true;
            }
        return false;
    }
    
    /**
     * Uses the entry path as the project name in the plugin's project model and returns that
     * project's resolved propath, or an empty array when no such project is known.
     */
    protected IPath[] getProjectEntries(PropathEntry propathEntry) {
        IOpenEdgeProject oeProject =
                OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(
                        propathEntry.getPath());
        if (oeProject != null) {
            IPropath projectPropath = oeProject.getPropath();
            return projectPropath.getPropathEntries();
        }
        return new IPath[] {};
    }

    /**
     * An entry passes when its environment equals this resolver's environment or is all or web,
     * using PropathEnvironmentEntry equality.
     */
    protected boolean checkEnvironment(PropathEntry propathEntry) {
        if (environment.equals(propathEntry.getEnvironment())) {
            return true;
        }
        if (propathEntry.getEnvironment().equals(new PropathEnvironmentEntry("all")) ||
            propathEntry.getEnvironment().equals(new PropathEnvironmentEntry("web"))) {
            return true;
        }
        return false;
    }

    /**
     * Delegates to the variable manager's getRealPath; the null branch returns the text unchanged.
     */
    protected String substituteVariables(String contribEntry) {
        if (variableManager != null) {
            return variableManager.getRealPath(contribEntry);
        }
        return contribEntry;
    }

    /**
     * Keeps the first occurrence of each path, compared with IPath equality, and preserves order;
     * the contains check makes the cost grow with the square of the list length.
     */
    protected List<IPath> removeDuplicatePaths(List<IPath> unfilteredPaths) {
        List<IPath> filteredPaths = new ArrayList<IPath>();

        for (IPath path : unfilteredPaths) {
            if (!filteredPaths.contains(path)) {
                filteredPaths.add(path);
            }
        }

        return filteredPaths;
    }

    /**
     * Startup parameters that resolveIniReference parses for the base key and ini file name;
     * subclasses override this to provide them.
     */
    protected String getCommandLine() {        
        // no startup command line is available here
        return "";
    }

    protected IPath getWorkingDirectory() {
        return workingDirectory;
    }

    protected Proversion getProversion() {
        return proversion;
    }

    /**
     * Chooses which ini file to read for the entry. With no base key the two-argument registry
     * hook decides, and in this class that hook returns an empty, non-null array, so the file
     * search below is skipped unless a subclass overrides it. The method never returns null:
     * finding nothing gives an empty array.
     */
    protected IPath[] resolveIniReference(PropathEntry entry) {
            if (!expandINI) {
 // passes the ini propentries without expanding them
                return new IPath[] { new Path(entry.getPath()) };
            }
        
            
            String startupParameters = getCommandLine();
            PFReader pfReader =  null;
            String baseKey = null;
            String iniName = null;
            IPath[] regPaths;
            try {
                // Parse failures are swallowed and leave baseKey and iniName null, which leads to
                // the registry lookup.
                pfReader = new PFReader(new ByteArrayInputStream(startupParameters.getBytes()));
                baseKey = pfReader.getBaseKey();
                iniName = pfReader.getIniFile();
            } catch (IOException e) {
            } catch (IllegalPFException e) {
            }
            regPaths = null;
            if (baseKey == null) {
                regPaths = getIniFromRegistry(iniName, entry);
            }
            if (regPaths == null) {
                // A base key of ini means file-based settings. An explicit ini name is read as
                // given when absolute, or under the working directory when relative; without a
                // name, the default ini file is tried in the working directory and then in the DLC
                // bin directory.
                if ("ini".equalsIgnoreCase(baseKey)) {
                    if (iniName != null) { // ini name given as part of base parameter
                        IPath iniPath = new Path(iniName);
                        if (iniPath.isAbsolute()) { // absolute ini name specified
                            regPaths = getIniFromFile(iniName, entry);
                        } else { // resolve relative to working dir
                            regPaths = getIniFromFile(
                                    getWorkingDirectory().append(iniPath).toOSString(),
                                    entry);
                        }
                    } else {
                        // check in working dir
                        regPaths = getIniFromFile(
                                getWorkingDirectory().append("progress.ini").toOSString(),
                                entry);
                        if (regPaths == null) {
                            // check in dlc\bin                        
                            regPaths = getIniFromFile(getProversion().getDLC()
                                    .append("bin")
                                    .append("progress.ini")
                                    .toOSString(), entry);
                        }
                    }
                } else {
                    // Any other base key tries the registry first and then falls back to the named
                    // ini file, resolved as above; with no name there is no file fallback.
                    regPaths = getIniFromRegistry(iniName, entry);
                    if (regPaths == null) {
                        if (iniName != null) {
                            // check absolute name                        
                            IPath iniPath = new Path(iniName);
                            if (iniPath.isAbsolute()) { // absolute ini name specified
                                regPaths = getIniFromFile(iniName, entry);
                            } else { // resolve relative to working dir
                                regPaths = getIniFromFile(getWorkingDirectory()
                                        .append(iniPath).toOSString(), entry);
                            }
                        }                
                    }
                }        
            }            
            if (regPaths == null)
            {
                regPaths = new IPath[] {};
            }
            return regPaths;
        }

    /**
     * Registry hook; this implementation finds nothing and returns an empty array rather than
     * null.
     */
    protected IPath[] getIniFromRegistry(String iniName, PropathEntry entry) {
        return new IPath[] {};
    }

    /**
     * Tries the ini name as a key path first, then a fixed key prefix plus the runtime version
     * plus the name, and last the name with its extension swapped. For example, x.ini is retried
     * as x and x as x.ini, and that swapped name is tried without the version prefix. A null name
     * tries only the prefix plus version.
     */
    protected IPath[] getIniFromRegistry(int root, String iniName, PropathEntry entry) {
        IPath[] regPaths = null;
        if (iniName != null) {

                regPaths = getIniFromRegistry(root, new Path(iniName), entry);
            }
        if (regPaths == null) {
            IPath regPath = new Path("SOFTWARE/PSC/Progress"); 
            String version = getProversion().getVersion();
            regPath = regPath.append(version);
            if (iniName != null)
            {
                regPath = regPath.append(iniName);
            }
            regPaths = getIniFromRegistry(root, regPath, entry);
            if (regPaths == null) {
                if (iniName != null) {
                    IPath iniPath = new Path(iniName);
                    if ("ini".equalsIgnoreCase(iniPath.getFileExtension()))
                    {
                        regPaths = getIniFromRegistry(root, iniPath.removeFileExtension(), entry);
                    }
                    else
                    {
                        regPaths = getIniFromRegistry(root, iniPath.addFileExtension("ini"), entry);
                    }
                }                
            }
        }
        return regPaths;
    }

    protected IPath[] getIniFromRegistry(int root, IPath regPath, PropathEntry entry) {
        String value = null;
        if (value != null) {
            String[] regValues = value.split(",");
            List<IPath> iniPaths = new ArrayList<IPath>();
            for (String regValue : regValues) {
                    IPath path = new Path(regValue);
                    iniPaths.add(path);
                }
            return iniPaths.toArray(new IPath[iniPaths.size()]);
        }
        return null;
    }

    /**
     * Returns null when the file is missing, unreadable, lacks the key or fails to load, so
     * callers can go on to the next location.
     */
    protected IPath[] getIniFromFile(String fileName, PropathEntry entry) {
        File iniFile = new File(fileName);
        if (iniFile.exists() && iniFile.canRead()) {
            INIReader reader = new INIReader();
            InputStream stream = null;
            try {
                stream = new FileInputStream(iniFile);
                reader.load(stream);
                // The entry path names the section and key: @{Startup/PROPATH} becomes section
                // Startup and key PROPATH, and a value of a,b yields the paths a and b without
                // trimming.
                IPath iniKey = new Path(removeIniFormatting(entry.getPath()));
                String value = reader.getProperty(iniKey.removeLastSegments(1).toString(),
                        iniKey.lastSegment());
                if (value != null) {
                    String[] regValues = value.split(",");
                    List<IPath> iniPaths = new ArrayList<IPath>();
                    for (String regValue : regValues) {
                            IPath path = new Path(regValue);
                            iniPaths.add(path);
                        }
                    return iniPaths.toArray(new IPath[iniPaths.size()]);
                }

            } catch (IOException e) {
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        return null;
    }
    
    /**
     * Strips a leading @{ and a trailing } independently, so both @{a/b} and a/b} give a/b.
     */
    protected String removeIniFormatting(String basePath) {
        String workPath = basePath;
        if (workPath.startsWith("@{")) { // normal ini var notation
            workPath = workPath.substring(2);
        }
        if (workPath.endsWith("}")) { // normal ini var notation
            workPath = workPath.substring(0, workPath.length() - 1);
        }
        return workPath;
    }
    
    /**
     * Container entries are substituted as paths whatever their kind, environment or platform; an
     * unknown id gives an empty array.
     */
    private IPath[] getResolvedContainerEntriesById(String containerId) {
        List<IPath> containerEntries = new ArrayList<IPath>();
        IPropathContributor container = OEProjectPlugin.getDefault()
                .getPropathContainerStorage()
                .getContainerbyId(containerId);
        if (container != null) {
            PropathEntry[] entries = container.getEntries();
            for (int i = 0; i < entries.length; i++) {
                    containerEntries.add(new Path(substituteVariables(entries[i].getPath())));                
            }
        }
        return containerEntries.toArray(new IPath[containerEntries.size()]);
    }
    /**
     * Affects only later conversions; a Propath already built keeps the boolean it was given.
     */
    public void setExpandINI(boolean expandINI) {
        this.expandINI = expandINI;
    }
    
    public boolean expandINI() {
        return this.expandINI;
    }
}
