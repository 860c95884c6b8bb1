/*
 * Contract every storable record meets: it is Serializable, carries a settable int store ID, and
 * offers hooks named for the points around reading, inserting, updating and deleting, plus a
 * callback that is handed an exception raised while data was written and may rethrow.
 */
package net.brarara.objectstore;

import java.io.Serializable;

// begin EsObjectStoreID
//------------------------------------------------------------------------------
public interface EsObjectStoreID extends Serializable
{
    void setObjectStoreID(int id);

    int getObjectStoreID();

    void triggerAfterRead() throws Exception;

    void triggerBeforeInsert() throws Exception;

    void triggerAfterInsert() throws Exception;

    void triggerBeforeUpdate() throws Exception;

    void triggerAfterUpdate() throws Exception;

    void triggerBeforeDelete() throws Exception;

    void triggerAfterDelete() throws Exception;

    void excHappendWhileStoreData(Exception excWrite) throws Exception;

}

// end CLASS EsObjectStoreID
//------------------------------------------------------------------------------
