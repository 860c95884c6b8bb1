/*
 * Shows an editable list of objects in a Swing panel with action buttons below it. The constructor
 * builds a model, wraps it in a data store component and links the two. The model holds cloned
 * elements, permission flags and a property-change support. Setting the list, and each successful
 * add, replace or delete, fires a "DataChanged" event to listeners registered through the panel.
 * Each row is wrapped in a DataObject, whose edit runs either the element's own editor or a modal
 * field dialog, rejects duplicates by reopening the edit, and writes the result back into the
 * model.
 */
package net.brarara.guicontrols;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.brarara.util.DefaultDataStore;
import net.brarara.util.GenActionDescriptor;
import net.brarara.util.GenButtonPanel;
import net.brarara.util.GenDataStore;
import net.brarara.util.GenDataStoreEnabledAbstract;
import net.brarara.util.GenFilterPatternEnabled;
import net.brarara.util.GenLog;
import net.brarara.util.GenObjectArrayElementFactory;
import net.brarara.util.GenObjectArrayEnabled;
import net.brarara.util.GenObjectIsDeletable;
import net.brarara.util.GenObjectIsEditable;
import net.brarara.util.GuiUtil;
import net.brarara.util.TableLayout;

public class EsPanelObjectArray extends EsPanelDataStore {

  /**
   * Shared by the static confirmation and error dialogs below; getString throws
   * MissingResourceException if one of their keys is absent.
   */
  private static transient ResourceBundle res = ResourceBundle.getBundle("net.brarara.guicontrols.Res");

  private ObjectArrayDataStoreComponent dataStoreComponent = null;
  private ObjectArrayDataStoreModel dataStoreModel = null;
  private Object filter = null;

  public EsPanelObjectArray(String localeDescription, String detailTitle, ResourceBundle resGui,
      EsBorderFactory borderFct, Class objectArrayElementClass, Object parentDataObject, Object[] fieldNamesToEdit, TableLayout tableLayout, Object filter) throws Exception {
    // The model and component have to be built inside the super call because the superclass
    // constructor takes the component, so they are read back afterwards instead of being kept in
    // locals.
    super(localeDescription, resGui, borderFct, new ObjectArrayDataStoreComponent(new ObjectArrayDataStoreModel(detailTitle,
        resGui, tableLayout, objectArrayElementClass, parentDataObject, fieldNamesToEdit), filter));
    dataStoreComponent = (ObjectArrayDataStoreComponent)super.getDataStoreComponent();
    // The outer class may read the nested class's private dataStore field; it holds the model that
    // was passed in at construction.
    dataStoreModel = (ObjectArrayDataStoreModel)dataStoreComponent.dataStore;
    // This link must exist before setDataObjects runs, because that method calls reloadModel on
    // the component and would throw a NullPointerException otherwise.
    dataStoreModel.setComponent(dataStoreComponent);

    this.filter = filter;
  }

  /**
   * Builds the button bar from createActions and places it in the SOUTH region, wrapped in a panel
   * so the buttons sit at the WEST edge instead of stretching across.
   */
  public void init() {
    GenButtonPanel buttonPanel = new GenButtonPanel(createActions(null, null), SwingConstants.VERTICAL, false);
    JPanel addsubpanel = new JPanel(new BorderLayout());
    addsubpanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
    addsubpanel.add(buttonPanel, BorderLayout.WEST);
    // A GridLayout(1, 0) has one row and as many equal-width columns as there are buttons, so the
    // buttons end up side by side even though VERTICAL was passed above.
    buttonPanel.setLayout(new GridLayout(1, 0));
    add(addsubpanel, BorderLayout.SOUTH);
  }

  /**
   * The model stores clones of the non-null, non-duplicate elements, reloads the component and
   * fires "DataChanged".
   */
  public void setDataObjects(GenObjectArrayEnabled[] dataObjs) {
    dataStoreModel.setDataObjects(dataObjs);
  }

  /**
   * Returns a new array whose runtime type is the element class given to the constructor.
   */
  public GenObjectArrayEnabled[] getDataObjects() {
    return dataStoreModel.getDataObjects();
  }

  /**
   * Listeners receive "DataChanged" events with null old and new values; PropertyChangeSupport
   * still delivers these because the values are not compared when both are null.
   */
  public synchronized void addDataChangeListener(PropertyChangeListener listener) {
    dataStoreModel.addPropertyChangeListener(listener);
  }

  public synchronized void removeDataChangeListener(PropertyChangeListener listener) {
    dataStoreModel.removePropertyChangeListener(listener);
  }

