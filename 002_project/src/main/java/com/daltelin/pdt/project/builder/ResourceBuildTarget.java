package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.project.ConfigurationVariablesUtil;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.IPropathHandler;
import com.daltelin.pdt.project.IPropathVariableManager;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.OEPropertyStore;
import com.daltelin.pdt.project.PropathBuildEntry;
import com.daltelin.pdt.project.PropathEntry;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Defines an openedge project adaptable build unit that handles environment
 * configuration and provides auxiliary IFile operations.
 */
public class ResourceBuildTarget {

	private final IFile file;
	private final IOpenEdgeProject oeProject;

	/**
	 * Constructor
	 * 
	 * @param file
	 * @throws IllegalArgumentException
	 */
	public ResourceBuildTarget(final IFile file) throws IllegalArgumentException
	{
		this.file = file;

		// The field is assigned before the null check, so a failed construction never leaves a
		// half-built object in use; the throw still rejects null before any dereference.
		if (file == null)
			throw new IllegalArgumentException("Build target IFile must not be null.");

		// Only files whose project the OpenEdge model recognizes can be build targets; every later
		// lookup relies on oeProject being non-null.
		oeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(file);

		if (oeProject == null)
			throw new IllegalArgumentException("The IFile \"" + file.getLocation()
					+ "\" must be a member of an openedge project");
	}

	/**
	 * @return Returns the file.
	 */
	public IFile getFile()
	{
		return file;
	}

	/**
	 * Gets the absolute rcode root path of container that is configured with
	 * project rcode root setting
	 * 
	 * @return
	 */
	protected IPath getProjectRCodePath()
	{
		return getOpenEdgeProject().getConfiguration().getRCodePath();
	}

	/**
	 * Gets the container that we are actually configured rcode container with
	 * respect to given rcode absolute path
	 * 
	 * @return
	 */
	protected IContainer getProjectRCodeContainer()
	{
		IPath rcodePath = getProjectRCodePath();
		if (rcodePath == null)
			return null;
		IContainer[] ctrs = ResourcesPlugin.getWorkspace().getRoot().findContainersForLocation(
				rcodePath);

		// When one location maps to several containers (for example a linked folder in another
		// project), the container in this file's own project wins; if none is in this project,
		// null is returned.
		if (ctrs.length == 0)
			return null;
		else if (ctrs.length == 1)
			return ctrs[0];
		else if (ctrs.length > 1)
		{
			IProject curProject = getProject();
			for (IContainer c : ctrs)
			{
				if (c.getProject().equals(curProject))
					return c;
			}
		}
		return null;
	}

	/**
	 * Gets the OpenEdge Project in which a source file lives.
	 * 
	 * @return
	 */
	protected IOpenEdgeProject getOpenEdgeProject()
	{
		return oeProject;
	}

	/**
	 * Gets the container of deepest fullpath that matched given absolute path
	 * 
	 * @param absPath
	 */
	protected IContainer resolveContainerForLocation(IPath absPath)
	{
		IContainer[] ctrs = findContainersforLocation(absPath);
		if (ctrs == null)
			return null;

		if (ctrs.length == 0)
			return null;
		else if (ctrs.length == 1)
			return ctrs[0];
		else if (ctrs.length > 1)
		{
			// When several containers share a location, the one whose full path is the longest
			// prefix of this file's path wins. For /p/src and /p/src/app with file /p/src/app/a.p,
			// the segment counts are 2 and 3, so /p/src/app is chosen. If none is a prefix, null
			// is returned.
			int deepestLevel = 0;
			IContainer deepest = null;
			IPath inputFullPath = file.getFullPath();

			for (IContainer c : ctrs)
			{
				IPath cFullPath = c.getFullPath();
				if (cFullPath.isPrefixOf(inputFullPath))
				{
					if (cFullPath.segmentCount() > deepestLevel)
					{
						deepestLevel = cFullPath.segmentCount();
						deepest = c;
					}
				}
			}

			return deepest;
		}
		return null;
	}

