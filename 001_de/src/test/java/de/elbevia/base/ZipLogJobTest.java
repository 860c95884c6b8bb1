/*
 * Writes data through CcZipOutputStream and reads it back with ShowZip and CcZipInputStream,
 * covering appending runs, a flush followed by a cut-off tail, and an archive whose name lacks
 * "zip". The same temporary directory also holds a CcXmlFileDatabase of Rec entries, a
 * CcTemporaryDataFile whose file must vanish once the object is collected, and the output of
 * CcFilterLog run in its own JVM.
 */
package de.elbevia.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A log written the way GenLog writes its zipped log (a PrintStream on CcZipOutputStream,
 * the file opened for appending by each run), read back with ShowZip; and the other files this
 * package writes and reads back: the XML record file and the temporary data file; and
 * CcFilterLog, which filters log files into one.
 */
class ZipLogJobTest {

    @TempDir
    Path dir;

    /**
     * Each call opens a new appending FileOutputStream on the same zip, so two calls leave two
     * separately written streams one after another in one file; when copy is given, the test
     * expects it to receive the plain lines.
     */
    private static void logRun(File zip, File copy, String text) throws Exception {
        OutputStream plain = copy != null ? new FileOutputStream(copy, true) : null;
        // With autoflush on, each println pushes its bytes through the zip stream, which is what
        // the tests rely on when they read back a stream that was never closed.
        PrintStream ps = new PrintStream(new CcZipOutputStream(new FileOutputStream(zip, true), plain), true);
        ps.println(text);
        ps.println("second line of " + text);
        // like GenLog at exit: flushed by println, never closed
    }

    @Test
    void twoAppendingRunsReadBackWithShowZip() throws Exception {
        File zip = dir.resolve("app.log.zip").toFile();
        File copy = dir.resolve("copy.log").toFile();
        // The umlauts check that non-ASCII text survives the round trip; only this run writes the
        // plain copy, so the copy is expected to hold two lines.
        logRun(zip, copy, "run one \u00e4\u00f6\u00fc");
        logRun(zip, null, "run two");

        File out = dir.resolve("app.log").toFile();
        ShowZip.main(new String[] { zip.getPath(), out.getPath() });
        String expected = "run one \u00e4\u00f6\u00fc" + System.lineSeparator() + "second line of run one \u00e4\u00f6\u00fc"
                + System.lineSeparator() + "run two" + System.lineSeparator() + "second line of run two" + System.lineSeparator();
        // Decoded with the platform default charset, the same one the PrintStream used to encode
        // the lines.
        assertEquals(expected, new String(Files.readAllBytes(out.toPath())));
        assertEquals(2, Files.readAllLines(copy.toPath()).size());
    }

