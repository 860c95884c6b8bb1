package com.daltelin.pdt.project;

/**
 * A .NET assembly named in a file the tools read (such as the toolbox file), by its name;
 * assemblies of the same name are the same.
 */
public class AssemblyInfo {
	private final String name;

	public AssemblyInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		// Names compare case-sensitively, and hashCode agrees with equals.
		return obj instanceof AssemblyInfo && name.equals(((AssemblyInfo)obj).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
