/*
 * Keeps one string, int or long value in memory and mirrors every change to a UTF-8 text file, so
 * the value survives a restart. The constructor reads its settings from Properties keyed by the
 * variable id, and initialize then either loads the stored text or writes the default. Each setter
 * and arithmetic method changes the field and calls update. update writes a temp file, marks a
 * one-byte journal, rewrites the main file and marks the journal again. On the next start
 * initialize uses the journal byte to choose between the main file and the temp file, so an
 * interrupted write falls back to a complete copy.
 */
package de.elbevia.base;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Properties;
import java.util.StringTokenizer;

import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

/**

CLASS:
------
CcBufferedVar

JAVA-CLASSNAME:
---------------
de.elbevia.base.CcBufferedVar

DESCRIPTION:
============
Persistent Variable can be used as String, Integer or Long
 
*
*/

public class CcBufferedVar {

    /**
     * Dient zum Loggen verschiedener CcBufferedVar aktionen
     *
     */
    public interface Logger {

        /**
         * Called after initialize found neither the main file nor the temp file, just before the
         * default value is written.
         */
        public abstract void logFileCreated(CcBufferedVar ccBufferedVar);
        /**
         * Called after a stored value was read from the main file or the temp file.
         */
        public abstract void logInitalized(CcBufferedVar ccBufferedVar);
        /**
         * Called when initialize failed while a file was open, for example when the stored text
         * does not parse as the variable's number type.
         */
        public abstract void logInitalizedError(CcBufferedVar ccBufferedVar, Exception ex);
        public abstract void logUpdate(CcBufferedVar ccBufferedVar);
        /**
         * Called when update failed while the temp or main file was open; a failure with no file
         * open is only written to GenLog.
         */
        public abstract void logUpdateError(CcBufferedVar ccBufferedVar, Exception ex);
        /**
         * Called when numberFormat throws while formatting; the unformatted value is returned
         * instead.
         */
        public abstract void logFormatError(CcBufferedVar ccBufferedVar, Exception ex);
    }

    private enum VarFile {

        VAR,
        TEMP,
        COPY_TEMP
    }

    /**
     * Single byte kept in the journal file. TEMP_WRITTEN means the temp file holds a complete new
     * value while the main file may be incomplete; OK means the main file is complete.
     */
    private enum FileJournalState {

        OK((byte) 48),
        TEMP_WRITTEN((byte) 49);
        private final byte state;

        FileJournalState(byte state) {
            this.state = state;
        }

        public byte getState() {
            return state;
        }

        /**
         * Maps a journal byte back to its state; any other byte returns null, which initialize
         * treats as not OK, so it reads the temp file.
         */
        public static FileJournalState createState(byte state) {
            for (FileJournalState fjs : FileJournalState.values()) {
                if (fjs.getState() == state) {
                    return fjs;
                }
            }
            return null;
        }
    }

    /**
     * Dient zum Loggen verschiedener CcBufferedVar aktionen
     */
    private static Logger logger = null;

    /**
     * Bestimmt den Typ "String" von dem Objekt
     */
    public static final int TYPE_STRING = 0;
    /**
     * Bestimmt den Typ "Integer" von dem Objekt
     */
    public static final int TYPE_INT = 1;
    /**
     * Bestimmt den Typ "Long" von dem Objekt
     */
    public static final int TYPE_LONG = 2;

    /**
     * Verzeichnis in dem die Daten gespeichert werden
     */
    private String directory = null;
    /**
     * Id der Variablen
     */
    private String id = null;
    /**
     * Name der Variablen
     */
    private String name = null;
    /**
     * Beschreibung der Variablen
     */
    private String description = null;
    /**
     * Typ der Variablen
     */
    private int type = TYPE_STRING;
    /**
     * Formatierung falls für Integer oder Long nötig
     */
    private NumberFormat numberFormat = null;

    /**
     * Die Zu speichernde Datei
     */
    private File file = null;

    private File tempFile = null;
    private File journalFile = null;

    /**
     * Dient als Persistente Speicherstelle
     */
    private RandomAccessFile rndFile = null;

    /**
     * Only the field that matches type holds the value; for int and long, stringValue is refreshed
     * from the number on each update.
     */
    private int intValue = 0;
    private long longValue = 0L;
    private String stringValue = "";

    /**
     * Failure-injection index, read once from a system property; it stays null until the first
     * update.
     */
    private Integer checkUnitTestIndex = null;

