package de.elbevia.picapport;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One run of PicApport (or of the test start) in its own JVM, as a user starts it: a user home of
 * its own, commands typed on standard input, the log read from standard output.
 */
final class ProgramRun implements AutoCloseable {

    private final Process process;
    private final Writer stdin;
    /**
     * StringBuffer, because the reader thread appends while the test thread reads.
     */
    private final StringBuffer output = new StringBuffer();

    private ProgramRun(Process process) {
        this.process = process;
        this.stdin = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            byte[] buf = new byte[8192];
            try (InputStream in = process.getInputStream()) {
                int n;
                // read into a non-empty buffer never returns 0, so the loop ends only at -1.
                while ((n = in.read(buf)) > 0) {
                    output.append(new String(buf, 0, n, StandardCharsets.UTF_8));
                }
            } catch (IOException ex) {
                // process ended
            }
        });
        // Daemon, so a reader blocked on a hung process does not keep the test JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * @param userHome the user home; PicApport's home folder becomes userHome/.picapport
     */
    static ProgramRun start(File userHome, Class<?> main, String... args) throws IOException {
        List<String> cmd = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports", "java.base/sun.nio.ch=ALL-UNNAMED",
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                "--add-exports", "java.base/sun.security.action=ALL-UNNAMED",
                "-Djava.awt.headless=true", "-DTRACE=INFO",
                "-Duser.home=" + userHome.getAbsolutePath(),
                "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                main.getName()));
        cmd.addAll(Arrays.asList(args));
        // Standard error is merged in, so waitFor also sees error output.
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        return new ProgramRun(pb.start());
    }

    static File home(File userHome) {
        return new File(userHome, ".picapport");
    }

    void send(String command) throws IOException {
        // The newline ends the line the console reads, and flush sends it at once.
        stdin.write(command + "\n");
        stdin.flush();
    }

    /**
     * The output from position from on.
     */
    String output(int from) {
        return output.substring(from);
    }

    int mark() {
        // The current output length; pass it to waitFor to ignore everything before.
        return output.length();
    }

    /**
     * Waits until the output after from holds text.
     */
    String waitFor(int from, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            String out = output(from);
            if (out.contains(text)) {
                return out;
            }
            // After the process has ended, the reader may still be appending; one more look after
            // 200 ms before giving up.
            if (!process.isAlive() && !output(from).contains(text)) {
                Thread.sleep(200);
                if (!output(from).contains(text)) {
                    break;
                }
            }
            Thread.sleep(100);
        }
        fail("No \"" + text + "\" in output:\n" + output(0));
        // fail throws, so this line is not reached.
        return null;
    }

    /**
     * Sends a command and waits for text in what follows it.
     */
    String command(String command, String expected) throws Exception {
        // The mark is taken before sending, so a fast reply is not missed.
        int from = mark();
        send(command);
        return waitFor(from, expected);
    }

    /**
     * Waits for the end of the process and gives its exit code.
     */
    int exitCode() throws InterruptedException {
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            fail("Process did not end:\n" + output(0));
        }
        return process.exitValue();
    }

    @Override
    public void close() throws Exception {
        if (process.isAlive()) {
            // Polite stop first, forcible only after 30 s.
            process.destroy();
            if (!process.waitFor(30, TimeUnit.SECONDS)) {
                process.destroyForcibly();
            }
        }
    }
}
