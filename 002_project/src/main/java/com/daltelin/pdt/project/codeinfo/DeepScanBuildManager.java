/*
 * Queues deep scan requests per project and waits until every OpenEdge project in the model has
 * been requested. It then runs the scans one after another on a single-thread executor. Each
 * request becomes a CompletableFuture that schedules a DeepScanBuildJob; the job asks
 * DMGraphManager for the scan, hands the impacted files to the incremental compiler and logs
 * timing when enabled. projectsInQueue holds projects whose job has not started yet, and a job
 * removes its own name when it begins, so removing a name beforehand cancels that job.
 * notCompletedFuturesMap keeps each project's pending futures oldest first for cancellation, and
 * every completion notifies the registered listeners.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.Stats;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.builder.incremental.IncrementalCompileManager;
import com.daltelin.pdt.project.dm.DMGraphManager;
import com.daltelin.pdt.project.util.OEBuildUtil;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * Responsible to handle deep scan requests.
 */
public class DeepScanBuildManager
{
    /**
     * Names that were requested but whose job has not begun. A job removes its own name when it
     * starts, so a name here acts both as permission to run and as the duplicate filter in
     * processDeepScan. Insertion order is kept, so the first batch is submitted in request order.
     */
    private Set<String> projectsInQueue = Collections.synchronizedSet(new LinkedHashSet<>());
    /**
     * Per project, the futures not yet completed, oldest first. whenComplete drops the head, which
     * is the finished future because the single executor thread runs tasks in submission order.
     */
    private Map<String, List<Future<Void>>> notCompletedFuturesMap = Collections.synchronizedMap(new LinkedHashMap<>());
    private ListenerList<IDeepScanListener> deepScanListeners = new ListenerList<>();
    /**
     * Stays null until every OpenEdge project has been requested. Once set, it is the
     * single-thread executor that all scans run on, so they run one after another.
     */
    private ExecutorService thread = null;
    /**
     * Eagerly created sole instance, handed out by getInstance.
     */
    private static DeepScanBuildManager SELF = new DeepScanBuildManager();

    /**
     * Wraps the default factory and only renames its threads, so a name such as pool-1-thread-1
     * becomes pdsoe-dm-deepscan-1-thread-1.
     */
    private static final ThreadFactory DM_DEEPSCAN_THREAD_FACTORY = new ThreadFactory()
    {
        private final ThreadFactory defaultThreadFactory = Executors.defaultThreadFactory();

        @Override
        public Thread newThread(Runnable r)
        {
            Thread t = defaultThreadFactory.newThread(r);
            t.setName(t.getName().replaceAll("pool-", "pdsoe-dm-deepscan-"));
            return t;
        }
    };

    private DeepScanBuildManager()
    {
        // Private constructor to prevent instantiation
    }

    public static DeepScanBuildManager getInstance()
    {
        return SELF;
    }

