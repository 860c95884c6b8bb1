package net.brarara.objectstore;

import de.elbevia.base.CcIsTraceable;
import de.elbevia.base.db.CcKeyValueDatabaseEnabled;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import net.brarara.util.FileUtil;
import net.brarara.util.GenLog;

/**
 * <p/>
 * Title:        eScout Object Store
 * Description:                       <p>
 * Ziel ist es, beliebige Objekte (die Serializable implementieren)
 * in einem Array oder aehnlichen verwaltbaren Speicherbereich abzulegen,
 * um dann eine schnellere Verwaltung zu haben.
 * Diese Klasse bietet die Moeglichkeit Objekte innerhalb einer
 * einzelnen Datei dynamisch zu verwalten. Neue Objekte werden angehaengt
 * und von Aussen ueber einen (internen) Primary Key angesprungen.
 * Dieser Key ist anhand der Anzahl der Objekte in der Datei frei vergebbar
 */

public class EsSimpleObjectStore implements EsObjectStore {

	/**
	 * Eyecatcher fuer die Datei und fuer Records.
	 * Aufbau eines Records:
	 * Eyecatcher
	 * BlockLen
	 * RecordLen
	 * RecordID
	 * Serialisiertes Object
	 * (optional) Filler
	 * <p/>
	 * Hinweis: Die Erkennung von geloeschten Objekten erfolgt ueber
	 * den Eyecatcher im Kopf eines Blocks.
	 */
	private static final byte DELIMITER = 64; // '@'
	private static final byte DELETED = 68; // 'D'
	private static final byte FILLER = 46; // '.'

	private static final byte[] EYE_RECORD = {DELIMITER, DELIMITER}; // "@@"
	private static final byte[] EYE_DELETE = {DELIMITER, DELETED}; // "@D"

	/**
	 * Record header layout: 2-byte eyecatcher, then blocklen, recordlen and recordID as 4-byte
	 * ints, so 2 + 4 + 4 + 4 = 14 bytes. blocklen counts only the bytes after the header.
	 */
	private static final int RECORD_HEADER_LEN = 14;

	public final static int NO_BLOCKING = 0;
	public final static int DEFAULT_BLOCKING = 1010;
	private final static int START_REC_TABLE_LEN = 1000;
	private final static int INITIAL_OUTPUT_BUFFER_SIZE = 2000;

	private final static byte[] EYECATCHER_FILE = new byte[] {DELIMITER, 'E', 'S', 'S', 'C', DELIMITER, 'V', '0', '1', DELIMITER};
	private final static int FILE_HEADER_LEN = 1024;
	/**
	 * File header layout: 10 eyecatcher bytes, then maxRecID as an int, then the filler, so 1024 -
	 * 10 - 4 = 1010 bytes. The first 4 filler bytes hold dataVersion, which reads as 0 in a new
	 * file because the array is zero-filled.
	 */
	private final static byte[] FILEHEADER_FILLER = new byte[FILE_HEADER_LEN - EYECATCHER_FILE.length - 4];

	/**
	 * eigener RecordHeader zur Aufnahme der Steuerdaten
	 * eines einzelnen Records auf der Datei
	 */
	private final RecordHeader recordHeader = new RecordHeader();

	/**
	 * Die Datei des Object Stores
	 */
	private File descriptor = null;

	/**
	 * Buffer zur Pruefung des Eyecatchers im Dateiheader
	 */
	private byte[] eyeCatcherCheck = new byte[EYECATCHER_FILE.length];

	/**
	 * Buffer, der im wesentlichen zum Ausfuellen
	 * auf den Blockfaktor benutzt wird
	 */
	private byte[] blockFiller;

	/**
	 * Dieser Buffer enthaelt die letzte Leseoperation
	 * ueber die gesamte Breite. Er muss also so
	 * gross wie die groesste Datenzeile sein.
	 * Wird beim (Re-)Open und bei Bedarf im Get vergroessert
	 */
	private byte[] inputBuffer = new byte[INITIAL_OUTPUT_BUFFER_SIZE];

	/**
	 * triggerEnabled steuert, ob die triggerBeforeInsert etc. Methoden eines
	 * EsObjectStoreID aufgerufen werden.
	 * Default ist true, deshalb wird es auch nicht geprueft, ob das Object das
	 * EsObjectStoreTrigger-Interface ueberhaupt implementiert.
	 */
	private boolean triggerEnabled = true;

	/**
	 * RandomAccessFile zum Arbeiten mit der Datei
	 */
	protected RandomAccessFile file = null;

	/**
	 * Anzahl der aktuellen Records in der Datei (also Zeilen, die auch
	 * noch nicht geloescht sind). Wird beim Einlesen der Datei gezaehlt.
	 */
	protected int currentRecordCount = 0;

	/**
	 * Der hoechste RecordIndex in der Datei, der jemals vergeben wurde.
	 */
	protected int maxRecID = 0;

	/**
	 * Index auf dem Scan auf wieder freie Records beginnen soll.
	 */
	protected int startScanForFreeID = 1;

	/**
	 * List of all current RecordIDs written to
	 * this EsObjectStore-File.
	 * The index in this list is the PrimaryKey
	 * the Object will get.
	 * The Position in the File is used to
	 * adress a record on a key basis.
	 */
	private int[] recordTable = null;

	/**
	 * Liste von freien Bloecken innerhalb der Datei. Kommen nach Loeschung
	 * von Records, beim Einlesen, oder durch das Ersetzen von Records
	 * in die Liste. Beim Put wird nach einem passenden Block gesucht,
	 * der die Laenge der Daten aufnehmen kann, die eingefuegt werden sollen.
	 */
	private HashSet freeBlocks = new HashSet(100);

	/**
	 * ByteArray for Streaming object to
	 * Buffer is initially set to INITIAL_OUTPUT_BUFFER_SIZE
	 * Objects bigger than that will cause reallocation and hence
	 * a slowdown, but one globel OutputStream is fastest.
	 */
	private OutputBuffer outputBuffer;

	/**
	 * ByteArray for Streaming object from.
	 * 'lazy' objects to avoid unecessary allocation
	 */
	private ByteArrayInputStream byteArrayInputStream = null;
	private ObjectInputStream objectInputStream = null;

	protected boolean scanData = false;
	private boolean systemShutdownInitiated = false;
	private Thread finalizerThread = null;
	private EsObjectStoreInitListener esObjectStoreInitListener = null;

	private int dataVersion = 0;
	private boolean openOnlyForDataVersion = false;

    private static boolean forceReadAfterError = false;

	// Konstanten fuer Scan Vorgaenge auf dem Object Store
	public static final int NO_RESULT_LIMIT = Integer.MAX_VALUE;

	public EsSimpleObjectStore(String fileName) throws Exception {
		this(fileName, OPEN_MODE_CREATE_IF_NOT_EXIST);
	}

	public EsSimpleObjectStore(String fileName, int openOption) throws Exception {
		this(fileName, openOption, DEFAULT_BLOCKING);
	}

	public EsSimpleObjectStore(String fileName, int openOption, int blocking) throws Exception {
		this(fileName, openOption, blocking, null);
	}

	public EsSimpleObjectStore(String fileName, int openOption, int blocking, EsObjectStoreInitListener listener) throws Exception {
		super();
		this.esObjectStoreInitListener = listener;
		this.outputBuffer = new OutputBuffer();
		if (blocking > 1) {
			this.blockFiller = new byte[blocking];
			Arrays.fill(this.blockFiller, FILLER);
		}

		descriptor = new File(fileName.trim());

		// 2: vorhandene Datei ersetzen
		if (openOption == OPEN_MODE_DELETE_IF_EXIST) {
			try {
				// The file is removed before opening, so assureOpen then writes a fresh header
				// into an empty file.
				descriptor.delete();
			} catch (Exception eDel) {}
		}

		// 1: Datei muss bereits existieren
		if (openOption == OPEN_MODE_MUST_EXIST && !descriptor.exists()) {
			throw new FileDoesNotExistException(descriptor.getAbsolutePath());
		}

		// Created once, but registered as a shutdown hook on each open by assureOpen.
		finalizerThread = new FinalizeThread(this);
		assureOpen();
	}

	private EsSimpleObjectStore(boolean openOnlyForDataVersion, String fileName) throws Exception {
		super();
		this.openOnlyForDataVersion = openOnlyForDataVersion;
		descriptor = new File(fileName.trim());
		if (!descriptor.exists()) {
			throw new FileDoesNotExistException(descriptor.getAbsolutePath());
		}
		finalizerThread = new FinalizeThread(this);
		assureOpen();
	}

	/**
	 * Schliesst den Store, wenn das Objekt vom GC finalisiert wird
	 */
	protected synchronized void finalize() {
		try {
			close();
			if (finalizerThread != null && !systemShutdownInitiated) {
				Runtime.getRuntime().removeShutdownHook(finalizerThread);
			}
			GenLog.dumpInfoMessage(descriptor.getAbsolutePath() + " finalized.");
		} catch (Exception e) {}
	}

