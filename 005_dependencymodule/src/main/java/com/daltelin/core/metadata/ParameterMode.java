package com.daltelin.core.metadata;

/**
 * Direction of a parameter.
 */
public enum ParameterMode {
    INPUT, OUTPUT, INPUT_OUTPUT, RETURN;

    /**
     * The mode numbered as r-code numbers it, in declaration order; an unknown number is INPUT.
     */
    public static ParameterMode getParameterMode(int mode) {
        // Out-of-range values such as -1 or 4 give INPUT, and 2 gives INPUT_OUTPUT. Reordering the
        // constants changes this mapping.
        return mode >= 0 && mode < values().length ? values()[mode] : INPUT;
    }
}