    /**
     * Process deep scan for provided project name.
     * 
     * @param projectName to process deep scan
     */
    public void processDeepScan(String projectName)
    {
        //If thread is null no scan has been started yet
        //Only Add project to queue and wait for all OE Projects to be added and then start processing them
        if (thread == null)
        {
            // Before the executor exists, requests are only collected; a repeated name is absorbed
            // by the set.
            projectsInQueue.add(projectName);
            OECommonServicesPlugin.log("com.daltelin.pdt.project",
                "Added project to the deep scan queue: " + projectName, 20020);
            // Example: with projects A and B in the model, a request for A alone returns here, and
            // the later request for B finds both queued and falls through to start the executor. A
            // model with no projects passes on the first request.
            if (!allProjectsInProjectSet())
            {
                return;
            }
            else
            {
                // Created once, by the request that completes the set; later requests take the
                // else branch below.
                thread = Executors.newSingleThreadExecutor(DM_DEEPSCAN_THREAD_FACTORY);

                // Every queued name gets its own future and a fresh list holding just that future.
                // The jobs later remove the names from the queue as they start.
                projectsInQueue.forEach(prjName ->
                {

                    //Start processing deep scans for all projects
                    Future<Void> future1 = processDeepScanForProject(prjName);

                    //Add pending projects to the map
                    List<Future<Void>> futureList1 = Collections.synchronizedList(new LinkedList<Future<Void>>());
                    futureList1.add(future1);
                    notCompletedFuturesMap.put(prjName, futureList1);
                });
            }
        }
        else
        {
            // add returns false while the project still waits for its job to start, so a repeat
            // request then is dropped. Once the job has started the name is gone, and a new scan
            // is queued behind the running one.
            if (projectsInQueue.add(projectName))
            {
                OECommonServicesPlugin.log("com.daltelin.pdt.project",
                    "Added project to the deep scan queue: " + projectName, 20020);
                
                Future<Void> future = processDeepScanForProject(projectName);
                
                               
                // A project whose earlier scan is still pending already has a list, so the new
                // future is appended behind it, keeping the oldest-first order that whenComplete
                // relies on.
                List<Future<Void>> futures = notCompletedFuturesMap.get(projectName);
                if (futures == null)
                {
                    List<Future<Void>> futureList = Collections.synchronizedList(new LinkedList<Future<Void>>());
                    futureList.add(future);
                    notCompletedFuturesMap.put(projectName, futureList);
                }
                else
                {
                    futures.add(future);
                }
            }
        } 
    }

