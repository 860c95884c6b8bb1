/*
 * Starts ABL programs from run and debug launch configurations in one of two ways. It can hand the
 * program to the runtime already attached to a project, or it can build a command line and start a
 * new AVM process. On the new-process path, environment variables are gathered into a Properties
 * object first. Then a fixed series of add methods appends arguments to one shared list,
 * auto-start database servers are started, and a before event is published with a listener for the
 * after event. Class startup programs are resolved to type information and wrapped in a generated
 * runner, and listeners delete temporary files when the launch terminates.
 */
package com.daltelin.pdt.project.launch;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeModel;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.pp.PPManager;
import com.daltelin.core.reflect.RCodeObject;
import com.daltelin.core.reflect.RCodeReadException;
import com.daltelin.core.runtime.IAVMClient;
import com.daltelin.core.runtime.IAVMRuntimeConfiguration;
import com.daltelin.core.runtime.IPropath;
import com.daltelin.core.runtime.ProgressCommand;
import com.daltelin.core.runtime.Propath;
import com.daltelin.core.runtime.RuntimeServer;
import com.daltelin.core.util.CoreUtil;
import com.daltelin.core.util.QuotedStringTokenizer;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.ast.ASTManager;
import com.daltelin.pdt.core.ast.model.IASTContext;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.ast.model.IDatabaseContext;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.PlatformSupport;
import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.platform.WindowingSupport;
import com.daltelin.pdt.project.ConfigurationVariablesUtil;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.OEPropertyStore;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathEnvironmentEntry;
import com.daltelin.pdt.project.builder.ResourceBuildTarget;
import com.daltelin.pdt.project.codeinfo.TypeInfoWrapper;
import com.daltelin.pdt.project.codeinfo.reader.ASTClassCodeReader;
import com.daltelin.pdt.project.codeinfo.reader.ASTCodeReader;
import com.daltelin.pdt.project.codeinfo.reader.BuildScope;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderException;
import com.daltelin.pdt.project.codeinfo.reader.RClassCodeReader;
import com.daltelin.pdt.project.connection.DatabaseConnectionManager;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.util.ABLLaunchUtil;
import com.daltelin.pdt.project.util.OEMessageUtil;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.ILaunchesListener2;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Every launch setting is read from ILaunchConfiguration attributes by a literal string key. A key
 * that does not match what the configuration stores falls back to the default given at the read.
 * For integers the default is mostly -1, which means the option is left off the command line.
 */
public class ABLLaunchDelegate extends LaunchConfigurationDelegate implements ILaunchConfigurationDelegate
{
    /**
     * Plugin-relative path of the launcher procedure. When the launcher is in use, this path
     * follows -p on the command line, and the real program reaches the launcher through the
     * ABL_PROGRAM environment variable.
     */
    public final static String DEBUG_LAUNCH_PROGRAM = "abl/_debuglauncher.p";  //$NON-NLS-1$

    /**
     * When true and the configuration has no runtime identifier, setupEnvironmentVariables sets
     * the launcher variables and addStartupProgram passes DEBUG_LAUNCH_PROGRAM. Both methods test
     * the same condition, so they always agree on which program follows -p.
     */
    private static boolean USE_DEBUG_LAUNCHER = true;
    /**
     * Plugin whose installed files contain DEBUG_LAUNCH_PROGRAM. It is resolved through
     * CoreUtil.getPluginFile in addStartupProgram.
     */
    private static final String DEBUG_CORE_PLUGIN_ID = "com.daltelin.pdt.debug.core"; //$NON-NLS-1$

    /**
     * Written by addListingOutfileParam while the command line is built, and read by
     * refreshAndOpenProfilerFile when the launch ends. It holds only the value from the most
     * recent call on this instance, as an absolute file path.
     */
    private String profFileLoc;  //stores the fully qualified .prof file location
    /**
     * Appended as plain text to the profiler directory string. The listing folder is therefore
     * always joined with a backslash, both when it is created in addProfilerParameters and when it
     * is written into -LISTINGS.
     */
    private static final String LISTING_DIR = "\\listing"; //$NON-NLS-1$
    /**
     * Suffix of the profiler output file name that addListingOutfileParam builds from the
     * configuration name and a millisecond stamp.
     */
    private static final String PROFILER_EXTENSION = ".prof";

    /**
     * Lets a Runnable run on the UI thread through Display.syncExec and pass a value back to the
     * calling thread. result stays null unless run assigns it, and callers treat null as nothing
     * found.
     */
    private abstract class RunnableWithResult implements Runnable
    {
        protected Object result;

        public Object getResult()
        {
            return result;
        }
    }

    /**
     * Publishes the after event for one new-AVM launch once that launch terminates. An instance is
     * created per launch in launchWithNewAVM, but only when both a project name and a program are
     * known. It holds the launch, the project, the program name and the mode that were current
     * when it was created.
     */
    class AVMEventPublisher implements ILaunchesListener2
    {
        private ILaunch targetLaunch = null;
        String programName = "";
        IOpenEdgeProject oeProject = null;
        private String mode = "";
        public AVMEventPublisher(ILaunch l ,IOpenEdgeProject p,String programName,String mode){
            this.targetLaunch = l;
            this.oeProject = p;
            this.programName = programName;
            this.mode = mode;
        }
        /**
         * Matches by reference, not equals, so only the exact ILaunch passed to the constructor
         * triggers it. Any mode other than debug is treated as run, which also refreshes and opens
         * the profiler output. After firing, the listener removes itself, so it reacts once.
         */
        public void launchesTerminated(ILaunch[] launches)
        {
            // oeProject is null when the project name did not resolve to a project. In that case
            // no event is published for any launch.
            if(oeProject==null)
                return;
            for (ILaunch l : launches){
                if(l==targetLaunch){
                    // The mode is compared without regard to case. Debug publishes after-debug,
                    // and every other mode publishes after-run.
                    if(mode.equalsIgnoreCase(ILaunchManager.DEBUG_MODE)){
                        oeProject.publishEvent("after-debug",programName,null);
                    }else{
                        oeProject.publishEvent("after-run",programName,null);
                        refreshAndOpenProfilerFile(targetLaunch);
                    }
                    DebugPlugin.getDefault().getLaunchManager().removeLaunchListener(this);
                    break;
                }
            }
        }

        public void launchesAdded(ILaunch[] launches)
        {}

        public void launchesChanged(ILaunch[] launches)
        {}

        public void launchesRemoved(ILaunch[] launches)
        {}
    }

    /**
     * Entry point called by the debug framework. The abstract-class and interface check runs
     * before either path, so such a program is rejected before any runtime is touched. The
     * project-AVM path runs to completion inside this call and then removes the launch, which
     * never gets an IProcess attached. The new-AVM path leaves the launch in place with the
     * started process.
     */
    public void launch(ILaunchConfiguration configuration, String mode,
            ILaunch launch, IProgressMonitor monitor) throws CoreException
    {
        // Defaults to false, so a configuration without this attribute starts a new AVM process.
        boolean useProjectAVM = configuration.getAttribute("abl.startup.USE_PROJECT_AVM", false);

        // abort if the startup program is an abstract class or an interface
        abortLaunchForAbstract(configuration, monitor);

        if (useProjectAVM)
        {
            launchWithProjectAVM(configuration, monitor);
            // remove the launch
            DebugPlugin.getDefault().getLaunchManager().removeLaunch(launch);
        }
        else
        {
            try
            {
                // InterruptedException comes from getClassLaunchProgram when the user declines to
                // run a class that the PROPATH would resolve to a different file. It is turned
                // into a cancelled monitor instead of an error.
                launchWithNewAVM(configuration, mode, launch, monitor);
            }
            catch (InterruptedException e)
            {
                // cancelled
                monitor.setCanceled(true);
            }
        }
    }

    /**
     * Refreshes the profiler output directory and opens the profiler output file.
     *
     * @param targetLaunch
     */

    protected void refreshAndOpenProfilerFile(ILaunch targetLaunch)
    {

        // Called from AVMEventPublisher after a run-mode launch ends. It works out the profiler
        // directory the same way addProfilerParameters did, so that the workspace folder that
        // received the output can be refreshed and the output file opened.
        final ILaunchConfiguration launchConfiguration = targetLaunch.getLaunchConfiguration();
        try{
            boolean enableProfiling = launchConfiguration.getAttribute("abl.profiling.ENABLE_PROFILING", false);
            if(enableProfiling){
                String profDir = launchConfiguration.getAttribute("abl.profiling.PROFILER_DIRECTORY", (String) null);
                // The relative-path flag is read again at termination time, so the directory is
                // resolved from the configuration as it is now.
                boolean useRelative = useRelativePath(launchConfiguration);
                // handle variables substitution
                IStringVariableManager variableMgr = VariablesPlugin.getDefault().getStringVariableManager();
                // Variables are substituted before the absolute-path test, so a variable that
                // expands to an absolute location is treated as absolute.
                profDir = variableMgr.performStringSubstitution(profDir.trim());

                // if no absolute path specified, presume it is relative directory entry
                if (useRelative && profDir != null && !new Path(profDir).isAbsolute()) {
                    // A relative directory is anchored at the launch working directory. For
                    // example, prof with working directory C:\w becomes C:\w\prof.
                    profDir = ABLLaunchUtil.getWorkingDirectory(launchConfiguration).append(profDir).toOSString();
                }

                // Only a directory that maps to a workspace container is refreshed. Output outside
                // the workspace is not refreshed, but the file can still be opened below.
                IContainer container = OEProjectUtil.findContainetForLocation(new Path(profDir));
                if (container != null)
                {
                    // An infinite depth refresh makes the listing subfolder and the new .prof file
                    // visible as well.
                    container.refreshLocal(IResource.DEPTH_INFINITE, null);
                }
                // Uses the exact name recorded when the -OUTFILE option was built, including the
                // millisecond stamp, so no search of the directory is needed.
                final File fileToOpen = new File(profFileLoc);

                if(fileToOpen.exists() && fileToOpen.isFile() ){
                    // Workbench and editor calls must run on the UI thread. asyncExec queues the
                    // work there without blocking the caller.
                    Display.getDefault().asyncExec(new Runnable() {
                        public void run()
                        {
                            IFileStore fileStore =
                                EFS.getLocalFileSystem().getStore(fileToOpen.toURI());
                            IWorkbenchPage page =
                                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                            try
                            {
                                // The file is opened as a file-system store, so it opens even when
                                // it is not a workspace resource. A PartInitException is
                                // swallowed, so a failed open has no visible effect.
                                IDE.openEditorOnFileStore( page, fileStore );
                            }
                            catch ( PartInitException e )
                            {}
                        }
                    });
                }
            }
        }catch(CoreException e){

        }

    }