	private synchronized void setSystemShutdownInitiated() {
		try {
			this.systemShutdownInitiated = true;
			close();
			GenLog.dumpInfoMessage("Shutdown executed on " + descriptor.getAbsolutePath());
		} catch (Exception e) {
			GenLog.dumpException(e);
		}
	}

	private void checkForShutdown() throws Exception {
		// Once the shutdown hook has run, every operation that calls this check fails, including
		// reads.
		if (this.systemShutdownInitiated) {
			throw new EsObjectStoreShutdownRequestedException("No update operation after shutdown in " + descriptor.getAbsolutePath());
		}
	}

	public synchronized void close() {
		try {
			RandomAccessFile fileAct = file;
			this.recordTable = null;
			this.maxRecID = 0;
			this.currentRecordCount = 0;

			//the setting of file == null is explizitly done
			//before the file is closed. This is needed
			//because the finalize_thread could try to
			//again close this object-store during file.Close()
			this.file = null;
			if (fileAct != null) {
				fileAct.close();
			}
			closeInputReader();
		} catch (Exception e) {
			GenLog.dumpException(e, "", false, false);
		}
		//it may be possible that the filename is realy not open
		// anymore
		if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
			GenLog.dumpInfoMessage(descriptor.getAbsolutePath() + " closed.");
		}
		try {
			if (!systemShutdownInitiated) {
				try {
					// During JVM shutdown, removeShutdownHook throws IllegalStateException. It is
					// skipped when the hook itself triggered the close.
					Runtime.getRuntime().removeShutdownHook(finalizerThread);
					if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
						GenLog.dumpDebugMessage(descriptor.getAbsolutePath() + " shutdownhook removed.");
					}
				} catch (IllegalStateException e) {
					if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
						GenLog.dumpExceptionError("EsSimpleObjectStore.close", e);
					}
				}
			}
		} catch (Exception e) {
			GenLog.dumpException(e);
		}

	}

	public synchronized EsObjectStoreID put(EsObjectStoreID obj) throws Exception {
		checkForShutdown();
		assureOpen();
		Map addDat = null; // AdditionalKeysEnabled variable
		try {
			if (obj.getObjectStoreID() > 0) {
				return replace(obj);
			} else {
				if (this.triggerEnabled) {
					obj.triggerBeforeInsert();
				}
				if (obj instanceof AdditionalKeysEnabled) {
					AdditionalKeysController.getInstance((AdditionalKeysEnabled) obj).beforeInsert((AdditionalKeysEnabled) obj);
					// The additional data is taken off the object so that it is not serialized
					// into the record. It is put back after the insert.
					addDat = ((AdditionalKeysEnabled) obj).getAdditionalDatas();
					((AdditionalKeysEnabled) obj).setAdditionalDatas(null);
				}
				if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
					GenLog.dumpDebugMessage("Add new Object <" + obj.getClass().getName() + ">");
				}
				//ein neuer RecordIndex wird vergeben
				prepareOutputBuffer(obj, getNewRecordID());
				// prepareOutputBuffer has already set the new ID on the object, so the uniqueness
				// check and the stored bytes both carry it. The table entry is only set
				// afterwards, in assignPreparedBuffer.
				UniqueManager.getInstance().put(obj);
				assignPreparedBuffer();
				writePreparedOutputBuffer();
                updateMaxRecID();
            }
		} catch (Exception e) {
			// close() drops recordTable and the counters, so the next call reopens the store and
			// rebuilds them from the file. A failure after assignPreparedBuffer would otherwise
			// leave the in-memory table out of step with the file.
			close();
			throw e;
		}
		if (this.triggerEnabled) {
			obj.triggerAfterInsert();
		}
		if (obj instanceof AdditionalKeysEnabled) {
			((AdditionalKeysEnabled) obj).setAdditionalDatas(addDat);
			AdditionalKeysController.getInstance((AdditionalKeysEnabled) obj).afterInsert((AdditionalKeysEnabled) obj);
		}
		return obj;
	}

	/**
	 * Universaler Getter ueber die Records im ObjectStore
	 *
	 * @param obj Object, welches ueber die Primary Key Values aufgesucht wird
	 * @return Das zurueckgelesene Object
	 * @throws Exception On Error
	 */
	public synchronized EsObjectStoreID get(EsObjectStoreID obj) throws Exception {
		return get(obj.getObjectStoreID());
	}

	public synchronized EsObjectStoreID get(Integer index) throws Exception {
		return get(index.intValue());
	}

	public synchronized EsObjectStoreID get(int index) throws Exception {
		checkForShutdown();
		EsObjectStoreID selObj = get0(index);
		if (this.triggerEnabled) {
			selObj.triggerAfterRead();
		}
		if (selObj instanceof AdditionalKeysEnabled) {
			AdditionalKeysController.getInstance((AdditionalKeysEnabled) selObj).afterRead((AdditionalKeysEnabled) selObj);
		}
		return selObj;
	}

	public synchronized EsObjectStoreID getWithRef(int index) throws Exception {
		checkForShutdown();
		EsObjectStoreID selObj = get(index);
		int newIndex;
		// References are followed until a non-reference object is reached. A reference below 1 is
		// an error.
		while (selObj instanceof EsObjectStoreReference) {
			newIndex = ((EsObjectStoreReference) selObj).getReferenceTo();
			if (newIndex < 1) {
				throw new InvalidReferenceException(newIndex);
			}
			selObj = get(newIndex);
		}
		return selObj;
	}

	protected EsObjectStoreID get0(int index) throws Exception {
		assureOpen();
		selectRecord(index);
		recordHeader.read(); //Fehler technisch
		ensureInputBuffer(recordHeader.blocklen);
		return readObjectRecord();
	}

	public synchronized void remove(EsObjectStoreID obj) throws Exception {
		remove(obj.getObjectStoreID());
		obj.setObjectStoreID(0);
	}

	public synchronized void remove(int index) throws Exception {
		checkForShutdown();
		assureOpen();
		if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
			GenLog.dumpDebugMessage("Remove id <" + index + ">");
		}
		EsObjectStoreID selObj = get0(index);
		if (this.triggerEnabled) {
			selObj.triggerBeforeDelete();
		}
		if (selObj instanceof AdditionalKeysEnabled) {
			AdditionalKeysController.getInstance((AdditionalKeysEnabled) selObj).beforeDelete((AdditionalKeysEnabled) selObj);
		}
		UniqueManager.getInstance().remove(selObj);
		// get0 moved the file pointer past the data, so the header is located again before it is
		// marked deleted.
		selectRecord(index);
		recordHeader.read(); //Fehler technisch
		recordHeader.deleteCurrent();
		deleteRecordTableEntry(index);

		if (this.triggerEnabled) {
			selObj.triggerAfterDelete();
		}
		if (selObj instanceof AdditionalKeysEnabled) {
			AdditionalKeysController.getInstance((AdditionalKeysEnabled) selObj).afterDelete((AdditionalKeysEnabled) selObj);
		}
	}

	public synchronized void removeWithoutTriggering(int index) throws Exception {
		checkForShutdown();
		assureOpen();
		if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
			GenLog.dumpDebugMessage("RemoveWithoutTriggering id <" + index + ">");
		}
		selectRecord(index);
		recordHeader.read();
		recordHeader.deleteCurrent();
		deleteRecordTableEntry(index);
	}

	public String getDefaultBackupFilename() {
		return FileUtil.replaceFileExtension(this.descriptor.getName(), "bak");
	}

	/**
	 * Backup des Objectstores in eine neue
	 * Datei durchfuehren.
	 *
	 * @param backupFile Datei, in die das Backup geschrieben wird
	 */
	public synchronized void backup(File backupFile) throws Exception {
		checkForShutdown();
		assureOpen();
		BufferedOutputStream backupStream = null;
		byte[] inBuffer = new byte[100000];
		int readBytes;
		Exception error = null;

		try {
			if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
				GenLog.dumpInfoMessage("Backup " + this.descriptor.getAbsolutePath() + " to " + backupFile.getAbsolutePath());
			}

			file.seek(0);
			backupStream = new BufferedOutputStream(new FileOutputStream(backupFile));

			while (true) {
				// read returns -1 only at the end of file. A return of 0 just repeats the loop.
				if ((readBytes = file.read(inBuffer)) > 0) {
					backupStream.write(inBuffer, 0, readBytes);
				}
				if (readBytes < 0) {
					break;
				}
			}
		} catch (Exception e) {
			error = e;
			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
				GenLog.dumpException(e);
			}
		} finally {
			if (backupStream != null) {
				try {
					backupStream.close();
				} catch (Exception eClo) {}
			}
			if (error != null) {
				throw error;
			}
		}
	}

	/**
	 * Ersetzen des angegebenen Blocks. Der neue Block wird in den Alten geschrieben, wenn er hineinpasst.
	 * Ist er laenger, wird er an eine neue Position (freier Block oder Dateiende) geschrieben und der alte Block als geloescht markiert
	 *
	 * @param obj Objekt, welches ersetzt werden soll
	 * @return das ersetzte Objekt mit korrektem PrimaryKey
	 * @throws Exception On Error
	 */
	protected EsObjectStoreID replace(EsObjectStoreID obj) throws Exception {
		RecordHeader deletable = null;

		checkForShutdown();
		assureOpen();

		if (this.triggerEnabled) {
			obj.triggerBeforeUpdate();
		}
		Map addDat = null; // Variable for AdditionalKeysEnabled
		if (obj instanceof AdditionalKeysEnabled) {
			AdditionalKeysController.getInstance((AdditionalKeysEnabled) obj).beforeUpdate((AdditionalKeysEnabled) obj);
			addDat = ((AdditionalKeysEnabled) obj).getAdditionalDatas();
			((AdditionalKeysEnabled) obj).setAdditionalDatas(null);
		}

		//Gucken, ob unique-restriktionen dann noch gelten
		UniqueManager.getInstance().replace(obj);

		//Aktuellen HEADER holen
		selectRecord(obj.getObjectStoreID());
		recordHeader.read();

		prepareOutputBuffer(obj, obj.getObjectStoreID());

		// The old header must be kept as a copy, because assignPreparedBuffer and the following
		// write reuse recordHeader for the new position.
		if (outputBuffer.lenTotal > recordHeader.blocklen) { //Block wird an neuer Position abgelegt
			//Akt. Header fuer spaeteres Loeschen sichern
			deletable = (RecordHeader) recordHeader.clone();
			//dann neuen recordHeader
			assignPreparedBuffer();
		} else { // Neuer Datensatz belegt den gesamten alten Block
			// The record stays in its old block and claims the whole block, so the blocklen on
			// disk is unchanged and the next header is still found. The bytes after the new data
			// keep their old content and are ignored because reads use recordlen.
			outputBuffer.lenTotal = recordHeader.blocklen;
		}
		//Auf die (ggf. neue) Position des Records setzen
		selectRecord(obj.getObjectStoreID());
		writePreparedOutputBuffer();

		if (deletable != null) {
			// The old block is marked deleted only after the record is written at its new
			// position. deleteCurrent on the copy uses the old headerPosition and blocklen, and it
			// puts the old block into the free pool.
			deletable.deleteCurrent();
		}

		if (this.triggerEnabled) {
			obj.triggerAfterUpdate();
		}
		if (obj instanceof AdditionalKeysEnabled) {
			((AdditionalKeysEnabled) obj).setAdditionalDatas(addDat);
			AdditionalKeysController.getInstance((AdditionalKeysEnabled) obj).afterUpdate((AdditionalKeysEnabled) obj);
		}

		return obj;
	}

	public final int getBlocking() {
		return (this.blockFiller != null) ? this.blockFiller.length : NO_BLOCKING;
	}

	public final int getMaxRecordID() {
		return maxRecID;
	}

	public final int getRecordCount() {
		return currentRecordCount;
	}

	public final synchronized int getFreeBlocksCount() {
		// This counts the IDs up to maxRecID that have no live record, not the blocks in the free
		// pool.
		return maxRecID - currentRecordCount;
	}

	public final synchronized int getNextRecord(int index) {
		int next = -1;
		// Returns -1 when no live record follows index.
		for (int i = index + 1; i < recordTable.length; i++) {
			if (recordTable[i] > 0) {
				next = i;
				break;
			}
		}
		return next;
	}

	public final synchronized int getPreviousRecord(int index) {
		int prev = -1;
		for (int i = index - 1; i >= 1; i--) {
			if (recordTable[i] > 0) {
				prev = i;
				break;
			}
		}
		return prev;
	}

	public final String getFilename() {
		return descriptor.getAbsolutePath();
	}

	/**
	 * Hauptmethode zum Serialisieren von Objekten in den Objectstream.
	 * Kann von Unterklassen ueberschrieben werden.
	 *
	 * @param inSer Stream, in den geschrieben wird
	 * @param obj Object, welches aufbereitet werden soll
	 * @throws Exception On Error
	 */
	protected void serializeObject(ObjectOutputStream inSer, EsObjectStoreID obj) throws Exception {
		inSer.writeObject(obj);
	}

	/**
	 * Hauptmethode zum Deserialisieren von Objekten aus dem Objectstream.
	 * Kann von Unterklassen ueberschrieben werden.
	 *
	 * @param recID Record ID of the object
	 * @param inDes InputStream von dem gelesen werden soll
	 * @throws Exception On Error
	 */
	protected EsObjectStoreID deSerializeObject(int recID, ObjectInputStream inDes) throws Exception {
		return (EsObjectStoreID) inDes.readObject();
	}

	private void deleteRecordTableEntry(int index) throws Exception {
		setRecordTableEntry(index, 0);
		// Lowering the scan start makes the next put reuse this ID before any higher one.
		startScanForFreeID = (index < startScanForFreeID) ? index : startScanForFreeID;
	}

	private synchronized void setRecordTableEntry(int index, int value) throws Exception {
		try {
			// currentRecordCount changes only when an entry switches between free and used.
			// Overwriting a used entry with another position leaves it unchanged.
			int oldVal = recordTable[index];
			recordTable[index] = value;
			if (oldVal < 1) { //war leer
				if (value > 0) { //und ist jetzt belegt
					currentRecordCount++;
				}
			} else { //war schon belegt
				if (value < 1) { //aber leer geworden
					currentRecordCount--;
				}
			}
		} catch (Exception e) {
			throw new EsObjectStoreException("Illegal RecordTable Entry: recordID=" + index + " filePos=" + value);
		}
	}

	/**
	 * Vergibt eine neue Id beim Anlegen eines Records.
	 * Zunaechst wird ab startScanForFreeID nach einer freien Id gesucht.
	 * Wird keine gefunden, wird die Recordtable vergroessert.
	 *
	 * @throws Exception On Error
	 */
	private final synchronized int getNewRecordID() throws Exception {
		int ident = startScanForFreeID;
		//Zunaechst freien Platz in der Tabelle suchen
		for (; ident < recordTable.length; ident++) {
			// A table entry below 1 marks a free ID. The first free ID at or after
			// startScanForFreeID is reused.
			if (recordTable[ident] < 1) {
				startScanForFreeID = ident;
				break;
			}
		}
		// When no slot is free, ident equals the old table length, which is the first slot of the
		// doubled table. For example, a full table of 1005 gives ID 1005 and a new length of 2010.
		if (ident >= recordTable.length) { //dann Recordtable vergroessern
			reallocRecordTable();
		}
		maxRecID = (ident > maxRecID) ? ident : maxRecID;
		return ident;
	}

	private final synchronized int selectRecord(int recID) throws Exception {
		if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
			GenLog.dumpDebugMessage("Anforderung Object auf Primkey: <" + recID + "> in <" + this.descriptor.getAbsolutePath() + ">");
		}
		// Valid IDs are 1..maxRecID with a non-zero table entry. Index 0 is never used as a record
		// ID.
		if (recID < 1 || recID > maxRecID || recordTable[recID] < 1) {
			throw new NotFoundException(recID);
		}
		// Table values are file positions, never smaller than FILE_HEADER_LEN (1024), so 0 can
		// mean a free ID.
		file.seek(recordTable[recID]);
		return recordTable[recID];
	}

	/**
	 * Verdoppelt die Groesse der Haupttabelle
	 */
	private final synchronized void reallocRecordTable() {
		int[] realloc = new int[recordTable.length * 2];
		System.arraycopy(recordTable, 0, realloc, 0, recordTable.length);
		recordTable = realloc;
	}

	private final EsObjectStoreID readObjectRecord() throws Exception {
		//Datenbereich Lesen
		file.read(inputBuffer, 0, recordHeader.recordlen);
		ObjectInputStream in = getObjectInput(recordHeader.recordlen);
		EsObjectStoreID selObj = deSerializeObject(recordHeader.recordID, in);
		if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
			GenLog.dumpDebugMessage("             Object gelesen OK: <" + ((selObj == null) ? "null" : selObj.getClass().getName()) + ">");
		}
		return selObj;
	}

	private final ObjectInputStream getObjectInput(int len) throws Exception {
		//Fuer jeden Record wird ein neuer Stream ueber den inputBuffer erzeugt
		byteArrayInputStream = new ByteArrayInputStream(inputBuffer, 0, len);
		// A new ObjectInputStream is needed for each record because each record was written by its
		// own ObjectOutputStream.
		objectInputStream = new ObjectInputStream(byteArrayInputStream);
		return objectInputStream;
	}

	private final void closeInputReader() throws Exception {
		if (objectInputStream != null) {
			objectInputStream.close();
			objectInputStream = null;
		}
		byteArrayInputStream = null;
	}

	private final void prepareOutputBuffer(EsObjectStoreID obj, int recordID) throws Exception {
		obj.setObjectStoreID(recordID);
		outputBuffer.writeObjectRecord(obj);
	}

	private void assignPreparedBuffer() throws Exception {
		Iterator it = null;
		FreeBlock free = null;
		int assignPos = 0;
		int lenTotal = this.outputBuffer.lenTotal;

		boolean reusable = false;

		it = freeBlocks.iterator();
		while (it.hasNext()) {
			free = (FreeBlock) it.next();
			// This is first fit in HashSet iteration order, not best fit. A large free block can
			// therefore be taken by a small record.
			if (free.blockSize >= lenTotal) { //Ein Freier Block ist gefunden worden
				assignPos = free.position;
				reusable = true;
				it.remove();
				break;
			}
		}

		if (reusable) {
			// A pool entry is only a hint. The header on disk is read without rejecting deleted
			// blocks and must still show a deleted block that is large enough; otherwise the put
			// fails.
			file.seek(assignPos);
			//Hier einlesen, ungeachtet dessen, ob
			//der Block markiert ist.
			recordHeader.read(false);
			//Block muss geloescht und gross genug sein
			if (!recordHeader.istGeloescht || recordHeader.blocklen < lenTotal) {
				throw new EsObjectStoreException("File corrupted. Tried to assign illegal block.");
			}
			// Now We try to fill the complete Free Block
			if (recordHeader.blocklen > lenTotal) {
				// The record takes over the whole free block, so no fragment is left behind that
				// would need its own header.
				this.outputBuffer.lenTotal = recordHeader.blocklen;
			}
			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
				GenLog.dumpDebugMessage("Reusing Buffer for recID " + this.outputBuffer.recordID + " at " + assignPos);
			}

		} else {
			assignPos = (int) file.length();
			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
				GenLog.dumpDebugMessage("Adding recID " + this.outputBuffer.recordID + " at EOF " + assignPos);
			}
		}
		setRecordTableEntry(this.outputBuffer.recordID, assignPos);
	}

	private final void writePreparedOutputBuffer() throws Exception {
		selectRecord(outputBuffer.recordID);
		recordHeader.write(this.outputBuffer.lenTotal, this.outputBuffer.lenObject, this.outputBuffer.recordID);
		file.write(outputBuffer.getBuffer(), 0, outputBuffer.lenObject);
		if (outputBuffer.lenFiller > 0) {
			//Jetzt erst, wenn noetig Filler ausschreiben
			file.write(blockFiller, 0, outputBuffer.lenFiller);
		}
	}

	private final void assureOpen() throws Exception {
		if (file == null) {
			if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
				GenLog.dumpInfoMessage("Try to (re)open " + descriptor.getAbsolutePath());
			}
			file = new RandomAccessFile(descriptor, "rw");
			try {
				// Any file shorter than the header, including one newly created by "rw" mode, gets
				// a fresh header with maxRecID 0.
				if (file.length() < FILE_HEADER_LEN) {
					createEmptyFile();
				}
				initAfterOpen();
				// The hook is registered on every successful open and removed again in close().
				// When it runs, it closes the store and blocks any later operation.
				Runtime.getRuntime().addShutdownHook(finalizerThread);
				if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
					GenLog.dumpDebugMessage(descriptor.getAbsolutePath() + " shutdownhook set.");
				}
			} catch (Exception e) {
				//In case of initialisation errors, the open-operation
				//explizitly has failed, und it wasn't started anyway,
				//so we can do a complete cleanup here and all things
				//closed correctly
				close();
				GenLog.dumpInfoMessage("       (re)open ERROR " + e.getMessage());
				throw e;
			}
			if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
				GenLog.dumpInfoMessage("       (re)open OK with " + maxRecID + " recs.");
			}
		}
	}

	/**
	 * Innerhalb dieser Methode werden die Informationen im Dateiheader
	 * erzeugt, die spaeter ueber "initAfterOpen" gelesen werden.
	 *
	 * @throws Exception On Error
	 */
	private final void createEmptyFile() throws Exception {
		maxRecID = 0;
		file.seek(0);
		file.write(EYECATCHER_FILE);
		file.writeInt(0); //MaxRecordID
		file.write(FILEHEADER_FILLER); //Filler
		updateMaxRecID();
	}

	/**
	 * Precondition: File has been (re-)opened
	 *
	 * @throws Exception On Error
	 */
	protected void initAfterOpen() throws Exception {
		EsObjectStoreException error = null;
		int countErrors = 0;
		int countRecords = 0;

		int recordPos;

		file.seek(0);
		file.read(eyeCatcherCheck);
		if (!Arrays.equals(EYECATCHER_FILE, eyeCatcherCheck)) {
			throw new EsObjectStoreException("Invalid Fileheader");
		}
		file.seek(EYECATCHER_FILE.length); //hinter den Eyecatcher setzen
		maxRecID = file.readInt();
		if (maxRecID < 0) {
			throw new EsObjectStoreException("Invalid Fileheaderentry maxRecID");
		}
        // dataVersion sits directly behind maxRecID at offset 14, inside the header filler.
        dataVersion = file.readInt();

        // An instance opened only for the data version has no recordTable, and it must not be used
        // for record operations.
        if (openOnlyForDataVersion) {
			return;
		}

		// This leaves room for 1000 IDs above the stored maximum; getNewRecordID doubles the table
		// beyond that.
		recordTable = new int[maxRecID + START_REC_TABLE_LEN];

		if (esObjectStoreInitListener != null) {
			esObjectStoreInitListener.objectStoreInitializationStarted(this);
		}

		// Blocks lie back to back from the end of the file header. The next header starts at
		// recordPos + blocklen + 14. For example, a block at 1024 with blocklen 3030 is followed
		// by a header at 4068.
		for (recordPos = FILE_HEADER_LEN; recordPos < file.length(); recordPos = recordPos + recordHeader.blocklen + RECORD_HEADER_LEN) {
			file.seek(recordPos);
			recordHeader.read(false); //Fehler technisch oder logisch
			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
				GenLog.dumpDebugMessage("Header gelesen <" + (char) recordHeader.eyeCatcher[0] + (char) recordHeader.eyeCatcher[1] + "> record=" + recordHeader.recordID + " len=" + recordHeader.blocklen);
			}
			countRecords++;
			//die Nutzdaten werden nur gelesen, wenn noetig
			if (!recordHeader.istGeloescht) {
				// A duplicate live ID is logged, and the later position replaces the earlier one.
				// The scan still finishes, and the error is thrown afterwards.
				if (recordTable[recordHeader.recordID] != 0) {
					error = new EsObjectStoreException("Duplicate record ID during init. Pos=" + recordPos);
					String msg = "EsSimpleObjectStore.initAfterOpen: counter=" + countRecords + " exc=" + error;
					GenLog.dumpErrorMessage(msg);
				}
				setRecordTableEntry(recordHeader.recordID, recordPos);
				try {
					// Records are deserialized only when scanData is set or a listener is present;
					// otherwise only the headers are read.
					if (scanData || esObjectStoreInitListener != null) {
						ensureInputBuffer(recordHeader.blocklen);
						EsObjectStoreID obj = readObjectRecord();
						traceReadObjectRecord(obj);
						UniqueManager.getInstance().read(obj);
						if (obj instanceof AdditionalKeysEnabled) {
							AdditionalKeysController.getInstance((AdditionalKeysEnabled) obj).afterRead((AdditionalKeysEnabled) obj);
						}
						if (esObjectStoreInitListener != null) {
							esObjectStoreInitListener.objectInitialized(this, obj);
						}
					}
				} catch (Exception e) {
					countErrors++;
					GenLog.dumpException(e);
					throw e; // Fehler soll hochpropagiert werden
				}
			} else {
				saveFreeBlockInPool(recordHeader.blocklen, recordPos);
			}
		}
		if (error != null) {
			GenLog.dumpErrorMessage("EsSimpleObjectStore.initAfterOpen: countRecords=" + countRecords);
			throw error;
		}
		if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
			GenLog.dumpDebugMessage("EsSimpleObjectStore.initAfterOpen: errors=" + countErrors);
		}
		if (esObjectStoreInitListener != null) {
			esObjectStoreInitListener.objectStoreInitializationTerminated(this);
			// The listener is dropped so that a later reopen after close() does not report the
			// initialization again.
			esObjectStoreInitListener = null;
		}
	}

	/**
	 * Gibt die Trace-Information eines beim Oeffnen gelesenen Objekts aus
	 *
	 * @param obj gelesenes Objekt
	 */
	private void traceReadObjectRecord(Object obj) {
		if (obj instanceof CcKeyValueDatabaseObjStoreData) {
			int objectStoreId = ((CcKeyValueDatabaseObjStoreData) obj).getObjectStoreID();
			CcKeyValueDatabaseEnabled kvd = ((CcKeyValueDatabaseObjStoreData) obj).getKeyValueDatabaseEnabled();
			if (kvd instanceof CcIsTraceable) {
				GenLog.dumpDebugMessage("EsSimpleObjectStore.initAfterOpen: id=" + objectStoreId +
																" obj=" + ((CcIsTraceable) kvd).getTrace());
			}
		}
	}

	public int getDataVersion() {
		return dataVersion;
	}

	/**
	 * Diese Methode liest die Version des Datenbereichs
	 * ohne dabei alle 'ueblichen' Verwaltungsinformationen zu
	 * setzen.
	 *
	 * @param filename Dateiname, dessen Version gelesen werden soll
	 * @return Datenversion innerhalb des Files
	 * @throws Exception On Error
	 */
	private static int readDataVersionFromFileHeader(String filename) throws Exception {
		int result = 0;
		EsSimpleObjectStore os = new EsSimpleObjectStore(true, filename);
		try {
			result = os.getDataVersion();
		} finally {
			os.close();
		}
		return result;
	}

	/**
	 * Schreibe die Datenversion des Datenbereichs
	 * in den Headerbereich der Datei im
	 * Kontext des angegebenen Dateinamens.
	 * Die Records selbst werden dabei nicht gelesen.
	 *
	 * @param filename Dateiname, in dem die Datenversions-Nummer
	 *                 geschrieben werden soll
	 * @param dataVersion zu schreibende Datenversion
	 * @throws Exception On Error
	 */
	private static void writeDataVersionToFileHeader(String filename, int dataVersion) throws Exception {
		EsSimpleObjectStore os = new EsSimpleObjectStore(true, filename);
		try {
			os.file.seek(EYECATCHER_FILE.length); //hinter den Eyecatcher setzen
			// Reading maxRecID leaves the pointer at offset 14, so the following writeInt lands on
			// the dataVersion field.
			os.maxRecID = os.file.readInt();
			if (os.maxRecID < 0) {
				throw new EsObjectStoreException("Invalid Fileheaderentry maxRecID");
			}
			os.file.writeInt(dataVersion);
		} finally {
			os.close();
		}
	}

	/**
	 * Schreibt maxRecID in den Dateiheader
	 *
	 * @throws Exception On Error
	 */
	private final void updateMaxRecID() throws Exception {
		file.seek(EYECATCHER_FILE.length); //hinter den Eyecatcher setzen
		file.writeInt(maxRecID);
	}

	private final void ensureInputBuffer(int recLen) throws Exception {
		// blocklen is passed in, which is at least recordlen, so the buffer always holds a whole
		// record. Growth doubles the size, for example blocklen 3030 gives 6060. The old reader is
		// closed because its stream wraps the replaced array.
		if (this.inputBuffer.length <= recLen) {
			//gleich mit Reserve vergroessern
			inputBuffer = new byte[recLen * 2];
			//Inputstream auf dem alten Buffer schliessen
			closeInputReader();
		}
	}

	public synchronized Iterator iterator() {
		return new SimpleObjectStoreIterator(this);
	}

	public synchronized Iterator rawByteIterator() {
		return new SimpleObjectStoreIterator(this, true);
	}

	/**
	 * Frisch entstandener Freier Platz wird in den Pool
	 * gelegt, der dann beim Anlegen eines neuen Recs evtl.
	 * noch als freier Platz gefunden wird.
	 *
	 * @param blocklaenge Blocklaenge des freigewordenen Datensatzes
	 * @param recPos      Plazierung der freigewordenen Daten
	 */
	private final void saveFreeBlockInPool(int blocklaenge, int recPos) {
		freeBlocks.add(new FreeBlock(blocklaenge, recPos));
	}

	/**
	 * Should the scanner try to read past an RecordHeader error
	 * @param forceReadAfterError
	 */
	public static void setForceReadAfterError(boolean forceReadAfterError)
	{
        EsSimpleObjectStore.forceReadAfterError = forceReadAfterError;
    }

	/**
	 * Check -and repair- Header Info and Record-Lens of the EsObjectStore-File
	 *
	 * @param fileName EsObjectStore-File to check
	 * @param checkOnly <br>true - Checkt Daten Konsistenz und loggt
	 * <br>false - Checkt und Repariert EsObjectStore
	 */
	public static void repair(String fileName, boolean checkOnly) {
		RandomAccessFile FileCopy = null;
		int maxRecID = 0;
		int countRecords = 0;
		int countDeletedRecords = 0;
		int countErrorsFound = 0;

		int recordPos;
		byte[] eyeCatcher = new byte[2];
		int blocklen = 0;
		int recordlen = 0;
		int recordID = 0;
		int recordTable[] = null;

		try {
			File file = new File(fileName);
			if (!file.exists()) {
				throw new FileDoesNotExistException(file.getAbsolutePath());
			}
			byte[] eyeCatcherRead = new byte[EYECATCHER_FILE.length];
			GenLog.dumpFormattedMessage(((checkOnly) ? "Start checking " : "Start repairing ") + file.getAbsolutePath());
			FileCopy = new RandomAccessFile(file, "rw");
			FileCopy.seek(0);
			FileCopy.read(eyeCatcherRead);
			if (!Arrays.equals(EYECATCHER_FILE, eyeCatcherRead)) {
				throw new EsObjectStoreException("Invalid Fileheader");
			}
			FileCopy.seek(EYECATCHER_FILE.length);
			maxRecID = FileCopy.readInt();
			GenLog.dumpMessage("maxRecID=" + maxRecID);
			if (maxRecID < 0) {
				throw new EsObjectStoreException("Invalid Fileheaderentry maxRecID");
			}
			int origMaxRecId = maxRecID;

			// Recordtable zur Erkennung doppelter Record IDs
			recordTable = new int[maxRecID + START_REC_TABLE_LEN];

			int syncErrorBytes = 0;
			recordPos = FILE_HEADER_LEN;
			int goodRecordPos = recordPos;
			int firstBadPos = -1;
			while (recordPos < FileCopy.length()) {
				FileCopy.seek(recordPos);
				int bPos = (int) FileCopy.getFilePointer();
				boolean isValid = false;
				boolean istGeloescht = false;
				if (firstBadPos < 0) {
					firstBadPos = bPos;
				}

				FileCopy.read(eyeCatcher);
				blocklen = FileCopy.readInt();
				recordlen = FileCopy.readInt();
				recordID = FileCopy.readInt();

				// Same validity rule as RecordHeader.read. Live records must not exceed the
				// maxRecID stored in the file header, while deleted records may carry any positive
				// ID.
				if (eyeCatcher[0] == DELIMITER &&
								blocklen > 0 && (blocklen + bPos + RECORD_HEADER_LEN) <= FileCopy.length() &&
								 recordID > 0) {
					if (eyeCatcher[1] == DELIMITER) {
						isValid = true;
						istGeloescht = false;
						if (recordID > origMaxRecId) {
							isValid = false;
						}
					} else if (eyeCatcher[1] == DELETED) {
						isValid = true;
						istGeloescht = true;
					}
				}

				GenLog.dumpMessage("Header gelesen <" + (char) eyeCatcher[0] + (char) eyeCatcher[1] + "> record=" + recordID + " len=" + blocklen + " recordlen=" + recordlen + " pos=" + bPos);

                // If force read after error is switched on, the invalid header is accepted
                if(!isValid && forceReadAfterError) {
                    // With forceReadAfterError set, an invalid header is only logged, and its
                    // blocklen is used to step to the next block.
                    isValid = true;
                    GenLog.dumpMessage("@ERROR Invalid Recordheader in " + file.getAbsolutePath() + " on Position: " + bPos);
                }

				if (!isValid) {
					countErrorsFound++;
					GenLog.dumpMessage("@ERROR Invalid Recordheader in " + file.getAbsolutePath() + " on Position: " + bPos);
					long maxFilePosition = FileCopy.length();
					// Byteweise weitersuchen, bis EOF oder ein EyeCatcher gefunden wird
					while (true) {
						// Resynchronise byte by byte until "@@" or "@D" is found or the end of
						// file is passed.
						syncErrorBytes++;
						recordPos++;
						FileCopy.seek(recordPos);
						if (recordPos > maxFilePosition) {
							// firstBadPos is the end of the last valid block. When no further
							// header is found, the file is cut back there, but only when
							// repairing.
							if (!checkOnly)
								FileCopy.setLength(firstBadPos); // Try to delete all the bad blocks
							break;
						}
						FileCopy.read(eyeCatcher);
						if (eyeCatcher[0] == DELIMITER && ((eyeCatcher[1] == DELIMITER) || (eyeCatcher[1] == DELETED))) {
							break;
						}
					}
					GenLog.dumpMessage("Syncronized " + syncErrorBytes + " Bytes");
					continue;
				}

				// This is the position where bytes become suspect if the following header turns
				// out invalid.
				firstBadPos = bPos + blocklen + RECORD_HEADER_LEN;

				if (!checkOnly && syncErrorBytes > 0) {
					FileCopy.seek(goodRecordPos);
					FileCopy.skipBytes(EYE_RECORD.length); // Ueberspring EyeCatcher
					// The last good block before the skipped bytes is stretched to end where the
					// valid header was found. For example, a good block at 1024 and a valid header
					// found at 1600 give a blocklen of 1600 - 1024 - 14 = 562.
					FileCopy.writeInt(recordPos - goodRecordPos - RECORD_HEADER_LEN); // Update blocklen
					FileCopy.readInt(); // recordlen
					int correctedRecordID = FileCopy.readInt();
					GenLog.dumpMessage("@REPAIR blocklen corrected record ID :" + correctedRecordID);
				}
				goodRecordPos = recordPos;
				syncErrorBytes = 0;

				if (!istGeloescht) {
					if (recordTable[recordID] != 0) {
						GenLog.dumpMessage("@ERROR Duplicate record ID :" + recordID);
						countErrorsFound++;

						if (!checkOnly) {
							// Recid auf neue Max setzen und loeschen, indem der EyeCatcher auf "D" gesetzt wird
							maxRecID++;
							// A later live record with an ID already seen is marked deleted and
							// gets a new ID above the old maximum. The IDs on disk then stay
							// unique, and the header maxRecID is raised to match below.
							FileCopy.seek(recordPos);
							FileCopy.write(EYE_DELETE); // Delete Eyecatcher setzen
							FileCopy.readInt(); // blocklen ueberspringen
							FileCopy.readInt(); // recordlen ueberspringen
							FileCopy.writeInt(maxRecID); // Dup Record mit neuer MaxID versehen
							GenLog.dumpMessage("@REPAIR Duplicate record ID :" + recordID
								+ " marked as deleted Record ID :" + maxRecID);
						}
					}
					recordTable[recordID] = recordPos;
					countRecords ++;
				} else {
					countDeletedRecords++;
				}
				// Naechsten offset berechnen
				recordPos = recordPos + blocklen + RECORD_HEADER_LEN;
			}
			GenLog.dumpMessage("NumRecords=" + countRecords);
			GenLog.dumpMessage("NumDeletedRecords=" + countDeletedRecords);
			GenLog.dumpMessage("NumErrorsFound=" + countErrorsFound);

			// Eindeutige RecordIds bei Reparatur
			if (!checkOnly && origMaxRecId != maxRecID) {
				// The header maxRecID is written back only if duplicates were renumbered.
				FileCopy.seek(EYECATCHER_FILE.length);
				FileCopy.writeInt(maxRecID);

				GenLog.dumpMessage("@REPAIR MaxRecID updated from " + origMaxRecId + " to " + maxRecID);
				GenLog.dumpMessage("@REPAIR " + (maxRecID - origMaxRecId) + " blocks removed.");
			}
		} catch (Exception e) {
			GenLog.dumpException(e);
		} finally {
			if (FileCopy != null) {
				try {
					FileCopy.close();
				} catch (Exception eClo) {
					GenLog.dumpException(eClo);
				}
			}
		}
	}

	/**
	 * Check Header Info and Record-Lens of the EsObjectStore-File and
	 * correct headers that differ from the given fixed lengths
	 *
	 * @param fileName EsObjectStore-File to check
	 * @param fixedBlocklen expected blocklen of every record
	 * @param fixedRecordlen expected recordlen of every record
	 */
	public static void repairWithFixedHeaderValues(String fileName, int fixedBlocklen, int fixedRecordlen) {
		RandomAccessFile FileCopy = null;
		int maxRecID = 0;
		int countRecords = 0;
		int countDeletedRecords = 0;
		int countErrorsFound = 0;

		int recordPos;
		byte[] eyeCatcher = new byte[2];
		int blocklen = 0;
		int recordlen = 0;
		int recordID = 0;
		boolean istGeloescht = false;
		// checkOnly is always true here, so duplicate IDs are only logged and the header maxRecID
		// is never rewritten. The header corrections in the invalid branch below are still written
		// to the file.
		boolean checkOnly = true;
		int recordTable[] = null;
		int firstFailingRecordID = -1;

		try {
			File file = new File(fileName);
			if (!file.exists()) {
				throw new FileDoesNotExistException(file.getAbsolutePath());
			}
			byte[] eyeCatcherRead = new byte[EYECATCHER_FILE.length];
			GenLog.dumpFormattedMessage(((checkOnly) ? "Start checking " : "Start repairing ") + file.getAbsolutePath());
			FileCopy = new RandomAccessFile(file, "rw");
			FileCopy.seek(0);
			FileCopy.read(eyeCatcherRead);
			if (!Arrays.equals(EYECATCHER_FILE, eyeCatcherRead)) {
				throw new EsObjectStoreException("Invalid Fileheader");
			}
			FileCopy.seek(EYECATCHER_FILE.length);
			maxRecID = FileCopy.readInt();
			GenLog.dumpMessage("maxRecID=" + maxRecID);
			if (maxRecID < 0) {
				throw new EsObjectStoreException("Invalid Fileheaderentry maxRecID");
			}
			int origMaxRecId = maxRecID;

			// Recordtable zur Erkennung doppelter Record IDs
			recordTable = new int[maxRecID + START_REC_TABLE_LEN];

			recordPos = FILE_HEADER_LEN;

			while (recordPos < FileCopy.length()) {
				FileCopy.seek(recordPos);
				int bPos = (int) FileCopy.getFilePointer();
				boolean isValid = false;

				FileCopy.read(eyeCatcher);
				blocklen = FileCopy.readInt();
				recordlen = FileCopy.readInt();
				recordID = FileCopy.readInt();

				if (eyeCatcher[0] == DELIMITER &&
								blocklen > 0 && (blocklen + bPos + RECORD_HEADER_LEN) <= FileCopy.length() &&
								 recordID > 0) {
					if (eyeCatcher[1] == DELIMITER) {
						isValid = true;
						istGeloescht = false;
						if (recordID > origMaxRecId) {
							isValid = false;
						}
					} else if (eyeCatcher[1] == DELETED) {
						isValid = true;
						istGeloescht = true;
					}
				}

				GenLog.dumpMessage("Header gelesen <" + (char) eyeCatcher[0] + (char) eyeCatcher[1] + "> record=" + recordID + " len=" + blocklen + " recordlen=" + recordlen + " pos=" + bPos);

				// Hinweis: bei der Reparatur mit fixen headerlens wird die Prüfung der RecordId "ueberschrieben"
				if (blocklen != fixedBlocklen || recordlen != fixedRecordlen) {
					isValid = false;
				}

				if (!isValid) {
					FileCopy.seek(recordPos);
					if (eyeCatcher[0] != DELIMITER) {
						// Only the eyecatcher bytes that are neither '@' nor a valid second byte
						// are overwritten. A deleted marker in the second byte is kept.
						FileCopy.write(EYE_RECORD, 0, 1); // Delimiter setzen
					} else {
						FileCopy.readByte();
					}
					if ((eyeCatcher[1] != DELIMITER) && (eyeCatcher[1] != DELETED)) {
						FileCopy.write(EYE_RECORD, 1, 1); // Delimiter setzen
					} else {
						FileCopy.readByte();
					}
					if (blocklen != fixedBlocklen) {
						FileCopy.writeInt(blocklen = fixedBlocklen); // blocklen korrigieren
					} else {
						FileCopy.readInt(); // blocklen in Ordnung
					}
					if (recordlen != fixedRecordlen) {
						FileCopy.writeInt(recordlen = fixedRecordlen); // recordlen korrigieren
					} else {
						FileCopy.readInt(); // recordlen in Ordnung
					}
					// firstFailingRecordID haelt die zuletzt verwendete RecordID
					if (firstFailingRecordID != -1 && recordID != firstFailingRecordID + 1) {
						// An invalid record is renumbered to follow the last ID seen. For example,
						// if the previous record had ID 41 and this one reads 7, it becomes 42.
						// The first record keeps its own ID.
						FileCopy.writeInt(++firstFailingRecordID); // recordID als Nachfolger korrigieren
						recordID = firstFailingRecordID;
					} else {
						firstFailingRecordID = recordID; // erster Record oder fortlaufend
						FileCopy.readInt(); // recordID in Ordnung
					}
				} else {
					firstFailingRecordID = recordID; // Korrekt bis hier
				}

				if (!istGeloescht) {
					if (recordTable[recordID] != 0) {
						GenLog.dumpMessage("@ERROR Duplicate record ID :" + recordID);
						countErrorsFound++;

						if (!checkOnly) {
							// Recid auf neue Max setzen und loeschen, indem der EyeCatcher auf "D" gesetzt wird
							maxRecID++;
							FileCopy.seek(recordPos);
							FileCopy.write(EYE_DELETE); // Delete Eyecatcher setzen
							FileCopy.readInt(); // blocklen ueberspringen
							FileCopy.readInt(); // recordlen ueberspringen
							FileCopy.writeInt(maxRecID); // Dup Record mit neuer MaxID versehen
							GenLog.dumpMessage("@REPAIR Duplicate record ID :" + recordID
								+ " marked as deleted Record ID :" + maxRecID);
						}
					}
					recordTable[recordID] = recordPos;
					countRecords ++;
				} else {
					countDeletedRecords++;
				}
				// Naechsten offset berechnen
				recordPos = recordPos + blocklen + RECORD_HEADER_LEN;
			}
			GenLog.dumpMessage("NumRecords=" + countRecords);
			GenLog.dumpMessage("NumDeletedRecords=" + countDeletedRecords);
			GenLog.dumpMessage("NumErrorsFound=" + countErrorsFound);

			// Eindeutige RecordIds bei Reparatur
			if (!checkOnly && origMaxRecId != maxRecID) {
				FileCopy.seek(EYECATCHER_FILE.length);
				FileCopy.writeInt(maxRecID);

				GenLog.dumpMessage("@REPAIR MaxRecID updated from " + origMaxRecId + " to " + maxRecID);
				GenLog.dumpMessage("@REPAIR " + (maxRecID - origMaxRecId) + " blocks removed.");
			}
		} catch (Exception e) {
			GenLog.dumpException(e);
		} finally {
			if (FileCopy != null) {
				try {
					FileCopy.close();
				} catch (Exception eClo) {
					GenLog.dumpException(eClo);
				}
			}
		}
	}

	/**
	 * Liefert die serialisierten Bytes eines Records
	 *
	 * @param recordID oSID, an der der Record gesucht wird
	 * @return Array der Bytes
	 * @throws Exception On Error
	 */
	public synchronized byte[] getRecordBytes(Integer recordID) throws Exception {
		return getRecordBytes(recordID.intValue());
	}

	public synchronized byte[] getRecordBytes(int recordID) throws Exception {
		checkForShutdown();
		assureOpen();
		selectRecord(recordID);
		recordHeader.read(); //Fehler technisch
		byte[] returnValue = new byte[recordHeader.recordlen];
		file.read(returnValue, 0, recordHeader.recordlen);
		return returnValue;
	}

	/**
	 * Search for objects on the whole EsObjectStore, given the String in the argument. The
	 * comparison is done at the byte-level, therefore it is supposed that the string is
	 * encoded in the same format as the EsObjectStore requires (by default, UTF-8).
	 * @param res The Collection Object to fill up with the search result
	 * @param pattern The text to be searched for
	 * @param maxCount Maximum count of objects that may be read
	 * @return true if all Objects are read, false if there are more objects in the store
	 * @throws java.lang.Exception When Objects could not be read
	 */
	public boolean getObjectsByFullTextSearch(Collection res, String pattern, int maxCount) throws Exception {
		return getObjectsByFullTextSearch(res, new String[] {pattern}, false, maxCount);
	}

	/**
	 * Search for objects on the whole EsObjectStore, given the Strings in the argument. The
	 * comparison is done at the byte-level, therefore it is supposed that those strings are
	 * encoded in the same format as the EsObjectStore requires (by default, UTF-8).
	 * @param res The Collection Object to fill up with the search result
	 * @param pattern The text for the key components of the to be searched Objects
	 * @param all If true every key components must match, else one will suffice
	 * @param maxCount Maximum count of objects that may be read
	 * @return true if all Objects are read, false if there are more objects in the store
	 * @throws java.lang.Exception When Objects could not be read
	 */
	public boolean getObjectsByFullTextSearch(Collection res, String[] pattern, boolean all, int maxCount) throws Exception {
		return getObjectsByFullTextSearch(res, pattern, null, all, maxCount);
	}

	/**
	 * Search for objects on the whole EsObjectStore, given the Strings in the argument. The
	 * comparison is done at the byte-level on the strings encoded with the given charset.
	 * @param res The Collection Object to fill up with the search result
	 * @param pattern The text for the key components of the to be searched Objects
	 * @param charset The text's encoding, UTF-8 if null
	 * @param all If true every key components must match, else one will suffice
	 * @param maxCount Maximum count of objects that may be read
	 * @return true if all Objects are read, false if there are more objects in the store
	 * @throws java.lang.Exception When Objects could not be read
	 */
	public boolean getObjectsByFullTextSearch(Collection res, String[] pattern, String charset, boolean all, int maxCount) throws Exception {
		// Conversion into patterns
		byte[][] bytesToScan = new byte[pattern.length][];
		for (int i = 0; i < pattern.length; i++) {
			// Without a charset, patterns are encoded as UTF-8 and must match the serialized bytes
			// exactly.
			bytesToScan[i] = pattern[i].getBytes( charset == null ? "UTF-8" : charset );
		}
		return getObjectsByFullTextSearch(res, bytesToScan, all, maxCount);

	}

	/**
	 * Search for objects on the whole EsObjectStore, given the bytes arrays in the argument. The
	 * comparison is done at the byte-level on the serialized records.
	 * @param res The Collection Object to fill up with the search result
	 * @param bytesToScan The byte arrays to used to Scan the objects
	 * @param all If true every key components must match, else one will suffice
	 * @param maxCount Maximum count of objects that may be read
	 * @return true if all Objects are read, false if there are more objects in the store
	 * @throws java.lang.Exception When Objects could not be read
	 */
	public boolean getObjectsByFullTextSearch(Collection res, byte[][] bytesToScan, boolean all, int maxCount) throws Exception {
		boolean allRead = true;

		if(res == null) {
			throw new NullPointerException("targetCollection == null");
		}
		else if(bytesToScan == null || bytesToScan.length == 0) {
			throw new IllegalArgumentException("bytesToScan == null or empty");
		}
		else {
			for(int i = 0; i < bytesToScan.length; i++) {
				if(bytesToScan[i] == null || bytesToScan[i].length == 0) {
					throw new IllegalArgumentException("bytesToScan Element " + i + " == null or empty");
				}
			}
		}

		int myCount = 0;
		int recordPos = 0;
		int blocklen = 0;
		int recID = 0;
		byte[] localBuffer = new byte[inputBuffer.length];

		ObjectInputStream onlyHere = null;

		synchronized(this) {
			assureOpen();
		}
		try {
			while (true) {
				// The lock is held only while one record is read. Deserialization and triggers run
				// unlocked, so records may change between two steps of the scan.
				synchronized(this) {
					checkForShutdown();

					recordPos = getNextRecord(recordPos);
					if(recordPos > 0) {
						selectRecord(recordPos);
						recordHeader.read();
						// Only recordlen bytes are scanned, so block filler is never matched. The
						// search runs on the raw serialized bytes, which also hold class and field
						// names.
						blocklen = recordHeader.recordlen;
						recID = recordHeader.recordID;
						if(blocklen > localBuffer.length) {
							localBuffer = new byte[blocklen * 2];
						}
						file.read(localBuffer, 0, blocklen);
					}
				}

				if (recordPos > 0 && scanInputBuffer(localBuffer, blocklen, bytesToScan, all)) {
					// A match beyond maxCount only sets the return value to false; that object is
					// not added. With maxCount 0, the first match returns false and nothing is
					// collected.
					if (myCount >= maxCount) {
						allRead = false;
						break;
					}
					myCount++;
					if(onlyHere != null) {
						onlyHere.close();
					}
					// NOT synchronized! others could already update here
					ByteArrayInputStream localInputStream = new ByteArrayInputStream(localBuffer, 0, blocklen);
					// A separate stream over localBuffer is used so that the shared inputBuffer
					// and its stream are left alone while no lock is held.
					onlyHere = new ObjectInputStream(localInputStream);
					EsObjectStoreID selObj = deSerializeObject(recID, onlyHere);
					if(this.triggerEnabled) {
						selObj.triggerAfterRead();
					}
					if(selObj instanceof AdditionalKeysEnabled) {
						AdditionalKeysController.getInstance((AdditionalKeysEnabled)selObj).afterRead((AdditionalKeysEnabled)selObj);
					}
					res.add(selObj);
				}
				if(recordPos <= 0) {
					break;
				}
			}
		}
		finally {
			//Inputstream must be closed anyway !!!
			if (onlyHere != null) {
				GenLog.dumpDebugMessage("getObjectsByFullTextSearch.closeInputStreamLocal");
				onlyHere.close();
			}
		}
		if(GenLog.isTracelevel(GenLog.TRACE_INFO)) {
			GenLog.dumpInfoMessage("getObjectsByFullTextSearch found " + myCount + " Objects and returned " + allRead);
		}
		return allRead;
	}

	/**
	 * Scan through the buffer for the given byte arrays.
	 * all=false --> Look for the first occurrence of one of the many byte arrays in the argument fields
	 * all=true --> Return when ALL byte-arrays have been found at least once
	 * @param inBuffer The buffer to be scanned
	 * @param len The length inside the InputBuffer, where search is done
	 * @param bytesToScan The byte arrays to be scanned for inside the buffer
	 * @return true if one (all=false), respectively all patterns were found at least once
	 */
	private boolean scanInputBuffer(byte[] inBuffer, int len, byte[][] bytesToScan, boolean all) throws Exception {
		int start = 0;
		int countBytesToScan = bytesToScan.length;
		boolean saveResult[] = new boolean[countBytesToScan];
		int saveStart[] = new int[countBytesToScan];
		int saveArrLen[] = new int[countBytesToScan];

		int countFound = 0; // Zaehler der bisher gefundenen
		// With all=false one pattern is enough; with all=true every pattern must be found once. A
		// pattern that was already found is not counted again.
		int treshold = (all) ? bytesToScan.length : 1;

		for (int i = 0; i < countBytesToScan; i++) {
			// This is the last start position at which the pattern still fits into len bytes. For
			// example, len 100 and a 5-byte pattern give 95.
			saveStart[i] = len - bytesToScan[i].length;
			saveArrLen[i] = bytesToScan[i].length;
		}
		for (int posInBuf = start; posInBuf < len; posInBuf++) {
			for (int i = 0; i < countBytesToScan; i++) {
				if (!saveResult[i] &&
								inBuffer[posInBuf] == bytesToScan[i][0]) {
					// das Muster muss noch vollstaendig in den Buffer passen
					if (posInBuf <= saveStart[i]) {
						// Bytes from 1 onward are compared here; byte 0 already matched.
						boolean bytesMatch = true;
						for (int j = 1, pos = posInBuf + j; j < saveArrLen[i]; j++, pos++) {
							if (inBuffer[pos] != bytesToScan[i][j]) {
								bytesMatch = false;
								break;
							}
						}
						if (bytesMatch) {
							if (++countFound >= treshold) {
								return true;
							} else {
								saveResult[i]=true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	public boolean isTriggerEnabled() {
		return triggerEnabled;
	}

	public void setTriggerEnabled(boolean triggerEnabled) {
		this.triggerEnabled = triggerEnabled;
		if (GenLog.isTracelevel(GenLog.TRACE_WARNING)) {
			String filePath = descriptor != null ? descriptor.getAbsolutePath() : "@NA";
			GenLog.dumpWarningMessage("EsSimpleObjectStore.setTriggerEnabled: " + triggerEnabled + " for " + filePath);
		}
	}

	/**
	 * Hilfsklasse zur Verwaltung der freien Bloecke in der Datei
	 */
	private final class FreeBlock {
		/**
		 * A deleted block that can be reused: its header position and its blocklen without the
		 * header.
		 */
		int position;
		int blockSize;

		FreeBlock(int blockSize, int position) {
			this.blockSize = blockSize;
			this.position = position;
		}

		public int hashCode() {
			return position;
		}

		/**
		 * Blocks are equal by position only. Adding the same deleted block again, for example when
		 * the file is scanned on reopen, does not create a second pool entry.
		 */
		public boolean equals(Object o) {
			//Die Position identifiziert den Block eindeutig
			return this.position == ((FreeBlock) o).position;
		}
	}

	//Eigene Klasse fuer Streaming-Interface
	//Direkter Zugriff auf den Buffer
	private final class OutputBuffer extends ByteArrayOutputStream {
		//hier werden die Verwaltungsinformationen gespeichert
		ObjectOutputStream objectOutputStream;
		int recordID;
		int lenObject;
		int lenFiller;
		int lenTotal;

		protected OutputBuffer() throws Exception {
			super(INITIAL_OUTPUT_BUFFER_SIZE);
		}

		protected int getObjectLen() {
			return super.size();
		}

		protected byte[] getBuffer() {
			// This returns the internal array, which can be longer than the data; only the first
			// lenObject bytes are valid.
			return buf;
		}

		protected void writeObjectRecord(EsObjectStoreID obj) throws Exception {
			recordID = obj.getObjectStoreID();
			//Zunaechst den ByteArrayOutputStream reseten
			super.reset();
			//fuer jeden Record einen neuen ObjectOutputStream verwenden
			objectOutputStream = new ObjectOutputStream(this);
			// Each record gets its own ObjectOutputStream after reset(), so every record begins
			// with its own stream header. This lets a record be deserialized on its own, without
			// any other record.
			serializeObject(objectOutputStream, obj);
			//ohne flush ist der Schreibvorgang nicht garantiert abgeschlossen
			objectOutputStream.flush();
			lenObject = getObjectLen();
			//Filler ermitteln
			lenFiller = 0;
			if (blockFiller != null) {
				// The filler pads the record to the next multiple of the blocking factor, and an
				// exact multiple still gets a full block of filler. With blocking 1010 and 2500
				// object bytes, 2500 % 1010 = 480, so the filler is 530 and lenTotal is 3030. With
				// 2020 object bytes the filler is 1010, which also gives 3030. lenFiller is never
				// larger than the blocking factor, so blockFiller is always long enough.
				lenFiller = getBlocking() - (lenObject % getBlocking());
			}
			//Datensatzlen
			lenTotal = lenObject + lenFiller;
		}
	}

	/**
	 * Kopfdaten eines Records in der Datei
	 */
	private final class RecordHeader implements Cloneable {
		/**
		 * headerPosition is taken from the file pointer at read time. deleteCurrent relies on it,
		 * so a header must be read before it is deleted.
		 */
		byte[] eyeCatcher;
		int blocklen;
		int recordlen;
		int recordID;
		int headerPosition;
		boolean isValid;
		boolean istGeloescht;

		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

		protected RecordHeader() {
			eyeCatcher = new byte[2];
			blocklen = 0;
			recordlen = 0;
			recordID = 0;
			headerPosition = 0;
			isValid = false;
			istGeloescht = false;
			eyeCatcher[0] = DELIMITER;
			eyeCatcher[1] = DELIMITER;
		}

		protected void deleteCurrent() throws Exception {
			//Recordlen belassen
			eyeCatcher[0] = DELIMITER;
			eyeCatcher[1] = DELETED;
			file.seek(headerPosition);
			// Only the two eyecatcher bytes are overwritten. blocklen stays on disk, so the block
			// can still be skipped over and reused.
			file.write(eyeCatcher);
			saveFreeBlockInPool(blocklen, headerPosition);
		}

		protected void write(int blocklen, int recordlen, int recordID) throws Exception {
			// The header is written at the current file pointer, so the caller must seek to the
			// record position first.
			if (recordlen > blocklen) {
				throw new EsObjectStoreException("Invalid Rcordlen=" + recordlen + " Blocklen=" + blocklen);
			}
			if (recordID < 1) {
				throw new EsObjectStoreException("Invalid RcordID=" + recordID);
			}
			eyeCatcher[0] = DELIMITER;
			eyeCatcher[1] = DELIMITER;

			this.blocklen = blocklen;
			this.recordlen = recordlen;
			this.recordID = recordID;

			file.write(eyeCatcher);
			file.writeInt(blocklen);
			file.writeInt(recordlen);
			file.writeInt(recordID);
		}

		protected void read() throws Exception {
			read(true);
		}

		protected void read(boolean failOnDeleted) throws Exception {
			headerPosition = (int) file.getFilePointer();
			isValid = false;
			file.read(eyeCatcher);
			blocklen = file.readInt();
			recordlen = file.readInt();
			recordID = file.readInt();
			// A header is valid when it starts with '@', has a positive blocklen, fits inside the
			// file and has a positive ID. A second byte of '@' means live, and the ID must be at
			// most maxRecID; a second byte of 'D' means deleted.
			if (eyeCatcher[0] == DELIMITER &&
							blocklen > 0 && (blocklen + headerPosition + RECORD_HEADER_LEN) <= file.length() &&
							 recordID > 0) {
				if (eyeCatcher[1] == DELIMITER) {
					isValid = true;
					istGeloescht = false;
					if (recordID > maxRecID) {
						isValid = false;
					}
				} else if (eyeCatcher[1] == DELETED) {
					isValid = true;
					istGeloescht = true;
				}
			}
			if (!isValid) {
				GenLog.dumpErrorMessage("Invalid Recordheader <" + (char) eyeCatcher[0] + (char) eyeCatcher[1] + "> record=" + recordID + " blocklen=" + blocklen + " recordlen=" + recordlen);
				throw new EsObjectStoreException("Invalid Recordheader in " + descriptor.getAbsoluteFile() + " on Position: " + headerPosition);
			}
			// Normal reads treat a deleted block as not found. Scans and block reuse pass false so
			// they can see deleted blocks.
			if (failOnDeleted && istGeloescht) {
				isValid = false;
				throw new NotFoundException(recordID);
			}
		}
	}

	private class FinalizeThread extends Thread {
		EsSimpleObjectStore store = null;

		FinalizeThread(EsSimpleObjectStore owner) {
			super("EsSimpleObjectStore.FinalizeThread");
			store = owner;
		}

		public void run() {
			store.setSystemShutdownInitiated();
		}
	}

	//innere Klasse zum Iterieren ueber eigene Daten
	private final class SimpleObjectStoreIterator implements Iterator {
		private EsSimpleObjectStore store;
		private int current = 0;
		private boolean getRaw = false;

		SimpleObjectStoreIterator(EsSimpleObjectStore store) {
			this(store, false);
		}

		SimpleObjectStoreIterator(EsSimpleObjectStore store, boolean getRaw) {
			this.store = store;
			this.getRaw = getRaw;
		}

		public boolean hasNext() {
			if (current >= 0 && store.getNextRecord(current) > 0) {
				return true;
			} else {
				// -1 marks an exhausted iterator, so later calls to hasNext and next stay
				// negative.
				current = -1;
				return false;
			}
		}

		public Object next() {
			if (current >= 0) {
				if ((current = store.getNextRecord(current)) > 0) {
					try {
						if (getRaw) {
							return store.getRecordBytes(current);
						} else {
							return store.get(current);
						}
					} catch (Exception e) {
						// Iterator.next cannot throw checked exceptions, so failures are wrapped
						// together with the failing ID.
						throw new EsObjectStoreRuntimeException(e.getMessage() + " ; id=" + current);
					}
				}
			}
			throw new NoSuchElementException("No more Data");
		}

		public void remove() {
			throw new UnsupportedOperationException("remove not supported in EsSimpleObjectStoreIterator");
		}
	}
}
