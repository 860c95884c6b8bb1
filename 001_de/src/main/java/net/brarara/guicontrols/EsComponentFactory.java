/*
 * Builds Swing input components from a spec made of a component-type constant plus attributes:
 * mask, value list, rows and columns, layout-hint bits and font, and for object arrays a data
 * class and the field names to view. Constructors record the spec, and chained setters add
 * optional attributes. createComponent then resolves the value list, calls the private creator for
 * the type, and applies the font, display-only and tool tip settings. A parallel EsDataDescriptor
 * table, indexed by the same type constants, names each type's component class and its value
 * setter and getter. The value list loads lazily from a resource bundle and is then kept, so the
 * bundle must be set before the list is first read.
 */
package net.brarara.guicontrols;

import java.awt.Color;
import java.awt.Font;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.JComponent;

import net.brarara.util.GenLog;
import net.brarara.util.TableLayout;

/**
 * Instances hold one component spec and can create components from it repeatedly. A list that has
 * been resolved once is reused by later creations.
 */
public final class EsComponentFactory {
  
  /**
   * Layout hints are bit flags combined with OR; FILLBOTH equals FILLHORIZONTAL | FILLVERTICAL (1
   * | 2 = 3).
   */
  public static final long LAYOUTHINT_FILLHORIZONTAL = 1;
  public static final long LAYOUTHINT_FILLVERTICAL   = 2;
  public static final long LAYOUTHINT_FILLBOTH       = 3;
  /** Field is not editable and not focusable */
  public static final long LAYOUTHINT_DISPLAYONLY    = 4;
  public static final long LAYOUTHINT_NO_AUTOSELECT  = 8;


  
  /**
   * Each type constant doubles as an index into the descriptor array, so values must stay
   * contiguous from 0 and match that array's order.
   */
  public static final int ES_TEXT_FIELD            = 0;
  public static final int ES_PASSWORD_FIELD        = 1;
  public static final int ES_EDITABLE_COMBO        = 2;
  public static final int ES_CHECK_BOX             = 3;
  public static final int ES_TEXT_AREA             = 4;
  public static final int ES_INTEGER_ENTRY         = 5;
  public static final int ES_DOUBLE_ENTRY          = 6;
  public static final int ES_RADIO_BUTTON_FLOWED   = 7;
  public static final int ES_RADIO_BUTTON_BOXED    = 8;
  public static final int ES_RADIO_BUTTON_GRID     = 9;
  public static final int ES_DATE_ENTRY            = 10;
  public static final int ES_INTEGER_COMBO         = 11;
  public static final int ES_FILE_NAME_FIELD       = 12;
  public static final int ES_LIST_SELECTION        = 13;
  public static final int ES_TIME_ENTRY            = 14;
  public static final int ES_OBJECT_ARRAY          = 15;
  public static final int ES_REMOTE_FILE           = 16;
  public static final int ES_LABEL                 = 17;
  public static final int ES_DATE_ENTRY_WITH_CHOOSER = 18;
  
  /**
   * Lies outside the descriptor range, so it is reachable only through the class-based
   * constructor, never the validating one.
   */
  public static final int ES_USER_DEFINED          = 99999;
  
  
  
  // descriptors indexed by component type, rebuilt on each request
  private static transient EsDataDescriptor[] componentDescriptors = null;
  
  static {
    GenLog.dumpDebugMessage("EsComponentFactory static Initialize");
  }
  
