package com.daltelin.pdt.project.osgi;

import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OpenEdgeProjectManager;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.codeinfo.CodeModelManager;
import com.daltelin.pdt.project.dm.DMGraphManager;
import com.daltelin.pdt.project.facet.IOpenEdgeFacetConstants;
import com.daltelin.pdt.project.facet.IUpdateModulePathsDataModelProperties;
import com.daltelin.pdt.project.facet.WebspeedUpdateModulePathsDataModelProvider;
import com.daltelin.pdt.project.facet.openedge.OENewProjectFacetBasedWizard;
import com.daltelin.pdt.project.module.IOpenEdgeModuleConstants;
import com.daltelin.pdt.project.module.ModulePath;
import com.daltelin.pdt.project.wizards.NewOEProjectCreationData;
import com.daltelin.pdt.project.wizards.NewProjectCreation;
import com.daltelin.pdt.project.wizards.ProjectContributorInfo;
import com.galletro.openedge.dependencymodule.findreference.SearchMatch;
import com.galletro.openedge.dependencymodule.typehierarchy.TypeHierarchyResult;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IPreset;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.server.core.util.ProjectModuleFactoryDelegate;

/**
 * Runs inside the plug-in: what the platform gets from its plugin.xml, a project made as the new
 * project wizard's finish makes it, and a project's code model build into the dependency graph.
 */
public final class PlatformRegistrationChecks {
	private PlatformRegistrationChecks() {
	}

