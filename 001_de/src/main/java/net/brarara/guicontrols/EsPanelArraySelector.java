/*
 * A selection panel that shows one check box per selectable object, or one radio button per object
 * in a single ButtonGroup when option buttons are requested, and binds the selection to an array
 * property of a data object through an EsDataDescriptor. The constructor builds the buttons and
 * immediately fills them from dataIn via copyIn2Out. saveFieldsInObject turns the selected buttons
 * into a new array of clones of their objects and hands it to the setter on dataOut. Item changes
 * are forwarded to ChangeListeners on the panel unless selectAllFields has set blockChangeEvents,
 * and an optional on/off check box selects or clears every button at once.
 */
package net.brarara.guicontrols;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.brarara.util.GenLog;

public class EsPanelArraySelector extends EsPanel {

   private static final transient ResourceBundle panelRes = ResourceBundle.getBundle(
       "net.brarara.guicontrols.Res");


   /**
    * Index i of this array belongs to buttons[i]; each object's toString() becomes its button
    * label.
    */
   protected Cloneable[] objectsToSelect = null;
   /**
    * Holds JRadioButtons when hasOptionButtons is set, otherwise JCheckBoxes, in the same order as
    * objectsToSelect.
    */
   protected AbstractButton[] buttons = null;

   private Object[] toolTips = null;

   private JPanel innerPanel = new JPanel();
   private JScrollPane scrollPane = new JScrollPane(innerPanel);

   /**
    * Only its component type is used, as the element type of the array built in
    * getSelectedObjects.
    */
   protected Class arrayClass = null;
   protected EsDataDescriptor dataDescriptor = null;

   /**
    * Looked up on the class of the first selectable object and invoked on every selected one;
    * getMethod finds only a public clone(), so a class relying on Object's protected clone makes
    * the lookup throw NoSuchMethodException.
    */
   protected Method cloneMethod = null;

   /**
    * Line counts in button heights, used only by calculateDimensions.
    */
   private int preferredLines = 0;
   private int minimunmLines = 0;

   /**
    * Maps each selectable object to its button so copyIn2Out can find the button for a stored
    * item; the lookup relies on the items' equals and hashCode, and equal objects share one entry
    * held by the later button.
    */
   protected HashMap buttonMap = new HashMap();

   protected boolean hasOnOffSwitch = false;
   protected JCheckBox onOffCheckBox = null;

   /**
    * Created on first notification and reused for every later one.
    */
   private ChangeEvent changeEvent = null;

   /**
    * Set while selectAllFields changes many buttons, so listeners get one event afterwards instead
    * of one per button.
    */
   private boolean blockChangeEvents = false;

   private boolean hasOptionButtons = false;


   public EsPanelArraySelector(String panelEsPanelTitel, ResourceBundle dialogRes,
      EsBorderFactory borderFactory,
      Cloneable[] objects, Object dataObjectIn, Object dataObjectOut,
      String dataMethodName, Class arrayClass, int preferredLines, int minimunmLines) throws
      Exception {
     // Same as the tooltip variant with tooltips set to null.
     this( panelEsPanelTitel, dialogRes, borderFactory, objects, null, dataObjectIn, dataObjectOut,
          dataMethodName, arrayClass, preferredLines, minimunmLines);
   }

   public EsPanelArraySelector(String panelEsPanelTitel, ResourceBundle dialogRes,
      EsBorderFactory borderFactory,
      Cloneable[] objects, Object[] tooltips, Object dataObjectIn, Object dataObjectOut,
      String dataMethodName, Class arrayClass, int preferredLines, int minimunmLines) throws
      Exception {
      // Builds the panel without an on/off switch.
      this(panelEsPanelTitel, dialogRes, borderFactory, objects, tooltips, dataObjectIn, dataObjectOut,
           dataMethodName, arrayClass, preferredLines, minimunmLines, false);
   }


  /**
   * Constructor.
   * Creates a set of CheckBoxes to select items, which results in a treated array like Cloneable[],String[]
   * @param panelEsPanelTitel String
   * @param dialogRes ResourceBundle
   * @param borderFactory EsBorderFactory
   * @param objects Cloneable[]: contains all selectable fields
   * @param tooltips Object[]
   * @param dataObjectIn Object
   * @param dataObjectOut Object
   * @param dataMethodName String
   * @param arrayClass Class
   * @param preferredLines int
   * @param minimunmLines int
   * @param hasOnOffSwitch boolean : include a field, to switch all other fields on or off
   * @throws Exception
   */
   public EsPanelArraySelector(String panelEsPanelTitel, ResourceBundle dialogRes, EsBorderFactory borderFactory,
                               Cloneable[] objects, Object[] tooltips, Object dataObjectIn, Object dataObjectOut,
                               String dataMethodName, Class arrayClass, int preferredLines, int minimunmLines,
                               boolean hasOnOffSwitch)  throws Exception {
    this(panelEsPanelTitel, dialogRes, borderFactory, objects,tooltips,dataObjectIn,dataObjectOut,
         dataMethodName,arrayClass,
         preferredLines, minimunmLines,hasOnOffSwitch,false);
   }

