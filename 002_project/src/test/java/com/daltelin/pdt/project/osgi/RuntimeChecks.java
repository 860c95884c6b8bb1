package com.daltelin.pdt.project.osgi;

import com.daltelin.core.runtime.AVMRuntimeListenerAdapter;
import com.daltelin.core.runtime.IAVMClient;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.RestartRuntimeJob;
import com.daltelin.pdt.project.builder.CompileJobManager;
import com.daltelin.pdt.project.builder.CompileUnit;
import com.daltelin.pdt.project.builder.IBuildListener;
import com.daltelin.pdt.project.codeinfo.CodeModelFullResourceListener;
import com.daltelin.pdt.project.codeinfo.CodeModelManager;
import com.daltelin.pdt.project.codeinfo.DeepScanBuildManager;
import com.daltelin.pdt.project.codeinfo.DeepScanBuildManager.IDeepScanListener;
import com.daltelin.pdt.project.builder.ICompilerMessage;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Runs inside the plug-in: projects whose runtime is the runtime stand-in of the DLC folder the
 * test made. Each method does one job and answers plain values.
 */
public final class RuntimeChecks {
	/**
	 * This bounds each wait: for the runtime to connect, for its process to exit, for its stop to
	 * be heard, and for a deep scan to end.
	 */
	private static final long WAIT_SECONDS = 120;

	private RuntimeChecks() {
	}

	/**
	 * A project as the new project wizard makes it: the given files (path, then text), the
	 * version of the DLC folder, a build.config that names the r-code folder (rcode in the
	 * project) and the work folder, then the nature. Builds run only when asked.
	 */
	private static IProject project(String name, String workDir, String... files) throws Exception {
		IProject project = PluginChecks.openProject(name);
		// files alternates path and text. An odd count throws on files[i + 1].
		for (int i = 0; i < files.length; i += 2) {
			PluginChecks.write(project, files[i], files[i + 1]);
		}
		// The rcode folder is made before build.config names it. buildIntoMissingFolder deletes it
		// again.
		project.getFolder("rcode").create(true, true, new NullProgressMonitor());
		Files.createDirectories(Paths.get(workDir));
		// The placeholders must match the template's text exactly. If they do not, replace leaves
		// the empty value in place without an error. Paths use '/' on every system.
		String config = new String(OEProjectPlugin.getDefault().getBundle().getEntry("gradle/build.config").openStream()
				.readAllBytes(), StandardCharsets.UTF_8)
				.replace("buildDir = \"\"", "buildDir = \"" + project.getLocation().append("rcode").toPortableString() + "\"")
				.replace("wrkDir = \"\"", "wrkDir = \"" + workDir.replace('\\', '/') + "\"");
		PluginChecks.write(project, "build.config", config);
		project.setPersistentProperty(new QualifiedName(OEProjectPlugin.PLUGIN_ID, "pvm_prover"), "12.2");
		// The nature comes last, so the files, build.config and the version property are all in
		// place when the builder arrives.
		PluginChecks.addNature(name);
		return project;
	}

	private static OEProject oeProject(IProject project) {
		// The cast is needed for the OEProject methods used here, such as stopRuntimeClient and
		// getAVMOwnerScratchPath.
		return (OEProject)OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
	}

	/**
	 * Starts the project's runtime as the workbench does at start-up (a RestartRuntimeJob, which
	 * calls startRuntimeClient) and waits until the runtime has connected and is available.
	 */
	private static IAVMClient start(IProject project) throws Exception {
		IAVMClient runtime = oeProject(project).getRuntime();
		CountDownLatch available = new CountDownLatch(1);
		AVMRuntimeListenerAdapter listener = new AVMRuntimeListenerAdapter() {
			@Override
			public void runtimeAvailable(IAVMClient client) {
				available.countDown();
			}
		};
		// The listener goes on before the job is scheduled, so a runtimeAvailable fired while the
		// job runs is not missed.
		runtime.addAVMRuntimeListener(listener);
		try {
			RestartRuntimeJob job = new RestartRuntimeJob(oeProject(project), "Start " + project.getName() + " AVM");
			job.schedule();
			job.join();
			// A failed job throws with its own message instead of waiting WAIT_SECONDS for a
			// connection that will not come.
			if (!job.getResult().isOK()) {
				throw new IllegalStateException(job.getResult().getMessage(), job.getResult().getException());
			}
			if (!available.await(WAIT_SECONDS, TimeUnit.SECONDS)) {
				throw new IllegalStateException("The runtime of " + project.getName() + " did not connect");
			}
		} finally {
			// The listener is removed whether or not the start succeeded.
			runtime.removeAVMRuntimeListener(listener);
		}
		return runtime;
	}