  /**
   * Creates all descriptors anew on every call, including each time a validating constructor runs
   * or getComponentDescriptor is called, and stores them in the shared static field.
   */
  private final EsDataDescriptor[] getComponentDescriptors() {
    try {
      // Entry order must match the type constants: the three radio layouts (7 to 9) share one
      // class, and ES_INTEGER_COMBO (11) reuses the combo box class with setInt/getInt.
      componentDescriptors = new EsDataDescriptor[] {
        new EsDataDescriptor(Class.forName("net.brarara.guicontrols.EsTextField")
            ,"setText"
            ,"getText")
        ,new EsDataDescriptor(Class.forName("net.brarara.guicontrols.EsPasswordField")
            ,"setText"
            ,"getText")
        ,new EsDataDescriptor(Class.forName("net.brarara.guicontrols.EsEditableComboBox")
            ,"setText"
            ,"getText")
        ,new EsDataDescriptor(Class.forName("net.brarara.guicontrols.EsCheckBox")
            ,"setSelected"
            ,"isSelected")
        ,new EsDataDescriptor(Class.forName("net.brarara.guicontrols.EsTextArea")
            ,"setText"
            ,"getText")
        ,new EsDataDescriptor(Class.forName("net.brarara.guicontrols.EsIntegerEntry")
            ,"setInt"
            ,"getInt")
        ,new EsDataDescriptor(Class.forName("net.brarara.guicontrols.EsDoubleEntry")
            ,"setDouble"
            ,"getDouble")
        ,new EsDataDescriptor(Class.forName("net.brarara.guicontrols.EsRadioButton")
            ,"setInt"
            ,"getInt")
        ,new EsDataDescriptor(Class.forName("net.brarara.guicontrols.EsRadioButton")
            ,"setInt"
            ,"getInt")
        ,new EsDataDescriptor(Class.forName("net.brarara.guicontrols.EsRadioButton")
            ,"setInt"
            ,"getInt")
        ,new EsDataDescriptor(Class.forName("net.brarara.guicontrols.EsDateEntry")
            ,"setDate"
            ,"getDate")
        ,new EsDataDescriptor(Class.forName("net.brarara.guicontrols.EsEditableComboBox")
            ,"setInt"
            ,"getInt")
        ,new EsDataDescriptor(Class.forName("net.brarara.guicontrols.EsFileNameField")
            ,"setText"
            ,"getText")  
        ,new EsDataDescriptor(Class.forName("net.brarara.guicontrols.EsListSelection")
            ,"setListValues"
            ,"getListValues")  
        ,new EsDataDescriptor(Class.forName("net.brarara.guicontrols.EsTimeEntry")
            ,"setTime"
            ,"getTime")
        ,new EsDataDescriptor(Class.forName("net.brarara.guicontrols.EsPanelObjectArray")
            ,"setDataObjects"
            ,"getDataObjects") 
        ,new EsDataDescriptor(Class.forName("net.brarara.guicontrols.EsRemoteFileField")
            ,"setRemoteFile", "getRemoteFile")
        ,new EsDataDescriptor(Class.forName("net.brarara.guicontrols.EsLabel")
            ,"setText"
            ,"getText")
        ,new EsDataDescriptor(Class.forName("net.brarara.guicontrols.EsDateEntryWithChooser")
            ,"setDate"
            ,"getDate")
      };
    } catch(Exception ex) {
      // If any class lookup throws, the new array is never assigned, and the previous content of
      // the static field is returned; that is null before the first successful build.
      GenLog.dumpException(ex, "", false, true);
    }
    return componentDescriptors;
  }
  
  /** used for user defined gui */
  private Class guiControlClass = null;
  /**
   * Passed unchanged to setParameter on the user-defined control.
   */
  private String guiControlAttrs = "";
  
  // Attributes for creating component
  private String mask  = null;
  /**
   * Stays null until resolved from the resource bundle, the array factory, or an empty default set
   * by the combo and list creators.
   */
  private Object[] list = null;
  /**
   * Defaults to 0 (ES_TEXT_FIELD) only when the private constructor is used.
   */
  private int type     = 0;
  private int rows     = 1;
  private int columns  = 1;
  /**
   * Bit set of LAYOUTHINT_* flags; read by isReadOnly, handleAllTextFields and the file field
   * creators.
   */
  private long layoutHint = 0l;
  private Font font    = null;
  private EsFontDescriptor fontDescriptor = null;
  private int selectionStyles = 0;
  private Object[] toolTipList = null;
  private String fileFilter = null;
  private NumberFormat numberFormat = null;
  private EsArrayFactory arrayFactory = null;
  
  // Attributes for ES_OBJECT_ARRAY
  // 
  private String panelTitel = null;
  private String editTitle = null;
  private Class dataClass  = null;
  private String dataClassName = null;
  private Object filter = null;
  private String[] fieldNamesToView = null;
  private String[] formatterToViewObjArrays = null;
  /**
   * The -1 defaults are forwarded only by createObjectArrayPanel, which is reached only for
   * ES_OBJECT_ARRAY.
   */
  private int minRowCount = -1;
  private int preferredRowCount = -1;
  private boolean deleteAllowed = true;
  private boolean createAllowed = true;
  private boolean editAllowed   = true;
  
  
  // private attribute for resource loading
  private ResourceBundle resourceBundle = null;
  /**
   * Key of the value list in resourceBundle; used only while list is still null.
   */
  private String listNameInRes = null;
  
  
  /**
   * Leaves every attribute at its field default.
   */
  private EsComponentFactory() {
    
  }
  
