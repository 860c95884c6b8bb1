/*
 * Installs the OpenEdge facet into a project and records its runtime settings. doInstall adds the
 * nature and stores the version. It saves the TTY choice either in the workspace-wide store or as
 * project persistent properties, depending on whether the workspace AVM is used. It then imports
 * shared settings from project.xml, creates the source and build folders, marks the facet as
 * fixed, and copies a build.config template last. createFolder creates each missing parent folder
 * before the folder itself.
 */
package com.daltelin.pdt.project.facet;

import com.daltelin.core.runtime.IAVMClient;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.AbstractAVMConfiguration;
import com.daltelin.pdt.project.IOpenEdgeProjectConfiguration;
import com.daltelin.pdt.project.OEPropertyStore;
import com.daltelin.pdt.project.facet.openedge.IOECommonDataModelProperties;
import com.daltelin.pdt.project.properties.CommonPropertyUpdater;
import com.daltelin.pdt.project.properties.ConfigFileManager;
import com.daltelin.pdt.project.properties.OEProjectInfo;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.sharedavm.SharedAVM;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IPreset;
import org.osgi.framework.Bundle;

public class OEProjectInstallDelegate extends AbstractOEFacetInstallDelegate implements IOECommonDataModelProperties
{
	
    protected void doInstall(IProgressMonitor monitor) throws CoreException
    {
       
        addProgressNature();
        IProject project = getProject();

        Proversion proversion = (Proversion) model.getProperty("IOEProjectDataModelProperties.PROVERSION");
        // The version string is stored on the project under the pvm_prover key, separate from any
        // store chosen below.
        project.setPersistentProperty(new QualifiedName("com.daltelin.pdt.project", "pvm_prover"), proversion.getVersion());
        
        boolean useWorkspaceAVM = model.getBooleanProperty("IOECommonDataModelProperties.USE_WORKSPACE_AVM");
        // String.valueOf turns an unset value into the text "null", which later checks treat the
        // same as false.
        String useTTY = String.valueOf(model.getProperty("IOECommonDataModelProperties.USE_TTY"));
        if (useWorkspaceAVM) {
            // With the workspace AVM, the TTY keys go to the workspace store fetched with a null
            // project, not to this project.
            OEPropertyStore store = OEPropertyStore.getOEPropertyStore(null);
            store.setProperty("pvm_usetty", useTTY);
            store.setProperty("pvm_hidetty", useTTY);           
            IOpenEdgeProjectConfiguration configuration = SharedAVM.getInstance().getAVMOwnerConfiguration();
            if (configuration instanceof AbstractAVMConfiguration) {
            	((AbstractAVMConfiguration) configuration).updateUseTTY();
            }
            if (SharedAVM.isRuntimeStarted()) {
            	IAVMClient runtime = SharedAVM.getInstance().getRuntime();
            	if (runtime != null && runtime.isConnected()) {
                    // The restart flag is true only when a connected runtime's TTY mode differs
                    // from the requested one. For example, a TTY runtime and "false" requested
                    // gives true ^ false = true. If no runtime is connected, the flag keeps its
                    // earlier value.
                    restartAVM = runtime.isTTY() ^ "true".equals(useTTY);
            	}
            }
        }
        else {
        	project.setPersistentProperty(new QualifiedName("com.daltelin.pdt.project", "pvm_usetty"), useTTY); 
            project.setPersistentProperty(new QualifiedName("com.daltelin.pdt.project", "pvm_hidetty"), useTTY); 
        }
        
        // if a project.xml file is found copy properties from the file into the workspace and
        // create a new profile based on the defined development profile in the xml
        if (project.findMember("project.xml") != null) {
        	CorePdtUtil.console("Imported shared settings for " + project.getName());
        	OEProjectInfo.importProperties(project, null);
        	String prof = OEProperties.getProperty(project, "pvm_profile");
        	// A missing profile or the "Default" profile skips the export, so only a named profile
        	// is exported.
        	if (prof != null && ! "Default".equals(prof))
        	{
        		CorePdtUtil.console("Created new development profile: " + prof);
        		OEProjectInfo.exportProperties(project, prof);
        	}
        }

        createProjectFolders(monitor);
        
        // Set after the folders exist so a later propath update sees the created source and build
        // directories.
        // One turned off on purpose (as the detector does for an existing project) stays off.
        if (!model.isPropertySet("IOECommonDataModelProperties.UPDATE_PROPATH"))
            model.setBooleanProperty("IOECommonDataModelProperties.UPDATE_PROPATH", true);
        
        OEFacetUtil.setFacetAsFixed(IOpenEdgeFacetConstants.OPENEDGE_FACET, project);
        // Runs last, so the persistent properties set earlier in this method are already stored
        // when they are copied into the project config.
        createGradleBuildFiles();
    }

