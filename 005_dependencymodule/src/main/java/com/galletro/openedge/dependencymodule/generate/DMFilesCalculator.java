/*
 * Decides which files a build must add, remove or process again. process() picks one route:
 * caller-given paths are normalized and passed to DGCalculatorUserInput as the one delta kind in
 * userInputType, while a null path list makes the nested FileSystemDelta compare the propath walk
 * with the graph. The four getters only delegate to the calculator that process() stored, so
 * process() must be called first. FileSystemDelta fills the added, changed and removed sets it
 * inherits, keeping include files apart from the others, and then derives the impacted files from
 * them.
 */
package com.galletro.openedge.dependencymodule.generate;

import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.GraphException;
import com.galletro.openedge.dependencymodule.PropathDetails;
import com.galletro.openedge.dependencymodule.generate.delta.AbstaractDependencyGraphDeltaCalculator;
import com.galletro.openedge.dependencymodule.generate.delta.DGCalculatorUserInput;
import com.galletro.openedge.dependencymodule.generate.delta.DMFile;
import com.galletro.openedge.dependencymodule.generate.delta.DMFileNode;
import com.galletro.openedge.dependencymodule.generate.delta.DMFileSystem;
import com.galletro.openedge.dependencymodule.generate.delta.DMIncludeFile;
import com.galletro.openedge.dependencymodule.generate.delta.DeltaType;
import com.galletro.openedge.dependencymodule.helper.DMUtil;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;

/**
 * The files phase 1 has to handle. Files given by the caller are taken as added, changed or
 * removed, as the caller says. Otherwise the propath is scanned: in the first build every file is
 * added; later the files on disk are compared with those in the graph by checksum, and a file is
 * changed too when an include file it reads changed or now resolves to another file.
 */
public class DMFilesCalculator implements IDMFilesCalculator {
	private final PropathDetails[] propathDetails;
	private final List<Path> filePaths;
	private final boolean isInitialFlow;
	private final Vertex projectVertex;
	private final DependencyGraph dg;
	private final DeltaType userInputType;
	/**
	 * Set by process(); it is null before that, so a getter called first throws
	 * NullPointerException.
	 */
	private AbstaractDependencyGraphDeltaCalculator calculator;

	public DMFilesCalculator(PropathDetails[] propathDetails, List<Path> filePaths, boolean isInitialFlow,
			Vertex projectVertex, DependencyGraph dg, DeltaType userInputType) {
		this.propathDetails = propathDetails;
		this.filePaths = filePaths;
		this.isInitialFlow = isInitialFlow;
		this.projectVertex = projectVertex;
		this.dg = dg;
		this.userInputType = userInputType;
	}

	@Override
	public void process() throws GraphException {
		if (filePaths != null) {
			Set<String> files = filePaths.stream().map(GraphUtil::getNormalizedPathString).collect(Collectors.toSet());
			// Only the slot matching userInputType gets the set and the other two get null. For
			// REMOVED the call is (null, null, files); a type matching none of the three leaves
			// all three null.
			calculator = new DGCalculatorUserInput(userInputType == DeltaType.ADDED ? files : null,
					userInputType == DeltaType.CHANGED ? files : null, userInputType == DeltaType.REMOVED ? files : null,
					dg, projectVertex);
			calculator.process();
		} else {
			FileSystemDelta delta = new FileSystemDelta(dg, projectVertex);
			calculator = delta;
			delta.scan(GraphUtil.walkDir(propathDetails, dg.getConfiguration()), isInitialFlow);
			// Impact is worked out only on a later build of a known project; otherwise scan has
			// just added the files and there is no earlier state to compare with.
			if (!isInitialFlow && projectVertex != null) {
				delta.process();
			}
		}
	}

	@Override
	public String[] getPhase1FilesToBeAdded() {
		return calculator.getPhase1FilesToBeAdded();
	}

	@Override
	public String[] getPhase2FilesToBeAdded() {
		return calculator.getPhase2FilesToBeAdded();
	}

	@Override
	public String[] getFilesToBeRemoved() {
		return calculator.getFilesToBeRemoved();
	}

	@Override
	public String[] getImpactedFiles() {
		return calculator.getImpactedFiles();
	}