	private static void stop(IProject project) throws Exception {
		oeProject(project).stopRuntimeClient(new NullProgressMonitor());
	}

	/** The process of the project's runtime: the DLC folder's _progres keeps its id. */
	private static ProcessHandle runtimeProcess(String name) throws Exception {
		// The file is named pid-<project name>, and trim drops the line end. orElseThrow fails if
		// no process has that id.
		long pid = Long.parseLong(Files.readString(Paths.get(System.getProperty("DLC"), "pid-" + name)).trim());
		return ProcessHandle.of(pid).orElseThrow();
	}

	/** Runs the steps while the project's runtime runs; answers what they answer. */
	private static List<String> withRuntime(IProject project, Callable<List<String>> steps) throws Exception {
		start(project);
		try {
			return steps.call();
		} finally {
			// The runtime is stopped even when the steps throw, so no runtime process outlives the
			// check.
			stop(project);
		}
	}

	/** Builds the project as the workspace does; answers what a build listener hears. */
	private static List<String> build(IProject project, int kind) throws Exception {
		List<String> result = new ArrayList<>();
		PluginChecks.listening(result, () -> project.build(kind, new NullProgressMonitor()));
		return result;
	}

	/** Gives a file of the project new text, as saving it in an editor does. */
	private static void change(IProject project, String path, String text) throws Exception {
		// force is true and keepHistory is false, as a plain save.
		project.getFile(path).setContents(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, false,
				new NullProgressMonitor());
	}

	/** Builds the project; answers what a build listener hears, then the markers and the r-code. */
	private static List<String> buildAndLook(IProject project, int kind) throws Exception {
		List<String> result = build(project, kind);
		result.addAll(markers(project));
		result.add("rcode: " + rcode(project));
		return result;
	}

	private static List<String> markers(IProject project) throws Exception {
		List<String> result = new ArrayList<>();
		for (IMarker marker : PluginChecks.problems(project, IResource.DEPTH_INFINITE)) {
			// A marker without a line shows 0 and one without a message shows "". Sorting makes
			// the answer independent of marker order.
			result.add("marker " + marker.getResource().getProjectRelativePath() + ":"
					+ marker.getAttribute(IMarker.LINE_NUMBER, 0) + " " + marker.getAttribute(IMarker.MESSAGE, ""));
		}
		Collections.sort(result);
		return result;
	}

	private static List<String> rcode(IProject project) throws Exception {
		List<String> names = new ArrayList<>();
		Path root = Paths.get(project.getLocation().toOSString(), "rcode");
		// A missing rcode folder answers an empty list.
		if (Files.isDirectory(root)) {
			try (Stream<Path> walk = Files.walk(root)) {
				// Paths are relative to rcode with '/', so the answer is the same on Windows, for
				// example "shapes/Square.r".
				walk.filter(Files::isRegularFile).forEach(f -> names.add(root.relativize(f).toString().replace('\\', '/')));
			}
		}
		Collections.sort(names);
		return names;
	}

	/**
	 * The project's runtime starts, and a full build of a procedure runs through it. Answers
	 * whether the runtime is connected, and what the build listener hears.
	 */
	public static List<String> startRuntime(String name, String workDir) throws Exception {
		IProject project = project(name, workDir, "hello.p", "MESSAGE \"hello\".\n");
		return withRuntime(project, () -> {
			List<String> result = new ArrayList<>();
			result.add("connected: " + oeProject(project).getRuntime().isConnected());
			result.addAll(build(project, IncrementalProjectBuilder.FULL_BUILD));
			return result;
		});
	}

	/**
	 * A full build of two procedures and a class of a package that inherits another one: answers
	 * what the build listener hears, the markers and the files of the r-code folder.
	 */
	public static List<String> fullBuild(String name, String workDir) throws Exception {
		IProject project = project(name, workDir,
				"hello.p", "MESSAGE \"hello\".\n",
				"loop.p", "DEFINE VARIABLE i AS INTEGER NO-UNDO.\nDO i = 1 TO 3:\n  DISPLAY i.\nEND.\n",
				"shapes/Shape.cls", "CLASS shapes.Shape:\n  METHOD PUBLIC DECIMAL Area():\n    RETURN 0.\n  END METHOD.\nEND CLASS.\n",
				"shapes/Square.cls", "USING shapes.*.\nCLASS shapes.Square INHERITS Shape:\n"
						+ "  DEFINE PUBLIC PROPERTY Side AS DECIMAL NO-UNDO GET. SET.\n"
						+ "  METHOD OVERRIDE PUBLIC DECIMAL Area():\n    RETURN Side * Side.\n  END METHOD.\nEND CLASS.\n");
		return withRuntime(project, () -> buildAndLook(project, IncrementalProjectBuilder.FULL_BUILD));
	}