    /**
     * Setzt einen Logger für verschiedene Aktionen
     * @see de.elbevia.base.CcBufferedVar.Logger
     * @param logger
     */
    public synchronized static void setLogger(Logger logger) {
        CcBufferedVar.logger = logger;
    }

    /**
     * Import Konstuktor für BufferedVar
     * @param props
     * @param varId
     * @param defaultValue
     */
    public CcBufferedVar(Properties props, String varId, Object defaultValue) {
        this(props, varId, defaultValue, null);
    }

    /**
     * Import Konstuktor für BufferedVar
     * @param props
     * @param varId
     * @param defaultValue
     * @param defaultDir
     */
    public CcBufferedVar(Properties props, String varId, Object defaultValue, String defaultDir) {

        if (props == null) {
            throw new NullPointerException("properties");
        }
        if (varId == null) {
            throw new NullPointerException("id");
        }
        if (defaultValue == null) {
            throw new NullPointerException("defaultValue");
        }

        Object dValue = null;
        // Settings are looked up as <varId>.var.name, .desc, .numberFormat, .directory and
        // .defaultValue; absent keys fall back to the id, the given defaultDir or the given
        // defaultValue.
        String name = props.getProperty(varId + ".var.name");
        String description = props.getProperty(varId + ".var.desc");
        String number_format = props.getProperty(varId + ".var.numberFormat");
        String dir = props.getProperty(varId + ".var.directory", defaultDir);
        NumberFormat nmf = null;

        // The value is a DecimalFormat pattern; an invalid pattern throws IllegalArgumentException
        // out of this constructor.
        if (number_format != null) {
            nmf = new DecimalFormat(number_format);
        }

        // The Java class of defaultValue fixes the type, and a default from the properties is
        // converted with StringUtil into that same type.
        if (defaultValue instanceof Integer) {
            this.type = TYPE_INT;
            dValue = new Integer(StringUtil.string2int(props.getProperty(varId + ".var.defaultValue", defaultValue.toString())));
        } else if (defaultValue instanceof java.lang.Long) {
            this.type = TYPE_LONG;
            dValue = new Long(StringUtil.string2long(props.getProperty(varId + ".var.defaultValue", defaultValue.toString())));
        } else {
            this.type = TYPE_STRING;
            dValue = props.getProperty(varId + ".var.defaultValue", defaultValue.toString());
        }

        init(dValue, varId, name, description, dir, nmf);
    }

    /**
     * Initialisiert die Variable und liest den gespeicherten Wert ein
     * @param defaultValue
     * @param id
     * @param name
     * @param description
     * @param directory
     * @param numberFormat
     */
    private void init(Object defaultValue, String id, String name, String description, String directory, NumberFormat numberFormat) {

        if (defaultValue == null) {
            throw new NullPointerException("defaultValue");
        }

        // The in-memory default is set first, so it remains the value whenever no stored file can
        // be read.
        if (defaultValue instanceof Integer) {
            this.type = TYPE_INT;
            this.intValue = (Integer) defaultValue;
        } else if (defaultValue instanceof java.lang.Long) {
            this.type = TYPE_LONG;
            this.longValue = (Long) defaultValue;
        } else {
            this.type = TYPE_STRING;
            this.stringValue = defaultValue.toString();
        }

        if (id == null) {
            throw new NullPointerException("id");
        }

        this.id = id;
        // Name and description fall back to the id; the directory falls back to the working
        // directory.
        this.name = (name != null) ? name : id;
        this.description = (description != null) ? description : id;
        this.directory = (directory != null) ? directory : ".";
        this.numberFormat = numberFormat;
        // Example: id "counter" with no directory uses ./counter.var, the temp file
        // ./counter.var.tmp and the journal ./counter.var.tmp.jou.
        this.file = new File(this.directory + File.separator + id + ".var");
        this.tempFile = new File(file.getPath() + ".tmp");
        this.journalFile = new File(tempFile.getPath() + ".jou");

        // Must run after the paths are set, because initialize reads or creates these files.
        initialize();
    }

    public synchronized String getDescription() {
        return description;
    }

    public synchronized String getDirectory() {
        return directory;
    }

    public synchronized File getFile() {
        return file;
    }

    public synchronized String getId() {
        return id;
    }

    public synchronized int getIntValue() {
        return intValue;
    }

