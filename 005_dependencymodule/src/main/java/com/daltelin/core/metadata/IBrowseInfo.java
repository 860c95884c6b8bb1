package com.daltelin.core.metadata;

/**
 * A browse (a query shown in a grid) of a procedure or class.
 */
public interface IBrowseInfo extends ICodeElementInfo {
}
