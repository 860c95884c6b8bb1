/*
 * Turns workspace resource change events into code model build operations for the
 * CodeModelManager's build manager. A pre-delete of a closed project queues a project REMOVE. A
 * pre-build delta is walked by ProjectDeltaVisitor down to each project, which is either queued as
 * a whole or passed to ResourceDeltaVisitor. That visitor queues removals and updates at once but
 * only collects added files, which processAddFiles then queues as ADDs by extension.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderUtil;
import com.daltelin.pdt.project.preferences.OEProjectPreferences;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;

public class CodeModelFullResourceListener implements IResourceChangeListener {

    public final CodeModelManager codeMgr;
	/**
	 * Holds the most recent workspace-sourced event, stored before dispatch; events from other
	 * sources never replace it.
	 */
	protected IResourceChangeEvent resourceChangeEvent;
	
	public CodeModelFullResourceListener(CodeModelManager codeMgr) {
		this.codeMgr = codeMgr;
	}
	
	@Override
	public void resourceChanged(final IResourceChangeEvent event) {
		if (event.getSource() instanceof IWorkspace) {
			resourceChangeEvent = event;
		
			IResourceDelta delta = event.getDelta();
			switch (event.getType()) {
			case IResourceChangeEvent.PRE_CLOSE:
				break;
			// For PRE_DELETE the event carries the project resource rather than a delta.
			case IResourceChangeEvent.PRE_DELETE:
				handleDeleteOfClosedProject(event);
				break;
			case IResourceChangeEvent.PRE_BUILD:
				// Failures while visiting are logged rather than rethrown, so they do not
				// propagate out of the listener.
				try {
					delta.accept(new ProjectDeltaVisitor());
				} catch(Exception e) {
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "CM Error:", 20040);
				}
				break;
			default:
				OECommonServicesPlugin.log("com.daltelin.pdt.project", "resourceChanged.unknown=" + event.toString(), 20040);
			}
		}
	}
	
	/**
	 * Handles deleting a closed project.
	 * 
	 * @param event
	 */
	private void handleDeleteOfClosedProject(IResourceChangeEvent event) {
		IResource resource = event.getResource();
		int type = resource.getType();
		if (type == IResource.PROJECT) {
			IProject proj = (IProject) resource;
			// Only a closed project is queued for removal here; an open one is left alone by this
			// method.
			if (!proj.isOpen()) {
				addCodeModelBuildOperation(CodeModelBuildOperation.Operation.REMOVE, 
						CodeModelBuildOperation.ResourceType.PROJECT, proj, false);
			}
		}
	}
	
	protected class ProjectDeltaVisitor implements IResourceDeltaVisitor {
		private Set<String> procedureFileExtensions = OEProjectPreferences.getProcedureFileExtensions();
		
		/**
		 * Makes three passes, queuing an ADD for files with an include extension, the cls
		 * extension, or a procedure extension. A file that matches two of these gets two ADD
		 * operations, and a collected file that matches none is dropped. The include preference is
		 * fetched again for each file tested.
		 */
		private void processAddFiles(List<IResource> delta) {
			delta.stream()
				.filter(x -> OEProjectPreferences.getPreference("includeext").contains(x.getFileExtension())) //$NON-NLS-1$
				.forEach(x -> addCodeModelBuildOperation(CodeModelBuildOperation.Operation.ADD, 
										CodeModelBuildOperation.ResourceType.FILE, x, false));

			delta.stream()
				.filter(x -> "cls".equals(x.getFileExtension())) //$NON-NLS-1$
				.forEach(x -> addCodeModelBuildOperation(CodeModelBuildOperation.Operation.ADD, 
										CodeModelBuildOperation.ResourceType.FILE, x, false));

			delta.stream()
				.filter(x -> procedureFileExtensions.contains(x.getFileExtension()))
				.forEach(x -> addCodeModelBuildOperation(CodeModelBuildOperation.Operation.ADD, 
										CodeModelBuildOperation.ResourceType.FILE, x, false));
		}
		
		@Override
		public boolean visit(IResourceDelta delta) throws CoreException {
			
		    IResource resource = delta.getResource();
		    int type = resource.getType();
		    int changeType = delta.getFlags();
		    
		    if (type == IResource.PROJECT) {
		        IProject proj = (IProject) resource;
		        // The OPEN flag means the project's open state changed, so the project is queued
		        // as a whole instead of file by file.
		        if ((changeType & IResourceDelta.OPEN) != 0) {
		        	handleAddProject(proj);
		        }
		        else {
		        	ResourceDeltaVisitor visitor = new ResourceDeltaVisitor();
		        	delta.accept(visitor);
		        	processAddFiles(visitor.getResources());
		        }
		        // Stops the outer walk here, since the project's children were handled above or
		        // are covered by the project operation.
		        return false;
		    }
		    return true;
		}
		
		private void handleAddProject(IProject proj) {
	        IOpenEdgeProject openProj = OEProjectPlugin.getDefault().getProjectManager().getOpenEdgeModel()
	            .getOpenEdgeProject(proj);
	        // Projects the OpenEdge model does not know are skipped. For the rest, the propath
	        // listener is registered before the project ADD is queued.
	        if (openProj != null) {
	        	codeMgr.getCodeModelListenerManager().addPropathChangeListener(openProj);
	        	addCodeModelBuildOperation(CodeModelBuildOperation.Operation.ADD, CodeModelBuildOperation.ResourceType.PROJECT, openProj, 
	        			false);
	        }
	    }
	}
	
	/**
	 * Adds a code model build operation for the given resource to the code model build manager.
	 * 
	 * @param operation
	 * @param type
	 * @param resource
	 * @param checkforRcode
	 */
	protected void addCodeModelBuildOperation(CodeModelBuildOperation.Operation operation, CodeModelBuildOperation.ResourceType type,
			IResource resource, boolean checkforRcode) {
		// Both overloads wrap the target in a build operation, set the r-code check flag and pass
		// it to the build manager; they differ only in the type of the target.
		CodeModelBuildOperation buildOp = new CodeModelBuildOperation(operation, type, resource);
		buildOp.setCheckforRcode(checkforRcode);
		codeMgr.getCodeModelBuildManager().addCodeModelBuildOperation(buildOp);
	}
	
	/**
	 * Adds a code model build operation for the given project to the code model build manager.
	 * 
	 * @param operation
	 * @param type
	 * @param project
	 * @param checkforRcode
	 */
	protected void addCodeModelBuildOperation(CodeModelBuildOperation.Operation operation, CodeModelBuildOperation.ResourceType type,
			IOpenEdgeProject project, boolean checkforRcode) {
		CodeModelBuildOperation buildOp = new CodeModelBuildOperation(operation, type, project);
		buildOp.setCheckforRcode(checkforRcode);
		codeMgr.getCodeModelBuildManager().addCodeModelBuildOperation(buildOp);
	}
	
	protected class ResourceDeltaVisitor implements IResourceDeltaVisitor {
		
		private List<IResource> resources = new ArrayList<>();
		
		public List<IResource> getResources() {
			return resources;
		}
		
		@Override
		public boolean visit(IResourceDelta delta) throws CoreException {
		    IResource resource = delta.getResource();
		    int type = resource.getType();
		    int changeType = delta.getFlags();
		    
			switch (type) {
			case IResource.FILE:
				//filter out non-OE resources.
				if ((!CodeReaderUtil.canAddResourceToCodeModel(resource) && !OEProjectUtil.isInclude(resource)) ||
						(CodeReaderUtil.isRFileExtension(resource) && !OEProjectUtil.shouldRfileBeCodeModeled(resource))) {
					return true;
				}
				switch (delta.getKind()) {
					case IResourceDelta.ADDED:
						resources.add(resource);
						break;
					case IResourceDelta.REMOVED:
						addCodeModelBuildOperation(CodeModelBuildOperation.Operation.REMOVE, CodeModelBuildOperation.ResourceType.FILE, resource, false);
						break;
					case IResourceDelta.CHANGED:
						// A file that is not an include or compilable is updated on any change. An
						// include or compilable file is updated only when its content changed, so
						// changes without the CONTENT flag leave it alone. This is the only place
						// the r-code check is requested.
						if (!OEProjectUtil.isIncludeOrCompilable(resource) || ((changeType & IResourceDelta.CONTENT) != 0)) {
							addCodeModelBuildOperation(CodeModelBuildOperation.Operation.UPDATE, CodeModelBuildOperation.ResourceType.FILE, resource, true);
						}
						break;
				    default:
				    	break;
				}
				break;
			case IResource.PROJECT:
				// The project itself is the first node visited. Only a CHANGED project is
				// descended into, so an added or removed project yields no file operations here.
				if (delta.getKind() == IResourceDelta.CHANGED) {
					return true;
				}
				return false;
			case IResource.FOLDER:
				if (delta.getKind() == IResourceDelta.REMOVED) {
					// A removed folder queues one folder REMOVE. Its removed children are still
					// visited and may queue their own file REMOVEs.
					addCodeModelBuildOperation(CodeModelBuildOperation.Operation.REMOVE, CodeModelBuildOperation.ResourceType.FOLDER, resource, false);
				}
				// continue visiting children
				break;
			}
		    return true;
		}
	}
	
}
