/*
 * Supplies the propath handler for the shared AVM, using the workspace root as container, no
 * project, and the owner for its configurations. The propath file is ".propath" in the owner's
 * working directory; its file-system path is mapped to a workspace file, which is used only when
 * it is accessible.
 */
package com.daltelin.pdt.project.sharedavm;

import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.core.runtime.IAVMRuntimeConfiguration;
import com.daltelin.pdt.project.AbstractPropathHandler;
import com.daltelin.pdt.project.IOpenEdgeProjectConfiguration;

import java.io.File;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class SharedAVMPropath extends AbstractPropathHandler {
	
	private SharedAVM m_avmOwner;
	
	public SharedAVMPropath( SharedAVM avmOwner )
	{
		m_avmOwner = avmOwner;
		
		// The propath is loaded during construction, so the owner has to be assigned first.
		updatePropathFromFile();
	}
		
	protected IOpenEdgeProjectConfiguration getAVMOwnerConfiguration() 
	{
		return m_avmOwner.getAVMOwnerConfiguration();
	}
	
	protected IAVMRuntimeConfiguration getAVMRuntimeConfiguration() 
	{
		return m_avmOwner.getRuntime().getConfiguration();	
	}
	
	protected IContainer getContainer() 
	{
		return ResourcesPlugin.getWorkspace().getRoot();
	}
	
	protected IProject getProject() 
	{
		return null; // no project for shared avm
	}

	protected IAVMOwner getSource() 
	{
		return m_avmOwner;	
	}

	protected IPath getPropathFilePath() 
	{
		IPath path = m_avmOwner.getConfiguration().getWorkingDirectory();
		
		// No working directory means there is no propath file path, and getPropathFile then
		// returns null.
		if ( path != null )
			return path.append( ".propath" );
		else
			return null;
	}
	
	@Override
	protected IFile getPropathFile() 
	{	
		IPath path = getPropathFilePath();
		
		IFile resource = null;
		if (path != null) {
			resource = file2resource(path.toOSString());
		}
		
		// Null results from a missing path, from no workspace file at that location, or from a
		// file that is not accessible.
		if (resource != null && resource.isAccessible())
			return resource;
		else
			return null;
	}
	
	private IFile file2resource(String fileName) 
	{
		try {
			File f = new File(fileName);

			IFile file = null;
			
			// The canonical path is tried first; only when nothing matches is the raw name
			// retried, and only if it is absolute. Any exception, including an IOException from
			// canonicalization, yields null.
			IPath path = new Path(f.getCanonicalPath());
			file = findFileForLocation(path);

			if (file == null) {
				IPath path2 = new Path(fileName);
				if (path2.isAbsolute()) {
					file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(path2);
				}
			}

			return file;
		} catch (Exception e) {
			return null;
		}
	}
	
	private IFile findFileForLocation(IPath path) {
		IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocation(path);
		// One location can match several workspace files, so the array may hold zero, one or more
		// entries.
		if (files.length == 1) {
			return files[0];
		} else if (files.length == 0) {
			return null;
		} else {
			// prefer the first accessible match, otherwise fall back to the first one
			for (IFile candidate : files) {
				boolean isAccessible = candidate.isAccessible();
				if (isAccessible) {
					return candidate;
				}
			}
			if (files.length > 0) {
				return files[0];
			} else {
				return null;
			}
		}
	}
}
