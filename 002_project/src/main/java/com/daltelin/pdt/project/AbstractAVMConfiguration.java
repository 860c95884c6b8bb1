/*
 * Builds and holds the runtime settings for an AVM process, reading them from a property store and
 * preferences that subclasses supply. Subclasses refresh the fields through updateProperties,
 * which calls the protected update methods. Problems found along the way set the status field and
 * queue marker work in delayedRunnables. processDelayedRunnables later runs that queue as one
 * background job on the resource. getStartupParameters composes the command-line startup string,
 * and updateCLRSettings feeds a similar string to PFReader to derive the assemblies path and CLR
 * preload flag. The change listeners mostly set flags (restart needed, propath reset needed,
 * property changed) that callers read and clear, while property modifiers and update listeners are
 * held in lists.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.core.runtime.IAVMRuntimeConfiguration;
import com.daltelin.core.runtime.IPropath;
import com.daltelin.core.util.ini.PFReader;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.preferences.OEProjectPreferences;
import com.daltelin.pdt.project.properties.IProjectPropertyChangeEvent;
import com.daltelin.pdt.project.properties.IProjectPropertyChangeListener;
import com.daltelin.pdt.project.util.ProjectPdtUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Base AVM runtime configuration.
 */
public abstract class AbstractAVMConfiguration
                implements IAVMRuntimeConfiguration, IPropertyChangeListener, IProjectPropertyChangeListener, IOpenEdgeProjectConfiguration
{
    /**
     * Default toolbox file name, placed at the project root or under pvm_workdir when no global
     * toolbox path is used.
     */
    private static final String TOOLBOX_DEFAULT_FILE = "toolbox.xml";

    /**
     * Returned unchanged by getStrictCompilerOptions; within this class it is only ever the empty
     * string, so any other value has to come from a subclass.
     */
    protected String strictCompileOptions = "";
    /**
     * List of project properties which affect the AVM process. If one of these properties changes it should cause
     * the AVM process to be restarted.
     */
    private static final String [] PROPS_RESTART = 
        { 
                "pvm_devconfig", 
                "pvm_tempdir",
                "pvm_connections",
                "pvm_startup",
                "pvm_workdir", 
                "pvm_prover", 
                "bld_customapppath",
                "bld_customdbpath", 
                "pvm_usetty",
                "pvm_hidetty",
                "pvm_usedynamics",                
                "pvm_dynconfig", 
                "pvm_dynsesstype", 
                "pvm_use_workspace_avm",
                "pvm_use_default_assemblies_directory", 
                "pvm_assemblies_directory",
                "oeide-dotnet-core"
        };

    /**
     * List of project properties which affect the AVM process. If one of these properties changes it should cause
     * the AVM to be initialised with propath information.
     */
    private static final String [] PROPS_PROPATH = { "pvm_prover", "pvm_usetty", "pvm_hidetty", "pvm_workdir", "bld_rcodepath", "bld_customapppath",
            "bld_customdbpath" };

    /**
     * List of properties which, if changed in preferences, cause the AVM process to be restarted.
     */
    private static final String [] PREFS_RESTART = { "defaultStartup" };

    /**
     * Listeners told by notifyUpdateListeners that configuration values were refreshed; add skips
     * duplicates, remove ignores absent entries, and disconnect empties the list.
     */
    private final List<IProjectPropertyUpdateListener> propertyUpdateListeners =  new ArrayList<IProjectPropertyUpdateListener>();
    
    protected boolean addDevParams;
    protected boolean dockAppbuilder;   
    protected boolean enableICF;
    protected boolean usePreloadCLR;
    protected boolean useTTY;
    protected boolean hideTTY;
    protected boolean startABOnPerspectiveSwitch;
    protected boolean startABForWFiles;
    protected boolean useGlobalToolbox;

    protected IPath assembliesPath;
    protected IPath icfConfigFile;
    protected IPath rcodePath;
    protected IPath tempDirectory;
    protected IPath toolboxPath;
    protected IPath workingDirectory;
    protected IPath scratchPath;

    protected IStatus status = Status.OK_STATUS;
    protected Proversion proversion;

    protected String icfSessionType;

    protected String [] webAlias;
    
    protected IAVMOwner m_avmOwner;
    /**
     * Marker work queued while properties are read; processDelayedRunnables snapshots and clears
     * it, then runs the snapshot in list order inside one background job, so marker changes happen
     * outside the calling thread.
     */
    protected final List<IRunnableWithProgress> delayedRunnables = new ArrayList<IRunnableWithProgress>();

    /**
     * Set when a change event names an entry of PROPS_RESTART or PREFS_RESTART; nothing here
     * clears it except setRestartRequired(false).
     */
    private boolean m_restartRequired;    
    /**
     * Set by any preference change and by any project property change aimed at this resource;
     * removePropertyModifier reads it through getPropertyChanged to decide whether to rerun
     * updateProperties.
     */
    protected boolean m_propertyChange;
    /**
     * Set by changes to PROPS_PROPATH entries and cleared only through setPropathResetRequired.
     */
    private boolean m_propathResetRequired; 
    /**
     * Starts true and follows the pvm_oeide_events project property once that property changes.
     */
    private boolean enableOEIDEEvents = true;
    
    /**
     * Not created here, so a subclass must assign the list before addPropertyModifier or the other
     * modifier methods run, otherwise they throw NullPointerException.
     */
    protected List<IProjectPropertyModifier> m_propertyModifiers;
    
    /**
     * Get the property store for the owning resource.
     * 
     * @return OEPropertyStore
     */
    public abstract OEPropertyStore getPropertyStore();

    
    /**
     * Called by getStartupParameters on the variable-resolved Dynamics configuration file; its
     * result is the text written inside the quotes after ICFCONFIG=.
     */
    public abstract String getRealPath(String path);
    
    /**
     * Get the AVM configuration resource used in this configuration.
     * 
     * @return IResource
     */
    public abstract IResource getResource();

    /**
     * Subclasses use this method to retrieve the values for the IAVMRuntimeConfiguration implementation.
     */
    public abstract void updateProperties();
    
    /**
     * @return the addDevParams
     */
    public boolean addDefaultStartupParameter()
    {
        return this.addDevParams;
    }
        
    /**
     * @return the enableICF
     */
    public boolean enableDynamics()
    {
        return this.enableICF;
    }
        
    /**
     * @return the assembliesPath
     */
    @Override
    public IPath getAssembliesPath()
    {
        return this.assembliesPath;
    }

    
    /**
     * @return the configurationStatus
     */
    @Override
    public IStatus getConfigurationStatus()
    {
        return this.status;
    }

    
    /**
     * @return the icfConfigFile
     */
    public IPath getDynamicsConfigurationFile()
    {
        return this.icfConfigFile;
    }
    
    /**
     * @return the icfSessionType
     */
    public String getDynamicsSessionType()
    {
        return this.icfSessionType;
    }
    
    /**
     * @return the proversion
     */
    @Override
    public Proversion getProversion()
    {
        return this.proversion;
    }

    /**
     * @return the rcodePath
     */
    @Override
    public IPath getRCodePath()
    {
        // Identity check against the shared empty-path constant, so an rcodePath set to exactly
        // that constant is reported to callers as null (no r-code path).
        if (this.rcodePath == Path.EMPTY)
            return null;
        return this.rcodePath;
    }
    
    /**
     * @return the tempDirectory
     */
    public IPath getTempDirectory()
    {
        return this.tempDirectory;
    }

    /**
     * @return the webAlias
     */
    public String [] getWebAlias()
    {
       return this.webAlias;
    }
    
    /**
     * @return the workingDirectory
     */
    @Override
    public IPath getWorkingDirectory()
    {
        return this.workingDirectory;
    }

    
    /**
     * @return the usePreloadCLR
     */
    @Override
    public boolean isUsePreloadCLR()
    {
        return usePreloadCLR;
    }
    
    /**
     * @return whether to use a TTY
     */
    @Override
    public boolean useTTY()
    {
        return this.useTTY;
    }
    
    /**
     * @return whether to hide the TTY
     */
    @Override
    public boolean isHideTTY()
    {
        return this.hideTTY;
    }
    
    /**
     * @return whether to use a the global toolbox file
     */
    @Override
    public boolean useGlobalToolbox()
    {
        return this.useGlobalToolbox;
    }
    
    /**
     * @return the toolbox: location
     */
    @Override
    public IPath getToolboxLocation()
    {
        return this.toolboxPath;
    }

    /**
     * The AVM scratch path for internal use only
     * @return the scratchPath
     */
    public IPath getAVMScratchPath()
    {
        return scratchPath;
    }

    /**
     * The base version returns a new empty Properties on each call, so callers can modify it
     * without affecting later calls.
     */
    public Properties getEnvironment()
    {
        return new Properties();
    }

    /**
     * Gets the necessary startup parameter.
     */
    @Override
    public String getStartupParameters()
    {
        // Full form, so the assemblies option is included.
        return getStartupParameters(true);
    }

    /**
     * @param addAssembliesParameter whether to append the assemblies parameter
     * @return the startup parameters
     */
    public String getStartupParameters(boolean addAssembliesParameter)
    {
        // Construct the startup parameter.
    	final StringBuilder parameters = new StringBuilder();
    	
        // When the store can't be used, the dev-config, Dynamics and pvm_startup parts are all
        // skipped, leaving only the -T and assemblies parts.
        boolean canUsePropertyStore = getPropertyStore().canUsePropertyStore();
    	boolean isDotNetCoreEnabled = getPropertyStore().isTrue("oeide-dotnet-core"); 
        if ( canUsePropertyStore && getPropertyStore().isTrue("pvm_devconfig") )            
        {
            // The leading space keeps the preference text apart from anything before it; for
            // example, with pvm_devconfig on and a defaultStartup preference of "-p start.p", the
            // result begins " -p start.p".
            parameters.append(" ");
            String devParams = OEProjectPreferences.getPreference( "defaultStartup" );
            if ((devParams != null) && (devParams.length() > 0)) {
                parameters.append(devParams);
            }
        }

        // Uses the field cached by updateTempDirectory rather than the store, and resolves
        // configuration variables only now, when the string is built.
        IPath tempDirectory = this.getTempDirectory();
        if (tempDirectory != null)
        {
            parameters.append(" -T ");
            // Quote the path on Windows
            if (PlatformUtil.isWindows32Platform() || PlatformUtil.isWindows64Platform()) {
                // Quoting on Windows keeps a path containing spaces as one argument; other
                // platforms get the resolved path unquoted.
                parameters.append("\"");               
                parameters.append(
                        ConfigurationVariablesUtil.getResolvedPath(
                                this.getPropertyStore(), tempDirectory.toOSString()));  
                    parameters.append("\"");
            }else{
                parameters.append(
                        ConfigurationVariablesUtil.getResolvedPath(
                                this.getPropertyStore(), tempDirectory.toOSString()));                                  
            }
        }

        // Dynamics options come straight from the store here, not from the icfConfigFile and
        // icfSessionType fields.
        if ( canUsePropertyStore && getPropertyStore().isTrue("pvm_usedynamics") )
        {
            String configFile = ConfigurationVariablesUtil.getResolvedPath(this.getPropertyStore(), this.getPropertyStore().getProperty("pvm_dynconfig"));
            String sessionType = this.getPropertyStore().getProperty("pvm_dynsesstype");
            
            // With no configuration file, no -icfparam is written and the session type is ignored.
            // For example, if getRealPath returns C:\icf\cfg.xml and the type is Dev, the text is
            // -icfparam ICFCONFIG="C:\icf\cfg.xml",ICFSESSTYPE=Dev. The comma is written even when
            // the type is blank.
            if ((configFile != null) && (configFile.length() > 0) )
            {                
                parameters.append(" -icfparam ");                
                configFile = getRealPath(configFile);           
                    
                parameters.append("ICFCONFIG=");
                parameters.append("\"");
                parameters.append(configFile);                
                parameters.append("\"");
                parameters.append(",");
                if ((sessionType != null) && (sessionType.length()>0))
                {
                    parameters.append("ICFSESSTYPE=");
                    parameters.append(sessionType);
                }
            }
        }
        
        parameters.append(" ");
        if (canUsePropertyStore) {
        	parameters.append(getPropertyStore().getProperty("pvm_startup"));
        	parameters.append(" ");
        	
        	// The check scans everything built so far, so a -clrnetcore already present in the
        	// defaultStartup preference or in pvm_startup is not added a second time.
        	if (isDotNetCoreEnabled && !parameters.toString().contains("-clrnetcore"))
        	        parameters.append(" -clrnetcore ");
        }        
        

        if (addAssembliesParameter) {
            // Appends nothing when the default assemblies directory is selected; see
            // addAssembliesParameter.
            addAssembliesParameter(parameters);
        }
        
        return parameters.toString();
    }

    protected void updateDevParams()
    {
    	// Mirrors pvm_devconfig so addDefaultStartupParameter reports whether the defaultStartup
    	// preference is part of the startup.
    	addDevParams = getPropertyStore().isTrue("pvm_devconfig");
    }

    /**
     * Updates the useTTY value based on the desired settings and
     * the platform
     */
    public void updateUseTTY() 
    {        
        // On Linux the TTY is forced on whatever pvm_usetty says, while hideTTY is read from the
        // store on every platform.
        if (PlatformUtil.isLinuxPlatform())
        {
            this.useTTY = true;
        }        
        else
        {
            this.useTTY = getPropertyStore().isTrue("pvm_usetty");
        }
        this.hideTTY = getPropertyStore().isTrue("pvm_hidetty");
    }

    /**
     * Saves the Dynamics Configuration File location.
     */
    protected void updateICFConfigPath()
    {
        String configFile = this.getPropertyStore().getProperty("pvm_dynconfig");
        // A null setting leaves any earlier icfConfigFile in place instead of clearing it.
        if (configFile != null)
        {
            this.icfConfigFile = new Path(configFile);
        }
    }
    
    /**
     * Saves the Dynamics Session Type.
     */
    protected void updateICFSessionType()
    {
        this.icfSessionType = this.getPropertyStore().getProperty("pvm_dynsesstype");
    }

    /**
     * Updates AppBuilder docking flag
     */
    protected void updateDockAppbuilder()
    {
       this.dockAppbuilder = this.getPropertyStore().isTrue("pvm_useabview");
    }

    /**
     * Updates enable Dynamics flag
     */
    protected void updateEnableICF()
    {
       this.enableICF = this.getPropertyStore().isTrue("pvm_usedynamics");
    }

    /**
     * Updates AppBuilder start up flags
     *
     */
    protected void updateAppBuilderSettings()
    {
        this.startABOnPerspectiveSwitch = this.getPropertyStore().isTrue("pvm_autostartab");
        this.startABForWFiles = this.getPropertyStore().isTrue("pvm_autostartrestrict");
    }

    /**
     * Saves the WebSpeed Aliases.
     */
    protected void updateWebAlias()
    {
        // Split on commas without trimming, so "a, b" gives "a" and " b"; a null setting gives an
        // empty array, so after this runs getWebAlias does not return null.
        String alias = this.getPropertyStore().getProperty("web_aliases");
        if (alias != null)
        {
           this.webAlias = alias.split(",");
        }
        else
        {
            this.webAlias = new String[0];
        }
    }

    /**
     * Saves the Temporary Files Directory.  Also then checks to make sure that the directory
     * exists and if not adds a marker.
     */
    protected void updateTempDirectory() {
        String tempDirectory = getPropertyStore().getProperty("pvm_tempdir");
        
        // Variables are resolved only for the blank test and the existence check below.
        tempDirectory  = ConfigurationVariablesUtil.getResolvedPath(getPropertyStore(), tempDirectory);
        if (tempDirectory != null && tempDirectory.length() > 0) {
            // Create a path to verify that it exists
            IPath tempPath = new Path(tempDirectory).removeTrailingSeparator();
            File tempDir = tempPath.toFile();
            // A missing directory sets an error status and queues a problem marker, but the path
            // is still stored, so getStartupParameters still emits -T for it.
            if (!tempDir.exists()) {
                final String msg = MessageFormat.format(
                        "The temporary files directory: {0} does not exist. Set the temporary files directory to a "
                        + "valid existing path or blank in order for the OpenEdge AVM to start.", tempPath.toOSString()); //$NON-NLS-1$
                status = new Status(IStatus.ERROR, "com.daltelin.pdt.project", 0, msg, null);
                // Marker creation is deferred to the queued job rather than done here; a
                // CoreException is wrapped so the job can report it.
                delayedRunnables.add(new IRunnableWithProgress() {
                    @Override
                    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                        try {
                            IMarker marker = getResource().createMarker(IMarker.PROBLEM);
                            marker.setAttribute(IMarker.MESSAGE, msg);
                            marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
                            marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
                        } catch (CoreException e) {
                            throw new InvocationTargetException(e);
                        }
                    }
                });
            }
            // The field keeps the unresolved setting with its trailing separator removed;
            // getStartupParameters resolves variables when it writes the -T option.
            this.tempDirectory = new Path(getPropertyStore().getProperty("pvm_tempdir")).removeTrailingSeparator();
        } else {
            // A blank setting after resolution leaves no temp directory, so no -T option is
            // written.
            this.tempDirectory = null;
        }
    };

    /**
     * Queues removal of the problem markers on the resource itself (depth zero) and resets status
     * at once. Because the queue runs in order, markers queued after this call in the same batch
     * survive the removal.
     */
    protected void clearConfigurationErrors() {
        delayedRunnables.add(new IRunnableWithProgress() {
            @Override
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                IMarker[] markers = null;
                try {
                    // A failure to list markers is swallowed, leaving nothing to delete.
                    markers = getResource().findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
                } catch (CoreException e) {
                }
                if (markers != null) {
                    for (IMarker marker : markers) {
                        try {
                            // Build-warning markers are kept; every other problem marker on the
                            // resource is deleted.
                            if (!"com.daltelin.pdt.text.buildwarningmarker".equals(marker.getType())) {
                                marker.delete();
                            }
                        } catch (CoreException e) {
                            // Don't care deletion failed...
                        }
                    }
                }
            }
        });
        status = Status.OK_STATUS;
    };

    
    protected void createMarkerMissingWorkingDirectory(IPath startupPath)
    {
        // Sets the error status now and, like addProblemMessage, defers the high-priority error
        // marker to the next processDelayedRunnables job.
        final String msg = MessageFormat.format("The working directory: {0} does not exist. " +
                "Set the working directory to a valid existing path in order for the OpenEdge AVM " +
                "to start.", startupPath.toOSString());
        status = new Status(IStatus.ERROR, "com.daltelin.pdt.project", 0, msg, null);
        delayedRunnables.add(new IRunnableWithProgress() {
            @Override
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                try {
                    IMarker marker = getResource().createMarker(IMarker.PROBLEM);
                    marker.setAttribute(IMarker.MESSAGE, msg);
                    marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
                    marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
                } catch (CoreException e) {
                    throw new InvocationTargetException(e);
                }
            }
        });

    }

    protected void addAssembliesParameter(final StringBuilder parameters)
    {
        // Nothing is appended when the default assemblies directory is chosen. A blank setting
        // gives "-assemblies . ", and anything else is resolved from a platform: URI and then for
        // configuration variables.
        if (!this.getPropertyStore().isTrue("pvm_use_default_assemblies_directory"))
        {
            String assembliesDirectory = this.getPropertyStore().getProperty("pvm_assemblies_directory");
            if (assembliesDirectory.trim().length() == 0)
            {
                parameters.append("-assemblies .");
                parameters.append(" ");
            }
            else
            {
                try {
                    assembliesDirectory = ProjectPdtUtil.resolvePlatformResourceURI(assembliesDirectory.trim());
                    assembliesDirectory = ConfigurationVariablesUtil.getResolvedPath(this.getPropertyStore(), assembliesDirectory);

                    if (assembliesDirectory.length()!=0){
                        IPath path = (new Path(assembliesDirectory)).removeTrailingSeparator();
                        // A path with no segments, such as a bare root, is written unquoted, and
                        // any other path is quoted. For example, "C:/lib/asm/" has two segments
                        // and becomes -assemblies "C:\lib\asm" on Windows.
                        if (path.segmentCount() == 0) {
                            parameters.append("-assemblies " + path.toOSString());
                        }
                        else {
                            parameters.append("-assemblies " + "\"" + path.toOSString() + "\"");
                        }
                        parameters.append(" ");
                    }
                }               
                catch (Exception e) {
                    // A resolution failure is logged and the assemblies option is simply left out.
                    OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
                }
            }
        }
    }

    private void addProblemMessage(final String msg) {
        // Overwrites any earlier status, so only the last problem reported is kept in status,
        // though every message gets its own marker.
        status = new Status(IStatus.ERROR, "com.daltelin.pdt.project", 0, msg, null);
        delayedRunnables.add(new IRunnableWithProgress() {
            @Override
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                try {
                    IMarker marker = getResource().createMarker(IMarker.PROBLEM);
                    marker.setAttribute(IMarker.MESSAGE, msg);
                    marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
                    marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
                } catch (CoreException e) {
                    throw new InvocationTargetException(e);
                }
            }
        });
    }

    protected void processDelayedRunnables() {
        // Snapshot, then clear, so runnables queued while the job runs wait for a later job
        // instead of changing the list being run.
        final IRunnableWithProgress[] runnables = delayedRunnables.toArray(new IRunnableWithProgress[delayedRunnables.size()]);
        delayedRunnables.clear();
        // Depends on m_avmOwner having been set by the subclass, since its name is part of the job
        // title.
        String jobName = Messages.getString("OEProjectConfiguration.marker_job_title") + m_avmOwner.getName();
        final Job j = new Job(jobName) {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                try {
                    for (IRunnableWithProgress runnable : runnables) {
                        // Each runnable gets a one-unit sub-monitor; the first one that throws
                        // stops the rest, and the job returns an error status carrying that
                        // exception.
                        runnable.run(new SubProgressMonitor(monitor,1));
                    }
                } catch (Exception e) {
                    String msg = MessageFormat.format(Messages.getString("OEProjectConfiguration.marker_internal_error"), m_avmOwner.getName());
                    return new Status(IStatus.ERROR, "com.daltelin.pdt.project", 0, msg, e);
                }
                monitor.done();
                return Status.OK_STATUS;
            }
        };
        j.setPriority(Job.BUILD);
        // The marker rule on the resource makes this job wait for, and block, other marker changes
        // on that resource while it runs.
        j.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().markerRule(getResource()));
        j.schedule();
    }

    
    /**
     * Finds the toolbox location.
     *
     */
    public void updateVisualDesignerSettings()
    {
        IPath path = null;

        // The global toolbox file comes from the ve_global_toolbox_file preference, not from the
        // project store.
        this.useGlobalToolbox = getPropertyStore().isTrue("ve_use_global_toolbox");
        if (this.useGlobalToolbox) 
        {
            String toolboxFileName = ConfigurationVariablesUtil.getResolvedPath(null, 
                    OEProjectPreferences.getPreference("ve_global_toolbox_file"));

            if (toolboxFileName != null && !toolboxFileName.equals(""))
            {
                // is this path in 'platform:' representation?
                try {
                    // Converts a platform: URI to a file path; if that throws, toolboxFileName
                    // keeps its original value and the block below builds the path from it.
                    toolboxFileName = ProjectPdtUtil.resolvePlatformResourceURI(toolboxFileName.trim());
                } catch (IOException e) {
                    path = new Path(toolboxFileName);				
                }               
                if (!"".equals(toolboxFileName))
                {
                    path = new Path(toolboxFileName);
                    // A relative path with no device is taken against the JVM's current directory.
                    // For example, "tb/toolbox.xml" with user.dir /home/u/ide becomes
                    // /home/u/ide/tb/toolbox.xml.
                    if (!path.isAbsolute() && path.getDevice() == null)                            
                    {
                        IPath wrkDir = new Path(System.getProperty("user.dir"));
                        path = wrkDir.append(path);                        
                    }                        
                }                   
            }
        }

        if (path==null)
        {
            // Fallback when the global toolbox is off or its file name is blank: project owners
            // use toolbox.xml at the project root, and any other owner uses toolbox.xml under
            // pvm_workdir.
            if (this.m_avmOwner instanceof OEProject) {
                IProject project = ((OEProject)this.m_avmOwner).getProject();
                path = project.getFile(TOOLBOX_DEFAULT_FILE).getLocation();
            } else {
                String workDir = this.getPropertyStore().getProperty("pvm_workdir");
                path = new Path(workDir).append(TOOLBOX_DEFAULT_FILE);
            }
        }                                

        this.toolboxPath = path;
    }   
    
    /**
     * A property change has taken place.
     * 
     * @return boolean
     */
    public boolean getPropertyChanged()
    {
        return m_propertyChange;
    }

    /**
     * @return the m_restartRequired
     */
    public boolean getRestartRequired()
    {
        return m_restartRequired;
    }

    /**
     * @param restartRequired the m_restartRequired to set
     */
    public void setRestartRequired(boolean restartRequired)
    {
        this.m_restartRequired = restartRequired;
    }
    
    
    
    /**
     * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        String property = event.getProperty();
        
        // If the property is in the list of properties which require restart then set to true.
        for (String element : PREFS_RESTART)
            if (element.equals(property))
                m_restartRequired = true;
        
        m_propertyChange = true;
    }
    
    
    
    /**
     * @see com.daltelin.pdt.project.IOpenEdgeProjectConfiguration#addPropertyModifier(com.daltelin.pdt.project.IProjectPropertyModifier)
     */
    @Override
    public void addPropertyModifier(IProjectPropertyModifier propertyModifier)
    {
        // Duplicate registrations are ignored, so a modifier is refreshed and committed once per
        // call.
        if (!m_propertyModifiers.contains(propertyModifier))
            m_propertyModifiers.add(propertyModifier);
    }
    
    
    
    /**
     * @see com.daltelin.pdt.project.IOpenEdgeProjectConfiguration#removePropertyModifier(com.daltelin.pdt.project.IProjectPropertyModifier)
     */
    @Override
    public void removePropertyModifier(IProjectPropertyModifier propertyModifier)
    {
        if (m_propertyModifiers.contains(propertyModifier))
        {
            m_propertyModifiers.remove(propertyModifier);
            // While modifiers are registered, updateProperties is not rerun. When the last one is
            // removed after a change was recorded, the stored change is applied at that point.
            if ( m_propertyModifiers.size() == 0 && getPropertyChanged() )
            {
                // Update properties to reflect the property change which has been stored.
                updateProperties();
            }
        }
    }

    /**
     * @see com.daltelin.pdt.project.IOpenEdgeProjectConfiguration#refreshPropertyModifiers()
     */
    @Override
    public void refreshPropertyModifiers()
    {
        // Iterating a copy lets a modifier add or remove modifiers from within refreshValues
        // without disturbing the loop.
        IProjectPropertyModifier[] modifiers = m_propertyModifiers.toArray(new IProjectPropertyModifier[m_propertyModifiers.size()]);
        
        for (IProjectPropertyModifier modifier : modifiers)
            modifier.refreshValues();
    }
    
    /**
     * @see com.daltelin.pdt.project.IOpenEdgeProjectConfiguration#commitPropertyModifiers()
     */
    @Override
    public void commitPropertyModifiers()
    {
        // Iterates a copy for the same reason as refreshPropertyModifiers.
        IProjectPropertyModifier[] modifiers = m_propertyModifiers.toArray(new IProjectPropertyModifier[m_propertyModifiers.size()]);
        
        for (IProjectPropertyModifier modifier : modifiers)
            modifier.storeValues();
    }
		
    
    
    /**
     * @see com.daltelin.pdt.project.properties.IProjectPropertyChangeListener#projectPropertyChanged(com.daltelin.pdt.project.properties.IProjectPropertyChangeEvent)
     */
    @Override
    public void projectPropertyChanged(IProjectPropertyChangeEvent event)
    {
        IProject project = event.getProject();
        
        // An event with no project is treated as applying to every configuration; otherwise only
        // events for the project that is this configuration's resource are handled.
        if ( project == null || project.equals(getResource()) )
        {
            String property = event.getProperty();
            
            // If the property is in the list of properties which require restart then set to true.
            for (String element : PROPS_RESTART)
                if (element.equals(property))
                    m_restartRequired = true;

            // If the property is in the list of properties which require propath reset then set to true.
            for (String element : PROPS_PROPATH)
                if (element.equals(property))
                    m_propathResetRequired = true;

            // This property is applied at once rather than flagged: the stored text is parsed with
            // Boolean.parseBoolean, so any value other than "true" in any letter case disables
            // events.
            if (property.equals("pvm_oeide_events")) {
                OEPropertyStore oePropertyStore = getPropertyStore();
                if (oePropertyStore != null) {
                    enableOEIDEEvents = Boolean.parseBoolean(oePropertyStore.getProperty("pvm_oeide_events"));
                    setOEIDEEvents(enableOEIDEEvents);
                }
            }
            m_propertyChange = true;
        }
    }
    
    
    public boolean getPropathResetRequired () {
        return m_propathResetRequired;
    }
    
    public void setPropathResetRequired(boolean resetRequired) {
        m_propathResetRequired = resetRequired;
    }


    
    /**
     * Updates the settings for CLR.
     */
    public void updateCLRSettings() {
        // Builds a parameter string like getStartupParameters but without the temp directory or
        // Dynamics options, because only the assemblies and CLR settings are read from it.
        final StringBuilder parameters = new StringBuilder();
        final boolean canUsePropStore = getPropertyStore().canUsePropertyStore();
        if ( canUsePropStore && getPropertyStore().isTrue("pvm_devconfig") )   {
            parameters.append(OEProjectPreferences.getPreference("defaultStartup"));
            parameters.append(" ");
        }
        if (canUsePropStore) {
            parameters.append(getPropertyStore().getProperty("pvm_startup"));
            parameters.append(" ");
        }

        addAssembliesParameter(parameters);

        // Now pull out the interested property details.
        IPropath propath = m_avmOwner.getPropath();
        InputStream stream = null;
        String dir = null;
        try {
            // The string is encoded with the platform default charset before PFReader reads it.
            stream = new ByteArrayInputStream(parameters.toString().getBytes());
            PFReader pfReader = null;
            try {
                // PFReader parses the text with the owner's propath; any exception is swallowed,
                // leaving dir null and usePreloadCLR unchanged.
                pfReader = new PFReader(stream, propath, false);
                dir = pfReader.getAssembliesPath();
                usePreloadCLR = pfReader.isUsePreloadCLR();
            } catch (Exception e) {
            } 
        } finally {
            if (stream != null)
                try {
                    stream.close();
                } catch (IOException e) {}
        }

        // No assemblies option in the parsed text gives a null assembliesPath, and validation is
        // skipped.
        if (dir == null) {
            assembliesPath = null;
        } else {
            assembliesPath = new Path(dir);
        }
        if (assembliesPath != null) {
            validateAssembliesDirectory(assembliesPath);
        }
    }

    /**
     * A relative path with no working directory can't be checked, so the method returns without
     * queuing markers or starting a job. Otherwise it checks that the directory exists and holds
     * assemblies.xml, queuing a marker for each problem.
     */
    private void validateAssembliesDirectory(IPath path) {
        if (path != null) {
            IPath wrkDir = getWorkingDirectory();
            if (!path.isAbsolute() && wrkDir == null) {
                return;
            }
            // If still relative, append working directory
            if (!path.isAbsolute()) {
                // A relative assemblies path is taken against the working directory; for example,
                // "asm" with working directory /work is checked as /work/asm.
                path = wrkDir.append(path);
            }
            File dir = path.toFile();
            if (!dir.isDirectory()) {
                // We have a path but the directory does not exist
                final String msg = MessageFormat
                        .format("The assemblies directory: {0} does not exist. Set the assemblies directory to a valid existing path containing an assemblies.xml file or blank in order for the OpenEdge AVM to start.",
                                path.toOSString()); //$NON-NLS-1$
                addProblemMessage(msg);
            } else { // Directory exists, but is there an assemblies.xml in it?
                File file = path.append("assemblies.xml").toFile();
                if (!file.isFile()) {
                    final String msg = MessageFormat
                            .format("The assemblies directory: {0} does not contain an assemblies.xml file. Set the assemblies directory to a valid existing path containing an assemblies.xml file or blank in order for the OpenEdge AVM to start.",
                                    path.toOSString()); //$NON-NLS-1$
                    addProblemMessage(msg);
                }
            }
            // Flushes the whole queue, including runnables queued earlier by other update methods,
            // not just the ones from this check.
            if (!delayedRunnables.isEmpty()) {
                processDelayedRunnables();
            }
        }
    }

    /**
     * Clears the property update listeners. This method should always be overridden in subclasses so that 
     * all listeners are cleaned up (depending on requirements).
     * 
     * Note: Once disconnect is called, the listener should not be used.
     */
    public void disconnect()
    {
        // Only update listeners are cleared here; property modifiers and the other state stay in
        // place.
        propertyUpdateListeners.clear();
    }
    
    
    /**
     * @see com.daltelin.pdt.project.IOpenEdgeProjectConfiguration#addPropertyUpdateListener(com.daltelin.pdt.project.IProjectPropertyUpdateListener)
     */
    @Override
    public void addPropertyUpdateListener(IProjectPropertyUpdateListener listener)
    {
        // A listener already in the list is not added again, so it is notified once per update.
        if (this.propertyUpdateListeners != null && !this.propertyUpdateListeners.contains(listener))
            this.propertyUpdateListeners.add(listener);
    }
    
    
    /**
    * @see com.daltelin.pdt.project.IOpenEdgeProjectConfiguration#removePropertyUpdateListener(com.daltelin.pdt.project.IProjectPropertyUpdateListener)
    */
    @Override
    public void removePropertyUpdateListener(IProjectPropertyUpdateListener listener)
    {
        if (this.propertyUpdateListeners != null && this.propertyUpdateListeners.contains(listener))
            this.propertyUpdateListeners.remove(listener);
    }

    /**
     * Notify the listeners that the project configuration information has been updated.
     */
    protected void notifyUpdateListeners()
    {
        // Iterating a copy lets a listener unregister itself during notification; owners that are
        // not OEProject instances get null as the project argument.
        IProjectPropertyUpdateListener[] listeners = this.propertyUpdateListeners.toArray(new IProjectPropertyUpdateListener[0]);
        OEProject oeproject = this.m_avmOwner instanceof OEProject ? (OEProject) this.m_avmOwner : null;
        for (IProjectPropertyUpdateListener listener : listeners)
        {
            listener.propertiesUpdated(oeproject);
        }
    }

    public void setOEIDEEvents(boolean flag) {
        // Also called by projectPropertyChanged after it reads pvm_oeide_events, so the last call
        // or event wins.
        enableOEIDEEvents = flag;
    }

    public boolean isOEIDEEventsEnabled() {
        return enableOEIDEEvents;
    }
    
    @Override
    public String getStrictCompilerOptions()
    {
        return strictCompileOptions;
    }
    
}