    public synchronized long getLongValue() {
        return longValue;
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized NumberFormat getNumberFormat() {
        return numberFormat;
    }

    public synchronized int getType() {
        return type;
    }

    /**
     * Each setter writes to disk through update before it returns. On a string variable,
     * setIntValue and setLongValue change only the unused field and rewrite the unchanged text.
     */
    public synchronized void setIntValue(int intValue) {
        this.intValue = intValue;
        update();
    }

    public synchronized void setLongValue(long longValue) {
        this.longValue = longValue;
        update();
    }

    /**
     * For int and long variables, update replaces stringValue with the number, so text set here is
     * not kept.
     */
    public synchronized void setStringValue(String stringValue) {
        if (stringValue == null) {
            throw new NullPointerException("stringValue");
        }
        this.stringValue = stringValue;
        update();
    }

    public synchronized String getStringValue() {
        switch (this.type) {
            case TYPE_INT:
                return Integer.toString(this.intValue);
            case TYPE_LONG:
                return Long.toString(this.longValue);
            default:
                return this.stringValue;
        }
    }

    /**
     * Speichert ein IntFeld in einem String, Länge zuerst: 12, 12, 34 => "3;12;12;34"
     */
    public synchronized void setIntArray(int[] intArray) {
        if (intArray == null) {
            throw new NullPointerException("intArray");
        }
        // The element count comes first, then each value after a ';'; an empty array gives "0".
        StringBuffer sb = new StringBuffer("" + intArray.length);

        for (int z = 0; z < intArray.length; z++) {
            sb.append(";");
            sb.append("" + intArray[z]);
        }

        setStringValue(sb.toString());
    }

    /**
     * Holt ein IntFeld aus einem String
     */
    public synchronized int[] getIntArray() {

        // Parses the format written by setIntArray: "3;12;12;34" gives {12, 12, 34}. A count below
        // 1 gives an empty array, missing values stay 0 and extra tokens are ignored.
        StringTokenizer st = new StringTokenizer(stringValue, ";");

        if (!st.hasMoreTokens()) {
            return new int[0];
        }

        int len = StringUtil.string2int(st.nextToken());
        int[] intArray = new int[((len < 1) ? 0 : len)];

        int z = 0;
        while (z < intArray.length && st.hasMoreTokens()) {
            intArray[z++] = StringUtil.string2int(st.nextToken());
        }

        return intArray;
    }

    public synchronized String getFormattedStringValue() {
        try {
            // Only int and long values are formatted; strings and a null numberFormat fall through
            // to getStringValue.
            if (this.numberFormat != null) {
                switch (this.type) {
                    case TYPE_INT:
                        return numberFormat.format(this.intValue);
                    case TYPE_LONG:
                        return numberFormat.format(this.longValue);
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            logFormatError(ex);
            return getStringValue();
        }
        return getStringValue();
    }

    /**
     * Only numeric types change; on a string variable increment, decrement, add and sub neither
     * change anything nor write. The field is changed first, and the setter then stores and writes
     * that same value.
     */
    public synchronized void increment() {
        switch (this.type) {
            case TYPE_INT:
                // int arithmetic wraps, so Integer.MAX_VALUE incremented becomes
                // Integer.MIN_VALUE.
                setIntValue(++this.intValue);
                break;
            case TYPE_LONG:
                setLongValue(++this.longValue);
                break;
        }
    }

    public synchronized void decrement() {
        switch (this.type) {
            case TYPE_INT:
                setIntValue(--this.intValue);
                break;
            case TYPE_LONG:
                setLongValue(--this.longValue);
                break;
        }
    }

    public synchronized void add(int value) {
        switch (this.type) {
            case TYPE_INT:
                setIntValue(this.intValue += value);
                break;
            case TYPE_LONG:
                // The int argument is widened to long here.
                setLongValue(this.longValue += value);
                break;
        }
    }

    public synchronized void sub(int value) {
        switch (this.type) {
            case TYPE_INT:
                setIntValue(this.intValue -= value);
                break;
            case TYPE_LONG:
                setLongValue(this.longValue -= value);
                break;
        }
    }

    /**
     * Speichert Datei.
     */
    private synchronized void update() {

        // Write order matters: temp file, journal TEMP_WRITTEN, main file, journal OK. Before the
        // first journal write, the main file and the OK marker are untouched. Once TEMP_WRITTEN is
        // stored, a truncated or half-written main file is passed over on restart in favour of the
        // complete temp file.
        try {

            // *** CLOSE VAR FILE

            if (rndFile != null) {
                // Releases the handle that initialize may have left open on the main or temp file
                // before both files are rewritten.
                try {
                    rndFile.close();
                } catch (Exception ex) {
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                        GenLog.dumpException(ex);
                    } else {
                        GenLog.dumpExceptionError("CcBufferedVar.update-start", ex);
                    }
                }
            }

            // Mode rwd writes content synchronously to the device, and setLength(0) drops any
            // longer old content.
            rndFile = new RandomAccessFile(tempFile, "rwd");
            rndFile.setLength(0L);

            // Refreshes the text from the number so that both files hold the current decimal
            // value; string variables keep stringValue as it was set.
            switch (this.type) {
                case TYPE_INT:
                    this.stringValue = Integer.toString(this.intValue);
                    break;
                case TYPE_LONG:
                    this.stringValue = Long.toString(this.longValue);
                    break;
            }

            // Indices 1 to 5 let a test throw at each stage. For example, index 4 leaves the main
            // file truncated with the journal at TEMP_WRITTEN, so the next initialize reads the
            // temp file holding the new value.
            checkUnitTest(1);

            byte[] bytes = stringValue.getBytes("UTF-8");
            rndFile.write(bytes);

            checkUnitTest(2);

            rndFile.close();
            rndFile = null;

            // Marked only after the temp file is fully written and closed.
            setStateToFileJournal(FileJournalState.TEMP_WRITTEN);
            checkUnitTest(3);

            rndFile = new RandomAccessFile(file, "rwd");
            rndFile.setLength(0L);

            checkUnitTest(4);

            bytes = stringValue.getBytes("UTF-8");
            rndFile.write(bytes);

            rndFile.close();
            rndFile = null;

            // Marked only after the main file is closed, so an OK journal means the main file is
            // complete.
            setStateToFileJournal(FileJournalState.OK);
            checkUnitTest(5);

            fireUpdate();

        } catch (Exception ex) {

            // All failures, including injected ones, end here. The in-memory field keeps the new
            // value even if the files do not, and the caller gets no exception.
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(ex);
            } else {
                GenLog.dumpExceptionError("CcBufferedVar.update", ex);
            }

            // Only a failure with a file still open reaches the logger; the journal writes and the
            // checks at indices 3 and 5 run with rndFile already null.
            if (rndFile != null) {
                logUpdateError(ex);
                try {
                    rndFile.close();
                } catch (Exception ex_In) {
                     if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                        GenLog.dumpException(ex);
                    } else {
                        GenLog.dumpExceptionError("CcBufferedVar.update", ex);
                    }
                } finally {
                    rndFile = null;
                }
            }
        }
    }

