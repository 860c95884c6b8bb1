/*
 * Keeps one dependency graph per workspace project, keyed by project name, and routes file
 * changes, reference searches, code-container lookups and type-hierarchy queries from the
 * workspace to the matching graph. A graph is created by addProject, which builds a configuration
 * from the project's build mode and the file-extension preferences, registers the graph in the
 * map, then blocks on its asynchronous initial scan before queuing a deep scan. The scan being
 * waited on is tracked per project name in a concurrent map so that cancelInitialScan can stop it
 * from another thread. Build-mode changes delete the graph's on-disk store and add the project
 * again, while propath changes are applied to the existing graph. Most public calls log and return
 * an empty array, null or false when no graph exists or the graph throws.
 */
package com.daltelin.pdt.project.dm;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.impl.CodeContainerInfo;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.ConfigurationVariablesUtil;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.IPropathContributor;
import com.daltelin.pdt.project.IPropathHandler;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.OEPropertyStore;
import com.daltelin.pdt.project.PropathBuildEntry;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.codeinfo.CodeModelBuildOperation;
import com.daltelin.pdt.project.codeinfo.CodeModelPathLibraryinfoManager;
import com.daltelin.pdt.project.codeinfo.DeepScanBuildManager;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderUtil;
import com.daltelin.pdt.project.preferences.OEProjectPreferences;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.util.FileUtil;
import com.daltelin.pdt.project.util.OEExceptionUtil;
import com.daltelin.pdt.project.util.OEProjectUtil;
import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.GraphDropAndRebuildRequiredException;
import com.galletro.openedge.dependencymodule.GraphException;
import com.galletro.openedge.dependencymodule.PropathDetails;
import com.galletro.openedge.dependencymodule.PropathKind;
import com.galletro.openedge.dependencymodule.findreference.DeclarationReference;
import com.galletro.openedge.dependencymodule.findreference.SearchMatch;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.typehierarchy.TypeHierarchyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Main class to expose set of APIs to access Tooling CodeModel Graph DB. This class maintains a list of DependencyGraph object for each PDS.
 */
public class DMGraphManager
{

	/**
	 * Maps each project name, as returned by getDMMapKey, to its graph; entries are added by
	 * createDGInstanceForProject and removed by closeProject, so a missing entry means the project
	 * has no open graph. The LinkedHashMap keeps insertion order, which fixes the order in which
	 * getCodeContainerInfo tries graphs for a path outside the workspace.
	 */
	private Map<String, DependencyGraph> dmProjectMap = Collections.synchronizedMap(new LinkedHashMap<String, DependencyGraph>());

	/**
	 * Eager singleton; with the private constructor below, getInstance is the only way to reach
	 * the shared maps.
	 */
	private static DMGraphManager self = new DMGraphManager();

	/**
	 * Extensions, written without a dot and compared case-sensitively, that getFileExtensions
	 * drops from the include and buildable preference lists before they reach a graph
	 * configuration.
	 */
	private static Set<String> ignoredFileExtensions = Set.of("cls", "html", "htm", "pgen");
	
	/**
	 * Future of the scan currently being waited on, keyed by project name; addProject,
	 * refreshProject and processPropathChanges put an entry before blocking on it and remove it
	 * afterwards, and cancelInitialScan looks it up here to cancel it from another thread.
	 */
	private final Map<String, Future<String[]>> initialScanDetails = new ConcurrentHashMap<>();

	private DMGraphManager() { }

	public static DMGraphManager getInstance()
	{
		return self;
	}

	/**
	 * Hands the file's portable absolute path and the project directory to the project's graph and
	 * returns what the graph reports for the addition. The log call runs before the null check, so
	 * a null file is still logged; a null file, a missing graph or a GraphException all end in an
	 * empty array.
	 */
	public String[] addFile(IResource file)
	{
		OECommonServicesPlugin.log("com.daltelin.pdt.project", "Add file: " + file,
				20020);

		if (file == null)
		{
			return new String[0];
		}

		DependencyGraph depGraph = getDMGraph(file);
		IProject project = file.getProject();

		if (depGraph != null)
		{
			String projectLocation = project.getLocation().toFile().toString();

			try
			{
				return depGraph.addFile(file.getLocation().toPortableString(), projectLocation);
			}
			catch (GraphException e)
			{
				String msg = "Tooling processing for add file failed for " + file.getFullPath() + ". " + e.getMessage();
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", msg);
			}
		}
		else
		{
			String msg = "Tooling processing for add file failed as Graph was not found for " + file.getFullPath();
			OECommonServicesPlugin.log("com.daltelin.pdt.project", msg);
		}
		return new String[0];
	}

	/**
	 * Same flow as addFile but calls the graph's updateFile; the returned array is whatever the
	 * graph reports, and empty when the file is null, there is no graph or the update throws.
	 */
	public String[] updateFile(IResource file)
	{
		OECommonServicesPlugin.log("com.daltelin.pdt.project", "Update file: " + file,
				20020);

		if (file == null)
		{
			return new String[0];
		}

		DependencyGraph depGraph = getDMGraph(file);
		IProject project = file.getProject();

		if (depGraph != null)
		{
			String projectLocation = project.getLocation().toFile().toString();
			
			try
			{
				return depGraph.updateFile(file.getLocation().toPortableString(), projectLocation);
			}
			catch (GraphException e)
			{
				String msg = "Tooling processing for update file failed for " + file.getFullPath() + ". " + e.getMessage();
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", msg);
			}
		}
		else
		{
			String msg = "Tooling processing for update file failed as Graph was not found for " + file.getFullPath();
			OECommonServicesPlugin.log("com.daltelin.pdt.project", msg);
		}
		return new String[0];
	}

	/**
	 * Polls each project's graph until it reports all given compilable or include files as
	 * updated, sleeping one second between rounds and giving up after three rounds. It never
	 * throws and does not tell the caller whether the wait succeeded.
	 */
	public void waitForGraphUpdateOfGivenFiles(IFile... files)
	{
		if (files == null)
		{
			return;
		}
		// Null entries and files that are neither compilable nor include files are dropped first;
		// if none remain there is nothing to wait for.
		files = Stream.of(files)
				.filter(x -> x != null && (OEProjectUtil.isCompilable(x) || OEProjectUtil.isInclude(x)))
				.toArray(IFile[]::new);

		if (files.length == 0)
		{
			return;
		}
		// Grouping by project lets each graph be asked once for all of its files.
		Map<IProject, List<IFile>> map = Stream.of(files)
				.collect(Collectors.groupingBy(x -> x.getProject()));

		// Wait for Tooling model DB updation for modified files of any project
		// with 1 second sleep between each attempt. Will exit the loop after 3 tries if changes are not detected
		int numberOfRetries = 3;
		boolean isGraphUpdated = true;
		
		// The post-decrement makes the body run exactly three times: the counter values 3, 2 and 1
		// pass the test and 0 ends the loop. A failed third round still sleeps once before the
		// method returns.
		while (numberOfRetries-- > 0)
		{
			// Reset each round; a project without a graph or whose check throws does not clear it,
			// so such a project never keeps the loop waiting.
			isGraphUpdated = true;
			for (Map.Entry<IProject, List<IFile>> entry : map.entrySet())
			{
				DependencyGraph dmGraph = getDMGraph(entry.getKey());
				if (dmGraph == null)
				{
					String msg = "While waiting for Graph update - Dependency graph not found for project " + entry.getKey();
					OECommonServicesPlugin.log("com.daltelin.pdt.project", msg);
					continue;
				}
				File[] f = entry.getValue().stream()
						.map(x -> x.getLocation().toFile())
						.toArray(File[]::new);
				boolean isFilesUpdated = false;
				try
				{
					isFilesUpdated = dmGraph.isGraphUpdatedForAllGivenFiles(f);
					if (isFilesUpdated)
					{
						continue;
					}
					// One project still pending is enough to fail the round, so the remaining
					// projects are not checked until the next round.
					isGraphUpdated = false;
					break;
				}
				catch (GraphException e1)
				{
					OECommonServicesPlugin.log(e1, "com.daltelin.pdt.project", e1.getMessage());
				}
			}
			if (isGraphUpdated)
			{
				return;
			}
			else
			{
				try
				{
					TimeUnit.SECONDS.sleep(1);
				}
				catch (InterruptedException e1)
				{
					// The interrupt is only logged; the loop goes on to its next round.
					OECommonServicesPlugin.log("com.daltelin.pdt.project", "Wait inside com.daltelin.pdt.project.dm.DMGraphManager.waitForGraphUpdateOfGivenFiles(IFile...) was interrupted");
				}
			}
		}

	}

