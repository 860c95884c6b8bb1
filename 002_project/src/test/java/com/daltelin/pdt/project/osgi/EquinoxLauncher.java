package com.daltelin.pdt.project.osgi;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Starts Equinox headless from the jars of the test class path: each OSGi bundle is installed as
 * it is; plain jars (and the jxpath and typesafe config bundles, whose manifests don't fit) are
 * wrapped in bundles exporting all their packages (the batik jars together
 * as the bundle "org.apache.batik.css" that the CSS engine requires, OrientDB's jars together as
 * "com.orientechnologies.orientdb", the stand-ins together with
 * the squirrel framework whose package they share, the dependency module as
 * "dependencymodule"); this module's target/classes is the plug-in, and target/test-classes a
 * fragment of it, so code of the tests runs inside the plug-in.
 */
public final class EquinoxLauncher {
	public static final String PLUGIN_ID = "com.daltelin.pdt.project";

	private static BundleContext context;
	private static Bundle plugin;

	private EquinoxLauncher() {
	}

	/** Starts the framework once; answers the plug-in's bundle. */
	public static synchronized Bundle start(Path work) throws Exception {
		// Starts only once per JVM. Later calls return the same bundle, whatever work folder they
		// pass.
		if (plugin != null) {
			return plugin;
		}
		Map<String, String> properties = new HashMap<>();
		properties.put("osgi.configuration.area", work.resolve("configuration").toString());
		properties.put("osgi.instance.area", work.resolve("workspace").toString());
		properties.put("osgi.install.area", work.resolve("install").toString());
		// osgi.clean drops any cached framework state. noShutdown keeps the framework running
		// after startup. ignoreApp starts no application.
		properties.put("osgi.clean", "true");
		properties.put("osgi.noShutdown", "true");
		properties.put("eclipse.ignoreApp", "true");
		EclipseStarter.setInitialProperties(properties);
		context = EclipseStarter.startup(new String[0], null);

		Path wrappers = work.resolve("wrappers");
		List<Bundle> bundles = new ArrayList<>();
		List<String> batik = new ArrayList<>();
		// OrientDB's core and client jars share packages
		List<String> orientdb = new ArrayList<>();
		// the stand-ins share the squirrel framework's package net.sourceforge.squirrel_sql.fw.sql
		List<String> stubs = new ArrayList<>();
		Path classes = null;
		Path testClasses = null;
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			Path path = Paths.get(entry);
			String name = path.getFileName().toString();
			if (Files.isDirectory(path)) {
				// A folder holding both a manifest and plugin.xml is taken as the plug-in. If
				// there are several, the last one wins.
				if (Files.isRegularFile(path.resolve("META-INF/MANIFEST.MF")) && Files.isRegularFile(path.resolve("plugin.xml"))) {
					classes = path;
				} else if (name.equals("test-classes")) {
					testClasses = path;
				} else if (entry.replace('\\', '/').contains("/stubs/target/")) {
					stubs.add(entry);
				} else if (entry.contains("005_dependencymodule")) {
					// the dependency module's classes when the reactor hands over its folder, not its jar
					bundles.add(wrap(wrappers, "dependencymodule", "1.0.0", List.of(entry), null));
				}
				// Folders of any other kind stay outside the framework.
				continue;
			}
			// The framework's own jar and the test runner's jars are not installed as bundles.
			if (!name.endsWith(".jar") || name.startsWith("org.eclipse.osgi-") || name.startsWith("junit-")
					|| name.startsWith("opentest4j") || name.startsWith("apiguardian") || name.startsWith("surefire")) {
				continue;
			}
			String symbolicName = symbolicName(path);
			// re-wrapped: jxpath's manifest imports packages nothing here gives (as OrientDB core's
			// imports Java 8's Nashorn), typesafe config's leaves out its parser package (as
			// OrientDB's graph bundle exports none)
			if (symbolicName != null && !symbolicName.startsWith("org.apache.commons.jxpath")
					&& !symbolicName.equals("com.typesafe.config") && !symbolicName.startsWith("com.orientechnologies.orientdb-")) {
				bundles.add(context.installBundle("reference:" + path.toUri()));
			} else if (name.startsWith("batik-") || name.startsWith("xmlgraphics-") || name.startsWith("xml-apis-ext")) {
				batik.add(entry);
			} else if (name.startsWith("orientdb-")) {
				orientdb.add(entry);
			} else if (name.startsWith("stubs-") || name.startsWith("fw-")) {
				stubs.add(entry);
			} else if (name.startsWith("dependencymodule-")) {
				bundles.add(wrap(wrappers, "dependencymodule", "1.0.0", List.of(entry), null));
			} else {
				// E.g. "commons-lang-2.6.jar" gives "commons_lang", the bundle
				// "wrapped.commons_lang" and the version "2.6".
				String plain = name.replaceAll("-[0-9].*$", "").replaceAll("[^A-Za-z0-9_.]", "_");
				// The re-wrapped jxpath keeps the symbolic name bundles know it by.
				String bsn = name.startsWith("commons-jxpath") ? "org.apache.commons.jxpath" : "wrapped." + plain;
				bundles.add(wrap(wrappers, bsn, version(name), List.of(entry), null));
			}
		}
		// The grouped bundles are installed even when a group is empty. Their versions are fixed.
		bundles.add(wrap(wrappers, "org.apache.batik.css", "1.17.0", batik, null));
		bundles.add(wrap(wrappers, "com.orientechnologies.orientdb", "3.1.18", orientdb, null));
		bundles.add(wrap(wrappers, "wrapped.stubs", "1.0.0", stubs, null));
		// The plug-in is installed by reference from its classes folder, not copied.
		plugin = context.installBundle("reference:" + classes.toUri());
		// The test classes form a fragment of the plug-in, so call's loadClass through the plug-in
		// finds them.
		bundles.add(wrap(wrappers, PLUGIN_ID + ".tests", "1.0.0", List.of(testClasses.toString()), PLUGIN_ID));
		// All bundles are resolved together after every install, so each wiring can see every
		// export.
		context.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(null);
		// Only these bundles are started, in this order. Each name starts every installed bundle
		// carrying it.
		for (String core : new String[] {"org.apache.felix.scr", "org.eclipse.equinox.common", "org.eclipse.core.jobs",
				"org.eclipse.equinox.registry", "org.eclipse.equinox.preferences", "org.eclipse.core.contenttype",
				"org.eclipse.equinox.app", "org.eclipse.core.runtime", "org.eclipse.core.resources"}) {
			for (Bundle bundle : bundles) {
				if (core.equals(bundle.getSymbolicName())) {
					bundle.start();
				}
			}
		}
		// The plug-in only has to resolve, or be waiting for lazy activation. Any other state
		// fails here, before the tests run.
		if (plugin.getState() != Bundle.RESOLVED && plugin.getState() != Bundle.STARTING) {
			throw new IllegalStateException("The plug-in does not resolve (state " + plugin.getState() + ")");
		}
		// Runs inside the plug-in, so the display belongs to the framework's class loaders.
		call(PluginChecks.class.getName(), "startDisplay");
		return plugin;
	}

	public static synchronized void stop() throws Exception {
		if (context != null) {
			// Clears the fields so that a later start launches a new framework.
			EclipseStarter.shutdown();
			context = null;
			plugin = null;
		}
	}

	/** Runs a static method of a test class inside the plug-in and answers its result. */
	public static Object call(String className, String method, Object... arguments) throws Exception {
		Class<?>[] types = new Class<?>[arguments.length];
		for (int i = 0; i < arguments.length; i++) {
			// getMethod needs an exact match, so a method with primitive or supertype parameters
			// is not found. A null argument throws NullPointerException here.
			types[i] = arguments[i].getClass();
		}
		try {
			return plugin.loadClass(className).getMethod(method, types).invoke(null, arguments);
		} catch (java.lang.reflect.InvocationTargetException e) {
			// Unwraps the check's own exception for the test. An Error thrown by the check stays
			// wrapped.
			throw e.getCause() instanceof Exception ? (Exception)e.getCause() : e;
		}
	}

	private static String symbolicName(Path jar) throws IOException {
		try (JarFile file = new JarFile(jar.toFile())) {
			Manifest manifest = file.getManifest();
			return manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
		}
	}

	private static String version(String fileName) {
		// Takes up to three numeric parts after the first dash followed by a digit:
		// "guava-31.1-jre.jar" gives "31.1", "x-1.2.3.4.jar" gives "1.2.3". A name without such a
		// part, e.g. "foo.jar", is left unchanged, fails the check and gets "0.0.0".
		String digits = fileName.replaceAll("^.*?-([0-9]+(\\.[0-9]+){0,2}).*$", "$1");
		return digits.matches("[0-9]+(\\.[0-9]+){0,2}") ? digits : "0.0.0";
	}

	private static Set<String> packages(String entry) throws IOException {
		Set<String> packages = new TreeSet<>();
		Path path = Paths.get(entry);
		if (Files.isDirectory(path)) {
			try (var files = Files.walk(path)) {
				// Classes at the folder's root relativize to "", which is removed below.
				files.filter(f -> f.toString().endsWith(".class")).forEach(f -> packages.add(
						path.relativize(f.getParent()).toString().replace(File.separatorChar, '.')));
			}
		} else {
			try (JarFile file = new JarFile(path.toFile())) {
				for (Enumeration<JarEntry> e = file.entries(); e.hasMoreElements();) {
					String name = e.nextElement().getName();
					// Classes at the jar root and anything under META-INF are not counted as
					// packages.
					if (name.endsWith(".class") && name.contains("/") && !name.startsWith("META-INF")) {
						packages.add(name.substring(0, name.lastIndexOf('/')).replace('/', '.'));
					}
				}
			}
		}
		// The default package cannot be exported.
		packages.remove("");
		return packages;
	}

	/** A folder bundle (or, with a host, fragment) whose class path is the given jars or folders. */
	private static Bundle wrap(Path wrappers, String symbolicName, String version, List<String> entries, String host)
			throws Exception {
		Set<String> exports = new TreeSet<>();
		StringBuilder classPath = new StringBuilder();
		byte[] pluginXml = null;
		for (String entry : entries) {
			exports.addAll(packages(entry));
			// Entries are absolute paths outside the bundle folder, marked external: on the class
			// path.
			classPath.append(classPath.length() == 0 ? "" : ",").append("external:").append(entry);
			// The first plugin.xml among the entries is the one the bundle gets.
			pluginXml = pluginXml != null ? pluginXml : pluginXml(entry);
		}
		Path folder = wrappers.resolve(symbolicName);
		Files.createDirectories(folder.resolve("META-INF"));
		StringBuilder manifest = new StringBuilder("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n");
		manifest.append("Bundle-SymbolicName: ").append(symbolicName);
		if (pluginXml != null) {
			// the extension points a stand-in declares go with its bundle
			Files.write(folder.resolve("plugin.xml"), pluginXml);
			// A bundle whose plugin.xml contributes to the extension registry must be a singleton.
			manifest.append(";singleton:=true");
		}
		manifest.append("\n");
		manifest.append("Bundle-Version: ").append(version).append("\n");
		manifest.append("Bundle-ClassPath: ").append(classPath).append("\n");
		// A fragment exports and imports nothing of its own; it lives in its host's class loader.
		if (host != null) {
			manifest.append("Fragment-Host: ").append(host).append("\n");
		} else {
			if (!exports.isEmpty()) {
				manifest.append("Export-Package: ");
				boolean first = true;
				for (String export : exports) {
					// Every package found is exported at the bundle's version.
					manifest.append(first ? "" : ",").append(export).append(";version=\"").append(version).append("\"");
					first = false;
				}
				manifest.append("\n");
			}
			// Lets wrapped jars load classes from any exported package on demand, since they
			// declare no imports.
			manifest.append("DynamicImport-Package: *\n");
		}
		Files.write(folder.resolve("META-INF/MANIFEST.MF"), wrapLines(manifest.toString()).getBytes(StandardCharsets.UTF_8));
		return context.installBundle("reference:" + folder.toUri());
	}

	/** The plugin.xml at the root of a jar or folder, or null. */
	private static byte[] pluginXml(String entry) throws IOException {
		Path path = Paths.get(entry);
		if (Files.isDirectory(path)) {
			return Files.isRegularFile(path.resolve("plugin.xml")) ? Files.readAllBytes(path.resolve("plugin.xml")) : null;
		}
		try (JarFile file = new JarFile(path.toFile())) {
			JarEntry xml = file.getJarEntry("plugin.xml");
			return xml == null ? null : file.getInputStream(xml).readAllBytes();
		}
	}

	/** Manifest lines hold at most 72 bytes; longer ones go on in lines starting with a blank. */
	private static String wrapLines(String text) {
		StringBuilder result = new StringBuilder();
		for (String line : text.split("\n")) {
			// 70 characters per piece: with the leading blank, a continuation line is 71
			// characters. E.g. 150 characters become 70, then a blank and 70, then a blank and 10.
			while (line.length() > 70) {
				result.append(line, 0, 70).append("\n ");
				line = line.substring(70);
			}
			result.append(line).append("\n");
		}
		return result.toString();
	}
}
