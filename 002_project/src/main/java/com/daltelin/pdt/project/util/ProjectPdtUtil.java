package com.daltelin.pdt.project.util;

import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.ConfigurationVariablesUtil;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.IOpenEdgeProjectConfiguration;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.preferences.OEProjectPreferences;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.sharedavm.SharedAVM;
import com.daltelin.pdt.project.ui.IResourceFilter;
import com.daltelin.pdt.project.ui.ResourceSelectionDialog;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ListDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.views.navigator.ResourceComparator;

/**
 * UTIL Class for providing utilities which are related to OpenEdge Project 
 */
public class ProjectPdtUtil
{
	/**
	 * There is no trailing slash because a resource full path starts with "/", e.g. "/proj/f.p"
	 * becomes "platform:/resource/proj/f.p".
	 */
	private static final String PLATFORM_RESOURCE_PREFIX = "platform:/resource";
	/**
	 * default format mode for Resource
	 * e.g. /projectname/filename
	 */
	public static final int MODE_FULL_PATH = 0;

	/**
	 * format mode for Resource Path as URI
	 * e.g. platform:/resource/projectname/filename
	 */
	public static final int MODE_FULL_PATH_URI = 1;

	/**
	 * format mode for workspace_loc variable
	 * e.g. ${workspace_loc:/projectname/filename}
	 */
	public static final int MODE_VARIABLE_MANAGER = 2;