	/**
	 * Collects, per project, the absolute paths the graph reports as affected by modifying the
	 * given files, merges them in a LinkedHashSet so a path reported by several projects appears
	 * once in first-seen order, and maps them back to workspace files.
	 */
	public IFile[] getImpactedFiles(IFile... files)
	{
		Set<String> impactedFiles = new LinkedHashSet<String>();
		if (files != null && files.length > 0)
		{
			Map<IProject, List<IFile>> map = Stream.of(files)
					.collect(Collectors.groupingBy(x -> x.getProject()));

			map.forEach((key, value) ->
			{
				DependencyGraph dmGraph = getDMGraph(key);
				if (dmGraph == null)
				{
					String filesString = value.stream().map(x -> x.getFullPath().toString())
							.collect(Collectors.joining(",", "[", "]"));
					String msg = "Tooling processing to get impacted file(s) failed as Graph was not found for " + filesString;
					OECommonServicesPlugin.log("com.daltelin.pdt.project", msg);
					// Returning from the lambda skips only this project; the remaining projects
					// are still queried.
					return;
				}
				File[] f = value.stream().map(x -> x.getLocation().toFile())
						.toArray(File[]::new);
				try
				{
					String[] localImpactedFiles = dmGraph.getImpactedFilesForFilesModified(f);
					if (localImpactedFiles != null && localImpactedFiles.length > 0)
					{
						impactedFiles.addAll(Arrays.asList(localImpactedFiles));
					}
				}
				catch (GraphException e)
				{
					String filesString = value.stream().map(x -> x.getFullPath().toString())
							.collect(Collectors.joining(",", "[", "]"));
					String msg = "Tooling processing to get impacted file(s) failed for " + filesString + ". " + e.getMessage();
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", msg);
				}
			});
		}
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

		// Paths the workspace root cannot map to a file, such as locations outside every project,
		// are dropped from the result.
		return impactedFiles.stream()
				.map(x -> root.getFileForLocation(new Path(x)))
				.filter(x -> x != null)
				.toArray(IFile[]::new);
	}

	/**
	 * Deletes the file from its project's graph and returns the other paths the graph reports as
	 * affected; a null file, a missing graph or a GraphException give an empty array.
	 */
	public String[] removeFile(IResource file)
	{
		OECommonServicesPlugin.log("com.daltelin.pdt.project", "Remove file: " + file,
				20020);
		if (file == null)
		{
			return new String[0];
		}

		DependencyGraph depGraph = getDMGraph(file);

		if (depGraph != null)
		{
			try
			{
				// If a file is deleted Tooling will return the deleted file itself as one of the impacted files
				String[] impactedFiles = depGraph.deleteFiles(new File[] { file.getLocation().toFile() });
				// Each returned string is parsed into a Path before comparing, so the deleted file
				// is matched on path segments rather than on raw text.
				IPath fileLocation = file.getLocation();

				// We have to remove deleted file path from the impacted files
				return Stream.of(impactedFiles)
						.filter(x -> !fileLocation.equals(new Path(x)))
						.toArray(String[]::new);
			}
			catch (GraphException e)
			{
				String msg = "Tooling processing for remove file failed for " + file.getFullPath() + ". " + e.getMessage();
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", msg);
			}
		}
		else
		{
			String msg = "Tooling processing for remove file failed as Graph was not found for " + file.getFullPath();
			OECommonServicesPlugin.log("com.daltelin.pdt.project", msg);
		}
		return new String[0];
	}

	/**
	 * Resolves the graph through the resource's owning project, so a file, a folder or the project
	 * itself all find the same graph; null when the resource or its project is null or no graph is
	 * registered.
	 */
	private DependencyGraph getDMGraph(IResource file)
	{
		if (file != null && file.getProject() != null)
		{
			String location = getDMMapKey(file.getProject());
			return dmProjectMap.get(location);
		}
		return null;
	}

	/**
	 * Graphs are keyed by project name alone, so two IProject handles with the same name share one
	 * map entry.
	 */
	private String getDMMapKey(IProject project)
	{
		return project.getName();
	}

	/**
	 * Finds references to the symbol at the offset. When no other project shares a non-DLC propath
	 * entry with the file's project, the project's own graph answers directly; otherwise the
	 * declaration is resolved once in this graph and each sharing project's graph is searched for
	 * references to it. Any exception is logged and yields an empty array.
	 */
	public SearchMatch[] getReferences(String filePath, int offset)
	{
		IFile iFile = getIFileFromAbsolutePath(filePath);
		if (iFile == null)
		{
			return new SearchMatch[0];
		}
		try
		{

			DependencyGraph depGraph = getDMGraph(iFile);

			if (depGraph == null)
			{
				String msg = "Get reference(s) failed as Graph was not found for resource " + iFile.getFullPath() + " and offset " + offset;
				OECommonServicesPlugin.log("com.daltelin.pdt.project", msg);
				return new SearchMatch[0];
			}

			Set<String> projectNames = getProjectsWithCommonPropath(iFile);
			
			// A size of one means the set holds only the file's own project, which
			// getProjectsWithCommonPropath adds first.
			if (projectNames.size() == 1)
			{
				return depGraph.getReferences(filePath, offset);
			}
			
			// The declarations found in this graph are the keys used to search the other graphs;
			// without one there is nothing to look up elsewhere, so the call ends empty.
			DeclarationReference[] declarationReferences = depGraph.getDeclarationReferences(filePath, offset);
			if (!CorePdtUtil.isNotEmptyOrNull(declarationReferences))
			{
				String msg = "Get reference(s) failed as Declaration is empty for resource " + iFile.getFullPath() + " and offset " + offset;
				OECommonServicesPlugin.log("com.daltelin.pdt.project", msg);
				return new SearchMatch[0];
			}
			
			return getAllSearchMatchesFromProjects(projectNames, declarationReferences);
		
		}
		catch (Exception e)
		{
			String msg = "TGet reference(s) failed for " + iFile.getFullPath() + ". " + e.getMessage();
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", msg);
		}

		return new SearchMatch[0];
	}

