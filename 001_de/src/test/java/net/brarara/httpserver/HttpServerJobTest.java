/*
 * Starts the file server once on a free loopback port with a temporary root, then drives it over
 * raw sockets with HTTP/1.0 requests and checks status lines, headers and bodies. The static block
 * has to pick the port and set the system properties before HttpServer is first touched.
 * startServer writes the html and xml fixtures before the server starts, then polls until the
 * server accepts connections. All tests share that one server and temporary tree. One test runs
 * CcHttpClient against a one-shot echo socket, and the tunnel test swaps the RMI port held by
 * RmiUtilLoader and restores it afterwards.
 */
package net.brarara.httpserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brarara.util.RmiUtilLoader;

/**
 * The file server on 127.0.0.1 serves a page, an XML document through an XSL stylesheet,
 * an XSL-FO document rendered to PDF and its statistics, and refuses paths with "..".
 */
class HttpServerJobTest {
    private static final Path ROOT;
    private static final int PORT;

    static {
        try {
            ROOT = Files.createTempDirectory("httpserver");
            // Binding port 0 lets the system choose a free port; the socket is closed right away
            // so the server can bind that port itself.
            try (ServerSocket s = new ServerSocket(0)) {
                PORT = s.getLocalPort();
            }
        } catch (Exception e) {
            // A static initializer cannot throw checked exceptions, so any failure is wrapped and
            // the class fails to load.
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
        // After construction the loop tries to connect up to 100 times, 100 ms apart (about 10 s),
        // and returns on the first connect that succeeds; if none succeeds it ends without error
        // and the tests then fail on their own requests.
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
        return get(path, StandardCharsets.UTF_8);
    }

    private static String get(String path, Charset charset) throws Exception {
        try (Socket s = new Socket("127.0.0.1", PORT)) {
            OutputStream out = s.getOutputStream();
            // readAllBytes below reads until end of stream, so this relies on the server closing
            // the connection after its one HTTP/1.0 response.
            out.write(("GET " + path + " HTTP/1.0\r\nHost: 127.0.0.1\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            InputStream in = s.getInputStream();
            // ISO-8859-1 maps each byte to exactly one char, which lets the PDF test turn the body
            // back into the exact bytes it was sent as.
            return new String(in.readAllBytes(), charset);
        }
    }

    private static String body(String response) {
        // Splits at the first blank line, matched as two bare newlines. With no such pair, indexOf
        // gives -1, and -1 + 2 = 1, so the result is the response minus its first character.
        return response.substring(response.indexOf("\n\n") + 2);
    }

    @Test
    void servesFilesXslAndStatistics() throws Exception {
        String page = get("/index.html");
        assertTrue(page.startsWith("HTTP/1.0 200 OK"), page);
        assertEquals("<html><body>Hallo</body></html>", body(page));

        // The stylesheet named by xsl sits beside data.xml under properties/xml; the body is
        // compared with all whitespace removed because the html output method may indent.
        String xml = get("/data.xml?xsl=style.xsl");
        assertTrue(xml.contains("Content-Type: text/html"), xml);
        assertEquals("<ul><li>Eins</li><li>Zwei</li></ul>", body(xml).replaceAll("\\s", ""));

        // A missing stylesheet still gives a response whose body carries the error text; the
        // status line is not checked here.
        String broken = get("/data.xml?xsl=missing.xsl");
        assertTrue(body(broken).contains("An error occured while processing XSLT in file missing.xsl"), broken);

        String stat = body(get("/statistik"));
        // Earlier requests in this test have already been served, so the request count shown must
        // not be zero.
        assertTrue(stat.contains("Server statistics") && !stat.contains("Number of requests: 0"), stat);
    }

    @Test
    void rendersFoToPdf() throws Exception {
        String masters = "<fo:layout-master-set><fo:simple-page-master master-name=\"A4\" page-height=\"29.7cm\""
                + " page-width=\"21cm\" margin=\"2cm\"><fo:region-body/></fo:simple-page-master></fo:layout-master-set>";
        String pages = "<fo:page-sequence master-reference=\"A4\"><fo:flow flow-name=\"xsl-region-body\">"
                + "<fo:block font-size=\"16pt\">Monthly report</fo:block><fo:block>Rendered by the file server.</fo:block>"
                + "</fo:flow></fo:page-sequence>";
        String root = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\">";
        // doc.xml is a complete XSL-FO document; broken.xml leaves out the layout-master-set, so
        // its page-sequence refers to the undefined master A4.
        Files.writeString(ROOT.resolve("properties/xml/doc.xml"), root + masters + pages + "</fo:root>");
        Files.writeString(ROOT.resolve("properties/xml/broken.xml"), root + pages + "</fo:root>");

        // fop=1 asks for the XML to be rendered as XSL-FO into PDF, and ISO-8859-1 keeps the
        // binary body byte for byte for PDFBox.
        String pdf = get("/doc.xml?fop=1", StandardCharsets.ISO_8859_1);
        assertTrue(pdf.contains("Content-Type: application/pdf"), pdf);
        try (PDDocument doc = PDDocument.load(body(pdf).getBytes(StandardCharsets.ISO_8859_1))) {
            assertEquals(1, doc.getNumberOfPages());
            // The two fo:block texts are expected on separate lines of the extracted text, with
            // nothing else around them after trimming.
            assertEquals("Monthly report\nRendered by the file server.", new PDFTextStripper().getText(doc).trim());
        }

        // without page masters: the error page with FOP's cause
        String broken = body(get("/broken.xml?fop=1"));
        assertTrue(broken.contains("An error occurred while processing FOP.<p>Possible cause:</p>"
                + "<p>org.apache.fop.fo.ValidationException"), broken);
    }

    @Test
    void refusesParentPathsAndUnknownFiles() throws Exception {
        // secret.html sits in the temporary root, one level above the html document root, so
        // /../secret.html would reach it if the server resolved the "..".
        Files.writeString(ROOT.resolve("secret.html"), "geheim");
        String up = get("/../secret.html");
        assertTrue(up.startsWith("HTTP/1.0 404"), up);
        assertTrue(get("/nothere.html").startsWith("HTTP/1.0 404"));
    }

    @Test
    void clientSendsGetParametersEncoded() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            // answers with the request line it got
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                    String line = in.readLine();
                    // Reads and drops header lines up to the blank line that ends the request; if
                    // the stream ends first, readLine gives null and the catch ends the thread
                    // quietly.
                    while (!in.readLine().isEmpty()) {
                    }
                    // Echoes the request line as the response body, so the client's result holds
                    // exactly the line it sent.
                    s.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\n" + line).getBytes(StandardCharsets.ISO_8859_1));
                } catch (Exception e) {
                }
            }).start();
            // The name and value contain a space, &, = and a non-ASCII letter. The expected line
            // shows spaces as +, & as %26, = as %3D and the letter as its two UTF-8 bytes, so one
            // pair stays one pair on the wire.
            CcHttpResultData data = new CcHttpClient("echo", "http://127.0.0.1:" + server.getLocalPort() + "/q")
                    .computeUrl(null, false, new NameValuePair[] {new NameValuePair("a b", "1&c=2 \u00fc")});
            assertFalse(data.hasError(), String.valueOf(data.getOriginContent()));
            assertEquals("GET /q?a+b=1%26c%3D2+%C3%BC HTTP/1.1", new String((byte[]) data.getOriginContent(), StandardCharsets.ISO_8859_1));
        }
    }

    /** Answers one connection with the given text after reading the four bytes posted to it. */
    private static void answerOnce(ServerSocket server, String answer) {
        new Thread(() -> {
            try (Socket s = server.accept()) {
                // Reading the four-byte body before answering means the reply only comes after the
                // tunnel has forwarded the posted data.
                s.getInputStream().readNBytes(4);
                s.getOutputStream().write(answer.getBytes(StandardCharsets.US_ASCII));
            } catch (Exception e) {
            }
        }).start();
    }

    private static String postToTunnel(int port) throws Exception {
        try (Socket s = new Socket("127.0.0.1", PORT)) {
            // forward names the target port, and Content-length 4 matches the four ASCII bytes of
            // the body JRMI.
            s.getOutputStream().write(("POST /cgi-bin/java-rmi.cgi?forward=" + port + " HTTP/1.0\r\n"
                    + "Content-length: 4\r\n\r\nJRMI").getBytes(StandardCharsets.US_ASCII));
            return new String(s.getInputStream().readAllBytes(), StandardCharsets.US_ASCII);
        }
    }

    @Test
    void rmiTunnelReachesOnlyTheRmiPort() throws Exception {
        // The RMI port is global state read by the server, so the old value is kept here and put
        // back in finally.
        int rmiPort = RmiUtilLoader.getRmiPort();
        try (ServerSocket rmi = new ServerSocket(0); ServerSocket other = new ServerSocket(0)) {
            answerOnce(rmi, "rmi answer");
            answerOnce(other, "other answer");
            // Only the first socket's port becomes the RMI port; the second stands for any other
            // local port.
            RmiUtilLoader.setRmiPort(rmi.getLocalPort());
            assertTrue(postToTunnel(rmi.getLocalPort()).endsWith("rmi answer"));
            String refused = postToTunnel(other.getLocalPort());
            // The refusal is checked only by the other server's text being absent, not by a status
            // code.
            assertFalse(refused.contains("other answer"), refused);
        } finally {
            RmiUtilLoader.setRmiPort(rmiPort);
        }
    }
}
