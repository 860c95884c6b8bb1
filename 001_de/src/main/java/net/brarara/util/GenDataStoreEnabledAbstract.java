package net.brarara.util;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

import net.brarara.objectstore.EsObjectStoreObject;

/**
 * An Abstract class which does implement <CODE>GenDataStore</CODE>. Every
 * Class which does want to use the GenEd technologie does simply subclass
 * this class and does implement the nesesary methods.
 */
public abstract class GenDataStoreEnabledAbstract extends EsObjectStoreObject implements Serializable,GenDataStore{


	/**
	 * Fixed so stored or streamed instances stay readable while the class shape remains
	 * compatible.
	 */
	public static final long serialVersionUID=200010100101001L;


		/**
	 * @see java.io.Externalizable
	 */
	public void writeExternal(ObjectOutput out) 
								  throws IOException{
		// Only the superclass state is written; subclasses with own fields must override both this
		// and readExternal and keep the same field order.
		super.writeExternal(out);
	}
	
		/**
	 * @see java.io.Externalizable
	 */
	public void readExternal(ObjectInput in) 
								  throws IOException, 
										 ClassNotFoundException{
		// Must read exactly what writeExternal wrote, in the same order, or the stream gets out of
		// step.
		super.readExternal(in);
	}


	/**
	* Must be implemented in the GenDataStore.
	* @return the table layout for this Object.
	*/
	public TableLayout getTableLayout(Object con){
		 // Every data method below throws unless overridden, so a subclass fails at first use
		 // rather than at compile time; a subclass returning true from hasDefaultTableSearcher may
		 // leave this one unimplemented.
		 throw new RuntimeException("getTableLayout(Object filter) not implemented");
	}
	

	
	/**
	* An array of the same GenDataStore (or its subclasses) that "builds" this one.
	* @return Array of GenDataStore object (or subclass of GenDataStore).
	*/
	public GenDataStore[] getAllAsArray(Object con) throws Exception{
		 // Implementations should return GenDataStore instances, as the table view treats each
		 // element as one row.
		 throw new RuntimeException("getAllAsArray(Object filter) not implemented");
	}



	/**
	* Must be implemented, this method do return any empty (or with an default values) new object of the type this.getClass().
	* <b>Note:</b> This object must be of the same type, e.g. this.getClass();
	* @return An new, empty or default filled, internal object of this type.
	*/
	public GenDataStore createNewDataObject(Object con) throws Exception{
		 // The returned object should be of this.getClass(), since callers treat it like the
		 // listed objects.
		 throw new RuntimeException("createNewDataObject(Object filter) not implemented");
	}	
		

		
	/**
	* Must be implemented. This method is used to retrive an specific GenDataStore.
	* @return the object to edit.
	*/
	public GenDataStore editDataObject(Object con) throws Exception{
		 // Called with the connection to fetch the specific object to edit; it may return a
		 // different instance than this.
		 throw new RuntimeException("editDataObject(Object filter) not implemented");
	}


	/**
	* Must be implemented. Delete the data in the "source" for the internal representation of this this table.
	* @return true if something was deleted and false rolback
	*/
	public boolean deleteDataObject(Object con) throws Exception{
		// Returns false to signal nothing was deleted so the caller can roll back.
		throw new RuntimeException("deleteDataObject(Object filter) not implemented");
	}
	

	/**
	* Save changes or object. The saved Object can be of an other than the most clasess are of this one
	* Implement it.
	* @return the "saved" objekt
	*/	
	public GenDataStore saveDataObject(Object con) throws Exception{
		 // The returned object may differ from this and may be of another type; callers should use
		 // the returned one.
		 throw new RuntimeException("saveDataObject(Object filter) not implemented");
	}
	



	
	/**
	* This method will be called befor any delete action is performed. Returning false
	* will cause an message to the user, that siad that an delete is not possible.
	* default implementation is that it will allow deletion.
	* @return true if this object (in its current state) can be deleted.
	*/
	public boolean isDeleteAllowed(Object con){
		// Permission defaults below allow everything; override to restrict actions based on
		// current state.
		return true;
	}



	/**
	* This method will be called befor any create action is performed. Returning false
	* will cause an message to the user, that siad that an create is not possible.
	* This method will also be consultetd befor an copy or duplicate action is performed. If it
	* denise the copy menu item will be disabled
	* default implementation is that it will allow creation.
	* @return true if this object (in its current state) can be created.
	*/
	public boolean isCreateAllowed(Object con){
		return true;
	}



	/**
	* This method will be called befor any edit action is performed. Returning false
	* will cause an message to the user, that siad that an edit is not possible.
	* This method will also be consultetd befor an view action is performed. If it
	* denise the view menu item will be disabled
	* default implementation is that it will allow editing.
	* @return true if this object (in its current state) can be edited.
	*/
	public boolean isEditAllowed(Object con){
		return true;
	}
	
		
	/**
	* A descriptor for an delete action.
	*/	
	public GenActionDescriptor getDeleteActionDescriptor(Object con){ 
		// Null descriptors mean no custom action description is provided; callers must handle
		// null.
		return null;
	}	
	

	/**
	* A descriptor for an create action.
	*/	
	public GenActionDescriptor getCreateActionDescriptor(Object con){
		return null;
	}

	  
	/**
	* A descriptor for an edit action.
	*/	
	public GenActionDescriptor getEditActionDescriptor(Object con){
		return null;
	}



	/**
	 * If this gives back true the object will not be called with getTableLayout and getAllAsArray
	 * to retrieve an default table form the object and a seacher for this objects (on tablelayout) will
	 * be set up. The result of an seach will be an GenDataStore too.
	 * default behavior is no default teable searcher
	 */
	public boolean hasDefaultTableSearcher(){
		// False means getTableLayout and getAllAsArray must be implemented to build the table.
		return false;
	}
	
	/**
	 * Gives the Heading of any seector for this object. Should not be done with
	 * calls to the database or any other time consums.
	 * @return A Short descriptopn for the cntent of this object.
	 */
	public String getSearchTitle(){
		// Kept constant and cheap since it may be called whenever a selector is shown.
		return "Search";
	}
			
	public int getSelectionIndex(Object con){
			// -1 means no row is selected by default.
			return GenDataStoreComponent.NO_DEFAULT_ACTION;
	}
	
}
