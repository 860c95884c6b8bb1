package net.brarara.guicontrols;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JComponent;

import net.brarara.util.GenAction;
import net.brarara.util.GenActionDescriptor;
import net.brarara.util.GenDataStore;
import net.brarara.util.GenDataStoreComponent;
import net.brarara.util.GenLog;
import net.brarara.util.GuiUtil;

/**
 * Panel that contains a GenDataStoreComponent
 * 
 * Usage :
 * very easy just create with a GenDataStoreComponent and it will, input 
 * und display the informations
 */
public class EsPanelDataStore extends EsPanel {

	/**
	 * Default resource bundle for the built-in action names and for the OK and Cancel actions of
	 * the static helpers.
	 */
	protected static transient ResourceBundle res = ResourceBundle.getBundle("net.brarara.guicontrols.Res");

    /**
     * These three constants are not referenced in this class.
     */
    public static final transient int DEFAULT_ACTION_CREATE = 0;

    public static final transient int DEFAULT_ACTION_EDIT = 1;
    
    public static final transient int DEFAULT_ACTION_DELETE = 2;
    
    /** The real component */
    private GenDataStoreComponent dataStoreComponent = null;

    
    /**
	 * Constructor for EsPanelDataStore
	 * @param panelTitle       Titel for Panel
	 * @param res           Resource
     * @param borderFactory      Border factory to use
     * @param dataStoreComponent DataStore Component to display/handle
     */
    public EsPanelDataStore(String panelTitle, ResourceBundle res, EsBorderFactory borderFactory, GenDataStoreComponent dataStoreComponent) {
	    super(panelTitle, res, borderFactory);

	    this.dataStoreComponent = dataStoreComponent;

	    initPanel();
	}
	
	
	/**
	 * Init Panel by starting all Components
	 */
	private void initPanel() {
		this.setLayout( new BorderLayout() );
		this.add(dataStoreComponent.getComponent(), BorderLayout.CENTER);
	}
	

	/**
	 * Return the create/edit component 
	 * 
	 * Note : Hint - it is not needed to access or call directly any methods of dataStoreComponent
	 */ 
	public GenDataStoreComponent getDataStoreComponent() {
	    return dataStoreComponent;
	}

    /** 
	 * create some Actions for persistent functionality
	 * 
     * default contains 
     * - create
     * - edit
     * - delete
     * depending if it is allowed or not
     * 
     * - you may add some actions in start and end
     */
    public GenAction[] createActions(GenAction[] actionsBefore, GenAction[] actionsAfter) { 
        // Default: the actions passed in are shown in the container only, not in the dialog action
        // list of the data store component.
        return createActions(actionsBefore, true, false ,actionsAfter, true, false);
    }
    
