/*
 * Drives compilation of a workspace project as an Eclipse incremental builder. build() creates a
 * BuildState, chooses a full or incremental pass, and lets resource visitors sort files into
 * added, changed, removed and static sets on that shared state. processBuildState then handles
 * those sets in a fixed order: removals, then compiles, then static-file copies, each under its
 * own share of the progress monitor. Compile, clean and removal outcomes are reported as
 * BuildEvents through the plugin's CompileJobManager. Cleaning runs its own visitor, which puts
 * every file in the changed set and then deletes build targets or static copies.
 */
package com.daltelin.pdt.project.builder;

import com.daltelin.core.OS.OSFile;
import com.daltelin.core.runtime.AVMRuntimeListenerAdapter;
import com.daltelin.core.runtime.IAVMClient;
import com.daltelin.core.runtime.IAVMRuntimeListener;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.OEExternal;
import com.daltelin.pdt.core.analytics.AnalyticsHandler;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.ConfigurationVariablesUtil;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.OEPropertyStore;
import com.daltelin.pdt.project.builder.CompileJobManager.BuildEventType;
import com.daltelin.pdt.project.builder.CompilerMessage.MessageType;
import com.daltelin.pdt.project.builder.incremental.IncrementalCompileManager;
import com.daltelin.pdt.project.properties.ConfigFileManager;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.util.OEBuildUtil;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.internal.ide.actions.BuildSetAction;

public class OEBuilder extends IncrementalProjectBuilder {

	/**
	 * Shared qualifier for the progress builder id and for the three QualifiedName keys below, so
	 * all of them live under one namespace.
	 */
	private static final String BASE = "com.daltelin.pdt.text"; //$NON-NLS-1$

	public static final String PROGRESS_BUILDER_ID = BASE + ".progressBuilder"; //$NON-NLS-1$

	/**
	 * Qualified name that identifies other resources (such as include files) that this file affects.
	 */
	public static final QualifiedName AFFECTED_FILES = new QualifiedName(BASE, "AFFECTED_FILES"); //$NON-NLS-1$

	/**
	 * Qualified name that identifies the "default source" for this file.
	 */
	public static final QualifiedName DEFAULT_SOURCE = new QualifiedName(BASE, "DEFAULT_SOURCE"); //$NON-NLS-1$

	/**
	 * Qualified name that identifies the name of a class based resource.
	 */
	public static final QualifiedName CLASS_TYPE = new QualifiedName(BASE, "CLASS-TYPE"); //$NON-NLS-1$

	/**
	 * Creates the internal build state object for the builder's project, or null if there is none.
	 */
	private BuildState createBuildState()
	{
		// getProject() can be null when the builder is not attached to a project; in that case no
		// build state is made and build() returns early.
		IProject project = getProject();
		if (project == null)
		{
			return null;
		}

		IOpenEdgeProject IOpenEdgeProject = getOpenEdgeProject(project);

		return createBuildState(IOpenEdgeProject);
	}

	private BuildState createBuildState(IOpenEdgeProject IOpenEdgeProject)
	{
		if (IOpenEdgeProject == null)
		{
			return null;
		}

		return new BuildState(IOpenEdgeProject);
	}

	/**
	 * Returns an empty array in every path, so the builder never asks for deltas of other projects
	 * on later runs.
	 */
	@SuppressWarnings("rawtypes")
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {

		// A null state means there is no OpenEdge project for this Eclipse project, so nothing is
		// built.
		BuildState buildState = createBuildState();
		if(null == buildState)
		{
			return new IProject[0];
		}
		buildState.setBuildKind(kind);

		// Returns false for CLEAN_BUILD and whenever the project config file is not usable, so in
		// those cases build() exits before any event, analytics tracking or logging.
		if(!buildPropertyAvailable(kind, buildState))
		{
			return new IProject[0];
		}


		// Every path that passes the checks above reaches the matching trackFeatureStop call
		// below, unless a CoreException escapes the switch.
		AnalyticsHandler.getInstance().trackFeatureStart("BuildTime"); 
		OECommonServicesPlugin.log("com.daltelin.pdt.project", 
				"OEBuilder.build buildState is:" + buildState + " build kind is:" + kind,
				20040);


		// Numeric events sent before the build; the matching event after the build is sent under
		// the same kind condition, so listeners always see them in pairs.
		if (IncrementalProjectBuilder.FULL_BUILD == kind || IncrementalProjectBuilder.INCREMENTAL_BUILD == kind
				|| IncrementalProjectBuilder.AUTO_BUILD == kind)
		{
			OEExternal.getDefault().sendOEEvent(34, buildState);
		}
		
		switch (kind)
		{
			case IncrementalProjectBuilder.FULL_BUILD:
				buildFull(buildState, monitor);
				break;
			case IncrementalProjectBuilder.INCREMENTAL_BUILD:
				buildIncremental(buildState, monitor);
				break;
			// Auto builds use the same delta-driven path as explicit incremental builds.
			case IncrementalProjectBuilder.AUTO_BUILD:
				buildIncremental(buildState, monitor);
				break;
			case IncrementalProjectBuilder.CLEAN_BUILD:
				doClean(buildState, monitor);
				break;

		}

		// Force a full rebuild next time if this build failed
		if (!buildState.getStatus().isOK())
		{
			forgetLastBuiltState();
		}

		if (IncrementalProjectBuilder.FULL_BUILD == kind || IncrementalProjectBuilder.INCREMENTAL_BUILD == kind
				|| IncrementalProjectBuilder.AUTO_BUILD == kind)
		{
			OEExternal.getDefault().sendOEEvent(35, buildState);
		}

		AnalyticsHandler.getInstance().trackFeatureStop("BuildTime"); 
		return new IProject[0];
	}

