package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Static access to per-project properties. Gradle-buildable projects read keys known to
 * CommonPropertyUpdater from their build.config file; all other projects use Eclipse persistent
 * properties under the "com.daltelin.pdt.project" qualifier.
 */
public class OEProperties implements IOEProjectProperties
{
	/**
	 * Keyed by project name, so a renamed project gets a new cache entry while the old one stays
	 * until removeConfigCache is called.
	 */
	private static Map<String, CommonPropertyUpdater> cachedProp = new HashMap<>();
	private static final ListenerList<IProjectPropertyChangeListener> LISTENERS = new ListenerList<>();
	public static final int ALERT_MSG_LEN = 200;

	private OEProperties()
	{
		//Empty default constructor to avoid usage of the class
	}

	/**
	 * Initializes the property at the given project. Use only when
	 * it's initialized first time.
	 */
	public static void setDefault(IProject project, String key, String value)
	{
		try
		{
			QualifiedName token = new QualifiedName("com.daltelin.pdt.project", key); //$NON-NLS-1$
			// Writes only when no value is stored yet, so an existing value, even an empty one, is
			// kept. This path always uses persistent properties, never the config file.
			String old = project.getPersistentProperty(token);
			if (old == null)
			{
				project.setPersistentProperty(token, value);
			}
		}
		catch (CoreException e)
		{
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.core"); //$NON-NLS-1$
		}
	}

	/**
	 * Sets the property value in the workspace without notifying listeners
	 */
	public static void setPropertyWithoutRestart(IProject project, String key, String value)
	{
		// Assumes value is not null. An unchanged value is skipped without writing anything.
		if (value.equals(getProperty(project, key)))
			return;

		try
		{
			if (OEProperties.isFromConfig(project, key))
			{
				updateConfigFile(project, key, value);
			}
			else
			{
				QualifiedName token = new QualifiedName("com.daltelin.pdt.project", key); //$NON-NLS-1$
				project.setPersistentProperty(token, value);
			}
		}
		catch (CoreException e)
		{
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.core"); //$NON-NLS-1$
		}
	}

	/**
	 * Sets the property value in the workspace and notifies the listeners
	 * if it's changed.
	 */
	public static void setProperty(IProject project, String key, String value)
	{
		String oldValue = getProperty(project, key);
		if (value.equals(oldValue))
			return;

		try
		{
			if (OEProperties.isFromConfig(project, key))
			{
				updateConfigFile(project, key, value);
			}
			else
			{
				QualifiedName token = new QualifiedName("com.daltelin.pdt.project", key); //$NON-NLS-1$
				project.setPersistentProperty(token, value);
			}
			// Listeners are notified only after a successful write; a CoreException skips the
			// notification.
			firePropertyChangedEvent(project, key, value, oldValue);

		}
		catch (CoreException e)
		{
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.core"); //$NON-NLS-1$
		}
	}

	private static void firePropertyChangedEvent(IProject project, String key, String value, String oldValue)
	{
		IProjectPropertyChangeEvent event = new ProjectPropertyChangeEvent(project, key, value, oldValue);

		// A change to the listener list during notification does not affect this loop.
		for (Object object : LISTENERS.getListeners())
		{
			IProjectPropertyChangeListener listener;
			if (object instanceof IProjectPropertyChangeListener)
			{
				listener = (IProjectPropertyChangeListener) object;
				// notify the listeners
				listener.projectPropertyChanged(event);
			}
		}
	}

	public static void updateConfigFile(IProject project, String key, String value)
	{
		CommonPropertyUpdater prop = getConfigProp(project);
		prop.setProperty(key, value);
		// The cache entry is replaced with the instance that was just persisted.
		prop.persist(true);

		cachedProp.put(project.getName(), prop);
	}

	/**
	 * Return property value for this project
	 */
	public static String getProperty(IProject project, String key)
	{
		if (OEProperties.isFromConfig(project, key))
		{
			// A broken config file reads as an empty string rather than null, so isPropertySet
			// treats it as unset.
			if(!ConfigFileManager.getConfigFileManager().isProjectConfigUsable(project))
			{
				// no further operations required in case config file is broken
				return "";
			}
			
			return getConfigProp(project).getProperty(key);
		}

		try
		{
			QualifiedName token = new QualifiedName("com.daltelin.pdt.project", key); //$NON-NLS-1$
			// May return null when the property has never been set; null is also returned after a
			// logged CoreException.
			return project.getPersistentProperty(token);
		}
		catch (CoreException e)
		{
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.core"); //$NON-NLS-1$
			return null;
		}
	}
	
