package com.daltelin.pdt.project.osgi;

import com.daltelin.pdt.project.IPropathContributor;
import com.daltelin.pdt.project.PropathContainerManager;
import com.daltelin.pdt.project.PropathEntry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Runs inside the plug-in (this folder is a fragment of it): each method does one thing through
 * the plug-in's code and answers plain values.
 */
public final class PluginChecks {
	private PluginChecks() {
	}

	/** The name and entry paths of a standard propath container, or nothing if there is none. */
	public static List<String> standardContainer(String id) {
		List<String> result = new ArrayList<>();
		IPropathContributor container = new PropathContainerManager().getContainerbyId(id);
		if (container != null) {
			result.add(container.getName());
			for (PropathEntry entry : container.getEntries()) {
				result.add(entry.getPath());
			}
		}
		return result;
	}

	/**
	 * Gives the project the tools' nature as the new project wizard does (adding it to the
	 * description's nature ids); answers whether the project has it and the builders of its build spec.
	 */
	public static List<String> addNature(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		IProjectDescription description = project.getDescription();
		List<String> natures = new ArrayList<>(List.of(description.getNatureIds()));
		natures.add("com.daltelin.pdt.text.progressNature");
		description.setNatureIds(natures.toArray(new String[0]));
		project.setDescription(description, new NullProgressMonitor());
		return natureAndBuilders(project);
	}

	/** Takes the nature away again; answers as addNature. */
	public static List<String> removeNature(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		IProjectDescription description = project.getDescription();
		List<String> natures = new ArrayList<>(List.of(description.getNatureIds()));
		natures.remove("com.daltelin.pdt.text.progressNature");
		description.setNatureIds(natures.toArray(new String[0]));
		project.setDescription(description, new NullProgressMonitor());
		return natureAndBuilders(project);
	}

	private static List<String> natureAndBuilders(IProject project) throws Exception {
		List<String> result = new ArrayList<>();
		result.add(String.valueOf(project.hasNature("com.daltelin.pdt.text.progressNature")));
		for (ICommand command : project.getDescription().getBuildSpec()) {
			result.add(command.getBuilderName());
		}
		return result;
	}

	/** Creates and opens a project in the workspace; answers its location. */
	public static String createProject(String name) throws Exception {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(name);
		IProjectDescription description = workspace.newProjectDescription(name);
		project.create(description, new NullProgressMonitor());
		project.open(new NullProgressMonitor());
		return project.getLocation().toOSString();
	}
}
