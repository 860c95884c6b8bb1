package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.sharedavm.SharedAVM;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * CodeModelPathLibraryinfoManager - contains the mapping between propaths/libraryinfo and
 *                                   propaths/projects
 */
public class CodeModelPathLibraryinfoManager {

	/*
	 * Mapping between the path and library it defines in workspace and external projects context
	 */
	private final Map<IPath, ILibraryInfo> pathLibs = Collections.synchronizedMap(new HashMap<IPath, ILibraryInfo>());

	/*
	 * Mapping between the path and Contextual project that has the path in the propath Used for
	 * removing the project contribution on removing a project from the workspace
	 */
	private final Map<IPath, List<String>> pathProjects = Collections.synchronizedMap(new HashMap<IPath, List<String>>());
	/*
	 * Mapping between the project and path that belong to the project
	 */
	private final Map<String, List<IPath>> projectPaths = Collections.synchronizedMap(new HashMap<String, List<IPath>>());

	private CodeModelManager codeModelManager;

	/**
	 * The constructor
	 */
	CodeModelPathLibraryinfoManager(CodeModelManager cmm) {
		this.codeModelManager = cmm;
	}

	/**
	 * Update the maps on a project propath update.
	 * 
	 * @param path IPath
	 * @param project project name
	 */
	private void addPath(IPath path, final String project) {
		// update path to project mapping
		List<String> projects = pathProjects.get(path);
		if (projects == null) {
			projects = Collections.synchronizedList(new ArrayList<String>());
			pathProjects.put(path, projects);
		}
		// A project is listed at most once per path, so a list size of 1 means exactly one project
		// uses the path, as getUnsharedPropaths and isSharedPropath rely on.
		if (!projects.contains(project))
			projects.add(project);
		// update project to path mapping
		List<IPath> paths = projectPaths.get(project);
		if (paths == null) {
			paths = Collections.synchronizedList(new ArrayList<IPath>());
			projectPaths.put(project, paths);
		}
		if (!paths.contains(path))
			paths.add(path);
	}

	/**
	 * Just map the path to lib no registration of the lib to the external libraries is done
	 * 
	 * @param path IPath
	 * @param lib ILibraryInfo
	 */
	private void setpathLib(IPath path, ILibraryInfo lib) {
		if (path != null) {
			pathLibs.put(path, lib);
		}
	}

	/**
	 * Add the path to the maps.
	 * 
	 * @param path IPath
	 * @param lib ILibraryInfo
	 * @param project project name
	 */
	void addPropath(IPath path, ILibraryInfo lib, String project) {
		addPath(path, project);
		setpathLib(path, lib);
	}

	/**
	 * Delete the path from the project maps. The library mapping is dropped only when the path no
	 * longer exists.
	 * 
	 * @param path IPath
	 */
	void deletePropath(IPath path) {
		List<String> projects = pathProjects.get(path);
		if (projects != null) {
			for (String prj : projects) {
				// Assumes every project in pathProjects also has an entry in projectPaths, which
				// addPath keeps by filling both maps together; a missing entry would throw here.
				projectPaths.get(prj).remove(path);
			}
		}
		pathProjects.remove(path);
		// A path still on disk keeps its library info even with no project left, so a later
		// addPropath for it finds the mapping already present.
		if (!path.toFile().exists()) {
			removeFromPathLibs(path);
		}
	}

	/**
	 * Remove the library info of the path unless the path is inside the default DLC
	 * 
	 * @param path
	 */
	private void removeFromPathLibs(IPath path) {
		// Libraries under the default DLC are never removed here, so they outlive every project
		// that listed them.
		if (!isInsideDLC(path))
			pathLibs.remove(path);
	}

	/**
	 * Remove all pathes for a project
	 * @param project
	 * 
	 */
	void removeProject(String project) {
		List<IPath> pathList = projectPaths.get(project);
		if (pathList != null && !pathList.isEmpty()) {
			// Iterates over a copy because the synchronized list can be changed by other callers
			// while the loop runs.
			IPath[] paths = pathList.toArray(new IPath[pathList.size()]);
			for (IPath path : paths) {
				// A path gone from disk is dropped for every project, not only this one, so other
				// projects that shared it lose it too.
				if (!path.toFile().exists()) {
					pathProjects.remove(path);
					removeFromPathLibs(path);
				} else {
					List<String> projects = pathProjects.get(path);
					if (projects != null) {
						projects.remove(project);
						// The library entry goes only when the last project stops using the path;
						// the empty project list stays in pathProjects until deletePropath removes
						// it.
						if (projects.isEmpty()) {
							removeFromPathLibs(path);
						}
					}
				}
			}
		}
		projectPaths.remove(project);
	}

