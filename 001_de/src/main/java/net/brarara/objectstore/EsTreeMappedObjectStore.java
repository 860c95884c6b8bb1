/*
 * Adds in-memory secondary indexes on top of EsSimpleObjectStore. For each position of
 * EsObjectStoreKey.getKeys(), a TreeMap maps that key to an ID-only EsObjectStoreObject, so
 * records can be found by key or key range and listed in key order. The maps fill as a side effect
 * of serializeObject and deSerializeObject while addToTree is set. initAfterOpen sets it around
 * the base initialization, and put and replace set it around each write. Keys are unique per
 * position: put and replace check before writing and undo their map changes when the base store
 * throws. Every public method except the constructors is synchronized, because the flag and maps
 * are shared.
 */
package net.brarara.objectstore;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

import net.brarara.util.GenLog;

//-------------------------------------------------------------------------------------------------------------
//-------------------------------------------------------------------------------------------------------------

public class EsTreeMappedObjectStore extends EsSimpleObjectStore {
	/**
	 * While true, each object serialized or deserialized has its keys added; reads done while it
	 * is false leave the maps unchanged.
	 */
	private boolean addToTree=false; //true still add to tree
	/**
	 * Index i holds getKeys()[i] of every record; null until the first key array is seen, which
	 * the lookup methods check for.
	 */
	private TreeMap[] treeMap; // Keys

	/**
	 * Constructors chain to the four-argument one, filling create-if-missing mode,
	 * DEFAULT_BLOCKING and no listener.
	 */
	public EsTreeMappedObjectStore(String filename) throws Exception {
		this(filename, OPEN_MODE_CREATE_IF_NOT_EXIST);
	}

	public EsTreeMappedObjectStore(String filename, int Mode) throws Exception {
		this(filename, Mode, DEFAULT_BLOCKING);
	}

	public EsTreeMappedObjectStore(String filename, int Mode, int BlockHeaderSize) throws Exception
	{
		this(filename, Mode, BlockHeaderSize, null);
	}

	public EsTreeMappedObjectStore(String filename, int Mode, int BlockHeaderSize, EsObjectStoreInitListener initListener) throws Exception
	{
	    super(filename, Mode, BlockHeaderSize, initListener);
	}
    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------
    protected void initAfterOpen() throws Exception
	{
		// The maps are dropped and the flag raised before the base initialization, so they are
		// rebuilt only from the records deserialized inside that window.
		treeMap = null;
		addToTree = true; //Tree is in work and not ready
		scanData=true;
        super.initAfterOpen();
        scanData=false;
        addToTree = false; //Tree is consistent
    }

