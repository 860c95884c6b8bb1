package net.brarara.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This class defines an wrap around file which maintains a number of ASCII lines.
 * Lines can written in a wrap around manner up to a defined maximum number of lines. 
 * After the max line count is reached new inserted line will overwrite existing entries
 * in the buffer counting a wrap around manner. The header counters are written by a commit
 * operation and the lines are stored continuously in a RandomAccessFile.
 * 
 */

public class GenWrapFile {

	/**
	 * Each stored line ends with the termination byte, then CR and LF, so a record occupies
	 * maxRecordLen + 3 bytes on disk.
	 */
	private final static byte CR = 0x0D;
	private final static byte LF = 0x0A;
	/**
	 * Header layout: "V1.0," at bytes 0..4, four ten-digit decimal fields at 5, 16, 27 and 38,
	 * each followed by a comma, then CR LF at 48..49.
	 */
	private final static int HEADERLEN = 50;
	
	private final static byte[] digits = {'0','1','2','3','4','5','6','7','8','9'};

	/**
	 * Only used when lineEnd is built at construction; changing it later through the setter does
	 * not change the bytes written.
	 */
	private byte lineTerminationChar = '*';
	
	private boolean autoCommit = true;

	private boolean isCommitted = true;

	/** Access to the stroage file. */
	private RandomAccessFile rndFile = null;

	private int maxRecords = 0;
	private int currentRecordCount = 0;
	private int nextInsertRecord = 0;
	private int maxRecordLen = 0;
	private int internalRecordLen = 0;

	private byte[] fileHeader = new byte[HEADERLEN];

	/**
	 * Captured once, when the field initializer runs, from the default value of
	 * lineTerminationChar.
	 */
	private byte[] lineEnd = { lineTerminationChar, CR, LF };

	private byte[] emptyLine = null;

	public GenWrapFile(String fileName) throws IOException {
		
		this(fileName, 1000,128);
		

	}
	