	/**
	 * Example: a FULL_BUILD with a usable project config returns true, while CLEAN_BUILD returns
	 * false whatever the config state.
	 */
	private boolean buildPropertyAvailable(int kind, BuildState buildState)
	{

		if (kind != IncrementalProjectBuilder.CLEAN_BUILD
				&& ConfigFileManager.getConfigFileManager().isProjectConfigUsable(buildState.getOpenEdgeProject().getProject()))
		{
			return true;
		}
		return false;
	}

	/*
	 * Clean the project
	 */
	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException {
		// Incremental compile data for the project is dropped first, so the next build cannot rely
		// on entries for files that the clean removes.
		IncrementalCompileManager.getInstance().removeEntriesForProject(getProject());
		BuildState buildState = createBuildState();
		if(buildState != null)
		{
			OECommonServicesPlugin.log("com.daltelin.pdt.project", 
					"OEBuilder.clean buildState is:" + buildState, 20040); 
			doClean(buildState, monitor);
		}		
		// Runs after doClean, so the base class clean comes last.
		super.clean(monitor);
	}

	/**
	 * A disconnected runtime only records an abort status here; the visitors and processBuildState
	 * still run, and compileCompilationUnit then sends failure events instead of compiling.
	 */
	private void buildIncremental(BuildState buildState, IProgressMonitor monitor) throws CoreException {

		IProject project = buildState.getOpenEdgeProject().getProject();

		// Abort build if OpenEdge runtime is not available
		if (!buildState.getOpenEdgeProject().getRuntime().isConnected()) {
			buildState.abort(new Status(Status.ERROR, "com.daltelin.pdt.project",
					"OpenEdge runtime is not connected")); 
		}

		/*
		 * Update build state based on the delta of what has changed since the last build (or null
		 * if there is no delta)
		 */
		IResourceDelta delta = getDelta(project);

		try {
			// No delta means Eclipse has no saved state, for example on the first build or after
			// forgetLastBuiltState, so the whole project is walked as if every buildable file had
			// changed.
			if (delta == null)
			{
				ResourceBuildVisitor visitor = new ResourceBuildVisitor(buildState);
				project.accept(visitor);
			}
			else
			{
				ResourceDeltaVisitor visitor = new ResourceDeltaVisitor(buildState);
				delta.accept(visitor);
			}
			// A cancel after collection skips all processing, but monitor.done() in the finally
			// block still runs.
			if (monitor.isCanceled())
			{
				return;
			}

			processBuildState(buildState, monitor);
		}
		finally
		{
			monitor.done();
		}
	}

