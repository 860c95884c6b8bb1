/*
 * Loads the root folders from the properties in start and keeps them in a sorted map keyed by id.
 * Adding or removing a root saves the new list, signals the change through the command queue and,
 * on add, starts a crawl. The crawl runs on one background thread over a snapshot of the roots,
 * folder by folder in depth-first order, and shares the stop flag and thread field with stop and
 * isCrawlerRunning. start must run before addRoot or removeRoot, because rootsChanged writes
 * through the properties it stores.
 */
package de.elbevia.picapport.directoryservices;

import de.elbevia.picapport.IPicApportDirectoryServices;
import de.elbevia.picapport.PicApportCmdQueue;
import de.elbevia.picapport.PicApportProperties;
import de.elbevia.picapport.PicApportStatus;
import de.elbevia.picapport.PicApportUtil;
import de.elbevia.picapport.db.DbReopener;
import de.elbevia.picapport.db.DbWrapper;
import de.elbevia.picapport.db.PicApportDBService;
import de.elbevia.picapport.plugins.PluginManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.SortedMap;
import java.util.TreeMap;

import net.brarara.util.GenLog;

/**
 * The root folders of the server and the crawler that indexes them. A crawl walks every root
 * folder, skips what the path filters reject, writes new and changed photos and the folders into
 * the database, and then starts the database service, which removes the photos whose files are
 * gone and loads missing thumbnails.
 */
public class SimpleDirectoryServer implements IPicApportDirectoryServices {

    private static final transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.picapport.Res");

    /**
     * A synchronized map locks each single call; iteration and check-then-put still need the map's
     * own lock, which getAllRootFolders and addRoot take.
     */
    private final SortedMap<String, RootFolder> roots = Collections.synchronizedSortedMap(new TreeMap<String, RootFolder>());
    private PicApportProperties props;
    /**
     * Volatile because it is set by startCrawl, read by stop and isCrawlerRunning, and cleared by
     * the crawler thread itself.
     */
    private volatile Thread crawler = null;
    private volatile boolean mustTerminate = false;

    @Override
    public void start(PicApportProperties ppp) {
        props = ppp;
        for (RootFolder root : ppp.getRoots()) {
            roots.put(root.getId(), root);
        }
        GenLog.dumpFormattedMessage("Root folders: " + roots.values());
    }

    @Override
    public void stop() {
        // The flag keeps the stop request visible even if the thread's interrupted status gets
        // cleared on the way; stopRequested checks both. It stays true until the next startCrawl
        // resets it.
        mustTerminate = true;
        Thread t = crawler;
        if (t != null) {
            t.interrupt();
            try {
                // Waits at most 30 seconds, so stop returns even if the crawler does not end.
                t.join(30000);
            } catch (InterruptedException ex) {
                // stopping anyway
            }
        }
    }

    @Override
    public SortedMap<String, RootFolder> getAllRootFolders() {
        // Copying under the map's lock keeps a concurrent add or remove from breaking the copy.
        // Callers get a snapshot, so a crawl that has started does not see roots added later.
        synchronized (roots) {
            return Collections.unmodifiableSortedMap(new TreeMap<>(roots));
        }
    }

    /**
     * @param rootId the id of the root folder
     * @param relPath the path below the root folder
     * @return the folder, or null for an unknown root
     */
    @Override
    public RelativeFolder getFolder(String rootId, String relPath) {
        RootFolder root = roots.get(rootId);
        return root != null ? new RelativeFolder(root, relPath, null) : null;
    }

    @Override
    public void removeRoot(String rootId) throws Exception {
        // An unknown id throws before anything is saved or signalled.
        RootFolder removed = roots.remove(rootId);
        if (removed == null) {
            throw new IllegalArgumentException(res.getString("MsgErrRootIdDoesNotExist") + ": " + rootId);
        }
        rootsChanged();
        PicApportCmdQueue.executeCommand("signalrootremoved " + rootId);
    }

    @Override
    public void addRoot(RootFolder rootFolderToAdd) throws Exception {
        // An invalid folder is rejected before the lock is taken. The duplicate check and the put
        // share one lock, so two adds of the same id cannot both insert.
        if (!rootFolderToAdd.isValid()) {
            throw new IllegalArgumentException(res.getString("InvalidRootFolder") + ": " + rootFolderToAdd);
        }
        synchronized (roots) {
            if (roots.containsKey(rootFolderToAdd.getId())) {
                throw new IllegalArgumentException(res.getString("MsgErrDuplicateRootId") + ": " + rootFolderToAdd.getId());
            }
            roots.put(rootFolderToAdd.getId(), rootFolderToAdd);
        }
        rootsChanged();
        PicApportCmdQueue.executeCommand("signalrootadded " + rootFolderToAdd);
        // If a crawl is already running, this call returns at once. The running crawl works on its
        // earlier snapshot, so the new root is only indexed by a later crawl.
        startCrawl();
    }

    private void rootsChanged() throws Exception {
        props.setRoots(getAllRootFolders().values().toArray(new RootFolder[0]));
        props.savePropFile();
        PicApportStatus.getInstance().updateRootDirs();
    }

