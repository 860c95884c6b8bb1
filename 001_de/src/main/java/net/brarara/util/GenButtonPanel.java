/*
 * Builds a panel of buttons from GenAction arrays and registers each button under its action key.
 * It remembers the button at a chosen index as the default button and hands that button to the
 * enclosing root pane whenever focus leaves the panel and all of its buttons. Optional colors and
 * a pair of borders switch the panel to bordered buttons laid out in an equal-size grid.
 */
package net.brarara.util;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import net.brarara.guicontrols.EsBorderedButton;

public class GenButtonPanel extends JPanel implements FocusListener {

  // Bei der Besetzung des Defaultbuttons darauf achten,
  // dass bei der Definition der Actions der gewuenschte Button
  // tatsaechlich an diesem Index steht !

  public static final int NO_DEFAULT_BUTTON = -1;

  /**
   * Set during addActions when a JButton is created at position indexDefaultButton of that call,
   * so a later call can replace it.
   */
  private JButton defaultButton = null;
  /**
   * -1, the same value as NO_DEFAULT_BUTTON, matches no position, so no default button is set.
   */
  private int indexDefaultButton = -1;
  private String globalTooltip = null;

  /**
   * Read only in initSkin, so it must be assigned before initSkin runs.
   */
  private boolean allButtonsHaveSameSize = false;

  private Color backgroundColorPanel = null;
  private Color backgroundColorButton = null;
  private Color foregroundColorButton = null;
  private Border borderButtonOut = null;
  private Border borderButtonIn = null;

  // Buttons, die ueber den Action-Key gemapped werden
  private final Hashtable allButtonTable = new Hashtable();

  public GenButtonPanel() {
  }

  public GenButtonPanel(GenAction[] actions, String initialActionKey) {
    this(actions, initialActionKey, null, null, null, null, null);
  }

  public GenButtonPanel(GenAction[] actions,
                        String initialActionKey,
                        Color backgroundColorPanel,
                        Color backgroundColorEsBorderedButton,
                        Color foregroundColorEsBorderedButton,
                        Border borderEsBorderedButtonIn,
                        Border borderEsBorderedButtonOut) {
    // Stays -1 when no action key matches, e.g. "OK" matches a key "ok" because the comparison
    // ignores case, and a null initialActionKey throws.
    int initialActionIndex = -1;

    initSkin(backgroundColorPanel,
             backgroundColorEsBorderedButton,
             foregroundColorEsBorderedButton,
             borderEsBorderedButtonIn,
             borderEsBorderedButtonOut);

    for (int i = 0; i < actions.length; i++) {
      if (initialActionKey.compareToIgnoreCase( actions[i].getKey() ) == 0) {
        initialActionIndex = i;
        break;
      }
    }
    indexDefaultButton = initialActionIndex;

    addActions(actions);
  }

  public GenButtonPanel(GenAction[] actions, int initialActionIndex) {
    this(actions, initialActionIndex, false, null, null, null, null, null);
  }

  public GenButtonPanel(GenAction[] actions,
                        int initialActionIndex,
                        boolean allButtonsHaveSameSize,
                        Color backgroundColorPanel,
                        Color backgroundColorEsBorderedButton,
                        Color foregroundColorEsBorderedButton,
                        Border borderEsBorderedButtonIn,
                        Border borderEsBorderedButtonOut) {
    indexDefaultButton = initialActionIndex;

    // Must come before initSkin, which reads this flag to decide whether to use the grid layout.
    this.allButtonsHaveSameSize = allButtonsHaveSameSize;

    initSkin(backgroundColorPanel,
             backgroundColorEsBorderedButton,
             foregroundColorEsBorderedButton,
             borderEsBorderedButtonIn,
             borderEsBorderedButtonOut);

    addActions(actions);
  }

  public GenButtonPanel(GenAction[] actions) {
    this(actions, NO_DEFAULT_BUTTON);
  }

  /**
   * Skips initSkin, so no skin borders apply and the panel keeps its default layout, and with
   * showButtonText false the buttons show no text.
   */
  public GenButtonPanel(GenAction[] actions, int initialActionIndex, boolean showButtonText) {
    indexDefaultButton = initialActionIndex;
    addActions(actions, null, false, showButtonText);
  }

  private void initSkin(Color backgroundColorPanel,
                        Color backgroundColorEsBorderedButton,
                        Color foregroundColorEsBorderedButton,
                        Border borderEsBorderedButtonIn,
                        Border borderEsBorderedButtonOut) {

    // A null panel color leaves the inherited background unchanged.
    if (backgroundColorPanel != null) {
      this.backgroundColorPanel = backgroundColorPanel;
      setBackground(this.backgroundColorPanel);
    }
    backgroundColorButton = backgroundColorEsBorderedButton;
    foregroundColorButton = foregroundColorEsBorderedButton;
    borderButtonIn = borderEsBorderedButtonIn;
    borderButtonOut = borderEsBorderedButtonOut;

    // The equal-size grid is used when both borders are given or when allButtonsHaveSameSize is
    // set.
    if ((borderButtonIn != null
         && borderButtonOut != null)
        || allButtonsHaveSameSize) {
      // Buttons oft mit unterschiedlich ueppigem Border behaftet
      // und passen daher nicht unbedingt unter einem gemeinsamen Dach harmonisch
      // -> Grid-Layout auf dem Panel sorgt fuer eine Einebnung
      // der Buttonabmessungen:
      GenButtonGridLayout layout = new GenButtonGridLayout();
      layout.setHgap(2);
      setLayout(layout);
      // oft werden Bildschirmbuttons an der Randkante des Layers dargeboten ...
      setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }
  }

