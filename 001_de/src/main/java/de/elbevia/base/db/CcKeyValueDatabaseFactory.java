package de.elbevia.base.db;

import java.lang.reflect.Constructor;

/**
 * Creates a {@link CcKeyValueDatabase}.
 */
public class CcKeyValueDatabaseFactory {

    /**
     * Type codes accepted by createKeyValueDatabase.
     */
    public static final int TYPE_JDBM2    = 1;
    public static final int TYPE_MAPDB    = 2;
    public static final int TYPE_OBJST    = 3;

    private CcKeyValueDatabaseFactory() {
        super();
    }

    /**
     * Returns a CcKeyValueDatabase.
     * @param type {@link CcKeyValueDatabaseFactory#TYPE_JDBM2} or {@link CcKeyValueDatabaseFactory#TYPE_OBJST}
     * @param isSynchronized flag passed to the constructor of the database implementation (synchronized access for JDBM2).
     * @return a <code>CcKeyValueDatabase</code>
     * @throws Exception if error or type not supported (ClassNotFoundException)
     * @see CcKeyValueDatabase
     */
    public final static CcKeyValueDatabase createKeyValueDatabase(int type, boolean isSynchronized) throws Exception {
        CcKeyValueDatabase ret = null;
        switch (type) {
            case TYPE_JDBM2:
                ret = new CcKeyValueDatabaseJdbm2(isSynchronized);
                break;
            case TYPE_MAPDB:
                // TYPE_MAPDB is declared but always rejected.
                throw new IllegalArgumentException("type " + type + " not implemented yet. (Java 1.6 required)");
            case TYPE_OBJST:
               // Loaded by name so this package has no compile-time dependency on the object store
               // class; a ClassNotFoundException results if it is absent.
               Class <?> clazz = Class.forName("net.brarara.objectstore.CcKeyValueDatabaseObjStore");
               // Looks up the constructor that takes a primitive boolean, matching the
               // isSynchronized flag.
               Constructor <?> objStoreConstructor = clazz.getConstructor(Boolean.TYPE);
               ret = (CcKeyValueDatabase)objStoreConstructor.newInstance(isSynchronized);
               break;
            default:
                throw new IllegalArgumentException("unknown type = "+ type);
            }  
        
        return ret;
    }

}
