package com.daltelin.core.metadata;

/**
 * A frame (a layout of fields) of a procedure or class.
 */
public interface IFrameInfo extends ICodeElementInfo {
}
