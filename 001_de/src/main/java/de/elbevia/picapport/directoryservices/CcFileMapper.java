/*
 * Moves files from their original location into a tree under a target directory, deriving each
 * destination from the normalized source path. Removal deletes both copies. The first folder under
 * the target comes from the drive letter, "0" for a remote share, or "1" for an absolute root
 * path, and the rest of the source path follows beneath it. init must run first, since every
 * mapping builds on the stored target path. Removal also prunes directories left empty, up to but
 * not including the target.
 */
package de.elbevia.picapport.directoryservices;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

import net.brarara.util.GenLog;

public class CcFileMapper implements ICcFileMapper {

    /**
     * Stored normalized so that deleteDirIfEmpty can compare it with normalized directory paths.
     */
    private String targetPath;

    /**
     * Rejects an existing non-directory, then creates the target and any missing parents.
     */
    @Override
    public void init(File theTargetPath) throws IOException {
        if (theTargetPath == null) {
            throw new NullPointerException("targetPath is null");
        }
        if (theTargetPath.exists() && !theTargetPath.isDirectory()) {
            throw new IllegalArgumentException("targetPath must be directory. t=" + theTargetPath);
        }
        Files.createDirectories(theTargetPath.toPath());
        targetPath = getNormalizedPath(theTargetPath);
    }

    /**
     * If the source no longer exists, the destination path is still returned and its parent
     * folders are created, but nothing is moved. An existing file at the destination is replaced.
     */
    @Override
    public File mapFile(File theFile) throws IOException {
        File targetFile;

        long start = System.currentTimeMillis();
        if (theFile == null) {
            throw new NullPointerException("file is null");
        }
        if (theFile.isDirectory()) {
            throw new IllegalArgumentException("file is a directory. f=" + theFile);
        }


        targetFile = getMappedFile(theFile);

        File targetDir = targetFile.getParentFile();
        if (!targetDir.exists()) {
            boolean ok = targetDir.mkdirs();
            if (!ok) {
                throw new IOException("could not create path for file " + targetDir);
            }
        }

        if (theFile.exists()) {
            Files.move(theFile.toPath(), targetFile.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }

        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcFileMapper.mapFile: time=" + (System.currentTimeMillis() - start));
        }

        return targetFile;
    }

    /**
     * Deletes the source and the mapped file independently, so a failure on one does not stop the
     * other. Returns null on success, otherwise the text of the last IOException, where the mapped
     * file's error wins over the source's.
     */
    @Override
    public String remove(File theFile) {
        if (theFile == null) {
            throw new NullPointerException("file is null");
        }
        if (theFile.isDirectory()) {
            throw new IllegalArgumentException("file is a directory. f=" + theFile);
        }

        File targetFile = getMappedFile(theFile);
        String errorMsg = null;

        if (theFile.exists()) {
            try {
                Files.delete(theFile.toPath());
            } catch (IOException e) {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpException(e);
                } else {
                    GenLog.dumpExceptionError("CcFileMapper.remove origin", e);
                }
                errorMsg = e.toString();
            }
        }


        if (targetFile.exists()) {
            try {
                boolean success = Files.deleteIfExists(targetFile.toPath());
                if (success) {
                    deleteDirIfEmpty(targetFile.getParentFile());
                }
            } catch (IOException e) {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpException(e);
                } else {
                    GenLog.dumpExceptionError("CcFileMapper.remove mapped", e);
                }
                errorMsg = e.toString();
            }
        }
        return errorMsg;
    }


    /**
     * Each entry is inserted at the front, and a directory is inserted before its children are, so
     * every descendant ends up ahead of its directory in the list.
     */
    public static final void listFiles(Path path, List<Path> fileAndDirList) throws IOException {
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(path)) {
            for (Path entry : stream) {
                fileAndDirList.add(0, entry);
                if (Files.isDirectory(entry)) {
                    listFiles(entry, fileAndDirList);
                }
            }
        }
    }


    /**
     * Throws NullPointerException when createSuffix cannot split the path, for example a relative
     * path.
     */
    private File getMappedFile(File theFile) {
        String[] suffixes = createSuffix(getNormalizedPath(theFile));
        String targetPathName = createTargetPath(suffixes);
        return new File(targetPathName);
    }


    private String createTargetPath(String[] theSuffixes) {
        if (theSuffixes == null) {
            throw new NullPointerException("theSuffixes is null");
        }
        if (theSuffixes.length != 2) {
            throw new IllegalArgumentException("theSuffixes length is " + theSuffixes.length);
        }
        return targetPath + File.separator + theSuffixes[0] + File.separator + theSuffixes[1];
    }


    public static String getNormalizedPath(File theFile) {
        if (theFile == null) {
            throw new NullPointerException("file is null");
        }
        Path normalizedPath = theFile.toPath().normalize();
        return normalizedPath.toString();
    }


    /**
     * C:\photos\a.jpg gives ["C", "photos\a.jpg"], and \\server\share\a.jpg gives ["0",
     * "share\a.jpg"]. With '/' as separator, /home/u/a.jpg gives ["1", "home/u/a.jpg"], and a path
     * starting with '/' is never treated as a drive even if it contains a colon. A drive path with
     * no later separator, or a relative path, yields null.
     */
    private static String[] createSuffix(String thePathName) {
        int posColon = thePathName.startsWith("/") ? -1 : thePathName.indexOf(':');
        if (posColon >= 0) {
            int posDelimiter = thePathName.indexOf("/", posColon + 1);
            if (posDelimiter < 0) {
                posDelimiter = thePathName.indexOf("\\", posColon + 1);
            }
            if (posDelimiter >= 0) {
                return new String[]{thePathName.substring(0, posColon), thePathName.substring(posDelimiter + 1)};
            }
        } else if (thePathName.indexOf("//") >= 0) {  // remote Unix path
            int posDelimiter = thePathName.indexOf('/', 2);
            return new String[]{"0", thePathName.substring(posDelimiter + 1)};
        } else if (thePathName.indexOf("\\\\") >= 0) {  // remote Windows path
            int posDelimiter = thePathName.indexOf('\\', 2);
            return new String[]{"0", thePathName.substring(posDelimiter + 1)};
        } else if (thePathName.startsWith(File.separator)) {
            return new String[]{"1", thePathName.substring(1)};

        }
        return null;
    }


    /**
     * Walks upward, deleting each empty directory until it meets a non-empty one, a non-directory
     * or the target itself. Errors are logged only at debug level.
     */
    private boolean deleteDirIfEmpty(File theDir) {
        try {
            if (theDir == null) {
                return false;
            }
            if (!theDir.isDirectory()) {
                return false;
            }
            Path dirPath = theDir.toPath();
            if (getNormalizedPath(theDir).equals(targetPath)) {
                return false;  // do not delete the target folder
            }
            if (theDir.list().length == 0) {
                if (Files.deleteIfExists(dirPath)) {
                    return deleteDirIfEmpty(theDir.getParentFile());
                }
            }
        } catch (Exception e) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpExceptionError("CcFileMapper.deleteDirIfEmpty", e);
            }
        }
        return false;
    }


}
