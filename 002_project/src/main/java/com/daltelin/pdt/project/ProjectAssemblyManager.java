/*
 * Keeps the list of .NET assembly references for one AVM owner, which is either an OpenEdge
 * project or the shared AVM. The list is read from an assemblies.xml file whose folder comes from
 * the owner's startup parameters or working directory. connect resolves that file and caches its
 * contents, on Windows only. setAssemblies saves a new list through the workspace when the file
 * belongs to an open project, and otherwise writes it straight to disk and stores it.
 * storeAssemblies swaps the cached array, works out additions and removals, and then either
 * schedules a validation job that marks assemblies that cannot be loaded before notifying
 * listeners, or schedules refreshes of other managers that read the same file.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.otm.DotNetVersion;
import com.daltelin.core.otm.OTMManager;
import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.core.runtime.IAVMRuntimeConfiguration;
import com.daltelin.core.runtime.IAssemblyReference;
import com.daltelin.core.runtime.IPropath;
import com.daltelin.core.util.ini.PFReader;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.project.sharedavm.SharedAVM;
import com.daltelin.pdt.project.util.OEMessageUtil;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * Implements IAdaptable so callers can ask for an ISchedulingRule covering the assemblies file
 * before changing it.
 */
public class ProjectAssemblyManager implements IAdaptable{

	/**
	 * Null before connect and after disconnect; the path lookups dereference it, so connect must
	 * come first.
	 */
	private IAVMOwner avmOwner;
	/**
	 * Starts empty so getAssemblies works before connect; storeAssemblies replaces the whole array
	 * under this object's lock.
	 */
	private AssemblyReference[] assemblies = new AssemblyReference[0];
	public static final String ASSEMBLY_FILE = "assemblies.xml";
	private final List<IAssemblyChangeListener> listeners = new ArrayList<IAssemblyChangeListener>();

	/**
	 * Full path ending in assemblies.xml; null before connect, on non-Windows platforms, and after
	 * disconnect.
	 */
	private IPath assemblyFile;

	private static final String ASSEMBLY_MARKER = "com.daltelin.pdt.text.assembly";

	/**
	 * On non-Windows platforms only the owner is recorded; no file is resolved and the cached list
	 * stays empty.
	 */
	public void connect(IAVMOwner avmOwner) {
		this.avmOwner = avmOwner;
		if (PlatformUtil.isWindowsPlatform())
		{
			assemblyFile = findAssemblyFile();
			cacheAssemblies();
		}
	}

	/**
	 * Resets state without notifying listeners, and drops every registered listener.
	 */
	public void disconnect() {
		this.avmOwner = null;
		this.assemblies = new AssemblyReference[0];
		synchronized(listeners) {
			listeners.clear();
		}
		this.assemblyFile = null;

	}

	/**
	 * Returns fresh copies carrying name, availability and the current owner as context, so
	 * callers cannot alter the stored entries.
	 */
	public synchronized IAssemblyReference[] getAssemblies() {
		AssemblyReference[] clonedAssemblies = new AssemblyReference[assemblies.length];
		for (int i = 0; i < assemblies.length; i++) {
			AssemblyReference newRef = new AssemblyReference(assemblies[i].getFullName());
			newRef.setAvailable(assemblies[i].isAvailable());
			newRef.setContext(this.avmOwner);
			clonedAssemblies[i] = newRef;
		}
		return clonedAssemblies;
	}

	/**
	 * Lets a runnable executed on the UI thread hand a value back to the calling thread.
	 */
	private abstract class RunnableWithResponse implements Runnable{
		protected Shell response;
	}

	private Shell getActiveShell() {
		final RunnableWithResponse rp = new RunnableWithResponse() {
			@Override
			public void run() {
				response = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			}
		};
		// syncExec blocks until run has finished on the UI thread, so response is set before it is
		// read.
		Display.getDefault().syncExec(rp);
		return rp.response;
	}

	/**
	 * Asks the workspace whether the file may be modified, passing the active shell so any prompt
	 * has a parent window.
	 */
	private IStatus validateEdit(IFile assemblyResource) {
		return ResourcesPlugin.getWorkspace().validateEdit(
				new IFile[] { assemblyResource }, getActiveShell());
	}

