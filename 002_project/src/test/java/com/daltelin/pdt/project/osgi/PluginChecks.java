package com.daltelin.pdt.project.osgi;

import com.daltelin.pdt.core.OEExternal;
import com.daltelin.pdt.project.IPropathContributor;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.PropathContainerManager;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.builder.BuildState;
import com.daltelin.pdt.project.builder.IBuildListener;
import com.daltelin.pdt.project.builder.ICompilerMessage;
import com.daltelin.pdt.project.migration.BuildConfigFileMigrationManager;
import com.daltelin.pdt.project.preferences.IProjectPreferences;
import com.daltelin.pdt.project.preferences.OEProjectPreferences;
import com.daltelin.pdt.project.properties.ConfigFileManager;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.util.FileUtil;
import com.daltelin.pdt.project.util.OEBuildUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Stream;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs inside the plug-in (this folder is a fragment of it): each method does one thing through
 * the plug-in's code and answers plain values.
 */
public final class PluginChecks {
	private PluginChecks() {
	}

	/**
	 * Starts the user interface thread, as a running workbench has it: it makes the display and
	 * runs its event loop, so work the plug-in hands to the display (syncExec) runs from any thread.
	 */
	public static String startDisplay() throws Exception {
		CountDownLatch started = new CountDownLatch(1);
		Thread ui = new Thread(() -> {
			Display display = Display.getDefault();
			started.countDown();
			while (!display.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		}, "UI");
		ui.setDaemon(true);
		ui.start();
		started.await();
		return ui.getName();
	}

	/** The name and entry paths of a standard propath container, or nothing if there is none. */
	public static List<String> standardContainer(String id) {
		List<String> result = new ArrayList<>();
		IPropathContributor container = new PropathContainerManager().getContainerbyId(id);
		if (container != null) {
			result.add(container.getName());
			for (PropathEntry entry : container.getEntries()) {
				result.add(entry.getPath());
			}
		}
		return result;
	}

	/**
	 * Gives the project the tools' nature as the new project wizard does (adding it to the
	 * description's nature ids); answers whether the project has it and the builders of its build spec.
	 */
	public static List<String> addNature(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		IProjectDescription description = project.getDescription();
		List<String> natures = new ArrayList<>(List.of(description.getNatureIds()));
		natures.add("com.daltelin.pdt.text.progressNature");
		description.setNatureIds(natures.toArray(new String[0]));
		project.setDescription(description, new NullProgressMonitor());
		return natureAndBuilders(project);
	}

	/** Takes the nature away again; answers as addNature. */
	public static List<String> removeNature(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		IProjectDescription description = project.getDescription();
		List<String> natures = new ArrayList<>(List.of(description.getNatureIds()));
		natures.remove("com.daltelin.pdt.text.progressNature");
		description.setNatureIds(natures.toArray(new String[0]));
		project.setDescription(description, new NullProgressMonitor());
		return natureAndBuilders(project);
	}

	private static List<String> natureAndBuilders(IProject project) throws Exception {
		List<String> result = new ArrayList<>();
		result.add(String.valueOf(project.hasNature("com.daltelin.pdt.text.progressNature")));
		for (ICommand command : project.getDescription().getBuildSpec()) {
			result.add(command.getBuilderName());
		}
		return result;
	}

	/** Creates and opens a project in the workspace; answers its location. */
	public static String createProject(String name) throws Exception {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(name);
		IProjectDescription description = workspace.newProjectDescription(name);
		project.create(description, new NullProgressMonitor());
		project.open(new NullProgressMonitor());
		return project.getLocation().toOSString();
	}

	/**
	 * Makes a small project (a procedure and a text file), gives it the nature and the build.config
	 * that the project migration gives it, sets its static folder, then runs a full build and a
	 * clean as the workspace does. Answers what a listener of the build hears (compile events with
	 * their messages, the status a build ends with, cleans), the project's markers, and the files of
	 * the static folder after the build and after the clean.
	 */
	public static List<String> buildSmallProject(String name, String staticDir) throws Exception {
		IProject project = newProject(name, staticDir, "hello.p", "readme.txt");
		List<String> result = new ArrayList<>();
		listening(result, () -> {
			project.build(IncrementalProjectBuilder.FULL_BUILD, new NullProgressMonitor());
			for (IMarker marker : problems(project, IResource.DEPTH_INFINITE)) {
				result.add("marker " + marker.getResource().getName() + ": " + marker.getAttribute(IMarker.MESSAGE, ""));
			}
			result.add("static: " + files(staticDir));
			project.build(IncrementalProjectBuilder.CLEAN_BUILD, new NullProgressMonitor());
			result.add("static: " + files(staticDir));
		});
		return result;
	}

	/**
	 * The problem markers on the resource (and below it, by depth), but the platform's own "no
	 * explicit encoding" marker, which a job of the platform sets on a new project at any time.
	 * The project's configuration marks its problems in a job of its own, which gives a marker
	 * its message after making it: they are read once no such job is left.
	 */
	static List<IMarker> problems(IResource resource, int depth) throws Exception {
		ConfigJobsChecks.waitFor(() -> Stream.of(Job.getJobManager().find(null))
				.noneMatch(job -> job.getName().startsWith("Checking project configuration")));
		List<IMarker> result = new ArrayList<>();
		for (IMarker marker : resource.findMarkers(IMarker.PROBLEM, true, depth)) {
			if (!"org.eclipse.core.resources.noExplicitEncoding".equals(marker.getType())) {
				result.add(marker);
			}
		}
		return result;
	}

	/** Steps of a check that may throw. */
	interface Steps {
		void run() throws Exception;
	}

	/**
	 * Runs the steps while listening to builds as other plug-ins do: compile events with their
	 * messages, cleans, and the status each build ends with (tool event 35) go into the list.
	 */
	static void listening(List<String> result, Steps steps) throws Exception {
		IBuildListener buildListener = (event, monitor) -> {
			if (event.getCompileUnit() != null) {
				StringBuilder text = new StringBuilder(event.getEventType() + " " + event.getCompileUnit().getFile().getName());
				for (ICompilerMessage message : event.getCompileUnit().getCompilerResult().getCompilerMessages()) {
					text.append(": ").append(message.getMessage());
				}
				result.add(text.toString());
			} else {
				result.add(event.getEventType() + " " + event.getOpenEdgeProject().getName());
			}
		};
		OEExternal.IOEEventListener endListener = (eventId, data) -> {
			if (eventId == 35) {
				result.add("build ended: " + ((BuildState)data).getStatus().getMessage());
			}
		};
		OEProjectPlugin.getDefault().getBuildManager().addBuildListener(buildListener);
		OEExternal.getDefault().addOEEventListener(endListener);
		try {
			steps.run();
		} finally {
			OEProjectPlugin.getDefault().getBuildManager().removeBuildListener(buildListener);
			OEExternal.getDefault().removeOEEventListener(endListener);
		}
	}

	/**
	 * A project whose build.config lacks required settings: a full build, the file checked as saving
	 * it checks it, then the file completed and checked again and another full build. Answers what a
	 * build listener hears, the check results and the markers of build.config.
	 */
	public static List<String> buildWithIncompleteConfig(String name, String staticDir) throws Exception {
		IProject project = newProject(name, staticDir, "hello.p");
		IFile config = project.getFile("build.config");
		config.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
		config.setContents(new ByteArrayInputStream("buildDir = \"\"\n".getBytes(StandardCharsets.UTF_8)), true, false,
				new NullProgressMonitor());
		ConfigFileManager.refreshEntry(project);
		List<String> result = new ArrayList<>();
		listening(result, () -> {
			project.build(IncrementalProjectBuilder.FULL_BUILD, new NullProgressMonitor());
			ConfigFileManager manager = ConfigFileManager.getConfigFileManager();
			boolean valid = manager.validFormat(config, true, null);
			manager.updateStatus(config, valid);
			result.add("valid: " + valid);
			for (IMarker marker : config.findMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO)) {
				String message = marker.getAttribute(IMarker.MESSAGE, "");
				result.add("marker: " + message.substring(0, message.indexOf(':') + 1) + " "
						+ (message.contains("'oeide.saveRCode'") && !message.contains("'buildDir'")));
			}
			config.setContents(OEProjectPlugin.getDefault().getBundle().getEntry("gradle/build.config").openStream(), true,
					false, new NullProgressMonitor());
			valid = manager.validFormat(config, true, null);
			manager.updateStatus(config, valid);
			result.add("valid: " + valid);
			project.build(IncrementalProjectBuilder.FULL_BUILD, new NullProgressMonitor());
		});
		return result;
	}

