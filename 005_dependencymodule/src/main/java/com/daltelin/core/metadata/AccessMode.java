package com.daltelin.core.metadata;

/**
 * Access of a member.
 */
public enum AccessMode {
    /**
     * Same order as the OOABLUtil modifier flags, 1 for PUBLIC up to 16.
     */
    PUBLIC, PRIVATE, PROTECTED, PACKAGE_PROTECTED, PACKAGE_PRIVATE
}