    /** 
	 * create some Actions for persistent functionality
	 * 
     * default contains 
     * - create
     * - edit
     * - delete
     * depending if it is allowed or not
     * 
     * - you may add some actions in start and end
     */
    public GenAction[] createActions(GenAction[] actionsBefore, boolean containerIncludesBefore, boolean dialogIncludesBefore, GenAction[] actionsAfter, boolean containerIncludesAfter, boolean dialogIncludesAfter) {
        // Two lists are built: container actions are returned to the caller, dialog actions are
        // registered at the data store component.
        ArrayList containerActions = new ArrayList(10);
        ArrayList dialogActions    = new ArrayList(10);
        
        GenAction newAction = null;
        
        // Stays -1 when editing is not allowed; then no edit action is passed to the component.
        int indexOfEdit = -1;
        
        GenAction deleteAction = null;

        // Add already existing Actions
        if(actionsBefore != null) {
            for (int i = 0; i < actionsBefore.length; i++) {
                if(containerIncludesBefore) containerActions.add(actionsBefore[i]);
                if(dialogIncludesBefore)    dialogActions.add(actionsBefore[i]);
            }
        }
        
        if(this.dataStoreComponent.isCreateAllowed() == true) {
            GenActionDescriptor actionDescriptor = this.dataStoreComponent.getCreateActionDescriptor();
            // Without a descriptor the default name is looked up in this class's resource bundle;
            // otherwise the descriptor supplies name and bundle.
            newAction = new GenAction(actionDescriptor == null ? "Neu" : actionDescriptor.name, actionDescriptor == null ? res : actionDescriptor.res) {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // Errors are only logged; the action does not rethrow.
                        dataStoreComponent.addNewDataObject();
                    } catch (Exception ex) { 
                        GenLog.dumpException(ex, "", false, true);
                    }
                }
            };
            containerActions.add(newAction);
            dialogActions.add(newAction);
        }

        if(this.dataStoreComponent.isEditAllowed() == true) {
            GenActionDescriptor actionDescriptor = this.dataStoreComponent.getEditActionDescriptor();
            GenAction editAction = new GenAction(actionDescriptor == null ? "Eigenschaften" : actionDescriptor.name, actionDescriptor == null ? res : actionDescriptor.res) {
                
                
                public void actionPerformed(ActionEvent e) {
                    try {
                        dataStoreComponent.editCurrentCursor();
                    }
                    catch(Exception ex) {
                        GenLog.dumpException(ex, "", false, true);
                    }
                }
            };
            containerActions.add(editAction);
            // Position of the edit action within the dialog list, counted after any
            // before-actions; e.g. one before-action plus create gives 2.
            indexOfEdit = dialogActions.size();
            dialogActions.add(editAction);
        }
        
        if(this.dataStoreComponent.isDeleteAllowed() == true) {
            GenActionDescriptor actionDescriptor = this.dataStoreComponent.getDeleteActionDescriptor();
            deleteAction = new GenAction(actionDescriptor == null ? "Loeschen" : actionDescriptor.name, actionDescriptor == null ? res : actionDescriptor.res) {
                public void actionPerformed(ActionEvent e) {
                    try {
                        dataStoreComponent.deleteCurrentCursor();
                    }
                    catch(Exception ex) {
                        GenLog.dumpException(ex, "", false, true);
                    }
                }
            };
            containerActions.add(deleteAction);
            dialogActions.add(deleteAction);
        }
        
        // Add already existing Actions
        if(actionsAfter != null) {
            for (int i = 0; i < actionsAfter.length; i++) {
                if(containerIncludesAfter)  containerActions.add(actionsAfter[i]);
                if(dialogIncludesAfter)     dialogActions.add(actionsAfter[i]);
            }
        }

        // register the dialog actions at the component, together with the index of the edit action
        GenAction[] dialogActionArray = new GenAction[dialogActions.size()];
        // Register dialog actions together with the edit index, so the component can link its edit
        // trigger to that action.
        this.dataStoreComponent.addActions((GenAction[]) dialogActions.toArray(dialogActionArray), indexOfEdit);
        
        return (GenAction[]) containerActions.toArray(new GenAction[containerActions.size()]);
    }
	

	/**
	 * No real edit component - never can be undo
	 * 
	 * @see EsPanel#copyIn2Out()
	 */
	public void copyIn2Out() throws Exception {
	}

	/**
	 * No real edit component - never can be undo
	 *
	 * @see EsPanel#undo()
	 */
	public void undo() throws Exception {
	}

	/**
	 * No real edit component - never can be undo
	 *
	 * @see EsPanel#isUndoable()
	 */
	public boolean isUndoable() {
		// A panel with nothing to restore reports itself as undoable, so it never blocks a
		// container's isUndoable result.
		return true;
	}
	
	/**
	 * @see EsPanel#saveFieldsInObject()
	 */
	public void saveFieldsInObject() throws Exception {
	}
	
	/**
	 * static helper method to edit one Dialog 
	 * 
	 * @param panelTitle         Title for Dialog
	 * @param dialogTitle        Title for Panel
	 * @param res                Resource
	 * @param borderFactory      BorderFactory to use
	 * @param dataStoreComponent DataStore to edit/display
	 * @param modal              show dialog modal
	 * @return true if OK pressed
	 */
	public static boolean editDataStore(String panelTitle, String dialogTitle, ResourceBundle res, EsBorderFactory borderFactory, GenDataStoreComponent dataStoreComponent, boolean modal) {
	    // Note the titles are swapped: dialogTitle names the panel and panelTitle names the
	    // dialog.
	    EsPanelDataStore  epds = new EsPanelDataStore(dialogTitle, res, borderFactory, dataStoreComponent);
	    EsDialog edit = new EsDialog(panelTitle, res, GuiUtil.getAppRootFrame() , true, epds);
        // An "OkAlone" action is placed before the generated actions, in the container only; it
        // marks the data saved and closes the dialog.
        edit.addActions(epds.createActions(
                new GenAction[] {
                        new GenAction("OkAlone", EsPanelDataStore.res) 
                        {
                            public void actionPerformed(ActionEvent e) {
                                edit.setDataSaved();
                                edit.dispose();
                            }
                        } }, null) );
	    edit.processDialog(modal);
	    // True only when the OK action ran before the dialog closed.
	    return edit.dataSaved();
	}

	
	/**
	 * static helper method to select from a DataStore 
	 * 
	 * @param panelTitle         Title for Dialog
	 * @param dialogTitle        Second title for Dialog
	 * @param epdsTitle          Title for Panel
	 * @param res                Resource
	 * @param borderFactory      BorderFactory to use
	 * @param dataStoreComponent DataStore to edit/display
	 * @param modal              show dialog modal
	 * @param okAD               Descriptor for the OK action
	 * @return current cursor if OK pressed, otherwise null
	 */
	public static GenDataStore selectFromDataStore(String panelTitle, String dialogTitle, String epdsTitle, ResourceBundle res, EsBorderFactory borderFactory, GenDataStoreComponent dataStoreComponent, boolean modal, GenActionDescriptor okAD) throws Exception {
	    EsPanelDataStore epds = new EsPanelDataStore(epdsTitle, res, borderFactory, dataStoreComponent);
        EsDialog hDialog = new EsDialog(panelTitle, dialogTitle, res, GuiUtil.getAppRootFrame() , true, epds);
        // okAD must not be null; its name and bundle are read directly.
        GenAction hOK = new GenAction(okAD.name, okAD.res) 
        {
            public void actionPerformed(ActionEvent e) {
                hDialog.setDataSaved();
                hDialog.dispose();
            }
        };
        // Cancel only disposes, so dataSaved stays false and null is returned.
        hDialog.addActions(new GenAction[] {hOK, new GenAction("Abbrechen", EsPanelDataStore.res) 
        {
            public void actionPerformed(ActionEvent e) {
                hDialog.dispose();
            }
        } }, 0);

        // OK is also registered at the data store component at index 0, so its default trigger
        // confirms the selection.
        dataStoreComponent.addActions(new GenAction[] {hOK}, 0);

	    hDialog.processDialog(modal);
	    
	    if(hDialog.dataSaved()) {
	        // The cursor is read after the dialog closes, so it reflects the row selected when OK
	        // was pressed.
	        return dataStoreComponent.getCurrentCursor();
	    }
	    else {
	        return null;
	    }
	}

	
	/**
	 * static helper method to select from a DataStore 
	 * 
	 * @param panelTitle         Title for Dialog
	 * @param dialogTitle        Second title for Dialog
	 * @param res                Resource
	 * @param edit               EsPanel to edit/display
	 * @param dataStoreComponent DataStore to edit/display
	 * @param modal              show dialog modal
	 * @param okAD               Descriptor for the OK action
	 * @param actions            additional actions after OK/Cancel
	 * @return current cursor if OK pressed, otherwise null
	 */
	public static GenDataStore selectFromDataStore(String panelTitle, String dialogTitle, ResourceBundle res, EsPanel edit, GenDataStoreComponent dataStoreComponent, boolean modal, GenActionDescriptor okAD,  GenAction[] actions) throws Exception {
        EsDialog hDialog = new EsDialog(panelTitle, dialogTitle, res, GuiUtil.getAppRootFrame() , true, edit);
        GenAction hOK = new GenAction(okAD) 
        {
            public void actionPerformed(ActionEvent e) {
                hDialog.setDataSaved();
                hDialog.dispose();
            }
        };
        GenAction hCancel = new GenAction("Abbrechen", EsPanelDataStore.res) 
        {
            public void actionPerformed(ActionEvent e) {
                hDialog.dispose();
            }
        };
        
        // OK and Cancel always come first; extra actions are appended after them, e.g. two extra
        // actions give four in total.
        GenAction[] dialogActions = {hOK, hCancel};
        if(actions != null && actions.length > 0) {
            GenAction[] mergedActions = new GenAction[dialogActions.length + actions.length];
            for (int i = 0; i < dialogActions.length; i++) {
                mergedActions[i] = dialogActions[i];
            }
            for (int i = dialogActions.length; i < mergedActions.length; i++) {
                mergedActions[i] = actions[i - dialogActions.length];
            }
            dialogActions = mergedActions;
        }
        hDialog.addActions(dialogActions, 0);

        
        dataStoreComponent.addActions(new GenAction[] {hOK}, 0);

	    hDialog.processDialog(modal);
	    
	    if(hDialog.dataSaved()) {
	        return dataStoreComponent.getCurrentCursor();
	    }
	    else {
	        return null;
	    }
	}
	
	
	
	/**
	 * static helper method to select from a DataStore 
	 * 
	 * @param panelTitle         Title for Dialog
	 * @param dialogTitle        Second title for Dialog
	 * @param res                Resource
	 * @param edit               EsPanel to edit/display
	 * @param dataStoreComponent DataStore to edit/display
	 * @param modal              show dialog modal
	 * @param okAD               Descriptor for the OK action
	 * @return current cursor if OK pressed, otherwise null
	 */
	public static GenDataStore selectFromDataStore(String panelTitle, String dialogTitle, ResourceBundle res, EsPanel edit, GenDataStoreComponent dataStoreComponent,boolean modal, GenActionDescriptor okAD) throws Exception {
	    return selectFromDataStore(panelTitle, dialogTitle, res, edit, dataStoreComponent, modal, okAD, null);
	}
	
	
	 // Set BackgroundColor
    public void setBackground(Color bg) {
        super.setBackground(bg);
        // Can run from the superclass constructor before dataStoreComponent is assigned, hence the
        // null check.
        if(this.dataStoreComponent != null) {    
            JComponent c = this.dataStoreComponent.getComponent();
            if(c != null) {
                c.setBackground(bg);
            }
        }
    }
    
    
}
