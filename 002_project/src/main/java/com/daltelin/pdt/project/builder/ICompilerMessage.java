package com.daltelin.pdt.project.builder;

import org.eclipse.core.runtime.IPath;

/**
 * Describes a compiler message.
 */
public interface ICompilerMessage {

    /**
     * Returns the path of the source file about which this message is generated.
     * @return path of the source file
     */
    public IPath getFileName();
    
    /**
     * Source line of the message; GradleCommandBuildResult fills it from the rowNum field.
     */
    public int getMessageRow();
    
    public int getMessageColumn();
    
    public String getMessage();
    
    /**
     * Returns a second form of the message text alongside getMessage.
     */
    public String getFakeMessage();

    public int getMessageNumber();

    /**
     * Holds an IMarker severity constant such as SEVERITY_ERROR or SEVERITY_WARNING.
     */
    public int getSeverity();
    
    public CompilerMessage.MessageType getMessageType();
    
}
