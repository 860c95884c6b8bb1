package com.daltelin.core.metadata;

/**
 * A name and value of an annotation.
 */
public interface IAnnotationAttributeInfo extends ICodeElementInfo {
}
