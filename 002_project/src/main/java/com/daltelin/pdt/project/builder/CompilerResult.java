package com.daltelin.pdt.project.builder;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The result of compiling one unit: the compiler's messages and the class compiled. Its status is
 * an error when a message is an error, a warning when a message is a warning, else OK.
 */
public class CompilerResult implements ICompileResult
{
    private ICompilerMessage[] compilerMessages = new ICompilerMessage[0];
    private String className;

    @Override
    public ICompilerMessage[] getCompilerMessages()
    {
        return compilerMessages;
    }

    public void setCompilerMessages(ICompilerMessage[] compilerMessages)
    {
        // Null becomes an empty array, so getStatus never meets null and then gives OK.
        this.compilerMessages = compilerMessages == null ? new ICompilerMessage[0] : compilerMessages;
    }

    @Override
    public String getClassName()
    {
        return className;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    @Override
    public IStatus getStatus()
    {
        int severity = IStatus.OK;
        String text = null;
        for (ICompilerMessage message : compilerMessages)
        {
            // The first error returns at once with its own text: [warning A, error E] gives an
            // error with E's text.
            if (message.getMessageType() == CompilerMessage.MessageType.ERROR)
            {
                return new Status(IStatus.ERROR, "com.daltelin.pdt.project", message.getMessage()); //$NON-NLS-1$
            }
            // Only the first warning's text is kept: [warning A, warning B] gives a warning with
            // A's text.
            if (message.getMessageType() == CompilerMessage.MessageType.WARNING && severity == IStatus.OK)
            {
                severity = IStatus.WARNING;
                text = message.getMessage();
            }
        }
        return severity == IStatus.OK ? Status.OK_STATUS : new Status(severity, "com.daltelin.pdt.project", text); //$NON-NLS-1$
    }
}
