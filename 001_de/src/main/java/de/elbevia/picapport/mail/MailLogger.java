package de.elbevia.picapport.mail;

import de.elbevia.picapport.PicApportProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.brarara.util.GenLog;

/**
 * Writes what became of each received photo into the mail log, a CSV file (';' separated, '"'
 * quoted, UTF-8, header line first) that the mail log window reads. One line per photo with the
 * columns status (ok, error or duplicate), date, account, sender, attachment, file, backup file,
 * title, rating, tags, persons and whether a description came with it.
 */
public class MailLogger {

    public static final String STATUS_OK = "ok";
    public static final String STATUS_ERROR = "error";
    public static final String STATUS_DUPLICATE = "duplicate";

    private static final String[] HEADER = {"Status", "Date", "Account", "From", "Attachment", "File",
        "BackupFile", "Title", "Rating", "Tags", "Persons", "HasDescription"};

    private MailLogger() {
    }

    /**
     * @return picapport-mail.csv in the log folder (ccLogDirectory, else logfiles in the home)
     */
    public static File getMailLogfile() {
        String dir = System.getProperty("ccLogDirectory");
        File logDir = dir != null ? new File(dir) : PicApportProperties.getInstance().getFileInPicApportHome("logfiles");
        return new File(logDir, "picapport-mail.csv");
    }

    public static void logSuccess(ReceivedMailData mail, String attachment, String file, String backupFile) {
        log(STATUS_OK, mail, attachment, file, backupFile);
    }

    public static void logError(ReceivedMailData mail, String attachment, String file, String backupFile) {
        log(STATUS_ERROR, mail, attachment, file, backupFile);
    }

    public static void logDuplicate(ReceivedMailData mail, String attachment) {
        log(STATUS_DUPLICATE, mail, attachment, null, null);
    }

    /**
     * Synchronized so that lines of mails handled at the same time never interleave, and only one
     * caller finds the file new and writes the header.
     */
    private static synchronized void log(String status, ReceivedMailData mail, String attachment, String file, String backupFile) {
        MailMetaData meta = mail.getMailMetaData();
        // The time stamp is in the local time zone of the server.
        String[] line = {status, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), mail.getAccount(),
            mail.getFrom(), attachment, file, backupFile, meta.getTitleString(), meta.getRatingString(),
            meta.getTagsString(), meta.getPersonsString(), String.valueOf(meta.getDescriptionString().length() > 0)};
        File logFile = getMailLogfile();
        // Checked before opening, because opening for append creates the file, which would then
        // never look new.
        boolean isNew = !logFile.exists();
        // getAbsoluteFile is needed because getParentFile of a bare relative name is null.
        logFile.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8)) {
            if (isNew) {
                writeLine(w, HEADER);
            }
            writeLine(w, line);
        } catch (IOException ex) {
            GenLog.dumpExceptionError("MailLogger.log", ex);
        }
    }

    /**
     * The reader knows no escapes, so quotes and line breaks in a value are replaced.
     */
    private static void writeLine(Writer w, String[] values) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // Null columns, such as file and backup file of a duplicate, are written as empty
            // values.
            String v = values[i] != null ? values[i] : "";
            // Example: the value He said "hi" followed by a line break and bye is written as "He
            // said 'hi' bye".
            sb.append(i > 0 ? ";" : "").append('"').append(v.replace('"', '\'').replaceAll("[\r\n]+", " ")).append('"');
        }
        w.write(sb.append(System.lineSeparator()).toString());
    }
}
