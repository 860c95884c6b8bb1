/*
 * Applies queued resource changes to the code model managed by a CodeModelManager and broadcasts a
 * code model event for each change that took effect. Callers queue ResourceData items, either
 * through the single-resource constructor or through addResourceData after using the project
 * constructor. shouldSchedule refuses to run while the queue is empty. run then walks the queue in
 * insertion order: removals go through the manager's file or folder removal, and other items are
 * re-added to their library if the resource is still accessible.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeFolderInfo;
import com.daltelin.pdt.project.OEProjectPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * CodeModelUpdateJob - a job that applies resource additions, changes and removals to the code
 *                      model
 */
public class CodeModelUpdateJob extends CodeModelJob {

	private final CodeModelManager codeMgr;

	/**
	 * Filled before scheduling and read only by run.
	 */
	private final List<ResourceData> resourceDataList = new ArrayList<ResourceData>();

	/**
	 * Queues exactly one item; chechforRcode later selects a CHANGED event instead of ADDED.
	 */
	public CodeModelUpdateJob(
			CodeModelManager codeMgr,
			IResource resource,
			boolean remove,
			boolean chechforRcode,
			ISchedulingRule rule) {
		super("Initializing OpenEdge tooling: updating model...");
		Assert.isNotNull(codeMgr);
		Assert.isNotNull(resource);
		this.codeMgr = codeMgr;
		addResourceData(new ResourceData(resource, remove, chechforRcode));
		setRule(rule);
	}

	/**
	 * Starts with an empty queue, so items must be added before shouldSchedule can return true;
	 * the project itself is the scheduling rule.
	 */
	public CodeModelUpdateJob(CodeModelManager codeMgr, IProject project) {
		super("Initializing OpenEdge tooling: updating model for project (" + project.getName() + ")...");
		Assert.isNotNull(codeMgr);
		this.codeMgr = codeMgr;
		setRule(project);
	}

	public void addResourceData(ResourceData data) {
		Assert.isNotNull(data);

		resourceDataList.add(data);
	}

	/**
	 * @see com.daltelin.pdt.project.codeinfo.CodeModelJob#shouldSchedule()
	 */
	@Override
	public boolean shouldSchedule() {
		boolean shouldSchedule = super.shouldSchedule();

		if (shouldSchedule) {
			// With an empty queue run would do nothing, so scheduling is skipped.
			shouldSchedule = !resourceDataList.isEmpty();
		}

		return shouldSchedule;
	}

	/**
	 * @see com.daltelin.pdt.project.codeinfo.CodeModelJob#run(org.eclipse.core.runtime.IProgressMonitor
	 *      )
	 */
	@Override
	public IStatus run(IProgressMonitor monitor) {
		super.run(monitor);

		if (!resourceDataList.isEmpty()) {
			printToConsole("Before update " + codeMgr);

			Iterator<ResourceData> iterator = resourceDataList.iterator();

			while (iterator.hasNext()) {
				// Cancellation is checked before each item; items already applied stay applied and
				// the rest are dropped.
				if (monitor.isCanceled()) {
					return Status.CANCEL_STATUS;
				}

				ResourceData data = iterator.next();
				IResource resource = data.getResource();

				if (data.isRemove()) {
					if (resource.getType() == IResource.FILE) {
						// The location path is taken before removal and is the key used to evict
						// the cache entry.
						String path = resource.getLocationURI().getPath();
						ICodeElementInfo codeElementInfo = null;
						codeElementInfo = codeMgr.removeFileFromLibrary(resource);

						// Cache eviction and the event happen only when the manager reports it
						// removed an element.
						if (codeElementInfo != null) {
							codeMgr.getCodeModelCache().removeFromCache(path);

							codeMgr.sendCodeModelEvent(
									ICodeModelEvent.EventType.REMOVED,
									OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(resource).getName(),
									codeElementInfo);
						}
					} else if (resource.getType() == IResource.FOLDER) {
						List<ICodeContainerInfo> codeContainers = null;
						codeContainers = codeMgr.getAddRemoveManager().removeFolder(resource);

						if (codeContainers != null && !codeContainers.isEmpty()) {
							// The event names the folder of the first container and carries the
							// full container list.
							ICodeFolderInfo codeFolder = codeContainers.get(0).getCodeFolderInfoWrapper();
							codeMgr.sendCodeModelEvent(
									ICodeModelEvent.EventType.REMOVED,
									OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(resource).getName(),
									codeFolder,
									codeContainers);
						}
					} else if (resource.getType() == IResource.PROJECT) {
						// Project removals are not handled here beyond the type check.
						assert resource instanceof IProject;
					}
				} else {
					// Resources that became inaccessible after being queued are skipped without an
					// event.
					if (resource.isAccessible()) {
						ICodeElementInfo codeElementInfo = codeMgr.addFileToLibrary(resource, data.isCheckforRcode());

						if (codeElementInfo != null) {
							ICodeModelEvent.EventType eventType = data.isCheckforRcode() ? ICodeModelEvent.EventType.CHANGED
									: ICodeModelEvent.EventType.ADDED;
							codeMgr.sendCodeModelEvent(
									eventType,
									OEProjectPlugin.getDefault().getOpenEdgeModel()
											.getOpenEdgeProject(resource).getName(),
									codeElementInfo);
						}
					}
				}
			}

			printToConsole("After update " + codeMgr);
		}

		return Status.OK_STATUS;
	}

	/**
	 * Console output is disabled; the message is ignored.
	 * 
	 * @param msg
	 */
	private void printToConsole(String msg) {
	}
}
