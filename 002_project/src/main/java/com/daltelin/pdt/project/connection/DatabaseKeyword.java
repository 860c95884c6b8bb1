/*
 * Holds one database's tables in memory, keyed by upper-cased table name in a sorted map, and
 * answers lookups by exact name or by case-insensitive prefix. Tables arrive through addTable,
 * which DatabaseTableKeyword's constructor calls on itself, so creating a table keyword is enough
 * to register it here.
 */
package com.daltelin.pdt.project.connection;

import com.daltelin.core.runtime.IDatabaseSchema;
import com.daltelin.core.runtime.IDatabaseTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.eclipse.core.runtime.Assert;

public class DatabaseKeyword implements Comparable, IDatabaseSchema {

    private final String database;
    /**
     * Keys are upper-cased names, so lookups ignore case and a second table whose name differs
     * only in case replaces the first.
     */
    private final SortedMap<String, IDatabaseTable> tables = new TreeMap<String, IDatabaseTable>();

    /**
     * Appended to a prefix to form the exclusive upper bound of a subMap, so the range holds the
     * keys that start with the prefix and continue with a character below 0xFE.
     */
    private final static char LAST_CHAR = 0xFE;

    public DatabaseKeyword(String database) {
        this.database = database;
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        return getDatabase();
    }

    /**
     * Compares the other object's text with this one's, which orders databases by name in
     * descending order; a null argument throws NullPointerException.
     */
    public int compareTo(Object o) {
        return o.toString().compareTo(toString());
    }

    /**
     * {@inheritDoc}
     */
    public String getDatabase() {
        return database;
    }

    /**
     * Add a table to the database.
     * @param tableKeyword the table to add to the database, must not be null.
     */
    public void addTable(DatabaseTableKeyword tableKeyword) {
        Assert.isNotNull(tableKeyword);
        tables.put(tableKeyword.getTable().toUpperCase(), tableKeyword);
    }

    /**
     * {@inheritDoc}
     */
    public List<IDatabaseTable> getTables() {
        List<IDatabaseTable> tableList = new ArrayList<IDatabaseTable>(
                tables.size());
        tableList.addAll(tables.values());
        return tableList;
    }

    /**
     * {@inheritDoc}
     */
    public IDatabaseTable getTable(String tableName) {
        // When no table has exactly this name, a prefix search is tried, but only an unambiguous
        // one counts: with tables CUSTOMER and ORDER, "cus" yields CUSTOMER, while with CUSTOMER
        // and CUSTOMERS, "cust" matches two and yields null.
        String tableHint = tableName.toUpperCase();

        IDatabaseTable table = tables.get(tableHint);
        if (table == null) {
            SortedMap<String, IDatabaseTable> matchTables = tables.subMap(
                    tableHint, new StringBuilder().append(tableHint)
                            .append(LAST_CHAR).toString());
            if (matchTables.size() == 1) {
                return matchTables.values().iterator().next();
            } else {
                return null;
            }
        }
        return table;
    }

    /**
     * {@inheritDoc}
     */
    public List<IDatabaseTable> getTables(String tableName) {
        String tableHint = tableName.toUpperCase();

        // Every table whose upper-cased name starts with the hint, in ascending name order, goes
        // into a fixed-size list; an exact name also matches itself.
        SortedMap<String, IDatabaseTable> matchTables = tables.subMap(
                tableHint, new StringBuilder().append(tableHint).append(
                        LAST_CHAR).toString());
        return Arrays.asList(matchTables.values().toArray(
                new IDatabaseTable[0]));
    }

    public String getDataString() {
        return getDatabase();
    }
}
