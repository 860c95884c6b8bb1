package com.daltelin.pdt.project.module;

import java.io.File;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.wst.server.core.model.IModuleResource;

/**
 * Layer on top of ModuleResource to organize the files logically with handling for updating the ModuleResource
 *
 */
public interface IModuleResourceTree {

	/**
	 * Returns all resources which make up the module
	 */
	public IModuleResource[] children();

	/**
	 * Adds a folder (and IFolder resources associated with it) to the module tree.
	 * @param folder
	 * @param installRelativePath
	 * @param directoryPath
	 * @return true if action was successful, false otherwise
	 * @throws CoreException
	 */
	public boolean insertFolder(IContainer folder, IPath installRelativePath,
			String directoryPath) throws CoreException;

	/**
	 * Adds a file (and an IFile resource associated with it) to the module tree.
	 * @param file
	 * @param installRelativePath
	 * @param directoryPath
	 * @return true if action was successful, false otherwise
	 * @throws CoreException
	 */
	public boolean insertFile(IFile file, IPath installRelativePath, String directoryPath)
			throws CoreException;

	/**
	 * Adds a file (and an IFile resource associated with it) to the module tree.
	 * @param file
	 * @param installRelativePath
	 * @param directoryPath
	 * @return true if action was successful, false otherwise
	 * @throws CoreException
	 */
	public boolean insertFile(File file, IPath installRelativePath, String directoryPath)
			throws CoreException;

	/**
	 * Returns the segments associated with this tree (from the root module).
	 */
	public IPath getModuleRelativePath();

	/**
	 * Returns the name of this module object.
	 */
	public String getName();


}
