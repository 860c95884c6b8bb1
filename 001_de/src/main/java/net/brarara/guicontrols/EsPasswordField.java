package net.brarara.guicontrols;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class EsPasswordField extends JPasswordField implements FocusListener, CcKeyboard.IccKeyboardListener, EsUserDefinedGuiControlEnabled
{
  // KeyStroke for Enter
  private static final KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);


  /**
   * Creates an edit field without mask
   */
  public EsPasswordField()
  {
  	this(null);
  }

  /**
   * Creates an edit field for the given mask
   * @param mask the mask defines the size and type of this field
   */
  public EsPasswordField(String mask)
  {
		super();
		
		this.setFont(UIManager.getFont("TextField.font"));

		//		prevent from margin at the left and right side
		this.setMargin(EsTextField.DEFAULT_INSETS);
    
    // Is a mask defined ?
    Dimension dim = EsTextField.getDimensionFromMask(this, mask);

    // Because SpaceFactor would does no effect on changed preferred size (only
    // size when layaut mananger makes layout the first time ?!?) the Maximum
    // and Minumium Size also is set. Else no user interaction is possible
    this.setMinimumSize(dim) ;
    this.setPreferredSize(dim) ;
    this.setMaximumSize(dim) ;

    // Enter is unbound from the field's keymap, so it no longer reaches the field's own action.
    getKeymap().removeKeyStrokeBinding(enter);    // no enter for "Eingang"

    this.addFocusListener(this);

    // Register in der Tastaturverwaltung
    CcKeyboard.registerComponent(this);
  }

  public void focusGained(FocusEvent evt)
  {
    // Focusing the field selects its content, so typing replaces the old password.
    selectAll() ;
  }

  public void focusLost(FocusEvent evt)
  {
    // On focus loss the selection collapses to position 0.
    select(0,0);
  }

  /**
   * Implementation of the TastaturListener.
   */
  public void charTyped(String c)
  {
    CcKeyboard.defaultCharTyped(this,c);
  }

  /**
   * Implementation of the TastaturListener.
   */
  public void backspacePressed()
  {
    CcKeyboard.defaultBackspacePressed(this);
  }

  /**
   * Returns null.
   */
  public Point getKeyboardLocation()
  {
    return null;
  }

  /**
   * Implementation of the TastaturListener.
   */
  public void keyboardOpened()
  {
  }

  /**
   * Implementation of the TastaturListener.
   */
  public void keyboardClosed()
  {
  }

  /**
   * Returns "Alpha Keyboard".
   */
  public String getPreferredKeyboard()
  {
    return "Alpha Keyboard";
  }

  public void setParameter(String parameter) { ; }

  /**
   * Set the mask for this field
   * @param mask the mask
   */
  public void setMask(String mask)
  {
    // Is a mask defined ?
    Dimension dim = EsTextField.getDimensionFromMask(this, mask);

    // Because SpaceFactor would does no effect on changed preferred size (only
    // size when layaut mananger makes layout the first time ?!?) the Maximum
    // and Minumium Size also is set. Else no user interaction is possible
    this.setMinimumSize(dim) ;
    this.setPreferredSize(dim) ;
    this.setMaximumSize(dim) ;
  }

  /**
   * Get the value of this field
   * @return the value
   */
  public String getValue() throws Exception
  {
    // This builds a String from the password chars, so the value is kept in an immutable string
    // for as long as it is referenced.
    return new String(super.getPassword());
  }

  /**
   * Set the value of this field
   * @param val the value
   */
  public void setValue(String val)
  {
    super.setText(val);
  }
  
}
