/*
 * Builds the JavaFX panes of the application through their loaders and drives them as a user
 * would: the port dialog, the mail log table and the screens of the mail account editor, including
 * a connect against a socket that never answers and a test login against a local GreenMail POP3
 * server. The toolkit is started once for the class, and every read or change of a control goes
 * through onFx, which runs it on the FX thread and blocks the test thread for the result. All
 * cases share one static temporary home, and the mail editor cases set up PicApportProperties in
 * it before loading the editor scene. Slow outcomes are polled by repeated onFx calls with short
 * sleeps.
 */
package de.elbevia.picapport.gui.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import de.elbevia.picapport.PicApportProperties;
import de.elbevia.picapport.gui.fx.mailEdit.SceneMailEditRootHandler;
import de.elbevia.picapport.gui.fx.mailEdit.SceneMailEditRootLoader;
import de.elbevia.picapport.gui.fx.mailEdit.ScreensController;
import de.elbevia.picapport.gui.fx.mailLog.Log;
import de.elbevia.picapport.gui.fx.mailLog.SceneMailLogRootLoader;
import de.elbevia.picapport.gui.fx.portDialog.PortDialog;
import de.elbevia.picapport.mail.MailAccountDefinition;
import de.elbevia.picapport.mail.MailLogger;
import de.elbevia.picapport.mail.MailMetaData;
import de.elbevia.picapport.mail.ReceivedMailData;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.BorderPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JavaFX panes built by their loaders, as the Swing panels do. Needs a display
 * (e.g. Xvfb); without DISPLAY the tests are skipped.
 */
class FxPanesTest {

    // one home for all cases, as the mail editor keeps the folders of the first one it saw
    @TempDir
    static Path home;

    @BeforeAll
    static void startFx() throws Exception {
        // A failed assumption in the BeforeAll method marks every test of the class as skipped
        // rather than failed.
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display");
        CompletableFuture<Void> started = new CompletableFuture<>();
        try {
            // Platform.startup throws IllegalStateException when the toolkit is already running,
            // for example if another test class in the same JVM started it. That case counts as
            // started.
            Platform.startup(() -> started.complete(null));
        } catch (IllegalStateException alreadyRunning) {
            started.complete(null);
        }
        // Waits at most ten seconds for the toolkit. A TimeoutException here fails the class
        // setup.
        started.get(10, TimeUnit.SECONDS);
        // Without this, the FX runtime may shut down once its last window closes, and later
        // runLater calls would never run.
        Platform.setImplicitExit(false);
    }

