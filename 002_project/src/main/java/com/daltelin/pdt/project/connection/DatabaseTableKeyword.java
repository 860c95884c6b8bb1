/*
 * Models one table of a DatabaseKeyword with its fields, indexes and foreign key references, each
 * held in a sorted map keyed by upper-cased name. The constructor registers the table with its
 * database, and the add methods fill the maps. Getters return new lists of the values in key
 * order, while field and index lookups accept an exact name or a case-insensitive prefix. Text,
 * ordering and hash code all derive from the "database.table" string.
 */
package com.daltelin.pdt.project.connection;

import com.daltelin.core.runtime.IDatabaseField;
import com.daltelin.core.runtime.IDatabaseForeignKeyReference;
import com.daltelin.core.runtime.IDatabaseIndex;
import com.daltelin.core.runtime.IDatabaseTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.eclipse.core.runtime.Assert;

public class DatabaseTableKeyword implements Comparable, IDatabaseTable {

    /**
     * Owning database; it must not be null, since the constructor calls addTable on it.
     */
    private final DatabaseKeyword database;

    private final String table;

    /**
     * Like the other two maps, keyed by upper-cased name, so a later entry whose name differs only
     * in case replaces the earlier one.
     */
    private final SortedMap<String, IDatabaseField> fields = new TreeMap<String, IDatabaseField>();
    private final SortedMap<String, IDatabaseIndex> indexs = new TreeMap<String, IDatabaseIndex>();
    private final SortedMap<String, IDatabaseForeignKeyReference> foreignKeyReferences = new TreeMap<String, IDatabaseForeignKeyReference>();

    /**
     * Upper bound appended to a prefix for subMap range searches, used the same way as in
     * DatabaseKeyword.
     */
    private final static char LAST_CHAR = 0xFE;

    public DatabaseTableKeyword(DatabaseKeyword database, String table) {
        // The table name must be assigned before addTable runs, because addTable reads getTable()
        // to build its map key; a null name fails there.
        this.database = database;
        this.table = table;
        this.database.addTable(this);
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        // For database "SPORTS" and table "Customer" this yields "SPORTS.Customer".
        return new StringBuilder().append(getDatabase()).append(".").append(
                getTable()).toString();
    }

    public int compareTo(Object o) {
        // Orders tables by their "database.table" text in descending order.
        return o.toString().compareTo(toString());
    }

    public int hashCode() {
        // Hash of the "database.table" text, so two keywords with the same database and table name
        // hash alike.
        return toString().hashCode();
    }

    /**
     * {@inheritDoc}
     */
    public String getDatabase() {
        return database.getDatabase();
    }

    /**
     * {@inheritDoc}
     */
    public String getTable() {
        return table;
    }

    /**
     * Add a field to the table.
     * @param fieldKeyword the field to add to the table, must not be null.
     */
    public void addField(DatabaseFieldKeyword fieldKeyword) {
        Assert.isNotNull(fieldKeyword);
        fields.put(fieldKeyword.getField().toUpperCase(), fieldKeyword);
    }

    /**
     * {@inheritDoc}
     */
    public List<IDatabaseField> getFields() {
        // A new list on each call; adding to it leaves the table's fields unchanged.
        List<IDatabaseField> fieldList = new ArrayList<IDatabaseField>(fields
                .size());
        fieldList.addAll(fields.values());
        return fieldList;
    }
    
    /**
     * Add an index to the table.
     * @param indexKeyword the index to add to the table, must not be null.
     */
    public void addIndex(DatabaseIndexKeyword indexKeyword) {
        Assert.isNotNull(indexKeyword);
        indexs.put(indexKeyword.getIndex().toUpperCase(), indexKeyword);
    }

    /**
     * {@inheritDoc}
     */
    public List<IDatabaseIndex> getIndexes() {
        List<IDatabaseIndex> indexList = new ArrayList<IDatabaseIndex>(indexs.size());
        indexList.addAll(indexs.values());
        return indexList;
    }
    
    public List<IDatabaseIndex> getIndexes(String indexName) {
        String indexHint = indexName.toUpperCase();
        // All indexes whose upper-cased name starts with the hint, in ascending order, go into a
        // fixed-size list.
        SortedMap<String, IDatabaseIndex> matchIndexes = indexs.subMap(
                indexHint, new StringBuilder().append(indexHint).append(
                        LAST_CHAR).toString());
        return Arrays.asList(matchIndexes.values().toArray(
                new IDatabaseIndex[0]));
    }
    
    /**
     * Add a foreign key reference to the table.
     * @param foreignKeyRef the foreign key reference to add to the table, must not be null.
     */
    public void addForeignKeyReference(IDatabaseForeignKeyReference foreignKeyRef) {
        Assert.isNotNull(foreignKeyRef);
        // Keyed by the upper-cased constraint name; a null constraint name throws while
        // upper-casing.
        foreignKeyReferences.put(foreignKeyRef.getRefCnstrName().toUpperCase(), foreignKeyRef);
    }
    
    /**
     * {@inheritDoc}
     */
    public List<IDatabaseForeignKeyReference> getForeignKeyReferences() {
        List<IDatabaseForeignKeyReference> foreignKeyReferencesList = new ArrayList<IDatabaseForeignKeyReference>(foreignKeyReferences.size());
        foreignKeyReferencesList.addAll(foreignKeyReferences.values());
        return foreignKeyReferencesList;
    }


    
    /**
     * {@inheritDoc}
     */
    public IDatabaseField getField(String fieldName) {
        String fieldHint = fieldName.toUpperCase();

        // An exact match comes first; otherwise only a unique prefix match counts: with fields
        // CUSTNUM and NAME, "cust" gives CUSTNUM, but with CUSTNUM and CUSTNAME it matches two and
        // gives null.
        IDatabaseField field = fields.get(fieldHint);
        if (field == null) {
            SortedMap<String, IDatabaseField> matchFields = fields.subMap(
                    fieldHint, new StringBuilder().append(fieldHint).append(
                            LAST_CHAR).toString());
            if (matchFields.size() == 1) {
                return matchFields.values().iterator().next();
            } else {
                return null;
            }
        }
        return field;
    }

    /**
     * {@inheritDoc}
     */
    public List<IDatabaseField> getFields(String fieldName) {
        String fieldHint = fieldName.toUpperCase();

        // All fields whose upper-cased name starts with the hint, in ascending order, go into a
        // fixed-size list.
        SortedMap<String, IDatabaseField> matchFields = fields.subMap(
                fieldHint, new StringBuilder().append(fieldHint).append(
                        LAST_CHAR).toString());
        return Arrays.asList(matchFields.values().toArray(
                new IDatabaseField[0]));
    }

    public String getDataString() {
        // Same text as toString.
        return new StringBuilder().append(getDatabase()).append(".").append(
                getTable()).toString();
    }

}
