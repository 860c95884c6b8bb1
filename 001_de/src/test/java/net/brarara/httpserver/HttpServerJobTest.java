package net.brarara.httpserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 3: the file server on 127.0.0.1 serves a page, an XML document through an XSL stylesheet and
 * its statistics, and refuses paths with "..".
 */
class HttpServerJobTest {
    private static final Path ROOT;
    private static final int PORT;

    static {
        try {
            ROOT = Files.createTempDirectory("httpserver");
            try (ServerSocket s = new ServerSocket(0)) {
                PORT = s.getLocalPort();
            }
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        // read once by HttpServer's static fields
        System.setProperty("Port", Integer.toString(PORT));
        System.setProperty("BindAddress", "127.0.0.1");
        System.setProperty("RootPathHtml", ROOT.resolve("html").toString());
        System.setProperty("PEGASUS_PROPERTY_PATH", ROOT.resolve("properties").toString());
    }

    @BeforeAll
    static void startServer() throws Exception {
        Files.createDirectories(ROOT.resolve("html"));
        Files.createDirectories(ROOT.resolve("properties/xml"));
        Files.writeString(ROOT.resolve("html/index.html"), "<html><body>Hallo</body></html>");
        Files.writeString(ROOT.resolve("properties/xml/data.xml"),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><liste><eintrag>Eins</eintrag><eintrag>Zwei</eintrag></liste>");
        Files.writeString(ROOT.resolve("properties/xml/style.xsl"),
                "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                        + "<xsl:output method=\"html\"/><xsl:template match=\"/liste\"><ul><xsl:for-each select=\"eintrag\">"
                        + "<li><xsl:value-of select=\".\"/></li></xsl:for-each></ul></xsl:template></xsl:stylesheet>");
        new HttpServer(null, false);
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", PORT)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
    }

    private static String get(String path) throws Exception {
        try (Socket s = new Socket("127.0.0.1", PORT)) {
            OutputStream out = s.getOutputStream();
            out.write(("GET " + path + " HTTP/1.0\r\nHost: 127.0.0.1\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            InputStream in = s.getInputStream();
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String body(String response) {
        return response.substring(response.indexOf("\n\n") + 2);
    }

    @Test
    void servesFilesXslAndStatistics() throws Exception {
        String page = get("/index.html");
        assertTrue(page.startsWith("HTTP/1.0 200 OK"), page);
        assertEquals("<html><body>Hallo</body></html>", body(page));

        String xml = get("/data.xml?xsl=style.xsl");
        assertTrue(xml.contains("Content-Type: text/html"), xml);
        assertEquals("<ul><li>Eins</li><li>Zwei</li></ul>", body(xml).replaceAll("\\s", ""));

        String broken = get("/data.xml?xsl=missing.xsl");
        assertTrue(body(broken).contains("An error occured while processing XSLT in file missing.xsl"), broken);

        String stat = body(get("/statistik"));
        assertTrue(stat.contains("Server statistics") && !stat.contains("Number of requests: 0"), stat);
    }

    @Test
    void refusesParentPathsAndUnknownFiles() throws Exception {
        Files.writeString(ROOT.resolve("secret.html"), "geheim");
        String up = get("/../secret.html");
        assertTrue(up.startsWith("HTTP/1.0 404"), up);
        assertTrue(get("/nothere.html").startsWith("HTTP/1.0 404"));
    }
}