	void removePropathFromProject(IOpenEdgeProject prj, IPath path) {
		List<IPath> paths = projectPaths.get(prj.getProject().getName());
		if (paths != null) {
			paths.remove(path);
		}
		List<String> projects = pathProjects.get(path);
		if (projects != null) {
			projects.remove(prj.getProject().getName());
			if (projects.isEmpty()) {
				removeFromPathLibs(path);
				pathProjects.remove(path);
			}
		}
	}

	private boolean isInsideDLC(IPath path) {
		// Prefix test by segments: with DLC /dlc, /dlc/src matches 1 of 1 segments and is inside,
		// while /dlcx matches 0 and is outside.
		String defaultProgressDLC = CorePdtUtil.getDefaultProgressDLC();
		if (CorePdtUtil.isNotEmptyOrNull(defaultProgressDLC)) {
			IPath dlcPath = new Path(defaultProgressDLC);
			// An empty DLC path has zero segments and would match every path, so it is skipped.
			if (!dlcPath.isEmpty()) {
				int count = path.matchingFirstSegments(dlcPath);
				if (dlcPath.segmentCount() == count) {
					return true;
				}
			}
		}
		return false;
	}

	ILibraryInfo[] getAllLibraryInfos() {
		Collection<ILibraryInfo> libs = pathLibs.values();
		// values() of a map never returns null, so this always takes the first branch.
		if (libs != null)
			return libs.toArray(new ILibraryInfo[0]);
		return new ILibraryInfo[0];
	}

	IPath[] getAllPropaths() {
		Set<IPath> paths = pathLibs.keySet();
		if (paths != null)
			return paths.toArray(new IPath[0]);
		return new IPath[0];
	}

	/**
	 * Get the library info contribution for a given path.
	 * 
	 * @param path a propath
	 * @return the library info object mapped to the path, or null
	 */
	ILibraryInfo getLibraryInfo(IPath path) {
		if (path != null)
			return pathLibs.get(path);
		return null;
	}

	List<ILibraryInfo> getLibraryInfos(IPath[] paths) {
		List<ILibraryInfo> libraryInfos = new ArrayList<ILibraryInfo>();
		if (paths != null && paths.length > 0) {
			for (IPath path : paths) {
				ILibraryInfo libraryInfo = getLibraryInfo(path);
				if (libraryInfo != null)
					libraryInfos.add(libraryInfo);
			}
		}
		return libraryInfos;
	}

	/**
	 * Get the ILibraryInfo objects for the class cache scope of a project
	 * 
	 * @param project
	 * @return library info objects in the context of the project
	 */
	ILibraryInfo[] getLibraryInfos(IOpenEdgeProject project) {
		List<ILibraryInfo> libs = new ArrayList<ILibraryInfo>();
		CodeModelBuildManager codeModelBuildManager = codeModelManager.getCodeModelBuildManager();
		// Only paths in the class cache scope that were registered through addPropath yield a
		// library; the others are logged and skipped.
		ClassCacheScope scope = new ClassCacheScope(
				project.getProversion().getDLC(),
				codeModelBuildManager.isDLCOnNetwork(),
				project.getProject().getLocation());
		IPath[] paths = scope.getEntries();
		if (paths != null) {
			for (IPath p : paths) {
				ILibraryInfo info = pathLibs.get(p);
				if (info != null) {
					libs.add(info);
				} else {
					OECommonServicesPlugin.log("com.daltelin.pdt.project", "project : " + project
							+ "path : " + p + " lib does not exist.",
							20040);
				}
			}
			return libs.toArray(new ILibraryInfo[0]);
		}
		return new ILibraryInfo[0];
	}

	/**
	 * Get all ILibraryInfo objects that start with a given file path.
	 * 
	 * <br>
	 * <b>Example:</b> <br>
	 * Consider the propaths: <br>
	 * <li>/tmp/one</li> <br>
	 * <li>/tmp/one/two/three</li> <br>
	 * <br>
	 * Search for path: <br>
	 * <li>/tmp/one/two</li> <br>
	 * <br>
	 * Result: <br>
	 * <li>Library info for /tmp/one/two/three</li> <br>
	 * 
	 * @param filePath
	 * @return ILibraryInfo[]
	 */
	ILibraryInfo[] getLibraryInfoStartingWith(IPath filePath) {
		List<ILibraryInfo> libInfos = new ArrayList<ILibraryInfo>();

		IPath[] paths = getAllPropaths();
		for (IPath path : paths) {
			// Only propaths at or below filePath match, e.g. /tmp/one/two matches
			// /tmp/one/two/three but not /tmp/one.
			if (filePath.isPrefixOf(path)) {
				ILibraryInfo library = getLibraryInfo(path);
				libInfos.add(library);
			}
		}

		return libInfos.toArray(new ILibraryInfo[] {});
	}

