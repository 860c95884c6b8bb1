package de.elbevia.picapport.gui;

import de.elbevia.picapport.PicApport;
import de.elbevia.picapport.TestStart;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/**
 * Starts PicApport with its GUI in a test process: the steps of PicApport.init up to startGui
 * (the real start ends earlier, at the user services), and the console handler for commands on
 * standard input. It prints the state of the main window whenever it changes.
 */
public final class GuiTestStart {

    private GuiTestStart() {
    }

    public static void main(String[] args) throws Exception {
        // Swing's GTK look and feel and JavaFX must load the same GTK
        System.setProperty("jdk.gtk.version", "3");
        PicApport pa = TestStart.newPicApport(args);
        TestStart.call(pa, "createDirsAndLoadProps");
        TestStart.call(pa, "loadProps", (Object) args);
        // Unlike TestStart, there is no lock, database, crawler or timer step here; createSubDirs
        // runs before the services.
        for (String name : new String[] {"createSubDirs", "startCmdQueue", "startFetchmailServices", "startGui",
            "startConsoleComandHandler"}) {
            TestStart.call(pa, name);
        }
        // A daemon thread, so the watcher never keeps the JVM alive after "exit".
        Thread watcher = new Thread(GuiTestStart::watch);
        watcher.setDaemon(true);
        watcher.start();
    }

    private static void watch() {
        String last = "";
        while (true) {
            try {
                String[] state = {""};
                // Swing components are read on the event thread. The one-element array carries the
                // result out of the lambda.
                SwingUtilities.invokeAndWait(() -> {
                    for (Frame frame : Frame.getFrames()) {
                        if (frame.isVisible() && frame instanceof javax.swing.JFrame) {
                            javax.swing.JFrame jf = (javax.swing.JFrame) frame;
                            state[0] += "GUI title=" + jf.getTitle() + " menus=" + count(jf.getJMenuBar(), JMenu.class)
                                + " roots=" + count(jf.getContentPane(), PanelRootItem.class) + ";";
                        }
                    }
                });
                // A line is printed only when the state changes. "GUI none" means no JFrame is
                // visible.
                if (!state[0].equals(last)) {
                    last = state[0];
                    System.out.println(last.isEmpty() ? "GUI none" : last);
                }
                Thread.sleep(100);
            } catch (Exception ex) {
                // Any failure, such as an interrupt or the event thread going away at shutdown,
                // ends the watcher quietly.
                return;
            }
        }
    }

    /**
     * Counts every descendant of the given type at any depth. A null container, such as a missing
     * menu bar, counts 0.
     */
    private static int count(Container c, Class<?> type) {
        int n = 0;
        if (c != null) {
            for (Component child : c.getComponents()) {
                n += type.isInstance(child) ? 1 : 0;
                if (child instanceof Container) {
                    n += count((Container) child, type);
                }
            }
        }
        return n;
    }
}
