package net.brarara.util;

import de.elbevia.base.db.CcKeyValueDataFactory;
import de.elbevia.base.db.CcKeyValueDatabase;
import de.elbevia.base.db.CcKeyValueDatabaseEnabled;
import de.elbevia.base.db.CcKeyValueDatabaseFactory;

import java.io.File;
import java.io.InvalidClassException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of a FIFO queue using fixed size
 * array supporting serialization.
 */
public class GenFIFOQueue implements Serializable { // $codepro.audit.disable numericLiterals
	
	/**
	 * Ring buffer: items go in at head and come out at tail, both wrapping at capacity; size tells
	 * full from empty when head equals tail.
	 */
	private Object[] queue;
	private int capacity;
	private int size;
	private int head;
	private int tail;
	transient private File dataFile = null;
	transient private File keyValueDbName = null;
	transient private CcKeyValueDatabase<CcKeyValueDatabaseEnabled> ccKeyValueDatabase = null;
	
	
	/**
	 * Constructor of a FIFO queue with a given capacity.
	 */
	public GenFIFOQueue(int capacity) { // $codepro.audit.disable booleanMethodNamingConvention, methodJavadoc
		// A capacity of zero or less becomes 1.
		this.capacity = (capacity > 0)? capacity : 1;
		queue = new Object[this.capacity];
		head = 0;
		tail = 0;
		size = 0;
	}
	
	
	/**
	 * Activate a file based key value database. 
	 * An existing database file is renamed and its entries are copied into
	 * the new database; afterwards all entries of the database are added to the queue.
	 * 
	 * @param keyValueDatabaseName
	 * @throws Exception
	 */
	public void activateKeyValueDb(File keyValueDatabaseName, CcKeyValueDataFactory ccKeyValueDataFactory) throws Exception {
		// Calling this twice without close() throws. The old file is renamed with a timestamp,
		// copied into a new database under the old name, and then every key is queued in ascending
		// order.
		if (this.ccKeyValueDatabase == null) {
			
			this.keyValueDbName = keyValueDatabaseName;

			List<CcKeyValueDatabaseEnabled> oldEntriesList = new ArrayList<CcKeyValueDatabaseEnabled>();
			if (this.keyValueDbName.exists()) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				File rename = null;
				
				try {
					File keyValueDbNameNew = new File(this.keyValueDbName.getCanonicalPath() + "."+ sdf.format(new Date()) );
					boolean dateiRenamed = this.keyValueDbName.renameTo(keyValueDbNameNew); 
					if (dateiRenamed) {
						CcKeyValueDatabase<CcKeyValueDatabaseEnabled> ccKeyValueDatabaseOld = null;
						ccKeyValueDatabaseOld = CcKeyValueDatabaseFactory.createKeyValueDatabase(CcKeyValueDatabaseFactory.TYPE_OBJST, true);
						ccKeyValueDatabaseOld.open(keyValueDbNameNew, ccKeyValueDataFactory);

						long[] keysOld = ccKeyValueDatabaseOld.getAllKeys();

						for (int j = 0; j < keysOld.length; j++) {
							try {
								CcKeyValueDatabaseEnabled rec = ccKeyValueDatabaseOld.getData(keysOld[j]);
								rec.setKeyValDbId(keysOld[j]);
								oldEntriesList.add(rec);
							} catch (Exception e) {
								GenLog.dumpException(e, "GenFIFOQueue.activateKeyValueDb-2", false, false);
							}
						} // for

						if (GenLog.isTracelevel(GenLog.TRACE_INFO)) GenLog.dumpInfoMessage("GenFIFOQueue.activateKeyValueDb: key value db file renamed and read: "+keyValueDbNameNew);
					} else {
						GenLog.dumpErrorMessage("cannot rename key value db with name "+ this.keyValueDbName + " to " + keyValueDbNameNew);
					}


			} catch (Exception ex) {
				GenLog.dumpException(ex, "GenFIFOQueue.activateKeyValueDb-1", false, false);
			}
		}
		
		// Now create a new key value db with old name and put there all old entries
		this.ccKeyValueDatabase = CcKeyValueDatabaseFactory.createKeyValueDatabase(CcKeyValueDatabaseFactory.TYPE_OBJST,true);
		this.ccKeyValueDatabase.open(this.keyValueDbName, ccKeyValueDataFactory);
		
		if (oldEntriesList.size() > 0) {
			Iterator<CcKeyValueDatabaseEnabled> it = oldEntriesList.iterator();
			while (it.hasNext()) {
				CcKeyValueDatabaseEnabled value = it.next();
				this.ccKeyValueDatabase.putData(value);
			}
			this.ccKeyValueDatabase.commit();
			if (GenLog.isTracelevel(GenLog.TRACE_INFO)) GenLog.dumpInfoMessage("GenFIFOQueue.activateKeyValueDb: old key value db entries inserted to : "+this.keyValueDbName);
		}
		// Now add all entries from the key value db to the queue
		
		long[] keys = this.ccKeyValueDatabase.getAllKeys();
		
		// Sorted so the entries are queued in key order
		Arrays.sort(keys);
		for (int i = 0; i < keys.length; i++) {
			CcKeyValueDatabaseEnabled value = this.ccKeyValueDatabase.getData(keys[i]);
			value.setKeyValDbId(keys[i]);
			// addInternal blocks while full, so more stored entries than capacity blocks this call
			// until another thread removes some.
			synchronized (this) {
				this.addInternal(value);
				notifyAll();
			}
		}

	} else {
		throw new Exception("CcKeyValueDatabase still active! Name=" +this.keyValueDbName + "  class="+ccKeyValueDataFactory.getDataRecordClass()+"  db="+this.ccKeyValueDatabase);
		}
	}
	
	/**
	 * frees all depending objects.
	 *
	 */
	public void close() {
		if (this.ccKeyValueDatabase != null) {
			this.ccKeyValueDatabase.close();
			this.ccKeyValueDatabase = null;
		}
		
	}
	/**
	 * Initialization of queue with a file. 
	 */
	public synchronized void load(File dataFile) throws Exception {
		this.load(dataFile,true);	
	}
	
	/**
	 * Initialization of queue with a file. 
	 */
	public synchronized void load(File dataFile, boolean autoSaveOnChange) throws Exception {
		// With autoSaveOnChange false, changes are not written back to this file.
		if (autoSaveOnChange) {
			this.dataFile = dataFile;
		} else {
			this.dataFile = null;
		}
		// test ob datei vorhanden
		if (dataFile != null && dataFile.exists()) {
			GenFIFOQueue queue = null;
			try {
				queue = (GenFIFOQueue) FileUtil.readObjectFromFile(dataFile);
			} catch (InvalidClassException ex) {
				// alte Serialversion
				GenLog.dumpException(ex);
				
				// A file from an incompatible class version is moved to ".old" and the queue stays
				// empty.
				File altedatei = new File(dataFile.getAbsolutePath()+".old");
				if (altedatei.exists()) {
					altedatei.delete();
				}
				dataFile.renameTo(altedatei);
				return;
			}
			this.queue = queue.queue;
			this.capacity = queue.capacity;
			this.size = queue.size;
			this.head = queue.head;
			this.tail = queue.tail;
			
			// Sollte die k,v-db bereits aktiviert sein, so müssen die Einträge in die 
			// db migriert werden
			if (this.keyValueDbName != null) {
				boolean changed = false;
				Object[] all = queue.getAll();
				GenLog.dumpFormattedMessage("GenFIFOQueue.load: migrate "+all.length+" entries from file "+dataFile+" to key value db "+this.keyValueDbName);
				for (int i = 0; i < all.length; i++) {
					if (all[i] instanceof CcKeyValueDatabaseEnabled) {
						CcKeyValueDatabaseEnabled value = (CcKeyValueDatabaseEnabled) all[i];
						this.ccKeyValueDatabase.putData(value);
						changed = true;
					} else {
						GenLog.dumpErrorMessage("Not instance of CcKeyValueDatabaseEnabled" + all[i]);
					}
				}
				if (changed) {
					this.ccKeyValueDatabase.commit();
				}
				// Now delete old file
				boolean deleted = dataFile.delete();
				GenLog.dumpFormattedMessage("GenFIFOQueue.load: migrate ok. File deleted. Result="+deleted);
			}
		}
	}
	
	/**
	 * Saves the complete queue into file
	 */
	public synchronized void save() {
		save(this.dataFile);	
	}
	
	/**
	 * Saves the complete queue into file
	 */
	public synchronized void save(File dataFile) {
		// Once a key value database is active the file is never written; the database holds the
		// contents instead.
		if (dataFile != null && this.keyValueDbName == null) {
			// $codepro.audit.disable exceptionSquelching
			try {
				FileUtil.writeObjectToFileSecured(dataFile,this);
			} catch (Exception ex) {
				GenLog.dumpException(ex);
			}
		}
		
	}
	
	/**
	 * Returns the capacity of the queue.
	 */
	public int getCapacity() { // $codepro.audit.disable booleanMethodNamingConvention, methodJavadoc
		return this.capacity;
	}
	
	/**
	 * Returns the current size of the queue.
	 */
	public synchronized int getSize() { // $codepro.audit.disable booleanMethodNamingConvention, methodJavadoc
		return this.size;
	}
	
	
	/**
	 * Returns true if this queue is empty else false.
	 */
	public synchronized boolean isEmpty() { // $codepro.audit.disable booleanMethodNamingConvention, methodJavadoc
		return (this.size == 0);
	}
	
	
	/**
	 * Returns true if this queue is full else false.
	 */
	public synchronized boolean isFull() { // $codepro.audit.disable booleanMethodNamingConvention, methodJavadoc
		return (this.size == this.capacity);
	}
	
	
	/**
	 * Adds an object to this queue.
	 */
	public synchronized void add(Object obj) throws InterruptedException { // $codepro.audit.disable booleanMethodNamingConvention
		// Stored in memory first, then persisted either to the database (one commit per item) or
		// by writing the whole queue to the file.
		addInternal(obj);
		if (this.ccKeyValueDatabase != null) {
			if (obj instanceof CcKeyValueDatabaseEnabled) {
				try {
					this.ccKeyValueDatabase.putData((CcKeyValueDatabaseEnabled) obj);
					this.ccKeyValueDatabase.commit();
					if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpDebugMessage("GenFIFOQueue.add: putData and commit ok");
				} catch (Exception ex) {
					GenLog.dumpException(ex);
				}
			} else {
				GenLog.dumpErrorMessage("obj not instance of CcKeyValueDatabaseEnabled! obj="+obj);
			}
		
		} else {
			save();
		}
		// Wakes threads blocked in the wait methods, waiting either for data or for space.
		notifyAll();

	}
	
	
	private void addInternal(Object obj) throws InterruptedException { // $codepro.audit.disable booleanMethodNamingConvention
		waitWhileFull();
		
		this.queue[this.head] = obj;
		this.head = (this.head + 1) % this.capacity;
		this.size++;
	}
	
	
	/**
	 * Adds an object to this queue by throwing an exception if the
	 * queue is nearly full. This method does not block!
	 */
	public synchronized void addOrThrowIfNearlyFull(Object obj, double percentageOfCapacity) throws GenFIFOQueueFullException, InterruptedException {
		// Example: capacity 100 and factor 0.8 throw once the queue holds 80 entries, because 81 >
		// 80.
		if ( (this.size + 1) > (this.capacity * percentageOfCapacity)) {
			throw new GenFIFOQueueFullException("queue nearly full! size=" + this.size + " capacity=" + this.capacity + " factor="+percentageOfCapacity);
		}
		add(obj);
	}
	
	
	/**
	 * Adds an object to this queue or throws an exception if the
	 * queue is full. This method does not block!
	 */
	public synchronized void addOrThrowIfFull(Object obj) throws GenFIFOQueueFullException, InterruptedException {
		// The check and add run under one lock, so add won't block here.
		if (isFull()) {
			throw new GenFIFOQueueFullException("queue full! size=" + this.size + " capacity=" + this.capacity);
		}
		add(obj);
	}
	
	public synchronized void addEach(Object[] obj) throws InterruptedException {
		for (int i = 0; i < obj.length;i++) {
			add(obj[i]);
		}
	}

	/**
	 * Removes (and returns) an object from this queue.
	 */
	public synchronized Object remove() throws InterruptedException {
		waitWhileEmpty();
		return removeInternal();
	}
	
	
	/**
	 * Removes (and returns) an object from this queue or
	 * null if the specified timeout elapsed.
	 */
	public synchronized Object remove(long timeout) throws InterruptedException {
		waitWhileEmpty(timeout);
		Object obj = null;
		if (!isEmpty()) {
			obj = removeInternal();
		}
		return obj;
	}
	
	
	private Object removeInternal() { // $codepro.audit.disable booleanMethodNamingConvention
		Object obj = this.queue[this.tail];
		// Clearing the slot lets the removed object be collected.
		this.queue[this.tail] = null;
		this.tail = (this.tail + 1) % this.capacity;
		this.size--;
		
		if (this.ccKeyValueDatabase != null) {
			if (obj instanceof CcKeyValueDatabaseEnabled) {
				try {
					this.ccKeyValueDatabase.deleteData(((CcKeyValueDatabaseEnabled) obj).getKeyValDbId());
					this.ccKeyValueDatabase.commit();
				} catch (Exception ex) {
					GenLog.dumpException(ex);
				}
			} else {
				GenLog.dumpErrorMessage("obj not instance of CcKeyValueDatabaseEnabled! obj="+obj);
			}
		
		} else {
			save();
		}
		notifyAll();
		
		return obj;
	}
	
	
	/**
	 * Gets but not removes an object from this queue.
	 */
	public synchronized Object peek() throws InterruptedException {
		waitWhileEmpty();
		return peekInternal();
	}
	
	
	/**
	 * Gets (but doesn't remove) an object from this queue or
	 * null if the specified timeout elapsed.
	 */
	public synchronized Object peek(long timeout) throws InterruptedException {
		waitWhileEmpty(timeout);
		Object obj = null;
		if (!isEmpty()) {
			obj = peekInternal();
		}
		return obj;
	}
	
	
	private Object peekInternal() { // $codepro.audit.disable booleanMethodNamingConvention
		// Gives the oldest entry, the next one remove() would return.
		return this.queue[this.tail];
	}
	
	
	/**
	 * Collects all objects from this queue.
	 */
	public synchronized Object[] getAll() throws InterruptedException {
		// $codepro.audit.disable exceptionDeclaration
		Object[] array = new Object[this.size];
		for (int i = 0; i < array.length; i++) {
			// Copies oldest first; the indices wrap, e.g. tail 3, capacity 4: slots 3,0,1,...
			array[i] = this.queue[(this.tail + i) % this.capacity];
		}
		return array;
	}	
	
	
	/**
	 * Collects and remove all objects from this queue.
	 */
	public synchronized Object[] removeAll() throws InterruptedException {
		Object[] array = new Object[this.size];
		for (int i = 0; i < array.length; i++) {
			array[i] = remove();
		}
		return array;
	}
	
	
	/**
	 * Collects and remove all objects from this queue.
	 */
	public synchronized Object[] removeAll(Object[] array) throws InterruptedException {  // $codepro.audit.disable booleanMethodNamingConvention
		int count = this.size;
		if (array.length < count) {
			// A too small array is swapped for a new one of the same element type holding the
			// whole queue.
			array = (Object[]) Array.newInstance(array.getClass().getComponentType(), this.size);
		}
		for (int i = 0; (i < array.length) && (i < count); i++) {
			array[i] = remove();
		}
		return array;
	}
	
	/**
	 * Collects and remove all objects from this queue.
	 */
	public synchronized Object[] removeAtLeastOne() throws InterruptedException {  // $codepro.audit.disable booleanMethodNamingConvention
		waitWhileEmpty();
		return removeAll();
	}
	
	
	/**
	 * Waits until the queue is empty and returns true if so else
	 * returns false if the specified timeout elapsed.
	 */
	
	public synchronized boolean waitUntilEmpty(long timeout) throws InterruptedException {
		// A timeout of zero means wait without limit, as in Object.wait.
		if (timeout == 0L) {
			waitUntilEmpty();
			return true;
		}
		
		long now = System.currentTimeMillis();
		long deadline = now + timeout;
		long delay = timeout;
		
		// Recomputes the time left after each wakeup so the overall deadline holds.
		while (!isEmpty() && (delay > 0)) {
			wait(delay);
			delay = deadline - System.currentTimeMillis();
		}
		return isEmpty();
	}
	
	
	/**
	 * Waits (blocking) until this queue is empty.
	 */
	public synchronized void waitUntilEmpty() throws InterruptedException {
		while (!isEmpty()) {
			wait();
		}
	}
	
	
	/**
	 * Waits (blocking) while this queue is empty.
	 */
	public synchronized void waitWhileEmpty() throws InterruptedException {
		while (isEmpty()) {
			wait();
		}
	}
	
	
	/**
	 * Waits while this queue is empty but only limited through 
	 * the specified timeout.
	 */
	public synchronized void waitWhileEmpty(long timeout) throws InterruptedException {
		// Waits at most once; a wakeup gives no promise the queue has data, so callers check
		// isEmpty again.
		if (isEmpty()) {
			wait(timeout);
		}
	}
	
	
	/**
	 * Waits (blocking) until this queue is full.
	 */
	public synchronized void waitUntilFull() throws InterruptedException {
		while (!isFull()) {
			wait();
		}
	}
	
	
	/**
	 * Waits (blocking) while this queue is full.
	 */
	public synchronized void waitWhileFull() throws InterruptedException {
		while (isFull()) {
			wait();
		}
	}
	
}