    /** Runs on the FX thread after the work queued before it. */
    private static <T> T onFx(Callable<T> work) throws Exception {
        // Platform.runLater keeps FIFO order, so the result reflects everything queued before this
        // call.
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(work.call());
            } catch (Throwable t) {
                // Catching Throwable also forwards failed assertions thrown on the FX thread. The
                // get below then rethrows them wrapped in an ExecutionException instead of waiting
                // out the timeout.
                result.completeExceptionally(t);
            }
        });
        // Work that takes longer than ten seconds on the FX thread ends in a TimeoutException,
        // which fails the test.
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    void portDialogTakesThePortAndSwitchesItWithTheProtocol() throws Exception {
        // Created with an empty initial value, the dialog is expected to show 80 for plain HTTP.
        // Switching to SSL should move it to 443, and an explicit value should win over both.
        PortDialog dialog = new PortDialog("Server", "Port", "");
        // A null owner must still yield a shown dialog.
        assertNotNull(onFx(() -> dialog.showDialog(null)));
        assertEquals("80", onFx(dialog::getSpinnerValue));
        onFx(() -> {
            dialog.setSsl(true);
            return null;
        });
        assertEquals("443", onFx(dialog::getSpinnerValue));
        assertTrue(onFx(dialog::isSsl));
        onFx(() -> {
            dialog.setNumberSpinnerValue("8443");
            return null;
        });
        assertEquals("8443", onFx(dialog::getSpinnerValue));
    }

    @Test
    void mailLogShowsNewestFirst() throws Exception {
        // Points ccLogDirectory at the shared home before the three entries below are written and
        // before the loader reads them.
        System.setProperty("ccLogDirectory", home.toString());
        ReceivedMailData mail = new ReceivedMailData("me@example.com", "anna@example.com", new ArrayList<File>(),
                new MailMetaData("Beach #sea", ""));
        MailLogger.logSuccess(mail, "a.jpg", "/photos/a.jpg", null);
        MailLogger.logDuplicate(mail, "a.jpg");
        MailLogger.logError(mail, "b.jpg", "@Error", null);

        SceneMailLogRootLoader loader = new SceneMailLogRootLoader();
        Scene scene = onFx(loader::getScene);
        @SuppressWarnings("unchecked")
        TableView<Log> table = (TableView<Log>) scene.lookup("#tableView");
        // The entries were written in the order ok, duplicate, error, so newest first gives the
        // reverse order.
        assertEquals("[error, duplicate, ok]",
                table.getItems().stream().map(Log::getStatus).collect(Collectors.toList()).toString());
        // Row 2 is the oldest entry, the success. The tag "sea" comes from the "#sea" in the
        // subject "Beach #sea".
        assertEquals("sea", table.getItems().get(2).getTags());
    }

    @Test
    void mailEditorLoadsEveryScreen() throws Exception {
        File dir = home.toFile();
        new PicApportProperties().init(dir, new File(dir, "picapport.properties"),
                new String[] {"-probot.root.Photos=" + new File(dir, "photos")});
        // Writing one account file before the scene is built makes the editor start on the account
        // list (screen2ID) rather than the create screen.
        MailAccountDefinition.createMailDefinitionDirectory();
        MailAccountDefinition account = new MailAccountDefinition();
        account.setName("me@example.com");
        account.writeToFile(new File(MailAccountDefinition.getMailDefinitionDirectory(), "me@example.com.pop3.xml"));

        // as PanelMailEdit does: the scene of the loader inside a JFXPanel
        JFXPanelAdapter panel = new JFXPanelAdapter();
        Scene scene = onFx(() -> new SceneMailEditRootLoader().getScene(panel));
        // The screens live as the center of the BorderPane with id content_borderPane.
        ScreensController screens = (ScreensController) ((BorderPane) scene.lookup("#content_borderPane")).getCenter();
        assertNotNull(screens.getScreen(SceneMailEditRootHandler.screen2ID), "with an account it opens the account list");

        // Each row holds the screen id, its FXML file, the account name the screen is loaded for
        // (null where none applies) and a fourth argument that is always null here.
        String[][] all = {
            {SceneMailEditRootHandler.screenID_CREATE_ACC, SceneMailEditRootHandler.screenFile_CREATE_ACC, null, null},
            {SceneMailEditRootHandler.screenID_EDIT_ACC, SceneMailEditRootHandler.screenFile_EDIT_ACC, "me@example.com", null},
            {SceneMailEditRootHandler.screen3ID, SceneMailEditRootHandler.screen3File, null, null},
            {SceneMailEditRootHandler.screenID_EDIT_RULES, SceneMailEditRootHandler.screenFile_EDIT_RULES, "me@example.com", null},
            {SceneMailEditRootHandler.screenID_ADVANCED_RULES, SceneMailEditRootHandler.screenFile_ADVANCED_RULES, "me@example.com", null}};
        for (String[] s : all) {
            // The FXML file name is the failure message, so a broken screen is named in the
            // report.
            assertTrue(onFx(() -> screens.loadScreen(s[0], s[1], s[2], s[3], 0)), s[1]);
            assertTrue(onFx(() -> screens.setScreen(s[0])), s[1]);
        }
    }

    @Test
    void connectToASilentServerLeavesTheWindowResponsive() throws Exception {
        File dir = home.toFile();
        new PicApportProperties().init(dir, new File(dir, "picapport.properties"), new String[0]);
        MailAccountDefinition.createMailDefinitionDirectory();
        JFXPanelAdapter panel = new JFXPanelAdapter();
        Scene scene = onFx(() -> new SceneMailEditRootLoader().getScene(panel));
        ScreensController screens = (ScreensController) ((BorderPane) scene.lookup("#content_borderPane")).getCenter();
        // Load and show happen in one FX task, so the node returned is the one already on display.
        Node create = onFx(() -> {
            screens.loadScreen(SceneMailEditRootHandler.screenID_CREATE_ACC, SceneMailEditRootHandler.screenFile_CREATE_ACC, null, null, 0);
            screens.setScreen(SceneMailEditRootHandler.screenID_CREATE_ACC);
            return screens.getScreen(SceneMailEditRootHandler.screenID_CREATE_ACC);
        });
        Button connect = (Button) create.lookup("#btnConnect");
        Node loginError = create.lookup("#lLoginError");
        // Port 0 picks a free port. The socket accepts connections but never sends anything, so
        // the login waits for a greeting that never comes.
        try (ServerSocket silent = new ServerSocket(0)) {
            onFx(() -> {
                ((TextInputControl) create.lookup("#tfEmail")).setText("you@example.com");
                ((TextInputControl) create.lookup("#tfPassword")).setText("pw");
                // In the same FX task, the server fields become available after the first fire and
                // are then filled with the loopback host, no SSL and the silent port.
                connect.fire(); // no template for the domain: the server fields are shown
                ((TextInputControl) create.lookup("#tfServerIn")).setText("127.0.0.1");
                ((CheckBox) create.lookup("#cbSsl")).setSelected(false);
                ((TextInputControl) create.lookup("#tfServerInPort")).setText(String.valueOf(silent.getLocalPort()));
                return null;
            });
            // Kept as a separate FX task so that the second fire sees the fields set above.
            onFx(() -> {
                connect.fire();
                return null;
            });
            // accept blocks the test thread until the editor has opened the connection. If the
            // login ran on the FX thread, the onFx check inside would time out.
            try (Socket connected = silent.accept()) {
                // While the server stays silent, the connect button is hidden and no error is
                // shown yet.
                assertTrue(onFx(() -> !connect.isVisible() && !loginError.isVisible()), "runs while the server is silent");
            }
        }
        // the deadline only ends a test that would never pass
        for (long end = System.nanoTime() + 120_000_000_000L; !onFx(loginError::isVisible) && System.nanoTime() < end;) {
            Thread.sleep(100);
        }
        assertTrue(onFx(loginError::isVisible), "the failed login is shown once the server hangs up");
    }

    @Test
    void testingAnEditedAccountSavesNothing() throws Exception {
        File dir = home.toFile();
        new PicApportProperties().init(dir, new File(dir, "picapport.properties"), new String[0]);
        MailAccountDefinition.createMailDefinitionDirectory();
        // Port 0 with dynamicPort lets GreenMail choose a free POP3 port on 127.0.0.1.
        GreenMail pop3 = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3).dynamicPort());
        pop3.start();
        try {
            // The login equals the address, with password pw.
            pop3.setUser("test@example.com", "test@example.com", "pw");
            MailAccountDefinition account = new MailAccountDefinition();
            account.setName("test@example.com");
            // The account is saved with removal of unmatched mail turned off. The final assertion
            // checks that this value survives the test login.
            account.setRemoveUnmatchedMail(false);
            account.getMailAccount().setDecryptedPassword("pw");
            Properties props = new Properties();
            props.setProperty("mail.pop3.host", "127.0.0.1");
            props.setProperty("mail.pop3.port", String.valueOf(pop3.getPop3().getPort()));
            props.setProperty("mail.pop3.user", "test@example.com");
            // The stored property holds the literal "$password$", while the real password is set
            // through setDecryptedPassword above.
            props.setProperty("mail.pop3.password", "$password$");
            account.getMailAccount().setProperties(props);
            File file = new File(MailAccountDefinition.getMailDefinitionDirectory(), "test@example.com.pop3.xml");
            account.writeToFile(file);

            JFXPanelAdapter panel = new JFXPanelAdapter();
            Scene scene = onFx(() -> new SceneMailEditRootLoader().getScene(panel));
            ScreensController screens = (ScreensController) ((BorderPane) scene.lookup("#content_borderPane")).getCenter();
            Node edit = onFx(() -> {
                screens.loadScreen(SceneMailEditRootHandler.screenID_EDIT_ACC, SceneMailEditRootHandler.screenFile_EDIT_ACC, "test@example.com", null, 0);
                screens.setScreen(SceneMailEditRootHandler.screenID_EDIT_ACC);
                return screens.getScreen(SceneMailEditRootHandler.screenID_EDIT_ACC);
            });
            Node loginCorrect = edit.lookup("#lLoginCorrect");
            // The check box is ticked in the form and the test login fired in one FX task. The
            // form is never saved.
            onFx(() -> {
                ((CheckBox) edit.lookup("#cbRemoveFromServer")).setSelected(true);
                ((Button) edit.lookup("#btnTest")).fire();
                return null;
            });
            // the deadline only ends a test that would never pass
            for (long end = System.nanoTime() + 120_000_000_000L; !onFx(loginCorrect::isVisible) && System.nanoTime() < end;) {
                Thread.sleep(100);
            }
            assertTrue(onFx(loginCorrect::isVisible), "the test login succeeds");
            // The file is read fresh from disk, so a save triggered by the test login would show
            // up here as true.
            assertFalse(MailAccountDefinition.readFromFile(file).getRemoveUnmatchedMail(), "the change is not saved by the test");
        } finally {
            // Stops the server even when an assertion or the polling fails.
            pop3.stop();
        }
    }
}
