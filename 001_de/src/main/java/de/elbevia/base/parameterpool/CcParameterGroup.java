/*
 * Models one node of a parameter tree: a group that holds CcParameter children in parameters and
 * nested CcParameterGroup children in groups, and builds Swing edit panels for them. addAttribute
 * and addElement fill the node from named attribute strings and child elements. Most other methods
 * walk the tree recursively, building a dotted id prefix on the way down, to fill a varpool,
 * collect properties, check GUI values or register field descriptions. runEditDialog edits a
 * cloned varpool and commits it only when the dialog succeeds. getValueForColumn, equals and
 * compareTo let groups act as table rows that are identified and sorted by a key parameter.
 */
package de.elbevia.base.parameterpool;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.Serializable;
import java.text.Format;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

import net.brarara.guicontrols.EsBorderFactory;
import net.brarara.guicontrols.EsDialog;
import net.brarara.guicontrols.EsHtmlString;
import net.brarara.guicontrols.EsPanel;
import net.brarara.guicontrols.EsPanelContainer;
import net.brarara.guicontrols.EsPanelContainerTabbed;
import net.brarara.guicontrols.EsPanelFieldInput;
import net.brarara.util.GenAction;
import net.brarara.util.GenIndexModelEnabled;
import net.brarara.util.GenLog;
import net.brarara.util.GenObjectArrayEnabled;
import net.brarara.util.GenParameterProperties;