  /**
   * The flag holds for every row, since the model's isDeleteAllowed ignores its key; the edit and
   * create flags below behave the same way.
   */
  public void setDeleteIsAllowed(boolean isAllowed) {
    dataStoreModel.setDeleteIsAllowed(isAllowed);
  }

  public void setEditIsAllowed(boolean isAllowed) {
    dataStoreModel.setEditIsAllowed(isAllowed);
  }

  public void setCreateIsAllowed(boolean isAllowed) {
    dataStoreModel.setCreateIsAllowed(isAllowed);
  }

  /**
   * confirmDelete asks the user to confirm a deletion.
   *
   * @return boolean true wenn yes
   */

  private static boolean confirmDelete() {
    String t = res.getString("LoeschenBestaetigen.Title");
    String q = res.getString("LoeschenBestaetigen");
    // Only an explicit YES returns true; NO or closing the dialog counts as a refusal.
    if ( (JOptionPane.showConfirmDialog(GuiUtil.getAppRootFrame(), q, t,
        JOptionPane.YES_NO_OPTION)) == JOptionPane.YES_OPTION) {
      return true;
    }
    else {
      return false;
    }
  }

  private static void showEditNotAllowed() {
    String t = res.getString("AendernNichtErlaubt.Title");
    String q = res.getString("AendernNichtErlaubt");
    JOptionPane.showMessageDialog(GuiUtil.getAppRootFrame(), q, t, JOptionPane.ERROR_MESSAGE);
  }

  private static void showDuplicatedObjectNotAllowed() {
    String t = res.getString("DoppelteObjNichtErlaubt.Title");
    String q = res.getString("DoppelteObjNichtErlaubt");
    JOptionPane.showMessageDialog(GuiUtil.getAppRootFrame(), q, t, JOptionPane.ERROR_MESSAGE);
  }

  private static void showDeleteNotAllowed() {
    String t = res.getString("LoeschenNichtErlaubt.Title");
    String q = res.getString("LoeschenNichtErlaubt");
    JOptionPane.showMessageDialog(GuiUtil.getAppRootFrame(), q, t, JOptionPane.ERROR_MESSAGE);
  }

  // ########################################### static subclasses ######################################

  public static class ObjectArrayDataStoreModel extends GenDataStoreEnabledAbstract {

    private ObjectArrayDataStoreComponent dataStoreComponent = null;
    private String detailTitle = null;
    private TableLayout tableLayout = null;
    /**
     * Holds copies of the caller's elements in display order; contains, indexOf and remove here
     * all rely on the elements' equals.
     */
    private ArrayList<GenObjectArrayEnabled> dataObjects = new ArrayList<>();
    private Class objectArrayElementClass = null;
    private Object parentDataObject = null;
    private String[] fieldNamesToEdit = null;
    private ResourceBundle res = null;
    /**
     * One-shot flag set by createNewDataObject and cleared by the next getSelectionIndex call.
     */
    private boolean elemInserted = false;
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private boolean deleteIsAllowed = true;
    private boolean createIsAllowed = true;
    private boolean editIsAllowed = true;

    public ObjectArrayDataStoreModel(String detailTitle, ResourceBundle res, TableLayout tableLayout, Class objectArrayElementClass, Object parentDataObject, Object[] fieldNamesToEdit) {
      this.detailTitle = detailTitle;
      this.tableLayout = tableLayout;
      this.objectArrayElementClass = objectArrayElementClass;
      this.parentDataObject = parentDataObject;
      this.res = res;
      // Each field name is stored as its toString value, so a null array or a null entry throws a
      // NullPointerException here.
      this.fieldNamesToEdit = new String[fieldNamesToEdit.length];
      for (int i=0; i<this.fieldNamesToEdit.length; i++) {
        this.fieldNamesToEdit[i] = fieldNamesToEdit[i].toString();
      }
    }

    public void setComponent(ObjectArrayDataStoreComponent dataStoreComponent) {
      this.dataStoreComponent = dataStoreComponent;
    }

    public String getEditTitle() {
      return detailTitle;
    }

    public TableLayout getTableLayout() {
      return tableLayout;
    }

    public String[] getFieldNames() {
      return fieldNamesToEdit;
    }

    public ResourceBundle getResource() {
      return res;
    }

    public Object getParentDataObject() {
      return parentDataObject;
    }

    public void setDeleteIsAllowed(boolean allowed) {
      deleteIsAllowed = allowed;
    }

    public boolean isDeleteAllowed(Object key) {
      return deleteIsAllowed;
    }

    public void setEditIsAllowed(boolean allowed) {
      editIsAllowed = allowed;
    }

    public boolean isEditAllowed(Object key) {
      return editIsAllowed;
    }

