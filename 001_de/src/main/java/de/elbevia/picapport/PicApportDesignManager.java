/*
 * Keeps a catalogue of display designs stored in one directory. Each design is a subdirectory
 * named after it that holds name.json and name.css. Zip archives ending in pad that are placed in
 * the directory are first unpacked into such subdirectories and then moved into them. reloadMap
 * runs that install step, turns every subdirectory into a JSON object with id, css and a
 * locale-specific name added, and replaces the map with one ordered by display name. Lookups and
 * the JSON listing read that map, so a design appears after the next reload.
 */
package de.elbevia.picapport;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.brarara.util.GenLog;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.RegexFileFilter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicApportDesignManager {

    protected final static transient java.util.ResourceBundle res = java.util.ResourceBundle.getBundle("de.elbevia.picapport.Res");

    private File designDirectory;

    /**
     * Replaced as a whole by reloadMap; null until the first reload, which lookups treat as no
     * designs.
     */
    private volatile java.util.Map<String, JSONObject> dMap;

    public static String DIRECTORY_DESIGNS = "designs";
    /**
     * Matched against whole file names, such as dark.pad.
     */
    private static final String PAD_FILE_FILTER_REGEX = "^(.*?.pad)";

    private static PicApportDesignManager instance;


    public static PicApportDesignManager getInstance() {
        return PicApportDesignManager.instance;
    }

    /**
     * getInstance returns null until this has been called.
     */
    static void setGlobalInstance(PicApportDesignManager pdm) {
        PicApportDesignManager.instance = pdm;
    }

    public synchronized File getDesignDirectrory() {
        return designDirectory;
    }

    /**
     * Creates the directory if missing and reloads at once, so its designs are loaded before this
     * returns.
     */
    public synchronized void setDesignDirectory(File dd) {
        if (!dd.exists()) {
            dd.mkdirs();
        }
        designDirectory = dd;
        this.reloadMap();

    }

    /**
     * Returns null for a name not in the current map, so only loaded designs resolve to a path;
     * the path is the design directory followed by the name.
     */
    public String getDesignDirectory(String designName) throws IOException {
        if (!(dMap != null && dMap.containsKey(designName))) {
            return null;
        }

        return designDirectory == null ? null : designDirectory.getAbsolutePath() + File.separator + designName;
    }



    private String loadAndParseCSS(String designName) throws IOException {


        // Reads name.css from the design's subdirectory as UTF-8.
        File f = new File(getDesignDirectory(designName) + File.separator + designName + ".css");

        return readFile(f.getPath(), StandardCharsets.UTF_8);

    }



    /**
     * Throws if no directory has been set; install and loading run inside this synchronized
     * method, so concurrent reloads and directory changes wait for each other.
     */
    public synchronized void reloadMap() {
        if (designDirectory == null) {
            throw new RuntimeException("Design directory cant be null");
        }

        if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
            GenLog.dumpInfoMessage("PicApportDesignManager.reloadMap: " + designDirectory.getAbsolutePath() + File.separator);
        }

        java.util.Map<String, JSONObject> tempDmap = getDesigns();

        PicApportStatus status = PicApportStatus.getInstance();
        if (status != null) status.updateDesigns();

        // The comparator looks names up in tempDmap, so putAll orders the keys by display name
        // rather than by id.
        this.dMap = new TreeMap<String, JSONObject>(this.getMapSortedByName(tempDmap));
        this.dMap.putAll(tempDmap);

        GenLog.dumpFormattedMessage("Designs loaded: " + dMap.size() + " from " + designDirectory.getPath());

    }

    public synchronized int getDesignCount() {
        return dMap != null ? dMap.size() : 0;
    }

    /**
     * Returns the loaded design objects in display-name order, or an empty array when nothing is
     * loaded.
     */
    public JSONArray getDesignsAsJSON(String design) throws JSONException {
        JSONArray designs = new JSONArray();
        if (dMap != null) {
            for (JSONObject jo : dMap.values()) {
                designs.put(jo);
            }
        }
        return designs;
    }

    /**
     * Installs pending archives first, then builds one object per subdirectory; a design whose
     * JSON or CSS cannot be read or parsed is logged and left out without stopping the others.
     */
    private Map<String, JSONObject> getDesigns() {

        initDesignDir();
        Map<String, JSONObject> output = new HashMap<String, JSONObject>();

        File[] rootDirs = this.listDesignDirs(designDirectory.getAbsoluteFile());

        for (File f : rootDirs) {
            GenLog.dumpDebugMessage("f : +" + f.getAbsolutePath());


            String designName = f.getName();
            GenLog.dumpInfoMessage("Loading Design '" + designName + "' from " + designDirectory.getPath());


            try {

                JSONObject jo = new JSONObject(this.readFile(f.getAbsolutePath() + File.separator +
                        designName + ".json", StandardCharsets.UTF_8));

                GenLog.dumpDebugMessage("Loading JSON Obj: \n" + jo.toString(2));
                // id is the directory name and replaces any id in the JSON; css holds the whole
                // stylesheet text.
                jo.put("id", designName);
                jo.put("css", this.readFile(f.getAbsolutePath() + File.separator +
                        designName + ".css", StandardCharsets.UTF_8));

                // Example: with default language de and i18n {"de":"Dunkel"}, name becomes Dunkel;
                // without a matching language the JSON's own name stays.
                if(jo.has("i18n")) {
                    final JSONObject name = jo.getJSONObject("i18n");
                    final String language = Locale.getDefault().getLanguage();
                    if(name.has(language)) {
                        jo.put("name", name.getString(language));
                    }
                }

                GenLog.dumpDebugMessage("Loaded JSON Obj: \n" + jo.toString(2));
                output.put(designName, jo);



            } catch (IOException | JSONException ex) {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpException(ex);
                } else {
                    GenLog.dumpExceptionError("PicApportDesignManager.getDesigns", ex);
                }

            }

        }

        return output;
    }


    /**
     * With no matching subdirectory, an archive is unpacked and moved into the new one. With an
     * older subdirectory, the subdirectory is deleted and the archive is unpacked and moved in.
     * With a subdirectory at least as new, the archive is deleted. Either way the archive leaves
     * the top level, so the next reload does not process it again.
     */
    private void initDesignDir() {

        Map<String, File> designDirs = new HashMap<String, File>();
        for (File f : this.listDesignDirs(this.designDirectory.getAbsoluteFile())) {
            designDirs.put(f.getName(), f);
        }

        File[] designFiles = this.listDesignFiles(this.designDirectory.getAbsoluteFile());
        for (File f : designFiles) {
            if (!f.isFile()) {
                continue;
            }
            // removeExtension turns dark.pad into dark, which names both the subdirectory and the
            // map key.
            String designName = FilenameUtils.removeExtension(f.getName());
            File designDir = new File(this.designDirectory.getAbsolutePath() + File.separator + designName);

            if (designDirs.containsKey(designName)) {
                if (f.lastModified() > designDirs.get(designName).lastModified()) {
                    GenLog.dumpInfoMessage("New version of '" + designName + "' found.");
                    try {
                        GenLog.dumpDebugMessage("Old '" + designName + "' directory deleting.");
                        org.apache.commons.io.FileUtils.deleteDirectory(designDirs.get(designName));
                        GenLog.dumpDebugMessage("Unzipping new '" + designName + "'.");
                        this.unzipDesignFile(f, designName);
                        GenLog.dumpDebugMessage("Moving '" + designName + "'.pad to new Dir");
                        org.apache.commons.io.FileUtils.moveFileToDirectory(f, designDir, true);
                    } catch (IOException ex) {
                        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                            GenLog.dumpException(ex);
                        } else {
                            GenLog.dumpExceptionError("PicApportDesignManager.initDesignDir", ex);
                        }
                    }
                    GenLog.dumpInfoMessage("Design '" + designName + "' updated.");

                } else {
                    org.apache.commons.io.FileUtils.deleteQuietly(f);
                }


            } else {
                GenLog.dumpInfoMessage("New Design found:  '" + designName + "' ");
                try {
                    GenLog.dumpDebugMessage("Unzipping '" + designName + "'. File: " + f.getAbsolutePath());
                    this.unzipDesignFile(f, designName);
                    GenLog.dumpDebugMessage("Moving '" + designName + "'.pad to new Dir");
                    org.apache.commons.io.FileUtils.moveFileToDirectory(f, designDir, true);
                } catch (IOException ex) {
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                        GenLog.dumpException(ex);
                    } else {
                        GenLog.dumpExceptionError("PicApportDesignManager.initDesignDir", ex);
                    };
                }
                GenLog.dumpInfoMessage("Design '" + designName + "' installed.");
            }

        }

    }

    private String readFile(String path, Charset encoding)
            throws IOException {
        byte[] encoded = Files.readAllBytes(Paths.get(path));
        return new String(encoded, encoding);
    }

    /**
     * Unpacks each entry under the design's subdirectory, creating directories and parents as
     * needed; the archive is closed in finally.
     */
    private void unzipDesignFile(final File designFile, final String designName)
            throws IOException {

        File rootDir = new File(this.designDirectory.getAbsoluteFile(), designName);
        rootDir.mkdirs();

        ZipFile zipFile = new ZipFile(designFile);

        try {
            Enumeration<?> enu = zipFile.getEntries();
            while (enu.hasMoreElements()) {
                ZipArchiveEntry zipEntry = (ZipArchiveEntry) enu.nextElement();

                File file = new File(rootDir, zipEntry.getName());
                // skip entries that would end up outside the design directory
                if (!file.getCanonicalPath().startsWith(rootDir.getCanonicalPath() + File.separator)) {
                    GenLog.dumpErrorMessage("Skipping zip entry outside design directory: " + zipEntry.getName());
                    continue;
                }
                if (zipEntry.isDirectory()) {

                    file.mkdirs();
                    continue;
                } else {
                    file.getParentFile().mkdirs();
                }

                InputStream is = zipFile.getInputStream(zipEntry);
                FileOutputStream fos = new FileOutputStream(file);

                IOUtils.copy(is, fos);
                IOUtils.closeQuietly(is);

                fos.close();
            }
        } finally {
            zipFile.close();
        }

    }

    private File[] listDesignDirs(File root) {

        // Only subdirectories count as designs; loose files are ignored.
        return root.listFiles((FileFilter) DirectoryFileFilter.DIRECTORY);

    }

    private File[] listDesignFiles(File root) {
        return root.listFiles((FileFilter) new RegexFileFilter(PAD_FILE_FILTER_REGEX));

    }

    private java.util.Comparator<String> getMapSortedByName(java.util.Map<String, JSONObject> base) {

        return new MapSortedByName(base);
    }

    /**
     * Orders design ids by display name. Null ids, ids without an object and objects without a
     * name sort first, and the rest compare with a Collator for the default locale. Example: id a
     * named Zebra and id b named Apfel put b before a.
     */
    private static class MapSortedByName implements java.util.Comparator<String> {

        java.util.Map<String, JSONObject> base;

        MapSortedByName(java.util.Map<String, JSONObject> base) {
            this.base = base;
        }

        @Override
        public int compare(String o1, String o2) {
            if (o1 == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }
            if (o1.equals(o2)) {
                return 0;
            }
            JSONObject s1 = base.get(o1);
            JSONObject s2 = base.get(o2);
            if (s1 == null) {
                return -1;
            }
            if (s2 == null) {
                return 1;
            }

            String name1 = s1.optString("name", null);
            String name2 = s2.optString("name", null);

            if (name1 == null) {
                return -1;
            }
            if (name2 == null) {
                return 1;
            }


            java.text.Collator collator = java.text.Collator.getInstance(java.util.Locale.getDefault());
            int result = collator.compare(name1, name2);
            // Equal names fall back to the id, so two designs with the same name are both kept in the TreeMap.
            return result == 0 ? o1.compareTo(o2) : result;

        }
    }
}