	ILibraryInfo[] getLibraries(IResource resource) {
		if (resource != null) {
			// Uses the file system location, not the workspace path, because propaths are keyed by
			// absolute location.
			String path = resource.getLocationURI().getPath();

			IPath iPath = new Path(path);
			return getLibraryInfos(iPath);
		} else
			return new ILibraryInfo[0];
	}

	/**
	 * Get all ILibraryInfo objects contained by a context
	 * 
	 * @param context ICodeModelContext
	 * 
	 * @return ILibraryInfo[]
	 */
	ILibraryInfo[] getLibraries(ICodeModelContext context) {
		if (context instanceof OEProject) {
			return getLibraryInfos((OEProject) context);
		} else if (context instanceof SharedAVM) {
			// A shared AVM takes its libraries from the first project using it; when no such
			// OpenEdge project exists, the empty result at the end is returned.
			IProject project = SharedAVM.getFirstProjectUsingSharedAVM();
			if (project != null) {
				IOpenEdgeProject oeproject = OEProjectPlugin.getDefault().getOpenEdgeModel()
						.getOpenEdgeProject(project);
				if (oeproject instanceof OEProject) {
					// The cast leads to the OEProject branch above, so this recursion goes only
					// one level deep.
					return getLibraries((ICodeModelContext) oeproject);
				}
			}
		}

		if (context instanceof CodeModelContext) {
			List<ILibraryInfo> libs = new ArrayList<ILibraryInfo>();
			CodeModelBuildManager codeModelBuildManager = codeModelManager.getCodeModelBuildManager();
			ClassCacheScope scope = new ClassCacheScope(
					((CodeModelContext)context).getDlc(),
					codeModelBuildManager.isDLCOnNetwork(),
					context.getLocation());
			IPath[] paths = scope.getEntries();

			if (paths != null) {
				for (IPath p : paths) {
					ILibraryInfo info = pathLibs.get(p);
					if (info != null) {
						libs.add(info);
					} else {
						OECommonServicesPlugin.log("com.daltelin.pdt.project", "project : "
								+ context.getName() + "path : " + p + " lib does not exist.",
								20040);
					}
				}

				return libs.toArray(new ILibraryInfo[0]);
			}
		}

		return new ILibraryInfo[0];
	}

	/**
	 * Get all ILibraryInfo objects that contain a given file path.
	 * 
	 * <br>
	 * <b>Example:</b> <br>
	 * Consider the propaths: <br>
	 * <li>/tmp/one</li> <br>
	 * <li>/tmp/one/two/three</li> <br>
	 * <br>
	 * Search for path: <br>
	 * <li>/tmp/one/two/file.txt</li> <br>
	 * <br>
	 * Result: <br>
	 * <li>Library info for /tmp/one</li> <br>
	 * 
	 * @param filePath a path to a file
	 * @return a list of library info objects
	 */
	private ILibraryInfo[] getLibraryInfos(IPath filePath) {
		List<ILibraryInfo> infos = new ArrayList<ILibraryInfo>();

		if (filePath != null && !filePath.isEmpty()) {
			IPath[] paths = getAllPropaths();

			for (IPath path : paths) {
				// Opposite direction to getLibraryInfoStartingWith: here a propath must be a
				// parent of, or equal to, filePath.
				if (path.isPrefixOf(filePath)) {
					infos.add(getLibraryInfo(path));
				}
			}
		}

		return infos.toArray(new ILibraryInfo[0]);
	}

	private IPath[] getPropaths(IOpenEdgeProject project) {
		if (project != null) {
			List<IPath> pathsList = projectPaths.get(project.getProject().getName());
			if (pathsList != null) {
				return pathsList.toArray(new IPath[pathsList.size()]);
			}
		}
		return new IPath[0];
	}

	/**
	 * Get all propatshes from a project that are not shared with another project
	 * 
	 * @param project IOpenEdgeProject
	 * @return IPath[]
	 */
	public IPath[] getUnsharedPropaths(IOpenEdgeProject project) {
		List<IPath> retPaths = new ArrayList<IPath>();
		List<IPath> prjPathList = projectPaths.get(project.getProject().getName());
		if (prjPathList != null && !prjPathList.isEmpty()) {
			IPath[] prjPaths = prjPathList.toArray(new IPath[prjPathList.size()]);
			for (IPath p : prjPaths) {
				List<String> projects = pathProjects.get(p);
				// A null list counts as unshared, so a path whose project list was removed is
				// still returned.
				if (projects == null || projects.size() == 1) {
					retPaths.add(p);
				}
			}
		}
		return retPaths.toArray(new IPath[0]);
	}

