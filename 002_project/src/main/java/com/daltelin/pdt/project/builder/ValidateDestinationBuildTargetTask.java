/*
 * Before compiling, makes sure the output directory for one compile unit exists, using the paths
 * resolved by ResourceBuildTarget. If a SAVE INTO container resolves inside the workspace, the
 * chosen container is created as a derived workspace folder when missing. Otherwise the matching
 * filesystem directory is created with mkdirs. A failure there becomes a CoreException that stops
 * the build.
 */
package com.daltelin.pdt.project.builder;

import java.io.File;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Task checks whether or not the build destination mapping is reachable.
 */
public class ValidateDestinationBuildTargetTask implements IBuildTask
{
    private final CompileUnit cu;

    /**
     * @param cu
     */
    public ValidateDestinationBuildTargetTask(final CompileUnit cu)
    {
        if (cu == null)
            throw new IllegalArgumentException("Compile build target must not be null.");

        this.cu = cu;
    }

    @Override
    public void execute(final IProgressMonitor monitor) throws CoreException
    {
        ResourceBuildTarget target = cu.getBuildTarget();

        boolean isValid = target.isBuildTargetInWorkspace();

        // The workspace test asks only whether a SAVE INTO container resolves, even for
        // procedures, which then use the PATH container below.
        if (isValid) // Destination is within the workspace
        {
            IContainer targetContainer = null;
            if (cu.getBuildState().getBuildPolicy().isClass(target.getFile()))
            {
                // SAVE INTO mapping
                targetContainer = target.getSaveIntoContainer();

            }
            else
            {
                // PATH mapping
                targetContainer = target.getTargetContainer();
            }

            // create source/path target containers automatically
            if (targetContainer != null && !targetContainer.exists()
                    && (targetContainer.getType() == IResource.FOLDER))
            {
                // Only folders are created automatically; a missing project or other container
                // type is left untouched.
                createFolder((IFolder)targetContainer, monitor);
            }
        }
        else
        // Destination is outside the workspace
        {
            IPath dest = null;
            if (cu.getBuildState().getBuildPolicy().isClass(target.getFile()))
            {
                // SAVE INTO mapping
                dest = target.getSaveIntoDirectory();

            }
            else
            {
                // PATH mapping
                dest = target.getTargetDirectory();
            }

            // getSaveIntoDirectory returns null when neither a per-entry build path nor a project
            // rcode path is configured, leaving the compiler default in place with nothing to
            // check.
            if (dest != null)
            {
                File destFolder = dest.toFile();

                if (!destFolder.exists())
                {
                    String msg = "Compile destination setting is invalid.\n"
                            + "Please correct the setting on the project properties page.\n"
                            + "Build Cancelled.";

                    try
                    {
                        // Also creates missing parents. A false result or a SecurityException both
                        // become the same error status with code 20001.
                        boolean created = destFolder.mkdirs();

                        if (!created)
                        {
                            throw new CoreException(new Status(IStatus.ERROR,
                                    "com.daltelin.pdt.project", 20001, msg, null));
                        }

                    }
                    catch (SecurityException e)
                    {
                        throw new CoreException(new Status(IStatus.ERROR,
                                "com.daltelin.pdt.project", 20001, msg, e));
                    }

                }
            }
        }

    }

    /**
     * To create Folder (utility function)
     * 
     * @param folder
     * @param monitor
     * @throws CoreException
     */
    protected void createFolder(IFolder folder, IProgressMonitor monitor) throws CoreException
    {
        if (!folder.exists())
        {
            // Missing parent folders are created first by recursion, because IFolder.create fails
            // under a nonexistent parent; the recursion stops at a project or an existing folder.
            if (folder.getParent().getType() == IResource.FOLDER && !folder.getParent().exists())
                createFolder((IFolder)folder.getParent(), monitor);
            folder.create(false, true, monitor);
            // Folders are marked derived so they are treated as build output rather than source.
            folder.setDerived(true);
        }
    }
}
