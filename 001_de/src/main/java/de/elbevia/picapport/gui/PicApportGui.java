/*
 * Builds and drives the Swing main window of the server: a frame with menus, a header, a
 * scrollable list of root folders, a bottom info bar and, where the platform supports it, a tray
 * icon. init must run before anything else. It creates mainPanel first, because createAction
 * registers keyboard shortcuts on it. It then calls createActions before createFrame, since the
 * menus are built from those actions, and createFrame before the info bar and tray, since both use
 * mainFrame. User requests such as exit, add root and remove root are not applied here; they are
 * sent as text commands to PicApportCmdQueue. The backend reports back through the public methods
 * such as addRoot, removeRoot and statusMessage, each of which posts its change to the Swing event
 * thread with invokeLater.
 */
package de.elbevia.picapport.gui;

import de.elbevia.picapport.PicApport;
import de.elbevia.picapport.PicApportCmdQueue;
import de.elbevia.picapport.PicApportProperties;
import de.elbevia.picapport.PicApportUtil;
import de.elbevia.picapport.directoryservices.RootFolder;
import de.elbevia.picapport.mail.MailLogger;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.ScrollPane;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.util.ResourceBundle;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileSystemView;

import net.brarara.util.GenAction;
import net.brarara.util.GenImage;
import net.brarara.util.GenInfoBar;
import net.brarara.util.GenLog;
import net.brarara.util.GenLogMonitor;
import net.brarara.util.GuiUtil;
import net.brarara.util.StringUtil;

/**
 * Implementing the monitor command handler lets the console panel built in showConsole send typed
 * commands back here, where they go to the same queue as the menu commands.
 */
public class PicApportGui implements GenLogMonitor.MonitorCommandHandler {

    /**
     * Source of every localized title, message and action name used below; one bundle is shared by
     * all instances.
     */
    private static final transient ResourceBundle res = ResourceBundle
        .getBundle("de.elbevia.picapport.Res");

    /**
     * Shared colors and font for the panels; they are public and not final, so other code can read
     * them or replace them before the panels are created.
     */
    public static Font FONT_BIG = new Font("Dialog", Font.BOLD, 18);
    public static Color COLOR_BIG_FONT = new Color(96, 96, 96);
    public static Color COLOR_BIG_FONT_NEW = new Color(128, 128, 128);
    public static Color COLOR_BACKGROUND = Color.WHITE;
    public static Color COLOR_ROOT_PATH = Color.GRAY;
    public static Color COLOR_CRAWLER_BACK = new Color(100, 186, 248);
    public static Color COLOR_GRAD_TITLE_START = new Color(0xe8e8e8);
    public static Color COLOR_GRAD_TITLE_END = Color.WHITE;

    /**
     * Icon resource used for both the frame icon and the tray icon.
     */
    private static String ICON = "picapport_icon-16.png";

    private PicApport picApport = null;
    private PicApportProperties props = null;

    /**
     * Indexes into the info bar, in the same order as the three initial values passed to
     * GenInfoBar in createGenInfoBar.
     */
    public static final int INFOBAR_FIELD_SERVER_STATE = 0;
    public static final int INFOBAR_FIELD_PORT = 1;
    public static final int INFOBAR_FIELD_VERSION = 2;

    private JFrame mainFrame;
    private JMenuBar jMenuBar;
    private JMenu jMenuDatei;
    private JMenu jMenuMail;
    private JMenu jMenuHilfe;

    private PopupMenu popupMenuTray;
    private TrayIcon trayIcon;

    private GenInfoBar genInfoBar;
    private JPanel mainPanel;
    private JPanel panelRootList;
    /**
     * Created once and reused every time showViewLogfile opens a dialog; only its log file is
     * swapped.
     */
    private PanelViewLogfile panelViewLogfile = new PanelViewLogfile(null);
    /**
     * Replaced with a fresh instance whenever its dialog closes, so each opening of
     * showEditMailAccounts starts from a new panel.
     */
    private PanelMailEdit panelMailEdit = new PanelMailEdit();

