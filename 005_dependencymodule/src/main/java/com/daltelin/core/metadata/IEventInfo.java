package com.daltelin.core.metadata;

/**
 * An event of a class.
 */
public interface IEventInfo extends IMethodInfo {
}
