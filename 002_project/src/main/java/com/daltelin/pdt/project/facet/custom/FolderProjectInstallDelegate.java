/*
 * Copies a facet's initial files and folders into a newly installed project. doInstall asks
 * getFiles for a map from destination path to files; getChildFiles resolves each configured path
 * through the subclass's getFile and expands folders one level. copySources then runs an Eclipse
 * ImportOperation for each destination on the display thread, showing an overwrite dialog unless
 * isOverwriteResources is true. Subclasses steer the result through canCopyFile,
 * isFilesLocationChanged and getNewDestinationLocation, and copy errors are logged as one combined
 * status rather than thrown.
 */
package com.daltelin.pdt.project.facet.custom;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.facet.AbstractOEFacetInstallDelegate;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.IOverwriteQuery;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.wizards.datatransfer.FileSystemStructureProvider;
import org.eclipse.ui.wizards.datatransfer.ImportOperation;

public abstract class FolderProjectInstallDelegate extends AbstractOEFacetInstallDelegate
{

    @Override
    protected void doInstall(IProgressMonitor monitor) throws CoreException
    {
        // Without a specification there is nothing to copy, and the project is not refreshed
        // either.
        if (specification != null)
        {
            // copy the initial files into the project
            Map<IPath, List<File>> filesToImport = getFiles();
            List<IStatus> statusList = new ArrayList<IStatus>();
            // Each destination is imported separately, so one failing destination does not stop
            // the others.
            for (IPath toPath : filesToImport.keySet())
            {
                IStatus status = copySources(toPath, filesToImport.get(toPath), monitor);
                // Only ERROR results are kept; warnings and infos from the import are dropped.
                if (status.getSeverity() == IStatus.ERROR)
                {
                    statusList.add(status);
                }
            }

            // Errors are logged, not thrown, so installation continues even when some copies fail.
            if (!statusList.isEmpty())
            {
                MultiStatus multiStatus = new MultiStatus(
                        "com.daltelin.pdt.project",
                        IStatus.ERROR,
                        statusList.toArray(new IStatus[statusList.size()]),
                        "Error copying files", null);
                OECommonServicesPlugin.log(new CoreException(multiStatus), "com.daltelin.pdt.project");
            }

            // Refreshes the project and its direct members once all imports are done.
            this.project.refreshLocal(IResource.DEPTH_ONE, monitor);
        }
    }

    /**
     * By default every file goes under the project root. When isFilesLocationChanged is true, each
     * file is grouped under the path from getNewDestinationLocation; for example, files a.p and
     * b.w sent to /P/src and /P/web give two entries with one file each.
     */
    protected Map<IPath, List<File>> getFiles()
    {
        Map<IPath, List<File>> files = new HashMap<IPath, List<File>>();
        IPath toPath = this.project.getFullPath();
        List<File> filesList = new ArrayList<File>();
        filesList.addAll(getChildFiles(this.specification.getInitialFolderPaths()));
        filesList.addAll(getChildFiles(this.specification.getInitialFilePaths()));

        if (this.isFilesLocationChanged())
        {
            for (File file : filesList)
            {
                IPath newLocation = getNewDestinationLocation(toPath, file);
                // A null destination falls back to the project root.
                if (newLocation == null)
                    newLocation = toPath;

                List<File> childFiles = files.get(newLocation);
                if (childFiles == null)
                {
                    childFiles = new ArrayList<File>();
                    files.put(newLocation, childFiles);
                }

                // A file listed twice, for example as a configured file and as a child of a
                // configured folder, is imported once per destination.
                if (!childFiles.contains(file))
                    childFiles.add(file);
            }
        }
        else
        {
            // In this branch duplicates stay in the list as they are.
            files.put(toPath, filesList);
        }
        return files;
    }