  /**
   * The public type-based constructors all chain down to the seven-argument one, filling rows and
   * columns with 1 and the rest with null.
   */
  public EsComponentFactory(int type) {
    this(type, null);
  }
  
  
  public EsComponentFactory(int type, String mask) {
    this(type, mask, (Object[]) null);
  }
  
  
  public EsComponentFactory(int type, String mask, Object[] list) {
    this(type, mask, list, 1);
  }
  
  /**
   * Passes a null list so that the list is later looked up in the bundle under listNameInRes.
   */
  public EsComponentFactory(int type, String mask, String listNameInRes) {
    // use the most complete constructor
    this(type, mask, null, listNameInRes, 1, 1, null);
  }
  
  public EsComponentFactory(int type, String mask, Object[] list, int rows) {
    this(type, mask, list, rows, 1);
  }
  
  public EsComponentFactory(int type, String mask, Object[] list, int rows, int columns) {
    this(type, mask, list, rows, columns, (EsArrayFactory)null);
  }
  
  public EsComponentFactory(int type
                    ,String mask
                    ,Object[] list
                    ,int rows
                    ,int columns
                    ,EsArrayFactory arrayFactory) {
    this(type, mask, list, null, rows, columns, arrayFactory);
  }
    
  /**
   * The only constructor that checks the type against the descriptor table; the object-array and
   * user-defined constructors skip that check.
   */
  public EsComponentFactory(int type
                    ,String mask
                    ,Object[] list
                    ,String listNameInRes
                    ,int rows
                    ,int columns
                    ,EsArrayFactory arrayFactory) {                
    // Valid types are 0 up to the table length minus one (0 to 18 here). Any other value,
    // ES_USER_DEFINED included, throws at once.
    if (type < 0 || type >= getComponentDescriptors().length) {
      throw new RuntimeException("Illegal Component Type:" + type + " in Component Factory");
    }
    this.type     = type;
    // wenn nicht gesetzt 1 Reihe
    this.rows     = rows;
    // wenn nicht gesetzt 1 Spalte
    this.columns  = columns;

    this.mask = mask;
    this.list = list;
    this.listNameInRes = listNameInRes;
    this.arrayFactory = arrayFactory;
  }
  
  /**
   *  For ES_OBJECT_ARRAY 
   */
  public EsComponentFactory(int type
                     ,String mask
                     ,String panelTitel
                     ,String editTitle
                     ,String dataClassName
                     ,Object[] list
                     ,Object[] viewFields
                     ,int minRowCount
                     ,int preferredRowCount
                     ,Object filter) {
                     
    // Uses no formatters and allows delete, create and edit.
    this(type, mask, panelTitel, editTitle, dataClassName, 
         list, viewFields, (String[]) null, minRowCount, preferredRowCount, true, true, true, filter);
  }
                     
  public EsComponentFactory(int type
                     ,String mask
                     ,String panelTitel
                     ,String editTitle
                     ,String dataClassName
                     ,Object[] list
                     ,Object[] viewFields
                     ,String[] formatterToViewObjArrays
                     ,int minRowCount
                     ,int preferredRowCount
                     ,boolean deleteAllowed
                     ,boolean createAllowed
                     ,boolean editAllowed
                     ,Object filter) {
    // No range check here, so an unknown type surfaces only in createComponent, where no case
    // matches and it throws.
    this.type     = type;
    this.mask       = mask;
    this.panelTitel = panelTitel;
    this.editTitle  = editTitle;
    this.dataClassName  = dataClassName;
    this.list = list;
    this.minRowCount = minRowCount;
    this.preferredRowCount = preferredRowCount;
    this.filter = filter;
    this.deleteAllowed   = deleteAllowed;
    this.createAllowed   = createAllowed;
    this.editAllowed     = editAllowed;
    // viewFields must be non-null and free of null entries, because each element is turned into a
    // field name by toString.
    this.fieldNamesToView = new String[viewFields.length];
    for (int i = 0; i < fieldNamesToView.length; i++) {
      this.fieldNamesToView[i] = viewFields[i].toString();
    }
    this.formatterToViewObjArrays = formatterToViewObjArrays;
  }
  
