package com.daltelin.pdt.project.osgi;

import com.daltelin.core.runtime.IAVMRuntimeConfiguration;
import com.daltelin.pdt.project.AbstractAVMConfiguration;
import com.daltelin.pdt.project.ConfigSaveListenerImpl;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.connection.DatabaseConnectionManager;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.connection.DatabaseConnectionReference;
import com.daltelin.pdt.project.connection.SQLAliasProfile;
import com.daltelin.pdt.project.launch.ABLLaunchDelegate;
import com.daltelin.pdt.project.migration.ProjectMigrationManager;
import com.daltelin.pdt.project.properties.ConfigReaderWriter;
import com.daltelin.pdt.project.properties.OEProperties;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

import net.sourceforge.sqlexplorer.DriverModel;
import net.sourceforge.sqlexplorer.IdentifierFactory;
import net.sourceforge.sqlexplorer.plugin.SQLExplorerPlugin;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;
import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;

/**
 * Runs inside the plug-in, as PluginChecks does: the project's static filters, build.config saves,
 * a migrated build.config's paths, .propath errors, SQL Explorer's drivers and the CLR startup
 * parameters.
 */
public final class ConfigJobsChecks {
	/**
	 * Holds static checks only, which are called by name through EquinoxLauncher.call.
	 */
	private ConfigJobsChecks() {
	}

	/**
	 * A project with text, style sheet and .propath files (and a file named .project in a folder of
	 * its own) gets a full build; answers the static folder's files.
	 */
	public static List<String> buildStaticFiles(String name, String staticDir) throws Exception {
		// docs/.project shares its name with a project file but lies in a subfolder, so the build
		// copies it.
		IProject project = PluginChecks.newProject(name, staticDir, "readme.txt", "web/site.css", "docs/.project");
		// Written before the build, so the full build sees the project root as its source folder.
		PluginChecks.write(project, ".propath", "<propath version=\"12.2\"><propathentry kind=\"src\" path=\"@{ROOT}\"/></propath>");
		project.build(IncrementalProjectBuilder.FULL_BUILD, new NullProgressMonitor());
		return List.of("static: " + PluginChecks.files(staticDir));
	}

