/*
 * Checks CheckEOS on object store files built with EsTreeMappedObjectStore. One test breaks a
 * record header in the middle of a file. It expects a check-only run to leave the file length
 * unchanged, and a repair run to leave a store that opens with matching counts and takes new
 * records. A second test appends zero bytes after the last record and expects repair to cut
 * exactly those. A third uses a store again after close.
 */
package net.brarara.objectstore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An object store file written through EsTreeMappedObjectStore, damaged, checked and
 * repaired with CheckEOS, and opened again.
 */
class CheckEOSJobTest {

    @TempDir
    Path dir;

    private static int count(EsTreeMappedObjectStore store) throws Exception {
        // Counts the record IDs of key index 0 between the empty string and a string of the
        // terminator character. The tests compare this with getRecordCount, so the index and the
        // record count must agree.
        return store.getRecordIDs(0, "", "" + EsObjectStoreKey.STRING_MATCHINTERVALL_TERMINATOR).length;
    }

    @Test
    void writeDamageCheckRepairAndReopen() throws Exception {
        String file = dir.resolve("test.eos").toString();
        EsTreeMappedObjectStore store = new EsTreeMappedObjectStore(file, EsObjectStore.OPEN_MODE_CREATE_IF_NOT_EXIST, EsSimpleObjectStore.NO_BLOCKING);
        for (int i = 0; i < 10; i++) {
            EsObjectStoreTest.anlegen(store, new EsObjectStoreTest(i, "T"), "*");
        }
        // Ten objects give 20 records, so each anlegen call adds two.
        assertEquals(20, store.getRecordCount());
        store.removeObjectFromKey(0, new EsObjectStoreTest(3, "T").toString());
        store.close();

        // overwrite the eye catcher of the tenth record header
        long pos;
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            // The search starts at half the file length, so the broken header lies past the first
            // records rather than at the start.
            pos = raf.length() / 2;
            while (true) {
                raf.seek(pos);
                if (raf.read() == '@' && raf.read() == '@') {
                    break;
                }
                pos++;
            }
            // The two reads moved the pointer past the pair, so it is set back before writing.
            raf.seek(pos);
            raf.writeBytes("XX");
        } finally {
            raf.close();
        }
        long lengthBefore = new File(file).length();

        // With only the file name CheckEOS just checks; the second argument repair lets it change
        // the file.
        CheckEOS.main(new String[] { file });
        assertEquals(lengthBefore, new File(file).length(), "check only changes nothing");

        CheckEOS.main(new String[] { file, "repair" });
        store = new EsTreeMappedObjectStore(file, EsObjectStore.OPEN_MODE_CREATE_IF_NOT_EXIST, EsSimpleObjectStore.NO_BLOCKING);
        try {
            // the damaged record is merged into the one before it, the deleted one stays deleted
            assertEquals(18, store.getRecordCount());
            assertEquals(18, count(store));
            // Storing object 3 again brings the count from 18 back to 20, two records as before.
            EsObjectStoreTest.anlegen(store, new EsObjectStoreTest(3, "T"), "+");
            assertEquals(20, store.getRecordCount());
        } finally {
            store.close();
        }
    }

    @Test
    void repairCutsOnlyTheGarbageAfterTheLastRecord() throws Exception {
        String file = dir.resolve("tail.eos").toString();
        EsTreeMappedObjectStore store = new EsTreeMappedObjectStore(file, EsObjectStore.OPEN_MODE_CREATE_IF_NOT_EXIST, EsSimpleObjectStore.NO_BLOCKING);
        for (int i = 0; i < 5; i++) {
            EsObjectStoreTest.anlegen(store, new EsObjectStoreTest(i, "T"), "*");
        }
        store.close();
        long goodLength = new File(file).length();
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            raf.seek(goodLength);
            // These are 32 zero bytes after the last valid record; repair must cut the file back
            // to exactly goodLength.
            raf.write(new byte[32]);
        } finally {
            raf.close();
        }

        CheckEOS.main(new String[] { file, "repair" });
        assertEquals(goodLength, new File(file).length());
        store = new EsTreeMappedObjectStore(file, EsObjectStore.OPEN_MODE_CREATE_IF_NOT_EXIST, EsSimpleObjectStore.NO_BLOCKING);
        try {
            assertEquals(10, store.getRecordCount());
            assertEquals(10, count(store));
        } finally {
            store.close();
        }
    }

    @Test
    void storeUsedAgainAfterCloseCountsEachRecordOnce() throws Exception {
        String file = dir.resolve("reuse.eos").toString();
        EsTreeMappedObjectStore store = new EsTreeMappedObjectStore(file, EsObjectStore.OPEN_MODE_CREATE_IF_NOT_EXIST, EsSimpleObjectStore.NO_BLOCKING);
        try {
            for (int i = 0; i < 5; i++) {
                EsObjectStoreTest.anlegen(store, new EsObjectStoreTest(i, "T"), "*");
            }
            store.close();
            // The store was closed above and is used again; 6 objects at two records each give 12.
            EsObjectStoreTest.anlegen(store, new EsObjectStoreTest(5, "T"), "*");
            assertEquals(12, store.getRecordCount());
        } finally {
            store.close();
        }
    }
}
