package de.elbevia.picapport.directoryservices;

import de.elbevia.picapport.PicApportDirectoryFilter;
import de.elbevia.picapport.PicApportUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A folder below a root folder, named by the root's id and its path relative to the root (which
 * starts with the separator, e.g. "/2014"). With a directory filter only the folders and photos
 * that the filter lets through are counted.
 */
public class RelativeFolder {

    private final String rootId;
    private final File rootFolder;
    private final String relativePath;
    private final File absolutFolder;
    private final PicApportDirectoryFilter directoryFilter;

    public RelativeFolder(RootFolder root, String relativePath, PicApportDirectoryFilter directoryFilter) {
        this.rootId = root.getId();
        this.rootFolder = root.getFolder();
        this.relativePath = relativePath;
        // new File(parent, child) joins a child that starts with the separator below the parent,
        // so "/2014" gives the 2014 folder of the root.
        this.absolutFolder = new File(rootFolder, relativePath);
        this.directoryFilter = directoryFilter;
    }

    /**
     * The text that names a folder of a root, e.g. "Holidays/2014" for root "Holidays" and folder
     * "/2014".
     */
    public static String createIdString(String rootId, String folder) {
        // A null part counts as empty, and no separator is added, so folder must bring its own
        // leading separator.
        return (rootId != null ? rootId : "") + (folder != null ? folder : "");
    }

    public String getRootId() {
        return rootId;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public File getAbsolutFolder() {
        return absolutFolder;
    }

    public boolean isValid() {
        // Both are checked, so a root folder that has gone makes every folder under it invalid.
        return rootFolder.isDirectory() && absolutFolder.isDirectory();
    }

    /**
     * The path of a folder below the root folder relative to the root folder.
     */
    public String extractRelativePath(File dir) {
        String root = PicApportUtil.getAbsolutePath(rootFolder);
        String path = PicApportUtil.getAbsolutePath(dir);
        // A dir outside the root comes back as its full absolute path, not as a relative one.
        return path.startsWith(root) ? path.substring(root.length()) : path;
    }

    /**
     * The sub folders, sorted by name; with a filter only those holding visible photos.
     */
    public File[] getChildDirectorys() {
        List<File> result = new ArrayList<>();
        File[] files = absolutFolder.listFiles();
        // listFiles gives null for a missing or unreadable folder, which yields an empty array
        // here.
        if (files != null) {
            // Sorting by File orders the sub folders by path.
            Arrays.sort(files);
            for (File f : files) {
                if (f.isDirectory() && (directoryFilter == null || directoryFilter.isDirInList(f))) {
                    result.add(f);
                }
            }
        }
        return result.toArray(new File[result.size()]);
    }

    public int getNumChilds() {
        // This lists the folder again on every call.
        return getChildDirectorys().length;
    }

    /**
     * The photos directly in this folder.
     */
    public int getNumPhotos() {
        if (directoryFilter != null) {
            // With a filter the count comes from the filter, not from the folder listing.
            return directoryFilter.getFileCount(absolutFolder);
        }
        int count = 0;
        File[] files = absolutFolder.listFiles();
        if (files != null) {
            for (File f : files) {
                // Only .jpg and .jpeg files count, and that includes plugin substitutes.
                if (SimpleDirectoryServer.isPhotoFile(f)) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public String toString() {
        return createIdString(rootId, relativePath);
    }
}
