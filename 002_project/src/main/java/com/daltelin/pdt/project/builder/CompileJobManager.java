/*
 * Drives compilation of workspace source files. One static entry point builds a set of files
 * synchronously under one progress monitor: it compiles each file through a new compile unit and
 * build state, and cancels once the summed failures reach the build policy limit. Other static
 * entry points schedule background Eclipse jobs that compile one file or check syntax. The editor
 * variant first writes the editor text to a temporary copy under the plugin state location.
 * Instances hold build and problem listeners; initialize and a preference listener switch the
 * working-set resource listener on and off, and updateProblems walks resource deltas for progress
 * marker changes and notifies problem listeners on the UI thread.
 */
package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.builder.incremental.IncrementalCompileManager;
import com.daltelin.pdt.project.dm.DMGraphManager;
import com.daltelin.pdt.project.util.OEBuildUtil;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.texteditor.ITextEditor;

/**Runs compile jobs
 * 
 */
public class CompileJobManager {

    /**
     * Notified by publishBuildEvent; addBuildListener keeps this list free of null entries and
     * duplicates.
     */
    private final List<IBuildListener> buildListeners = new ArrayList<IBuildListener>();
    /**
     * Notified on the display thread by fireChanges; addListener allows duplicates, and
     * removeListener drops only the first matching entry.
     */
    private final List<ProblemListener> problemListeners = new ArrayList<ProblemListener>();

    /**
     * Registered with the workspace only while the working-set auto build setting is on;
     * initialize and BuildPropertyChangeListener add and remove it.
     */
    private WorkingSetChangeListener workingSetChangeListener = new WorkingSetChangeListener();
    /**
     * Watches the BuildWSAutomatically preference so that the working-set listener follows later
     * changes to it.
     */
    private Preferences.IPropertyChangeListener buildPropertyListener = new BuildPropertyChangeListener();

    /**
     * Compiles the given files together with the files impacted by them.
     */
    public static void computeAndcompileImpactedFiles(IProgressMonitor monitor, IProject project, IFile... files) throws CoreException
    {
        // Returns without building anything when there is no project or no file was passed.
        if ((project == null) || (files.length == 0))
        {
            return;
        }

        IFile[] impactedFiles = DMGraphManager.getInstance().getImpactedFiles(files);

        // Both sets drop files excluded from the project build and are ordered by
        // BuildResourceComparator, so each group is compiled in that order.
        Set<IFile> filteredImpactedFiles = OEBuildUtil.filterExludedFromBuild(project, impactedFiles).collect(Collectors.toCollection(() -> new TreeSet<> (new BuildResourceComparator(project))));
        Set<IFile> filteredSourceFiles = OEBuildUtil.filterExludedFromBuild(project, files).collect(Collectors.toCollection(() -> new TreeSet<> (new BuildResourceComparator(project))));
        // The linked set puts the given files first and the impacted files after them. A file in
        // both groups keeps its first place and is compiled once; for example, given A with
        // impacted A and B, the build order is A then B.
        Set<IFile> finalBuildSet = new LinkedHashSet<>();

        finalBuildSet.addAll(filteredSourceFiles);
        finalBuildSet.addAll(filteredImpactedFiles);

        OECommonServicesPlugin.log("com.daltelin.pdt.project", "Invoking CompileJobManager.buildResourceList with finalBuildList:" + finalBuildSet , 20040); //$NON-NLS-1$ //$NON-NLS-2$

        // FORCE makes isCompilationRequired return true, so every file here compiles even if
        // unchanged; the build runs synchronously on the caller's thread.
        buildResourceList(monitor, finalBuildSet, CompileUnit.FORCE | CompileUnit.BUILD_SOURCE);
    }


