package com.daltelin.core.metadata;

/**
 * A compilable unit (class, interface, enum or procedure) with its data members.
 */
public interface ICodeContainerInfo extends ICodeElementInfo {
    IVariableInfo[] getVariables();

    ITempTableInfo[] getTempTables();

    IBufferInfo[] getBuffers();
}