    // Menu actions -----------------------------------------------------------
    private GenAction actionMenuDatei;
    private GenAction actionMenuHilfe;
    private GenAction actionMenuMail;
    private GenAction actionExitApp;
    private GenAction actionHideApp;
    private GenAction actionConfigServer;
    private GenAction actionShowConsole;
    private GenAction actionAbout;
    private GenAction actionHelp;
    private GenAction actionViewLogFiles;
    private GenAction actionEditMailAccounts;

    /**
     * Initialize PicApportGui
     * 
     * @param picApport
     * @param props
     */
    public PicApportGui(PicApport picApport, PicApportProperties props) {
        // Only stores references; no Swing component exists until init is called.
        this.picApport = picApport;
        this.props = props;
    }

    /**
     * Initialize the GUI
     * 
     * @throws Exception
     */
    public void init(RootFolder[] roots) throws Exception {

        // Create main panel with border layout
        mainPanel = new JPanel(new BorderLayout());
        // mainPanel must exist before createActions, because createAction puts accelerators into
        // this panel's input and action maps.
        mainPanel.setBackground(COLOR_BACKGROUND);

        // First create actions
        createActions();

        // Create the outer frame
        createFrame();

        // Create the InfoBar
        createGenInfoBar();

        // Create PopupMenu for tray icon
        createPopupMenuTray();

        // Create title headline
        createTitle();

        // Create panel with list of roots
        createRootList();

        // Add given roots
        if (roots != null) {
            // Each given root becomes one row after the "new root" row; with null roots only that
            // "new root" row is shown.
            for (int i = 0; i < roots.length; i++) {
                addNewRootPanel(
                    roots[i].getId(),
                    PicApportUtil.getAbsolutePath(roots[i].getFolder()));
            }
        }

        // Pack frame and define size
        mainFrame.pack();
        // The packed size is raised to at least a third of the screen width and two thirds of the
        // height, then capped at the screen. For example, on a 1920x1080 screen a packed 500x400
        // frame becomes 640 wide and 720 high (1080 / 3 = 360, times 2).
        int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
        int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
        int w = mainFrame.getWidth();
        int h = mainFrame.getHeight();
        if (w < screenWidth / 3) {
            w = screenWidth / 3;
        }
        if (h < (screenHeight / 3 * 2)) {
            h = (screenHeight / 3 * 2);
        }
        if (w > screenWidth) {
            w = screenWidth;
        }
        if (h > screenHeight) {
            h = screenHeight;
        }
        
        // Set size and location
        mainFrame.setSize(w, h);
        // Centers the frame using the final size, so the offsets are never negative after the
        // clamping above.
        mainFrame.setLocation(
            (screenWidth - mainFrame.getWidth()) / 2,
            (screenHeight - mainFrame.getHeight()) / 2);

        // Showing GUI
        restoreFromTray();
    }

    /**
     * Create Panel with a list of roots
     */
    private void createRootList() {

        // Create panel with grid bag layout
        GridBagLayout layout = new GridBagLayout();
        // One constraints object is reused for both rows; only the fields changed before the
        // second add differ between them.
        GridBagConstraints con = new GridBagConstraints();
        con.fill = GridBagConstraints.HORIZONTAL;
        con.weighty = 1.0;
        con.weightx = 0.0;
        // NORTHWEST keeps the root list at the top left of its cell when the cell gets more space
        // than the list needs.
        con.anchor = GridBagConstraints.NORTHWEST;

        // First row
        con.gridx = 0;
        con.gridy = 0;
        con.gridwidth = 1;
        con.gridheight = 1;

        JPanel jPanelDummy = new JPanel(new BorderLayout());
        JPanel panelOuter = new JPanel(layout);
        // Despite the variable name, this is an AWT ScrollPane; it scrolls panelOuter as a whole.
        ScrollPane jScrollPane = new ScrollPane();
        jScrollPane.setBackground(COLOR_BACKGROUND);
        // Zero rows and one column give a single column that grows with each added item, with all
        // rows the same height.
        panelRootList = new JPanel(new GridLayout(0, 1));
        panelRootList.setBackground(COLOR_BACKGROUND);
        panelOuter.add(panelRootList, con);

        // Second row
        panelOuter.setBackground(COLOR_BACKGROUND);
        jPanelDummy.setOpaque(false);
        con.fill = GridBagConstraints.VERTICAL;
        con.weighty = 1.0;
        con.weightx = 1.0;
        // The second row holds an empty, transparent panel that takes the horizontal weight.
        con.gridy = 1;
        con.gridwidth = 1;
        panelOuter.add(jPanelDummy, con);

        // Finalize
        jScrollPane.add(panelOuter);
        mainPanel.add(jScrollPane, BorderLayout.CENTER);

        // Create a "new" panel
        PanelNewRootItem panelNewRoot = new PanelNewRootItem(this);
        // The "new root" item is added first, so every root added later by addNewRootPanel appears
        // below it.
        panelRootList.add(panelNewRoot);

    }

