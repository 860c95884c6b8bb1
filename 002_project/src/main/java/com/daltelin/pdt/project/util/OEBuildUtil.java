/*
 * Decides which files of an OpenEdge project get compiled and starts builds for them.
 * getExcludedResources turns the exclusion strings of the project's "src" propath entries into
 * workspace paths, and isCompilationRequired matches a file's full path against them.
 * isSourceTabEntry checks that a resource lies under a "src" entry, and filterExludedFromBuild and
 * filterResourcesToBuild combine these checks. Other helpers schedule full or clean builds as
 * jobs, and detect SpeedScript include files from a first-line WSMETA comment whose result is
 * cached in persistent properties. A static working set is shared through its getter and setter.
 */
package com.daltelin.pdt.project.util;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.IPropathHandler;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.builder.CleanBuildTargetTask;
import com.daltelin.pdt.project.builder.GradleBuildTask;
import com.daltelin.pdt.project.builder.ResourceBuildTarget;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ResourceWorkingSetFilter;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.progress.IProgressConstants2;

@SuppressWarnings("restriction")
public class OEBuildUtil {

    /**
     * Local name of the persistent property that caches, as "true" or "false", whether a
     * SpeedScript file is an include file.
     */
    public static final String IS_INCLUDE_FILE_QALIFIED_NAME = "is_include_file";
    /**
     * Local name of the persistent property holding the modification stamp at which the cached
     * include flag was computed, so a later edit forces the file to be read again.
     */
    public static final String MODIFICATION_STAMP_QUALIFIED_NAME = "modificationStamp";
    /**
     * Matches a whole line such as <!--WSMETA CONTENT="include" -->; group 1 captures the
     * attribute text between the keyword and the closing marker.
     */
    public static final String WSMETA_ANNOTATION_PATTERN_STR = "<!--WSMETA\\s+(.*)\\s*-->\\s*";
    public static final Pattern WSMETA_ANNOTATION_PATTERN = Pattern.compile(WSMETA_ANNOTATION_PATTERN_STR);
    /**
     * Each find matches either a key="value" pair (groups 1 and 2) or a run of whitespace (group
     * 3, with groups 1 and 2 null); keys may keep leading spaces, which keyValueParser trims.
     */
    public static final String WSMETA_ATTRIBUTES_PATTERN_STR = "([^=]+)=\"([^\"]+)\"|(\\s+)";
    public static final Pattern WSMETA_ATTRIBUTES_PATTERN = Pattern.compile(WSMETA_ATTRIBUTES_PATTERN_STR);

    /**
     * Checks whether a file needs compilation or not
     *
     * @param file
     * @return true if compilation is required, false otherwise.
     */

    public static boolean isCompilationRequired(IFile file, IProject project, String[] excludedResources) {
        // excludedResources must not be null; each entry is either empty, a glob with * or ?, or a
        // literal path prefix.
        List<String> excludedList = Arrays.asList(excludedResources);
        boolean canCompile = true;
        for (String excludedEntry : excludedList) {
            excludedEntry = excludedEntry.trim();
            // An empty entry ends the scan and yields true; getExcludedResources returns [""] for
            // a project with no exclusions, so such files compile.
            if (excludedEntry.length() == 0) {
                canCompile = true;
                break;
            } else if (excludedEntry.contains("*") || excludedEntry.contains("?")) {
                // Backslashes are doubled before dots are escaped; in the other order the
                // backslashes added for the dots would be doubled too.
                excludedEntry = excludedEntry.replaceAll("\\\\", "\\\\\\\\");
                excludedEntry = excludedEntry.replaceAll("\\.", "\\\\.");
                if (excludedEntry.contains("*")) {
                    excludedEntry = excludedEntry.replaceAll("\\*", ".*");
                }
                if (excludedEntry.contains("?")) {
                    // A ? becomes ".?", which matches zero or one character rather than exactly
                    // one.
                    excludedEntry = excludedEntry.replaceAll("\\?", ".?");
                }
                // A folder form ("dir*/") keeps matching everything below the folder.
                Pattern pattern = Pattern.compile(excludedEntry.endsWith("/") ? excludedEntry : excludedEntry + "$");
                Matcher matcher = pattern.matcher(file.getFullPath().toString());
                // find() rather than matches(), so the pattern may start anywhere inside the full
                // path, but it must reach the end of the path unless it names a folder.
                if (matcher.find()) {
                    canCompile = false;
                }
            } else {
                // A literal entry excludes the file when it equals the full path or is any string
                // prefix of it, e.g. "/proj/old" excludes "/proj/old/a.p".
                if ((excludedEntry.equals(file.getFullPath().toString())) || (file.getFullPath().toString().startsWith(excludedEntry))) {
                    // Dont compile the file
                    canCompile = false;
                }
            }
        }

        return canCompile;
    }

