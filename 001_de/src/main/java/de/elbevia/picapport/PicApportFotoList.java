package de.elbevia.picapport;

import de.elbevia.picapport.db.DbWrapper;
import de.elbevia.picapport.db.PicApportDBService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

import net.brarara.util.GenLog;

import org.json.JSONArray;
import org.json.JSONTokener;
import org.json.JSONWriter;

/**
 * Holds a list of photo file names, kept as a JSON array so it can be written to and read from
 * files unchanged.
 */
public class PicApportFotoList {

    /**
     * Every constructor assigns this, so the other methods may use it without a null check.
     */
    private JSONArray fileNameJSONArray = null;

    /**
     * Create a list of photo file names from a JSON file.
     *
     * @param finput the json file from which the list is created
     * @throws FileNotFoundException
     * @throws IOException
     */
    public PicApportFotoList(File finput) throws FileNotFoundException, IOException {
        // A file that does not hold a JSON array makes the JSON parser throw here.
        readFromFile(finput);
    }

    /**
     * Create a list of photo file names from java list of strings.
     *
     * @param fileNames list of photo file names
     */
    public PicApportFotoList(List<String> fileNames) {
        // Elements are stored in list order, and duplicates are kept.
        fileNameJSONArray = new JSONArray();
        for (String fn : fileNames) {
            fileNameJSONArray.put(fn);
        }
    }

    /**
     * Create a list of photo file names from a JSON string.
     *
     * @param filesAsJSONString a JSON String that is encoded to an JSONArray
     */
    public PicApportFotoList(String filesAsJSONString) {
        if (filesAsJSONString == null) {
            throw new NullPointerException("filesAsJSONString");
        }
        // Text that is not a JSON array makes the JSON parser throw here.
        fileNameJSONArray = new JSONArray(filesAsJSONString);
    }

    /**
     * Create a list of photo file names from a JSON array.
     *
     * @param filesAsJSON a JSON array of photo file names
     */
    public PicApportFotoList(JSONArray filesAsJSON) {
        if (filesAsJSON == null) {
            throw new NullPointerException("filesAsJSON");
        }
        // The given array is stored as-is, so later changes by the caller show up in this list.
        fileNameJSONArray = filesAsJSON;
    }

    /**
     * Get the size of this list.
     *
     * @return the number of elements in this list
     */
    public int size() {
        return fileNameJSONArray.length();
    }

    /**
     * Get the name of the file with the given index.
     *
     * @param i the index of the file
     * @return the file name for the given index
     */
    public String get(int i) {
        // Throws a JSONException if the index is out of range or the element is not a string.
        return fileNameJSONArray.getString(i);
    }

    public void dump() {
        GenLog.dumpFormattedMessage("PicApportFotoList numFiles=" + size());
        for (int i = 0; i < size(); i++) {
            GenLog.dumpMessage("     " + fileNameJSONArray.getString(i));
        }
    }

    /**
     * Save this list as JSON to file.
     *
     * @param outFile the outFile to which this list is saved as JSON
     * @throws FileNotFoundException
     * @throws IOException
     */
    public void writeToFile(File outFile) throws FileNotFoundException, IOException {
        // The nested resources close in reverse order, so the writer flushes its UTF-8 output
        // before the file stream closes.
        try (FileOutputStream fos = new FileOutputStream(outFile)) {
            try (BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                try (OutputStreamWriter w = new OutputStreamWriter(bos, "UTF-8")) {
                    JSONWriter jw = new JSONWriter(w);
                    jw.array();
                    for (int i = 0; i < size(); i++) {
                        jw.value(fileNameJSONArray.getString(i));
                        // Writing a newline after each element puts one name per line in the file;
                        // JSON readers ignore it as whitespace.
                        w.append("\n");
                    }
                    jw.endArray();
                }
            }
        }
    }

    /**
     * Read a PicApportFotoList from a JSON file.
     *
     * @param fFotoList file that contains fotolist as JSON
     * @throws FileNotFoundException
     * @throws IOException
     */
    private void readFromFile(File fFotoList) throws FileNotFoundException, IOException {
        try (FileInputStream fis = new FileInputStream(fFotoList)) {
            try (BufferedInputStream bis = new BufferedInputStream(fis)) {
                // The charset must match the UTF-8 used by writeToFile, or names with non-ASCII
                // characters will not read back the same.
                try (InputStreamReader r = new InputStreamReader(bis, "UTF-8")) {
                    JSONTokener t = new JSONTokener(r);
                    fileNameJSONArray = new JSONArray(t);
                }
            }
        }
    }

    /**
     * Get an int array of database ids for this list.
     *
     * @return a list of database IDs for this list
     */
    public int[] getDatabaseIds() {
        int[] dbids = new int[0];
        // An empty list skips the database and returns an empty array.
        if (fileNameJSONArray.length() > 0) {
            // The wrapper is closed even if loading the ids throws.
            try (DbWrapper dbUtil = PicApportDBService.getInstance().getDbWrapper()) {
                dbids = dbUtil.loadPhotoIds(this);
            }
        }
        return dbids;
    }
}
