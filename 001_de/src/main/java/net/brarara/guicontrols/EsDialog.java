/*
 * Wraps one EsPanel in a JDialog: the panel sits in the centre, and a bottom panel carries the
 * button row and an optional info bar. init links the panel to the dialog and runs copyIn2Out. The
 * Ok action calls saveFieldsInObject, which saves every panel, runs the post-save check, marks
 * dataSaved and disposes. Window closing and Cancel both go through dispose, which may ask for
 * confirmation and defers the real close to the event queue. The static runModalDialog overloads
 * all funnel into one that builds, equips and shows a modal dialog and returns dataSaved, and
 * editObject builds on it.
 */
package net.brarara.guicontrols;

import de.elbevia.base.CcUserPropertiesController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import net.brarara.util.GenAction;
import net.brarara.util.GenButtonPanel;
import net.brarara.util.GenInfoBar;
import net.brarara.util.GenLog;
import net.brarara.util.GuiUtil;

/**
 * Ersatz für JDialog
 */
public class EsDialog extends JDialog
{
  /**
   * Bundle for this class's own texts: button labels, the cancel confirmation, the read-only
   * notice and error titles. It is separate from the appRes bundles that callers pass in.
   */
  private static transient ResourceBundle res =
    ResourceBundle.getBundle("net.brarara.guicontrols.Res");

  /**
   * Static, so once set it styles every EsDialog constructed afterwards: the content pane in init
   * and all children in processDialog. Null turns styling off.
   */
  private static transient EsGuiProperties esGuiProperties = null;

  public static void setEsGuiProperties(EsGuiProperties properties)
  {
    esGuiProperties = properties;
  }

  /**
   * For components added after processDialog has styled the dialog. It does nothing while no
   * properties are set.
   */
  public static void applyEsGuiPropertiesToDynamicCreatedChild(Container cont)
  {
    if (esGuiProperties != null)
    {
      esGuiProperties.applyTansparency(cont, false);
    }
  }

  private EsDialog()
  {
    super();
  }

  public EsDialog(Dialog parent, boolean modal, EsPanel panel)
  {
    this(null, parent, modal, panel);
  }

  /**
   * With a null title, init never calls setTitle, so the window keeps JDialog's default title and
   * the stored title stays empty.
   */
  public EsDialog(String id, Dialog parent, boolean modal, EsPanel panel)
  {
    this(id, null/*title*/, null/*bundle*/, parent, modal, panel);
  }

  public EsDialog(Frame parent, boolean modal, EsPanel panel)
  {
    this(null, parent, modal, panel);
  }

  public EsDialog(String id, Frame parent, boolean modal, EsPanel panel)
  {
    this(id, null/*title*/, null/*bundle*/, parent, modal, panel);
  }

  public EsDialog(String title, ResourceBundle bundle, Dialog parent,
                  boolean modal, EsPanel panel)
  {
    this(null, title, bundle, parent, modal, panel);
  }

  /**
   * Both full constructors let JDialog fix owner and modality first and only then run init, which
   * attaches the panel.
   */
  public EsDialog(String id, String title, ResourceBundle bundle, Dialog parent,
                  boolean modal, EsPanel panel)
  {
    super(parent, modal);
    init(id, title, bundle, panel);
  }

  public EsDialog(String title, ResourceBundle bundle, Frame parent,
                  boolean modal, EsPanel panel)
  {
    this(null, title, bundle, parent, modal, panel);
  }

  public EsDialog(String id, String title, ResourceBundle bundle, Frame parent,
                  boolean modal, EsPanel panel)
  {
    super(parent, modal);
    init(id, title, bundle, panel);
  }

