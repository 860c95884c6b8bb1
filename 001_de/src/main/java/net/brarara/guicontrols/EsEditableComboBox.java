/*
 * Editable combo box whose text editor is checked when it loses focus. A regular expression and a
 * minimum trimmed length are tested first, then an optional EsComponentDataConnector checks and
 * formats the data. The editor switches to error colors on failure and back on success. The
 * constructor sizes the box from a mask width, adds this object as the editor's focus listener and
 * registers the editor with CcKeyboard, whose typed characters and backspace are forwarded to it.
 * All of this needs the editor component to be a JTextField; otherwise editor stays null and the
 * text, focus and state methods do nothing.
 */
package net.brarara.guicontrols;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * An Editable ComboBox with additional logic.
 * This JComboBox makes it possible to handle the Inputs process on a Form.
 * Handling of Change Events, Verification a.s.o. is done.
 * To handle the real Data of the Field Data Connector should be used.
 *
 * @see EsComponentDataConnector
 */
public class EsEditableComboBox extends JComboBox implements
    FocusListener, EsAutoCheckComponent, RegexEnabled, CcKeyboard.IccKeyboardListener {
  // ---------------------------Globals Begin -------------------------------
  private static transient ResourceBundle res = ResourceBundle
      .getBundle("net.brarara.guicontrols.Res");
  private static final KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
  //---------------------------Globals End ---------------------------------

  private JTextField editor = null;
  /**
   * Zero turns the length check off; setMinInputLen clamps negative values to zero.
   */
  private int minInputLen = 0;

  /**
   * Optional. When set, its checkAndFormatData runs after the local checks on focus loss, and an
   * exception from it also sets the error state.
   */
  protected EsComponentDataConnector componentDataConnector = null;
  /**
   * True while the editor shows its normal colors. setErrorState and setOkState act only when this
   * flag flips, which keeps the saved default colors from being overwritten with error colors.
   */
  protected boolean formatIsOk = true;
  /**
   * Captured from the editor the first time the error state is set, and restored by setOkState.
   */
  protected Color defaultBackground = null;
  protected Color defaultForeground = null;
  /**
   * Null disables the pattern check. Otherwise the whole editor text must match, as String.matches
   * requires.
   */
  private String regexp = null;

  // --------------------------------------------------------------------------
  private EsEditableComboBox() {
  }

  // --------------------------------------------------------------------------
  public EsEditableComboBox(Vector vector) {
    this(null, vector);
  }

  // --------------------------------------------------------------------------
  public EsEditableComboBox(Object[] options) {
    this(null, options);
  }

  // --------------------------------------------------------------------------
  public EsEditableComboBox(String mask, Vector vector) {
    super(vector);
    init(mask);
  }

  // --------------------------------------------------------------------------
  public EsEditableComboBox(String mask, Object[] options) {
    super(options);
    init(mask);
  }

  // --------------------------------------------------------------------------
  private void init(String mask) {
    // The editor component depends on the look and feel; only a JTextField is handled.
    Component component = getEditor().getEditorComponent();
    if (component instanceof JTextField) {
      JTextField tfield = (JTextField) component;

      editor = tfield;

      Dimension dim = EsTextField.getDimensionFromMask(tfield, mask);
      Dimension dim2 = getPreferredSize();
      // Width is the mask text width plus the combo's own left and right insets plus EsTextField's
      // default insets. Height stays the current preferred height. Minimum, preferred and maximum
      // are set to the same size, so layouts that respect them keep the box at this size.
      dim2.setSize((int) (dim.getWidth() + getInsets().left + getInsets().right
          + EsTextField.DEFAULT_INSETS.left + EsTextField.DEFAULT_INSETS.right),
          (int) dim2.getHeight());
      setMinimumSize(dim2);
      setPreferredSize(dim2);
      setMaximumSize(dim2);
      
      // Calls the editor's own addFocusListener, not the override in this class, so this object
      // listens only on the editor.
      tfield.addFocusListener(this);
      
      // Clears the text and any error state; editor is already set at this point, so setText takes
      // effect.
      setText("");

      CcKeyboard.registerComponent(this, editor);
    }
  }

  // --------------------------------------------------------------------------
  public void setText(String input) {
    if (editor != null) {
      // Setting text resets the error colors. The new text is not checked until focus is lost or
      // getText is called.
      setOkState();
      editor.setText(input);
    }
  }

  // --------------------------------------------------------------------------
  public String getText() {
    String tmpInputString = "";
    if (editor != null) {
      try {
        internalCheckInput();
      }
      catch (Exception e) {
        // Every check failure, a regex mismatch included, is reported with the InvalidLen resource
        // message formatted with minInputLen.
        throw new RuntimeException(
            MessageFormat.format(
            res.getString("InvalidLen"),
            new String[] {
            Integer.toString(minInputLen)}));
      }
      tmpInputString = editor.getText();
    }
    return tmpInputString;
  }

  // --------------------------------------------------------------------------
  public void setInt(int value) throws Exception {
    // The index must lie within the model, e.g. 0 to 2 for three items, so -1 cannot be used here
    // to clear the selection.
    if ( (value < 0) ||
        (value >= getModel().getSize())) {
      throw new IllegalArgumentException
          ("Value " + value + " not defined.");
    }

    setSelectedIndex(value);
  }

  // --------------------------------------------------------------------------
  public int getInt() {
    // Returns -1 when the selected item is not one of the model's items.
    return getSelectedIndex();
  }

  // ---Codeblock for AutoCheckField BEGIN -------------------------------
  // --------------------------------------------------------------------------
  public void focusGained(FocusEvent e) {
    if (editor != null) {
      // Gaining focus always clears the error colors, so the user edits in normal colors; the text
      // is then selected for replacement.
      formatAfterFocusGained();
      editor.selectAll();
    }
  }

  // --------------------------------------------------------------------------
  public void focusLost(FocusEvent e) {
    if (editor != null) {
      formatAfterFocusLost();
      // Removes the selection so the text does not stay highlighted.
      editor.select(0,0);
    }
  }

  // --------------------------------------------------------------------------
  public void setComponentDataConnector(EsComponentDataConnector dataConnector) {
    componentDataConnector = dataConnector;
  }

  public void setMinInputLen(int inputLen) {
    minInputLen = Math.max(0, inputLen);
  }

  public int getMinInputLen() {
    return minInputLen;
  }

  // --------------------------------------------------------------------------
  protected void internalCheckInput() throws Exception {
    if (editor != null) {
      if (regexp != null) {
        if (!editor.getText().matches(regexp)) {
          throw new RuntimeException
              ("Input string not valid. (Regexp)");
        }
      }
      if (minInputLen > 0) {
        // Length is counted after trimming, so with minInputLen 3 the text "  ab " fails.
        if (editor.getText().trim().length() < minInputLen) {
          throw new RuntimeException
              ("Input minimum is " + minInputLen + " chars.");
        }
      }
    }
  }
  
  /**
   * Checks the input; called when the focus is lost.
   */
  // --------------------------------------------------------------------------
  protected void internalCheck() throws Exception {
    // Subclasses can override this to add checks on focus loss; getText still calls only
    // internalCheckInput.
    internalCheckInput();
  }

  // --------------------------------------------------------------------------
  protected boolean formatAfterFocusGained() {
    setOkState();
    return formatIsOk;
  }

  // --------------------------------------------------------------------------
  protected boolean isEmpty() {
    String text = ( (editor != null) ? editor.getText() : null);
    // Whitespace-only text counts as empty.
    return ( (text == null) ? true : (text.trim().length() <= 0));
      }

  // --------------------------------------------------------------------------
  protected boolean formatAfterFocusLost() {
    // Empty fields will not be checked.
    if (!isEmpty() || (minInputLen > 0)) {
      // With minInputLen 2, an empty field is still checked and fails. Read-only or disabled boxes
      // are never checked and keep their current state.
      if (isEditable() && isEnabled()) {
        try {
          internalCheck();
          if (componentDataConnector != null) {
            componentDataConnector.checkAndFormatData();
          }
          setOkState();
        }
        catch (Exception e) {
          setErrorState();
        }
      }
    }
    // Returns the current state flag, which is true when the checks passed or were skipped.
    return formatIsOk;
  }

  // ---Codeblock for AutoCheckField END ---------------------------------

  // --------------------------------------------------------------------------
  public void setErrorState() {
    // Only the first call saves the colors and switches them, so repeated errors never store the
    // error colors as defaults.
    if (formatIsOk) {
      if (editor != null) {
        if (defaultForeground == null) {
          defaultForeground = editor.getForeground();
          defaultBackground = editor.getBackground();
        }
        editor.setForeground(COLOR_ERROR_FOREGROUND);
        editor.setBackground(COLOR_ERROR_BACKGROUND);
      }
      formatIsOk = false;
    }
  }

  // --------------------------------------------------------------------------
  public void setOkState() {
    if (!formatIsOk) {
      if (editor != null) {
         // Restores the colors saved by the first error; formatIsOk is only false after
         // setErrorState has run.
         editor.setForeground(defaultForeground);
         editor.setBackground(defaultBackground);
      }
      formatIsOk = true;
    }
  }

  // ---------------------------------------------------------------------------
  public void requestFocus() {
    if (editor != null) {
      // Focus goes straight to the text editor, so this object's focusGained fires.
      editor.requestFocus();
    }
  }

  // ---------------------------------------------------------------------------
  public void addFocusListener(FocusListener l) {
    // Listeners go on both the editor and the combo itself, because keyboard focus sits in the
    // editor.
    if (editor != null) {
      editor.addFocusListener(l);
    }
    super.addFocusListener(l);
  }

  /**
   * Set a Simple Regular Expression. The currently selected Text must match
   *  this regexp.
   * @param regexp the regular expression.
   */
  // ---------------------------------------------------------------------------
  public void setRegularExpr(String regexp) {
    this.regexp = regexp;
  }
  
  // -------------------------------------------------------------------------------
  public void charTyped(final String charData) {
    // Characters typed on CcKeyboard are applied to the editor through CcKeyboard's default
    // handling.
    CcKeyboard.defaultCharTyped(editor, charData);
  }

  // -------------------------------------------------------------------------------
  public void backspacePressed() {
    CcKeyboard.defaultBackspacePressed(editor);
  }
  
  // -------------------------------------------------------------------------------
  public Point getKeyboardLocation() {
    return null;
  }
  
  // -------------------------------------------------------------------------------
  public void keyboardOpened() {
  }
  
  // -------------------------------------------------------------------------------
  public void keyboardClosed() {
  }
  
  // -------------------------------------------------------------------------------
  public String getPreferredKeyboard() {
    // Returns the name of the keyboard this field asks CcKeyboard for.
    return "Alpha Keyboard";
  }
}