   public EsPanelArraySelector(String panelEsPanelTitel, ResourceBundle dialogRes, EsBorderFactory borderFactory,
                               Cloneable[] objects, Object[] tooltips, Object dataObjectIn, Object dataObjectOut,
                               String dataMethodName, Class arrayClass, int preferredLines, int minimunmLines,
                               boolean hasOnOffSwitch, boolean hasOptionButtons)  throws Exception {
		// The superclass resolves the title and sets the border before any buttons exist.
		super(panelEsPanelTitel, dialogRes, borderFactory);

		this.dataIn = dataObjectIn;
		// With no separate output object dataOut is dataIn itself, which makes isUndoable false
		// and undo throw.
		this.dataOut = dataObjectOut != null ? dataObjectOut : dataObjectIn;

		this.objectsToSelect = objects;
		// A null list becomes an empty array so the button loops below run zero times.
		if (this.objectsToSelect == null) {
         this.objectsToSelect = new Cloneable[0];
     }


    this.toolTips = tooltips;
		this.preferredLines = preferredLines;
		this.minimunmLines = minimunmLines;


    // The descriptor resolves its accessors on dataOut's class, so dataOut must be non-null here.
    this.dataDescriptor = new EsDataDescriptor(this.dataOut.getClass(), dataMethodName);

    if (this.objectsToSelect.length > 0) {
      // With an empty list cloneMethod stays null; getSelectedObjects looks it up later if needed.
      cloneMethod = this.objectsToSelect[0].getClass().getMethod("clone", null);
    }
    this.arrayClass = arrayClass;

    this.hasOnOffSwitch = hasOnOffSwitch;

    this.hasOptionButtons = hasOptionButtons;
    // Building the panel also reads dataIn through copyIn2Out, so the getter already runs during
    // construction.
    setupPanel();

   }


