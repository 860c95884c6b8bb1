/*
 * Static helpers that delete, compare, create and copy local files and folders, some through
 * java.io.File and some through EFS file stores from a new LocalFileSystem. The "InUI" variants
 * and mkdir(Shell, IPath) hand their work to runInUI, which runs it in a cancelable
 * ProgressMonitorDialog. Inside that work each CoreException is wrapped in an
 * InvocationTargetException, and runInUI unwraps it again. Every copy makes one
 * FileImportOperation per source path. That operation walks folders, may ask the user on the UI
 * thread before overwriting, and collects failures into a MultiStatus, which copy rethrows as a
 * CoreException.
 */
package com.daltelin.pdt.project.util;

import com.daltelin.pdt.core.util.CorePdtUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.IFileSystem;
import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.internal.filesystem.local.LocalFileSystem;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class FileUtil {

	/**
	 * Deletes a directory tree using only java.io.File: it gathers every file and subfolder first,
	 * then deletes them. Empty or null paths, missing paths and paths to plain files are left
	 * alone.
	 */
	public static void deleteDir(String path) {

		if(CorePdtUtil.isNotEmptyOrNull(path)){

			List<String> filesList = new ArrayList<String>();
			List<String> folderList = new ArrayList<String>();
			File pathFile = new File(path);
			if(pathFile.exists() && pathFile.isDirectory()){

				// Files are deleted before folders; folders are listed parent first and deleted
				// in reverse order, so each subfolder is removed before its parent.
				fetchCompleteList(filesList, folderList, path);
				for(String filePath : filesList){
					File tempFile = new File(filePath);
					tempFile.delete();
				}
				for(int i = folderList.size() - 1; i >= 0; i--){
					File tempFile = new File(folderList.get(i));
					tempFile.delete();
				}
				// The root goes last, once its contents are gone. File.delete's boolean result is
				// not checked here or above, so an entry that cannot be removed stays in place and
				// the method still returns normally.
				pathFile.delete();
			}
		}
	}

	/**
	 * Depth first: a directory's children are deleted before the directory itself, so each delete
	 * acts on an empty folder. A plain file is deleted directly.
	 */
	public static void deleteDirReccursively(String path){
		if(CorePdtUtil.isNotEmptyOrNull(path)){
			File pathFile = new File(path);
			if(pathFile.exists()){
				if(pathFile.isDirectory()){
					for (File filePath : pathFile.listFiles()) {
						deleteDirReccursively(filePath.toString());
					}
				}
				pathFile.delete();
			}
		}
	}

	/**
	 * Same walk as the String overload, but it does not guard against empty or null input: a null
	 * file throws on file.exists().
	 */
	public static void deleteDirReccursively(File file){
		if(file.exists()){
			if(file.isDirectory()){
				for (File tmpFile : file.listFiles()) {
					deleteDirReccursively(tmpFile);
				}
			}
			file.delete();
		}
	}

	/**
	 * Pre-order walk: each folder is added before its contents are visited. For a/ holding b/,
	 * folderList becomes [a, a/b], so deleteDir's reverse loop removes a/b before a.
	 */
	private static void fetchCompleteList(List<String> filesList, List<String> folderList, String path){

		File file = new File(path);

		File [] listOfFile = file.listFiles();

		for(File tempFile : listOfFile){
			if(tempFile.isDirectory()){
				folderList.add(tempFile.getAbsolutePath());
				fetchCompleteList(filesList, folderList, tempFile.getAbsolutePath());
			}else{
				filesList.add(tempFile.getAbsolutePath());
			}
		}
	}

	/**
	 * Compares parsed IPath values rather than raw strings. Returns false if either argument is
	 * empty or null, even when both are.
	 */
	public static boolean isPathsAreEquals(String firstPath, String secondPath){

		if(CorePdtUtil.isNotEmptyOrNull(firstPath) && CorePdtUtil.isNotEmptyOrNull(secondPath)){
			
			IPath firstIPath = new Path(firstPath);
			IPath secondIPath = new Path(secondPath);
			
			return firstIPath.equals(secondIPath);
			
		}
		return false;
	}
	
	public static void delete(String filePath) throws CoreException {
		delete(filePath, new NullProgressMonitor());
	}
	
	/**
	 * IFileStore.delete removes a directory together with its contents. A failure surfaces as a
	 * CoreException to the caller.
	 */
	public static void delete(String filePath, IProgressMonitor monitor) throws CoreException {
		
		if(CorePdtUtil.isNotEmptyOrNull(filePath)){
			IFileStore fileStore = getFileStore(filePath);
			if(fileStore != null){
				fileStore.delete(EFS.NONE, monitor);
			}
		}
	}

	/**
	 * The delete runs on the dialog's worker thread. Its CoreException is wrapped to fit
	 * IRunnableWithProgress.run and rethrown by runInUI.
	 */
	public static void deleteInUI(final String filePath, Shell shell) throws CoreException {
		
		Assert.isNotNull(filePath);
		
		runInUI(shell, new IRunnableWithProgress() {
			
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try {
					delete(filePath, monitor);
				} catch (CoreException e) {
					throw new InvocationTargetException(e);
				}
			}
		});
	}
	
	/**
	 * Deletes each object's toString() path in list order. The first failure ends the loop, so the
	 * later entries are not deleted.
	 */
	public static void deleteInUI(Shell shell, final List<Object> files) throws CoreException{
		
		Assert.isNotNull(files);
		
		runInUI(shell, new IRunnableWithProgress() {
			
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				for (Object object : files) {
					try {
						delete(object.toString(), monitor);
					} catch (CoreException e) {
						throw new InvocationTargetException(e);
					}
				}
			}
		});
	}
	
	/**
	 * run(true, true, ...) forks the work off the UI thread and lets the user cancel it. A null
	 * shell makes Assert.isLegal throw IllegalArgumentException, so the dialog only runs with a
	 * real shell.
	 */
	private static void runInUI(Shell shell, IRunnableWithProgress progress) throws CoreException {
		
		if(Assert.isLegal(shell != null) ){
			try {
				new ProgressMonitorDialog(shell).run(true, true, progress);
			} catch (InvocationTargetException e) {
				// Only a wrapped CoreException is rethrown. Any other failure, and a cancellation
				// whose cause is not a CoreException, ends here without an exception.
				if(e.getTargetException() instanceof CoreException) {
					throw (CoreException) e.getTargetException();
				}
			} catch (InterruptedException e) {
				if(e.getCause() instanceof CoreException) {
					throw (CoreException) e.getCause();
				}
			}
		}
	}
	
	public static void copyInUI(Shell shell, final String from, final String to) throws CoreException {
		copyInUI(shell, from, to, true, true);
	}

	/**
	 * Maps overwrite onto the operation's to-all answers, so no dialog appears. YES_TO_ALL
	 * overwrites existing targets and NO_TO_ALL skips them; see copyFile.
	 */
	public static void copyInUI(final Shell shell, final String from, final String to, final boolean recursive, final boolean overwrite) throws CoreException {
		
		Assert.isNotNull(from);
		Assert.isNotNull(to);
		
		runInUI(shell, new IRunnableWithProgress() {
			
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try {
					monitor.setTaskName("Copying from " + from + "to " + to);
					List<String> files = new ArrayList<String>();
					files.add(from);
					copy(files, to, recursive, shell, monitor, overwrite ? FileImportOperation.YES_TO_ALL : FileImportOperation.NO_TO_ALL);
				} catch (CoreException e) {
					throw new InvocationTargetException(e);
				}
			}
		});
	}

	/**
	 * Passes overriteFlag -1 down the chain, so with this shell the user is asked about each
	 * existing target.
	 */
	public static void copyInUI(final Shell shell, final List<String> from, final String to, final boolean recursive) throws CoreException {

		Assert.isNotNull(from);
		Assert.isNotNull(to);

		runInUI(shell, new IRunnableWithProgress() {
			
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try {
					monitor.setTaskName("Copying from " + from + "to " + to);
					copy(from, to, recursive, shell, monitor);
				} catch (CoreException e) {
					throw new InvocationTargetException(e);
				}
			}
		});
	}
	
	/**
	 * No shell and flag -1: an existing target is copied with EFS.NONE rather than EFS.OVERWRITE.
	 */
	public static void copy(String from, String to) throws CoreException {
		List<String> files = new ArrayList<String>();
		files.add(from);
		copy(files, to, false, null, null);
	}
	
	/**
	 * Without a shell, a non-negative overrideFlag is used unchanged as the EFS option bits for
	 * copy and mkdir.
	 */
	public static void copy(String from, String to, int overrideFlag) throws CoreException {
		List<String> files = new ArrayList<String>();
		files.add(from);
		copy(files, to, false, null, null, overrideFlag);
	}
	
	/**
	 * URIUtil.toURI turns a local path string into a file URI, and a fresh LocalFileSystem
	 * resolves it to a store on each call.
	 */
	private static IFileStore getFileStore(String filePath) throws CoreException {
		
		IFileSystem fileSystem = new LocalFileSystem();
		return fileSystem.getStore(URIUtil.toURI(filePath));
	}
	
	public static boolean mkdir(String path, boolean createComplete, IProgressMonitor monitor) throws CoreException{
		
		if(CorePdtUtil.isNotEmptyOrNull(path)){
			IFileStore fileStore = getFileStore(path);
			// EFS.NONE also creates missing parent folders. EFS.SHALLOW creates only the last
			// segment, so it fails when the parent is missing.
			int options = createComplete ? EFS.NONE : EFS.SHALLOW;
			// mkdir returns the store it made. A non-null result therefore means success, and
			// failures arrive as a CoreException.
			if(fileStore.mkdir(options, monitor) != null){
				return true;
			}
			
		}
		return false;
	}

	public static boolean mkdir(String path) throws CoreException{
		return mkdir(path, true, null);
	}

	/**
	 * Returns the result of the folder creation; false when runInUI drops a failure or a
	 * cancellation.
	 */
	public static boolean mkdir(Shell shell, final IPath path) throws CoreException{

		Assert.isNotNull(path);
		// A one-element array lets the anonymous runnable hand its result back to this method.
		final boolean[] made = new boolean[1];
		
		runInUI(shell, new IRunnableWithProgress() {
			
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try {
					made[0] = mkdir(path.toString(), true, monitor);
				} catch (CoreException e) {
					throw new InvocationTargetException(e);
				}
			}
		});
		return made[0];
	}

	public static void copy(String from, String folderTo, boolean recursive, IProgressMonitor monitor) throws CoreException {
		copy(from, folderTo, recursive, monitor, -1);
	}
	
	public static void copy(String from, String folderTo, boolean recursive, IProgressMonitor monitor, String filterPath, int overriteFlag) throws CoreException {
		copy(from, folderTo, recursive, monitor, overriteFlag, filterPath);
	}
	
	public static void copy(String from, String folderTo, boolean recursive, IProgressMonitor monitor, int overriteFlag) throws CoreException {
		copy(from, folderTo, recursive, monitor, overriteFlag, null);
	}
	
	/**
	 * Empty or null from or folderTo makes this a no-op. The shell is null, so no dialog is ever
	 * shown on this path.
	 */
	public static void copy(String from, String folderTo, boolean recursive, IProgressMonitor monitor, int overriteFlag, String filterPath) throws CoreException {

		if(CorePdtUtil.isNotEmptyOrNull(from) && CorePdtUtil.isNotEmptyOrNull(folderTo)){

			List<String> files = new ArrayList<String>();
			files.add(from);
			copy(files, folderTo, recursive,null, monitor, overriteFlag, filterPath);
		}
	}
	
	public static void copy(List<String> from, String folderTo, boolean recursive, Shell shell, IProgressMonitor monitor) throws CoreException {
		copy(from, folderTo, recursive, shell, monitor, -1);
	}
	
	public static void copy(List<String> from, String folderTo, boolean recursive, Shell shell, IProgressMonitor monitor, int overriteFlag) throws CoreException {
		
		copy(from, folderTo, recursive, shell, monitor, overriteFlag, null);
	}
	
	/**
	 * Each source gets its own FileImportOperation, so a to-all answer does not carry over to the
	 * next source. The first source whose status is not OK throws, and the sources after it are
	 * not copied.
	 */
	public static void copy(List<String> from, String folderTo, boolean recursive, Shell shell, IProgressMonitor monitor, int overriteFlag, String filterPath) throws CoreException {
		
		if(from != null && !from.isEmpty() && CorePdtUtil.isNotEmptyOrNull(folderTo)){
			for (String fromPath : from) {
				FileImportOperation copy = new FileImportOperation(fromPath, folderTo, recursive, monitor, overriteFlag, filterPath);
				copy.setContext(shell);
				copy.excute();
				IStatus status = copy.getStatus();
				if(!status.isOK()){
					throw new CoreException(status);
				}
			}
		}
	}
	
	/**
	 * Copies one source path to a destination. It records each failure in errorStatus instead of
	 * stopping, and it may change overriteFlag from the user's answers while it runs.
	 */
	static class FileImportOperation {
		
		private Shell shell;
		private String fromPath;
		private String toPath;
		private boolean recursive;
		IProgressMonitor monitor;
		List<IStatus> errorStatus;
		// -1 means: ask the user when a target already exists
		int overriteFlag = -1;
		private String filterPath;
		
		/**
		 * These values are the button indices of promptOverwrite's dialog, in the same order: Yes,
		 * Yes to all, No, No to all, Cancel.
		 */
		private static final int YES = 0;
		private static final int YES_TO_ALL = 1;
		private static final int NO = 2;
		private static final int NO_TO_ALL = 3;
		private static final int CANCEL = 4;
		
		public FileImportOperation(String fromPath, String toPath, boolean recursive, IProgressMonitor monitor, int overriteFlag) {
			this(fromPath, toPath, recursive, monitor);
			this.overriteFlag = overriteFlag;
		}
		
		public FileImportOperation(String fromPath, String toPath, boolean recursive, IProgressMonitor monitor, int overriteFlag, String filterPath) {
			this(fromPath, toPath, recursive, monitor, overriteFlag);
			this.filterPath = filterPath;
		}
		
		/**
		 * A null monitor is replaced so that later code can call the monitor without null checks.
		 */
		public FileImportOperation(String fromPath, String toPath, boolean recursive, IProgressMonitor monitor) {
			this.fromPath = fromPath;
			this.toPath = toPath;
			this.recursive = recursive;
			this.monitor = monitor;
			if(monitor == null){
				this.monitor = new NullProgressMonitor();
			}
			errorStatus = new ArrayList<IStatus>();
		}
		
		public void setContext(Shell shell) {
			this.shell = shell;
		}
		
		/**
		 * With no recorded errors the MultiStatus has no children and counts as OK. Each recorded
		 * error is added to it as a child.
		 */
		public IStatus getStatus() {
			IStatus[] errors = new IStatus[errorStatus.size()];
			errorStatus.toArray(errors);
			return new MultiStatus("org.eclipse.ui", 0, errors,
					"Problems were encountered during copy:", null);
		}
		
		/**
		 * For a directory source, its children are copied into toPath. For a file source, toPath
		 * itself is the destination store. Nothing happens if the source does not exist.
		 */
		public void excute() {
			if(CorePdtUtil.isNotEmptyOrNull(fromPath) && CorePdtUtil.isNotEmptyOrNull(toPath) ) {
				try {
					IFileStore fromStore = getFileStore(fromPath);
					if(fromStore != null){
						IFileStore toStore = getFileStore(toPath);
						File fromFile = new File(fromPath);
						// Skips a source equal to filterPath or lying under it. With filterPath
						// /p/bin, /p/bin and /p/bin/x are skipped, but /p/binary is copied.
						if(fromFile.exists() && (filterPath == null || !fromFile.toString().equals(filterPath) && !fromFile.toString().startsWith(filterPath+"/") && !fromFile.toString().startsWith(filterPath+"\\\\"))){
							if(fromFile.isDirectory()){
								copyFolder(fromStore, toStore, filterPath);
							}else{
								copyFile(fromStore, toStore, filterPath);
							}
						}
					}
				} catch (CoreException e) {
					errorStatus.add(e.getStatus());
				}
			}
		}

		/**
		 * Folder contents go into toStore. Subfolders are created and given the source's
		 * attributes. With recursive false they stay empty.
		 */
		private void copyFolder(IFileStore fromStore, IFileStore toStore, String filterPath) {
			
			if(fromStore == null || toStore == null) return;
			int opWork = 1;
			IFileStore[] children;
			try {
				children = fromStore.childStores(EFS.NONE, monitor);
			} catch (CoreException e) {
				errorStatus.add(e.getStatus());
				return;
			}
			// An empty or unreadable folder returns before beginTask, so the monitor is never
			// started for it.
			if(children == null || children.length == 0){
				return;
			}
			// One unit of work for the folder plus one per child. Three children give a total of
			// 4.
			opWork += children.length;
			monitor.beginTask("", opWork);
			monitor.subTask(NLS.bind("Copying: {0}.", fromStore.toURI().getPath())); //$NON-NLS-1$
			for (IFileStore iFileStore : children) {
				try {
					// A Cancel in the overwrite prompt sets this flag, which stops the loop before
					// the next child. monitor.done is then skipped.
					if(monitor.isCanceled()){
						return;
					}
					if(filterPath == null || !iFileStore.toString().equals(new File(filterPath).toString()) && !iFileStore.toString().startsWith(new File(filterPath).toString()+"/") && !iFileStore.toString().startsWith(new File(filterPath).toString()+"\\\\")){
						// The child path is the target URI path, the platform separator and the
						// child's name. Target /out and child a.txt give /out/a.txt.
						String toFilePath = toStore.toURI().getPath() + File.separator + iFileStore.getName();
						IFileStore childToStore = getFileStore(toFilePath);
						IFileInfo fileInfo = iFileStore.fetchInfo(EFS.NONE, monitor);
						// A failure on one child is recorded by the catch below, and the loop
						// moves on to the next child.
						if(fileInfo.isDirectory()){
							childToStore.mkdir(EFS.NONE, subMonitorFor(monitor, 1));
							transferAttributes(fileInfo, childToStore, monitor);
							if(recursive){
								copyFolder(iFileStore, childToStore, filterPath);
							}
						}else{
							copyFile(iFileStore, childToStore, filterPath);
						}
					}
				} catch (CoreException e) {
					errorStatus.add(e.getStatus());
				}
			}
			monitor.done();
		}
		
		/**
		 * Three cases: the target is missing; the target exists and there is a shell; the target
		 * exists and there is no shell. Only the shell case asks the user.
		 */
		private void copyFile(final IFileStore fromStore, final IFileStore toStore, final String filterPath) throws CoreException {

			if(fromStore == null || toStore == null) return;
			IFileInfo toIFileInfo;
			toIFileInfo = toStore.fetchInfo(EFS.NONE, monitor);
			if(toIFileInfo.exists()){
				if(shell != null){
					final IProgressMonitor subMonitor = subMonitorFor(monitor, 1);
					// Dialogs must open on the UI thread, while the copy runs on the progress
					// dialog's worker thread. syncExec also blocks until the answer is handled.
					shell.getDisplay().syncExec(new Runnable() {

						@Override
						public void run() {
							// Flag -1 asks about this file. A Yes overwrites only this file, so
							// the next existing target is asked about again. If an earlier answer
							// stored YES_TO_ALL, the file is overwritten without asking; any other
							// stored value skips it.
							if(overriteFlag == -1){
								String message = new Path(toStore.toURI().getPath()).toOSString() + " already exists. Would you like to overwrite it?";
								int status = promptOverwrite(message);
								if((status == YES || status == YES_TO_ALL) && (filterPath == null || !fromStore.toString().equals(new File(filterPath).toString()) && !fromStore.toString().startsWith(new File(filterPath).toString()+"/") && !fromStore.toString().startsWith(new File(filterPath).toString()+"\\\\"))){
									try {
										fromStore.copy(toStore, EFS.OVERWRITE, subMonitor);
									} catch (CoreException e) {
										errorStatus.add(e.getStatus());
									}
								}

								// remember a "to all" answer for the following files
								if(status == YES_TO_ALL || status == NO_TO_ALL){
									overriteFlag = status;
								}

								// Cancel copies nothing. It flags the monitor, which the enclosing
								// copyFolder loop checks.
								if(status == CANCEL){
									monitor.setCanceled(true);
								}
							}else if(overriteFlag == YES_TO_ALL && (filterPath == null || !fromStore.toString().equals(new File(filterPath).toString()) && !fromStore.toString().startsWith(new File(filterPath).toString()+"/") && !fromStore.toString().startsWith(new File(filterPath).toString()+"\\\\"))){
								try {
									fromStore.copy(toStore, EFS.OVERWRITE, subMonitor);
								} catch (CoreException e) {
									errorStatus.add(e.getStatus());
								}
							}
						}
					});
				}else{
					// With no shell there is no prompt. The flag, or EFS.NONE for -1, is passed as
					// options, so overwriting happens only if those bits allow it.
					if(filterPath == null || !fromStore.toString().equals(new File(filterPath).toString()) && !fromStore.toString().startsWith(new File(filterPath).toString()+"/") && !fromStore.toString().startsWith(new File(filterPath).toString()+"\\\\")){
						IFileStore parent = toStore.getParent();
						if(parent != null){
							parent.mkdir(overriteFlag < 0 ? EFS.NONE : overriteFlag, subMonitorFor(monitor, 1));
						}
						fromStore.copy(toStore, overriteFlag < 0 ? EFS.NONE : overriteFlag, subMonitorFor(monitor, 1));
					}
				}
			}else{
				// The target is missing: its parent folder is created first so that the copy has a
				// place to land.
				IFileStore parent = toStore.getParent();
				if(parent != null){
					parent.mkdir(overriteFlag < 0 ? EFS.NONE : overriteFlag, subMonitorFor(monitor, 1));
				}
				if(fromStore != null && (filterPath == null || !fromStore.toString().equals(new File(filterPath).toString()) && !fromStore.toString().startsWith(new File(filterPath).toString()+"/") && !fromStore.toString().startsWith(new File(filterPath).toString()+"\\\\"))){
					fromStore.copy(toStore, overriteFlag < 0 ? EFS.NONE : overriteFlag, subMonitorFor(monitor, 1));
				}
			}
		}
		
		/**
		 * A NullProgressMonitor is passed through as it is. Any other monitor is wrapped so that
		 * the nested call uses ticks of the parent's total.
		 */
		private IProgressMonitor subMonitorFor(IProgressMonitor monitor, int ticks) {
			if (monitor == null) {
				return new NullProgressMonitor();
			}
			if (monitor instanceof NullProgressMonitor) {
				return monitor;
			}
			return new SubProgressMonitor(monitor, ticks);
		}

		/**
		 * Copies the file attributes and the last-modified time from the source folder onto the
		 * new one.
		 */
		private void transferAttributes(IFileInfo sourceInfo, IFileStore destination, IProgressMonitor monitor) throws CoreException {

			int options = EFS.SET_ATTRIBUTES | EFS.SET_LAST_MODIFIED;
			destination.putInfo(sourceInfo, options, monitor);
		}

		/**
		 * open() returns the index of the pressed button, which the caller compares with YES to
		 * CANCEL. Default button 0 is Yes. SWT.SHEET attaches the dialog to its parent shell where
		 * the platform supports it.
		 */
		public int promptOverwrite(String message) {
			int status = new MessageDialog(shell, "Confirm overwrite", null, message, MessageDialog.QUESTION,
					new String[] {
					IDialogConstants.YES_LABEL,
					IDialogConstants.YES_TO_ALL_LABEL,
					IDialogConstants.NO_LABEL,
					IDialogConstants.NO_TO_ALL_LABEL,
					IDialogConstants.CANCEL_LABEL }, 0) {
				protected int getShellStyle() {
					return super.getShellStyle() | SWT.SHEET;
				}
			}.open();
			return status;
		}
	}
}
