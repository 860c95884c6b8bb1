package com.daltelin.pdt.project.osgi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

/**
 * The host resolves the bundles the plug-in's WTP data models need (WTP's common frameworks,
 * structured source model and JEM utilities, with what they require), and the plug-in loads their
 * classes and those of OrientDB's graph, which its dependency graph opens.
 */
class HostBundlesTest {
	/**
	 * The plug-in's bundle as the launcher answers it; its context lists every bundle installed in
	 * the host.
	 */
	private static Bundle plugin;

	@BeforeAll
	static void launch() throws Exception {
		plugin = EquinoxLauncher.start(Files.createTempDirectory(Paths.get("target"), "equinox").toAbsolutePath());
	}

	@AfterAll
	static void shutdown() throws Exception {
		EquinoxLauncher.stop();
	}

	@Test
	void graphAndDataModelBundlesResolve() throws Exception {
		List<String> unresolved = new ArrayList<>();
		for (String name : new String[] {"org.eclipse.wst.common.frameworks", "org.eclipse.wst.common.environment", "org.eclipse.wst.sse.core",
				"org.eclipse.jem.util", "org.eclipse.wst.common.core", "org.eclipse.wst.common.uriresolver"}) {
			boolean resolved = false;
			for (Bundle bundle : plugin.getBundleContext().getBundles()) {
				// A name counts as resolved once any bundle of that symbolic name has left
				// INSTALLED (resolved, starting or active); a name with no bundle at all stays
				// unresolved.
				resolved |= name.equals(bundle.getSymbolicName()) && bundle.getState() != Bundle.INSTALLED;
			}
			if (!resolved) {
				unresolved.add(name);
			}
		}
		// Comparing with an empty list makes a failure name every unresolved bundle at once, not
		// only the first.
		assertEquals(List.of(), unresolved);

		// the classes DMGraphManager and NewOEProjectCreationData could not load
		assertEquals("org.apache.tinkerpop.gremlin.orientdb.OrientGraphFactory",
				plugin.loadClass("org.apache.tinkerpop.gremlin.orientdb.OrientGraphFactory").getName());
		// Loaded through the plug-in, so the check covers what the plug-in's own imports reach,
		// not the test's class path.
		assertEquals("org.eclipse.wst.common.frameworks.datamodel.IDataModelProperties",
				plugin.loadClass("org.eclipse.wst.common.frameworks.datamodel.IDataModelProperties").getName());
	}
}
