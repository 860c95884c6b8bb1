package com.daltelin.pdt.core.ast.model;

import com.daltelin.pdt.core.ast.TypeName;

/**
 * A field of a temp-table.
 */
public interface IField {
    String getName();

    TypeName getDataType();

    int getExtent();

    String getLabel();

    String getColumnLabel();
}