public class CcParameterGroup
extends CcBaseGroup
implements CcElement, GenObjectArrayEnabled, GenIndexModelEnabled, Comparable, Serializable {
  /**
   * Attribute and element names that addAttribute matches with case-sensitive equals; names not
   * listed here are ignored.
   */
  private final static String ATTR_ID             = new String("id");
  private final static String ATTR_MAXINDEX       = new String("maxindex");
  public  final static String ATTR_ARRAY          = new String("array");
  private final static String ATTR_TYPE           = new String("type");
  private final static String ATTR_HAS_BORDER     = new String("has-border");
  private final static String ATTR_X              = new String("x");
  private final static String ATTR_Y              = new String("y");
  private final static String ATTR_CX             = new String("cx");
  private final static String ATTR_CY             = new String("cy");
  private final static String ATTR_WIDTH          = new String("width");
  private final static String ATTR_HEIGHT         = new String("height");
  private final static String ATTR_VIEW_ID        = new String("view-id");
  private final static String ATTR_KEY_ID         = new String("key");
  private final static String ATTR_DISPLAY_ID     = new String("display-id-at-tooltip");
  private final static String ATTR_NB_TAB_POS     = new String("notebook-tab-pos");
  private final static String ELEM_ICON           = new String("Icon");
  private final static String ELEM_NAME           = new String("Name");
  private final static String ELEM_DESCRIPTION    = new String("Description");

  /**
   * Internal type codes; addAttribute maps the strings "notebook" and "panel" onto them, ignoring
   * case.
   */
  protected final static int  TYPE_NOTEBOOK       = 1;
  protected final static int  TYPE_PANEL          = 2;
  private final static String TYPE_NOTEBOOK_S     = new String("notebook");
  private final static String TYPE_PANEL_S        = new String("panel");

  public static final long serialVersionUID = 200206010500001L;
  private String  id = new String();
  private int     maxindex = 0;
  private boolean array = false;

  /**
   * Defaults to panel, and getPanel treats any value other than TYPE_NOTEBOOK as a panel too.
   */
  private int     type = CcParameterGroup.TYPE_PANEL;
  private boolean border = true;
  private int     xIndex = 0;
  private int     yIndex = 0;
  private int     cx = 1;
  private int     cy = 1;

  /**
   * Becomes true as soon as setXIndex or setYIndex is called, even with 0, and nothing resets it;
   * getPanel uses it to decide whether a subgroup advances the row offset.
   */
  private boolean posIndexSet = false;

  // panel size
  private int width = 0;
  /**
   * Dialog size; runEditDialog passes a Dimension only if at least one side is positive, so width
   * 400 and height 0 gives Dimension(400, 0), while 0 and 0 gives null.
   */
  private int height = 0;

  private String iconName;
  private String name;
  private String description;

  private String viewId = null;
  /**
   * viewCols and viewFormatter are parallel arrays built together on the first getValueForColumn
   * call that passes its null checks, and reused as long as viewCols is non-null; setViewID does
   * not touch them.
   */
  private String viewCols[] = null;  // derived from viewId
  private Format viewFormatter[] = null;
  private String keyID = null;
  private boolean displayIdAtTooltip = false;
  /**
   * Used only when the group is a notebook; addAttribute stores the parsed integer here unchanged.
   */
  private int tabPlacement = JTabbedPane.TOP;

  public CcParameterGroup() {
    super();
  }

  public CcParameterGroup(CcParameterDefinition paramDef) {
    super(paramDef);
  }

  /**
   * Shorthand for an editable dialog titled with the group name and no extra actions.
   */
  public boolean runEditDialog() throws Exception {
    return runEditDialog(null, true);
  }

  public boolean runEditDialog(String title, boolean editable) throws Exception {
    return runEditDialog(title, editable, null);
  }

  public boolean runEditDialog(String title, boolean editable, GenAction[] actions) throws Exception {

    // Edits go into a clone, so the live varpool is left untouched unless the dialog reports
    // success.
    CcParameterVarpool tmpVarpool = (CcParameterVarpool)getVarpool().clone();

    // The resource fields are filled for the whole subtree before any panel is built, because
    // getPanel and getParameterPanel look names and enum listeners up in this same res.
    CcParameterResFields res = new CcParameterResFields();
    createInputFieldDesc(res);

    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
      GenLog.dumpDebugMessage("dialog title: <"+getName()+">");
    }
    Dimension size = null;
    if (width > 0 || height > 0) {
      size = new Dimension(width, height);
    }
    // A null title falls back to getName(); editable is passed inverted, and size stays null
    // unless width or height was set.
    boolean success = EsDialog.runModalDialog(title==null?getName():title, res,  
                                              getPanel(getVarpool(), tmpVarpool, res), 
                                              true, null, null, actions, !editable, size, 
                                              CcParameterPool.getDialogFactory());
    // Only on success does the edited copy replace the varpool; on cancel the copy is dropped.
    if (success) {
      setVarpool(tmpVarpool);
    }
    return success;
  }

  /**
   * return EsPanelFieldInput for group containing CcParameter's
   */
  public EsPanel getParameterPanel(CcParameterVarpool varpool, CcParameterVarpool tmpVarpool, CcParameterResFields res)
    throws Exception {

    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
      GenLog.dumpDebugMessage("inputfield title: <"+getName()+">");
    }

    // One field-input panel holds this group's direct parameters only; subgroups get their own
    // panels through getPanel.
    EsPanelFieldInput fi = new EsPanelFieldInput(getName(),
        res,
        EsBorderFactory.H2_BORDER,
        varpool,
        tmpVarpool);

    // add the local parameter
    fi.addComponentsFromRes(res, getParameterNamesForGui());
    // now add some ActionListener to component (e.g. JComboBox)
    String[] keys = res.getEnumKeys();
    // res is shared by the whole tree, so its enum keys may belong to other groups; only keys that
    // resolve to a JComboBox in this panel are considered.
    for(int iKey=0; iKey < keys.length; iKey++)
    {
      Component c = fi.getDataComponentByName(keys[iKey]);
      if (c instanceof JComboBox)
      {
        JComboBox cb = (JComboBox)c;
        CcEnumerationListener listener = res.getEnum(keys[iKey]);
        // A listener is attached only when it has ids to disable, and it is first given this panel
        // and the visible parameter names, without separators, to act on.
        if (listener!=null && listener.hasIdsToDisable())
        {
          listener.setInfo(fi, getParameterNames());
          if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcParameterGroup.getParameterPanel: addActionListener="+keys[iKey]);
          }
          cb.addActionListener(listener);
        }
      }
    }

    return fi;
  }

  public EsPanel getPanel(CcParameterVarpool varpool, CcParameterVarpool tmpVarpool, CcParameterResFields res)
    throws Exception {

    EsPanel panelContainer;
    // Notebook: when direct parameters exist, their panel becomes the first tab, followed by one
    // tab per subgroup in list order, each built recursively.
    if (getType() == CcParameterGroup.TYPE_NOTEBOOK) {

      panelContainer = new EsPanelContainerTabbed(
          null,
          res,
          EsBorderFactory.NO_BORDER_TITLE_HIDDEN);
      ((EsPanelContainerTabbed)panelContainer).setTabPlacement(tabPlacement);

      if (parameters.size() > 0) {
        ((EsPanelContainerTabbed)panelContainer).addPanel(getParameterPanel(varpool, tmpVarpool, res));
      }

      for (int i=0; i < groups.size(); i++) {
        ((EsPanelContainerTabbed)panelContainer).addPanel(
          ((CcParameterGroup)groups.get(i)).getPanel(varpool, tmpVarpool, res));
      }
    }

    else { // assume (getType() == CcParameterGroup.TYPE_PANEL)
      // Panel: children are placed on a grid by x, y, cx and cy.
      panelContainer = new EsPanelContainer(
          getName(),
          res,
          EsBorderFactory.NO_BORDER_TITLE_HIDDEN);

      // When direct parameters exist they take cell (0,0), and every subgroup row shifts down by
      // one; e.g. parameters plus two unpositioned subgroups place them at rows 0, 1 and 2, since
      // offset goes 1, 2, 3.
      int offset = 0;
      if (parameters.size() > 0) {
        ((EsPanelContainer)panelContainer).addPanel(getParameterPanel(varpool, tmpVarpool, res), 0, 0, 1, 1);
        offset = 1;
      }

      for (int i=0; i < groups.size(); i++) {
        CcParameterGroup paramGroup = (CcParameterGroup)groups.get(i);
        // Nested panels sit with no gap; a subgroup with explicit y=3 and offset 1 lands at row 4
        // and leaves offset unchanged.
        Insets insets = new Insets(0, 0, 0, 0);
        ((EsPanelContainer)panelContainer).addPanel(
          paramGroup.getPanel(varpool, tmpVarpool, res),
          paramGroup.getXIndex(), paramGroup.getYIndex() + offset, paramGroup.getCX(), paramGroup.getCY(),
          insets);
        // groups without an explicit position index are stacked one below the other
        if (!paramGroup.hasPosIndex()) {
          offset++;
        }
      }

      // A CcParameterGroupArray gets a 2-pixel empty border on every side; other groups get none.
      if (this instanceof CcParameterGroupArray)
        // only if this group is part of an array, we want a small margin
        ((EsPanelContainer)panelContainer).setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      else
        ((EsPanelContainer)panelContainer).setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    }

    return panelContainer;
  }

  /**
   * Always true, so callers use editTheDataObject rather than a generic editor.
   */
  public boolean hasOwnEditPanel(Object second) {
    return true;
  }

  /**
   * Returns this group after a successful dialog, whose result is already committed to the
   * varpool, and null after a cancel.
   */
  public GenObjectArrayEnabled editTheDataObject(Object second)
      throws Exception {
    if (runEditDialog())
      return this;
    else
      return null;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Method helper for JTable.
   *
   * Retrieves value from CcParameterVarpool for the given column
   */
  public Object getValueForColumn(int column) {

    // Every failure path returns "@NA": missing view or id, missing variable, or any exception.
    String ID = "@NA"; // default return value for invalid values
    try {
      if (viewId == null || getId() ==null) {
        return ID;
      }


      // Parses viewId once; "amount, date" gives viewCols ["amount","date"] in that order, each
      // trimmed, with the formatter of the direct parameter whose id matches, or null if none
      // does; subgroups are not searched.
      if (viewCols == null) {
        // syntax: viewedColumn1, viewedColumn2, ..., viewedColumnN
        StringTokenizer tokenizer = new StringTokenizer(viewId, ",");
        // we want to use the same order for views as is used at viewId
        viewCols      = new String[tokenizer.countTokens()];
        // countTokens is called again before any token is consumed, so both arrays get the same
        // length.
        viewFormatter = new Format[tokenizer.countTokens()];
        int counter=0;
        while (tokenizer.hasMoreTokens()) {
          viewCols[counter] = tokenizer.nextToken().trim();
          // lookup formatter
          viewFormatter[counter] = null;
          for (Iterator i = parameters.iterator(); i.hasNext();) {
            CcParameter param = (CcParameter) i.next();
            if (viewCols[counter].equals(param.getId())) {
              viewFormatter[counter] = param.getFormatter();
              break;
            }
          }
          counter++;
        }
      }

      CcParameterVarpool tmpVarpool = getVarpool();
      // The varpool key is the group id, a dot and the column name, e.g. "order.amount"; a column
      // index outside viewCols throws, which the outer catch logs and turns into "@NA".
      ID = getId() + '.' + viewCols[column];
      if (tmpVarpool == null || !tmpVarpool.existVar(ID)) {
        return "@NA";
      }
      // A null value ends in the outer catch through toString, so it also yields "@NA".
      Object value = tmpVarpool.getValue(ID);

      // format if possible
      if (viewFormatter[column] != null) {
        // If the formatter rejects the value, the raw value is read again and shown unformatted.
        try {
          // at this moment, we assume the viewFormatter to be instance of
          // java.text.DecimalFormat, java.text.SimpleDateFormat and so forth.
          value = viewFormatter[column].format(value);
        } catch (Exception ex) {
          // do not format, because format does not match
          value = tmpVarpool.getValue(ID);
        }
      }

      return value.toString();
    } catch (Exception ex) {
      GenLog.dumpExceptionError("CcParameterGroup.getViewValue Name=" + ID, ex);
      return "@NA";
    }
  }



  /**
   * Builds the list a field-input panel lays out; separator texts come before their parameter's
   * name and are added even when that parameter is hidden, and null separator entries stay null.
   */
  public Object[] getParameterNamesForGui() {
    // collect parameter which are visible for GUIs
    ArrayList vect = new ArrayList(parameters.size());
    for (int i = 0; i < parameters.size(); i++) {
      CcParameter param = (CcParameter) parameters.get(i);
      // Non-null separators are wrapped in EsHtmlString.
      if (param.hasSeparatorText()) {
        Object[] sep = param.getSeparatorText();
        for(int s=0; s < sep.length; s++) {
            vect.add(sep[s]==null?null:new EsHtmlString(sep[s].toString()));
        }
      }

      if (param.isVisible())
        vect.add(param.getFullName());
    }

    // copy stuff from collection to array
    Object params[] = new Object[vect.size()];
    for (int i = 0; i < params.length; i++)
      params[i] = vect.get(i);

    return params;
  }


  /**
   * Only the full names of visible direct parameters, with no separators and no subgroup entries.
   */
  public String[] getParameterNames() {
    // collect parameter which are visible for GUIs
    ArrayList vect = new ArrayList(parameters.size());
    for (int i = 0; i < parameters.size(); i++) {
      CcParameter param = (CcParameter) parameters.get(i);
      if (param.isVisible())
            vect.add(param.getFullName());
    }

    // copy stuff from collection to array
    return (String [])vect.toArray(new String[0]);
  }

  /**
   * One entry per direct parameter, hidden ones included, in list order.
   */
  public String[] getLoadValues() {
    // collect the load values of all parameters
    ArrayList vect = new ArrayList(parameters.size());
    for (int i = 0; i < parameters.size(); i++) {
      CcParameter param = (CcParameter) parameters.get(i);
      vect.add(param.getLoadValue());
    }

    // copy stuff from collection to array
    return (String [])vect.toArray(new String[0]);
  }

  public void setId(String id)                  { this.id = id; }
  public String getId()                         { return id;}
  public void setMaxIndex(int maxindex)         { this.maxindex = maxindex; }
  public int  getMaxIndex()                     { return maxindex; }
  public void setArray(boolean array)           { this.array = array; }
  public boolean isArray()                      { return array; }
  public void setViewID(String viewId)          { this.viewId = viewId;}
  public String getViewID()                     { return viewId;}
  public void setKeyID(String keyID)            { this.keyID = keyID;}
  public String getKeyID()                      { return keyID;}
  public void setType(int type)                 { this.type = type; }
  public int  getType()                         { return type; }
  public void setBorder(boolean border)         { this.border = border; }
  public boolean getBorder()                    { return border; }
  /**
   * Setting either index marks the group as explicitly positioned, which stops getPanel from
   * stacking it.
   */
  public void setXIndex(int xIndex)             { this.xIndex = xIndex; posIndexSet = true; }
  public int  getXIndex()                       { return xIndex; }
  public void setYIndex(int yIndex)             { this.yIndex = yIndex; posIndexSet = true;  }
  public int  getYIndex()                       { return yIndex; }
  public void setCX(int cx)                     { this.cx = cx; }
  public int  getCX()                           { return cx; }
  public void setCY(int cy)                     { this.cy = cy; }
  public int  getCY()                           { return cy; }
  public boolean hasPosIndex()                  { return posIndexSet; }
  public boolean isDisplayIdAtTooltip()         { return displayIdAtTooltip; }
  public void setDisplayIdAtTooltip(boolean displayIdAtTooltip)  {
    this.displayIdAtTooltip = displayIdAtTooltip;
  }
  public void setTabPlacement(int p)            { tabPlacement = p; }
  public int getTabPlacement()                  { return tabPlacement; }

  public void setIconName(String iconName)      { this.iconName = iconName; }
  public String getIconName()                   { return iconName; }
  public void setName(String name)              { this.name = name; }
  public String getName()                       { return name; }
  public void setDescription(String description){ this.description = description; }
  public String getDescription()              { return description; }

  /**
   * Prefixes end with a dot: a null prefix becomes "", then group "outer" makes "outer." and its
   * subgroup "inner" makes "outer.inner."; a group with a null or empty id adds nothing.
   */
  public void fillVarpool(String prefix, Map destVarpool) throws Exception {
    if (prefix == null) {
      prefix = new String();
    }

    String myId = getId();
    if (myId != null && myId.length() > 0) {
      prefix += getId();
      prefix += '.';
    }

    for (int i=0; i < parameters.size(); i++) {
      // The tooltip flag is pushed down only as true and is never cleared on children; it is set
      // before each child fills, so the child sees it.
      if (isDisplayIdAtTooltip()) {
        ((CcParameter)parameters.get(i)).setDisplayIdAtTooltip(true);
      }
      ((CcParameter)parameters.get(i)).fillVarpool(prefix, destVarpool);
    }

    for (int i=0; i < groups.size(); i++) {
      if (isDisplayIdAtTooltip()) {
        ((CcParameterGroup)groups.get(i)).setDisplayIdAtTooltip(true);
      }
      ((CcParameterGroup)groups.get(i)).fillVarpool(prefix, destVarpool);
    }
  }

  /**
   *  Evaluate the GUI state of all parameters and subgroups.
   */
  public void evaluateGui() {
    // recursive descent
    for (int i=0; i < parameters.size(); i++)
      ((CcParameter)parameters.get(i)).evaluateGui();
    for (int i=0; i < groups.size(); i++)
      ((CcParameterGroup)groups.get(i)).evaluateGui();
  }

  /**
   *  Fill all last used properties into a GenParameterProperties object.
   */
  public void setProperties(GenParameterProperties props, String prefix) {
    // An array group passes the prefix through unchanged, even null; other groups put the dot
    // before the id, so "" becomes "outer" and then "outer.inner", with no trailing dot, unlike
    // fillVarpool.
    if (!(this instanceof CcParameterGroupArray)) {
      if (prefix == null) {
        prefix = new String();
      }

      String myId = getId();
      if (myId != null  &&  myId.length() > 0) {
        if (prefix.length() > 0) { prefix += "."; }
        prefix += getId();
      }
    }
    super.setProperties(props, prefix);
  }

  /**
   *  Put some last used properties into a given ArrayList to compare the
   *  given ArrayList with the properties held in a GenParameterProperties
   *  object.
   *  This is just the opposite function to setProperties().
   */
  public void updateProperties(String prefix, ArrayList distStorage) throws Exception {
    // Same prefix rule as fillVarpool, trailing dot included, except that array groups keep the
    // incoming prefix.
    if (!(this instanceof CcParameterGroupArray)) {
      if (prefix == null) {
        prefix = new String();
      }

      String myId = getId();
      if (myId != null && myId.length() > 0) {
        prefix += getId();
        prefix += '.';
      }
    }

    // recursive descent
    for (int i=0; i < parameters.size(); i++)
      ((CcParameter)parameters.get(i)).updateProperties(prefix, distStorage);
    for (int i=0; i < groups.size(); i++)
      ((CcParameterGroup)groups.get(i)).updateProperties(prefix, distStorage);
  }

  /**
   *  Check if data from GUI is correct for each parameter of this group
   *  and its subgroups. Findings are added to the given ArrayList.
   */
  public void checkGuiValues(String prefix, ArrayList distStorage) throws Exception {
    // Same prefix rule as updateProperties; findings from all descendants collect in the one
    // distStorage list.
    if (!(this instanceof CcParameterGroupArray)) {
      if (prefix == null) {
        prefix = new String();
      }

      String myId = getId();
      if (myId != null && myId.length() > 0) {
        prefix += getId();
        prefix += '.';
      }
    }

    // recursive descent
    for (int i=0; i < parameters.size(); i++)
      ((CcParameter)parameters.get(i)).checkGuiValues(prefix, distStorage);
    for (int i=0; i < groups.size(); i++)
      ((CcParameterGroup)groups.get(i)).checkGuiValues(prefix, distStorage);
  }

  /**
   *  put all grp and param-tags together and create input field definition
   *  for this group, including name and tooltip.
   */
  public void createInputFieldDesc(CcParameterResFields res) {
    // Registers the group name under itself and a "<name>.ToolTip" entry that falls back to the
    // name when there is no description; an unnamed group adds nothing but still recurses.
    if (getName() != null) {
      res.add(getName(), getName());
      res.add(getName()+".ToolTip", (getDescription()==null?getName():getDescription()));
    }
    for (int i=0; i < parameters.size(); i++)
      ((CcParameter)parameters.get(i)).createInputFieldDesc(res);

    for (int i=0; i < groups.size(); i++)
      ((CcParameterGroup)groups.get(i)).createInputFieldDesc(res);
  }

  /**
   *  create entries for validation of input data if input field defn
   *  is used with EsPanelFieldInput.
   */
  public void createFieldDescs(Map destStorage) {
    // A group adds no descriptions of its own and only delegates to its parameters and subgroups.
    for (int i=0; i < parameters.size(); i++)
      ((CcParameter)parameters.get(i)).createFieldDescs(destStorage);

    for (int i=0; i < groups.size(); i++)
      ((CcParameterGroup)groups.get(i)).createFieldDescs(destStorage);
  }

  /**
   * Each name is tested against every known attribute with no early return; numeric attributes
   * throw NumberFormatException on non-numeric values, and boolean ones are true only for "true"
   * in any case.
   */
  public void addAttribute(String name, String value) {

    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
          GenLog.dumpDebugMessage("CcParameterGroup.add: name="+name +" ; value="+value);
    }

    if (name.equals(ATTR_ID)) {
           setId(value);
    }
    if (name.equals(ATTR_MAXINDEX)) {
           setMaxIndex(Integer.parseInt(value));
    }
    if (name.equals(ATTR_ARRAY)) {
      if (value.equalsIgnoreCase("true"))
        setArray(true);
      else
        setArray(false);
    }
    if (name.equals(ATTR_VIEW_ID)) {
           setViewID(value);
    }
    if (name.equals(ATTR_KEY_ID)) {
           setKeyID(value);
    }
    // A type string other than "notebook" or "panel" leaves the current type unchanged.
    if (name.equals(ATTR_TYPE)) {
      if (value.equalsIgnoreCase(TYPE_NOTEBOOK_S))
         setType(CcParameterGroup.TYPE_NOTEBOOK);
      if (value.equalsIgnoreCase(TYPE_PANEL_S))
         setType(CcParameterGroup.TYPE_PANEL);
    }
    if (name.equals(ATTR_HAS_BORDER)) {
      if (value.equalsIgnoreCase("true"))
        setBorder(true);
      else
        setBorder(false);
      }
    if (name.equals(ATTR_X)) {
           setXIndex(Integer.parseInt(value));
    }
    if (name.equals(ATTR_Y)) {
           setYIndex(Integer.parseInt(value));
    }
    if (name.equals(ATTR_CX)) {
           setCX(Integer.parseInt(value));
    }
    if (name.equals(ATTR_CY)) {
           setCY(Integer.parseInt(value));
    }
    if (name.equals(ATTR_WIDTH)) {
           this.width = Integer.parseInt(value);
    }
    if (name.equals(ATTR_HEIGHT)) {
           this.height = Integer.parseInt(value);
    }
    if (name.equals(ATTR_DISPLAY_ID)) {
      if (value.equalsIgnoreCase("true"))
        setDisplayIdAtTooltip(true);
      else
        setDisplayIdAtTooltip(false);
    }
    // Stored without going through setTabPlacement, with no range check.
    if (name.equals(ATTR_NB_TAB_POS)) {
           this.tabPlacement = Integer.parseInt(value);
    }
    if (name.equals(ELEM_ICON)) {
           setIconName(value);
    }
    if (name.equals(ELEM_NAME)) {
           setName(value);
    }
    if (name.equals(ELEM_DESCRIPTION)) {
           setDescription(value);
    }
  }

  /**
   * Groups are tested first; anything that is neither a group nor a parameter is rejected.
   */
  public void addElement(CcElement element) {
    if (element instanceof CcParameterGroup) {
      groups.add(element);
    }
    else
    if (element instanceof CcParameter) {
      parameters.add(element);
    }
    else
      throw new IllegalArgumentException("element not instance of CcParameterGroup/CcParameter");
  }

  /**
   * Compare two groups by comparing their key parameters.
   * @param o object to be compared
   * @return true, if this group's key parameter equals the other group's
   * key parameter; identity if a key ID is missing; false else.
   **/
  public boolean equals(Object o) {
    if (o instanceof CcParameterGroup) {
      CcParameterGroup grpToCompare = (CcParameterGroup) o;

      // Without a key id on both sides, groups are equal only if they are the same object.
      if (this.getKeyID() == null || grpToCompare.getKeyID() == null)
      {
        return (this == grpToCompare);
      }

      CcParameter thisKeyParameter =  null;
      CcParameter oKeyParameter =  null;

      // determine CcParameterGroup(o.getKeyID())
      for (int j = 0; j < grpToCompare.parameters.size(); j++) {
        // The key parameter is the first direct parameter whose id equals the key id; subgroups
        // are not searched.
        String key = grpToCompare.getKeyID();
        CcParameter param = (CcParameter) grpToCompare.parameters.get(j);
        if (param != null  && key.equals(param.getId())) {
          oKeyParameter = param;
          break;
        }
      }

      // determine CcParameterGroup(this.getKeyID())
      for (int j = 0; j < this.parameters.size(); j++) {
        String key = this.getKeyID();
        CcParameter param = (CcParameter) this.parameters.get(j);
        if (param != null  && key.equals(param.getId())) {
          thisKeyParameter = param;
          break;
        }
      }

      // invoke CcParameter.equals
      if (thisKeyParameter == null || oKeyParameter == null) {
        return false;
      }
      return (thisKeyParameter.equals(oKeyParameter));

    }

    return false;
  } // End of equals()

  /**
   * implement interface Comparable
   * compare to object by their key parameters
   * @param o the Object to be compared
   * @return  a negative integer, zero, or a positive integer as this object is
   * less than, equal to, or greater than the specified
   * @throws ClassCastException - if the specified object's type prevents it
   *  from being compared to this Object.
   */
  public int compareTo(Object o) {
    // Unlike equals, a missing key id or key parameter makes groups compare as 0 rather than
    // unequal.
    if (!(o instanceof CcParameterGroup)) throw new ClassCastException(o.getClass().toString()+"not instanceof CcParameterGroup!");

    CcParameterGroup grpToCompare = (CcParameterGroup) o;

    CcParameter thisKeyParameter =  null;
    CcParameter oKeyParameter =  null;

    String key1 = this.getKeyID();
    String key2 = grpToCompare.getKeyID();
    
        // With both key ids present, each side's key parameter is looked up by id among its direct
        // parameters.
        if (key1 != null && key2 != null)
        {
          // determine CcParameterGroup(o.getKeyID())
          for (int j = 0; j < grpToCompare.parameters.size(); j++) {
            CcParameter param = (CcParameter) grpToCompare.parameters.get(j);
            if (param != null  && key2.equals(param.getId())) {
              oKeyParameter = param;
              break;
            }
          }
    
          // determine CcParameterGroup(this.getKeyID())
          for (int j = 0; j < this.parameters.size(); j++) {
            CcParameter param = (CcParameter) this.parameters.get(j);
            if (param != null && key1.equals(param.getId())) {
              thisKeyParameter = param;
              break;
            }
          }
    
        }
        else
        {
          return 0;
        }

    // invoke CcParameter.compareTo
    if (thisKeyParameter!=null && oKeyParameter!=null) {
        return (thisKeyParameter.compareTo(oKeyParameter));
    }
    else {
        return 0;
    }

  }

  /**
   *  output stuff for debug purposes
   */
  public String dump() {
    // Lists the identity, type, layout, icon, name and description fields; view, key, size,
    // tooltip and tab settings are not included.
    StringBuffer buf = new StringBuffer();
    buf.append("CcParameterGroup:\n");
    buf.append("ID          = ").append(id).append('\n');
    buf.append("MAXINDEX    = ").append(maxindex).append('\n');
    buf.append("ARRAY       = ").append(array).append('\n');
    buf.append("TYPE        = ").append(type ).append('\n');
    buf.append("HASBORDER   = ").append(border ).append('\n');
    buf.append("XINDEX      = ").append(xIndex ).append('\n');
    buf.append("YINDEX      = ").append(yIndex ).append('\n');
    buf.append("CX          = ").append(cx ).append('\n');
    buf.append("CY          = ").append(cy ).append('\n');

    buf.append("ICON        = ").append(iconName ).append('\n');
    buf.append("NAME        = ").append(name ).append('\n');
    buf.append("DESCRIPTION = ").append(description ).append('\n');
    return buf.toString();
  }

}
