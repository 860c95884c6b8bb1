/*
 * Checks DMGenerator end to end: each test copies the sample project into a fresh temporary
 * folder, runs the generator on it one or more times, and then reads the resulting graph. The
 * generator writes to the db folder, and the helpers open that same store through a
 * DependencyGraph, query vertices and edges by label with Gremlin, and close it again. The store
 * survives between runs inside one test, so a second run works against the graph the first one
 * left. Vertices are read by their Name property, and edges are turned into "outName -> inName"
 * strings.
 */
package com.galletro.openedge.dependencymodule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.impl.TypeInfo;
import com.galletro.openedge.dependencymodule.findreference.SearchMatch;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.typehierarchy.TypeHierarchyResult;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of DMGenerator on the sample project in src/test/resources/sample: full build, delta
 * build, queries, propath and build mode changes. Each test works on its own copy of the project.
 */
class DMGeneratorTest {
	/**
	 * Absolute, so that relativize works against the absolute paths Files.walk yields from it.
	 */
	private static final Path RESOURCES = Paths.get("src/test/resources").toAbsolutePath();

	@TempDir
	Path dir;
	/**
	 * Reassigned by one test to run the generator on a second project against the same db.
	 */
	private Path project;
	private Path db;

	@BeforeEach
	void copySampleProject() throws IOException {
		project = dir.resolve("sample");
		db = dir.resolve("db");
		// Files.walk visits a folder before its contents, so each target folder exists before its
		// files are copied; the first path is the root itself, which relativizes to an empty path
		// and creates project.
		try (Stream<Path> files = Files.walk(RESOURCES.resolve("sample"))) {
			for (Path file : files.toList()) {
				Path target = project.resolve(RESOURCES.resolve("sample").relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target);
				}
			}
		}
	}

	@Test
	void fullBuildRecordsTypesProceduresIncludesAndTheirRelations() throws Exception {
		// The first run on an empty store is a full build.
		runDMGenerator();

		assertEquals(Set.of("shapes.Circle", "shapes.Shape", "shapes.Square"), names("NodeClass"));
		assertEquals(Set.of("shapes.INamed", "shapes.IShape"), names("NodeInterface"));
		assertEquals(Set.of("main", "report"), names("NodeProcedure"));
		assertEquals(Set.of("common.i"), names("NodeInclude"));
		assertEquals(Set.of("shapes.Circle -> shapes.Shape", "shapes.Square -> shapes.Shape"), edges("Inherits"));
		assertEquals(Set.of("shapes.Shape -> shapes.IShape", "shapes.IShape -> shapes.INamed"), edges("Implements"));
		assertEquals(Set.of("main -> common.i", "report -> common.i"), edges("Includes"));
		// Circle's method reads the property it inherits from Shape
		assertTrue(edges("Refers").contains("Label -> Name"));
		// isDeepScanCompletedForProject is asked for by project name, not by path.
		boolean deepScanCompleted = withGraph(dg -> dg.isDeepScanCompletedForProject("sample"));
		assertTrue(deepScanCompleted);
	}

	@Test
	void deltaBuildFollowsChangedAddedAndDeletedFiles() throws Exception {
		// Builds once, then changes one class, adds one, deletes a procedure and edits the shared
		// include, so the second run sees every kind of change.
		runDMGenerator();
		Path shapes = project.resolve("src/shapes");
		Files.writeString(shapes.resolve("Square.cls"), Files.readString(shapes.resolve("Square.cls")).replace(
				"END CLASS.", "  METHOD PUBLIC DECIMAL Perimeter():\n    RETURN 4 * side.\n  END METHOD.\nEND CLASS."));
		Files.writeString(shapes.resolve("Triangle.cls"), "USING shapes.*.\n\nCLASS shapes.Triangle INHERITS Shape:\n"
				+ "  METHOD PUBLIC OVERRIDE DECIMAL GetArea():\n    RETURN 1.0.\n  END METHOD.\nEND CLASS.\n");
		Files.delete(project.resolve("src/report.p"));
		Path include = project.resolve("src/inc/common.i");
		Files.writeString(include, Files.readString(include) + "DEFINE VARIABLE gCount AS INTEGER NO-UNDO.\n");

		runDMGenerator();

		// The deleted report.p takes its procedure vertex and its Includes edge with it.
		assertEquals(Set.of("main"), names("NodeProcedure"));
		assertTrue(edges("Inherits").contains("shapes.Triangle -> shapes.Shape"));
		assertTrue(edges("HasMethod").contains("shapes.Square -> Perimeter"));
		assertEquals(Set.of("main -> common.i"), edges("Includes"));
		// main.p reads the include, so it was processed again with the include's new checksum
		String nestedIncludes = withGraph(dg -> {
			try (Graph graph = dg.open(); GraphTraversalSource g = graph.traversal()) {
				return g.V().has("Name", "main").values("all-nested-includes-with-hash").next().toString();
			}
		});
		// The stored value must hold the include's checksum as GraphUtil computes it now, after
		// the edit.
		assertTrue(nestedIncludes.contains(GraphUtil.getChecksumForFile(include.toString())));
	}

	@Test
	void queriesAnswerOnTheBuiltGraph() throws Exception {
		runDMGenerator();
		Path shape = project.resolve("src/shapes/Shape.cls");
		Path circle = project.resolve("src/shapes/Circle.cls");

		// The offset points at the first letter of the property's name in its declaration.
		SearchMatch[] references = withGraph(dg -> dg.getReferences(shape.toString(), offset(shape, "PROPERTY ", "Name")));
		assertEquals(Set.of("Shape.cls", "Circle.cls"), Stream.of(references)
				.map(m -> Paths.get(m.getLocation()).getFileName().toString()).collect(Collectors.toSet()));
		// Three matches spread over the two files.
		assertEquals(3, references.length);

		SearchMatch[] includes = withGraph(dg -> dg.getIncludeReferences(project.resolve("src/inc/common.i").toString()));
		assertEquals(Set.of("main.p", "report.p"), Stream.of(includes)
				.map(m -> Paths.get(m.getLocation()).getFileName().toString()).collect(Collectors.toSet()));

		TypeHierarchyResult supers = withGraph(
				dg -> dg.getSuperTypeHierarchy("sample", circle.toString(), null, offset(circle, "CLASS ", "shapes.Circle")));
		// The result prints each type with its supertypes nested in brackets, up to the interface
		// INamed.
		assertEquals("shapes.Circle[shapes.Shape[shapes.IShape[shapes.INamed[]]]]", supers.toString());
		TypeHierarchyResult subs = withGraph(
				dg -> dg.getSubTypeHierarchy("sample", shape.toString(), null, offset(shape, "CLASS ", "shapes.Shape")));
		assertEquals(Set.of("shapes.Circle", "shapes.Square"),
				subs.getChildren().stream().map(TypeHierarchyResult::getName).collect(Collectors.toSet()));

		// The cast holds because Circle.cls is a class, for which the info is a TypeInfo.
		TypeInfo info = (TypeInfo) withGraph(dg -> dg.getCodeContainerInfo(circle.toString(), true));
		assertEquals("shapes.Circle", info.getName());
		assertEquals("shapes.Shape", info.getSuperClassName());
		assertEquals(Set.of("GetArea", "Label"), Stream.of(info.getMethods()).map(m -> m.getName()).collect(Collectors.toSet()));
		assertEquals(1, info.getConstructors().length);
		assertEquals("radius", info.getVariables()[0].getName());
	}

	@Test
	void propathChangeIsTakenIntoTheGraph() throws Exception {
		runDMGenerator();
		Files.createDirectories(project.resolve("extra/more"));
		Files.writeString(project.resolve("extra/more/Hexagon.cls"), "USING shapes.*.\n\n"
				+ "CLASS more.Hexagon INHERITS Shape:\n  METHOD PUBLIC OVERRIDE DECIMAL GetArea():\n"
				+ "    RETURN 6.0.\n  END METHOD.\nEND CLASS.\n");
		// The rewritten propath keeps src and adds the extra folder through the ${PROJECT}
		// variable.
		Files.writeString(project.resolve(".propath"), "<propath>\n  <propathentry kind=\"src\" path=\"src\"/>\n"
				+ "  <propathentry kind=\"src\" path=\"${PROJECT}/extra\"/>\n</propath>\n");

		runDMGenerator();

		assertEquals(3, names("PropathEntry").size());
		assertTrue(edges("Inherits").contains("more.Hexagon -> shapes.Shape"));
		// The HasClass edge starts at the propath entry vertex, which is named by the extra
		// folder's absolute path.
		assertTrue(edges("HasClass").contains(project.resolve("extra") + " -> more.Hexagon"));
	}

	@Test
	void buildModeChangeIsDetectedAndTheGraphRebuilt() throws Exception {
		runDMGenerator();
		// A propath equal to the project's own src entry, so the first check finds nothing to
		// rebuild.
		PropathDetails[] propath = { new PropathDetails(project.resolve("src").toString(), PropathKind.SRC) };
		boolean rebuildRequired = withGraph(dg -> dg.isCompleteProjectRebuildRequired(project.toFile(), propath));
		assertFalse(rebuildRequired);

		// A run in mode 3 against a store built in the default mode.
		runDMGenerator("dmBuildMode", "3");
		// the stored graph is of the other mode: nothing is mixed in, and a full rebuild is asked for
		assertTrue(names("NodeInternalProcedure").isEmpty());
		// A graph opened in mode three reports the mismatch; drop then clears the store, and close
		// in finally releases it even if the assertion fails, so the next run builds from scratch.
		BaseConfiguration modeThree = configuration();
		modeThree.addProperty("dm-build-mode", GraphDBConstants.DM_BUILD_MODE_THREE);
		DependencyGraph dg = DependencyGraph.getInstance(modeThree);
		try {
			assertTrue(dg.isCompleteProjectRebuildRequired(project.toFile(), propath));
			dg.drop();
		} finally {
			dg.close();
		}

		runDMGenerator("dmBuildMode", "3");

		// Only in mode 3 are internal procedures recorded, along with main's references to them.
		assertEquals(Set.of("showShape", "writeLine"), names("NodeInternalProcedure"));
		assertTrue(edges("Refers").contains("main -> showShape"));
		assertTrue(edges("Refers").contains("main -> Circle"));
	}

	@Test
	void fileNotNamedAfterItsTypeIsIgnoredUntilItChanges() throws Exception {
		Path oval = project.resolve("src/shapes/Oval.cls");
		// The file's name and the class it declares differ, so the generator records it as ignored
		// instead of adding the class.
		Files.writeString(oval, "CLASS shapes.Ellipse:\nEND CLASS.\n");
		runDMGenerator();
		assertFalse(names("NodeClass").contains("shapes.Ellipse"));
		assertTrue(ignoredFiles().contains("Oval.cls"));

		// Once the declared name matches the file name, the next run takes the file in and drops
		// it from the ignored list.
		Files.writeString(oval, "CLASS shapes.Oval:\nEND CLASS.\n");
		runDMGenerator();

		assertTrue(names("NodeClass").contains("shapes.Oval"));
		assertFalse(ignoredFiles().contains("Oval.cls"));
	}

	@Test
	void fullBuildCommitsTheInitialBuildStatus() throws Exception {
		runDMGenerator();
		Object status = withGraph(dg -> {
			try (Graph graph = dg.open(); GraphTraversalSource g = graph.traversal()) {
				return GraphUtil.getProjectVertex(g, "sample").property("initial-build-status").value();
			}
		});
		assertEquals(true, status);
	}

	@Test
	void procedureInfoIsReadWithThePropathOfItsOwnProject() throws Exception {
		runDMGenerator();
		Path other = dir.resolve("other");
		Files.createDirectories(other.resolve("src/inc"));
		Files.copy(project.resolve(".propath"), other.resolve(".propath"));
		Files.copy(project.resolve("src/main.p"), other.resolve("src/main.p"));
		Files.writeString(other.resolve("src/inc/common.i"), "DEFINE VARIABLE gOther AS CHARACTER NO-UNDO.\n");
		// Runs the generator on the second project with the same db, so both projects share one
		// graph.
		project = other;
		runDMGenerator();

		ICodeContainerInfo info = withGraph(dg -> dg.getCodeContainerInfo(other.resolve("src/main.p").toFile(), true));
		// gOther comes from the other project's own common.i, which shows the include was found
		// through that project's propath and not through the sample's.
		assertEquals(Set.of("gOther", "shape"),
				Stream.of(info.getVariables()).map(v -> v.getName()).collect(Collectors.toSet()));
	}

	@Test
	void datasetRelationOfTempTableBuffersNamesTheirTables() throws Exception {
		Path orders = project.resolve("src/orders.p");
		// Buffers bOrder and bLine stand for the temp-tables; the relation names the buffers, but
		// the stored relation is expected to name the tables ttOrder and ttLine.
		Files.writeString(orders, "DEFINE TEMP-TABLE ttOrder NO-UNDO FIELD OrderNum AS INTEGER.\n"
				+ "DEFINE TEMP-TABLE ttLine NO-UNDO FIELD OrderNum AS INTEGER.\n"
				+ "DEFINE BUFFER bOrder FOR TEMP-TABLE ttOrder.\nDEFINE BUFFER bLine FOR TEMP-TABLE ttLine.\n"
				+ "DEFINE DATASET dsOrder FOR bOrder, bLine\n"
				+ "  DATA-RELATION OrderLine FOR bOrder, bLine RELATION-FIELDS (OrderNum, OrderNum).\n");
		runDMGenerator();

		ICodeContainerInfo info = withGraph(dg -> dg.getCodeContainerInfo(orders.toFile(), true));
		// The info is serialized with GraphUtil's Gson, and the first relation of the first
		// dataset is read from its JSON.
		String relation = GraphUtil.getGson().toJsonTree(info.getDatasets()[0]).getAsJsonObject()
				.getAsJsonArray("dataRelations").get(0).toString();
		assertTrue(relation.contains("\"parentBufferName\":\"ttOrder\"") && relation.contains("\"childBufferName\":\"ttLine\""),
				relation);
	}

	private void runDMGenerator(String... settings) throws Exception {
		Properties properties = new Properties();
		// dmOutputLocation is the same db folder that configuration opens as the graph store.
		properties.setProperty("dlcHome", RESOURCES.resolve("dlc").toString());
		properties.setProperty("projectLocation", project.toString());
		properties.setProperty("dmOutputLocation", db.toString());
		// Extra settings are read as key and value pairs, and a trailing key without a value is
		// ignored. Example: ("dmBuildMode", "3") sets one property.
		for (int i = 0; i + 1 < settings.length; i += 2) {
			properties.setProperty(settings[i], settings[i + 1]);
		}
		new DMGenerator(properties).processProject();
	}

	private BaseConfiguration configuration() {
		BaseConfiguration configuration = new BaseConfiguration();
		configuration.addProperty("orient-url", "plocal:" + db);
		return configuration;
	}

	/**
	 * Unlike java.util.function.Function, this lets a query throw checked exceptions.
	 */
	private interface Query<T> {
		T ask(DependencyGraph dg) throws Exception;
	}

	/**
	 * Each call opens its own DependencyGraph and always closes it, so no handle stays open across
	 * the generator runs.
	 */
	private <T> T withGraph(Query<T> query) throws Exception {
		DependencyGraph dg = DependencyGraph.getInstance(configuration());
		try {
			return query.ask(dg);
		} finally {
			dg.close();
		}
	}

	private Set<String> names(String label) throws Exception {
		return withGraph(dg -> {
			try (Graph graph = dg.open(); GraphTraversalSource g = graph.traversal()) {
				// Collected into a TreeSet; the equality checks against Set.of compare contents
				// only, not order.
				return g.V().hasLabel(label).values("Name").toList().stream().map(Object::toString)
						.collect(Collectors.toCollection(TreeSet::new));
			}
		});
	}

	private Set<String> edges(String label) throws Exception {
		return withGraph(dg -> {
			try (Graph graph = dg.open(); GraphTraversalSource g = graph.traversal()) {
				return g.E().hasLabel(label).toList().stream()
						.map(e -> GraphUtil.getVertexName(e.outVertex()) + " -> " + GraphUtil.getVertexName(e.inVertex()))
						.collect(Collectors.toCollection(TreeSet::new));
			}
		});
	}

	private String ignoredFiles() throws Exception {
		return withGraph(dg -> {
			try (Graph graph = dg.open(); GraphTraversalSource g = graph.traversal()) {
				// An absent property gives "", so a contains check on the result is false.
				return GraphUtil.getProjectVertex(g, "sample").property("ignored-files").orElse("").toString();
			}
		});
	}

	private static int offset(Path file, String before, String name) throws IOException {
		// The index of the text that follows before. Example: "PROPERTY Name" found at 40 gives 40
		// + 9 = 49, the start of "Name". If the text is missing, the result is before.length() -
		// 1.
		return Files.readString(file).indexOf(before + name) + before.length();
	}
}
