package com.daltelin.pdt.project.util;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * This is a wrapper class for DependencyMatrix which encapsulate basic methods
 * for querying dependencies of resources on OpenEdge project perspective
 */
public class OEProjectsDependency
{
	private DependencyMatrix matrix = null;
	/**
	 * Constructor for default instance with dependency matrix
	 */
	public OEProjectsDependency(DependencyMatrix matrix)
	{
		this.matrix = matrix;
	}

	/**
	 * @param p1
	 *            project (IProject) for which dependency to be checked
	 * @param p2
	 *            project (IProject) on which {@link #p1} is dependent
	 * @return true if {@link #p1} is dependent on {@link #p2} else returns false.
	 */
	public boolean hasDependency(IProject p1, IProject p2)
	{
		// A null project on either side means no dependency, not an exception.
		if(p1 == null || p2 == null)
			return false; 
		String name1 = p1.getName();
		String name2 = p2.getName();
		boolean hasDependency = false;
		hasDependency = matrix.hasDependency(name1, name2);
		return hasDependency;
	}
	
	/**
	 * @param p1Name
	 *            project name for which dependency to be checked
	 * @param p2Name
	 *            project name on which {@link #p1Name} is dependent
	 * @return true if {@link #p1Name} is dependent on {@link #p2Name} else returns false.
	 */
	public boolean hasDependency(String p1Name, String p2Name)
	{
		if(p1Name == null || p2Name == null)
			return false; 
		boolean hasDependency = false;
		hasDependency = matrix.hasDependency(p1Name, p2Name);
		return hasDependency;
	}
	
	/**
	 * @param r1
	 *            Resource for which dependency to be checked
	 * @param r2
	 *            Resource on which {@link #r1} is dependent
	 * @return true if {@link #r1} is dependent on {@link #r2} else returns false.
	 */
	public boolean hasDependency(IResource r1, IResource r2)
	{
		// r1 must not be null; a null r2 gives false.
		IProject p1 = r1.getProject();
		IProject p2 = r2 != null ? r2.getProject() : null;
		// Dependencies are kept per project, so only the projects that own the two resources are
		// compared.
		return hasDependency(p1, p2);
	}
	
	/**
	 * @param path1
	 *            IPath for which dependency to be checked
	 * @param path2
	 *            IPath on which {@link #path1} is dependent
	 * @return true if {@link #path1} is dependent on {@link #path2} else returns false.
	 */
	public boolean hasDependency(IPath path1, IPath path2)
	{
		// Both paths must be non-null. They are turned into OS form before the workspace lookup.
		IResource r1 = OEProjectUtil.findResourceInWorkspace(path1.toOSString());
		IResource r2 = OEProjectUtil.findResourceInWorkspace(path2.toOSString());
		if(r1 == null)
			return false;
		return hasDependency(r1, r2);
	}

	@Override
	public String toString()
	{
		return matrix.toString();
	}
}