    /**
     * Recomputes the exclusions on every call; for many files of one project, the three-argument
     * overload with a cached array avoids this, as filterResourcesToBuild does.
     */
    public static boolean isCompilationRequired(IFile file, IProject project) {
        // set the final variable for project level exclude
        String[] excludedResources = getExcludedResources(project);
        return isCompilationRequired(file, project, excludedResources);
    }

    public static boolean isSourceTabEntry(IResource resource, IProject project) {
        // A non-OpenEdge project gives null here and the method answers false.
        OEProject oeproject = (OEProject) OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
        if ((oeproject == null) || (resource == null)) return false;

        if (resource.isDerived() || !resource.exists()) return false;
        IPropathHandler propathHandler = oeproject.getPropathHandler();

        PropathEntry[] propathEntries = propathHandler.getPropathEntriesByKind("src");
        List<PropathEntry> finalEntries = new ArrayList<PropathEntry>();
        // With a shared runtime the propath holds entries of several projects, so only entries
        // whose path starts with this project's full path are kept.
        if (oeproject.getRuntime().isShared()) {
            for (PropathEntry entry : propathEntries) {
                if (entry.getPath().startsWith(oeproject.getProject().getFullPath().toOSString())) {
                    finalEntries.add(entry);
                }
            }
        } else {
            for (PropathEntry entry : propathEntries) {
                finalEntries.add(entry);
            }
        }

        for (PropathEntry entry : finalEntries) {
            // Drops the first segment (e.g. "@{ROOT}") and rebuilds the path under this project:
            // "@{ROOT}/src" gives "/proj/src", while "@{ROOT}" alone gives "/proj".
            String relativePath = new Path(entry.getPath()).removeFirstSegments(1).toString();
            String sourcePath = oeproject.getProject().getFullPath().toString();
            if (relativePath.length() != 0) {
                sourcePath = sourcePath.concat("/").concat(relativePath);
            }
            if (resource instanceof IFolder) {
                // Appending "/" to both sides lets the source folder itself match, while
                // "/proj/srcx" does not match "/proj/src".
                if ((new StringBuilder(resource.getFullPath().toString()).append("/")).toString().startsWith((new StringBuilder(sourcePath)).append("/").toString())) return true;
            } else if (resource instanceof IFile) {
                // A file must lie strictly below the source path.
                if (checkIfResourceIsInPropath(resource, sourcePath)) return true;
            }
        }
        return false;
    }

    /**
     * Adds the separator only when it is missing, so the prefix test matches at a segment boundary
     * and "/proj/src" does not accept "/proj/src2/a.p".
     */
    private static boolean checkIfResourceIsInPropath(IResource resource, String sourcePath) {
        if (sourcePath.endsWith("/"))
            return resource.getFullPath().toString().startsWith(sourcePath);
        else
            return resource.getFullPath().toString().startsWith((new StringBuilder(sourcePath)).append("/").toString());
    }