	/**
	 * A procedure whose block lacks its END, beside a good one: a full build; then the block
	 * ended and an incremental build. Answers what the build listener hears, the markers and the
	 * r-code after each.
	 */
	public static List<String> syntaxErrorFixed(String name, String workDir) throws Exception {
		IProject project = project(name, workDir,
				"good.p", "MESSAGE \"good\".\n",
				"broken.p", "MESSAGE \"start\".\nDO:\n  MESSAGE \"inside\".\nMESSAGE \"end\".\n");
		return withRuntime(project, () -> {
			List<String> result = buildAndLook(project, IncrementalProjectBuilder.FULL_BUILD);
			change(project, "broken.p", "MESSAGE \"start\".\nDO:\n  MESSAGE \"inside\".\nEND.\nMESSAGE \"end\".\n");
			result.addAll(buildAndLook(project, IncrementalProjectBuilder.INCREMENTAL_BUILD));
			return result;
		});
	}

	/**
	 * A syntax check of a good file and of a file with a statement left open, as the editor's
	 * check runs it: answers each check's messages with their lines, and the r-code folder after.
	 */
	public static List<String> checkSyntax(String name, String workDir) throws Exception {
		IProject project = project(name, workDir,
				"fine.p", "MESSAGE \"fine\".\n",
				"open.p", "MESSAGE \"one\".\nDISPLAY \"two\"\n");
		return withRuntime(project, () -> {
			List<String> result = new ArrayList<>();
			for (String file : new String[] {"fine.p", "open.p"}) {
				CompileUnit unit = new CompileUnit(project.getFile(file));
				unit.setCompileType(CompileUnit.CHECK_SYNTAX);
				CompileJobManager.checkSyntax(unit);
				StringBuilder text = new StringBuilder(file + " ok: " + unit.getBuildOK());
				for (ICompilerMessage message : unit.getCompileMessages()) {
					text.append(", ").append(message.getMessageRow()).append(": ").append(message.getMessage());
				}
				result.add(text.toString());
			}
			result.add("rcode: " + rcode(project));
			return result;
		});
	}

	/**
	 * Starts the project's runtime and stops it as the workbench does: answers whether it was
	 * connected and its process alive before and after, and the last command in the runtime's log
	 * (written when the plug-in runs with com.daltelin.pdt.pvmlog).
	 */
	public static List<String> stopRuntime(String name, String workDir) throws Exception {
		IProject project = project(name, workDir);
		IAVMClient runtime = start(project);
		ProcessHandle process = runtimeProcess(name);
		List<String> result = new ArrayList<>();
		result.add("connected: " + runtime.isConnected() + ", process alive: " + process.isAlive());
		stop(project);
		// This waits for the process to exit before asking isAlive, which could still be true just
		// after the stop. It throws TimeoutException after WAIT_SECONDS.
		process.onExit().get(WAIT_SECONDS, TimeUnit.SECONDS);
		result.add("connected: " + runtime.isConnected() + ", process alive: " + process.isAlive());
		List<String> log = Files.readAllLines(Paths.get(oeProject(project).getAVMOwnerScratchPath().append("progress.log").toOSString()));
		// Only the lines holding " -> " are kept. With none left, get(size - 1) throws.
		log.removeIf(line -> !line.contains(" -> "));
		result.add("last command: " + log.get(log.size() - 1));
		return result;
	}

	/**
	 * The runtime's process ends without being stopped (killed): the plug-in hears its link drop,
	 * reports the runtime stopped, and the next build ends "not connected". Answers whether it was
	 * connected before and after, and what the build listener hears.
	 */
	public static List<String> runtimeEndsOnItsOwn(String name, String workDir) throws Exception {
		IProject project = project(name, workDir, "hello.p", "MESSAGE \"hello\".\n");
		IAVMClient runtime = start(project);
		CountDownLatch stopped = new CountDownLatch(1);
		AVMRuntimeListenerAdapter listener = new AVMRuntimeListenerAdapter() {
			@Override
			public void runtimeStopped(IAVMClient client) {
				stopped.countDown();
			}
		};
		// The listener is added after the start and before the kill, so only the stop caused by
		// the kill is counted.
		runtime.addAVMRuntimeListener(listener);
		List<String> result = new ArrayList<>();
		result.add("connected: " + runtime.isConnected());
		// The process is killed, so no stop command is sent to it.
		runtimeProcess(name).destroyForcibly();
		result.add("stopped: " + stopped.await(WAIT_SECONDS, TimeUnit.SECONDS) + ", connected: " + runtime.isConnected());
		runtime.removeAVMRuntimeListener(listener);
		result.addAll(build(project, IncrementalProjectBuilder.FULL_BUILD));
		return result;
	}