  /**
   * Order matters here. Properties reach the content pane before the panel is added, and setPanels
   * runs copyIn2Out only after the panel is in the dialog. The bottom panel is added last and
   * later receives the info bar and the buttons.
   */
  private void init(String id, String title, ResourceBundle bundle, EsPanel panel)
  {
    this.id = id;

    if (esGuiProperties != null)
    {
      esGuiProperties.applyToContentPane(this);
    }

    // The title is tried as a bundle key first. Any failure, whether a missing key or a null
    // bundle throwing on getString, falls back to the text itself: title "Kunde" with no such key
    // shows "Kunde".
    if (title != null)
    {
      try
      {
        setTitle(bundle.getString(title));
      }
      catch (Exception ex)
      {
        setTitle(title);
      }
    }

    // Wird mit dispose überschrieben (siehe processWindowEvent)
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    getContentPane().add(panel, BorderLayout.CENTER);

    setPanels(new EsPanel[]
              {
              panel});

    getContentPane().add(bottomPanel, BorderLayout.SOUTH);
  }

  /**
   * The copy kept here feeds only the finalize trace and substitutes "No Title" for null, while
   * the window receives the argument unchanged.
   */
  public void setTitle(String title)
  {
    this.title = (title != null ? title : "No Title");
    super.setTitle(title);
  }

  /**
   * Wenn true, dann wird beim Aufruf von dispose geprüft ob in der
   * GUI-Datenhaltung Änderungen nicht in das We-Objekt übernommen wurden.
   * Wenn in EsPanel disposeAllowed =  false, dann wird erst ein Confirm
   * Dialog angezeigt und die Entscheidung abgewartet
   */
  public void setCheckChangedOnDispose(boolean check)
  {
    // Off by default, so dispose closes without saving or asking unless this is enabled.
    checkChangedOnDispose = check;
  }

  public void setInfoBar(GenInfoBar infoBar)
  {
    // BorderLayout lays out one component per region, so if this is called again only the latest
    // info bar is placed in the SOUTH slot.
    bottomPanel.add(infoBar, BorderLayout.SOUTH);
  }

  /**
   * panels verwenden.
   * Default: p erzeugt EsPanel[]{p}
   */
  private void setPanels(EsPanel[] panels)
  {
    this.panels = panels;
    // Each panel first learns its owning dialog and then runs copyIn2Out. An exception stops the
    // loop at that panel and is only logged, so construction still completes.
    try
    {
      for (int i = 0; i < this.panels.length; i++)
      {
        this.panels[i].setParentEsDialog(this);
        this.panels[i].copyIn2Out();
      }
    }
    catch (Exception ex)
    {
      GenLog.dumpException(ex, "", false, true);
    }
  }

  protected EsPanel[] getPanels()
  {
    return this.panels;
  }

  /**
   * Listeners get WINDOW_CLOSING first through the superclass. The event is then routed to
   * dispose, so closing the window goes through the same change check as Cancel.
   */
  protected void processWindowEvent(WindowEvent event)
  {
    super.processWindowEvent(event);
    if (event.getID() == WindowEvent.WINDOW_CLOSING)
    {
      dispose();
    }
  }

