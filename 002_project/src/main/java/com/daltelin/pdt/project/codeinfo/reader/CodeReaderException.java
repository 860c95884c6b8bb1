/*
 * Checked exception used by these readers: ClassHeaderScanner and PLCodeReader wrap I/O and
 * library failures in it, and FastClassSourceReader raises it with a message when a header is
 * rejected.
 */
package com.daltelin.pdt.project.codeinfo.reader;

/**
 * CodeReaderException is thrown when code information cannot be read.
 */
public class CodeReaderException extends Exception
{
	private static final long serialVersionUID = 2535502167195382530L;
	
    public CodeReaderException(String message)
    {
        super(message);
    }

    public CodeReaderException(Throwable cause)
    {
        super(cause);
    }

    public CodeReaderException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
