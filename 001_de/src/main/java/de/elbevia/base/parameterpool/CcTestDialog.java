/*
 * Opens a test frame whose Datei menu drives the parameter pool editor through
 * CcParameterPoolConnection. Each menu item first asks for an XML file and a properties file in a
 * modal dialog that getFileNames builds from MyResources. Laden opens the editor directly.
 * Speichern in Template loads a pool, edits it, clears a template entry and saves. Lade Template
 * keeps the loaded pool in poolForStoreTemplate and offers actionTemplLoad in the editor, which
 * adds a template file to that same pool, loads it in addition and saves again.
 */
package de.elbevia.base.parameterpool;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

import net.brarara.guicontrols.EsCheckInputDataEnabled;
import net.brarara.guicontrols.EsComponentFactory;
import net.brarara.guicontrols.EsDialog;
import net.brarara.guicontrols.EsPanelFieldInput;
import net.brarara.util.GenAction;
import net.brarara.util.GenLog;

public class CcTestDialog
  extends JFrame {
  /**
   * Created on first use in getFileNames and kept for every later dialog.
   */
  private static ResourceBundle res = null;

  private static String defaultXmlFile = "Q:/Quellcodes/java/Base/ParameterPool/data/GEN_DeviceList_de.xml";
  private static String defaultPropFile = "Q:/Quellcodes/java/Base/ParameterPool/data/G1.properties";

  static {
    // A system property, when set, replaces the built-in default; any Throwable here, such as a
    // SecurityException from getProperty, leaves the defaults as they are.
    try {
      if (System.getProperty("DEFAULT_XML_FILE") != null)
        defaultXmlFile = System.getProperty("DEFAULT_XML_FILE");
      if (System.getProperty("DEFAULT_PROP_FILE") != null)
        defaultPropFile = System.getProperty("DEFAULT_PROP_FILE");
    }
    catch (Throwable e) {}
  }

  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuFile = new JMenu();
  JMenuItem jMenuLoad = new JMenuItem();
  JMenuItem jMenuSaveTempl = new JMenuItem();
  JMenuItem jMenuLoadTempl = new JMenuItem();
  /**
   * Set by the Lade Template item, then read and replaced by actionTemplLoad. That action is only
   * offered inside that item's editor call, so the field is already set when the action runs.
   */
  CcParameterPool poolForStoreTemplate;

  //Construct the frame
  public CcTestDialog() {
    //Frame-Fenster darstellen
    setSize(new Dimension(640, 480));
    setTitle("Elbevia XML-Properties-Test");

    jMenuFile.setText("Datei");
    jMenuLoad.setText("Laden");
    jMenuLoad.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          // Null means the file dialog was cancelled, and nothing is loaded.
          Data data = getFileNames();
          if (data != null) {
            // The properties path is split into a directory and a file name: C:\data\G1.properties
            // gives "C:\data" plus File.separator and "G1.properties". The locale's language code,
            // e.g. "de", is passed first.
            CcParameterPoolConnection.edit(
                Locale.getDefault().getLanguage(),
                data.xmlFileName,
                "Anlage",
                null,
                new File(data.propFileName).getParent() + File.separator,
                new File(data.propFileName).getName(),
                null,
                null,
                null);
          }

        }
        catch (Exception ex) {
          GenLog.dumpException(ex);
        }
      }
    });
    jMenuSaveTempl.setText("Speichern in Template");
    jMenuSaveTempl.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          Data data = getFileNames();
          if (data != null) {
            CcParameterPool ppTemp = CcParameterPoolConnection.load(
                Locale.getDefault().getLanguage(),
                data.xmlFileName,
                null,
                new File(data.propFileName).getParent() + File.separator,
                new File(data.propFileName).getName(),
                null,
                null,
                null);

            // change is a local passed by value, so the inner test sees true and the pool is saved
            // whenever edit returns true; the other handlers behave the same way.
            boolean change = true;
            if (ppTemp.edit("", change)) {
              if (change) {
                // The template entry named templateId is set to null before the pool is written
                // back.
                ppTemp.setTemplate("templateId", null);
                CcParameterPoolConnection.save(ppTemp);
              }
            }
          }
        }
        catch (Exception ex) {
          GenLog.dumpException(ex);
        }
      }
    });

    // Diese Option implementiert nachladen des ourenen Templates.
    final GenAction actionTemplLoad = new GenAction("Template Laden", null) {
      public void actionPerformed(ActionEvent e) {
        try {
          // Adds the twinnetSnu template from a fixed file URL; a malformed URL or any other
          // failure ends in the catch and is only logged.
          poolForStoreTemplate.setTemplate(
              "twinnetSnu",
              new URL("file:///e:/Projekte/java/Base/ParameterPool/xml/twinnetSnu.properties"));
          // loadInAddition returns the pool to use from now on, so the field is replaced before
          // editing.
          poolForStoreTemplate = CcParameterPoolConnection.loadInAddition(poolForStoreTemplate);
          boolean change = true;
          if (poolForStoreTemplate.edit("", change)) {
            if (change) {
              CcParameterPoolConnection.save(poolForStoreTemplate);
            }
          }

        }
        catch (Exception ex) {
          GenLog.dumpException(ex);
        }
      }
    };

    jMenuLoadTempl.setText("Lade Template");
    jMenuLoadTempl.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          Data data = getFileNames();
          if (data != null) {
            // Kept in the field rather than in a local so that actionTemplLoad works on the same
            // pool.
            poolForStoreTemplate = CcParameterPoolConnection.load(
                Locale.getDefault().getLanguage(),
                data.xmlFileName,
                null,
                new File(data.propFileName).getParent() + File.separator,
                new File(data.propFileName).getName(),
                null,
                null,
                null);
            boolean change = true;

            // Unlike the other handlers, this one passes actionTemplLoad to the editor as an
            // additional action.
            if (poolForStoreTemplate.edit(
                "",
                change,
                new GenAction[] {actionTemplLoad})) {
              if (change) {
                CcParameterPoolConnection.save(poolForStoreTemplate);
              }
            }
          }
        }
        catch (Exception ex) {
          GenLog.dumpException(ex);
        }
      }
    });

    // The items appear in the Datei menu in this order.
    jMenuFile.add(jMenuLoad);
    jMenuFile.add(jMenuSaveTempl);
    jMenuFile.add(jMenuLoadTempl);

    jMenuBar1.add(jMenuFile);
    setJMenuBar(jMenuBar1);
  } // public CcTestDialog()


  /************************** getFileNames() ***********************************
  *    Zugriffsfunktion fuer die beiden Dateinamen
  ******************************************************************************/
  private Data getFileNames() {
    // Auf gueltige Startwerte setzen
    Data dta = new Data();
    // Absolute paths go into the dialog, so the handlers' later getParent() finds a directory even
    // when the defaults are relative.
    dta.xmlFileName = (new File(defaultXmlFile)).getAbsolutePath();
    dta.propFileName = (new File(defaultPropFile)).getAbsolutePath();

    // A second Data object goes to the panel along with dta, and only save is returned on success;
    // the shallow clone is enough because its fields are immutable Strings.
    Data save = (Data)dta.clone();

    // Dialog bauen und anzeigen
    if (res == null)
      res = new MyResources();
    // The key array selects which MyResources entries become input fields, one for each file name.
    EsPanelFieldInput panel = new EsPanelFieldInput(
        null,
        res,
        null,
        dta,
        save,
        null).addComponentsFromRes(
            res,
        new String[] {"XmlFileName", "PropFileName"});

    // Modal ausfuehren und bei Erfolg die Eingaben zurueckgeben
    if (EsDialog.runModalDialog("FileName.Title", res, panel, true))
      return save;
    else
      return null;
  }

  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    // Closing the frame ends the whole JVM through System.exit.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      System.exit(0);
    }
  }

  public static void main(String[] a) {
    try {
      UIManager.setLookAndFeel( (UIManager.getSystemLookAndFeelClassName()));

      CcTestDialog applet = new CcTestDialog();
      applet.validate();
      // Center the window
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = applet.getSize();
      // The frame size is clamped to the screen before centering, so the origin never goes
      // negative; e.g. a 640x480 frame on a 1920x1080 screen lands at (640, 300).
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }
      applet.setLocation( (screenSize.width - frameSize.width) / 2,
                        (screenSize.height - frameSize.height) / 2);
      applet.setVisible(true);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static class ChangeListener
      implements CcParameterChangedListener {
    public void parameterChanged(String name, String oldValue, String newValue) {
      if (GenLog.isTracelevel(GenLog.TRACE_INFO))
        GenLog.dumpInfoMessage(
            "ChangeListener.parameterChanged: name="+name+
            " old="+oldValue+
            " new="+newValue);
    }
  }

  /**
   * Named as the check class of the XmlFileName field in MyResources.
   */
  public static final class Checker
      implements EsCheckInputDataEnabled {

    /**
     * Never returns false: an input whose text is "fehler" in any case, e.g. "FEHLER", throws
     * instead, and everything else, including null, is valid.
     */
    public boolean isValid(Object ob) throws Exception {
      boolean ret = true;

      if (ob != null && ob.toString().equalsIgnoreCase("fehler"))
        throw new Exception("Das ist ein Fehler !!!");

      return ret;
    }
  }

  /**
   * Holds the two paths; getFileNames overwrites the initial field values before the copy is made.
   */
  public final static class Data
      implements Cloneable {
    public String xmlFileName = "XmlFileName";
    public String propFileName = "PropFileName";

    /**
     * Object.clone copies both fields; the class is Cloneable, so the catch branch is not reached
     * from this call.
     */
    public Object clone() {
      try {
        return super.clone();
      }
      catch (Exception e) {
        return null;
      }
    }

  }

  /**
   * Inner bundle for the file-name dialog: each field key has a label, a tooltip, a mask and a
   * component factory, and the XML field also has a check class.
   */
  public class MyResources
      extends ListResourceBundle {
    /**
     * The factories read defaultXmlFile and defaultPropFile each time getContents runs, so they
     * pick up the system-property overrides from the static block.
     */
    public Object[][] getContents() {
      // Komponententyp 12: Textfeld mit Dateiauswahl
      return new Object[][] {
          {"XmlFileName", "XML-Datei"},
          {"XmlFileName.ToolTip", "XML-Datei"},
          {"XmlFileName.Mask", "DataDescDatei"},
          {"XmlFileName.CheckDataClass", Checker.class.getName()},
          {"XmlFileName.Component",
          new EsComponentFactory(
              EsComponentFactory.ES_FILE_NAME_FIELD,
              "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX",
              new Object[] {
              new File(defaultXmlFile).getAbsolutePath(),
              new String[] {"xml"},
              "XML",
              null})
          },
          {"PropFileName", "Propetry-Datei"},
          {"PropFileName.ToolTip", "Propetry-Datei"},
          {"PropFileName.Mask", "DataDescDatei"},
          {"PropFileName.Component",
          new EsComponentFactory(
              EsComponentFactory.ES_FILE_NAME_FIELD,
              "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX",
              new Object[] {
              new File(defaultPropFile).getAbsolutePath(),
              new String[] {"properties"},
              "Properties",
              null})
          },
      };
    }
  }
} // class
