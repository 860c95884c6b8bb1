package net.brarara.guicontrols;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * <code>EsRadioButton</code> ist eine Panel-Komponente aus Radiobuttons, über
 * die der Benutzer entsprechend der Logik der Radiobuttons genau einen Wert
 * auswählen kann.
 * <p>
 * Optionen, die mit dem Wert <code>null</code> initialisiert werden, werden
 * nicht angezeigt. Dadurch lassen sich Optionen in Abhängigkeit z.B. von einem
 * Registry-Eintrag anzeigen oder nicht anzeigen
 */
public class EsRadioButton extends JPanel implements EsTriggeredComponent, ActionListener
{
  /**
   * Konstante für normale horizontale Darstellung
   */
  public static final int RADIOS_FLOWED = 0;

  /**
   * Konstante für vertikale Darstellung
   */
  public static final int RADIOS_BOXED  = 1;

  /**
   * Konstante, indiziert dass statt Array ein Raster-Modell für Auswahlmenge angegeben wird
   */
  public static final int RADIOS_GRID  = 2;

  private ButtonGroup buttonGroup = new ButtonGroup();
  private int anzButtons = 0;
  private JRadioButton[] buttons = null;
  private int[] buttonMap = null;
  private int[] valueMap = null;

  private int originalValue = -1;
  private EsDataDescriptor componentDataDescriptor;
  private EsPanel triggeredPanel;
  private boolean isTriggered = false;

  private EsRadioButton()
  {
  }

  /**
   * Listet alle Optionen in der übergebenen Reihenfolge nebeneinander
   * @param namen Name für jeden Radiobutton
   */
  public EsRadioButton(Object[] namen)
  {
    this(namen, RADIOS_FLOWED) ;
  }

  /**
   * Listet alle Optionen in der übergebenen Reihenfolge
   * @param namen Name für jeden Radiobutton
   * @param darstellung Gibt an, ob die Radiobuttons unter- oder nebeneinander angezeigt werden sollen
   */
  public EsRadioButton(Object[] namen, int darstellung)
  {
    this(namen, darstellung, 0, 0) ;
  }  
  
  /**
   * Listet alle Optionen in der übergebenen Reihenfolge als Rastermodell
   * @param namen Name für jeden Radiobutton
   * @param darstellung Gibt an, ob die Radiobuttons unter- oder nebeneinander angezeigt werden sollen
   */
  public EsRadioButton(Object[] namen, int darstellung, int rows, int columns)
  {
    if ((namen == null) || (namen.length == 0))
    {
      throw new IllegalArgumentException("Radiobuttons must at least have one Option.");
    }
    else
    {
      if (darstellung==RADIOS_FLOWED)
      {
        setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
      }
      else if (darstellung==RADIOS_BOXED)
      {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      }
      else // raster
      {
        setLayout(new GridLayout(rows, columns, 0,0));
      }
      
      setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

      for (int i=0; i<namen.length; i++)
      {
        // A null name takes up a value slot but creates no button.
        if (namen[i] != null)
        {
          anzButtons++;
        }
      }

      buttons = new JRadioButton[anzButtons];
      buttonMap = new int[anzButtons];
      // valueMap maps a value (position in namen) to a button index, or -1 when that option is
      // hidden. buttonMap maps the other way. For example, namen {a, null, c} gives buttonMap {0,
      // 2} and valueMap {0, -1, 1}.
      valueMap = new int[namen.length];
      int buttonPos = 0;

      for (int i=0; i<namen.length; i++)
      {
        valueMap[i] = -1;
        if (namen[i] != null)
        {
          JRadioButton button = new JRadioButton(namen[i].toString());
          button.setVerticalAlignment(SwingConstants.TOP);
          // Buttons do not take focus when clicked.
          button.setRequestFocusEnabled(false);
          button.addActionListener(this);
          add(button);
          button.setMargin(getDefaultInsets());
          buttonGroup.add(button);
          buttons[buttonPos] = button;
          buttonMap[buttonPos] = i;
          valueMap[i] = buttonPos;
          buttonPos++;
        }
      }
    }
  }

