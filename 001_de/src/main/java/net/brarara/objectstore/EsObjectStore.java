/*
 * Contract for a record store addressed by int record IDs. Objects are put, fetched and removed
 * either as EsObjectStoreID instances or by bare record ID, and every operation may throw. The
 * three OPEN_MODE constants are distinct ints (0, 1, 2) that are handed to implementation
 * constructors, as EsTreeMappedObjectStore's constructors take them. DEFAULT_EXTENSION is the file
 * suffix constant, and the test store file uses it.
 */
package net.brarara.objectstore;

/**
 * throws {@link EsObjectStoreException} or subclasses thereof like 
 * {@link NotFoundException}, {@link KeyNotFoundException} or 
 * {@link DuplicateKeyException} depending on implementation
 */
public interface EsObjectStore {
    //--------------------------------------------------------------------------
    int OPEN_MODE_CREATE_IF_NOT_EXIST = 0;
    int OPEN_MODE_MUST_EXIST          = 1;
    int OPEN_MODE_DELETE_IF_EXIST     = 2;
    
    //--------------------------------------------------------------------------
    String DEFAULT_EXTENSION = ".eos";
    //--------------------------------------------------------------------------
    EsObjectStoreID put (EsObjectStoreID obj) throws Exception;
    //--------------------------------------------------------------------------
    EsObjectStoreID get (EsObjectStoreID obj) throws Exception;
    //--------------------------------------------------------------------------
    EsObjectStoreID get (int recordID) throws Exception;
    //--------------------------------------------------------------------------
    EsObjectStoreID get (Integer recordID) throws Exception;
    //--------------------------------------------------------------------------
    void remove (EsObjectStoreID obj) throws Exception;
    //--------------------------------------------------------------------------
    void remove (int recordID) throws Exception;
    
}
//------------------------------------------------------------------------------
