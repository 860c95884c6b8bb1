/*
 * Record that points at another record by its store ID, with 0 meaning no target. Its
 * Externalizable form is the inherited ID int followed by the target int, and readExternal reads
 * both in the same order.
 */
package net.brarara.objectstore;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class EsObjectStoreReference extends EsObjectStoreObject implements
		Externalizable {
    public static final long serialVersionUID  = 200908030100001L;
	private int referenceTo = 0;

	@Override
	public void readExternal(ObjectInput oi) throws IOException,
			ClassNotFoundException {
		// Reading in the same order as writeExternal is required; swapping the two reads would
		// exchange the record's ID and its target.
		super.readExternal(oi);
		referenceTo = oi.readInt();
	}

	@Override
	public void writeExternal(ObjectOutput oo) throws IOException {
		super.writeExternal(oo);
		oo.writeInt(referenceTo);
	}

	public int getReferenceTo() {
		return referenceTo;
	}

	public void setReferenceTo(int referenceTo) {
		this.referenceTo = referenceTo;
	}

	/**
	 * null clears the reference to 0; otherwise the target's current ID is copied, so an object
	 * not yet stored (ID 0) also gives 0.
	 */
	public void setReferenceTo(EsObjectStoreID ref) {
		if (ref == null) {
			setReferenceTo(0);
		} else {
			setReferenceTo(ref.getObjectStoreID());
		}

	}

}
