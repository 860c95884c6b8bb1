package com.daltelin.pdt.core.ast.model;

import com.daltelin.pdt.core.ast.Annotation;

import java.util.List;

/**
 * A statement, with the annotations written before it.
 */
public interface IStatement {
    List<Annotation> getAnnotations();
}
