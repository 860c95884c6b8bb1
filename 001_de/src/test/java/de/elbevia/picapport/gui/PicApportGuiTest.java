package de.elbevia.picapport.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import de.elbevia.picapport.PicApport;
import de.elbevia.picapport.PicApportProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Path;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.brarara.util.GenImage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 4: the main window opened as PicApport.startGui does. Needs a display (e.g. Xvfb);
 * without DISPLAY the test is skipped.
 */
class PicApportGuiTest {

    @TempDir
    Path home;

    private static int count(Container c, Class<?> type) {
        int n = 0;
        for (Component child : c.getComponents()) {
            n += type.isInstance(child) ? 1 : 0;
            if (child instanceof Container) {
                n += count((Container) child, type);
            }
        }
        return n;
    }

    private static JFrame mainFrame(String title) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof JFrame && f.isVisible() && title.equals(f.getTitle())) {
                    return (JFrame) f;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    void mainWindowShowsTheRootsAndFollowsRootCommands() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display");
        // Swing and JavaFX must load the same GTK
        System.setProperty("jdk.gtk.version", "3");
        File dir = home.toFile();
        PicApportProperties props = new PicApportProperties();
        props.init(dir, new File(dir, "picapport.properties"), new String[] {"-probot.root.Photos=" + new File(dir, "photos")});
        PicApport picApport = new PicApport();
        GenImage.setExternalIconLoader(picApport);

        // PicApport.startGui
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        PicApportGui gui = new PicApportGui(picApport, props);
        gui.init(props.getRoots());

        JFrame frame = mainFrame(ResourceBundle.getBundle("de.elbevia.picapport.Res").getString("GUI-Title"));
        assertNotNull(frame);
        assertEquals(3, count(frame.getJMenuBar(), JMenu.class));
        assertEquals(1, count(frame.getContentPane(), PanelRootItem.class));

        gui.addRoot("Family", new File(dir, "family").getAbsolutePath());
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(2, count(frame.getContentPane(), PanelRootItem.class));
        gui.removeRoot("Photos");
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, count(frame.getContentPane(), PanelRootItem.class));
        assertTrue(frame.isVisible());
        gui.terminate();
    }
}
