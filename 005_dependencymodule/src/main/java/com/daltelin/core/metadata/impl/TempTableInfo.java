/*
 * Describes a temp-table definition in two parts: exposed fields written by Gson (LIKE table name,
 * columns, indexes, include origin, serialize and before-table names) and transient links set
 * later through setters (the resolved LIKE table, foreign-key references, an index-updated flag).
 * Gson skips transient fields by default, so after deserializing, those links hold their initial
 * values again: null, the shared empty foreign-key array and false. isLikeTableUpdate combines the
 * stored name with the resolved link to tell whether a LIKE lookup is still pending. Setters store
 * arrays as given and getters return those same arrays.
 */
package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IColumnInfo;
import com.daltelin.core.metadata.IForeignKeyRefInfo;
import com.daltelin.core.metadata.IIndexInfo;
import com.daltelin.core.metadata.ITableInfo;
import com.daltelin.core.metadata.ITempTableInfo;

/**
 * A temp-table.
 */
public class TempTableInfo extends CodeElementInfo implements ITempTableInfo {
    @Expose
    private String likeTableName;
    /**
     * Columns and indexes both default to zero-length arrays, so a table built without them yields
     * empty arrays from getColumns and getIndexes, not null.
     */
    @Expose
    private IColumnInfo[] columns = new IColumnInfo[0];
    @Expose
    private IIndexInfo[] indexs = new IIndexInfo[0];
    @Expose
    private boolean isFromInclude;
    @Expose
    private String includeFilePath;
    @Expose
    private String serializeName;
    @Expose
    private String beforeTableName;

    public TempTableInfo(ICodeElementInfo parent) {
        super(parent);
    }

    public void setLikeTableName(String likeTableName) {
        this.likeTableName = likeTableName;
    }

    public void setColumns(IColumnInfo[] columns) {
        this.columns = columns;
    }

    public void setIndexs(IIndexInfo[] indexs) {
        this.indexs = indexs;
    }

    public void setFromInclude(boolean isFromInclude) {
        this.isFromInclude = isFromInclude;
    }

    public void setIncludeFilePath(String includeFilePath) {
        this.includeFilePath = includeFilePath;
    }

    public void setSerializeName(String serializeName) {
        this.serializeName = serializeName;
    }

    public void setBeforeTableName(String beforeTableName) {
        this.beforeTableName = beforeTableName;
    }

    /**
     * Not written by serialization; these change only through their setters, so a freshly read
     * table has no resolved LIKE table until setLikeTable is called.
     */
    private transient ITableInfo likeTable;
    private transient IForeignKeyRefInfo[] foreignKeyReferenceInfos = CodeInfoUtil.EMPTY_FOREIGNKEYREFINFOS;
    /**
     * False until setIndexUpdated(true); being transient, it reads false again after
     * deserialization.
     */
    private transient boolean indexUpdated;

    @Override
    public int getType() {
        // Reports TABLE rather than a kind of its own, so code switching on getType handles a
        // temp-table as a table.
        return TABLE;
    }

    @Override
    public String getLikeTableName() {
        return likeTableName;
    }

    @Override
    public ITableInfo getLikeTable() {
        return likeTable;
    }

    public void setLikeTable(ITableInfo likeTable) {
        this.likeTable = likeTable;
    }

    /** Whether the table it is defined LIKE was looked up (there is none to look up without a name). */
    public boolean isLikeTableUpdate() {
        // Example: with likeTableName "customer" and likeTable still null this returns false, as
        // the lookup is pending; a null or empty name returns true at once because there is
        // nothing to look up.
        return likeTableName == null || likeTableName.isEmpty() || likeTable != null;
    }

    @Override
    public IColumnInfo[] getColumns() {
        return columns;
    }

    @Override
    public IIndexInfo[] getIndexes() {
        return indexs;
    }

    @Override
    public IForeignKeyRefInfo[] getForeignKeyReferences() {
        return foreignKeyReferenceInfos;
    }

    public void setForeignKeyReferenceInfos(IForeignKeyRefInfo[] foreignKeyReferenceInfos) {
        this.foreignKeyReferenceInfos = foreignKeyReferenceInfos;
    }

    public boolean isIndexUpdated() {
        return indexUpdated;
    }

    public void setIndexUpdated(boolean indexUpdated) {
        this.indexUpdated = indexUpdated;
    }
}
