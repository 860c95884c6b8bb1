/*
 * Starts the program four times on one user home. Each time it waits for a log line that shows how
 * the database was opened, then exits with code 0.
 */
package de.elbevia.picapport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The photo database is made at the first start, reopened at the next, and made anew after
 * dbinit (version mismatch) and after an aborted start.
 */
class DatabaseJobTest {

    static final String DBSERVICE_DONE = "DbWorker dbservice stopped";

    /**
     * Both expected and the database-done line are sought from the start of the output. A non-null
     * command must be answered with the restart request before exit is sent.
     */
    private static void startAndExit(File userHome, String expected, String command) throws Exception {
        try (ProgramRun run = ProgramRun.start(userHome, TestStart.class, "-pgui.enabled=false")) {
            run.waitFor(0, expected);
            run.waitFor(0, DBSERVICE_DONE);
            if (command != null) {
                run.command(command, "Please restart the server.");
            }
            run.send("exit");
            assertEquals(0, run.exitCode());
        }
    }

    @Test
    void databaseIsMadeReopenedAndRebuilt(@TempDir File userHome) throws Exception {
        File db = new File(ProgramRun.home(userHome), "db");
        startAndExit(userHome, "PicApportDBService.createDatabaseDirectory", null);
        startAndExit(userHome, "PicApportDBService.startDatabase: Database version=2.1.5", "dbinit");
        // The dbinit of the previous run makes this start see version 0.0 and recreate the
        // database.
        startAndExit(userHome, "Database version changed. Database will be recreated. DBV=0.0", null);

        assertFalse(new File(db, "dbproblemindicator.txt").exists());
        // An indicator left behind counts as an aborted start, and a clean exit must remove it
        // again.
        new File(db, "dbproblemindicator.txt").createNewFile();
        startAndExit(userHome, "Database aborted on last Server startup.", null);
        assertFalse(new File(db, "dbproblemindicator.txt").exists());
    }
}
