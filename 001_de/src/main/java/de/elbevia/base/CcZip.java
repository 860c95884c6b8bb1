/*
 * Writes the given files into one new ZIP archive through Commons Compress, one entry per file in
 * array order, filling each entry by copying the file's bytes into it; an empty array yields an
 * archive with no entries.
 */
package de.elbevia.base;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.utils.IOUtils;

public class CcZip {
    
    /**
     * Entry names are full canonical paths. Input streams are closed after copying, and the output stream is
     * left open if an exception occurs.
     */
    public static void zip(final File compressedOutputFile, final File[] uncompressedInputFiles) throws Exception {
    BufferedOutputStream buffer=new BufferedOutputStream(
    new FileOutputStream(compressedOutputFile));
    // Closing the archive stream at the end also closes the buffered stream and the file beneath
    // it.
    ArchiveOutputStream zipArchive = new ArchiveStreamFactory().createArchiveOutputStream(ArchiveStreamFactory.ZIP,buffer);
    
    for (final File actUncompressedInputFile : uncompressedInputFiles)
    {
        zipArchive.putArchiveEntry(new ZipArchiveEntry(actUncompressedInputFile.getCanonicalPath()));
        try (FileInputStream input = new FileInputStream(actUncompressedInputFile.getCanonicalFile()))
        {
            IOUtils.copy(input,zipArchive);
        }
        zipArchive.closeArchiveEntry();
    }
    // finish writes the archive's central directory after the last entry, and close then releases
    // the streams.
    zipArchive.finish();
    zipArchive.close();
    }

}
