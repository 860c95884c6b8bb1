/*
 * Starts a separate PicApport process through TestStart with a PKCS12 keystore made by keytool,
 * then types console commands and checks each answer, including the SHA1 fingerprint keytool
 * reports for the same key. Two in-process checks cover how PicApportCmdQueue splits a typed line
 * into command name and argument, and how StringUtil.getLine skips blank lines and trims what it
 * returns.
 */
package de.elbevia.picapport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.brarara.util.StringUtil;

/**
 * Commands typed on the console go through the command queue to their doCmd_ handlers.
 */
class ConsoleJobTest {

    @Test
    void consoleCommandsReachTheirHandlers(@TempDir File userHome) throws Exception {
        File home = ProgramRun.home(userHome);
        home.mkdirs();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        String store = new File(home, "picapport.jks").getPath();
        // The key goes into the program home under the alias PicApport with the password secret,
        // which the run also receives as server.ssl.password.
        assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-alias", "PicApport", "-keyalg", "RSA",
                "-dname", "CN=localhost", "-storetype", "PKCS12", "-keystore", store, "-storepass", "secret")
                .inheritIO().start().waitFor());
        Process list = new ProcessBuilder(keytool, "-list", "-v", "-alias", "PicApport", "-keystore", store,
                "-storepass", "secret").start();
        String listing = new String(list.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        list.waitFor();
        // Hex pairs joined by colons as keytool prints them; the sslcert command must answer with
        // the same string.
        Matcher sha1 = Pattern.compile("SHA1: ([0-9A-F:]+)").matcher(listing);
        assertTrue(sha1.find(), listing);

        try (ProgramRun run = ProgramRun.start(userHome, TestStart.class, "-pgui.enabled=false",
                "-pserver.ssl.password=secret")) {
            // Commands are sent only after the database service reports that it is done.
            run.waitFor(0, DatabaseJobTest.DBSERVICE_DONE);
            String help = run.command("help", "startcrawler");
            // help must list exportmetadata but not signalrootadded.
            assertTrue(help.contains("exportmetadata"), help);
            assertFalse(help.contains("signalrootadded"), help);
            run.command("env", "PicApport property gui.enabled=false");
            run.command("heapstatus", "Heap utilization statistics");
            run.command("sslcert", "SSL SHA1-Fingerprint: " + sha1.group(1));
            run.command("status", CrawlerJobTest.photos(0));
            // An unknown command is answered with the handler name that was looked for, doCmd_
            // followed by the command.
            run.command("nosuchcommand", "Methodname not found: doCmd_nosuchcommand");
            // The argument reaches the handler, whose call is reported as doCmd_trace(error).
            run.command("trace error", "doCmd_trace(error)");
            run.command("startcrawler", "SimpleDirectoryServer.crawl:");
            // Output after this mark holds only what exit prints, so the check cannot match
            // earlier text.
            int m = run.mark();
            run.send("exit");
            assertEquals(0, run.exitCode());
            assertTrue(run.output(m).contains("PicApport.shutdown completed."), run.output(m));
        }
    }

    /**
     * A PicApport whose only handler records its argument.
     */
    public static class RecordingPicApport extends PicApport {
        /**
         * A thread-safe queue, because the handler runs on the command queue's thread while the
         * test polls from its own.
         */
        final BlockingQueue<String> args = new LinkedBlockingQueue<>();

        public void doCmd_record(String arg) {
            args.add(arg);
        }
    }

    @Test
    void commandNameAndArgumentAreCutFromTheTrimmedText() throws Exception {
        RecordingPicApport pa = new RecordingPicApport();
        new PicApportCmdQueue().start(pa);
        try {
            // Leading, trailing and doubled spaces: "Record" must find doCmd_record without regard
            // to case, and the argument keeps its inner space as "some Arg".
            PicApportCmdQueue.executeCommand("   Record  some Arg ");
            assertEquals("some Arg", pa.args.poll(10, TimeUnit.SECONDS));
        } finally {
            // Stops the static queue so later tests start with none running.
            PicApportCmdQueue.stopQueue();
        }
    }

    @Test
    void linesTypedAheadReachTheNextCalls() {
        // The empty line is skipped and " exit " comes back trimmed; after the last line, null
        // marks the end of input.
        InputStream in = new ByteArrayInputStream("status\n\n exit \n".getBytes(StandardCharsets.UTF_8));
        assertEquals("status", StringUtil.getLine(in));
        assertEquals("exit", StringUtil.getLine(in));
        assertNull(StringUtil.getLine(in));
    }
}