    /**
     * Process each project deep scan in async and completes the future
     * 
     * @param projectName project to scan
     * @return future that completes when the scan of the project has finished
     */
    private Future<Void> processDeepScanForProject(String projectName)
    {
        // The runnable runs on the single executor thread, schedules the job and then blocks in
        // waitForJobCompletion. The returned future is the whenComplete stage, so it completes
        // only after the job and the bookkeeping below.
        return CompletableFuture.runAsync(new Runnable()
        {

            @Override
            public void run()
            {
                // Anonymous subclass so the job can reach this project's name and hold the scan
                // future for canceling().
                CodeModelJob deepScanBuildJob = new DeepScanBuildJob(projectName)
                {
                    // Set in run and read by canceling() to stop a scan that is already under way.
                    private Future<String[]> deepScanFuture;

                    @Override
                    protected IStatus run(IProgressMonitor monitor)
                    {
                        // A false result means cancelDeepScanProcessing removed the name before
                        // the job started, so the job ends as cancelled without scanning. Removing
                        // it here also lets a later request queue a fresh scan.
                        if (!projectsInQueue.remove(projectName))
                        {
                            return Status.CANCEL_STATUS;
                        }
                        
                        OECommonServicesPlugin.log("com.daltelin.pdt.project", "Started deep scan processing for project: " + projectName, 20020);
                        
                        // The start time is taken only when PERF is on; otherwise n stays 0 and is
                        // never read.
                        long n = 0;
                        if (CodeModelBuildManager.PERF)
                            n = System.nanoTime();

                        IProject project = ResourcesPlugin.getWorkspace()
                                .getRoot()
                                .getProject(projectName);
                        // A null location is treated as a missing project and answered with the
                        // error status at the end of this method.
                        if (project != null && project.getLocation() != null) 
                        {
                            deepScanFuture = DMGraphManager.getInstance()
                                    .processDeepScanAsync(project);
                            try
                            {
                                if (deepScanFuture != null)
                                {
                                    // Blocks this job until DMGraphManager finishes. A null future
                                    // skips compilation but still logs completion.
                                    String[] impactedFiles = deepScanFuture.get();
                                    compileImpactedFiles(project, impactedFiles);
                                }
                                OECommonServicesPlugin.log("com.daltelin.pdt.project", "Finished deep scan processing for project: " + projectName, 20020);
                            }
                            catch (InterruptedException | CancellationException e)
                            {
                                // Reached when canceling() cancels the scan future or the thread
                                // is interrupted. All of the project's pending futures are then
                                // cancelled and its map entry is dropped.
                                OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Cancelled deep scan processing for project: " + projectName, 20020);
                                userCancelDeepScanProcessing(projectName);
                                //Drop the project from the queue so a later request scans it again
                                projectsInQueue.remove(projectName);
                                // Sets the interrupt flag so code running later on this thread can
                                // still see the cancellation.
                                Thread.currentThread().interrupt();
                            }
                            catch (ExecutionException e)
                            {
                                // A failed scan is only logged; the job still finishes through
                                // super.run, like a successful one.
                                OECommonServicesPlugin.log(e.getCause(), "com.daltelin.pdt.project", "Exception occured deep scan processing for project: " + projectName, 20020);
                            }
                            if (CodeModelBuildManager.PERF)
                            {
                                // Records the elapsed time ts - n in nanoseconds, with ts as the
                                // end stamp, against a path built from the project name.
                                long ts = System.nanoTime();
                                IPath loc = new Path(projectName);
                                Stats.log(Stats.Activity.CM_DEEP_SCAN_PRJ, ts - n, ts, loc);
                            }

                            // Reached on success, cancellation and failure alike; the job's status
                            // is whatever CodeModelJob.run returns.
                            return super.run(monitor);
                        }
                        return Status.error("Deep scan processing failed because the project doesn't exist: " + projectName);
                    }

                    /**
                     * Cancels the future when the job is being cancelled
                     */
                    @Override
                    protected void canceling()
                    {
                        // Only a scan that has started has a future. Cancelling it with
                        // interruption makes the get() in run throw, which leads into the cancel
                        // handling there.
                        if (deepScanFuture != null)
                        {
                            deepScanFuture.cancel(true);
                        }
                        super.canceling();
                    }
                };
                // The runnable holds the executor thread until the job ends, so the next queued
                // project starts only after this one.
                deepScanBuildJob.schedule();
                // Wait for the job to complete
                CodeModelBuildManager.waitForJobCompletion(deepScanBuildJob);
            }
            //Runs when the thread is available
        }, thread) //On each completion handle the future so the one in list is removed.
                .whenComplete((result, exception) -> 
                {

                    // Runs whether the runnable completed, failed or was cancelled. Example: the
                    // list [f1, f2] becomes [f2] after f1 finishes, and a one-element list removes
                    // the whole entry. A null list means userCancelDeepScanProcessing already
                    // removed it.
                    List<Future<Void>> futures = notCompletedFuturesMap.get(projectName);
                    if (futures != null && futures.size() == 1)
                    {
                        notCompletedFuturesMap.remove(projectName);
                    }
                    else if (futures != null && futures.size() > 1)
                    {
                        //Removes the completed future
                        futures.remove(0);
                    }

                    // Listeners are notified after every attempt, including cancelled or failed
                    // ones. The event carries DMGraphManager's completion state, not this outcome.
                    processDeepScanListeners(ResourcesPlugin.getWorkspace().getRoot().getProject(projectName));
                });
    }

    /**
     * Cancels every pending future of the project with interruption and drops its map entry, so
     * later whenComplete calls find no list. The name stays in projectsInQueue;
     * cancelDeepScanProcessing clears that too.
     */
    public void userCancelDeepScanProcessing(String projectName)
    {
        List<Future<Void>> futures = notCompletedFuturesMap.get(projectName);
        if (futures != null)
        {
            futures.forEach(future -> future.cancel(true));
            OECommonServicesPlugin.log("com.daltelin.pdt.project",
                "Cancelling deep scan processing for project: " + projectName, 20020);
            notCompletedFuturesMap.remove(projectName);
        }       
    }
    
    /**
     * Cancels deep scan processing available for provided projectName.
     * 
     * @param projectName project whose deep scan is cancelled
     */
    public void cancelDeepScanProcessing(String projectName)
    {
        // Futures are cancelled first. Then the name leaves the queue, so a job that has not begun
        // returns CANCEL_STATUS and a later request can queue the project again.
        userCancelDeepScanProcessing(projectName);
        projectsInQueue.remove(projectName);
    }