    public static String[] getExcludedResources(IProject project) {
        // A character class that splits on "¦" or ","; it is used only for the non-shared root
        // entry, while the other branches split on "¦" alone.
        String regexToGetExclusionEntries = "[¦,\\¦]";

        // There is no null check, so the project must be an OpenEdge project.
        OEProject oeproject = (OEProject) OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
        IPropathHandler propathHandler = oeproject.getPropathHandler();

        PropathEntry[] propathEntries = propathHandler.getPropathEntriesByKind("src");
        List<PropathEntry> finalEntries = new ArrayList<PropathEntry>();
        if (oeproject.getRuntime().isShared()) {
            for (PropathEntry entry : propathEntries) {
                if (entry.getPath().startsWith(oeproject.getProject().getFullPath().toOSString())) {
                    finalEntries.add(entry);
                }
            }
        } else {
            for (PropathEntry entry : propathEntries) {
                finalEntries.add(entry);
            }
        }
        StringBuffer buffer = new StringBuffer();
        for (PropathEntry sourceEntry : finalEntries) {
            if (sourceEntry.getExcludedEntry() != null) {
                // The root entry ("@{ROOT}" for a non-shared runtime, the project path for a
                // shared one) returns its own exclusions at once, discarding whatever the buffer
                // has collected.
                if (!oeproject.getRuntime().isShared()) {
                    if (sourceEntry.getPath().equals("@{ROOT}")) {
                        String excludedEntry = sourceEntry.getExcludedEntry().getExcludedEntryString();
                        String[] entries = excludedEntry.split(regexToGetExclusionEntries);
                        updateEntires(entries, oeproject);
                        return entries;
                    }
                } else {
                    if (sourceEntry.getPath().equals(oeproject.getProject().getFullPath().toOSString())) {
                        String excludedEntry = sourceEntry.getExcludedEntry().getExcludedEntryString();
                        String[] entries = excludedEntry.split("\\¦");
                        updateEntires(entries, oeproject);
                        return entries;
                    }
                }
                // The string of every other entry is appended, but the "¦" separator only after a
                // non-empty one.
                buffer.append(sourceEntry.getExcludedEntry().getExcludedEntryString());
                if (sourceEntry.getExcludedEntry().getExcludedEntryString().length() != 0) {
                    buffer.append("¦");
                }
            }
        }
        // Strips the trailing separator; an empty buffer splits into [""], the "compile
        // everything" case.
        if (buffer.length() != 0) buffer.deleteCharAt(buffer.length() - 1);
        String entries[] = buffer.toString().split("\\¦");
        updateEntires(entries, oeproject);
        return entries;
    }

    /**
     * Rewrites the array in place: "@{ROOT}/src/test" becomes "/proj/src/test", the same form as
     * IFile.getFullPath.
     */
    private static void updateEntires(String[] entries, IOpenEdgeProject project) {
        if (CorePdtUtil.isNotEmptyOrNull(entries))
            for (int i = 0; i < entries.length; i++) {
                String entry = entries[i];
                if (entry.contains("@{ROOT}")) {
                    entries[i] = entry.replace("@{ROOT}", new StringBuilder("/").append(project.getName()).toString());
                }
            }
    }

    /**
     * Static state shared by all callers; it is written only through setWorkingSet.
     */
    private static IWorkingSet workingSet;

    public static IWorkingSet getWorkingSet() {
        return workingSet;
    }

    public static void setWorkingSet(IWorkingSet workingSet) {
        OEBuildUtil.workingSet = workingSet;
    }

    /**
     * Reads the working set of the resource working-set filter on the Project Explorer's viewer.
     * Off the UI thread getActiveWorkbenchWindow returns null, so run does nothing there.
     */
    private static class WorkingSetRunnable implements Runnable {
        private IWorkingSet workingSet;

