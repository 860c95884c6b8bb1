package com.galletro.openedge.dependencymodule.generate;

import com.galletro.openedge.dependencymodule.DependencyGraph;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the built-in types of the runtime, under the propath entry that stands for them: the
 * r-code in the procedure libraries (.pl) of the runtime installation, the folder named by the
 * system property Install.Dir.
 */
public class InbuiltNodesGenerator extends PLNodeGenerator {
	private static final Logger logger = LoggerFactory.getLogger(InbuiltNodesGenerator.class);

	public InbuiltNodesGenerator(DependencyGraph dg, String propathLocation, String projectName) {
		super(dg, propathLocation, projectName);
	}

	@Override
	protected List<File> getLibraries() {
		String installDir = System.getProperty("Install.Dir");
		// With no installation the list is empty, and generate still marks the entry as built.
		if (installDir == null || !new File(installDir).isDirectory()) {
			logger.info("No runtime installation to read built-in types from");
			return List.of();
		}
		// The stream is closed to release the directory handles.
		try (Stream<Path> files = Files.walk(Paths.get(installDir))) {
			// The whole tree is walked and the extension is matched in any case, so .PL counts
			// too.
			return files.filter(p -> p.toString().toLowerCase().endsWith(".pl")).map(Path::toFile).toList();
		} catch (IOException e) {
			logger.error("Unable to list the runtime's procedure libraries in {}", installDir, e);
			return List.of();
		}
	}
}