	/**
	 * Class B inherits class A, which has a syntax error: a full build marks both. Then the code
	 * model starts as in a workbench (from the DLC folder, with its resource listener) and scans
	 * the project. A fixed, an incremental build compiles A; the deep scan that follows the change
	 * finds B impacted, and B is compiled again. Answers what the build listener hears at the
	 * first build with the markers then, and the files compiled after the change with the markers
	 * once those compiles have run.
	 */
	public static List<String> impactedClassCompiled(String name, String workDir) throws Exception {
		IProject project = project(name, workDir,
				"A.cls", "CLASS A:\n  METHOD PUBLIC VOID Run():\n    MESSAGE \"a\".\nEND CLASS.\n",
				"B.cls", "CLASS B INHERITS A:\nEND CLASS.\n");
		return withRuntime(project, () -> {
			List<String> result = buildAndLook(project, IncrementalProjectBuilder.FULL_BUILD);
			// This is a semaphore, not a latch, because two scans are awaited in turn: the first
			// scan of the project, then the scan after the change.
			Semaphore scans = new Semaphore(0);
			IDeepScanListener scanListener = event -> {
				// Only completed scans of this project release a permit.
				if (event.getProject().equals(project) && event.isScanComplete()) {
					scans.release();
				}
			};
			DeepScanBuildManager.getInstance().addDeepScanListener(scanListener);
			// The list is synchronized because build events may arrive on job threads.
			List<String> compiled = Collections.synchronizedList(new ArrayList<>());
			IBuildListener buildListener = (event, monitor) -> {
				// Events without a compile unit are not compiles and are skipped.
				if (event.getCompileUnit() != null) {
					compiled.add(event.getCompileUnit().getFile().getName());
				}
			};
			try {
				CodeModelManager codeModel = (CodeModelManager)OEProjectPlugin.getDefault().getCodeModelManager();
				codeModel.initialize(System.getProperty("DLC"));
				codeModel.initializeProjects();
				// PRE_BUILD lets the code model hear the change before the workspace build below
				// runs.
				ResourcesPlugin.getWorkspace().addResourceChangeListener(new CodeModelFullResourceListener(codeModel),
						IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE | IResourceChangeEvent.PRE_BUILD);
				// The build listener is added only after the first scan, so compiles started by
				// that scan are not counted.
				awaitScan(scans);
				OEProjectPlugin.getDefault().getBuildManager().addBuildListener(buildListener);
				change(project, "A.cls", "CLASS A:\n  METHOD PUBLIC VOID Run():\n    MESSAGE \"a\".\n  END METHOD.\nEND CLASS.\n");
				// a build of the workspace, as the workbench runs it: the code model hears of the change
				ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, new NullProgressMonitor());
				awaitScan(scans);
			} finally {
				OEProjectPlugin.getDefault().getBuildManager().removeBuildListener(buildListener);
				DeepScanBuildManager.getInstance().removeDeepScanListener(scanListener);
			}
			result.add("compiled: " + compiled);
			result.addAll(markers(project));
			return result;
		});
	}

	/** Waits for a deep scan of the project to end, then for the builds it started. */
	private static void awaitScan(Semaphore scans) throws Exception {
		if (!scans.tryAcquire(WAIT_SECONDS, TimeUnit.SECONDS)) {
			throw new IllegalStateException("No deep scan ended");
		}
		// A null monitor is allowed here. The join waits for the manual builds the scan scheduled.
		Job.getJobManager().join(ResourcesPlugin.FAMILY_MANUAL_BUILD, null);
		// Extra scan completions are dropped, so the next wait needs a new scan.
		scans.drainPermits();
	}

	/**
	 * A full build of a procedure whose r-code folder (rcode, at the top of the project) is not
	 * there yet: answers what the build listener hears, whether the build made the folder (a
	 * derived folder of the workspace), and the r-code.
	 */
	public static List<String> buildIntoMissingFolder(String name, String workDir) throws Exception {
		IProject project = project(name, workDir, "hello.p", "MESSAGE \"hello\".\n");
		// The folder made by project() is deleted so that the build has to create it.
		project.getFolder("rcode").delete(true, new NullProgressMonitor());
		return withRuntime(project, () -> {
			List<String> result = build(project, IncrementalProjectBuilder.FULL_BUILD);
			IFolder rcode = project.getFolder("rcode");
			result.add("rcode folder: " + rcode.exists() + ", derived: " + rcode.isDerived());
			result.add("rcode: " + rcode(project));
			return result;
		});
	}
}