	/**
	 * Unlike the incremental path, a disconnected runtime also registers a one-shot listener, so a
	 * full build is retried once the runtime becomes available.
	 */
	private void buildFull(final BuildState buildState, IProgressMonitor monitor) throws CoreException {

		try {
			// Abort build if OpenEdge runtime is not available - schedule another build for when it
			// becomes available
			if (!buildState.getOpenEdgeProject().getRuntime().isConnected())
			{
				buildState.abort(new Status(Status.ERROR, "com.daltelin.pdt.project",
						"OpenEdge runtime is not connected")); 
				addAVMRuntimeListenerForFullBuild(buildState.getOpenEdgeProject());
			}

			IProject project = buildState.getOpenEdgeProject().getProject();

			IResourceDelta delta = getDelta(project);

			// Removals come only from the delta, because the full project walk below sees just the
			// files that still exist.
			if (delta != null)
			{
				IResourceDeltaVisitor deleteVisitor = new DeletedResourcesVisitor(buildState);
				delta.accept(deleteVisitor);
			}

			if (monitor.isCanceled())
			{
				return;
			}

			ResourceBuildVisitor buildVisitor = new ResourceBuildVisitor(buildState);
			project.accept(buildVisitor);

			// Trims changed resources that share a relative path, so the same source path is not
			// compiled twice in one pass.
			OEBuildUtil.removeDuplicateRelativePaths(buildState.getOpenEdgeProject(), buildState.getChangedResources());

			if (monitor.isCanceled())
			{
				return;
			}

			processBuildState(buildState, monitor);
		}
		finally {
			monitor.done();
		}

	}

	/**
	 * The listener runs buildFull with a fresh BuildState made here at registration, and with a
	 * NullProgressMonitor, because no builder monitor exists when the runtime comes up later.
	 */
	private void addAVMRuntimeListenerForFullBuild(IOpenEdgeProject project)
	{
		if (project == null)
		{
			return;
		}

		final BuildState buildState = createBuildState(project);

		IAVMRuntimeListener runtimeListener = new AVMRuntimeListenerAdapter() {

			@Override
			public void runtimeAvailable(IAVMClient runtime)
			{
				try
				{
					buildFull(buildState, new NullProgressMonitor());
				}
				catch (CoreException e)
				{
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project",
							"Unable to do full build on :" + project.getName(), 20040); 
					return;
				}
				finally
				{
					// Removing the listener in finally makes it run at most once, whether the
					// retried build succeeds or throws.
					project.getRuntime().removeAVMRuntimeListener(this);
				}
			}
		};

