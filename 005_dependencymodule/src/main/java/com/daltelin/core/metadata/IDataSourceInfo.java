package com.daltelin.core.metadata;

/**
 * A data-source of a dataset.
 */
public interface IDataSourceInfo extends IMemberInfo {
}
