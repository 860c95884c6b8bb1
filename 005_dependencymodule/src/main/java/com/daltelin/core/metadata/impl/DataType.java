package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.ITypeInfo;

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