	/**
	 * Finds containers with respect to given absolute system path
	 * 
	 * @param absPath
	 * @return
	 */
	private IContainer[] findContainersforLocation(IPath absPath)
	{
		IContainer wspathContainer = null;
		// A path with no device that starts with a separator is tried first as a workspace path,
		// for example "/proj/out". It is used only if that container already exists; otherwise it
		// is resolved as a file-system location.
		if (absPath.getDevice() == null && absPath.isAbsolute())
		{
			wspathContainer = getContainerForWSPath(absPath);
		}

		IContainer[] ctrs = null;
		if (wspathContainer != null && wspathContainer.exists())
		{
			ctrs = new IContainer[] {wspathContainer};
		}
		else
		{
			ctrs = ResourcesPlugin.getWorkspace().getRoot().findContainersForLocation(absPath);
		}
		return ctrs;
	}

	/**
	 * Gets container instance based on given full WS path.
	 * 
	 * @param full workspace path
	 * @return IContainer instance
	 */
	private IContainer getContainerForWSPath(IPath wsPath)
	{
		if (wsPath.segmentCount() == 0)
			return null;

		// A single segment names a project; more than one segment names a folder under a project.
		if (wsPath.segmentCount() == 1 && wsPath.getDevice() == null)
			// return ProjectContrainer for single segment
			return ResourcesPlugin.getWorkspace().getRoot().getProject(wsPath.segment(0));
		else
			// return FolderContainer for multiple segments
			return ResourcesPlugin.getWorkspace().getRoot().getFolder(wsPath);
	}

	/**
	 * @return Returns the project in which a file lies.
	 */
	protected IProject getProject()
	{
		return file.getProject();
	}

	/*
	 * Helper method to determine whether the building location is in workspace
	 */
	protected boolean isPathInProject(final IPath buildPath)
	{
		// A first segment of "@{ROOT}" (any case) or this project's name marks a project-relative
		// build path. Any other path is resolved as an external location.
		if ("@{ROOT}".equalsIgnoreCase(buildPath.segment(0))
				|| getOpenEdgeProject().getName().equals(buildPath.segment(0)))
		{
			return true;
		}
		return false;
	}

	protected IPropathHandler getPropathHandler()
	{
		return ((OEProject)getOpenEdgeProject()).getPropathHandler();
	}

	protected PropathEntry[] getPropathSourceEntries()
	{
		return getPropathHandler().getPropathEntriesByKind("src");
	}

	/**
	 * Utility that helps to convert pro path entry into wspath container
	 * 
	 * @param path
	 * @return
	 */
	protected IContainer convertProjectPathToContainer(final IPath buildPath)
	{
		// The first segment is the project marker, so "proj/bin/rcode" becomes the folder
		// "bin/rcode" in this project.
		IPath projectFolderPath = buildPath.removeFirstSegments(1);

		if (projectFolderPath.segmentCount() == 0)
			return getProject();
		else
			return getProject().getFolder(projectFolderPath);
	}

	/**
	 * Utility that resolves track specific path to container
	 * 
	 * @param buildPath
	 * @return
	 */
	protected IContainer convertExternalPathToContainer(String buildPath)
	{
		IContainer targetContainer = null;
		IPath resolvedPath = getRealPath(buildPath);
		// A relative path left after variable resolution yields null, because it cannot be matched
		// to a file-system location.
		if (resolvedPath.isAbsolute())
		{
			targetContainer = resolveContainerForLocation(resolvedPath);
		}
		return targetContainer;
	}

	/*
	 * Helper method to get the real path of a configured destination path
	 * regardless of using variables or not
	 */
	protected IPath getRealPath(final String path)
	{
		IPropathHandler handler = getPropathHandler();
		if (handler instanceof IPropathVariableManager)
		{
			IPropathVariableManager varMgr = (IPropathVariableManager)handler;
			return new Path(varMgr.getRealPath(path));
		}
		return new Path(path);
	}