    private boolean allProjectsInProjectSet()
    {
        // Matches the model's OpenEdge projects against the queue by name.
        IOpenEdgeProject[] openEdgeProjects = OEProjectPlugin.getDefault()
                .getOpenEdgeModel()
                .getOpenEdgeProjects();

        // A null or empty project list counts as complete, so the first request then starts the
        // executor.
        if (CorePdtUtil.isNotEmptyOrNull(openEdgeProjects))
        {
            for (IOpenEdgeProject openEdgeProject : openEdgeProjects)
            {
                String projectName = openEdgeProject.getName();
                if (!projectsInQueue.contains(projectName))
                {
                    // A single project that has not been requested is enough to keep waiting.
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Compiles files impacted from deepscan
     * 
     * @param project project the files belong to
     * @param impactedFiles paths of the impacted files
     */
    private void compileImpactedFiles(IProject project, String[] impactedFiles)
    {
        if (project != null && impactedFiles != null && impactedFiles.length > 0)
        {
            // Each path is resolved through OEProjectUtil and cast to IFile; the array keeps the
            // input order.
            IFile[] filesToBeCompiled = Stream.of(impactedFiles)
                    .map(x -> (IFile) OEProjectUtil.getResource(x))
                    .toArray(IFile[]::new);

            // Files excluded from the build are filtered out before the rest are handed to the
            // incremental compile manager.
            IncrementalCompileManager.getInstance()
                    .addResourceForCompilation(OEBuildUtil.filterExludedFromBuild(project, filesToBeCompiled)
                            .toArray(IFile[]::new));
        }
    }

    /**
     * Code Model Job that is processing deep scan
     */
    private class DeepScanBuildJob extends CodeModelJob
    {
        public DeepScanBuildJob(String projectName)
        {
            super("Initializing OpenEdge tooling - Processing deep scan: " + projectName);
        }
    }

    //----------------------- Notify listener about deep scan process --------------------------
  
    /**
     * This event is used to notify the listeners regarding the Deep Scan status for a particular project
     */
    public class DeepScanEvent
    {
        private IProject project;
        /**
         * Stays false when the one-argument constructor is used.
         */
        private boolean isScanComplete;

        public DeepScanEvent(IProject project)
        {
            this.project = project;
        }

        public DeepScanEvent(IProject project, boolean isScanComplete)
        {
            this.project = project;
            this.isScanComplete = isScanComplete;
        }

        public IProject getProject()
        {
            return project;
        }
        
        public boolean isScanComplete() {
            return isScanComplete;
        }
    }
    
    /**
     * Receives one callback each time a project's deep scan job finishes, whatever its outcome.
     */
    public interface IDeepScanListener 
    {
        /**
         * Notifies the listener that the deep scan of a project has finished
         */
        void handleScanComplete(DeepScanEvent scanEvent);
    }
    
    /**
     * Adds the deep scan listener to the list
     */
    public void addDeepScanListener(IDeepScanListener listener)
    {
        // Null listeners are ignored; ListenerList keeps a single entry for a listener added
        // twice.
        if (listener != null) 
        {
            deepScanListeners.add(listener);
        }
    }
    
    /**
     * Removes the deep scan listener from the list
     */
    public void removeDeepScanListener(IDeepScanListener listener)
    {
        if (listener != null)
        {
            deepScanListeners.remove(listener);
        }
    }
    
    /**
     * Process all the deep scan listener available in the list
     */
    private void processDeepScanListeners(IProject project)
    {
        // Runs on the thread that completes the future, normally the single executor thread, so a
        // slow listener delays the next project's scan.
        if (!deepScanListeners.isEmpty()) 
        {       
            // ListenerList iterates over a snapshot of Objects, hence the cast; each listener gets
            // its own event instance.
            for (Object listener : deepScanListeners) 
            {
                ((IDeepScanListener) listener).handleScanComplete(new DeepScanEvent(project, DMGraphManager.getInstance().isDeepScanCompletedForProject(project)));
            }
        }
    }
}
