package com.daltelin.core.metadata;

/**
 * A member of a type or procedure (method, property, variable, event...), with its access.
 */
public interface IMemberInfo extends ICodeElementInfo {
    /**
     * Each mode has its own bit among the OOABLUtil modifier flags.
     */
    AccessMode getAccessMode();

    String getFullName();
}