	/*
	 * Helper method to get the container of specified path of a workspace
	 * node(resource) in workspace
	 */
	protected IContainer getContainerForPath(final String path)
	{
		IPath buildPath = new Path(path);
		if (buildPath.segmentCount() > 0)
		{
			if (isPathInProject(buildPath))
			{
				if (buildPath.segmentCount() == 1)
					return getProject();
				else
					return convertProjectPathToContainer(buildPath);

			}

			return convertExternalPathToContainer(path);
		}
		return null;
	}

	/**
	 * Gets the actual track specific pro path entry in which a source file
	 * lives.
	 * 
	 * @return
	 */
	protected PropathBuildEntry getContainingBuildPropathEntry()
	{
		final PropathEntry entry = getContainingPropathSourceEntry();
		if (entry != null)
		{
			final PropathBuildEntry buildEntry = entry.getBuild();
			// An empty build path means no per-entry destination and is skipped. The build entry of
			// the source entry containing this file is returned if its build path resolves to a
			// container.
			if (buildEntry != null && buildEntry.getPath().length() > 0)
			{
				final IContainer targetContainer = getContainerForPath(buildEntry.getPath());
				if (targetContainer != null)
					return buildEntry;
			}
		}
		return null;
	}

	/**
	 * Gets the propath source entry in which this build target file lives.
	 * 
	 * @return ppath source entry
	 */
	protected PropathEntry getContainingPropathSourceEntry()
	{
		// Starting at -1 lets a container with zero segments still win. The deepest source entry
		// containing the file is chosen, so nested source folders map to the innermost one.
		int maxMatchingCount = -1;

		PropathEntry targetEntry = null;
		final IPath inputFullPath = file.getFullPath();
		for (PropathEntry entry : getPropathSourceEntries())
		{
			IContainer targetContainer = getContainerForPath(entry.getPath());
			if (targetContainer != null)
			{
				final IPath containerPath = targetContainer.getFullPath();

				if (containerPath.isPrefixOf(inputFullPath))
				{
					if (containerPath.segmentCount() > maxMatchingCount)
					{
						maxMatchingCount = containerPath.segmentCount();
						targetEntry = entry;
					}
				}
			}
		}

		return targetEntry;
	}

	/**
	 * @return Returns the source-relative path of file.
	 */
	public IPath getResourceSourcePath()
	{
		if(isClass())
			return getClassResourceSourcePath();
		else
			return getProcedureResourceSourcePath();
	}

	protected boolean isClass()
	{
		return "cls".equalsIgnoreCase(file.getFileExtension());
	}
	
	/**
	 * @return Returns the path of file relative to its containing propath
	 *         source entry.
	 */
	protected IPath getProcedureResourceSourcePath()
	{
		PropathEntry targetEntry = getContainingPropathSourceEntry();

		if (targetEntry != null)
		{
			IContainer targetContainer = getContainerForPath(targetEntry.getPath());

			if (targetContainer != null)
			{
				final IPath containerPath = targetContainer.getProjectRelativePath();
				// The source entry's folder segments are stripped: with entry "src" and file
				// "src/pkg/a.p", the result is "pkg/a.p".
				return file.getProjectRelativePath().removeFirstSegments(containerPath.segmentCount());
			}
			else
				return file.getProjectRelativePath();
		}
		else
			return file.getProjectRelativePath();
	}
	
	/**
	 * @return Returns the path of file derived from its class type, if known.
	 */
	public IPath getClassResourceSourcePath()
	{
		String classType = null;
		try
		{
			classType = file.getPersistentProperty(OEBuilder.CLASS_TYPE);
		}
		catch (CoreException e)
		{
		}

		// A stored class type such as "pkg.sub.Foo" becomes "pkg/sub/Foo.cls". A blank value, or a
		// property that cannot be read, falls back to the source-relative path.
		if (classType != null && classType.trim().length() > 0)
		{
			classType = classType.trim();
			return new Path(classType.replace('.', IPath.SEPARATOR)).addFileExtension(file
					.getFileExtension());
		}
		else
		{
			return getProcedureResourceSourcePath();
		}

	}

