package de.elbevia.picapport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 5: commands typed on the console go through the command queue to their doCmd_ handlers.
 */
class ConsoleJobTest {

    @Test
    void consoleCommandsReachTheirHandlers(@TempDir File userHome) throws Exception {
        try (ProgramRun run = ProgramRun.start(userHome, TestStart.class, "-pgui.enabled=false")) {
            run.waitFor(0, DatabaseJobTest.DBSERVICE_DONE);
            String help = run.command("help", "startcrawler");
            assertTrue(help.contains("exportmetadata"), help);
            assertFalse(help.contains("signalrootadded"), help);
            run.command("env", "PicApport property gui.enabled=false");
            run.command("heapstatus", "Heap utilization statistics");
            run.command("status", CrawlerJobTest.photos(0));
            run.command("nosuchcommand", "Methodname not found: doCmd_nosuchcommand");
            run.command("trace error", "doCmd_trace(error)");
            run.command("startcrawler", "SimpleDirectoryServer.crawl:");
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
            PicApportCmdQueue.executeCommand("   Record  some Arg ");
            assertEquals("some Arg", pa.args.poll(10, TimeUnit.SECONDS));
        } finally {
            PicApportCmdQueue.stopQueue();
        }
    }
}
