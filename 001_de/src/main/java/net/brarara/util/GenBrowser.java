/*
 * Shows a URL either in a JDIC web-browser component or in a read-only Swing text pane that
 * renders HTML. The JDIC component is created and driven only by reflection. showBrowser is the
 * usual entry point and tries these routes in order: it passes the URL through an optional logon
 * provider, opens it through the applet context when a title is given, runs an external command
 * taken from the GenBrowser system property, and otherwise shows it in one shared frame and panel
 * kept in static fields. The static flag hasJdic is set by showBrowser's probe and cleared by a
 * failing constructor, so every instance uses the same mode.
 */
package net.brarara.util;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Panel that renders pages itself and follows activated hyperlinks, either in place or through
 * showBrowser.
 */
public class GenBrowser extends JPanel implements PropertyChangeListener, HyperlinkListener {

  /**
   * Shared by all instances and read and written only through the class-synchronized accessors
   * below.
   */
  private static GenBrowserLogonProvider genBrowserLogonProvider = null;
  /**
   * Starts false, so a GenBrowser built before showBrowser has probed for JDIC uses the text pane.
   */
  private static boolean hasJdic = false;
  private JTextPane           textpane = new JTextPane();
  /**
   * Set by propertyChange once the text pane reports a "page" property change.
   */
  private boolean             pageIsLoaded = false;

  /**
   * Decides whether an activated link replaces this pane's page or goes to showBrowser.
   */
  private boolean openNewBrowserOnLink = false;

  /**
   * Frame and panel are created lazily by showBrowser and then reused for every later URL.
   */
  private static JFrame       globalBrowserFrame = null;

  private static GenBrowser globalBrowser = null;
  // JDIC WebBrowser, only accessed via reflection
  private static Object globalWebBrowser = null;

  /**
   * In JDIC mode the constructor returns early, so the text pane is never added and gets no
   * listeners.
   */
  public GenBrowser() {

    setLayout(new BorderLayout());

    if (hasJdic) {
      try {
        Class cl = Class.forName("org.jdesktop.jdic.browser.WebBrowser");
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
          GenLog.dumpDebugMessage("GenBrowser.GenBrowser:1");
        // The instance is stored in a static field, so setUrl on any instance drives the component
        // created most recently.
        globalWebBrowser = cl.getConstructor().newInstance();
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
          GenLog.dumpDebugMessage("GenBrowser.GenBrowser:2");
        add((Component) globalWebBrowser);
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
          GenLog.dumpDebugMessage("GenBrowser.GenBrowser:3");
        return; // done
      } catch (Throwable e) {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
          GenLog.dumpDebugMessage("GenBrowser.GenBrowser:" + e.getMessage());
        hasJdic = false;
      }
    }

    // Old Fashioned Browser ...
    textpane.setEditorKit( new HTMLEditorKit() );
    textpane.setEditable(false);
    textpane.addPropertyChangeListener(this);
    textpane.addHyperlinkListener(this);
    add(new JScrollPane(textpane), BorderLayout.CENTER);

  }

  public static synchronized GenBrowserLogonProvider getGenBrowserLogonProvider() {
    return genBrowserLogonProvider;
  }

  public static synchronized void setGenBrowserLogonProvider(GenBrowserLogonProvider genBrowserLogonProvider) {
    GenBrowser.genBrowserLogonProvider = genBrowserLogonProvider;
  }

  public JTextPane getTextPane() {
    return textpane;
  }

  public void setOpenNewBrowserOnLink(boolean openNewBrowserOnLink) {
    this.openNewBrowserOnLink = openNewBrowserOnLink;
  }

