package com.daltelin.pdt.core.ast.model;

import com.daltelin.pdt.core.ast.TypeName;

/**
 * A parameter of a procedure, function, method or event.
 */
public interface IParameter {
    String getName();

    TypeName getDataType();

    /**
     * INPUT, OUTPUT, INPUT-OUTPUT or RETURN.
     */
    String getMode();
}
