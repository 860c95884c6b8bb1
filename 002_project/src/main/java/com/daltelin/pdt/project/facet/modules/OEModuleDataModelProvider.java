/*
 * Data model for module facets. It registers module-specific property names, seeds their defaults,
 * and offers helpers that derive module names and content paths and validate user input. init
 * gives each model a fresh random module ID and turns every flag off. getModulesPaths reads the
 * content folders of the modules in the working copy's project that match an ID. configDataModel
 * switches off PROPATH inclusion whenever the facet is being changed to another version.
 */
package com.daltelin.pdt.project.facet.modules;

import com.ibm.icu.text.UTF16;
import com.ibm.icu.util.StringTokenizer;
import com.daltelin.pdt.project.facet.openedge.OEDataModelProvider;
import com.daltelin.pdt.project.module.IOpenEdgeModule;
import com.daltelin.pdt.project.module.ModulePath;
import com.daltelin.pdt.project.module.OEModuleUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;

public class OEModuleDataModelProvider extends OEDataModelProvider implements IOEModuleDataModelProperties
{

	@Override
	public Set<String> getPropertyNames()
	{
		// Adds to the inherited names, so the set returned by the superclass must be modifiable.
		Set<String> properties = super.getPropertyNames();
		properties.add(COMPILE_ON_SERVER);
		properties.add(PUBLISH_SOURCE);
		properties.add(PUBLISH_RCODE);
		properties.add(MODULE_ID);
		properties.add(TARGET_SERVERS);
		properties.add(PUBLISH_WHEN_FINISHED);
		properties.add(MODULE_NAME);
		properties.add(CONTENT_DEFINITION);
		properties.add(CONTENT_DEFINITION_MODIFIED);
		// the install delegate reads and sets it on this model (NewOEProjectCreationData sets it
		// before any common model is nested)
		properties.add(UPDATE_PROPATH);
		
		return properties;
	}
	
	@Override
	public void init()
	{
		// Inherited defaults are set first, and the values below are written after them.
		super.init();
		setBooleanProperty(COMPILE_ON_SERVER, false);
		setBooleanProperty(PUBLISH_SOURCE, false);
		setBooleanProperty(PUBLISH_RCODE, false);
		// An empty array, not null, means no target servers.
		setProperty(TARGET_SERVERS, new IServer[] { });
		setBooleanProperty(PUBLISH_WHEN_FINISHED, false);
		setBooleanProperty(CONTENT_DEFINITION_MODIFIED, false);
		// A new random UUID on each init, so each freshly initialised model gets its own module
		// ID.
		setProperty(MODULE_ID, UUID.randomUUID().toString());
	}
	
	/**
	 * Default is a single path built from the given content name, with the flag set to true.
	 */
	protected ModulePath[] getModulePath(String moduleContentName)
	{
		return new ModulePath[] { new ModulePath(moduleContentName, true) };
	}

	/**
	 * Returns the project name, or an empty string when there is no working copy or its project is
	 * closed or missing.
	 */
	protected String getModuleName()
	{
		String moduleName = "";

		if (workingCopy != null)
		{
			IProject project = workingCopy.getProject();
			if (project != null && project.isAccessible())
			{
				moduleName = project.getName();
			}
		}

		return moduleName;
	}
	
	/**
	 * Returns an empty array when no facet version is set or no module matches moduleID. Otherwise
	 * it gathers the full workspace path, such as "/Proj/src", of every content folder of each
	 * matching module that adapts to IOpenEdgeModule.
	 */
	protected ModulePath[] getModulesPaths(String moduleID)
	{
        IProjectFacetVersion facetVersion = (IProjectFacetVersion)getProperty("IFacetDataModelPropeties.FACET_VERSION");
	    List<ModulePath> modulePaths = new ArrayList<ModulePath>();
        
        if (facetVersion != null)
        {
            IModule[] modules = OEModuleUtil.getModules(workingCopy.getProject(), moduleID);
            if (modules != null && modules.length > 0)
            {
                for (IModule iModule : modules)
                {
                    IOpenEdgeModule oeModule = (IOpenEdgeModule) iModule.loadAdapter(
                            IOpenEdgeModule.class, new NullProgressMonitor());
                    if (oeModule != null)
                    {
                        IFolder[] folders = oeModule.getContentFolders();
                        if (folders != null && folders.length > 0)
                        {
                            for (IFolder iFolder : folders)
                            {
                                modulePaths.add(
                                        new ModulePath(iFolder.getFullPath().toString(), true));
                            }
                        }
                    }
                }
            }
        }
        return modulePaths.toArray(new ModulePath[modulePaths.size()]);
	}
	