	protected IPath getTargetLocation(final String fileName)
	{
		return getTargetDirectory().append(fileName);
	}

	protected boolean isBuildTargetInWorkspace()
	{
		if (getSaveIntoContainer() != null)
			return true;
		return false;
	}

	/**
	 * Gets the build output container for compiled result.
	 * 
	 * @return Returns the build output container.
	 */
	protected IContainer getTargetContainer()
	{
		// get actual track specific pro path entry, container
		final PropathEntry propathSourceEntry = getContainingPropathSourceEntry();
		if (propathSourceEntry != null)
		{
			final PropathBuildEntry buildEntry = propathSourceEntry.getBuild();
			if (buildEntry != null)
			{
				if (buildEntry.getPath().length() > 0)
				{
					final IContainer targetContainer = getContainerForPath(buildEntry.getPath());
					if (targetContainer != null)
					{
						// The package or subfolder structure of the source is kept under the
						// destination. For "pkg/a.p", the output folder is <target>/pkg.
						IPath resourceRelativeFolder = getResourceSourcePath()
								.removeLastSegments(1);
						IContainer finalCtr = null;
						if (resourceRelativeFolder.segmentCount() == 0)
						{
							finalCtr = targetContainer;
						}
						else
						{
							IFolder folder = targetContainer.getFolder(resourceRelativeFolder);
							finalCtr = folder;
						}
						return finalCtr;
					}
					return null;
				}
			}
		}
		
		// get project level setting
		IPath rcodePath = getProjectRCodePath();
		IContainer rcodeContainer = getProjectRCodeContainer();
		
		// severe and unable to find container for given rcode-path
		if (rcodePath != null && rcodeContainer == null)
			return null;

		// get container as per project level settings
		if (rcodeContainer != null)
		{
			IPath resourceRelativeFolder = getResourceSourcePath().removeLastSegments(1);
			if (resourceRelativeFolder.segmentCount() > 0)
			{
				return rcodeContainer.getFolder(resourceRelativeFolder);
			}
			else
				return rcodeContainer;
		}

		return file.getParent();
	}

	/**
	 * Returns the path of build output directory
	 * 
	 * @return Returns the build output directory.
	 */
	public IPath getTargetDirectory()
	{
		// get actual track specific pro path entry
		final PropathEntry propathSourceEntry = getContainingPropathSourceEntry();
		final IPath resourceRelativeFolder = getResourceSourcePath().removeLastSegments(1);
		if (propathSourceEntry != null)
		{
			final PropathBuildEntry buildEntry = propathSourceEntry.getBuild();
			if (buildEntry != null)
			{
				if (buildEntry.getPath().length() > 0)
				{
					final IContainer buildTargetContainer = getContainerForPath(buildEntry.getPath());
					if (buildTargetContainer != null)
					{
						
						IPath finalPath =  null;
						if (resourceRelativeFolder.segmentCount() > 0)
						{
							IFolder folder = buildTargetContainer.getFolder(resourceRelativeFolder);
							finalPath = folder.getLocation();
						}
						else
							finalPath = buildTargetContainer.getLocation();
							
						return finalPath;
					}
					
					// no container available for workspace
					IPath fullPath = getRealPath(buildEntry.getPath());
					// The build path matches no workspace container, so it is resolved as a
					// file-system path after expanding both propath and configuration variables.
					final String buildPathString = ConfigurationVariablesUtil.getResolvedPath(
							OEPropertyStore.getOEPropertyStore(getProject())
							, fullPath.toOSString()
							);
					fullPath = new Path(buildPathString);
					return fullPath.append(resourceRelativeFolder);
				}
			}
		}
		
		// get project level setting
		IPath rcodePath = getProjectRCodePath();
		if (rcodePath != null)
		{
			return rcodePath.append(resourceRelativeFolder);
		}

		// build target is the source file residing location
		return file.getLocation().removeLastSegments(1);
	}

