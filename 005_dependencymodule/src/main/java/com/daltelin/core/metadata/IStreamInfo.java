package com.daltelin.core.metadata;

/**
 * A stream.
 */
public interface IStreamInfo extends IMemberInfo {
}
