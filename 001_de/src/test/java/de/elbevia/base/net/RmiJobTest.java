package de.elbevia.base.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.elbevia.base.parameterpool.CcParameterPool;
import de.elbevia.base.parameterpool.CcParameterPoolConnection;
import de.elbevia.base.parameterpool.CcParameterPoolServerImpl;
import de.elbevia.base.parameterpool.CcParameterVarpool;
import net.brarara.util.DefaultDataStore;
import net.brarara.util.GenDataStore;
import net.brarara.util.RmiUtilLoader;

/**
 * The RMI servers on 127.0.0.1 (a registry on a free port): the remote file listing of the
 * net util server and the parameter pool server loading and saving a parameter file.
 */
class RmiJobTest {

    @TempDir
    static Path dir;

    private static int port;

    @BeforeAll
    static void startServers() throws Exception {
        // Opens and closes a socket on port 0 only to learn a free port number for the registry.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // RMI stubs exported after this embed this host name, so clients connect back over
        // loopback.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        RmiUtilLoader.setRmiHost("127.0.0.1");
        RmiUtilLoader.setRmiPort(port);
        // The registry must exist before the servers below are built; they are not kept in
        // variables and are found later only by name through it.
        LocateRegistry.createRegistry(port);
        new CcNetUtilServerImpl();
        new CcParameterPoolServerImpl();
    }

    @Test
    void remoteFileListing() throws Exception {
        File listed = Files.createDirectories(dir.resolve("listed")).toFile();
        new File(listed, "b.txt").createNewFile();
        new File(listed, "a.txt").createNewFile();
        new File(listed, "sub").mkdir();

        // Expected order is folders first, then files by name, so "sub" comes before a.txt and
        // b.txt although it sorts after them alphabetically.
        CcRemoteFileDesc[] files = CcNetUtilConnection.getFileListForDir(new CcRemoteFileDesc(listed));
        assertEquals(3, files.length);
        assertTrue(files[0].isDirectory(), "folders come first");
        assertEquals("sub", files[0].getName());
        assertEquals("a.txt", files[1].getName());
        assertEquals("b.txt", files[2].getName());
        // "B.TXT" matches b.txt by its ending without regard to case; a.txt drops out and the
        // folder stays, giving two entries with the folder first.
        CcRemoteFileDesc[] txt = CcNetUtilConnection.getFileListForDir(new CcRemoteFileDesc(listed), "B.TXT");
        assertEquals(2, txt.length, "folders and the files ending with the pattern");
        assertEquals("b.txt", txt[1].getName());
    }

    @Test
    void fileChooserTableOpensEmptyWhenTheListingFails() throws Exception {
        // Every listing call on this file throws the ConnectException an unreachable server would
        // give.
        CcRemoteFile unreachable = new CcRemoteFile() {
            @Override
            public GenDataStore[] getAllAsArray(Object filter) throws Exception {
                throw new java.rmi.ConnectException("server gone");
            }
        };
        // The table model must absorb the failure and report zero rows instead of throwing.
        assertEquals(0, new DefaultDataStore(unreachable, null).getRowCount());
    }