	/**
	 * Gets the container for save into operation "SAVE INTO DIR"
	 * 
	 * @return
	 */
	protected IContainer getSaveIntoContainer()
	{
		final PropathEntry entry = getContainingPropathSourceEntry();
		if (entry != null)
		{
			final PropathBuildEntry buildEntry = entry.getBuild();
			if (buildEntry != null)
			{
				if (buildEntry.getPath().length() > 0)
				{
					return getContainerForPath(buildEntry.getPath());
				}
				else
				{
					// incase the saveinto is empty, check whether it maps
					// to any container
					if("".equals(buildEntry.getPath()) && resolveContainerForLocation(getRCodeLocation()) != null)
						return file.getParent();
				}
			}
		}

		// get project level setting
		IPath projectRCodePath = getProjectRCodePath();
		IContainer rcodeContainer = getProjectRCodeContainer();
		
		// severe and unable to find container for given rcode-path
		if (projectRCodePath != null && rcodeContainer == null)
			return null;
		
		// get container as per project level settings
		if (rcodeContainer != null)
		{
			// Classes save directly into the rcode root, because the compiler derives the package
			// subfolders from the class type.
			if(isClass())
				return rcodeContainer;
			
			// get class/procedure level setting
			final IPath classRelative = getResourceSourcePath().removeLastSegments(1);
			if (classRelative.segmentCount() > 0)
			{
				return rcodeContainer.getFolder(classRelative);
			}
			return rcodeContainer;
		}
		else
		{
			// default value in compiler
			return getProject();
		}
	}

	/**
	 * Gets the absolute location path for "SAVE INTO" operation
	 * 
	 * @return
	 */
	protected IPath getSaveIntoDirectory()
	{
		// get actual configured build-path as per track
		final PropathEntry entry = getContainingPropathSourceEntry();
		if (entry != null)
		{
			final PropathBuildEntry buildEntry = entry.getBuild();
			if (buildEntry != null && buildEntry.getPath().length() > 0)
			{
				final IContainer targetContainer = getContainerForPath(buildEntry.getPath());
				if (targetContainer != null)
				{
					return targetContainer.getLocation();
				}
				else
				{
					return new Path(ConfigurationVariablesUtil.getResolvedPath(OEPropertyStore
							.getOEPropertyStore(oeProject.getProject()), getRealPath(
							buildEntry.getPath()).toOSString()));
				}
			}
		}

		// get project level setting
		IPath rcodePath = getProjectRCodePath();
		if (rcodePath != null)
		{
			if(isClass())
			{
				return rcodePath;
			}
			else
			{
				final IPath classRelative = getResourceSourcePath().removeLastSegments(1);
				if (classRelative.segmentCount() > 0)
				{
					return rcodePath.append(classRelative);
				}
				else
					return rcodePath;
			}
		}

		// nothing configured, forward to compiler/builder default
		// to populate default value to save into dir data context
		return null;
	}

	public IFile getRCodeResource()
	{
		final IContainer targetContainer = getTargetContainer();

		if (targetContainer == null)
			return null;

		// The output file keeps the source's base name with an "r" extension, for example a.p
		// becomes a.r.
		IPath expectedOutputPath = new Path(file.getName()).removeFileExtension().addFileExtension(
				"r");
		return targetContainer.getFile(expectedOutputPath);
	}

	public IPath getRCodeLocation()
	{
		final String rcodeFileName = file.getName();
		final IPath targetLocation = getTargetLocation(rcodeFileName);

		return targetLocation.removeFileExtension().addFileExtension("r");
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return "Build Target: " + file.getFullPath() + " --> " + getRCodeLocation();
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(final Object obj)
	{

		// Equality compares the underlying file, whether given another ResourceBuildTarget or an
		// IFile. hashCode stays consistent with the file.
		if (obj instanceof ResourceBuildTarget)
			return ((ResourceBuildTarget)obj).getFile().equals(getFile());
		if (obj instanceof IFile)
			return ((IFile)obj).equals(getFile());

		return false;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		return getFile().hashCode();
	}
}
