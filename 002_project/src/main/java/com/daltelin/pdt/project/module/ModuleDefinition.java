package com.daltelin.pdt.project.module;

/**
 * The id is fixed, while the name and paths can be replaced. Every setter and constructor rejects
 * null.
 */
public class ModuleDefinition {

	private final String id;
	private ModulePath[] modulePaths;
	private String moduleName;

	/**
	 * Creates a new module entry with the given module id and name.
	 *
	 * @param id
	 * @param moduleName
	 */
	public ModuleDefinition(String id, String moduleName)
	{
		if (id == null)
		{
			throw new IllegalArgumentException("id may not be null");
		}
		if (moduleName == null)
		{
			throw new IllegalArgumentException("name may not be null");
		}
		this.id = id;
		this.moduleName = moduleName;
		this.modulePaths = new ModulePath[0];
	}

	/**
	 * Creates a new module entry with the given module id, name, and paths
	 *
	 * @param id
	 * @param moduleName
	 * @param modulePaths
	 */
	public ModuleDefinition(String id, String moduleName, ModulePath[] modulePaths)
	{
		if (id == null)
		{
			throw new IllegalArgumentException("id may not be null");
		}
		if (moduleName == null)
		{
			throw new IllegalArgumentException("name may not be null");
		}
		this.id = id;
		this.moduleName = moduleName;
		if (modulePaths == null)
		{
			throw new IllegalArgumentException("module paths may not be null");
		}
		// Copies the array so later changes to the caller's array do not affect this definition.
		// The ModulePath elements themselves are shared.
		this.modulePaths = new ModulePath[modulePaths.length];
		System.arraycopy(modulePaths, 0, this.modulePaths, 0, modulePaths.length);

	}

	/**
	 * Returns the ID given for this module.
	 */
	public String getId(){
		return id;
	}

	public void setModuleName(String moduleName){
		if (moduleName == null)
		{
			throw new IllegalArgumentException("name may not be null");
		}
		this.moduleName = moduleName;
	}

	public String getModuleName(){
		return moduleName;
	}

	public void setModulePaths(ModulePath[] modulePaths){
		if (modulePaths == null)
		{
			throw new IllegalArgumentException("module paths may not be null");
		}
		this.modulePaths = new ModulePath[modulePaths.length];
		System.arraycopy(modulePaths, 0, this.modulePaths, 0, modulePaths.length);
	}

	public ModulePath[] getModulePaths()
	{
		// Returns a copy. To change the paths, pass a new array to setModulePaths, as
		// ModuleContentReader does.
		ModulePath[] modulePaths = new ModulePath[this.modulePaths.length];
		System.arraycopy(this.modulePaths, 0, modulePaths, 0, this.modulePaths.length);
		return modulePaths;
	}

}
