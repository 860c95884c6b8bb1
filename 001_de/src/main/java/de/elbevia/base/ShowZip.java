/*
 * Command-line tool that reads a file through CcZipInputStream and writes every byte it yields to
 * a plain output file. The output path is the second argument or, failing that, the input path
 * with its last ".zip" removed. Every failure, including a missing input file, is only logged
 * through GenLog.
 */
package de.elbevia.base;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import net.brarara.util.GenLog;

/**
 * This class writes the data read from a zip file via {@link CcZipInputStream} to an output file.
 */
public class ShowZip {

    public static void main(String[] args) {

        CcZipInputStream in = null;
        BufferedOutputStream out = null;
        try {
            if (args.length < 1) {
                GenLog.dumpMessage("Syntax: ShowZip ZipDateiMitPfad [OutputTextDateiMitPfad]");
                System.exit(1);
            }
            File zipFile = new File(args[0]);
            in = new CcZipInputStream(new FileInputStream(zipFile));
            String targetFilePath = zipFile.getAbsolutePath();
            // The last ".zip" is cut out and anything after it is kept. For example,
            // /data/report.zip becomes /data/report and /data/a.zip.bak becomes /data/a.bak.
            int i = targetFilePath.lastIndexOf(".zip"); 
            int extLen = ".zip".length();
            if (i > -1) {
                String tmpFilePath = targetFilePath.substring(0, i);
                if (targetFilePath.length()>i+extLen) {
                    tmpFilePath += targetFilePath.substring(i+extLen);
                }
                targetFilePath = tmpFilePath;
            }
            // An explicit output argument overrides the derived path. The match is case-sensitive,
            // so REPORT.ZIP needs this argument.
            if (args.length > 1) {
                targetFilePath = args[1];
            } else if (i == -1) {
                // Without ".zip" in the name the derived output would be the input file itself.
                throw new IllegalArgumentException("Syntax: ShowZip ZipDateiMitPfad [OutputTextDateiMitPfad]");
            }
            out = new BufferedOutputStream(new FileOutputStream(targetFilePath));
            int ch;
            // Copies single bytes until read returns -1, and the buffered stream batches the
            // writes.
            while (((ch = in.read()) != -1)) {
                out.write(ch);
            }
            GenLog.dumpMessage("ok.");
        } catch (Exception e) {
            GenLog.dumpException(e);
        } finally {
            // The output is closed first so its buffer gets flushed. Each close has its own try,
            // so if one fails the other stream is still closed.
            if (out != null) {
                try {
                    out.close();
                    out = null;
                } catch (Exception e) {
                    GenLog.dumpException(e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                    in = null;
                } catch (Exception e) {
                    GenLog.dumpException(e);
                }
            }
        }

    }

}
