package com.daltelin.pdt.project.builder;

import com.daltelin.core.reflect.DebugBlock;
import com.daltelin.core.reflect.RCodeObject;
import com.daltelin.core.reflect.RCodeReadException;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

public class CleanTargetDependenciesTask implements IBuildTask {

    private static final boolean CHECK_ABSOLUTE_PATH = true;

    private final ResourceBuildTarget buildTarget;

    
    public CleanTargetDependenciesTask(ResourceBuildTarget buildTarget) {
        this.buildTarget = buildTarget;
    }

    @Override
    public void execute(IProgressMonitor monitor) throws CoreException {
        IFile targetFile = buildTarget.getFile();
        if (targetFile.isAccessible()) {
            targetFile.deleteMarkers("com.daltelin.pdt.text.progressMarker", false, 0);
        }

        cleanIncludes();
    }

    /**
     * Find all markers on a resource that point to some other parent
     * resource and deletes them.
     * 
     * @param parentResource the parent resource the markers refer to;
     *          markers without a parent attribute are kept.
     * @param childResource  the resource on which findMarkers is called
     */
    private void clearMarkersForChildResource(IResource parentResource, IResource childResource)
            throws CoreException {

        // Markers on the include file are cleared only when their "parent" attribute equals this
        // target's project-relative path.
        IMarker[] markers = childResource.findMarkers("com.daltelin.pdt.text.progressMarker", true, IResource.DEPTH_ZERO);
        for (IMarker marker : markers) {
            String parent = (String) marker.getAttribute("parent");
            if (parent != null && parent.equals(parentResource.getProjectRelativePath().toString())) {
                marker.delete();
            }
        }
    }

    
    /**
     * Use this method to find all source files that this build target uses as include files and remove corresponding
     * markers from them.
     */
    private void cleanIncludes() throws CoreException {
        IResource resource = buildTarget.getFile();
        IPath rcodePath = buildTarget.getRCodeLocation();

        // We have no r-code path, nothing to do here
        if (rcodePath != null && rcodePath.toFile().exists()) {
            try {
                String[] includeFiles = new String[0];
                // Attempt to read debug lines to get list of include files
                RCodeObject robject = null;
                try {
                    robject = new RCodeObject(rcodePath);
                    if (CHECK_ABSOLUTE_PATH) {
                        robject.setUseAbsolutePath();
                    }
                    DebugBlock debug = robject.getDebug(false);
                    if (debug != null) {
                        includeFiles = debug.getIncludeFiles();
                    }
                } finally {
                    if (robject != null) {
                        // The r-code object is always disposed, even when reading the debug block
                        // throws.
                        robject.dispose();
                    }
                }

                // Starts at index 1, so the first entry of the include list is skipped.
                for (int i = 1; i < includeFiles.length; i++) {
                    String includeFile = includeFiles[i];
                    IPath filePath = null;
                    if (filePath == null) {
                        filePath = new Path(includeFile);
                    }
                    IResource inc_res = OEProjectUtil.findFileForLocation(resource != null ? resource.getProject()
                            : null, filePath);
                    if ((inc_res != null) && inc_res.exists()) {
                        // Only include files that resolve to existing project resources are
                        // cleaned.
                        clearMarkersForChildResource(resource, inc_res);
                    }
                }
            } catch (IOException e) {
                // r-code that cannot be read is ignored
            } catch (RCodeReadException e) {
                // r-code that cannot be read is ignored
            }
        }
    }

}