  public void setGlobalTooltip(String globalTooltip) {
    this.globalTooltip = globalTooltip;
  }

  public void addAction(GenAction action) {
    addActions(new GenAction[] { action });
    // The panel registers itself as a focus listener again on every call.
    addFocusListener(this);
  }

  public void addActions(GenAction[] actions) {
    addActions(actions, null, false);
  }

  public void addActions(GenAction[] actions, String iconKey, boolean isToggleButton) {
    addActions(actions, iconKey, isToggleButton, true);
  }

  public void addActions(GenAction[] actions, String iconKey, boolean isToggleButton, boolean showText) {
    addActions(actions, iconKey, isToggleButton, showText, true);
  }

  public void addActions(GenAction[] actions, String iconKey, boolean isToggleButton, boolean showText, boolean addToButtonGroup) {
    addActions(actions, iconKey, isToggleButton, showText, addToButtonGroup, true);
  }

  public void addActions(GenAction[] actions, String iconKey, boolean isToggleButton, boolean showText, boolean addToButtonGroup, boolean select1stButton) {
    // A new group is made on each call, so toggle buttons are mutually exclusive only within one
    // call.
    ButtonGroup gruppe = new ButtonGroup();
    AbstractButton cmd;

    for (int i = 0; i < actions.length; i++) {
      // An icon key selects image buttons and ignores the skin, while two skin borders select
      // EsBorderedButton even when isToggleButton is true.
      if (iconKey == null) {
        if (this.borderButtonIn != null && this.borderButtonOut != null) {
          cmd = new EsBorderedButton(actions[i],
                                     this.borderButtonOut,
                                     this.borderButtonIn,
                                     this.backgroundColorButton,
                                     this.foregroundColorButton);
        } else {
          if (!isToggleButton) {
            cmd = actions[i].createButton();
          } else {
            cmd = actions[i].createToggleButton();
          }
        }
      } else {
        if (!isToggleButton) {
          cmd = actions[i].createImageButton(iconKey);
        } else {
          cmd = actions[i].createImageToggleButton(iconKey);
        }
      }

      if (!showText) {
        // Text-free buttons also get zero margins, so only the icon sets their size.
        cmd.setText(null);
        cmd.setMargin(new Insets(0, 0, 0, 0));
      }

      // Toggle buttons are never JButtons, so they cannot become the default button.
      if (i == indexDefaultButton
          && cmd instanceof JButton) {
        defaultButton = (JButton) cmd;
      }
      add(cmd);
      cmd.addFocusListener(this);

      // The global tooltip fills in only where the action gave none, and it affects only buttons
      // added after setGlobalTooltip.
      if (globalTooltip != null
          && cmd.getToolTipText() == null)
        cmd.setToolTipText(globalTooltip);

      if (isToggleButton
          && addToButtonGroup) {
        gruppe.add(cmd);
        // Only the first button of this call is preselected.
        if (i == 0 && select1stButton)
          cmd.setSelected(true);
      }

      // Button merken, den man ueber ein Mapping adressieren kann:
      if (actions[i] != null
          && cmd != null)
        allButtonTable.put(actions[i].getKey(), cmd);

    }
  }

  public AbstractButton getButtonForAction(String key) {
    // An unknown key throws IllegalArgumentException instead of returning null.
    if (allButtonTable.containsKey(key))
      return(AbstractButton) allButtonTable.get(key);
    else
      throw new IllegalArgumentException("button with key " + key + " not found !");
  }

  public void publishDefaultButton() {

    // Den Default-Button setzen:
    JRootPane rootPane = SwingUtilities.getRootPane(this);
    // There is no root pane until the panel is placed in a window, and a null defaultButton clears
    // the root pane's default.
    if (rootPane != null) {
      rootPane.setDefaultButton(defaultButton);
    }
  }

  public void focusGained(FocusEvent e) {
  }
  public void focusLost(FocusEvent e) {
    // Focus moving between buttons of this panel leaves the default alone, and focus leaving the
    // panel's direct children restores the default button, which the root pane triggers on Enter.
    if (! hasFocus()) {
      // Kein Panelbutton - aber vielleicht einer in unserem Panel in diesem zeitlichen Augenblick:
      for (int i = 0; i < getComponentCount(); i++) {
        if (getComponent(i).hasFocus())
          return;
      }
      publishDefaultButton();
    }
  }

}