    /**
     * Show header
     */
    private void createTitle() {
        mainPanel.add(new PanelHeader(), BorderLayout.NORTH);
    }

    /**
     * Helper which adds an action to the mainPanel
     * 
     * @param action
     * @return
     */
    private GenAction createAction(GenAction action) {
        // Only actions with an accelerator get a binding. WHEN_IN_FOCUSED_WINDOW makes the
        // shortcut fire whichever component in the frame has focus. The keystroke maps to the
        // action's key, and that key maps to the action. The action is returned unchanged, so
        // callers can create and store it in one expression.
        if (action.getAccelerator() != null) {
            InputMap map = mainPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
            mainPanel.getActionMap().put(action.getKey(), action);
            map.put(action.getAccelerator(), action.getKey());
        }
        return action;
    }

    /**
     * Init actions
     */
    private void createActions() {

        // Create top menulevel
        actionMenuDatei = createAction(new GenAction("MenuDatei", res) {
            // The three top-level menu actions only supply the name for their JMenu; opening the
            // menu is done by the JMenu itself, so these handlers do nothing.
            public void actionPerformed(ActionEvent evt) {
                // POPUP Menu
            }
        });

        actionMenuMail = createAction(new GenAction("MenuMail", res) {
            public void actionPerformed(ActionEvent evt) {
                // POPUP Menu
            }
        });

        actionMenuHilfe = createAction(new GenAction("MenuHilfe", res) {
            public void actionPerformed(ActionEvent evt) {
                // POPUP Menu
            }
        });

        actionExitApp = createAction(new GenAction("ActionExitApp", res) {
            public void actionPerformed(ActionEvent evt) {
                // Exit goes through the command queue like a typed "exit" command; the frame is
                // disposed only later, when terminate is called.
                PicApportCmdQueue.executeCommand("exit");
            }
        });

        actionHideApp = createAction(new GenAction("ActionHideApp", res) {
            public void actionPerformed(ActionEvent evt) {
                hideIntoTray();
            }
        });
        // When hiding in the tray is switched off, this menu entry is disabled and hideIntoTray
        // exits instead of hiding.
        actionHideApp.setEnabled(props.isGuiHideInTray());

        actionShowConsole = createAction(new GenAction("ActionShowConsole", res) {
            public void actionPerformed(ActionEvent evt) {
                showConsole();
            }
        });

        actionConfigServer = createAction(new GenAction("ActionConfigServer", res) {
            public void actionPerformed(ActionEvent evt) {
                // "MENU" is the ordinary caller tag; configServer switches to the error title and
                // text only for "ERROR", and hands the tag on to the port panel.
                configServer("MENU");
            }
        });

        actionEditMailAccounts = createAction(new GenAction("ActionMailEdit", res) {
            public void actionPerformed(ActionEvent evt) {
                showEditMailAccounts();
            }
        });

        actionViewLogFiles = createAction(new GenAction("ActionMailViewLogs", res) {
            public void actionPerformed(ActionEvent evt) {
                showViewLogfile(MailLogger.getMailLogfile());
            }
        });

        actionAbout = createAction(new GenAction("ActionAbout", res) {
            public void actionPerformed(ActionEvent evt) {
                showAboutDialog();
            }
        });

        actionHelp = createAction(new GenAction("ActionHelp", res) {
            public void actionPerformed(ActionEvent evt) {
                showInternetHelp();
            }
        });

    }