    /** Compile a list of Build Targets
     * 
     * @param monitor
     * @param buildList
     * @param buildType
     * @throws CoreException 
     */
    public static void buildResourceList(IProgressMonitor monitor, Set<IFile> buildList, int buildType) throws CoreException {

        // Running total across files, because each file gets its own BuildState and the task adds
        // at most one failure to it.
        int failedFileCount = 0;

        try
        {
            // One unit of work per file in the set.
            monitor.beginTask("Building...", buildList.size()); //$NON-NLS-1$

            for (IFile resource : buildList)
            {
                ResourceBuildTarget buildTarget = new ResourceBuildTarget(resource);
                BuildState buildState = new BuildState(buildTarget.getOpenEdgeProject());
                CompileUnit compileUnit = new CompileUnit(buildTarget, buildState);

                compileUnit.setCompileType(buildType);

                CompileBuildTargetTask buildTask = new CompileBuildTargetTask(compileUnit);
                buildTask.execute(monitor);

                failedFileCount += buildState.getFailureCount();
                // Compares the summed failures with the limit from the current file's build
                // policy. With a limit of 3, the third failing file cancels the loop; a limit of 0
                // or less cancels after the first file whatever its result.
                if ((failedFileCount) >= buildState.getBuildPolicy().getMaxBuildFailures())
                {
                    // Cancelling through the monitor lets the check below end the loop, so a
                    // reached limit and a user cancel both end in OperationCanceledException.
                    monitor.setCanceled(true);
                }

                // A file that ends in cancellation is not counted as worked.
                if (monitor.isCanceled()) {
                    break;
                }
                monitor.worked(1);
            }
            if (monitor.isCanceled()) {
                throw new OperationCanceledException();
            }

        } 
        finally
        {
            // Runs even when a compile throws CoreException or the build is cancelled.
            monitor.done();
        }


    }