  /**
   * Loads the URL into whichever view the current mode uses and shows a small error page in the
   * text pane if loading fails.
   */
  public void setUrl(String inUrl) {
    try {
      if (hasJdic) {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
          GenLog.dumpDebugMessage("GenBrowser.setUrl:" + inUrl);
        // setURL(URL) is looked up and invoked by reflection, and a malformed URL string throws
        // before the call and is caught below.
        globalWebBrowser.getClass().getMethod("setURL", new Class[] {
            URL.class
        }).invoke(globalWebBrowser, new Object[] {
            new URL(inUrl)
        });
      } else {
        textpane.setPage(inUrl);
      }
    } catch (Exception e) {
      if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
        GenLog.dumpException(e);
      else
        GenLog.dumpExceptionError("GenBrowser.setUrl", e);
      // In JDIC mode the text pane is not on screen, so no error page is written.
      if (hasJdic)
        return;
      textpane.setText("<HTML>Error in URL " + inUrl + "<HTML>");
    }
  }

  /**
   * Same as the String variant but without logging, and no URL parsing can fail here.
   */
  public void setUrl(URL inUrl) {
    try {
      if (hasJdic) {
        globalWebBrowser.getClass().getMethod("setURL", new Class[] {
            URL.class
        }).invoke(globalWebBrowser, new Object[] {
            inUrl
        });
      } else {
        textpane.setPage(inUrl);
      }
    } catch (Exception e) {
      if (hasJdic)
        return;
      textpane.setText("<HTML>Error in URL " + inUrl + "<HTML>");
    }
  }

  public void propertyChange(PropertyChangeEvent e) {
    GenLog.dumpInfoMessage("Property set:" + e.getPropertyName());
    // Only the "page" property marks the load, while every property change is logged.
    if (e.getPropertyName().equals("page"))
      pageIsLoaded = true;
  }

  public void hyperlinkUpdate(final HyperlinkEvent hle) {
    // Only ACTIVATED events are handled, and hover enter and exit events are ignored.
    if (hle.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      JEditorPane pane = (JEditorPane) hle.getSource();
      GenLog.dumpMessage("Link to <" + hle.getURL().toString() + ">");
      // Links that target a frame in a frameset are handed to the HTMLDocument so that only that
      // frame is reloaded.
      if (hle instanceof HTMLFrameHyperlinkEvent) {
        HTMLFrameHyperlinkEvent evt = (HTMLFrameHyperlinkEvent) hle;
        if (openNewBrowserOnLink)
          showBrowser(evt.getURL().toExternalForm(), "essc");
        else {
          HTMLDocument doc = (HTMLDocument) pane.getDocument();
          doc.processHTMLFrameHyperlinkEvent(evt);
        }
      } else {
        try {
          if (openNewBrowserOnLink)
            showBrowser(hle.getURL().toExternalForm(), "essc");
          else
            pane.setPage(hle.getURL());
        } catch (Throwable t) {
          // If loading the link fails, the pane shows an error page instead of the previous
          // content.
          pane.setText("<HTML>Error in URL " + hle.getURL().toString() + "<HTML>");
        }
      }
    }
  }

  public static void showBrowser(String theUrl) {
    showBrowser(theUrl, null);
  }

