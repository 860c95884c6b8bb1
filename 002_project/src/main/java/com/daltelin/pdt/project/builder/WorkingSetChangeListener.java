package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.util.OEBuildUtil;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IWorkingSet;

public class WorkingSetChangeListener implements IResourceChangeListener {

	protected IWorkingSet workingSet;
	protected boolean wsAutoChecked;
	protected boolean iswsResource;
	private static boolean isAutoBuild;
	/**
	 * The comparator orders by resource type, then by OS path string, so set membership depends on
	 * path rather than object identity.
	 */
	protected Set<IFile> wsResources = new TreeSet<IFile>(new CustomResouceComparator());
	
	/**
	 * Custom Resource comparator for both IFile and IFolder to maintain same instance
	 * when we try to add/remove both resources.
	 */
	public class CustomResouceComparator implements Comparator<IResource>
	{

		@Override
		public int compare(IResource o1, IResource o2)
		{
			int res = 0;
			
			int type1 = o1.getType();
			int type2 = o2.getType();
			
			// Resources of different types never compare equal, even when their paths match.
			if(type1 == type2)
				res = o1.getFullPath().toOSString().compareTo(o2.getFullPath().toOSString());
			else if(type1 < type2)
				res = -1;
			else
				res = 1;	
				
			return res;
		}
		
		
	}
	

	/**
	 * Resource change listener for Working Set
	 */
	public WorkingSetChangeListener() 
	{
		iswsResource = false;
	}

	/**
	 * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org.eclipse.core.resources.IResourceChangeEvent)
	 * 
	 */
	public void resourceChanged(IResourceChangeEvent event) 
	{
		// The working-set file list is rebuilt on every event so that changes to the set's
		// contents are picked up.
		wsAutoChecked = OEBuildUtil.isWorkingSetAutoChecked();
		workingSet = OEBuildUtil.getWorkingSet();
		
		// Reset to false resource is not in working set
		iswsResource = false;

		// clear the resources as selected elements will get changed
		wsResources.clear();
		
		// collect the files contained in the working set
		if(workingSet != null && wsAutoChecked)
		{
			IAdaptable[] wsFiles = workingSet.getElements();

			for (int k = 0; k < wsFiles.length; k++) 
			{
				IResource resource = wsFiles[k].getAdapter(IResource.class);

				if ((resource instanceof IFile))
				{
					wsResources.add((IFile)resource);
				} 
				else if((resource instanceof IFolder))
				{
					try 
					{
						// Folders and projects are expanded recursively into their files, because
						// only IFile members are compared during delta visits.
						IResource[] resources = ((IFolder)resource).members();
						addToWorkingSet(resources);
					}
					catch (CoreException e) 
					{
						OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
					}
				}
				else if((resource instanceof IProject)) 
				{
					try {
						IResource[] resources = ((IProject)resource).members();
						addToWorkingSet(resources);
					}
					catch (CoreException e) 
					{
						OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
					}
				}
			}
		}	
		
		/* Following are possible type of event
		 * POST_CHANGE Indicates an after-the-fact report of creations, deletions, and modifications to one or more resources expressed as a hierarchical resource delta.
		 * PRE_BUILD Indicates a report just before builders are run.
		 * POST_BUILD Indicates a report just after builders are run.
		 * PRE_DELETE Indicates that an IProject is about to be closed or deleted.
		 * PRE_CLOSE Indicates that an IProject is about to be closed.
		 */
		
		if (event.getSource() instanceof IWorkspace) {
			IResourceDelta delta = event.getDelta();
			
			switch(event.getType()) {
			case IResourceChangeEvent.POST_CHANGE:
				try {
					// walk the changed projects to find modified working set files
					delta.accept(new ProjectDeltaVisitor());
				} catch (Exception e) {
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "CM Error:", 20040);
				}
				break;
			case IResourceChangeEvent.PRE_BUILD:
				//	PRE_BUILD Indicates that a Builder is run
				break;
			case IResourceChangeEvent.POST_BUILD:
				//	POST_BUILD Indicates that a Builder is run.
				break;
			case IResourceChangeEvent.PRE_DELETE:
				//	PRE_DELETE Indicates that a project is being deleted
				break;
			case IResourceChangeEvent.PRE_CLOSE:
				//	PRE_CLOSE Indicates that a project is being closed
				break;
			default:
				// Types other than the five handled here are only printed to standard output.
				System.out.println("resourceChanged.unknown=" + event.toString());
				break;		
			}
			
		}

