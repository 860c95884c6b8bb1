package net.brarara.util;

/**
 * Interface for objects used within EsGenEdit screens.
 */
public interface GenDataStore{
	 
	 /**
	  * Method getTableLayout
	  * @return the tablelayout of the object (all containned objects are of this layout).
	  */
	 public TableLayout getTableLayout(Object con); 

	 /**
	  * Method getAllAsArray ??? returns only GenDataStore or its subclasses.
	  * @return An GenDataStore Array (GenDataStore[]) which form the "flat" content of this GenDataStore
	  */
	 public GenDataStore[] getAllAsArray(Object con) throws Exception; 

	 
	 /**
	  * Creates a new empty Object of Type this.getClass(). Normaly done with a constructor.
	  * @return The new Object.
	  */
	 public GenDataStore createNewDataObject(Object con) throws Exception;

 
	 /**
	  * Edits the object.
	  * @param con the connection to use
	  * @return the object to edit.
	  */
	 public GenDataStore editDataObject(Object con) throws Exception;

	 
	 /**
	  * Method deleteDataObject
	  * @param con the connection used.
	  */
	 public boolean deleteDataObject(Object con) throws Exception;


	 /**
	  * Does any actions for saving an edit (update oder edit).
	  */
	 public GenDataStore saveDataObject(Object con) throws Exception;


	 /**
	  * This method will be called befor any delete action is performed. Returning false
	  * will cause an message to the user, that siad that an delete is not possible.
	  * @return true if this object (in its current state) can be deleted.
	  */
	 public boolean isDeleteAllowed(Object con);

	 
	 /**
 	  * This method will be called befor any create action is performed. Returning false
 	  * will cause an message to the user, that siad that an create is not possible.
 	  * This method will also be consulted before an copy or duplicate action is performed. If it
 	  * denise the copy menu item will be disabled
 	  * @return true if this object (in its current state) can be created.
 	  */
	 public boolean isCreateAllowed(Object con);


	 /**
	  * This method will be called befor any edit action is performed. Returning false
	  * will cause an message to the user, that siad that an edit is not possible.
	  * This method will also be consulted befor an view action is performed. If it
	  * denise the view menu item will be disabled.
	  * @return true if this object (in its current state) can be edited.
	  */
	 public boolean isEditAllowed(Object con);


	 /**
	  * A descriptor for an delete action.
	  */
	 public GenActionDescriptor getDeleteActionDescriptor(Object con);


	 /**
	  * A descriptor for an create action.
	  */
	 public GenActionDescriptor getCreateActionDescriptor(Object con);


	 /**
	  * A descriptor for an edit action.
	  */
	 public GenActionDescriptor getEditActionDescriptor(Object con);

	 
	 /**
	 * If this gives back true the object will not be called with getTableLayout and getAllAsArray
	 * to retrieve an default table form the object and a seacher for this objects (on tablelayout) will
	 * be set up. The result of an seach will be an GenDataStore too.
	 */
	 public boolean hasDefaultTableSearcher();

	 
     /**
	  * This method give the heading which should be used for the search dialog. This can be typical "Search"
	  * or something more specific.
	  * @return the heading for the search dialog.
	  */
	 public String getSearchTitle();
	
		
	 /**
	  * Returns an index into the object's selection; the abstract base returns
	  * GenDataStoreComponent.NO_DEFAULT_ACTION (-1) to mean no preselection.
	  */
	 public int getSelectionIndex(Object con);
}