	// -----------------------------------------------------------------------------------------
	private final void ensureTreeMap(Comparable[] key)
	{
		if (treeMap == null) // wichtig vor allem für die leeren Datein
		{
			// The number of maps is fixed by the first key array seen; EsObjectStoreTest's
			// one-element array gives a single map.
			treeMap = new TreeMap[key.length];
			for (int i = 0; i < key.length; i++)
			{
				treeMap[i] = new TreeMap();
			}
		}
	}
	/** Added keys to Treemapped keys
	 * @param key
	 */
	private void addKeys(EsObjectStoreKey key)
	{
        addKeys(key.getObjectStoreID(), key.getKeys());
    }
    private void addKeys(int ID, Comparable[] key) {
        // One ID-only object is shared by all positions of this record, e.g. ID 7 with keys
        // {"A","B"} gives treeMap[0] "A"->7 and treeMap[1] "B"->7; TreeMap.put overwrites an
        // existing mapping without notice, which is why writers check duplicates first.
        EsObjectStoreObject so = new EsObjectStoreObject(ID);

    	if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
    		GenLog.dumpDebugMessage("add " + key.length + " keys with ID="+ ID + " to " + getFilename() );
    	}
		ensureTreeMap(key);
        for (int i = 0; i < key.length; i++) {
            treeMap[i].put(key[i], so);
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpDebugMessage("    " + key[i].toString());
            }
        }
	}
	
	private void removeKeys(Comparable[] key)
	{
		// Called on removal too, so removing before any add does not meet a null array.
		ensureTreeMap(key);
		for (int i = 0; i < key.length; i++ )
		{
			treeMap[i].remove(key[i]);
		}
	}
	
	private void checkDuplicateKeys(Comparable[] key) throws Exception
	{
		ensureTreeMap(key);
		for (int i = 0; i < key.length; i++ )
		{
			// Stops at the first clashing position and reports that index, e.g. a clash at index 0
			// is reported as 0 even if index 1 also clashes.
			if (treeMap[i].containsKey(key[i])) throw new DuplicateKeyException(i, key[i].toString());
		}
	}


	// --------------------------------------------------------------------------
	// Serialisierung und Deserialisierung sowie das Auswickeln des wichtigen StorageObject
	// --------------------------------------------------------------------------
	protected void serializeObject(ObjectOutputStream os, EsObjectStoreID obj) throws Exception	{
	    super.serializeObject(os,obj);  //Write object to stream ....
		// Keys are added only after the base write returns, so a failed write adds nothing here;
		// every object written while the flag is set must implement EsObjectStoreKey.
		if (addToTree) addKeys((EsObjectStoreKey) obj); //.... and build keys of tree
	}
	
	protected EsObjectStoreID deSerializeObject(int BlockIDToRead, ObjectInputStream ois) throws Exception {
	    // The cast requires every record read through this store to implement EsObjectStoreKey.
	    EsObjectStoreKey obj = (EsObjectStoreKey) super.deSerializeObject(BlockIDToRead,ois);  //// Read object from stream ....
		if (addToTree) addKeys(obj); //.... and build keys of tree
		return obj;
	}
	// end serialisierung und Deserialisierung
	
	// -----------------------------------------------------------------------------------------
	public synchronized EsObjectStoreID put(EsObjectStoreKey obj) throws Exception
	{
	    // An ID above 0 means the object is already stored, so it is updated in place.
	    if (obj.getObjectStoreID() > 0) return replace(obj);
	    // Checked before anything is written, so a clashing key leaves both file and maps
	    // untouched.
	    checkDuplicateKeys(obj.getKeys());
		addToTree=true;
		try{
		    EsObjectStoreID id = super.put(obj);
			addToTree=false;
			return id;
		} catch (Exception e) {
			//reset tree
			addToTree=false;
			// Removing the new keys restores the maps exactly, since the duplicate check showed
			// none of them was present; the ID goes back to 0 so a later put treats the object as
			// new.
			removeKeys(obj.getKeys());
			obj.setObjectStoreID(0);
			throw e;
		}
	}

	// -----------------------------------------------------------------------------------------
	public synchronized void remove(EsObjectStoreKey obj) throws Exception
	{
        // remove(int) does the key bookkeeping; the ID is zeroed afterwards so putting the same
        // object again inserts it as new.
        remove(obj.getObjectStoreID());
        obj.setObjectStoreID(0);
	}
	@Override
	public synchronized void remove(int ID) throws Exception {
        EsObjectStoreKey obj;

        try {
            // Keys are taken from the stored record rather than from a caller's object, whose keys
            // may have changed since it was read.
            obj = (EsObjectStoreKey) get0(ID);  //read object
        } catch (NotFoundException nfe) {
            // NotFoundException passes through unchanged; any other read failure is wrapped with
            // its message prefixed "Remove: ".
            throw nfe;
        } catch (Exception e) {
            throw new EsObjectStoreException("Remove: " + e.getMessage());
        }
        // Keys go before the base delete and are re-added if it fails, keeping the maps in step
        // with the file.
        removeKeys(obj.getKeys()); //Remove tree keys
        try
        {
            super.remove(obj.getObjectStoreID());
        }
        catch (Exception e) {
            addKeys(obj);    //Add tree keys
            throw e;
        }
    }

	// --------------------------------------------------------------------------
	protected EsObjectStoreID replace(EsObjectStoreKey obj) throws Exception
	{
	    //Basis for DB consistency :
		//First read Object
		EsObjectStoreKey oldObj = (EsObjectStoreKey) super.get0(obj.getObjectStoreID()); //Read object

		// Old keys are removed before the check, so a record keeping its own key does not clash
		// with itself: record 5 keeping "A" passes, while changing it to "B" held by record 8
		// throws.
		removeKeys(oldObj.getKeys());                  //remove old tree keys
		try
		{
			checkDuplicateKeys(obj.getKeys());             //check new tree keys
		} catch (DuplicateKeyException dke)
		{
			// The maps are restored to their state before this call, then the clash is reported.
			addKeys(oldObj); //reinit old keys
			throw dke;
		}
		//Only if the checks are right modify the object
		addToTree=true;
		EsObjectStoreID id = null;
		try
		{
			id = super.put(obj);
		} catch (Exception e)
		{
			//restore old keys
			addToTree=false;
			// Order matters when old and new keys share a value: removing the new keys also drops
			// the shared "A", and re-adding the old keys last puts it back.
			removeKeys(obj.getKeys());
			addKeys(oldObj); 
			throw e;
		}
		addToTree=false;
		return id;
	}

	public synchronized EsObjectStoreObject[] getDataArrayFromKeyArray(
			EsObjectStoreID[] keys) throws Exception {
		EsObjectStoreObject[] data = null;
		// Empty input returns null, not an empty array.
		if (keys.length > 0) {

			EsObjectStoreObject so = (EsObjectStoreObject) this.get(keys[0]);
			// The array's runtime type is the first record's class, so callers can cast it to e.g.
			// EsObjectStoreTest[]; a later record of another class makes the store throw
			// ArrayStoreException.
			data = (EsObjectStoreObject[]) Array.newInstance(so.getClass(),
					keys.length);

			data[0] = so;
			for (int i = 1; i < keys.length; i++) {
				data[i] = (EsObjectStoreObject) this.get(keys[i]);
			}
		}
		return data;
	}
	public synchronized EsObjectStoreObject[] getDataArrayFromKeyArray2(
			EsObjectStoreID[] keys) throws Exception {
		EsObjectStoreObject[] data = null;
		if (keys.length > 0) {

			EsObjectStoreObject so = (EsObjectStoreObject) this.get(keys[0]);
			// A base-type array accepts records of mixed classes but cannot be cast to a subclass
			// array; empty input also returns null.
			data = new EsObjectStoreObject[keys.length];

			data[0] = so;
			for (int i = 1; i < keys.length; i++) {
				data[i] = (EsObjectStoreObject) this.get(keys[i]);
			}
		}
		return data;
	}
	public synchronized EsObjectStoreObject[] getAllObjects(int keyIndex)
			throws Exception {
		// With no maps the result is null through the empty path; otherwise records come in
		// ascending order of the key at keyIndex.
		if (treeMap == null) return getDataArrayFromKeyArray(new EsObjectStoreObject[0]);
		EsObjectStoreObject[] keys = new EsObjectStoreObject[treeMap[keyIndex]
				.size()];
		keys = (EsObjectStoreObject[]) treeMap[keyIndex].values().toArray(keys);
		return getDataArrayFromKeyArray(keys);
	}
	public synchronized EsObjectStoreObject[] getAllObjects2(int keyIndex)
			throws Exception {
		if (treeMap == null) return getDataArrayFromKeyArray2(new EsObjectStoreObject[0]);
		EsObjectStoreObject[] keys = new EsObjectStoreObject[treeMap[keyIndex]
				.size()];
		keys = (EsObjectStoreObject[]) treeMap[keyIndex].values().toArray(keys);
		return getDataArrayFromKeyArray2(keys);
	}
	/**
	 * Only the ID-only index entries are returned, in key order, without reading the file; the
	 * result is an empty array when there are no maps.
	 */
	public synchronized EsObjectStoreObject[] getAllObjectIds(int keyIndex) {
		if (treeMap == null) return new EsObjectStoreObject[0];
		EsObjectStoreObject[] keys = new EsObjectStoreObject[treeMap[keyIndex]
				.size()];
		keys = (EsObjectStoreObject[]) treeMap[keyIndex].values().toArray(keys);
		return keys;
	}
    
	public synchronized EsObjectStoreObject[] getObjects(int keyIndex,
			Comparable lower, Comparable upper) throws Exception {
		// Same range rules and KeyNotFoundException as getRecordIDs, with full records instead of
		// IDs.
		return getDataArrayFromKeyArray(getRecordIDs(keyIndex, lower, upper));
	}

	public synchronized EsObjectStoreObject[] getRecordIDs(int keyIndex,
			Comparable lower, Comparable upper) throws Exception {
		if (treeMap != null) {
			// Lower bound inclusive, upper exclusive: with keys "B", "C", "D", the range "B" to
			// "D" yields B and C, and an empty range throws.
			Collection c = treeMap[keyIndex].subMap(lower, upper)
					.values();
			if (c.size() < 1)
				throw new KeyNotFoundException(keyIndex,
						"interval between <" + lower + "> and <" + upper + ">");
			return (EsObjectStoreObject[]) c
					.toArray(new EsObjectStoreObject[c.size()]);
		} else {
			throw new KeyNotFoundException(keyIndex, "interval between <"
					+ lower + "> and <" + upper + ">");
		}
	}

	public synchronized Iterator getKeyIterator(int keyIndex) {
		// With no maps an empty iterator from a throwaway map is returned.
		if (treeMap == null) return new TreeMap().keySet().iterator();
		// Ascending keys of the map's own key set.
		return treeMap[keyIndex].keySet().iterator();
	}

	public synchronized void removeObjectFromKey(int keyIndex, Comparable key)
			throws Exception {
		// Deletes through remove(EsObjectStoreKey), which also zeroes the ID of the record just
		// loaded; an absent key throws KeyNotFoundException.
		this.remove(getObjectFromKey(keyIndex, key));
	}

	public synchronized EsObjectStoreKey getObjectFromKey(int keyIndex,
			Comparable key) throws KeyNotFoundException {
		EsObjectStoreID id;
		try {
			// Only the upper bound of keyIndex is tested; the map yields an ID-only entry, and the
			// full record is then loaded through get.
			if (treeMap != null && keyIndex < treeMap.length
					&& (id = (EsObjectStoreID) treeMap[keyIndex].get(key)) != null) {
				return (EsObjectStoreKey) this.get(id);
			} else {
				throw new KeyNotFoundException(keyIndex, key.toString());
			}
		}
		catch (KeyNotFoundException knfe)
		{
			// Rethrown as is so the general clause below does not log it.
			throw knfe;
		} 
		catch (Exception e) {

			// Any other failure, including a bad index or a failed read, is logged (the full
			// exception at debug trace level, otherwise one info line) and reported as
			// KeyNotFoundException.
			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpException(e, "", false, false);
			else                        GenLog.dumpInfoMessage("Error in getRecord from Key " + e.getMessage());
			throw new KeyNotFoundException(keyIndex, key.toString());
		}
	}

	public synchronized boolean exitsKey(int keyIndex, Comparable key)
			throws Exception {
		try {
			// Loads the full record just to test presence; since other failures arrive as
			// KeyNotFoundException, a read error also yields false.
			this.getObjectFromKey(keyIndex, key);
		} catch (KeyNotFoundException e) {
			return false;
		}
		return true;
	}

}
//-------------------------------------------------------------------------------------------------------------
