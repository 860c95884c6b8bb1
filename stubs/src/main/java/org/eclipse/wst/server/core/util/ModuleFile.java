// Stand-in for outside code that no registry serves (the WTP server framework): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.server.core.util;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.wst.server.core.model.IModuleFile;

/**
 * A module file: a workspace file or a file of the file system, at a module-relative path.
 */
public class ModuleFile implements IModuleFile
{
	private final Object file;

	private final String name;

	private final IPath path;

	public ModuleFile(IFile file, String name, IPath path)
	{
		this.file = file;
		this.name = name;
		this.path = path;
	}

	public ModuleFile(File file, String name, IPath path)
	{
		this.file = file;
		this.name = name;
		this.path = path;
	}

	public IPath getModuleRelativePath()
	{
		return path;
	}

	public String getName()
	{
		return name;
	}

	public <T> T getAdapter(Class<T> adapter)
	{
		return adapter.isInstance(file) ? adapter.cast(file) : null;
	}

	public boolean equals(Object obj)
	{
		return obj instanceof ModuleFile && ((ModuleFile) obj).name.equals(name)
				&& ((ModuleFile) obj).path.equals(path);
	}

	public int hashCode()
	{
		return name.hashCode() * 37 + path.hashCode();
	}
}
