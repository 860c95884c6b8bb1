/*
 * Removes a build target's outputs and build metadata. It first runs the dependency cleanup task,
 * then deletes the r-code. For SpeedScript sources whose source is gone, it then deletes the
 * generated file. Finally it clears progress markers and the affected-files and class-type
 * properties on a source that still exists.
 */
package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

public class CleanBuildTargetTask implements IBuildTask {

	private final ResourceBuildTarget buildTarget;
	
	public CleanBuildTargetTask(ResourceBuildTarget buildTarget) {
		if (buildTarget == null) {
			throw new IllegalArgumentException("Build target must not be null");
		}
		
		this.buildTarget = buildTarget;
	}
	
	@Override
	public void execute(IProgressMonitor monitor) throws CoreException {
		CleanTargetDependenciesTask cleanDependenciesTask = new CleanTargetDependenciesTask(buildTarget);
		cleanDependenciesTask.execute(monitor);
		
		removeRCode(monitor);
		removeGeneratedWfile(monitor);

		IFile resource = buildTarget.getFile();
		// Marker and property removal needs an existing resource, so a deleted source only has its
		// outputs removed. Setting a persistent property to null removes it.
		if (resource.exists()) {
			// remove build markers and build properties from the source
			resource.deleteMarkers("com.daltelin.pdt.text.progressMarker", false, 0);
            resource.setPersistentProperty(OEBuilder.AFFECTED_FILES, null);
            resource.setPersistentProperty(OEBuilder.CLASS_TYPE, null);
		}
	}

	private void removeRCode(IProgressMonitor monitor) throws CoreException {
		// r-code in the workspace is deleted as a resource, otherwise from the file system
		if (buildTarget.isBuildTargetInWorkspace()) {
			IFile file = buildTarget.getRCodeResource();
			if (file != null && file.exists()) {
				// Deleting through the workspace keeps the resource tree in sync, and force=true
				// also removes a file that is out of sync with the file system.
				file.delete(true, new NullProgressMonitor());
			}
		} else {
			IPath buildTargetPath = buildTarget.getRCodeLocation();
			if (buildTargetPath != null) {
				File rfile = buildTargetPath.toFile();
				// Files outside the workspace are only deleted when their directory is writable.
				if (rfile.exists() && rfile.getParentFile().canWrite()) {
					try {
						rfile.delete();
					} catch (SecurityException e) {
						// Just ignore get this exception
					}
				}
			}
		}
	}
	
	private void removeGeneratedWfile(IProgressMonitor monitor) throws CoreException {
		IFile resource = buildTarget.getFile();
		if (OEProjectUtil.isSpeedScript(resource)) {
			IOpenEdgeProject oeproject = buildTarget.getOpenEdgeProject();
			String wFilePath = OEProjectUtil.getGenerateABLLocation(oeproject, resource, null);
			File wfile = new Path(wFilePath).toFile();
			// The generated file is removed only when the source no longer exists, and the refresh
			// then lets the workspace see the deletion.
			if (!resource.exists() && wfile.exists()) {
				wfile.delete();
				oeproject.getProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
			}
		}
	}
}