    /**
     * Show internet browser with picapport.com
     */
    protected void showInternetHelp() {
        // An unsupported Desktop is turned into an exception on purpose, so it is reported through
        // the same pop-up as a failed browse call.
        try {
            if (Desktop.isDesktopSupported()) {
                Desktop.getDesktop().browse(new URI("http://www.picapport.com"));
            } else {
                throw new Exception("Desktop.browse not supported.");
            }
        } catch (Exception ex) {
            GenLog.popUpException(ex);
        }
    }

    /**
     * Show "About" dialog which will be visible for 20 seconds
     */
    protected void showAboutDialog() {
        // The dialog is modal, so setVisible(true) blocks until the user closes it or the
        // scheduled task hides and disposes it 20 seconds later. The task is therefore scheduled
        // before the dialog is shown.
        try {
            final PanelAboutPicapport panel = new PanelAboutPicapport();
            final PicApportJDialog dialog = new PicApportJDialog(
                mainFrame, res.getString("TitleViewAbout"), true);
            dialog.getContentPane().add(panel);
            dialog.setSize(panel.getPreferredSize());
            dialog.setLocationRelativeTo(mainFrame);
            Executors.newSingleThreadScheduledExecutor().schedule(new Runnable() {
                @Override
                public void run() {
                    dialog.setVisible(false);
                    dialog.dispose();
                }
            }, 20, TimeUnit.SECONDS);
            dialog.setVisible(true);
        } catch (Exception ex2) {
            GenLog.dumpException(ex2);
        }
    }

    /**
     * Shows the System console in a dialog
     */
    protected void showConsole() {
        // The monitor receives GenLog output only while the modal dialog is open. setVisible
        // blocks, and the finally block removes the external logger once the dialog closes or if
        // building it fails.
        PanelConsoleAndMonitor monitor = null;
        try {
            monitor = new PanelConsoleAndMonitor(this, false);
            GenLog.setExternalLogger(monitor);
            PicApportJDialog dialog = new PicApportJDialog(
                mainFrame, res.getString("TitleSystemconsole"), true);
            dialog.getContentPane().add(monitor);
            dialog.pack();
            Dimension dSize = Toolkit.getDefaultToolkit().getScreenSize();
            // After pack, setBounds replaces the packed size so the console covers the whole
            // screen from the top left corner.
            dialog.setBounds(0, 0, dSize.width, dSize.height);
            dialog.setVisible(true);
        } catch (Exception ex2) {
            GenLog.dumpException(ex2);
        } finally {
            GenLog.removeExternalLogger();
        }
    }