	/**
	 * Same flow as the offset overload, but the location is given as a list of include offsets
	 * that is passed unchanged to the graph.
	 */
	public SearchMatch[] getReferences(String filePath, List<String> includeOffsetHierarchy)
	{
		IFile iFile = getIFileFromAbsolutePath(filePath);
		if (iFile == null)
		{
			return new SearchMatch[0];
		}
		try
		{

			DependencyGraph depGraph = getDMGraph(iFile);

			if (depGraph == null)
			{
				String msg = "Get reference(s) failed as Graph was not found for resource " + iFile.getFullPath() + " and includeOffsetHierarchy " + includeOffsetHierarchy;
				OECommonServicesPlugin.log("com.daltelin.pdt.project", msg);
				return new SearchMatch[0];
			}

			Set<String> projectNames = getProjectsWithCommonPropath(iFile);
			
			if (projectNames.size() == 1)
			{
				return depGraph.getReferences(filePath, includeOffsetHierarchy);
			}
			
			DeclarationReference[] declarationReferences = depGraph.getDeclarationReferences(filePath, includeOffsetHierarchy);
			if (!CorePdtUtil.isNotEmptyOrNull(declarationReferences))
			{
				String msg = "Get reference(s) failed as Declaration is empty for resource " + iFile.getFullPath() + " and includeOffsetHierarchy " + includeOffsetHierarchy;
				OECommonServicesPlugin.log("com.daltelin.pdt.project", msg);
				return new SearchMatch[0];
			}
			
			return getAllSearchMatchesFromProjects(projectNames, declarationReferences);
		
		}
		catch (Exception e)
		{
			String msg = "Get reference(s) failed for " + iFile.getFullPath() + ". " + e.getMessage();
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", msg);
		}

		return new SearchMatch[0];
	}

	/**
	 * Runs each declaration against the graph of each named project and appends all matches in
	 * project order, then declaration order, without removing duplicates. Names that no longer
	 * resolve to an OpenEdge project or that have no graph are skipped, and a GraphException for
	 * one declaration skips only that declaration.
	 */
	private SearchMatch[] getAllSearchMatchesFromProjects(Set<String> projectNames, DeclarationReference[] declarationReferences) {
		List<SearchMatch> allMatches = new ArrayList<>();
		// Returns an empty array rather than null when there is nothing to search for.
		if (!CorePdtUtil.isNotEmptyOrNull(declarationReferences)) {
			return allMatches.toArray(new SearchMatch[0]);
		}
		
		for (String projectName : projectNames)
		{
				IOpenEdgeProject openEdgeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(projectName);
				if (openEdgeProject == null)
				{
					continue;
				}
				DependencyGraph depGraph = getDMGraph(openEdgeProject.getProject());
				if (depGraph != null)
				{
					for (DeclarationReference declarationReference : declarationReferences)
					{
						SearchMatch[] searchMatchs = null;
						try
						{
							searchMatchs = depGraph.getReferencesFromDeclarationReference(declarationReference);
							if (CorePdtUtil.isNotEmptyOrNull(searchMatchs))
							{
								allMatches.addAll(Arrays.asList(searchMatchs));
							}
						}
						catch (GraphException e)
						{
							OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", e.getMessage());
						}
					}
				}
			}
		return allMatches.toArray(new SearchMatch[0]);	
	}

	/**
	 * Starts with the file's own project and adds every project the code-model library manager
	 * lists for any of this project's propath paths outside the default DLC. The LinkedHashSet
	 * keeps the own project first and drops repeats, so a size of one means no other project
	 * shares such a path.
	 */
	private Set<String> getProjectsWithCommonPropath(IFile iFile) {
		Set<String> projectNames = new LinkedHashSet<>();
		projectNames.add(iFile.getProject().getName());
		IOpenEdgeProject openEdgeProject = OEProjectPlugin.getDefault().getProjectManager().getOpenEdgeModel().getOpenEdgeProject(iFile);
		String[] resolvedSrcPropathEntries = getResolvedSrcPropathEntries(openEdgeProject);
		IPath dlc = new Path(CorePdtUtil.getDefaultProgressDLC());
		// Entries under the default DLC are excluded by prefix: with a DLC of /opt/dlc, an entry
		// /opt/dlc/tty is dropped while /work/src is kept.
		IPath[] nonDLCPropaths = Stream.of(resolvedSrcPropathEntries).filter(Objects::nonNull).map(Path::new).filter(x -> !dlc.isPrefixOf(x)).toArray(IPath[]::new);
		CodeModelPathLibraryinfoManager codeModelState = OEProjectPlugin.getDefault().getCodeModelManager().getCodeModelPathLibraryinfoManager();
		// With no such paths only the own project is returned, which sends the getReferences
		// methods down their single-graph path.
		if (!CorePdtUtil.isNotEmptyOrNull(nonDLCPropaths))
		{
			return projectNames;
		}
		
		for (IPath iPath : nonDLCPropaths)
		{
			projectNames.addAll(Arrays.asList(codeModelState.getProjects(iPath)));
		}
		return projectNames;
	}

	/**
	 * Maps an absolute file system path to a workspace file; the workspace returns null when the
	 * location is outside every project, and the getReferences methods treat that as no result.
	 */
	public static IFile getIFileFromAbsolutePath(String filePath)
	{
		return ResourcesPlugin.getWorkspace()
				.getRoot()
				.getFileForLocation(new Path(filePath));
	}

	/**
	 * True only when every OpenEdge project in the model has a registered graph; with no OpenEdge
	 * projects at all it returns true.
	 */
	public boolean isGraphCreated()
	{
		IOpenEdgeProject[] openEdgeProjects = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProjects();
		if (!CorePdtUtil.isNotEmptyOrNull(openEdgeProjects))
		{
			return true;
		}
		for (IOpenEdgeProject openEdgeProject : openEdgeProjects)
		{
			String key = getDMMapKey(openEdgeProject.getProject());
			if (dmProjectMap.get(key) == null)
			{
				return false;
			}
		}
		return true;
	}

	public boolean isGraphCreated(IOpenEdgeProject oeProject)
	{
		if (oeProject != null)
		{
			return isGraphCreated(oeProject.getProject());
		}

		return false;
	}

