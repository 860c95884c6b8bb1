package net.brarara.util;

import javax.swing.JComponent;

/**
 * This interface specifies an component that should provide an
 * "Edit/Create" or Delete dialog for a <CODE>GenDataStore</CODE>
 * object.
 */
public interface GenDataStoreComponent{

	 /**
	  * This has not implemented any default behavior for create action. Every GenDataStoreComponent must do an own
	  * editializeation of the internal GenDataStore type
	  */
	 public void addNewDataObject() throws Exception; 

	 /**
	  * Save and editialiy edit the object at the current cursor position.
	  */
	 public void editCurrentCursor() throws Exception;

	 
	 /**
	  * Delete the object at the current cursor position.
	  */
	 public void deleteCurrentCursor() throws Exception;

	 
	 /**
	  * The <CODE>GenDataStoreComponent</CODE> does contain a currentCursor. Currently there
	  * is <b>no</b> way to set or move it anywhere.
	  * @return the <CODE>GenDataStore</CODE> at the current cursor.
	  */
	 public GenDataStore getCurrentCursor() throws Exception;


	 
	 /**
	  * This method will be called befor any delete action is performed. Returning false
	  * will cause an message to the user, that siad that an delete is not possible.
	  */
	 public boolean isDeleteAllowed();


	 /**
	  * This method will be called befor any create action is performed. Returning false
	  * will cause an message to the user, that siad that an create is not possible.
	  */
	 public boolean isCreateAllowed();


	 /**
	  * This method will be called befor any edit action is performed. Returning false
	  * will cause an message to the user, that siad that an edit is not possible.
	  * This method will also be consultetd befor an view action is performed. If it
	  * denise the view menu item will be disabled.
	  */
	 public boolean isEditAllowed();


	 /**
	  * A descriptor for an delete action.
	  */
	 public GenActionDescriptor getDeleteActionDescriptor();


	 /**
	  * A descriptor for an create action.
	  */
	 public GenActionDescriptor getCreateActionDescriptor();


	 /**
	  * A descriptor for an edit action.
	  */
	 public GenActionDescriptor getEditActionDescriptor();



	 /**
	  * This method is used to get the <CODE>JComponent</CODE> from the
	  * <CODE>GenDataStoreComponent</CODE>. It does provide the possibility to
	  * add an menu one the host of the <CODE>GenDataStoreComponent</CODE>.
	  */
	 public JComponent getComponent();


	 /**
	  * Add Aactions to use within the data store (e.g. for a JPopupMenu).
	  * @param actions the actions to add
	  * @param defAction The action that is called if the from the existing getAction method
	  * called.
	  */
	 public void addActions(GenAction[] actions,int defAction);


	 /**
	  * Sentinel for addActions and getSelectionIndex: -1 lies outside every array index, so no
	  * action or row is chosen by default.
	  */
	 public static final int NO_DEFAULT_ACTION=-1;
}