    @Override
    public synchronized void startCrawl() {
        if (isCrawlerRunning()) {
            GenLog.dumpInfoMessage("SimpleDirectoryServer.startCrawl: crawler already running");
            return;
        }
        mustTerminate = false;
        crawler = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    crawl();
                } catch (Throwable ex) {
                    GenLog.dumpException(ex);
                } finally {
                    // Clears the field however the crawl ends; isCrawlerRunning also checks
                    // isAlive, which covers the moment before this runs.
                    crawler = null;
                }
            }
        }, "PicApportCrawler");
        crawler.start();
    }

    @Override
    public boolean isCrawlerRunning() {
        Thread t = crawler;
        return t != null && t.isAlive();
    }

    private boolean stopRequested() {
        return mustTerminate || Thread.currentThread().isInterrupted();
    }

    private void crawl() {
        PicApportStatus status = PicApportStatus.getInstance();
        status.setCrawlerStarted();
        PicApportCmdQueue.crawlerMessage(res.getString("Status.CrawlerStarted"));
        long start = System.currentTimeMillis();
        DbReopener reopener = new DbReopener();
        // Holds the photos seen and the photos written. It is an array so every recursive
        // crawlDirectory call adds to the same totals.
        int[] counts = new int[2];
        try {
            for (RootFolder root : getAllRootFolders().values()) {
                if (root.isValid()) {
                    crawlDirectory(reopener, root.getFolder(), counts);
                } else {
                    GenLog.dumpWarningMessage("SimpleDirectoryServer.crawl: folder missing: " + root);
                }
            }
        } finally {
            // Closed even when a root throws, before the stop check.
            reopener.close();
        }
        // A stopped crawl skips resetting the plugin force flag, marking the first scan complete
        // and starting the database service. Those steps only follow a crawl that ran to the end.
        if (stopRequested()) {
            status.setCrawlerStopped();
            return;
        }
        PluginManager pm = PluginManager.getInstance();
        if (pm != null) {
            pm.setForceSustituteUpdate(false);
        }
        PicApportDBService.getInstance().setFirstDirScanCompleted();
        status.setCrawlerStopped();
        GenLog.dumpFormattedMessage("SimpleDirectoryServer.crawl: " + counts[0] + " photos found, " + counts[1]
                + " new or changed in " + (System.currentTimeMillis() - start) + " millis.");
        PicApportCmdQueue.crawlerMessage(res.getString("Status.CrawlerStopped"));
        PicApportCmdQueue.executeCommand("dbservice");
    }

    /**
     * Indexes the photos of a folder and then its sub folders.
     *
     * @param counts photos seen and photos written so far
     */
    private void crawlDirectory(DbReopener reopener, File dir, int[] counts) {
        // Stops are checked once per folder and again per file, so a stop ends the walk within one
        // file.
        if (stopRequested() || PicApportUtil.shouldFotoFileRemoved(dir)) {
            return;
        }
        // listFiles gives null when the folder cannot be read; such a folder is skipped with no
        // database record.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        PluginManager pm = PluginManager.getInstance();
        int numPhotos = 0;
        for (File f : files) {
            if (stopRequested()) {
                return;
            }
            if (f.isDirectory() || PicApportUtil.shouldFotoFileRemoved(f)) {
                continue;
            }
            PhotoInFileSystem photo = null;
            if (isPhotoFile(f)) {
                // Substitutes are skipped as files of their own. They are counted through the file
                // they stand for in the branch below, so each photo is counted once.
                if (!PluginManager.isSubstitute(f)) {
                    photo = new PhotoInFileSystem(f);
                }
            } else if (pm != null) {
                // A null result means the plugins made no photo from this file.
                File substitute = pm.updateSubstitute(f);
                if (substitute != null) {
                    photo = new PhotoInFileSystem(substitute);
                }
            }
            if (photo != null) {
                numPhotos++;
                counts[0]++;
                try {
                    DbWrapper db = reopener.getDbForUpdate();
                    // A photo is written when the database reports it changed, or, for a plugin's
                    // photo, while a forced substitute update is set.
                    if (db.photoMustBeUpdated(photo) || (photo.isCreatedByPlugin() && pm.isForceSubstituteUpdate())) {
                        db.updatePhoto(photo, true);
                        counts[1]++;
                        PicApportStatus.getInstance().addPhotosCrawled(1);
                    }
                } catch (Exception ex) {
                    // A failure is logged for this file only, and the walk goes on with the next
                    // file.
                    GenLog.dumpExceptionError("SimpleDirectoryServer.crawlDirectory: " + f.getAbsolutePath(), ex);
                }
            }
        }
        try {
            DbWrapper db = reopener.getDbForUpdate();
            // The folder record gets only the photos directly in this folder, not those in its sub
            // folders.
            if (db.directoryMustBeUpdated(dir)) {
                db.updateDirectory(dir, numPhotos);
            }
        } catch (Exception ex) {
            GenLog.dumpExceptionError("SimpleDirectoryServer.crawlDirectory: " + dir.getAbsolutePath(), ex);
        }
        if (numPhotos > 0 && PicApportStatus.getInstance().isInInitialDbBuild()) {
            PicApportCmdQueue.crawlerMessage(PicApportStatus.getInstance().getInitialBuildMessage());
        }
        // Sub folders are walked after the folder's own photos and record, in sorted order, so
        // each level of the tree adds one level of recursion.
        for (File f : files) {
            if (f.isDirectory()) {
                crawlDirectory(reopener, f, counts);
            }
        }
    }

    /**
     * A JPEG file, including the substitutes plugins write.
     */
    public static boolean isPhotoFile(File f) {
        // Lower-casing lets ".JPG" and ".Jpeg" match; isFile leaves out folders whose names end in
        // ".jpg".
        String name = f.getName().toLowerCase();
        return (name.endsWith(".jpg") || name.endsWith(".jpeg")) && f.isFile();
    }
}
