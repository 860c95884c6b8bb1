package net.brarara.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 *
 * general Utility class for file handling
 *
 */
public class FileUtil {
    /**
     * constructor
     */
    private FileUtil() {
        super();
    }

    public static void writeObjectToFileSecured(String filename, Serializable obj) throws Exception {
        writeObjectToFileSecured(new File(filename), obj);
    }

    /**
     * writes the serialized object to the 'filename'.tmp and than (after no Exception) to 'filename'
     * @param file
     * @param obj
     * @throws Exception
     */
    public static void writeObjectToFileSecured(File file, Serializable obj) throws Exception {
        try {
            // The temporary file lives next to the target, e.g. "data.ser" is written as
            // "data.ser.tmp", so the rename stays on the same directory.
            File fileTmp = new File(file.getAbsolutePath()+".tmp");
            writeObjectToFile(fileTmp.getAbsolutePath(), obj);           
            // The old file is deleted only after the .tmp file was fully written, so a failed
            // serialization leaves the previous content untouched; between delete and rename
            // neither name holds the old data.
            if (file.exists() && !file.delete()) {
                throw new IOException("cannot delete File: "+file.getAbsolutePath());
            }
            // renameTo can fail on some platforms when the target still exists, which is why the
            // delete comes first.
            if (!fileTmp.renameTo(file)) {
                throw new IOException("cannot rename File: "+fileTmp.getAbsolutePath() + " to "+file.getAbsolutePath());
            }
            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpInfoMessage("OK Serializing "+obj.getClass().toString()+" to file "+file.getAbsolutePath());                
            }
        } catch(Exception e) {
            GenLog.dumpException(e,"",false,false);
            // The exception is logged here and then rethrown unchanged to the caller.
            throw e;
        }
    }
    
    public static void writeObjectToFile(String filename, Serializable obj) throws IOException {
        ObjectOutputStream out = null;
        try {
            File file = new File(filename);
            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpInfoMessage("Serializing "+obj.getClass().toString()+" to file "+file.getAbsolutePath());                
            }
            out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeObject(obj);
            out.close();
            out = null;
        } finally {
            try {
                // Close errors here are swallowed; this close only runs after an earlier failure,
                // whose exception reaches the caller.
                if (out != null) out.close();
            }catch(Exception ex) {}
        }
    }

    public static Object readObjectFromFile(String filename) throws Exception {
        return readObjectFromFile(new File(filename));
    }

    public static Object readObjectFromFile(File file) throws Exception {
        ObjectInputStream in = null;
        Object objReturn = null;
        try {
            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpInfoMessage("Try to read Object from file "+file.getAbsolutePath());
            }
            in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
            objReturn = in.readObject();
            if (objReturn != null && GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpInfoMessage("Object read "+objReturn.getClass().toString());                
            }
        } catch(Exception ex) {
            // A failed read never hands back a partly read object; the exception goes to the
            // caller.
            objReturn = null;
            throw ex;
        } finally {
            try {
                if (in != null) in.close();
            }catch(Exception ex) {}
        }
        return objReturn;
    }
    
    public static String[] readLinesFromStream(InputStream inStream, String charset) throws Exception {
        String[] lines = null;
        lines = StringUtil.loadStringArrayFromFile(inStream, charset);
        if (lines == null) {
            throw new Exception("error while reading stream " + inStream);
        }
        return lines;
    }

    public static String[] readLinesFromFile(String filename) throws Exception {
        String[] lines = null;
        lines = StringUtil.loadStringArrayFromFile(new File(filename));
        if (lines == null)
            throw new Exception("error while reading file " + filename);
        return lines;
    }

    public static String[] readLinesFromFile(String filename, String charset) throws Exception {
        String[] lines = null;
        lines = StringUtil.loadStringArrayFromFile(new File(filename), charset);
        if (lines == null)
            throw new Exception("error while reading file " + filename);
        return lines;
    }

    /**
     * changes the extension of a filename
     * @param filename
     * @param newExt
     * @return filename with changed extension
     */
    public static final String replaceFileExtension(String filename, String newExt) {
        String newName = filename;
        if (filename != null && newExt != null) {
            int pos = filename.lastIndexOf('.');
            if (pos >= 0) {
                newName = filename.substring(0, pos);
            }
            newName += "." + newExt;
        }
        return newName;
    }

    public static final void deleteFile(String filename) {
        File f = new File(filename);
        if (f.exists())
            f.delete();
    }

    public static final void deleteFile(File file) {
        if (file.exists())
            file.delete();
    }

    public static final int deleteFiles(String filenames) throws Exception {
        if (filenames == null || filenames.length() == 0) {
            throw new IllegalArgumentException("Filename is empty or null !");
        }
        final File fileFilter = new File(filenames);
        if (fileFilter.isDirectory()) {
            throw new IllegalArgumentException("Filename is directory !");
        }
        // getParent is null for a bare name such as "*.log", and new File(null) then throws a
        // NullPointerException, so the pattern needs a directory part.
        final File dirFilter = new File(fileFilter.getParent());
        GenLog.dumpDebugMessage("deleteFiles: Path=" + dirFilter.getPath() + " ; File=" + fileFilter.getName());
        final String[] arrayFiles = dirFilter.list(new net.brarara.util.WildCardFileFilter(fileFilter.getName()));
        // list returns null when the directory does not exist or cannot be read.
        if (arrayFiles == null) {
            throw new IOException("filter files to delete");
        }
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("files to delete:");
            for (int i = 0; i < arrayFiles.length; i++) {
                GenLog.dumpDebugMessage(arrayFiles[i]);
            }
        }
        int managedFiles = 0;
        final Vector<String> arrayFilesNotDeleted = new Vector<String>();
        // All matches are attempted even after a failure; the failed paths are collected and
        // reported together.
        for (int i = 0; i < arrayFiles.length; i++) {
            final File file = new File(dirFilter, arrayFiles[i]);
            if (file.delete() == false) {
                // can't delete
                arrayFilesNotDeleted.add(file.getAbsolutePath());
            } else {
                managedFiles++;
            }
        }
        if (arrayFilesNotDeleted.isEmpty() == false) {
            final StringBuffer sb = new StringBuffer();
            sb.append("can't delete the files ");
            for (final String sFilename : arrayFilesNotDeleted) {
                sb.append(sFilename).append(", ");
            }
            // When any file could not be deleted the count of deleted files is lost and only this
            // exception reaches the caller.
            throw new IOException(sb.toString());
        }
        return managedFiles;
    }

    /**
     * returns the files matching the given pattern
     * 
     * @param filterString
     * @return the names of the matching files (never null)
     */
    public static final String[] getFileList(String filterString) throws Exception {
        return getFileList(filterString, false);
    }

    /**
     * returns the files matching the given pattern
     * 
     * @param filterString
     * @param absolutePathFlag
     *            if true the names are prefixed with the directory
     * @return the names of the matching files (never null)
     */
    public static final String[] getFileList(String filterString, boolean absolutePathFlag) throws Exception {
        String[] listFiles = null;
        if (filterString == null || filterString.length() == 0) {
            throw new IllegalArgumentException("Filename is empty or null !");
        }
        final File fileFilter = new File(filterString);
        if (fileFilter.isDirectory()) {
            throw new IllegalArgumentException("Filename is directory");
        }
        final File dirFilter = new File(fileFilter.getParent());
        GenLog.dumpDebugMessage("getFileList: Path=" + dirFilter.getPath() + " ; File=" + fileFilter.getName());
        listFiles = dirFilter.list(new net.brarara.util.WildCardFileFilter(fileFilter.getName()));
        // A missing or unreadable directory yields an empty array rather than an exception, unlike
        // deleteFiles.
        if (listFiles == null) {
            listFiles = new String[0];
        }
        if (absolutePathFlag) {
            final String[] arrayFiles = new String[listFiles.length];
            for (int i = 0; i < listFiles.length; i++) {
                // The directory is joined as given, so a relative pattern yields relative names,
                // not absolute ones.
                arrayFiles[i] = dirFilter + File.separator + listFiles[i];
            }
            listFiles = arrayFiles;

        }
        return listFiles;
    }

    /**
     * EN: recursively returns the matching files of the directory (and its sub directories) in an ArrayList
     * 
     * @param startingDirectory
     * @param filter
     * @param recursive
     * @return list of File objects
     */
    public final static ArrayList getFileList2(File startingDirectory, FilenameFilter filter, boolean recursive) {
        return getFileList2(startingDirectory, filter, (ArrayList) null, recursive);
    }

    /**
     * EN: recursively returns the matching files of the directory (and its sub directories) in an ArrayList
     * 
     * @param startingDirectory
     * @param filter
     * @param arrayList
     * @param recursive
     * @return list of File objects
     */
    private final static ArrayList getFileList2(File startingDirectory, FilenameFilter filter, ArrayList arrayList,
            boolean recursive) {
        if (startingDirectory == null) {
            startingDirectory = new File(".");
        }
        if (filter == null) {
            // Files without a dot may not match "*.*", depending on WildCardFileFilter.
            filter = new WildCardFileFilter("*.*");
        }
        if (arrayList == null) {
            arrayList = new ArrayList();
        }
        if (!startingDirectory.isDirectory()) {
            throw new IllegalArgumentException("startingDirectory must be a directory");
        }

        File[] filesInTargetDir = startingDirectory.listFiles(filter);
        if (filesInTargetDir != null && filesInTargetDir.length > 0) {
            for (int i = 0; i < filesInTargetDir.length; i++) {
                arrayList.add(filesInTargetDir[i]);
            }
        }
        if (recursive) {
            File[] subDirs = startingDirectory.listFiles();
            // listFiles returns null when the directory cannot be read, which makes this loop
            // throw a NullPointerException.
            for (int i = 0; i < subDirs.length; i++) {
                if (subDirs[i].isDirectory()) {
                    // The same list is filled by every level, so files from sub directories follow
                    // those of their parent directory.
                    getFileList2(subDirs[i], filter, arrayList, recursive);
                }
            }
        }
        return arrayList;
    }

    /**
     * reads a files and returns the content of it
     * 
     * @param file
     * @return the content of the given file
     * @throws Exception
     */
    public final static byte[] readBytesFromFile(File file) throws Exception {
        byte[] data = null;
        try {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                GenLog.dumpDebugMessage("FileUtil.readBytesFromFile: Try to read from " + file.getAbsolutePath());
            
            Method method = null;
            try {
                // The commons-io reader is looked up by reflection so this class works with or
                // without that library on the class path; without it the fallback below is used.
                method = Class.forName("org.apache.commons.io.FileUtils").getMethod("readFileToByteArray", File.class);
            } catch(Exception ex) {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                    GenLog.dumpExceptionError("FileUtil.readBytesFromFile-Reflection", ex);
            }
            if (method != null) {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                    GenLog.dumpDebugMessage("FileUtil.readBytesFromFile: use new version...");
                // Exceptions thrown inside readFileToByteArray arrive wrapped in an
                // InvocationTargetException.
                data = (byte[]) method.invoke(null, new Object[] {file});
            } else {
                if (GenLog.isTracelevel(GenLog.TRACE_INFO))
                    GenLog.dumpInfoMessage("FileUtil.readBytesFromFile: use old version !!!");
                data = readBytesFromFileOld(file);
            }
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                GenLog.dumpDebugMessage("FileUtil.readBytesFromFile: " + data.length + " read from " + file);
        } catch (Exception ex) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                GenLog.dumpException(ex);
            throw ex;
        }
        return data;
    }
    
    private final static byte[] readBytesFromFileOld(File file) throws Exception {
        byte[] data = null;
        FileInputStream fis = null;
        try {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                GenLog.dumpDebugMessage("Try to read from " + file.getAbsolutePath());
            // The array is sized from the file length at this moment; a file over
            // Integer.MAX_VALUE bytes overflows the int cast.
            data = new byte[(int) file.length()];
            fis = new FileInputStream(file);
            // A single read call is made and its count is not checked, so the array is only fully
            // filled when the stream delivers all bytes at once.
            fis.read(data);
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                GenLog.dumpDebugMessage("" + data.length + " read from " + file);
        } catch (Exception ex) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                GenLog.dumpException(ex);
            throw ex;
        } finally {
            try {
                if (fis != null) {
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                        GenLog.dumpDebugMessage("closing " + file.getAbsolutePath());
                    fis.close();
                }
            } catch (Exception ex) {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                    GenLog.dumpException(ex);
            }
        }
        return data;
    }

    /**
     * writes the bytes to the given file
     * 
     * @param bytes
     * @param file
     * @throws Exception
     */
    public final static void writeBytesToFile(byte[] bytes, File file) throws Exception {
        writeBytesToFile(bytes, file, null);
    }

    /**
     * writes the bytes to the given file, if file is allready exist it is replaced or moved to backupExt
     * 
     * @param bytes
     * @param file
     * @param backupExt
     * @throws Exception
     */
    public final static void writeBytesToFile(byte[] bytes, File file, String backupExt) throws Exception {
        FileOutputStream fos = null;
        try {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                GenLog.dumpDebugMessage("Try writing to " + file.getAbsolutePath());
            if (backupExt != null) {
                // The backup name replaces the extension, e.g. "conf.xml" with backupExt "bak"
                // becomes "conf.bak", so two files differing only in extension share one backup.
                File fileBak = new File(FileUtil.replaceFileExtension(file.getAbsolutePath(), backupExt));
                if (file.exists()) {
                    FileUtil.deleteFile(fileBak);
                    // The rename result is not checked; if it fails the FileOutputStream below
                    // simply overwrites the original.
                    file.renameTo(fileBak);
                }
            } else {
                // Without a backup extension the old file is removed before writing, so a failed
                // write leaves no file or a partial one.
                FileUtil.deleteFile(file);
            }
            fos = new FileOutputStream(file);
            fos.write(bytes);
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                GenLog.dumpDebugMessage("" + bytes.length + " written to " + file.getAbsolutePath());
        } catch (Exception ex) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                GenLog.dumpException(ex);
            throw ex;
        } finally {
            try {
                if (fos != null) {
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                        GenLog.dumpDebugMessage("closing " + file.getAbsolutePath());
                    fos.close();
                }
            } catch (Exception ex) {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                    GenLog.dumpException(ex);
            }
        }
    }

    /**
     * append bytes to a given file
     * 
     * @param bytes
     * @param file
     * @throws Exception
     */
    public final static void appendBytesToFile(byte[] bytes, File file) throws Exception {
        FileOutputStream fos = null;
        try {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                GenLog.dumpDebugMessage("Try writing to " + file.getAbsolutePath());
            // The true flag appends; the file is created when it does not yet exist.
            fos = new FileOutputStream(file, true);
            fos.write(bytes);
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                GenLog.dumpDebugMessage("" + bytes.length + " written to " + file.getAbsolutePath());
        } catch (Exception ex) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                GenLog.dumpException(ex);
            throw ex;
        } finally {
            try {
                if (fos != null) {
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                        GenLog.dumpDebugMessage("closing " + file.getAbsolutePath());
                    fos.close();
                }
            } catch (Exception ex) {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                    GenLog.dumpException(ex);
            }
        }
    }

    /**
     * searchs for all "from" entries defined in "FromTo" and replace them by the following "to" entry in all files matching the filter (including wildcard)
     * 
     * @param path
     *            = Pfad wo Dateien liegen
     * @param filterString
     *            = Dateinamen Filterstring
     * @param FromTo
     *            = String mit from/to paaren {"string1","ersatz1","string2","ersatz2"}
     * @param bakExt
     *            = extension des backup filename, für die geänderte datei nur aktualisierungen durchführen
     * @param charEncoding
     *            = z.B. US-ASCII ; ISO-8859-1 ; UTF-8; UTF-16BE; UTF-16LE; UTF-16; / null = default
     * @param caseInsensitive
     *            = true > Groß-/Kleinschreibung wird nicht unterschieden
     * @return Anzahl der Änderungen, -1 bei Fehler
     */
    public final static int searchAndReplace(String path, String filterString, String[] FromTo, String bakExt,
            String charEncoding, boolean caseInsensitive) {
        int iAnzAenderungen = -1;
        try {
            // Pairs are taken as from/to in order, e.g. {"a","b","c","d"} gives from {"a","c"} and
            // to {"b","d"}; an odd trailing entry is ignored.
            byte[][] fromBytes = new byte[FromTo.length / 2][];
            byte[][] toBytes = new byte[FromTo.length / 2][];
            for (int i = 0, i1 = 0, i2 = 1; i < fromBytes.length; i++, i1 += 2, i2 += 2) {
                // Without charEncoding the platform default charset is used, so results can differ
                // between machines.
                fromBytes[i] = (charEncoding == null ? FromTo[i1].getBytes() : FromTo[i1].getBytes(charEncoding));
                toBytes[i] = (charEncoding == null ? FromTo[i2].getBytes() : FromTo[i2].getBytes(charEncoding));
            }
            iAnzAenderungen = searchAndReplace(path, filterString, fromBytes, toBytes, bakExt, caseInsensitive);
        }
        // File evt. nicht vorhanden
        catch (Exception ex) {
            // Any failure, including a null FromTo or an unknown charset, is reported only as -1.
            iAnzAenderungen = -1;
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                GenLog.dumpException(ex);
            else if (GenLog.isTracelevel(GenLog.TRACE_INFO))
                GenLog.dumpExceptionError("net.brarara.util.FileUtil.SearchAndReplace", ex);
        }
        return iAnzAenderungen;
    }

    /**
     * searchs for all occurrences of "fromBytes" and replace them by the matching "toBytes" in all files matching the filter (including wildcard)
     * 
     * @param path
     *            = Pfad wo Dateien liegen
     * @param filterString
     *            = filter String inkl. Wildcard
     * @param fromBytes
     *            = byte[][] der zu suchenden Werte
     * @param toBytes
     *            = byte[][] der Ersatzwerte
     * @param bakExt
     *            = extension des backup filenames
     * @param caseInsensitive
     *            = true, wenn case insensitiv
     * @return Anzahl der Änderungen, -1 bei Fehler
     */
    public final static int searchAndReplace(String path, String filterString, byte[][] fromBytes, byte[][] toBytes,
            String bakExt, boolean caseInsensitive) {
        int iAnzAenderungen = 0;
        try {
            // Only the names are listed here, so the directory is joined again for each file
            // below.
            String[] fileList = getFileList(path + File.separator + filterString);
            if (fileList.length > 0) {
                for (int i = 0; i < fileList.length; i++) {
                    int[] anzahl = { 0 };
                    File f = new File(path + File.separator + fileList[i]);
                    byte[] inhalt = StringUtil.substBytes(readBytesFromFile(f), fromBytes, toBytes, caseInsensitive, anzahl);
                    // Files without a match are not rewritten and get no backup.
                    if (anzahl[0] > 0) {
                        writeBytesToFile(inhalt, f, bakExt);
                        iAnzAenderungen += anzahl[0];
                        if (GenLog.isTracelevel(GenLog.TRACE_INFO))
                            GenLog.dumpInfoMessage("Changed " + anzahl[0] + " occurences in " + f.getAbsolutePath());
                    }
                }
            }
        }
        // File evt. nicht vorhanden
        catch (Exception ex) {
            // A failure in one file aborts the remaining ones and discards the count of earlier
            // changes, although those files were already rewritten.
            iAnzAenderungen = -1;
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                GenLog.dumpException(ex);
            else if (GenLog.isTracelevel(GenLog.TRACE_INFO))
                GenLog.dumpExceptionError("net.brarara.util.FileUtil.SearchAndReplace", ex);
        }
        return iAnzAenderungen;
    }

    /**
     * write file from URL to a local file
     * 
     * @param protocol
     *            := e.g. http, ftp, https
     * @param host
     * @param port
     * @param func
     *            := the path + filename
     * @param toFile
     *            := target of the file
     * @throws Exception
     */
    public static void loadFileFromUrl(String protocol, String host, int port, String func, File toFile) throws Exception {
        loadFileFromUrl(new URL(protocol, host, port, func), toFile);
    }

    /**
     * write file from URL to a local file
     * 
     * @param url
     * @param toFile
     * @throws Exception
     */
    public static void loadFileFromUrl(URL url, File toFile) throws Exception {
        Exception exRet = null;
        byte[] iobuffer = new byte[100000];
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(url.openStream());
            out = new BufferedOutputStream(new FileOutputStream(toFile));
            int returnValue = 0;
            do {
                // A read of 0 bytes writes nothing and keeps looping; only -1 ends the copy.
                if ((returnValue = in.read(iobuffer)) > 0) {
                    out.write(iobuffer, 0, returnValue);
                }
            } while (returnValue >= 0);
        } catch (Exception e) {
            exRet = e;
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                GenLog.dumpException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ex) {
                }
            }
            // delete file if an excpetion occurs
            if (exRet != null) {
                // On failure a partially written target is removed so no truncated download
                // remains.
                if (toFile != null && toFile.exists()) {
                    deleteFile(toFile);
                }
                throw exRet;
            }
        }
    }

    public static byte[] loadBytesFromUrl(URL url) throws Exception {
        Exception exRet = null;
        byte[] iobuffer = new byte[100000];
        BufferedInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new BufferedInputStream(url.openStream());
            out = new ByteArrayOutputStream(1024);
            int returnValue = 0;
            do {
                if ((returnValue = in.read(iobuffer)) > 0) {
                    out.write(iobuffer, 0, returnValue);
                }
            } while (returnValue >= 0);
            // The return in the try still runs the finally block; ByteArrayOutputStream.close has
            // no effect on the returned array.
            return out.toByteArray();
        } catch (Exception e) {
            exRet = e;
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                GenLog.dumpException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ex) {
                }
            }
            // rethrow the exception if one occurred
            if (exRet != null) {
                throw exRet;
            }
        }
        // Only reached if an exception was caught, and then the finally block has already rethrown
        // it.
        return null;
    }


    /**
     * copy file to a local file
     * 
     * @param fileOri
     * @param fileCopy
     * @throws Exception
     */
    public static void copyFile(File fileOri, File fileCopy) throws Exception {
        // The source is opened before the try, so a missing source throws directly and no target
        // file is created.
        RandomAccessFile source = new RandomAccessFile(fileOri, "r");
        BufferedOutputStream bos = null;
        byte[] iobuffer = new byte[100000];
        Exception exRet = null;
        try {
            if (GenLog.isTracelevel(GenLog.TRACE_INFO))
                GenLog.dumpInfoMessage("Copy " + fileOri.getAbsolutePath() + " to " + fileCopy.getAbsolutePath());
            source.seek(0);
            bos = new BufferedOutputStream(new FileOutputStream(fileCopy));
            int returnValue = 0;
            do {
                if ((returnValue = source.read(iobuffer)) > 0) {
                    bos.write(iobuffer, 0, returnValue);
                }
            } while (returnValue >= 0);
        } catch (Exception e) {
            // Unlike loadFileFromUrl, a partly written copy is left in place when copying fails.
            exRet = e;
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                GenLog.dumpException(e);
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (Exception ex) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception ex) {
                }
            }
            // rethrow the exception if one occurred
            if (exRet != null) {
                throw exRet;
            }
        }
    }

    /**
     * returns the mulitlanguage file.
     * 
     * @param origFile
     *            := the original file with complete path
     * @param languageCode
     *            := the language code
     * @return either the origFile or the multilanguage complete path with filename + '_' + languageCode + '.' + (filename ext)
     */
    public static File getNlsFile(File origFile, String languageCode) {
        return getNlsFile(origFile, null, languageCode);
    }

    /**
     * Lookup order: language variant of origFile, origFile, language variant of origDefaultFile,
     * then origDefaultFile; null when none of them exists.
     */
    public static File getNlsFile(File origFile, File origDefaultFile, String languageCode) {
        File returnFile = origDefaultFile;
        int pos = 0;
        try {
            if (origFile != null && languageCode != null && languageCode.length() > 0) {
                String fileName = origFile.getAbsolutePath();
                pos = fileName.lastIndexOf('.');
                if (pos >= 0) {
                    // The language code goes before the last dot, e.g. "/res/help.html" with "de"
                    // becomes "/res/help_de.html"; a dot in a directory name with no dot in the
                    // file name puts it in the wrong place.
                    File newFile = new File(fileName.substring(0, pos) + '_' + languageCode.trim()
                            + fileName.substring(pos));
                    if (newFile.exists()) {
                        return newFile;
                    }
                }
            }
            if (origFile != null && origFile.exists()) {
                return origFile;
            }
            if (origDefaultFile != null && languageCode != null && languageCode.length() > 0) {
                String fileName = origDefaultFile.getAbsolutePath();
                pos = fileName.lastIndexOf('.');
                if (pos >= 0) {
                    File newFile = new File(fileName.substring(0, pos) + '_' + languageCode.trim()
                            + fileName.substring(pos));
                    if (newFile.exists()) {
                        return newFile;
                    }
                }
            }
            if (returnFile != null && !returnFile.exists()) {
                returnFile = null;
            }
        } catch (Exception ex) {
            // Any exception is logged and turns the result into null.
            GenLog.dumpException(ex);
            returnFile = null;
        }
        return returnFile;
    }
    
    /**
     * read certain byte count to byte array from file
     * 
     * @param file
     * @param offsetInFile
     *                  count of bytes to jump to from begin of file
     * @param countBytesMax
     *                  maximum count of bytes to read
     * @return byte_array of the bytes read
     * @throws Exception
     */
    public final static byte[] readBytesFromFile(File file, long offsetInFile, int countBytesMax) throws Exception {
        if (file==null) {
            throw new NullPointerException("file is null!");
        }
        if (offsetInFile<0) {
            throw new IllegalArgumentException("offsetInFile < 0 : " + offsetInFile);
        }
        if (countBytesMax<1) {
            throw new IllegalArgumentException("countBytesMax < 1 : " + countBytesMax);
        }
        if (!file.exists()) {
            throw new FileNotFoundException("file=" + file);
        }
        // The offset must lie inside the file, e.g. a 100 byte file allows offsets 0 to 99.
        if (!(file.length() > offsetInFile)) {
            throw new IllegalArgumentException("file.length() <= offsetInFile : " + file.length() + " - " + offsetInFile);
        }
        // The whole range must be present, so with a 100 byte file and offset 90 at most 10 bytes
        // may be requested; a shorter read is never returned.
        if (!(file.length() >= (offsetInFile + countBytesMax))) {
            throw new IllegalArgumentException("file.length() < (offsetInFile + countBytesMax) : " + file.length() + " - " + offsetInFile + " - " + countBytesMax);
        }
        byte[] incomingData = new byte[countBytesMax];
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");  // read-only
            raf.seek(offsetInFile);
            // readFully blocks until the array is full or throws EOFException if the file shrank
            // after the checks above.
            raf.readFully(incomingData);
        } catch (Exception e) {
            GenLog.dumpException(e);
            throw e;
        } finally {
            if (raf != null) {
                raf.close();
            }
        }
        return incomingData;
    }

    public static long getTotalSpace(File dir) {
        try {
            Class clazz = File.class;
            // The space queries are called by reflection and answer -1 whenever the method or the
            // call fails, e.g. for a null dir.
            Method mtd = clazz.getMethod("getTotalSpace", (Class[])null);
            Object retObj = mtd.invoke(dir, (Object[])null);
            return ((Long)retObj).longValue();
        } catch (Exception ex) {
            return -1;
        }
    }
    public static long getFreeSpace(File dir) {
        try {
            Class clazz = File.class;
            Method mtd = clazz.getMethod("getFreeSpace", (Class[])null);
            Object retObj = mtd.invoke(dir, (Object[])null);
            return ((Long)retObj).longValue();
        } catch (Exception ex) {
            return -1;
        }
    }
    public static long getUsableSpace(File dir) {
        try {
            Class clazz = File.class;
            Method mtd = clazz.getMethod("getUsableSpace", (Class[])null);
            Object retObj = mtd.invoke(dir, (Object[])null);
            return ((Long)retObj).longValue();
        } catch (Exception ex) {
            return -1;
        }
    }
    
    public static boolean deleteDir(File dir) {
        return deleteDir(dir, false);
    }

    /**
     * delete all files in the directory and it's subdirectories.
     * 
     * @param dir
     * @param rtnSubDirDeleted
     *            if true then only the content (not the directory itself) will be deleted
     * @return true if deleting completed successfully
     */
    public static boolean deleteDir(File dir, final boolean rtnSubDirDeleted) {
        if (dir.isDirectory()) {
            // The filter deletes each entry as a side effect, recursing into sub directories, and
            // keeps only those entries whose deletion failed.
            File[] notDeletedSubDirs = dir.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    return !deleteDir(pathname);
                }
            });
            // exit, if at least one sub dir is not deleted
            if (notDeletedSubDirs.length > 0) {
                return false;
            }
        }
        // With rtnSubDirDeleted true the directory itself is kept and true is returned once all
        // its content is gone; a plain file passed as dir is deleted directly unless that flag is
        // set.
        return rtnSubDirDeleted ? true : dir.delete();
    }

    public static boolean deleteFilesInDir(File dir) {
        return deleteFilesInDir(dir, null);
    }

    /**
     * delete all files in the directory (except some files which should not be deleted)
     * @param dir
     * @param doNotDeleteThis
     * @return true if all files to delete were deleted
     */
    public static boolean deleteFilesInDir(File dir, final File[] doNotDeleteThis) {
        if (dir.isDirectory()) {
            // Only plain files are deleted; sub directories and the files in doNotDeleteThis are
            // left alone and are not counted as failures.
            File[] notDeletedSubDirs = dir.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    if (!pathname.isDirectory()) {
                        if (doNotDeleteThis != null) {
                            for (int i = 0; i < doNotDeleteThis.length; i++) {
                                // File.equals compares abstract paths, so the excluded files must
                                // be given with the same path form that listFiles produces for
                                // dir.
                                if (pathname.equals(doNotDeleteThis[i])) {
                                    return false;
                                }
                            }
                        }
                        return !pathname.delete();
                    }
                    return false;
                }
            });
            return notDeletedSubDirs.length == 0;
        } else {
            throw new IllegalArgumentException(dir.getPath() + " is not a directory or not exist");
        }
    }

    /**
     * gets the full file list of a dir (including the sub directories)
     * 
     * @param dir
     * @param excludeDirectory
     * @return if excludeDirectory == true then the full path of the directory is removed. e.g. "/c:/cvs/lib"/include/ClibMain.h ==> "/include/ClibMain.h"
     */
    public static FileInfo[] getAllFiles(File dir, final boolean excludeDirectory) {
        return getAllFiles(dir, excludeDirectory, true);
    }

    /**
     * gets the full file list of a dir
     * @param dir
     * @param excludeDirectory
     * @param includeSubDirs
     *                  if includeSubDirs == false, then all files of the sub directories are not included
     * @return the files found
     */
    public static FileInfo[] getAllFiles(File dir, final boolean excludeDirectory, final boolean includeSubDirs) {
        final List<FileInfo> resultList = new ArrayList<FileInfo>();
        File rootDir = dir;
        // The filter does all the work: it collects files into resultList and always answers
        // false, so the array that listFiles returns is empty and is discarded.
        dir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) {
                    if (includeSubDirs)
                        pathname.listFiles(this);
                } else {
                    String subPath = null;
                    if (excludeDirectory) {
                        // The prefix removed is the length of rootDir's path, so with rootDir
                        // "/c:/cvs/lib" a file in "/c:/cvs/lib/include" gets the sub path
                        // "/include", and a file directly in rootDir gets "".
                        subPath = pathname.getParentFile().getPath().substring(rootDir.getPath().length());                        
                    } else {
                        try {
                            subPath = pathname.getParentFile().getCanonicalPath();
                        } catch (IOException ex) {
                            // The FileFilter callback cannot throw a checked exception, so the
                            // IOException is wrapped and only its message is kept.
                            throw new RuntimeException(ex.getLocalizedMessage());
                        }
                    }
                    resultList.add(new FileInfo(subPath, pathname.getName()));
                }
                // Returning false keeps the listFiles result empty; the real result is resultList.
                return false;
            }
        });
        return resultList.toArray(new FileInfo[resultList.size()]);
    }

    /**
     * convert URL to its corresponding filepath.
     * The leading "/" before a drive letter is removed and all '/' are converted to the
     * platform's file separator.
     * 
     * Blanks encoded in the URL (%20) are decoded when the URL is a valid URI.
     * 
     * converts e.g. "file:/d:/jpackage/net.brarara.util.jar" to "d:\jpackage\net.brarara.util.jar"
     * 
     * @param url =       original url (path)
     * @return    =       corresponding filepath
     */
    public static String convertURLtoFilepath(final URL url) {    
        try {
            // The URI path has %20 decoded; the leading '/' before a drive letter is dropped, e.g.
            // "file:/d:/x.jar" gives "d:\x.jar", while Unix-like paths keep the root slash.
            return stripDriveSlash(url.toURI().getPath()).replace('/',File.separatorChar);
        } catch (URISyntaxException ex) {
            // not a valid URI: use the raw path of the URL
            return stripDriveSlash(url.getPath()).replace('/',File.separatorChar);
        }
    }

    private static String stripDriveSlash(String path) {
        if (path.length() > 2 && path.charAt(0) == '/' && path.charAt(2) == ':') {
            return path.substring(1);
        }
        return path;
    }

    /**
     * split the file in: filename and extension
     * 
     * @param fileName
     * @return String[2] ==> [0] filename , [1] ext (without dot)
     */
    public static String[] getFilenameWithExtension(String fileName) {
        // Only the last dot splits, e.g. "a.tar.gz" gives {"a.tar", "gz"}; a leading dot gives an
        // empty name part.
        int iPos = fileName.lastIndexOf('.');
        if (iPos >= 0) {
            return new String[] { fileName.substring(0, iPos), fileName.substring(iPos + 1) };
        } else {
            return new String[] { fileName, "" };
        }
    }
    /**
     * split the file in: filename and extension
     * 
     * @param file
     * @return String[2] ==> [0] filename , [1] ext (without dot)
     */
    public static String[] getFilenameWithExtension(File file) {
        return getFilenameWithExtension(file.getName());
    }
    
    /**
     * some file informations about a file. 
     */
    public static class FileInfo {
        private final String directory;
        private final String fileName;

        /**
         * @param directory
         *                  if null then "." is set
         * @param fileName
         */
        public FileInfo(String directory, String fileName) {
            // A null directory is stored as ".", so getFullPathFile resolves it against the
            // working directory.
            this.directory = directory!=null ? directory : ".";
            this.fileName = fileName;
        }
        
        public String getDirectory() {
            return directory;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFullPathFile() throws IOException {
            // A directory stored relative, as getAllFiles does with excludeDirectory, is resolved
            // against the working directory, not the scanned root.
            String full = new File(directory).getCanonicalPath();
            return full + File.separator + fileName;
        }
        
        public String toString() {
            StringBuffer sb = new StringBuffer(512);
            sb.append("dir=").append(directory).append("  file=").append(fileName);
            // Failing to resolve the full path only drops the "full=" part instead of making
            // toString throw.
            try {
                String s = getFullPathFile();
                sb.append("  full=").append(s);
            } catch (Exception ex) {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                    GenLog.dumpExceptionError("FileUtil.FileInfo.toString", ex);
            }
            return sb.toString();
        }
    }
}