	/**
	 * Prompt the user with a dialog to select a folder form the workspace.
	 * 
	 * @param shell
	 *            - {@link Shell} set as the parent of the component
	 * @param existingFolder
	 *            - String representing the existing folder (not used)
	 * @param title
	 *            - String representing the title of the dialog
	 * @param mode
	 *            - int representing how to represent the folder
	 * @return String representing the selected folder
	 */
	public static String openFolderDialog(Shell shell, String existingFolder, String title, int mode)
	{
		// existingFolder is ignored; the tree always opens at the workspace root.
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(shell, new WorkbenchLabelProvider(),
				new WorkbenchContentProvider());
		dialog.setTitle(title);
		dialog.setMessage("Select folder");
		dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
		dialog.setComparator(new ResourceComparator(ResourceComparator.NAME));
		
		dialog.addFilter(new ViewerFilter()
		{
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element)
			{
				// Files are hidden, so only projects and folders can be picked.
				if (element instanceof IFile)
					return false;
				return true;
			}
		});
		if (dialog.open() == Window.OK)
		{
			// The cast holds because the tree input is the workspace root, whose elements are
			// resources.
			IResource resource = (IResource) dialog.getFirstResult();
			if (resource != null)
			{
				String resourcePath = resource.getFullPath().toString();
				// Any mode other than MODE_FULL_PATH_URI or MODE_VARIABLE_MANAGER returns the
				// plain workspace path.
				switch (mode)
				{
					case MODE_FULL_PATH_URI:
						return new StringBuilder(PLATFORM_RESOURCE_PREFIX).append(resourcePath).toString();
					case MODE_VARIABLE_MANAGER:
						// The result has the form ${workspace_loc:/proj/folder}. It is resolved
						// later to a file system location.
						return VariablesPlugin.getDefault().getStringVariableManager()
								.generateVariableExpression("workspace_loc", resourcePath); //$NON-NLS-1$
					default:
						return resourcePath;
				}
			}
		}
		// Null means the dialog was cancelled or nothing was selected.
		return null;
	}

	/**
	 * Prompt the user with a dialog to select a resource from the workspace.
	 * 
	 * @param shell
	 *            - {@link Shell} set as the parent of the component
	 * @param filter
	 *            - {@link IResourceFilter} used to filter the resources shown
	 * @param title
	 *            - String representing the title of the dialog
	 * @param mode
	 *            - int representing how to represent the folder
	 * @return String representing the selected String
	 */
	public static String openResourceDialog(Shell shell, String title, String message, int mode, IResourceFilter filter)
	{
		// The IResource.FILE type restricts the result to files.
		ResourceSelectionDialog dialog = new ResourceSelectionDialog(shell, title, IResource.FILE);
		dialog.setMessage(message);
		dialog.setResourceFilter(filter);
		if (dialog.open() == Window.OK)
		{
			IResource resource = dialog.getResource();
			if (resource != null)
			{
				String resourcePath = resource.getFullPath().toString();
				// This uses the same mode mapping as openFolderDialog.
				switch (mode)
				{
					case MODE_FULL_PATH_URI:
						return new StringBuilder(PLATFORM_RESOURCE_PREFIX).append(resourcePath).toString();
					case MODE_VARIABLE_MANAGER:
						return VariablesPlugin.getDefault().getStringVariableManager()
								.generateVariableExpression("workspace_loc", resourcePath); //$NON-NLS-1$
					default:
						return resourcePath;
				}
			}
		}
		return null;
	}

	/**
	 * Prompt the user with a dialog to select a directory from the file system.
	 * 
	 * @param shell
	 *            - {@link Shell} set as the parent of the component
	 * @param existingDir
	 *            - String representing the directory to be initially selected in the dialog
	 * @param title
	 *            - String representing the title of the dialog
	 * @return String representing the selected directory
	 */
	public static String openDirectoryDialog(Shell shell, String existingDir, String title)
	{
		DirectoryDialog dialog = new DirectoryDialog(shell, SWT.OPEN);
		dialog.setText(title);
		dialog.setFilterPath(existingDir);
		return dialog.open();
	}

	/**
	 * Prompt the user with a dialog to select a resource from the workspace.
	 * 
	 * @param shell
	 *            - {@link Shell} set as the parent of the component
	 * @param existingResource
	 *            - String representing the existing resource (not used)
	 * @param title
	 *            - String representing the title of the dialog
	 * @param mode
	 *            - int representing how to represent the folder
	 * @return String representing the selected resource
	 */
	public static String openResourceDialog(Shell shell, String existingResource, String title, String message, int mode)
	{
		// existingResource is ignored, and no filter is set, so every file is offered.
		ResourceSelectionDialog dialog = new ResourceSelectionDialog(shell, title, IResource.FILE);
		dialog.setMessage(message);
		if (dialog.open() == Window.OK)
		{
			IResource resource = dialog.getResource();
			if (resource != null)
			{
				String resourcePath = resource.getFullPath().toString();
				switch (mode)
				{
					case MODE_FULL_PATH_URI:
						return new StringBuilder(PLATFORM_RESOURCE_PREFIX).append(resourcePath).toString();
					case MODE_VARIABLE_MANAGER:
						return VariablesPlugin.getDefault().getStringVariableManager()
								.generateVariableExpression("workspace_loc", resourcePath); //$NON-NLS-1$
					default:
						return resourcePath;
				}
			}
		}
		return null;
	}

	/**
	 * Prompt the user with a dialog to select a resource from the workspace.
	 * 
	 * @param shell
	 *            - {@link Shell} set as the parent of the component
	 * @param existingResource
	 *            - String representing the existing resource (not used)
	 * @param title
	 *            - String representing the title of the dialog
	 * @param extensions
	 *            - String[] representing the list of extensions for the filter
	 * @param mode
	 *            - int representing how to represent the folder
	 * @return String representing the selected resource
	 */
	public static String openResourceDialog(Shell shell, String existingResource, String title, String message,
			final String[] extensions, int mode)
	{
		ResourceSelectionDialog dialog = new ResourceSelectionDialog(shell, title, IResource.FILE);
		dialog.setMessage(message);
		dialog.setMessage(message);
		// A null or empty extensions array means no filter is set, and every file is offered.
		if (extensions != null && extensions.length > 0)
		{
			dialog.setResourceFilter(new IResourceFilter()
			{
				@Override
				public boolean include(IResource resource)
				{
					// Folders and projects always pass; only files are tested against the
					// extensions.
					if (resource instanceof IFile)
					{
						IFile file = (IFile) resource;
						String fileExt = file.getFileExtension();
						for (String ext : extensions)
						{
							// Extensions are bare and compared ignoring case, e.g. "P" matches
							// "x.p". A file without an extension has a null extension and never
							// matches.
							if (ext.equalsIgnoreCase(fileExt))
								return true;
						}
						return false;
					}
					return true;
				}
			});
		}
		if (dialog.open() == Window.OK)
		{
			IResource resource = dialog.getResource();
			if (resource != null)
			{
				String resourcePath = resource.getFullPath().toString();
				switch (mode)
				{
					case MODE_FULL_PATH_URI:
						return new StringBuilder(PLATFORM_RESOURCE_PREFIX).append(resourcePath).toString();
					case MODE_VARIABLE_MANAGER:
						return VariablesPlugin.getDefault().getStringVariableManager()
								.generateVariableExpression("workspace_loc", resourcePath); //$NON-NLS-1$
					default:
						return resourcePath;
				}
			}
		}
		return null;
	}

	/**
	 * Prompt the user with a dialog to select a file form the given list of extensions.
	 * The names of the file extensions refer automatically to the extensions themselves.
	 * 
	 * @param shell
	 *            - {@link Shell} set as the parent of the component
	 * @param existingFile
	 *            - String representing the file to be initially selected in the dialog
	 * @param extensions
	 *            - List of file extensions for the filter.
	 * @return String representing the selected file or <code>null</code> if no file was selected
	 *         in the dialog
	 */
	public static String openFileDialog(Shell shell, String existingFile, String[] extensions)
	{
		// An empty names array lets each extension pattern act as its own label.
		return openFileDialog(shell, existingFile, extensions, new String[0]);
	}

	/**
	 * Prompt the user with a dialog to select a file form the given list of extensions.
	 * 
	 * @param shell
	 *            - {@link Shell} set as the parent of the component
	 * @param existingFile
	 *            - String representing the file to be initially selected in the dialog
	 * @param extensions
	 *            - List of file extensions for the filter.
	 * @param names
	 *            - List of file extension names that correspond to the file extensions for the
	 *            filter.
	 * @return String representing the selected file or <code>null</code> if no file was selected
	 *         in the dialog
	 */
	public static String openFileDialog(Shell shell, String existingFile, String[] extensions, String[] names)
	{
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setFileName(existingFile);
		// SWT expects patterns such as "*.p" here, not the bare extensions used by
		// openResourceDialog.
		dialog.setFilterExtensions(extensions);
		dialog.setFilterNames(names);

		return dialog.open();
	}

	/**
	 * Prompt the user with a dialog to select a file form the given list of extensions
	 * with a filter path set.
	 * @param shell - {@link Shell} set as the parent of the component
	 * @param existingFile - String representing the file to be initially selected in the dialog
	 * @param extensions - List of file extensions for the filter.
	 * @param names - List of file extension names that correspond to the file extensions for the filter.
	 * @param filterPath - Directory filter path.
	 * @return String representing the selected file or <code>null</code> if no file was selected 
	 * 		   in the dialog
	 */
	public static String openFileDialog(Shell shell, String existingFile, String[] extensions, String[] names, String filterPath)
	{
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setFileName(existingFile);
		dialog.setFilterExtensions(extensions);
		dialog.setFilterNames(names);
		// The filter path sets the starting directory. existingFile only sets the name field.
		dialog.setFilterPath(filterPath);

		return dialog.open();
	}
	
	/**
	 * Prompt the user with a dialog to select a project form the workspace that contains the proper Open Edge Nature : <code>"com.daltelin.pdt.text.progressNature"</code>.
	 * 
	 * @param shell
	 *            - {@link Shell} set as the parent of the component
	 * @param projectName
	 *            - String representing the project name to be initially selected in the dialog
	 * @return String representing the project name
	 */
	public static String openProjectDialog(Shell shell, String projectName)
	{
		List<IProject> projects = new ArrayList<IProject>();
		IProject[] workspaceProjects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (IProject project: workspaceProjects)
		{
			try {
				// isAccessible is tested first because hasNature throws for projects that are
				// closed or do not exist.
				if (project.isAccessible() && project.hasNature("com.daltelin.pdt.text.progressNature"))
				{
					projects.add(project);
				}
			} catch (CoreException e) {
				// A project whose nature cannot be read is logged and left out; the loop goes on.
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			}
		}
		
		IStructuredContentProvider contentProvider = new IStructuredContentProvider() {
			public Object[] getElements(Object inputElement)
			{
				// The input is always the List set below, so the cast holds.
				return ((List<?>)inputElement).toArray();
			}

			public void dispose()
			{
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
			{
			}
		};
		
		ListDialog dialog = new ListDialog(shell);
		dialog.setContentProvider(contentProvider);
		dialog.setLabelProvider(new WorkbenchLabelProvider());
		dialog.setTitle("OpenEdge Project Selection");
		dialog.setInput(projects);
		
		IProject selectedProject = null;
		// projectName must not be null.
		if(projectName.trim().length() > 0)
		{
			// getProject returns a handle even when no such project exists. The fallback below
			// therefore applies only to a blank name, and the initial selection may be a project
			// that is not in the list.
			selectedProject = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName.trim());
		}
		if(selectedProject == null && projects.size() > 0)
		{
			selectedProject = projects.get(0);
		}
		if(selectedProject != null)
		{
			dialog.setInitialSelections(new Object[] {selectedProject});
		}
				
		if(dialog.open() == Window.OK)
		{
			Object[] result = dialog.getResult();
			if(result != null && result.length > 0)
			{
				// Results come from the input list, so each element is an IProject.
				IProject resource = (IProject)result[0];
				return resource.getName();
			}
		}
		
		return null;
	}

	/**
	 * Resolves a resource URI, starting with <code>platform:/resource/</code>, to a physical resource path.
	 * 
	 * @param path - The URI to be resolved
	 * @return The resolved physical path for the resource
	 * 
	 * @throws IOException if the platform URI could not be resolved. 
	 */
	public static String resolvePlatformResourceURI(String path) throws IOException
	{
		// The prefix check is case-sensitive. Any other string, such as a plain file path, is
		// returned unchanged.
		if(path.startsWith(PLATFORM_RESOURCE_PREFIX))
		{
			URL url = FileLocator.resolve(new URL(path));
			return url.getPath();
		}
		
		return path;
	}
	
	/**
	 * Get the Toolbox file from the preferences page
	 * 
	 * @return {@link IPath} The Toolbox file path 
	 */
	public static IPath getGlobalToolboxFile()
	{
		IPath path = null;
		// Variables in the preference value are resolved first, with no project context.
		String toolboxFileName = ConfigurationVariablesUtil.getResolvedPath(null, OEProjectPreferences.getPreference("ve_global_toolbox_file"));
		
		if(toolboxFileName != null && !toolboxFileName.equals(""))
		{
			try
			{
				// If this fails, toolboxFileName keeps its untrimmed value and is used below as a
				// plain path.
				toolboxFileName = resolvePlatformResourceURI(toolboxFileName.trim());
			}
			catch(IOException e)
			{
				// Not resolvable as a platform URI; use the path as it is
				path = new Path(toolboxFileName);
			}
			
			if(!"".equals(toolboxFileName))	
			{
				path = new Path(toolboxFileName);
				// A relative path with no device is taken against the JVM working directory, e.g.
				// "tb/box.xml" becomes "<user.dir>/tb/box.xml".
				if(!path.isAbsolute() && path.getDevice() == null)
				{
					IPath wrkDir = new Path(System.getProperty("user.dir"));
					path = wrkDir.append(path);
				}
			}
		}
		
		// Null when the preference is unset or empty.
		return path;
	}
	
	/**
	 * Retrieves the AVM Owner for the project received
	 * @param oeProject The OpenEdgeProject which contains the information related to which the AVM owner will be retrieved  
	 * @return IAVMOwner The project or the shared AVM instance
	 */
	public static IAVMOwner getAVMOwner(IOpenEdgeProject oeProject)
	{
		// The shared AVM is used when the project sets "pvm_use_workspace_avm". Otherwise the
		// project is its own owner, and a null project returns null.
		if(oeProject != null && OEProperties.isTrue(oeProject.getProject(), "pvm_use_workspace_avm"))
		{
			return SharedAVM.getInstance();
		}
		
		return oeProject;
	}
	
	/**
	 * Collects the AVM owners of the workspace projects whose configuration uses the toolbox received as parameter
	 * @param toolboxFile - {@link IPath} the toolbox file path   
	 * @param avmToExclude - {@link IAVMOwner} AVM owner to leave out of the result
	 * @return List of the AVM owners using the toolbox
	 */
	public static List<IAVMOwner> calculateAVMOwnersUsingToolbox(IPath toolboxFile, IAVMOwner avmToExclude)
	{
		List<IAVMOwner> list = new ArrayList<IAVMOwner>();
		
		for(IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
		{
			IOpenEdgeProject oeproject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
			if(oeproject != null)
			{
				IAVMOwner avmOwner = getAVMOwner(oeproject);
				IOpenEdgeProjectConfiguration configuration = null;
				
				// Projects running on the shared AVM are checked against the shared configuration,
				// not their own.
				if(avmOwner instanceof SharedAVM) 
					configuration = SharedAVM.getInstance().getAVMOwnerConfiguration();
				else
					configuration = oeproject.getConfiguration();
	
				// toolboxFile must not be null. The contains check makes the shared AVM appear at
				// most once, however many projects use it.
				if(configuration != null && toolboxFile.equals(configuration.getToolboxLocation()) && avmOwner != null && !avmOwner.equals(avmToExclude)  && !list.contains(avmOwner))
				{
					list.add(avmOwner);
				}
			}
		}

		return list;
	}
}
