/*
 * Eclipse UI plugin activator that builds, owns and shuts down the project-level managers and
 * exposes them through getters and a static singleton. start() does early work at once: it resets
 * the plugin temp directory, migrates projects, starts the runtime server on a port range, sets up
 * include tracking and shared AVM defaults, and constructs the managers. Their heavier
 * initialization waits for the bundle-STARTED event and runs in a fixed order. initializeMangers
 * then starts per-project AVMs and registers the analytics and save listeners. stop() disposes the
 * managers and clears the singleton, and two managers are created lazily under synchronization.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.util.CoreUtil;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.analytics.AnalyticsHandler;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.builder.CompileJobManager;
import com.daltelin.pdt.project.builder.DummyIncludeTracker;
import com.daltelin.pdt.project.builder.IIncludeTracker;
import com.daltelin.pdt.project.builder.IncludeTracker;
import com.daltelin.pdt.project.codeinfo.CodeModelManager;
import com.daltelin.pdt.project.codeinfo.ICodeModelManager;
import com.daltelin.pdt.project.connection.DatabaseConnectionManager;
import com.daltelin.pdt.project.facet.IOpenEdgeFacetConstants;
import com.daltelin.pdt.project.facet.OEFacetUtil;
import com.daltelin.pdt.project.launch.LaunchMonitor;
import com.daltelin.pdt.project.migration.ProjectMigrationManager;
import com.daltelin.pdt.project.preferences.OEProjectPreferences;
import com.daltelin.pdt.project.projecttypespecification.OEProjectTypesSpecificationManager;
import com.daltelin.pdt.project.properties.ConfigFileManager;
import com.daltelin.pdt.project.sharedavm.SharedAVM;
import com.daltelin.pdt.project.sharedavm.SharedAVMPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IExecutionListener;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.wst.common.project.facet.core.FacetedProjectFramework;
import org.eclipse.wst.common.project.facet.core.IConstraint;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.core.VersionFormatException;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.SynchronousBundleListener;

public class OEProjectPlugin extends AbstractUIPlugin
{

    /**
     * Facet IDs used by getProjectFacets: if either OpenEdge facet is present, the JS facet ID is
     * dropped from the reported map.
     */
    private static final String OPENEDGE_WEBSPEED = "openedge.webspeed";
    private static final String OPENEDGE_MOBILE = "openedge.mobile";
    private static final String JS_FACETID = "wst.jsdt.web";
    /**
     * Also passed as the source ID to every log call in this class.
     */
    public static final String PLUGIN_ID = "com.daltelin.pdt.project"; //$NON-NLS-1$
    /**
     * Assigned in start() and cleared at the end of stop(), so getDefault() returns null before
     * start and after stop.
     */
    private static OEProjectPlugin plugin;
    /**
     * Delay in milliseconds passed to Job.schedule for each per-project AVM restart job.
     */
    private static final int INITIAL_STARTUP_DELAY = 100;

    /**
     * Runs on every start: the plugin temp directory is deleted with all its contents, then
     * recreated empty, so nothing written there survives a restart.
     */
    private void createTemporaryDirectory()
    {
        File tmpDir = CorePdtUtil.getPluginTemporaryDirectory(this).toFile();
        CoreUtil.deleteDirectory(tmpDir);
        tmpDir.mkdirs();
    }

    // Use some synchronization on these.
    private IIncludeTracker includeTracker;
    /**
     * Created lazily by the synchronized getter; disposed and reset to null in stop().
     */
    private DatabaseConnectionManager connectionManager;
    /**
     * Constructed in start(), but its projects are only initialized later in initializeMangers().
     */
    private OpenEdgeProjectManager projectManager;
    private PropathContainerManager propathContainerManager;
    private CodeModelManager codeModelManager;
    private LaunchMonitor launchMonitor;
    private CompileJobManager compileJobManager;
    private OEProjectTypesSpecificationManager projectTypesManager;
    private PASOEConfigManager pasoeConfigManager;
    /**
     * Created with the instance and final, so it is never null; the same object is attached to and
     * later detached from both save commands.
     */
    private final IExecutionListener commandExecutionListener = new ConfigSaveListenerImpl();
    /** Set when the manager has been initialized. */
    private boolean initialized;

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(BundleContext context) throws Exception
    {
        // The superclass start runs first so the bundle's plugin state is set up before any
        // manager is built.
        super.start(context);
        // The singleton is set before the other steps, so any code reached from here through
        // getDefault() sees this instance.
        plugin = this;
        createTemporaryDirectory();
        // This shouldn't depend on any preference helper.
        launchMonitor = new LaunchMonitor();

        // A best effort to migrate as early as possible.
        ProjectMigrationManager.getInstance().migrate();
        // parseInt throws NumberFormatException, a RuntimeException, when a port preference is
        // empty or not a number; it is logged and start continues without the runtime server.
        try
        {
            // initialize listening only after Common Services are started
            int minPort = Integer.parseInt(OEProjectPreferences.getPreference("portMinPreference")); //$NON-NLS-1$
            int maxPort = Integer.parseInt(OEProjectPreferences.getPreference("portMaxPreference")); //$NON-NLS-1$
            OECommonServicesPlugin.getDefault().startRuntimeServer(minPort, maxPort);
        }
        catch (RuntimeException e)
        {
            OECommonServicesPlugin.log(e, OEProjectPlugin.PLUGIN_ID);
        }
        // Created before include tracking is set up; stop() disposes it and resets it to null.
        propathContainerManager = new PropathContainerManager();
        // The first call here creates the tracker, either the real or the dummy one according to
        // the trackIncludes preference, and that choice holds until stop() clears it.
        getIncludeTracker().initializeSourceDependencyTracking(null);

        // Initialize the shared AVM defaults.
        SharedAVMPreferences.initDefaults();

        // Do the heavy start up logic after the UI has started.
        projectManager = new OpenEdgeProjectManager();
        // The refresh listener is registered right after construction, before initializeProjects
        // runs in initializeMangers().
        projectManager.addOpenEdgeProjectListener(new ABLWebUIRefreshManager());
        compileJobManager = new CompileJobManager();
        // The code model manager is given the workspace root's file-system location as an
        // OS-specific path string.
        codeModelManager = new CodeModelManager(ResourcesPlugin.getWorkspace().getRoot().getLocation()
                .toOSString());
        pasoeConfigManager = new PASOEConfigManager();
        projectTypesManager = OEProjectTypesSpecificationManager.getProjectTypesSpecificationManager();

        // Initialize the managers once this bundle has been started.
        final BundleContext bundleContext = context;
        // Bundle events are delivered while start() is still the caller's context, so this
        // one-shot listener defers manager initialization until the framework reports this bundle
        // as started.
        bundleContext.addBundleListener(new SynchronousBundleListener()
        {
            public void bundleChanged(org.osgi.framework.BundleEvent event)
            {
                // Events for every other bundle are ignored, and the listener stays registered
                // until its own bundle's STARTED event arrives.
                if (event.getBundle() == getBundle())
                {
                    if (event.getType() == BundleEvent.STARTED
                            && getBundle().getState() == Bundle.ACTIVE)
                    {
                        // Only initialize managers after the UI starts.
                        if (PlatformUI.isWorkbenchRunning())
                        {
                            initializeMangers();
                        }
                        // Removing itself makes the listener fire at most once.
                        bundleContext.removeBundleListener(this);
                    }
                }
            }
        });
    }

    /**
     * Initializes the dependence managers.
     */
    private void initializeMangers()
    {
        // Order matters: the code model is initialized before projects, its per-project step runs
        // after projectManager.initializeProjects, and startAVMs reads the project model built
        // here. The initialized flag is set last, so an exception in any step leaves it false.
        codeModelManager.initialize();
        launchMonitor.initialize();
        projectManager.initializeProjects();
        codeModelManager.initializeProjects();
        compileJobManager.initialize();
        startAVMs();
        addLoggingListeners();
        addSaveEventListener();
        initialized = true;
    }
    
    /**
     * Returns if the manager has been initialized.
     * @return true if the manager is initialized.
     */
    public boolean isInitialized()
    {
        return initialized;
    }

    /**
     * Registers two analytics hooks: a workspace listener for project-open deltas and a workbench
     * listener that reports projects and open editors at shutdown.
     */
    private void addLoggingListeners()
    {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        workspace.addResourceChangeListener(new IResourceChangeListener()
        {
            @Override
            public void resourceChanged(IResourceChangeEvent event)
            {
                try
                {
                    // Some resource change event types carry no delta, and those are ignored.
                    if (event.getDelta() == null)
                    {
                        return;
                    }
                    // The visitor returns false on every path, so accept never descends below the
                    // delta it is handed.
                    event.getDelta().accept(new IResourceDeltaVisitor()
                    {
                        public boolean visit(IResourceDelta delta) throws CoreException
                        {
                            if (delta.getKind() == IResourceDelta.OPEN)
                            {
                                IResource resource = delta.getResource();
                                // Non-project resources are cut off here without any tracking.
                                if (resource.getType() != IResource.PROJECT)
                                {
                                    // Don't explore any children.
                                    return false;
                                }
                                IProject project = (IProject)resource;
                                // Only open projects are reported.
                                if (project.isOpen())
                                {
                                    // A faceted project is reported as "OpenProjectType." plus the
                                    // facet string, for example "OpenProjectType.Facets:x y " when
                                    // facets x and y match.
                                    boolean facetedProject = FacetedProjectFramework
                                            .isFacetedProject(project);
                                    if (facetedProject)
                                    {
                                        // Faceted project.
                                        String facets = getFacetsForProject(project);
                                        AnalyticsHandler.getInstance().trackFeature(
                                                "OpenProjectType." + facets);

                                    }
                                    else
                                    {
                                        // non-faceted project.
                                        AnalyticsHandler.getInstance().trackFeature(
                                                "OpenProjectType."
                                                        + project.getDescription());
                                    }
                                }
                            }
                            // Don't explore any children.
                            return false;
                        }
                    });
                }
                catch (CoreException e)
                {
                    // A CoreException from accept, the faceted check or getDescription is logged,
                    // and the listener stays registered for later events.
                    OECommonServicesPlugin.log(e, OEProjectPlugin.PLUGIN_ID);
                }
            }
        });
        PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener()
        {

            @Override
            public void postShutdown(IWorkbench workbench)
            {
            }

            // Returns true on every path, so this listener never vetoes shutdown; all tracking is
            // sent before analytics is stopped.
            @Override
            public boolean preShutdown(IWorkbench workbench, boolean forced)
            {
                // Track the number of open editors at shutdown.
                List<IEditorReference> openEditors = CorePdtUtil.getOpenEditorReferences();
                IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
                for (int i = 0; i < projects.length; i++)
                {
                    if (projects[i].isOpen())
                    {
                        try
                        {
                            boolean facetedProject = FacetedProjectFramework
                                    .isFacetedProject(projects[i]);
                            if (facetedProject)
                            {
                                // The map keys are facet IDs and the values are labels; only the
                                // labels are sent, one feature event per remaining facet.
                                Map<String, String> projectFacets = getProjectFacets(projects[i]);
                                Set<String> keySet = projectFacets.keySet();
                                // Iterate the IDs.
                                for (String facetId : keySet)
                                {
                                    String facetName = projectFacets.get(facetId);
                                    AnalyticsHandler.getInstance().trackFeature(
                                            "Projects in Workspace at Shutdown (1161 onwards)." + facetName);

                                }
                            }
                        }
                        catch (CoreException e)
                        {
                            // A failure on one project is logged and the loop goes on with the
                            // next project.
                            OECommonServicesPlugin.log(e, OEProjectPlugin.PLUGIN_ID);

                        }
                    }
                }
                AnalyticsHandler.getInstance().trackFeatureValue("Shutdown.OpenEditorNumbers", openEditors.size());
                NetUIAnalyticsTracker.track(AnalyticsHandler.getInstance());
                // Stopped only after every shutdown event above has been queued, so no tracking
                // call follows it.
                AnalyticsHandler.getInstance().stop();
                return true;
            }
        });
    }
    
 //Get the facet information from the given project.
    private String getFacetsForProject(IProject project) {
        // Appends each matching ID followed by a space: two matches x and y give "Facets:x y ",
        // and none gives just "Facets:".
        String facetString = "Facets:";

        // Only IDs in WINDOWS_OE_FACETS are checked; any other facets on the project are left out
        // of the string.
        String[] facetIds = IOpenEdgeFacetConstants.WINDOWS_OE_FACETS;
        
        for (String facet : facetIds) {
            if (OEFacetUtil.isProjectContiansFacetID(project, facet)) {
                facetString += facet + " ";
                }
        }
        return facetString;
    }
    
    /**
     * Iterate on facets of a given project and returns the facets that must be reported.
     * Facets required by another facet of the project are removed from the result.
     * @param project the project with the facets information
     * @return map of required facet IDs to facet names
     */
    private Map<String, String> getProjectFacets(IProject project) {
        IFacetedProject facetedProject = null;
        Map<String, String> requiredFacetsMap = new HashMap<String, String>();
        Set<IProjectFacetVersion> existingFacetVersions = null;
        try
        {
            // The true flag asks the framework to convert the project to a faceted one if needed;
            // the shutdown caller only passes projects it has already found to be faceted.
            facetedProject = ProjectFacetsManager.create(project, true, new NullProgressMonitor());

            // The working copy is used only to read the installed facet versions.
            IFacetedProjectWorkingCopy facetedProjectWC = facetedProject.createWorkingCopy();
            // Get project facets
            existingFacetVersions = facetedProjectWC.getProjectFacets();

            // Get IDs and Name of all the facets
            for (IProjectFacetVersion facetVersion : existingFacetVersions)
            {
                String facetID = facetVersion.getProjectFacet().getId();
                String facetName = facetVersion.getProjectFacet().getLabel();
                // Keyed by facet ID, so each facet appears once with its label.
                requiredFacetsMap.put(facetID, facetName);
            }
            //If OpenEdgeMobileFacet or WebSpeed facet is enabled then remove the JSDT facet from the list since we do not want it to show up.
            if( requiredFacetsMap.containsKey(OPENEDGE_MOBILE) ||  requiredFacetsMap.containsKey(OPENEDGE_WEBSPEED)){
                requiredFacetsMap.remove(JS_FACETID);
            }
        }
        catch (CoreException e)
        {
            // If creation fails, existingFacetVersions is still null, so the early return below
            // hands back the empty map.
            OECommonServicesPlugin.log(e, OEProjectPlugin.PLUGIN_ID,"Error while getting the faceted project");
        }
        if (existingFacetVersions == null)
        {
            return requiredFacetsMap;
        }

        // find the facets required by other facets and delete them from
        // the added facets list, to represent only required facets
        for (IProjectFacetVersion facetVersion : existingFacetVersions)
        {
            String facetID = facetVersion.getProjectFacet().getId();
            //Skip the bpm.process facet, since we dont want to do any modification to this facet
            if (facetID.equals("bpm.process"))
                continue;

            try
            {
                IProjectFacet projectFacet = ProjectFacetsManager.getProjectFacet(facetID);

                IProjectFacetVersion projectFacetVersion = null;

                // The constraint is read from the facet's latest version, not from the version
                // installed in the project.
                projectFacetVersion = projectFacet.getLatestVersion();
                IConstraint constraint = projectFacetVersion.getConstraint();
                if (constraint != null)
                {
                    // For a plain REQUIRES constraint, only the first operand is checked.
                    if (IConstraint.Type.REQUIRES == constraint.getType())
                    {
                        Object facet = constraint.getOperand(0);
                        if (facet instanceof IProjectFacet)
                        {
                            String id = ((IProjectFacet) facet).getId();
                            if (requiredFacetsMap.containsKey(id))
                            {
                                requiredFacetsMap.remove(id);
                            }
                        }
                    }
                    else
                    {
                        // For other constraint types, such as a combination, the code looks one
                        // level into the operands for REQUIRES constraints; deeper nesting is not
                        // examined.
                        List<Object> operands = constraint.getOperands();
                        for (Object object : operands)
                        {
                            if (object instanceof IConstraint)
                            {
                                IConstraint requiresFacet = (IConstraint) object;
                                if (IConstraint.Type.REQUIRES == requiresFacet.getType())
                                {
                                    Object facet = requiresFacet.getOperand(0);
                                    if (facet instanceof IProjectFacet)
                                    {
                                        String id = ((IProjectFacet) facet).getId();
                                        if (requiredFacetsMap.containsKey(id))
                                        {
                                            requiredFacetsMap.remove(id);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (VersionFormatException | CoreException e)
            {
            	OECommonServicesPlugin.log(e, OEProjectPlugin.PLUGIN_ID,"Error while getting the project faceted version");
            }
            catch (IllegalArgumentException e)
            {
            	OECommonServicesPlugin.log(e, OEProjectPlugin.PLUGIN_ID,"Error while getting the project faceted ID");
            }
        }        
        // Returns a map of ID to label for every facet not required by another inspected facet.
        return requiredFacetsMap;
    }


    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext context) throws Exception
    {
        // The shared AVM is stopped before any manager is disposed.
        SharedAVM.stopAVM();
        if (includeTracker != null)
        {
            includeTracker.dispose();
            // Reset to null so a later getIncludeTracker call would build a new tracker from the
            // current preference.
            includeTracker = null;
        }
        if (projectManager != null)
        {
            // Disposed here but only reset to null after super.stop, together with the code model
            // and compile managers.
            projectManager.dispose();
        }

        if (connectionManager != null)
        {
            connectionManager.dispose();
            connectionManager = null;
        }
        if (launchMonitor != null)
        {
            launchMonitor.dispose();
            launchMonitor = null;
        }
        if (propathContainerManager != null)
        {
            propathContainerManager.dispose();
            propathContainerManager = null;
        }
        if (compileJobManager != null)
        {
            compileJobManager.dispose();
        }
        if (commandExecutionListener != null)
        {
            // Uses PlatformUI.getWorkbench, so it depends on the workbench still being available
            // during stop.
            removeSaveEventListener();
        }
        // super.stop runs before the code model manager is disposed; the other managers are
        // already disposed by this point.
        super.stop(context);
        if (codeModelManager != null)
        {
            codeModelManager.dispose();
        }
        projectManager = null;
        codeModelManager = null;
        compileJobManager = null;
        // Cleared last, so getDefault() returns null from here on.
        plugin = null;
    }

    /**
     * Answers the default instance of the receiver.
     * 
     * @return OEProjectPlugin the default instance
     */
    public static OEProjectPlugin getDefault()
    {
        return plugin;
    }

    /**
     * Called from initializeMangers after projects are initialized. It schedules a background AVM
     * start for each OpenEdge project that has a usable config and does not use the workspace AVM.
     */
    private void startAVMs()
    {
        final IOpenEdgeProject[] openEdgeProjects =
                getProjectManager().getOpenEdgeModel().getOpenEdgeProjects();
        // Returns early when there are no OpenEdge projects; a null array is treated the same as
        // an empty one.
        if ((openEdgeProjects == null) || (openEdgeProjects.length <= 0))
        {
            return;
        }
        for (IOpenEdgeProject project : openEdgeProjects)
        {
            // A project with an unusable build.config gets a marker and is skipped, so no AVM job
            // is scheduled for it.
            if (!ConfigFileManager.getConfigFileManager().isProjectConfigUsable(
                    project.getProject()))
            {
                ConfigFileManager.addConfigFileMarker(project.getProject(),
                        "Failed to start AVM because build.config is invalid.", null, true, null); //$NON-NLS-1$
                continue;
            }
            IOpenEdgeProjectConfiguration projectConfiguration = project.getConfiguration();

            // Projects set to the workspace AVM get no job of their own here.
            if (!projectConfiguration.useWorkspaceAVM())
            {
                RestartRuntimeJob restartJob =
                        new RestartRuntimeJob(project, "Start " + project.getName() + " AVM"); //$NON-NLS-1$ //$NON-NLS-2$

                // setUser(false) makes it a background job, and DECORATE is the lowest job
                // priority, so these starts yield to other work.
                restartJob.setUser(false);
                restartJob.setPriority(Job.DECORATE);
                restartJob.schedule(INITIAL_STARTUP_DELAY);
            }
        }
    }

    /**
     * Answers the include tracker currently being used.
     * 
     * @return IIncludeTracker
     */
    public synchronized IIncludeTracker getIncludeTracker()
    {
        // Synchronized so that concurrent first calls share one instance; the trackIncludes
        // preference is read only when the field is null.
        if (includeTracker == null)
        {
            if (OEProjectPreferences.getBoolean("trackIncludes")) //$NON-NLS-1$
            {
                includeTracker = new IncludeTracker();
            }
            else
            {
                includeTracker = new DummyIncludeTracker();
            }
        }
        return includeTracker;
    }

    /**
     * Answers the DatabaseConnectionManager currently being used.
     * 
     * @return DatabaseConnectionManager
     */
    public synchronized DatabaseConnectionManager getDatabaseConnectionManager()
    {
        // Built on first request under the instance lock; stop() disposes it and resets it to
        // null, so a later call creates a fresh one.
        if (connectionManager == null)
        {
            connectionManager = new DatabaseConnectionManager();
        }
        return connectionManager;
    }

    /**
     * Answers the IOpenEdgeProjectManager.
     * 
     * @return IOpenEdgeProjectManager
     */
    public IOpenEdgeProjectManager getProjectManager()
    {
        // Null before start() has run and after stop().
        return projectManager;
    }

    /**
     * Answers the IPropathContainerStorage.
     * 
     * @return IPropathContainerStorage
     */
    public IPropathContainerStorage getPropathContainerStorage()
    {
        // Returns the propath container manager through its storage interface; it is null after
        // stop().
        return propathContainerManager;
    }

    /**
     * Returns the open edge project model.
     * 
     * @return the open edge project model
     */
    public IOpenEdgeModel getOpenEdgeModel()
    {
        // Dereferences the project manager, so it fails if called while that manager is null.
        return getProjectManager().getOpenEdgeModel();
    }

    /**
     * Returns the CodeModelManager for this plugin.
     * 
     * @return CodeModelManager the CodeInfo manager
     */
    public ICodeModelManager getCodeModelManager()
    {
        return codeModelManager;
    }

    /**
     * Returns the LaunchMonitor used by this plugin.
     * 
     * @return LaunchMonitor Monitors RCodes launched by this plugin.
     */
    public LaunchMonitor getLaunchMonitor()
    {
        return launchMonitor;
    }

    /**
     * Returns this plugin's CompileJobManager to compile ABL code in the
     * background.
     * 
     * @return CompileJobManager
     */
    public CompileJobManager getBuildManager()
    {
        return compileJobManager;
    }

    /**
     * Returns this plugin's OEProjectTypesSpecificationManager.
     * 
     * @return OEProjectTypesSpecificationManager
     */
    public OEProjectTypesSpecificationManager getProjectTypesSpecificationManager()
    {
        return projectTypesManager;
    }

    /**
     * Returns this plugin's PASOEConfigManager.
     * 
     * @return PASOEConfigManager
     */
    public PASOEConfigManager getPASOEConfigManager()
    {
        return pasoeConfigManager;
    }

    /**
     * The same listener instance is attached to both save and saveAll; if the workbench gives no
     * command service, nothing is registered.
     */
    private void addSaveEventListener()
    {
        Command saveCommand;
        final ICommandService commandSvc =
                PlatformUI.getWorkbench().getAdapter(ICommandService.class);
        if (commandSvc != null && commandExecutionListener != null)
        {
            saveCommand = commandSvc.getCommand("org.eclipse.ui.file.save"); //$NON-NLS-1$
            saveCommand.addExecutionListener(commandExecutionListener);
            saveCommand = commandSvc.getCommand("org.eclipse.ui.file.saveAll"); //$NON-NLS-1$
            saveCommand.addExecutionListener(commandExecutionListener);
        }
    }

    /**
     * Mirrors addSaveEventListener, detaching the same listener instance from both commands.
     */
    private void removeSaveEventListener()
    {
        Command saveCommand;
        final ICommandService commandSvc =
                PlatformUI.getWorkbench().getAdapter(ICommandService.class);
        if (commandSvc != null && commandExecutionListener != null)
        {
            saveCommand = commandSvc.getCommand("org.eclipse.ui.file.save"); //$NON-NLS-1$
            saveCommand.removeExecutionListener(commandExecutionListener);
            saveCommand = commandSvc.getCommand("org.eclipse.ui.file.saveAll"); //$NON-NLS-1$
            saveCommand.removeExecutionListener(commandExecutionListener);
        }
    }
}
