package com.daltelin.core.metadata;

/**
 * A class, interface or enum.
 */
public interface ITypeInfo extends ICodeContainerInfo {
    IMethodInfo[] getConstructors();

    IMethodInfo[] getMethods();

    IPropertyInfo[] getProperties();

    IEventInfo[] getEvents();
}
