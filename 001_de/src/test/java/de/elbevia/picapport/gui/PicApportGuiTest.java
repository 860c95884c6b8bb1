/*
 * Launches GuiTestStart in a separate JVM with a temporary user home and two root options, and
 * copies that process's merged output, line by line, into a queue on a daemon thread. The test
 * waits for the first line that describes a visible window and compares its title, menu count and
 * root item count. It then types exit on the child's standard input and expects the child to end
 * within a minute. The finally block destroys the child even when an assertion fails, so a hanging
 * window does not outlive the test.
 */
package de.elbevia.picapport.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window opened as PicApport.startGui does, in a process of its own (PicApport
 * allows one instance per JVM). Needs a display (e.g. Xvfb); without DISPLAY it is skipped.
 */
class PicApportGuiTest {

    /**
     * A new folder for each run; the child gets it as user.home, so its settings and folders are
     * created here.
     */
    @TempDir
    Path userHome;

    @Test
    void mainWindowOpensWithTheRootsAndClosesOnExit() throws Exception {
        // This is an assumption, not an assertion: without DISPLAY the test is reported as
        // skipped, not failed.
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display");
        File photos = userHome.resolve("photos").toFile();
        // The class path is surefire's test class path when set, else java.class.path. Both root
        // options point at the same folder, and the expected roots=2 counts one item per option.
        Process p = new ProcessBuilder(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports", "java.base/sun.nio.ch=ALL-UNNAMED",
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                "--add-exports", "java.base/sun.security.action=ALL-UNNAMED",
                "-Duser.home=" + userHome,
                "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                GuiTestStart.class.getName(), "-probot.root.Photos=" + photos, "-probot.root.Family=" + photos))
                .redirectErrorStream(true).start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                // readLine gives null once the child closes its output, which ends the loop and
                // the thread.
                for (String line; (line = r.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception ex) {
                // process ended
            }
        });
        reader.setDaemon(true);
        reader.start();
        try {
            // next drops the "GUI none" lines that GuiTestStart prints before the window is
            // visible.
            String gui = next(lines, "GUI ");
            // The title comes from the Res bundle, so the check follows its text and does not
            // hard-code it. menus counts JMenu items anywhere below the menu bar, and roots counts
            // PanelRootItem components in the content pane.
            assertEquals("GUI title=" + ResourceBundle.getBundle("de.elbevia.picapport.Res").getString("GUI-Title")
                    + " menus=3 roots=2;", gui);

            OutputStream in = p.getOutputStream();
            // The child's console handler takes commands from standard input; flush sends the line
            // now instead of leaving it in a buffer.
            in.write("exit\n".getBytes(StandardCharsets.UTF_8));
            in.flush();
            // waitFor gives false if the child is still running after 60 seconds.
            assertTrue(p.waitFor(60, TimeUnit.SECONDS), "exit ends the program");
        } finally {
            p.destroyForcibly();
        }
    }

    /**
     * Polls one second at a time for up to 60 seconds and collects every line it takes, so a
     * failure shows the whole output.
     */
    private static String next(BlockingQueue<String> lines, String prefix) throws InterruptedException {
        StringBuilder seen = new StringBuilder();
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            String line = lines.poll(1, TimeUnit.SECONDS);
            if (line != null) {
                seen.append(line).append('\n');
                if (line.startsWith(prefix) && !line.equals("GUI none")) {
                    return line;
                }
            }
        }
        // The prefix already ends in a space, so the message reads "no GUI in:".
        throw new AssertionError("no " + prefix + "in:\n" + seen);
    }
}
