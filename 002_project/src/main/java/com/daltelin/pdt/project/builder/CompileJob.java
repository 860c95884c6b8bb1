/*
 * Compiles one workspace file by sending an option string to an external compile program through
 * the project's runtime. It then turns the output into problem markers, build status and resource
 * properties. The constructor checks the compile type. compile() checks any generated include,
 * builds the options (getCompileOptions plus getNonUICompileOptions), removes old r-code, runs the
 * command and waits for it, then runs the follow-up steps in a fixed order. All steps share the
 * single compileUnit. getCompileOptions also sets xrefxmlPath, which refreshXREFXMLFile reads
 * later, so option building must come before that refresh.
 */
package com.daltelin.pdt.project.builder;

import com.daltelin.core.runtime.ProgressCommand;
import com.daltelin.core.util.CoreUtil;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.OEExternal;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.ConfigurationVariablesUtil;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.Messages;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.OEPropertyStore;
import com.daltelin.pdt.project.preferences.OEProjectPreferences;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.util.OEBuildUtil;

import java.io.File;
import java.net.URI;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.filebuffers.LocationKind;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.texteditor.MarkerAnnotation;

/**
 * Each job holds exactly one CompileUnit. compile() is the only public method, and it writes its
 * results (compile result, build status, markers) back onto that unit and its resources.
 */
public class CompileJob {

    /**
     * Local name of the persistent property, under the project plugin id, that stores the last
     * known modification stamp of a generated include. isLinkedDerivedFileModified compares that
     * stored stamp with the file's current stamp.
     */
    public final static String MODIFICATION_STAMP_QUALIFIED_NAME = "modificationStamp";
    /**
     * Marker attribute that flags the single error marker reporting a hand-edited generated
     * include, so compile() can find an existing one instead of adding another on every build.
     */
    private final static String DERIVED_INCLUDE_MODIFIED_ERROR_ATTR = "DERIVED_INCLUDE_MODIFIED_ERROR";
    /**
     * Set by getCompileOptions only when XREF XML output is enabled and a directory is configured.
     * refreshXREFXMLFile reads it after the compile, and once set it stays on this job.
     */
    private IPath xrefxmlPath = null;
    /**
     * Length of each wait slice passed to waitforResult when the unit has no timeout. Between
     * slices the loop in compile() checks the monitor again, so a user cancel is noticed within
     * one slice.
     */
    private static final int TIME_TO_WAIT = 3000;

    /**
     * Goes between entries of the option string. OPTION_SEPARATOR goes between an entry's name and
     * its value, for example FILE<4>/p/a.p<3>SAVE<4>false.
     */
    public final static char COMMAND_SEPARATOR =  (char)3;
    public final static char OPTION_SEPARATOR =  (char)4;

    private final static String COMPILE_PROGRAM  = "runtime/_idecompile.p"; //$NON-NLS-1$
    /**
     * Resolved once, when the class loads, from the project plugin's bundle. It may be null, and
     * compile() then throws a CoreException before anything runs.
     */
    private final static File   COMPILER_FILE    = CoreUtil.getPluginFile("com.daltelin.pdt.project", COMPILE_PROGRAM);

    /**
     * Both input and output of the job: options are read from it, and the compile result, build
     * flag and messages are stored back on it.
     */
    private final CompileUnit compileUnit;

    /**
     * Message key for the edited-include error. MessageFormat fills {0} with the project-relative
     * path of the generated .i file.
     */
    public static final String DERIVED_FILE_MODIFICATION_ERROR = "CompileJob.speed_script_generated_include_modification_error";

    /**
     * It creates new compilation job for the specified compile unit.
     *
     * @param compileUnit compile unit declaration object (must be non-null and valid)
     * @throws IllegalArgumentException if compile unit is not valid (null, compile type is not set, ...)
     */
    public CompileJob(CompileUnit compileUnit) throws IllegalArgumentException {
        // The field is assigned before the null check. Any failing check throws out of the
        // constructor, so a job with an invalid unit is never returned.
        this.compileUnit = compileUnit;
        if (compileUnit == null) {
            throw new IllegalArgumentException("CompileUnit is null");
        }

        // UNDEFINED is rejected first, so later bit tests never run on an unset type.
        if (compileUnit.getCompileType() == CompileUnit.UNDEFINED) {
            throw new IllegalArgumentException("Compile type is not set");
        }

        // The compile type is a bit set and must contain BUILD_SOURCE, CHECK_SYNTAX or both. Other
        // bits such as BACKGROUND only modify a run, so BACKGROUND on its own fails here.
        if ( (compileUnit.getCompileType() & CompileUnit.BUILD_SOURCE) == 0 &&
                (compileUnit.getCompileType() & CompileUnit.CHECK_SYNTAX) == 0) {
            throw new IllegalArgumentException("Compile type must be set to build source or check syntax");
        }
    }