   protected void setupPanel() throws Exception {
     setLayout(new BorderLayout());
     innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.Y_AXIS));
     scrollPane.setBorder(null);
     add(scrollPane, BorderLayout.CENTER);

     if (hasOnOffSwitch) {
         JPanel onOffPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0,0));
         onOffPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 3, 0)); // allow some vertical space to the other groups
         onOffCheckBox = new JCheckBox(panelRes.getString("Alle_Selektiert"));
         // Applies the new state to all buttons, hidden ones included, since setOnlyForVisible is
         // false.
         onOffCheckBox.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent evt) {
               if (buttons != null) {
                 boolean newOnOffStateSelected = onOffCheckBox.isSelected();
                 selectAllFields(newOnOffStateSelected, false);
               }
             }
         });
         onOffPanel.add(onOffCheckBox);
         add(onOffPanel, BorderLayout.NORTH);
      }

      if (hasOptionButtons) {
         // The group allows at most one radio button to be selected at a time.
         ButtonGroup bg = new ButtonGroup();

         buttons = new JRadioButton[this.objectsToSelect.length];
         // One shared listener per panel; it fires for selections and deselections alike, so
         // switching radio buttons notifies listeners twice.
         ItemListener itemListener = new ItemListener() {
           public void itemStateChanged(ItemEvent evt) {
             fireChangeEvent();
           }
         };
         for (int i = 0; i < this.objectsToSelect.length; i++) {
           buttons[i] = new JRadioButton(this.objectsToSelect[i].toString(), false);
           buttons[i].setMargin(EsCheckBox.getDefaultInsets());
           buttons[i].addItemListener(itemListener);
           // When tooltips is shorter than the object list, the remaining buttons get no tooltip.
           if (this.toolTips != null && this.toolTips.length > i) {
             buttons[i].setToolTipText(this.toolTips[i].toString());
           }
           bg.add(buttons[i]);
           innerPanel.add(buttons[i]);

           buttonMap.put(this.objectsToSelect[i], buttons[i]);
         }
      } else {
         buttons = new JCheckBox[this.objectsToSelect.length];
         ItemListener itemListener = new ItemListener() {
           public void itemStateChanged(ItemEvent evt) {
             fireChangeEvent();
           }
         };
         for (int i = 0; i < this.objectsToSelect.length; i++) {
           buttons[i] = new JCheckBox(this.objectsToSelect[i].toString(), false);
           buttons[i].setMargin(EsCheckBox.getDefaultInsets());
           buttons[i].addItemListener(itemListener);
           if (this.toolTips != null && this.toolTips.length > i) {
             buttons[i].setToolTipText(this.toolTips[i].toString());
           }
           innerPanel.add(buttons[i]);

           buttonMap.put(this.objectsToSelect[i], buttons[i]);
         }
      }


     // Sizes are computed after the buttons are added so the panel's preferred size already
     // includes them.
     calculateDimensions();
     copyIn2Out();
   }

   public JPanel getInnerPanel() {
     return innerPanel;
   }

   private void calculateDimensions() {
     // Only resizes when minimunmLines is positive, preferredLines is at least minimunmLines and
     // there is a button to measure.
     if  (minimunmLines > 0 && preferredLines >= minimunmLines && buttons.length > 0) {
       Dimension panelPref = getPreferredSize();
       Dimension panelMin = getMinimumSize();
       Dimension buttPref = buttons[0].getPreferredSize();

       int prefWidth = (int)panelPref.getWidth();
       int minWidth = (int)panelPref.getWidth();
       // Subtracts the height of all buttons to get the fixed overhead; e.g. panel height 260,
       // button height 20 and 10 objects give 60, so preferredLines 5 yields 160 and minimunmLines
       // 3 yields 120.
       int height =  (int)(panelPref.getHeight() - buttPref.getHeight() * objectsToSelect.length);
       if (height < 0) {
         height = 0;
       }

       setPreferredSize(new Dimension(prefWidth,
                        (int)(height + buttPref.getHeight() * preferredLines)));
       setMinimumSize(new Dimension(minWidth,
          (int)(height + buttPref.getHeight() * minimunmLines)));
     }
   }



   public void copyIn2Out() throws Exception {

     // Each of these changes also reaches ChangeListeners, since blockChangeEvents is not set
     // here.
     for (int i = 0; i < this.buttons.length; i++) {
       buttons[i].setSelected(false);
     }
     // setSelected(false) does not deselect a radio button inside a ButtonGroup, so the group's
     // selection is cleared through the first button's model.
     if (hasOptionButtons && this.buttons.length > 0) {
       ((DefaultButtonModel)buttons[0].getModel()).getGroup().clearSelection();
     }

     Object[] selectedItems = new Object[0];
     // The getter result is cast to Object[]; null leaves every button unselected.
     selectedItems = (Object [])dataDescriptor.invokeGetterMethod(dataIn);
     boolean itemListChanged = false;
     if (selectedItems == null) {
     } else {
       for (int i = 0; i < selectedItems.length; i++) {
         // A stored item with no matching button is skipped and marks the list as changed.
         AbstractButton actRadio = (AbstractButton)buttonMap.get(selectedItems[i]);
         if (actRadio != null) {
           actRadio.setSelected(true);
         } else {
           itemListChanged = true;
         }
       }
     }
     if (hasOnOffSwitch && onOffCheckBox != null) {
       if (!itemListChanged) {
         // The switch is checked only if every stored item matched a button and their count equals
         // the button count; e.g. 4 buttons with 4 known items gives checked, 3 items gives
         // unchecked.
         itemListChanged = buttons.length != (selectedItems == null ? 0 : selectedItems.length);
       }
       onOffCheckBox.setSelected(!itemListChanged);

     }

   }

   /**
    * Undo re-reads dataIn, which is only meaningful when dataOut is a separate object.
    */
   public void undo() throws Exception {
		if (isUndoable()) {
			copyIn2Out();
		} else  {
			throw new RuntimeException ("Panel does not support undo");
		}

	}

   public void saveFieldsInObject() throws Exception {
   	try {
     Object setObj = getSelectedObjects();
     dataDescriptor.invokeSetterMethod(dataOut, setObj);
   	} catch  (Exception e) {
   		GenLog.dumpException(e,"",false,true);
   		throw e;
   	}
   }

   public Object getSelectedObjects() throws Exception  {
    // Counting first sizes the result array exactly to the selected buttons.
    int cnt = getSelectionCount();
    int setPos = 0;
    Object setObj = Array.newInstance(this.arrayClass.getComponentType(), cnt);

    for (int i = 0; i < buttons.length; i++) {
       if (buttons[i].isSelected()) {
         if (cloneMethod == null) {
           // Covers a panel built with no objects, where the constructor left cloneMethod null.
           cloneMethod = objectsToSelect[0].getClass().getMethod("clone", null);
         }
         // Stores clones, not the selectable instances themselves; Array.set throws if a clone
         // does not fit the component type.
         Array.set(setObj, setPos++, cloneMethod.invoke(Array.get(objectsToSelect, i),null));
       }
     }
     return setObj;
   }

   public int getSelectionCount() {
     int cnt = 0;
     for (int i = 0; i < buttons.length; i++) {
       if (buttons[i].isSelected()) {
         cnt++;
       }
     }
     return cnt;
   }


	public boolean isUndoable() {
		return dataIn != dataOut;
	}

   /**
    * Hides everything, then shows the first button whose label exactly matches each value's
    * toString(); a null vals leaves all buttons hidden.
    */
   public void hideFields(Object[] vals) {
     hideAllFields();
     if (buttons == null || vals == null) {
     } else {
       for (int i = 0; i < vals.length; i++) {
         String label = vals[i].toString();
         for (int j = 0; j < buttons.length; j++) {
           if (buttons[j].getText().equals(label)) {
             buttons[j].setVisible(true);
             break;
           }
         }
       }
     }
   }

   public void showAllFields() {
     if (buttons == null) {
     } else {
       for (int j = 0; j < buttons.length; j++) {
         buttons[j].setVisible(true);
       }
     }
   }


   public void hideAllFields() {
     if (buttons == null) {
     } else {
       for (int j = 0; j < buttons.length; j++) {
         buttons[j].setVisible(false);
       }
     }
   }

   /**
    * Per-button events are suppressed during the loop, and the finally block sends a single event
    * only if some button actually changed; for radio buttons selecting all leaves only the last
    * one selected.
    */
   public void selectAllFields(boolean select, boolean setOnlyForVisible) {

     boolean somethingChanged = false;
     try {
       this.blockChangeEvents = true;

       for (int j = 0; j < buttons.length; j++) {
         if (setOnlyForVisible) {
           if (buttons[j].isVisible()) {
             if (buttons[j].isSelected() != select) {
               somethingChanged = true;
             }
             buttons[j].setSelected(select);
           }
         } else {
           if (buttons[j].isSelected() != select) {
             somethingChanged = true;
           }
           buttons[j].setSelected(select);
         }
       }
     } finally {
       this.blockChangeEvents = false;
       if (somethingChanged) {
         fireChangeEvent();
       }
     }
   }

   /**
    * Label match ignores case and applies to every matching button; each change notifies
    * listeners.
    */
   public void selectField(String label, boolean select) {
     if (buttons == null) {
     } else {
       for (int j = 0; j < buttons.length; j++) {
         if (buttons[j].getText().equalsIgnoreCase(label)) {
           buttons[j].setSelected(select);
         }
       }
     }

   }

   public void reBuild(Object newDataIn) throws Exception {
     // Requires exactly the same class as the current dataIn; only dataIn is replaced, dataOut is
     // kept.
     if (newDataIn.getClass().equals(this.dataIn.getClass())) {
         this.dataIn = newDataIn;
         copyIn2Out();
     } else {
       throw new Exception("incompatible class <" + newDataIn.getClass() + "> - expected: <" +
         this.dataIn.getClass() + ">");
     }
   }

   public void addChangeListener(ChangeListener l) {
     // Uses the listener list inherited from JComponent, which fireChangeEvent reads.
     this.listenerList.add(ChangeListener.class, l);
   }

   private void fireChangeEvent() {
     if (!this.blockChangeEvents) {
       // Guaranteed to return a non-null array
       Object[] listeners = this.listenerList.getListenerList();
       // Process the listeners last to first, notifying
       // those that are interested in this event
       for (int i = listeners.length-2; i>=0; i-=2) {
           // The array holds class and listener in pairs, hence the step of two and the listener
           // at i+1.
           if (listeners[i]==ChangeListener.class) {
               if (changeEvent == null) {
                   changeEvent = new ChangeEvent(this);
               }
               ((ChangeListener)listeners[i+1]).stateChanged(changeEvent);
           }
       }
     }
   }


   public AbstractButton[] getAllButtons() {
     return   this.buttons ;
   }


   public void setEnabled(boolean isEnabled) {
     // enable all buttons
     for (int i = 0; i < this.buttons.length; i++) {
       // Applies the flag to the item buttons; the on/off check box is not in this array.
       buttons[i].setEnabled(isEnabled);
     }
   }

 }