    private void checkUnitTest(int index) {
        if (checkUnitTestIndex == null) {
            // Parsed once per instance; the default -1, and any value up to 0, disables injection.
            // Non-numeric text throws NumberFormatException, which update catches.
            checkUnitTestIndex = new Integer(System.getProperty("de.elbevia.base.CcBufferedVar.checkUnitTest.SetIndexForUnitTest", "-1"));
        }
        if (checkUnitTestIndex > 0 && checkUnitTestIndex == index) {
            throw new RuntimeException("UNIT TEST !!! Index=" + index);
        }
    }

    private void setStateToFileJournal(FileJournalState state) throws IOException {
        // Opening in rwd creates the journal if it is missing; the single byte overwrites position
        // 0 without truncating.
        RandomAccessFile fileOut = new RandomAccessFile(journalFile, "rwd");
        fileOut.write(state.getState());
        fileOut.close();
    }

    private FileJournalState getStateFromFileJournal() {
        // A missing journal counts as OK. An unreadable one does too, since the catch falls
        // through to the final return: an empty journal makes readByte throw EOFException and
        // yields OK.
        if (journalFile.exists()) {
            RandomAccessFile fileIn = null;
            try {
                fileIn = new RandomAccessFile(journalFile, "rwd");
                return FileJournalState.createState(fileIn.readByte());
            } catch (Exception ex) {

                 if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpException(ex);
                } else {
                    GenLog.dumpExceptionError("CcBufferedVar.getStateFromFileJournal", ex);
                }
            } finally {
                if (fileIn != null) {
                    try {
                        fileIn.close();
                    } catch (IOException ex ) {
                        GenLog.dumpException(ex);
                    }
                }
            }
        }
        return FileJournalState.OK;
    }

    /**
     * Liest Datei aus.
     */
    private synchronized void initialize() {
        try {

            VarFile fileToLoad = VarFile.VAR;
            boolean fileHasToBeCreated = false;
            // Choice of source: with no main file but a temp file, as when update stopped before
            // creating the main file, the temp file is read. With neither file, the variable is
            // new and its default is written. Otherwise the journal decides between the main and
            // temp files.
            if (!file.exists()) {
                if (tempFile.exists()) {
                    rndFile = new RandomAccessFile(tempFile, "rwd");
                    fileToLoad = VarFile.TEMP;
                } else {
                    fileHasToBeCreated = true;
                }
            } else if (rndFile == null) {
                // unbekannter oder unvollständiger Journalzustand: Temp-Datei laden
                if (getStateFromFileJournal() == FileJournalState.OK) {
                    rndFile = new RandomAccessFile(file, "rwd");
                } else {
                    rndFile = new RandomAccessFile(tempFile, "rwd");
                }
            }
            // rndFile is null on this path, so update closes nothing and writes the default
            // through the normal journaled sequence.
            if (fileHasToBeCreated) {
                logFileCreated();
                update();
            } else {
                // The whole file is read as UTF-8; the handle stays open in rndFile until the next
                // update or close.
                byte[] bytes = new byte[(int) rndFile.length()];
                rndFile.readFully(bytes);
                stringValue = new String(bytes, "UTF-8");
                switch (this.type) {
                    case TYPE_INT:
                        // Trimmed, so whitespace or a trailing newline in an edited file still
                        // parses. Non-numeric text throws, and the numeric default stays while
                        // stringValue already holds the file text.
                        intValue = Integer.parseInt(stringValue.trim());
                        break;
                    case TYPE_LONG:
                        longValue = Long.parseLong(stringValue.trim());
                        break;
                }
                logInitalized();
            }

            fireUpdate();

        } catch (Exception ex) {
            // On failure the variable keeps its default. The logger hears of it only when a file
            // handle was open, and that handle is closed and cleared.
            if (rndFile != null) {
                logInitalizedError(ex);
                try {
                    rndFile.close();
                } catch (Exception ignoreException) {
                } finally {
                    rndFile = null;
                }
            }
        }
    }

    private void fireUpdate() {
    }

    @Override
    protected void finalize() throws Throwable {
        try {
                 if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpDebugMessage("CcBufferedVar.finalize: "+id);
            }
            if (rndFile != null) {
                rndFile.close();
            }
        }  catch (Exception ex) {
            GenLog.dumpException(ex);
        } finally {
            rndFile = null;
        }
        super.finalize();
    }

    /**
     * Releases the handle kept open by initialize; the variable remains usable, since a later
     * update opens the files again.
     */
    public void close() throws Throwable {
        try {
                 if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpDebugMessage("close: "+id);
            }
            if (rndFile != null) {
                rndFile.close();
            }
        }  catch (Exception ex) {
            GenLog.dumpException(ex);
        } finally {
            rndFile = null;
        }
        super.finalize();
    }

    /**
     * Each log helper catches and dumps exceptions thrown by the logger, so a failing logger does
     * not interrupt loading, writing or formatting.
     */
    private void logFileCreated() {
        try {
                if (logger != null) {
                logger.logFileCreated(this);
            }
        } catch (Exception ex) {
            GenLog.dumpException(ex);
        }
    }

    private void logInitalized() {
        try {
                if (logger != null) {
                logger.logInitalized(this);
            }
        } catch (Exception ex) {
            GenLog.dumpException(ex);
        }
    }

    private void logInitalizedError(Exception exToLog) {
        try {
                if (logger != null) {
                logger.logInitalizedError(this,exToLog);
            }
        } catch (Exception ex) {
            GenLog.dumpException(ex);
        }
    }

    private void logUpdate() {
        try {
                if (logger != null) {
                logger.logUpdate(this);
            }
        } catch (Exception ex) {
            GenLog.dumpException(ex);
        }
    }

    private void logUpdateError(Exception exToLog) {
        try {
                if (logger != null) {
                logger.logUpdateError(this,exToLog);
            }
        } catch (Exception ex) {
            GenLog.dumpException(ex);
        }
    }

    private void logFormatError(Exception exToLog) {
        try {
                if (logger != null) {
                logger.logFormatError(this,exToLog);
            }
        } catch (Exception ex) {
            GenLog.dumpException(ex);
        }
    }
}
