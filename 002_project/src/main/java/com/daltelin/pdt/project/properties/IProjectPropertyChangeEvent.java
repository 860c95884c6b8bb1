package com.daltelin.pdt.project.properties;

import org.eclipse.core.resources.IProject;

/**
 * Describes one project property change; values are passed as strings.
 */
public interface IProjectPropertyChangeEvent 
{
    /**
     * get property that changed.
     */
    public String getProperty();

    /**
     * get the old value oF the property that changed
     */
    public String getOldValue();

    /**
     * get the new value of the property that changed.
     */
    public String getNewValue();

    /**
     * get project
     */
    public IProject getProject();
}
