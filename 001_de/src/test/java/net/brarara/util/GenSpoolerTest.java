/*
 * Checks GenSpooler in overwrite mode with a processor that always throws RetrySpoolException, so
 * nothing is ever delivered. While the spooler is paused, entries pile up until an add throws
 * SpoolerFullException. After setPaused(false), a further add succeeds, and the processor's
 * discard callback counts the old entries it drops.
 */
package net.brarara.util;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A spool file in overwrite mode whose processor cannot deliver: full while paused, then
 * overwriting its oldest entries once the spool thread runs again.
 */
class GenSpoolerTest {

    @Test
    void fullSpoolWhilePausedFailsAndOverwritesAfterResume(@TempDir File dir) throws Exception {
        AtomicInteger discarded = new AtomicInteger();
        GenSpooler spooler = new GenSpooler(new File(dir, "spool.dat"), 1000);
        spooler.setSpoolMode(GenSpooler.SPOOL_MODE_OVERWRITE);
        spooler.setPaused(true);
        spooler.startSpooling(new GenSpooler.SpoolProcessor() {
            public void processSpooledData(byte[] data, boolean first) throws Exception {
                // Throwing on every delivery attempt keeps all entries spooled, so only
                // overwriting can make room.
                throw new GenSpooler.RetrySpoolException(0);
            }
            public void processSpooledData(Object obj, boolean first) throws Exception {
                throw new GenSpooler.RetrySpoolException(0);
            }
            public void discardSpooledData(Object obj, byte[] data, boolean first) {
                discarded.incrementAndGet();
            }
            public void spoolFileCorrupted(Throwable reason) {
            }
            public void numEntrysChanged(int count) {
            }
        });
        try {
            byte[] data = new byte[100];
            // the guard only ends a hang; the call itself returns at once
            assertTimeoutPreemptively(Duration.ofSeconds(60), () -> assertThrows(GenSpooler.SpoolerFullException.class, () -> {
                // Twenty 100-byte entries are added, and the full exception must come at one of
                // these adds while the spooler is still paused.
                for (int i = 0; i < 20; i++) {
                    spooler.addSpoolEntry(data);
                }
            }));
            spooler.setPaused(false);
            // With the spool thread running again, this add must go through despite the full
            // spool, and at least one discard must be counted by the time it returns.
            spooler.addSpoolEntry(data);
            assertTrue(discarded.get() > 0);
        } finally {
            // close runs even when an assertion above fails.
            spooler.close();
        }
    }
}
