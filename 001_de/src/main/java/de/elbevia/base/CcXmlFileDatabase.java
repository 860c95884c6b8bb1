/*
 * Keeps keyed records in one text file of fixed-width XML slots, and mirrors their file offsets in
 * an in-memory map so that a record can be read or rewritten by seeking straight to it. The file
 * holds an XML declaration line, then a header line padded to LEN_HEADER bytes that carries the
 * slot width and slot count, then the slots, each padded to the same byte width plus a line
 * terminator, then a closing </Header> line. Callers run init, then any setters, then open. Open
 * creates a missing file and scans every slot to build the key map and the set of free slots.
 * Inserts reuse the lowest freed slot or append one before the footer and rewrite the header
 * count, while deletes only flip the del flag in a slot's start tag.
 */
package de.elbevia.base;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import net.brarara.util.FileUtil;
import net.brarara.util.GenLog;

public class CcXmlFileDatabase<T extends CcXmlDbDataRecord> {

    private static final byte CR = (byte) 13;
    private static final byte LF = (byte) 10;
    /**
     * Raw terminator bytes for each style; the slot arithmetic adds their length (2 for Windows, 1
     * otherwise) to every fixed-width line.
     */
    private static final byte[] LINE_TERM_WIN_AS_BYTES = { CR, LF };
    private static final byte[] LINE_TERM_UNX_AS_BYTES = { LF };
    private static final byte[] LINE_TERM_MAC_AS_BYTES = { CR };
    private static final String LINE_TERM_WIN = new String(LINE_TERM_WIN_AS_BYTES);
    private static final String LINE_TERM_UNIX = new String(LINE_TERM_UNX_AS_BYTES);
    private static final String LINE_TERM_MAC = new String(LINE_TERM_MAC_AS_BYTES);

    /**
     * These are the values accepted by setLineTerminationType; any other value makes the
     * getLineTerm methods throw IllegalArgumentException, so open and every record read or write
     * fail.
     */
    public static final int TYPE_LINE_TERM_UNIX = 1;
    public static final int TYPE_LINE_TERM_WIN = 2;
    public static final int TYPE_LINE_TERM_MAC = 3;

    /**
     * Opens the element that encloses all slots, which FILE_FOOTER closes; getIntAttribute parses
     * both numbers back when the file is opened.
     */
    private static final String FILE_HEADER = "<Header lenRecord=\"%d\"  countRecords=\"%d\"  >";

    private static final String FILE_FOOTER = "</Header>";

    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"%s\"?>";

    /**
     * Fixed byte width of the header line, without its terminator; because the width never
     * changes, putRecordToFile can overwrite the header in place each time the slot count grows.
     */
    private static final int LEN_HEADER = 512;

    private static final String REC_START_TAG = "<Record ";

    /**
     * The closing > is left out because padding inserts spaces before a line's last byte, so a
     * stored record ends like </Record    > and only this prefix can be matched.
     */
    private static final String REC_END_TAG = "</Record";

    private static final String REC_DEL_ATTR = "del";

    /**
     * Both start tags are 16 bytes long, so delRecordFromFile can overwrite the active tag with
     * the deleted one in place and leave the rest of the slot as it was.
     */
    private static final String REC_START_ACTIVE = "<Record del=\"0\">";

    private static final String REC_START_DELETED = "<Record del=\"1\">";

    private static final String REC_END = "</Record>";

    /**
     * Maps each primary key to its slot offset and, when dataInMemory is set, to the parsed
     * record; the public methods also lock on it.
     */
    private final Map<String, CcXmlDbDataRecordEntry<T>> dataMap = new HashMap<>();

    /**
     * Start offsets of slots marked deleted, kept sorted so that insertRecord reuses the lowest
     * one first; offsets enter on open or on delete and leave when a slot is reused.
     */
    private final TreeSet<Long> filePosRemovedRecs = new TreeSet<>();

    private Class<T> dataRecordClass;

    private File fullPathDataFile;

    /**
     * Slot width in bytes, terminator excluded; init sets it for a new file, and open replaces it
     * with the header's value.
     */
    private int dataRecordLen = 1024;