  /**
   * For ES_USER_DEFINED
   */
  public EsComponentFactory(Class guiControlClass, String guiControlAttrs, String mask) {
   // The class must have a no-argument constructor; it is instantiated only when createComponent
   // runs.
   this.type = EsComponentFactory.ES_USER_DEFINED;
   this.guiControlClass = guiControlClass;
   this.guiControlAttrs = guiControlAttrs;
   this.mask = mask;
  }

  /**
   * Must be called before anything reads the list (getList, toString, createComponent), because a
   * list that has been loaded is never reloaded.
   */
  public void setResourceBundle(ResourceBundle resourceBundle) {
    this.resourceBundle = resourceBundle;
  }
  
  public void setListNameInRes(String listNameInRes) {
    this.listNameInRes = listNameInRes;
  }
  
  /**
   * Looks up the bundle only when no list exists yet and both bundle and key are set; otherwise it
   * returns the current list, which may be null.
   */
  private Object[] getListFromRes() {
    if (this.list == null && this.resourceBundle != null
        && this.listNameInRes != null) {
      try {
        Object listObjectInRes = this.resourceBundle.getObject(this.listNameInRes);
        if (listObjectInRes instanceof String[]) {
          this.list =  (String[])listObjectInRes;
        }
        
         // A String[] is also an Object[], so this test assigns the same array again after the
         // previous one; any other resource type leaves the list null.
         if (listObjectInRes instanceof Object[]) {
          this.list =  (Object[])listObjectInRes;
        }
      } catch(Exception e) {
        // A failed lookup, such as a missing key, is logged and leaves the list null for a later
        // retry.
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
          GenLog.dumpException(e);
        } else {
          GenLog.dumpExceptionError("EsComponentFactory.getListFromRes", e);
        }
      }
      
    }
    return list;
   }
  
  /**
   * Combine flags with OR, e.g. FILLHORIZONTAL | DISPLAYONLY = 5, which makes isReadOnly true and
   * text fields display-only.
   */
  public EsComponentFactory setLayoutHint(long layout) {
    this.layoutHint = layout;
    return this;
  }
  
  public EsComponentFactory setFont(Font font) {
    this.font = font;
    return this;
  }
  
  public EsComponentFactory setFontDescriptor(EsFontDescriptor fontDescriptor) {
    this.fontDescriptor = fontDescriptor;
    return this;
  }
  
  public EsComponentFactory setSelectionStyles(int selectionStyles) {
    this.selectionStyles = selectionStyles;
    return this;
  }

  /**
   * Sets tool tips for the entries of the list;
   * applied to EsRadioButton components.
   */
  public EsComponentFactory setToolTipList(Object[] toolTipList) {
    this.toolTipList = toolTipList;
    return this;
  }
  
  public EsComponentFactory setFileFilterPattern(String fileFilter) {
    this.fileFilter = fileFilter;
    return this;
  }
  
  public EsComponentFactory setNumberFormat(NumberFormat numberFormat) {
    this.numberFormat = numberFormat;
    return this;
  }
  
  public void setFormatterToViewObjArrays(String[] formatterToViewObjArrays) {
    this.formatterToViewObjArrays = formatterToViewObjArrays;
  }
  
  /**
   * User-defined controls get a descriptor built from their class with setValue/getValue; every
   * other type takes the entry at its index in a freshly built table.
   */
  public EsDataDescriptor getComponentDescriptor() {
    if (this.type == ES_USER_DEFINED) {
      try {
        return new EsDataDescriptor(guiControlClass, "setValue", "getValue");
      } catch(Exception e) {
        GenLog.dumpException(e);
        return null;
      }
    }
    return this.getComponentDescriptors()[type];
  }
  
  /**
   * Falls back to a fixed run of 'x' characters when no mask was given; only some creators call
   * this, others pass the raw field, which may be null.
   */
  public String getMask() {
    return mask != null 
         ? mask 
         : "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";
  }
  
  /**
   * Type name followed by one line per list entry, with "null" for null entries. Reading the list
   * may trigger the lazy bundle lookup.
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer(256);
    buffer.append(this.getComponentTypeAsString()); 
    Object[] list = this.getList();
    if (list != null) {
      for (int i = 0; i < list.length; i++) {
         if (list[i] != null) {
           buffer.append('\n');
           buffer.append(list[i].toString());
         } else {
           buffer.append("\nnull");
         }
      }
    } 
    return buffer.toString();
  }
  
  /**
   * The bundle argument reaches only the object-array panel; list resolution uses the bundle set
   * with setResourceBundle.
   */
  public JComponent createComponent(ResourceBundle bundle, Object parentObject) {
    
    // Resolution order: explicit list, then the bundle entry named listNameInRes, then the array
    // factory. An empty factory result falls back to the bundle entry named by the factory.
    if (this.getList() == null) {
      if (this.arrayFactory != null) {
        this.list = arrayFactory.getArray();
        if (this.list == null || this.list.length < 1) {
          // Stores the factory's array in the field, so the next creation reuses it without asking
          // the factory again.
          this.list = getFromRes(this.list);
        }
      } 
    }
    
    
    JComponent component = null;
    switch(type) {
      case ES_TEXT_FIELD:
        component = this.createTextField();
        break;

      case ES_PASSWORD_FIELD:
        component = this.createPasswordField();
        break;

      case ES_EDITABLE_COMBO:
        component = this.createEditableCombobox();
        break;
      case ES_INTEGER_COMBO:
        component = this.createIntegerCombobox();
        break;
      case ES_CHECK_BOX: 
        component = this.createCheckBox();
        break;
      case ES_TEXT_AREA:
        component = this.createTextArea();
        break;
      case ES_INTEGER_ENTRY: 
        component = this.createIntegerEntry();
        break;
      case ES_TIME_ENTRY: 
        component = this.createTimeEntry();
        break;
      case ES_DOUBLE_ENTRY:
        component = this.createDoubleEntry();
        break;
      case ES_RADIO_BUTTON_FLOWED:
        component = this.createRadioButtonFlowed();
        break;
      case ES_RADIO_BUTTON_BOXED:
        component = this.createRadioButtonBoxed();
        break;
      case ES_RADIO_BUTTON_GRID:
        component = this.createRadioButtonGrid();
        break;
      case ES_DATE_ENTRY:
        component = this.createDateEntry();
        break;
      case ES_FILE_NAME_FIELD:
        component = this.createFileNameField();
        break;
      case ES_LIST_SELECTION:
        component = this.createListSelectionField();
        break;
      case ES_OBJECT_ARRAY:
        component = this.createObjectArrayPanel(bundle, parentObject);
        break;
      case ES_REMOTE_FILE:
        component = this.createRemoteFileField();
        break;
      case ES_LABEL:
        component = this.createLabel();
        break;
      case ES_DATE_ENTRY_WITH_CHOOSER:
        component = this.createDateEntryWithChooser();
        break;
      case ES_USER_DEFINED:
        component = this.createUserDefinedGuiControl();
        break;
    }
    // Also reached when a creator catches its own failure and returns null (object array,
    // user-defined) or when the type matches no case.
    if (component == null) {
      throw new RuntimeException("Cannot Create Component of type: " + type);
    }
    
    // The font built from the descriptor is cached in the font field. If building it fails, the
    // descriptor is cleared so the attempt is not repeated.
    if (this.font == null && this.fontDescriptor != null) {
      try {
        this.font = new Font(this.fontDescriptor.fontName,
                             this.fontDescriptor.modifier,
                             this.fontDescriptor.size);
      } catch(Exception e) {
        GenLog.dumpException(e);
        this.fontDescriptor = null;
      }
    }
    if (this.font != null) {
      component.setFont(this.font);
    }
    
    // Text fields get the display-only handling and the layout hint. Radio buttons get the tool
    // tip list, and both file field kinds get the layout hint.
    if (component instanceof EsTextField) {
      this.handleAllTextFields((EsTextField)component);
    }
    if (component instanceof EsRadioButton) {
      ((EsRadioButton)component).setToolTipList(this.toolTipList);
    }
    if (component instanceof net.brarara.guicontrols.EsRemoteFileField) {
      ((net.brarara.guicontrols.EsRemoteFileField)component).setLayoutHint(this.layoutHint);
    }
    if (component instanceof net.brarara.guicontrols.EsFileNameField) {
      ((net.brarara.guicontrols.EsFileNameField)component).setLayoutHint(this.layoutHint);
    }

    // Labels always get the font field, even when it is null, and a black foreground.
    if (component instanceof EsLabel) {
    	((EsLabel) component).setFont(this.font);
    	((EsLabel) component).setForeground(Color.black);
    }
    
    return component;
  }
  
  /**
   * Returns the bundle's String[] stored under the factory's array name. It returns the given list
   * unchanged when no bundle, no name, another resource type or an exception occurs. Callers
   * invoke it only when arrayFactory is non-null.
   */
  private Object[] getFromRes(Object[] list) {
    if (this.resourceBundle == null) {
      return list;
    }
    try {
      String arrayName = this.arrayFactory.getArrayName();
      if (arrayName == null) {
        return list;
      }
      final Object listObj = this.resourceBundle.getObject(arrayName);
      if (listObj instanceof String[]) {
        return (String[]) listObj;
      }
    } catch(Exception e) {
      if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
        // Lookup failures are logged only at debug trace level and otherwise ignored.
        GenLog.dumpExceptionError("EsComponentFactory.getFromRes", e);
      } 
    }
    return list;
  }
  
  /**
   * Call frequently the getter for this attributes
   * To execute the code to lazy load attributes
   */ 
  public Object[] getList() {
    // Reading through this getter is what triggers the one-time bundle lookup.
    return this.getListFromRes();
  }
    
  public int    getComponentType() {
    return this.type;
  }
  
  /**
   * Same factory-then-bundle resolution as createComponent, but the result is not stored in the
   * list field. Returns null when no factory is set.
   */
  public Object[] getListFromArrayFactory() {
    if (arrayFactory != null) {
      Object[] tList = arrayFactory.getArray();
      if (tList == null || tList.length < 1) {
        tList = getFromRes(tList);
      }
      return tList;
    } else {
      return null;
    }
  }
  
  
  public String getComponentTypeAsString() {
    return EsComponentFactory.getComponentTypeAsString(this.type);
  }
  
  /**
   * Example: a hint of 5 (1 | 4) gives true, and 3 gives false.
   */
  public boolean isReadOnly() {
    if ((layoutHint & LAYOUTHINT_DISPLAYONLY) == LAYOUTHINT_DISPLAYONLY) {
      return true;
    } else { 
      return false;
    }
  }
  
  /**
   * Rows of 0 or 1 count as unset and yield the text area default; createTextArea applies the same
   * rule.
   */
  public int getRowsForTextArea() {
    
    return rows > 1 
         ? rows
         : EsTextArea.DEFAULT_NUM_ROWS;
  }
  
  public final static String getComponentTypeAsString(int componentType) {
  
    switch(componentType) {
      case ES_TEXT_FIELD:
        return "ES_TEXT_FIELD";

      case ES_PASSWORD_FIELD:
        return "ES_PASSWORD_FIELD";

      case ES_EDITABLE_COMBO:
        return "ES_EDITABLE_COMBO";
        
      case ES_INTEGER_COMBO:
        return "ES_INTEGER_COMBO";

      case ES_CHECK_BOX: 
        return "ES_CHECK_BOX";
        
      case ES_TEXT_AREA:
        return "ES_TEXT_AREA";
        
      case ES_INTEGER_ENTRY: 
        return "ES_INTEGER_ENTRY";
        
      case ES_DOUBLE_ENTRY:
        return "ES_DOUBLE_ENTRY";
        
      case ES_RADIO_BUTTON_FLOWED:
        return "ES_RADIO_BUTTON_FLOWED";
        
      case ES_RADIO_BUTTON_BOXED:
        return "ES_RADIO_BUTTON_BOXED";
        
      case ES_RADIO_BUTTON_GRID:
        return "ES_RADIO_BUTTON_GRID";
        
      case ES_DATE_ENTRY:
        return "ES_DATE_ENTRY";
        
      case ES_FILE_NAME_FIELD:
        return "ES_FILE_NAME_FIELD";
        
      case ES_LIST_SELECTION:
        return "ES_LIST_SELECTION";
        
      case ES_TIME_ENTRY:
        return "ES_TIME_ENTRY";
      case ES_OBJECT_ARRAY:
        return "ES_OBJECT_ARRAY";
      case ES_REMOTE_FILE:
        return "ES_REMOTE_FILE";
      case ES_LABEL:
        return "ES_LABEL";
      case ES_DATE_ENTRY_WITH_CHOOSER:
        return "ES_DATE_ENTRY_WITH_CHOOSER";
      case ES_USER_DEFINED:
        return "ES_USER_DEFINED";
        
        
      default:
        return "@NA";
    }
  }
  
  /***************** PRIVATE COMPONENT CREATION METHODS ***************/
  /**
   * Display only makes the field non editable, non focusable and transparent
   */
  private void handleAllTextFields(EsTextField textField) {
    
    // Only the DISPLAYONLY bit is tested here; the full hint is passed on to the field in every
    // case.
    if ((layoutHint & LAYOUTHINT_DISPLAYONLY) == LAYOUTHINT_DISPLAYONLY) {
      textField.setEditable(false);
      textField.setRequestFocusEnabled(false);
      textField.setIsFocusTraversable(false);
      textField.setOpaque(false);
    }
    textField.setLayoutHint(this.layoutHint);
  }
  
  /**
   * This creator and the password, combo and text area creators use getMask() and so never pass a
   * null mask.
   */
  private final EsTextField createTextField() {
    return new EsTextField(getMask());
  }
  
  private final EsPasswordField createPasswordField() {
    return new EsPasswordField(getMask());
  }
  
  /**
   * An unresolved list becomes an empty String array, which is stored so later creations reuse it.
   */
  private final EsEditableComboBox createEditableCombobox() {
    if (getList() == null) {
      list = new String[0];
    }
    EsEditableComboBox comboBox = new EsEditableComboBox(getMask(), this.list);
    comboBox.setEditable(true);
    return comboBox;
  }
  
  /**
   * Same empty-list fallback as the editable combo, but setEditable(true) is not called.
   */
  private final EsEditableComboBox createIntegerCombobox() {
    if (getList() == null) {
      list = new String[0];
    }
    return new EsEditableComboBox(getMask(), this.list);
  }
  
  private final EsCheckBox createCheckBox() {
    return new EsCheckBox(getList());
  }
  
  private final EsTextArea createTextArea() {
    return new EsTextArea(this.getMask(), (this.rows > 1) ? this.rows : EsTextArea.DEFAULT_NUM_ROWS);
  }
  
  /**
   * The number, date, time, file and label creators pass the raw mask field, which stays null when
   * no mask was given.
   */
  private final EsIntegerEntry createIntegerEntry() {
    EsIntegerEntry ient = new EsIntegerEntry(this.mask, getList());
    if (this.numberFormat != null) {
      ient.setNumberFormatter(this.numberFormat);
    }
    return ient;
  }
  
  private final EsDoubleEntry createDoubleEntry() {
    EsDoubleEntry dent = new EsDoubleEntry(this.mask, getList());
    if (this.numberFormat != null) {
      dent.setNumberFormatter(this.numberFormat);
    }
    return dent;
  }
  
  private final EsRadioButton createRadioButtonFlowed() {
    return new EsRadioButton(getList(), EsRadioButton.RADIOS_FLOWED);
  }
  
  private final EsRadioButton createRadioButtonBoxed() {
    return new EsRadioButton(getList(), EsRadioButton.RADIOS_BOXED);
  }
  
  private final EsRadioButton createRadioButtonGrid() {
    return new EsRadioButton(this.getList()
                           , EsRadioButton.RADIOS_GRID
                           , this.rows
                           , this.columns);
  } 
  
  private final EsDateEntry createDateEntry() {
    return new EsDateEntry(this.mask, getList());
  }
  
  private final EsFileNameField createFileNameField() {
    return new EsFileNameField(this.mask, getList());
  }
  
  /**
   * An unresolved list becomes an empty Object array; selectionStyles, rows and columns are passed
   * through.
   */
  private final EsListSelection createListSelectionField() {
    if (getList() == null) {
      list = new Object[0];
    }
    return new EsListSelection(list
                         , this.selectionStyles
                         , this.rows
                         , this.columns);
    
  }
  
  private final EsTimeEntry createTimeEntry() {
    return new EsTimeEntry(this.mask, getList());
  }
  
  private final net.brarara.guicontrols.EsRemoteFileField createRemoteFileField() {
    // Ist erseter Parameter boolean does display password 
    final Object[] params = getList();
    net.brarara.guicontrols.EsRemoteFileField remoteFileField;
    // The first list entry, if it is a Boolean, selects the password-display variant. For example,
    // the list {Boolean.TRUE} gives the two-argument constructor, while an empty or null list
    // gives the mask-only one.
    if (params != null && params.length > 0 && params[0] instanceof Boolean) {
      Boolean doDisplayPassword = (Boolean)params[0];
      remoteFileField = new net.brarara.guicontrols.EsRemoteFileField(this.mask
          , doDisplayPassword.booleanValue());
    } else {
      remoteFileField = new net.brarara.guicontrols.EsRemoteFileField(this.mask);
    }
    if (this.fileFilter != null) {
      remoteFileField.setFileFilterEndsWithPattern(this.fileFilter);
    }
    return remoteFileField;
  }
  
  private final EsLabel createLabel() {
    return new EsLabel(this.mask);
  }
  
  private final EsDateEntryWithChooser createDateEntryWithChooser() {
    return new EsDateEntryWithChooser(this.mask,getList());
  }
  
  private final EsPanelObjectArray createObjectArrayPanel(ResourceBundle resourceBundle, Object parentObject) {
    try {
      // The data class is resolved by name once and cached. A null or unknown dataClassName
      // throws, and the catch below turns that into a null result.
      if (this.dataClass == null) {
        this.dataClass = Class.forName(this.dataClassName);
      }
      TableLayout tLayout = new TableLayout(this.dataClass, resourceBundle, this.fieldNamesToView, this.minRowCount, this.preferredRowCount);
      if (this.formatterToViewObjArrays != null) {
        tLayout.setFormatters(this.formatterToViewObjArrays);
      }
      EsPanelObjectArray panelObjectArray = new EsPanelObjectArray (this.panelTitel,
                                                                    this.editTitle, 
                                                                    resourceBundle, 
                                                                    net.brarara.guicontrols.EsBorderFactory.H2_BORDER, 
                                                                    this.dataClass, 
                                                                    parentObject, 
                                                                    getList(), 
                                                                    tLayout, 
                                                                    this.filter);
      //Set parameters for ESPanelObjectArray
      panelObjectArray.setCreateIsAllowed(this.createAllowed);
      // The create, edit and delete permissions are set before init(), which comes next.
      panelObjectArray.setEditIsAllowed(this.editAllowed);
      panelObjectArray.setDeleteIsAllowed(this.deleteAllowed);
      panelObjectArray.init();
      return panelObjectArray;
    } catch(Exception e) {
      // Any failure is logged (with full detail at debug trace level) and yields null, which
      // createComponent turns into a RuntimeException.
      if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
        GenLog.dumpException(e, "Exception in create EsPanelObjectArray ! ", false, true);
      }
      else {
        GenLog.dumpExceptionError("Exception in create EsPanelObjectArray ! ", e);
      }
    }
    return null;
  }
  /**
   * Attention can be called only for ES_USER_DEFINED
   */
   private final JComponent createUserDefinedGuiControl() {
    try {
      // Instantiated through the no-argument constructor; a new control is created on each call.
      Object component = this.guiControlClass.newInstance();
      if (!(component instanceof JComponent)) {
         throw new RuntimeException("class <" + guiControlClass.getName() + "> "
             + "should be instance of JComponent !");
      }
      // Both type checks throw inside this try, so they are caught below, logged, and turned into
      // a null return, not propagated.
      if (!(component instanceof EsUserDefinedGuiControlEnabled)) {
         throw new RuntimeException("class <" + guiControlClass.getName() + "> "
            + "should implement EsUserDefinedGuiControlEnabled !");
      }
      ((EsUserDefinedGuiControlEnabled)component).setParameter(this.guiControlAttrs);
      ((EsUserDefinedGuiControlEnabled)component).setMask(this.mask);
      return (JComponent)component;
    } catch(Exception e) {
      // A null result here makes createComponent throw "Cannot Create Component of type: 99999".
      GenLog.dumpException(e, "createUserDefinedGuiControl", false, true);
       return null;
    }
   }
  
   public String[] getFieldNamesToView() {
     return this.fieldNamesToView;
   }
}
