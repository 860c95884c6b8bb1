/*
 * Holds one table's columns, indexes and foreign key references as arrays behind the ITableInfo
 * getters; they are filled through the setters after the table is built under its parent element,
 * and getType always reports TABLE.
 */
package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IColumnInfo;
import com.daltelin.core.metadata.IForeignKeyRefInfo;
import com.daltelin.core.metadata.IIndexInfo;
import com.daltelin.core.metadata.ITableInfo;

/**
 * A database table as the code model sees it: columns, indexes and foreign keys read from the
 * connected database's schema.
 */
public class Table extends CodeElementInfo implements ITableInfo {
    /**
     * Each array starts empty, so a getter returns a zero-length array rather than null until its
     * setter is called; a setter handed null replaces that. Getters return the stored array
     * itself, shared with the caller.
     */
    private IColumnInfo[] columns = new IColumnInfo[0];
    private IIndexInfo[] indexes = new IIndexInfo[0];
    private IForeignKeyRefInfo[] foreignKeyReferences = CodeInfoUtil.EMPTY_FOREIGNKEYREFINFOS;

    public Table(ICodeElementInfo parent) {
        super(parent);
    }

    @Override
    public int getType() {
        return TABLE;
    }

    @Override
    public IColumnInfo[] getColumns() {
        return columns;
    }

    public void setColumns(IColumnInfo[] columns) {
        this.columns = columns;
    }

    @Override
    public IIndexInfo[] getIndexes() {
        return indexes;
    }

    public void setIndexs(IIndexInfo[] indexes) {
        this.indexes = indexes;
    }

    @Override
    public IForeignKeyRefInfo[] getForeignKeyReferences() {
        return foreignKeyReferences;
    }

    public void setForeignKeyReferenceInfos(IForeignKeyRefInfo[] foreignKeyReferences) {
        this.foreignKeyReferences = foreignKeyReferences;
    }
}
