/*
 * Records the directories of photo file paths with a count per directory, kept in a TreeMap sorted
 * by path, each key ending in the separator. The prefix queries use that ordering to tell whether
 * a directory, or any directory below it, was recorded. filterRoots uses them to keep only valid
 * root folders that contain recorded photos, builds that result once and returns it on later
 * calls.
 */
package de.elbevia.picapport;

import java.util.TreeMap;

import net.brarara.util.GenLog;

public final class PicApportDirectoryFilter {

    private TreeMap<String, Cnt> dirList = new TreeMap<String, Cnt>();

    private long timeCreated = System.currentTimeMillis();

    private java.util.SortedMap<String, de.elbevia.picapport.directoryservices.RootFolder> filteredRootFolders = null;

    public PicApportDirectoryFilter() {
    }

    public long getTimeCreated() {
        return timeCreated;
    }

    /**
     * Keeps the path up to and including the last separator, so /p/2020/a.jpg gives /p/2020/; a
     * new directory starts at count 1 and each repeat adds one.
     */
    public final void addDirFromFotoFileName(String fotoFileName) {
        try {
            if (fotoFileName != null) {
                fotoFileName = fotoFileName.substring(0, fotoFileName.lastIndexOf(java.io.File.separatorChar) + 1);

                Cnt pos = dirList.get(fotoFileName);
                if (pos != null) {
                    pos.inc();
                } else {
                    dirList.put(fotoFileName, new Cnt());
                }
            }
        } catch (Exception e) {
            GenLog.dumpException(e);
        }
    }

    public final void dump() {
        System.out.println("");
        System.out.println("PicApportDirectoryFilterDump:");
        System.out.println("-----------------------------");

        for (String s : dirList.keySet()) {
            System.out.println(s + " count=" + dirList.get(s).value());
        }
    }

    /**
     * Example: with /p/2020/ recorded three times, /p/2020 gives 3 but /p gives 0, because the
     * ceiling check only confirms that something lies below and the count is read for the exact
     * directory.
     */
    public int getFileCount(java.io.File dir) {

        int result = 0;
        String sDir = PicApportUtil.getAbsolutePath(dir);
        if (!sDir.endsWith(java.io.File.separator)) {
            sDir = sDir + java.io.File.separator;
        }

        String key = dirList.ceilingKey(sDir);
        if (key != null) {
            if (key.startsWith(sDir)) {
                Cnt pos = dirList.get(sDir);
                if (pos != null) {
                    result = pos.value();
                }
            }
        }

        return result;
    }

    /**
     * Every key starting with sDir sorts directly at or after sDir, so the ceiling key alone
     * decides; the added separator keeps /p/20 from matching /p/2020/.
     */
    public final boolean isDirInList(java.io.File dir) {

        boolean result = false;
        String sDir = PicApportUtil.getAbsolutePath(dir);
        if (!sDir.endsWith(java.io.File.separator)) {
            sDir = sDir + java.io.File.separator;
        }

        String key = dirList.ceilingKey(sDir);
        if (key != null) {
            result = key.startsWith(sDir);
        }

        return result;
    }

    /**
     * Later calls return the cached map whatever argument is passed; until a non-null argument
     * arrives the result is null.
     */
    public synchronized java.util.SortedMap<String, de.elbevia.picapport.directoryservices.RootFolder> filterRoots(
            java.util.SortedMap<String, de.elbevia.picapport.directoryservices.RootFolder> unfilteredRoots) {
        if (unfilteredRoots != null && filteredRootFolders == null) {
            filteredRootFolders = java.util.Collections.synchronizedSortedMap(new java.util.TreeMap<String, de.elbevia.picapport.directoryservices.RootFolder>());

            for (String rootKey : unfilteredRoots.keySet()) {
                de.elbevia.picapport.directoryservices.RootFolder rf = unfilteredRoots.get(rootKey);
                if (rf != null && rf.isValid() && isDirInList(rf.getFolder())) {
                    filteredRootFolders.put(rootKey, rf);
                }
            }
        }
        return filteredRootFolders;
    }

    private class Cnt {

        /**
         * Starts at 1 because an entry is created on its first occurrence.
         */
        int c = 1;

        int inc() {
            return ++c;
        }

        int value() {
            return c;
        }
    }
}
