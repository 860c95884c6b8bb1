/*
 * Shows an undecorated, screen-centered dialog holding either a given image or a generated 200x120
 * gradient picture with centered text lines, optionally with a moving highlight strip driven by a
 * Swing Timer. The static methods keep the current instance in ccSplashScreen: each show disposes
 * the previous one first, and showing or hiding is queued on the event dispatch thread when called
 * from another thread. While shown, an instance listens to AWT window events and disposes the
 * splash when any other window opens. hideSplashScreen removes that listener, stops the animation
 * and disposes the dialog.
 */
package de.elbevia.base.gui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.brarara.util.GenLog;
import net.brarara.util.GuiUtil;

public class CcSplashScreen
    implements AWTEventListener {

    /**
     * Read and replaced only inside methods and blocks that lock on the class.
     */
    public static CcSplashScreen ccSplashScreen = null;
    /**
     * Height of the moving strip in pixels, also the side of the small image sampled for its
     * color.
     */
    private final int TRACKER_HEIGHT = 3;

    private ImageIcon splashScreen = null;
    private Color colorTracker = null;
    private JDialog frame = null;
    private SplashPanel splashPanel = null;
    private Tracker tracker = null;
    /**
     * Milliseconds between strip steps; zero or less means no strip is created.
     */
    private int animationRate = 0;

    private String[] text = { "" };

    public CcSplashScreen(String[] text) {
        // Both short constructors animate every 50 ms.
        this(null, 50, text);
    }

    public CcSplashScreen(ImageIcon splashScreen) {
        this(splashScreen, 50, null);
    }

    public CcSplashScreen(ImageIcon splashScreen, int animationRate,
                          String[] text) {
        // An image is used only if it is at least 1x1; otherwise a picture is generated from the
        // text, or from "loading..." when text is null.
        if ( (splashScreen != null)
            && (splashScreen.getIconHeight() >= 1)
            && (splashScreen.getIconWidth() >= 1)) {
            this.splashScreen = splashScreen;
        }
        else {
            this.text = (text == null) ? new String[] { "loading..." } : text;
            createDefaultSplash();
        }
        this.animationRate = animationRate;
        // For the generated picture colorTracker is already white, so only a supplied image is
        // sampled.
        findTrackerColor();
    }

    private void createDefaultSplash() {
        int width = 200;
        int height = 120;
        colorTracker = Color.white;
        //Erzeuge das Bild
        BufferedImage bi = new BufferedImage(width, height,
                                             BufferedImage.TYPE_INT_RGB);
        Color color1 = new Color(0x0020C8);
        Color color2 = new Color(0x036EFF);
        // Erzeuge eine vertikalen GradientPaint
        GradientPaint gp = new GradientPaint(width / 2, 0, color1, width / 2, height,
            color2);
        Graphics2D g = bi.createGraphics();
        g.setPaint(gp);
        g.fillRect(0, 0, width, height);
        g.setPaint(null);
        g.setColor(Color.black);
        g.drawRect(0, 0, width - 1, height - 1);
        g.setColor(Color.white);

        // Vertical centering of the block of lines: with a line height of 15 and two lines, y
        // starts at (120-30)/2 = 45, and the baselines land at 60 and 75.
        int y = (height -
                 g.getFontMetrics().getHeight() * text.length) /
            2;
        for (int i = 0; i < text.length; i++) {
            Rectangle2D bounds = g.getFontMetrics().getStringBounds(text[i], g);
            y = y + g.getFontMetrics().getHeight();
            // Each line is centered horizontally by its own measured width.
            g.drawString(text[i], (int) ( (width - bounds.getWidth()) / 2), y);
        }

        splashScreen = new ImageIcon(bi);
        g.dispose();
        bi = null;
    }

    private void findTrackerColor() {
        if (colorTracker == null) {
            Image image = null;
            BufferedImage bi = null;
            Graphics g = null;
            image = splashScreen.getImage().getScaledInstance(TRACKER_HEIGHT,
                TRACKER_HEIGHT, Image.SCALE_FAST);
            // Zerteile das Bild in RGB-Pixel
            bi = new BufferedImage(TRACKER_HEIGHT, TRACKER_HEIGHT,
                                   BufferedImage.TYPE_INT_RGB);
            g = bi.createGraphics();
            g.drawImage(splashScreen.getImage(), 0, 0, null);

            // The centre pixel (1,1) of the 3x3 buffer supplies the strip color.
            colorTracker = new Color(bi.getRGB(1, 1));
            g.dispose();

        }
    }

    public void showSplashScreen() {
        // The cast picks the private Object overload rather than the public Window one.
        showSplashScreen( (Object) null);
    }

    public void showSplashScreen(Window owner) {
        showSplashScreen( (Object) owner);
    }

    private void showSplashScreen(Object owner) {
        frame = new JDialog();
        GuiUtil.setUndecoratedIfAvailable(frame, true);
        splashPanel = new SplashPanel();
        frame.getContentPane().add(splashPanel, BorderLayout.CENTER);
        // pack sizes the dialog to the panel's fixed size, which equals the image size.
        frame.pack();

        // Zentriere den Splashscreen auf dem Screen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        frame.setLocation( (screenSize.width - frame.getSize().width) / 2,
                          (screenSize.height - frame.getSize().height) / 2);

        frame.setVisible(true);

        try {
            // Listening to all window events lets the splash notice the application's next window;
            // the splash's own events are skipped in eventDispatched.
            Toolkit.getDefaultToolkit().addAWTEventListener(this,
                AWTEvent.WINDOW_EVENT_MASK);
            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpInfoMessage(
                    "CcSplashScreen.showSplashScreen: " +
                    "AWTEvent.WINDOW_EVENT_MASK listener added");
            }
        }
        catch (Exception ex) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(ex);
            }
            else {
                GenLog.dumpExceptionError("CcSplashScreen.showSplashScreen",
                                          ex);
            }
        }
         // Painting right away lets the splash show even if the event thread stays busy with
         // start-up work afterwards.
         splashPanel.paintImmediately(0,0,splashPanel.getWidth(),splashPanel.getHeight());
    }

    public void eventDispatched(AWTEvent evt) {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage(evt.getSource().getClass().getName() + "-->" +
                evt.toString());
        }
        // Schalte den Splashscreen ab,
        // wenn ein anderes Fenster geöffnet wird
        if ( evt.getSource() != frame &&
            evt.getID() == WindowEvent.WINDOW_OPENED ) {
            GenLog.dumpInfoMessage(
                "CcSplashScreen.eventDispatched: dispose SplashScreen");
            // The static disposer hides whichever instance is current and clears the static field.
            disposeSplashScreen();
            // Aktiviere das entsprechende Fenster, damit
            // der Focus in den Focus Cycle übernommen wird
            final Object source = evt.getSource();
            if (source instanceof JDialog) {
                JDialog dlg = (JDialog) source;
                // Focus is moved after the current event has been processed, so it goes into the
                // newly opened dialog's focus cycle.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        dlg.nextFocus();
                    }
                });
            }

        }
    }

    /**
     * Every step tolerates a splash that was never shown: a null tracker or frame is skipped, and
     * listener errors are only logged.
     */
    public void hideSplashScreen() {
        try {
            Toolkit.getDefaultToolkit().removeAWTEventListener(this);
            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpInfoMessage(
                    "CcSplashScreen.hideSplashScreen: " +
                    "AWTEvent.WINDOW_EVENT_MASK listener removed");
            }
        }
        catch (Exception ex) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(ex);
            }
            else {
                GenLog.dumpExceptionError("CcSplashScreen.hideSplashScreen",
                                          ex);
            }
        }
        if (tracker != null) {
            tracker.stopAnimation();
        }
        if (frame != null) {
            frame.setVisible(false);
            frame.dispose();
        }
    }

    /**
     * The single-string forms wrap the text in a one-element array.
     */
    public static synchronized void showSplashScreen(String text) {
        showSplashScreen( (Window) null, text);
    }

    public static synchronized void showSplashScreen(Window owner, String text) {
        showSplashScreen(owner, new String[] { text });
    }

    public static synchronized void showSplashScreen(String[] text) {
        showSplashScreen( (Window) null, text);
    }

    /**
     * Off the event thread, the instance is stored at once but shown later; if a dispose or
     * another show runs first, the queued task finds a different instance and does nothing.
     */
    public static synchronized void showSplashScreen(final Window owner, final String[] text) {
        disposeSplashScreen();
        if (ccSplashScreen == null) {
            ccSplashScreen = new CcSplashScreen(text);
            final CcSplashScreen instance = ccSplashScreen;
            if (SwingUtilities.isEventDispatchThread()) {
                ccSplashScreen.showSplashScreen(owner);
            }
            else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Locks the same class monitor as the static methods, so the check and the
                        // show cannot interleave with a dispose.
                        synchronized (CcSplashScreen.class) {
                            if (ccSplashScreen == instance) {
                                instance.showSplashScreen(owner);
                            }
                        }
                    }
                });
            }
        }
    }

    public static synchronized void showSplashScreen(ImageIcon splashScreen) {
        showSplashScreen( (Window) null, splashScreen);
    }

    /**
     * Same flow as the text variant, with an image that falls back to the generated picture if it
     * is null or empty.
     */
    public static synchronized void showSplashScreen(final Window owner, final ImageIcon splashScreen) {
        disposeSplashScreen();
        if (ccSplashScreen == null) {
            ccSplashScreen = new CcSplashScreen(splashScreen);
            final CcSplashScreen instance = ccSplashScreen;
            if (SwingUtilities.isEventDispatchThread()) {
                ccSplashScreen.showSplashScreen(owner);
            }
            else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        synchronized (CcSplashScreen.class) {
                            if (ccSplashScreen == instance) {
                                instance.showSplashScreen(owner);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The field is cleared under the lock before hiding, so a later show cannot pick up the
     * instance being torn down.
     */
    public static synchronized void disposeSplashScreen() {
        if (ccSplashScreen != null) {
           final CcSplashScreen dispose = ccSplashScreen;
           ccSplashScreen = null;
            if (SwingUtilities.isEventDispatchThread()) {
                dispose.hideSplashScreen();
            }
            else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        dispose.hideSplashScreen();
                    }
                });
            }
        }
    }

    /**
     * Uses absolute positioning at exactly the image size; the strip is added before the label, so
     * the strip is drawn above the picture.
     */
    private class SplashPanel
        extends JPanel {

        private JLabel label;

        public SplashPanel() {
            label = new JLabel(splashScreen);
            label.setBorder(BorderFactory.createEmptyBorder());

            setLayout(null);
            Dimension dim = new Dimension(splashScreen.getIconWidth(),
                                          splashScreen.getIconHeight());
            setMinimumSize(dim);
            setMaximumSize(dim);
            setPreferredSize(dim);

            if (animationRate > 0) {
                tracker = new Tracker();
                add(tracker);
                // For a 200x120 image the strip sits at x 5, y 115, width 190, height 3, leaving a
                // 2-pixel margin at the bottom.
                tracker.setBounds(5,
                                  splashScreen.getIconHeight() - TRACKER_HEIGHT -
                                  2,
                                  splashScreen.getIconWidth() - 10,
                                  TRACKER_HEIGHT);
            }
            add(label);
            label.setBounds(0, 0, splashScreen.getIconWidth(),
                            splashScreen.getIconHeight());
        }
    }

    /**
     * A transparent panel showing a fading strip that moves right across the panel and wraps
     * around to the left.
     */
    private class Tracker
        extends JPanel {
        private int increment = 10;
        /**
         * One fifth of the image width, for example 40 pixels for a 200-pixel image.
         */
        private int trackWidth = splashScreen.getIconWidth() / 5;
        private int currentPos = 0;

        private GradientPaint gradientPaint = null;
        private Timer timer = null;

        public Tracker() {
            setOpaque(false);
            // A fully transparent copy of the strip color, so the gradient fades in from the left
            // end to the full color at the right end.
            Color color = new Color(colorTracker.getRed(),
                                    colorTracker.getGreen(),
                                    colorTracker.getBlue(),
                                    0);
            gradientPaint = new GradientPaint(0, 0, color, trackWidth, 0,
                                              colorTracker);
            // The Swing Timer fires on the event thread every animationRate milliseconds.
            timer = new Timer(animationRate,
                              new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    moveTracker();
                }
            });
            timer.start();
        }

        public void stopAnimation() {
            timer.stop();
        }

        public void paint(Graphics g) {
            super.paint(g);
            Graphics2D g2 = (Graphics2D) g;
            g2.setColor(colorTracker);

            // Begin with left tracker
            g2.translate(currentPos, 0);
            g2.setPaint(gradientPaint);
            g2.fillRoundRect(0, 0, trackWidth, TRACKER_HEIGHT, 2, 2);

            // right tracker
            if ( (currentPos + trackWidth) > getWidth()) {
                int right = currentPos + trackWidth - getWidth();
                // The offset undoes the first translate, so the copy starts at right minus
                // trackWidth in panel coordinates.
                g2.translate( -currentPos + (-trackWidth + right), 0);
                g2.setPaint(gradientPaint);
                g2.fillRoundRect(0, 0, trackWidth, TRACKER_HEIGHT, 2, 2);
            }
        }

        /**
         * Advances 10 pixels per tick; with width 190 the positions run 10, 20 up to 190, and the
         * next step to 200 resets the strip to 10.
         */
        public void moveTracker() {
            currentPos += increment;
            if (currentPos > getWidth()) {
                currentPos = increment;
            }
            // Repaints synchronously rather than queueing a repaint.
            paintImmediately(0, 0, getWidth(), getHeight());
        }
    }
}
