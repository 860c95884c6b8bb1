/*
 * Builds a dependency matrix for the open, accessible OpenEdge projects in the workspace. A first
 * pass collects those projects, their names and a map from each project's workspace-relative
 * location to the project. The matrix is created from the names only after that pass. A second
 * pass marks each project as depending on itself and on every project whose root folder holds one
 * of its propath entries.
 */
package com.daltelin.pdt.project.util;

import com.daltelin.core.runtime.IPropath;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProjectPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Calculates the OpenEdge Project dependencies 
 */
public class OEProjectDependenciesManager
{
	/**
	 * Calculates and return the {@link OEProjectsDependency} object based on projects in the workspace.
	 */
	public static OEProjectsDependency getWorkspaceProjectDependdencies()
	{
		IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		/**
		 * list of all the OpenEdge projects in the workspace
		 */
		List<IOpenEdgeProject> wrkspcProjects = new ArrayList<IOpenEdgeProject>();
		/**
		 * Map of project relative root directory path and respective project
		 */
		Map<IPath, IOpenEdgeProject> rootToProjectMap = new HashMap<IPath, IOpenEdgeProject>();
		
		IProject[] projects = myWorkspaceRoot.getProjects();
		List<String> nameList = new ArrayList<String>();
		
		for (IProject prj : projects)
		{
			if(prj.isOpen() && prj.isAccessible())
			{
				IOpenEdgeProject oeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(prj.getName());
				
				if(oeProject != null)
				{
					wrkspcProjects.add(oeProject);
					// Keys are relative to the workspace location, so only a project stored one
					// folder directly below it gets a one-segment key that the propath lookup can
					// match.
					rootToProjectMap.put(prj.getLocation().makeRelativeTo(myWorkspaceRoot.getLocation()), oeProject);
					nameList.add(oeProject.getName());
				}
				else
				{
					// Projects the OpenEdge model does not know are logged and left out of the
					// matrix.
					OECommonServicesPlugin.log("com.daltelin.pdt.project", "Non-OpenEdge Project '" + prj.getName() + "' has been selected ", 20040);
				}
			}
		}
		DependencyMatrix dm = new DependencyMatrix(nameList);

		for (IOpenEdgeProject oeProject : wrkspcProjects)
		{
			IPropath propath = oeProject.getPropath();
			IPath[] propathEntries = propath.getPropathEntries();
			// Every project depends on itself, even when its propath is empty.
			dm.addDepedency(oeProject.getName(), oeProject.getName());
			for (IPath propathEntry : propathEntries)
			{
				if(myWorkspaceRoot.getLocation().isPrefixOf(propathEntry))
				{
					// Only the first segment is kept: with workspace /ws, the entry /ws/core/src
					// gives "core", which finds the project located at /ws/core.
					IPath wrkspcRelativePath = new Path(propathEntry.makeRelativeTo(myWorkspaceRoot.getLocation()).segment(0));
					IOpenEdgeProject iOpenEdgeProject = rootToProjectMap.get(wrkspcRelativePath);
					if(iOpenEdgeProject != null)
					{
						dm.addDepedency(oeProject.getName(), iOpenEdgeProject.getName());
					}
				}
			}
		}
		return new OEProjectsDependency(dm);
	}
}