  /**
   * Runs in two phases. With the change check on and nothing saved yet, each panel saves its
   * fields, and a failing save or a panel that refuses disposal leads to a queued yes/no question
   * and an immediate return. Otherwise, or after a yes, every panel is told esDialogIsDisposing
   * (failures are only logged), and hiding plus the real dispose are queued.
   */
  public void dispose()
  {
    if (checkChangedOnDispose && !dataSaved && panels != null)
    {
      for (int i = 0; i < panels.length; i++)
      {
        boolean doAsk = false;
        try
        {
          // Saving is the test: the panel writes its fields into its object, and any exception
          // counts as a reason to ask.
          panels[i].saveFieldsInObject();
        }
        catch (Exception e)
        {
          doAsk = true;
        }

        // The first panel that needs confirmation ends the loop, and later panels are not saved in
        // this pass. wasDisposed stops the question from being asked again after a yes.
        if ((!panels[i].isDisposeAllowed() || doAsk) && !wasDisposed)
        {
          // The question is shown later on the event queue, so this dispose call returns at once.
          // Answering no leaves the dialog open and every flag unchanged. Answering yes sets
          // wasDisposed and re-enters dispose, which then skips straight to the closing phase.
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              if (JOptionPane.showConfirmDialog(EsDialog.this,
                res.getString("SindSieSicherAbbruch"),
                res.getString("SindSieSicherAbbruch"+".Titel"),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) ==
                JOptionPane.YES_OPTION)
              {
                wasDisposed = true;
                dispose();
              }
            }
          });
          return;
        }
      }
    }

    // Reached when no check is wanted, when data was saved, after a yes, or when every panel saved
    // and allowed disposal.
    for (int i = 0; i < panels.length; i++)
    {
      try
      {
        panels[i].esDialogIsDisposing();
      }
      catch (Exception e)
      {
        GenLog.dumpException(e);
      }
    }

    // Queued on the event thread, so hiding and the real dispose happen after the current event
    // handling finishes. EsDialog.super calls JDialog's dispose directly, bypassing this override
    // and its checks.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        hide();
        EsDialog.super.dispose();
      }
    });
  }

  public void addActions(GenAction[] actions)
  {
    addActions(actions, -1, null, null, null, null, null);
  }

  public void addActions(GenAction[] actions,
                         Color bgColor,
                         Color fgColor, Color inactiveTextColor,
                         Border border,
                         Border inactiveBorder)
  {
    addActions(actions, -1,
               bgColor,
               fgColor, inactiveTextColor,
               border,
               inactiveBorder);
  }

  public void addActions(GenAction[] actions, int alignment)
  {
    addActions(actions, alignment, null, null, null, null, null);
  }

  /**
   * All action overloads end here. The actions become one GenButtonPanel, and alignment, colours
   * and borders (null and -1 when omitted) are handed to it unchanged.
   */
  public void addActions(GenAction[] actions,
                         final int alignment,
                         Color bgColor,
                         Color fgColor, Color inactiveTextColor,
                         Border border,
                         Border inactiveBorder)
  {
    addActions(new GenButtonPanel(actions,
                                  alignment,
                                  false,
                                  bgColor, fgColor, inactiveTextColor,
                                  border,
                                  inactiveBorder));
  }

  public void addActions(GenButtonPanel buttonPanel)
  {
    // The button row takes the NORTH slot of the bottom panel, above any info bar.
    // publishDefaultButton is called only after the row is inside the dialog.
    bottomPanel.add(buttonPanel, BorderLayout.NORTH);
    buttonPanel.publishDefaultButton();
  }

  public boolean dataSaved()
  {
    // True only after a saveFieldsInObject call with close set has succeeded, or after
    // setDataSaved. runModalDialog returns this as its result.
    return dataSaved;
  }

  public void undo()
  {
    try
    {
      // Panels are undone in order. The first exception stops the loop, so earlier panels stay
      // undone; it is logged and shown as an UndoNotSupported error over the application's root
      // frame.
      for (int i = 0; i < panels.length; i++)
      {
        panels[i].undo();
      }
    }
    catch (Exception e)
    {
      GenLog.dumpExceptionError("Undo not Supported", e);
      JOptionPane.showMessageDialog(GuiUtil.getAppRootFrame(),
                                    res.getString("UndoNotSupported"), "",
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  public boolean saveFieldsInObject()
  {
    // Default: save and close, without calling closeDialogIsComming on the panels.
    return saveFieldsInObject(true);
  }

  public boolean saveFieldsInObject(boolean close)
  {
    return saveFieldsInObject(close, false);
  }

  /**
   * @param closeAnnounced true wenn die saveFieldsInObject() die
   * closeDialogIsComming() rufen muss.
   */
  public boolean saveFieldsInObject(boolean close, boolean closeAnnounced)
  {
    try
    {
      // Phase one: each panel writes its fields into its object. closeDialogIsComming is called
      // first only when close and closeAnnounced are both true. The first failure aborts the loop,
      // leaving earlier panels already saved.
      for (int i = 0; i < panels.length; i++)
      {
        if (close && closeAnnounced)
        {
          panels[i].closeDialogIsComming();
        }
        panels[i].saveFieldsInObject();
      }
    }
    catch (EsDialogDoNotShowExceptionDialogException ex)
    {
      // This exception type means no error dialog is wanted: return false silently and leave the
      // dialog open.
      return false;
    }
    catch (Exception e)
    {
      if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
      {
        GenLog.dumpException(e);
      }
      // Any other exception is shown through handleExceptions, and the dialog stays open so the
      // input can be corrected.
      handleExceptions(e);
      return false;
    }

    try
    {
      // Phase two runs only once every panel has saved. checkDataWithOldDataAfterSaveFromComponent
      // is called on each panel with the same two-way error handling.
      for (int i = 0; i < panels.length; i++)
      {
        panels[i].checkDataWithOldDataAfterSaveFromComponent();
      }
    }
    catch (EsDialogDoNotShowExceptionDialogException ex)
    {
      return false;
    }
    catch (Exception e)
    {
      if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
      {
        GenLog.dumpException(e);
      }
      handleExceptions(e);
      return false;
    }

    // Only with close set is success recorded. dataSaved becomes true before dispose, so the
    // change check there is skipped. With close false the fields are saved but the dialog stays
    // open and dataSaved is unchanged.
    if (close)
    {
      setDataSaved();
      dispose();
    }
    return true;
  }

  public void setDataSaved()
  {
    dataSaved = true;
  }

  public GenAction getDefaultOkAction()
  {
    // Ok passes closeAnnounced as true, so each panel gets closeDialogIsComming before it saves.
    // GenAction receives the label key and this class's bundle.
    return new GenAction("Ok", res)
    {
      public void actionPerformed(ActionEvent e)
      {
        EsDialog.this.saveFieldsInObject(true, true/*closeAnnounced*/);
      }
    };
  }

  public GenAction getDefaultCancelAction()
  {
    // Cancel only disposes, so with the change check on it still saves tentatively and may ask
    // before closing.
    return new GenAction("Abbrechen", res)
    {
      public void actionPerformed(ActionEvent e)
      {
        EsDialog.this.dispose();
      }
    };
  }

  public GenAction getDefaultUndoAction()
  {
    return new GenAction("Widerrufen", res)
    {
      public void actionPerformed(ActionEvent e)
      {
        EsDialog.this.undo();
      }
    };
  }

  public GenAction[] getDefaultActions()
  {
    // The order Ok, Cancel, Undo is relied on by runModalDialog, which keeps the first two when
    // undo is not wanted and disables index 0 for read-only.
    return new GenAction[]
    {
      getDefaultOkAction()
      ,
      getDefaultCancelAction()
      ,
      getDefaultUndoAction()
    };
  }

  /**
   * Ausführen des Dialogs
   */
  public void processDialog( boolean resizable)
  {
    processDialog( resizable, null);
  }

  /**
   * Ausführen des Dialogs
   */
  public void processDialog(boolean resizable, Dimension relativeSize)
  {
    // Sequence: style all children, set resizability, pack to the preferred size, optionally
    // enlarge, centre, then show. A resizable dialog with a non-blank id is shown through
    // CcUserPropertiesController under that id; otherwise plain show is used, which blocks here
    // for a modal dialog until it closes.
    if (esGuiProperties != null)
    {
      esGuiProperties.applyToDialogChilds(this);
    }

    // Bei Modalen Dialogen wird resize auch über den
    // User-Properties Dialog erlaubt

    setResizable(resizable);

    pack();

    if (relativeSize != null)
    {
      resizeToScreenPercentage(relativeSize);
    }

    // A null reference component centres the dialog on the screen.
    setLocationRelativeTo(null);
    if (resizable && this.hasId())
    {
      if (GenLog.isTracelevel(GenLog.TRACE_INFO))
        GenLog.dumpInfoMessage("EsDialog.processDialog.userPropertiesName:"+this.getId());

      CcUserPropertiesController.showWindow(
        this.getId(), this);
    }
    else
    {
      show();
    }
  }

  /**
   * Each percentage is made positive and capped at 100, and the dialog never shrinks below its
   * packed size. For example, Dimension(80, 50) on a 1920x1080 screen with a 600x400 packed size
   * gives max(1536, 600) by max(540, 400), which is 1536x540.
   */
  private void resizeToScreenPercentage(Dimension d)
  {
    try
    {
      double widthPercent = Math.min(Math.abs(d.getWidth()), 100);
      double heightPercent = Math.min(Math.abs(d.getHeight()), 100);

      Dimension screenSize =
        Toolkit.getDefaultToolkit().getScreenSize();

      setSize(
        Math.max((int)(screenSize.getWidth() * widthPercent / 100),
        getWidth()),
        Math.max((int)(screenSize.getHeight() * heightPercent / 100),
        getHeight()));
    }
    catch (Exception e)
    {
      GenLog.dumpException(e);
    }
  }

  public void addTitleComponent(JComponent comp)
  {
    // Uses the NORTH region of the content pane, since the panel holds CENTER and the bottom panel
    // holds SOUTH. The read-only notice is placed here.
    getContentPane().add(comp, BorderLayout.NORTH);
  }

  public static boolean runModalDialog(String title,
                                       ResourceBundle appRes,
                                       EsPanel esPanel)
  {
    // Overloads without an id pass null, so processDialog never routes them through
    // CcUserPropertiesController. This three-argument form also makes the dialog non-resizable.
    return runModalDialog((String)null, title, appRes, esPanel, false);
  }

  /**
   * Gleiche Funktion wie runModalDialog(String title, ResourceBundle appRes, EsPanel esPanel)
   * es wird aber für das Window-Properties-Speichern  ein User-Properties Dialog
   * verwendet.
   * @param id String
   * @param title String
   * @param appRes ResourceBundle
   * @param esPanel EsPanel
   * @return boolean
   */
  public static boolean runModalDialog(String id,
                                       String title,
                                       ResourceBundle appRes,
                                       EsPanel esPanel)
  {
    // Unlike the id-less three-argument form, this one makes the dialog resizable, so a non-blank
    // id sends display through CcUserPropertiesController.
    return runModalDialog(id, title, appRes, esPanel, true, null, null);
  }

  public static boolean runModalDialog(String title,
                                       ResourceBundle appRes,
                                       EsPanel esPanel,
                                       boolean resizable)
  {
    return runModalDialog((String)null, title, appRes, esPanel, resizable);
  }
  
  public static boolean runModalDialog(String id,
                                       String title,
                                       ResourceBundle appRes,
                                       EsPanel esPanel,
                                       boolean resizable)
  {
    return runModalDialog(id, title, appRes, esPanel, resizable, null, null);
  }

  public static boolean runModalDialog(String title,
                                       ResourceBundle appRes,
                                       EsPanel esPanel,
                                       boolean resizable,
                                       GenInfoBar infoBar,
                                       Dialog owner)
  {
    return runModalDialog((String)null, title, appRes, esPanel, resizable,
                          infoBar, owner);
  }
  
  public static boolean runModalDialog(String id,
                                       String title,
                                       ResourceBundle appRes,
                                       EsPanel esPanel,
                                       boolean resizable,
                                       GenInfoBar infoBar,
                                       Dialog owner)
  {
    return runModalDialog(id, title, appRes, esPanel, resizable,
                          infoBar, owner, null);
  }

  public static boolean runModalDialog(String title,
                                       ResourceBundle appRes,
                                       EsPanel esPanel,
                                       boolean resizable,
                                       GenInfoBar infoBar,
                                       Dialog owner,
                                       GenAction[] addActions )
  {
    return runModalDialog((String)null, title, appRes, esPanel, resizable,
                          infoBar, owner, addActions);
  }

  public static boolean runModalDialog(String id,
                                       String title,
                                       ResourceBundle appRes,
                                       EsPanel esPanel,
                                       boolean resizable,
                                       GenInfoBar infoBar,
                                       Dialog owner,
                                       GenAction[] addActions )
  {
    return runModalDialog(id, title, appRes, esPanel, resizable,
                          infoBar, owner, addActions, false);
  }

  public static boolean runModalDialog(String title,
                                       ResourceBundle appRes,
                                       EsPanel esPanel,
                                       boolean resizable,
                                       GenInfoBar infoBar,
                                       Dialog owner,
                                       GenAction[] addActions,
                                       boolean readOnly)
  {
    return runModalDialog((String)null, title, appRes, esPanel, resizable,
                          infoBar, owner, addActions, readOnly);
  }

  /**
   * @param addActions null oder min. ein Action
   */
  public static boolean runModalDialog(String id,
                                       String title,
                                       ResourceBundle appRes,
                                       EsPanel esPanel,
                                       boolean resizable,
                                       GenInfoBar infoBar,
                                       Dialog owner,
                                       GenAction[] addActions,
                                       boolean readOnly)
  {
    // A null relativeSize keeps the packed size, and a null factory builds a plain EsDialog.
    return runModalDialog(id, title, appRes, esPanel, resizable,
                          infoBar, owner, addActions, readOnly,
                          null, (EsDialogFactory)null);
  }

  public static boolean runModalDialog(String title,
                                       ResourceBundle appRes,
                                       EsPanel esPanel,
                                       boolean resizable,
                                       GenInfoBar infoBar,
                                       Dialog owner,
                                       GenAction[] addActions,
                                       boolean readOnly,
                                       Dimension relativeSize)
  {
    return runModalDialog((String)null, title, appRes, esPanel, resizable,
                          infoBar, owner, addActions, readOnly, relativeSize);
  }
  
  public static boolean runModalDialog(String id,
                                       String title,
                                       ResourceBundle appRes,
                                       EsPanel esPanel,
                                       boolean resizable,
                                       GenInfoBar infoBar,
                                       Dialog owner,
                                       GenAction[] addActions,
                                       boolean readOnly,
                                       Dimension relativeSize)
  {
    return runModalDialog(id, title, appRes, esPanel, resizable,
                          infoBar, owner, addActions, readOnly,
                          relativeSize, (EsDialogFactory)null);
  }

  /**
   * @param addActions null oder min. ein Action
   */
  public static boolean runModalDialog(String title,
                                       ResourceBundle appRes,
                                       EsPanel esPanel,
                                       boolean resizable,
                                       GenInfoBar infoBar,
                                       Dialog owner,
                                       GenAction[] addActions,
                                       boolean readOnly,
                                       Dimension relativeSize,
                                       EsDialogFactory dialogFactory)
  {
    return runModalDialog((String)null, title, appRes, esPanel, resizable,
                          infoBar, owner, addActions, readOnly, relativeSize,
                          dialogFactory);
  }

  /**
   * Every overload ends here. The modal dialog is owned by owner if given, otherwise by the
   * application's root frame. Buttons are assembled and the dialog is shown, and the return value
   * tells whether Ok saved and closed it.
   */
  public static boolean runModalDialog(String id,
                                       String title,
                                       ResourceBundle appRes,
                                       EsPanel esPanel,
                                       boolean resizable,
                                       GenInfoBar infoBar,
                                       Dialog owner,
                                       GenAction[] addActions,
                                       boolean readOnly,
                                       Dimension relativeSize,
                                       EsDialogFactory dialogFactory)
  {
    EsDialog d;
    EsDialogFactory fact = dialogFactory;
    // The factory methods take no id, so on this path the id argument is not passed on.
    if (fact != null)
    {
      if (owner != null)
      {
        d = fact.createEsDialog(title, appRes, owner, true, esPanel);
      }
      else
      {
        d = fact.createEsDialog(title, appRes,
                                GuiUtil.getAppRootFrame(), true, esPanel);
      }
    }
    else
    {
      if (owner != null)
      {
        d = new EsDialog(id, title, appRes, owner, true, esPanel);
      }
      else
      {
        d = new EsDialog(id, title, appRes,
                         GuiUtil.getAppRootFrame(), true, esPanel);
      }
    }

    if (infoBar != null) d.setInfoBar(infoBar);

    GenAction[] actions = d.getDefaultActions();
    // For panels that are not undoable, only the first two entries, Ok and Cancel, are copied.
    if (!esPanel.isUndoable())
    {
      GenAction[] tmp = new GenAction[2];
      System.arraycopy(actions, 0, tmp, 0, 2/*Ok, Cancel*/);
      actions = tmp;
    }

    // Read-only disables Ok at index 0, so the data cannot be saved through it. A centred red
    // notice from res is shown above the panel.
    if (readOnly)
    {
      actions[0].setEnabled(false);
      String lockMessage = res.getString("KeineBerechtigungZumSpeichern");
      JLabel lockLabel = new JLabel(lockMessage);
      lockLabel.setHorizontalAlignment(SwingConstants.CENTER);
      lockLabel.setForeground(Color.red);
      d.addTitleComponent(lockLabel);
    }

    // Extra actions are appended after the defaults: three defaults plus two extras give five
    // buttons in that order. An empty array is treated like null.
    if (addActions != null && addActions.length > 0)
    {
      GenAction[] newActions = new GenAction[actions.length + addActions.length];
      System.arraycopy(actions, 0, newActions, 0, actions.length);
      System.arraycopy(addActions, 0, newActions, actions.length, addActions.length);
      actions = newActions;
    }

    d.addActions(actions, SwingConstants.CENTER);
    d.processDialog(resizable, relativeSize);
    // Read after processDialog returns. It is false unless a closing save succeeded or
    // setDataSaved was called.
    return d.dataSaved;
  }

  /**
   * Standarddialog zum Editieren eines Objektes. Angezeigt werden die Felder in options
   * mit den im Panel inputPanel eingestellten Feldelementen.
   */
  public static Object editObject(String dialogTitelKey,
                                  String inputPanelKey,
                                  ResourceBundle appRes,
                                  Object readOnlyObject,
                                  Object changesObject,
                                  Object[] options)
  {
    return editObject(dialogTitelKey, inputPanelKey, appRes, readOnlyObject, changesObject,
                      options, (EsDialogFactory)null);
  }

  /**
   * Standarddialog zum Editieren eines Objektes. Angezeigt werden die Felder in options
   * mit den im Panel inputPanel eingestellten Feldelementen.
   */
  public static Object editObject(String dialogTitelKey,
                                  String inputPanelKey,
                                  ResourceBundle appRes,
                                  Object readOnlyObject,
                                  Object changesObject,
                                  Object[] options,
                                  EsDialogFactory dialogFactory)
  {
    // Returns the edited object when the dialog was saved, and null on cancel or on any exception.
    Object ret = null;

    try
    {
      // Without a separate changes object, the read-only object itself is edited.
      if (changesObject == null) changesObject = readOnlyObject;
      // A failed lookup, whether a missing key or a null bundle, keeps the key text as given.
      try
      {
        dialogTitelKey = appRes.getString(dialogTitelKey);
      }
      catch (Exception exres)
      {}
      try
      {
        inputPanelKey = appRes.getString(inputPanelKey);
      }
      catch (Exception exres)
      {}

      // The panel receives both objects and a first-level border, and its fields are added from
      // options through addComponentsFromRes on the next line.
      EsPanel inputPanel = new EsPanelFieldInput(
        inputPanelKey, appRes, EsBorderFactory.H1_BORDER, readOnlyObject,
        changesObject);

      ((EsPanelFieldInput)inputPanel).addComponentsFromRes(appRes, options);

      // Without a factory, the three-argument runModalDialog gives a non-resizable dialog. With
      // one, the long form is called with the same defaults plus the factory.
      if (dialogFactory == null)
      {
        if (EsDialog.runModalDialog(dialogTitelKey, appRes, inputPanel))
          ret = changesObject;
      }
      else
      {
        if (EsDialog.runModalDialog(dialogTitelKey, appRes, inputPanel,
            false, null, null, null, false, (Dimension)null, dialogFactory))
            ret = changesObject;
      }
    }
    catch (Exception outer_ex)
    {
      GenLog.dumpException(outer_ex, "", false, true);
      ret = null;
    }
    return ret;
  }

  /**
   * An InvocationTargetException, the wrapper used by reflective calls, is unwrapped so the
   * cause's message is shown. Other exceptions show their own message. Both appear in an error box
   * over the root frame, titled FalscheEingabe from res.
   */
  public static void handleExceptions(Exception e)
  {
    if (e instanceof InvocationTargetException)
    {
      InvocationTargetException ite = (InvocationTargetException)e;
      JOptionPane.showMessageDialog(GuiUtil.getAppRootFrame(),
                                    ite.getTargetException().getMessage(),
                                    res.getString("FalscheEingabe"),
                                    JOptionPane.ERROR_MESSAGE);
    }
    else
    {
      JOptionPane.showMessageDialog(GuiUtil.getAppRootFrame(),
                                    e.getMessage(),
                                    res.getString("FalscheEingabe"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  protected void finalize() throws Throwable
  {
    // Only traces the stored title at info level before delegating to the superclass.
    if (GenLog.isTracelevel(GenLog.TRACE_INFO))
      GenLog.dumpInfoMessage("EsDialog.finalize: "+this.title);

    super.finalize();
  }

  /**
   * Set once by init to the single constructor panel. Every loop in this class walks this array.
   */
  private EsPanel[] panels = null;
  /**
   * Set only by setDataSaved and never reset, so one successful closing save keeps it true.
   */
  private boolean dataSaved = false;
  private boolean checkChangedOnDispose = false;
  /**
   * Its NORTH holds the button row and its SOUTH the info bar, and it is itself placed in the
   * SOUTH of the content pane.
   */
  private JPanel bottomPanel = new JPanel(new BorderLayout());
  private String title = "";
  private String id = null;
  /**
   * Set once the user confirms leaving, so the repeated dispose call skips the question.
   */
  private boolean wasDisposed = false;
  /**
   * Set of markers that is locked on itself in each of its three accessors. Within this class
   * nothing reads it except containsInfo.
   */
  private final HashSet<Object> guiInfoMap = new HashSet<Object>();

  public String getId()
  {
    return this.id;
  }

  private boolean hasId()
  {
    // Blank ids count as absent: "  " gives false, so such a dialog is shown directly.
    String dialogId = this.getId();
    if (dialogId != null)
    {
      return dialogId.trim().length() > 0;
    }
    else
    {
      return false;
    }
  }


  /**
   * Fügt einen Merker hinzu, der mit containsInfo geprüft werden kann.
   */
  public void addToGuiInfoMap(Object id)
  {
    synchronized (guiInfoMap)
    {
      guiInfoMap.add(id);
    }
  }

  public void clearGuiInfoMap()
  {
    synchronized (guiInfoMap)
    {
      guiInfoMap.clear();
    }
  }

  public boolean containsInfo(Object id)
  {
    synchronized (guiInfoMap)
    {
      return guiInfoMap.contains(id);
    }
  }

  /**
   * Lets callers supply their own EsDialog. runModalDialog uses the Dialog variant when an owner
   * is given and the Frame variant with the root frame otherwise, always passing modal true.
   */
  public static interface EsDialogFactory
  {
    EsDialog createEsDialog(String titleKey, ResourceBundle res,
                            Dialog owner, boolean modal, EsPanel panel);

    EsDialog createEsDialog(String titleKey, ResourceBundle res,
                            Frame owner, boolean modal, EsPanel panel);
  }
}