	/**
	 * Only checks that a graph object is registered under the project's name; it says nothing
	 * about whether that graph's scans have finished.
	 */
	public boolean isGraphCreated(IProject project)
	{
		if (project != null)
		{
			String key = getDMMapKey(project);

			if (key != null)
			{
				if (dmProjectMap.get(key) != null)
				{
					return true;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Cancels, with interruption, the scan future registered for this project and the project's
	 * deep-scan processing; the finally block removes the entry, so a second cancel finds nothing.
	 * The thread blocked on that scan either gets a CancellationException or finds the entry gone,
	 * and in both cases no deep scan is queued for the cancelled future.
	 */
	public void cancelInitialScan(IOpenEdgeProject project)
	{
		if (project == null)
		{
			OECommonServicesPlugin.log("com.daltelin.pdt.project", "IOpenEdgeProject is null", 20010);
			return;
		}

		if (initialScanDetails.isEmpty())
		{
			return;
		}
		
		// A null lookup covers both a project never scanned and one whose scan already finished
		// and was removed.
		if (initialScanDetails.get(project.getName()) == null)
		{
			return;
		}

		try
		{
			Future<String[]> future = initialScanDetails.get(project.getName());
			if (future != null)
			{
				// cancel(true) lets a scan task that is already running be interrupted, not only
				// one that has not started.
				future.cancel(true);
				OECommonServicesPlugin.log("com.daltelin.pdt.project", "Cancelled initial scan for project: " + project.getName(), 20020);
				DeepScanBuildManager.getInstance().cancelDeepScanProcessing(project.getName());
			}
		}
		catch (CancellationException e)
		{
			OECommonServicesPlugin.log("com.daltelin.pdt.project", "Initial scan got cancelled " + project.getName(), 20020);
		}
		finally
		{
			initialScanDetails.remove(project.getName());
		}
	}

	/**
	 * Returns true if the project is added to the DM else returns false
	 */
	public boolean addProject(IOpenEdgeProject project)
	{
		boolean isProjectAddedToDM = false;
		OECommonServicesPlugin.log("com.daltelin.pdt.project", "Add project: "
				+ project, 20020);

		if (project == null)
		{
			return isProjectAddedToDM;
		}

		// A graph already registered under this name means the project was added before; nothing
		// is rescanned and false is returned.
		DependencyGraph dmGraph = getDMGraph(project.getProject());
		String projectName = project.getName();
		if (dmGraph == null)
		{
			PropathDetails[] projectPropathDetails = getProjectPropathDetails(project);
			String msg = "Propath Details for project '" + projectName + "': " + Arrays.toString(projectPropathDetails);
			OECommonServicesPlugin.log("com.daltelin.pdt.project", msg, 20020);
			
			Future<String[]> future = null;
			// A project with no usable propath entries, because the propath is invalid or every
			// entry has tooling disabled, gets no graph and returns false.
			if (projectPropathDetails.length > 0)
			{
				try
				{
					OECommonServicesPlugin.log("com.daltelin.pdt.project", "Starting Initial Scan" + " for " + projectName, 20020);
					// createDMForProject registers the graph in dmProjectMap before starting the
					// scan, so the graph stays registered even if the scan later fails.
					future = createDMForProject(project, projectPropathDetails);
					if (future != null && projectName != null)
					{
						initialScanDetails.put(projectName, future);
					}
				}
				catch (Exception e)
				{
					// rebuildIfNeeded may delete the store and retry creation; a null future from
					// it means no scan is awaited and false is returned.
					future = rebuildIfNeeded(project, projectPropathDetails, e);
					if (future != null && projectName != null)
					{
						initialScanDetails.put(projectName, future);
					}
				}
				finally 
				{
					try
					{
						// Blocking here makes addProject synchronous: it returns only after the
						// initial scan ends, and returns true only when get completes without
						// throwing.
						if (initialScanDetails.get(projectName) != null)
						{
							initialScanDetails.get(projectName).get();
							isProjectAddedToDM = true;
						}
					}
					catch (InterruptedException | CancellationException e)
					{
						OECommonServicesPlugin.log("com.daltelin.pdt.project", "Initial scan got interruped/cancelled for project:" + projectName, 20020);
						// The interrupt flag is set again so callers up the stack can see it; a
						// CancellationException also sets it, since both share this catch.
						Thread.currentThread().interrupt();
					}
					catch (ExecutionException ee)
					{
						OECommonServicesPlugin.log("com.daltelin.pdt.project", "Exception occured while executing initial scan task for project:" + projectName + ee.getMessage(), 20040);
					}
					catch (Exception t)
					{
						OECommonServicesPlugin.log("com.daltelin.pdt.project", "Exception occured for initial scan for " + projectName + t.getMessage(), 20040);
					}

					// Runs whether or not get succeeded; a scan that failed with an exception but
					// was not cancelled still queues a deep scan.
					addProjectToDeepScanBasedOnFuture(projectName, future);
				}
				
				// Removing only after the wait keeps the entry visible to cancelInitialScan for
				// the whole scan.
				initialScanDetails.remove(projectName);
			}
		}
		else
		{
			String msg = "Tooling processing for add project failed as it is already built '" + projectName + "'.";
			OECommonServicesPlugin.log("com.daltelin.pdt.project", msg);
		}
		return isProjectAddedToDM;
	}

	/**
	 * Recovers from a graph-creation failure: when OEExceptionUtil finds
	 * GraphDropAndRebuildRequiredException among the causes (it is given a limit of 3), the graph
	 * is closed, its store directory deleted, and creation is tried once more. Otherwise, or if
	 * that retry also fails, the error is logged and null is returned.
	 */
	private Future<String[]> rebuildIfNeeded(IOpenEdgeProject project, PropathDetails[] projectPropathDetails, Exception e) {
		if (OEExceptionUtil.checkIfCauseIsPresent(e, GraphDropAndRebuildRequiredException.class, 3))
		{
			String msg = "Rebuilding Graph for project: " + project.getName();
			OECommonServicesPlugin.log("com.daltelin.pdt.project", msg, 20020);
			deleteProject(project.getProject());
			
			try {
				return createDMForProject(project, projectPropathDetails);
			} catch (Exception exception) {
				OECommonServicesPlugin.log(exception, "com.daltelin.pdt.project", e.getMessage());
			}
		}
		else {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", e.getMessage());
		}

		return null;
	}

	/**
	 * Returns true if the project is refreshed to the DM else returns false.
	 */
	public boolean refreshProject(IOpenEdgeProject openEdgeProject)
	{
		boolean isProjectRefreshed = false;
		// Rescans an existing graph without recreating it: the current file-extension preferences
		// are copied into the graph's configuration, the initial scan is re-run with the current
		// propath and awaited, and a deep scan is queued unless it was cancelled. Returns false
		// when the project has no graph or no usable propath entries, or when the scan fails.
		DependencyGraph dmGraph = getDMGraph(openEdgeProject.getProject());
		if (dmGraph == null)
		{
			return isProjectRefreshed;
		}

		String projectName = openEdgeProject.getName();
		PropathDetails[] projectPropathDetails = getProjectPropathDetails(openEdgeProject);
		Future<String[]> future = null;
		
		if (projectPropathDetails.length > 0)
		{
			File projectFile = openEdgeProject.getProject().getLocation().toFile();
			// The build mode is not updated here; mode changes go through processDMModeChange,
			// which rebuilds the graph.
			getFileExtensionConfiguration().forEach((key, value) -> dmGraph.getConfiguration().setProperty(key, value));
			
			try
			{
				future = dmGraph.processInitialScanAsync(projectFile, projectPropathDetails);
				if (future != null && projectName != null)
				{
					initialScanDetails.put(projectName, future);
				}
			}
			catch (Exception e)
			{
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", e.getMessage());
			}
			finally
			{	
				try
				{
					if (initialScanDetails.get(projectName) != null)
					{
						initialScanDetails.get(projectName).get();
						isProjectRefreshed = true;
					}
				}
				catch (InterruptedException | CancellationException e)
				{
					OECommonServicesPlugin.log("com.daltelin.pdt.project", "Initial scan got interruped/cancelled for project:" + projectName, 20020);
					Thread.currentThread().interrupt();
				}
				catch (ExecutionException ee)
				{
					OECommonServicesPlugin.log("com.daltelin.pdt.project", "Exception occured while executing initial scan task for project:" + projectName + ee.getMessage(), 20040);	
				}
				catch (Exception t)
				{
					OECommonServicesPlugin.log("com.daltelin.pdt.project", "Exception occured for initial scan for " + projectName + t.getMessage(), 20040);	
				}
				
				addProjectToDeepScanBasedOnFuture(projectName, future);
			}

			initialScanDetails.remove(projectName);
		}

		return isProjectRefreshed;
	}

	/**
	 * Queues a deep scan after an initial scan unless there is no future, meaning creation failed,
	 * or the future was cancelled. Only isCancelled is checked, so a scan that completed with an
	 * exception still queues one.
	 */
	private void addProjectToDeepScanBasedOnFuture(String projectName, Future<String[]> future) {
		if (future == null || future.isCancelled() == true)
		{
			OECommonServicesPlugin.log("com.daltelin.pdt.project", "Not queuing project: " + projectName + " to deep scan as initial scan is cancelled", 20020);
			return;
		}
		DeepScanBuildManager.getInstance().processDeepScan(projectName);
		OECommonServicesPlugin.log("com.daltelin.pdt.project", "Finished Initial Scan. Queued project: " + projectName + " for deep scan", 20020);
	}

	/**
	 * Turns the project's propath into the list handed to the graph. Entries with tooling disabled
	 * are skipped, container entries are expanded into their own entries, and other entries are
	 * translated one at a time. A missing handler or an invalid propath yields an empty array,
	 * which callers read as nothing to scan.
	 */
	private static PropathDetails[] getProjectPropathDetails(IOpenEdgeProject project)
	{
		if (project == null)
		{
			return new PropathDetails[0];
		}

		IPropathHandler propathHandler = project.getPropathHandler();
		if (propathHandler == null || !propathHandler.isValidPropath())
		{
			return new PropathDetails[0];
		}

		List<PropathDetails> propathEntries = new ArrayList<>();

		for (PropathEntry pEntry : propathHandler.getPropathEntries())
		{
			if (!pEntry.getIncludeToolingEntry().isIncludeTooling())
			{
				// tooling is disabled
				continue;
			}

			String kind = pEntry.getKind();
			if ("con".equals(kind))
			{
				IPropathContributor container = OEProjectPlugin.getDefault()
						.getPropathContainerStorage()
						.getContainerbyId(pEntry.getPath());
				if (container != null)
				{

					PropathEntry[] entries = container.getEntries();
					// Backslashes become slashes so the DLC can match the slash-separated strings
					// that createPropathDetails builds with toPortableString, e.g. C:\dlc is
					// compared as C:/dlc.
					String dlc = CorePdtUtil.getDefaultProgressDLC().replace("\\", "/");
					for (PropathEntry conEntry : entries)
					{
						PropathDetails pDetails = createPropathDetails(conEntry, project);
						if (pDetails == null || dlc.equals(pDetails.getPathString())) {
							// Skip unresolved entries and the default progress DLC
							continue;
						}
						// Container entries are added without the duplicate check that the other
						// entries go through below.
						propathEntries.add(pDetails);
					}
				}
			}
			else
			{
				PropathDetails pDetails = createPropathDetails(pEntry, project);
				if (pDetails != null)
				{
					boolean duplicate = false;
					// Duplicate check by path: when an earlier entry has the same path, a SRC
					// entry replaces it in place and any other kind is dropped. So DIR then SRC
					// for /w/src leaves one SRC at the DIR's position, while SRC then DIR keeps
					// the SRC. The loop stops at the first match, leaving duplicate true for the
					// check below.
					for (int i = 0; i < propathEntries.size(); i++)
					{
						PropathDetails pd = propathEntries.get(i);
						duplicate = pd.getPath()
								.equals(pDetails.getPath());
						if (!duplicate)
						{
							continue;
						}
						if (pDetails.getKind() == PropathKind.SRC)
						{
							propathEntries.set(i, pDetails);
						}
						break;
					}

					if (!duplicate)
					{
						propathEntries.add(pDetails);
					}
				}
			}
		}
		return propathEntries.toArray(new PropathDetails[0]);
	}

	/**
	 * Translates one entry through the project's propath handler and takes the first resolved path
	 * in portable form; null when nothing resolves. The entry kind picks the PropathKind: src, dir
	 * or folder, lib, and anything else as OTHERS. Only src carries a build path, resolved through
	 * the project's configuration variables and left null when the entry has no build setting.
	 */
	private static PropathDetails createPropathDetails(PropathEntry pEntry, IOpenEdgeProject project)
	{
		String kind = pEntry.getKind();
		IPath[] translateEntriesToPaths = project.getPropathHandler()
				.translateEntriesToPaths(new PropathEntry[] { pEntry });
		if (!CorePdtUtil.isNotEmptyOrNull(translateEntriesToPaths))
		{
			return null;
		}

		String realPath = translateEntriesToPaths[0].toPortableString();
		if ("src".equals(kind))
		{
			PropathBuildEntry build = pEntry.getBuild();
			String buildPath = null;
			if (build != null)
			{
				buildPath = ConfigurationVariablesUtil.getResolvedPath(OEPropertyStore.getOEPropertyStore(project.getProject()),
						build.getPath());
			}
			return new PropathDetails(realPath, PropathKind.SRC, buildPath);
		}
		else if ("dir".equals(kind) || "folder".equals(kind))
		{
			return new PropathDetails(realPath, PropathKind.DIR);
		}
		else if ("lib".equals(kind))
		{
			return new PropathDetails(realPath, PropathKind.LIB);
		}
		else
		{
			return new PropathDetails(realPath, PropathKind.OTHERS);
		}
	}

	/**
	 * Returns the path strings of every entry from getProjectPropathDetails, whatever its kind, in
	 * the same order.
	 */
	public static String[] getResolvedSrcPropathEntries(IOpenEdgeProject project)
	{
		PropathDetails[] projectPropathDetails = getProjectPropathDetails(project);
		if (projectPropathDetails != null)
		{
			return Stream.of(projectPropathDetails)
					.map(x -> x.getPathString())
					.toArray(String[]::new);
		}
		return new String[0];
	}

	/**
	 * Builds the configuration from the build mode and the file extensions, creates and registers
	 * a graph, and starts its initial scan, returning the future without waiting so the caller can
	 * record it before blocking.
	 */
	private Future<String[]> createDMForProject(IOpenEdgeProject oeProject, PropathDetails[] projectPropathDetails) throws GraphException
	{
		IProject project = oeProject.getProject();
		Map<String, String> conf = new HashMap<String, String>();

		conf.putAll(getDMBuildModeConfiguration(project));
		conf.putAll(getFileExtensionConfiguration());

		createDGInstanceForProject(project, conf);
		DependencyGraph depGraph = dmProjectMap.get(getDMMapKey(project));

		File projectFile = project.getLocation().toFile();
		// Any deep scan still queued or running for this project name is cancelled before the new
		// initial scan starts.
		DeepScanBuildManager.getInstance().cancelDeepScanProcessing(project.getName());
		return depGraph.processInitialScanAsync(projectFile, projectPropathDetails);
	}

	/**
	 * Maps the project property oeide.initializeOpenEdgeTooling.mode to dm-build-mode: 1 selects
	 * ProcedureOnlyMode, 2 or an unset property ProcedureLexClassFullMode, 3
	 * ProcedureFullClassFullMode. Any other number, or text that Integer.parseInt rejects such as
	 * "two" or " 2", is logged and leaves the default in place.
	 */
	private Map<String, String> getDMBuildModeConfiguration(IProject project)
	{
		Map<String, String> conf = new HashMap<String, String>();

		// Default mode; it stays in place when the configured value is invalid
		conf.put("dm-build-mode", "ProcedureLexClassFullMode");

		String errMsg = "Using default mode as incorrect value was set for the property: 'oeide.initializeOpenEdgeTooling.mode' in 'build.config' file. The value should be \"1\", \"2\" or \"3\".";
		String mode = OEProperties.getNonUiProperty(project, "oeide.initializeOpenEdgeTooling.mode");
		if (mode != null)
		{
			try
			{
				int intMode = Integer.parseInt(mode);
				if (intMode == 1)
				{
					conf.put("dm-build-mode", "ProcedureOnlyMode");
				}
				else if (intMode == 2)
				{
					conf.put("dm-build-mode", "ProcedureLexClassFullMode");
				}
				else if (intMode == 3)
				{
					conf.put("dm-build-mode", "ProcedureFullClassFullMode");
				}
				else
				{
					OECommonServicesPlugin.log("com.daltelin.pdt.project", errMsg);
				}

			}
			catch (NumberFormatException e)
			{
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", errMsg);
			}
		}

		return conf;

	}

	/**
	 * Builds the two extension lists the graph configuration takes. If reading a preference
	 * throws, the keys not yet added are left out and the error is logged; a preference that is
	 * null or empty maps its key to null.
	 */
	private Map<String, String> getFileExtensionConfiguration()
	{
		Map<String, String> configuration = new HashMap<>();
		try
		{
			configuration.put("include-file-extensions", getFileExtensions("includeext"));
			configuration.put("procedure-file-extensions", getFileExtensions("buildableext"));
		}
		catch (Exception e)
		{
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", e.getMessage());
		}

		return configuration;
	}

	/**
	 * Turns a comma-separated preference into dotted lower-case extensions minus the ignored ones;
	 * for example "p,W,cls,i" becomes ".p,.w,.i". Returns null when the preference is unset or
	 * empty.
	 */
	private String getFileExtensions(String preferences)
	{
		String filePreferences = OEProjectPreferences.getPreference(preferences);
		String fileExtensions = null;
		if (filePreferences != null && !filePreferences.isEmpty())
		{
			fileExtensions = Stream.of(filePreferences.split(",")).filter(x -> !ignoredFileExtensions.contains(x))
					.map(extension -> new StringBuilder(".").append(extension).toString().toLowerCase())
					.collect(Collectors.joining(","));
		}
		return fileExtensions;
	}

	/**
	 * Copies the given settings, adds the store URL made of plocal: followed by the project's
	 * state directory, and registers the graph returned by DependencyGraph.getInstance under the
	 * project name, replacing any earlier entry.
	 */
	private void createDGInstanceForProject(IProject project, Map<String, String> conf) throws GraphException
	{
		Map<String, String> configuration = new HashMap<>();
		if (conf != null)
		{
			configuration.putAll(conf);
		}
		IPath dbLocation = getGraphLocationPathForProject(project);
		String projectPath = "plocal:" + dbLocation.toString();
		configuration.put("orient-url", projectPath);

		String msg = "DependencyGraph Configuration for " + project.getName() + ": " + configuration;
		OECommonServicesPlugin.log("com.daltelin.pdt.project", msg, 20020);

		DependencyGraph depGraph = DependencyGraph.getInstance(configuration);
		dmProjectMap.put(getDMMapKey(project), depGraph);
	}


	/**
	 * Cancels deep-scan work and closes the project's graph, removing it from the map in the
	 * finally block even if close throws, so later calls see no graph. The store on disk is kept;
	 * deleteProject is the call that removes it.
	 */
	public void closeProject(IProject project)
	{
		OECommonServicesPlugin.log("com.daltelin.pdt.project", "Close project: " + project, 20020);

		if (project == null)
		{
			return;
		}
		DeepScanBuildManager.getInstance().cancelDeepScanProcessing(project.getName());
		DependencyGraph dmGraph = getDMGraph(project);
		if (dmGraph != null)
		{
			try
			{
				dmGraph.close();
			}
			catch (GraphException e)
			{
				String msg = "Tooling processing for close project failed for project '" + project.getName() + "'. " + e.getMessage();
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", msg);
			}
			finally
			{
				dmProjectMap.remove(getDMMapKey(project));
			}
		}
		else
		{
			String msg = "Tooling processing for close project failed as Graph was not found for project '" + project.getName() + "'.";
			OECommonServicesPlugin.log("com.daltelin.pdt.project", msg);
		}
	}

	/**
	 * Compares the mode the project's settings would give now with the dm-build-mode stored in the
	 * open graph's configuration; false when there is no graph to compare against.
	 */
	public boolean isModeChanged(IOpenEdgeProject project) {
		if (project == null || project.getProject() == null) {
			return false;
		}

		DependencyGraph dmGraph = getDMGraph(project.getProject());
		if (dmGraph == null) {
			return false;
		}

		Map<String, String> currentModeConfigInPDS = getDMBuildModeConfiguration(project.getProject());
		String currentModeInPDS = currentModeConfigInPDS.get("dm-build-mode");
		String modeInGraph = dmGraph.getConfiguration().getString("dm-build-mode");

		// currentModeInPDS is never null because getDMBuildModeConfiguration always puts a
		// default, so a missing mode in the graph counts as changed.
		if (currentModeInPDS.equals(modeInGraph)) {
			return false;
		}
		
		return true;
	}

	/**
	 * With a valid propath and no graph yet, reports true so the caller knows a graph must be
	 * built; otherwise the graph compares its stored propath with freshly computed details. An
	 * invalid propath or a GraphException reports false.
	 */
	public boolean isPropathChanged(IOpenEdgeProject project) {
		if (project == null || project.getProject() == null) {
			return false;
		}

		if (!project.getPropathHandler().isValidPropath())
		{
			return false;
		}
		if (!isGraphCreated(project)) {
			return true;
		}
		
		DependencyGraph dmGraph = getDMGraph(project.getProject());
		if (dmGraph == null) {
			return false;
		}
		try {
			return dmGraph.isPropathChanged(project.getProject().getLocation().toFile(), getProjectPropathDetails(project));
		} catch (GraphException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", e.getMessage());
		}
	
		return false;
	}

	/**
	 * Mode changes are handled by a full rebuild through rebuildDM; the result is addProject's.
	 */
	public boolean processDMModeChange(IOpenEdgeProject project)
	{
		OECommonServicesPlugin.log("com.daltelin.pdt.project", "Process Initialize OpenEdge Tooling mode change for project: " + project, 20020);
		return rebuildDM(project);
	}

	/**
	 * Applies the current propath to the existing graph and waits for it; on success a deep scan
	 * is queued and true returned. The future is registered while waiting so cancelInitialScan can
	 * stop it, and the finally block removes it on every path, including the early returns from
	 * the catches.
	 */
	public boolean processPropathChanges(IOpenEdgeProject project)
	{
		boolean isPropathProcessed = false;
		if (project == null || project.getProject() == null) {
			return isPropathProcessed;
		}
		String projectName = project.getName();
		OECommonServicesPlugin.log("com.daltelin.pdt.project", "Process propath change for project: " + project, 20020);

		DependencyGraph dmGraph = getDMGraph(project.getProject());
		if (dmGraph == null)
		{
			OECommonServicesPlugin.log("com.daltelin.pdt.project", "Tooling model to process propath change not found for project : " + project, 20020);
			return isPropathProcessed;
		}
		
		File prjDir = project.getProject().getLocation().toFile();
		Future<String[]> future = null;

		try {
			future = dmGraph.processPropathChange(prjDir, getProjectPropathDetails(project));
			initialScanDetails.put(projectName, future);
			future.get();
			isPropathProcessed = true;
			DeepScanBuildManager.getInstance().processDeepScan(projectName);
		}
		catch (InterruptedException | CancellationException e)
		{
			OECommonServicesPlugin.log("com.daltelin.pdt.project", "Propath delta processing got interruped for project:" + projectName, 20020);
			Thread.currentThread().interrupt();	
			return isPropathProcessed;			
		}
		catch (Exception t)
		{
			t.printStackTrace();
			OECommonServicesPlugin.log("com.daltelin.pdt.project", "Exception occured while processing propath delta for " + projectName + t.getMessage(), 20040);
			return isPropathProcessed;
		}
		finally {
			initialScanDetails.remove(projectName);
		}

		return isPropathProcessed;
	}

	/**
	 * The order matters: deleteProject closes the graph and removes it from the map first,
	 * otherwise addProject would find the old graph and refuse to add the project.
	 */
	private boolean rebuildDM(IOpenEdgeProject project) {
		if (project == null) {
			return false;
		}
		deleteProject(project.getProject());
		return addProject(project);
	}

	/**
	 * Cancels deep-scan work, closes the graph if one is registered, then deletes the project's
	 * store directory recursively. The directory is deleted even when no graph was open, and any
	 * failure is logged rather than thrown.
	 */
	public void deleteProject(IProject project)
	{
		OECommonServicesPlugin.log("com.daltelin.pdt.project", "Delete project: " + project, 20020);
		
		if (project == null) {
			return;
		}
		
		try
		{
			DeepScanBuildManager.getInstance().cancelDeepScanProcessing(project.getName());
			if (isGraphCreated(project))
			{
				closeProject(project);
			}
			IPath dbLocation = getGraphLocationPathForProject(project);
			FileUtil.deleteDirReccursively(dbLocation.toFile());
		}
		catch (Exception e)
		{
			String msg = "Tooling processing for delete project failed for project '"
					+ project.getName() + "'. " + e.getMessage();
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", msg);
		}

	}

	/**
	 * Looks up code information for a path. A path outside the workspace is offered to every
	 * registered graph in insertion order and the first non-null answer wins; a workspace resource
	 * goes only to its project's graph. With isFull false the result is wrapped by CodeReaderUtil,
	 * after the r-code path is filled in where the graph left it empty.
	 */
	public ICodeContainerInfo getCodeContainerInfo(String resourcePath, boolean isFull)
	{

		IResource resource = OEProjectUtil.getResource(resourcePath);
		if (resource == null)
		{
			Collection<DependencyGraph> values = dmProjectMap.values();
			for (DependencyGraph dg : values)
			{
				try
				{
					ICodeContainerInfo codeContainerInfo = dg.getCodeContainerInfo(resourcePath, isFull);
					if (codeContainerInfo == null)
					{
						continue;
					}
					setRfilePath(resourcePath, codeContainerInfo);
					if (isFull)
					{
						return codeContainerInfo;
					}

					// Returns the wrapped first match; a GraphException from one graph only moves
					// the search on to the next graph.
					return CodeReaderUtil.getWrapperCodeContainerInfo(codeContainerInfo, false);
				}
				catch (GraphException e)
				{
					String msg = "Failed to get tooling info for " + resourcePath + ". " + e.getMessage();
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", msg);
				}
			}

			return null;
		}

		DependencyGraph dmGraph = getDMGraph(resource.getProject());
		ICodeContainerInfo info = null;

		if (dmGraph != null)
		{
			try
			{
				// The graph is queried with the resource's OS-specific absolute location, while
				// setRfilePath still gets the caller's path.
				info = dmGraph.getCodeContainerInfo(resource.getLocation().toOSString(), isFull);
				setRfilePath(resourcePath, info);
			}
			catch (GraphException e)
			{
				String msg = "Failed to get tooling info for " + resource.getFullPath() + ". " + e.getMessage();
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", msg);
			}

			if (isFull)
			{
				return info;
			}
			// Also reached when the lookup threw, in which case info is still null when passed to
			// the wrapper.
			return CodeReaderUtil.getWrapperCodeContainerInfo(info, false);
		}
		else
		{
			String msg = "Failed to get info for " + resource.getFullPath() + " as tooling model is not found";
			OECommonServicesPlugin.log("com.daltelin.pdt.project", msg);
		}
		return info;

	}

	/**
	 * Fills the r-code path only on the concrete CodeContainerInfo type and only when it is empty.
	 * A workspace resource gets it from OEProjectUtil.resource2rcode; any other path has
	 * GraphUtil.removeExtension applied and .r appended, and that path is used only if the file
	 * exists.
	 */
	private void setRfilePath(String resourcePath, ICodeContainerInfo codeContainerInfo)
	{
		if (resourcePath == null || !(codeContainerInfo instanceof CodeContainerInfo))
		{
			return;
		}
		
		if (CorePdtUtil.isNotEmptyOrNull(codeContainerInfo.getRfilePath()))
		{
			return;
		}
		CodeContainerInfo info = (CodeContainerInfo) codeContainerInfo;
		IResource resource = OEProjectUtil.getResource(resourcePath);
		if (resource != null)
		{
			String rFilePath = OEProjectUtil.resource2rcode(resource);
			info.setRfilePath(rFilePath);
		}
		else
		{
			String resPathWithoutExt = GraphUtil.removeExtension(resourcePath);
			File rFile = new File(resPathWithoutExt + ".r");
			if (rFile.exists())
			{
				info.setRfilePath(rFile.toString());
			}
		}

	}

	/**
	 * Lists code information for one propath location of a named project, passing the project's
	 * directory name rather than its workspace name to the graph. Results for a location ending in
	 * .pl, in any case, are sorted by offset, and each gets its r-code path filled in. An unknown
	 * project, a missing graph, a null result or any exception all give an empty array.
	 */
	public ICodeContainerInfo[] getCodeContainerInfosForPropath(String propathLocation, String project, boolean fullInfo)
	{
		IOpenEdgeProject openEdgeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
		if (openEdgeProject != null)
		{
			DependencyGraph dmGraph = getDMGraph(openEdgeProject.getProject());
			if (dmGraph == null)
			{
				String msg = "Get Code Container Info(s) failed for propath " + propathLocation + "as Graph was not found for project '" + openEdgeProject.getName() + "'.";
				OECommonServicesPlugin.log("com.daltelin.pdt.project", msg);
				return new ICodeContainerInfo[0];
			}

			try
			{
				ICodeContainerInfo[] codeInfos = dmGraph.getCodeContainerInfosForPropath(propathLocation, openEdgeProject.getProject().getLocation().toFile().getName(),
						fullInfo);
				if (codeInfos == null)
				{
					return new ICodeContainerInfo[0];
				}

				if (propathLocation.toUpperCase().endsWith(".PL"))
				{
					Arrays.sort(codeInfos, new Comparator<ICodeContainerInfo>() // NOPMD
					{
						@Override
						public int compare(ICodeContainerInfo o1, ICodeContainerInfo o2)
						{
							// Ascending by offset: an entry at offset 10 sorts before one at 250.
							return (int) (o1.getOffset() - o2.getOffset());
						}
					});
				}

				for (ICodeContainerInfo info : codeInfos)
				{
					setRfilePath(info.getFullPath(), info);
				}

				return codeInfos;
			}
			catch (Exception e)
			{
				String msg = "Get Code Container Info(s) failed for propath " + propathLocation + ". " + e.getMessage();
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", msg);
			}

		}
		return new ICodeContainerInfo[0];
	}

	/**
	 * Asks the include file's project graph for the code that references it; a missing graph logs
	 * and returns an empty array, as does any exception.
	 */
	public SearchMatch[] getIncludeReferences(String includeFilePath)
	{
		try
		{
			IFile iFile = getIFileFromAbsolutePath(includeFilePath);
			DependencyGraph depGraph = getDMGraph(iFile);
			if (depGraph != null)
			{
				return depGraph.getIncludeReferences(includeFilePath);
			}
			else
			{
				String msg = "Get include reference(s) failed as Graph was not found for " + iFile.getFullPath();
				OECommonServicesPlugin.log("com.daltelin.pdt.project", msg);
			}

		}
		catch (Exception e)
		{
			String msg = "Get include reference(s) failed as Graph was not found for " + includeFilePath + ". " + e.getMessage();
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", msg);
		}
		return new SearchMatch[0];

	}

	/**
	 * The store directory is the plugin state location, then the project name, then a URL-safe
	 * Base64 form of that name; deleteProject removes this innermost directory.
	 */
	private static IPath getGraphLocationPathForProject(IProject project)
	{
		String projectName = project.getName();
		return OEProjectPlugin.getDefault().getStateLocation().append(projectName)
				.append(GraphUtil.getBase64urlSafeString(projectName));
	}

	/**
	 * Add/Delete/Update file initial scan only
	 */
	public void addUpdateRemoveFileInitialScan(IResource file, CodeModelBuildOperation.Operation operationType)
	{
		OECommonServicesPlugin.log("com.daltelin.pdt.project", operationType + " file: " + file, 20020);

		if (file == null)
		{
			return ;
		}

		DependencyGraph depGraph = getDMGraph(file);
		IProject project = file.getProject();

		if (depGraph != null)
		{
			String projectLocation = project.getLocation().toFile().toString();

			try
			{
				// Each operation passes a one-element path array to the graph's initial-scan-only
				// variant, and after any of them a deep scan is queued for the project. A
				// GraphException, including the one thrown for an unknown operation, skips the
				// queuing.
				switch (operationType)
				{
					case ADD:
						depGraph.addFilesInitialScanOnly(projectLocation, new String[] { file.getLocation().toPortableString() });
						break;
					case REMOVE:
						depGraph.deleteFilesInitialScanOnly(projectLocation, new String[] { file.getLocation().toPortableString() });
						break;
					case UPDATE:
						depGraph.updateFilesInitialScanOnly(projectLocation, new String[] { file.getLocation().toPortableString() });
						break;
					default:
						throw new GraphException("Unsupported file operation");
				}
				DeepScanBuildManager.getInstance().processDeepScan(project.getName());
			}
			catch (GraphException e)
			{
				String msg = "Tooling processing for " + operationType + " file failed for " + file.getFullPath() + ". " + e.getMessage();
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", msg);
			}
		}
		else
		{
			String msg = "Tooling processing for " + operationType + " add file failed as Graph was not found for " + file.getFullPath();
			OECommonServicesPlugin.log("com.daltelin.pdt.project", msg);
		}
	}
	
	/**
	 * Runs the deep scan for the project synchronously
	 */
	public String[] processDeepScan(IProject project) {
		if (project == null) {
			return new String[0];
		}
		DependencyGraph depGraph = getDMGraph(project);
		if (depGraph != null) {
			try
			{
				// Blocks until the graph finishes and returns its result; a failure or a missing
				// graph gives an empty array.
				return depGraph.processDeepScan(project.getLocation().toFile());
			} catch (GraphException e) {
				String msg = "Deep scan processing for project '" + project + "' failed. " + e.getMessage();
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", msg);
			}
		}
		else
		{
			String msg = "Deep scan processing for project failed as Graph was not found for project " + project;
			OECommonServicesPlugin.log("com.daltelin.pdt.project", msg);
		}
		return new String[0];
		
	}
	
	/**
	 * Starts the deep scan and returns its future without waiting; unlike processDeepScan, null
	 * rather than an empty array signals a null project or a missing graph. The future is not
	 * recorded in initialScanDetails, so cancelInitialScan does not reach it.
	 */
	public Future<String[]> processDeepScanAsync(IProject project)
	{
		if (project == null)
		{
			return null;
		}
		
		DependencyGraph depGraph = getDMGraph(project);
		if (depGraph != null)
		{
			return depGraph.processDeepScanAsync(project.getLocation().toFile());
		}
		else
		{
			String msg = "Deep scan async processing for project failed as Graph was not found for project " + project;
			OECommonServicesPlugin.log("com.daltelin.pdt.project", msg);
		}
		return null;
	}

	/**
	 * Asks the graph by the project's directory name, which can differ from the workspace name
	 * used as the map key; false for a null project or a missing graph.
	 */
	public boolean isDeepScanCompletedForProject(IProject project) {
		if (project == null)
		{
			return false;
		}

		DependencyGraph depGraph = getDMGraph(project);
		if (depGraph != null)
		{
			return depGraph.isDeepScanCompletedForProject(project.getLocation().toFile().getName());
		}
		
		return false;
	}

	/**
	 * Returns the graph's subtype hierarchy, or null when the project is null, has no graph, or
	 * the query throws. The graph takes the include offsets before the offset, the reverse of this
	 * method's parameter order.
	 */
	public TypeHierarchyResult getSubTypeHierarchy(IProject project, String filepath, int offset, List<String> includeOffset) {
		if(project == null) {
			OECommonServicesPlugin.log("com.daltelin.pdt.project","Found project as 'null' while getting Subtype Hierarchy for "+ filepath);
			return null;
		}
		TypeHierarchyResult typehierarchyResult = null;

		DependencyGraph depgraph = getDMGraph(project);
		if(depgraph != null) {
			try {
				typehierarchyResult = depgraph.getSubTypeHierarchy(project.getName(),filepath, includeOffset,offset);
			} catch (GraphException e) {
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Error occured while getting Subtype Hierarchy for "+filepath);
			}
		} else {
			String msg = "Failed to get Subtype Hierarchy for file "+filepath+" as tooling model was not found for project "+ project;
			OECommonServicesPlugin.log("com.daltelin.pdt.project", msg);
		}
		
		return typehierarchyResult;
	}

	/**
	 * Returns the graph's supertype hierarchy, queried with the project's directory name, or null
	 * when the project is null, has no graph, or the query throws.
	 */
	public TypeHierarchyResult getSuperTypeHierarchy(IProject project, String filepath, int offset, List<String> includeOffset) {
		if(project == null) {
			OECommonServicesPlugin.log("com.daltelin.pdt.project","Found project as 'null' while getting Supertype Hierarchy for "+ filepath);
			return null;
		}
		
		TypeHierarchyResult typehierarchyResult = null;

		DependencyGraph depgraph = getDMGraph(project);
		if(depgraph != null) {
			try {
				typehierarchyResult = depgraph.getSuperTypeHierarchy(project.getLocation().toFile().getName(), filepath, includeOffset,offset);
			} catch (GraphException e) {
				OECommonServicesPlugin.log("com.daltelin.pdt.project","Error occured while getting Supertype Hierarchy for "+filepath);
			}
		} else {
			String msg = "Failed to get Supertype Hierarchy for file "+filepath+" as tooling model was not found for project "+ project;
			OECommonServicesPlugin.log("com.daltelin.pdt.project", msg);
		}
		
		return typehierarchyResult;
	}

}
