/*
 * Holds the project, the property name, and that property's old and new values, which are fixed at
 * construction because the class has no setters.
 */
package com.daltelin.pdt.project.properties;

import org.eclipse.core.resources.IProject;

public class ProjectPropertyChangeEvent implements IProjectPropertyChangeEvent
{
	private IProject project;
	private String property;
	private String oldValue;
	private String newValue;
	
	/**
	 * The new value comes before the old one in the argument list, the reverse of the order in
	 * which the fields are declared.
	 */
	public ProjectPropertyChangeEvent(IProject project_p, String property_p,
									  String newValue_p, String oldValue_p)
	{
		project = project_p;
		property = property_p;
		oldValue = oldValue_p;
		newValue = newValue_p;
	}

	@Override
	public String getNewValue()
	{
		return newValue;
	}

	@Override
	public String getOldValue()
	{
		return oldValue;
	}

	@Override
	public String getProperty()
	{
		return property;
	}

	@Override
	public IProject getProject()
	{
		return project;
	}
}