    /**
     * Number of slots in the file, deleted ones included, as written to the header; only appends
     * raise it, and deletes leave it unchanged.
     */
    private int countDataRecords = 0;

    /**
     * Used for every string-to-byte conversion, so widths and offsets count bytes in this charset;
     * it is also written into the XML declaration.
     */
    private String encoding = "UTF-8";

    /**
     * When true, map entries keep the parsed record and getRecord hands out that same instance;
     * when false, every read parses the slot from the file again.
     */
    private boolean dataInMemory = false;

    /**
     * Must match the terminators actually in the file, because prepare derives byte offsets from
     * readLine lengths plus getLenLineTerm.
     */
    private int lineTermType = TYPE_LINE_TERM_WIN;

    /**
     * Offset of the header line, just after the XML declaration line; appends seek here to rewrite
     * the header.
     */
    private long filePointerBeforeHeader;

    /**
     * Offset where the footer starts, which is the end of the last slot; an append writes the new
     * slot here and moves this forward by one slot.
     */
    private long filePointerBeforeFooter;

    /**
     * Must run before open; for a new file dataRecordLen becomes the width written into the
     * header, and for an existing file open replaces it with the stored width.
     */
    public void init(final File fullPathDataFile, final int dataRecordLen, final Class<T> dataRecordClass) {
        this.fullPathDataFile = fullPathDataFile;
        this.dataRecordLen = dataRecordLen;
        this.dataRecordClass = dataRecordClass;
    }

    public void setEncoding(final String encoding) {
        this.encoding = encoding;
    }

    public void setDataInMemory(final boolean dataInMemory) {
        this.dataInMemory = dataInMemory;
    }

    public void setLineTerminationType(final int lineTermType) {
        this.lineTermType = lineTermType;
    }

    /**
     * Creates the file with an empty header when it is absent, then scans it; encoding, line
     * termination and memory mode must be set before this, since the scan depends on them.
     */
    public void open() throws Exception {
        if (!this.fullPathDataFile.exists()) {
            GenLog.dumpFormattedMessage(
                    "CcXmlFileDatabase.open: create empty file " + this.fullPathDataFile.getCanonicalPath());
            createEmptyFile();
        }
        prepare();

    }

    /**
     * There is nothing to release, because each file operation opens and closes its own
     * RandomAccessFile.
     */
    public void close() {

    }

    /**
     * updateRecord throws CcIllegalDbEntryStateException when the key is not mapped, and catching
     * that exception is what routes the call to insertRecord.
     */
    public String insertOrUpdateRecord(final T ccXmlDbDataRecord) throws Exception {
        try
        {
            return updateRecord(ccXmlDbDataRecord);
        }
        catch (CcIllegalDbEntryStateException ce)
        {
            return insertRecord(ccXmlDbDataRecord);
        }
    }

    public String insertRecord(final T ccXmlDbDataRecord) throws Exception {

        if (ccXmlDbDataRecord == null) {
            throw new NullPointerException("ccXmlDbDataRecord is null");
        }

        synchronized (this.dataMap)
        {
            // A key that is already mapped throws CcIllegalDbEntryStateException, so a duplicate
            // never gets a second slot.
            if (this.dataMap.containsKey(ccXmlDbDataRecord.getXmlDbPrimkey()))
            {
                throw new CcIllegalDbEntryStateException(
                        "Record already in db. key=" + ccXmlDbDataRecord.getXmlDbPrimkey());
            }

            // TreeSet.first gives the smallest free offset, so with free slots at 554 and 1580 the
            // record goes to 554; -1 tells putRecordToFile to append.
            Long firstRemovedPos = null;
            if (this.filePosRemovedRecs.size() > 0)
            {
                firstRemovedPos = this.filePosRemovedRecs.first();
            }

            CcXmlDbDataRecordEntry entry = putRecordToFile(
                    firstRemovedPos != null ? firstRemovedPos.longValue() : -1, ccXmlDbDataRecord);

            // The offset leaves the free set only after putRecordToFile has returned, so a failed
            // write keeps the slot free.
            if (firstRemovedPos != null)
            {
                this.filePosRemovedRecs.remove(firstRemovedPos);
            }

            this.dataMap.put(ccXmlDbDataRecord.getXmlDbPrimkey(), entry);
        }

        return ccXmlDbDataRecord.getXmlDbPrimkey();
    }

