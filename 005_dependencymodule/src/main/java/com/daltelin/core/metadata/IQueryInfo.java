package com.daltelin.core.metadata;

/**
 * A query.
 */
public interface IQueryInfo extends IMemberInfo {
}