    public void setCreateIsAllowed(boolean allowed) {
      createIsAllowed = allowed;
    }

    public boolean isCreateAllowed(Object key) {
      return createIsAllowed;
    }

    /**
     * Rebuilds the list from scratch, e.g. [a, null, b, a2] with a2 equal to a yields clones of a
     * and b only. An element whose clone fails is logged and left out.
     */
    public void setDataObjects(GenObjectArrayEnabled[] dataObjs) {
      dataObjects.clear();
      if (dataObjs != null) {
        for (int i=0; i<dataObjs.length; i++) {
          try {
            if (dataObjs[i] != null) {
              Object elem = dataObjs[i].clone();
              if (!dataObjects.contains(elem)) {
                dataObjects.add((GenObjectArrayEnabled)elem);
              }
            }
          }
          catch (CloneNotSupportedException ex) {
            GenLog.dumpException(ex, "Object must be cloneable !!!", false, true);
          }
        }
      }

      dataStoreComponent.reloadModel();
      fireDataChanged();
    }

    public GenObjectArrayEnabled[] getDataObjects() {
      try {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
          GenLog.dumpDebugMessage("EsPanelObjectArray.ObjectArrayDataStoreModel.getDataObjects: class="+objectArrayElementClass+
              " dataObjs="+(dataObjects != null ? dataObjects.getClass() : "null"));
        // Array.newInstance gives the result the concrete element type, so callers can cast it to
        // that array type; an element of another class raises ArrayStoreException, which is logged
        // together with every element's class and then rethrown.
        return dataObjects.toArray((GenObjectArrayEnabled[])Array.newInstance(objectArrayElementClass, dataObjects.size()));
      }
      catch (ArrayStoreException ex) {
        GenLog.dumpException(ex);
        GenLog.dumpErrorMessage("EsPanelObjectArray.ObjectArrayDataStoreModel.getDataObjects: class="+objectArrayElementClass);
        if (dataObjects != null) {
          Iterator it = dataObjects.iterator();
          while (it.hasNext()) {
            Object elem = it.next();
            GenLog.dumpErrorMessage("EsPanelObjectArray.ObjectArrayDataStoreModel.getDataObjects: elem="+(elem != null ? elem.getClass() : "null"));
          }
        }
        throw ex;
      }
    }

    /**
     * Checks whether the candidate is a duplicate within the list of dataObjects.
     *
     * Returns false if the original object is in the list and the candidate is not,
     * or if the candidate is not a new object and equals the original object.
     * Otherwise returns true if the candidate equals any object in the list.
     */
    public boolean isDuplicateObject(GenObjectArrayEnabled orgObj, GenObjectArrayEnabled candidate, boolean candidateIsNewObject) {
      // Example: the list is [A, B] and A is edited into C. A is present and C is not, so this
      // returns false. Editing A into B passes this test and the next one, and the scan below
      // finds B.
      if (dataObjects.contains(orgObj) && !dataObjects.contains(candidate)) {
        return false;
      }
      else if (!candidateIsNewObject && orgObj != null && candidate != null && orgObj.equals(candidate)) {
        return false;
      }
      else {
        GenObjectArrayEnabled[] initDataValues = getDataObjects();
        for (int i=0; i<initDataValues.length; i++) {
          if (initDataValues[i] != null) {
            if (initDataValues[i].equals(candidate)) {
              return true;
            }
          }
        }
        return false;
      }
    }

    public void replaceDataObject(GenObjectArrayEnabled orgObj, GenObjectArrayEnabled replacement) {
      // indexOf finds the first element equal to orgObj; if none matches, nothing changes and no
      // event is fired.
      if (dataObjects.contains(orgObj)) {
        int orgIdx = dataObjects.indexOf(orgObj);
        dataObjects.set(orgIdx, replacement);
        fireDataChanged();
      }
    }

    @Override // GenDatastoreEnabledAbstract
    public TableLayout getTableLayout(Object key) {
      return tableLayout;
    }

    @Override // GenDatastoreEnabledAbstract
    public GenDataStore[] getAllAsArray(Object key) throws Exception {
      // Every row gets a fresh wrapper with fromCreate false, so editing a row replaces its entry
      // in the list rather than adding a new one.
      GenObjectArrayEnabled[] objs = dataObjects.toArray(new GenObjectArrayEnabled[0]);
      GenDataStore[] genDatastores = new GenDataStore[objs.length];
      for (int i=0; i<genDatastores.length; i++) {
        genDatastores[i] = new DataObject(objs[i], this, false);
      }
      return genDatastores;
    }