	private static class FileSystemDelta extends AbstaractDependencyGraphDeltaCalculator {

		FileSystemDelta(DependencyGraph dg, Vertex projectVertex) {
			super(dg, projectVertex);
		}

		void scan(DMFileSystem fileSystem, boolean isInitialFlow) throws GraphException {
			// A first build or a missing project vertex has no graph state to compare with, so the
			// walk's files are added with null in place of the set of known locations.
			if (isInitialFlow || projectVertex == null) {
				fileSystem.getDifferenceFiles(null).forEach(this::addFile);
				return;
			}
			try (Graph graph = dg.open(); GraphTraversalSource g = graph.traversal()) {
				// The project is looked up again by id in this graph session. If it is missing,
				// next() throws and the catch below wraps the error.
				Vertex project = g.V(projectVertex.id()).next();
				// Runs before the loop, so the fileSystem that the loop and getDifferenceFiles
				// read has already been passed through removeIgnoredFileFromProcessing.
				skipUnchangedIgnoredFiles(project, fileSystem);
				Set<String> inGraph = new HashSet<>();
				for (DMFileNode node : GraphUtil.getDMFilesNodesFromDB(g, project)) {
					String location = node.getFile().getLocation();
					inGraph.add(location);
					DMFile onDisk = fileSystem.getFSFile(location);
					// A file gone from disk is removed. A different checksum, or an include that
					// changed or resolves elsewhere, makes it changed. Each file goes to the
					// include or non-include set according to the configuration.
					if (onDisk == null) {
						(GraphUtil.isIncludeFile(location, configuration) ? removedIncludeFiles : removedFiles).add(location);
					} else if (!onDisk.getHashString().equals(node.getFile().getHashString())
							|| includesChanged(node, fileSystem)) {
						(GraphUtil.isIncludeFile(location, configuration) ? changedIncludeFiles : changedFiles).add(location);
					}
				}
				fileSystem.getDifferenceFiles(inGraph).forEach(this::addFile);
			} catch (Exception e) {
				throw new GraphException("Unable to compare the project's files with the graph", e);
			}
			populatedRemovedFileForPropathDelete();
		}

		@Override
		public void process() {
			// Works over the sets that scan filled, in this order: deletions, then updates, then
			// include files.
			populateImpactedFilesForDelete();
			populateImpactedFilesForUpdate();
			populateImpactedFilesForIncludes();
		}

		private void addFile(String location) {
			(GraphUtil.isIncludeFile(location, configuration) ? addedIncludeFiles : addedFiles).add(location);
		}

		/**
		 * Returns true at the first include that its relative path now resolves, by propath order,
		 * to another location, or whose checksum differs. For example, inc/a.i recorded at
		 * /p2/inc/a.i gives true once /p1, earlier on the propath, holds inc/a.i. Unresolved paths
		 * are checksummed at the recorded location. A node with no includes gives false.
		 */
		private static boolean includesChanged(DMFileNode node, DMFileSystem fileSystem) {
			for (DMIncludeFile include : node.getIncludes()) {
				String location = include.getFile().getLocation();
				DMFile first = fileSystem.getFirstFSFileBasedOnPropathOrder(include.getRelativePath());
				if (first != null && !first.getLocation().equals(location)) {
					return true;
				}
				String hash = first != null ? first.getHashString() : DMUtil.getCheckSum(location);
				if (!Objects.equals(hash, include.getFile().getHashString())) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Files ignored before are left out while unchanged; the list keeps only those.
		 */
		private void skipUnchangedIgnoredFiles(Vertex project, DMFileSystem fileSystem) {
			Object json = project.property("ignored-files").orElse(null);
			if (json == null) {
				return;
			}
			// Each stored file goes to removeIgnoredFileFromProcessing; those for which it returns
			// false are kept, and the property is rewritten with them alone.
			DMFile[] stillIgnored = Stream.of(GraphUtil.getGenericGson().fromJson(json.toString(), DMFile[].class))
					.filter(file -> !fileSystem.removeIgnoredFileFromProcessing(file)).toArray(DMFile[]::new);
			GraphUtil.setProperties(true, project, "ignored-files", GraphUtil.getGenericGson().toJson(stillIgnored));
		}
	}
}