	/**
	 * Serializes the references and copies them to a plain file, bypassing the workspace and
	 * leaving the cached list unchanged.
	 */
	public void writeAssemblies(IAssemblyReference[] assemblies, IPath file) throws CoreException {
		AssemblyWriter writer = new AssemblyWriter();
		InputStream stream = writer.saveAssemblyDefinitions(assemblies);
		writeAssemblies(stream, file);
	}

	/**
	 * Copies in 4096-byte chunks; open and I/O failures both become a CoreException, and both
	 * streams are closed in finally with close errors ignored.
	 */
	private void writeAssemblies(InputStream stream, IPath assemblyFile) throws CoreException {
		BufferedOutputStream output = null;
		try {
			byte[] buf = new byte[4096];
			output = new BufferedOutputStream(new FileOutputStream(assemblyFile.toFile()));

			try {
				int len;
				// read returns -1 at end of stream, and the loop also stops on a zero-length read.
				while ((len = stream.read(buf)) > 0) {
					output.write(buf, 0, len);
				}
			} catch (IOException e) {
				throw new CoreException( new Status (IStatus.ERROR, "com.daltelin.pdt.project", "Unable to save assemblies.xml file.", e) );
			}
		} catch (FileNotFoundException e) {
			throw new CoreException( new Status (IStatus.ERROR, "com.daltelin.pdt.project", "Unable to save assemblies.xml file.", e) );
		} finally {
			if (output != null)
				try {
					output.close();
				} catch (IOException e) {
					//ignore
				}
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					//ignore
				}
			}
		}
	}

	/**
	 * Sets the assemblies for the connected avm(shared or project). Store them in memory and write out to assembly file.
	 * @param assemblies Array of assembly references to set for the current avm.
	 * @throws InterruptedException
	 * @throws CoreException
	 */
	public void setAssemblies(IAssemblyReference[] assemblies, IProgressMonitor monitor) throws CoreException, InterruptedException {
		AssemblyWriter writer = new AssemblyWriter();
		InputStream stream = writer.saveAssemblyDefinitions(assemblies);

		// Falls back to resolving the path again when none is cached or the cached file no longer
		// exists on disk.
		IPath assemblyFile = getAssemblyFile();
		if (assemblyFile == null || !assemblyFile.toFile().exists()) {
			assemblyFile = findAssemblyFile();
		}
		IProject project = null;
		if (this.avmOwner instanceof OEProject)
			project = ((OEProject)this.avmOwner).getProject();
		// Maps the file location to a workspace file, starting from the owner's project; the
		// shared AVM passes a null project.
		IFile assemblyResource = OEProjectUtil.findFileForLocation(project, assemblyFile);
		if (assemblyResource != null) {
			project = assemblyResource.getProject();
			// A file in a closed or missing project is treated as outside the workspace and is
			// written directly below.
			if (project == null || !project.isAccessible())
				assemblyResource = null;
		}
		if (assemblyResource != null)
		{
			//This is a project controlled assemblies file
			IStatus status = validateEdit(assemblyResource);
			// A cancelled edit check marks the monitor cancelled and aborts with
			// OperationCanceledException.
			if (status.getSeverity() == IStatus.CANCEL) {
				monitor.setCanceled(true);
				throw new OperationCanceledException();
			} else if (status.getSeverity() == IStatus.OK) {
				try {
					if (assemblyResource.exists()) {
						// force is false, so this fails if the resource is out of sync with disk;
						// true keeps local history. This branch does not update the cached list
						// itself.
						assemblyResource.setContents(stream, false, true, monitor);
					} else {
						assemblyResource.create(stream, false, monitor);
					}
				}
				finally {
					if (stream != null)
						try {
							stream.close();
						} catch (IOException e) {
							//ignore
						}
				}
			} else if (assemblyResource.isReadOnly()) {
				OEMessageUtil.messageError("Assembly references are not saved as  " + assemblyResource.getFullPath().toString() + " is read-only.");
				monitor.setCanceled(true);
			} else {
				// Any other non-OK status is thrown to the caller.
				throw new CoreException(status);
			}
		}
		else //This happens if the project is closed.
		{
			//Otherwise, we still need to update the file on disk.
			writeAssemblies(stream, assemblyFile);
			// true makes other managers that read the same file refresh after the direct disk
			// write.
			storeAssemblies(assemblies, true);
		}
	}


	/**
	 * Save the assemblies in memory and notify all listeners of the change.
	 * @param assemblies assemblies to store.
	 * @param externalFile true: the assemblies file was written directly to disk; refresh other AVMOwners who are caching the assembly information
	 * 					   from the file we just wrote out.
	 * 					   false: no need to refresh other AVMOwners.
	 */
	private void storeAssemblies(IAssemblyReference[] assemblies, boolean externalFile) {
		// Snapshot of the current list, taken before the swap, used for the difference computed
		// below.
		List<IAssemblyReference> oldAssemblies = Arrays.asList(getAssemblies());
		List<AssemblyReference> newAssemblies = new ArrayList<AssemblyReference>(); //This list will contain the newly set assemblies.
		// Null entries in the input are skipped.
		for (int i = 0; i < assemblies.length; i++) {
			if (assemblies[i] != null) {
				AssemblyReference newRef = new AssemblyReference(assemblies[i].getFullName());
				newRef.setAvailable(assemblies[i].isAvailable());
				newRef.setContext(this.avmOwner);
				newAssemblies.add(newRef);
			}
		}

		for (AssemblyReference assembly : newAssemblies) {
			assembly.setContext(this.avmOwner);
		}

		synchronized (this) {
			// Swapped under this lock so getAssemblies sees either the whole old array or the
			// whole new one.
			this.assemblies = newAssemblies.toArray(new AssemblyReference[newAssemblies.size()]);
		}

		// clear context information for all old entries
		for (IAssemblyReference assembly : oldAssemblies) {
			AssemblyReference oldAssembly = (AssemblyReference)assembly;
			oldAssembly.setContext(null);
		}

		List<AssemblyReference> additions = new ArrayList<AssemblyReference>();
		List<AssemblyReference> removals = new ArrayList<AssemblyReference>();

		// Uses contains, so AssemblyReference equality decides membership; old {A, B} and new {B,
		// C} give removals {A} and additions {C}.
		for (IAssemblyReference assembly : oldAssemblies) 
		{
			AssemblyReference oldAssembly = (AssemblyReference)assembly;
			if (!newAssemblies.contains(oldAssembly)) {
				removals.add(oldAssembly);
			}
		}
		for (AssemblyReference newAssembly : newAssemblies) 
		{
			if (!oldAssemblies.contains(newAssembly)) {
				additions.add(newAssembly);
			}
		}
		// For a project, validation and listener notification happen later in a background job,
		// not on this thread.
		if (this.avmOwner instanceof OEProject)
		{
			IAssemblyChangedEvent changedEvent = new AssemblyChangedEvent((OEProject)this.avmOwner, 
					newAssemblies.toArray(new AssemblyReference[newAssemblies.size()]),
					additions.toArray(new AssemblyReference[additions.size()]),
					removals.toArray(new AssemblyReference[removals.size()]));
			validateAndNotifyAssemblies(changedEvent);

			//Refresh other projects using the same assemblies file but are not currently caching the new information from the file.
			if (externalFile) {
				List<ProjectAssemblyManager> list = calculateProjectAssemblyManagerList((OEProject)this.avmOwner);
				if (!list.isEmpty()) {
					scheduleAssemblyManagerUpdate(list, ((OEProject)this.avmOwner).getProject());
				}
			}
		}
		else if (this.avmOwner instanceof SharedAVM)
		{
			IProject projects[] = SharedAVM.getProjectsUsingSharedAVM();
			List<ProjectAssemblyManager> list = new ArrayList<ProjectAssemblyManager>();
			for (IProject project : projects) {
				IOpenEdgeProject oeproject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
				if (oeproject instanceof OEProject) {
					list.add(( (OEProject)oeproject ).getAssemblyManager());
				}
			}
			if (externalFile) {
				list.add(SharedAVM.getInstance().getAssemblyManager());
			}
			// A null rule lets the refresh job run without locking workspace resources.
			scheduleAssemblyManagerUpdate(list, null);
			// When the list came from reading the file, listeners are told directly, with no
			// owning project and no validation.
			if (!externalFile) {
				final AssemblyReference[] assemblyReferences = newAssemblies.toArray(new AssemblyReference[newAssemblies.size()]);
				notifyListeners(new IAssemblyChangedEvent() {
					@Override
					public AssemblyReference[] getAssembles() {
						return assemblyReferences;
					}
					@Override
					public OEProject getOEProject() {
						// No owning project for shared AssemblyManager
						return null;
					}
				});
			}
		}
	}

	/**
	 *  calculate other assemblyManagers that have the same assemblies file as oeProject. 
	 *  This list of other assemblyManagers will then be refreshed.
	 * @pre oeProject is not null.
	 * @pre list != null;
	 */
	private List<ProjectAssemblyManager> calculateProjectAssemblyManagerList(OEProject oeProject)
	{
		// Collects managers of other projects whose resolved file path equals this project's, plus
		// the shared AVM manager if it uses the same path.
		List<ProjectAssemblyManager> list = new ArrayList<ProjectAssemblyManager>();
		IPath assemblyFile = oeProject.getAssemblyManager().getAssemblyFile();
		if (assemblyFile != null) {
			IOpenEdgeProject[] openEdgeProjects = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProjects();
			for (IOpenEdgeProject openEdgeProject : openEdgeProjects) {
				if (openEdgeProject instanceof OEProject) {
					OEProject oeproject = (OEProject)openEdgeProject;
					// Paths are compared with equals, so a file reached through differently
					// written paths is not matched.
					if (assemblyFile.equals(oeproject.getAssemblyManager().getAssemblyFile()) && !oeproject.equals(oeProject))
						list.add(oeproject.getAssemblyManager());
				}
			}
			if (assemblyFile.equals(SharedAVM.getInstance().getAssemblyManager().getAssemblyFile()))
				list.add(SharedAVM.getInstance().getAssemblyManager());
		}
		return list;
	}

	/**
	 * Passing false keeps a re-read from scheduling more refreshes of other managers, which would
	 * otherwise call back here again.
	 */
	private void cacheAssemblies() {
		IAssemblyReference[] readAssemblies;
		DotNetAssemblyProvider provider = new DotNetAssemblyProvider(getAssemblyFile());
		readAssemblies = provider.getAssemblies();
		storeAssemblies(readAssemblies, false);
	}

	/**
	 * Needs an event with a non-null project. Listeners are notified at the end even when OTM is
	 * unavailable or marker handling fails.
	 */
	private void validateAndNotifyAssemblies(final IAssemblyChangedEvent assembliesChangedEvent) {
		Job j = new Job("Assembly Validation") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				final IProject project = assembliesChangedEvent.getOEProject().getProject();
				final DotNetVersion version = OEProjectUtil.getDotNetVersion(project);
				try {
					// DEPTH_ZERO looks only at markers on the project itself; only those flagged
					// with ASSEMBLY_MARKER are deleted, so other progress markers stay.
					IMarker progressMarkers[] = project.findMarkers("com.daltelin.pdt.text.progressMarker", true, IResource.DEPTH_ZERO);
					for (IMarker marker : progressMarkers) {
						if (marker.getAttribute(ASSEMBLY_MARKER, false)) {
							marker.delete();
						}
					}
				
					if (OTMManager.getInstance().isAvailable(version))
					{
						OTMManager otm = OTMManager.getInstance();

						IPath assembliesPath = null;
						// OTM is pointed at the folder containing assemblies.xml, or at null when
						// no file is known.
						if (getAssemblyFile() != null)
							assembliesPath = getAssemblyFile().removeLastSegments(1);
						if (assembliesPath != null)
							otm.otmSetAssembliesPath(assembliesPath.toOSString(), DotNetVersion.NETFRAMEWORK);
						else
							otm.otmSetAssembliesPath(null, DotNetVersion.NETFRAMEWORK);

						for (AssemblyReference assembly : assembliesChangedEvent.getAssembles()) {
							// Each reference's availability flag is set from the result; these are
							// the objects held in the cached array, so getAssemblies reflects it.
							boolean valid = otm.validateAssembly(assembly.getFullName(), assembliesPath, DotNetVersion.NETFRAMEWORK);
							if (!valid) {
								Map<String,Object> attributes = new HashMap<String,Object>();
			
								String msg = "Could not load file or assembly " + assembly.getFullName() + " or one of its dependencies.";
								attributes.put(IMarker.MESSAGE, msg);
								attributes.put(IMarker.PRIORITY, IMarker.PRIORITY_LOW );
								attributes.put(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
								// Transient markers are not saved with the workspace and disappear
								// on restart.
								attributes.put(IMarker.TRANSIENT, Boolean.TRUE);
								attributes.put(ASSEMBLY_MARKER, Boolean.TRUE);
								MarkerUtilities.createMarker(project, attributes, "com.daltelin.pdt.text.progressMarker");

								assembly.setAvailable(false);
							} else {
								assembly.setAvailable(true);
							}
						}
						// Resets the OTM assemblies path once every reference has been checked.
						otm.otmSetAssembliesPath(null, DotNetVersion.NETFRAMEWORK);
					}
				} catch (CoreException e) {
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
				}

				notifyListeners(assembliesChangedEvent);
				return Status.OK_STATUS;
			}
		};
		// Owner-project marker rule serializes this job with other marker changes on that project;
		// other owners get no rule.
		ISchedulingRule r = null;
		if (this.avmOwner instanceof OEProject)
			r = ResourcesPlugin.getWorkspace().getRuleFactory().markerRule(((OEProject)this.avmOwner).getProject());

		j.setRule(r);
		j.setUser(false);
		j.setSystem(true);
		// A short-priority system job, hidden from the user's progress view.
		j.setPriority(Job.SHORT);
		j.schedule();
	}

	private void notifyListeners(IAssemblyChangedEvent changedEvent) {
		// Copies the list so a listener can add or remove listeners during the callback; the copy
		// is taken without the list lock.
		IAssemblyChangeListener[] listeners = this.listeners.toArray(new IAssemblyChangeListener[this.listeners.size()]);
		// The catch surrounds the whole loop, so an exception from one listener is logged and the
		// remaining listeners are skipped.
		try {
			for (IAssemblyChangeListener listener : listeners) {
				listener.assembliesChanged(changedEvent);
			}
		} catch (Exception e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}
	}

	/**
	 * Same teardown as disconnect.
	 */
	public void dispose() {
		disconnect();
	}

	public IPath getAssemblyFile() {
		return assemblyFile;
	}

	/**
	 * Only records the path; nothing is re-read until updateAssembliesFromFile or connect.
	 */
	public void setAssemblyFile(IPath assemblyFile) {
		this.assemblyFile = assemblyFile;
	}

	/**
	 * Resolves from the startup parameters of the owner's runtime configuration.
	 */
	private IPath findAssemblyFile() {
		String startupParameters = this.avmOwner.getRuntime().getConfiguration().getStartupParameters();
		return findAssemblyFile(startupParameters);
	}

	/**
	 * With no assemblies path the working directory is used, and a relative path without a device
	 * is joined to it; work dir C:/work with parameter "asm" gives C:/work/asm/assemblies.xml,
	 * while "D:/x" gives D:/x/assemblies.xml.
	 */
	public IPath findAssemblyFile(String startupParameters)
	{
		IPath assembliesFile = null;

		IPath assembliesPath = getAssembliesPathFromParameters(startupParameters, this.avmOwner.getPropath());

		if (assembliesPath == null || (!assembliesPath.isAbsolute() && assembliesPath.getDevice() == null) )
		{
			IPath workDir = new Path(this.avmOwner.getRuntime().getConfiguration().getWorkingDirectory().toOSString());
			if (assembliesPath == null)
			{
				assembliesPath = workDir;
			}
			else {
				assembliesPath = workDir.append(assembliesPath);
			}
		}
		assembliesFile = assembliesPath.append(ASSEMBLY_FILE);

		return assembliesFile;
	}

	/**
	 * Resolves from the configuration's startup parameters fetched with false; configurations that
	 * are not AbstractAVMConfiguration give null.
	 */
	public IPath getDefaultAssemblyFile() {
		IAVMRuntimeConfiguration configuration = this.avmOwner.getRuntime().getConfiguration();
		if (configuration instanceof AbstractAVMConfiguration) {
			AbstractAVMConfiguration abstractAVMConfiguration = (AbstractAVMConfiguration) configuration;
			return findAssemblyFile(abstractAVMConfiguration.getStartupParameters(false));
		}
		else {
			return null;
		}
	}

	/**
	 * Re-resolves the path from the current parameters and re-reads the file; nothing happens off
	 * Windows.
	 */
	public void updateAssembliesFromFile() {
		if (PlatformUtil.isWindowsPlatform())
		{
			assemblyFile = findAssemblyFile();
			cacheAssemblies();
		}
	}

	/**
	 * Sets the given assemblyFile and caches the assemblies read from it.
	 * @pre The assemblyFile is set.
	 */
	public void updateAssembliesFromFile(IPath assemblyFile) {
		if (PlatformUtil.isWindowsPlatform())
		{
			this.assemblyFile = assemblyFile;
			cacheAssemblies();
		}
	}

	/**
	 * Null and already registered listeners are ignored.
	 */
	public void addAssemblyChangeListener(IAssemblyChangeListener listener) {
		synchronized(listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}
	public void removeAssemblyChangeListener(IAssemblyChangeListener listener) {
		synchronized(listeners) {
			if (listener != null) {
				listeners.remove(listener);
			}
		}
	}

	/**
	 * Parses the parameters as a parameter file with PFReader and the owner's propath; parse
	 * exceptions are dropped, suppressed ones are logged, and null means no assemblies path was
	 * found.
	 */
	private IPath getAssembliesPathFromParameters(String parameters, IPropath propath) {
		ByteArrayInputStream stream = null;
		String assembliesPath = null;
		try {
			// getBytes uses the platform default charset.
			stream = new ByteArrayInputStream(parameters.getBytes());
			PFReader pfReader = null;
			try {
				pfReader = new PFReader(stream, propath, true);
				assembliesPath = pfReader.getAssembliesPath();
			} catch (Exception e) {
				// ignore
			} finally {
				if (pfReader != null) {
					List<Exception> exceptions = pfReader.getSuppressedExceptions();
					for (Exception ex : exceptions) {
						OECommonServicesPlugin.log(ex, "com.daltelin.pdt.project",
								"Error!!! Reading the startup parameters.", 20040);
					}
				}
			}
		} finally {
			if (stream != null)
				try {
					stream.close();
				} catch (IOException e) {
				}
		}

		if (assembliesPath == null)
			return null;

		return new Path(assembliesPath);
	}

	@SuppressWarnings( { "rawtypes" })
	@Override
	public Object getAdapter(Class adapter) {
		if (ISchedulingRule.class.equals(adapter)) {
			IProject project = null;
			if (this.avmOwner instanceof OEProject)
			{
				project = ((OEProject)this.avmOwner).getProject();
			}
			IFile assemblyResource = OEProjectUtil.findFileForLocation(project, assemblyFile);
			if (assemblyResource != null) {
				if (!assemblyResource.exists())
					return assemblyResource.getProject();
				else
					return assemblyResource;
			}
			else
				return project;
		}
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	/**
	 * Reads the given file without changing the cached list or notifying anyone.
	 */
	public IAssemblyReference[] getAssemblies(IPath assemblyFile) {
		DotNetAssemblyProvider provider = new DotNetAssemblyProvider(assemblyFile);
		return provider.getAssemblies();
	}

	public IAVMOwner getAVMOwner() {
		return this.avmOwner;
	}

	/**
	 * Schedule a job to refresh other assemblyManagers
	 * @param list List of assemblyManagers to refresh
	 * @param rule Rule associated with the job
	 */
	private void scheduleAssemblyManagerUpdate(List<ProjectAssemblyManager> list, ISchedulingRule rule) {
		final ProjectAssemblyManager[] assemblyManagers = list.toArray(new ProjectAssemblyManager[list.size()]);
		Job j = new Job("Refresh Assemblies Information") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				for (ProjectAssemblyManager assemblyManager : assemblyManagers) {
					IAVMOwner avmOwner = assemblyManager.getAVMOwner();
					if (avmOwner instanceof IOpenEdgeProject) {
						IProject project = ((IOpenEdgeProject)avmOwner).getProject();
						if (project.isAccessible()) {
							assemblyManager.updateAssembliesFromFile();
						}
					}
					else {
						assemblyManager.updateAssembliesFromFile();
					}
				}
				return Status.OK_STATUS;
			}
		};
		// The rule may be null, so the job may run without a lock.
		j.setRule(rule);
		j.schedule();
	}
}
