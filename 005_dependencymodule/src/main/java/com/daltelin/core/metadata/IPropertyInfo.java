package com.daltelin.core.metadata;

/**
 * A property of a class, or an enum member read as a property.
 */
public interface IPropertyInfo extends IVariableInfo {
}