        public void run() {
            IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            if (workbenchWindow != null) {
                IWorkbenchPage workbenchPage = workbenchWindow.getActivePage();
                if (workbenchPage != null) {
                    IViewReference workingSetWindow = workbenchPage.findViewReference("org.eclipse.ui.navigator.ProjectExplorer");
                    if (workingSetWindow != null) {
                        // getView(false) does not restore the view and returns null if the view is
                        // not created; the instanceof test covers that.
                        IViewPart part = workingSetWindow.getView(false);
                        if (part instanceof CommonNavigator) {
                            CommonNavigator navigator = (CommonNavigator) part;
                            CommonViewer viewer = navigator.getCommonViewer();
                            if (viewer != null) {
                                for (ViewerFilter viewerFilter : viewer.getFilters()) {
                                    if (viewerFilter instanceof ResourceWorkingSetFilter) {
                                        ResourceWorkingSetFilter resourceWorkingSetFilter = (ResourceWorkingSetFilter) viewerFilter;
                                        // This assigns the runnable's own field, which hides the
                                        // static field of the same name; when several such filters
                                        // exist, the last one wins.
                                        workingSet = resourceWorkingSetFilter.getWorkingSet();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        @SuppressWarnings("unused")
        private IWorkingSet getWorkingSet() {
            return workingSet;
        }
    }

    public static boolean isWorkingSetAutoChecked() {
        // The preference key "BuildWSAutomatically" is shared by this getter and
        // setWorkingSetAutoBuild.
        return OEProjectPlugin.getDefault().getPluginPreferences().getBoolean("BuildWSAutomatically");
    }

    public static void setWorkingSetAutoBuild(boolean b) {
        OEProjectPlugin.getDefault().getPluginPreferences().setValue("BuildWSAutomatically", b);
    }

    public static boolean hasRootEntry(OEProject oeproject) {
        for (PropathEntry entry : oeproject.getPropathHandler().getPropathEntriesByKind("src")) {
            // Uses the same two root forms as getExcludedResources: "@{ROOT}" when not shared, the
            // project's full OS path when shared.
            if ((!oeproject.getRuntime().isShared() && entry.getPath().equals("@{ROOT}"))
                    || (oeproject.getRuntime().isShared() && entry.getPath().equals(oeproject.getProject().getFullPath().toOSString()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param oeProject
     * @param buildList
     *
     *            This method is to avoid any duplicate code in case of propath contains files both from root and from absolute path entries.
     *
     *            example : /abs/path/edb.df /abs/path/db/edb.df /some/random/abs/path/edb.df /another/random/path/db/edb.df
     *
     */
    public static void removeDuplicateRelativePaths(IOpenEdgeProject oeProject, Set<IFile> buildList) {
        // Iterates over a copy so that files can be removed from buildList during the loop.
        List<IFile> tempBuildList = new ArrayList<IFile>(buildList);
        IPath projectPath = oeProject.getProject().getLocation();
        // Propath entries are file-system paths, compared against the project's location rather
        // than its workspace path.
        IPath[] propathEntryPaths = oeProject.getPropath().getPropathEntries();
        List<IPath> relativePaths = new ArrayList<IPath>();
        for (IPath propathEntryPath : propathEntryPaths) {
            // Only entries inside the project directory are considered; oeProject must be an
            // OEProject, because of the cast below.
            if (projectPath.isPrefixOf(propathEntryPath)) {
                if (OEBuildUtil.hasRootEntry((OEProject) oeProject)) {
                    // proeed only for files under the propath entry
                    for (IFile file : tempBuildList) {
                        IPath rawLocation = file.getRawLocation();
                        if (rawLocation.toOSString().startsWith(new StringBuilder(propathEntryPath.toOSString()).append(File.separator).toString())) {
                            // The relative path is the file's location with the entry's leading
                            // segments removed; relativePaths is shared across all entries, so the
                            // first file seen for a relative path stays and later ones are
                            // dropped.
                            IPath relPath = rawLocation.removeFirstSegments(rawLocation.matchingFirstSegments(propathEntryPath));
                            // Example with a root entry: entry /p gives "edb.df" for /p/edb.df,
                            // then entry /p/db gives "edb.df" for /p/db/edb.df, which is therefore
                            // removed from buildList.
                            if (relativePaths.contains(relPath)) {
                                buildList.remove(file);
                            } else {
                                relativePaths.add(relPath);
                            }
                        }
                    }
                } else {
                    // Without a root entry, the project directory itself is not a propath entry,
                    // so it is skipped and only subfolder entries are compared.
                    if (!(projectPath.equals(propathEntryPath))) {
                        for (IFile file : tempBuildList) {
                            IPath rawLocation = file.getRawLocation();
                            if (rawLocation.toOSString().startsWith(new StringBuilder(propathEntryPath.toOSString()).append(File.separator).toString())) {
                                IPath relPath = rawLocation.removeFirstSegments(rawLocation.matchingFirstSegments(propathEntryPath));
                                if (relativePaths.contains(relPath)) {
                                    buildList.remove(file);
                                } else {
                                    relativePaths.add(relPath);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Recurses through folders and cleans each compilable file separately and synchronously;
     * members() throws CoreException for a folder that does not exist.
     */
    public static void removeRcode(IResource resource, String propathEntryPath) throws CoreException {
        if (resource instanceof IFolder) {
            for (IResource member : ((IFolder) resource).members()) {
                removeRcode(member, propathEntryPath);
            }
        } else {
            if (OEProjectUtil.isCompilable(resource)) {
                // propathEntryPath is compared with the workspace full path in OS form, so it must
                // be given in that form.
                if (resource.getFullPath().toOSString().startsWith(new StringBuilder(propathEntryPath).append(File.separator).toString())) {
                    ResourceBuildTarget buildTarget = new ResourceBuildTarget((IFile) resource);
                    CleanBuildTargetTask cleanTask = new CleanBuildTargetTask(buildTarget);
                    cleanTask.execute(new NullProgressMonitor());
                }
            }
        }
    }

    /**
     * Returns at once; the full build runs later in a background job.
     */
    public static void fullBuildJob(IOpenEdgeProject oeProject) {
        if (oeProject == null) return;

        Job buildJob = new Job("Full Build Job") {
            protected IStatus run(IProgressMonitor monitor) {
                try {
                    IProject project = oeProject.getProject();
                    if (project != null) {
                        project.build(IncrementalProjectBuilder.FULL_BUILD, monitor);
                    }
                } catch (CoreException e) {
                    // Build failures are only logged, and the job still reports OK.
                    OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
                }
                return Status.OK_STATUS;
            }

        };
        buildJob.schedule();
    }

    public static void cleanBuildProjects(final List<IOpenEdgeProject> projects) {
        // Cleans every project first, then builds them all, inside one workspace job.
        WorkspaceJob cleanJob = new WorkspaceJob("Cleaning and Building Affected Project") {

            @Override
            public boolean belongsTo(Object family) {
                // Joins the workspace's manual-build family, so it can be found, waited for or
                // cancelled together with other manual builds.
                return ResourcesPlugin.FAMILY_MANUAL_BUILD.equals(family);
            }

            @Override
            public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
                doClean(projects, monitor);
                // The explicit full build runs only when auto-building is off; otherwise the
                // workspace's own automatic build follows the clean.
                if (!ResourcesPlugin.getWorkspace().isAutoBuilding()) {
                    for (IOpenEdgeProject project : projects) {
                        project.getProject().build(IncrementalProjectBuilder.FULL_BUILD, new SubProgressMonitor(monitor, 1));
                    }
                }

                return Status.OK_STATUS;
            }

        };
        // The build rule keeps this job from running at the same time as other builds.
        cleanJob.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().buildRule());
        // A user job, so its progress is shown to the user.
        cleanJob.setUser(true);
        cleanJob.setProperty(IProgressConstants2.SHOW_IN_TASKBAR_ICON_PROPERTY, Boolean.TRUE);
        cleanJob.schedule();
    }

    private static void doClean(final List<IOpenEdgeProject> projects, IProgressMonitor monitor) {
        try {
            monitor.beginTask("Cleaning affected projects", projects.size());
            for (IOpenEdgeProject project : projects) {
                // Refreshes first so that changes made on disk outside the workspace are seen
                // before the clean.
                project.getProject().refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
                project.getProject().build(IncrementalProjectBuilder.CLEAN_BUILD, new SubProgressMonitor(monitor, 1));
            }
        } catch (CoreException e) {
            OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
        } finally {
            monitor.done();
        }

    }

    /**
     * Returns whether the string is a valid WSMETA string
     * 
     * @param string
     * @return
     */
    private static boolean isWSMetaAnnotation(String string) {
        if (string != null) {
            Matcher m = WSMETA_ANNOTATION_PATTERN.matcher(string);
            // matches() requires the whole string to be the comment; any text before "<!--WSMETA"
            // makes it false.
            if (m.matches()) return true;
        }
        return false;
    }

    /**
     * Returns if the file is a speedscrip include file or not
     * 
     * @param file
     * @return
     */
    public static boolean isSpeedScriptIncludeFile(IFile file) {
        boolean isIncludeFile = false;
        QualifiedName isInclideFile = new QualifiedName("com.daltelin.pdt.project", IS_INCLUDE_FILE_QALIFIED_NAME);
        QualifiedName modificationTimeStamp = new QualifiedName("com.daltelin.pdt.project", MODIFICATION_STAMP_QUALIFIED_NAME);

        if (isSpeedScriptFile(file)) {
            try {
                String annotation = null;
                Object value = file.getPersistentProperty(isInclideFile);
                String timeStamp = file.getPersistentProperty(modificationTimeStamp);
                // The file is read again when no stamp is stored or the stored stamp differs from
                // the current one.
                boolean needVarification = (timeStamp == null) || (!timeStamp.equals(String.valueOf(file.getModificationStamp())));
                if (needVarification || value == null) {
                    // need to check file content
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(file.getContents()))) {
                        // Only the first line of the file is examined.
                        annotation = br.readLine();
                    }
                    if (isWSMetaAnnotation(annotation)) {
                        Map<String, String> attributes = getWSMETAAttributes(annotation);
                        // The key "CONTENT" is looked up case-sensitively, but its value is
                        // compared case-insensitively: CONTENT="Include" counts as an include
                        // file.
                        isIncludeFile = (!attributes.isEmpty()) ? ("include".equalsIgnoreCase(attributes.get("CONTENT"))) : false;
                    }
                    // The result is cached even when false, together with the current stamp, so an
                    // unchanged file is not read again.
                    file.setPersistentProperty(isInclideFile, String.valueOf(isIncludeFile));
                    file.setPersistentProperty(modificationTimeStamp, String.valueOf(file.getModificationStamp()));
                } else {
                    // no need to check file content, get stored value
                    if (Boolean.valueOf(value.toString()).equals(true)) isIncludeFile = true;
                }

            } catch (CoreException | IOException e) {
                // On a read or property failure the method returns false and the cache is left as
                // it was.
                OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
            }
        }

        return isIncludeFile;
    }

    /**
     * Returns whether speedscipt file or not
     * 
     * @param file
     * @return
     */
    public static boolean isSpeedScriptFile(IResource file) {
        boolean response = false;
        // The content type is found from the file name alone; the file's contents are not read.
        IContentType type = Platform.getContentTypeManager().findContentTypeFor(file.getFullPath().toOSString());
        if (type != null && "com.daltelin.pdt.webspeed.speedscriptsource".equalsIgnoreCase(type.toString())) {
            response = true;
        }
        return response;
    }

    /**
     * Returns the attribute as a map
     * 
     * @param annotationString
     * @return
     */
    private static Map<String, String> getWSMETAAttributes(String annotationString) {
        // Returns an empty map, never null, for null or non-matching input, so callers can rely on
        // isEmpty.
        Map<String, String> map = new HashMap<String, String>();

        if (annotationString != null) {
            Matcher m = WSMETA_ANNOTATION_PATTERN.matcher(annotationString);
            if (m.matches()) {
                // extract key-value pairs from WSMETA comment
                map = keyValueParser(m.group(1));
            }
        }
        return map;
    }

    /**
     * Splits the attribute string to map of key/value pairs
     *
     * @param paramString
     * @return Map with key, value pairs for parameters
     */
    public static Map<String, String> keyValueParser(String paramString) {
        Pattern paramPat = Pattern.compile(WSMETA_ATTRIBUTES_PATTERN_STR);
        Matcher matcher = paramPat.matcher(paramString);
        Map<String, String> map = new HashMap<String, String>();
        while (matcher.find()) {
            // Whitespace-only matches come from the second alternative, where group 1 is null;
            // skipping them avoids trimming null.
            if (matcher.group(0) != null && matcher.group(0).trim().length() > 0) {
                // A repeated key overwrites the earlier value; a value must be non-empty and in
                // double quotes for the pair to match.
                map.put(matcher.group(1).trim(), matcher.group(2).trim());
            }
        }

        return map;
    }

    /**
     * Filters the list of resources from excluded resources
     * 
     * @param resourcesList
     * @return
     */
    public static List<IResource> filterResourcesToBuild(List<IResource> resourcesList) {
        // Null input gives null, not an empty list.
        if (resourcesList == null) return null;

        // Exclusions are computed once per project and reused for all of that project's resources.
        Map<IProject, String[]> excludedResourcesMap = new HashMap<IProject, String[]>();
        List<IResource> filtered = new ArrayList<IResource>();

        for (IResource resource : resourcesList) {
            IProject project = resource.getProject();

            if (excludedResourcesMap.get(project) == null) {
                excludedResourcesMap.put(project, OEBuildUtil.getExcludedResources(project));
            }
            // Every resource must be an IFile, or the cast throws; unlike filterExludedFromBuild,
            // there is no source-folder or compilable check here.
            if (OEBuildUtil.isCompilationRequired((IFile) resource, project, excludedResourcesMap.get(project))) {
                filtered.add(resource);
            }
        }

        return filtered;
    }

    /**
     * Build gradle project
     * 
     * @param project
     * @throws CoreException
     */
    public static void buildProjectWithGradle(IProject project) throws CoreException {
        // The Gradle full build runs synchronously, with no progress reporting.
        if (OEProjectUtil.canBuildGradle(project)) {
            GradleBuildTask buildtask = new GradleBuildTask(project, GradleBuildTask.GradleTaskType.FULL_BUILD);
            buildtask.execute(new NullProgressMonitor());
        }
    }

    /**
     * Returns all files which are filtered from exclusion and compilable
     * 
     * @param project
     * @param files
     * @return
     */
    public static Stream<IFile> filterExludedFromBuild(IProject project, IFile... files) {
        // The stream is lazy and the checks short-circuit in order: source folder first, then
        // exclusions (recomputed per file), then compilability.
        return Stream.of(files).filter(file -> isSourceTabEntry(file, project) && isCompilationRequired(file, project) && OEProjectUtil.isCompilable(file));
    }

}
