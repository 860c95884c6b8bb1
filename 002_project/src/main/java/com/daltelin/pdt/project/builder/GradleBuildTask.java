package com.daltelin.pdt.project.builder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Builds a project with Gradle: runs the project's own wrapper (gradlew) when it has one, else
 * "gradle", with the task of the build kind in the project folder, then refreshes the project.
 */
public class GradleBuildTask implements IBuildTask
{
    /** The kinds of Gradle build, with their Gradle task. */
    public enum GradleTaskType
    {
        FULL_BUILD("build"), //$NON-NLS-1$
        CLEAN("clean"); //$NON-NLS-1$

        private final String task;

        GradleTaskType(String task)
        {
            this.task = task;
        }

        public String getTask()
        {
            return task;
        }
    }

    private final IProject project;
    private final GradleTaskType taskType;

    public GradleBuildTask(IProject project, GradleTaskType taskType)
    {
        this.project = project;
        this.taskType = taskType;
    }

    @Override
    public void execute(IProgressMonitor monitor) throws CoreException
    {
        File folder = project.getLocation().toFile();
        File wrapper = new File(folder, "gradlew"); //$NON-NLS-1$
        List<String> command = new ArrayList<String>();
        // The wrapper is used only when it exists and may be executed; otherwise "gradle" is
        // looked up on the system path.
        command.add(wrapper.canExecute() ? wrapper.getAbsolutePath() : "gradle"); //$NON-NLS-1$
        command.add(taskType.getTask());
        try
        {
            // Output goes to the IDE process's own streams, so no unread pipe fills up and holds
            // waitFor.
            Process process = new ProcessBuilder(command).directory(folder).inheritIO().start();
            int exit = process.waitFor();
            // Any nonzero exit fails the task, with the exit code in the message.
            if (exit != 0)
            {
                throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project", //$NON-NLS-1$
                        "Gradle " + taskType.getTask() + " of " + project.getName() + " ended with " + exit)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
        }
        catch (IOException e)
        {
            throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project", "Gradle could not be started", e)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag for the caller and throws nothing.
            Thread.currentThread().interrupt();
        }
        finally
        {
            // In finally, so the workspace sees files Gradle wrote or deleted even when the build
            // failed.
            project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
        }
    }
}
