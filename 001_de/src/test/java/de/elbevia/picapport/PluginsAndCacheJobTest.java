/*
 * Prepares one JPEG, one PNG and a png plugin definition, then starts with the photo cache on. The
 * PNG must get a JPEG substitute that is indexed as a second photo. clearphotocache must empty the
 * cache, and a rescan after the PNG is deleted must drop both its entry and its substitute.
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
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plugins folder is scanned and a plugin's format gets a JPEG substitute that is
 * indexed; with foto.jpg.usecache=2 indexing fills the photo cache, clearphotocache empties it.
 */
class PluginsAndCacheJobTest {

    /**
     * Counts regular files at any depth below cache; closing the walk stream releases its
     * directory handles.
     */
    private static long cachedFiles(File cache) throws Exception {
        try (Stream<java.nio.file.Path> s = Files.walk(cache.toPath())) {
            return s.filter(Files::isRegularFile).count();
        }
    }

    @Test
    void pluginSubstitutesAndPhotoCache(@TempDir File userHome) throws Exception {
        File photos = new File(userHome, "photos");
        TestJpegs.write(new File(photos, "lake.jpg"), Color.BLUE, "Sunset at the lake",
                new String[]{"lake"}, 3, "Model 7", "2019:05:17 10:11:12");
        File png = new File(photos, "logo.png");
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB), "png", png);
        File home = ProgramRun.home(userHome);
        File plugins = new File(home, "plugins");
        plugins.mkdirs();
        // One properties file in the plugins folder defines one format, matching the "Plugins
        // loaded: 1 formats" line awaited below.
        Files.write(new File(plugins, "png.properties").toPath(),
                "extensions=png\nmimetype=image/png\nkeywords=graphic\n".getBytes(StandardCharsets.ISO_8859_1));

        try (ProgramRun run = ProgramRun.start(userHome, TestStart.class, "-pgui.enabled=false",
                "-probot.root.Photos=" + photos.getAbsolutePath(), "-pfoto.jpg.usecache=2")) {
            run.waitFor(0, "Plugins loaded: 1 formats");
            run.waitFor(0, DatabaseJobTest.DBSERVICE_DONE);
            // The substitute sits next to its source, named by appending .$.jpg to the full file
            // name.
            File substitute = new File(photos, "logo.png.$.jpg");
            assertTrue(substitute.isFile());
            run.command("dbstatus", CrawlerJobTest.photos(2));
            run.command("plugins status", ".png: png");
            File cache = new File(home, "cache");
            // Two indexed photos, the lake JPEG and the PNG substitute, each leave one cache file
            // under usecache=2.
            assertEquals(2, cachedFiles(cache));
            run.command("clearphotocache", "Cache cleared");
            assertEquals(0, cachedFiles(cache));

            assertTrue(png.delete());
            int m = run.mark();
            run.send("startcrawler");
            run.waitFor(m, DatabaseJobTest.DBSERVICE_DONE);
            run.command("dbstatus", CrawlerJobTest.photos(1));
            // Once the PNG is gone, the rescan removes its substitute as well as its entry.
            assertFalse(substitute.exists());
            run.send("exit");
            assertEquals(0, run.exitCode());
        }
    }
}