	public boolean isSharedPropath(IPath path) {
		List<String> projects = pathProjects.get(path);
		if (projects != null && projects.size() > 1)
			return true;
		return false;
	}

	public String[] getProjects(IPath path) {
		List<String> projects = pathProjects.get(path);
		if (projects != null)
			return projects.toArray(new String[projects.size()]);
		return new String[0];
	}

	/**
	 * Check a file path and return back all the ILibraryInfos whose library path forms a parent
	 * physical path for the given filePath. Suppose /tmp be the library location which hosts
	 * /tmp/test/file.txt. Then for searching filePath /tmp/test/file.txt would return back
	 * CodeModelLibrary object related to /tmp, as /tmp is the location which hosts the file.txt in
	 * it. Propaths below the given path are returned as well. Procedure libraries (.pl) are only
	 * matched by their exact path.
	 * 
	 * <p>
	 * E.x
	 * <li>propath (ExternalLibraryinfo 1):/tmp/lib1 <br/>
	 * <li>propath (ExternalLibraryinfo 2):/tmp/lib1/com <br/>
	 * <li>filePath:/tmp/lib1/com/utils/test.p <br/>
	 * <li>
	 * result:[ExternalLibraryinfo 1,ExternalLibraryinfo 2]
	 * 
	 * 
	 * @param path eg: /tmp/lib1/com
	 * 
	 * @return ILibraryInfo[]
	 */
	public ILibraryInfo[] getRelatedLibs(IPath path) {
		List<ILibraryInfo> infos = new ArrayList<ILibraryInfo>();

		if (path != null && !path.isEmpty()) {
			// Procedure libraries are archive files, so a .pl path matches only its own entry, and
			// a .pl propath never joins a folder match.
			if (!path.lastSegment().toUpperCase().endsWith(".PL")) {
				IPath[] paths = getAllPropaths();

				for (IPath p : paths) {
					if (!p.lastSegment().toUpperCase().endsWith(".PL")
							&& (p.isPrefixOf(path) || path.isPrefixOf(p))) {
						infos.add(getLibraryInfo(p));
					}
				}
			} else {
				ILibraryInfo lib = getLibraryInfo(path);
				if (lib != null) {
					infos.add(lib);
				}
			}
		}

		return infos.toArray(new ILibraryInfo[] {});
	}

	/**
	 * Get all ILibraryInfo objects referencing a parent path to a given child path
	 * 
	 * @param path child path
	 * @return ILibraryInfo[]
	 */
	public ILibraryInfo[] getParentLibs(IPath path) {
		List<ILibraryInfo> parents = new ArrayList<ILibraryInfo>();

		IPath[] paths = getAllPropaths();

		for (IPath p : paths) {
			if (p.isPrefixOf(path)) {
				parents.add(getLibraryInfo(p));
			}
		}

		return parents.toArray(new ILibraryInfo[] {});
	}

	/**
	 * @param path
	 * @return the propaths located inside the given folder
	 */
	protected IPath[] getPropathsInsideFolder(IPath path) {
		List<IPath> subPaths = new ArrayList<IPath>();
		IPath[] paths = getAllPropaths();

		for (IPath p : paths) {
			if (path.isPrefixOf(p)) {
				subPaths.add(p);
			}
		}

		return subPaths.toArray(new IPath[0]);
	}

	/**
	 * Check if the given path is inside one of the registered propath for the given project
	 * 
	 * @param path
	 * @param project
	 * @return true if the given path is prefixed with one of the registered propaths
	 */
	public boolean isInsidePropath(IPath path, IOpenEdgeProject project) {
		if (path != null && project != null) {
			IPath[] proPaths = getPropaths(project);
			for (IPath propath : proPaths) {
				if (propath.isPrefixOf(path)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * clean
	 */
	public void clean() {
		pathProjects.clear();
		projectPaths.clear();
		pathLibs.clear();
	}

	/**
	 * @param prj
	 */
	public void clean(IOpenEdgeProject prj) {
		// Only this project's entries are dropped; paths shared with other projects keep their
		// library info.
		removeProject(prj.getProject().getName());
	}

	/**
	 * Dispose
	 */
	public void dispose() {
		clean();
	}

}
