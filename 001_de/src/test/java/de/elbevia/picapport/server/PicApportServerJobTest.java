/*
 * Before all tests, writes three single-colour JPEGs, a settings file with a free port and the
 * keystore password, and a saved query over the photo folder. It then starts ServerTestStart once
 * in a headless JVM and copies its merged output into a shared buffer on a daemon thread. Tests
 * send HTTP or HTTPS requests through request, which never follows redirects, and drive the
 * child's console through command and waitFor. Before a command they usually take output.length(),
 * so that waitFor searches only text written after it. The HTTPS test restarts the server with new
 * settings and brings back the plain port in finally, so that later tests still reach it. stop
 * sends exit to the process.
 */
package de.elbevia.picapport.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.elbevia.picapport.PicApport;
import de.elbevia.picapport.PicApportQuery;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The web server's jobs, with curl's requests. PicApport runs in a process of its own, started by
 * ServerTestStart the way PicApport.init starts it, with a user home of its own, no GUI and a
 * folder of three photos; commands go to its console. The real start ends at initUserServices: the
 * digest algorithm of the user store is a blank hidden string. Every request that needs a logged on
 * user or a permission ends there, and the tests show where.
 */
class PicApportServerJobTest {

    /**
     * Used both in the settings file and for keytool, so the keystore generated later opens with
     * the configured password.
     */
    private static final String KEYSTORE_PASSWORD = "secret12";

    /**
     * Static, because the one child process started in start uses this folder as user.home for
     * every test.
     */
    @TempDir
    static File userHome;

    private static File home;
    private static File photos;
    private static PicApportQuery query;
    private static int port;
    private static Process process;
    private static Writer console;
    /**
     * A StringBuffer, because the reader thread appends to it while test threads take substrings.
     */
    private static final StringBuffer output = new StringBuffer();

