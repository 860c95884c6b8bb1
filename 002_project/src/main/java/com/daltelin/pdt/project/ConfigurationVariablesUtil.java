package com.daltelin.pdt.project;

import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.variables.IStringVariable;
import org.eclipse.core.variables.IValueVariable;
import org.eclipse.core.variables.VariablesPlugin;

/**
 * Path variables of a configuration, written "@{NAME}" in a path: ROOT (the project folder), WORK
 * (the runtime's work folder), DLC (the runtime install), APP and DB (the project's custom
 * application and database paths, "bld_customapppath" and "bld_customdbpath") and the names in
 * "pvm_config_path_variables", each stored as "pvm_config_path_variables_NAME".
 */
public final class ConfigurationVariablesUtil {
	private static final Pattern VARIABLE = Pattern.compile("@\\{([^}]+)\\}"); //$NON-NLS-1$
	private static final Pattern DIALOG_VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}"); //$NON-NLS-1$

	private ConfigurationVariablesUtil() {
	}

	/** The variables known to the store (or, without one, to the workspace), by name. */
	private static Map<String, String> getVariables(OEPropertyStore store) {
		// Insertion order is kept, so the dialog lists ROOT, WORK, DLC, APP, DB, then the custom
		// names.
		Map<String, String> variables = new LinkedHashMap<String, String>();
		IProject project = store == null ? null : store.getproject();
		// ROOT is known only when the project has a location on disk.
		if (project != null && project.getLocation() != null) {
			variables.put("ROOT", project.getLocation().toString()); //$NON-NLS-1$
		}
		variables.put("WORK", CorePdtUtil.getDLCWorkDir()); //$NON-NLS-1$
		variables.put("DLC", CorePdtUtil.getDefaultProgressDLC()); //$NON-NLS-1$
		if (store != null) {
			variables.put("APP", nonNull(store.getProperty("bld_customapppath"))); //$NON-NLS-1$ //$NON-NLS-2$
			variables.put("DB", nonNull(store.getProperty("bld_customdbpath"))); //$NON-NLS-1$ //$NON-NLS-2$
			String names = store.getProperty("pvm_config_path_variables"); //$NON-NLS-1$
			if (names != null) {
				// Names are comma-separated and trimmed; blanks and names already present, such as
				// ROOT or a repeat, are skipped, so built-in variables cannot be overridden. "SRC,
				// ,SRC" gives one SRC.
				for (String name : names.split(",")) { //$NON-NLS-1$
					String trimmed = name.trim();
					if (!trimmed.isEmpty() && !variables.containsKey(trimmed)) {
						// A listed name with no stored value resolves to an empty location.
						variables.put(trimmed, nonNull(store.getProperty("pvm_config_path_variables_" + trimmed))); //$NON-NLS-1$
					}
				}
			}
		}
		return variables;
	}

	private static String nonNull(String value) {
		return value == null ? "" : value; //$NON-NLS-1$
	}

	/**
	 * The path with each known "@{NAME}" replaced by its location; unknown variables stay as they
	 * are. In a project with a build.config, its "${NAME}" expressions (such as the "${ROOT}" of a
	 * migrated configuration) are resolved first, as the config file resolves them. Null stays
	 * null.
	 */
	public static String getResolvedPath(OEPropertyStore store, String path) {
		if (path == null) {
			return null;
		}
		IProject project = store == null ? null : store.getproject();
		// Only paths containing "${" in projects that can build with Gradle get config-file
		// resolution, and that happens before the "@{...}" substitution.
		if (project != null && path.contains("${") && OEProjectUtil.canBuildGradle(project)) { //$NON-NLS-1$
			path = OEProperties.resolveConfigFileExpressions(project, path);
		}
		Map<String, String> variables = getVariables(store);
		Matcher matcher = VARIABLE.matcher(path);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			// The upper-case lookup matches built-ins in any case, such as "@{root}"; the exact
			// name then finds custom names that are not upper case.
			String value = variables.get(matcher.group(1).toUpperCase());
			if (value == null) {
				value = variables.get(matcher.group(1));
			}
			// quoteReplacement keeps "$" and "\" in values literal; an unknown variable is written
			// back unchanged. "@{ROOT}/src" with ROOT "C:\w" gives "C:\w/src".
			matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/** The variables as elements of the string variable selection dialog. */
	public static IStringVariable[] getElements(OEPropertyStore store) {
		List<IStringVariable> elements = new ArrayList<IStringVariable>();
		for (Map.Entry<String, String> entry : getVariables(store).entrySet()) {
			IValueVariable variable = VariablesPlugin.getDefault().getStringVariableManager()
					.newValueVariable(entry.getKey(), entry.getValue());
			variable.setValue(entry.getValue());
			elements.add(variable);
		}
		return elements.toArray(new IStringVariable[elements.size()]);
	}

	/** Turns the dialog's "${NAME}" expression into the configuration's "@{NAME}" form. */
	public static String getModifiedVariableExpression(String expression, OEPropertyStore store) {
		if (expression == null) {
			return null;
		}
		// "${APP}/lib" becomes "@{APP}/lib"; a "${" without a closing brace stays as it is.
		return DIALOG_VARIABLE.matcher(expression).replaceAll("@{$1}"); //$NON-NLS-1$
	}
}