    /**
     * Paths that getFile resolves to null are skipped. A folder contributes its immediate
     * children, files and subfolders alike, rather than itself, so its contents land directly in
     * the destination; a plain file contributes itself. canCopyFile filters both cases.
     */
    protected List<File> getChildFiles(IPath[] paths)
    {
        List<File> files = new ArrayList<File>();
        for (IPath iPath : paths)
        {
            File file = getFile(projectFacetVersion.getPluginId(), iPath.toOSString());
            if (file != null)
            {
                if (file.isDirectory())
                {
                    File[] listFiles = file.listFiles();
                    // listFiles can return null on an I/O error; a null or empty folder adds
                    // nothing.
                    if (listFiles != null && listFiles.length > 0)
                    {
                        for (File rchild : listFiles)
                        {
                            if (canCopyFile(rchild))
                            {
                                files.add(rchild);
                            }
                        }
                    }
                }
                else
                {
                    if (canCopyFile(file))
                        files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * Returning null makes getChildFiles skip that path.
     */
    public abstract File getFile(String pluginId, String path);

    /**
     * Filter hook applied to every candidate file; the default accepts all.
     */
    protected boolean canCopyFile(File file)
    {
        return true;
    }

    /**
     * Only consulted when isFilesLocationChanged is true; returning null sends the file to the
     * project root.
     */
    protected IPath getNewDestinationLocation(IPath currentLocation, File file)
    {
        return currentLocation;
    }

    protected boolean isFilesLocationChanged()
    {
        return false;
    }

    /**
     * syncExec runs the import on the display thread and blocks until it ends, so the status read
     * on the next line has already been set by run.
     */
    protected IStatus copySources(IPath toPath, List<File> files, IProgressMonitor monitor)
    {
        ImportRunnable importRunnable = new ImportRunnable(toPath, files, monitor);
        Display.getDefault().syncExec(importRunnable);
        return importRunnable.getStatus();
    }

    /**
     * Carries one destination's import onto the UI thread and keeps its result for the caller.
     */
    private class ImportRunnable implements Runnable
    {
        private IStatus status;
        private IPath toPath;
        private List<File> files;
        private IProgressMonitor monitor;

        public ImportRunnable(IPath toPath, List<File> files, IProgressMonitor monitor)
        {
            this.toPath = toPath;
            this.files = files;
            this.monitor = monitor;
        }

        public void run()
        {
            // With no shell at all, no import takes place and status stays unset.
            Shell shell = getShell();
            if (shell != null)
            {
                ImportOperation operation = new ImportOperation(toPath, FileSystemStructureProvider.INSTANCE, new OverwriteQuery(shell), files);
                // Imports each file straight under toPath instead of rebuilding its source folder
                // path there.
                operation.setCreateContainerStructure(false);
                operation.setContext(Display.getDefault().getActiveShell());
                // When overwriting is enabled, existing resources are replaced; otherwise
                // OverwriteQuery decides for each file.
                operation.setOverwriteResources(isOverwriteResources());
                try
                {
                    operation.run(monitor);
                    // On normal completion the operation's own status, which may hold several
                    // problems, is passed on.
                    status = operation.getStatus();
                }
                catch (InvocationTargetException e)
                {
                    status = new Status(IStatus.ERROR, "com.daltelin.pdt.project", IStatus.ERROR, "Error copying files", e);
                }
                catch (InterruptedException e)
                {
                    status = new Status(IStatus.ERROR, "com.daltelin.pdt.project", IStatus.ERROR, "Error copying files", e);
                }
            }
        }

        /**
         * Prefers the shell that holds focus, then the first shell, and returns null when the
         * display has none.
         */
        private Shell getShell()
        {
            Shell[] shells = Display.getDefault().getShells();
            for (Shell shell : shells)
            {
                if (shell.isFocusControl())
                    return shell;
            }

            return shells.length > 0 ? shells[0] : null;
        }

        private IStatus getStatus()
        {
            return this.status;
        }

    }

    /**
     * The default false means existing files trigger the overwrite dialog; a subclass returning
     * true overwrites silently.
     */
    protected boolean isOverwriteResources()
    {
        return false;
    }

    /**
     * Answers ImportOperation when a target already exists, by asking the user in a sheet-style
     * dialog.
     */
    private class OverwriteQuery implements IOverwriteQuery
    {
        private Shell shell;

        public OverwriteQuery(Shell shell)
        {
            this.shell = shell;
        }

        public String queryOverwrite(String pathString)
        {
            Path path = new Path(pathString);

            String messageString;
            // Break the message up if there is a file name and a directory
            // and there are at least 2 segments.
            if (path.getFileExtension() == null || path.segmentCount() < 2)
            {
                // A path with no extension or only one segment, such as "readme", gets a single
                // question naming the whole path.
                messageString = NLS.bind(
                        IDEWorkbenchMessages.WizardDataTransfer_existsQuestion,
                        pathString);
            }
            else
            {
                // For "src/main.p" the question names "main.p" and the folder "src" separately.
                messageString = NLS
                        .bind(
                                IDEWorkbenchMessages.WizardDataTransfer_overwriteNameAndPathQuestion,
                                path.lastSegment(), path.removeLastSegments(1)
                                        .toOSString());
            }

            // Buttons are Yes, Yes to All, No, No to All and Cancel, with Yes as the default;
            // their order must match the response array below.
            final MessageDialog dialog = new MessageDialog(this.shell,
                    IDEWorkbenchMessages.Question, null, messageString,
                    MessageDialog.QUESTION, new String[] {
                            IDialogConstants.YES_LABEL,
                            IDialogConstants.YES_TO_ALL_LABEL,
                            IDialogConstants.NO_LABEL,
                            IDialogConstants.NO_TO_ALL_LABEL,
                            IDialogConstants.CANCEL_LABEL }, 0) {
                protected int getShellStyle()
                {
                    return super.getShellStyle() | SWT.SHEET;
                }
            };

            // Entry i is the answer for button i, so the dialog's return code indexes straight
            // into this array.
            String[] response = new String[] { YES, ALL, NO, NO_ALL, CANCEL };
            // With overwriting enabled the user is never asked, and answering ALL covers every
            // later file too.
            if (isOverwriteResources())
            {
                return response[1];
            }
            else
            {
                dialog.open();
                // A negative return code is treated as Cancel; otherwise, for example, pressing No
                // to All returns 3 and gives NO_ALL.
                return dialog.getReturnCode() < 0 ? CANCEL : response[dialog
                        .getReturnCode()];
            }
        }
    }

}