    /**
     * It executes the compilation job and returns Status as response.
     *
     * @param monitor progress monitor
     * @return CANCEL_STATUS, OK_STATUS
     * @throws CoreException
     */
    public IStatus compile(IProgressMonitor monitor) throws CoreException {
        boolean isSpeedScriptInclude = false;

        monitor.subTask(new StringBuilder("Compiling ").append(getResource().getProjectRelativePath().toOSString()).toString()); //$NON-NLS-1$
        // For builds this checks and prepares the destination. Any failure there is swallowed, so
        // the compile still runs.
        createBuildPath(new SubProgressMonitor(monitor, IProgressMonitor.UNKNOWN));

        String compilerOutput = null; // output returned by the compiler
        String cmd = null;
        final OEProject oeproject = (OEProject) compileUnit.getOpenEdgeProject();
        // Worked out once and used again after the compile, both to refresh the include and to
        // decide whether the generated sibling file is deleted.
        isSpeedScriptInclude = isSpeedScriptIncludeFile();

        // Only when the CHECK_SYNTAX bit is clear: a SpeedScript include whose generated .i file
        // was edited by hand is not compiled at all.
        if ( (compileUnit.getCompileType() & CompileUnit.CHECK_SYNTAX) == 0 && isSpeedScriptInclude ) {
            isSpeedScriptInclude = true;
            IMarker existingIncludegenErroMarker = null;

            // Scans this file's own progress markers (depth zero only). If more than one carries
            // the flag, the last one found is kept.
            for(IMarker marker : getResource().findMarkers("com.daltelin.pdt.text.progressMarker", false, IResource.DEPTH_ZERO)){
                if(Boolean.TRUE.equals(marker.getAttribute(DERIVED_INCLUDE_MODIFIED_ERROR_ATTR))){
                    existingIncludegenErroMarker = marker;
                }
            }

            // The edit is reported and the job returns CANCEL_STATUS before any option is built,
            // so old r-code is not removed. A new marker is created only when no flagged marker
            // exists, so repeated builds do not pile up duplicates.
            if(isLinkedDerivedFileModified()){
                String deriveFileName = getSpeedScriptDerivedPath(getResource()).toString ();
                String message = MessageFormat.format(Messages.getString(DERIVED_FILE_MODIFICATION_ERROR), deriveFileName);
                IResource errorResource = getResource();

                if(existingIncludegenErroMarker == null){
                    IMarker errorMarker = errorResource.createMarker("com.daltelin.pdt.text.progressMarker");
                    Map<String, Object> attributes = new HashMap<String, Object>();

                    attributes.put (IMarker.MESSAGE, message);
                    attributes.put (IMarker.PRIORITY, new Integer (IMarker.PRIORITY_NORMAL));
                    attributes.put(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
                    attributes.put(DERIVED_INCLUDE_MODIFIED_ERROR_ATTR, Boolean.TRUE);
                    errorMarker.setAttributes(attributes);
                }
                return Status.CANCEL_STATUS;
            }
        }

        if(COMPILER_FILE == null) {
            throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project",0, "Failed to resolve compile program.", null));
        } else {
            cmd = COMPILER_FILE.getAbsolutePath();
        }

        // Besides building the string, this call may set xrefxmlPath and create the XREF XML
        // directory on disk.
        String params = getCompileOptions(new SubProgressMonitor(monitor, IProgressMonitor.UNKNOWN));

        try {
            // External listeners are told before the compile. A failure is only logged, so it can
            // never stop the compile.
            OEExternal.getDefault().sendOEEvent(32, compileUnit);
        } catch (Exception e) {
            OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
        }

        // Listeners get the file's absolute OS path. The matching "after-compile" event is sent
        // only when compile() reaches its OK return.
        oeproject.publishEvent("before-compile", getResource().getLocation().toOSString(), null);

        // Delete old rcode files
        cleanOldRCode(monitor);

        try{
            ProgressCommand command = new ProgressCommand(cmd,params,"EXTERNAL");
            command.setResultUsesLongChar(true);

            // The completion status is checked right after the call. Status 3 here means the
            // runtime gave no answer, and the job is abandoned with the build marked as failed.
            oeproject.getRuntime().runProgressCommand(command);

            // Progress runtime did not respond
            if(command.getCompletionStatus() == 3){
                // The console warning appears only for foreground compiles (BACKGROUND bit clear);
                // the build flag is cleared in both cases.
                if((compileUnit.getCompileType() & CompileUnit.BACKGROUND) == 0){
                    CorePdtUtil.console("Progress runtime is not responding. Please check log-files", "consoleCriticalMsg");
                }
                compileUnit.setBuildOK(false);

                return Status.CANCEL_STATUS;
            }

            // if command timeout is set, wait this time
            if (compileUnit.getTimeout() > -1) {
                command.waitforResult(compileUnit.getTimeout());
                // Locking the command makes reading the status, changing it and calling notifyAll
                // one step for any other thread waiting on it. A status still PENDING or 4 is
                // forced to 3.
                synchronized (command) {
                    if (command.getCompletionStatus() == ProgressCommand.PENDING || command.getCompletionStatus() == 4) {
                        command.setCompletionStatus(3);
                        command.notifyAll();
                    }
                }

                // The waitforResult call returns after the timeout even if the compile has not
                // finished. A compile still running is then forced to 3, so an expired
                // timeout is reported as a cancel, not as an error.
                if (command.getCompletionStatus() == 3 || monitor.isCanceled()) {
                    // A user cancel also forces status 3, so other threads waiting on the command
                    // see the abandoned state.
                    synchronized (command) {
                        if (monitor.isCanceled()) {
                            command.setCompletionStatus(3);
                        }
                        command.notifyAll();
                    }
                    return Status.CANCEL_STATUS;
                }
            } else {
                // otherwise wait for user to cancel compile operation
                while (command.getCompletionStatus() != 3
                         && (command.getCompletionStatus() == ProgressCommand.PENDING
                             || command.getCompletionStatus() == 4)
                         && !monitor.isCanceled()) {
                    command.waitforResult(TIME_TO_WAIT);
                }
            }

            // Both branches reach this check. It catches a cancel noticed by the loop and a status
            // of 3 set by another thread while waiting.
            if (command.getCompletionStatus() == 3 || monitor.isCanceled()) {
                synchronized (command) {
                    if (monitor.isCanceled()) {
                        command.setCompletionStatus(3);
                    }
                    command.notifyAll();
                }
                return Status.CANCEL_STATUS;
            }

            // Only status 1 counts as normal completion. For example, status 2 throws "Compile of
            // /proj/src/a.p failed to complete normally. Status 2."
            if (command.getCompletionStatus() != 1) {
                String msg= MessageFormat.format("Compile of {0} failed to complete normally. Status {1}.",
                     getResource().getFullPath(), command.getCompletionStatus());
                throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project",0, msg, null));
            }
            compilerOutput = command.getResult();
        } catch (Exception e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project",0, e.getMessage(), e));
        }
        // Compares the whole type, not a bit. The include is refreshed unless the type is exactly
        // CHECK_SYNTAX, so a combined BUILD_SOURCE and CHECK_SYNTAX run still refreshes.
        if ( isSpeedScriptInclude && compileUnit.getCompileType() != CompileUnit.CHECK_SYNTAX ) {
            refreshSpeedScriptInclude(monitor);
        }

        boolean isSpeedScriptFile = OEBuildUtil.isSpeedScriptFile(getResource());

        // For a SpeedScript file that is not itself an include, the generated .i sibling is
        // force-deleted after the compile whenever it exists in the project.
        if (isSpeedScriptFile && !isSpeedScriptInclude && compileUnit.getCompileType() != CompileUnit.CHECK_SYNTAX ) {
            IPath derivedPath = getSpeedScriptDerivedPath(getResource());
            IProject project = getResource().getProject();
            IResource derivedResource = project.findMember(derivedPath);
            if (derivedResource != null && derivedResource.exists()) {
                derivedResource.delete(true, null);
            }
        }

        // The order matters. The parsed result is stored first, because storeClassType reads it.
        // The build flag is set next, because storeClassType, refreshXREFXMLFile and
        // showCompileMessage all depend on it.
        calculateProblemMarkers(monitor, compilerOutput);
        updateBuildStatus(monitor);
        storeClassType(monitor);
        // Removes the temporary file named in the TEMPFILE option of syntax checks.
        cleanTempFile();
        refreshXREFXMLFile(monitor);
        refreshNewRCode(monitor);
        // The build manager tells its listeners that this one file was compiled.
        IProgressMonitor notifyBuildMonitor = new SubProgressMonitor(monitor, IProgressMonitor.UNKNOWN);
        getBuildManager().publishBuildEvent(new BuildEvent(compileUnit, CompileJobManager.BuildEventType.COMPILE_FILE),
                notifyBuildMonitor);

        try {
            // External listeners are told after the compile. As before the compile, errors are
            // only logged.
            OEExternal.getDefault().sendOEEvent(33, compileUnit);
        } catch (Exception e) {
            OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
        }

        oeproject.publishEvent("after-compile", getResource().getLocation().toOSString(), null);
        // Prints to the console only for successful builds whose r-code file exists on disk.
        showCompileMessage();
        monitor.worked(1);

        return Status.OK_STATUS;
    }

    private void refreshXREFXMLFile(IProgressMonitor monitor) throws CoreException {
        // Runs only after a successful build that set xrefxmlPath. The file system location is
        // mapped to workspace containers, and the first one is refreshed one level deep so new XML
        // files show up. A folder outside the workspace maps to no container, and nothing is
        // refreshed.
        if(compileUnit.getBuildOK() && xrefxmlPath != null){
            File xrefxmlFile = xrefxmlPath.toFile();
            URI xrefURI = xrefxmlFile.toURI();
            IContainer[] xrefCont = ResourcesPlugin.getWorkspace().getRoot().findContainersForLocationURI(xrefURI);
            if(xrefCont.length > 0){
                xrefCont[0].refreshLocal(IResource.DEPTH_ONE, new SubProgressMonitor(monitor, IProgressMonitor.UNKNOWN));
            }
        }
    }

    private void refreshNewRCode(IProgressMonitor monitor) throws CoreException {
        // The task works from the compile unit alone and runs on the caller's monitor.
        RefreshRCodeTask refreshTask = new RefreshRCodeTask(compileUnit);
        refreshTask.execute(monitor);
    }

    private CompileJobManager getBuildManager() {
        // Looked up from the plugin singleton on every call; the job keeps no reference to it.
        return OEProjectPlugin.getDefault().getBuildManager();
    }

    private void refreshSpeedScriptInclude(IProgressMonitor monitor) throws CoreException {
        // Brings the include back in sync after a build of a SpeedScript include.
        RefreshSpeedScriptIncludeTask task = new RefreshSpeedScriptIncludeTask(compileUnit);
        task.execute(monitor);
    }

    private void updateBuildStatus(IProgressMonitor monitor) {
        // Any ERROR message makes the build fail at once. No messages, or only warnings and other
        // types, mark it OK. For example, [WARNING, ERROR] returns false at the second message.
        ICompilerMessage[] compilerMessages = compileUnit.getCompileMessages();
        if (compilerMessages != null && compilerMessages.length != 0) {
            for (ICompilerMessage message : compilerMessages) {
                if (CompilerMessage.MessageType.ERROR.equals(message.getMessageType())) {
                    compileUnit.setBuildOK(false);
                    return;
                }
            }
            compileUnit.setBuildOK(true);
        } else {
            compileUnit.setBuildOK(true);
        }
    }

    private void storeClassType(IProgressMonitor monitor) {
        try {
            // CLASS_TYPE is set to the compiler's class name only when the build succeeded, the
            // build policy treats the file as a class and the name is non-empty. Every other path
            // sets it to null, which removes the persistent property. A CoreException leaves the
            // property as it was.
            if (compileUnit.getBuildOK()) {
                if (compileUnit.getBuildState().getBuildPolicy().isClass(compileUnit.getFile())) {
                    String className = compileUnit.getCompilerResult().getClassName();
                    if (className != null && className.length() > 0) {
                        getResource().setPersistentProperty(OEBuilder.CLASS_TYPE, className);
                    } else {
                        getResource().setPersistentProperty(OEBuilder.CLASS_TYPE, null);
                    }
                } else {
                    getResource().setPersistentProperty(OEBuilder.CLASS_TYPE, null);
                }
            } else {
                getResource().setPersistentProperty(OEBuilder.CLASS_TYPE, null);
            }
        } catch (CoreException e) {

        }
    }

    private void cleanTempFile() {
        // The unit only has a temp file name in some runs; with none set, there is nothing to
        // delete. The result of delete() is not checked.
        if (compileUnit.getTempFileName() != null) {
            File tempFile =  new File(compileUnit.getTempFileName().toOSString());
            if (tempFile.exists()) {
                try {
                    tempFile.delete();
                } catch (Exception e) {

                }
            }
        }
    }

    private void cleanOldRCode(IProgressMonitor monitor) throws CoreException {
        // Only builds remove the target's earlier r-code. A syntax check leaves it in place.
        if ( (compileUnit.getCompileType() & CompileUnit.BUILD_SOURCE) != 0 ) {
            final CleanBuildTargetTask cleanTask = new CleanBuildTargetTask(compileUnit.getBuildTarget());
            cleanTask.execute(monitor);
        }
    }

    private String getCompileOptions(IProgressMonitor monitor) throws CoreException {
        IResource resource = getResource();
        OEProject oeproject = (OEProject) compileUnit.getOpenEdgeProject();
        int type = compileUnit.getCompileType();
        // The option string always starts with FILE and always contains SAVE; other entries are
        // added only when their condition holds. With savercode off and a syntax check, it reads
        // FILE<4>/p/a.p<3>SAVE<4>false<3>CHECKSYNTAX<4>TRUE<3>TEMPFILE<4>temp path, and so on.
        StringBuilder cmdbuf = new StringBuilder();

        cmdbuf.append("FILE"); //$NON-NLS-1$
        cmdbuf.append(OPTION_SEPARATOR);
        IPath location = resource.getLocation();
        String resourcePath = null;
        // A resource with no local file system location leaves resourcePath null, and
        // StringBuilder then appends the text "null" as the FILE value.
        if (location != null) {
            resourcePath = location.toOSString();
        }
        cmdbuf.append(resourcePath);

        String strictCompilerOptions = oeproject.getConfiguration().getStrictCompilerOptions();
        // Strict compiler options are sent as they are, and only when non-empty.
        if (strictCompilerOptions != null && !strictCompilerOptions.equals("") ) {
            cmdbuf.append(COMMAND_SEPARATOR);
            cmdbuf.append("OPTIONS"); //$NON-NLS-1$
            cmdbuf.append(OPTION_SEPARATOR);
            cmdbuf.append(strictCompilerOptions);
        }

	    final boolean savercode = oeproject.getConfiguration().saveRCode();

	    // SAVE is true only when the project saves r-code and this run builds. A plain syntax
	    // check always sends false.
	    if ( savercode && (type & CompileUnit.BUILD_SOURCE) != 0 ) {
	        cmdbuf.append(COMMAND_SEPARATOR);
	        cmdbuf.append("SAVE"); //$NON-NLS-1$
	        cmdbuf.append(OPTION_SEPARATOR);
	        cmdbuf.append("true"); //$NON-NLS-1$
	    } else {
	        cmdbuf.append(COMMAND_SEPARATOR);
	        cmdbuf.append("SAVE"); //$NON-NLS-1$
	        cmdbuf.append(OPTION_SEPARATOR);
	        cmdbuf.append("false"); //$NON-NLS-1$
	    }

	    if ( (type & CompileUnit.CHECK_SYNTAX) != 0) {
	        cmdbuf.append(COMMAND_SEPARATOR);
	        cmdbuf.append("CHECKSYNTAX"); //$NON-NLS-1$
	        cmdbuf.append(OPTION_SEPARATOR);
	        cmdbuf.append("TRUE"); //$NON-NLS-1$
	        cmdbuf.append(COMMAND_SEPARATOR);
	        cmdbuf.append("TEMPFILE"); //$NON-NLS-1$
	        cmdbuf.append(OPTION_SEPARATOR);
	        // The temp file path is appended in its string form. It is the same file cleanTempFile
	        // deletes after the run.
	        cmdbuf.append(compileUnit.getTempFileName());
	    }

	    if ( OEBuildUtil.isSpeedScriptFile(resource) ) {
	        cmdbuf.append(COMMAND_SEPARATOR);
	        cmdbuf.append("SPEEDSCRIPTFILE"); //$NON-NLS-1$
	        cmdbuf.append(OPTION_SEPARATOR);
	        cmdbuf.append("TRUE"); //$NON-NLS-1$
	        // ISINCLUDE is only ever sent together with SPEEDSCRIPTFILE.
	        if ( isSpeedScriptIncludeFile() ) {
	            cmdbuf.append(COMMAND_SEPARATOR);
	            cmdbuf.append("ISINCLUDE");
	            cmdbuf.append(OPTION_SEPARATOR);
	            cmdbuf.append("TRUE");
	        }
	    }

	    // XREF XML output is considered only for builds whose project property bld_writexrefxml is
	    // true.
	    if ( (type & CompileUnit.BUILD_SOURCE) != 0 &&
	          OEProperties.isTrue(oeproject.getProject(), "bld_writexrefxml") ) {

            String xrefxmlpath = OEProperties.getProperty(oeproject.getProject(), "bld_xrefxmlpath");

            // The configured directory may contain configuration variables, which are resolved
            // before use.
            xrefxmlpath = ConfigurationVariablesUtil.getResolvedPath(OEPropertyStore.getOEPropertyStore
                    (oeproject.getProject()), xrefxmlpath);

            File file = null;
            if(xrefxmlpath != null && xrefxmlpath.length()>0){
                // The output directory mirrors the source's folder under the configured root. For
                // example, root /out/xref and source path src/app/a.p give /out/xref/src/app,
                // which is created when missing.
                xrefxmlPath = new Path(xrefxmlpath);
                xrefxmlPath = xrefxmlPath.append(compileUnit.getBuildTarget().getResourceSourcePath().
                        removeLastSegments(1));
                file = new File(xrefxmlPath.toOSString());


                if(!file.exists()){
                    file.mkdirs();
                }
            }
            // The field is tested, not the local value, so XREFXML is sent whenever the field
            // holds a path.
            if (xrefxmlPath != null) {
                cmdbuf.append(COMMAND_SEPARATOR);
                cmdbuf.append("XREFXML"); //$NON-NLS-1$
                cmdbuf.append(OPTION_SEPARATOR);
                cmdbuf.append(xrefxmlPath.toOSString());
            }
	    }

	    String xcodekey = OEProperties.getProperty(oeproject.getProject(),
	            "bld_xcode");
        // XCODEKEY is sent with the property's value whenever that value is non-empty.
        if (!(xcodekey.equals(""))) {
            cmdbuf.append(COMMAND_SEPARATOR);
	        cmdbuf.append("XCODEKEY"); //$NON-NLS-1$
	        cmdbuf.append(OPTION_SEPARATOR);
	        cmdbuf.append(xcodekey);
        }


        String xCodeSessionKey = OEProperties.getProperty(oeproject.getProject(),  "pvm_xcode_session_key");
        // The session key goes through the same variable resolution as paths, and is sent only
        // when the result is non-empty.
        xCodeSessionKey = ConfigurationVariablesUtil.getResolvedPath(OEPropertyStore.getOEPropertyStore
                (oeproject.getProject()), xCodeSessionKey);

        if(!"".equals(xCodeSessionKey)){
            cmdbuf.append(COMMAND_SEPARATOR);
            cmdbuf.append("XCODESESSIONKEY");
            cmdbuf.append(OPTION_SEPARATOR);
            cmdbuf.append(xCodeSessionKey);
        }

        // Set the full SAVE INTO location

        IPath saveInto = null;

        // Classes are saved into the save-into directory and other files into the target
        // directory. A null directory leaves SAVEINTO out.
        if ( compileUnit.getBuildState().getBuildPolicy().isClass(compileUnit.getFile()) )
            saveInto = compileUnit.getBuildTarget().getSaveIntoDirectory();
        else
            saveInto = compileUnit.getBuildTarget().getTargetDirectory();

        if  ( saveInto != null  ) {
            cmdbuf.append(COMMAND_SEPARATOR);
            cmdbuf.append("SAVEINTO"); //$NON-NLS-1$
            cmdbuf.append(OPTION_SEPARATOR);
            cmdbuf.append(saveInto.toOSString());
        }

        // XREF and XREFFILE are sent as a pair, only when saving is requested and a file name is
        // set.
        if ( compileUnit.isSaveXRef() && compileUnit.getXrefFile() != null && compileUnit.getXrefFile().length() > 0) {
            cmdbuf.append(COMMAND_SEPARATOR);
            cmdbuf.append("XREF"); //$NON-NLS-1$
            cmdbuf.append(OPTION_SEPARATOR);
            cmdbuf.append("true"); //$NON-NLS-1$
            cmdbuf.append(COMMAND_SEPARATOR);
            cmdbuf.append("XREFFILE"); //$NON-NLS-1$
            cmdbuf.append(OPTION_SEPARATOR);
            cmdbuf.append(compileUnit.getXrefFile());
        }

        // CODELISTING and LISTINGFILE follow the same pair rule as the XREF options.
        if (compileUnit.isSaveListing() && compileUnit.getListingFile() != null &&  compileUnit.getListingFile().length()>0) {
            cmdbuf.append(COMMAND_SEPARATOR);
            cmdbuf.append("CODELISTING"); //$NON-NLS-1$
            cmdbuf.append(OPTION_SEPARATOR);
            cmdbuf.append("true"); //$NON-NLS-1$
            cmdbuf.append(COMMAND_SEPARATOR);
            cmdbuf.append("LISTINGFILE"); //$NON-NLS-1$
            cmdbuf.append(OPTION_SEPARATOR);
            cmdbuf.append(compileUnit.getListingFile());
        }

        // The preprocess file is appended as it is whenever the flag is set.
        if (compileUnit.isPreprocessFlag()) {
            cmdbuf.append(COMMAND_SEPARATOR);
            cmdbuf.append("PREPROCESS"); //$NON-NLS-1$
            cmdbuf.append(OPTION_SEPARATOR);
            cmdbuf.append(compileUnit.getPreprocessFile());
        }

        // Options with no preference page are always appended last.
        cmdbuf.append(getNonUICompileOptions(oeproject));

        return cmdbuf.toString();
    }

    /**
     * Method returns the additional compile options taken from project properties that have no
     * representation in the preference UI.
     *
     * @param oeproject
     *            the OEProject to get the property from
     * @return the list of additional compile options for External compilation command
     *
     */
    private StringBuilder getNonUICompileOptions(OEProject oeproject) {
        // Each option comes from a non-UI project property and is added only when that property
        // holds a usable value. The result is returned as a StringBuilder for getCompileOptions to
        // append.
        StringBuilder cmdbufNonUI = new StringBuilder();

        // Stream IO
        String streamIO = OEProperties.getNonUiProperty(oeproject.getProject(), "compile.compileOptions.streamIO.enabled");
        // Flags like this one are sent as TRUE only for a case-insensitive "true". Any other
        // value, or none, leaves the option out.
        if (streamIO != null && "true".equalsIgnoreCase(streamIO)) {
            cmdbufNonUI.append(COMMAND_SEPARATOR);
            cmdbufNonUI.append("STREAMIO"); //$NON-NLS-1$
            cmdbufNonUI.append(OPTION_SEPARATOR);
            cmdbufNonUI.append("TRUE"); //$NON-NLS-1$
        }

        // Minimum Size
        String minSize = OEProperties.getNonUiProperty(oeproject.getProject(), "compile.compileOptions.minSize.enabled");
        if (minSize != null && "true".equalsIgnoreCase(minSize)) {
            cmdbufNonUI.append(COMMAND_SEPARATOR);
            cmdbufNonUI.append("MINSIZE"); //$NON-NLS-1$
            cmdbufNonUI.append(OPTION_SEPARATOR);
            cmdbufNonUI.append("TRUE"); //$NON-NLS-1$
        }

        // Languages
        String languages = OEProperties.getNonUiProperty(oeproject.getProject(), "compile.compileOptions.languages.list");
        // LANGUAGES is sent with the raw list whenever that list is non-empty.
        if (languages != null && !"".equals(languages)) {
            cmdbufNonUI.append(COMMAND_SEPARATOR);
            cmdbufNonUI.append("LANGUAGES"); //$NON-NLS-1$
            cmdbufNonUI.append(OPTION_SEPARATOR);
            cmdbufNonUI.append(languages);

            String textSegGrow = OEProperties.getNonUiProperty(oeproject.getProject(), "compile.compileOptions.languages.textSegGrow");
            // TEXTSEGGROW depends on LANGUAGES being present and is sent only when it is all
            // digits. "32" is sent, while "-5" or "10k" are dropped.
            if (textSegGrow != null && !"".equals(textSegGrow) && textSegGrow.matches("\\d+")) {
                cmdbufNonUI.append(COMMAND_SEPARATOR);
                cmdbufNonUI.append("TEXTSEGGROW"); //$NON-NLS-1$
                cmdbufNonUI.append(OPTION_SEPARATOR);
                cmdbufNonUI.append(textSegGrow);
            }
        }

        // Attr Space
        String attrSpace = OEProperties.getNonUiProperty(oeproject.getProject(), "compile.compileOptions.attrSpace.enabled");
        if (attrSpace != null && "true".equalsIgnoreCase(attrSpace)) {
            cmdbufNonUI.append(COMMAND_SEPARATOR);
            cmdbufNonUI.append("ATTRSPACE"); //$NON-NLS-1$
            cmdbufNonUI.append(OPTION_SEPARATOR);
            cmdbufNonUI.append("TRUE"); //$NON-NLS-1$
        }

        // Multi-compile
        String multiCompile = OEProperties.getNonUiProperty(oeproject.getProject(), "compile.compileOptions.multiCompile.enabled");
        if (multiCompile != null && !"".equals(multiCompile)) {
            // Unlike the other flags, MULTICOMPILE is sent for both true and false, in upper case.
            // Any other value, such as "yes", is ignored.
            if ("true".equalsIgnoreCase(multiCompile) || "false".equalsIgnoreCase(multiCompile)) {
                cmdbufNonUI.append(COMMAND_SEPARATOR);
                cmdbufNonUI.append("MULTICOMPILE"); //$NON-NLS-1$
                cmdbufNonUI.append(OPTION_SEPARATOR);
                cmdbufNonUI.append(multiCompile.toUpperCase());
            }
        }

        return cmdbufNonUI;
    }

    @SuppressWarnings("unused")
    private void calculateProblemMarkers(IProgressMonitor monitor, String commandResult)  throws CoreException {


        // The raw compiler output is parsed into a result and stored on the unit before anything
        // reads compiler messages.
        ABLCommandCompileResult compilerResult = new  ABLCommandCompileResult(compileUnit, commandResult);
        compileUnit.setCompileResult(compilerResult);

        // update markers on compiled resources
        if ( (compileUnit.getCompileType() & CompileUnit.BUILD_SOURCE) != 0 ) {
            updateResourceMarkers(monitor);
        }
    }


    private void updateResourceMarkers(IProgressMonitor monitor) throws CoreException {
            ICompilerMessage[] compilerMessages = compileUnit.getCompilerResult().getCompilerMessages();
            IResource resource = getResource();
            // The compiled file is placed in clearedResources first, so the loop never deletes its
            // markers. Other files named in messages have their PROBLEM markers, subtypes
            // included, removed once, on first mention.
            List<IResource> clearedResources = new ArrayList<IResource>();

            clearedResources.add(resource);

            cleanTargetDependencies(monitor);

            IResource firstErrorResource = null;
            boolean hasCompileError = false;
            int errorLevel = -1;

            for (ICompilerMessage compilerMessage : compilerMessages) {
                // A message's file name is mapped to a workspace resource. Names that do not map
                // fall back to the compiled file.
                IResource errorResource = ((OEProject)compileUnit.getOpenEdgeProject())
                    .file2resource(compilerMessage.getFileName().toOSString());
                if ( errorResource == null ) {
                    errorResource = getResource();
                }
                // Records the resource of the first message of any type. With [WARNING in inc.i,
                // ERROR in a.p], the summary reads "error in inc.i".
                if ( firstErrorResource == null ) {
                    firstErrorResource = errorResource;
                }

                if ( !errorResource.equals(resource) && !clearedResources.contains(errorResource) ) {
                    errorResource.deleteMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
                    clearedResources.add(errorResource);
                }

                CompilerMessage.MessageType errorType = compilerMessage.getMessageType();

                Map<String, Object> attributes = new HashMap<String, Object>();
                attributes.put(IMarker.MESSAGE, compilerMessage.getMessage());
                attributes.put(IMarker.PRIORITY, new Integer(IMarker.PRIORITY_NORMAL));

                // The "promsg" attribute is added only for positive message numbers, and
                // LINE_NUMBER only for rows above 0.
                if (compilerMessage.getMessageNumber() > 0) {
                    attributes.put("promsg", String.valueOf(compilerMessage.getMessageNumber()));
                }

                if ( compilerMessage.getMessageRow() > 0 ) {
                    attributes.put(IMarker.LINE_NUMBER, new Integer(compilerMessage.getMessageRow()));
                }

                // A marker on another file carries a "parent" attribute with the compiled file's
                // project-relative path.
                if ( !errorResource.equals(resource) ) {
                    attributes.put("parent", resource.getProjectRelativePath().toString());
                }

                int resourceErrorLevel = -1;

                // ERROR maps to error, WARNING and UNKNOWN to warning, and PREPROCESSOR to info.
                // Any other type leaves the marker without a severity.
                switch (errorType) {
                case UNKNOWN:
                    resourceErrorLevel = IMarker.SEVERITY_WARNING;
                    break;
                case ERROR:
                    hasCompileError = true;
                    resourceErrorLevel = IMarker.SEVERITY_ERROR;
                    break;
                case WARNING:
                    resourceErrorLevel = IMarker.SEVERITY_WARNING;
                    break;
                case PREPROCESSOR:
                    resourceErrorLevel = IMarker.SEVERITY_INFO;
                    break;
                default:
                    break;
                }

                if ( resourceErrorLevel > -1 ) {
                    attributes.put(IMarker.SEVERITY, new Integer(resourceErrorLevel));
                }

                // errorLevel keeps the highest severity seen, since the platform orders INFO below
                // WARNING below ERROR.
                if ( resourceErrorLevel > errorLevel ) {
                    errorLevel = resourceErrorLevel;
                }

                IMarker marker = errorResource.createMarker("com.daltelin.pdt.text.progressMarker");
                marker.setAttributes(attributes);
            }

            // When any ERROR was seen, one extra summary marker is added to the compiled file,
            // naming the recorded resource.
            if ( hasCompileError ) {
                // Add "compilation failed" marker
                IMarker marker = resource.createMarker("com.daltelin.pdt.text.progressMarker");
                if ( errorLevel > 0 ) {
                    marker.setAttribute(IMarker.SEVERITY, new Integer(errorLevel));
                }
                marker.setAttribute(IMarker.MESSAGE, "Compilation failed with error in "+firstErrorResource.getProjectRelativePath().toOSString());
            }

            // Casing annotations are turned into markers after the compiler markers.
            convertAnnotationsToMarkers();
    }

    private void cleanTargetDependencies(IProgressMonitor monitor)
            throws CoreException {
        CleanTargetDependenciesTask cleanDependenciesTask = new CleanTargetDependenciesTask(compileUnit.getBuildTarget());
        cleanDependenciesTask.execute(monitor);
    }


    @SuppressWarnings({"restriction", "unchecked"}) //$NON-NLS-1$ //$NON-NLS-2$
    private void convertAnnotationsToMarkers() throws CoreException {

        // create markers from casing analysis annotations
        IResource resource = getResource();

        // Runs only when casing analysis is enabled and a text file buffer for the file is already
        // connected; otherwise getTextFileBuffer gives null and nothing happens.
        if (OEProjectPreferences.isCasingAnalysisEnabled()) {

            IPath path = resource.getFullPath();

            ITextFileBufferManager textFileBufferManager = FileBuffers.getTextFileBufferManager();
            ITextFileBuffer textFileBuffer = textFileBufferManager.getTextFileBuffer(path, LocationKind.IFILE);

            if (textFileBuffer!=null) {
                IAnnotationModel annotationModel = textFileBuffer.getAnnotationModel();
                if (annotationModel != null) {
                    Iterator iter = annotationModel.getAnnotationIterator();
                    boolean casingMarkersCleared = false;
                    while (iter.hasNext()) {
                        Annotation annotation = (Annotation) iter.next();
                        // An annotation already marked deleted has its casing marker removed, when
                        // that marker still exists.
                        if (annotation.isMarkedDeleted()) {
                            if (annotation instanceof MarkerAnnotation) {
                                MarkerAnnotation markerAnnotation = (MarkerAnnotation) annotation;
                                IMarker marker = markerAnnotation.getMarker();
                                if (marker.exists() && "com.daltelin.pdt.text.casing".equals(marker.getType())) {
                                    marker.delete();
                                }
                            }
                        } else {
                            // A live ABL casing annotation becomes a low-priority warning marker.
                            // Every live ABLAnnotation, casing or not, is then marked deleted and
                            // removed from the model.
                            if (annotation instanceof ABLAnnotation) {
                                if ("com.daltelin.pdt.text.casing".equals(annotation.getType())) {
                                    Map<String, Object> attributes = new HashMap<String, Object>();

                                    attributes.put(IMarker.SEVERITY, Integer.valueOf(IMarker.SEVERITY_WARNING));
                                    attributes.put(IMarker.PRIORITY, Integer.valueOf(IMarker.PRIORITY_LOW));

                                    attributes.put(IMarker.MESSAGE, annotation.getText());

                                    Position position = annotationModel.getPosition(annotation);
                                    IDocument document = textFileBuffer.getDocument();
                                    try {
                                        // getLineOfOffset counts from 0 and markers count from 1,
                                        // so an offset on the first line gives LINE_NUMBER 1.
                                        int line = document.getLineOfOffset(position.getOffset());

                                        attributes.put(IMarker.LINE_NUMBER, Integer.valueOf(line + 1));
                                    } catch (BadLocationException e) {
                                        // silently ignore - no line attribute is
                                        // better than no marker
                                    }

                                    // All casing markers on the file are deleted once, before the
                                    // first new one is created, so every casing annotation keeps
                                    // its marker.
                                    if (!casingMarkersCleared) {
                                        resource.deleteMarkers("com.daltelin.pdt.text.casing", false, IResource.DEPTH_INFINITE);
                                        casingMarkersCleared = true;
                                    }
                                    IMarker marker = resource.createMarker("com.daltelin.pdt.text.casing");
                                    marker.setAttributes(attributes);
                                }
                                annotation.markDeleted(true);
                                annotationModel.removeAnnotation(annotation);
                            }
                        }
                    }
                }
            }
        }
    }

    private void createBuildPath(IProgressMonitor monitor)  {
        // Only builds check and prepare the destination. A CoreException is ignored, so the
        // compile is still tried.
        if((compileUnit.getCompileType() & CompileUnit.BUILD_SOURCE) != 0) {
            try{
                ValidateDestinationBuildTargetTask validateTask = new ValidateDestinationBuildTargetTask(compileUnit);
                validateTask.execute(monitor);
            } catch (CoreException e) {
            }
        }
    }

    /**
     * It prints a successful compilation message in the progress console when the r-code was saved.
     */
    private void showCompileMessage() {
        // Prints only for successful builds that save r-code and whose r-code file exists. The
        // line reads "[day-month-year time] full path (r-code location)".
        if (compileUnit.getBuildOK()) {
            IResource resource = getResource();
            IOpenEdgeProject oeProject = compileUnit.getOpenEdgeProject();

            final boolean savercode = oeProject.getConfiguration().saveRCode();
            if ((compileUnit.getCompileType() & CompileUnit.BUILD_SOURCE) != 0 && savercode) {
                IPath OutPath = compileUnit.getBuildTarget().getRCodeLocation();
                if (OutPath != null && OutPath.toFile() != null && OutPath.toFile().exists()) {

                    String timeStamp = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());

                    CorePdtUtil.console(new StringBuilder("[").append(timeStamp).append("] ").append(resource.getFullPath())
                            .append(" (").append(OutPath.toOSString()).append(")").toString(), "consoleCompileMsg");
                }
            }
        }
    }

