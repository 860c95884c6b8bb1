/*
 * Writes three JPEGs, starts the program with a path filter, and drives root handling and scans
 * through console commands, each checked against the log. photos(n) builds the dbstatus line to
 * expect. Changes to the files between scans must show in the photo count and in the metadata
 * export, and the stored settings must hold the added root.
 */
package de.elbevia.picapport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Roots added and removed on the console, a folder of JPEGs indexed, changes and deletions
 * seen on the next scan, path filters applied; the metadata export shows what was indexed.
 */
class CrawlerJobTest {

    /**
     * The trailing line separator ends the match, so photos(2) cannot be found inside a line that
     * reports 20 or 21 photos.
     */
    static String photos(int n) {
        return "DB-Info Num-Photos: " + n + System.lineSeparator();
    }

    @Test
    void crawlerIndexesFolderAndSeesChanges(@TempDir File userHome) throws Exception {
        File photos = new File(userHome, "photos");
        File lake = TestJpegs.write(new File(photos, "2019/lake.jpg"), Color.BLUE, "Sunset at the lake",
                new String[]{"lake", "holiday"}, 3, "Model 7", "2019:05:17 10:11:12");
        File hut = TestJpegs.write(new File(photos, "2019/hut.jpg"), Color.GREEN, "Mountain hut",
                new String[]{"mountain"}, 1, "Model 7", "2019:05:18 09:00:00");
        TestJpegs.write(new File(photos, "private/me.jpg"), Color.RED, "Me", new String[]{"me"}, 5,
                "Model 7", "2019:05:19 09:00:00");
        File home = ProgramRun.home(userHome);

        // The filter on /private/ keeps private/me.jpg out of the index, which is why three
        // written files give a count of two.
        try (ProgramRun run = ProgramRun.start(userHome, TestStart.class, "-pgui.enabled=false",
                "-probot.pathfilter.1=/private/")) {
            run.waitFor(0, DatabaseJobTest.DBSERVICE_DONE);
            // Marking before sending makes the wait look only at output after the command, not at
            // the database-done line already printed at start.
            int m = run.mark();
            run.send("addroot Photos, " + photos.getAbsolutePath());
            run.waitFor(m, DatabaseJobTest.DBSERVICE_DONE);
            run.command("dbstatus", photos(2));
            // The id Photos is already in use, so a second root under that id is refused whatever
            // its folder.
            run.command("addroot Photos, " + userHome.getAbsolutePath(), "Duplicate ID for Folder");
            run.command("addroot Other, " + new File(userHome, "nothere"), "Invalid Root-Folder");
            run.command("removeroot Other", "Folder-ID does not exist");
            String stored = new String(Files.readAllBytes(new File(home, "picapport.properties").toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(stored.contains("robot.root.Photos="), stored);

            TestJpegs.write(lake, Color.BLUE, "Sunrise at the lake", new String[]{"lake"}, 4, "Model 7", "2019:05:17 10:11:12");
            // Moves the modification time five seconds ahead so it differs from the indexed one
            // even where file times are coarse.
            lake.setLastModified(lake.lastModified() + 5000);
            assertTrue(hut.delete());
            m = run.mark();
            run.send("startcrawler");
            run.waitFor(m, DatabaseJobTest.DBSERVICE_DONE);
            run.command("dbstatus", photos(1));
            run.command("exportmetadata", "DbWorker exportmetadata stopped");
            String xml = new String(Files.readAllBytes(new File(home, "PicApportMeta.xml").toPath()), StandardCharsets.UTF_8);
            assertTrue(xml.contains("Sunrise at the lake"), xml);
            assertTrue(xml.contains("<make>TestCam</make>"), xml);
            assertFalse(xml.contains("Mountain hut"), xml);
            assertFalse(xml.contains("me.jpg"), xml);

            m = run.mark();
            run.send("removeroot Photos");
            run.waitFor(m, DatabaseJobTest.DBSERVICE_DONE);
            run.command("dbstatus", photos(0));
            run.send("exit");
            assertEquals(0, run.exitCode());
        }
    }
}
