/*
 * Watches post-change deltas for removed compilable source files and, while workspace auto-build
 * is off, deletes the matching rcode file in a background job. The listener registers itself when
 * constructed, and each event's delta is walked by a new visitor. The actual delete is scheduled
 * as a job, because the workspace does not accept resource changes during change notification.
 */
package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.util.OEProjectUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Listens for deletion of compilable source files and deletes their rcode-files. 
 */
public class RcodeDeleteListener implements IResourceChangeListener {

    public RcodeDeleteListener() {
        
        // Only POST_CHANGE is subscribed, so the type test in resourceChanged acts as a guard.
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
    }
    
    public void resourceChanged(IResourceChangeEvent event) {
        
        int type = event.getType();
        if (type == IResourceChangeEvent.POST_CHANGE)
        {
            IResourceDelta delta = event.getDelta();
            try {
                // A visitor failure is logged, and the remaining delta is not visited.
                delta.accept(new ResourceDeltaVisitor());
            } catch (CoreException e) {
            	OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
            }
        }
    }
    
    /**
     * Non-file deltas return true so the walk reaches files in any folder. A file delta of any
     * kind other than REMOVED also returns true, which has no effect because files have no
     * children.
     */
    protected class ResourceDeltaVisitor implements IResourceDeltaVisitor {
        
        public boolean visit(IResourceDelta delta) throws CoreException 
        {
            IResource resource = delta.getResource();
            int resourceType = resource.getType();
            
            if (resourceType == IResource.FILE)
            {
                switch (delta.getKind()) {
                case IResourceDelta.REMOVED:
                    
                    // a compilable source was removed while auto-build is off; delete its rcode in a job

                    if (resourceType == IResource.FILE && OEProjectUtil.isCompilable(resource) && 
                            ResourcesPlugin.getWorkspace().isAutoBuilding() == false && 
                            resource.getProject().isAccessible() &&
                            OEProjectUtil.isOpenEdgeProject(resource.getProject()))
                    {
                        // The rcode workspace handle and disk location are worked out from the
                        // removed file's handle while the event is handled. They are captured as
                        // finals for the job, which runs later.
                        final ResourceBuildTarget buildTarget = new ResourceBuildTarget((IFile)resource);
                        final IFile file = buildTarget.getRCodeResource();
                        final IPath path = buildTarget.getRCodeLocation();
                        
                        // Deleting through the workspace with force keeps the workspace in step
                        // with the disk. When no existing workspace file is found, the file at the
                        // computed location is deleted directly. The job always reports OK, and
                        // failures are only logged.
                        Job job = new Job("Deleting R file") {
                            protected IStatus run(IProgressMonitor monitor) {
                                if (file != null && file.exists()) {
                                    try 
                                    {
                                        file.delete(true, monitor);
                                    } catch (CoreException e) {
                                    	OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
                                    }
                                }
                                else if (path != null) {
                                    path.toFile().delete();
                                }
                                
                                return Status.OK_STATUS;
                            }
                        };
                        job.schedule();
                    }
                    
                    // no need to dig deeper, goto next
                    return false;
                }
            }
            
            return true;
        }
    }

}
