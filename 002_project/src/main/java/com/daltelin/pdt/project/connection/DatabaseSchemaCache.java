/*
 * Wraps a loaded database schema with its identity (key, logical name, GUID, time stamp) and any
 * aliases, and hands the schema out under the logical name. When the schema root already carries
 * that name it is returned as is; otherwise getSchemaRoot builds a read-only proxy whose tables,
 * fields, indexes and foreign keys are new objects attached to proxy owners, so each reports the
 * logical name as its database. Proxies are created on every call and hold nothing beyond the
 * wrapped objects. Equality and hashing rest on the key alone.
 */
package com.daltelin.pdt.project.connection;

import com.daltelin.core.runtime.IDatabaseAlias;
import com.daltelin.core.runtime.IDatabaseField;
import com.daltelin.core.runtime.IDatabaseForeignKeyReference;
import com.daltelin.core.runtime.IDatabaseIndex;
import com.daltelin.core.runtime.IDatabaseSchema;
import com.daltelin.core.runtime.IDatabaseSchemaReference;
import com.daltelin.core.runtime.IDatabaseTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseSchemaCache implements IDatabaseSchemaReference {

    /**
     * Identity of the cache: equals and hashCode use only this value.
     */
    private final String key;

    private final String databaseName;

    private final String databaseGUID;

    private final String databaseTimeStamp;

    private final IDatabaseSchema schemaRoot;

    /**
     * Starts empty; addAlias appends without any check for null or duplicates.
     */
    private final List<IDatabaseAlias> alias = new ArrayList<IDatabaseAlias>(0);

    /**
     * Presents a real schema under another name: reads go to the real schema, and each table found
     * is wrapped so that it belongs to this proxy.
     */
    private class DatabaseKeywordProxy extends DatabaseKeyword {

        private final IDatabaseSchema realSchemaRoot;

        public DatabaseKeywordProxy(IDatabaseSchema realSchemaRoot,
                String proxyName) {
            super(proxyName);
            this.realSchemaRoot = realSchemaRoot;
        }

        /**
         * The lookup runs on the real schema, so its exact-or-unique-prefix rules apply, and each
         * hit is wrapped in a new proxy table; two calls for one name return distinct objects.
         */
        @Override
        public DatabaseTableKeyword getTable(String tableName) {
            IDatabaseTable realTable = realSchemaRoot.getTable(tableName);
            if (realTable != null) {
                return new DatabaseTableKeywordProxy(this, realTable);
            } else {
                return null;
            }
        }

        /**
         * Builds a new list of new proxy tables on every call, in the real schema's order;
         * changing the list does not touch the real schema.
         */
        @Override
        public List<IDatabaseTable> getTables() {
            List<IDatabaseTable> realTables = realSchemaRoot.getTables();
            List<IDatabaseTable> proxyTables = new ArrayList<IDatabaseTable>(
                    realTables.size());
            for (IDatabaseTable realTable : realTables) {
                proxyTables.add(new DatabaseTableKeywordProxy(this, realTable));
            }
            return proxyTables;
        }

        @Override
        public List<IDatabaseTable> getTables(String tableHint) {
            List<IDatabaseTable> realTables = realSchemaRoot
                    .getTables(tableHint);
            List<IDatabaseTable> proxyTables = new ArrayList<IDatabaseTable>(
                    realTables.size());
            for (IDatabaseTable realTable : realTables) {
                proxyTables.add(new DatabaseTableKeywordProxy(this, realTable));
            }
            return proxyTables;
        }

        /**
         * A no-op. Because DatabaseTableKeywordProxy's superclass constructor registers itself
         * through addTable, proxy tables are never stored here and exist only in the results
         * returned above.
         */
        @Override
        public void addTable(DatabaseTableKeyword tableKeyword) {
            /*
             * Not implemented, the proxy schema is read only
             */
        }

    }

    /**
     * @param key
     *        database name and GUID
     * @param databaseName
     *        Logical databasename
     * @param databaseGUID
     * @param timeStamp
     * @param schemaRoot
     */
    public DatabaseSchemaCache(String key, String databaseName,
            String databaseGUID, String timeStamp, IDatabaseSchema schemaRoot) {

        // Each argument is checked in turn and the first null one throws IllegalArgumentException,
        // so a cache never holds a null identity or schema; the time stamp is checked last.
        if (key == null) {
            throw new IllegalArgumentException("database key may not be null");
        }
        this.key = key;

        if (databaseName == null) {
            throw new IllegalArgumentException(
                    "databasename may not be null");
        }
        this.databaseName = databaseName;

        if (databaseGUID == null) {
            throw new IllegalArgumentException("Database guid may not be null");
        }
        this.databaseGUID = databaseGUID;

        if (schemaRoot == null) {
            throw new IllegalArgumentException(
                    "database schema may not be null");
        }
        this.schemaRoot = schemaRoot;

        if (timeStamp == null) {
            throw new IllegalArgumentException(
                    "database timestamp may not be null");
        } else {
            this.databaseTimeStamp = timeStamp;
        }
    }

    public void addAlias(IDatabaseAlias alias) {
        this.alias.add(alias);
    }

    /**
     * {@inheritDoc}
     */
    public String getKey() {
        return key;
    }

    /**
     * {@inheritDoc}
     */
    public String getDatabaseName() {
        return databaseName;
    }

    /**
     * {@inheritDoc}
     */
    public String getDatabaseGUID() {
        return databaseGUID;
    }

    /**
     * {@inheritDoc}
     */
    public IDatabaseSchema getSchemaRoot() {
        // The comparison ignores case: a logical name "sports" over a root named "SPORTS" returns
        // the root itself, while "sports2" over that root returns a new proxy that reports
        // "sports2".
        if (databaseName.equalsIgnoreCase(schemaRoot.getDatabase())) {
            return schemaRoot;
        } else {
            return new DatabaseKeywordProxy(schemaRoot, databaseName);
        }
    }

    /**
     * Two caches are equal when their keys match, even if their names, time stamps or schemas
     * differ; hashCode uses the same key, so both agree in hash collections.
     */
    public boolean equals(Object o) {
        if (o instanceof DatabaseSchemaCache) {
            return ((DatabaseSchemaCache) o).getKey().equals(key);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return key.hashCode();
    }

    public String toString() {
        // Produces "Schema Cache: " followed by the logical name, a hyphen and the GUID.
        return new StringBuilder().append("Schema Cache: ").append(
                getDatabaseName()).append("-").append(getDatabaseGUID())
                .toString();
    }

    /**
     * Table under a proxy database: it reads from the real table and returns new objects bound to
     * this proxy, so each of them names the proxy database.
     */
    private class DatabaseTableKeywordProxy extends DatabaseTableKeyword {

        private final DatabaseKeywordProxy proxyDatabase;
        private final IDatabaseTable realTable;

        /**
         * Proxy Table for renaming tables in schemacache
         * 
         * @param proxyDatabase
         * @param realTable
         */
        public DatabaseTableKeywordProxy(DatabaseKeywordProxy proxyDatabase,
                IDatabaseTable realTable) {
            // The superclass constructor calls proxyDatabase.addTable, which the proxy ignores, so
            // creating this wrapper leaves the proxy unchanged.
            super(proxyDatabase, realTable.getTable());
            this.proxyDatabase = proxyDatabase;
            this.realTable = realTable;
        }

        @Override
        public String getDatabase() {
            // Reports the proxy's name rather than the real table's database.
            return this.proxyDatabase.getDatabase();
        }

        @Override
        public void addField(DatabaseFieldKeyword fieldKeyword) {
            /*
             * Not implemented, the proxy schema is read only
             */
        }

        @Override
        public void addIndex(DatabaseIndexKeyword indexKeyword) {
            /*
             * Not implemented, the proxy schema is read only
             */
        }

        @Override
        public IDatabaseField getField(String fieldName) {
            // Finds the field in the real table and returns a new field object with all of its
            // attributes but owned by this proxy table; null when the real table has no match.
            IDatabaseField field = realTable.getField(fieldName);
            if (field != null) {
                return new DatabaseFieldKeyword(this,
                        field.getField(), field.getDataType(),
                        field.getLabel(), field.getExtent(), field
                                .getInitialValue(), field.isMandatory(),field.getOrder());
            } else {
                return null;
            }
        }

        @Override
        public List<IDatabaseField> getFields() {
            // Rebuilds every field of the real table, in the real table's order, as a new field
            // object owned by this proxy.
            List<IDatabaseField> fields = realTable.getFields();
            List<IDatabaseField> proxyFields = new ArrayList<IDatabaseField>(
                    fields.size());
            for (IDatabaseField field : fields) {
                proxyFields.add(new DatabaseFieldKeyword(this,
                        field.getField(), field.getDataType(),
                        field.getLabel(), field.getExtent(), field
                                .getInitialValue(), field.isMandatory(),field.getOrder()));
            }
            return proxyFields;
        }

        @Override
        public List<IDatabaseField> getFields(String fieldHint) {
            List<IDatabaseField> fields = realTable.getFields(fieldHint);
            List<IDatabaseField> proxyFields = new ArrayList<IDatabaseField>(
                    fields.size());
            for (IDatabaseField field : fields) {
                proxyFields.add(new DatabaseFieldKeyword(this,
                        field.getField(), field.getDataType(),
                        field.getLabel(), field.getExtent(), field
                                .getInitialValue(), field.isMandatory(),field.getOrder()));
            }
            return proxyFields;
        }

        /**
         * Each index is rebuilt with its name, unique and primary flags and the field objects
         * taken from the real index, owned by this proxy table.
         */
        @Override
        public List<IDatabaseIndex> getIndexes() {
            List<IDatabaseIndex> indexes = realTable.getIndexes();
            List<IDatabaseIndex> proxyIndexes = new ArrayList<IDatabaseIndex>(
                    indexes.size());
            for (IDatabaseIndex index : indexes) {
                proxyIndexes.add(new DatabaseIndexKeyword(this,
                        index.getIndex(), index.getIndexFieldObjects(),
                        index.isUnique(), index.isPrimary()));
            }
            return proxyIndexes;
        }
        
        /**
         * Rebuilds each foreign key reference with the same constraint name, table, field lists
         * and parent table, attached to this proxy table.
         */
        public List<IDatabaseForeignKeyReference> getForeignKeyReferences(){
            List<IDatabaseForeignKeyReference> fks = realTable.getForeignKeyReferences();
            List<IDatabaseForeignKeyReference> proxyFks = new ArrayList<IDatabaseForeignKeyReference>(
                    fks.size());
            for (IDatabaseForeignKeyReference fk : fks) {
                proxyFks.add(new DatabaseForeignKeyReference(this,
                		fk.getRefCnstrName(),fk.getTable(),
                		fk.getForeignKeyRefTableFeilds(),fk.getParentTable(),
                		fk.getForeignKeyRefParentTableFeilds()));
            }
            return proxyFks;
        }

        @Override
        public List<IDatabaseIndex> getIndexes(String indexHint) {
            List<IDatabaseIndex> indexes = realTable.getIndexes();
            List<IDatabaseIndex> proxyIndexes = new ArrayList<IDatabaseIndex>(
                    indexes.size());
            for (IDatabaseIndex index : indexes) {
                proxyIndexes.add(new DatabaseIndexKeyword(this,
                        index.getIndex(), index.getIndexFieldObjects(),
                        index.isUnique(), index.isPrimary()));
            }
            return proxyIndexes;
        }
    }

    public List<IDatabaseAlias> getAlias() {
        // Read-only view of the alias list; aliases added later through addAlias show up in it.
        return Collections.unmodifiableList(alias);
    }

    public String getDatabaseTimeStamp() {
        return databaseTimeStamp;
    }

}
