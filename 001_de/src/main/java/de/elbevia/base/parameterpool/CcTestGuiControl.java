package de.elbevia.base.parameterpool;

import net.brarara.guicontrols.EsComponentFactory;
import net.brarara.guicontrols.EsTextField;
import net.brarara.guicontrols.EsUserDefinedGuiControlEnabled;
import net.brarara.util.GenLog;

/**
 * CcTestGuiControl - Klasse
 *
 */
public class CcTestGuiControl
  extends EsTextField
  implements EsUserDefinedGuiControlEnabled
{
  /**
   * Konstruktor
   */
  public CcTestGuiControl() {
    // Sets the layout hint of the text field.
    this.setLayoutHint(EsComponentFactory.LAYOUTHINT_FILLHORIZONTAL);
  }

  /**
   * setParameter
   * @param str String
   */
  public void setParameter(String str)
  {
    GenLog.dumpFormattedMessage("setParameter: <"+str+">");
  }

  /**
   * setMask
   * @param str String
   */
  public void setMask(String str)
  {
    GenLog.dumpFormattedMessage("CcTestGuiControl.setMask: <"+str+">");
  }

  /**
   * Abfragen des Text-Wertes
   * @return String
   */
  public String getValue()
  {
    // Demo-Behandlung
    if( getText().trim().toLowerCase().startsWith("mist"))
      throw new RuntimeException("Hiiiilfe !");

    return getText();
  }

  /**
   * Setzen des aktuellen Werts
   * @param newValue String
   */
  public void setValue(String newValue)
  {
    // Sets the text directly; no check is made.
    super.setText(newValue);
  }
}