    @Test
    void largeDataAndATruncatedTail() throws Exception {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        CcZipOutputStream zout = new CcZipOutputStream(bout);
        StringBuilder sb = new StringBuilder();
        // 20000 lines make 208,890 bytes of text: 70 for the one-digit numbers, 720, 8,100, 90,000
        // and 110,000 for the longer ones.
        for (int i = 0; i < 20000; i++) {
            sb.append("line ").append(i).append('\n');
        }
        byte[] data = sb.toString().getBytes(StandardCharsets.UTF_8);
        zout.write(data);
        zout.flush();
        int flushed = bout.size();
        zout.write("lost tail".getBytes(StandardCharsets.UTF_8));
        zout.close();
        byte[] all = bout.toByteArray();
        // Keeps three bytes past the flush point, so the cut copy ends inside what was written for
        // "lost tail" and the close.
        byte[] cut = new byte[flushed + 3];
        System.arraycopy(all, 0, cut, 0, cut.length);

        assertEquals(sb + "lost tail", new String(new CcZipInputStream(new ByteArrayInputStream(all)).readAllBytes(), StandardCharsets.UTF_8));
        // The cut copy must yield exactly the flushed text, so the partial tail is dropped without
        // an exception.
        assertEquals(sb.toString(), new String(new CcZipInputStream(new ByteArrayInputStream(cut)).readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    void showZipWithoutZipInTheNameKeepsTheArchive() throws Exception {
        File zip = dir.resolve("app.log.arc").toFile();
        logRun(zip, null, "run one");
        byte[] before = Files.readAllBytes(zip.toPath());

        // With a single argument and a name without "zip", ShowZip must leave the archive
        // byte-for-byte unchanged.
        ShowZip.main(new String[] { zip.getPath() });
        org.junit.jupiter.api.Assertions.assertArrayEquals(before, Files.readAllBytes(zip.toPath()));
    }

    @XmlRootElement(name = "rec")
    public static class Rec extends CcXmlDbDataRecordAbstract {
        public String key;
        public String text;

        public String getXmlDbPrimkey() {
            return key;
        }
    }

    private static Rec rec(String key, String text) {
        Rec r = new Rec();
        r.key = key;
        r.text = text;
        return r;
    }

    private static CcXmlFileDatabase<Rec> xmlDb(File file) throws Exception {
        CcXmlFileDatabase<Rec> db = new CcXmlFileDatabase<>();
        db.init(file, 128, Rec.class);
        db.open();
        return db;
    }

    @Test
    void xmlRecordFileReopensWithItsRecords() throws Exception {
        File file = dir.resolve("records.xml").toFile();
        CcXmlFileDatabase<Rec> db = xmlDb(file);
        db.insertRecord(rec("a", "first"));
        db.insertRecord(rec("b", "second"));

        // Opens a second database on the same file without closing the first, so both inserted
        // records must already be on disk.
        db = xmlDb(file);
        assertEquals(2, db.getKeys().length);
        assertEquals("second", db.getRecord("b").text);
    }

    @Test
    void xmlRecordTooLongForItsSlotLeavesTheFileReadable() throws Exception {
        File file = dir.resolve("records.xml").toFile();
        CcXmlFileDatabase<Rec> db = xmlDb(file);
        // The oversized insert must fail; the insert that follows and a fresh reopen show the file
        // still parses.
        assertThrows(IllegalArgumentException.class, () -> db.insertRecord(rec("long", "x".repeat(200))));
        db.insertRecord(rec("a", "first"));

        assertEquals("first", xmlDb(file).getRecord("a").text);
    }

    @Test
    void temporaryDataFileGoesWithItsObject() throws Exception {
        // Points CcTemporaryDataFile at the temporary directory, so the files counted there are
        // the one this object made.
        CcTemporaryDataFile.setDataDir(dir.toString());
        CcTemporaryDataFile data = new CcTemporaryDataFile();
        data.addDatas(new byte[] { 1, 2, 3 });
        data.close();
        assertEquals(1, dir.toFile().list().length);

        WeakReference<CcTemporaryDataFile> ref = new WeakReference<>(data);
        data = null;
        // Waits for the collection and the finalizer; the deadline only ends a test that would never pass.
        for (long end = System.nanoTime() + 120_000_000_000L;
                (ref.get() != null || dir.toFile().list().length > 0) && System.nanoTime() < end;) {
            System.gc();
            System.runFinalization();
            Thread.sleep(20);
        }
        assertNull(ref.get(), "the exit hook does not hold the object");
        assertEquals(0, dir.toFile().list().length, "the file is deleted when the object is collected");
    }

    /**
     * Runs CcFilterLog (it ends with System.exit) in a JVM of its own in dir, searching for ERROR, and
     * gives what it wrote.
     */
    private String filterLog(String... args) throws Exception {
        // CcFilterLog runs with the temporary directory as its working directory and finds its
        // search terms there; search.0.text=ERROR keeps the lines that contain ERROR.
        Files.createDirectories(dir.resolve("data"));
        Files.write(dir.resolve("data/config.properties"), "search.0.text=ERROR\n".getBytes(StandardCharsets.UTF_8));
        // Uses the running JDK's java binary and the surefire test class path when Maven sets it,
        // otherwise the current class path.
        List<String> cmd = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), CcFilterLog.class.getName()));
        cmd.addAll(Arrays.asList(args));
        assertEquals(0, new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(dir.resolve("run.log").toFile()).start().waitFor());
        // The first argument names the target, and the result is read from that name with ".new"
        // appended.
        return new String(Files.readAllBytes(dir.resolve("filtered.txt.new")), StandardCharsets.UTF_8);
    }

    @Test
    void filterLogKeepsTheMatchingLinesOfTheDataFiles() throws Exception {
        Files.createDirectories(dir.resolve("logs"));
        Files.write(dir.resolve("logs/a.log"), "ERROR one\ninfo\nERROR two\n".getBytes(StandardCharsets.UTF_8));
        // Matched lines are joined with CRLF, and no line break follows the last one.
        assertEquals("ERROR one\r\nERROR two", filterLog("filtered.txt", "logs/a.log"));
    }

    @Test
    void filterLogBreaksTheLineBetweenFiles() throws Exception {
        Files.createDirectories(dir.resolve("logs"));
        Files.write(dir.resolve("logs/a.log"), "ERROR one\n".getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("logs/b.log"), "info\n".getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("logs/c.log"), "ERROR two\n".getBytes(StandardCharsets.UTF_8));
        // b.log has no match, and it must not add a blank line between the hits from a.log and
        // c.log.
        assertEquals("ERROR one\r\nERROR two", filterLog("filtered.txt", "logs/a.log", "logs/b.log", "logs/c.log"));
    }
}