    @BeforeAll
    static void start() throws Exception {
        photos = new File(userHome, "photos");
        photos.mkdirs();
        for (int i = 0; i < 3; i++) {
            BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            // The red part grows with i, to 0, 80 and 160, so the three photos differ.
            g.setColor(new Color(80 * i, 120, 200));
            g.fillRect(0, 0, 320, 240);
            g.dispose();
            ImageIO.write(img, "jpg", new File(photos, "photo" + i + ".jpg"));
        }
        // The same .picapport folder receives the settings file and the queries folder the child
        // reads.
        home = new File(userHome, ".picapport");
        port = freePort();
        Properties settings = new Properties();
        settings.setProperty("server.port", Integer.toString(port));
        settings.setProperty("server.ssl.password", KEYSTORE_PASSWORD);
        storeSettings(settings);
        // The query id decides the name of the icon file checked in queryThumbnails.
        query = new PicApportQuery("dir:\"" + photos.getAbsolutePath() + "\"", "All photos", "", null, "thumbs", 0);
        query.writeToFile(new File(home, "queries" + File.separator + query.getDefaultFileName()));

        // Headless mode and -pgui.enabled=false keep the child from opening a window, and
        // -probot.root.1 adds the photo folder as a root.
        process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports", "java.base/sun.nio.ch=ALL-UNNAMED",
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                "--add-exports", "java.base/sun.security.action=ALL-UNNAMED",
                "-Djava.awt.headless=true", "-DTRACE=INFO", "-Duser.home=" + userHome.getAbsolutePath(),
                "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                ServerTestStart.class.getName(), "-pgui.enabled=false",
                "-probot.root.1=" + photos.getAbsolutePath())
                .redirectErrorStream(true).start();
        console = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            byte[] buf = new byte[8192];
            try (InputStream in = process.getInputStream()) {
                // read gives -1 at the end of the stream, which stops the loop; each chunk is
                // decoded and appended as it comes.
                for (int n; (n = in.read(buf)) > 0;) {
                    output.append(new String(buf, 0, n, StandardCharsets.UTF_8));
                }
            } catch (IOException ex) {
                // the process ended
            }
        });
        reader.setDaemon(true);
        reader.start();
        // Waits up to a minute for the start line. It then checks that the user services ended
        // with the empty-algorithm exception while the HTTP server still came up on the chosen
        // port.
        String out = waitFor(0, "ServerTestStart: started");
        assertTrue(out.contains("ServerTestStart: user services ended: java.lang.IllegalArgumentException: Algorithm cannot be empty"), out);
        assertTrue(out.contains("PicApport server started: http port " + port), out);
    }

    @AfterAll
    static void stop() throws Exception {
        // process stays null if start failed before the child was launched.
        if (process != null) {
            command("exit");
            // If exit has not ended the child within 60 seconds, it is killed.
            if (!process.waitFor(60, TimeUnit.SECONDS)) {
                process.destroyForcibly();
            }
        }
    }

    /**
     * Replaces the whole settings file. mkdirs makes sure the folder exists on the first call,
     * which comes from start.
     */
    private static void storeSettings(Properties settings) throws IOException {
        home.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(home, "picapport.properties"))) {
            settings.store(out, null);
        }
    }

    /**
     * Commands are read line by line, and the writer buffers, so each one needs the newline and
     * the flush.
     */
    private static void command(String command) throws IOException {
        console.write(command + "\n");
        console.flush();
    }

    /**
     * Waits until the output from position from on holds text, and gives that output.
     */
    private static String waitFor(int from, String text) throws InterruptedException {
        // Polls every 100 ms for up to 60 seconds and stops early if the child dies. The assertion
        // after the loop then fails with the full output.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && process.isAlive() && !output.substring(from).contains(text)) {
            Thread.sleep(100);
        }
        assertTrue(output.substring(from).contains(text), "No \"" + text + "\" in:\n" + output);
        return output.substring(from);
    }

    /**
     * Binding port 0 on loopback gets a free port number, which is released again when the socket
     * closes.
     */
    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    /** Status, headers and body of one request. */
    private static final class Answer {
        int status;
        HttpURLConnection con;
        byte[] body;

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        BufferedImage image() throws IOException {
            return ImageIO.read(new ByteArrayInputStream(body));
        }
    }

    /**
     * Redirects are turned off so that tests see a 302 and its Location header.
     * HttpURLConnection's getInputStream throws for statuses of 400 and above, so the error stream
     * is read for them. A null error stream gives an empty body.
     */
    private static Answer request(HttpURLConnection con, String contentType, byte[] post) throws IOException {
        con.setInstanceFollowRedirects(false);
        if (post != null) {
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = con.getOutputStream()) {
                out.write(post);
            }
        }
        Answer a = new Answer();
        a.con = con;
        a.status = con.getResponseCode();
        InputStream in = a.status < 400 ? con.getInputStream() : con.getErrorStream();
        a.body = in == null ? new byte[0] : in.readAllBytes();
        return a;
    }

    private static Answer get(String path) throws IOException {
        // Always plain HTTP on the port the server was started with.
        return request((HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection(), null, null);
    }

    @Test
    void pagesAndStaticResources() throws Exception {
        Answer root = get("/");
        // The root answers with a redirect to index.html, not with a page.
        assertEquals(302, root.status);
        assertEquals("http://127.0.0.1:" + port + "/index.html", root.con.getHeaderField("Location"));
        assertTrue(get("/index.html").text().contains("url=picapport"));
        assertEquals(404, get("/nothing.js").status);

        String page = get("/picapport").text();
        assertTrue(page.contains("<title>PicApport " + PicApport.getVersionString() + "</title>"), page);
        assertTrue(page.contains("versionValue: " + PicApport.getVersionAsValue() + ","), page);
        assertTrue(page.contains("physicalThumbHeight: 150,"), page);
        assertTrue(page.contains("<body data-theme=\"a\">"), page);
        // no licence file: the page says so
        assertTrue(page.contains("This server is NOT licensed for commercial use"), page);
        assertFalse(page.contains("$$"), page);

        // The link encodes the query again: the colon becomes %3A, and the space sent as %20
        // becomes +.
        String viewer = get("/picapport_viewer?view=slideshow&query=dir:x%20y&sort=date").text();
        assertTrue(viewer.contains("picapport#slideshow?query=dir%3Ax+y&sort=date"), viewer);
        // Without parameters, the viewer points to the thumbs view.
        assertTrue(get("/picapport_viewer").text().contains("picapport#thumbs\""));

        // the folder list needs the permission to browse folders: the user services
        String folders = get("/picapport_folder").text();
        assertTrue(folders.contains("<p>Not Authorized</p>"), folders);
    }

    @Test
    void queryThumbnails() throws Exception {
        // the query's icon is made from its first photo's thumbnail, which the crawl stores
        // before the database service ends
        waitFor(0, "DbWorker dbservice stopped");
        // Marks where the new output starts, so that a line from an earlier run of the command
        // cannot satisfy the wait.
        int from = output.length();
        command("createqueryicons");
        // The log names the icon file: the queries folder, the query id and .jpg.
        waitFor(from, "createQueryIconFromPhoto: " + new File(home, "queries" + File.separator + query.getId() + ".jpg"));

        Answer icon = get("/qt?qid=" + query.getId());
        assertEquals("image/jpeg", icon.con.getContentType());
        // The icon is 150 pixels high, the same as the physicalThumbHeight on the page.
        assertEquals(150, icon.image().getHeight());
        // With sq=40, the icon comes back cropped or scaled to a 40 by 40 square.
        BufferedImage square = get("/qt?qid=" + query.getId() + "&sq=40").image();
        assertEquals(40, square.getWidth());
        assertEquals(40, square.getHeight());
        // an unknown query gets the folder icon
        BufferedImage folder = get("/qt?qid=unknown").image();
        assertEquals(80, folder.getWidth());
    }

    @Test
    void photosOriginalsAndMarkersNeedAView() throws Exception {
        // A view comes from PicApportSession.createViewSessionQuery, which no servlet calls; for a
        // browser's session its query also needs the role filters of the user services.
        for (String path : new String[]{"/lp?vid=1&index=0&cx=200&cy=200", "/lp?vid=1&index=0",
            "/of?vid=1&index=0", "/of?vid=1&sel=0,1", "/ma?vid=1&mrid=7"}) {
            // Each path answers 205 with an empty body.
            Answer a = get(path);
            assertEquals(205, a.status, path);
            assertEquals(0, a.body.length, path);
        }
    }

    @Test
    void uploadNeedsThePermission() throws Exception {
        // Builds the multipart body by hand: a title field, a file part with the bytes of
        // photo0.jpg, and the closing boundary that ends in two dashes.
        String boundary = "----picapport-test";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\nTrip\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"new.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        try (InputStream in = new FileInputStream(new File(photos, "photo0.jpg"))) {
            body.write(in.readAllBytes());
        }
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        Answer a = request((HttpURLConnection) new URL("http://127.0.0.1:" + port + "/upload").openConnection(),
                "multipart/form-data; boundary=" + boundary, body.toByteArray());
        // The server refuses the upload with 500 and a text message, and the folder still holds
        // three files, so nothing was stored.
        assertEquals(500, a.status);
        assertEquals("Upload: Access denied", a.text());
        assertEquals(3, photos.list().length);
    }

    @Test
    void appCommands() throws Exception {
        JSONObject version = new JSONObject(get("/app?cmd=GetVersion").text());
        assertEquals("OK", version.getString("status"));
        assertEquals(PicApport.getVersionAsValue(), version.getJSONObject("version").getInt("version_VALUE"));
        assertEquals(PicApport.getVersionStringForAbout(), version.getJSONObject("version").getString("version_name"));

        JSONObject photosNumber = new JSONObject(get("/app?cmd=GetNewPhotosNumber").text());
        // The answer reports zero new photos.
        assertEquals(0, photosNumber.getJSONObject("data").getInt("new_photos"));
        assertEquals("OK", new JSONObject(get("/app?cmd=AppCloseSession").text()).getString("status"));

        // Logon is a POST with an empty JSON object; it fails inside the JSON status and not
        // through the HTTP status. An unknown command gives 500.
        JSONObject logon = new JSONObject(request((HttpURLConnection) new URL("http://127.0.0.1:" + port
                + "/app?cmd=Logon").openConnection(), "application/json", "{}".getBytes()).text());
        assertEquals("FAILED", logon.getString("status"));
        assertEquals(500, get("/app?cmd=Unknown").status);
        // the session's key pair comes from the user store, which did not start
        assertEquals(500, get("/app?cmd=GetPublicKey").status);
    }

    @Test
    void licenceFiles() throws Exception {
        Answer txt = get("/license/picapport-server-test-licence");
        // The served text is wrapped in an HTML pre block.
        assertEquals(200, txt.status);
        assertEquals("<html><body><pre>\nLicence text served by the test of the licence servlet.\n</pre></body></html>\n",
                txt.text());
        assertEquals(404, get("/license/missing").status);
    }

    @Test
    void restoreFromTrayWithoutGui() throws Exception {
        // With gui.enabled=false, the server answers with text instead of bringing a window
        // forward.
        Answer a = get("/restorefromtray");
        assertEquals(200, a.status);
        assertEquals("Picapport instance is running without GUI", a.text().trim());
    }

    @Test
    void httpsWithKeystore() throws Exception {
        File keystore = new File(home, "picapport.jks");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "PicApport", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=localhost", "-ext", "san=ip:127.0.0.1", "-keystore", keystore.getPath(),
                "-storepass", KEYSTORE_PASSWORD, "-keypass", KEYSTORE_PASSWORD).inheritIO().start();
        assertEquals(0, keytool.waitFor());
        // Read as PKCS12, the format keytool writes by default.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        // The client trusts only the certificate in this keystore; the context gets no key
        // managers, because the client sends no certificate.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);

        // as after the port dialog: new settings in the file, then the server restarts with them
        int httpsPort = freePort();
        Properties settings = new Properties();
        // Starts from the current file, so all other settings stay as they are.
        try (InputStream in = new FileInputStream(new File(home, "picapport.properties"))) {
            settings.load(in);
        }
        settings.setProperty("server.ssl", "true");
        settings.setProperty("server.port", Integer.toString(httpsPort));
        // The first restart uses a wrong password on purpose.
        settings.setProperty("server.ssl.password", "wrong");
        storeSettings(settings);
        // Taken before each restart, so the wait does not match an earlier start line.
        int from = output.length();
        command("restart server");
        try {
            // a wrong keystore password is reported and leaves the port free for the corrected start
            waitFor(from, "(re)start server:: java.io.IOException: keystore password was incorrect");
            // The failed start leaves nothing listening on the new port.
            assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", httpsPort).close());
            settings.setProperty("server.ssl.password", KEYSTORE_PASSWORD);
            storeSettings(settings);
            from = output.length();
            command("restart server");
            waitFor(from, "PicApport server started: https port " + httpsPort);
            HttpsURLConnection con = (HttpsURLConnection) new URL("https://127.0.0.1:" + httpsPort
                    + "/app?cmd=GetVersion").openConnection();
            // Set per connection, so the default socket factory stays unchanged for other
            // requests.
            con.setSSLSocketFactory(ssl.getSocketFactory());
            assertEquals("OK", new JSONObject(request(con, null, null).text()).getString("status"));
            con = (HttpsURLConnection) new URL("https://127.0.0.1:" + httpsPort + "/").openConnection();
            con.setSSLSocketFactory(ssl.getSocketFactory());
            // After the restart, the redirect uses the https scheme and the new port.
            assertEquals("https://127.0.0.1:" + httpsPort + "/index.html", request(con, null, null).con.getHeaderField("Location"));
            // The old HTTP port is closed after the restart.
            assertThrows(ConnectException.class, () -> get("/"));
        } finally {
            // Runs even when the HTTPS checks fail, and brings back plain HTTP on the first port.
            // Tests that run later in the same child process then find the server as it was at
            // start.
            settings.setProperty("server.ssl", "false");
            settings.setProperty("server.port", Integer.toString(port));
            storeSettings(settings);
            from = output.length();
            command("restart server");
            waitFor(from, "PicApport server started: http port " + port);
        }
        // The plain server answers again on its first port.
        assertEquals(200, get("/index.html").status);
    }
}