    /**
     * 
     * @param file resource to compile, must be a file
     * @param type an int value describing compile type
     * @return instance of Job that is running
     * @throws CoreException
     */
    public static Job compileFile(IResource file, int type) throws CoreException {
        // Only files can be compiled; folders and projects are rejected with a CoreException
        // rather than a failing cast.
        if (file.getType() != IResource.FILE) 
        {
            throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project", 0, "Resource is not an instance of IFile", null)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // The cast selects the IFile overload below.
        return compileFile((IFile)file, type);
    }

    public static Job compileFile(IFile file, int type) throws CoreException {
        if (file == null) {
            throw new IllegalArgumentException("File object must not be null");  //$NON-NLS-1$
        }
        CompileUnit compileUnit = new CompileUnit(file);
        compileUnit.setCompileType(type);

        // This BuildState is used only to ask whether the file changed since its last compile.
        BuildState buildState = new BuildState(compileUnit.getOpenEdgeProject());

        // Syntax checks and forced compiles always get a job; other types return null when the
        // file is unchanged, so callers must allow for a null job. The test compares the whole
        // value, so CHECK_SYNTAX plus BACKGROUND (33) goes through the change check.
        if ((CompileUnit.CHECK_SYNTAX != type) && (CompileUnit.BUILD_FORCE_COMPILE != type) && !buildState.hasChangedSinceCompile(file))
        {
            //already compiled and hasn't changed
            return null;
        }

        // The anonymous job captures the compile unit, and its compile runs on a worker thread
        // once the job is scheduled.
        Job j = new Job("Compiling "+compileUnit.getFile().getName()) { //$NON-NLS-1$

            protected IStatus run(IProgressMonitor monitor) {
                CompileJob job = null;

                job = new CompileJob(compileUnit);
                try {
                    job.compile(monitor);
                } catch (CoreException e) {
                    // A compile CoreException becomes an error status on the job instead of being
                    // thrown to the scheduler.
                    return new Status(IStatus.ERROR, "com.daltelin.pdt.project", 0, "Compile failed:\n"+e.getMessage(), e);  //$NON-NLS-1$ //$NON-NLS-2$
                }
                return Status.OK_STATUS;
            }			
        };	

        j.setPriority(Job.SHORT);
        // Not marked as user-initiated, so the job runs in the background without a progress
        // dialog.
        j.setUser(false);
        // The job is scheduled before it is returned, so it may already be running or finished
        // when the caller gets it.
        j.schedule();
        return j;
    }

    /**
     * Creates a job to send the CHECK SYNTAX request to progress session
     * @param c
     * @throws CoreException
     */
    public static void checkSyntax(CompileUnit c) throws CoreException {
        // Runs the unit exactly as given; the caller must set its compile type beforehand.
        Job j = new Job("Check Syntax: "+c.getFile().getName()) { //$NON-NLS-1$

            protected IStatus run(IProgressMonitor monitor) {
                CompileJob job = null;
                job = new CompileJob(c);
                try {
                    job.compile(monitor);
                } catch (CoreException e) {
                    return new Status(IStatus.ERROR, "com.daltelin.pdt.project", 0, "Check Syntax failed:\n"+e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
                }
                return Status.OK_STATUS;
            }
        };
        // INTERACTIVE is the highest job priority, ahead of the SHORT priority used for plain
        // compile jobs.
        j.setPriority(Job.INTERACTIVE);
        j.schedule();

        try {
            // Blocking here makes this method synchronous even though the work runs in a job; on
            // interrupt it logs and returns without waiting further.
            j.join(); // wait for job to complete  
        } catch (InterruptedException e) {
            OECommonServicesPlugin.log(e, "com.daltelin.pdt.project"); //$NON-NLS-1$
        }
    }

    /**
     * First creates a temporary copy of the file that is displayed in the
     * editor before sending a syntax check request to session.
     * 
     * @param cu compile unit
     * @param editor editor holding the current text
     * @throws CoreException
     */
    public static void checkSyntax(CompileUnit cu, ITextEditor editor) throws CoreException {
        // Returns silently, leaving buildOK unchanged, when anything needed to read the editor
        // text is missing.
        if (cu == null || editor == null || editor.getDocumentProvider() == null || editor.getEditorInput() == null) {
            return;
        }
        IPath resourcePath = cu.getBuildTarget().getResourceSourcePath();
        // The temp path mirrors the source path inside a folder named after the project under the
        // plugin state location; for example, project P with source path src/a.p maps to the state
        // location plus P/src/a.p.
        IPath tempFile = OEProjectPlugin.getDefault().getStateLocation().append(cu.getBuildTarget().getProject().getName()).append(resourcePath);

        // Check to see if the temporary directory for the .tmp file exists.
        boolean folderCreated = createTempFolders(tempFile);

        if (folderCreated) {
            try {
                // Grab the contents of the editor.
                String text = editor.getDocumentProvider().getDocument(editor.getEditorInput()).get();

                // Write the contents of the editor into the tmp file.
                writeTempFile(text, tempFile, editor);
            } catch (Exception e) {
                // Any failure while reading or writing the text marks the unit as failed and skips
                // the check.
                cu.setBuildOK(false);
                return;
            }
            cu.setTempFileName(tempFile);
            // CHECK_SYNTAX (1) plus BACKGROUND (32) gives 33; the two share no bits, so the sum
            // equals their OR.
            cu.setCompileType(CompileUnit.CHECK_SYNTAX + CompileUnit.BACKGROUND);
            // Runs synchronously, so this call returns only after the syntax job has ended.
            checkSyntax(cu);
        } else {
            
            // A temp folder that could not be created counts as a failed build.
            cu.setBuildOK(false);
        }

    }

    private static boolean createTempFolders(IPath tempFileName)
    {
        // Removing the last segment yields the folder that must exist before the file is written.
        IPath tempFolder = tempFileName.removeLastSegments(1);
        File tempDir = tempFolder.toFile();

        if (!tempDir.exists())
        {
            // mkdirs also creates missing parent folders, and it returns false if they could not
            // be created.
            return tempDir.mkdirs();
        }
        return true;
    }

    /**
     * Writes the given text to the tmp file, using the default charset of the editor's content type when available.
     *
     */
    private static void writeTempFile(String text, IPath tempFile, ITextEditor editor) throws IOException, BadLocationException, CoreException {
        OutputStream tmpStream = null;
        try {
            // Creates or truncates the temp file, so the copy from a previous check is
            // overwritten.
            tmpStream = new FileOutputStream(tempFile.toFile());
            IContentType contentType = OEProjectUtil.getEditorContentType(editor);
            byte[] bytes = null;
            if (contentType != null) {
                // An unknown charset name makes getBytes throw UnsupportedEncodingException, which
                // is an IOException, and checkSyntax treats it as a failed build.
                String charSet = contentType.getDefaultCharset();
                if (charSet != null) {
                    bytes = text.getBytes(charSet);
                }
            }
            if (bytes == null) {
                bytes = text.getBytes(); // usage of default charset
            }
            tmpStream.write(bytes);
        } catch (IOException e) {
           throw e;
        } finally {
            if (tmpStream != null) {
                // Closed in finally so the file handle is released when the write fails too.
                tmpStream.close();
            }
        }
    }


    public void addBuildListener(IBuildListener listener)
    {
        // Ignores null and any listener that is already registered.
        if ((listener != null) && (!buildListeners.contains(listener)))
        {
            buildListeners.add(listener);
        }
    }

    public void removeBuildListener(IBuildListener listener)
    {
        buildListeners.remove(listener);
    }


    /**
     * add a new listener for problem markers.
     * @param listener
     */
    public void addListener(ProblemListener listener) {
        // Unlike addBuildListener, duplicates are accepted here, and a duplicate then gets each
        // notification twice.
        if (listener != null)
        {
            this.problemListeners.add(listener);
        }
    }

    /**
     * remove this listener for problem markers
     * @param listener
     */
    public void removeListener(ProblemListener listener) {
        if (problemListeners.contains(listener))
        {
            problemListeners.remove(listener);
        }
    }

    public enum BuildEventType {COMPILE_FILE, CLEAN_PROJECT, ADD_FILE, REMOVE_FILE};

    public void dispose()
    {
        problemListeners.clear();
        buildListeners.clear();
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(workingSetChangeListener);
        ResourcesPlugin.getPlugin().getPluginPreferences().removePropertyChangeListener(buildPropertyListener);
    }




    private class BuildPropertyChangeListener implements Preferences.IPropertyChangeListener
    {
        public void propertyChange(Preferences.PropertyChangeEvent event)
        {
            // Check if the property that changed was related to auto build of open working set
            if ("BuildWSAutomatically".equals(event.getProperty())) //$NON-NLS-1$
            {
                // Reads the new value through toString, so either a Boolean or the text true in
                // any letter case turns the listener on, and any other text turns it off.
                Boolean enabled = Boolean.valueOf(event.getNewValue().toString());

                if (enabled) {
                    // The workspace ignores adding a listener that is already registered, so
                    // repeated true values do not register it twice.
                    ResourcesPlugin.getWorkspace().addResourceChangeListener(workingSetChangeListener);
                }
                else {
                    ResourcesPlugin.getWorkspace().removeResourceChangeListener(workingSetChangeListener);
                }
            }
        }
    }

    /**
     * Visitor class to collect problem marker changes. Adds all changes to the
     * changes objects.
     */
    private class ProblemVisitor implements IResourceDeltaVisitor {

        /**
         * Set owned by updateProblems and filled by checkInvalidate.
         */
        private Set<IResource> resourceChanges;

        public ProblemVisitor(Set<IResource> resourceChanges) {
            this.resourceChanges = resourceChanges;
        }

        /*
         * @see IResourceDeltaVisitor#visit(IResourceDelta)
         */
        public boolean visit(IResourceDelta delta) throws CoreException {
            IResource res= delta.getResource();
            // The workspace root is always descended into.
            if (res.getType() == IResource.ROOT) {
                return true;
            }
            if (res.getType() == IResource.PROJECT) {					
                // Descends into an accessible project only when this delta did not open or close
                // it; otherwise its children are skipped.
                return res.isAccessible() && (delta.getFlags() & IResourceDelta.OPEN) == 0;
            }
            return checkInvalidate(delta);
        }


        private boolean checkInvalidate(IResourceDelta delta) {
            int kind= delta.getKind();
            IResource currentResource = delta.getResource();
            // A removed resource, or a changed one whose progress markers were added, removed or
            // changed severity, is added together with every ancestor below the root. For example,
            // a marker change on /P/src/a.p adds a.p, src and P, and the walk stops descending
            // there.
            if ((kind == IResourceDelta.CHANGED && isErrorDelta(delta)) || kind == IResourceDelta.REMOVED) {

                while (currentResource.getType() != IResource.ROOT){
                    // if the resource hasn't already been added, add the resource
                    if (!resourceChanges.contains(currentResource))
                    {
                        resourceChanges.add(currentResource);
                    }
                    currentResource = currentResource.getParent();
                }
                return false;
            }

            // Keeps walking into resources with no relevant change.
            return true;
        }

        private boolean isErrorDelta(IResourceDelta delta) {
            // Only deltas flagged with marker changes are inspected.
            if ((delta.getFlags() & IResourceDelta.MARKERS) != 0) {
                IMarkerDelta[] markerDeltas= delta.getMarkerDeltas();
                for (IMarkerDelta element : markerDeltas) {
                    // Only progress markers and their subtypes count.
                    if (element.isSubtypeOf("com.daltelin.pdt.text.progressMarker")) { //$NON-NLS-1$
                        int kind= element.getKind();
                        if (kind == IResourceDelta.ADDED || kind == IResourceDelta.REMOVED) {
                            return true;
                        }
                        // Compares the severity from the delta with the marker's current severity;
                        // -1 stands in for a missing attribute, so gaining or losing a severity
                        // also counts as a change.
                        int severity= element.getAttribute(IMarker.SEVERITY, -1);
                        int newSeverity= element.getMarker().getAttribute(IMarker.SEVERITY, -1);
                        if (newSeverity != severity) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Collects the resources whose problem markers changed and notifies
     * all problem listeners of them.
     * 
     * @param event the carrier of change information
     */
    public void updateProblems(IResourceChangeEvent event) {        


        Set<IResource> resourceChanges = new HashSet<IResource>(200);
        try {
            IResourceDelta delta= event.getDelta();
            // A null delta leaves nothing to visit.
            if (delta != null) {
                delta.accept(new ProblemVisitor(resourceChanges));
            }
        } catch (CoreException e) {
            // A visitor failure is logged, and resources gathered before it are still reported.
            OECommonServicesPlugin.log(e, "com.daltelin.pdt.project"); //$NON-NLS-1$
        }

        // Listeners are called only when at least one resource changed.
        if (resourceChanges.size() > 0) {
            IResource[] changes = resourceChanges.toArray(new IResource[resourceChanges.size()]);
            fireChanges(changes, true);
        }
    }

    private void fireChanges(IResource[] changes, boolean isMarkerChange) {
        final Display display = getStandardDisplay();
        // No notification is sent when there is no live display.
        if (display == null || display.isDisposed()) {
            return;
        }
        final IResource[] finalChanges = changes;
        // asyncExec queues the notification on the UI thread and returns at once, so listeners run
        // after updateProblems has returned.
        display.asyncExec(new Runnable() {
            public void run() {
                // The display can be disposed between queueing the runnable and running it.
                if (display.isDisposed()) {
                    return;
                }
                // Copies the listeners first, so a listener that adds or removes listeners during
                // delivery does not disturb the loop.
                ProblemListener[] problemHandlers = CompileJobManager.this.problemListeners.toArray(new ProblemListener[problemListeners.size()]);
                for (ProblemListener curr : problemHandlers) {
                    curr.problemsChanged(finalChanges);
                }
            }				
        });
    }

    private Display getStandardDisplay() {
        Display display;
        // Uses the calling thread's display when it is the UI thread; otherwise it falls back to
        // the default display, which SWT creates if needed.
        display= Display.getCurrent();
        if (display == null) {
            display= Display.getDefault();
        }
        return display;
    }

    /**
     * Setup the application environment
     */
    public void initialize()
    {
        OEProjectPlugin.getDefault().getPluginPreferences().addPropertyChangeListener(buildPropertyListener);

        // Applies the current setting once at start-up, because the property listener reacts only
        // to later changes.
        if (OEBuildUtil.isWorkingSetAutoChecked())
        {
            ResourcesPlugin.getWorkspace().addResourceChangeListener(workingSetChangeListener);
        }

        // Called only for its side effect; the returned instance is not kept.
        IncrementalCompileManager.getInstance();
    }

    public boolean isWSAutoBuild() {
        return workingSetChangeListener.isAutoBuild();
    }

    public void setWSAutoBuild(boolean value) {
        this.workingSetChangeListener.setAutoBuild(value);
    }


    protected void publishBuildEvent(final BuildEvent event, final IProgressMonitor monitor)
    {
        
        // Copies the listeners so that registrations made during delivery do not affect this
        // event.
        final IBuildListener[] listeners = buildListeners.toArray(new IBuildListener[buildListeners.size()]);
        
        // The whole loop is one runnable, so an exception from one listener is logged by
        // handleException and the listeners after it are not called.
        SafeRunner.run(new SafeRunnable() {

            public void handleException(Throwable e) {
                OECommonServicesPlugin.log(e, "com.daltelin.pdt.project"); //$NON-NLS-1$
            }

            public void run() throws Exception {
                for (IBuildListener buildListener : listeners)
                {
                    buildListener.handleEvent(event, monitor);
                }
            }
            
        });
    }    
}