    /**
     * The unit's file is looked up afresh on every call rather than stored in a field.
     */
    private IResource getResource() {
        return compileUnit.getFile();
    }

    private boolean isSpeedScriptIncludeFile() {
        IResource resource = getResource();
        // Casts the resource to IFile before asking OEBuildUtil whether it is a SpeedScript
        // include.
        return OEBuildUtil.isSpeedScriptIncludeFile((IFile) resource);
    }

    /**
     * Returns true only when the generated .i exists in the project, is marked derived and has a
     * stored stamp that differs from its current one. For example, stored "1200" and current 1201
     * gives true. A missing stored stamp, a non-derived file or a failed read (which is logged)
     * gives false.
     */
    private boolean isLinkedDerivedFileModified() {
        IResource resource = getResource();
        boolean response = false;

        IProject project = resource.getProject();

        IPath derivedPath = getSpeedScriptDerivedPath(resource);
        IResource derivedResource = project.findMember(derivedPath);

         if ( derivedResource == null) {
            response = false;
        } else if ( derivedResource.isDerived() ) {
            QualifiedName name = new QualifiedName("com.daltelin.pdt.project", MODIFICATION_STAMP_QUALIFIED_NAME);
            long ms = derivedResource.getModificationStamp();
            try {
                String lastMS = derivedResource.getPersistentProperty(name);
                if ( lastMS != null && !lastMS.equalsIgnoreCase(String.valueOf(ms)) ) {
                    response = true;
                }
            } catch (CoreException e) {
                OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
            }

        }
        return response;
    }
    /**
     * Replaces the extension of the project-relative path with "i", so web/page.htm gives
     * web/page.i, and a name without an extension just gains ".i".
     */
    private IPath getSpeedScriptDerivedPath(IResource resource) {
        IPath path = resource.getProjectRelativePath();
        IPath derivedPath = path.removeFileExtension();
        derivedPath = derivedPath.addFileExtension("i");
        return derivedPath;
    }

}
