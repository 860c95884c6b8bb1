package de.elbevia.picapport.plugins;

import de.elbevia.picapport.PicApportProperties;
import de.elbevia.picapport.plugins.otherformats.OtherFormatsDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import net.brarara.util.GenLog;

/**
 * Loads the plugins from the plugins folder of the home folder: each *.properties file there
 * describes one {@link OtherFormatsDescriptor}. For a file of a format a plugin handles, the
 * crawler asks for a JPEG substitute, written beside it as &lt;file name&gt;.$.jpg.
 */
public class PluginManager {

    public static final String DIRECTORY_PLUGINS = "plugins";
    public static final String SUBSTITUTE_SUFFIX = ".$.jpg";

    /**
     * Null until setGlobalInstance is called, which getFileExtension allows for.
     */
    private static PluginManager instance;

    private final Map<String, OtherFormatsDescriptor> byExtension = new TreeMap<>();
    /**
     * Volatile because it is set and read from different threads without the lock.
     */
    private volatile boolean forceSubstituteUpdate = false;

    public static PluginManager getInstance() {
        return instance;
    }

    public static void setGlobalInstance(PluginManager pm) {
        instance = pm;
    }

    public synchronized void init(File pluginDirectory) {
        // Cleared so that a repeated init drops plugins whose files were removed.
        byExtension.clear();
        pluginDirectory.mkdirs();
        File[] files = pluginDirectory.listFiles();
        if (files != null) {
            // Sorted so that when two plugins claim one extension, the file later by name wins on
            // every start.
            Arrays.sort(files);
            for (File f : files) {
                // Lower-cased so that a .PROPERTIES file loads too. The cut below uses only the
                // suffix length, so its case does not matter.
                if (f.isFile() && f.getName().toLowerCase().endsWith(".properties")) {
                    loadPlugin(f);
                }
            }
        }
        GenLog.dumpFormattedMessage("Plugins loaded: " + byExtension.size() + " formats from "
                + pluginDirectory.getAbsolutePath());
    }

    private void loadPlugin(File f) {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            props.load(in);
            // Example: heic.properties gives the plugin name heic.
            String name = f.getName().substring(0, f.getName().length() - ".properties".length());
            OtherFormatsDescriptor descriptor = new OtherFormatsDescriptor(name, props);
            for (String ext : descriptor.getExtensions()) {
                byExtension.put(ext, descriptor);
            }
        } catch (Exception ex) {
            GenLog.dumpExceptionError("PluginManager.loadPlugin: " + f.getAbsolutePath(), ex);
        }
    }

    public synchronized void dumpStatus() {
        GenLog.dumpFormattedMessage("Plugins: " + byExtension.size() + " formats, force substitute update="
                + forceSubstituteUpdate);
        for (Map.Entry<String, OtherFormatsDescriptor> e : byExtension.entrySet()) {
            GenLog.dumpFormattedMessage("  ." + e.getKey() + ": " + e.getValue());
        }
    }

    private static String getExtension(File f) {
        String name = f.getName();
        int pos = name.lastIndexOf('.');
        // Example: IMG.PNG gives png and a.tar.gz gives gz. A name without a dot gives "", which
        // no plugin claims.
        return pos >= 0 ? name.substring(pos + 1).toLowerCase() : "";
    }

    /**
     * The plugin for the format of an original, or null when no plugin handles it.
     */
    public synchronized OtherFormatsDescriptor getPlugInDescriptor(File original) {
        return byExtension.get(getExtension(original));
    }

    /**
     * The extension, with its dot, of an original that a plugin handles; else null.
     */
    public static String getFileExtension(File original) {
        PluginManager pm = getInstance();
        if (pm != null && pm.getPlugInDescriptor(original) != null) {
            // The extension is lower case, e.g. ".png" for IMG.PNG.
            return "." + getExtension(original);
        }
        return null;
    }

    /**
     * The original a substitute was made for, or null when the file is no substitute.
     */
    public static File getOriginalFileFromSubstitue(File f) {
        String path = f.getPath();
        if (path.endsWith(SUBSTITUTE_SUFFIX)) {
            // Example: a.png.$.jpg gives a.png. The match is on the exact, case-sensitive suffix.
            return new File(path.substring(0, path.length() - SUBSTITUTE_SUFFIX.length()));
        }
        return null;
    }

    public static boolean isSubstitute(File f) {
        return f.getPath().endsWith(SUBSTITUTE_SUFFIX);
    }

    /**
     * Makes every substitute anew on the next crawl.
     */
    public void setForceSustituteUpdate(boolean force) {
        forceSubstituteUpdate = force;
    }

    public boolean isForceSubstituteUpdate() {
        return forceSubstituteUpdate;
    }

    /**
     * Writes the substitute of an original when it is missing, older than the original or forced.
     *
     * @return the substitute, or null when no plugin handles the file or it cannot be converted
     */
    public File updateSubstitute(File original) {
        // This method is not synchronized, so substitutes of different files can be made at the
        // same time.
        OtherFormatsDescriptor descriptor = getPlugInDescriptor(original);
        if (descriptor == null) {
            return null;
        }
        File substitute = new File(original.getPath() + SUBSTITUTE_SUFFIX);
        // The force flag is not reset here. It stays on until setForceSustituteUpdate(false).
        if (forceSubstituteUpdate || !substitute.exists() || substitute.lastModified() < original.lastModified()) {
            try {
                descriptor.createSubstitute(original, substitute, PicApportProperties.getInstance().getFotoJpgQuality());
            } catch (Exception ex) {
                GenLog.dumpExceptionError("PluginManager.updateSubstitute: " + original.getAbsolutePath(), ex);
                // Removes a partly written substitute. The next crawl then finds it missing and
                // tries again.
                substitute.delete();
                return null;
            }
        }
        return substitute;
    }
}