		project.getRuntime().addAVMRuntimeListener(runtimeListener);
	}

	/**
	 * Each removed file is cleaned first and then announced with a REMOVE_FILE event, so listeners
	 * hear about it only after its outputs are gone; one tick is reported per file.
	 */
	private void processRemovedResources(BuildState buildState, IProgressMonitor monitor) throws CoreException
	{
		try
		{
			final Set<IFile> removedResources = buildState.getRemovedResources();
			monitor.beginTask("Removing resources", removedResources.size()); 

			for (IFile deletedResource : removedResources)
			{
				cleanResource(buildState, monitor, deletedResource);
				CompileUnit cu = new CompileUnit(new ResourceBuildTarget(deletedResource), buildState);
				getBuildManager().publishBuildEvent(
						new BuildEvent(cu, BuildEventType.REMOVE_FILE),
						monitor);

				if (monitor.isCanceled()) return;
			}
		}
		finally
		{
			monitor.done();
		}
	}

	/**
	 * Total work is getChangeCount(); the three sub-monitors take removed, added plus changed, and
	 * static sizes from it. Example: 2 removed, 3 added, 5 changed and 4 static files give
	 * sub-monitors of 2, 8 and 4 ticks.
	 */
	private void processBuildState(BuildState buildState, IProgressMonitor monitor) throws CoreException {

		monitor.beginTask("Building " //$NON-NLS-1$
				+ buildState.getOpenEdgeProject().getProject().getName(), buildState.getChangeCount());

		/*
		 * Process removed resources
		 */
		IProgressMonitor removalMonitor = new SubProgressMonitor(monitor,
				buildState.getRemovedResources().size());
		processRemovedResources(buildState, removalMonitor);
		// Checking the parent monitor after each phase stops the build before the next phase
		// starts; static files are not copied after a cancelled compile phase.
		if (monitor.isCanceled())
			return;

		/*
		 * Process the added/changed resources
		 */
		final int changedSize = buildState.getAddedResources().size()
				+ buildState.getChangedResources().size();

		IProgressMonitor changesMonitor = new SubProgressMonitor(monitor,
				changedSize);

		processChangedResources(buildState, changesMonitor);
		if (monitor.isCanceled())
			return;

		/*
		 * Copy any static files
		 */
		IProgressMonitor staticMonitor = new SubProgressMonitor(monitor,
				buildState.getStaticResources().size());
		processStaticFiles(staticMonitor, buildState);
	}

	/**
	 * Added files are handled before changed ones, and both share one monitor sized to their
	 * combined count.
	 */
	private void processChangedResources(BuildState buildState, IProgressMonitor monitor) throws CoreException
	{
		try
		{
			final int changedTaskSize = buildState.getAddedResources().size()
					+ buildState.getChangedResources().size();
			monitor.beginTask("Building", changedTaskSize); 

			// Check if we need to compile the added files as well
			OEProject oeProject = (OEProject) OEProjectPlugin.getDefault().getOpenEdgeModel()
					.getOpenEdgeProject(getProject());
			processAddedResources(buildState, monitor, oeProject);
			processChangedResource(buildState, monitor, buildState.getChangedResources(), oeProject, true);
		}
		finally
		{
			monitor.done();
		}
	}

	/**
	 * Only added files that are source-tab entries and need compilation are passed on, and only
	 * those advance the monitor.
	 */
	private void processAddedResources(BuildState buildState, IProgressMonitor monitor, OEProject oeProject)
			throws CoreException {

		final Set<IFile> resources = buildState.getAddedResources();
		for (IFile resource : resources)
		{
			if (OEBuildUtil.isSourceTabEntry(resource, oeProject.getProject())
					&& OEBuildUtil.isCompilationRequired(resource, oeProject.getProject()))
			{
				processAddedResource(buildState, monitor, resource);

				if (monitor.isCanceled())
					break;
			}
		}
	}

	/**
	 * The resources set passed in is the build state's own changed set, so restricting it to a
	 * working set below also shrinks that set on the BuildState.
	 */
	private void processChangedResource(BuildState buildState, IProgressMonitor monitor,
			Set<IFile> resources, OEProject oeProject, boolean firstCall) throws CoreException
			{
		IWorkingSet wSet;
		// TreeSets ordered by BuildResourceComparator, so duplicates and ordering follow that
		// comparator and not IFile.equals.
		Set<IFile> manualWSResources = new TreeSet<IFile>(new BuildResourceComparator(getProject()));

		Set<IFile> autoWSResources = new TreeSet<IFile>(new BuildResourceComparator(getProject()));

		boolean isAutoBuild = OEProjectPlugin.getDefault().getBuildManager().isWSAutoBuild();

		wSet = OEBuildUtil.getWorkingSet();

		final BuildSetAction buildSetAction = BuildSetAction.lastBuilt;

		// Restrict the resources to the active working set, if any
		if (isAutoBuild && wSet != null && OEBuildUtil.isWorkingSetAutoChecked())
		{
			populateAutoWSResources(autoWSResources, resources, wSet);
		}
		else if (buildSetAction != null && !ResourcesPlugin.getWorkspace().isAutoBuilding())
		{
			populateManualWSResources(manualWSResources, resources, buildSetAction);
		}

		boolean canCompile = true;
		for (IFile file : resources)
		{
			if (OEBuildUtil.isSourceTabEntry(file, oeProject.getProject()))
			{
				try
				{
					// Compiles only when the file needs compilation and is compilable; either test
					// failing skips the file but still counts one tick in the finally block.
					canCompile = OEBuildUtil.isCompilationRequired(file, oeProject.getProject())
							&& OEProjectUtil.isCompilable(file);
					if (canCompile)
					{
						ResourceBuildTarget buildTarget = new ResourceBuildTarget(file);
						CompileUnit compileUnit = new CompileUnit(buildTarget, buildState);
						compileUnit.setCompileType(CompileUnit.BUILD_SOURCE);
						if (compileUnit.isCompilationRequired())
						{
							compileCompilationUnit(compileUnit, monitor);
						}
						else
						{
							// When no compile is needed but r-code already exists on disk, the
							// r-code is refreshed and a COMPILE_FILE event is still sent so
							// listeners see the file as built.
							IPath rCodePath = compileUnit.getBuildTarget().getRCodeLocation();
							if (rCodePath != null && rCodePath.toFile().exists())
							{
								RefreshRCodeTask refreshTask = new RefreshRCodeTask(compileUnit);
								refreshTask.execute(monitor);
								OEProjectPlugin.getDefault()
										.getBuildManager()
										.publishBuildEvent(
												new BuildEvent(compileUnit,
														BuildEventType.COMPILE_FILE), monitor);
							}
						}
					}
				}
				finally
				{
					monitor.worked(1);
				}
				if (monitor.isCanceled())
					return;
			}
		}
		// Second pass over the same resources
		if (firstCall && resources.size() > 1)
		{
			processChangedResource(buildState, monitor, resources, oeProject, false);
		}
	}

	/**
	 * Files in the working set are kept directly, and folders and projects are expanded into their
	 * files; retainAll then drops every changed resource outside that set.
	 */
	private void populateAutoWSResources(Set<IFile> autoWSResources, Set<IFile> resources,
			IWorkingSet wSet) throws CoreException
	{
		autoWSResources.clear();
		IAdaptable[] wsFiles = wSet.getElements();
		IResource resource;
		for (int k = 0; k < wsFiles.length; k++)
		{
			resource = wsFiles[k].getAdapter(IResource.class);
			if (resource instanceof IFile)
				autoWSResources.add((IFile) resource);
			else if (resource instanceof IFolder)
			{
				addToWorkingSet(((IFolder) resource).members(), autoWSResources);
			}
			else if (resource instanceof IProject)
			{
				addToWorkingSet(((IProject) resource).members(), autoWSResources);
			}
		}
		resources.retainAll(autoWSResources);
	}

	/**
	 * Same flattening as the automatic variant, but uses the working set from the last "build
	 * working set" action.
	 */
	private void populateManualWSResources(Set<IFile> manualWSResources, Set<IFile> resources,
			final BuildSetAction buildSetAction) throws CoreException
	{
		IResource resource;
		manualWSResources.clear();
		IAdaptable[] files = buildSetAction.getWorkingSet().getElements();
		for (int j = 0; j < files.length; j++)
		{
			resource = files[j].getAdapter(IResource.class);
			if (resource instanceof IFile)
				manualWSResources.add((IFile) resource);
			else if (resource instanceof IFolder)
				addToWorkingSet(((IFolder) resource).members(), manualWSResources);
			else if (resource instanceof IProject)
				addToWorkingSet(((IProject) resource).members(), manualWSResources);
		}
		resources.retainAll(manualWSResources);
	}

	/**
	 * Recurses into folders only; nested projects and other container types are ignored. A folder
	 * whose members cannot be read is logged and skipped while its siblings are still processed.
	 */
	private void addToWorkingSet(IResource[] resources, Set<IFile> wsResources)
	{
		for (IResource resource : resources)
		{
			if (resource instanceof IFile)
				wsResources.add((IFile) resource);
			else if (resource instanceof IFolder)
			{
				try
				{
					addToWorkingSet(((IFolder) resource).members(), wsResources);
				}
				catch (CoreException e)
				{
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
				}
			}
		}
	}

	private void processAddedResource(BuildState buildState, IProgressMonitor monitor, IFile resource)
			throws CoreException {

		try
		{
			ResourceBuildTarget buildTarget = new ResourceBuildTarget(resource);
			CompileUnit compileUnit = new CompileUnit(buildTarget, buildState);
			compileUnit.setCompileType(CompileUnit.BUILD_SOURCE);

			// An added file that needs no compilation still gets an ADD_FILE event, so listeners
			// track it without a compile.
			if (compileUnit.isCompilationRequired())
			{
				compileCompilationUnit(compileUnit, monitor);
			}
			else
			{
				OEProjectPlugin.getDefault().getBuildManager().publishBuildEvent(
						new BuildEvent(compileUnit, BuildEventType.ADD_FILE),
						monitor);
			}

		}
		finally
		{
			monitor.worked(1);
		}
	}

	/**
	 * Once the build state's status is not OK, no more compiles run and each later unit only gets
	 * a synthetic failure event.
	 */
	private void compileCompilationUnit(CompileUnit compileUnit, IProgressMonitor monitor)
			throws CoreException
	{
		BuildState buildState = compileUnit.getBuildState();

		if (buildState.getStatus().isOK())
		{
			// Do the compilation
			CompileBuildTargetTask compileTask = new CompileBuildTargetTask(compileUnit);
			compileTask.execute(monitor);
		}
		else
		{
			// Just fire an event so PDT is notified of the failure.
			fireCompilationFailure(compileUnit, "Build cancelled due to too many compilation failures.", monitor);
		}

		// Check for the case where we stop compilation because of a build stop policy
		if (buildState.getBuildPolicy().getMaxBuildFailures() > 0
				&& buildState.getFailureCount() >= buildState.getBuildPolicy().getMaxBuildFailures())
		{
			buildState.abort(new Status(Status.CANCEL, "com.daltelin.pdt.project",
					"Build cancelled due to too many compilation failures.")); 
		}
	}

	/**
	 * Builds an ERROR CompilerResult with one message and sends it as COMPILE_FILE, so listeners
	 * handle it the same way as a real compile error.
	 */
	private void fireCompilationFailure(CompileUnit compileUnit, String msg, IProgressMonitor monitor)
	{
		compileUnit.setBuildOK(false);
		CompilerMessage compilerMessage = new CompilerMessage();
		compilerMessage.setMessage(msg);
		compilerMessage.setMessageType(MessageType.ERROR);
		compilerMessage.setSeverity(IMarker.SEVERITY_ERROR);
		CompilerResult result = new CompilerResult();
		result.setCompilerMessages(new ICompilerMessage[] { compilerMessage });
		compileUnit.setCompileResult(result);
		BuildEvent buildEvent = new BuildEvent(compileUnit, BuildEventType.COMPILE_FILE);
		OEProjectPlugin.getDefault().getBuildManager().publishBuildEvent(
				buildEvent,
				monitor);
	}

	private IOpenEdgeProject getOpenEdgeProject(IProject project) {

		return OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
	}

	/**
	 * Clean all files of the project and their static files/r-code
	 */
	private void doClean(BuildState buildState, IProgressMonitor monitor) throws CoreException,
			OperationCanceledException
	{
		// The visitor walks the whole project first, so getChangedResources() holds every file
		// before the monitor is sized from the change count.
		CleanVisitor cleanVisitor = new CleanVisitor(buildState);

		IProject project = buildState.getOpenEdgeProject().getProject();
		project.accept(cleanVisitor);

		try
		{
			monitor.beginTask("Cleaning " + project.getName(), buildState.getChangeCount()); 
			IProgressMonitor resourceCleanMonitor = new SubProgressMonitor(monitor,
					buildState.getChangedResources().size());
			try
			{
				resourceCleanMonitor.beginTask("Cleaning source files", buildState.getChangedResources().size()); 

				for (IFile resource : buildState.getChangedResources())
				{
					cleanResource(buildState, resourceCleanMonitor, resource);
					// Cancellation is checked on the parent monitor after each file; returning
					// here skips the CLEAN_PROJECT event, and the finally blocks still close both
					// monitors.
					if (monitor.isCanceled())
						return;
				}
			}
			finally
			{
				resourceCleanMonitor.done();
			}
			IProgressMonitor notifyCleanMonitor = new SubProgressMonitor(monitor, -1);

			// One project-level CLEAN_PROJECT event is sent after all files are cleaned, in
			// contrast to the per-file events used when building.
			getBuildManager().publishBuildEvent(
					new BuildEvent(buildState.getOpenEdgeProject(), BuildEventType.CLEAN_PROJECT),
					notifyCleanMonitor);



		}
		finally
		{
			monitor.done();
		}
	}

	protected CompileJobManager getBuildManager()
	{
		return OEProjectPlugin.getDefault().getBuildManager();
	}

	/**
	 * Clean the given file. Buildable files get their build target cleaned; other files that are
	 * neither includes nor filtered get their static copy removed.
	 */
	private void cleanResource(BuildState buildState, IProgressMonitor monitor, IFile resource)
			throws CoreException {

		try
		{
			monitor.subTask("Cleaning " + resource.getName()); 
			// Include relationships recorded for the file are cleared before its outputs are
			// deleted, whatever kind of file it is.
			OEProjectPlugin.getDefault().getIncludeTracker().removeAll(resource);

			if (buildState.getBuildPolicy().isBuildable(resource))
			{
				ResourceBuildTarget buildTarget = new ResourceBuildTarget(resource);
				CleanBuildTargetTask cleanTask = new CleanBuildTargetTask(buildTarget);
				cleanTask.execute(monitor);

			}
			else if (buildState.getBuildPolicy().isInclude(resource)
					|| buildState.getBuildPolicy().isFiltered(resource))
			{
				// Do nothing
			}
			else
			{
				// Process static
				IPath staticFilePath = getStaticFileDestination(buildState, resource);
				if (staticFilePath != null)
					removeFile(buildState, staticFilePath, monitor);
			}
		}
		finally
		{
			monitor.worked(1);
		}
	}

	/**
	 * The target is deleted through the workspace first, so Eclipse's resource tree stays in sync,
	 * and then directly on disk if a file is still there and writable. Lookup, delete and security
	 * errors are all ignored, so a failure never stops a clean.
	 */
	private void removeFile(BuildState buildState, IPath buildTargetPath,
			IProgressMonitor monitor)
	{
		IResource rcodeResource = null;

		try
		{
			rcodeResource = ((OEProject) buildState.getOpenEdgeProject()).file2resource(buildTargetPath
					.toOSString());
		}
		catch (Exception e)
		{ // lookup failures are ignored
		}

		if ((rcodeResource != null) && rcodeResource.exists())
		{
			try
			{
				rcodeResource.delete(true, monitor);
			}
			catch (CoreException e)
			{
			}
		}

		File rfile = buildTargetPath.toFile();
		if (rfile.exists() && rfile.canWrite())
			try
		{
				rfile.delete();
		}
		catch (SecurityException e)
		{
		}
	}

	/**
	 * Mirrors the project-relative path under the static folder. Example: static path /out/static
	 * and resource src/img/a.png give /out/static/src/img/a.png. Returns null when no static path
	 * is set or the resource is filtered.
	 */
	private IPath getStaticFileDestination(BuildState buildState, IFile resource)
	{
		IPath staticFilePath = buildState.getBuildPolicy().getStaticFilePath();
		if (staticFilePath != null && !buildState.getBuildPolicy().isFiltered(resource))
		{
			IPath resourceSourcePath = resource.getProjectRelativePath();
			return staticFilePath.append(resourceSourcePath);
		}
		return null;
	}

	/**
	 * Process a static file copy it from it's source tab location into the static location
	 */
	private void processStaticFile(BuildState buildState, IProgressMonitor monitor, IFile resource)
	{
		try
		{
			IPath staticFilePath = getStaticFileDestination(buildState, resource);
			if (staticFilePath != null)
			{
				IProject project = resource.getProject();
				// The raw bld_staticpath property may contain configuration variables, so it is
				// resolved before being compared with the file's absolute location.
				String property = OEProperties.getProperty(project, "bld_staticpath");
				if (property != null && !property.isEmpty())
				{
					property = ConfigurationVariablesUtil.getResolvedPath(OEPropertyStore.getOEPropertyStore(resource
							.getProject()), property);

					// Files already inside the static location are not copied
					if (resource != null && resource.getLocation().toOSString().startsWith(property))
						return;
				}

				monitor.subTask("Copying " + resource.getProjectRelativePath().toOSString()); 
				// Missing parent folders are created first; if mkdirs fails, the copy is skipped
				// without an error, and the tick is still counted in finally.
				File destinationDir = staticFilePath.removeLastSegments(1).toFile();
				boolean destDirExists = destinationDir.exists();
				if (!destDirExists)
				{
					destDirExists = destinationDir.mkdirs();
				}
				if (destDirExists)
				{
					String srcStr = resource.getLocation().toOSString();
					String dstStr = staticFilePath.toOSString();
					OSFile.fileCopy(srcStr, dstStr);
				}
			}
		}
		finally
		{
			monitor.worked(1);
		}
	}

	/**
	 * Process any static file changes/additions/removals
	 */
	private void processStaticFiles(IProgressMonitor monitor, BuildState buildState)
			throws OperationCanceledException {
		try {
			monitor.beginTask("Copying static files", buildState.getStaticResources().size()); 

			for (IFile resource : buildState.getStaticResources())
			{
				processStaticFile(buildState, monitor, resource);
				if (monitor.isCanceled())
					return;
			}
			/*
			 * Refresh the static container so the copied files are seen by the workspace.
			 */
			if (buildState.getStaticResources().size() > 0)
			{
				final IProject project = buildState.getOpenEdgeProject().getProject();
				final String staticFilePath = OEProperties.getProperty(project, "bld_staticpath");
				
				String resolvedStaticFilePath = ConfigurationVariablesUtil.getResolvedPath(OEPropertyStore.getOEPropertyStore(project), staticFilePath);
				if (resolvedStaticFilePath != null && !resolvedStaticFilePath.isEmpty())
				{
					IPath path = new Path(resolvedStaticFilePath);
					// A resolved path outside every workspace container gives null, and the
					// refresh is then skipped; a refresh error is only logged.
					final IContainer container = CorePdtUtil.findContainetForLocation(path);
					try
					{
						if (container != null)
						{
							container.refreshLocal(IResource.DEPTH_INFINITE, monitor);
						}
					}
					catch (CoreException e)
					{
						OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", e.getMessage());
					}
				}
			}
		}
		finally
		{
			monitor.done();
		}
	}

	private IFile[] getAffectedFiles(IFile resource)
	{
		// No affected files are tracked
		return new IFile[0];
	}

	/**
	 * A nested resource delta visitor that builds a list of changes made to buildable resources in a
	 * given project since the last build
	 * 
	 */
	private class ResourceDeltaVisitor implements IResourceDeltaVisitor
	{
		/**
		 * Collection target shared with the builder; the visitor fills its added, removed, changed
		 * and static sets.
		 */
		private final BuildState buildState;

		public ResourceDeltaVisitor(BuildState buildState) {
			this.buildState = buildState;
		}

		/**
		 * Inspects a given IResourceDelta for changes that are relevant to the builder
		 * 
		 * @param delta A resource delta to visit
		 * @return a boolean indicating whether this visitor visits children of the given delta
		 *         (true) or not (false)
		 */
		@Override
		public boolean visit(IResourceDelta delta) throws CoreException
		{
			IResource resource;
			resource = delta.getResource();

			if (resource.getType() == IResource.FILE)
			{
				IFile file = (IFile) resource;

				if (buildState.getBuildPolicy().isBuildable(file))
				{
					switch (delta.getKind())
					{
						case IResourceDelta.ADDED:
							buildState.getAddedResources().add(file);
							break;
						case IResourceDelta.REMOVED:
							buildState.getRemovedResources().add(file);
							break;
						case IResourceDelta.CHANGED:
							// Only content changes count, so marker or property changes on a
							// buildable file do not cause a recompile.
							if ((delta.getFlags() & IResourceDelta.CONTENT) != 0)
							{
								buildState.getChangedResources().add(file);
							}
							break;
					}
				}
				else if (buildState.getBuildPolicy().isInclude(file))
				{
					switch (delta.getKind())
					{
						case IResourceDelta.REMOVED:
							buildState.getRemovedResources().add(file);
							break;
						case IResourceDelta.CHANGED:
							final IFile[] affectedResources = getAffectedFiles(file);
							for (int i = 0; i < affectedResources.length; ++i)
							{
								buildState.getChangedResources().add(affectedResources[i]);
							}
							break;
					}

					return false;

				}
				else if (!buildState.getBuildPolicy().isRCode(file))
				{
					switch (delta.getKind())
					{
						case IResourceDelta.ADDED:
						case IResourceDelta.CHANGED:
							buildState.getStaticResources().add(file);
							break;
						case IResourceDelta.REMOVED:
							buildState.getRemovedResources().add(file);
							break;
					}

					return false;
				}
			}

			return true;
		}
	}

	/**
	 * A nested resource visitor that collects the buildable and static resources of a given
	 * project
	 * 
	 */
	private class ResourceBuildVisitor implements IResourceVisitor
	{
		private final BuildState buildState;

		public ResourceBuildVisitor(BuildState buildState) {
			this.buildState = buildState;
		}

		/**
		 * Inspects a given resource for relevance to the builder
		 * 
		 * @param resource A resource to visit
		 * @return a boolean indicating whether this visitor visits children of the given resource
		 *         (true) or not (false)
		 */
		@Override
		public boolean visit(IResource resource) throws CoreException
		{
			if (resource.getType() == IResource.FILE)
			{
				final IFile file = (IFile) resource;

				if (buildState.getBuildPolicy().isBuildable((IFile) resource))
				{
					// In a full walk every buildable file counts as changed, whether or not it was
					// modified, so each one is compiled again.
					buildState.getChangedResources().add(file);
					return false;
				}
				else if (buildState.getBuildPolicy().isInclude(file))
				{
					final IFile[] affectedResources = getAffectedFiles(file);
					for (int i = 0; i < affectedResources.length; ++i)
					{
						buildState.getChangedResources().add(affectedResources[i]);
					}
					return false;
				}
				else if (buildState.getBuildPolicy().isRCode(file))
				{
					return false;
				}
				else
				{
					buildState.getStaticResources().add(file);
					return false;
				}

			}
			return true;
		}
	}

	/**
	 * Puts every file in the project, of any type, into the changed set, so doClean decides per
	 * file how to clean it.
	 */
	private class CleanVisitor implements IResourceVisitor
	{
		private final BuildState buildState;

		public CleanVisitor(BuildState buildState) {
			this.buildState = buildState;
		}

		@Override
		public boolean visit(IResource resource) throws CoreException
		{
			if (resource.getType() == IResource.FILE)
			{

				buildState.getChangedResources().add((IFile) resource);
			}

			return true;
		}
	}

	/**
	 * Visitor used to find deleted files in the current delta.
	 */
	private class DeletedResourcesVisitor implements IResourceDeltaVisitor {
		private final BuildState buildState;

		public DeletedResourcesVisitor(BuildState buildState) {
			this.buildState = buildState;
		}

		@Override
		public boolean visit(IResourceDelta delta) throws CoreException {
			IResource resource = delta.getResource();

			if (resource.getType() == IResource.FILE
					&& delta.getKind() == IResourceDelta.REMOVED)
			{
				buildState.getRemovedResources().add((IFile) resource);
			}

			return true;
		}
	}
}
