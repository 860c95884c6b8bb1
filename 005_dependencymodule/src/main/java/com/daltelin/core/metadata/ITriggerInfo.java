package com.daltelin.core.metadata;

/**
 * A trigger block of a procedure or class.
 */
public interface ITriggerInfo extends ICodeElementInfo {
}