    /**
     * Overwrites the record's existing slot in place and replaces the map entry, so the new object
     * is the one held in memory mode; the slot count and header are not touched.
     */
    public String updateRecord(final T ccXmlDbDataRecord) throws Exception {

        if (ccXmlDbDataRecord == null) {
            throw new NullPointerException("ccXmlDbDataRecord is null");
        }

        synchronized (this.dataMap)
        {
            CcXmlDbDataRecordEntry entry = this.dataMap.get(ccXmlDbDataRecord.getXmlDbPrimkey());

            if (entry == null)
            {
                throw new CcIllegalDbEntryStateException("Record not in db. key=" + ccXmlDbDataRecord.getXmlDbPrimkey());
            }

            CcXmlDbDataRecordEntry newEntry = putRecordToFile(entry.getFilePointer(), ccXmlDbDataRecord);
            this.dataMap.put(ccXmlDbDataRecord.getXmlDbPrimkey(), newEntry);

        }

        return ccXmlDbDataRecord.getXmlDbPrimkey();
    }

    public void deleteRecord(final String xmlDbPrimkey) throws Exception {

        if (xmlDbPrimkey == null) {
            throw new NullPointerException("xmlDbPrimkey is null");
        }

        synchronized (this.dataMap)
        {
            CcXmlDbDataRecordEntry entry = this.dataMap.get(xmlDbPrimkey);

            if (entry == null)
            {
                throw new CcIllegalDbEntryStateException("Record not in db. key=" + xmlDbPrimkey);
            }

            // removeFromDb needs a record object: in memory mode this is the held instance,
            // otherwise a fresh one parsed from the slot, which throws if the slot is not an
            // active record.
            CcXmlDbDataRecord ccXmlDbDataRecord;
            if (this.dataInMemory)
            {
                // An entry lacks a record only if it was loaded or written while dataInMemory was
                // false.
                if (entry.getCcXmlDbDataRecord() == null)
                {
                    throw new CcIllegalDbEntryStateException("Record not in memory. key=" + xmlDbPrimkey);
                }
                ccXmlDbDataRecord = entry.getCcXmlDbDataRecord();
            }
            else
            {
                ccXmlDbDataRecord = getRecordFromFile(entry.getFilePointer()).getCcXmlDbDataRecord();
            }
            // The flag is flipped on disk before removeFromDb and the map removal, so if the write
            // throws, the key stays mapped.
            delRecordFromFile(entry.getFilePointer());
            ccXmlDbDataRecord.removeFromDb();
            this.dataMap.remove(xmlDbPrimkey);
        }
    }

    public T getRecord(final String xmlDbPrimkey) throws Exception {

        if (xmlDbPrimkey == null) {
            throw new NullPointerException("xmlDbPrimkey is null");
        }

        synchronized (this.dataMap)
        {
            CcXmlDbDataRecordEntry<T> entry = this.dataMap.get(xmlDbPrimkey);

            if (entry == null)
            {
                throw new CcIllegalDbEntryStateException("Record not in db. key=" + xmlDbPrimkey);
            }

            // In memory mode callers share the held instance, so changes made to it show up in
            // later gets even without an update; otherwise each call returns a new object parsed
            // from disk.
            if (this.dataInMemory)
            {
                if (entry.getCcXmlDbDataRecord() != null) {
                    return entry.getCcXmlDbDataRecord();
                }
                throw new CcIllegalDbEntryStateException("Record not in memory. key=" + xmlDbPrimkey);
            }
            return getRecordFromFile(entry.getFilePointer()).getCcXmlDbDataRecord();
        }

    }

    public boolean containsRecord(final String xmlDbPrimkey) {

        if (xmlDbPrimkey == null) {
            throw new NullPointerException("xmlDbPrimkey is null");
        }

        synchronized (this.dataMap)
        {
            return this.dataMap.get(xmlDbPrimkey) != null;
        }
    }

    public String[] getKeys() {
        synchronized (this.dataMap)
        {
            // Returns a copy of the keys taken under the lock, in HashMap iteration order.
            return this.dataMap.keySet().toArray(new String[] {});
        }
    }

