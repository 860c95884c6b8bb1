package com.daltelin.pdt.project.builder;

import org.eclipse.core.internal.resources.Folder;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Refresh the rcode-resource if any rcode-file is generated. 
 */
public class RefreshRCodeTask implements IBuildTask {

	private CompileUnit compileUnit;
	
	/**
	 * Construct a new refresh output build task for specified compile unit.
	 * If no output has been generated this build task won't do anything.
	 * 
	 * @see IBuildTask
	 * @param compileUnit the compile unit that has been compiled
	 */
	public RefreshRCodeTask(CompileUnit compileUnit) {
		
		this.compileUnit = compileUnit;
	}
	
	/* (non-Javadoc)
	 * @see com.daltelin.pdt.project.builder.IBuildTask#execute(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void execute(IProgressMonitor monitor) throws CoreException {
		
		// check if buildOk, also check if we should create compile output
		if (compileUnit.getBuildOK() && (compileUnit.getCompileType() & CompileUnit.BUILD_SOURCE) != 0)
		{
		    if (compileUnit.getBuildTarget().isBuildTargetInWorkspace())
		    {
				// find the rcode if it is created
				IFile rfile = compileUnit.getBuildTarget().getRCodeResource();
				if (rfile != null)
				{
					IContainer parent = rfile.getParent();
					// Only folders get created; a project or root parent already exists.
					if (parent instanceof IFolder)
					{
						IFolder parentFolder = (IFolder) parent;
						createDerivedFolder(parentFolder, monitor);
					}
					
					// Refreshing makes the new rcode known to the workspace; it is then marked
					// derived only if it actually exists.
					rfile.refreshLocal(IResource.DEPTH_ZERO, new SubProgressMonitor(monitor, IProgressMonitor.UNKNOWN));
					if (rfile.isAccessible())
						rfile.setDerived(true, monitor);
				}
		    }
		}
	}
	
	/**
	 * Creates a derived folder.
	 * First creates all parent folders up to the first existing.
	 * 
	 * @param folder			The folder to create including parent folders.
	 * @param monitor			A progress monitor.
	 * @throws CoreException	If some error occurs.
	 */
    protected void createDerivedFolder(IFolder folder, IProgressMonitor monitor) throws CoreException {
        
        if (!folder.exists()) {
            
            // On case-insensitive file systems a folder differing only in case counts as existing,
            // and creating it would fail.
            if (!checkDifferentCaseExists(folder)) {
                
                // create only if folder's parent is a folder
                if (folder.getParent().getType() == IResource.FOLDER) {
                        
                    // create parent if it does not exists
                    if (!folder.getParent().exists()) {
                        
                        // Recursion builds missing ancestors top-down, stopping at the first
                        // existing folder or at the project.
                        createDerivedFolder((IFolder) folder.getParent(), monitor);    
                    }
                    
                    folder.create(true, true, monitor);
                    folder.setDerived(true, monitor);
                }
            }
        }
    }
    
    /**
     * Checks if the folder exists but with different case.
     * 
     * @param folder        the folder to check.
     * @return true         if the folder exists with different case.
     */
    private boolean checkDifferentCaseExists(IFolder folder) {
        
        try {
            // Relies on the internal Folder class; checkDoesNotExist throws when a resource with
            // this name exists, ignoring case.
            Folder resourceFolder = (Folder)folder;
            resourceFolder.checkDoesNotExist(resourceFolder.getFlags(resourceFolder
                    .getResourceInfo(false, false)), false);
            return false;
        } catch (CoreException e) {
            // the exception is expected when the folder already exists
            return true;
        }
    }

}
