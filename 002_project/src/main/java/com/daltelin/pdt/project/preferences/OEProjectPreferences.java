/*
 * Exposes the plugin preference store through static accessors and seeds it with defaults from a
 * properties resource bundle. Loading the class copies every bundle key into the store as a
 * default, so getPreference, getInt and getBoolean return the bundle values until a user value is
 * stored.
 */
package com.daltelin.pdt.project.preferences;

import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.util.OEMessageUtil;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import org.eclipse.jface.preference.IPreferenceStore;

public class OEProjectPreferences implements IProjectPreferences {
	
	private static final IPreferenceStore store = OEProjectPlugin.getDefault().getPreferenceStore();
	private static final String RESOURCE_BUNDLE = "com.daltelin.pdt.project.preferences.defaults"; //$NON-NLS-1$
	private static final ResourceBundle defaults = ResourceBundle.getBundle(RESOURCE_BUNDLE);
	
	static {
		// Runs after store and defaults are assigned, because static initializers execute in
		// textual order.
		initPreferences();
	}
	
	private static void initPreferences() {
		Enumeration<String> keys = defaults.getKeys();
		while (keys.hasMoreElements()) {
			String name = keys.nextElement();
			store.setDefault(name, defaults.getString(name));
		}
	}
	
	public static String getPreference(String preferenceName) {
		return store.getString(preferenceName);
	}
	
	public static boolean getBoolean(String preferenceName) {
		return store.getBoolean(preferenceName);
	}
	
	public static IPreferenceStore getPreferenceStore() {
		return store;
	}
	
	public static int getInt(String preferenceName) {
		return store.getInt(preferenceName);
	}
	
	public static void setPreference(String preferenceName, String preferenceValue) {
		store.setValue(preferenceName, preferenceValue);
	}
	
	public static boolean isCasingAnalysisEnabled() {
	    String value = System.getProperty(IProjectPreferences.CASING_ANALYSIS);
	    // Enabled unless the property is exactly "false" ignoring case: unset or "no" give true,
	    // while "FALSE" gives false.
	    if ("false".equalsIgnoreCase(value)) {
	        return false;
	    }
	    return true;
	}
	
	public static String getDefault(final String key) {
		try {
			return defaults.getString(key);
		} catch (MissingResourceException e) {
			OEMessageUtil.message("Preferences not found: " + key); //$NON-NLS-1$
			// A missing key is reported and returned wrapped in exclamation marks instead of
			// throwing, so "foo" becomes "!foo!".
			return "!" + key + "!"; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public static Set<String> getProcedureFileExtensions() {
		Set<String> nonProcedureExtensions = Set.of("cls", "html", "htm", "pgen");

		Set<String> procedureExtensions = new HashSet<>();
		// Extensions are compared exactly as split, so "p,cls,w" yields {p, w}; duplicates
		// collapse in the set.
		Arrays.stream(getPreference(P_BUILDABLEEXT).split(","))
				.filter(ext -> !nonProcedureExtensions.contains(ext))
				.forEach(procedureExtensions::add);
		return procedureExtensions;
	}
}
