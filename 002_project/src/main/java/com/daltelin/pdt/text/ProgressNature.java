/*
 * A project nature tied to the builder id. configure adds a command for that builder to the
 * project's build spec unless one is already there, and deconfigure removes every command with
 * that id. The workbench calls setProject before either method; both read the project description,
 * change its build spec and store it back with setDescription.
 */
package com.daltelin.pdt.text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The nature of the tools' projects ("com.daltelin.pdt.text.progressNature"): giving it to a
 * project puts the project builder ("com.daltelin.pdt.text.progressBuilder") in its build spec,
 * taking it away removes the builder again.
 */
public class ProgressNature implements IProjectNature {
	public static final String NATURE_ID = "com.daltelin.pdt.text.progressNature"; //$NON-NLS-1$
	public static final String BUILDER_ID = "com.daltelin.pdt.text.progressBuilder"; //$NON-NLS-1$

	private IProject project;

	@Override
	public void configure() throws CoreException {
		IProjectDescription description = project.getDescription();
		// If the builder is already present, it returns without storing the description, so
		// configuring twice adds no second command.
		for (ICommand command : description.getBuildSpec()) {
			if (BUILDER_ID.equals(command.getBuilderName())) {
				return;
			}
		}
		// The array is copied into an ArrayList because Arrays.asList is fixed-size. The new
		// command goes last, so it runs after the existing builders.
		List<ICommand> commands = new ArrayList<ICommand>(Arrays.asList(description.getBuildSpec()));
		ICommand command = description.newCommand();
		command.setBuilderName(BUILDER_ID);
		commands.add(command);
		description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
		// Passes no progress monitor; a CoreException from storing the description propagates to
		// the caller.
		project.setDescription(description, null);
	}

	@Override
	public void deconfigure() throws CoreException {
		IProjectDescription description = project.getDescription();
		List<ICommand> commands = new ArrayList<ICommand>();
		// Keeps the other commands in their order and drops every command for this builder, e.g.
		// [A, progress, B, progress] becomes [A, B].
		for (ICommand command : description.getBuildSpec()) {
			if (!BUILDER_ID.equals(command.getBuilderName())) {
				commands.add(command);
			}
		}
		description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
		project.setDescription(description, null);
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
