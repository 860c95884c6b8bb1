/*
 * Stress test for EsTreeMappedObjectStore. EsObjectStoreTest is itself a storable record with one
 * string key, and Populator threads insert many such records concurrently into one shared store.
 * anlegen is the insert step each thread repeats, replacing whatever record already holds the key.
 * dumpContents lists every record through a key range. The static counts set the number of runs,
 * threads and records per batch.
 */
package net.brarara.objectstore;

import java.io.RandomAccessFile;

import net.brarara.util.GenLog;
import net.brarara.util.SimpleProfiler;

public class EsObjectStoreTest extends EsObjectStoreObject implements
		EsObjectStoreKey {
    /**
     * Sixteen base names reused cyclically by the index constructor.
     */
    private static String[] namen =
				{ "Lindner Paul",            "Holm Greta",
				  "\u00c4derlan Bert","Maier","M\u00e4er","Mutter",
				  "\u0099tzalan georg",      "Brandt Ole",
				  "Voss Jonas",              "Kessler Timo",
				  "M\u00fchlberg Anton",     "lorenz Willi",
				  "Seidel Rolf",             "Haas Bruno",             "Ostwald Gerd", "Zulu.org" };

    private String  key           = "";
	
	/**
	 * Runs per test, records per batch and concurrent threads; BLOCKSIZE is passed as the block
	 * header size when the store is opened.
	 */
	static int OUTER_LOOP_COUNT = 2;
    static int ANZ_TO_CREATE    = 20;
    static int NUM_THREADS      = 10;
    static int BLOCKSIZE        = 0;

	private EsObjectStoreTest()
	{
		super();

		
	}

	public EsObjectStoreTest(int Index,String Suffix)		
	{
		super();
		// Index wraps over the sixteen names, e.g. index 17 with suffix "T3" gives namen[1] + "
		// (T3 17)", so keys stay distinct per thread name and index.
		key = namen[Index % namen.length] + " (" + Suffix + " " + Index +")";
	}
    /**
     * Used by anlegen for the starred copy, whose key is given whole.
     */
    public EsObjectStoreTest(String s) {
        key = s;
    }
    public void setKey(String s) {
        key = s;
    }

    public void append(String s) {
        key += s;
    }
    /**
     * Single-element key array, so the tree store keeps one map and all lookups use key index 0.
     */
    public Comparable[] getKeys()
    {
        return new String[] { key };
    }
	/**
	 * The key itself, which anlegen passes back as the index-0 lookup key.
	 */
	public String toString()
	{
		return key;
	}





    private static void dumpContents(EsTreeMappedObjectStore os) throws Exception {
        SimpleProfiler sp = new SimpleProfiler("alle Anzeigen");
        // subMap's upper bound is exclusive, so this lists every key sorting below the one-char
        // terminator string; an empty store makes getRecordIDs throw KeyNotFoundException.
        EsObjectStoreObject[] ids = os.getRecordIDs(0,"","" + EsObjectStoreKey.STRING_MATCHINTERVALL_TERMINATOR);
        GenLog.dumpMessage("Found " + ids.length + " records.");
        sp.dump();

        EsObjectStoreTest[] ut = new EsObjectStoreTest[ids.length];

        sp = new SimpleProfiler("lese ...");
        for (int i = 0; i < ut.length; i++) {
            // Each ID-only entry is resolved to the full record; the cast holds because only
            // EsObjectStoreTest records are written here.
            ut[i] = (EsObjectStoreTest) os.get(ids[i])	;
        }
        sp.dump();
        for (int i = 0; i < ut.length; i++) {
            GenLog.dumpMessage(ut[i].toString());

        }
    }

    public static void anlegen(EsTreeMappedObjectStore os,EsObjectStoreTest u, String Suffix) throws Exception {

        try
		{
			// Static type EsObjectStoreTest makes this call the tree store's
			// put(EsObjectStoreKey), which checks for duplicate keys.
			os.put(u);
		} catch (DuplicateKeyException dke)
		{
			// On a clash the record holding this key at index 0 is deleted and the insert retried,
			// so repeated runs replace rather than accumulate base records.
			os.removeObjectFromKey(0, u.toString());
			os.put(u);
		}
        EsObjectStoreTest u1 = null;

		try
		{
            // The copy's key grows by one "*" per Populator round, e.g. "... (T0 3)**" in round
            // two, so these keys are new each round within a run.
            u1 = new EsObjectStoreTest(u.toString() + Suffix);
            os.put(u1);
		} catch (DuplicateKeyException dke)
		{
			os.removeObjectFromKey(0, u1.toString());
			os.put(u1);
		}
	}


    /**
     * Each thread runs 50 rounds of ANZ_TO_CREATE inserts on the shared store. With 20 per round,
     * that is 20 base records, re-put every round after the first, plus 1000 starred copies per
     * thread name.
     */
    private static class Populator extends Thread {
    	private String name;
    	private EsTreeMappedObjectStore store;

    	public Populator(ThreadGroup tg, String name, EsTreeMappedObjectStore store) {
    		super(tg,name);
    		this.name = name;
    		this.store = store;
		}

    	public void run() {
    		try {
		       String s = "";
               //--------------------------------------------------------------
		       for (int j = 0; j < 50; j++) {
		           s += "*";

		           for (int i = 0; i < ANZ_TO_CREATE ; i++) {
		               EsObjectStoreTest.anlegen(store, new EsObjectStoreTest(i,name), s);
		            }
		       } // for
    		} catch (Exception e) {
            	// Any failure ends only this thread; the others keep writing.
            	GenLog.dumpException(e);
    		}
    		
    	}
    	
    }
    //--------------------------------------------------------------------------
	public static void main(String[] args) {

        try {       	
	            RandomAccessFile raf = new RandomAccessFile("./test/MIST","rw");
	    	    RandomAccessFile raf2 = new RandomAccessFile("./test/MIST","rw");
	    	    raf.seek(0);
	    	    raf.writeBytes("Hallo das ist eine test");
	            raf2.writeBytes("MIST !!!");
	            System.exit(0);
            for (int i = 0; i < OUTER_LOOP_COUNT; i++) {
                GenLog.dumpMessage("****************************** Durchlauf:" + (i + 1) + " von " + OUTER_LOOP_COUNT + "***");
                Thread.sleep(1000);
                // The store is reopened each run on the same file, creating it if needed.
                EsTreeMappedObjectStore store = new EsTreeMappedObjectStore("./test/TestStore.eos",EsObjectStore.OPEN_MODE_CREATE_IF_NOT_EXIST, BLOCKSIZE);
            	//------------------------------------------------------------------
            	ThreadGroup tg = new ThreadGroup("Test");
            	// All threads share one store instance; its synchronized methods serialize their
            	// calls.
            	for (int j = 0; j < NUM_THREADS ;j++){
            		Populator p = new Populator(tg,"T" + j,store);
            		p.start();
            		
            	}
            	synchronized (tg){
            		tg.wait();
            	}
            	// Each run's store is closed before the next run reopens the file.
            	store.close();

    	    }
    	    // A fresh instance on the same file is opened for the listing.
    	    EsTreeMappedObjectStore store = new EsTreeMappedObjectStore("./test/TestStore.eos",EsObjectStore.OPEN_MODE_CREATE_IF_NOT_EXIST, BLOCKSIZE);
    	    EsObjectStoreTest.dumpContents(store);
    	    GenLog.dumpMessage("--------------------------------------------------------");
	        // Totals printed after the listing, taken from the store's base counters.
	        GenLog.dumpMessage("Anzahl Records :" + store.getRecordCount());
            GenLog.dumpMessage("        Max ID :" + store.getMaxRecordID());
            GenLog.dumpMessage("  Freie Blöcke :" + store.getFreeBlocksCount());
		} catch (Exception e) {
            GenLog.dumpException(e,null);
        }

    }



}
