/*
 * Concatenates every file that FileUtil.getAllFiles returns for the directory in args[0] into one
 * new file, AllLogs-<current millis>.log, in that same directory. The files are ordered by
 * modification time, oldest first, and each is preceded by a marker line with its path. Any error
 * is only logged, and the process always exits with status 0.
 */
package de.elbevia.base;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

import net.brarara.util.FileUtil;
import net.brarara.util.GenLog;

public class CcConcatLog {
    public static void main( String[] args ) {
        try {
            TreeMap tree = new TreeMap();
            File logDir = new File(args[0]);
            // Named before the listing but created afterwards, so it is not among the files read.
            File newFile = new File( logDir.getAbsolutePath() + File.separator + "AllLogs-" + System.currentTimeMillis() + ".log" );
            FileUtil.FileInfo files[] = FileUtil.getAllFiles(logDir, false, false);
            if ( files != null ) {
                for (int i = 0; i < files.length; i++) {
                    File f = new File( files[i].getFullPathFile());
                    // Keyed by modification time; a file whose time is already taken goes to the
                    // next free millisecond, so it is kept.
                    long key = f.lastModified();
                    while ( tree.containsKey(new Long(key)) ) {
                        key++;
                    }
                    tree.put(new Long(key), f);
                }
            }
            // Creates or empties the output file before the appends.
            FileUtil.writeBytesToFile( "".getBytes(), newFile );
            // TreeMap keys ascend, so the files are written in modification order.
            for ( Iterator it = tree.keySet().iterator(); it.hasNext(); ) {
                Long key = (Long) it.next();
                Date datum = new Date(key.longValue());
                GenLog.dumpFormattedMessage( "CcConcatLog.main: key = " + datum + "  file="+tree.get(key) );
                FileUtil.appendBytesToFile( ( "\n###+++###------------------------------------ " + tree.get(key) + " ---------------------------------------------\n\n" ).getBytes(), newFile );
                FileUtil.appendBytesToFile(FileUtil.readBytesFromFile( (File) tree.get(key)), newFile);
            }
        }
        catch ( Throwable e ) {
            GenLog.dumpException(e);
        }
        System.exit( 0 );
    }
}