    /**
     * Copies the build.config template into the project unless the WebUI preset is selected
     * or the file already exists, then refreshes the project.
     * 
     * @exception - CoreException
     */
    private void createGradleBuildFiles() throws CoreException {

    		// If the property is unset, this reads as "null", which is not "true", so the plain
    		// template is chosen.
    		String enableDotNetCore = String.valueOf(model.getProperty("IOECommonDataModelProperties.ENABLE_DOTNET_CORE"));
    		boolean isDotNetCoreProject = "true".equalsIgnoreCase(enableDotNetCore);
    		
    		// The WebUI preset gets no build.config and skips the project refresh too.
    		if (isWebUISelected() == true) return;

    		Bundle bundle = Platform.getBundle("com.daltelin.pdt.project");
    		IResource destconfbuildFile = project.getFile("build.config");
    		File destConfigFile = new File(destconfbuildFile.getLocationURI());
    		try {
    			// NOFOLLOW_LINKS makes a symbolic link named build.config count as existing, even
    			// when it is dangling, so it is never overwritten.
    			if (Files.notExists(destConfigFile.toPath(), LinkOption.NOFOLLOW_LINKS)) {
    				String fileBuildConfig = "gradle/build.config";
    				if( isDotNetCoreProject ){
    					fileBuildConfig = "gradle/dotnet/build.config";
    				}
    				// FileLocator.resolve turns the bundle entry URL into a local URL whose path
    				// is used as the copy source.
    				File srcCfgFile = new File(FileLocator.resolve(bundle.getEntry(fileBuildConfig)).getFile());
    				// With no copy options, a target that appeared since the check raises an
    				// IOException, which is handled below.
    				Files.copy(srcCfgFile.toPath(), destConfigFile.toPath());
    				//copy persistent props to project config props object
    				OEProperties.copyPersistentToProjectConfig(project, CommonPropertyUpdater.allProps.toArray(new String[0]), true);
    				// This runs after the bulk copy of persistent properties, so the model's TTY,
    				// workspace AVM and .NET Core values are the ones written for those keys.
    				setDefaultPropToConfigFile();
    				ConfigFileManager.refreshEntry(project);
    			}
    			// Refreshes one level deep whether or not a file was copied, which is enough to
    			// pick up build.config at the project root.
    			project.refreshLocal(IResource.DEPTH_ONE, null);
    		} catch (IOException e) {
    			OECommonServicesPlugin.log("com.daltelin.pdt.project", e.getMessage());
    			// The IO failure is logged, then rethrown as an ERROR CoreException so the facet
    			// install fails.
    			throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project", 0, e.getMessage(), e));
    		}
    }

    
    /**
     * Writes the TTY, workspace AVM and .NET Core settings of the model into the project config.
     */
    private void setDefaultPropToConfigFile()
    {
    	
    	String enableDotNetCore = String.valueOf(model.getProperty("IOECommonDataModelProperties.ENABLE_DOTNET_CORE"));
		OEProperties.setProperty(project, "pvm_usetty", 
				String.valueOf(model.getProperty("IOECommonDataModelProperties.USE_TTY")));

		OEProperties.setProperty(project, "pvm_hidetty", 
				String.valueOf(model.getProperty("IOECommonDataModelProperties.USE_TTY")));
		
		OEProperties.setProperty(project, "pvm_use_workspace_avm", 
				String.valueOf(model.getBooleanProperty("IOECommonDataModelProperties.USE_WORKSPACE_AVM")));
		
		// The .NET Core key is written only when the value parses as true, in any letter case.
		// Otherwise it is left absent rather than set to false.
		if(enableDotNetCore != null && Boolean.parseBoolean(enableDotNetCore) == true) {
			OEProperties.setProperty(project, "oeide-dotnet-core", enableDotNetCore);
		}
		
    }
    