  /**
   * Fügt Tooltips für die RadioButtons hinzu
   * @param tooltipList null oder Element mit toString()-Methode für Anzeige
   */
  public void setToolTipList(Object[] tooltipList)
  {
    if (tooltipList != null)
    {
      // Tooltips are matched to button indices, not to positions in namen, so a hidden option
      // shifts the list.
      int min = Math.min(buttons.length, tooltipList.length);
      for (int i=0; i<min; i++)
      {
        if (buttons[i] != null)
        {
          if (tooltipList[i] != null)
          {
            buttons[i].setToolTipText(tooltipList[i].toString());
          }
        }
      }
    }
  }

  /**
   * Standardmethode, muss bei Erben überschrieben werden wenn der
   * Radiobutton-Set ausgegraut werden soll
   */
  public void setEnabled(boolean state)
  {
    super.setEnabled(state);
    for (int i=0; i<buttons.length; i++)
    {
      if (buttons[i] != null)
      {
        buttons[i].setEnabled(state);
      }
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    if (isTriggered)
    {
      Object buttonObject = e.getSource();
      JRadioButton button = (JRadioButton)buttonObject;
      if (button.isSelected())
      {
        for (int i=0; i<buttons.length; i++)
        {
          if (buttons[i] == button)
          {
            int newValue = buttonMap[i];

            // In triggered mode, a new choice goes to the panel's trigger first. The button for
            // originalValue is then selected again, so the displayed value changes only if the
            // trigger calls setInt. originalValue must already be set through setInt; otherwise -1
            // makes the lookup fail.
            if (newValue != originalValue)
            {
              // Wenn die Triggerung zum Abbruch führt dann wird die alte Option wieder
              // selektiert
              triggeredPanel.excecuteComponentTrigger(componentDataDescriptor, new Integer(newValue));
              buttons[valueMap[originalValue]].setSelected(true);
            }
          }
        }
      }
    }
  }

  /**
   *  Setzt den Wert, der angezeigt werden soll. Der Wert muss eine Option
   *  darstellen. Der Parameter enstpricht der Position im Options-Array.
   *
   *  @param value Der zu setzende Wert
   *  @exception Exception Eine Exception wird geworfen wenn die Option nicht
   *  			    dargestellt wird
   */
  public void setInt(int value) throws Exception
  {
    // The value must be a position in namen whose entry was not null.
    if ((value < 0) || (value >= valueMap.length) || (valueMap[value]<0))
    {
      throw new IllegalArgumentException("Value "+value+" not defined.");
    }
    else
    {
      originalValue = value;
      buttons[valueMap[value]].setSelected(true);
    }
  }

  public final JRadioButton getButtonFromValue(int value) throws Exception
  {
    if ((value < 0) || (value >= valueMap.length) || (valueMap[value]<0))
    {
      throw new IllegalArgumentException("Value "+value+" not defined.");
    }
    else
    {
      return buttons[valueMap[value]];
    }
  }

  /**
   * Liest die ausgewählte Option
   * @return Wert des ausgewählte Radiobuttons, 0 wenn keiner ausgewählt
   */
  public int getInt()
  {
    int result = 0;
    if (isTriggered)
    {
      // In triggered mode this reports the last value set through setInt, not what the buttons
      // currently show.
      result = originalValue;
    }
    else
    {
      for (int i=0; i<buttons.length; i++)
      {
        if (buttons[i].isSelected())
        {
          // With no button selected, the result stays 0, which is also a valid option value.
          result = buttonMap[i];
          break;
        }
      }
    }
    return result;
  }

  /**
   *  Setzt den Trigger für diesen RadioButton
   *
   *  @param panel Das Panel in dem die Triggerkomponente und die Methoden liegen
   *
   *  @param managerDescriptor Ein EsDataDescriptor bestimmt die
   *              Triggerkomponente und die get/set-Methoden
   */
  public void setTriggerFor(EsPanel panel, EsDataDescriptor managerDescriptor)
  {
    componentDataDescriptor = managerDescriptor;
    triggeredPanel = panel;
    isTriggered = true;
  }

  public static final Insets getDefaultInsets()
  {
    return new Insets(0, 0, 0, 0);
  }
  
  public ButtonGroup getButtonGroup()
  {
    return buttonGroup ;
  }
}
