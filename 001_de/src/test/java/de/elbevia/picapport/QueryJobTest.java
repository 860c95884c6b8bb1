/*
 * Writes query files and design folders into the home folder before a start, then checks the
 * results in the log and in the query icons. Each test photo is one solid colour, so mainColor of
 * an icon tells which photo a query found first. Blue means the lake, green means the hut, and no
 * file means nothing matched.
 */
package de.elbevia.picapport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The queries of the queries folder run against the indexed photos (createqueryicons makes
 * an icon from the first photo a query finds), reloadqueries and reloaddesigns read the folders
 * again.
 */
class QueryJobTest {

    /**
     * Writes one query file under its default file name. Only id, name and select vary; every
     * query shares the sort value datetimeascending and the view slideshow.
     */
    private static void query(File dir, String id, String name, String select) throws Exception {
        PicApportQuery q = new PicApportQuery(id, name, name + " photos", "datetimeascending", "slideshow", "7");
        q.setQuery(select);
        q.writeToFile(new File(dir, q.getDefaultFileName()));
    }

    /**
     * Lays out a design as a folder named by its id, holding id.json with the name and a single
     * empty rule in id.css.
     */
    private static void design(File dir, String id, String name) throws Exception {
        File d = new File(dir, id);
        d.mkdirs();
        Files.write(new File(d, id + ".json").toPath(), ("{\"name\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(d, id + ".css").toPath(), "body{}".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The strongest of red, green and blue in the middle of an icon.
     */
    private static Color mainColor(File icon) throws Exception {
        BufferedImage img = ImageIO.read(icon);
        // Only the largest channel matters, so small JPEG shifts such as (2,253,1) still give
        // green. Ties go to blue, then green, so a black pixel (0,0,0) counts as blue.
        Color c = new Color(img.getRGB(img.getWidth() / 2, img.getHeight() / 2));
        int max = Math.max(c.getRed(), Math.max(c.getGreen(), c.getBlue()));
        return max == c.getBlue() ? Color.BLUE : max == c.getGreen() ? Color.GREEN : Color.RED;
    }

    @Test
    void queriesRunAgainstIndexedPhotos(@TempDir File userHome) throws Exception {
        File photos = new File(userHome, "photos");
        TestJpegs.write(new File(photos, "lake.jpg"), Color.BLUE, "Sunset at the lake",
                new String[]{"lake", "holiday"}, 3, "Model 7", "2019:05:17 10:11:12", new double[]{48.137, 11.575});
        TestJpegs.write(new File(photos, "hut.jpg"), Color.GREEN, "Mountain hut",
                new String[]{"mountain"}, 1, "Model 7", "2018:05:18 09:00:00");
        File home = ProgramRun.home(userHome);
        File queries = new File(home, PicApportQueryManager.DIRECTORY_QUERIES);
        query(queries, "lake", "Lake", "tag:lake");
        query(queries, "hut2018", "Huts", "2018 title:hut");
        query(queries, "none", "None", "tag:desert");
        query(queries, "near", "Near", "near:\"48.14,11.58,2\"");
        query(queries, "far", "Far", "near:\"40.0,3.0,2\"");
        design(new File(home, PicApportDesignManager.DIRECTORY_DESIGNS), "dark", "Dark");

        try (ProgramRun run = ProgramRun.start(userHome, TestStart.class, "-pgui.enabled=false",
                "-probot.root.Photos=" + photos.getAbsolutePath())) {
            // The counts match the five query files and the one design written above.
            run.waitFor(0, "Queries loaded: 5");
            run.waitFor(0, "Designs loaded: 1");
            run.waitFor(0, DatabaseJobTest.DBSERVICE_DONE);
            // The first call waits until the output names hut2018.jpg. The second waits for the
            // createAllQueryIconsIfRequired line after it, and only then are the icon files
            // checked.
            run.command("createqueryicons", "hut2018.jpg");
            run.command("createqueryicons", "createAllQueryIconsIfRequired");
            assertEquals(Color.BLUE, mainColor(new File(queries, "lake.jpg")));
            // Only the hut photo is dated 2018 with hut in its title, so its green fills the icon.
            assertEquals(Color.GREEN, mainColor(new File(queries, "hut2018.jpg")));
            // No photo carries the tag desert, so no icon file is made.
            assertFalse(new File(queries, "none.jpg").exists());
            // Only lake.jpg carries GPS data (48.137, 11.575), which lies close to 48.14,11.58 and
            // far from 40.0,3.0.
            assertEquals(Color.BLUE, mainColor(new File(queries, "near.jpg")));
            assertFalse(new File(queries, "far.jpg").exists());

            // A query in the user/u1 subfolder raises the count to six after reloadqueries.
            query(new File(queries, "user/u1"), "mine", "Mine", "@ll");
            run.command("reloadqueries", "Queries loaded: 6");
            design(new File(home, PicApportDesignManager.DIRECTORY_DESIGNS), "light", "Light");
            run.command("reloaddesigns", "Designs loaded: 2");
            run.send("exit");
            assertEquals(0, run.exitCode());
        }
    }

    @Test
    void designsLoadPastABrokenOneAndKeepAPadFolder(@TempDir File userHome) throws Exception {
        File designs = new File(ProgramRun.home(userHome), PicApportDesignManager.DIRECTORY_DESIGNS);
        design(designs, "dark", "Dark");
        design(designs, "notepad", "Notepad");
        design(designs, "broken", "Broken");
        // A lone brace makes broken.json unreadable as JSON, so only dark and notepad are counted.
        Files.write(new File(designs, "broken/broken.json").toPath(), "{".getBytes(StandardCharsets.UTF_8));

        try (ProgramRun run = ProgramRun.start(userHome, TestStart.class, "-pgui.enabled=false")) {
            run.waitFor(0, "Designs loaded: 2");
            // The notepad design's files are still in place after loading.
            assertTrue(new File(designs, "notepad/notepad.css").isFile());
            run.send("exit");
            assertEquals(0, run.exitCode());
        }
    }

    @Test
    void dirQueryLeavesOutASiblingFolderWithTheSamePrefix(@TempDir File userHome) throws Exception {
        File photos = new File(userHome, "photos");
        TestJpegs.write(new File(photos, "trip/lake.jpg"), Color.BLUE, "Lake",
                new String[]{"lake"}, 3, "Model 7", "2019:05:17 10:11:12");
        TestJpegs.write(new File(photos, "trip2/hut.jpg"), Color.GREEN, "Hut",
                new String[]{"mountain"}, 1, "Model 7", "2018:05:18 09:00:00");
        File queries = new File(ProgramRun.home(userHome), PicApportQueryManager.DIRECTORY_QUERIES);
        // The absolute path ending in photos/trip is a string prefix of the one ending in
        // photos/trip2, so a plain prefix match would also take hut.jpg.
        query(queries, "trip", "Trip", "dir:" + new File(photos, "trip").getAbsolutePath());

        try (ProgramRun run = ProgramRun.start(userHome, TestStart.class, "-pgui.enabled=false",
                "-probot.root.Photos=" + photos.getAbsolutePath())) {
            run.waitFor(0, DatabaseJobTest.DBSERVICE_DONE);
            run.command("createqueryicons", "trip.jpg");
            // the older photo of trip2 would come first if the query took it
            assertEquals(Color.BLUE, mainColor(new File(queries, "trip.jpg")));
            run.send("exit");
            assertEquals(0, run.exitCode());
        }
    }
}