	/**
	 * maxRecords and maxRecordLen only take effect for a new file; an existing file keeps the
	 * geometry stored in its header.
	 */
	public GenWrapFile(String fileName, int maxRecords, int maxRecordLen) throws IOException {

		try {

			File fileObj = new File(fileName);

			boolean isNewFile = ! fileObj.exists();

			// "rws" makes every write reach the device synchronously, so a long createFile loop is
			// slow but the header survives a crash.
			rndFile = new RandomAccessFile(fileObj, "rws");

			if (isNewFile) {

				this.maxRecords = maxRecords;
				this.maxRecordLen = maxRecordLen;
				init();
				createFile();

			} else {

				// The header must be read before init(), because init() derives internalRecordLen
				// and the header bytes from the values read here.
				readHeader();
				init();

			}
			if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
				GenLog.dumpInfoMessage("GenWrapFile.initialized(): nextInsertRecord=" + nextInsertRecord + " currentRecordCount=" + currentRecordCount + " maxRecordLen=" + maxRecordLen + " maxRecords=" + maxRecords);
			}
		} catch (Throwable th) {

			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
				GenLog.dumpException(th);
			} else {
				GenLog.dumpExceptionError("GenWrapFile.GenWrapFile", th);
			}
			// Any failure, including a header that cannot be parsed, is rethrown as an IOException
			// that carries only the message.
			throw (new IOException(th.getLocalizedMessage()));

		}
		
	}

	/**
	 * Derives the record size and rebuilds the header image from the current counters. Example:
	 * maxRecordLen 128 gives internalRecordLen 131.
	 */
	private void init() {
		
		internalRecordLen = maxRecordLen + lineEnd.length;
		emptyLine = new byte[maxRecordLen];
		
		for (int i = 0; i < emptyLine.length; i++) {
			emptyLine[i] = (byte)' ';
		}
		

		fileHeader[0] = (byte)'V';
		fileHeader[1] = (byte)'1';
		fileHeader[2] = (byte)'.';
		fileHeader[3] = (byte)'0';
		fileHeader[4] = (byte)',';
		// naechster Einfuegesatz
		setIntInHeader(5, nextInsertRecord);
		fileHeader[15] = (byte)',';
		// aktuelle Anzahl Datensaetze
		setIntInHeader(16, currentRecordCount);
		fileHeader[26] = (byte)',';
		// Laenge des Datensatzes
		setIntInHeader(27, maxRecordLen);
		fileHeader[37] = (byte)',';
		// Anzahl der Datensaetze
		setIntInHeader(38, maxRecords);
		fileHeader[48] = CR;
		fileHeader[49] = LF;
		
	}

	/**
	 * Initializes the file. The setup starts
	 * with a 50 byte header followed by maxRecords empty records. 
	 */
	private void createFile() throws IOException {

		rndFile.seek(0L);

		rndFile.write(fileHeader);

		GenLog.dumpInfoMessage("create log file ...");
		for (int r = 0; r < maxRecords; r++) {

			rndFile.write(emptyLine);
			rndFile.write(lineEnd);
			
			if ((r % 100) == 0) {
				GenLog.dumpInfoMessage("create line " + r);
			}
			
		}
	}

	/**
	 * Assumes the whole 50-byte header can be read in one call. A non-numeric field makes the
	 * Integer parse throw NumberFormatException.
	 */
	private void readHeader() throws IOException {
		
		byte[] h = new byte[HEADERLEN];
		
		rndFile.read(h);
		
		nextInsertRecord = new Integer(new String(h, 5, 10)).intValue();
		currentRecordCount = new Integer(new String(h, 16, 10)).intValue();
		maxRecordLen = new Integer(new String(h, 27, 10)).intValue();
		maxRecords = new Integer(new String(h, 38, 10)).intValue();
	}
	
	/**
	 * Writes value right-aligned as ten zero-padded decimal digits. Example: 42 becomes
	 * "0000000042". Zero or negative values give all zeros, and only the low ten digits are kept.
	 */
	private void setIntInHeader(int offset, int value) {
		
		for (int p = offset + 9; p >= offset; p--) {

			if (value > 0) {
				fileHeader[p] = digits[value % 10];
				value = value/10;
			} else {
				fileHeader[p] = (byte)'0';
			}

		}
		
	}
	
	/**
	 * The count stops at maxRecords, while the insert index wraps to 0. Example: with maxRecords 3
	 * the index runs 0,1,2,0.
	 */
	private void incrementRecord() {
		
		if (currentRecordCount < maxRecords) {
			currentRecordCount++;
		}
		nextInsertRecord++;
		if (nextInsertRecord >= maxRecords) {
			nextInsertRecord = 0;
		}
		isCommitted = false;

	}

	/**
	 * Seeks to the start of the line which corresponds to 
	 * the given parameter.
	 * @param recNo recNo=0..(maxRecords - 1)
	 */
	private void seekToRecord(int recNo) throws IOException {
		
		// Record offset = 50 + recNo * internalRecordLen. Example: record 2 with 131-byte records
		// starts at byte 312.
		rndFile.seek(HEADERLEN + (recNo * internalRecordLen) );
		
	}

	/**
	 * Checks that the file has not been closed yet.
	 */
	private void checkErrors() throws IOException {
		if (rndFile == null) {
			throw (new IOException("File already closed"));
		}
	}

	/**
	 * Writes the current record counters into the file header. The fields of
	 * the header are overwritten in the file.
	 */
	public synchronized void commit() throws IOException {
		// The header is rewritten only if records changed since the last commit.
		if (!isCommitted) {
			
			checkErrors();
			
			setIntInHeader(5, nextInsertRecord);
			setIntInHeader(16, currentRecordCount);

			rndFile.seek(0L);
			// Only bytes 0..27 are rewritten, which covers the version, the insert index and the
			// record count. The record length and maximum fields are never touched after creation.
			rndFile.write(fileHeader, 0, 28);
			isCommitted = true;
			
		} 
	}

	/**
	 * Retrieves the current record index, which corresponds to the
	 * next insert record for new value.
	 * The value is >= 0. The first index is 0 after a create of a 
	 * new wrap around file.
	 * @return AktLineIndex
	 */
	public synchronized int getAktRecordIndex() {
				
		return nextInsertRecord;
		
	}
	
	/**
	 * Retrieves the current number of records in the wrap around file.
	 * If enough records were written the returned value is equal
	 * to the max line count. The stored lines are counted counting in a 
	 * wrap around manner. 
	 * @return current record count
	 */
	public synchronized int getMaxRecordCount() {
		if (currentRecordCount < maxRecords) {
			return currentRecordCount;
		} else {
			return maxRecords;
		}
	}
	
	public synchronized int getMaxRecordLen() {
		return maxRecordLen;
	}
	
	
	/**
	 * Advances an index cyclically over the filled records. Example: count 5, index 3, increment 4
	 * gives 2. With no records the result is 0.
	 */
	public synchronized int incrementRecordNumber(int recordNumber, int increment) {
		
		int maxCount = getMaxRecordCount();
		recordNumber += increment;
		
		if (recordNumber >= maxCount) {
			if (maxCount < 1) {
				recordNumber = 0;
			} else {
				while (recordNumber >= maxCount) {
					recordNumber -= maxCount;
				}
			}
		}
		
		return recordNumber;
	}

	/**
	 * Moves an index back cyclically. Example: count 5, index 1, decrement 3 gives 3. With no
	 * records the result is 0.
	 */
	public synchronized int decrementRecordNumber(int recordNumber, int decrement) {
		
		int maxCount = getMaxRecordCount();
		recordNumber -= decrement;
		
		if (recordNumber < 0) {
			if (maxCount < 1) {
				recordNumber = 0;
			} else {
				while (recordNumber < 0) {
					recordNumber += maxCount;
				}
			}
		}
		
		return recordNumber;

	}

	
	/**
	 * Retrieves a record with the specified record number
	 * into the passed byte array buffer. The buffer must be large enough 
	 * to fit the requested length.
	 * @param recordNo
	 * @param buffer The passed buffer will filled with the record content
	 * @param len Length of record
	 * @return buffer with read record
	 */
	public synchronized byte[] readRecord(int recordNo, byte[] buffer, int len) throws IOException {
		
		// Only the upper bound is checked. A negative recordNo seeks before the first record.
		if (recordNo >= maxRecords) {
			throw(new IOException("GenWrapFile.readRecord No=" + recordNo));
		}

		if (len > maxRecordLen) {
			throw(new IOException("GenWrapFile.readRecord len=" + len));
		}
		
		seekToRecord(recordNo);
		
		// A single read call may fill fewer than len bytes, and the return value is not checked.
		rndFile.read(buffer, 0, len);
		
		return buffer;
	}
	
	/**
	 * The value is stored into the currently selected record of the wrap
	 * around file. After the store operation the record pointer is set 
	 * to the next record.
	 * This line is inserted into the next record. The state
	 * of the automatic commit flag is used to
	 * determine if the line is immediately committed.
	 */
	public synchronized void writeLine(String value) 
	throws IOException {

		// Uses the platform default charset, so multibyte characters can push the byte length past
		// maxRecordLen; the excess is cut off.
		writeLine(value.getBytes(), autoCommit);
		
	}

	/**
	 * The value is stored into the currently selected record of the wrap
	 * around file. After the store operation the record pointer is set 
	 * to the next record.
	 * This line is inserted into the next record.
	 */
	public synchronized void writeLine(String value, boolean doCommit) 
	throws IOException {

		writeLine(value.getBytes(), doCommit);
	}

	/**
	 * The value is stored into the currently selected record of the wrap
	 * around file. After the store operation the record pointer is set 
	 * to the next record.
	 * This line is inserted into the next record. The state
	 * of the automatic commit flag is used to
	 * determine if the line is immediately committed.
	 * @param lineData the array is directly written into the wrap file.
	 */
	public synchronized void writeLine(byte[] lineData) 
	throws IOException {

		writeLine(lineData, autoCommit);
		
	}

	/**
	 * The value is stored into the currently selected record of the wrap
	 * around file. After the store operation the record pointer is set 
	 * to the next record.
	 * This line is inserted into the next record. If doCommit is set
	 * the header is committed immediately.
	 * @param lineData the array is directly written into the wrap file.
	 */
	public synchronized void writeLine(byte[] lineData, boolean doCommit) 
	throws IOException {

		checkErrors();
		
		// A null array is ignored silently and does not advance the insert index.
		if (lineData != null) {
			
			// Longer data is truncated to maxRecordLen. Shorter data is padded with spaces, so
			// every record keeps a fixed length.
			int lineLen = Math.min(lineData.length, maxRecordLen);
			int gapLen = Math.max(0, maxRecordLen - lineLen);
	
			seekToRecord(nextInsertRecord);
			
			if (lineLen > 0) {
				rndFile.write(lineData, 0, lineLen);
			}
			
			if (gapLen > 0) {
				rndFile.write(emptyLine, 0, gapLen);
			}
			
			rndFile.write(lineEnd);
	
			// increment record count
			incrementRecord();
			if (doCommit) {
				// Without a commit the data bytes are already on disk, but the header counters lag
				// until commit() or close() runs.
				commit();
			}
			
		}
	}

	/**
	 * Commits pending counters before closing. After the field is set to null, further writes
	 * throw from checkErrors.
	 */
	public synchronized void close() throws IOException {
	    if (rndFile != null) {
	    	commit();
	        rndFile.close();
	        rndFile = null;
	    }
	}
	
	@Override
	public void finalize() {
		try {
			this.close();
		} catch(IOException ioe) {
			GenLog.dumpException(ioe);
		}
	}
	
	
	public boolean isAutoCommit() {
		return autoCommit;
	}

	public byte getLineTerminationChar() {
		return lineTerminationChar;
	}

	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}

	public void setLineTerminationChar(byte lineTerminationChar) {
		this.lineTerminationChar = lineTerminationChar;
	}

}