	/**
	 * Each class the plug-in registers, made through the extension registry ("point: class"), the
	 * module factories the server framework then has, the facets and the preset the facet framework
	 * knows, and the plug-in's own extension points.
	 */
	public static List<String> registrations() throws Exception {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		List<String> result = new ArrayList<>();
		TreeSet<String> made = new TreeSet<>();
		// on the display's thread, as the workbench makes wizards and pages
		Exception[] failure = new Exception[1];
		Display.getDefault().syncExec(() -> {
			try {
				for (IExtension extension : registry.getExtensions(EquinoxLauncher.PLUGIN_ID)) {
					String point = extension.getExtensionPointUniqueIdentifier();
					make(point.substring(point.lastIndexOf('.') + 1), extension.getConfigurationElements(), made);
				}
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		result.addAll(made);
		TreeSet<String> factories = new TreeSet<>();
		for (ProjectModuleFactoryDelegate factory : ProjectModuleFactoryDelegate.getFactories()) {
			factories.add(factory.getClass().getSimpleName());
		}
		result.add("module factories: " + factories);
		for (String id : new String[] {"openedge.project", "openedge.chui", "openedge.appserver"}) {
			IProjectFacet facet = ProjectFacetsManager.getProjectFacet(id);
			TreeSet<String> versions = new TreeSet<>();
			for (IProjectFacetVersion version : facet.getVersions()) {
				versions.add(version.getVersionString());
			}
			result.add("facet " + id + " " + versions + " default " + facet.getDefaultVersion().getVersionString());
		}
		IPreset preset = ProjectFacetsManager.getPreset(IOpenEdgeFacetConstants.OPENEDGE_PROJECT_PRESET_ID);
		result.add("preset " + preset.getId() + " " + preset.getProjectFacets());
		result.add("latest version " + IOpenEdgeFacetConstants.OPENEDGE_LATEST_VERSION);
		for (String id : new String[] {"com.daltelin.pdt.project.OEProjectType", "com.daltelin.pdt.project.startupLaunchType",
				"com.daltelin.pdt.text.wizard", "com.daltelin.pdt.text.propath"}) {
			result.add("extension point " + id + ": " + (registry.getExtensionPoint(id) != null));
		}
		result.add("project type of openedge.chui: "
				+ OEProjectPlugin.getDefault().getProjectTypesSpecificationManager().getProjectTypeSpecification("openedge.chui").getName());
		return result;
	}

	private static void make(String point, IConfigurationElement[] elements, TreeSet<String> made) throws Exception {
		for (IConfigurationElement element : elements) {
			if (element.getAttribute("class") != null) {
				made.add(point + ": " + element.createExecutableExtension("class").getClass().getSimpleName());
			}
			make(point, element.getChildren(), made);
		}
	}

	/**
	 * Makes a project as the facet-based new project wizard's finish does: the wizard made on the
	 * display's thread, the project named and the OpenEdge preset chosen in its faceted project
	 * working copy (what its first page sets), then the working copy committed (its finish, without
	 * the pages that need a workbench). Answers the project's natures, builders and facets, its
	 * PROPATH entries, whether build.config is there, and the OpenEdge version the facet's install
	 * delegate stores.
	 */
	public static List<String> newProject(String name) throws Exception {
		OENewProjectFacetBasedWizard[] wizard = new OENewProjectFacetBasedWizard[1];
		Display.getDefault().syncExec(() -> wizard[0] = new OENewProjectFacetBasedWizard());
		IFacetedProjectWorkingCopy workingCopy = wizard[0].getFacetedProjectWorkingCopy();
		workingCopy.setProjectName(name);
		workingCopy.setSelectedPreset(IOpenEdgeFacetConstants.OPENEDGE_PROJECT_PRESET_ID);
		workingCopy.commitChanges(new NullProgressMonitor());
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);

		List<String> result = new ArrayList<>();
		result.add("natures " + List.of(project.getDescription().getNatureIds()));
		for (ICommand command : project.getDescription().getBuildSpec()) {
			result.add("builder " + command.getBuilderName());
		}
		result.add("facets " + new TreeSet<>(ProjectFacetsManager.create(project).getProjectFacets().stream()
				.map(v -> v.getProjectFacet().getId() + " " + v.getVersionString()).toList()));
		IOpenEdgeProject openEdgeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
		for (PropathEntry entry : openEdgeProject.getPropathHandler().getPropathEntries()) {
			result.add(".propath " + entry.getKind() + " " + entry.getPath());
		}
		result.add("build.config: " + project.getFile("build.config").exists());
		result.add("pvm_prover " + project.getPersistentProperty(new QualifiedName(EquinoxLauncher.PLUGIN_ID, "pvm_prover")));
		return result;
	}

	/**
	 * Makes a project as the classic new project wizard's finish does: its choices in
	 * NewOEProjectCreationData (source and build folders), then NewProjectCreation run as a
	 * workspace operation. Answers the project's natures, builders, folders and PROPATH entries.
	 */
	public static List<String> classicProject(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		NewOEProjectCreationData data = new NewOEProjectCreationData();
		data.setProject(project);
		data.setProjectName(name);
		data.setLocation(Platform.getLocation());
		data.setUseProjectRoot(false);
		data.setCreateSourceDirectory(true);
		data.setCreateBuildDirectory(true);
		new WorkspaceModifyDelegatingOperation(new NewProjectCreation(data, new ProjectContributorInfo[0]))
				.run(new NullProgressMonitor());

		List<String> result = new ArrayList<>();
		result.add("natures " + List.of(project.getDescription().getNatureIds()));
		for (ICommand command : project.getDescription().getBuildSpec()) {
			result.add("builder " + command.getBuilderName());
		}
		result.add("folders src " + project.getFolder("src").exists() + ", rcode " + project.getFolder("rcode").exists());
		IOpenEdgeProject openEdgeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
		for (PropathEntry entry : openEdgeProject.getPropathHandler().getPropathEntries()) {
			result.add(".propath " + entry.getKind() + " " + entry.getPath() + (entry.getBuild() != null ? " build " + entry.getBuild().getPath() : ""));
		}
		return result;
	}

	/**
	 * Updates a project's module paths through the WebSpeed provider's data model and its default
	 * operation, no module type id given. Answers the operation's status, whether the WebSpeed module
	 * file was written and the module's folder made.
	 */
	public static List<String> webspeedModulePaths(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(new NullProgressMonitor());
		project.open(new NullProgressMonitor());
		IDataModel model = DataModelFactory.createDataModel(new WebspeedUpdateModulePathsDataModelProvider());
		model.setProperty(IUpdateModulePathsDataModelProperties.PROJECT_NAME, name);
		model.setProperty(IUpdateModulePathsDataModelProperties.CONTENT_DEFINITION, new ModulePath[] {new ModulePath("web", true)});
		IStatus status = model.getDefaultOperation().execute(new NullProgressMonitor(), null);
		return List.of("status: " + (status.isOK() ? "ok" : status.getMessage()),
				IOpenEdgeModuleConstants.WEBSPEED_MODULE_PATH + ": " + project.getFile(IOpenEdgeModuleConstants.WEBSPEED_MODULE_PATH).exists(),
				"web: " + project.getFolder("web").exists());
	}

	/**
	 * A copy of 005's sample project (shapes classes, procedures with an include) with the tools'
	 * nature; the code model is started as the workbench starts it, and its build of the project is
	 * awaited. Answers the super types of shapes.Circle and the files including inc/common.i, asked
	 * of the dependency graph.
	 */
	public static List<String> codeModelGraph(String name, String sample) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(new NullProgressMonitor());
		// the sample's sources, with a .propath as the plug-in writes it
		Path location = project.getLocation().toFile().toPath();
		Path from = Paths.get(sample, "src");
		Files.write(location.resolve(".propath"), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<propath version=\"12.2\">\n"
				+ "  <propathentry kind=\"src\" path=\"@{ROOT}/src\" env=\"all\" output=\"\"/>\n</propath>\n").getBytes(StandardCharsets.UTF_8));
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : files.filter(Files::isRegularFile).toList()) {
				Path target = location.resolve("src").resolve(from.relativize(file).toString());
				Files.createDirectories(target.getParent());
				Files.copy(file, target);
			}
		}
		project.open(new NullProgressMonitor());
		project.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
		PluginChecks.addNature(name);

		// the workbench's start of the plug-in's managers: the code model (without a running
		// workbench it is built from the install folder given), the projects, their code model build
		CodeModelManager codeModel = (CodeModelManager)OEProjectPlugin.getDefault().getCodeModelManager();
		codeModel.initialize(CorePdtUtil.getDefaultProgressDLC());
		((OpenEdgeProjectManager)OEProjectPlugin.getDefault().getProjectManager()).initializeProjects();
		codeModel.initializeProjects();
		long deadline = System.currentTimeMillis() + 240_000;
		while (!DMGraphManager.getInstance().isDeepScanCompletedForProject(project)) {
			if (System.currentTimeMillis() > deadline) {
				throw new IllegalStateException("the code model build did not complete");
			}
			Thread.sleep(200);
		}

		List<String> result = new ArrayList<>();
		result.add("graph created: " + DMGraphManager.getInstance().isGraphCreated(project));
		String circle = location.resolve("src/shapes/Circle.cls").toString();
		String text = new String(Files.readAllBytes(Paths.get(circle)), StandardCharsets.UTF_8);
		TypeHierarchyResult supers = DMGraphManager.getInstance().getSuperTypeHierarchy(project, circle,
				text.indexOf("shapes.Circle"), null);
		result.add("super types: " + supers);
		TreeSet<String> including = new TreeSet<>();
		for (SearchMatch match : DMGraphManager.getInstance().getIncludeReferences(location.resolve("src/inc/common.i").toString())) {
			including.add(Paths.get(match.getLocation()).getFileName().toString());
		}
		result.add("including inc/common.i: " + including);
		return result;
	}
}