    /**
     * Abort the launch if the startup program is an abstract class or an interface.
     *
     * @param configuration
     * @param monitor
     * @throws CoreException
     */
    protected void abortLaunchForAbstract(ILaunchConfiguration configuration, IProgressMonitor monitor) throws CoreException
    {
        // Without a project name there is no code model to ask, so the check is skipped and the
        // launch continues.
        String projectName = configuration.getAttribute("abl.debug.ATTR_ABL_PROJECT_NAME", (String) null);
        if (projectName != null)
        {
            // getProject returns a handle whether or not the project exists. isAccessible below is
            // the real test that it exists and is open.
            IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName.trim());

            String launchProgram = getLaunchProgram(configuration);
            IPath launchProgramPath = new Path(launchProgram);

            if ( (project != null) && project.isAccessible() )
            {
                // The lookup may consult the code model, read r-code or parse source; see
                // getTypeInfoForStartupProgram. A null result means no type was found, and the
                // launch goes on.
                ITypeInfo typeInfo = getTypeInfoForStartupProgram(launchProgramPath, project, monitor);
                if ( (typeInfo != null) && ( typeInfo.isAbstract() || typeInfo.isInterface() ))
                {
                    String startupProgram = getLaunchProgram(configuration);
                    // When the type reports abstract, that wording wins over interface. The
                    // message reads, for example, "Foo.cls is an abstract class and cannot be
                    // launched".
                    String programType    =  (typeInfo.isAbstract() ? "abstract class" : "interface");

                    abort(MessageFormat.format("{0} is an {1} and cannot be launched",startupProgram, programType), null);
                }
            }
        }
    }


    /**
     * Runs the program in the runtime of the project named by the configuration. Each refusal
     * shows a dialog and ends the monitor without throwing, so launch() still removes the launch
     * afterwards.
     */
    protected void launchWithProjectAVM(ILaunchConfiguration configuration, IProgressMonitor monitor) throws CoreException
    {
        String launchProgram = getLaunchProgram(configuration);

        // Shared first line of each error message shown on this path.
        String launchMsg = "This launch configuration is set to use the OpenEdge AVM associated with a project.\n";

        IPath launchPath = new Path(launchProgram);
        // Only the .cls extension is checked here. A class is refused on this path and the user is
        // pointed to a new-AVM configuration.
        if ( "cls".equalsIgnoreCase(launchPath.getFileExtension()))
        {
            String msg = launchMsg +
                    "Running a class with the runtime associated with the project runtime is not supported.\n\n" +
                    "You will need to change this launch configuration to use a new OpenEdge AVM or select a different launch configuration to run a class.";
            OEMessageUtil.messageError("Run OpenEdge Class", msg);
            monitor.done(); // abort
        }
        else
        {
            String projectName = configuration.getAttribute("abl.debug.ATTR_ABL_PROJECT_NAME", (String) null);
            // A missing or blank project name cannot select a runtime, so the launch stops with a
            // message.
            if ( (projectName == null) || projectName.trim().length() == 0 )
            {
                String msg = launchMsg +
                        "The project name must be set to run a program with the OpenEdge AVM.";
                OEMessageUtil.messageError("Run OpenEdge Program", msg);
                monitor.done(); // abort
                return;
            }

            // The name is trimmed before lookup, as it is everywhere else in this class. A null
            // result covers both non-OpenEdge projects and projects that cannot be reached.
            IOpenEdgeProject oeProject =
                OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(projectName.trim());
            if (oeProject == null)
            {
                String msg = launchMsg +
                        "The project is not an OpenEdge project or the project is not accessible.";
                OEMessageUtil.messageError("OpenEdge Project Not Accessible", msg);
                monitor.done(); // abort
                return;
            }
            launchWithProjectAVM(launchProgram, oeProject, monitor);
        }
    }

    /**
     * Sends the program to the project runtime as a rungui command and blocks until that command
     * reports a result. before-run and after-run are published around it. An interrupted wait is
     * ignored, so after-run is still published.
     */
    private void launchWithProjectAVM(String launchProgram, IOpenEdgeProject oeProject, IProgressMonitor monitor) throws CoreException
    {
        // set the AVM to the top of the window
        if (PlatformUtil.isWindowsPlatform())
        {
            // The runtime window is raised only on Windows, before the command is sent.
            oeProject.getRuntime().bringToTop();
        }
        ((com.daltelin.pdt.project.OEProject)oeProject).publishEvent("before-run",launchProgram,null);
        ProgressCommand command = new ProgressCommand(0,"rungui",launchProgram,true);
        // Once the command has executed, the attached runnable may return focus to the workbench;
        // see createFocusRunnable.
        command.setPostExecuteRunnable(createFocusRunnable(oeProject));
        oeProject.getRuntime().runProgressCommand(command);
        try
        {
            // Blocks the launching thread until the runtime answers the command.
            command.waitforResult();
        }
        catch (InterruptedException e)
        {
            //ignore
        }
        ((com.daltelin.pdt.project.OEProject)oeProject).publishEvent("after-run",launchProgram,null);
        monitor.done();
    }

    /**
     * Builds the runnable that runs after a project-runtime command. It gives focus back to the
     * workbench shell only when the foreground window belongs to the runtime, and leaves focus
     * alone when another application is in front.
     */
    private Runnable createFocusRunnable(final IOpenEdgeProject oeProject) {
        return new Runnable()
        {

            public void run()
            {
                // The shell and the windowing calls are touched on the UI thread. asyncExec keeps
                // the runtime's callback from waiting on it.
                Display.getDefault().asyncExec(new Runnable(){
                    public void run()
                    {
                        IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                        if ( workbenchWindow != null )
                        {
                            Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
                            // The active window or its shell may be gone by the time the queued
                            // work runs, so both are checked before use.
                            if ( shell != null && !shell.isDisposed() )
                            {
                                WindowingSupport windowing = PlatformPlugin.getDefault().getWindowingSupport();
                                int foregroundWindow = windowing.getForeGroundWindow();
                                // The value returned for the foreground window is compared with
                                // the runtime's window thread id. Only when they match is the
                                // workbench shell brought to the front.
                                int pid = windowing.GetWindowThreadProcessId(foregroundWindow, null);
                                int pvmOwnerThread = oeProject.getRuntime().getWindowThreadId();
                                if ( pvmOwnerThread == pid )
                                {
                                    windowing.SetForegroundWindow(shell.handle);
                                }
                            }
                        }
                    }});
            }};
    }

    /**
     * The order of the add calls is the order of the arguments on the AVM command line. User
     * startup parameters come before the -p program, and debug and profiler options come last.
     * Environment setup runs first because it resolves the real program, creating a class runner
     * and a context file when needed, and it can throw InterruptedException if the user cancels.
     */
    protected void launchWithNewAVM(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException, InterruptedException
    {
        List<String> commandList = new ArrayList<String>();
        // Filled only by setupEnvironmentVariables. It becomes the whole environment of the
        // started process.
        Properties props = new Properties();

        // With the launcher in use, this is where the startup program is resolved, and where class
        // programs are turned into a generated runner.
        setupEnvironmentVariables(launch, configuration, props, mode, monitor);

        addIniFile(configuration, commandList, launch);
        addPerformanceParameters(configuration, commandList);
        addDotNetParameters(configuration, commandList);
        addClientTypeParameter(configuration, commandList);
        addI18NParameters(configuration, commandList);
        addLoggingParameters(configuration, commandList);
        addDatabaseConnectionParameters(configuration, commandList);
        addABLStartupParameters(configuration, commandList);
        addStartupParameters(configuration, commandList);
        addUserStartupParameters(configuration, commandList);
        // Puts -p and the program after all user parameters. Without the launcher, the program is
        // resolved here a second time.
        addStartupProgram(launch, configuration, commandList, mode, monitor);
        addDebugParameters(configuration, commandList, mode);
        addProfilerParameters(configuration, commandList, mode);

        // Auto-start database servers are started only after every argument is built, and before
        // the process starts.
        ensureDatabasesStarted(configuration, monitor);

        //Fire the before run event
        String launchProgram = getLaunchProgram(configuration);
        String projectName = configuration.getAttribute("abl.debug.ATTR_ABL_PROJECT_NAME", (String) null);
        // Events and the after-event listener need both a project name and a program. A name that
        // does not resolve still registers a listener, but that listener publishes nothing.
        if(null!=projectName && null!=launchProgram){
            IOpenEdgeProject oeProject =  OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(projectName.trim());
            //publish the before event
            if(null!=oeProject){
                if(mode.equalsIgnoreCase(ILaunchManager.DEBUG_MODE)){
                    oeProject.publishEvent("before-debug", launchProgram, null);
                }else{
                    oeProject.publishEvent("before-run", launchProgram, null);
                }
            }
            //Instantiate an event publisher and
            //add it to listen to the after-run event when the AVM exits
            DebugPlugin.getDefault().getLaunchManager().addLaunchListener(new AVMEventPublisher(launch,oeProject,launchProgram,mode));
        }
        // The listener was added before this call, so a process that ends at once still produces
        // the after event.
        startAVMProcess(configuration, launch, props, commandList, mode);
    }

    /**
     * Adds -profile and a generated options file, but only in run mode with profiling on and a
     * directory set. As a side effect, it records the output file location in profFileLoc for use
     * when the launch ends.
     */
    protected void addProfilerParameters(ILaunchConfiguration configuration, List<String> commandList, String mode) throws CoreException {
        try {
            boolean enableProfiler = configuration.getAttribute("abl.profiling.ENABLE_PROFILING", false);

            // Profiling applies only in run mode. In debug mode, or with profiling off, no
            // profiler arguments or files are created at all.
            if (!mode.equals(ILaunchManager.RUN_MODE) || !enableProfiler) {
                return;
            }

            String outputDir = configuration.getAttribute("abl.profiling.PROFILER_DIRECTORY", (String) null);

            // A missing or blank directory also means no profiling, even when the enable flag is
            // set.
            if (outputDir == null || outputDir.trim().length() <= 0) {
                return;
            }
            // handle variables substitution
            IStringVariableManager variableMgr = VariablesPlugin.getDefault().getStringVariableManager();
            outputDir = variableMgr.performStringSubstitution(outputDir.trim());

            // The options file is written from the directory before relative resolution.
            // addListingOutfileParam resolves relative paths on its own.
            IPath configFilePath = getProfilerConfigFile(configuration, outputDir);
            IPath iniPath = null;

            boolean useRelative = useRelativePath(configuration);

            // if no absolute path specified, presume it is relative directory entry
            if (useRelative && outputDir != null && !new Path(outputDir).isAbsolute()) {
                // A relative directory is anchored at the working directory. For example, prof
                // with C:\w gives C:\w\prof.
                outputDir = ABLLaunchUtil.getWorkingDirectory(configuration).append(outputDir).toOSString();
            }

            // For example, C:\w\prof becomes C:\w\prof\listing.
            iniPath = new Path(outputDir + LISTING_DIR);

            // The listing directory is created, with any parents, before -profile is added. If it
            // neither exists nor can be made, the launch aborts.
            if (iniPath.toFile().exists() || iniPath.toFile().mkdirs()) {
                commandList.add("-profile");

                PlatformSupport platformSupport = PlatformPlugin.getDefault().getPlatformSupport();
                // Platforms 0 and 4 get the path wrapped in double quotes, and every other
                // platform gets it bare. Most path arguments in this class follow the same split.
                if ( platformSupport.getPlatform() != 0 &&
                    platformSupport.getPlatform() != 4 )
                {
                    commandList.add(configFilePath.toOSString());
                }
                else
                {
                    commandList.add("\"" + configFilePath.toOSString() + "\"");
                }
            } else {
                abort("Unable to create profiler output directory -" + iniPath.toOSString(), new Exception());
            }
        } catch (CoreException e) {
            // Any CoreException raised in the block, including the one from the directory check,
            // is reported again under this message with the original as its cause.
            abort("Failed to create profiler config file.", e);
        }
    }

    /**
     * This method creates profiler config file and returns the config file path.
     *
     * @param configuration
     * @return IPath
     * @throws CoreException
     */
    protected IPath getProfilerConfigFile(ILaunchConfiguration configuration, String profilerDir) throws CoreException {
        // Writes one profiler option per line into a new temporary file and returns the file's
        // canonical path. The file is marked for deletion when the JVM exits. Every option comes
        // from launch attributes, and -STATISTICS comes from the configuration's own environment
        // table.
        File outyFile = null;
        IPath outyPath = null;
        OutputStream outyStream = null;
        try {
            outyFile = CorePdtUtil.createTempFile("profiler_config_", ".txt", OEProjectPlugin.getDefault());
            outyPath = new Path(outyFile.getCanonicalPath());
            outyStream = new FileOutputStream(outyFile);
            outyFile.deleteOnExit();

            StringBuilder profileOptions = new StringBuilder();

            String description = configuration.getAttribute("abl.profiling.PROFILER_DESCRIPTION", (String) null);
            if (description != null) {
                // The description is wrapped in double quotes as given. Quotes inside it are not
                // escaped.
                profileOptions.append("-DESCRIPTION \"" + description + '"' + "\n");
            }

            // Adds -LISTINGS and -OUTFILE, and records profFileLoc.
            addListingOutfileParam(configuration, profilerDir, profileOptions);

            // tracing option and -statistics from profiler env variables
            boolean tracing = configuration.getAttribute("abl.profiling.ENABLE_TRACING", false);
            if (tracing) {
                // Tracing uses a filter of "*" and has no other settings.
                profileOptions.append("-TRACE-FILTER \"*\"" + "\n");
            }

            @SuppressWarnings("unchecked")
            Map<String, String> envVars =
                configuration.getAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, (Map<String, String>) null);
            // Reads PROFILER_STATISTICS from the configuration's environment map, not from the
            // process environment. For example, PROFILER_STATISTICS=true adds -STATISTICS, while
            // any other value or a missing key adds nothing.
            if (envVars != null && envVars.containsKey("PROFILER_STATISTICS")) {
                if (Boolean.parseBoolean(envVars.get("PROFILER_STATISTICS"))) {
                    profileOptions.append("-STATISTICS " + "\n");
                }
            }

            // Bytes are encoded with the platform default charset.
            outyStream.write(profileOptions.toString().getBytes());
        } catch (IOException e) {
            abort(MessageFormat.format("Failed to write profiler config file {0}.", outyPath.toOSString()), e);
        } finally {
            // The stream is closed on every path, and a failed close is ignored.
            if (outyStream != null) {
                try {
                    outyStream.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
        return outyPath;
    }



    private void addListingOutfileParam(ILaunchConfiguration configuration, String profilerDir,
        StringBuilder profileOptions) throws CoreException {

        // The same flag decides the form of both -LISTINGS and -OUTFILE.
        boolean relativeCheck = useRelativePath(configuration);

        // listings are only written when enabled
        boolean listing = configuration.getAttribute("abl.profiling.ENABLE_LISTING", false);
        // -LISTINGS needs both a directory and the listing flag. The directory itself was created
        // by addProfilerParameters.
        if (profilerDir != null && listing) {
            if (relativeCheck) {
                // With relative paths, the listing location is written relative to the working
                // directory in backslash form. For example, C:\w\prof with working directory C:\w
                // gives -LISTINGS ".\prof\listing".
                String relativePath = getRelativePath(configuration, profilerDir);
                profileOptions.append("-LISTINGS \"" + relativePath.replace('/', '\\') + LISTING_DIR + '"' + "\n");
            }
             else {
                profileOptions.append("-LISTINGS \"" + profilerDir + LISTING_DIR + '"' + "\n");
            }
        }

        // specify the .prof output file
        if (profilerDir != null) {
            // A millisecond stamp keeps each run's file name distinct. For example, configuration
            // Run1 at 123 gives Run1_123.prof.
            String uniqueId = String.valueOf(System.currentTimeMillis());

            // if using relative path and no absolute path given, presume it is relative directory entry
            if(relativeCheck){
                String profRelative = profilerDir;
                // A relative directory is first made absolute against the working directory, so
                // both -OUTFILE and profFileLoc come from the same absolute location.
                if(!new Path(profilerDir).isAbsolute()){
                    profRelative = (new Path(getWorkingDirectory(configuration).toOSString())).append(profilerDir).toOSString();
                }
                profilerDir = profRelative;
                // -OUTFILE is written relative to the working directory. profFileLoc keeps the
                // absolute form, which new File in refreshAndOpenProfilerFile needs to find the
                // output from the IDE process.
                String relativePath = getRelativePath(configuration, profilerDir);
                //add a timestamp to avoid profiler output filename clashes for multiple sequential runs.
                profileOptions.append("-OUTFILE \"" + relativePath.replace('/', '\\')+ "\\"+configuration.getName()+ "_"+uniqueId+ PROFILER_EXTENSION+ '"' + "\n");
                // For example, with working directory C:\w and directory prof, -OUTFILE reads
                // .\prof\Run1_123.prof and profFileLoc is C:\w\prof\Run1_123.prof.
                profFileLoc = profilerDir+ "\\"+configuration.getName()+ "_"+ uniqueId+ PROFILER_EXTENSION;
            } else {
                //add a timestamp to avoid profiler output filename clashes for multiple sequential runs.
                profFileLoc = profilerDir+ "\\"+configuration.getName()+ "_"+uniqueId+ PROFILER_EXTENSION;
                // Without relative paths, the option and the recorded location are the same
                // string, such as C:\out\Run1_123.prof.
                profileOptions.append("-OUTFILE \"" + profFileLoc + '"' + "\n");
            }
        }
    }

    private String getRelativePath(ILaunchConfiguration configuration, String profilerDir) throws CoreException {
        // makeRelativeTo gives a slash-separated path. The callers turn the slashes into
        // backslashes.
        String relativePath = new Path(profilerDir).makeRelativeTo(ABLLaunchUtil.getWorkingDirectory(configuration)).toString();
        // make sure that there is an entry so we dont start from C root on windows (we know this is windows since we use \\ for paths)
        if (relativePath.length() == 0 || relativePath.equals("./"))
        {
            // A directory equal to the working directory, such as C:\w with C:\w, becomes "."
            // instead of an empty string.
            relativePath = ".";
        }
        else if (relativePath.charAt(0) != '.' && relativePath.charAt(0) != '\\')
        {
            // A result that does not already start with '.' or a backslash gets a ".\" prefix. For
            // example, prof/x becomes .\prof/x, and after the caller's replace, .\prof\x. A ../
            // result is left as it is.
            relativePath = ".\\" + relativePath;
        }
        return relativePath;
    }

    /**
     * Reads the relative-path flag, which defaults to false. A failed read is reported through
     * abort with its own message.
     */
    private boolean useRelativePath(ILaunchConfiguration configuration) throws CoreException {
        boolean relativeCheck = false;
        try {
            relativeCheck = configuration.getAttribute("abl.profiling.USE_RELATIVE_PATH", false);
        } catch (CoreException e) {
            abort("Failed to fetch Use relative path flag.", e);
        }
        return relativeCheck;
    }

    /**
     * Adds nothing. It is called after addStartupProgram, so an override would place debug
     * arguments after -p.
     */
    protected void addDebugParameters(ILaunchConfiguration configuration,
            List<String> commandList, String mode)
    {

    }

    protected void addPerformanceParameters(ILaunchConfiguration configuration,
            List<String> commandList) throws CoreException
    {
        // While defaults are on, which is the default, no performance argument is added, even when
        // individual values are stored.
        boolean useDefaults = configuration.getAttribute("abl.performance.USE_DEFALTS", true);
        if (useDefaults)
        {
            return;
        }

        boolean usePLS = configuration.getAttribute("abl.performance.PROLIB_SWAP", false);
        if (usePLS)
        {
            commandList.add("-pls");
        }

        boolean usePLM = configuration.getAttribute("abl.performance.PROLIB_MEMORY", false);
        if (usePLM)
        {
            commandList.add("-plm");
        }

        // Integer settings use -1 for unset. Zero or any larger value is written as the flag
        // followed by the number, for example -s 500 for a stack size of 500.
        int stackSize = configuration.getAttribute("abl.performance.STACK_SIZE", -1);
        if (stackSize > -1)
        {
            commandList.add("-s");
            commandList.add(String.valueOf(stackSize));
        }

        int stashSize = configuration.getAttribute("abl.performance.STASH_AREA", -1);
        if (stashSize > -1)
        {
            commandList.add("-stsh");
            commandList.add(String.valueOf(stashSize));
        }

        boolean useNoAutoResList = configuration.getAttribute("abl.performance.NO_AUTO_RESULT_LIST", false);
        if (useNoAutoResList)
        {
            commandList.add("-noautoreslist");
        }


        int maxMemory = configuration.getAttribute("abl.performance.MAXIMUM_MEMORY", -1);
        if (maxMemory > -1)
        {
            commandList.add("-mmax");
            commandList.add(String.valueOf(maxMemory));
        }


        int recordBufferSize = configuration.getAttribute("abl.performance.RECORD_BUFFER_SIZE", -1);
        if (recordBufferSize > -1)
        {
            commandList.add("-Mr");
            commandList.add(String.valueOf(recordBufferSize));
        }

        int localBufferSize = configuration.getAttribute("abl.performance.LOCAL_BUFFER_SIZE", -1);
        if (localBufferSize > -1)
        {
            commandList.add("-l");
            commandList.add(String.valueOf(localBufferSize));
        }

        int directorySize = configuration.getAttribute("abl.performance.DIRECTORY_SIZE", -1);
        if (directorySize > -1)
        {
            commandList.add("-D");
            commandList.add(String.valueOf(directorySize));
        }

        int ttBufferSize = configuration.getAttribute("abl.performance.TT_BUFFER_POOL", -1);
        if (ttBufferSize > -1)
        {
            commandList.add("-Bt");
            commandList.add(String.valueOf(ttBufferSize));
        }

        int fcEntries = configuration.getAttribute("abl.performance.FIELD_CACHE_SIZE", -1);
        if (fcEntries > -1)
        {
            commandList.add("-fc");
            commandList.add(String.valueOf(fcEntries));
        }

        int asyncQueueSize = configuration.getAttribute("abl.performance.ASYNC_QUEUE_SIZE", -1);
        if (asyncQueueSize > -1)
        {
            commandList.add("-asyncqueuesize");
            commandList.add(String.valueOf(asyncQueueSize));
        }

        int speedSort = configuration.getAttribute("abl.performance.SPEED_SORT", -1);
        if (speedSort > -1)
        {
            commandList.add("-TB");
            commandList.add(String.valueOf(speedSort));
        }

        int mergeNumber = configuration.getAttribute("abl.performance.MERGE_NUMBER", -1);
        if (mergeNumber > -1)
        {
            commandList.add("-TM");
            commandList.add(String.valueOf(mergeNumber));
        }

        // The temp directory is variable-substituted and then quoted on platforms 0 and 4.
        String tempDir = configuration.getAttribute("abl.performance.TEMP_DIRECTORY", (String) null);
        if (tempDir != null && tempDir.trim().length() > 0)
        {
            // handle variables substitution
            IStringVariableManager variableMgr = VariablesPlugin.getDefault().getStringVariableManager();
            tempDir = variableMgr.performStringSubstitution(tempDir.trim());

            commandList.add("-T");
            PlatformSupport platformSupport = PlatformPlugin.getDefault().getPlatformSupport();
            if ( platformSupport.getPlatform() != 0 &&
                platformSupport.getPlatform() != 4 )
            {
                commandList.add(tempDir);
            }
            else
            {
                commandList.add("\"" + tempDir + "\"");
            }
        }
    }

    /**
     * Adds .NET options from either the project runtime's settings or the configuration's own
     * settings, then checks that any assemblies directory exists.
     */
    protected void addDotNetParameters(ILaunchConfiguration configuration, List<String> commandList) throws CoreException
    {
        // lets check if this is an avm runtime # project AVM
        String runtimeId = configuration.getAttribute("abl.project.ATTR_ABL_RUNTIME_IDENTIFIER", (String)null);
        // A configuration tied to a runtime identifier gets none of these options, including
        // -clrnetcore.
        if ( runtimeId != null) {
            return; // this option is ignored for runtimes
        }

        // Defaults to true, so the project's runtime settings are used unless the configuration
        // overrides them.
        boolean useProjectCLRSettings = configuration.getAttribute("abl.startup.clr.USE_DEFAULTS", true);

        IPath assembliesPath = null;
        boolean preloadCLR = false;

        if (useProjectCLRSettings)
        {
            String projectName = configuration.getAttribute("abl.debug.ATTR_ABL_PROJECT_NAME", (String) null);
            if (projectName != null)
            {
                IOpenEdgeProject oeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(projectName.trim());

                // The user startup parameters are read here only so that -clrnetcore is not added
                // twice.
                String startupParameters = configuration.getAttribute("abl.startup.STARTUP_PARAMETERS", "");//$NON-NLS-1$
                String clrNetCore = "-clrnetcore"; //$NON-NLS-1$
                if (oeProject != null) {
                    //update the command list if .Net Core property is enabled
                    if (!startupParameters.contains(clrNetCore)){
                        // -clrnetcore is added only when the project property is "true", the user
                        // parameters do not contain the text, and the list does not already hold
                        // it. The user parameters are added later by addUserStartupParameters.
                        boolean isDotNetCoreEnabled = "true".equalsIgnoreCase(OEProperties.getProperty(oeProject.getProject(), "oeide-dotnet-core")); //$NON-NLS-1$
                        if (isDotNetCoreEnabled && !commandList.contains(clrNetCore))
                        {
                            commandList.add(clrNetCore);
                        }
                    }
                    // The runtime configuration can be null, and then no assemblies or preload
                    // setting come from the project.
                    IAVMRuntimeConfiguration runtimeConfiguration = oeProject.getRuntime().getConfiguration();
                    if ( runtimeConfiguration != null )
                    {
                        assembliesPath = runtimeConfiguration.getAssembliesPath();
                        preloadCLR = runtimeConfiguration.isUsePreloadCLR();

                        // check for relative path, and assume if no drive component, it is goign to be relative to working dir
                        if ( assembliesPath != null && !assembliesPath.isAbsolute() )
                        {
                            // A relative assemblies path is anchored at the runtime's working
                            // directory. For example, assemblies with C:\w gives C:\w\assemblies.
                            // A missing or relative working directory aborts.
                            IPath workingPath = runtimeConfiguration.getWorkingDirectory();
                            if ( (workingPath == null) || !workingPath.isAbsolute() )
                            {
                                abort(MessageFormat.format("Cannot find the working directory for project {0}.",projectName), null);
                            }

                            assembliesPath = workingPath.append(assembliesPath);
                        }
                    }
                }
            }
        }
        else
        {
            // read local launch configuration properties for CLR settings
            String assemblies = null;

            // The configuration's own settings are read only when project CLR defaults are off.
            preloadCLR = configuration.getAttribute("abl.startup.PRELOAD_CLR", false);
            assemblies = configuration.getAttribute("abl.startup.ASSEMBLIES_PATH", (String) null);

            if (assemblies != null && assemblies.trim().length() > 0)
            {
                // handle variables substitution
                IStringVariableManager variableMgr = VariablesPlugin.getDefault().getStringVariableManager();
                assemblies = variableMgr.performStringSubstitution(assemblies.trim());
                assembliesPath = new Path(assemblies);
                // A relative path is anchored at the launch working directory, not the runtime's.
                if ( !assembliesPath.isAbsolute() )
                {
                    IPath workingPath = getWorkingDirectory(configuration);
                    assembliesPath = workingPath.append(assembliesPath);
                }
            }
        }

        // add the command line arguments
        if (assembliesPath != null)
        {
            // The directory must exist on disk whichever way it was found, or the launch aborts
            // before any process starts.
            if (!assembliesPath.toFile().exists())
            {
                abort(MessageFormat.format("The assemblies directory {0} does not exist.  You need to provide the name of an existing directory for this launch configuration.", assembliesPath.toOSString()), null);
            }
            String assembliesDir = assembliesPath.toOSString();
            commandList.add("-assemblies");
            if ( PlatformPlugin.getDefault().getPlatformSupport().getPlatform() != 0 &&
                PlatformPlugin.getDefault().getPlatformSupport().getPlatform() != 4 )
            {
                commandList.add(assembliesDir);
            }
            else
            {
                commandList.add("\"" + assembliesDir + "\"");
            }
        }

        // -preloadCLR does not depend on whether an assemblies path was found.
        if (preloadCLR)
        {
            commandList.add("-preloadCLR");
        }
    }

    /**
     * Return the ProVersion instance for the supplied configuration.
     *
     * @param configuration
     * @return Proversion
     * @throws CoreException
     */
    protected Proversion getProversionFromConfiguration(ILaunchConfiguration configuration) throws CoreException
    {
        return ABLLaunchUtil.getProversionFromConfiguration(configuration);
    }

    /**
     * Builds the final command by putting the shell prefix and executable before the collected
     * arguments, then starts it in one of two ways. The IProcess path returns the new process; the
     * ProcessBuilder path returns null.
     */
    protected IProcess startAVMProcess(ILaunchConfiguration configuration,
            ILaunch launch, Properties props, List<String> commandList, String mode) throws CoreException
    {
        String configName = configuration.getName();

        // hideTTY is used only on the ProcessBuilder path, and only when TTY is chosen.
        boolean useTTY = configuration.getAttribute("abl.client.USE_TTY", false);
        boolean hideTTY = configuration.getAttribute("abl.client.HIDE_TTY", true);

        Proversion prov = getProversionFromConfiguration(configuration);

        // The executable may come back wrapped in quotes; see getExecutable.
        String exepath = getExecutable(prov, useTTY);

        // project AVM
        boolean isProjectAVM = configuration.getAttribute("abl.project.ATTR_ABL_RUNTIME_IDENTIFIER", (String)null) != null;

        // For example, Debug MyConfig or Run MyConfig.
        String title = new StringBuilder( mode.equals(ILaunchManager.DEBUG_MODE) ? "Debug ": "Run ").append(configName).toString();

        // check the working directory
        IPath workingPath = getWorkingDirectory(configuration);
        File workingDir = workingPath.toFile();
        // The working directory must exist, or the launch aborts before anything starts.
        if (!workingDir.exists())
        {
            abort(MessageFormat.format("The working directory {0} does not exist.  You need to provide the name of an existing directory for this launch configuration.", workingPath.toOSString()), null);
        }

        // construct the array of environment variables
        String[] envp = buildEnviromentArray(props);

        // The attribute defaults to true. True starts the process through DebugPlugin.exec and
        // attaches an IProcess to the launch. False uses ProcessBuilder, attaches nothing and
        // returns null.
        boolean launchProcess = configuration.getAttribute("abl.project.launchruntime", true); //$NON-NLS-1$
        if(launchProcess){
            String[] shellCommand = getShellProgram(title, !isProjectAVM);
            int shellCommandLength = shellCommand.length;
            int i = 0;
            // The shell prefix and the executable are inserted at the front. For example, prefix
            // {s1, s2} and arguments [-p, x.p] give [s1, s2, exe, -p, x.p].
            for ( ; i < shellCommand.length; i++)
            {
                commandList.add(i, shellCommand[i]);
            }
            commandList.add(i, exepath);
            String[] commandLine = commandList.toArray(new String[commandList.size()]);
            // Environment, working directory and command line all come from the values prepared
            // above.
            Process process = DebugPlugin.exec(commandLine, workingDir, envp);
            StringBuffer label = new StringBuffer(exepath);
            // The label drops the surrounding quotes that getExecutable may add, then appends a
            // medium date and time stamp in brackets.
            if (label.charAt(0) == '\"')
                label.deleteCharAt(0);
            if (label.charAt(label.length()-1) == '\"')
                label.deleteCharAt(label.length()-1);
                label.append(" (");
            label.append(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(System.currentTimeMillis())));
                label.append(")");

            IProcess p = DebugPlugin.newProcess(launch, process, label.toString());
            // The recorded command line starts at the executable and skips the shell prefix. For
            // example, it gives " exe -p x.p".
            p.setAttribute(IProcess.ATTR_CMDLINE, formatCommandLine(shellCommandLength, commandLine));
            return p;
        }
        else {
            try
            {
                // With TTY and the terminal shown, the shell prefix goes first, as in the other
                // branch.
                if (useTTY)
                {
                    int i = 0;
                    if (!hideTTY)
                    {
                        String[] shellCommand = getShellProgram(title, !isProjectAVM);
                        if (shellCommand.length > 0)
                        {
                            for ( ; i < shellCommand.length; i++)
                            {
                                commandList.add(i, shellCommand[i]);
                            }
                        }
                        commandList.add(i, exepath);
                    }
                    else
                    {
                        // A hidden TTY runs the executable with no shell prefix and puts -b right
                        // after it.
                        commandList.add(i, exepath);
                        commandList.add(i+1, "-b");
                    }

                }
                else
                {
                    int i = 0;
                    String[] shellCommand = getShellProgram(title, !isProjectAVM);
                    if (shellCommand.length > 0)
                    {
                        for ( ; i < shellCommand.length; i++)
                        {
                            commandList.add(i, shellCommand[i]);
                        }
                    }
                    commandList.add(i, exepath);
                }

                String[] commandLine = commandList.toArray(new String[commandList.size()]);

                ProcessBuilder pbuilder = new ProcessBuilder(commandLine);
                pbuilder.directory(workingDir);
                //clear the ProcessBuilder default VM/ Runtime launch Env
                pbuilder.environment().clear();
                // Only the variables gathered in props reach the process. With append off, that
                // leaves out the IDE's own environment.
                props.forEach((k, v)-> pbuilder.environment().put((String) k, (String) v));
                Process process = pbuilder.start();
                if ( process != null )
                {
                    // save the process if we have an avm instance type
                    String runtimeName = configuration.getAttribute("abl.project.ATTR_ABL_RUNTIME_IDENTIFIER", (String)null);
                    IAVMClient avmClient = null;
                    if ( runtimeName != null )
                    {
                        avmClient = OECommonServicesPlugin.getDefault().getRuntimeManager().getAVMRuntime(runtimeName);
                        if ( avmClient != null )
                        {
                            avmClient.setRuntimeProcess(process);
                        }
                    }
                }

            }
            catch (IOException e)
            {
                abort("Failed to start AVM", e);
            }
        }
        // Also the result of the ProcessBuilder path, which attaches no IProcess to the launch.
        return null;
    }

    public IPropath getPropathFromConfiguration(ILaunchConfiguration configuration)
            throws CoreException
    {
        // The working directory becomes the base of the returned Propath.
        IPath workingDirectory = getWorkingDirectory(configuration);

        boolean useDefaultPropath = configuration.getAttribute("abl.debug.PROPATH_USE_DEFAULT", true);
        if (useDefaultPropath)
        {
            // Unless the configuration turns defaults off, the propath comes from the project plus
            // the working directory.
            return calculateDefaultPropath(configuration);
        }
        else
        {
            String propathString = configuration.getAttribute("abl.debug.PROPATH", (String) null);
            if (propathString != null)
            {
                // The stored string is parsed as an entry stream, resolved to paths, and then
                // reduced to first occurrences.
                PropathEntry[] propathEntries =
                        getPropathEntriesFromStream(new ByteArrayInputStream(propathString.getBytes()));
                // resolve the entries and remove duplicates
                List<IPath> resolvedPaths = resolvePropathEntries(configuration, propathEntries);
                List<IPath> filteredPaths = removeDuplicatePaths(resolvedPaths);
                return new Propath(workingDirectory, filteredPaths.toArray(new IPath[filteredPaths.size()]));
            }
        }

        // Returned when defaults are off and no propath string was stored.
        return Propath.EMPTY_PROPATH;
    }

    /**
     * Take a list of propath entries and resolve them
     *
     * @param configuration
     * @param propathEntries
     *            the entries to resolve
     *
     * @return List<IPath>
     * @throws CoreException
     */
    protected List<IPath> resolvePropathEntries(ILaunchConfiguration configuration, PropathEntry[] propathEntries)
            throws CoreException
    {
        return ABLLaunchUtil.resolvePropathEntries(configuration, propathEntries);
    }

    protected IPropath calculateDefaultPropath(ILaunchConfiguration configuration) throws CoreException
    {
        // Project propath entries come first and the working directory last. Duplicates keep their
        // first position, so a working directory already on the project propath is not moved to
        // the end.
        List<IPath> resolvedPaths = new ArrayList<IPath>();

        String projectName = configuration.getAttribute("abl.debug.ATTR_ABL_PROJECT_NAME", (String) null);
        if (projectName != null && projectName.trim().length() > 0)
        {
            IOpenEdgeProject oeProject =
                    OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(projectName.trim());
            if (oeProject != null)
            {
                // The cast to OEProject gives access to getPropath.
                OEProject oep = (OEProject) oeProject;
                IPropath propath = oep.getPropath();
                IPath[] projectPropathEntries = propath.getPropathEntries();
                for (IPath projectPropathEntry : projectPropathEntries)
                {
                    resolvedPaths.add(projectPropathEntry);
                }
            }
        }
        IPath workPath = getWorkingDirectory(configuration);
        resolvedPaths.add(workPath);

        List<IPath> filteredPaths = removeDuplicatePaths(resolvedPaths);

        return new Propath(workPath, filteredPaths.toArray(new IPath[filteredPaths.size()]));
    }

    /**
     * Keeps the first occurrence of each path by IPath.equals and preserves order. For example,
     * [A, B, A, C] gives [A, B, C]. Each contains call scans the result so far.
     */
    protected List<IPath> removeDuplicatePaths(List<IPath> unfilteredPaths)
    {
        List<IPath> filteredPaths = new ArrayList<IPath>();
        for (IPath path : unfilteredPaths)
        {
            if (!filteredPaths.contains(path))
            {
                filteredPaths.add(path);
            }
        }
        return filteredPaths;
    }

    /**
     * Return the working directory for the configuration.
     *
     * @param configuration
     * @return IPath
     * @throws CoreException
     */
    protected IPath getWorkingDirectory(ILaunchConfiguration configuration) throws CoreException
    {
        return ABLLaunchUtil.getWorkingDirectory(configuration);
    }

    /**
     * Take a propath environment entry and check to see if it is available in
     * the current configuration
     *
     * @param configuration
     * @param environment
     *            the entry to check
     *
     * @return true if the environment entry is defined in the current
     *         configuration environment.
     * @throws CoreException
     */
    protected boolean checkEnvironment(ILaunchConfiguration configuration, PropathEnvironmentEntry environment) throws CoreException
    {
        return ABLLaunchUtil.checkEnvironment(configuration, environment);
    }

    protected String substituteVariables(ILaunchConfiguration configuration, String contribEntry) throws CoreException
    {
        return ABLLaunchUtil.substituteVariables(configuration, contribEntry);
    }

    protected String substituteVariablesForPath(ILaunchConfiguration configuration, String path) throws CoreException
    {
        return ABLLaunchUtil.substituteVariablesForPath(configuration, path);
    }

    /**
     * Read a stream and return the propath entries found in the stream.
     *
     * @param input
     *            the stream to read
     *
     * @return PropathEntry[]
     * @throws CoreException
     */

    protected PropathEntry[] getPropathEntriesFromStream(InputStream input) throws CoreException
    {
        return ABLLaunchUtil.getPropathEntriesFromStream(input);
    }

    /**
     * Fills props in a fixed order, where a later setProperty overwrites an earlier one. The order
     * is platform environment, configuration variables, port, runtime directory, launcher
     * variables, alert flags, then batch output file.
     */
    protected void setupEnvironmentVariables(ILaunch launch, ILaunchConfiguration configuration,
            Properties props, String mode, IProgressMonitor monitor)
            throws CoreException, InterruptedException
    {
        // append any common environment variables
        boolean appendEnv = configuration.getAttribute(ILaunchManager.ATTR_APPEND_ENVIRONMENT_VARIABLES, true);
        @SuppressWarnings("unchecked")
        Map<String, String> envVars =
                configuration.getAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, (Map<String, String>) null);

        Properties environment = PlatformPlugin.getDefault().getPlatformSupport().getEnvironment();
        // When appending is off, neither the platform variables nor the Linux terminal settings
        // below are set.
        if (appendEnv)
        {
            Iterator<?> iter = environment.keySet().iterator();
            while (iter.hasNext())
            {
                String key = (String) iter.next();
                String value = environment.getProperty(key);
                props.setProperty(key, value);
            }

          // On Linux, PROTERMCAP points into the DLC of the default version, not the version
          // chosen by the configuration, and TERM is set to xterm.
          if(PlatformUtil.isLinuxPlatform()) {
            // set PROTERMCAP and TERM on Linux
            PlatformSupport platformSupport = PlatformPlugin.getDefault().getPlatformSupport();
            String version = CorePdtUtil.getDefaultProgressVersion();
            Proversion proversion = platformSupport.getProversion(version);
            props.setProperty("PROTERMCAP", proversion.getDLC() + "/protermcap");
            props.setProperty("TERM", "xterm");
          }
       }

        // Configuration variables are set after the platform copy, so a key present in both takes
        // the configuration's value once project variables are resolved.
        if (envVars != null)
        {
            for (Iterator<String> iter = envVars.keySet().iterator(); iter.hasNext();)
            {
                String key = iter.next();
                String value = envVars.get(key);

                value = getResolvedEnvVariables(configuration, value);

                props.setProperty(key,value);
            }
        }

        boolean includeOEAPort = configuration.getAttribute("abl.debug.SET_OEA_PORT", false);
        if (includeOEAPort)
        {
            // grab the runtime server port
            RuntimeServer runtimeServer = OECommonServicesPlugin.getDefault().getRuntimeServer();
            if ( runtimeServer != null )
            {
                int port = runtimeServer.getServerPort();
                // A port of zero or less leaves OEA_PORT unset.
                if ( port > 0 )
                {
                    props.setProperty("OEA_PORT", String.valueOf(port));   //$NON-NLS-1$
                }
            }
        }
        // add the plugin's runtime directory
        IPath runtimePath = new Path(CoreUtil.getPluginFile("com.daltelin.pdt.project", "runtime").toString()); //$NON-NLS-1$
        // The plugin's runtime folder is passed with a trailing separator.
        props.setProperty("ABL_RUNTIME_DIR", runtimePath.addTrailingSeparator().toOSString());

        // if turned on, do the debug launch
        if (USE_DEBUG_LAUNCHER && (configuration.getAttribute("abl.project.ATTR_ABL_RUNTIME_IDENTIFIER", (String)null) == null) )
        {
            // set launch to specific mode for launcher to access
            props.setProperty("ABL_LAUNCH_MODE", mode);

            // get the eclipse program
            IPath launchProgram = getLaunchProgram(launch, configuration, mode, monitor);
            // ABL_PROGRAM carries the real program to the launcher procedure. For a class it is
            // the generated runner, which getLaunchProgram has just created and registered for
            // removal.
            props.setProperty("ABL_PROGRAM", launchProgram.toOSString());

            // add eclipse workspace path
            String work = OEProjectPlugin.getDefault().getStateLocation().addTrailingSeparator().toOSString();
            // The plugin's state folder is passed with a trailing separator.
            props.setProperty("ECLIPSE_WORK", work);

            // get the context file path

            IPath path = getContextFile(launch, configuration);
            // Only the context file's name is passed, not its folder.
            props.setProperty("ABL_CONTEXT", path.lastSegment());
        }

        // laucher properties for system alert and app alert
        boolean useSystemAlert = configuration.getAttribute("abl.abl.USE_SYSTEM_ALERT", false);
        // Both alert flags are passed as TRUE or FALSE in upper case.
        props.setProperty("ABL_SYSTEM_ALERT", Boolean.valueOf(useSystemAlert).toString().toUpperCase());

        boolean useAppAlert = configuration.getAttribute("abl.abl.USE_APPLICATION_ALERT", false);
        props.setProperty("ABL_APP_ALERT", Boolean.valueOf(useAppAlert).toString().toUpperCase());

        // in batch mode send output to output file
        String outputFile = configuration.getAttribute("org.eclipse.debug.ui.ATTR_CAPTURE_IN_FILE", ""); //$NON-NLS-1$
        // An empty string when no capture file is set.
        props.setProperty("ABL_OUT_FILE_FOR_BATCH_MODE", outputFile);
    }

    /**
     * Resolves project configuration variables inside one environment value. It uses the project
     * that owns the startup program found on the propath, and looks the program up again for every
     * variable. Without such a project, the value is returned unchanged.
     */
    private String getResolvedEnvVariables(ILaunchConfiguration configuration, String value) throws CoreException {
        IPath path = getPathtoStartupProgram(configuration);
        IResource resource = OEProjectUtil.getResource(path);
        IOpenEdgeProject project = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(resource);
        if(project!=null){
            OEPropertyStore oePropertyStore = OEPropertyStore.getOEPropertyStore(project.getProject());
            value = ConfigurationVariablesUtil.getResolvedPath(oePropertyStore, value);
        }
        return value;
    }

    /**
     * This method creates temp context file and returns the context file path.
     *
     * @param configuration
     * @return
     * @throws CoreException
     */
    private IPath getContextFile(final ILaunch launch, final ILaunchConfiguration configuration) throws CoreException
    {

        // Writes a temporary file with two lines, PROPATH and ALIAS, and returns its canonical
        // path. The file is marked to be deleted when the JVM exits.
        File outyFile = null;
        IPath outyPath = null;
        OutputStream outyStream = null;
        try
        {

            outyFile = CorePdtUtil.createTempFile("context_", ".txt", OEProjectPlugin.getDefault()); //$NON-NLS-1$ //$NON-NLS-2$
            outyPath = new Path(outyFile.getCanonicalPath());
            outyStream = new FileOutputStream(outyFile);
            outyFile.deleteOnExit();

            IPropath propath = getPropathFromConfiguration(configuration);
            String tmp = "PROPATH="; //$NON-NLS-1$
            // The first line holds the configuration's propath in the runtime's own string form.
            tmp += propath.toRuntimeString() + "\n";

            StringBuffer databaseAliases = new StringBuffer();
            databaseAliases.append("ALIAS="); //$NON-NLS-1$
            // Aliases cover every profile the connection manager knows, not only the databases
            // this configuration connects. Each profile is written as name=aliases followed by a
            // semicolon.
            DatabaseConnectionProfile[] dbProfiles =
                    OEProjectPlugin.getDefault().getDatabaseConnectionManager().getDatabaseConnectionProfiles();
            for (DatabaseConnectionProfile profile : dbProfiles)
            {
                databaseAliases.append(profile.getDatabaseNameNoPath()).append("=").append(profile.getAliasesString()); //$NON-NLS-1$
                databaseAliases.append(";"); //$NON-NLS-1$
            }
            // The last semicolon is removed. For example, ALIAS=db1=a;db2=b ends with a newline
            // instead of ";".
            databaseAliases.deleteCharAt(databaseAliases.length() - 1);
            databaseAliases.append("\n");

            outyStream.write(tmp.getBytes());
            outyStream.write(databaseAliases.toString().getBytes());
        }
        catch (IOException e)
        {
            abort(MessageFormat.format("Failed to write context file {0}.", outyPath.toOSString()), e);
        }
        finally
        {
            if (outyStream != null)
            {
                try
                {
                    outyStream.close();
                }
                catch (IOException e)
                {
                    // do nothing
                }
            }
        }
        // delete the temp file when a launched process terminates
        boolean launchProcess = configuration.getAttribute("abl.project.launchruntime", true); //$NON-NLS-1$
        // Deletion on termination is registered only when the runtime is started as a process.
        // Otherwise only deleteOnExit removes the file.
        if (launchProcess)
        {
            RemoveContextFileTask task = new RemoveContextFileTask(launch, outyPath);
            OEProjectPlugin.getDefault().getLaunchMonitor().addLauchMonitorListener(task);
        }
        return outyPath;
    }

    protected void addStartupParameters(ILaunchConfiguration configuration,List<String> commandList) throws CoreException
    {
        // -hardlimit is a plain flag with no value.
        boolean useHardLimit = configuration.getAttribute("abl.startup.USE_HARD_LIMIT", false);
        if (useHardLimit)
        {
            commandList.add("-hardlimit");
        }

        // The user parameter is variable-substituted and trimmed. A value that is empty after that
        // adds no -param.
        String startupParam = configuration.getAttribute("abl.startup.USER_PARAMS", (String) null);
        if (startupParam != null)
        {
            // handle variables substitution
            IStringVariableManager variableMgr = VariablesPlugin.getDefault().getStringVariableManager();
            startupParam = variableMgr.performStringSubstitution(startupParam.trim());
            if ( startupParam != null && startupParam.trim().length() > 0 )
            {
                commandList.add("-param");
                PlatformSupport platformSupport = PlatformPlugin.getDefault().getPlatformSupport();
                if ( platformSupport.getPlatform() != 0 &&
                    platformSupport.getPlatform() != 4 )
                {
                    commandList.add(startupParam);
                }
                else
                {
                    commandList.add("\"" + startupParam + "\"");
                }
            }
        }

        // -baseADE follows the same substitution and empty rule as -param.
        String baseADE = configuration.getAttribute("abl.startup.BASE_ADE", (String) null);
        if (baseADE != null)
        {
            // handle variables substitution
            IStringVariableManager variableMgr = VariablesPlugin.getDefault().getStringVariableManager();
            baseADE = variableMgr.performStringSubstitution(baseADE.trim());
            if ( baseADE != null && baseADE.trim().length() > 0 )
            {
                commandList.add("-baseADE");
                PlatformSupport platformSupport = PlatformPlugin.getDefault().getPlatformSupport();
                // -baseADE is quoted only on platform 0, unlike most path arguments, which are
                // also quoted on platform 4.
                if ( platformSupport.getPlatform() == 0 )
                {
                    commandList.add("\"" + baseADE + "\"");
                }
                else
                {
                    commandList.add(baseADE);
                }
            }
        }
    }


    protected void addABLStartupParameters(ILaunchConfiguration configuration,List<String> commandList) throws CoreException
    {
        boolean useDebugAlert = configuration.getAttribute("abl.abl.USE_DEBUG_ALERT", false);
        if (useDebugAlert)
        {
            commandList.add("-debugalert");
        }

        boolean useReReadNoLock = configuration.getAttribute("abl.abl.REREAD_NO_LOCK", false);
        if (useReReadNoLock)
        {
            commandList.add("-rereadnolock");
        }

        boolean useExpandBrowse = configuration.getAttribute("abl.abl.USE_EXPAND_BROWSE", false);
        if (useExpandBrowse)
        {
            commandList.add("-expandbrow");
        }

        // check for error stack trace
        boolean useErrorStackTrace = configuration.getAttribute("abl.startup.ERROR_STACK_TRACE", false);
        if (useErrorStackTrace)
        {
            commandList.add("-errorstack");
        }
        // check for no lock
        boolean useNoLock = configuration.getAttribute("abl.abl.USE_NO_LOCK", false);
        if (useNoLock)
        {
            commandList.add("-NL");
        }
        // check for widget ids
        boolean useWidgetIds = configuration.getAttribute("abl.abl.USE_WIDGET_IDS", false);
        if (useWidgetIds)
        {
            commandList.add("-usewidgetid");
        }
        // check for dictionary expressions
        boolean useDictionaryExpressions = configuration.getAttribute("abl.abl.USE_DITIONARY_EXP", false);
        if (useDictionaryExpressions)
        {
            commandList.add("-dictexps");
        }

        // check for filter OCX events
        boolean filterOCXEvents = configuration.getAttribute("abl.abl.USE_EXPAND_FILTER_OCX", false);
        if (filterOCXEvents)
        {
            commandList.add("-filterocxevents");
        }

        // Integer settings use -1 for unset. For example, 20 gives -h 20.
        int maxDatabases = configuration.getAttribute("abl.abl.MAX_DATABASE_CONNECTIONS", -1);
        if (maxDatabases > -1)
        {
            commandList.add("-h");
            commandList.add(String.valueOf(maxDatabases));
        }

        int nestedBlocks = configuration.getAttribute("abl.abl.NESTED_BLOCKS", -1);
        if (nestedBlocks > -1)
        {
            commandList.add("-nb");
            commandList.add(String.valueOf(nestedBlocks));
        }

        int statementChars = configuration.getAttribute("abl.abl.STATEMENT_INPUT_CHARS", -1);
        if (statementChars > -1)
        {
            commandList.add("-inp");
            commandList.add(String.valueOf(statementChars));
        }

        int statementTokens = configuration.getAttribute("abl.abl.STATEMENT_TOKENS", -1);
        if (statementTokens > -1)
        {
            commandList.add("-tok");
            commandList.add(String.valueOf(statementTokens));
        }

        boolean allowSpecialNames = configuration.getAttribute("abl.abl.STATEMENT_SPECIAL_NAMES", false);
        if (allowSpecialNames)
        {
            commandList.add("-zn");
        }

        String keywordForgetFile = null;
        // The keyword forget file is substituted and then quoted on platforms 0 and 4.
        keywordForgetFile = configuration.getAttribute("abl.abl.KEYWORD_FORGET_FILE", (String) null);
        if (keywordForgetFile != null && keywordForgetFile.trim().length() > 0)
        {
            // handle variables substitution
            IStringVariableManager variableMgr = VariablesPlugin.getDefault().getStringVariableManager();
            keywordForgetFile = variableMgr.performStringSubstitution(keywordForgetFile.trim());

            commandList.add("-k");
            if ( PlatformPlugin.getDefault().getPlatformSupport().getPlatform() != 0 &&
                PlatformPlugin.getDefault().getPlatformSupport().getPlatform() != 4 )
            {
                commandList.add(keywordForgetFile);
            }
            else
            {
                commandList.add("\"" + keywordForgetFile + "\"");
            }
        }

        boolean noExitDialog = configuration.getAttribute("abl.abl.WINDOWS_EXIT_NO_DIALOG", false);
        if (noExitDialog)
        {
            commandList.add("-wy");
        }

        Proversion prov = getProversionFromConfiguration(configuration);

        // -nosplash needs version 11.4 or later. 11.3 adds nothing, while 11.4 and 12.0 add it.
        if ( prov.getMajorVersion() > 11 || (prov.getMajorVersion() == 11 && prov.getMinorVersion() >= 4) )
        {
            commandList.add("-nosplash");    //$NON-NLS-1$
        }
    }

    protected void addUserStartupParameters(ILaunchConfiguration configuration,List<String> commandList) throws CoreException
    {
        String startupParameters = configuration.getAttribute("abl.startup.STARTUP_PARAMETERS", ""); //$NON-NLS-1$
        if (startupParameters != null)
        {
            // The space is both a delimiter and a returned token. Each space comes back as its own
            // token, which is empty after trim. These are skipped here and turned back into spaces
            // by updatePaths.
            StringTokenizer tokenizer = new StringTokenizer(startupParameters.trim(),
                    " ", true); //$NON-NLS-1$
            while (tokenizer.hasMoreTokens())
            {
                String token = tokenizer.nextToken().trim();
                if(!"".equals(token)){ //$NON-NLS-1$
                    // A flag listed in PARAMETERS takes the following words as one value. Every
                    // other token is passed as its own argument, even one that is part of a quoted
                    // value after some other flag.
                    if(token.startsWith("-") && checkParametersRequiredSpace(token)){ //$NON-NLS-1$
                        updatePaths(commandList, tokenizer, token);
                    }
                    else
                    {
                        commandList.add(token);
                    }
                }
            }
        }
    }

    /**
     * Collects the words after a flag into one argument until the next word starting with '-',
     * then handles that word as a new flag. For example, -T C:\My Temp -b gives -T, "C:\My Temp",
     * -b. A value that already starts with a quote is added as it is, and any word starting with
     * '-' ends the value.
     */
    private void updatePaths(List<String> commandList, StringTokenizer tokenizer, String token)
    {
        commandList.add(token.trim());
        // Cleared, so a flag with nothing after it is not handled again below.
        token = ""; //$NON-NLS-1$
        StringBuilder builder = new StringBuilder();
        while (tokenizer.hasMoreTokens())
        {
            token = tokenizer.nextToken().trim();
            if (!token.startsWith("-")) { //$NON-NLS-1$
                if("".equals(token)){ //$NON-NLS-1$
                    // Each delimiter token becomes one space, so runs of spaces inside a value are
                    // kept. The outer ones are trimmed below.
                    builder.append(" "); //$NON-NLS-1$
                }else{
                    builder.append(token);
                }
            } else {
                break;
            }
        }
        String trimmed = builder.toString().trim();
        if(trimmed.length() == 0){
            // the flag was given without a value, so only the flag is passed
        }else if(trimmed.charAt(0) != '\"'){
            // A value without a leading quote is wrapped in quotes, so the runtime receives it as
            // one argument.
            commandList.add("\"" + trimmed + "\"");
        }else{
            commandList.add(trimmed);
        }
        // The word that stopped the loop is handled here. If it is itself a flag from PARAMETERS,
        // this method calls itself for it.
        if(token.startsWith("-")){ //$NON-NLS-1$
            if(checkParametersRequiredSpace(token)){
                updatePaths(commandList, tokenizer, token);
            }
            else
            {
                commandList.add(token);
            }
        }
    }

    /**
     * Flags whose following words updatePaths joins into one quoted value. Matching is
     * case-sensitive, so -T and -t are separate entries.
     */
    private static String[] PARAMETERS = { "-T", "-t", "-assemblies", "-baseADE", "-cwl", "-k", "-p", "-ininame" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

    static
    {
        // binarySearch needs a sorted array. Sorting once at class load keeps every lookup valid.
        Arrays.sort(PARAMETERS);
    }

    /**
     * True only for an exact, case-sensitive match with an entry in PARAMETERS.
     */
    private boolean checkParametersRequiredSpace(String string) {
        int binarySearch = Arrays.binarySearch(PARAMETERS, string);
        if (binarySearch > -1) {
            return true;
        } else {
            return false;
        }
    }

    protected void addI18NParameters(ILaunchConfiguration configuration,List<String> commandList) throws CoreException
    {
        // While defaults are on, no internationalization argument is added.
        boolean useDefaults = configuration.getAttribute("abl.i18n.USE_DEFAULTS", true);
        if (useDefaults)
        {
            return;
        }

        String convMapFile = configuration.getAttribute("abl.i18n.CONVERSION_MAP_FILE", (String) null);
        if (convMapFile != null && convMapFile.trim().length() > 0)
        {
            // handle variables substitution
            IStringVariableManager variableMgr = VariablesPlugin.getDefault().getStringVariableManager();
            convMapFile = variableMgr.performStringSubstitution(convMapFile.trim());

            commandList.add("-convmap");
            if ( PlatformPlugin.getDefault().getPlatformSupport().getPlatform() != 0 &&
                PlatformPlugin.getDefault().getPlatformSupport().getPlatform() != 4 )
            {
                commandList.add(convMapFile);
            }
            else
            {
                commandList.add("\"" + convMapFile + "\"");
            }
        }

        String language = configuration.getAttribute("abl.i18n.LANGUAGE", (String) null);
        // "?" is treated as no language. The value is quoted on every platform and passed
        // untrimmed.
        if(language!=null && language.trim().length()>0 && !language.trim().equals("?")){
            commandList.add("-lng");
            commandList.add("\"" + language + "\"");
        }
        // Code page and table values are trimmed and passed without quotes.
        String caseTable = configuration.getAttribute("abl.i18n.CASE_TABLE", (String) null);
        if(caseTable!=null && caseTable.trim().length()>0){
            commandList.add("-cpcase");
            commandList.add(caseTable.trim());
        }

        String collationTable = configuration.getAttribute("abl.i18n.COLLATION_TABLE", (String) null);
        if(collationTable!=null && collationTable.trim().length()>0){
            commandList.add("-cpcoll");
            commandList.add(collationTable.trim());
        }

        String cpinternal = configuration.getAttribute("abl.i18n.INTERNAL_CODE_PAGE", (String) null);
        if(cpinternal!=null && cpinternal.trim().length()>0){
            commandList.add("-cpinternal");
            commandList.add(cpinternal.trim());
        }

        String cpstream = configuration.getAttribute("abl.i18n.STREAM_CODE_PAGE", (String) null);
        if(cpstream!=null && cpstream.trim().length()>0){
            commandList.add("-cpstream");
            commandList.add(cpstream.trim());
        }

        String cplog = configuration.getAttribute("abl.i18n.LOGGING_CODE_PAGE", (String) null);
        if(cplog!=null && cplog.trim().length()>0){
            commandList.add("-cplog");
            commandList.add(cplog.trim());
        }

        String cpprint = configuration.getAttribute("abl.i18n.PRINTING_CODE_PAGE", (String) null);
        if(cpprint!=null && cpprint.trim().length()>0){
            commandList.add("-cpprint");
            commandList.add(cpprint.trim());
        }

        String cprcodein = configuration.getAttribute("abl.i18n.RCODE_IN_CODE_PAGE", (String) null);
        if(cprcodein!=null && cprcodein.trim().length()>0){
            commandList.add("-cprcodein");
            commandList.add(cprcodein.trim());
        }

        String cprcodeout = configuration.getAttribute("abl.i18n.RCODE_OUT_CODE_PAGE", (String) null);
        if(cprcodeout!=null && cprcodeout.trim().length()>0){
            commandList.add("-cprcodeout");
            commandList.add(cprcodeout.trim());
        }

        // -yy is added only for a non-negative offset that differs from YEAR_OFFSET_DEFAULT, which
        // is also the attribute's default.
        int centuryYearOffset = configuration.getAttribute("abl.i18n.CENTURY_YEAR_OFFSET", ABLLaunchConstants.YEAR_OFFSET_DEFAULT);
        if(centuryYearOffset > -1 && centuryYearOffset != ABLLaunchConstants.YEAR_OFFSET_DEFAULT){
            commandList.add("-yy");
            commandList.add(String.valueOf(centuryYearOffset));
        }

        boolean use4DigitYear = configuration.getAttribute("abl.i18n.USE_4_DIGIT_YEAR", false);
        if(use4DigitYear){
            commandList.add("-yr4def");
        }
        boolean useOSLocale = configuration.getAttribute("abl.i18n.USE_OS_LOCALE", false);
        if(useOSLocale){
            commandList.add("-useOsLocale");
        }
        boolean useEuropeanFormat = configuration.getAttribute("abl.i18n.USE_EUROPEAN_FORMAT", false);
        String dateformat = configuration.getAttribute("abl.i18n.DATE_FORMAT", (String) null);
        // The value mdy adds no -d. The comparison uses the untrimmed value, but the argument is
        // trimmed.
        if(dateformat!=null && dateformat.trim().length()>0 && !"mdy".equals(dateformat)){
            commandList.add("-d");
            commandList.add(dateformat.trim());
        }
        if(useEuropeanFormat){
            commandList.add("-E");

        }
        // Separators use -1 for unset. Zero or more is written as a number.
        int numdec = configuration.getAttribute("abl.i18n.FRACTIONAL_SEP", -1);
        if(numdec > -1){
            commandList.add("-numdec");
            commandList.add(String.valueOf(numdec));
        }

        int numsep = configuration.getAttribute("abl.i18n.THOUSANDS_SEP", -1);
        if(numsep > -1){
            commandList.add("-numsep");
            commandList.add(String.valueOf(numsep));
        }
    }

    /**
     * Combines the config file and the session type into one -icfparam value, for example
     * ICFCONFIG=cfg.xml,ICFSESSTYPE=Dev. Nothing is added unless the enable flag is set and at
     * least one part is present.
     */
    protected void addDynamicsParameters(ILaunchConfiguration configuration, List<String> commandList) throws CoreException
    {
        boolean enableDynamics = configuration.getAttribute("abl.debug.USE_ICFPARAM", false);
        if (enableDynamics)
        {
            String configFile = configuration.getAttribute("abl.dynamics.CONFIG_FILE", (String) null);
            String sessionType = configuration.getAttribute("abl.dynamics.SESSION_TYPE", (String) null);

            StringBuilder parameters = new StringBuilder();
            // Emptiness is checked before the trim done by substitution.
            if (configFile != null && configFile.length() > 0)
            {
                // handle variables substitution
                IStringVariableManager variableMgr = VariablesPlugin.getDefault().getStringVariableManager();
                configFile = variableMgr.performStringSubstitution(configFile.trim());

                parameters.append("ICFCONFIG=");

                if ( PlatformPlugin.getDefault().getPlatformSupport().getPlatform() != 0 &&
                    PlatformPlugin.getDefault().getPlatformSupport().getPlatform() != 4 )
                {
                    parameters.append(configFile);
                }
                else
                {
                    parameters.append("\"" + configFile + "\"");
                }
                parameters.append(",");
            }

            if (sessionType != null && sessionType.length() > 0)
            {
                parameters.append("ICFSESSTYPE=");
                parameters.append(sessionType);
            }

            if ( parameters.length() > 0 )
            {
                commandList.add("-icfparam");
                commandList.add(parameters.toString());
            }
        }
    }

    /**
     * Adds -ini with the variable-substituted file. Whether the file exists is not checked.
     */
    protected void addIniFile(ILaunchConfiguration configuration,List<String> commandList, ILaunch launch) throws CoreException
    {
        String iniFile = configuration.getAttribute("abl.startup.INI_FILE", (String) null);

        IPath iniPath = null;
        if ( iniFile != null && iniFile.trim().length() > 0 )
        {
            // handle variables substitution
            IStringVariableManager variableMgr = VariablesPlugin.getDefault().getStringVariableManager();
            String ini = variableMgr.performStringSubstitution(iniFile.trim());
            iniPath = new Path(ini);
        }

        if ( iniPath != null )
        {
            String ini = iniPath.toOSString();
            commandList.add("-ini");
            PlatformSupport platformSupport = PlatformPlugin.getDefault().getPlatformSupport();
            if ( platformSupport.getPlatform() != 0 &&
                platformSupport.getPlatform() != 4 )
            {
                commandList.add(ini);
            }
            else
            {
                commandList.add("\"" + ini + "\"");
            }
        }
    }

    protected IPath getPathtoStartupProgram(ILaunchConfiguration configuration) throws CoreException
    {
        // Resolves the configured program against the propath built from the configuration.
        String launchProgram = getLaunchProgram(configuration);

        // check to see if the given program is on the propath
        IPath resolvedLaunchPath = getPropathFromConfiguration(configuration).search(launchProgram, true);
        // A match inside a library reports the device library:, which is not a file path, so the
        // original program name is returned instead. Null means the program was not found.
        if (resolvedLaunchPath != null)
        {
            // if it is a library, just pass the path as the launch program
            if ("library:".equals(resolvedLaunchPath.getDevice()))
            {
                return new Path(launchProgram);
            }
            else
            {
                return resolvedLaunchPath;
            }
        }
        return null;
    }

    /**
     * Finds r-code for a program. A .r found directly on the propath is returned. A source found
     * inside the project is mapped through resource2rcode. Otherwise the .r name is searched, for
     * example app/main.r for app/main.p. Returns null when nothing is found.
     */
    protected String resolveRcode(IOpenEdgeProject oeproject, ILaunchConfiguration configuration, String ablProgram) throws CoreException
    {
        IPropath propath = getPropathFromConfiguration(configuration);
        IPath programPath = propath.search(ablProgram,false); // search for anything
        if ( programPath != null )
        {
            if ( "r".equalsIgnoreCase(programPath.getFileExtension()) )
            {
               return programPath.toOSString();
            }
            else
            {
                // The cast requires oeproject to be an OEProject.
                IResource resource = ((OEProject)oeproject).file2resource(programPath.toOSString());
                if ( resource != null )
                {
                    return OEProjectUtil.resource2rcode(resource);
                }
                else
                {
                    IPath rcodePath = new Path(ablProgram).removeFileExtension().addFileExtension("r");
                    programPath = propath.search(rcodePath.toOSString(), false);
                    if (programPath!=null){
                        return programPath.toOSString();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Return the program to start on launch of the current configuration.
     *
     * If the configuration is set to use the workspace selection, the current
     * workspace selection is checked to see if a program resource has been
     * selected. If it has not, an exception is thrown and the launch is
     * aborted.
     *
     * @param configuration
     * @return
     * @throws CoreException
     */
    public String getLaunchProgram(ILaunchConfiguration configuration) throws CoreException
    {

        // search workbench selection for program launch
        boolean useProjectSelection = configuration.getAttribute("abl.startup.USE_WORKSPACE_SELECTION", false);
        // Called several times per launch. In selection mode, each call reads the current
        // workbench selection again on the UI thread.
        if (useProjectSelection)
        {
            IResource selectedResource = getWorkbenchResourceSelection();

            if (selectedResource instanceof IFile)
            {
                IFile file = (IFile) selectedResource;
                IPath path = file.getLocation();
                if (path == null)
                {
                    // A file with no local location falls back to its project-relative path.
                    return file.getProjectRelativePath().toOSString();
                }
                else
                {
                    String location = file.getLocation().toOSString();
                    if (location != null)
                    {
                        return location;
                    }
                }
            }
            else if (selectedResource instanceof IProject)
            {
                // Projects and folders each get their own message.
                abort("The currently selected project resource cannot be run as an OpenEdge Application", null);
            }
            else if (selectedResource instanceof IFolder)
            {
                abort("The currently selected folder resource cannot be run as an OpenEdge Application", null);
            }
            // Reached when nothing is selected or when the selection is none of the handled
            // resource kinds.
            abort("There is currently no resource selected in the workbench.  You need to select an accessible OpenEdge resource or change the launch configuration to provide a program to launch.", null);
            // should never get here, but fixes orphan failure
            return null;
        }
        else
        {
            // handle variables substituion
            IStringVariableManager variableMgr = VariablesPlugin.getDefault().getStringVariableManager();
            String startupProgram = configuration.getAttribute("abl.debug.ABL_PROGRAM", (String) null);
            if (startupProgram == null || startupProgram.trim().length() == 0)
            {
                abort("There is no startup program specified for this launch configuration.  You need to change the launch configuration to provide a program to launch.", null);
            }
            // Variables are substituted only after the non-empty check, on the trimmed value.
            startupProgram = variableMgr.performStringSubstitution(startupProgram.trim());
            return startupProgram;
        }
    }

    /**
     * Returns the currently active selected resource in the Progress Developer
     * Studio for OpenEdge IDE or the resource being edited.
     *
     * @return the selected resource or <code>null</code> if none
     */
    private IResource getWorkbenchResourceSelection()
    {

        // Prefers the first element of the current structured selection, and falls back to the
        // file of the active editor.
        RunnableWithResult result = new RunnableWithResult()
        {
            public void run()
            {
                IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                if (window != null)
                {
                    ISelectionService selectionService = window.getSelectionService();
                    if (selectionService != null)
                    {
                        ISelection selection = selectionService.getSelection();
                        if (selection instanceof IStructuredSelection)
                        {
                            IStructuredSelection ssel = (IStructuredSelection) selection;
                            if (!ssel.isEmpty())
                            {
                                // Only the first element of a structured selection is considered,
                                // and only when it is an IResource.
                                Object element = ssel.getFirstElement();
                                if (element instanceof IResource)
                                {
                                    this.result = element;
                                }
                            }
                        }
                    }
                    // The editor fallback is tried only when the selection gave nothing.
                    if (this.result == null)
                    {
                        IEditorPart part = window.getActivePage().getActiveEditor();
                        if (part != null)
                        {
                            IEditorInput input = part.getEditorInput();
                            if (input instanceof IFileEditorInput)
                            {
                                this.result = ((IFileEditorInput) input).getAdapter(IFile.class);
                            }
                        }
                    }
                }
            }
        };
        // syncExec blocks until the UI thread has run the lookup, so the result is set before it
        // is read.
        Display.getDefault().syncExec(result);
        return (IResource) result.getResult();
    }

    protected IResource getResourceFromFileName(IPath programName, IProject project)
    {
        // get the underlying resource for the method
        IOpenEdgeProject oeProject =
                OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
        // Maps a file-system path to a workspace resource through the project model. It returns
        // null when the project is not one the model knows.
        if ( oeProject != null )
        {
            return ((OEProject)oeProject).file2resource(programName.toOSString());
        }
        else
        {
        	return null;
        }

    }

    protected ITypeInfo getTypeInfoFromRCode(IPath rcodePath, IOpenEdgeProject oeProject) throws CoreException
    {
        File rcodeFile = rcodePath.toFile();
        // Returns null when the file is missing, when the r-code is not a class, or when the
        // reader yields no type. Read failures abort.
        if (rcodeFile.exists())
        {
            RCodeObject rcodeObject = null;
            try
            {
                rcodeObject = new RCodeObject(rcodeFile);
                if ( !rcodeObject.isClass() )
                {
                    // only support class rcode for now
                    return null;
                }
                RClassCodeReader reader = new RClassCodeReader(rcodePath.toOSString(), rcodeObject);
                try
                {
                    ICodeContainerInfo containerInfo = reader.readFileContent(BuildScope.FULL);
                    if ((containerInfo instanceof ITypeInfo) && oeProject instanceof OEProject)
                    {
                        // The type is wrapped with the project's code model context.
                        return new TypeInfoWrapper((ITypeInfo)containerInfo, ((OEProject)oeProject).getCodeModelContext());
                    }
                    else
                    {
                        return null;
                    }
                }
                catch (CodeReaderException e)
                {
                    abort("Exception reading rcode for " + rcodePath.toOSString(), e); // rcode object will be disposed on abort
                }
            }
            catch (IOException | RCodeReadException e)
            {
                abort("Error opening r-code for " + rcodePath.toOSString(), e);
                // rcode object will be disposed on abort
            }
            finally
            {
                // Disposes the r-code object on every way out of the block, including returns and
                // aborts.
                if (rcodeObject != null)
                {
                    rcodeObject.dispose();
                }
            }
        }
        return null;
    }

    protected ITypeInfo getTypeInfoForPath(IPath path, IOpenEdgeProject oeProject, IProgressMonitor monitor ) throws CoreException
    {
        ITextFileBufferManager fileManager = FileBuffers.getTextFileBufferManager();
        // Connecting keeps the document available while it is read. The finally block disconnects
        // on every path.
        fileManager.connect(path, monitor);
        try
        {
            IDocument doc = fileManager.getTextFileBuffer(path).getDocument();
            // An AST already held by the manager for this document is reused. Otherwise one is
            // built with an ASTContext for the project.
            ICompilationUnit cu = ASTManager.getASTManager().getAST(doc, 0L, 1);
            if (cu == null)
            {
                cu = ASTManager.getASTManager().createAST(doc, new ASTContext((OEProject)oeProject), monitor, 0, 1);
            }

            if (cu == null)
            {
                return null;
            }

            ASTCodeReader reader = new ASTClassCodeReader(cu);
            ICodeContainerInfo codeContainer = null;
            try
            {
                // The class reader builds the full type from the AST.
                codeContainer = reader.readFileContent(null, BuildScope.FULL);
            }
            catch (CodeReaderException e)
            {
                abort("Error building type information for " + path.toOSString(), e);
            }
            if ((codeContainer instanceof ITypeInfo) && oeProject instanceof OEProject)
            {
                return new TypeInfoWrapper((ITypeInfo)codeContainer, ((OEProject)oeProject).getCodeModelContext());
            }
            else
            {
                return null;
            }
        }
        finally
        {
            fileManager.disconnect(path, monitor);
        }
    }

    /**
     * Supplies the project's propath and version to AST creation. It gives no database context,
     * and preprocessing follows PPManager.
     */
    private class ASTContext implements IASTContext
    {
        private IOpenEdgeProject oeProject;
        public ASTContext(IOpenEdgeProject oeProject)
        {
            this.oeProject = oeProject;
        }

        public IDatabaseContext getDatabaseContext()
        {
            return null;
        }

        public IPropath getPropath()
        {
            return oeProject.getPropath();
        }

        public Proversion getProversion()
        {
            return oeProject.getProversion();
        }

        public boolean isPreprocessEnabled()
        {
            return PPManager.enabled();
        }
    }


    protected ITypeInfo getTypeInfoForResource(IResource resource, IProject project, IProgressMonitor monitor) throws CoreException
    {
        // Get the underlying resource for the file or editor
        IOpenEdgeProject oeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
        ICodeModel codeModel = oeProject.getCodeModel();
        // The code model is asked first, by the resource's absolute location.
        ITypeInfo type = codeModel.getTypeForAbsolutePath(resource.getLocationURI()
                .getPath());
        if ( type != null )
        {
            return type;
        }

        // try the r-code built for the resource
        ResourceBuildTarget buildTarget = new ResourceBuildTarget((IFile)resource);
        IPath buildTargetPath = buildTarget.getRCodeLocation();
        // Source is parsed only when the build target has no r-code location. When a location
        // exists but yields no type, null is returned without parsing.
        if (buildTargetPath != null)
        {
            type = getTypeInfoFromRCode(buildTargetPath, oeProject);
            if (type != null)
            {
                return type;
            }
        }
        else
        {
            // otherwise build the type info from the source

            type = getTypeInfoForPath(resource.getFullPath(), oeProject, monitor);
        }

        return type;
    }

    protected ITypeInfo getTypeInfoForStartupProgram(IPath startupProgramPath, IProject project,IProgressMonitor monitor) throws CoreException
    {
        IOpenEdgeProject oeProject =
                OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);

        // A relative path is treated as a class name, for example pkg/sub/Main.cls gives
        // pkg.sub.Main. Only the code model is asked, and no source is parsed for it.
        if (!startupProgramPath.isAbsolute()){
              // try to get the type from the module first
              String testClassName = startupProgramPath.removeFileExtension().toString().replace('/','.');
              ITypeInfo testTypeInfo = oeProject.getCodeModel().getType(testClassName);
              if (testTypeInfo!=null){
                  return testTypeInfo;
              }
        } else {

            // first check if the resource is in the current project and
            // is accessible

            IResource resource = getResourceFromFileName(startupProgramPath, project);
            // An absolute path inside the project goes through getTypeInfoForResource. Outside the
            // project, or when not accessible, the file is parsed directly.
            if (resource != null && resource.isAccessible())
            {
                ITypeInfo resourceTypeInfo = getTypeInfoForResource(resource, project, monitor);

                if (resourceTypeInfo != null)
                {
                    return resourceTypeInfo;
                }
            }
            else
            {
                // build the type from the source file
                ITypeInfo fileTypeInfo = getTypeInfoForPath(startupProgramPath, oeProject, monitor);

                if (fileTypeInfo != null)
                {
                    return fileTypeInfo;
                }

            }
        }

        return null;
    }

    /**
     * Constructs the class runner to launch for a class startup program.
     *
     * @return the path of the class runner
     */
    private IPath getClassLaunchProgram(ILaunch launch, ILaunchConfiguration configuration, String mode, IProgressMonitor monitor, IPath classProgramPath)
            throws CoreException, InterruptedException
    {

        // Only a launch with an accessible, named project can run a class. Every other case aborts
        // with its own message.
        String projectName = configuration.getAttribute("abl.debug.ATTR_ABL_PROJECT_NAME", (String) null);
        if (projectName != null)
        {
            IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName.trim());

            if ( (project != null) && project.isAccessible() )
            {
                ITypeInfo typeInfo = getTypeInfoForStartupProgram(classProgramPath,project,monitor);

                if (typeInfo != null)
                {
                    // if it has a matching file location other than the given resource, warn the user
                    if ( classProgramPath.isAbsolute() )
                    {
                        // For an absolute class file, the propath is searched for the file found
                        // under the same class name, for example pkg\Main.cls for pkg.Main. A
                        // different hit means another file would run, so the user is asked whether
                        // to continue.
                        String className = typeInfo.getFullName();
                        IPropath propath = getPropathFromConfiguration(configuration);
                        String classFileName = className.replace('.','\\') + "." + "cls";
                        IPath path = propath.search(classFileName, true);
                        if ( path != null && !path.equals(classProgramPath))
                        {
                            // found another class in the propath
                            String title = "Class not in PROPATH";
                            String msg = MessageFormat.format("The file {0} was found in the PROPATH, so this will run instead of {1}.\n\nIf you continue, you may get errors or unexpected behavior.\n\nDo you wish to continue?", path.toOSString(), classProgramPath.toOSString());
                            boolean result = OEMessageUtil.messageQuestionWarning(title, msg);
                            if ( !result )
                            {
                                monitor.setCanceled(true);
                                // Declining cancels the monitor and throws InterruptedException,
                                // which launch() turns into a cancelled launch.
                                throw new InterruptedException("User Cancelled.");
                            }
                        }
                    }

                    boolean isForm = ABLLaunchUtil.isFormRunnable(typeInfo);
                    // A class without a public default constructor cannot be created by the
                    // generated runner, so the launch aborts with advice.
                    if (!ABLLaunchUtil.hasDefaultContructor(typeInfo))
                    {
                        String startupProgram = getLaunchProgram(configuration);
                        abort("The class '" + startupProgram
                                + "' does not have a public default constructor."
                                + '\n'
                                + "Progress Developer Studio for OpenEdge cannot launch"
                                + " a class file unless it has a public default constructor."
                                + '\n' + '\n'
                                + "If adding a default constructor to the class is not"
                                + " practical, you should write an ABL procedure that"
                                + " instantiates the class, and launch that procedure.", null);
                    }
                    boolean useShowModalDialog = ABLLaunchUtil.hasShowModalDialog(typeInfo);
                    // useWaitFor is true only for a form without ShowModalDialog, and useDoWait
                    // only for a non-form that has one. For example, a form with ShowModalDialog
                    // gives both false.
                    boolean useWaitFor = isForm && !useShowModalDialog;
                    boolean useDoWait = !isForm && ABLLaunchUtil.hasDoWait(typeInfo);

                    IPath classRunner = null;
                    try
                    {
                        classRunner = ABLLaunchUtil.createClassRunner(typeInfo.getFullName(), isForm, useWaitFor, useDoWait, useShowModalDialog, false);
                    }
                    catch (IOException e)
                    {
                        abort(new StringBuilder("An error occurred while creating the launch wrapper for ").append(classProgramPath.toOSString()).toString(), e);
                    }
                    // Add the term listener to remove the temp class runner file
                    RemoveClassRunnerTask task = new RemoveClassRunnerTask(launch, classRunner.toOSString());
                    // Registered so the generated runner file is deleted when this launch
                    // terminates.
                    OEProjectPlugin.getDefault().getLaunchMonitor().addLauchMonitorListener(task);

                    return classRunner;
                }
                else
                {
                    abort("Type information for class '" + classProgramPath + "' is not available.", null);
                }

            }
            else
            {
                abort(new StringBuilder("Project ").append(projectName).append(" is not accessible for launching class ").append(classProgramPath.toOSString()).toString(), null);
            }
        }
        else
        {
            abort("Project name must be specified when launching a class", null);
        }

        // never get here
        return null;
    }

    /**
     * Deletes a generated class runner once the launch it belongs to terminates, then unregisters
     * itself. Events for other launches are ignored.
     */
    private class RemoveClassRunnerTask implements LaunchMonitor.ILaunchMonitorListener
    {
        private ILaunch m_launch;

        private String m_fileName;

        public RemoveClassRunnerTask(ILaunch launch, String fileName)
        {
            m_launch = launch;
            m_fileName = fileName;
        }

        public void handleEvent(LaunchMonitor.LaunchMonitorEvent event)
        {
            if (event.getType() == LaunchMonitor.LaunchMonitorEvent.Type.TERMINATE && event.getLaunch().equals(m_launch))
            {
                ABLLaunchUtil.removeClassRunner(m_fileName);
                // remove the launch listener
                OEProjectPlugin.getDefault().getLaunchMonitor().removeLaunchMonitorListener(this);
            }
        }
    }

    /**
     * Returns the path of the program to launch, resolving classes to a class runner.
     *
     * @return the path of the startup program
     */
    protected IPath getLaunchProgram(ILaunch launch, ILaunchConfiguration configuration, String mode, IProgressMonitor monitor) throws CoreException, InterruptedException
    {
        IPath startupProgramPath = null;
        String launchProgram = getLaunchProgram(configuration);

        IPath launchProgramPath = new Path(launchProgram);
        // A class resolves to a generated runner, and anything else to its propath location.
        if ( OEProjectUtil.isClass(launchProgramPath) )
        {
            startupProgramPath = getClassLaunchProgram(launch, configuration, mode, monitor, launchProgramPath);
        }
        else
        {
            startupProgramPath = getPathtoStartupProgram(configuration);
        }
        // Null, from a program not on the propath, aborts with a not-found message.
        if (startupProgramPath == null)
        {
            abort("Could not find startup program " + launchProgram +" in PROPATH.", null);
        }
        return startupProgramPath;
    }


    protected void addStartupProgram(ILaunch launch, ILaunchConfiguration configuration,
            List<String> commandList, String mode, IProgressMonitor monitor) throws CoreException, InterruptedException
    {
        IPath launchProgramPath = null;

        // if launching with the debuglauncher, just use its path
        if (USE_DEBUG_LAUNCHER && (configuration.getAttribute("abl.project.ATTR_ABL_RUNTIME_IDENTIFIER", (String)null) == null) )
        {
            // With the launcher in use, -p always names the launcher procedure, whatever the
            // configured program is.
            File file = CoreUtil.getPluginFile(DEBUG_CORE_PLUGIN_ID, DEBUG_LAUNCH_PROGRAM);
            launchProgramPath = new Path(file.getAbsolutePath());
        }

        if (launchProgramPath == null)
        {
            // The real program is resolved here only when the launcher is not in use.
            launchProgramPath = getLaunchProgram(launch, configuration, mode, monitor);
        }

        // The program path is quoted on platforms 0 and 4.
        commandList.add("-p");
        PlatformSupport platformSupport = PlatformPlugin.getDefault().getPlatformSupport();
        if ( platformSupport.getPlatform() != 0 &&
            platformSupport.getPlatform() != 4 )
        {
            commandList.add(launchProgramPath.toOSString());
        }
        else
        {
            commandList.add("\"" + launchProgramPath.toOSString() + "\"");
        }
    }

    protected void ensureDatabasesStarted(ILaunchConfiguration configuration, IProgressMonitor monitor) throws CoreException
    {
        String[] connectionNames = getProfileConnectionNames(configuration);
        // The sub-monitor gets one tick per configured name. A tick is spent only when a matching
        // auto-start profile is handled.
        IProgressMonitor subMonitor = new SubProgressMonitor(monitor, connectionNames.length);
        subMonitor.setTaskName("Auto-starting database servers");

        try
        {
            DatabaseConnectionManager dbConnectionManager = OEProjectPlugin.getDefault().getDatabaseConnectionManager();
            DatabaseConnectionProfile[] dbProfiles = dbConnectionManager.getDatabaseConnectionProfiles();
            for (String identifier : connectionNames)
            {
                for (DatabaseConnectionProfile profile : dbProfiles)
                {
                    if (profile.getIdentifier().equals(identifier) && profile.isAutoStartServer())
                    {
                        // Started only for profiles marked for auto-start.
                        dbConnectionManager.checkAndStartDatabaseServer(profile);
                        subMonitor.worked(1);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure cancels the sub-monitor and aborts the launch. The finally block still
            // marks it done.
            subMonitor.setCanceled(true);
            abort("Failed to start database servers.", e);
        }
        finally
        {
            subMonitor.done();
        }
    }

    protected void addDatabaseConnectionParameters(ILaunchConfiguration configuration, List<String> commandList) throws CoreException
    {
        // Arguments follow the order of the configured names. A name with no matching profile adds
        // nothing, and a name matching several profiles adds each.
        String[] connectionNames = getProfileConnectionNames(configuration);

        DatabaseConnectionProfile[] dbProfiles =
                OEProjectPlugin.getDefault().getDatabaseConnectionManager().getDatabaseConnectionProfiles();
        for (String identifier : connectionNames)
        {
            for (DatabaseConnectionProfile profile : dbProfiles)
            {
                if (profile.getIdentifier().equals(identifier))
                {
                    addDatabaseConnectionParameters(profile, commandList);
                }
            }
        }
    }

    /**
     * Return the list of names for the connection profiles.
     *
     * If the launch configuration is set to use the database connection
     * specified by the current project's configuration, we extract the
     * connection profile names from there.
     *
     * @param configuration
     * @return
     * @throws CoreException
     */
    protected String[] getProfileConnectionNames(ILaunchConfiguration configuration) throws CoreException
    {
        // With project databases, the names are the identifiers of the project's profiles.
        // Otherwise they come from the stored list. An unset project name or a null list gives an
        // empty array.
        boolean useProjectDbs = configuration.getAttribute("abl.databases.USE_PROJECT", false);
        if (useProjectDbs)
        {
            String projectName =
                    configuration.getAttribute("abl.debug.ATTR_ABL_PROJECT_NAME", (String) null);
            if (projectName != null)
            {
                IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName.trim());
                if (project != null)
                {

                    List<DatabaseConnectionProfile> profiles =
                            OEProjectPlugin.getDefault().getDatabaseConnectionManager()
                                    .getProjectDBConnectionProfiles(project, null);
                    List<String> connectionNames = new ArrayList<String>();
                    for (DatabaseConnectionProfile profile : profiles)
                    {
                        connectionNames.add(profile.getIdentifier());
                    }
                    return connectionNames.toArray(new String[connectionNames.size()]);
                }
            }
        }
        else
        {
            // The stored list is raw and its elements are copied into a String array.
            List connectionNames = configuration.getAttribute("abl.databases.ABL_DATABASES", (List) null);
            if (connectionNames != null)
            {
                return (String[]) connectionNames.toArray(new String[connectionNames.size()]);
            }
        }
        // return zero length array so all iterations will default to no elements
        return new String[0];
    }

    protected void addDatabaseConnectionParameters(DatabaseConnectionProfile profile, List<String> commandList) throws CoreException
    {
        // The connection string is split by QuotedStringTokenizer, and each token is added as its
        // own argument, in order.
        String connectionString = profile.getConnectionString();
        QuotedStringTokenizer tokenizer = new QuotedStringTokenizer(connectionString);

        while (tokenizer.hasMoreElements())
        {
            String token = tokenizer.nextToken();
            commandList.add(token);
        }
    }

    protected void addClientTypeParameter(ILaunchConfiguration configuration, List<String> commandList) throws CoreException
    {
        // The full client adds no flag, and neither does any unknown value.
        int runtimeType = configuration.getAttribute("abl.client.CLIENT_TYPE", ABLLaunchConstants.RUNTIME_FULL_CLIENT);

        switch (runtimeType)
        {
            case ABLLaunchConstants.RUNTIME_QUERY_CLIENT:
                commandList.add("-rq");
                break;
            case ABLLaunchConstants.RUNTIME_LIMITED_CLIENT:
                commandList.add("-rr");
                break;
            case ABLLaunchConstants.RUNTIME_ENCRYPTED_COMPILE_CLIENT:
                commandList.add("-rx");
                break;
            case ABLLaunchConstants.RUNTIME_FULL_CLIENT:
                // no parameter required
            default:
                break;
        }

        // Batch mode adds -b whatever the client type.
        boolean useBatchMode = configuration.getAttribute("abl.client.USE_BATCH", false);
        if (useBatchMode)
        {
            commandList.add("-b");
        }
    }

    protected void addLoggingParameters(ILaunchConfiguration configuration, List<String> commandList) throws CoreException
    {
        IStringVariableManager variableMgr = VariablesPlugin.getDefault().getStringVariableManager();

        // Nothing is added unless logging is enabled.
        boolean enableLogging = configuration.getAttribute("abl.logging.LOGGING_ENABLED", false);
        if (enableLogging)
        {
            commandList.add("-clientlog");
            String loggingFile = configuration.getAttribute("abl.logging.CLIENT_LOG", (String) null);
            // An enabled log with no file name aborts the launch.
            if (loggingFile == null || loggingFile.trim().length() == 0)
            {
                abort("The client log file has not been specified, but logging is enabled.  You need to provide the name of a log file or turn off client logging for this launch configuration.", null);
            }

            // handle variables substitution
            String logVarFile = variableMgr.performStringSubstitution(loggingFile.trim());

            IPath logPath = new Path(logVarFile);
            // A path that is an existing directory aborts. Other paths are not checked.
            if (logPath.toFile().isDirectory())
            {
                abort(MessageFormat.format("The specified log file {0} is actually a directory.", logPath), null);
            }
            PlatformSupport platformSupport = PlatformPlugin.getDefault().getPlatformSupport();
            if ( platformSupport.getPlatform() != 0 &&
                platformSupport.getPlatform() != 4 )
            {
                commandList.add(logVarFile);
            }
            else
            {
                commandList.add("\"" + logVarFile + "\"");
            }

            // A level of -1 means unset and adds no -logginglevel.
            int logLevel = configuration.getAttribute("abl.logging.LOGGING_LEVEL", -1);
            if (logLevel > -1)
            {
                commandList.add("-logginglevel");
                commandList.add(String.valueOf(logLevel));
            }

            int logFileCount = configuration.getAttribute("abl.logging.FILE_COUNT", 0);
            // A count of 1 or a negative count aborts. A count of 0 adds no count options at all,
            // and the threshold is then ignored.
            if (logFileCount == 1 || logFileCount < 0)
            {
                abort("Log file count may not be 1 or less than 1.  It must be 0 or greater than 1.", null);
            }
            if (logFileCount > 1)
            {
                // A count of 3 adds no -numlogfiles, and a threshold of 500000 adds no
                // -logthreshold. Other values are passed through.
                if (logFileCount != 3)
                {
                    commandList.add("-numlogfiles");
                    commandList.add(String.valueOf(logFileCount));
                }
                int logFileThreshold = configuration.getAttribute("abl.logging.LOGGING_THRESHOLD", -1);
                if (logFileThreshold > -1)
                {
                    // A threshold below LOGGING_THRESHOLD_MINIMUM_SIZE aborts.
                    if (logFileThreshold < ABLLaunchConstants.LOGGING_THRESHOLD_MINIMUM_SIZE)
                    {
                        abort("Log file threshold must be greater than "
                                + ABLLaunchConstants.LOGGING_THRESHOLD_MINIMUM_SIZE, null);
                    }
                    if (logFileThreshold != 500000)
                    {
                        commandList.add("-logthreshold");
                        commandList.add(String.valueOf(logFileThreshold));
                    }
                }
            }

            boolean appendToLog = configuration.getAttribute("abl.logging.APPEND_LOG", false);
            // -logappend is always written, with 1 for append and 0 otherwise.
            commandList.add("-logappend");
            if (appendToLog)
            {
                commandList.add("1");
            }
            else
            {
                commandList.add("0");
            }

            boolean clearLog = configuration.getAttribute("abl.logging.CLEAR_LOG", false);
            if (clearLog)
            {
                commandList.add("-clearlog");
            }

            // This key has no abl. prefix, unlike the other logging keys.
            List logTypes = configuration.getAttribute("logging.LOGGING_ENABLED_TYPES", (List) null);
            if(logTypes!=null) {
                StringBuilder sb = new StringBuilder();
                for (Object object : logTypes) {
                    String logType = (String)object;
                    // Each entry has the form type:level:enabled. Only enabled entries are
                    // written, with the level when it parses as a non-negative integer. For
                    // example, [A:2:true, B:x:true, C:1:false] gives A:2,B. Entries without
                    // exactly three parts are skipped.
                    String[] logentry = logType.split(":");
                    if(logentry.length==3){
                        String entrytype = logentry[0];
                        String entrylevel = logentry[1];
                        String entryenabled = logentry[2];
                        boolean enabled = false;
                        enabled = Boolean.valueOf(entryenabled);
                        if(enabled){
                            // separate only the entries that are actually written
                            if(sb.length()>0){
                                sb.append(",");
                            }
                            sb.append(entrytype);
                            int level = -1;
                            try{
                                level = Integer.parseInt(entrylevel);
                            }catch(NumberFormatException e){}
                            if(level>-1){
                                sb.append(":").append(entrylevel);
                            }
                        }
                    }
                }
                if(sb.length()>0){
                    commandList.add("-logentrytypes");
                    commandList.add(sb.toString());
                }
            }

        }
    }

    /**
     * Joins the elements from index onward, each preceded by a space. For example, index 1 of [s,
     * exe, -p] gives " exe -p".
     */
    protected String formatCommandLine(int index, String[] commandLine) {
        StringBuffer buffer= new StringBuffer();
            for (int i= index; i < commandLine.length; i++) {
                buffer.append(' ');
                buffer.append(commandLine[i]);
            }
        return buffer.toString();
    }

    /**
     * Turns each property into a KEY=value string, the form DebugPlugin.exec takes for its
     * environment array.
     */
    protected String[] buildEnviromentArray(Properties props)
    {
        int size = props.size();
        String[] result = new String[size];
        Enumeration enumeration = props.propertyNames();
        int i = 0;
        while (enumeration.hasMoreElements())
        {
            String key = (String) enumeration.nextElement();
            result[i++] = key + "=" + props.getProperty(key); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * Every launch failure in this class goes through here, so message and cause are handled in
     * one place by ABLLaunchUtil.abort.
     */
    protected void abort(String message, Throwable e) throws CoreException
    {
        ABLLaunchUtil.abort(message, e);
    }

    /**
     * Returns the prefix that startAVMProcess puts before the executable. The title and wait flag
     * are passed through unchanged.
     */
    protected String[] getShellProgram(String title, boolean waitForApplication)
    {
        PlatformSupport platformSupport = PlatformPlugin.getDefault().getPlatformSupport();
        return platformSupport.getShellProgram(title, waitForApplication);
    }

    /**
     * The GUI executable is quoted on every platform. The TTY executable is quoted only on
     * platforms 0 and 4.
     */
    protected String getExecutable(Proversion prov, boolean useTTY)
    {
        PlatformSupport platformSupport = PlatformPlugin.getDefault().getPlatformSupport();
        String executable = null;
        if (useTTY) {
            if ( platformSupport.getPlatform() != 0 &&
                platformSupport.getPlatform() != 4 )
            {
                executable = prov.getTTYExecutable().toOSString();
            }
            else
            {
                executable = "\"" + prov.getTTYExecutable().toOSString() + "\"";
            }
        } else {
            executable = "\"" + prov.getWindowsExecutable().toOSString() + "\"";
        }

        return executable;
    }

    /**
     * Collects the projects that the framework checks for problems before launching. First come
     * the projects named by proj entries in the stored propath, then the projects of the
     * configuration's mapped resources, each listed once. The stored propath is read even when the
     * default propath is in use.
     */
    protected IProject[] getProjectsForProblemSearch(ILaunchConfiguration configuration, String mode) throws CoreException
    {
        List<IProject> projects = new ArrayList<IProject>();

        // search the propath for projects
        String propathString = configuration.getAttribute("abl.debug.PROPATH", (String)null);
        if ( propathString != null )
        {
            PropathEntry[] propathEntries =
                    getPropathEntriesFromStream(new ByteArrayInputStream(propathString.getBytes()));

            // first grab any projects from the propath
            for (PropathEntry propathEntry : propathEntries)
            {
                if ( "proj".equals(propathEntry.getKind()) )
                {
                    String projectName = propathEntry.getPath();
                    IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
                    if ( project != null && !projects.contains(project) )
                    {
                        projects.add(project);
                    }
                }
            }
        }

        // see if there is a resource mapping for this configuration
        IResource[] resources = configuration.getMappedResources();
        // Mapped resources may be absent, in which case only propath projects are returned.
        if ( resources != null )
        {
            for (IResource resource : resources)
            {
                if ( !projects.contains(resource.getProject()) )
                {
                    projects.add(resource.getProject());
                }
            }
        }

        return projects.toArray(new IProject[projects.size()]);
    }

    /**
     * Deletes the context file once its launch terminates, then unregisters itself. A
     * SecurityException on delete is ignored.
     */
    private class RemoveContextFileTask implements LaunchMonitor.ILaunchMonitorListener
    {

        private ILaunch m_launch;

        private IPath m_fileName;

        public RemoveContextFileTask(ILaunch launch, IPath fileName)
        {
            m_launch = launch;
            m_fileName = fileName;
        }

        public void handleEvent(LaunchMonitor.LaunchMonitorEvent event)
        {
            // Only the TERMINATE event of the launch this task was created for is handled.
            if (event.getType() == LaunchMonitor.LaunchMonitorEvent.Type.TERMINATE && event.getLaunch().equals(m_launch))
            {
                // if using temporary file, make sure to remove it
                File f = m_fileName.toFile();
                if (f.exists())
                {
                    try
                    {
                        f.delete();
                    }
                    catch (SecurityException e)
                    {
                        // do nothing
                    }
                }
                // remove the launch listener
                OEProjectPlugin.getDefault().getLaunchMonitor().removeLaunchMonitorListener(this);
            }
        }
    };
}
