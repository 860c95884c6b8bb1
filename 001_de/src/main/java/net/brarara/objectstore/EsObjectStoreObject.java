/*
 * Base record that holds only the int store ID and gives empty bodies for every hook, so
 * subclasses override just the hooks they need. writeExternal and readExternal move the ID as a
 * single int. Externalizable subclasses such as EsObjectStoreReference call them first and then
 * add their own fields.
 */
package net.brarara.objectstore;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

// begin EsObjectStoreObject
//------------------------------------------------------------------------------
public class EsObjectStoreObject implements EsObjectStoreID {
    /**
     * Fixed value so the serialized form of this class stays readable across rebuilds.
     */
    public static final long serialVersionUID  = 200010100101001L;

	/**
	 * 0 is the value EsTreeMappedObjectStore.put treats as not yet stored; any ID above 0 sends
	 * the object to replace.
	 */
	protected int objectStoreID = 0;

	/**
	 * The ID in decimal, e.g. 42 gives "42".
	 */
	public String toString() {
		return Integer.toString(objectStoreID);
	}

	// --------------------------------------------------------------------------
	// ***********************************
	public void writeExternal(ObjectOutput oo) throws IOException {
		oo.writeInt(objectStoreID);
	}

	// ***********************************
	public void readExternal(ObjectInput oi) throws IOException,
			ClassNotFoundException {
		objectStoreID = oi.readInt();
	}

	// --------------------------------------------------------------------------
	public EsObjectStoreObject() {
		super();
	}

	public EsObjectStoreObject(int id) {
		objectStoreID = id;
	}

	public void setObjectStoreID(int id) {
		objectStoreID = id;
	}

	public int getObjectStoreID() {
		return objectStoreID;
	}

	/**
	 * Hooks do nothing here, so a plain EsObjectStoreObject needs no override to be stored.
	 */
	public void triggerAfterRead() throws Exception {
	}

	public void triggerBeforeInsert() throws Exception {
	}

	public void triggerAfterInsert() throws Exception {
	}

	public void triggerBeforeUpdate() throws Exception {
	}

	public void triggerAfterUpdate() throws Exception {
	}

	public void triggerBeforeDelete() throws Exception {
	}

	public void triggerAfterDelete() throws Exception {
	}

	public void excHappendWhileStoreData(Exception excWrite) throws Exception {
	}

}
// end CLASS EsObjectStoreObject
//------------------------------------------------------------------------------
