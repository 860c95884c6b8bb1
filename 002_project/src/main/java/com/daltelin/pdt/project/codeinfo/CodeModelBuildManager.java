/*
 * Keeps the code model of OpenEdge projects up to date by queuing build operations and running
 * them one at a time on a single background thread. Callers enqueue through
 * addCodeModelBuildOperation. It drops queued work under a removed folder or a closed or removed
 * project, and it skips file, folder, propath and config work while an initial scan for the same
 * project is still queued. The worker thread polls the queue and dispatches each operation by
 * whether it carries a resource or only a path. Resource operations schedule an Eclipse job and
 * block until it finishes, so operations never overlap. At construction it also schedules a full
 * library-info build for all projects, and it uses a lock file in the plugin state location to
 * decide whether index files may be loaded.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeFolderInfo;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.impl.LibraryInfo;
import com.daltelin.pdt.core.OECommonLogPref;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.Stats;
import com.daltelin.pdt.core.analytics.AnalyticsHandler;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.IPropathChangedEvent;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.builder.incremental.IncrementalCompileManager;
import com.daltelin.pdt.project.codeinfo.CodeModelBuildOperation.Operation;
import com.daltelin.pdt.project.codeinfo.CodeModelBuildOperation.ResourceType;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderException;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderUtil;
import com.daltelin.pdt.project.dm.DMGraphManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.PlatformUI;

public class CodeModelBuildManager {
	
	private CodeModelManager codeModelManager = null;
	private CodeModelPathLibraryinfoManager codeModelState = null;
	private CodeModelAddRemoveManager codeModelAddRemoveManager = null;
	/**
	 * Set once in the constructor: true when the workbench is not running, or when no lock file
	 * survived the previous session. It is then passed on to getUnBuiltLibraryInfoPaths.
	 */
	private boolean loadFromIndexFiles = true;
	
	/**
	 * When set, each operation and build step measures its duration with System.nanoTime and
	 * reports it through Stats.log.
	 */
	static final boolean PERF = OECommonLogPref.LOG_PREF;
	
	/**
	 * FIFO of pending operations. It is also the monitor for wait/notify between producers and the
	 * worker thread, so every read or write of it is synchronized on it.
	 */
	private LinkedList<CodeModelBuildOperation> buildQueue = new LinkedList<CodeModelBuildOperation>();
	private Thread buildThread;

	/**
	 * Stays false unless checkNetworkDlc runs, which happens only when the workbench is running.
	 * It is read through isDLCOnNetwork when ClassCacheScope objects are built.
	 */
	private boolean dlcOnNetwork;
	
	/**
	 * Kept as a field rather than a local so the anonymous ISafeRunnable below can read it. Only
	 * the build thread writes it.
	 */
	private CodeModelBuildOperation operation = null;
	
	/**
	 * Starts the single consumer thread, which loops forever: wait while the queue is empty, then
	 * poll the head in a separate synchronized block and run it.
	 */
	private void createQueue() {
		buildThread = new Thread("Code Model build Job") {
			public void run() {
				while (true) {
					synchronized (buildQueue) {
						if (buildQueue.isEmpty()) {
							try {
								// Waiting releases the queue monitor, so
								// addCodeModelBuildOperation can add an item and call notify. An
								// interrupt is only logged and the loop goes on.
								buildQueue.wait();
							} catch (InterruptedException e) {
								OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
							}
						}
					}
					
					operation = null;
					// The lock was released after waiting, so the head is taken under a fresh
					// lock. Poll can still return null after a wakeup with nothing queued, which
					// the null check below handles.
					synchronized (buildQueue) {
						operation = buildQueue.poll();
					}

					if (operation != null) {
						// SafeRunner catches anything thrown by the operation and hands it to
						// handleException, so one failing operation is logged and the thread moves
						// on to the next.
						SafeRunner.run(new ISafeRunnable() {
							
							public void run() throws Exception {
								
								String msg = "Started executing operation from CodeModel build queue: ["+operation+ "]";
								// File operations are logged with a different code from all other
								// resource types. The same split is used wherever this class logs
								// queue activity.
								if(operation.getResourceType() == CodeModelBuildOperation.ResourceType.FILE)
									OECommonServicesPlugin.log("com.daltelin.pdt.project", msg, 20040);
								else
									OECommonServicesPlugin.log("com.daltelin.pdt.project", msg, 20020);

								excuteOperation(operation);
							}
							
							public void handleException(Throwable exception) {
								OECommonServicesPlugin.log(exception, "com.daltelin.pdt.project");
							}
							
						});
					} 
				}
			}
		};

		// The thread starts before the constructor assigns the manager fields. It touches them
		// only once an operation is queued, and until then it just waits on the empty queue.
		buildThread.start();
	}

	public CodeModelBuildManager(CodeModelManager codeModelManager) {
		// The null DLC location is used only on the path taken when the workbench is not running.
		this(codeModelManager,null);
	}
	
	public CodeModelBuildManager(CodeModelManager codeModelManager , String dlcLoc) {
		// The worker must exist before any operation can be queued, so it is started first. Then
		// the collaborators are fetched from the CodeModelManager.
		createQueue();
		this.codeModelManager = codeModelManager;
		codeModelState = codeModelManager.getCodeModelPathLibraryinfoManager();
		codeModelAddRemoveManager = codeModelManager.getAddRemoveManager();
		// Worked cases: with the workbench running and a lock file left by the previous session,
		// isWorkBenchClosedProperly returns false, so index files are not loaded. Without a
		// workbench the value is true whatever the lock state.
		loadFromIndexFiles  = !PlatformUI.isWorkbenchRunning() || isWorkBenchClosedProperly();
		
		if(loadFromIndexFiles && PlatformUI.isWorkbenchRunning()) {
			// The lock file marks this session as running. If the session ends without deleteLock,
			// the next start finds it and skips index files. When loading is already off, the old
			// file is still present and is left as is.
			createLock();
		}
		// When eclipse is launched, the workbench should be running, otherwise this may be running in another OE client.
		// In that case build from the dlcLoc which is passed in the constructor
		if(PlatformUI.isWorkbenchRunning()) {
			// Sets dlcOnNetwork before the build job that reads it is scheduled.
			checkNetworkDlc();
			buildCodeModel();
		}else {
			buildCodeModel(dlcLoc);
		}
	}
	
	/**
	 * Queues an ADD PROJECT operation per project. Each counts as an initial scan, so queuing it
	 * also cancels any running DM initial scan and deep scan for that project.
	 */
	public void initializeProjects() {
		IOpenEdgeProject[] openEdgeProjects = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProjects();

		for (IOpenEdgeProject project : openEdgeProjects) {
			CodeModelBuildOperation buildOperation = new CodeModelBuildOperation(CodeModelBuildOperation.Operation.ADD,
					CodeModelBuildOperation.ResourceType.PROJECT, project);
			addCodeModelBuildOperation(buildOperation);
		}
	}
	
	/**
	 * Queues a code model build operation. When the incoming operation removes a folder or closes/removes
	 * a project, queued operations whose path lies under its path are dropped. File, folder, propath and
	 * config file operations are ignored when an initial scan for the same project is already queued.
	 * As the contents of the build queue will be processed by another thread, the only 
	 * questionable case here would be add file at the same time that the project or folder is deleted et al.
	 * @param incomingOperation
	 */
	void addCodeModelBuildOperation(CodeModelBuildOperation incomingOperation) {
			
		if(incomingOperation != null) {
			synchronized (buildQueue) {
				// Closing or removing a project both prunes queued work under its path and cancels
				// running scans, so it is flagged on its own.
				boolean isIncomingOperationCloseDeleteProjectOperation = ((incomingOperation.getOperation() == Operation.CLOSE
						|| incomingOperation.getOperation() == Operation.REMOVE)
						&& incomingOperation.getResourceType() == ResourceType.PROJECT);
				// Only folder removal and project close or removal prune the queue. Other incoming
				// operations leave the queued entries in place.
				boolean canRemoveCurrentOperation = (incomingOperation.getOperation() == Operation.REMOVE
						&& incomingOperation.getResourceType() == ResourceType.FOLDER)
						|| isIncomingOperationCloseDeleteProjectOperation;
				IPath currentOperationPath = getPath(incomingOperation);
				boolean canAddOperation = true;
				String incomingOperationProjectName = incomingOperation.getProject();
				ResourceType resourceType = incomingOperation.getResourceType();
				// An explicit iterator lets queued entries be removed in place while the queue is
				// scanned.
				Iterator<CodeModelBuildOperation> iterator = buildQueue.iterator();
				while (iterator.hasNext()) {
					CodeModelBuildOperation queuedOperation = iterator.next();
					if (canRemoveCurrentOperation) {
						IPath queuedPath = getPath(queuedOperation);
						// if the current operation's path is a prefix of the queued
						// operation's path remove it
						if (queuedPath != null && currentOperationPath.isPrefixOf(queuedPath)) {
							iterator.remove();
							// A dropped entry is not also considered as a reason to ignore the
							// incoming operation.
							continue;
						}
					}
					// Only queued entries of the same project, matched by name, can cause the
					// incoming one to be ignored. Once it is ignored the check stops, but pruning
					// continues to the end of the queue.
					if (canAddOperation && (queuedOperation != null)
							&& incomingOperationProjectName.equals(queuedOperation.getProject())) {
						if (canIgnoreCodeModelBuildOperation(resourceType, queuedOperation)) {
							canAddOperation = false;
							String msg = "Ignoring code model operation: [" + incomingOperation + "]";
							if (resourceType == ResourceType.FILE)
								OECommonServicesPlugin.log("com.daltelin.pdt.project", msg, 20040);
							else
								OECommonServicesPlugin.log("com.daltelin.pdt.project", msg, 20020);
						}
					}
				}
				if (canAddOperation) {
					IOpenEdgeProject openEdgeProject = incomingOperation.getOpenEdgeProject();
					// Because && binds tighter than ||, this reads (project present and (initial
					// scan or close/remove)) or mode/propath changed. The last test returns false
					// for a null project.
					if (openEdgeProject != null && (isInitialScanOperation(incomingOperation)
							|| isIncomingOperationCloseDeleteProjectOperation)
							|| isModeOrPropathChanged(openEdgeProject)) {
						// Running scans for the project are cancelled before the new operation is
						// queued, so they give way to it.
						DMGraphManager.getInstance().cancelInitialScan(openEdgeProject);
						DeepScanBuildManager.getInstance().cancelDeepScanProcessing(incomingOperationProjectName);
					}
					buildQueue.add(incomingOperation);
					// The worker waits on this same monitor. Notify must be called while holding
					// it, which the enclosing synchronized block provides.
					buildQueue.notify();
					String msg = "Added operation to CodeModel build queue: [" + incomingOperation + "]";
					if (incomingOperation.getResourceType() == ResourceType.FILE)
						OECommonServicesPlugin.log("com.daltelin.pdt.project", msg, 20040);
					else
						OECommonServicesPlugin.log("com.daltelin.pdt.project", msg, 20020);
				}
			}
		}
	}
	
	/**
	 * Asks DMGraphManager whether the project's mode or propath differs. A null project counts as
	 * unchanged, and the unchanged case is logged.
	 */
	private boolean isModeOrPropathChanged(IOpenEdgeProject project){
		if(project == null)
			return false;
		else if(!DMGraphManager.getInstance().isModeChanged(project) && !DMGraphManager.getInstance().isPropathChanged(project))
		{
			OECommonServicesPlugin.log("com.daltelin.pdt.project", "There are no changes in propath+ for project: "+project.getName(), 20020);
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Returns true only for file, folder, propath or config-file operations arriving while the
	 * queued operation is an initial scan. Example: with ADD PROJECT p queued, an incoming UPDATE
	 * FILE in p is dropped. Project operations are never ignored here.
	 */
	private boolean canIgnoreCodeModelBuildOperation(ResourceType incomingResourceType, CodeModelBuildOperation queuedOperation) {
		boolean isInitialScanQueued = isInitialScanOperation(queuedOperation);

		if ((incomingResourceType == ResourceType.FILE || incomingResourceType == ResourceType.FOLDER
				|| incomingResourceType == ResourceType.PROPATH || incomingResourceType == ResourceType.CONFIG_FILE)
				&& isInitialScanQueued) {
			return true;
		}
		return false;
	}

	/**
	 * ADD of a project, or UPDATE of a propath or config file, counts as an initial scan. A
	 * REFRESH of a project does not.
	 */
	private boolean isInitialScanOperation(CodeModelBuildOperation cmbOperation) {
		ResourceType queuedResourceType = cmbOperation.getResourceType();
		Operation queuedOperationType = cmbOperation.getOperation();
		boolean isInitialScanQueued = ((queuedOperationType == Operation.ADD && queuedResourceType == ResourceType.PROJECT)
				|| ((queuedOperationType == Operation.UPDATE) &&(queuedResourceType == ResourceType.PROPATH || queuedResourceType == ResourceType.CONFIG_FILE)));
		
		if (isInitialScanQueued)
			return true;
		return false;
	}
	
	/**
	 * Prefers the resource's file-system location over the operation's stored path. Returns null
	 * for a null operation, and when neither source gives a path.
	 */
	private IPath getPath(CodeModelBuildOperation operation) {
		IPath path = null;
		if (operation != null) {
			IResource resource = operation.getResource();
			if (resource != null) {
				path = resource.getLocation();
			} else {
				path = operation.getPath();
			}
		}
		return path;
	}
	
	public Thread getBuildThread() {
		return buildThread;
	}

	/**
	 * Creates the marker file "lock" in the plugin state location. createNewFile returns false if
	 * the file already exists, and false is also returned on an I/O error or when the plugin is
	 * not available.
	 */
	private boolean createLock(){
		try {		
			OEProjectPlugin plugin = OEProjectPlugin.getDefault();
			if(plugin == null){
				return false;
			}
			File lock = plugin.getStateLocation().append("lock").toFile();
			return lock.createNewFile();
		
		} catch(IOException e){
			return false;
		}		
	}
	
	/**
	 * A missing lock file means the previous session removed it. Without the plugin the answer is
	 * false, so index files are not trusted.
	 */
	private boolean isWorkBenchClosedProperly(){
		
		OEProjectPlugin plugin = OEProjectPlugin.getDefault();
		if(plugin != null){
			File lock = plugin.getStateLocation().append("lock").toFile();
			return !lock.exists();
		}
			
		return false;
	}
	
	/**
	 * Removing the marker makes the next isWorkBenchClosedProperly call return true.
	 */
	protected void deleteLock(){
		
		OEProjectPlugin plugin = OEProjectPlugin.getDefault();
		if(plugin != null){
			File lock = plugin.getStateLocation().append("lock").toFile();
			lock.delete();
		}
	}
	
	/**
	 * Resolves the DLC of the default OpenEdge version and asks FileUtil.isSlowDevice about it. If
	 * any step yields null, dlcOnNetwork keeps its previous value.
	 */
	private void checkNetworkDlc() {
		String oeVersion = CorePdtUtil.getDefaultProgressVersion();

		Proversion proversion = PlatformPlugin.getDefault().getPlatformSupport().getProversion(oeVersion);
		if (proversion != null) {
			IPath dlc = proversion.getDLC();
			if (dlc != null) {
				File dlcFile = dlc.toFile();
				if (dlcFile != null) {
					dlcOnNetwork = FileUtil.isSlowDevice(dlcFile);
				}
			}
		}
	}

	boolean isDLCOnNetwork() {
		return dlcOnNetwork;
	}

	/**
	 * A resource takes precedence over a bare path. Path-only operations run directly on the build
	 * thread without a job, and an operation with neither does nothing.
	 */
	private void excuteOperation(CodeModelBuildOperation operation) {
		if (operation != null) {
			if (operation.getResource() != null) {
				executeResourceOperation(operation);
			} else if (operation.getPath() != null) {
				excutePathOperation(operation);
			}
		}
	}

	/**
	 * Handles operations known only by a path. Combinations not listed in the switches, including
	 * any PROPATH or CONFIG_FILE operation, do nothing.
	 */
	private void excutePathOperation(CodeModelBuildOperation operation) {

		switch (operation.getResourceType()) {
		case FILE:
			switch (operation.getOperation()) {
			case ADD:
			case UPDATE:
				// ADD and UPDATE share the library call and differ only in the event type sent:
				// ADDED or CHANGED.
				ICodeElementInfo codeElementInfo = codeModelAddRemoveManager.addFileToLibrary(operation.getPath(),
						operation.isCheckforRcode());
				if (codeElementInfo != null) {
					codeModelManager.sendCodeModelEvent(
							(operation.getOperation() == CodeModelBuildOperation.Operation.ADD
									? ICodeModelEvent.EventType.ADDED
									: ICodeModelEvent.EventType.CHANGED),
							operation.getProject(), codeElementInfo);
				}
				break;

			case REMOVE:
				// The cache key is the OS-specific string form of the path, captured before the
				// file is removed from the library.
				String path = operation.getPath().toOSString();
				codeElementInfo = codeModelAddRemoveManager.removeFileFromLibrary(operation.getPath());

				if (codeElementInfo != null) {
					codeModelManager.getCodeModelCache().removeFromCache(path);
					codeModelManager.sendCodeModelEvent(ICodeModelEvent.EventType.REMOVED, operation.getProject(),
							codeElementInfo);
				}
				break;
			}
			break;

		case FOLDER:
			switch (operation.getOperation()) {
			case REMOVE:
				String path = operation.getPath().toOSString();
				// A removed folder goes through the same library call as a file. The cache entry
				// and event follow only when element info comes back.
				ICodeElementInfo codeElementInfo = codeModelAddRemoveManager.removeFileFromLibrary(operation.getPath());

				if (codeElementInfo != null) {
					codeModelManager.getCodeModelCache().removeFromCache(path);
					codeModelManager.sendCodeModelEvent(ICodeModelEvent.EventType.REMOVED, operation.getProject(),
							codeElementInfo);
				}
				break;
			}

			break;
		case PROJECT:
			switch (operation.getOperation()) {
			case REMOVE:
				// Only the propath registration at the project's path is deleted. The REMOVED
				// event carries no element info.
				codeModelState.deletePropath(operation.getPath());
				codeModelManager.sendCodeModelEvent(ICodeModelEvent.EventType.REMOVED, operation.getProject(), null,
						null);
				break;
			}

			break;
		case PROPATH:
			break;
		case CONFIG_FILE:
			break;
		}

	}

	/**
	 * Handles operations that carry a workspace resource. Apart from the path-only cases above,
	 * each one is wrapped in a job that this thread waits on.
	 */
	private void executeResourceOperation(CodeModelBuildOperation operation) {

		switch (operation.getResourceType()) {
		case FILE:
			switch (operation.getOperation()) {
			case ADD:
			case UPDATE:
				performFileAddUpdate(operation);
				break;
			case REMOVE:
				performFileRemove(operation);
				break;
			}
			break;
		case FOLDER:
			if (operation.getOperation() == CodeModelBuildOperation.Operation.REMOVE) {
				performFolderRemove(operation);
			}
			break;
		case PROJECT:
			// For PROJECT operations the resource is cast to IProject, so it has to be a project.
			IProject project = (IProject) operation.getResource();
			IOpenEdgeProject openEdgeProject = operation.getOpenEdgeProject();
			switch (operation.getOperation()) {
			case ADD:
				// ADD and REFRESH differ only in the flag, which selects DMGraphManager.addProject
				// or refreshProject.
				performProjectAdd(openEdgeProject, false);
				break;
			case REMOVE:
				performProjectDelete(openEdgeProject, project);
				// Incremental compile entries are cleared only after the delete job has been
				// waited on.
				IncrementalCompileManager.getInstance().removeEntriesForProject((IProject) operation.getResource());
				break;
			case CLOSE:
				performProjectClose(openEdgeProject);
				break;
			case REFRESH:
				performProjectAdd(openEdgeProject, true);
				break;

			}
			break;
		case PROPATH:
			if (operation.getOperation() == CodeModelBuildOperation.Operation.UPDATE) {
				performPropathChange(operation);
				// After a propath change the project's incremental compile entries are cleared.
				// This needs the operation's OpenEdge project to be non-null.
				IncrementalCompileManager.getInstance().removeEntriesForProject(operation.getOpenEdgeProject().getProject());
			}
			break;
		case CONFIG_FILE:
			if (operation.getOperation() == CodeModelBuildOperation.Operation.UPDATE) {
				performConfigFileChange(operation);
			}
			break;
		}
	}

	private void performPropathChange(CodeModelBuildOperation operation) {
				
		// The project comes from the propath event, not from the operation, and a null project
		// skips the whole update.
		IOpenEdgeProject openEdgeProject = operation.getEvent().getOEProject();
		if(openEdgeProject == null)
			return;
		String jobName = "Initializing OpenEdge tooling for propath changes of project: " + openEdgeProject.getName();
		PropathChangedBuildJob job = new PropathChangedBuildJob(jobName,operation.getEvent()) ;
		job.schedule();
		// Waiting keeps the build thread from starting the next queued operation until this job
		// has finished.
		waitForJobCompletion(job);
	}
	
	
	private void performConfigFileChange(CodeModelBuildOperation operation) {
		
		IOpenEdgeProject oeproject = operation.getOpenEdgeProject();
		
		if(oeproject == null)
			return;
		
		// The mode check runs on the build thread before any job is created. When the mode is
		// unchanged, nothing is scheduled.
		if(!DMGraphManager.getInstance().isModeChanged(oeproject))
			return;
		
		String jobName = "Initializing OpenEdge tooling for mode change of project: " + oeproject.getName();
		CodeModelJob job = new CodeModelJob(jobName) {

			protected IStatus run(IProgressMonitor monitor) {

				long startTime = 0;
				if (PERF) {
					startTime = System.nanoTime();
				}

				// The model-building flag is raised for the job and lowered on every return path
				// below, including the error return.
				codeModelManager.setModelBuilding(true);
				boolean isModeChangeProcessed = DMGraphManager.getInstance().processDMModeChange(oeproject);
				IProject project = oeproject.getProject();
				
				// The project is checked only after processDMModeChange has already run. A missing
				// project ends the job with an error status and no event.
				if (project == null || project.getLocation() == null) {
					codeModelManager.setModelBuilding(false);
					return Status.error(
							"Initial scan processing failed because the project doesn't exist: " + oeproject.getName());
				 }
				
				if (isModeChangeProcessed) {
					// The code model is rebuilt only when the DM reports that it processed the
					// mode change. The CHANGED event is sent either way.
					addProjectToCodeModel(oeproject);
				}
				
				codeModelManager.setModelBuilding(false);
				codeModelManager.sendCodeModelEvent(ICodeModelEvent.EventType.CHANGED, oeproject.getName(),
						oeproject);

				if (PERF) {
					long endTime = System.nanoTime();
					IPath loc = new org.eclipse.core.runtime.Path(oeproject.getName());
					Stats.log(Stats.Activity.CM_MODE_CHANGE, endTime - startTime, endTime, loc);
				}
				
				return Status.OK_STATUS;
			}
		};		
		
		job.schedule();
		waitForJobCompletion(job);
	}

	/**
	 * With an OpenEdge project, the job deletes it from the DM, drops its propath registrations
	 * and sends REMOVED. With only an IProject, the job just deletes it from the DM. With neither,
	 * no job runs.
	 */
	private void performProjectDelete(IOpenEdgeProject openEdgeProject, IProject project) {
		CodeModelJob job = null;

		if (openEdgeProject != null) {
			String jobName = "Initializing OpenEdge tooling - Deleting project: " + openEdgeProject.getName();

			job = new CodeModelJob(jobName) {
				protected IStatus run(IProgressMonitor monitor) {
					long startTime = 0;
					if (PERF) {
						startTime = System.nanoTime();
					}
					DMGraphManager.getInstance().deleteProject(openEdgeProject.getProject());
					codeModelState.removeProject(openEdgeProject.getName());
					codeModelManager.sendCodeModelEvent(ICodeModelEvent.EventType.REMOVED, openEdgeProject.getName(),
							null, null);
					if (PERF) {
						long endTime = System.nanoTime();
						IPath loc = new org.eclipse.core.runtime.Path(openEdgeProject.getName());
						Stats.log(Stats.Activity.CM_DEL_PRJ, endTime - startTime, endTime, loc);
					}
					return super.run(monitor);
				}
			};
		} else if (project != null) {
			String jobName = "Initializing OpenEdge tooling - Deleting project: " + project.getName();
			// we need to delete the project from the DM as well
			job = new CodeModelJob(jobName) {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					long startTime = 0;
					if (PERF) {
						startTime = System.nanoTime();
					}
					DMGraphManager.getInstance().deleteProject(project);
					if (PERF) {
						long endTime = System.nanoTime();
						IPath loc = new org.eclipse.core.runtime.Path(project.getName());
						Stats.log(Stats.Activity.CM_DEL_PRJ, endTime - startTime, endTime, loc);
					}
					return super.run(monitor);
				}
			};
		}

		if (job != null) {
			job.schedule();
			waitForJobCompletion(job);
		}

	}

	private void performProjectClose(IOpenEdgeProject openEdgeProject) {

		if (openEdgeProject == null) {
			return;
		}

		// Runs the same steps as a delete, except that the DM is asked to close the project rather
		// than delete it.
		String jobName = "Initializing OpenEdge tooling - Closing project: " + openEdgeProject.getName();

		CodeModelJob job = new CodeModelJob(jobName) {

			protected IStatus run(IProgressMonitor monitor) {
				long startTime = 0;
				if (PERF) {
					startTime = System.nanoTime();
				}
				DMGraphManager.getInstance().closeProject(openEdgeProject.getProject());
				codeModelState.removeProject(openEdgeProject.getName());
				codeModelManager.sendCodeModelEvent(ICodeModelEvent.EventType.REMOVED, openEdgeProject.getName(), null,
						null);
				if (PERF) {
					long endTime = System.nanoTime();
					IPath loc = new org.eclipse.core.runtime.Path(openEdgeProject.getName());
					Stats.log(Stats.Activity.CM_CLOSE_PRJ, endTime - startTime, endTime, loc);
				}
				return super.run(monitor);
			}
		};

		job.schedule();
		waitForJobCompletion(job);
	}

	/**
	 * Builds or rebuilds a project's code model in a job. An invalid propath skips the DM and code
	 * model work and runs a deep scan instead. BUILD_COMPLETE is sent on both branches, though not
	 * on the missing-project error return.
	 */
	private void performProjectAdd(IOpenEdgeProject openEdgeProject, boolean refresh) {
		if (openEdgeProject == null) {
			return;
		}
		String projectName = openEdgeProject.getName();
		
		String jobName = "Initializing OpenEdge tooling - Adding project: " + projectName;

		CodeModelJob job = new CodeModelJob(jobName) {

			protected IStatus run(IProgressMonitor monitor) {

				long startTime = 0;
				if (PERF) {
					startTime = System.nanoTime();
				}

				codeModelManager.setModelBuilding(true);

				// Propath validity decides which branch runs. The DM add or refresh happens only
				// when the propath is valid.
				if (openEdgeProject.getPropathHandler().isValidPropath()) {
					
					boolean isProjectAddedOrRefreshed = true;
					
					if(!refresh) {
						isProjectAddedOrRefreshed = DMGraphManager.getInstance().addProject(openEdgeProject);
					} else {
						isProjectAddedOrRefreshed = DMGraphManager.getInstance().refreshProject(openEdgeProject);
					}
					
					IProject project = openEdgeProject.getProject();
					// Checked after the DM call, so a project missing by then ends the job with an
					// error and no BUILD_COMPLETE event.
					if (project == null || project.getLocation() == null) {
						codeModelManager.setModelBuilding(false);
						return Status.error(
								"Initial scan processing failed because the project doesn't exist: "
										+ openEdgeProject.getName());
					}
					
					// Incremental compile entries are registered whether or not the DM reported a
					// change. The code model itself is rebuilt only when it did.
					IncrementalCompileManager.getInstance().addEnteriesForProject(openEdgeProject.getProject());
					if (isProjectAddedOrRefreshed) {
						addProjectToCodeModel(openEdgeProject);
					}
					
				} else {
					String msg = "Unable to create tooling model as Propath has error(s) for project '"
							+ openEdgeProject.getName() + "'.";
					OECommonServicesPlugin.log("com.daltelin.pdt.project", msg);
					DeepScanBuildManager.getInstance().processDeepScan(openEdgeProject.getName());
				}

				codeModelManager.setModelBuilding(false);
				codeModelManager.sendCodeModelEvent(ICodeModelEvent.EventType.BUILD_COMPLETE, openEdgeProject.getName(),
						null);
				if (PERF) {
					long endTime = System.nanoTime();
					IPath loc = new org.eclipse.core.runtime.Path(openEdgeProject.getName());
					Stats.log(Stats.Activity.CM_BLD_PRJ, endTime - startTime, endTime, loc);
				}
				return super.run(monitor);
			}
		};

		job.schedule();
		waitForJobCompletion(job);
	}

	/**
	 * Shared by all job-based operations. It lets a suspended job manager resume before joining,
	 * so the caller blocks until the job is done.
	 */
	static void waitForJobCompletion(Job job) {
		try {
			int retryCount = 0;
			// Wait while the job manager is suspended, for at most 1200 retries of 100 ms.
			while (Job.getJobManager().isSuspended() && retryCount < (60 * 20)) {
				Thread.sleep(100);
				retryCount++;
			}
			job.join();
		} catch (InterruptedException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", e.getMessage());
			// The interrupt flag is restored. On the build thread this makes its next wait on the
			// queue throw at once, and that exception is logged.
			Thread.currentThread().interrupt();
		}
	}

	private void performFolderRemove(CodeModelBuildOperation operation) {
		IResource resource = operation.getResource();
		
		if (resource == null) {
			return;
		}
		String jobName = "Initializing OpenEdge tooling - Deleting folder: " + resource.getName();
		
		CodeModelJob job = new CodeModelJob(jobName) {
			protected IStatus run(IProgressMonitor monitor) {
				long startTime = 0;
				if (PERF) {
					startTime = System.nanoTime();
				}
				// The folder's propath registration is deleted even when no code containers come
				// back.
				List<ICodeContainerInfo> codeContainers = codeModelAddRemoveManager.removeFolder(resource);
				codeModelState.deletePropath(resource.getLocation());
				if(codeContainers != null && !codeContainers.isEmpty()) {	
					// The event carries the folder info of the first container together with the
					// full container list. It is sent only when the list is non-empty.
					ICodeFolderInfo codeFolder = codeContainers.get(0).getCodeFolderInfoWrapper();
					String projectName = OEProjectPlugin.getDefault().getOpenEdgeModel()
										.getOpenEdgeProject(resource).getName();
					codeModelManager.sendCodeModelEvent(ICodeModelEvent.EventType.REMOVED, projectName, codeFolder, codeContainers);
				}
				if (PERF) {
					long endTime = System.nanoTime();
					IPath loc = resource.getLocation();
					Stats.log(Stats.Activity.CM_DEL_FOLD, endTime - startTime, endTime, loc);
				}
				return super.run(monitor);
			}
		};

		job.schedule();
		waitForJobCompletion(job);
	}
	
	private void performFileAddUpdate(CodeModelBuildOperation operation) {
		final IResource resource = operation.getResource();
		// An inaccessible resource is skipped without a job or an event.
		if (resource.isAccessible()) {
			String jobName = (operation.getOperation() == CodeModelBuildOperation.Operation.ADD ? "Adding"
					: "Updating");
			CodeModelJob job = new CodeModelJob("Initializing OpenEdge tooling - " + jobName + " file: " + resource.getName()) {
				
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					long startTime = 0;
					if (PERF) {
						startTime = System.nanoTime();
					}
					//queue the DM update
					DMGraphManager.getInstance().addUpdateRemoveFileInitialScan(resource, operation.getOperation());										
					ICodeElementInfo codeElementInfo = codeModelAddRemoveManager.addFileToLibrary(
							resource, operation.isCheckforRcode());
					if (codeElementInfo != null) {
						// An event is sent only when the file produced element info and belongs to
						// an OpenEdge project.
						IOpenEdgeProject oeproject = OEProjectPlugin.getDefault().getOpenEdgeModel()
								.getOpenEdgeProject(operation.getResource());
						if (oeproject != null) {
							String projectName = oeproject.getName();
							ICodeModelEvent.EventType eventType = (operation
									.getOperation() == CodeModelBuildOperation.Operation.ADD
											? ICodeModelEvent.EventType.ADDED : ICodeModelEvent.EventType.CHANGED);
							codeModelManager.sendCodeModelEvent(eventType, projectName, codeElementInfo);
						}
					}
					
					if (PERF) {
						long endTime = System.nanoTime();
						IPath loc = resource.getLocation();
						Stats.Activity activity = (operation.getOperation() == CodeModelBuildOperation.Operation.ADD
								? Stats.Activity.CM_ADD_FILE : Stats.Activity.CM_UPDATE_FILE);
						Stats.log(activity, endTime - startTime, endTime, loc);
					}
					
					return super.run(monitor);
				}
			};

			job.schedule();
			waitForJobCompletion(job);		
		}
	}
	
	private void performFileRemove(CodeModelBuildOperation operation) { 
		IResource resource = operation.getResource();
		if (resource == null) {
			return;
		}		
		String jobName = "Initializing OpenEdge tooling - Deleting file: " + resource.getName();
		
		CodeModelJob job = new CodeModelJob(jobName) {
			protected IStatus run(IProgressMonitor monitor) {
				long startTime = 0;
				if (PERF) {
					startTime = System.nanoTime();
				}
				//queue the DM update
				DMGraphManager.getInstance().addUpdateRemoveFileInitialScan(resource, operation.getOperation());
				ICodeElementInfo codeElementInfo = codeModelAddRemoveManager.removeFileFromLibrary(resource);

				if (codeElementInfo != null) {
					// The cache key here is the path of the location URI, while the path-only
					// removal above uses the OS string form of the path.
					String path = resource.getLocationURI().getPath();
					codeModelManager.getCodeModelCache().removeFromCache(path);
					codeModelManager.sendCodeModelEvent(ICodeModelEvent.EventType.REMOVED, 
							OEProjectPlugin.getDefault().getOpenEdgeModel()
							.getOpenEdgeProject(resource).getName(), codeElementInfo);
				}

				if (PERF) {
					long endTime = System.nanoTime();
					IPath loc = resource.getLocation();
					Stats.log(Stats.Activity.CM_DEL_FILE, endTime - startTime, endTime, loc);
				}
				return super.run(monitor);
			}
		};

		job.schedule();
		waitForJobCompletion(job);
	}

	/**
	 * Rebuilds a project's registrations from the DM's resolved source propath entries. Removing
	 * first means a refresh does not leave stale entries behind.
	 */
	protected void addProjectToCodeModel(IOpenEdgeProject openEdgeProject) {
		// Remove the project first, then add it. This takes care of refresh project
		codeModelState.removeProject(openEdgeProject.getName());

		String[] propathEntries = DMGraphManager.getResolvedSrcPropathEntries(openEdgeProject);
		for (String propath : propathEntries) {
			createLibraryInfoFromDM(propath, openEdgeProject.getName());
		}
	}

	/**
	 * If the entry already has a library info, for example one registered by another project
	 * sharing it, that info is reused and only registered for this project. Otherwise a new one is
	 * filled from the DM.
	 */
	private void createLibraryInfoFromDM(String propathLocation, String project) {
		IPath path = new org.eclipse.core.runtime.Path(propathLocation);
		ILibraryInfo libraryInfo = codeModelState.getLibraryInfo(path);
		if (libraryInfo == null) {
			libraryInfo = createEmptyLibraryInfo(path);
			IPath dlc = new org.eclipse.core.runtime.Path(CorePdtUtil.getDefaultProgressDLC());
			// Entries under the default DLC get full container info. Example: with the DLC at
			// /dlc, /dlc/tty/netlib is read fully and /ws/p/src is not.
			boolean fullInfo = dlc.isPrefixOf(path);
			ICodeContainerInfo[] codeContainerInfos = DMGraphManager.getInstance()
					.getCodeContainerInfosForPropath(propathLocation, project, fullInfo);
			ILibraryInfo[] libs = new ILibraryInfo[] { libraryInfo };
			for (ICodeContainerInfo codeContainerInfo : codeContainerInfos) {
				ICodeContainerInfo wrappedCodeContainerInfo = CodeReaderUtil
						.getWrapperCodeContainerInfo(codeContainerInfo, fullInfo);
				// Each container is placed in the library under the parent folder of its relative
				// path, as computed by getRelativePathInPL.
				CodeReaderUtil.updateCodeContainerToLibrary(wrappedCodeContainerInfo, libs, false,
						getRelativePathInPL(codeContainerInfo.getRelativePath()));
			}
			((LibraryInfo) libraryInfo).setCompletelyBuilt(true);
		}
		codeModelState.addPropath(path, libraryInfo, project);
	}

	// for atleast one project
	private void buildLibraryinfos(String[] openEdgeProjects,IPath dlc, IPath[] projectlcationn, IProgressMonitor monitor) {

		if (openEdgeProjects == null || openEdgeProjects.length <= 0) {
			return;
		}

		// Maps each library path still to be built to the procedures-only flag from its
		// ClassCacheScope. Paths that already had a library info are not included.
		Map<IPath, Boolean> toBeBuiltLibPaths = getUnBuiltLibraryInfoPaths(openEdgeProjects,loadFromIndexFiles ,dlc,projectlcationn);

		// Each key is built as a root, and its list is passed as the nested paths built together
		// with it.
		Map<IPath, List<IPath>> topLevelEntries = CodeReaderUtil.getTopLevelPropaths(
				toBeBuiltLibPaths.keySet().toArray(new IPath[toBeBuiltLibPaths.size()]), true);

		monitor.beginTask("", toBeBuiltLibPaths.size());

		// Cancellation before the loop returns without sending any BUILD_COMPLETE events.
		if (monitor.isCanceled()) {
			return;
		}

		long time = 0;
		long totalTime = 0;
		if (PERF) {
			time = System.nanoTime();
			totalTime = time;
		}

		try {

			if (PlatformUI.isWorkbenchRunning()) {
				AnalyticsHandler.getInstance().trackFeatureStart("Open Edge Tooling Initialization Time");
			}

			for (IPath entry : topLevelEntries.keySet()) {
				try {
					// A cancelled monitor skips the remaining entries, but the loop still runs
					// through them. The events after the loop are still sent.
					if (!monitor.isCanceled()) {
						monitor.setTaskName("Initializing OpenEdge tooling for propath entry -> " + entry.toString());

						buildLibraryInfo(entry, topLevelEntries.get(entry).toArray(new IPath[0]), toBeBuiltLibPaths.get(entry), monitor);
						monitor.worked(1);
					}

				} catch (CodeReaderException e) {

					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project",
							entry.toString() + " of library info building failed.", 20040);
				}

				if (PERF) {
					long endTime = System.nanoTime();
					Stats.log(Stats.Activity.CM_BLD_LIB, endTime - time, endTime, entry);
					time = endTime;
				}

			}
			if (PlatformUI.isWorkbenchRunning()) {
				AnalyticsHandler.getInstance().trackFeatureStop("Open Edge Tooling Initialization Time");
			}
		} finally {
			monitor.done();
		}

		if (PERF) {
			long endTime = System.nanoTime();
			StringBuilder builder = new StringBuilder();
			for (String openEdgeProject : openEdgeProjects) {
				builder.append(openEdgeProject + ",");
			}
			String projectNames = builder.toString();
			// Project names are joined with commas, and the substring drops the trailing comma.
			// Example: "a,b," becomes "a,b".
			Stats.log(Stats.Activity.CM_BLD_PRJ, endTime - totalTime, endTime,
					projectNames.substring(0, projectNames.length() - 1));

		}
		for (String openEdgeProject : openEdgeProjects) {
			if (codeModelManager != null) {
				codeModelManager.sendCodeModelEvent(ICodeModelEvent.EventType.BUILD_COMPLETE, openEdgeProject, null);
			}

		}
	}

	/**
	 * The project and location arrays run in parallel: index i pairs a project name with its
	 * location. A path shared by two projects appears once, because the second project finds the
	 * library info the first one created.
	 */
	private Map<IPath, Boolean> getUnBuiltLibraryInfoPaths(String[] openEdgeProjects, boolean loadFormIndexFile , IPath dlc , IPath[] projectlocation) {
		Map<IPath, Boolean> paths = new HashMap<IPath, Boolean>();
		List<IPath> unbuiltLibraryInfoPaths;
		IPath[] propaths;
		for (int i=0;i< openEdgeProjects.length ; i++) {
			String project = openEdgeProjects[i];
			// Clearing the project's registrations first lets its propath be registered afresh
			// from the scope.
			codeModelState.removeProject(project);
			ClassCacheScope scope = new ClassCacheScope(dlc,isDLCOnNetwork(), projectlocation[i]);
					
			propaths = scope.getEntries();
			unbuiltLibraryInfoPaths = createLibraryInfoPaths(propaths, project);

			for (IPath path : unbuiltLibraryInfoPaths) {
				paths.put(path, scope.proceduresOnly(path));
			}
		}
		return paths;
	}

	/**
	 * Registers every path for the project, creating empty library infos only where none exist. It
	 * returns just the newly created paths, which are the ones still to be built.
	 */
	private List<IPath> createLibraryInfoPaths(IPath[] paths, String project) {

		List<IPath> libs = new ArrayList<IPath>();
		for (IPath path : paths) {
			ILibraryInfo libraryInfo = null;
			libraryInfo = codeModelState.getLibraryInfo(path);
			if (libraryInfo == null) {
				libraryInfo = createEmptyLibraryInfo(path);
				libs.add(path);
			}
			codeModelState.addPropath(path, libraryInfo, project);
		}
		return libs;
	}

	/**
	 * Factory method
	 * 
	 * @param path
	 * @return new library info
	 */
	private ILibraryInfo createEmptyLibraryInfo(IPath path) {
		ILibraryInfo lib = null;

		String lastSegment = path.lastSegment();
		if (lastSegment != null && lastSegment.toUpperCase().endsWith(".PL")) {
			lib = new LibraryInfo(ILibraryInfo.LibraryType.ProcedureLibrary, path, lastSegment);
		} else {
			if (lastSegment == null) {
				lastSegment = "";
			}
			lib = new LibraryInfo(ILibraryInfo.LibraryType.PathEntry, path, lastSegment);
		}
		return lib;
	}
	
	/**
	 * The root path must already be registered, or the assertion fails. Its info goes first in the
	 * array, ahead of the nested ones. The build uses the first project registered for the path,
	 * and does nothing when there is none.
	 */
	private void buildLibraryInfo(IPath path, IPath[] nestedPaths, boolean procOnly, IProgressMonitor monitor) throws CodeReaderException {
		
		ILibraryInfo libraryinfo  = codeModelState.getLibraryInfo(path);
		Assert.isNotNull(libraryinfo);

		List<ILibraryInfo> libraryInfos = codeModelState.getLibraryInfos(nestedPaths);
		libraryInfos.add(0,libraryinfo);
		
		String[] projects = codeModelState.getProjects(path);

		if(projects != null && projects.length > 0)
			CodeReaderUtil.buildContainers(path, libraryInfos.toArray(new ILibraryInfo[libraryInfos.size()]),projects[0] ,procOnly, monitor);
	}

	/**
	 * Runs at start up for all of the open projects
	 */
	void buildCodeModel() {
		IOpenEdgeProject[] openEdgeProjects = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProjects();
		buildCodeModel(openEdgeProjects);
	}
	/**
	 * Treats each subdirectory of the starting path as a project named after its folder. The
	 * filter is used only to collect names and locations, and it returns false, so the array that
	 * list returns is ignored.
	 */
	void buildCodeModel(String dlcLoc) {
		
		
		List<String> projecctnames = new ArrayList<String>();
		List<IPath> projecctlocations = new ArrayList<IPath>();
		
		File file = new File(codeModelManager.getStartingPath().toOSString());
		if(file.exists()){
			file.list(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					File file = new File(dir, name);
					if (file.isDirectory()) {
						projecctnames.add(name);
						projecctlocations.add(new Path(file.getAbsolutePath()));
					}
					 return false;
				}
			});
		}
		
	    // If the starting folder is missing or holds no subdirectories, the arrays are empty and
	    // no job is scheduled.
	    buildCodeModel(projecctnames.toArray(new String[0]), new Path(dlcLoc), projecctlocations.toArray(new IPath[0]));
	}
	
	/**
	 * Schedules the build job without waiting for it, unlike the queued operations.
	 */
	void buildCodeModel(String[] projects,IPath dlc, IPath[] projectlocation) {
		
		if(projects != null && projects.length > 0){

			CodeModelBuildJob codeModelBuildJob = new CodeModelBuildJob(projects,dlc, projectlocation);
			codeModelBuildJob.schedule();
		}
	}
	
	/**
	 * Names and locations are built as parallel arrays. The DLC of the first project's version is
	 * used for all of them.
	 */
	void buildCodeModel(IOpenEdgeProject[] openEdgeProjects) {
		if (openEdgeProjects != null && openEdgeProjects.length > 0) {
			String[] projects = new String[openEdgeProjects.length];
			for (int i = 0; i < openEdgeProjects.length; i++) {
				projects[i] = openEdgeProjects[i].getName();
			}
			IPath[] projectslocation = new IPath[openEdgeProjects.length];
			for (int i = 0; i < openEdgeProjects.length; i++) {
				projectslocation[i] = openEdgeProjects[i].getProject().getLocation();
			}
			CodeModelBuildJob codeModelBuildJob = new CodeModelBuildJob(projects, openEdgeProjects[0].getProversion().getDLC(), projectslocation);
			codeModelBuildJob.schedule();
		}
	}
	 void buildPropath(IPropathChangedEvent event) {
		 // A propath update counts as an initial scan, so it cancels running scans for the project
		 // and makes later file work for that project be ignored while it is queued.
		 CodeModelBuildOperation buildOperation = new CodeModelBuildOperation(
					CodeModelBuildOperation.Operation.UPDATE, CodeModelBuildOperation.ResourceType.PROPATH,event);
		 addCodeModelBuildOperation(buildOperation);
	 }
		 
		public void addConfigFileChangeCodeModelBuildOperation(IOpenEdgeProject oeproject) {
			CodeModelBuildOperation buildOperation = new CodeModelBuildOperation(
					CodeModelBuildOperation.Operation.UPDATE, CodeModelBuildOperation.ResourceType.CONFIG_FILE,oeproject);
			// Config-file updates are queued with the rcode check turned off.
			buildOperation.setCheckforRcode(false);
			addCodeModelBuildOperation(buildOperation);
		}
		
	/**
	 * Drops the last segment. Example: "a/b/c.r" gives "a/b", a single segment "c.r" gives "", and
	 * null also gives "".
	 */
	private static String getRelativePathInPL(String filePath) {
		  if (filePath != null) {
			  IPath path = new Path(filePath);
			  return path.uptoSegment(path.segmentCount() - 1).toString();
		  }  else {
			  return "";
		  }
	}
		
		/**
		 * Job for the full start-up build. It marks the model as building for the duration of
		 * buildLibraryinfos.
		 */
		private class CodeModelBuildJob extends CodeModelJob {

			private String[] projects;

			IPath dlc;
			IPath[] projectlocation;

			public CodeModelBuildJob(String[] projects, IPath dlc, IPath[] projectlocation) {
				super("Initializing OpenEdge tooling" + (projects.length == 1 ? " for project -> " + projects[0] : ""));
				this.projects = projects;
				this.dlc = dlc;
				this.projectlocation = projectlocation;
			}

			@Override
			protected IStatus run(IProgressMonitor monitor) {

				// The status returned by the superclass run is not used, and this job always
				// reports OK.
				super.run(monitor);

				codeModelManager.setModelBuilding(true);
				buildLibraryinfos(projects, dlc, projectlocation, monitor);
				codeModelManager.setModelBuilding(false);

				return Status.OK_STATUS;
			}
		}
		
		/**
		 * Job that applies a propath change from an event. An invalid propath is only logged. A
		 * changed propath is processed by the DM, and the code model is rebuilt when the DM
		 * reports that it processed it.
		 */
		private class PropathChangedBuildJob extends CodeModelJob {

			private IPropathChangedEvent event = null;

			public PropathChangedBuildJob(String jobName, IPropathChangedEvent event) {
				super(jobName);
				this.event = event;
			}

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				long startTime = 0;
				if (PERF) {
					startTime = System.nanoTime();
				}
				super.run(monitor);
				
				IOpenEdgeProject oeProject = event.getOEProject();
				if (oeProject != null) {
					codeModelManager.setModelBuilding(true);
					DMGraphManager dmGraphManager = DMGraphManager.getInstance();
					if (!oeProject.getPropathHandler().isValidPropath()) {
						String msg = "Unable to update tooling model on propath change as Propath has error(s) for project '"
								+ oeProject.getName() + "'.";
						OECommonServicesPlugin.log("com.daltelin.pdt.project", msg);
					} else if (dmGraphManager.isPropathChanged(oeProject)) {
						boolean isPropathProcessed = dmGraphManager.processPropathChanges(oeProject);
						IProject project = oeProject.getProject();
						// Checked after processPropathChanges has already run. A missing project
						// returns an error without sending the CHANGED event.
						if (project == null || project.getLocation() == null) {
							codeModelManager.setModelBuilding(false);
							return Status.error(
									"Initial scan processing failed because the project doesn't exist: " + oeProject.getName());
						}
						if (isPropathProcessed) {
							addProjectToCodeModel(oeProject);
						}
						
					}
					codeModelManager.setModelBuilding(false);
					// CHANGED is sent whenever the event has a project, including when the propath
					// was invalid or unchanged.
					codeModelManager.sendCodeModelEvent(ICodeModelEvent.EventType.CHANGED, oeProject.getName(),
							oeProject);
				}
				if (PERF) {
					long endTime = System.nanoTime();
					// Without a project the timing is logged with a null location.
					IPath loc = null;
					if (oeProject != null) {
						loc = new org.eclipse.core.runtime.Path(oeProject.getName());
					}
					Stats.log(Stats.Activity.CM_PROPTH, endTime - startTime, endTime, loc);
				}
				
				return Status.OK_STATUS;
			}
		}
}
