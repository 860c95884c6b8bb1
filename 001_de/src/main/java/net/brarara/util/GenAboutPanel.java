/*
 * Shows a modal about dialog with HTML text beside a logo, an Ok button and an optional timer that
 * closes it. The constructor builds the layout. The first content string goes into the main pane
 * next to the logo, and when more strings are given each extra one becomes its own scrollable tab.
 * The background colour is read from the logo and applied to every pane so the logo blends in. The
 * static showAboutPanel helpers build, size, centre and show the dialog, returning only after it
 * is closed. Ok, Escape, the close box and the timer all end in dispose, which also stops the
 * timer.
 */
package net.brarara.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.image.PixelGrabber;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLEditorKit;

//**************************************************************

//**************************************************************
public class GenAboutPanel extends JDialog
//**************************************************************
{
   /**
    * Bundle used both for the Ok action's label properties and to translate the tab title keys.
    */
   private static ResourceBundle res = ResourceBundle.getBundle("net.brarara.util.Res"); //$NON-NLS-1$
   private Timer timer = null;
   /**
    * Index of the content shown in the main pane beside the logo, and also of the action the close
    * timer fires; it is 0, so contents[0] and the Ok action.
    */
   private static Integer MAIN_TAB = new Integer(0);

   /**
    * Single Ok action whose label, tooltip and similar values come from the bundle under the key
    * "Ok". Firing it disposes the dialog, and startCloseTimer reuses it as the timer's listener.
    */
   GenAction[] actions = new GenAction[] { new GenAction("Ok", res) //$NON-NLS-1$
   {
      public void actionPerformed(ActionEvent e)
      //**********************************************************
      {
         dispose();
      }
   } };


   //------------------------------------------------------
   public GenAboutPanel(JComponent master, String title, String[] contents,
            String[] titles, ImageIcon logo)
   //------------------------------------------------------
   {
      // Modal dialog. With no master component the owner is the application root frame from
      // GuiUtil; otherwise it is the frame GenSwingUtils finds for master.
      super(
               master == null ? GuiUtil.getAppRootFrame()
                        : GenSwingUtils.getApplicationFrame(master), title, true);

      JPanel mainPanel = new JPanel(new BorderLayout());
      JLabel logoLabel = new JLabel(logo);
      JTextPane mainHtml = new JTextPane();
      JTabbedPane tabbed = new JTabbedPane();

      // Default background, kept when there is no logo or reading its pixel fails.
      Color bgColor = UIManager.getColor("OptionPane.background"); //$NON-NLS-1$
      if (logo != null)
      {
         try
         {
            // background color is taken from the top left pixel of the logo
            int[] color = new int[1];
            // Grabs a 1x1 region at (0,0) into color[0] as an ARGB int; new Color(int) uses only
            // the RGB bits, so the result is opaque. Any exception leaves bgColor at the option
            // pane default.
            new PixelGrabber(logo.getImage(), 0, 0, 1, 1, color, 0, 1)
                     .grabPixels();
            bgColor = new Color(color[0]);
         }
         catch (Exception ex)
         {
         }
      }

      //.....................................Buttons
      GenButtonPanel buttonPanel = new GenButtonPanel(actions, 0);
      buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      buttonPanel.setBackground(bgColor);

      //.....................................Settings for the main html pane
      mainHtml.setEditorKit(new HTMLEditorKit());
      mainHtml.setEditable(false);
      // contents needs at least one entry, since index 0 is always read here.
      mainHtml.setText(contents[MAIN_TAB.intValue()]);
      mainHtml.setBackground(bgColor);
      mainHtml.setBorder(
               BorderFactory.createEmptyBorder(5, 20, 5, 20));
      // With the keymap removed, the pane has no key bindings of its own.
      mainHtml.setKeymap(null); // disable OS keybord layout ctrl-c/v/x commands

      //.....................................We create and add components
      JPanel rightCompound = new JPanel(new BorderLayout());
      rightCompound.setBackground(bgColor);

      logoLabel.setHorizontalAlignment(JLabel.LEFT);
      logoLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

      rightCompound.add(mainHtml, BorderLayout.CENTER);
      rightCompound.add(buttonPanel, BorderLayout.SOUTH);

      mainPanel.add(logoLabel, BorderLayout.WEST);
      mainPanel.add(rightCompound, BorderLayout.CENTER);

      // Tabs appear only with two or more contents, and then titles must be non-null. Its entries
      // are bundle keys, not display text, and a content index past the end of titles gives an
      // untitled tab. Example: three contents and one title key give a titled main tab and two
      // untitled ones.
      if (contents.length > 1)
      {

         if (MAIN_TAB.intValue() < titles.length)
         {
            tabbed.add(res.getString(titles[MAIN_TAB.intValue()]), mainPanel);
         }
         else
         {
            tabbed.add(mainPanel);
         }

         // Tab order follows contents order, skipping index 0, which is already the main tab.
         for (int i = 0; i < contents.length; i++)
         {
            if (i == MAIN_TAB.intValue())
            {
               continue;
            }

            JTextPane other = new JTextPane();
            other.setEditorKit(new HTMLEditorKit());
            other.setEditable(false);
            other.setText(contents[i]);
            other.setBackground(bgColor);
            other.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
            other.setKeymap(null); // disable OS keybord layout ctrl-c/v/x commands

            // Extra pages scroll, unlike the main pane, which is added without a scroll pane.
            JScrollPane scroller = new JScrollPane(other);
            if (i < titles.length)
            {
               tabbed.add(res.getString(titles[i]), scroller);
            }
            else
            {
               tabbed.add(scroller);
            }
            // Moves the caret to the start after setText so the scroll pane shows the top of the
            // page.
            other.setCaretPosition(0);

         }
         getContentPane().add(tabbed);
      }
      else
      {
         getContentPane().add(mainPanel);
      }

      // Escape anywhere in the focused dialog closes it, just like Ok.
      getRootPane().registerKeyboardAction(new java.awt.event.ActionListener()
         //**********************************************
         {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            //*********************************************
            {
               dispose();

            }
         }, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0),
               javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);

      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      // pack in showAboutPanel sizes the dialog to this 800x375 preferred size.
      setPreferredSize(new Dimension(800, 375));
   }


   //------------------------------------------------------
   public GenAboutPanel(JComponent master, String title, String content,
            ImageIcon logo)
   //------------------------------------------------------
   {
      // Single-page form: with one content there are no tabs, so an empty titles array is enough.
      this(master, title, new String[] { content }, new String[] {}, logo);
   }


   //------------------------------------------------------
   public void startCloseTimer(int seconds)
   //------------------------------------------------------
   {
      // Zero or negative seconds start no timer. Example: 20 gives a one-shot 20000 ms timer that
      // fires the Ok action, which disposes the dialog.
      if (seconds > 0)
      {
         timer = new Timer(seconds * 1000, actions[MAIN_TAB.intValue()]);
         timer.setRepeats(false);
         timer.start();
      }
   }


   //------------------------------------------------
   public void dispose()
   //------------------------------------------------
   {
      // Stops a pending close timer so it cannot fire after the dialog is gone; nulling it makes a
      // second dispose skip this step.
      if (timer != null)
      {
         timer.stop();
         timer = null;
      }
      super.dispose();
   }

   //------------------------------------------------
   public static JDialog showAboutPanel(
            JComponent owner,
            Version version, String license, ImageIcon l, int displaySeconds)
   //------------------------------------------------
   {
      // Only the program name of version is used, as the dialog title.
      String title = version.getProgramName();

      // When no logo is given, a bundled image loaded through GenImage is used instead.
      if (l == null)
      {
         l = GenImage.iconFactory("LogoPegasusJava@.gif"); //$NON-NLS-1$
      }
      GenAboutPanel about = new GenAboutPanel(owner, title, license, l);
      // The timer must start before show, because show blocks on the modal dialog; started
      // afterwards it would only run once the dialog was already closed.
      if (displaySeconds > 0)
      {
         about.startCloseTimer(displaySeconds);
      }
      about.pack();
      // Null centres the dialog on the screen.
      about.setLocationRelativeTo(null);
      // Blocks until the modal dialog is disposed, so the returned dialog is already closed.
      about.show();
      return about;
   }


   //------------------------------------------------
   public static JDialog showAboutPanel(
            JComponent owner,
            Version version, String[] license, String[] tabNames, ImageIcon l,
            int displaySeconds)
   //------------------------------------------------
   {
      String title = version.getProgramName();

      if (l == null)
      {
         l = GenImage.iconFactory("LogoPegasusJava@.gif"); //$NON-NLS-1$
      }
      // Same steps as the single-page overload, except that tabNames are bundle keys for the tab
      // titles.
      GenAboutPanel about = new GenAboutPanel(owner, title, license,
               tabNames, l);
      if (displaySeconds > 0)
      {
         about.startCloseTimer(displaySeconds);
      }
      about.pack();
      about.setLocationRelativeTo(null);
      about.show();
      return about;
   }


   //------------------------------------------------
   public static void main(String[] args)
   //------------------------------------------------
   {
      try
      {
         // With days at 2000, the test days < 9999 holds, so the serial line gets the validity
         // suffix with 1 and 2000 joined by a dot.
         int days = 2000;
         String license =
                  "<html><body style=\"font-family: sans-serif,Arial; font-size: 12pt\">" + //$NON-NLS-1$
                           "<font size=5 color=\"#000000\"><b>" + "X" + "." + "X" + "</b></font><br>" + //$NON-NLS-1$ //$NON-NLS-2$  
                           "<b><font size=3 color=\"#000000\">" + "SN: " + "unknown" + (days < 9999 ? " gültig bis: " + Integer.toString(1) + "." + Integer.toString(days)
                                    : "") + "</b></font></br>" + //$NON-NLS-1$ //$NON-NLS-2$  
                           "<br><b><font size=5 color=\"#0000\">" + "unknown" + "</b></font></br>" + //$NON-NLS-1$ //$NON-NLS-2$ 
                           "<font size=2><HR><b>" + "Build" + "</b></HR></font>" + //$NON-NLS-1$ //$NON-NLS-2$  
                           "<br><font size=1 color=\"#808080\">" + "Engine PEGASUS V4" + "</font>" + //$NON-NLS-1$ //$NON-NLS-2$  
                           "<br><font size=1 color=\"#808080\">" + "copyright" + "</font>" + //$NON-NLS-1$ //$NON-NLS-2$  
                           "<HR></HR>" + //$NON-NLS-1$  
                           "</body>" + //$NON-NLS-1$ 
                           "</html>"; //$NON-NLS-1$

         String name = new String("SafeNetSplash.jpg");

         // Shows the sample for 20 seconds unless it is closed earlier; exit runs only after the
         // modal dialog is gone.
         GenAboutPanel.showAboutPanel(null,
                  new Version("Test About", 0, 0, null), license, //$NON-NLS-1$
                  GenImage.iconFactory(name), 20);

         System.exit(0);
      }
      catch (Exception e)
      {
         // Any exception while building or showing the sample is handed to GenLog.dumpException.
         GenLog.dumpException(e, null);
      }
   }


}

//-------------------------------- eof --------------