	/**
	 * The project's build.config changed and saved as the editor saves it (then the save command's
	 * listener checks it): with new startup parameters, broken, lacking required settings, and
	 * fixed. Answers the startup parameters read and the file's markers after each save.
	 */
	public static List<String> saveBuildConfig(String name, String staticDir) throws Exception {
		IProject project = PluginChecks.newProject(name, staticDir, "hello.p");
		IFile config = project.getFile("build.config");
		// Syncs the workspace with build.config on disk before its contents are read and replaced.
		config.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
		String text = new String(Files.readAllBytes(config.getLocation().toFile().toPath()), StandardCharsets.UTF_8);
		List<String> result = new ArrayList<>();
		result.add("startup: " + OEProperties.getProperty(project, "pvm_startup"));
		// Relies on the file holding exactly this empty setting. If the text differs, nothing is
		// replaced and the startup parameters stay empty.
		String changed = text.replace("startupParameters = \"\"", "startupParameters = \"-s 999\"");
		// Four saves in order: new parameters, the same with an unclosed avm block, a file holding
		// only an empty buildDir, and a fixed file with "-s 1000".
		for (String saved : new String[] {changed, changed + "\navm {\n", "buildDir = \"\"\n",
				changed.replace("-s 999", "-s 1000")}) {
			config.setContents(new ByteArrayInputStream(saved.getBytes(StandardCharsets.UTF_8)), true, false,
					new NullProgressMonitor());
			// Writing the contents does not run the save check here, so the listener is called as
			// the save command calls it.
			ConfigSaveListenerImpl.configSaved(config);
			List<String> markers = new ArrayList<>();
			for (IMarker marker : config.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO)) {
				String message = marker.getAttribute(IMarker.MESSAGE, "");
				// Only the text before the first colon is kept. A message without a colon makes
				// substring throw StringIndexOutOfBoundsException.
				markers.add(message.substring(0, message.indexOf(':')));
			}
			result.add("startup: " + OEProperties.getProperty(project, "pvm_startup") + " markers: " + markers);
		}
		return result;
	}

	/**
	 * An old project whose ubpf.config names a work folder inside the project: the migration
	 * writes build.config, and a full build runs. Answers the work folder build.config holds, the
	 * one the project's runtime uses (relative to the project) and the project's markers.
	 */
	public static List<String> buildMigratedProject(String name, String staticDir) throws Exception {
		// ubpf.config is written before the project is created, so the migration finds it when the
		// project is opened.
		Path location = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(name).toFile().toPath();
		Files.createDirectories(location.resolve("wrk"));
		Files.write(location.resolve("ubpf.config"),
				("avm.wrkDir = '" + location.resolve("wrk").toString().replace('\\', '/') + "'\n").getBytes(StandardCharsets.UTF_8));
		IProject project = PluginChecks.newProject(name, staticDir, "hello.p");
		IOpenEdgeProject oeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
		// as in clrSettings: another thread may still initialize the project (and migrate it)
		waitFor(() -> oeProject.getRuntime().getConfiguration() == oeProject.getConfiguration());
		project.build(IncrementalProjectBuilder.FULL_BUILD, new NullProgressMonitor());
		List<String> result = new ArrayList<>();
		result.add("build.config: " + ConfigReaderWriter.getConfigReaderWriter(location.resolve("build.config").toString())
				.getPropertyValue("avm.wrkDir"));
		IPath workDir = oeProject.getRuntime().getConfiguration().getWorkingDirectory();
		// Made relative to the project location, so a work folder inside the project reads as
		// "wrk".
		result.add("working directory: " + workDir.makeRelativeTo(project.getLocation()));
		for (IMarker marker : PluginChecks.problems(project, IResource.DEPTH_ZERO)) {
			result.add("marker: " + marker.getAttribute(IMarker.MESSAGE, ""));
		}
		return result;
	}

	/**
	 * A project's .propath written broken, then fixed; after each, waits (a minute at most) until
	 * the project has read it again; the broken one's re-reading must come to rest. Answers the
	 * markers of the file and the PROPATH entries the project reads after each.
	 */
	public static List<String> changePropath(String name, String staticDir) throws Exception {
		IProject project = PluginChecks.newProject(name, staticDir, "hello.p");
		IOpenEdgeProject oeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
		IFile propath = project.getFile(".propath");
		// Cut off mid-element, so the file is not well-formed XML.
		PluginChecks.write(project, ".propath", "<propath version=\"12.2\"><propathentry kind=\"src\"");
		List<String> result = new ArrayList<>();
		// Waits until a problem marker with a message appears. Markers without a message don't
		// count.
		waitFor(() -> Stream.of(propath.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO))
				.anyMatch(marker -> marker.getAttribute(IMarker.MESSAGE, null) != null));
		// Checked before the state is read, so a reload that keeps scheduling itself shows up as
		// false.
		result.add("re-reading at rest: " + propathReloadsAtRest());
		propathState(oeProject, propath, result);
		propath.setContents(new ByteArrayInputStream(("<propath version=\"12.2\"><propathentry kind=\"src\" path=\"@{ROOT}/src\"/>"
				+ "<propathentry kind=\"dir\" path=\"/opt/shared\"/></propath>").getBytes(StandardCharsets.UTF_8)), true, false,
				new NullProgressMonitor());
		// Waits for both conditions: the marker may go before the project has read the new
		// entries.
		waitFor(() -> propath.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO).length == 0
				&& Stream.of(oeProject.getPropathHandler().getPropathEntries())
						.anyMatch(entry -> "/opt/shared".equals(entry.getPath())));
		propathState(oeProject, propath, result);
		return result;
	}

	private static void propathState(IOpenEdgeProject oeProject, IFile propath, List<String> result) throws Exception {
		// Same rule as for build.config markers: the text up to the first colon, which must be
		// present.
		for (IMarker marker : propath.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO)) {
			String message = marker.getAttribute(IMarker.MESSAGE, "");
			result.add("marker: " + message.substring(0, message.indexOf(':')));
		}
		StringBuilder entries = new StringBuilder("entries:");
		for (PropathEntry entry : oeProject.getPropathHandler().getPropathEntries()) {
			entries.append(' ').append(entry.getKind()).append('=').append(entry.getPath());
		}
		result.add(entries.toString());
	}

	/**
	 * Waits (a minute at most) until no "PROPATH reload" job is pending and handing the
	 * workspace's pending changes to its listeners schedules none. Answers whether it came to that.
	 */
	private static boolean propathReloadsAtRest() throws Exception {
		// Counts every "PROPATH reload" job scheduled anywhere in the job manager while the
		// listener is registered.
		AtomicInteger scheduled = new AtomicInteger();
		IJobChangeListener counter = new JobChangeAdapter() {
			@Override
			public void scheduled(IJobChangeEvent event) {
				if ("PROPATH reload".equals(event.getJob().getName())) {
					scheduled.incrementAndGet();
				}
			}
		};
		Condition nonePending = () -> Stream.of(Job.getJobManager().find(null))
				.noneMatch(job -> "PROPATH reload".equals(job.getName()));
		Job.getJobManager().addJobChangeListener(counter);
		try {
			// Each round takes the count first, so a reload scheduled during the check is seen.
			// The checkpoint hands pending resource changes to listeners. The round holds only if
			// none of them scheduled a reload and none is pending.
			return waitFor(() -> {
				int before = scheduled.get();
				if (!nonePending.holds()) {
					return false;
				}
				ResourcesPlugin.getWorkspace().checkpoint(false);
				return scheduled.get() == before && nonePending.holds();
			});
		} finally {
			// Always removed, even when the condition throws, so later checks don't count into a
			// stale listener.
			Job.getJobManager().removeJobChangeListener(counter);
		}
	}

	/** A condition that may throw. */
	interface Condition {
		boolean holds() throws Exception;
	}

	/** Polls the condition until it holds, for a minute at most. Answers whether it held. */
	static boolean waitFor(Condition condition) throws Exception {
		// Deadline of 60000 ms. The condition is always evaluated at least once, and an exception
		// from it ends the wait and propagates.
		long deadline = System.currentTimeMillis() + 60000;
		boolean holds;
		// The condition is tested before the deadline, so a final true result counts even past the
		// minute. Polls every 50 ms.
		while (!(holds = condition.holds()) && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		return holds;
	}

	/**
	 * A database connection with an SQL alias on the H2 driver of SQL Explorer's driver model, as
	 * the connection wizard makes it: persisted (the alias joins the alias model, the connection
	 * file names it), read back; then exported with its alias and imported again. Answers the
	 * driver's name as the alias profile gives it and the imported alias's driver, URL and user.
	 */
	public static List<String> databaseAlias() throws Exception {
		DriverModel drivers = SQLExplorerPlugin.getDefault().getDriverModel();
		ISQLDriver h2 = null;
		// The last driver with the H2 class name wins. With none, h2 stays null and the call on it
		// below throws NullPointerException.
		for (Object driver : drivers.getElements()) {
			if ("org.h2.Driver".equals(((ISQLDriver)driver).getDriverClassName())) {
				h2 = (ISQLDriver)driver;
			}
		}
		ISQLAlias alias = SQLExplorerPlugin.getDefault().getAliasModel().createAlias(IdentifierFactory.getInstance().createIdentifier());
		alias.setName("sports alias");
		alias.setDriverIdentifier(h2.getIdentifier());
		alias.setUrl("jdbc:h2:mem:sports");
		alias.setUserName("sa");
		DatabaseConnectionProfile profile = new DatabaseConnectionProfile("sports");
		profile.setLogicalName("sports");
		profile.setSqlAliasObject(alias);
		DatabaseConnectionManager manager = OEProjectPlugin.getDefault().getDatabaseConnectionManager();
		// Persisting writes the connection file, which names the alias. The alias joins SQL
		// Explorer's alias model.
		manager.persistConnection(List.of(new DatabaseConnectionReference(profile)));

		List<String> result = new ArrayList<>();
		for (DatabaseConnectionProfile read : manager.readDatabaseConnectionFile(false)) {
			// The alias is looked up again by the identifier read from the file, not taken from
			// the profile above.
			SQLAliasProfile aliasProfile = new SQLAliasProfile(manager.getSQLAlias(read.getSqlIdentifier()));
			result.add(read.getName() + ": " + aliasProfile.getName() + " on " + aliasProfile.getDriver());
		}
		// Associates the alias with the profile so the export writes the alias with the
		// connection.
		profile.setAsociatedSQLAlias(alias);
		IPath export = OEProjectPlugin.getDefault().getStateLocation().append("exported.xml");
		manager.writeDatabaseConnectionFile(export, List.of(profile), true, false);
		for (DatabaseConnectionProfile read : manager.readDatabaseConnectionFile(export, true)) {
			ISQLAlias imported = read.getAsociatedSQLAlias();
			result.add("imported " + read.getName() + ": " + drivers.getDriver(imported.getDriverIdentifier()).getName() + " "
					+ imported.getUrl() + " " + imported.getUserName());
		}
		return result;
	}

	/**
	 * A connection file of two connections, the first with an SQL alias and an entity in its name,
	 * imported with the aliases. Answers each connection's name and its alias's name.
	 */
	public static List<String> importedConnections() throws Exception {
		IPath file = OEProjectPlugin.getDefault().getStateLocation().append("two.xml");
		// The first name holds an entity that must come back whole as "R&D". The second connection
		// has no SQLAlias, so its alias is null.
		Files.writeString(file.toFile().toPath(), "<databaseConnections><databaseConnection identifier=\"1\">"
				+ "<name>R&amp;D</name><SQLAlias><SQLAliasName>rd</SQLAliasName></SQLAlias></databaseConnection>"
				+ "<databaseConnection identifier=\"2\"><name>orders</name></databaseConnection></databaseConnections>");
		List<String> result = new ArrayList<>();
		for (DatabaseConnectionProfile read : OEProjectPlugin.getDefault().getDatabaseConnectionManager()
				.readDatabaseConnectionFile(file, true)) {
			ISQLAlias alias = read.getAsociatedSQLAlias();
			// A connection without an alias is reported as the text "null".
			result.add(read.getName() + ": " + (alias == null ? null : alias.getName()));
		}
		return result;
	}

	/**
	 * A project whose startup parameters name the program to run, the assemblies folder and the CLR
	 * preload, and no assemblies folder of its own: its CLR settings are taken as a property update
	 * takes them. Answers what the project's runtime configuration holds.
	 */
	public static List<String> clrSettings(String name, String staticDir) throws Exception {
		IProject project = PluginChecks.newProject(name, staticDir, "start.p", "asm/assemblies.xml");
		IOpenEdgeProject oeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
		// the model answers a project that another thread still initializes; its runtime takes the
		// project's configuration at the end of that
		waitFor(() -> oeProject.getRuntime().getConfiguration() == oeProject.getConfiguration());
		// Both properties are set before updateCLRSettings, which takes them from the project.
		OEProperties.setProperty(project, "pvm_use_default_assemblies_directory", "true");
		OEProperties.setProperty(project, "pvm_startup", "-p start.p -assemblies asm -preloadCLR");
		((AbstractAVMConfiguration)oeProject.getConfiguration()).updateCLRSettings();
		IAVMRuntimeConfiguration configuration = oeProject.getRuntime().getConfiguration();
		return List.of("assemblies: " + configuration.getAssembliesPath(), "preloadCLR: " + configuration.isUsePreloadCLR());
	}

	/**
	 * The user's startup parameters as an ABL launch puts them on the command line; a flag that
	 * takes a path may come last, or right before another flag. Answers the arguments.
	 */
	public static List<String> userStartupParameters(String parameters) throws Exception {
		ILaunchConfigurationWorkingCopy configuration = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("abl.launchType").newInstance(null, "startup");
		configuration.setAttribute("abl.startup.STARTUP_PARAMETERS", parameters);
		// Looked up by its declared parameter types and made accessible, so it can be called from
		// outside ABLLaunchDelegate. The arguments are appended to commandList.
		Method add = ABLLaunchDelegate.class.getDeclaredMethod("addUserStartupParameters", ILaunchConfiguration.class, List.class);
		add.setAccessible(true);
		List<String> commandList = new ArrayList<>();
		add.invoke(new ABLLaunchDelegate(), configuration, commandList);
		return commandList;
	}

	/**
	 * A project of an older version (9.1, with a setting still under the old namespace) migrated
	 * while 12.2 is installed. Answers the setting under the new namespace and under the old one.
	 */
	public static List<String> migrateOlderProject(String name) throws Exception {
		IProject project = PluginChecks.openProject(name);
		// A version of 9.1 marks the project as older, so the migration moves settings from the
		// old namespace.
		project.setPersistentProperty(new QualifiedName(OEProjectPlugin.PLUGIN_ID, "pvm_prover"), "9.1");
		QualifiedName old = new QualifiedName(ProjectMigrationManager.OLD_PROPERTIES_NAMESPACE, "pvm_startup");
		project.setPersistentProperty(old, "-s 100");
		ProjectMigrationManager.getInstance().migrateProject(project);
		// The migration is expected to copy the setting into the plug-in's namespace and remove it
		// from the old one.
		return List.of("new: " + project.getPersistentProperty(new QualifiedName(OEProjectPlugin.PLUGIN_ID, "pvm_startup")),
				"old: " + project.getPersistentProperty(old));
	}
}