		// Only a changed, compilable file in the working set schedules a build. The flag stays set
		// once any such file in the delta matches.
		if(iswsResource)
		{
			Job buildJob = new Job("Build WorkingSet Job") 
			{
				protected IStatus run(IProgressMonitor monitor) 
				{
					try 
					{
						// The static flag is set before the build so that builders reading
						// isAutoBuild see the working-set trigger. The flag is shared across all
						// listener instances.
						setAutoBuild(true);
						// Not rebuild from the start for modified file
						ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.AUTO_BUILD, monitor);
					} 
					catch (CoreException e) 
					{
						OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
					}
					return Status.OK_STATUS;
				}
			};
			buildJob.schedule();
		}
		else
		{
			setAutoBuild(false);
		}
		
	}
	
	public void setAutoBuild(boolean b)
	{
		isAutoBuild = b;
	}
	
	public boolean isAutoBuild()
	{
		return isAutoBuild;
	}
	
	protected class ProjectDeltaVisitor implements IResourceDeltaVisitor {

		public boolean visit(IResourceDelta delta) throws CoreException {
			IResource resource = delta.getResource();
			int resourceType = resource.getType();
			int changeType = delta.getFlags();
		
			// Skip projects that were opened or closed
			if (resourceType == IResource.PROJECT
					&& (changeType & IResourceDelta.OPEN) != 0) {
				return false;
			}
			// forward containers to our container visitor
			else if (resourceType == IResource.PROJECT) {
				delta.accept(new ResourceDeltaVisitor());
				return false;
			}
			
			return true;
		}
		
	}
	
	protected class ResourceDeltaVisitor implements IResourceDeltaVisitor {

		/**
		 * Container Resource Delta Visitor
		 */
		public ResourceDeltaVisitor() {
		}

		/**
		 * @see org.eclipse.core.resources.IResourceDeltaVisitor#visit(org.eclipse.core.resources.IResourceDelta)
		 */
		public boolean visit(IResourceDelta delta) throws CoreException {
			
			IResource resource = delta.getResource();
			int resourceType = resource.getType();
			int changeType = delta.getFlags();

			// skip projects that were opened or closed
			if (resourceType == IResource.PROJECT
					&& (changeType & IResourceDelta.OPEN) != 0) {
				return false;
			}

			switch (delta.getKind())
			{
				case IResourceDelta.CHANGED:
					if(resourceType == IResource.FILE && OEProjectUtil.isCompilable(resource)
							&& (changeType & ~IResourceDelta.MARKERS) != 0)
					{	
						// marking flag to initiate the auto build if resource is part of working set
						if(wsAutoChecked && wsResources.contains((IFile)resource))
						{
							iswsResource = true;
						}
					}
					break;
			}
			return true;
		}
	}
	
	private void addToWorkingSet(IResource[] resources) 
	{
		IResource[] copy = resources;
		int length = copy.length;
		for (int i = 0; i < length; i++)
		{
			IResource resource = copy[i];

			if ((resource instanceof IFile)) 
			{
			   wsResources.add((IFile)resource);
			} 
			else if((resource instanceof IFolder))
			{
				try 
				{
					addToWorkingSet(((IFolder)resource).members());
				}
				catch (CoreException e) 
				{
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
				}
			}
		}
	}
}
