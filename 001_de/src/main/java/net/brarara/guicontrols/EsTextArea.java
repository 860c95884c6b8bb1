package net.brarara.guicontrols;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

import net.brarara.util.GenLog;

/**
 * <p>Titel: EsTextArea</p>
 *
 * <p>Beschreibung:I am a text area which shows multiple lines using an
 * internal JScrollpane.
 *
 */

public class EsTextArea extends JPanel {
  public static final transient int DEFAULT_NUM_ROWS = 5;

  /**
   * Tab and Shift+Tab are rebound to move focus instead of inserting a tab character.
   */
  private static final transient KeyStroke tab      = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
  private static final transient KeyStroke shiftTab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK);

  private String mask = "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";
  private int    rows = DEFAULT_NUM_ROWS;

  private JTextArea jTextArea = new EsTouchableTextArea() {
    // The text area does not manage focus itself.
    public boolean isManagingFocus() {
      // Returning false lets Tab leave the text area instead of being consumed by it.
      return false;
    }
  };
  private JScrollPane jScrollPane = new JScrollPane(this.jTextArea);

  /**
   * Looked up once by reflection; if null, Tab does not move the focus.
   */
  private static transient Method traverseMethod = null;
  private static transient Method traverseBackMethod = null;

  /**
   * Looks up the focus transfer methods. If this fails, focus is not
   * transferred at all.
   */
  static {
    initializeCompatiblility();
  }


  /**
   * Looks up the focus transfer methods by reflection. See
   * transferFocusIf14orGreater and transferFocusBackIf14orGreater.
   */
  private static void initializeCompatiblility() {
    try {
      traverseMethod = getMethod0(
          Class.forName("javax.swing.JTextArea"),
              "transferFocus", (Class[])null);
      traverseBackMethod = getMethod0(
          Class.forName("javax.swing.JTextArea"),
              "transferFocusBackward", (Class[])null);
      if(GenLog.isTracelevel(GenLog.TRACE_INFO)) {
        String text = "EsTextArea.initializeCompatiblility: ";
        if(traverseMethod != null) {
          text += "transferFocus OK";
        }
        else if(traverseBackMethod != null) {
          text += "transferFocusBackward OK";
        }
        GenLog.dumpInfoMessage(text);
      }
    }
    catch(Throwable exc) {
      GenLog.dumpException(exc);
    }
  }

  /**
   * Try to get the method from the class or one of its super classes.
   * @param classRef Class
   * @param methodName String
   * @param argRef Class[]
   * @return Method
   */
  private static Method getMethod0(Class classRef, String methodName, Class[] argRef) {
    try {
      return classRef.getMethod(methodName, argRef);
    }
    catch(Throwable exc) {
      // Only reached if the direct lookup failed; each superclass is tried in turn, and null is
      // returned after the chain ends.
      while ((classRef = classRef.getSuperclass()) != null) {
        try {
          return classRef.getMethod(methodName, argRef);
        }
        catch(Exception exc0) {
          // try the next super class
        }
      }
      return null;
    }
  }

  /**
   * Transfers the focus forward from the given component, if possible.
   */
  public void transferFocusIf14orGreater(Component comp) {
    try {
      if(traverseMethod != null) {
        if(GenLog.isTracelevel(GenLog.TRACE_INFO)) {
          GenLog.dumpInfoMessage("EsTextArea.transferFocusIf14orGreater: Invoked");
        }
        traverseMethod.invoke(comp, (Object[]) null);
      }
    }
    catch(Exception exc) {
      GenLog.dumpException(exc);
    }
  } // transferFocusIf14orGreater

  /**
   * Transfers the focus backward from the given component, if possible.
   */
  public void transferFocusBackIf14orGreater(Component comp) {
    try {
      if(traverseBackMethod != null) {
        if(GenLog.isTracelevel(GenLog.TRACE_INFO)) {
          GenLog.dumpInfoMessage("EsTextArea.transferFocusBackIf14orGreater: Invoked");
        }
        traverseBackMethod.invoke(comp, (Object[]) null);
      }
    }
    catch(Exception exc) {
      GenLog.dumpException(exc);
    }
  } // transferFocusBackIf14orGreater

  /**
   * Constructor with the given mask and the default number of rows.
   * @param mask Mask used to compute the width.
   */
  public EsTextArea(String mask) {
    this(mask, DEFAULT_NUM_ROWS);
  }

  /**
   * Constructor with the default mask.
   * @param rows Number of rows.
   */
  public EsTextArea(int rows) {
    this(null, rows);
  }

  /**
   * Full constructor including the mask size.
   * @param mask Mask used to compute the width, or null for the default mask.
   * @param rows Number of rows.
   */
  public EsTextArea(String mask, int rows) {
    super();
    if(mask != null) {
      this.mask = mask;
    }
    this.rows = rows;

    this.setLayout(new BorderLayout());
    this.add(this.jScrollPane, BorderLayout.CENTER);
    this.jTextArea.setLineWrap(true);
    this.jTextArea.setWrapStyleWord(true);
    this.jTextArea.setFont(UIManager.getFont("TextField.font"));
    this.jTextArea.setMargin(EsTextField.DEFAULT_INSETS);

    AbstractAction transfFocus = new AbstractAction("Move Focus Forwards") {
      public void actionPerformed(ActionEvent ae) {
        transferFocusIf14orGreater((Component)ae.getSource());
      }
    };
    AbstractAction transfFocusBack = new AbstractAction("Move Focus Backwards") {
      public void actionPerformed(ActionEvent ae) {
        transferFocusBackIf14orGreater((Component)ae.getSource());
      }
    };
    // The default bindings are removed before the focus actions are added, so that only the focus
    // actions are bound to these keys.
    Keymap ownKeymap = JTextComponent.addKeymap(null, this.jTextArea.getKeymap());
    this.jTextArea.setKeymap(ownKeymap);
    ownKeymap.removeKeyStrokeBinding(tab);
    ownKeymap.removeKeyStrokeBinding(shiftTab);
    ownKeymap.addActionForKeyStroke(tab, transfFocus);
    ownKeymap.addActionForKeyStroke(shiftTab, transfFocusBack);

    // Set dimensional properties from mask
    Dimension size = EsTextField.getDimensionFromMask(this.jTextArea, this.mask, this.rows);
    this.jScrollPane.setMinimumSize(size);
    this.jScrollPane.setPreferredSize(size);
    this.jScrollPane.setMaximumSize(size);
  }

  /**
   * Set new text in the internal text field.
   * @param text String
   */
  public void setText(String text) {
    this.jTextArea.setText(text);
  }

  /**
   * Get text from the internal text area.
   * @return String
   */
  public String getText() {
    return this.jTextArea.getText();
  }

  /**
   * So that the font is passed down to the contained JTextArea instance.
   * @param ff Font
   */
  public void setFont(Font ff) {
    super.setFont(ff);
    // The field check is needed because the super constructor may call setFont before the field is
    // assigned.
    if(ff != null && this.jTextArea != null) {
      this.jTextArea.setFont(ff);
    }
  }

  /**
   * Returns the contained JTextArea instance.
   * @return JTextArea
   */
  public JTextArea getJTextArea() {
    return this.jTextArea;
  }

  /**
   * Returns scroller containing the text area.
   * @return JScrollPane
   */
  public JScrollPane getJScrollPane() {
    return this.jScrollPane;
  }
}
