package com.daltelin.pdt.project.codeinfo;

/**
 * Told of the changes of the code model.
 */
public interface ICodeModelListener
{
    /**
     * Called once per change, with the project and elements it touched.
     */
    void handleEvent(ICodeModelEvent event);
}
