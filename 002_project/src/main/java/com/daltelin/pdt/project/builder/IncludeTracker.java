/*
 * Keeps an in-memory map from each include file to the set of compilable source files whose rcode
 * debug data lists it, so callers can ask which sources use a given include. Include names come
 * from a source's rcode debug block and are resolved through the project's propath to workspace
 * files. Workspace events keep the map current. Before a build, changed sources lose their old
 * links, and after the build their fresh rcode is read again to add links back. A removed source
 * loses every entry and its rcode file, and a closing or deleted project has all of its entries
 * purged. A background workspace job can fill the map by walking a resource tree.
 */
package com.daltelin.pdt.project.builder;

import com.daltelin.core.reflect.DebugBlock;
import com.daltelin.core.reflect.RCodeObject;
import com.daltelin.core.reflect.RCodeReadException;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public class IncludeTracker implements IResourceChangeListener, IIncludeTracker {

	/**
	 * Keys are include-file resources, and each value is a synchronized set of the source
	 * resources that reference that include. Single calls are locked by the synchronized wrapper,
	 * but iterating a key or value view requires holding the map's own monitor, as
	 * removeReference(IResource) does.
	 */
	private Map includeMap = Collections.synchronizedMap(new HashMap());
	/**
	 * Initial capacity of the set that gathers a closing project's resources before they are
	 * removed.
	 */
	private static final int CLEANUP_HASH_SIZE = 500;
	
	/**
	 * Registers for close, delete, pre-build, post-build and post-change events. If registration
	 * fails, the error is logged and the object still exists but receives no events.
	 */
	public IncludeTracker()
	{
		// register for resource changes
		try {
			ResourcesPlugin.getWorkspace().addResourceChangeListener(this,
													IResourceChangeEvent.PRE_CLOSE |
													IResourceChangeEvent.PRE_DELETE |
													IResourceChangeEvent.PRE_BUILD	|
													IResourceChangeEvent.POST_BUILD |
													IResourceChangeEvent.POST_CHANGE);
		} catch (Exception e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
		}
	}
	
	/**
	 * After this call the map is empty and workspace changes are no longer followed.
	 */
	public void dispose()
	{
		// remove resource change listener
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		includeMap.clear();
	}
	
	/**
	 * Forgets the resource in both roles: as an include, whose whole reference set goes, and as a
	 * referencing source inside every other include's set.
	 */
	public void removeAll(IResource resource)
	{
		removeInclude(resource);
		removeReference(resource);
	}
	
	private void removeReference(IResource resource)
	{
		// The lock keeps a concurrent put or remove from disturbing the walk over the values.
		synchronized (includeMap) {
			for (Iterator iter = includeMap.values().iterator(); iter.hasNext();) {
				Collection includeSet = (Collection) iter.next();
				includeSet.remove(resource);
			}
		}
	}
		
	/**
	 * Drops one include-to-source link; an include that is not tracked is ignored.
	 */
	private void removeReference(IResource includeResource, IResource resource)
	{
		Collection includeSet = (Collection) includeMap.get(includeResource);
		if (includeSet != null)
			includeSet.remove(resource);
	}
	
	/**
	 * Does nothing when the include is not tracked.
	 */
	private void removeInclude(IResource includeResource)
	{
		Collection includeSet = (Collection) includeMap.get(includeResource);
		if (includeSet != null)
		{
			includeSet.clear();
			includeMap.remove(includeResource);
		}
	}
	
	/**
	 * An existing set is kept, so calling this again for a known include loses no references.
	 */
	private void addInclude(IResource includeResource)
	{
		if (!includeMap.containsKey(includeResource))
			includeMap.put(includeResource, Collections.synchronizedSet(new HashSet(10)));
	}
	
	/**
	 * The set is fetched without a null check, so addInclude must run first for this include.
	 * Adding the same source twice leaves one entry, because the collection is a set.
	 */
	private void addReference(IResource includeResource, IResource referencedFrom)
	{
		Collection includeSet = (Collection) includeMap.get(includeResource);
		includeSet.add(referencedFrom);
	}
	
	/**
	 * Returns a snapshot array rather than the live set. It is copied under the set's lock so that
	 * the size and the contents match. An untracked resource gives an empty array, not null.
	 */
	public IResource[] getReferences(IResource resource)
	{
		Collection includeSet = (Collection) includeMap.get(resource);
		if (includeSet != null) {
			synchronized (includeSet) {
				return (IResource[]) includeSet.toArray(
							new IResource[includeSet.size()]);
			}
		}
		else
			return new IResource[0];
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org.eclipse.core.resources.IResourceChangeEvent)
	 */
	public void resourceChanged(IResourceChangeEvent event) 
	{
		// Pre-build and post-build bracket a build with a drop-then-readd of links, post-change
		// handles removed files, and pre-close and pre-delete both purge a project.
		switch (event.getType())
		{
			case IResourceChangeEvent.POST_CHANGE :
				doPostChange(event);
				break;
			case IResourceChangeEvent.PRE_BUILD :
				doPreBuild(event);
				break;
			case IResourceChangeEvent.POST_BUILD :
				doPostBuild(event);
				break;
			case IResourceChangeEvent.PRE_CLOSE :
			case IResourceChangeEvent.PRE_DELETE :
				closeProject(event);
				break;				
		}

	}
	private void closeProject(IResourceChangeEvent event) 
	{
		IResourceVisitor visitor = getProjectCloseVisitor();
		
		try {
			// For close and delete events the event resource is the project itself, so the cleanup
			// visitor starts at the project.
			event.getResource().accept(visitor);
		} catch (CoreException ce) {
			OECommonServicesPlugin.log(ce, "com.daltelin.pdt.project");
		}
	}

	/**
	 * Workspace job that reads the dependencies of every file it reaches in a resource tree.
	 * Without a start resource it walks the whole workspace root.
	 */
	private class DependencyInitializer extends WorkspaceJob 
	{
		private IResource startResource = null;
		
		public DependencyInitializer()
		{
			super("Initializing dependency information");
		}

		public DependencyInitializer(IResource startResource)
		{
			super("Initializing dependency information");
			this.startResource = startResource;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.core.resources.WorkspaceJob#runInWorkspace(org.eclipse.core.runtime.IProgressMonitor)
		 */
		public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException 
		{
			if (startResource == null)
				startResource = ResourcesPlugin.getWorkspace().getRoot();
			
			IResourceVisitor visitor = getResourceVisitor();
			
			System.out.println("Start " + new Date());
			startResource.accept(visitor);
			System.out.println("End " + new Date());
			
			return Status.OK_STATUS;
		}

		private IResourceVisitor getResourceVisitor()
		{
			// Files are processed and not descended into. A project is entered only when it is
			// accessible and has the given nature, and any other container is entered.
			// updateResourceDependencies itself skips files that are not compilable.
			IResourceVisitor visitor = new IResourceVisitor() 
			{
				public boolean visit(IResource resource) throws CoreException 
				{
					if (resource.getType() == IResource.FILE)
					{
						updateResourceDependencies(resource);
						return false;
					}
					else if (resource.getType() == IResource.PROJECT)
					{
						if (resource.isAccessible())
						{
							IProject project = (IProject) resource;
							
							if (project.hasNature("com.daltelin.pdt.text.progressNature"))
								return true;
							else
								return false;
						}
						else
							return false;
					}
					else
						return true;
				}
			};
			
			return visitor;
		}
		
	}

	/**
	 * Runs before the build rewrites rcode, so the include lists read here come from each changed
	 * source's previous rcode.
	 */
	private void doPreBuild(IResourceChangeEvent event)
	{
//		 we are somewhere inthebuild-cycle.
		IResourceDeltaVisitor visitor = getPreBuildVisitor();
		
		try {
			event.getDelta().accept(visitor);
		} catch (CoreException ce) {
			OECommonServicesPlugin.log(ce, "com.daltelin.pdt.project");
		}
	}
	
	/**
	 * Runs after the build, when the rcode of changed sources is fresh, to restore the links
	 * dropped in the pre-build pass.
	 */
	private void doPostBuild(IResourceChangeEvent event)
	{
//		 we are somewhere inthebuild-cycle.
		IResourceDeltaVisitor visitor = getPostBuildVisitor();
		
		try {
			event.getDelta().accept(visitor);
		} catch (CoreException ce) {
			OECommonServicesPlugin.log(ce, "com.daltelin.pdt.project");
		}
	}
	
	/**
	 * Handles file removals seen in post-change deltas.
	 */
	private void doPostChange(IResourceChangeEvent event)
	{
		IResourceDeltaVisitor visitor = getDeleteVisitor();
		
		try {
			event.getDelta().accept(visitor);
		} catch (CoreException ce) {
			OECommonServicesPlugin.log(ce, "com.daltelin.pdt.project");
		}
	}


	private IResourceVisitor getProjectCloseVisitor()
	{
		IResourceVisitor visitor = new IResourceVisitor() {
			
			public boolean visit(IResource res) throws CoreException {
				
				if (res.getType() == IResource.PROJECT) {
					
					IProject project = (IProject)res;
					
					Set removals = new HashSet(CLEANUP_HASH_SIZE);
					
					for (Iterator iter = includeMap.keySet().iterator(); iter.hasNext();) {
						IResource resource = (IResource)iter.next();
						if (resource.getProject().equals(project))
							removals.add(resource);
					}
					
					for (Iterator valueIter = includeMap.values().iterator(); valueIter.hasNext();) {
						Collection referenceSet = (Collection) valueIter.next();
						
						for (Iterator referenceIter = referenceSet.iterator(); referenceIter.hasNext();) {
							IResource resource = (IResource) referenceIter.next();
							
							if (resource.getProject().equals(project))
								removals.add(resource);
						}
					}
					
					for (Iterator removalIter = removals.iterator(); removalIter.hasNext();) {
						IResource resource = (IResource) removalIter.next();
						
						removeAll(resource);
					}
					
					removals.clear();
					
					// The whole project was handled in one step, so its children are not visited.
					return false;
				}
				else
					return true;
			}
		};
		
		return visitor;
	}
	
	private IResourceDeltaVisitor getPostBuildVisitor()
	{
		IResourceDeltaVisitor visitor = new IResourceDeltaVisitor() {
			
			public boolean visit(IResourceDelta delta) throws CoreException {
				IResource resource = delta.getResource();
				
				if (resource.getType() == IResource.FILE)
				{
					// Removed files are skipped here; the post-change delete visitor clears their
					// entries.
					if (delta.getKind() != IResourceDelta.REMOVED)
						updateResourceDependencies(resource);
					
					// no need to go any deeper
					return false;
				}
				else if (resource.getType() == IResource.PROJECT)
				{
					if (resource.isAccessible())
					{
						IProject project = (IProject) resource;
						
						if (project.hasNature("com.daltelin.pdt.text.progressNature"))
							return true;
						else
							return false;
					}
					else
						return false;
				}
				else
					return true;
			}
		};
		
		return visitor;	
	}
	
	
	
	private IResourceDeltaVisitor getPreBuildVisitor()
	{
		IResourceDeltaVisitor visitor = new IResourceDeltaVisitor() {
			
			public boolean visit(IResourceDelta delta) throws CoreException {
				IResource resource = delta.getResource();
				
				if (resource.getType() == IResource.FILE)
				{
					// Only compilable files are considered. When their rcode file exists, the old
					// include list is read and this source is detached from each include that
					// resolves.
					if (OEProjectUtil.isCompilable(resource))
					{
						String rcodeName = OEProjectUtil.resource2rcode(resource);
						if (rcodeName != null)
						{
							File rcodeFile = new File(rcodeName);
							// If no rcode file is on disk, the source is instead removed from
							// every include's set.
							if (rcodeFile.exists())
							{
								RCodeObject robject = null;
								
								try {
									robject = new RCodeObject(new Path(rcodeName));
									DebugBlock debug = robject.getDebug();
									if (debug != null)
									{
										// first 0 will be the resource itself
										String[] includes = debug.getRelativeIncludeFiles();
										
										OEProject oeproject = OEProject.getOEProject(resource);
										
										if (oeproject != null)
										{
												for (int i = 1; i < includes.length; i++)
												{
													// An include name the propath cannot resolve, or one
													// that maps to no workspace file, is skipped without
													// notice.
													IPath includePath = oeproject.getPropath().search(includes[i], false);
													if (includePath != null)
													{
														IFile includeResource = OEProjectUtil.findFileForLocation(oeproject.getProject(), includePath);
														// drop the old reference; the post-build pass adds back the ones still present
														
														if (includeResource != null)
															removeReference(includeResource, resource);
													}
												}
											
											// no need to go further.
											return false;
										}
									}
								} catch (IOException e) {
									// Unreadable rcode is logged, and the visitor falls through to
									// return false, so traversal goes on with the next delta.
									OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
								} catch (RCodeReadException e) {
									OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
								} finally {
									// Disposal also runs on the early return inside the try.
									if (robject != null)
										robject.dispose();
								}
							}
							else
								removeReference(resource);
						}
					}
					
					// no need to go any deeper
					return false;
				}
				else if (resource.getType() == IResource.PROJECT)
				{
					if (resource.isAccessible())
					{
						IProject project = (IProject) resource;
						
						if (project.hasNature("com.daltelin.pdt.text.progressNature"))
							return true;
						else
							return false;
					}
					else
						return false;
				}
				else
					return true;
			}
		};
		
		return visitor;
	}
	
	private IResourceDeltaVisitor getDeleteVisitor()
	{
		IResourceDeltaVisitor visitor = new IResourceDeltaVisitor() {
			
			public boolean visit(IResourceDelta delta) throws CoreException {
				IResource resource = delta.getResource();
				
				if (resource.getType() == IResource.FILE)
				{
					// A removed compilable file loses all of its links, and its rcode file is
					// deleted from disk if present.
					if (delta.getKind() == IResourceDelta.REMOVED && OEProjectUtil.isCompilable(resource))
					{
						removeAll(resource);
						
						String rcode = OEProjectUtil.resource2rcode(resource);
						if (rcode != null)
						{
							File rcodeFile = new File(rcode);
							if (rcodeFile.exists())
								rcodeFile.delete();
						}
					}						
						
					// no need to go any deeper
					return false;
				}
				else if (resource.getType() == IResource.PROJECT)
				{
					if (resource.isAccessible())
					{
						IProject project = (IProject) resource;
						
						if (project.hasNature("com.daltelin.pdt.text.progressNature"))
							return true;
						else
							return false;
					}
					else
						return false;
				}
				else
					return true;
			}
		};
		
		return visitor;
	}
	
	/**
	 * Initializes the information about included files in OpenEdge pdt. 
	 */
	public void initializeSourceDependencyTracking(IResource resource)
	{
		// schedule running in another thread
		DependencyInitializer initializer = new DependencyInitializer(resource);
		// Returns at once and the job runs later on a job thread, so the map can be incomplete
		// until it finishes.
		initializer.schedule();
	}
	
	/**
	 * Updates the dependency information about included files.
	 * 
	 * @param resource
	 */
	public void updateResourceDependencies(IResource resource)
	{
		// Only adds links and never removes them. Links to includes that are no longer listed stay
		// unless the pre-build pass dropped them first.
		OEProject oeproject = OEProject.getOEProject(resource);
		if (oeproject != null && OEProjectUtil.isCompilable(resource))
		{
			String rcodeFilename = OEProjectUtil.resource2rcode(resource);
			if (rcodeFilename != null)
			{
				RCodeObject robject = null;
	
				try {
						robject = new RCodeObject(new Path(rcodeFilename));
					
						DebugBlock debug = robject.getDebug();
						if (debug != null)
						{
							// first 0 will be the resource itself
							String[] includes = debug.getRelativeIncludeFiles();
		
							// Index 0 is skipped. For example, with an include list of {"a.p",
							// "x.i", "y.i"} only x.i and y.i are resolved and linked to this
							// source.
							for (int i = 1; i < includes.length; i++)
							{
								IPath includePath = oeproject.getPropath().search(includes[i], false);
								if (includePath != null)
								{
									IFile includeResource = OEProjectUtil.findFileForLocation(oeproject.getProject(), includePath);
									
									if (includeResource != null)
									{
										// addInclude is called first because addReference relies
										// on the set already existing.
										addInclude(includeResource);
										addReference(includeResource, resource);
									}
								}
							}
						}
					} catch (IOException e) {
						OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
					} catch (RCodeReadException e) {
						OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
					} finally {
						if (robject != null)
							robject.dispose();
					}
					
			}
		}
	}
	
}
