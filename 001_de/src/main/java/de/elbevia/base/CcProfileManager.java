/*
 * Serves files from one zip archive, profile.dsc in the properties directory, as jar: URLs,
 * mapping a path under the current working directory to the archive entry with the same relative
 * name. A lazily created singleton records once the archive location, the canonical working
 * directory and whether the archive exists, and every static lookup goes through it. Lookups
 * return null or an empty list when the archive is absent or the path lies outside the working
 * directory. loadProperties layers a plain file on top of the archive copy.
 */
package de.elbevia.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.brarara.util.GenLog;

/**
 * Profile Manager.
 * 
 */
public class CcProfileManager {
    /**
     * Path of the profile archive, inside the directory named by the system property
     * PEGASUS_PROPERTY_PATH, which defaults to properties under the working directory.
     */
    private final String file;
    /**
     * Canonical working directory, the prefix stripped from file names to get archive entry names.
     */
    private final String path;
    /**
     * Checked only in the constructor, so an archive created or deleted later is not noticed.
     */
    private boolean isFileExist = false;

    private static CcProfileManager instance = null;
    
    /**
     * 
     * @return instance
     */
    public final static synchronized CcProfileManager getInstance() {
        if(instance == null) {
            try {
                instance = new CcProfileManager();
            } catch (Exception e) {
                GenLog.dumpException(e);
                // The failure comes from resolving the canonical working directory; it is rethrown
                // unchecked and instance stays null, so the next call tries again.
                throw new RuntimeException(e);
            }
        }

        return instance;
    }
    

    private CcProfileManager() throws IOException {
        // This local is the properties directory and shadows the field path, which holds the
        // working directory.
        final String path = System.getProperty("PEGASUS_PROPERTY_PATH","." + File.separator + "properties");
        this.file = path + File.separator + "profile.dsc";
        this.path = (new File(".")).getCanonicalPath();
        this.isFileExist = (new File(file)).exists();
    }

    /**
     * @param properties Properties object where parameters were added
     * @param file file name in properties directory
     * @throws IOException
     */
    public static void loadProperties(Properties properties, String file) throws IOException {
        InputStream in = getInputStream(file);
        if(in != null) {
            properties.load(in);
            in.close();
        }

            // A file on disk is loaded after the archive copy, so its keys override those from the
            // archive; if neither exists, FileInputStream throws FileNotFoundException.
            if(in == null || (new File(file)).exists()) {
            in = new FileInputStream(file);
            properties.load(in);
            in.close();            
        }
    }

    /**
     * @param fileName absolute or relative file name
     * @return URL or null if file does not exist in profile (profile.dsc)
     */
    public static URL getURL(String fileName) {
        return getURL(fileName, true);
    }
    
    /**
     * @param u URL
     * @return plain filename, wo path
     */
    public static String getFilename(URL u) {
        int posSlash = u.getPath().lastIndexOf('/');
        if (posSlash == -1) {
            return u.getPath();
        }
        return u.getPath().substring(posSlash+1);
    }


    public static URL getURL(String fileName, boolean check) {
        CcProfileManager instance = CcProfileManager.getInstance();
        if(instance.isFileExist) {
            try{
                fileName = (new File(fileName)).getCanonicalPath();
                if(!fileName.startsWith(instance.path)) {
                    return null;
                }
                // Example: with working directory /app, the name /app/conf/a.xml becomes
                // conf/a.xml; backslashes from Windows paths become slashes, the separator zip
                // entry names use.
                fileName = fileName.substring(instance.path.length()).replaceAll("[\\\\]","/");
                if(fileName.startsWith("/")) {
                    fileName = fileName.substring(1);
                }

                URL url = new URL("jar:file:///" + (new File(instance.file)).getAbsolutePath() + "!/" + fileName);
                // With check set, the URL is opened and closed once to prove that the entry
                // exists, and any failure turns the result into null.
                if(check) {
                    try {
                        url.openStream().close();
                    } catch(Exception ex) {
                        url = null;
                    }             
                }
                return url;
            } catch(IOException e) {
                GenLog.dumpException(e);
            }
        }
        return null;
    }

    /**
     * @param fileName name of file within profile dir
     * @return InputStream or null
     * @throws IOException
     */
    public static InputStream getInputStream(String fileName) throws IOException {
        // getURL runs with the check on, so a missing entry yields null here rather than an
        // exception.
        URL url = getURL(fileName);
        return (url == null) ? null : url.openStream();
    }        
    
    /**
     * @param dir directory to be searched
     * @return List with matching URLs
     * @throws IOException
     */
    public static List/*URL*/ getURLs(String dir) throws IOException {
        CcProfileManager instance = CcProfileManager.getInstance();
        List/*URL*/ l = new ArrayList();
        if(instance.isFileExist) {
            dir = (new File(dir)).getCanonicalPath();
            if(dir.startsWith(instance.path)) {
                dir = dir.substring(instance.path.length()).replaceAll("[\\\\]","/");
                if(dir.startsWith("/")) {
                    dir = dir.substring(1);
                }
                ZipInputStream zis = new ZipInputStream(new FileInputStream(instance.file));
                ZipEntry entry;
                try {
                    while((entry = zis.getNextEntry()) != null) {
                        String name = entry.getName();
                        // Matching is a plain prefix test on entry names, so passing the working
                        // directory itself yields every file entry; directory entries are skipped.
                        if(!entry.isDirectory() && name.startsWith(dir)) {
                            l.add(new URL("jar:file:///" + (new File(instance.file)).getAbsolutePath() + "!/" + name));
                        }
                    }
                } finally {
                    zis.close();
                }
            }
        }
        return l;
    }    

    /**
     * @return last modified date
     */
    public static long lastModified() {
        // Returns -1 when the archive did not exist when the singleton was built.
        return (getInstance().isFileExist)? (new File(getInstance().file)).lastModified(): -1;
    }

}
