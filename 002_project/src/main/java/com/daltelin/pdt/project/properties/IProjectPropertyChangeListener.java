package com.daltelin.pdt.project.properties;

/**
 * Listeners get every property change and must filter by getProperty.
 */
public interface IProjectPropertyChangeListener 
{

    /**
     * A project property value has changed. It is up to each project property
     * listener to figure out if it cares about the specific event.
     */

    public void projectPropertyChanged(IProjectPropertyChangeEvent event);
}