    /**
     * Show modal dialog which asks for a valid server port number.
     * 
     * @param par
     */
    protected void configServer(final String par) {
        final PicApportJDialog dialog = new PicApportJDialog(mainFrame,
            res.getString("TitleViewConfigServer"), true, false);
        final PanelPortDialog ppd;
        // par must not be null, since equals is called on it. "ERROR" selects the error title and
        // text, and any other value gets the normal ones.
        if (par.equals("ERROR")) {
            ppd = new PanelPortDialog(
                dialog,
                mainFrame,
                res.getString("TitleViewConfigServerError"),
                res.getString("TextViewConfigServerError"),
                this.props,
                par);
        } else {
            ppd = new PanelPortDialog(
                dialog,
                mainFrame,
                res.getString("TitleViewConfigServer"),
                res.getString("TextViewConfigServer"),
                this.props,
                par);
        }
        dialog.getContentPane().add(ppd);
        dialog.setSize(ppd.getPreferredSize());
        dialog.setLocationRelativeTo(mainFrame);
        // The close button does not close the dialog directly; windowClosing hands closing over to
        // ppd.close with the same tag the panel was built with.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                super.windowClosing(evt);
                ppd.close(par);
            }
        });
        dialog.setVisible(true);

    }

    /**
     * Show modal dialog to edit the mail properties.
     */
    protected void showEditMailAccounts() {
        try {
            final PicApportJDialog dialog = new PicApportJDialog(
                mainFrame, res.getString("TitleMailEdit"), true, false);
            // The current panelMailEdit instance is placed in this new dialog; windowClosed then
            // swaps in a new panel for the next call.
            dialog.getContentPane().add(panelMailEdit);
            dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            dialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent evt) {
                    super.windowClosing(evt);
                    // Closing is left to the panel. windowClosed, which resets the panel field,
                    // only fires once the dialog has actually been disposed.
                    PicApportGui.this.panelMailEdit.close();
                }

                @Override
                public void windowClosed(WindowEvent evt) {
                    super.windowClosed(evt);
                    PicApportGui.this.panelMailEdit = new PanelMailEdit();
                }
            });

            dialog.setSize(panelMailEdit.getPreferredSize());
            dialog.setLocationRelativeTo(mainFrame);
            dialog.setVisible(true);
        } catch (Exception ex2) {
            GenLog.dumpException(ex2);
        }
    }

    /**
     * Show modal dialog with the given logfile.
     * 
     * @param file
     *            Logfile to show
     */
    protected void showViewLogfile(File file) {
        try {
            final PicApportJDialog dialog = new PicApportJDialog(
                mainFrame, res.getString("TitleViewLogfile"), true);
            // The shared panel gets its new file before it is added. In Swing, adding the panel to
            // this dialog removes it from any earlier parent.
            this.panelViewLogfile.setLogFile(file);
            dialog.getContentPane().add(this.panelViewLogfile);
            dialog.setSize(panelViewLogfile.getPreferredSize());
            dialog.setLocationRelativeTo(mainFrame);
            dialog.setVisible(true);
        } catch (Exception ex2) {
            GenLog.dumpException(ex2);
        }
    }

    /**
     * Erstellt die Informationsleiste
     */
    private void createGenInfoBar() {
        // Fields: server state, protocol and port, version
        genInfoBar = new GenInfoBar(new Object[] { null, "https: 88888", "V111.000" }, null, null, null, null);
        genInfoBar.setOpaque(false);
        // The content pane is mainPanel, set in createFrame, so createFrame must already have run.
        mainFrame.getContentPane().add(genInfoBar, BorderLayout.SOUTH);
        setInfobarField(INFOBAR_FIELD_SERVER_STATE, "");
        setInfobarField(INFOBAR_FIELD_VERSION, PicApport.getVersionString());
        updateProperties();
    }

    /**
     * Erzeugt das Hauptfenster mit MenuBar und Listener für on close
     */
    private void createFrame() {
        mainFrame = new JFrame(res.getString("GUI-Title"));
        // The close button never disposes the frame; windowClosing calls hideIntoTray, which hides
        // the frame or exits depending on the tray property.
        mainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        mainFrame.setIconImage(GenImage.iconFactoryWithException(ICON).getImage());
        mainFrame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                hideIntoTray();
            }
        });
        GuiUtil.setAppRootFrame(mainFrame);
        mainFrame.setContentPane(mainPanel);

        // Create menu
        jMenuDatei = new JMenu(actionMenuDatei);
        actionShowConsole.addToMenu(jMenuDatei);
        actionConfigServer.addToMenu(jMenuDatei);
        actionHideApp.addToMenu(jMenuDatei);
        jMenuDatei.addSeparator();
        actionExitApp.addToMenu(jMenuDatei);

        jMenuMail = new JMenu(actionMenuMail);
        actionEditMailAccounts.addToMenu(jMenuMail);
        jMenuMail.addSeparator();
        actionViewLogFiles.addToMenu(jMenuMail);

        jMenuHilfe = new JMenu(actionMenuHilfe);
        actionHelp.addToMenu(jMenuHilfe);
        jMenuHilfe.addSeparator();
        actionAbout.addToMenu(jMenuHilfe);

        jMenuBar = new JMenuBar();
        jMenuBar.add(jMenuDatei);
        jMenuBar.add(jMenuMail);
        // The glue pushes the help menu to the right edge of the menu bar.
        jMenuBar.add(Box.createHorizontalGlue());
        jMenuBar.add(jMenuHilfe);
        mainFrame.setJMenuBar(jMenuBar);

        // Listener without actions
        mainFrame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent evt) {
            }

            @Override
            public void windowGainedFocus(WindowEvent evt) {
            }

            @Override
            public void windowIconified(WindowEvent evt) {
            }
        });

    }

    private void createPopupMenuTray() {
        // Without tray support no tray icon is created, and popupMenuTray and trayIcon stay null.
        if (SystemTray.isSupported()) {

            // Create actions which should be displayed in the systray menu
            // Init PopupMenu
            SystemTray tray = SystemTray.getSystemTray();
            final Image image = GenImage.iconFactoryWithException(ICON).getImage();
            this.popupMenuTray = new PopupMenu();
            // The tray menu holds only the exit item, driven by the same action as the File menu
            // entry.
            addTrayMenuItem(this.actionExitApp);

            // Create tray icon
            trayIcon = new TrayIcon(
                image,
                "PicApport",
                this.popupMenuTray);
            trayIcon.setToolTip(res.getString("TrayTooltip"));

            MouseListener mouseListener = new MouseListener() {

                public void mouseClicked(MouseEvent e) {
                    // A left click toggles the frame. If it is visible, hideIntoTray hides it (or
                    // exits when tray hiding is off); if it is hidden, restoreFromTray shows it.
                    if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK) {
                        if (mainFrame.isVisible()) {
                            hideIntoTray();
                        } else {
                            restoreFromTray();
                        }
                    }
                }

                public void mouseEntered(MouseEvent e) {

                }

                public void mouseExited(MouseEvent e) {
                }

                public void mousePressed(MouseEvent e) {
                }

                public void mouseReleased(MouseEvent e) {

                }

            };

            // Define tray icon listener
            ActionListener actionListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    System.out.println("Tray Icon - Action");
                }
            };
            // Scales the icon image to whatever size the system tray uses.
            trayIcon.setImageAutoSize(true);
            trayIcon.addActionListener(actionListener);
            trayIcon.addMouseListener(mouseListener);

            // Add tray icon to system tray
            try {
                // If adding fails, only a message is printed and the GUI carries on without a tray
                // icon.
                tray.add(trayIcon);
            } catch (AWTException e) {
                System.err.println("TrayIcon could not be added.");
            }

        }
    }

    private void addTrayMenuItem(final GenAction action) {
        // An AWT MenuItem cannot take the Swing action, so it copies the action's NAME as its
        // label and forwards clicks to it. The action must have a NAME, or toString fails.
        final MenuItem menuItem = new MenuItem(action.getValue(Action.NAME).toString());
        menuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                action.actionPerformed(evt);
            }
        });
        this.popupMenuTray.add(menuItem);
    }

    /**
     * Setzt die Statusinformation in der InfoBar
     * 
     * @param field
     * @param text
     */
    private void setInfobarField(int field, String text) {
        // Always black on white, with null as the third argument; the status methods below pass
        // the text again in that position.
        this.genInfoBar.setFieldText(field, text, null, Color.BLACK, Color.WHITE);
    }

    /**
     * Null colors fall back to the same black on white that setInfobarField uses.
     */
    private void setInfobarColor(int field, String text, Color fg, Color bg) {
        this.genInfoBar.setFieldText(
            field,
            text,
            null,
            fg == null ? Color.BLACK : fg,
            bg == null ? Color.WHITE : bg);
    }

    /**
     * Add new root panel in the Gui
     * 
     * @param id
     *            Root id
     * @param absolutePath
     *            absolute path
     */
    private void addNewRootPanel(String id, String absolutePath) {
        // Must run on the event thread; addRoot ensures this. revalidate lays the list out again
        // so the new row appears.
        PanelRootItem panelItem = new PanelRootItem(this, id, absolutePath);
        this.panelRootList.add(panelItem);
        this.mainPanel.revalidate();
    }

    /**
     * Remove root panel with id from panel list
     * 
     * @param id
     *            Root id to remove
     */
    private void removeRootPanel(String id) {
        // Only the first PanelRootItem whose id matches is removed. The "new root" item is skipped
        // by the instanceof test, and if nothing matches, the list is left unchanged.
        Component[] components = this.panelRootList.getComponents();
        for (int i = 0; i < components.length; i++) {
            // Ignore other (new) panels
            if (components[i] instanceof PanelRootItem) {
                if (((PanelRootItem) components[i]).getRootID().equals(id)) {
                    this.panelRootList.remove(components[i]);
                    this.mainPanel.revalidate();
                    break;
                }
            }
        }
    }

    /**
     * Open File-Explorer for given folder
     * 
     * @param par
     */
    protected void openFolder(String par) {
        try {
            if (Desktop.isDesktopSupported()) {
                // A missing folder is only logged. When Desktop is unsupported, nothing happens at
                // all.
                File folder = new File(par);
                if (folder.exists()) {
                    Desktop.getDesktop().open(folder);
                } else {
                    GenLog.dumpErrorMessage("Path does not exist: "
                        + PicApportUtil.getAbsolutePath(folder));
                }
            }
        } catch (IOException e) {
            // At debug trace level the full exception is dumped; otherwise a single error entry
            // tagged with the method name is written.
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(e);
            } else {
                GenLog.dumpExceptionError("PicApportGui.openFolder", e);
            }
        }
    }

    /**
     * Open Internet browser with URL for optional given rootId
     * 
     * @param rootId
     *            Root id or null
     */
    protected void openBrowser(String rootId) {
        try {
            if (Desktop.isDesktopSupported()) {
                // Create url
                String query = null;
                // A null rootId leaves the query out. Otherwise, for example, root "a" gives the
                // query rootid=a, added to the path /picapport on the local host address with the
                // configured protocol and port.
                if (rootId != null) {
                    query = "rootid=" + rootId;
                }
                // The multi-argument URI constructor quotes characters that are illegal in each
                // component, so a root id with spaces still yields a valid URI.
                URI uri = new URI(
                    props.getServerProtocol(),
                    null,
                    InetAddress.getLocalHost().getHostAddress(),
                    props.getServerPort(),
                    "/picapport",
                    query,
                    null);
                if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                    GenLog.dumpInfoMessage("PicApportGui.openBrowser:" + uri);
                }
                Desktop.getDesktop().browse(uri);
            }
        } catch (Exception e) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(e);
            } else {
                GenLog.dumpExceptionError("PicApportGui.openBrowser", e);
            }
        }

    }

    /**
     * Show dialog to ask whether to really delete this root. If so create
     * command.
     * 
     * @param rootId
     */
    protected void removeRootRequest(String rootId) {

        // With a null parent, the confirmation is not tied to the main frame. Only YES sends a
        // command, for example "removeroot a"; NO or closing the dialog does nothing.
        int answer = JOptionPane.showConfirmDialog(
            null,
            StringUtil.getFormattedString(res, "MsgRemoveRoot", rootId),
            res.getString("GUI-Title"),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE);

        if (answer == JOptionPane.YES_OPTION) {
            PicApportCmdQueue.executeCommand("removeroot " + rootId);
        }
    }

    /**
     * Ask user for new root name and folder and create command.
     */
    protected void newRootRequest() {

        // Ask for existing folder
        JFileChooser chooser = new JFileChooser(FileSystemView.getFileSystemView());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Cancelling the folder chooser ends the request without asking for a name.
        if (chooser.showOpenDialog(this.mainFrame) == JFileChooser.APPROVE_OPTION) {

            // Ask for root name
            String rootId = JOptionPane.showInputDialog(res.getString("MsgNewRoot"), "");
            // A cancelled input dialog returns null, and a name that is blank after trimming is
            // ignored, so neither sends a command.
            if (rootId != null) {
                // Normalize
                rootId = rootId.trim();
                if (rootId.length() > 0) {
                    rootId = RootFolder.normalizeID(rootId);
                    // The command carries the normalized id and the folder's absolute path,
                    // separated by a comma and a space.
                    PicApportCmdQueue.executeCommand(
                        "addroot " + rootId + ", " + PicApportUtil.getAbsolutePath(chooser.getSelectedFile()));
                }
            }
        }
    }

    /**
     * Disposal is posted to the event thread, so terminate may be called from any thread, such as
     * the one that handles the exit command.
     */
    public void terminate() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                mainFrame.dispose();
            }
        });
    }

    /**
     * This method hides the GUI into the tray.
     */
    public void hideIntoTray() {
        if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
            GenLog.dumpInfoMessage("PicApportGui.hideIntoTray:");
        }
        // When tray hiding is off, hiding means shutting the application down through the command
        // queue.
        if (props.isGuiHideInTray()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    mainFrame.setVisible(false);
                }
            });
        } else {
            PicApportCmdQueue.executeCommand("exit");
        }
    }

    /**
     * This method restore the GUI from the tray.
     */
    public void restoreFromTray() {
        if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
            GenLog.dumpInfoMessage("PicApportGui.restoreFromTray:");
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // toFront and the focus request bring the frame forward when it was hidden behind
                // other windows.
                mainFrame.setVisible(true);
                mainFrame.toFront();
                mainFrame.requestFocusInWindow();
            }
        });
    }

    /**
     * This method visualizes changes of the properties
     */
    public void updateProperties() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The protocol comes from the PicApportProperties singleton and the port from the
                // props field. For example, protocol "https" and port 8443 give "https:8443".
                String server = PicApportProperties.getInstance().getServerProtocol()
                    + ":" + PicApportGui.this.props.getServerPort();
                setInfobarField(INFOBAR_FIELD_PORT, server);
            }
        });
    }

    public void statusMessage(final String par, final Color color) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The first call resets the field to black on white; the second sets the text
                // again with the given color and a null background.
                setInfobarField(INFOBAR_FIELD_SERVER_STATE, par);
                PicApportGui.this.genInfoBar.setFieldText(
                    INFOBAR_FIELD_SERVER_STATE, par, par, color, null);
            }
        });
    }

    public void statusMessage(final String par) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                setInfobarField(INFOBAR_FIELD_SERVER_STATE, par);
            }
        });
    }

    /**
     * Shows the exception's localized message in red in the server state field.
     */
    public void statusMessageError(final Exception ex) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                setInfobarField(INFOBAR_FIELD_SERVER_STATE, ex.getLocalizedMessage());
                PicApportGui.this.genInfoBar.setFieldText(
                    INFOBAR_FIELD_SERVER_STATE,
                    ex.getLocalizedMessage(),
                    ex.getLocalizedMessage(),
                    Color.RED,
                    null);
            }
        });
    }

    /**
     * Show message in server status field with crawler background
     * 
     * @param par
     */
    public void statusMessageCrawler(final String par) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The crawler background color marks crawler messages apart from other server
                // status text.
                PicApportGui.this.genInfoBar.setFieldText(
                    INFOBAR_FIELD_SERVER_STATE, par, par, Color.BLACK, COLOR_CRAWLER_BACK);
            }
        });

    }

    /**
     * Open modal dialog to config server
     * 
     * @param par
     */
    public void serverConfig(final String par) {
        // Lets the backend open the port dialog from any thread; the modal dialog itself runs on
        // the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                configServer(par);
            }
        });
    }

    /**
     * Add new root to userinterface
     */
    public void addRoot(final String par1, final String par2) {
        // par1 is the root id and par2 the absolute path, in the order addNewRootPanel expects.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                addNewRootPanel(par1, par2);
            }
        });
    }

    /**
     * remove new root from userinterface
     */
    public void removeRoot(final String par1) {
        // par1 is the root id; removeRootPanel ignores ids that are not in the list.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                removeRootPanel(par1);
            }
        });
    }

    /**
     * Handle commands send from the gui monitor forwarded to the
     * PicApportCommand queue.
     */
    @Override
    public void handleCommand(String par) throws Exception {
        // Just forward the command to the command queue.
        PicApportCmdQueue.executeCommand(par);
    }

    @Override
    public void notifyGenLogMonitorClosed() throws Exception {
        // Only logs that the console dialog was closed; the external logger is removed in
        // showConsole.
        GenLog.dumpInfoMessage("Systemconsole closed.");
    }
}
