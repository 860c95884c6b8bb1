// Stand-in for outside code that no registry serves (the WTP server framework): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.server.core.internal;

import org.eclipse.wst.server.core.IModuleType;

/**
 * A module type by id and version.
 */
public class ModuleType implements IModuleType
{
	private final String id;

	private final String version;

	public ModuleType(String id, String version)
	{
		this.id = id;
		this.version = version;
	}

	public static ModuleType getModuleType(String id, String version)
	{
		return new ModuleType(id, version);
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return id;
	}

	public String getVersion()
	{
		return version;
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof IModuleType))
			return false;
		IModuleType other = (IModuleType) obj;
		return id.equals(other.getId()) && String.valueOf(version).equals(String.valueOf(other.getVersion()));
	}

	public int hashCode()
	{
		return id.hashCode();
	}
}