    /**
     * Returns true only when the faceted project working copy has a selected preset with the id
     * "openedge.webui.preset". No selected preset gives false.
     */
    private boolean isWebUISelected(){
        IFacetedProjectWorkingCopy fpwc = (IFacetedProjectWorkingCopy) model.getProperty("IFacetDataModelProperties.FACETED_PROJECT_WORKING_COPY");
        IPreset preset = fpwc.getSelectedPreset();
        if (preset == null) return false;
        return "openedge.webui.preset".equals(preset.getId());
    }
    
    /**
     * Creates the source and build folders the model asks for, skipping any that already exist. It
     * may also record the r-code path.
     */
    private void createProjectFolders(IProgressMonitor monitor) throws CoreException
    {
        if(isCreateSourceDirectory())
        {
            IFolder srcFolder = getProject().getFolder(getSourceDirectoryPath());
            if(srcFolder.exists() == false)
                createFolder(srcFolder, monitor);
        }
        
        if(isCreateBuildDirectory())
        {
            IFolder buildFolder = getProject().getFolder(getBuildDirectoryPath());
            if(buildFolder.exists() == false)
                createFolder(buildFolder, monitor);
        }
        
        if(!model.getBooleanProperty("IOEProjectDataModelProperties.USE_PROJECT_ROOT"))
        {
            // The r-code path is recorded only when a build folder is requested without a source
            // folder and the project root is not used.
            if(isCreateBuildDirectory() && !isCreateSourceDirectory())
            {
                IPath srcPath = new Path(getBuildDirectoryPath());
                // makeRelative drops a leading separator, so "/bin" becomes "bin". With the
                // project at /ws/p, the stored value is /ws/p/bin in OS form.
                IPath buildPath = srcPath.makeRelative();
                IPath projectPath = getProject().getLocation();
                projectPath = projectPath.append(buildPath);
                getProject().setPersistentProperty(new QualifiedName("com.daltelin.pdt.project", "bld_rcodepath"), projectPath.toOSString());
            }
        }
        
    }

    private String getBuildDirectoryPath()
    {
        return model.getStringProperty("IOEProjectDataModelProperties.BUILD_DIRECTORY_PATH");
    }

    private String getSourceDirectoryPath()
    {
        return model.getStringProperty("IOEProjectDataModelProperties.SOURCE_DIRECTORY_PATH");
    }

    private boolean isCreateBuildDirectory()
    {
        return model.getBooleanProperty("IOEProjectDataModelProperties.CREATE_BUILD_DIRECTORY");
    }

    private boolean isCreateSourceDirectory()
    {
        return model.getBooleanProperty("IOEProjectDataModelProperties.CREATE_SOURCE_DIRECTORY");
    }

    /**
     * Recurses up through missing parent folders and stops at the first parent that is not an
     * IFolder, such as the project. This way each ancestor exists before its child is created.
     */
    private void createFolder(IFolder folder, IProgressMonitor monitor) throws CoreException
    {
        IContainer parent = folder.getParent();
        if(parent instanceof IFolder)
        {
            if(parent.exists() == false)
                createFolder((IFolder) parent, monitor);
        }
        folder.create(true, true, monitor);
    }

}