	/**
	 * Resolves the given expressions against the project's config file
	 */
	public static String resolveConfigFileExpressions(IProject project, String expressions)
	{
		if(!ConfigFileManager.getConfigFileManager().isProjectConfigUsable(project))
		{
			// no further operations required in case config file is broken
			return "";
		}	

		return getConfigProp(project).resolveExpressions(expressions);		
	}

	/**
	 * Return whether property is set
	 */
	public static boolean isPropertySet(IProject project, String key)
	{
		String propertyValue = getProperty(project, key);

		// A blank value counts as unset in the same way as null.
		if (propertyValue == null || propertyValue.isBlank())
		{
			return false;
		}
		return true;
	}

	// Fetches the property that is only applicable in case of gradle project types
	// and that aren't exposed in the OpenEdge Project Properties UI.
	public static String getNonUiProperty(IProject project, String key)
	{
		if (OEProjectUtil.canBuildGradle(project))
		{
			return getConfigProp(project).getNonUIProperties(key);
		}
		return null;
	}

	/**
	 * Return if to get the property value from Config File
	 */
	public static boolean isFromConfig(IProject project, String key)
	{
		// Both the build type and membership in the known key lists are required. For any other
		// project, even known keys come from persistent properties.
		if (OEProjectUtil.canBuildGradle(project)
				&& (CommonPropertyUpdater.allProps.contains(key) || CommonPropertyUpdater.nonUIProps.contains(key)))
		{
			return true;
		}

		return false;
	}

	private static CommonPropertyUpdater getConfigProp(IProject project)
	{
		// Creates the updater from build.config at the project location only once per project
		// name. Later file changes are seen only after removeConfigCache or updateConfigCache.
		if (!cachedProp.containsKey(project.getName()))
		{
			CommonPropertyUpdater prop = new CommonPropertyUpdater(project.getLocation()
																		  .append("build.config") //$NON-NLS-1$
																		  .toOSString(),
					project);
			cachedProp.put(project.getName(), prop);
		}
		return cachedProp.get(project.getName());
	}

	/**
	 * Return whether the property value for this project is "true"
	 */
	public static boolean isTrue(IProject project, String key)
	{
		return "true".equalsIgnoreCase(getProperty(project, key));
	}

	/**
	 * Adds a listener for the changed project configuration.
	 */
	public static void addPropertyChangeListener(IProjectPropertyChangeListener listener)
	{
		LISTENERS.add(listener);
	}

	/**
	 * Removes a listener for the changed project configuration.
	 */
	public static void removePropertyChangeListener(IProjectPropertyChangeListener listener)
	{
		LISTENERS.remove(listener);
	}

	public static void copyPersistentToProjectConfig(IProject project, String[] propsToCopy, boolean forceCopy)
	{
		CommonPropertyUpdater configProp = getConfigProp(project);
		for (String key : propsToCopy)
		{
			try
			{
				// Copies a persistent value only when it is non-blank. Without forceCopy, an
				// existing non-blank config value is kept. The file is persisted once, after the
				// loop.
				if (!CommonPropertyUpdater.ignoreDefaultIntialization(key))
				{
					String configPropertyValue = configProp.getProperty(key);
					String persistentPropertyValue = project.getPersistentProperty(new QualifiedName(
							"com.daltelin.pdt.project", key)); //$NON-NLS-1$

					if (persistentPropertyValue != null && !persistentPropertyValue.isBlank() &&
						(forceCopy || (configPropertyValue == null || configPropertyValue.isBlank())))
						configProp.setProperty(key, persistentPropertyValue);
				}
			}
			catch (CoreException e)
			{
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project"); //$NON-NLS-1$
			}
		}
		configProp.persist(true);
		cachedProp.put(project.getName(), configProp);
	}

	public static void removeConfigCache(IProject project)
	{
		if (cachedProp.isEmpty())
			return;

		cachedProp.remove(project.getName());
	}

	public static void updateConfigCache(IProject project)
	{
		// Obtaining the old instance first may itself load the file when nothing was cached; in
		// that case old and new values match and no events fire.
		CommonPropertyUpdater oldProps = getConfigProp(project);
		removeConfigCache(project); // need to remove the cache first so file can be reloaded
		CommonPropertyUpdater newProps = getConfigProp(project);

		if (oldProps == null || newProps == null)
			return;

		CommonPropertyUpdater.configUIPropertyMap.forEach((uiKey, configFileKey) ->{
			String oldValue = oldProps.getProperty(uiKey);
			String newValue = newProps.getProperty(uiKey);
			// Values are compared ignoring case. A key whose new value is null never fires an
			// event, even if the old value was set.
			if (newValue != null && !newValue.equalsIgnoreCase(oldValue))
				firePropertyChangedEvent(project, uiKey, newValue, oldValue);
		});
	}
}