    private void prepare() throws Exception {

        int lineNr = 0;

        long bytePosition = 0L;

        String actLine;

        BufferedReader bfbR = null;

        try
        {
            bfbR = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream(this.fullPathDataFile)));

            while ((actLine = bfbR.readLine()) != null)
            {
                if (lineNr == 0)
                {
                    bytePosition += actLine.getBytes(this.encoding).length + getLenLineTerm();
                    this.filePointerBeforeHeader = bytePosition;
                }
                else if (lineNr == 1)
                {
                    // After the header line, bytePosition is the first slot's offset: 40 + 512 + 2
                    // = 554 in the example above.
                    bytePosition += actLine.getBytes(this.encoding).length + getLenLineTerm();
                    this.dataRecordLen = getRecordLenFromHeader(actLine);
                    this.countDataRecords = getCountRecordsFromHeader(actLine);
                    // Only the two leading lines are read as text; the slots are read below as raw
                    // bytes.
                    break;
                }
                lineNr++;
            }

            GenLog.dumpFormattedMessage("CcXmlFileDatabase.prepare: dataRecordLen=" + this.dataRecordLen
                    + " , countDataRecords=" + this.countDataRecords);
        }
        finally
        {
            if (bfbR != null)
            {
                bfbR.close();
            }
        }

        RandomAccessFile raf = null;
        try
        {
            raf = new RandomAccessFile(this.fullPathDataFile, "r");
            raf.seek(bytePosition);

            // One slot is dataRecordLen bytes plus the terminator, which is 1026 for a 1024-byte
            // slot with CRLF, so slot i starts at 554 + i * 1026 in the example.
            byte[] buff = new byte[this.dataRecordLen + getLenLineTerm()];

            // Exactly countDataRecords slots are read back to back; if the file holds fewer,
            // readFully throws EOFException.
            for (int i = 0; i < this.countDataRecords; i++)
            {
                long pos = raf.getFilePointer();
                raf.readFully(buff);

                // The terminator is cut off before decoding and the padding is trimmed, which
                // leaves the tagged record text.
                String dataForRead = new String(buff, 0, buff.length - getLenLineTerm(), this.encoding);
                String dataObjXmlString = extractDataObjXmlString(dataForRead.trim());

                if (dataObjXmlString != null)
                {
                    // dataRecordClass needs an accessible no-argument constructor; the object that
                    // initFromXmlDb returns, not the fresh instance, is the one stored.
                    T ccXmlDbDataRecord = this.dataRecordClass.newInstance();
                    ccXmlDbDataRecord = (T) ccXmlDbDataRecord.initFromXmlDb(dataObjXmlString);
                    this.dataMap.put(
                            ccXmlDbDataRecord.getXmlDbPrimkey(),
                            new CcXmlDbDataRecordEntry(this.dataInMemory ? ccXmlDbDataRecord : null).setFilePointer(pos));
                }
                else {
                    // removed record:
                    this.filePosRemovedRecs.add(pos);
                }

            }

            // The footer must lie in the bytes left after the last counted slot, which gives a
            // rough check that the header's width and count fit the file.
            this.filePointerBeforeFooter = raf.getFilePointer();

            byte[] buff2 = new byte[(int) (raf.length() - this.filePointerBeforeFooter)];
            raf.readFully(buff2);

            String footerAsStr = new String(buff2, 0, buff2.length, this.encoding).trim();
            if (footerAsStr.indexOf(FILE_FOOTER) == -1) {
                throw new IllegalArgumentException(
                        "no footer found at the end of file. found=" + footerAsStr);
            }

        }
        finally
        {
            if (raf != null) {
                raf.close();
            }
        }
    }

    /**
     * A negative filePos appends a new slot before the footer; any other value overwrites the slot
     * at filePos and leaves the file length unchanged. The entry returned holds the offset
     * actually written.
     */
    private CcXmlDbDataRecordEntry putRecordToFile(final long filePos, final T ccXmlDbDataRecord) throws Exception {

        if (ccXmlDbDataRecord == null) {
            throw new NullPointerException("ccXmlDbDataRecord is null");
        }

        RandomAccessFile raf = null;
        long filePointer = filePos;
        try
        {
            StringBuffer xml = new StringBuffer(this.dataRecordLen + 8);
            xml.append(REC_START_ACTIVE).append(ccXmlDbDataRecord.toXmlForDb()).append(REC_END);

            // If the tagged XML is longer than dataRecordLen bytes, this throws
            // IllegalArgumentException before any counter or file changes.
            byte[] dataRec = expandLineToFixedLenWithLineTermination(xml.toString(), this.dataRecordLen);

            if (filePos < 0)
            {
                // The count is raised only once the record fits its slot, but before the write,
                // so a failed write still leaves it incremented in memory.
                this.countDataRecords++;
            }

            // The header is rebuilt after the increment so that the new count reaches disk; padded
            // to LEN_HEADER plus the terminator, it overwrites exactly the old header line.
            byte[] dataHeader = expandLineToFixedLenWithLineTermination(getFileHeader(), LEN_HEADER);
            byte[] dataFooter = getFooterAsBytes();

            // Mode rwd writes file content through to the storage device synchronously on each
            // update.
            raf = new RandomAccessFile(this.fullPathDataFile, "rwd");

            if (filePos < 0)
            {
                // not an update, write at the end:
                raf.seek(this.filePointerBeforeFooter);
                // The new slot starts where the old footer began, the footer is written again just
                // after it, and then the header is rewritten with the raised count.
                filePointer = raf.getFilePointer();
                raf.write(dataRec);
                this.filePointerBeforeFooter = raf.getFilePointer();

                raf.write(dataFooter);

                raf.seek(this.filePointerBeforeHeader);
                raf.write(dataHeader);
            }
            else
            {
                // update, write at the given position:
                raf.seek(filePointer);
                raf.write(dataRec);
            }
        }
        finally
        {
            if (raf != null)
            {
                raf.close();
            }
        }

        return new CcXmlDbDataRecordEntry(this.dataInMemory ? ccXmlDbDataRecord : null).setFilePointer(filePointer);
    }

    /**
     * Writes only the 16-byte deleted start tag over the slot's first bytes; the payload stays on
     * disk, but extractDataObjXmlString stops returning it, so open treats the slot as free and
     * getRecordFromFile rejects it.
     */
    private void delRecordFromFile(final long filePos) throws Exception {

        RandomAccessFile raf = null;
        try
        {
            byte[] dataRec = REC_START_DELETED.getBytes(this.encoding);

            raf = new RandomAccessFile(this.fullPathDataFile, "rwd");
            // set the marker for deleted:
            raf.seek(filePos);
            raf.write(dataRec);
            // The offset joins the free set only after the write has succeeded.
            this.filePosRemovedRecs.add(filePos);
        }
        finally
        {
            if (raf != null)
            {
                raf.close();
            }
        }

    }

    /**
     * Reads one full slot at filePos and parses a new record object from it; a slot marked deleted
     * or lacking the tags throws CcIllegalDbEntryStateException. The returned entry holds the
     * record whatever dataInMemory says.
     */
    private CcXmlDbDataRecordEntry<T> getRecordFromFile(final long filePos) throws Exception {

        byte[] buff = new byte[this.dataRecordLen + getLenLineTerm()];
        RandomAccessFile raf = null;
        try
        {
            raf = new RandomAccessFile(this.fullPathDataFile, "r");

            raf.seek(filePos);
            raf.readFully(buff);

            String dataForRead = new String(buff, 0, buff.length - getLenLineTerm(), this.encoding);
            String dataForReadTrimmed = dataForRead.trim();

            String dataObjXmlString = extractDataObjXmlString(dataForReadTrimmed);

            if (dataObjXmlString != null)
            {
                T ccXmlDbDataRecord = this.dataRecordClass.newInstance();
                ccXmlDbDataRecord = (T) ccXmlDbDataRecord.initFromXmlDb(dataObjXmlString);
                return new CcXmlDbDataRecordEntry(ccXmlDbDataRecord).setFilePointer(filePos);
            }
            throw new CcIllegalDbEntryStateException("record at pos " + filePos + " not parseable");

        }
        finally
        {
            if (raf != null)
            {
                raf.close();
            }
        }
    }

    /**
     * Returns the text between the end of the Record start tag and the next </Record, or null when
     * the tags are missing or del is not 0: <Record del="0"><a/></Record    > gives <a/>, and the
     * same slot with del="1" gives null. A non-numeric del value throws NumberFormatException.
     */
    private String extractDataObjXmlString(final String line) {
        if (line == null) {
            throw new NullPointerException("line is null");
        }

        int posStartXmlRecord = line.indexOf(REC_START_TAG);

        if (posStartXmlRecord > -1)
        {
            int posEndRecord = line.indexOf(REC_END_TAG, posStartXmlRecord + REC_START_TAG.length());
            int posDelAttr = line.indexOf(REC_DEL_ATTR, posStartXmlRecord + REC_START_TAG.length());
            // Each marker must fall before the end tag; when </Record is absent, posEndRecord is
            // -1, every check fails and the result is null.
            if ((posDelAttr > -1) && (posDelAttr < posEndRecord))
            {
                posDelAttr = line.indexOf("=", posDelAttr);
            }
            if ((posDelAttr > -1) && (posDelAttr < posEndRecord))
            {
                int posStartVal = line.indexOf("\"", posDelAttr);
                if ((posStartVal > -1) && (posStartVal < posEndRecord))
                {
                    int posEndVal = line.indexOf("\"", posStartVal + 1);
                    if ((posEndVal > -1) && (posEndVal < posEndRecord))
                    {
                        String valDelAttr = line.substring(posStartVal + 1, posEndVal).trim();
                        int intValDelAttr = Integer.parseInt(valDelAttr);
                        if (intValDelAttr == 0)
                        {
                            int posEndStartTag = line.indexOf(">", posEndVal + 1);
                            if ((posEndStartTag > -1) && (posEndStartTag < posEndRecord))
                            {
                                return line.substring(posEndStartTag + 1, posEndRecord);
                            }
                        }
                    }
                }

            }
        }

        return null;
    }

    /**
     * Pads the trimmed line's bytes to exactly len by inserting spaces before the last byte, so a
     * closing > stays at the end; abc with len 6 becomes ab, three spaces, then c. A line longer
     * than len throws IllegalArgumentException, and an empty line has no last byte to keep, so
     * callers pass non-empty text.
     */
    private byte[] expandLineToFixedLen(final String line, final int len) throws UnsupportedEncodingException {

        if (line == null) {
            throw new NullPointerException("line is null");
        }

        byte[] result;
        byte[] lineAsBytes = line.trim().getBytes(this.encoding);
        int lenLine = lineAsBytes.length;

        if (len < lenLine) {
            throw new IllegalArgumentException("len to small! len=" + len + " length=" + lenLine);
        }

        result = new byte[len];
        result[result.length - 1] = lineAsBytes[lineAsBytes.length - 1];
        System.arraycopy(lineAsBytes, 0, result, 0, lenLine - 1);

        for (int i = lenLine - 1; i < result.length - 1; i++)
        {
            result[i] = (byte) 32;
        }

        return result;
    }

    /**
     * Uses the same padding as expandLineToFixedLen and appends the terminator after the len
     * bytes; abc with len 6 and CRLF gives ab, three spaces, c, CR, LF, which is 8 bytes in all.
     */
    private byte[] expandLineToFixedLenWithLineTermination(final String line, final int len)
            throws UnsupportedEncodingException {

        if (line == null) {
            throw new NullPointerException("line is null");
        }

        byte[] result;
        byte[] lineAsBytes = line.trim().getBytes(this.encoding);
        int lenLine = lineAsBytes.length;

        if (len < lenLine) {
            throw new IllegalArgumentException("len to small! len=" + len + " length=" + lenLine);
        }

        result = new byte[len + getLenLineTerm()];

        byte[] lineTermAsBytes = getLineTermAsBytes();
        for (int i = 0; i < lineTermAsBytes.length; i++)
        {
            result[result.length - 1 - i] = lineTermAsBytes[lineTermAsBytes.length - 1 - i];
        }

        result[result.length - 1 - lineTermAsBytes.length] = lineAsBytes[lineAsBytes.length - 1];
        System.arraycopy(lineAsBytes, 0, result, 0, lenLine - 1);

        for (int i = lenLine - 1; i < result.length - lineTermAsBytes.length - 1; i++)
        {
            result[i] = (byte) 32;
        }

        return result;
    }

    /**
     * Refuses to overwrite an existing file. The header it writes carries init's slot width and
     * the current countDataRecords, which is 0 on a fresh instance, so open then reads no slots.
     */
    private void createEmptyFile() throws UnsupportedEncodingException, Exception {

        if (this.fullPathDataFile.exists()) {
            throw new IllegalArgumentException("fullPathDataFile exists: " + this.fullPathDataFile);
        }

        byte[] dataHeader = expandLineToFixedLen(getFileHeader(), LEN_HEADER);

        StringBuffer out = new StringBuffer(LEN_HEADER + XML_HEADER.length() + 128);
        out.append(getXmlHeader()).append(getLineTermAsStr());
        // The padded header is not terminated by expandLineToFixedLen, so it is decoded and the
        // terminator is appended as text; the header text is ASCII, so the 512-byte width survives
        // re-encoding.
        out.append(new String(dataHeader, this.encoding)).append(getLineTermAsStr());
        out.append(FILE_FOOTER).append(getLineTermAsStr());

        FileUtil.writeBytesToFile(out.toString().getBytes(this.encoding), this.fullPathDataFile);
    }

    private String getXmlHeader() {
        return String.format(XML_HEADER, this.encoding);
    }

    private String getFileHeader() {
        return String.format(FILE_HEADER, this.dataRecordLen, this.countDataRecords);
    }

    private byte[] getFooterAsBytes() throws UnsupportedEncodingException {
        return (FILE_FOOTER + getLineTermAsStr()).getBytes(this.encoding);
    }

    private int getRecordLenFromHeader(final String headerLine) {
        return getIntAttribute(headerLine, "lenRecord");
    }

    private int getCountRecordsFromHeader(final String headerLine) {
        return getIntAttribute(headerLine, "countRecords");
    }

    /**
     * Reads the quoted value after attribute=, so lenRecord="1024" gives 1024; it returns -1 when
     * the name, the equals sign or either quote is missing, and a non-integer value throws
     * NumberFormatException.
     */
    private int getIntAttribute(final String line, final String attribute) {
        int posAttribute = line.indexOf(attribute);
        if (posAttribute > -1)
        {
            int posEq = line.indexOf("=", posAttribute);
            if (posEq > -1)
            {
                int posStartVal = line.indexOf("\"", posEq);
                if (posStartVal > -1)
                {
                    int posEndVal = line.indexOf("\"", posStartVal + 1);
                    if (posEndVal > -1)
                    {
                        String lenAsStr = line.substring(posStartVal + 1, posEndVal).trim();
                        return Integer.parseInt(lenAsStr);
                    }
                }
            }
        }
        return -1;
    }

    private int getLenLineTerm() {
        byte[] lineTermAsBytes = getLineTermAsBytes();
        return lineTermAsBytes.length;
    }

    /**
     * Any type other than the three constants throws IllegalArgumentException; getLineTermAsBytes
     * keeps the same mapping as bytes.
     */
    public String getLineTermAsStr() {
        switch (this.lineTermType) {
            case TYPE_LINE_TERM_UNIX:
                return LINE_TERM_UNIX;
            case TYPE_LINE_TERM_WIN:
                return LINE_TERM_WIN;
            case TYPE_LINE_TERM_MAC:
                return LINE_TERM_MAC;
            default:
                throw new IllegalArgumentException("lineTermType=" + this.lineTermType);
        }
    }

    public byte[] getLineTermAsBytes() {
        switch (this.lineTermType) {
            case TYPE_LINE_TERM_UNIX:
                return LINE_TERM_UNX_AS_BYTES;
            case TYPE_LINE_TERM_WIN:
                return LINE_TERM_WIN_AS_BYTES;
            case TYPE_LINE_TERM_MAC:
                return LINE_TERM_MAC_AS_BYTES;
            default:
                throw new IllegalArgumentException("lineTermType=" + this.lineTermType);
        }
    }
}
