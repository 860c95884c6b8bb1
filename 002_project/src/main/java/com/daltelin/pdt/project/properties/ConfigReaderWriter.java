/*
 * Loads a HOCON configuration file into a format-preserving ConfigDocument and keeps two flat maps
 * keyed by dotted path: the raw string values, and the same values with $name and ${name}
 * references replaced from a bindings map. The bindings hold environment variables and system
 * properties, plus ROOT (project location) and WRKDIR when a project is given. Edits go through
 * setPropertyValue, which updates the raw map and the document text, then rebuilds the resolved
 * map; write renders the document back to the original path. resolveExpressions expands ${key}
 * tokens in any text, first from the resolved map, then from the bindings; reload re-reads the
 * file.
 */
package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigValue;
import com.typesafe.config.parser.ConfigDocument;
import com.typesafe.config.parser.ConfigDocumentFactory;

import groovy.util.ConfigSlurper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;

public class ConfigReaderWriter {

	public static final String ROOT_KEY = "ROOT";
	public static final String ROOT_EXPRESSION = "${ROOT}";

	public static final String WRKDIR_KEY = "WRKDIR";
	public static final String WRKDIR_EXPRESSION = "${WRKDIR}";

	/**
	 * Raw values as written in the file; getPropertyValue and getAllProperties read only this map.
	 */
	private Map<String, String> unresolvedProperties;
	/**
	 * Values after interpolateBindings; rebuilt from the rendered document on each
	 * setPropertyValue.
	 */
	private Map<String, Object> resolvedProperties;
	/**
	 * Replaced by the new document that withValueText returns on every edit, and rendered by
	 * write.
	 */
	private ConfigDocument configFileHandler;
	private String configFilePath;
	private ConfigSlurper configSlurper;
	/**
	 * Later puts win: a system property overrides an environment variable of the same name, and
	 * ROOT and WRKDIR override both.
	 */
	private Map<String, String> configSlurperBindings;
	private IProject project;

	private ConfigReaderWriter(String configPath, IProject project)
			throws ConfigReaderWriterException, MalformedURLException {
		this.configFilePath = configPath;
		this.project = project;
		readOptions(configPath);
	}

	/**
	 * Any failure while reading, including a parse error, is wrapped with the path added to the
	 * message.
	 */
	public static ConfigReaderWriter getConfigReaderWriter(String configPath, IProject project)
			throws ConfigReaderWriterException {
		try {
			return new ConfigReaderWriter(configPath, project);
		} catch (Exception e) {
			throw new ConfigReaderWriterException(
					new StringBuilder("Failed to read the configuration file: ").append(configPath).toString(), e);
		}
	}
	
	/**
	 * With no project there are no ROOT or WRKDIR bindings, so ${ROOT} is left as written.
	 */
	public static ConfigReaderWriter getConfigReaderWriter(String configPath) throws ConfigReaderWriterException {
		return getConfigReaderWriter(configPath, null);
	}

	private void readOptions(String path) throws ConfigReaderWriterException, MalformedURLException {

		File file = new File(path);
		configFileHandler = ConfigDocumentFactory.parseFile(file);
		String configFileContent = configFileHandler.render();
		// Reparsing the rendered text gives a Config whose entrySet yields flat dotted keys such
		// as "avm.wrkDir".
		Config configFileReader = ConfigFactory.parseString(configFileContent);

		unresolvedProperties = convertToMap(configFileReader);

		// Bindings must be in place before loadResolvedProperties, because interpolateBindings
		// reads configSlurperBindings.
		configSlurper = new ConfigSlurper();
		setConfigSlurperBinding(configSlurper);

		loadResolvedProperties();

	}

	private void setConfigSlurperBinding(ConfigSlurper configSlurper) {

		Map<String, String> bindings = new HashMap<>();
		bindings.putAll(System.getenv());
		bindings.putAll(convertToMap(System.getProperties()));

		if (project != null) {
			bindings.put(ROOT_KEY, project.getLocation().toOSString());
			bindings.put(WRKDIR_KEY, CorePdtUtil.getDLCWorkDir());
		}

		configSlurperBindings = bindings;
		configSlurper.setBinding(configSlurperBindings);
	}

	private void loadResolvedProperties() {

		Config configFileResolver = ConfigFactory.parseString(configFileHandler.render());
		Map<String, Object> properties = new HashMap<>();
		for (Entry<String, String> e : convertToMap(configFileResolver).entrySet()) {
			properties.put(e.getKey(), interpolateBindings(e.getValue()));
		}
		resolvedProperties = properties;
	}