	/**
	 * A project as the build checks use it: builds run only when asked (as in a headless build),
	 * the given files, the nature, the build.config the project migration gives, and the static
	 * folder set.
	 */
	static IProject newProject(String name, String staticDir, String... files) throws Exception {
		IProject project = openProject(name);
		for (String file : files) {
			write(project, file, file.endsWith(".p") ? "MESSAGE \"hello\".\n" : "text of " + file + "\n");
		}
		addNature(name);
		BuildConfigFileMigrationManager.handleMigration(project);
		OEProperties.setProperty(project, "bld_staticpath", staticDir);
		return project;
	}

	/**
	 * With the static filter "*.bak" set: a full build of a project with static files, then a text
	 * file changed and an incremental build. Answers the static folder's files after the first
	 * build, and the changed file's copy after the second.
	 */
	public static List<String> rebuildAfterChanges(String name, String staticDir) throws Exception {
		OEProjectPreferences.getPreferenceStore().setValue(IProjectPreferences.P_STATICFILTER, "*.bak");
		try {
			IProject project = newProject(name, staticDir, "readme.txt", "docs/notes.txt", "old.bak");
			List<String> result = new ArrayList<>();
			project.build(IncrementalProjectBuilder.FULL_BUILD, new NullProgressMonitor());
			result.add("static: " + files(staticDir));
			project.getFile("readme.txt").setContents(new ByteArrayInputStream("changed\n".getBytes(StandardCharsets.UTF_8)),
					true, false, new NullProgressMonitor());
			project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, new NullProgressMonitor());
			result.add("readme.txt: " + new String(Files.readAllBytes(Paths.get(staticDir, "readme.txt")), StandardCharsets.UTF_8).trim());
			return result;
		} finally {
			OEProjectPreferences.getPreferenceStore().setToDefault(IProjectPreferences.P_STATICFILTER);
		}
	}

	/** Whether the builder compiles the file at the workspace path, given one exclusion entry. */
	public static Boolean compiles(String excluded, String path) {
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new org.eclipse.core.runtime.Path(path));
		return OEBuildUtil.isCompilationRequired(file, null, new String[] { excluded });
	}

	/**
	 * Copies a file onto an existing one with FileUtil.copyInUI on the display's thread, first not
	 * overwriting, then overwriting; an overwrite question that opens is noted and closed. Answers,
	 * for each, the questions asked and the target's text.
	 */
	public static List<String> copyInUI(String dir) throws Exception {
		Path from = Files.write(Paths.get(dir, "new.txt"), "new".getBytes(StandardCharsets.UTF_8));
		Path to = Files.write(Paths.get(dir, "old.txt"), "old".getBytes(StandardCharsets.UTF_8));
		Display display = Display.getDefault();
		List<String> result = new ArrayList<>();
		Exception[] failure = new Exception[1];
		display.syncExec(() -> {
			List<String> asked = new ArrayList<>();
			Listener question = event -> {
				if (event.widget instanceof Shell && "Confirm overwrite".equals(((Shell)event.widget).getText())) {
					asked.add(((Shell)event.widget).getText());
					display.asyncExec(((Shell)event.widget)::close);
				}
			};
			display.addFilter(SWT.Show, question);
			Shell shell = new Shell(display);
			try {
				for (boolean overwrite : new boolean[] {false, true}) {
					FileUtil.copyInUI(shell, from.toString(), to.toString(), false, overwrite);
					result.add("overwrite " + overwrite + ": asked " + asked + ", old.txt " + Files.readString(to));
					asked.clear();
				}
			} catch (Exception e) {
				failure[0] = e;
			} finally {
				shell.dispose();
				display.removeFilter(SWT.Show, question);
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		return result;
	}

	/** Makes a folder with FileUtil.mkdir on the display's thread; answers its result and whether the folder is there. */
	public static List<String> mkdirInUI(String dir) throws Exception {
		Boolean[] made = new Boolean[1];
		Exception[] failure = new Exception[1];
		Display.getDefault().syncExec(() -> {
			Shell shell = new Shell(Display.getDefault());
			try {
				made[0] = FileUtil.mkdir(shell, new org.eclipse.core.runtime.Path(dir));
			} catch (Exception e) {
				failure[0] = e;
			} finally {
				shell.dispose();
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		return List.of("made: " + made[0], "exists: " + Files.isDirectory(Paths.get(dir)));
	}

	/** A new open project of the workspace, whose builds run only when asked (as in a headless build). */
	static IProject openProject(String name) throws Exception {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription workspaceDescription = workspace.getDescription();
		workspaceDescription.setAutoBuilding(false);
		workspace.setDescription(workspaceDescription);
		IProject project = workspace.getRoot().getProject(name);
		project.create(workspace.newProjectDescription(name), new NullProgressMonitor());
		project.open(new NullProgressMonitor());
		return project;
	}

	/** Writes a new file of the project, in a folder made for it where there is none. */
	static void write(IProject project, String path, String text) throws Exception {
		if (path.contains("/")) {
			IFolder folder = project.getFolder(path.substring(0, path.lastIndexOf('/')));
			if (!folder.exists()) {
				folder.create(true, true, new NullProgressMonitor());
			}
		}
		IFile file = project.getFile(path);
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, new NullProgressMonitor());
	}

	static List<String> files(String dir) throws Exception {
		List<String> names = new ArrayList<>();
		Path root = Paths.get(dir);
		if (Files.isDirectory(root)) {
			try (Stream<Path> walk = Files.walk(root)) {
				walk.filter(Files::isRegularFile).forEach(f -> names.add(root.relativize(f).toString().replace('\\', '/')));
			}
		}
		Collections.sort(names);
		return names;
	}
}
