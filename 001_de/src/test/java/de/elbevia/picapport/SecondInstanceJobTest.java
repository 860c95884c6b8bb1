package de.elbevia.picapport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * While a first start holds the lock, a second start reads protocol and port from the lock
 * file, asks the first one to restore itself and ends, leaving the first one's uploads alone.
 */
class SecondInstanceJobTest {

    @Test
    void secondStartFindsTheLockOfTheFirst(@TempDir File userHome) throws Exception {
        try (ProgramRun first = ProgramRun.start(userHome, TestStart.class, "-pgui.enabled=false",
                "-pserver.port=1")) {
            first.waitFor(0, DatabaseJobTest.DBSERVICE_DONE);
            // an upload the first one is receiving
            File upload = new File(ProgramRun.home(userHome), "uploadtemp/upload_1.tmp");
            Files.write(upload.toPath(), new byte[] {1});
            try (ProgramRun second = ProgramRun.start(userHome, PicApportHeadless.class)) {
                assertEquals(1, second.exitCode());
                assertTrue(second.output(0).contains("PicApport is alredy running"), second.output(0));
                assertTrue(upload.isFile(), "the second start leaves the first one's uploads alone");
            }
            first.send("exit");
            assertEquals(0, first.exitCode());
        }
    }
}