	/**
	 * A value is required, and leading or trailing whitespace is rejected. Dots split the value
	 * into tokens and are allowed between them; inside a token only letters, digits, '_', '-' and
	 * '/' pass. The first bad character ends validation, so "my.app" passes but "my$app" fails
	 * with: name contains invalid character '$'.
	 */
	protected IStatus validateModuleName(String contextRoot)
	{
		if ((contextRoot != null) && (contextRoot.length() != 0))
		{
			if (!contextRoot.trim().equals(contextRoot))
			{
				return new Status(IStatus.ERROR, "com.daltelin.pdt.project", " name cannot contain whitespace.");
			}
			StringTokenizer stok = new com.ibm.icu.util.StringTokenizer(contextRoot, ".");

			while (stok.hasMoreTokens())
			{
				String token = stok.nextToken();

				// Steps by code point, advancing two chars for a surrogate pair.
				for (int i = 0; i < token.length(); i += UTF16.getCharCount(UTF16.charAt(token, i)))
				{
					int cp = UTF16.charAt(token, i);
					if (token.charAt(i) == ' ')
					{
						return new Status(IStatus.ERROR, "com.daltelin.pdt.project", " name cannot contain whitespace.");
					}
					if (token.charAt(i) == '_' || token.charAt(i) == '-')
					{
						continue;
					}
					if (token.charAt(i) == '/')
					{
						continue;
					}
					if (Character.isLetterOrDigit(token.charAt(i)))
					{
						continue;
					}
					String invalidCharString = null;
					// For a surrogate pair the message shows the whole code point rather than half
					// of it.
					if (UTF16.getCharCount(cp) > 1)
					{
						invalidCharString = UTF16.valueOf(cp);
					}
					else
					{
						invalidCharString = (new Character(token.charAt(i))).toString();
					}
					Object[] invalidChar =
					{ invalidCharString };

					// The doubled quotes in the pattern print single quotes around the character.
					return new Status(IStatus.ERROR, "com.daltelin.pdt.project",
                            MessageFormat.format(" name contains invalid character ''{0}''.", invalidChar));
				}
			}
		}
		else
		{
            return new Status(IStatus.ERROR, "com.daltelin.pdt.project", " name must be provided.");
        }
        return OK_STATUS;
    }
	
	/**
	 * Rejects empty input and a bare root separator, then checks each segment as a workspace
	 * folder name, and finally rejects '#'; for example, "src#1" fails with: # is an invalid
	 * character in resource name 'src#1'.
	 */
	protected IStatus validateContentDir(String folderName)
	{
		if (folderName == null || folderName.length() == 0 || folderName.equals("/") || folderName.equals("\\"))
			return new Status(IStatus.ERROR, "com.daltelin.pdt.project", "Source folder must be provided.");

		IStatus status = validateFolderName(folderName);
		// The '#' check runs only after the segment check passes, so a segment error is reported
		// first.
		if (status.isOK() && (folderName.indexOf('#') != -1))
		{
			String message = NLS.bind("{0} is an invalid character in resource name ''{1}''.", "#", folderName);
			status = new Status(IStatus.ERROR, "com.daltelin.pdt.project", message);
		}
		return status;
	}
	
	/**
	 * Empty input counts as valid here; validateContentDir rejects it before calling this method.
	 */
	protected IStatus validateFolderName(String folderName)
	{
		if ((folderName == null) || (folderName.length() == 0))
			return OK_STATUS;

		// validate segment by segment
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IPath path = new Path(folderName);
		String[] segments = path.segments();
		for (String segment : segments)
		{
			// Returns the status of the first failing segment unchanged.
			IStatus status = workspace.validateName(segment, IResource.FOLDER);
			if (!status.isOK())
				return status;
		}

		return OK_STATUS;
	}
	
	@Override
	protected void configDataModel()
	{
		super.configDataModel();
		
		IProjectFacetVersion projectFacetVersion = (IProjectFacetVersion)getProperty("IFacetDataModelPropeties.FACET_VERSION");
		if (projectFacetVersion != null && workingCopy != null)
		{
			// Only a version change of this facet disables PROPATH inclusion; installs and other
			// actions keep the inherited value.
			IFacetedProject.Action action = workingCopy.getProjectFacetAction(projectFacetVersion.getProjectFacet());
			if (action != null && action.getType() == IFacetedProject.Action.Type.VERSION_CHANGE)
				setBooleanProperty("IOEDataModelProperties.PROPATH_INCLUDE", false);
		}
	}

}