    @Test
    void parameterPoolLoadsAndSavesThroughTheServer() throws Exception {
        Path data = Files.createDirectories(dir.resolve("data"));
        // Definition for G3.properties with three parameters: a String with a short description,
        // an Integer defaulting to 100 and a Date.
        Files.writeString(data.resolve("anlage.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<ParameterDefinition filename=\"G3.properties\" create-if-not-exists=\"true\">\n"
                + " <ParameterGroup id=\"anlage\"><Name>Anlage</Name>\n"
                + "  <Parameter id=\"name\" type=\"String\"><Name>Name</Name><ShortDescr>Name der Anlage</ShortDescr></Parameter>\n"
                + "  <Parameter id=\"leistung\" type=\"Integer\" defaultvalue=\"100\"><Name>Leistung</Name></Parameter>\n"
                + "  <Parameter id=\"start\" type=\"Date\"><Name>Start</Name></Parameter>\n"
                + " </ParameterGroup>\n</ParameterDefinition>\n");
        // leistung is absent from the file, so its value must come from the default 100; the date
        // is stored in ISO form.
        Files.writeString(data.resolve("G3.properties"), "anlage.name=Anlage G1\nanlage.start=2024-03-01\n");
        String path = data.toString() + File.separator;

        // The file name is passed explicitly here, unlike in the next test, which leaves it to the
        // definition.
        CcParameterPool pool = CcParameterPoolConnection.load(null, path + "anlage.xml", null, path, "G3.properties", null, null, null);
        pool.init();
        CcParameterVarpool vp = pool.getParameterVarpool();
        assertEquals("Anlage G1", vp.getString("anlage.name"));
        assertEquals(100, vp.getInt("anlage.leistung"));
        // The stored 2024-03-01 must print as day.month.year.
        assertEquals("01.03.2024", vp.getGenDate("anlage.start").toString());

        vp.setInt("anlage.leistung", 400);
        pool.getParameterDefinition().updateProperties(null, null);
        CcParameterPoolConnection.save(pool);

        List<String> lines = Files.readAllLines(data.resolve("G3.properties"));
        assertTrue(Files.exists(data.resolve("G3.properties.old")), "the previous file is kept");
        // The position of the name entry anchors the ordering checks: the line above it must be
        // its short description, and leistung must come before it.
        int name = lines.indexOf("anlage.name=Anlage G1");
        assertEquals("#Name der Anlage", lines.get(name - 1), "the short description is written above its key");
        assertTrue(lines.indexOf("anlage.leistung=400") < name, "keys are sorted");
        assertTrue(lines.contains("anlage.start=2024-03-01"));
        assertFalse(lines.contains("anlage.leistung=100"));
    }

    @Test
    void parameterFileSpelledInOtherCaseIsLoaded() throws Exception {
        Path data = Files.createDirectories(dir.resolve("case"));
        Files.writeString(data.resolve("anlage.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<ParameterDefinition filename=\"G4.properties\" create-if-not-exists=\"true\">\n"
                + " <ParameterGroup id=\"anlage\"><Name>Anlage</Name>\n"
                + "  <Parameter id=\"name\" type=\"String\"><Name>Name</Name></Parameter>\n"
                + " </ParameterGroup>\n</ParameterDefinition>\n");
        // The file on disk is lower case while the definition names G4.properties; no file name is
        // passed, so the name from the definition must be matched regardless of case.
        Files.writeString(data.resolve("g4.properties"), "anlage.name=Anlage G4\n");
        String path = data.toString() + File.separator;

        CcParameterPool pool = CcParameterPoolConnection.load(null, path + "anlage.xml", null, path, null, null, null, null);
        pool.init();
        assertEquals("Anlage G4", pool.getParameterVarpool().getString("anlage.name"));
    }

    @Test
    void poolAdministratorGivesTheUrlRegisteredForADevice() throws Exception {
        new CcRmiServerAdministratorImpl(CcRmiServerAdministratorImpl.CC_RMI_SERVER_ADMINISTRATOR_NAME);
        // Points the pool lookups at the same registry, so the administrator and the device share
        // one port.
        RmiUtilLoader.setRmiPoolHost("127.0.0.1");
        RmiUtilLoader.setRmiPoolPort(port);
        try {
            String url = RmiUtilLoader.getRmiUrl("device1");
            CcRmiServerAdministratorConnection.registerDevice("device1", url);
            assertEquals(url, CcRmiServerAdministratorConnection.getRmiServerUrl("device1"));
        } finally {
            RmiUtilLoader.setRmiPoolHost(null);
        }
    }

    @Test
    void serverRemovedAfterItsDisconnectIsForgotten() throws Exception {
        String url = RmiUtilLoader.getRmiUrl(CcNetUtilServer.NET_UTIL_SERVER_NAME);
        CcRmiServer server = (CcRmiServer) RmiUtilLoader.lookup(url);
        CcRemoteObjectGuard guard = CcRemoteObjectGuard.getInstance();
        try {
            assertTrue(guard.setRemoteObject(url, server));
            guard.clearRemoteObject(server);
            guard.removeRemoteObject(server);
            // After clear and remove, setting the same URL again must succeed, as it did the first
            // time.
            assertTrue(guard.setRemoteObject(url, server), "no disconnected entry is left to take it back");
        } finally {
            // Stops the guard singleton and detaches it from CcRmiServerConnection, so later tests
            // run without a guard.
            guard.shutdown();
            CcRmiServerConnection.setCcRemoteObjectGuard(null);
        }
    }
}
