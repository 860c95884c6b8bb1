/*
 * Checks where settings come from and where they go. Covers defaults written by a headless start,
 * a settings file combined with -p overrides in PicApportProperties, and a start stopped by a
 * -configfile that does not exist. read loads the stored file so each value on disk can be
 * compared.
 */
package de.elbevia.picapport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings, loaded the way PicApport.loadProps loads them.
 */
class SettingsJobTest {

    /**
     * Properties.load reads the file as ISO-8859-1, the same encoding the tests write with.
     */
    private static Properties read(File f) throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        }
        return p;
    }

    @Test
    void headlessStartWritesDefaultsButNotItsOverrideAndEndsAtTheUserServices(@TempDir File userHome) throws Exception {
        // Without arguments, the headless start stops at the user database step with exit code 1;
        // the settings file and lock checked below are already written by then.
        try (ProgramRun run = ProgramRun.start(userHome, PicApportHeadless.class)) {
            assertEquals(1, run.exitCode());
            assertTrue(run.output(0).contains("Initialize user database in"), run.output(0));
        }
        File home = ProgramRun.home(userHome);
        Properties stored = read(new File(home, "picapport.properties"));
        assertEquals("80", stored.getProperty("server.port"));
        assertEquals("true", stored.getProperty("gui.enabled"));
        assertTrue(new File(home, "PicApport.lck").exists());
    }

    @Test
    void overridesWinForTheRunAndSettersAreSaved(@TempDir File home) throws Exception {
        File file = new File(home, "picapport.properties");
        Files.write(file.toPath(), "server.ssl=true\nthumb.height=120\n".getBytes("ISO-8859-1"));
        PicApportProperties props = new PicApportProperties();
        // -pthumb.height and -probot.root apply to this run only. -other, which lacks the -p
        // prefix, does not stop init.
        props.init(home, file, new String[]{"-pthumb.height=90", "-probot.root.Holidays=" + home, "-other"});

        // server.ssl=true gives port 443 and protocol https when the file sets no port.
        assertEquals(443, props.getServerPort());
        assertEquals("https", props.getServerProtocol());
        assertEquals(90, props.getThumbHeight());
        assertEquals("Holidays", props.getRoots()[0].getId());
        Properties stored = read(file);
        assertEquals("443", stored.getProperty("server.port"));
        assertEquals("120", stored.getProperty("thumb.height"));
        // Defaults absent from the file, such as robot.rescan.minutes=5, are written into it.
        assertEquals("5", stored.getProperty("robot.rescan.minutes"));
        assertFalse(stored.containsKey("robot.root.Holidays"));

        props.setServerPort(8443);
        props.savePropFile();
        stored = read(file);
        assertEquals("8443", stored.getProperty("server.port"));
        // Saving keeps the file's 120, not the override 90 that the run uses.
        assertEquals("120", stored.getProperty("thumb.height"));
    }

    @Test
    void aMissingConfigFileStopsTheStart(@TempDir File userHome) throws Exception {
        File missing = new File(userHome, "nothere.properties");
        try (ProgramRun run = ProgramRun.start(userHome, PicApportHeadless.class, "-configfile=" + missing)) {
            assertEquals(1, run.exitCode());
            assertTrue(run.output(0).contains("does not exist."), run.output(0));
        }
        // The missing file is not created, and no default settings file appears in the home folder
        // either.
        assertFalse(missing.exists());
        assertFalse(new File(ProgramRun.home(userHome), "picapport.properties").exists());
    }
}
