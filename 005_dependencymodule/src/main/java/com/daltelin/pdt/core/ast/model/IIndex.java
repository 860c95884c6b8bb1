/*
 * Read-only view of a temp-table index: its name, whether it is primary, unique or a word index,
 * and its list of columns.
 */
package com.daltelin.pdt.core.ast.model;

import com.daltelin.pdt.core.ast.IndexDeclaration;

import java.util.List;

/**
 * An index of a temp-table.
 */
public interface IIndex {
    String getName();

    boolean isPrimary();

    boolean isUnique();

    boolean isWordIndex();

    List<IndexDeclaration.IndexColumn> getColumnList();
}