  /**
   * A non-null appletBrowserTitle opens the URL through the applet context when one is available,
   * and the same title is used for the shared frame if that frame has to be created.
   */
  public static void showBrowser(String theUrl, String appletBrowserTitle) {
    try {
      String url = StringUtil.translateForHttpUrl(theUrl);

      GenLog.dumpDebugMessage("Show URL: " + url);

      // check for jdic ...
      try {
        // Probing runs only while no shared browser exists, so a failure that the constructor
        // recorded by resetting hasJdic stays.
        if (globalBrowser == null && Class.forName("org.jdesktop.jdic.browser.WebBrowser") != null)
          hasJdic = true;
      } catch (Throwable e) {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
          GenLog.dumpDebugMessage("GenBrowser.showBrowser: no JDIC found. exc=" + e);
      }

      GenLog.dumpDebugMessage("nach org.jdesktop.jdic.browser.WebBrowser ");

      GenBrowserLogonProvider genBrowserLogonProvider = getGenBrowserLogonProvider();
      GenLog.dumpDebugMessage("getGenBrowserLogonProvider: " + genBrowserLogonProvider);
      // Evtl. Weiterleitung am Provider einschalten ...
      if (genBrowserLogonProvider != null) {
        // The provider may rewrite the URL, and the rewritten value is what every later route
        // opens.
        url = genBrowserLogonProvider.computeLogon(url);
        GenLog.dumpDebugMessage("Show URL from LogonProvider: " + url);
      }

      GenLog.dumpDebugMessage("appletBrowserTitle: " + appletBrowserTitle);

      if (appletBrowserTitle != null) {
        // Applet-Modus-Browser-Weiterleitung...
        AppletContext appletContext = GuiUtil.getAppletContext();
        GenLog.dumpDebugMessage("appletContext: " + appletContext);
        if (appletContext != null) {
          // The document opens in a new browser window ("_blank"), and the method returns without
          // touching the shared frame.
          appletContext.showDocument(new URL(url), "_blank");
          return;
        }
      }

      // Optionaler externer Browser ueber die System-Property GenBrowser,
      // $url$ wird durch die URL ersetzt, z.B.:
      // GenBrowser=netscape -remote openURL($url$)
      try {
        String browser = System.getProperty("GenBrowser");
        GenLog.dumpDebugMessage("browser: " + browser);
        if (browser != null) {
          StringTokenizer tokens = new StringTokenizer(browser);
          String[] cmd = new String[tokens.countTokens()];
          for (int i = 0; i < cmd.length; i++)
            cmd[i] = StringUtil.substString(tokens.nextToken(), "$url$", url);
          if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
            GenLog.dumpDebugMessage("Runtime.exec:<" + Arrays.asList(cmd) + ">");
          Runtime.getRuntime().exec(cmd);
          return;
        }
      } catch (Exception e) {
        // If the command cannot be started, the error is logged and the method falls through to
        // the shared frame.
        GenLog.dumpException(e, "", false, false);
      }

      if (globalBrowserFrame == null
          || globalBrowser == null) {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
          GenLog.dumpDebugMessage("GenBrowser.showBrowser: inside");
        // HIDE_ON_CLOSE keeps the frame and panel alive, so closing the window does not force a
        // new instance on the next call.
        globalBrowserFrame = new JFrame(appletBrowserTitle);
        globalBrowser = new GenBrowser();
        globalBrowserFrame.setContentPane(globalBrowser);
        globalBrowserFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
      }
      if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
        GenLog.dumpDebugMessage("GenBrowser.showBrowser: sgdgs");

      // In text-pane mode the page is loaded before the frame is shown, while in JDIC mode it is
      // loaded only after the frame is visible.
      if (!hasJdic)
        globalBrowser.setUrl(url);

      if (globalBrowserFrame != null
          && globalBrowser != null) {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
          GenLog.dumpDebugMessage("GenBrowser.showBrowser: inside2");
        if (!globalBrowserFrame.isVisible()) {
          globalBrowserFrame.pack();

          // Set the frame to half of the display area ...
          Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
          // The size set here replaces the size from pack, e.g. a 1920x1080 screen gives a 960x540
          // frame placed at (480, 270).
          globalBrowserFrame.setSize(dimScreen.width / 2, dimScreen.height / 2);
          globalBrowserFrame.setLocation((dimScreen.width - globalBrowserFrame.getSize().width) / 2,
                                         (dimScreen.height - globalBrowserFrame.getSize().height) / 2);

          globalBrowserFrame.setVisible(true);
        }
        // Restores the frame if it was iconified, even when it was already visible.
        globalBrowserFrame.setState(Frame.NORMAL);
        globalBrowserFrame.requestFocus();
      }

      if (hasJdic)
        globalBrowser.setUrl(url);

    } catch (Throwable th) {
      // Every failure is only logged, so the caller cannot tell whether the URL was shown.
      GenLog.dumpException(th, "", false, true);
    }
  }

  public static void main(String args[]) {
    try {
      showBrowser("http://www.sample.example");
    } catch (Exception e) {
      e.printStackTrace(System.out);
    }
  }
}