	private String interpolateBindings(String value) {
		if (value == null) {
			return null;
		}
		// Matches ${name} (name trimmed) or a bare $name that starts with a letter or underscore.
		// Example: with HOME=/u, "$HOME/x" becomes "/u/x"; an unbound name keeps its original
		// text, and quoteReplacement stops $ or \ in a bound value from being read as group
		// references.
		Matcher m = Pattern.compile("\\$(?:\\{([^}]*)\\}|([A-Za-z_][A-Za-z0-9_]*))").matcher(value);
		return m.replaceAll(match -> {
			String name = match.group(1) != null ? match.group(1).trim() : match.group(2);
			String bound = configSlurperBindings.get(name);
			return Matcher.quoteReplacement(bound != null ? bound : match.group());
		});
	}

	private Map<String, String> convertToMap(Config config) {

		Map<String, String> properties = new HashMap<>();

		for (Entry<String, ConfigValue> e : config.entrySet()) {
			properties.put(e.getKey(), config.getString(e.getKey()));
		}

		return properties;
	}

	private Map<String, String> convertToMap(Properties properties) {

		Map<String, String> map = new HashMap<>();

		// stringPropertyNames skips entries whose key or value is not a String.
		for (String key : properties.stringPropertyNames()) {
			map.put(key, properties.getProperty(key));
		}

		return map;
	}

	/**
	 * An I/O failure is only logged, so the caller is not told whether the save happened.
	 */
	public void write() {
		try (FileWriter fr = new FileWriter(new File(configFilePath))) {
			fr.write(configFileHandler.render());
		} catch (IOException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}
	}

	public Properties getAllProperties() {

		Properties properties = new Properties();
		for (Entry<String, String> e : unresolvedProperties.entrySet()) {
			properties.setProperty(e.getKey(), e.getValue());
		}

		return properties;
	}

	public String getPropertyValue(String key) {
		return unresolvedProperties.get(key);
	}

	/**
	 * Falling back to the bindings lets resolveExpressions expand an environment variable, ROOT or
	 * WRKDIR that is not a key in the file.
	 */
	private String getResolvedPropertyValue(String key) {
		if (resolvedProperties.containsKey(key)) {
			Object value = resolvedProperties.get(key);
			return value.toString();
		} else {
			return resolveFromConfigSlurperBinding(key);
		}
	}

	private String resolveFromConfigSlurperBinding(String key) {
		if (configSlurperBindings.containsKey(key)) {
			return configSlurperBindings.get(key);
		}
		return null;
	}

	/**
	 * Example: null becomes "", and " C:\dlc " becomes "C:/dlc", which is stored in the raw map
	 * and written into the document as the quoted text "C:/dlc".
	 */
	public void setPropertyValue(String key, String value) {

		if (value == null) {
			value = "";
		}

		value = value.strip();
		value = value.replaceAll("\\\\", "/");
		unresolvedProperties.put(key, value);

		try {
			configFileHandler = configFileHandler.withValueText(key, new StringBuilder("\"").append(value).append("\"").toString());
		} catch (Exception e) {
			// The raw map already holds the new value at this point, even if the document update
			// failed.
			String msg = new StringBuilder("Key = ").append(key).append("\t").append("value = ").append(value).append("\n").toString();
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", msg + e.getMessage(), 20001);
		}

		// Rebuilds the resolved map from the updated document, so resolved values follow the edit.
		loadResolvedProperties();
	}

	public String resolveExpressions(String expressions) {
		// The non-greedy match turns "${A}/${B}" into two tokens rather than one token spanning
		// both.
		Pattern p = Pattern.compile("(\\$\\{.*?\\})");
		Matcher m = p.matcher(expressions);
		return m.replaceAll(expression -> resolveExpression(expression.group()));
	}

	private String resolveExpression(String singleExpression) {
		int len = singleExpression.length();
		// Strips "${" and "}", so "${ROOT}" looks up "ROOT"; a token with no value is put back
		// unchanged.
		String key = singleExpression.substring(2, len - 1);
		String value = getResolvedPropertyValue(key);
		if (value != null) {
			return Matcher.quoteReplacement(value);
		}
		return Matcher.quoteReplacement(singleExpression);
	}

	/**
	 * Rebuilds all state from the file on disk, dropping edits that were not written; a failure is
	 * only logged.
	 */
	public void reload() {
		try {
			readOptions(configFilePath);
		} catch (ConfigReaderWriterException | MalformedURLException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}
	}
}
