package com.daltelin.core.metadata;

/**
 * A widget definition of a procedure or class.
 */
public interface IWidgetInfo extends ICodeElementInfo {
}
