/*
 * Wraps a type name string and parses it on demand: generic arguments sit between '<' and '>', and
 * an inner type follows a '+' at nesting depth zero. Every query rescans the name, and each
 * derived type it returns is a new `DataType` built from a substring. The resolved `ITypeInfo` is
 * a transient extra attached through `setTypeInfo` and plays no part in equality.
 */
package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.ITypeInfo;

import java.util.ArrayList;
import java.util.List;

import java.util.Objects;

/**
 * A data type known by its name. Two data types are equal when their names are.
 */
public class DataType implements IDataType {
    @Expose
    private String name;

    private transient ITypeInfo typeInfo;

    public DataType(String name) {
        this.name = name;
    }

    /** Index of the last '+' outside the generic arguments, or -1. */
    private int innerSeparator() {
        // Counts nesting so that a '+' inside generic arguments is ignored. The loop runs to the
        // end, so the last match wins: "Outer+Mid+Inner" gives 9, and "List<A+B>" gives -1.
        int depth = 0;
        int found = -1;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '<') {
                depth++;
            } else if (c == '>') {
                depth--;
            } else if (c == '+' && depth == 0) {
                found = i;
            }
        }
        return found;
    }

    @Override
    public String getBaseTypeName() {
        // Takes everything before the first '<', trimmed, so "List<Integer>" gives "List".
        int open = name.indexOf('<');
        return (open < 0 ? name : name.substring(0, open)).trim();
    }

    @Override
    public List<IDataType> getChildren() {
        List<IDataType> children = new ArrayList<>();
        int open = name.indexOf('<');
        int close = name.lastIndexOf('>');
        // Returns no arguments when there is no '<', when the last '>' comes before it, or when a
        // top-level '+' follows it. In "Outer<T>+Inner" the '+' at 8 comes after the '<' at 5, so
        // the arguments belong to the outer type and the list is empty; "Outer+Inner<T>" gives
        // ["T"].
        if (open < 0 || close < open || innerSeparator() > open) {
            return children;
        }
        int depth = 0;
        int start = open + 1;
        // Splits on commas at depth zero only, so "Map<String, List<A, B>>" gives "String" and
        // "List<A, B>".
        for (int i = start; i < close; i++) {
            char c = name.charAt(i);
            if (c == '<') {
                depth++;
            } else if (c == '>') {
                depth--;
            } else if (c == ',' && depth == 0) {
                children.add(new DataType(name.substring(start, i).trim()));
                start = i + 1;
            }
        }
        // Adds the last argument unless nothing follows the last comma or the '<', so "List<>"
        // yields an empty list.
        if (close > start) {
            children.add(new DataType(name.substring(start, close).trim()));
        }
        return children;
    }

    @Override
    public boolean isInnerTypeName() {
        return innerSeparator() >= 0;
    }

    @Override
    public IDataType getOuterTypeName() {
        int plus = innerSeparator();
        // "Outer+Inner" gives "Outer" here and "Inner" from `getInnerTypeName`. Both return null
        // when there is no top-level '+'.
        return plus < 0 ? null : new DataType(name.substring(0, plus));
    }

    @Override
    public IDataType getInnerTypeName() {
        int plus = innerSeparator();
        return plus < 0 ? null : new DataType(name.substring(plus + 1));
    }

    @Override
    public String getABLName(boolean withArguments) {
        // `true` gives the whole name; `false` drops the generic arguments.
        return withArguments ? name : getBaseTypeName();
    }

    @Override
    public boolean isScalar() {
        return DataTypes.isABLPrimitive(name);
    }

    @Override
    public ITypeInfo getObjectType() {
        return typeInfo;
    }

    public void setTypeInfo(ITypeInfo typeInfo) {
        this.typeInfo = typeInfo;
    }

    @Override
    public String getDataTypeName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares names only, so two objects with the same name are equal even if only one has a
        // resolved `typeInfo`. `hashCode` follows the same rule.
        return obj instanceof DataType && Objects.equals(name, ((DataType) obj).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
