package com.daltelin.pdt.project;

import com.daltelin.pdt.project.properties.ConfigFileManager;
import com.daltelin.pdt.project.properties.IProjectPropertyChangeEvent;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.properties.ProjectPropertyChangeEvent;
import com.daltelin.pdt.project.sharedavm.SharedAVM;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The OEPropertyStore allows for changes to the project properties, or the
 * OEProjectPlugin preference store.
 */
public class OEPropertyStore
{
    private boolean usePreferenceStore;
    private IProject project;
    private IPreferenceStore preferenceStore;
    private String prefix;

    /**
     * Create an OEPropertyStore for a project.
     * @param project the project for which to create the OEPropertyStore.
     */
    public OEPropertyStore(IProject project)
    {
        this.usePreferenceStore = false;
        this.project = project;
    }

    /**
     * Create an OEPropertyStore for a preference store with a specific prefix.
     * @param preferenceStore an IPreferenceStore
     * @param prefix a prefix, ex. sharedavm
     */
    public OEPropertyStore(IPreferenceStore preferenceStore, String prefix)
    {
        this.usePreferenceStore = true;
        this.preferenceStore = preferenceStore;
        this.prefix = prefix;
    }

    /**
     * Set a property to a new value.  Fire an IProjectPropertyChangeEvent to the
     * ISharedAVMConfiguration.
     * @param key the key.
     * @param value the new value of the key.
     */
    public void setProperty(String key, String value)
    {
        // In preference mode, null values and values equal to the current one are dropped
        // silently. No store write and no event happen in that case.
        if (usePreferenceStore)
        {
            String oldValue = getProperty(key);
            String name;
            if (prefix != null)
                name = prefix + "." + key;
            else
                name = key;
            if (value != null && !value.equals(oldValue))
            {
                preferenceStore.setValue(name, value);
                // The event carries a null project and the key without its prefix, and it is sent
                // only to the shared AVM configuration. In project mode, no event is fired from
                // here.
                IProjectPropertyChangeEvent event = new ProjectPropertyChangeEvent(null,
                        key, value, oldValue);
                SharedAVM.getInstance().getSharedAVMConfiguration()
                        .projectPropertyChanged(event);
            }
        }
        else
        {
            OEProperties.setProperty(project, key, value);   
        }
    }

    /**
     * Get the project with which this OEPropertyStore is associated, if any.
     * @return the project with which this OEPropertyStore is associated; null
     * if there is no project.
     */
    public IProject getproject()
    {
        return project;
    }

    /**
     * Get the property identified by the key.
     * @param key the key for which to get the property.
     * @return the property for the given key; an empty string if there is
     * no property for the key.
     */
    public String getProperty(String key)
    {
        String result;
        if (usePreferenceStore)
        {
            // With prefix "sharedavm", key "port" is read as "sharedavm.port". A missing
            // preference returns the store's default, usually an empty string, and never null.
            if (prefix != null)
                key = prefix + "." + key;
            result = preferenceStore.getString(key);
        }
        else
        {
            result = OEProperties.getProperty(project, key);
            // The project backend may return null, so it is normalised to an empty string. Callers
            // can therefore compare the result without a null check.
            if (result == null)
                return "";
        }
        return result;
    }

    /**
     * Set the default for a key. 
     * @param key the key for which to set the default.
     * @param value the default for the key.
     */
    public void setDefault(String key, String value)
    {
        if (usePreferenceStore)
        {
            if (prefix != null)
                key = prefix + "." + key;
            preferenceStore.setDefault(key, value);
        }
        else
        {
            OEProperties.setDefault(project, key, value);
        }
    }

    /**
     * Return "true" if the string value of the property for the key is "true",
     * ignoring case.
     * @param key the key for which to compare the property to "true".
     * @return "true" if the string value of the property for the key is "true",
     * ignoring case; "false" otherwise.
     */
    public boolean isTrue(String key)
    {
        if ("true".equalsIgnoreCase(this.getProperty(key)))
            return true;
        else
            return false;
    }

    /**
     * Get an OEPropertyStore instance.  Return an OEPropertyStore for a
     * preference store if the project parameter is null; otherwise, return
     * an OEPropertyStore for the project.
     * @param project the project (or lack thereof) with which the OEPropertyStore
     * is associated.
     * @return an OEPropertyStore for a preference store if the project parameter
     * is null; otherwise, return an OEPropertyStore for the project.
     */
    public static OEPropertyStore getOEPropertyStore(IProject project)
    {
        OEPropertyStore result;
        // A null project means workspace-level shared-AVM settings. Those always use the
        // "sharedavm" prefix in the plugin preference store.
        if (project == null)
            result = new OEPropertyStore(OEProjectPlugin.getDefault().getPreferenceStore(),
                    "sharedavm");
        else
            result = new OEPropertyStore(project);
        return result;
    }

    /**
     * Can the OEPropertyStore be used?  Return "true" if it operates on a
     * preference store, if no project is associated with it, or if the project's
     * build.config does not exist or is usable; "false" otherwise.
     */
    public boolean canUsePropertyStore()
    {
        // The preference store is always usable. A project is unusable only when its build.config
        // exists and is invalid.
        if (usePreferenceStore)
            return true;
        ConfigFileManager configFileManager = ConfigFileManager.getConfigFileManager();
        if (project != null)
        {
            // returns true if build.config does not exist or is valid
            //
            if (!configFileManager.isConfigFileAvailable(project))
                return true;
            else if (configFileManager.isProjectConfigUsable(project))
                return true;
            else
                return false;
        }
        else
            return true;
    }
}