    @Override // GenDatastoreEnabledAbstract
    public int getSelectionIndex(Object key) {
      // After an insert, the next call selects the last row, e.g. index 3 in a four-element list;
      // every later call returns -1 until another insert.
      if (elemInserted) {
        elemInserted = false;
        return dataObjects.size()-1;
      }
      return -1;
    }

    @Override // GenDatastoreEnabledAbstract
    public GenDataStore createNewDataObject(Object key) throws Exception {
      GenDataStore rv = null;

      // The parent is unwrapped to its origin object when it is a filter pattern, then asked
      // whether it may be edited; a refusal shows a message and returns null without creating
      // anything.
      if (parentDataObject != null) {
        Object origObj = parentDataObject;
        if (origObj instanceof GenFilterPatternEnabled) {
          origObj = ((GenFilterPatternEnabled)origObj).getOriginObject();
        }
        if (origObj != null && origObj instanceof GenObjectIsEditable) {
          if (!((GenObjectIsEditable)origObj).isEditable(key)) {
            showEditNotAllowed();
            return rv;
          }
        }
      }

      GenObjectArrayEnabled newObj = null;
      // The element is taken from the parent if it is a factory, else from the key if that is one,
      // else from the element class's no-argument constructor.
      if (parentDataObject != null && parentDataObject instanceof GenObjectArrayElementFactory) {
        newObj = ((GenObjectArrayElementFactory)parentDataObject).createNewObjectArrayElement(key);
      }
      else if (key != null && key instanceof GenObjectArrayElementFactory) {
        newObj = ((GenObjectArrayElementFactory)key).createNewObjectArrayElement(key);
      }
      else {
        newObj = (GenObjectArrayEnabled)objectArrayElementClass.newInstance();
      }
      // A factory returning null means nothing is created, and the caller gets null.
      if (newObj == null) {
        return rv;
      }
      // Since fromCreate is true, the edit does not call replaceDataObject; the new element is
      // added to the list only here, after the edit succeeds.
      DataObject dataObj = new DataObject(newObj, this, true);
      dataObj.editDataObject(key);
      if (dataObj.editCanceled) {
        return rv;
      }
      elemInserted = true;
      // After a successful edit, getOriginObject returns the edited copy, not newObj.
      GenObjectArrayEnabled inserted = (GenObjectArrayEnabled)dataObj.getOriginObject();
      dataObjects.add(inserted);

      fireDataChanged();
      rv = dataObj;
      return rv;
    }

    public boolean deleteObject(GenObjectArrayEnabled obj) {
      // Removes only the first element equal to obj and returns false when none matches.
      if (dataObjects.contains(obj)) {
        int index = dataObjects.indexOf(obj);
        dataObjects.remove(index);
        fireDataChanged();
        return true;
      }
      else {
        return false;
      }
    }

    @Override // GenDataStoreEnabledAbstract
    public GenActionDescriptor getCreateActionDescriptor(Object key) {
      return null;
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener pcl) {
      propertyChangeSupport.addPropertyChangeListener(pcl);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener pcl) {
      propertyChangeSupport.removePropertyChangeListener(pcl);
    }

    private void fireDataChanged() {
      propertyChangeSupport.firePropertyChange("DataChanged", null, null);
    }

  } // ObjectArrayDataStoreModel

  // ********************************************************************************************************

  public static class DataObject extends GenDataStoreEnabledAbstract implements GenFilterPatternEnabled {

    /**
     * The row's current value; a successful edit swaps it for the edited copy.
     */
    private GenObjectArrayEnabled objArrayEnabled = null;
    private ObjectArrayDataStoreModel arrayModel = null;
    /**
     * Read by createNewDataObject after editDataObject returns, to tell whether the new element
     * should be added.
     */
    public boolean editCanceled = false;

    private final boolean fromCreate;

    public DataObject(GenObjectArrayEnabled objArrayEnabled, ObjectArrayDataStoreModel arrayModel, boolean fromCreate) {
      this.objArrayEnabled = objArrayEnabled;
      this.arrayModel = arrayModel;
      this.fromCreate = fromCreate;
    }

    public Object getOriginObject() {
      return objArrayEnabled;
    }

