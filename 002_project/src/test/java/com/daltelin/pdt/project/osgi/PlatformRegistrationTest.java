package com.daltelin.pdt.project.osgi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * What the plug-in gives the platform through its plugin.xml, in the headless Equinox of the tests
 * (needs a display): the registry makes each registered class and the facet framework knows the
 * facets; a new project made as the facet-based wizard's finish makes it gets the facet, the
 * nature, the builder, .propath and build.config; the classic wizard's finish makes an OpenEdge
 * project from its NewOEProjectCreationData.
 */
class PlatformRegistrationTest {
	private static final String CHECKS = PlatformRegistrationChecks.class.getName();

	/** Starts the framework with an OpenEdge install folder (its version file, no runtime). */
	@BeforeAll
	static void launch() throws Exception {
		Path work = Files.createTempDirectory(Paths.get("target"), "equinox").toAbsolutePath();
		Path dlc = Files.createDirectories(work.resolve("dlc"));
		Files.write(dlc.resolve("version"), "OpenEdge Release 12.2 as of Fri Jan  1 00:00:00 UTC 2021\n".getBytes());
		System.setProperty("DLC", dlc.toString());
		EquinoxLauncher.start(work);
	}

	@AfterAll
	static void shutdown() throws Exception {
		EquinoxLauncher.stop();
	}

	@Test
	void registryMakesEachRegistrationAndFacetsAreKnown() throws Exception {
		assertEquals(List.of(
				"detectors: OEProjectFacetDetector",
				"facets: OEChUIDataModelProvider",
				"facets: OEChUIFacetInstallDelegate",
				"facets: OEChUIFacetUninstallDelegate",
				"facets: OEFacetUninstallDelegate",
				"facets: OEProjectInstallDelegate",
				"facets: OpenEdgeDataModelProvider",
				"facets: OpenEdgeProjectFacetVersionChangeDelegate",
				"moduleFactories: OpenEdgeModuleFactory",
				"moduleFactories: OpenEdgeStaticWebModuleFactory",
				"moduleFactories: PASOEAppServerModuleFactory",
				"newWizards: OENewProjectFacetBasedWizard",
				"newWizards: OENewProjectWizard",
				"propath: VEPropathContributor",
				"propertyPages: OpenEdgeModulePropertyPage",
				"wizard: ProjectFoldersContributor",
				"wizard: ProjectPackageContributor",
				"module factories: [OpenEdgeModuleFactory, OpenEdgeStaticWebModuleFactory, PASOEAppServerModuleFactory]",
				"facet openedge.project [10, 11] default 11",
				"facet openedge.chui [11] default 11",
				"facet openedge.appserver [11] default 11",
				"preset openedge.project.preset [OpenEdge 11]",
				"latest version OpenEdge 11",
				"extension point com.daltelin.pdt.project.OEProjectType: true",
				"extension point com.daltelin.pdt.project.startupLaunchType: true",
				"extension point com.daltelin.pdt.text.wizard: true",
				"extension point com.daltelin.pdt.text.propath: true",
				"project type of openedge.chui: Character Client Project"), EquinoxLauncher.call(CHECKS, "registrations"));
	}

	/**
	 * The OpenEdge facet's install delegate gives the project the nature (with it the builder), the
	 * PROPATH of the facet's project type, build.config and the OpenEdge version.
	 */
	@Test
	void newProjectGetsFacetNatureBuilderPropathAndBuildConfig() throws Exception {
		assertEquals(List.of(
				"natures [com.daltelin.pdt.text.progressNature, org.eclipse.wst.common.project.facet.core.nature]",
				"builder org.eclipse.wst.common.project.facet.core.builder",
				"builder com.daltelin.pdt.text.progressBuilder",
				"facets [openedge.project 11]",
				".propath src @{ROOT}",
				".propath con com.daltelin.pdt.text.dlc_paths",
				"build.config: true",
				"pvm_prover 12.2"), EquinoxLauncher.call(CHECKS, "newProject", "wizarded"));
	}

	/**
	 * The classic wizard's finish (its data in NewOEProjectCreationData) gives the nature, with it the
	 * builder, the source and r-code folders, and a .propath with the source folder (building into
	 * the r-code folder) before the default entries; it installs no facet unless an AppServer module
	 * is asked for.
	 */
	@Test
	void classicWizardFinishGivesNatureBuilderFoldersAndPropath() throws Exception {
		assertEquals(List.of(
				"natures [com.daltelin.pdt.text.progressNature]",
				"builder com.daltelin.pdt.text.progressBuilder",
				"folders src true, rcode true",
				".propath src @{ROOT}/src build @{ROOT}/rcode",
				".propath src @{ROOT} build ",
				".propath con com.daltelin.pdt.text.DLC_PATHS"), EquinoxLauncher.call(CHECKS, "classicProject", "classic"));
	}

	/** The WebSpeed provider's operation writes the WebSpeed module file and makes the module's folders. */
	@Test
	void webspeedModulePathsGoToTheWebspeedModuleFile() throws Exception {
		assertEquals(List.of("status: ok", ".settings/openedge.webspeed.settings.xml: true", "web: true"),
				EquinoxLauncher.call(CHECKS, "webspeedModulePaths", "webspeed"));
	}
}
