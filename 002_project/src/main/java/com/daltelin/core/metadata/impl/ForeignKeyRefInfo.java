package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.IForeignKeyRefInfo;

import java.util.List;

/**
 * A foreign key of a database table: its constraint, the table and fields, and the table and
 * fields it refers to.
 */
public class ForeignKeyRefInfo implements IForeignKeyRefInfo {
    private String tableName;
    private String refCnstrName;
    private String refTableName;
    /**
     * The setters keep the given lists, so later changes to them show in toString.
     */
    private List<String> fields;
    private List<String> refFields;

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setRefCnstrName(String refCnstrName) {
        this.refCnstrName = refCnstrName;
    }

    public void setRefTableName(String refTableName) {
        this.refTableName = refTableName;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    public void setRefFields(List<String> refFields) {
        this.refFields = refFields;
    }

    @Override
    public String toString() {
        // For example "FK1: ORDER[CUSTNUM] -> CUSTOMER[CUSTNUM]". Fields never set print as
        // "null".
        return refCnstrName + ": " + tableName + fields + " -> " + refTableName + refFields;
    }
}