    @Override //GenDataStoreEnabledAbstract
    public GenDataStore editDataObject(Object key) throws Exception {
      GenDataStore rv = this;

      GenObjectArrayEnabled objEnabledOrg = objArrayEnabled;
      // The element's own editor works on this clone, so the row value stays untouched until the
      // result passes the duplicate check.
      GenObjectArrayEnabled objEnabledInit = (GenObjectArrayEnabled)objEnabledOrg.clone();
      GenObjectArrayEnabled objEnabled = objArrayEnabled;

      boolean retry;
      do {
        retry = false;
        if (objArrayEnabled.hasOwnEditPanel(key)) {
          objEnabled = objEnabledInit.editTheDataObject(key);
        }
        else {
          // Each dialog pass edits a fresh clone of the current starting value; the field panel
          // receives both the row's value and this copy.
          objEnabled = (GenObjectArrayEnabled)objEnabledOrg.clone();
          EsPanelFieldInput esFieldInput = new EsPanelFieldInput(null, arrayModel.getResource(), null, objArrayEnabled, objEnabled, null).addComponentsFromRes(arrayModel.getResource(),
              arrayModel.getFieldNames());
          boolean saveData = EsDialog.runModalDialog((String)null, arrayModel.getEditTitle(), arrayModel.getResource(), esFieldInput, true);
          // A dialog closed without saving cancels the whole edit and leaves the list unchanged.
          if (saveData == false) {
            editCanceled = true;
            return rv;
          }
        }

        if (objEnabled != null) {
          // The parent's editability is checked again after input, so a refusal discards whatever
          // the user entered.
          if (arrayModel.getParentDataObject() != null) {
            Object origObj = arrayModel.getParentDataObject();
            if (origObj instanceof GenFilterPatternEnabled) {
              origObj = ((GenFilterPatternEnabled)origObj).getOriginObject();
            }
            if (origObj != null && origObj instanceof GenObjectIsEditable) {
              if (!((GenObjectIsEditable)origObj).isEditable(key)) {
                showEditNotAllowed();
                editCanceled = true;
                return rv;
              }
            }
          }

          // On a duplicate the loop runs again, starting from the rejected input so the user can
          // correct it. The comparison still uses the row's original value.
          if (arrayModel.isDuplicateObject(objArrayEnabled, objEnabled, this.fromCreate)) {
            showDuplicatedObjectNotAllowed();
            // retry the edit starting from the rejected input
            objEnabledInit = objEnabled;
            objEnabledOrg = objEnabled;
            retry = true;
          }
          else {
            // Existing rows are replaced in the model, which fires an event. New objects are left
            // for createNewDataObject to add.
            if (!fromCreate) arrayModel.replaceDataObject(objArrayEnabled, objEnabled);
            objArrayEnabled = objEnabled;
            editCanceled = false;
          }
        }
        else {
          // An own editor returning null is treated as a cancel.
          editCanceled = true;
          return rv;
        }
      } while (retry);

      return rv;
    }

    @Override // GenDatastoreEnabledAbstract
    public boolean deleteDataObject(Object key) throws Exception {
      boolean rv = false;

      if (arrayModel.getParentDataObject() != null) {
        Object origObj = arrayModel.getParentDataObject();
        if (origObj instanceof GenFilterPatternEnabled) {
          origObj = ((GenFilterPatternEnabled)origObj).getOriginObject();
        }
        if (origObj != null && origObj instanceof GenObjectIsEditable) {
          if (!((GenObjectIsEditable)origObj).isEditable(key)) {
            showEditNotAllowed();
            return rv;
          }
        }
        if (origObj != null && origObj instanceof GenObjectIsDeletable) {
          if (!((GenObjectIsDeletable)origObj).isDeletable(objArrayEnabled)) {
            showDeleteNotAllowed();
            return rv;
          }
        }
      }

      if (confirmDelete()) {
        rv = arrayModel.deleteObject(objArrayEnabled);
      }
      return rv;
    }

  } // DataObject

  // ********************************************************************************************************

  public static class ObjectArrayDataStoreComponent extends DefaultDataStore {

    /**
     * Read directly by the outer constructor to recover the model.
     */
    private GenDataStoreEnabledAbstract dataStore = null;
    private Object filter = null;


    public ObjectArrayDataStoreComponent(GenDataStoreEnabledAbstract dataStore, Object filter) throws Exception {
      super(dataStore, filter);
      this.dataStore = dataStore;
      this.filter = filter;
    }

    /**
     * A RuntimeException thrown by the inherited delete is dropped, leaving the list as it was;
     * checked exceptions still propagate.
     */
    public void deleteCurrentCursor() throws Exception {
      try {
        super.deleteCurrentCursor();
      }
      catch (RuntimeException t) {
        // Just ignore...
      }
    }

    /**
     * A RuntimeException thrown by the inherited edit is dropped in the same way; checked
     * exceptions still reach the caller.
     */
    public void editCurrentCursor() throws Exception {
      try {
        super.editCurrentCursor();
      }
      catch (RuntimeException t) {
        // Just ignore...
      }
    }

  } // ObjectArrayDataStoreComponent

} // class EsPanelObjectArray
