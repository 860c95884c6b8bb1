/*
 * Starts and stops the embedded Jetty server that serves PicApport. startServer first hands the
 * settings and directory services to PicApportSession, then builds one connector, either plain or
 * TLS with the key store from the settings. It maps twelve servlets under the root context with
 * HTTP sessions and starts the server. The server is stored in a field before the start, so
 * terminateServer can stop it both after a failed start and at shutdown. terminateServer clears
 * the field first, so calling it twice, or before any start, does nothing.
 */
package de.elbevia.picapport.server;

import de.elbevia.picapport.IPicApportDirectoryServices;
import de.elbevia.picapport.IPicApportServer;
import de.elbevia.picapport.PicApportProperties;
import de.elbevia.picapport.server.servlet.PicApportAppServlet;
import de.elbevia.picapport.server.servlet.PicApportFolderServlet;
import de.elbevia.picapport.server.servlet.PicApportLPServlet;
import de.elbevia.picapport.server.servlet.PicApportLicenseServlet;
import de.elbevia.picapport.server.servlet.PicApportMAServlet;
import de.elbevia.picapport.server.servlet.PicApportOFServlet;
import de.elbevia.picapport.server.servlet.PicApportQTServlet;
import de.elbevia.picapport.server.servlet.PicApportResourceServlet;
import de.elbevia.picapport.server.servlet.PicApportRestoreFromTrayServlet;
import de.elbevia.picapport.server.servlet.PicApportServlet;
import de.elbevia.picapport.server.servlet.PicApportUploadServlet;
import de.elbevia.picapport.server.servlet.PicApportViewerServlet;

import net.brarara.util.GenLog;

import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.ssl.SslContextFactory;

/**
 * The web server of PicApport (Jetty): each servlet at its SERVLET_PATH, with HTTP sessions, on
 * the port and protocol of the settings; HTTPS takes the key of the keystore in the settings.
 */
public class PicApportServer implements IPicApportServer {

    /**
     * The running server; null before startServer and after terminateServer.
     */
    private Server server;

    @Override
    public void startServer(final PicApportProperties ppp, final IPicApportDirectoryServices directoryServicesDelegate) throws Exception {
        // Set before the server starts, so both are in place before the first request reaches a
        // servlet.
        PicApportSession.setProperties(ppp);
        PicApportSession.setDirectoryServices(directoryServicesDelegate);

        Server lServer = new Server();
        ServerConnector lConnector;
        if (ppp.getServerSSL()) {
            // For TLS, the key store path and password come from the settings; the connector
            // decrypts and then hands plain "http/1.1" to the HTTP connection factory.
            SslContextFactory.Server lSsl = new SslContextFactory.Server();
            lSsl.setKeyStorePath(ppp.getServerSSLKeystore());
            lSsl.setKeyStorePassword(ppp.getServerSSLPassword());
            HttpConfiguration lHttps = new HttpConfiguration();
            // Lets requests report the https scheme and the TLS details, which a bare
            // HttpConfiguration would not do.
            lHttps.addCustomizer(new SecureRequestCustomizer());
            lConnector = new ServerConnector(lServer, new SslConnectionFactory(lSsl, "http/1.1"), new HttpConnectionFactory(lHttps));
        } else {
            // Plain HTTP with Jetty's default HTTP connection factory.
            lConnector = new ServerConnector(lServer);
        }
        // With port 0, Jetty binds a free port, which is why the log line below reads getLocalPort
        // rather than this setting.
        lConnector.setPort(ppp.getServerPort());
        lServer.addConnector(lConnector);

        // SESSIONS gives the context a session handler, so the servlets can use HttpSession.
        ServletContextHandler lContext = new ServletContextHandler(ServletContextHandler.SESSIONS);
        lContext.setContextPath("/");
        // The servlet matching rules (exact, longest prefix, extension, default) decide which
        // servlet gets a path, not the order of these calls.
        lContext.addServlet(PicApportResourceServlet.class, PicApportResourceServlet.SERVLET_PATH);
        lContext.addServlet(PicApportServlet.class, PicApportServlet.SERVLET_PATH);
        lContext.addServlet(PicApportFolderServlet.class, PicApportFolderServlet.SERVLET_PATH);
        lContext.addServlet(PicApportViewerServlet.class, PicApportViewerServlet.SERVLET_PATH);
        lContext.addServlet(PicApportLPServlet.class, PicApportLPServlet.SERVLET_PATH);
        lContext.addServlet(PicApportQTServlet.class, PicApportQTServlet.SERVLET_PATH);
        lContext.addServlet(PicApportOFServlet.class, PicApportOFServlet.SERVLET_PATH);
        lContext.addServlet(PicApportMAServlet.class, PicApportMAServlet.SERVLET_PATH);
        lContext.addServlet(PicApportUploadServlet.class, PicApportUploadServlet.SERVLET_PATH);
        lContext.addServlet(PicApportAppServlet.class, PicApportAppServlet.SERVLET_PATH);
        lContext.addServlet(PicApportLicenseServlet.class, PicApportLicenseServlet.SERVLET_PATH);
        lContext.addServlet(PicApportRestoreFromTrayServlet.class, PicApportRestoreFromTrayServlet.SERVLET_PATH);
        lServer.setHandler(lContext);

        // Stored before the start, so terminateServer in the catch below reaches this instance.
        server = lServer;
        try {
            lServer.start();
        } catch (Exception ex) {
            // A failed start keeps the port open; stopped here, a restart with corrected settings can bind it.
            terminateServer();
            // The original exception goes to the caller; by now the field is already null.
            throw ex;
        }
        GenLog.dumpFormattedMessage("PicApport server started: " + ppp.getServerProtocol() + " port " + lConnector.getLocalPort());
    }

    @Override
    public void terminateServer() {
        // The field is read and cleared before stopping, so it is null even when stop fails.
        Server lServer = server;
        server = null;
        if (lServer != null) {
            try {
                lServer.stop();
            } catch (Exception e) {
                // A failing stop is only logged, so terminateServer does not throw.
                GenLog.dumpExceptionError("PicApportServer.terminateServer", e);
            }
        }
    }
}
