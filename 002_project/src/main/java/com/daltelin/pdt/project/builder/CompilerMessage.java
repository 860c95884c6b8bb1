/*
 * Mutable record of one compiler message: file path, text, message number, line, column, severity
 * and a MessageType whose numeric code is returned by value(). getFakeMessage returns the
 * alternative text when one is set and falls back to the real message otherwise.
 */
package com.daltelin.pdt.project.builder;

import org.eclipse.core.runtime.IPath;

public class CompilerMessage implements ICompilerMessage 
{
    /**
     * Each constant carries a fixed code, UNKNOWN -1, ERROR 1, WARNING 2 and PREPROCESSOR 3, which
     * value() returns independent of ordinal position.
     */
    public enum MessageType{ UNKNOWN(-1), ERROR(1), WARNING(2), PREPROCESSOR(3);
    
        private int value;
        
        private MessageType(int value){
            this.value = value;
        }
        
        public int value(){
            return this.value;
        }
    }
    
    /**
     * name of file which contains this message.
     */
    private IPath fileName;

    /**
     * message text.
     */
    private String msg;

    /**
     * Alternative text that getFakeMessage returns in place of msg whenever it is not null.
     */
    private String fakeMessage;
    
    /**
     * number of message item.
     */
    private int msgNumber;

    /**
     * number of line (if available) which might contain error.
     */
    private int msgLine;

    /**
     * used to hold severity of this message.
     */
    private int severity;

    /**
     * type of this message.
     */
    private MessageType msgType;

    /**
     * Starts at 0, like the other int fields, until setMessageColumn is called.
     */
    private int msgColumn;


	public IPath getFileName() {
		return fileName;
	}

	public void setFileName(IPath fileName) {
		this.fileName = fileName;
	}

	/**
	 * Returns the value stored by setMessageLine; the getter and setter use different names for
	 * the same field.
	 */
	public int getMessageRow() {
		return msgLine;
	}
	
	public int getMessageColumn()
	{
	    return msgColumn;
	}
	
	public void setMessageColumn(int msgColumn)
	{
	    this.msgColumn = msgColumn;
	}

	public void setMessageLine(int lineNo) {
		this.msgLine = lineNo;
	}

	public String getMessage() {
		return msg;
	}

	public void setMessage(String msg) {
		this.msg = msg;
	}

	public int getMessageNumber() {
		return msgNumber;
	}

	public void setMessageNumber(int msgNumber) {
		this.msgNumber = msgNumber;
	}

    public int getSeverity()
    {
        return severity;
    }

    public void setSeverity(int severity)
    {
        this.severity = severity;
    }

	/**
	 * Null until setMessageType is called, and isAllWarnings treats null as not a warning.
	 */
	public MessageType getMessageType() {
		return msgType;
	}

	/** 
	 * Set message type
	 * 
	 * @param msgType
	 */
	public void setMessageType(MessageType msgType) {
		this.msgType = msgType;
	}


    public String getFakeMessage()
    {
        // Null means no alternative was set, so the real message is returned; setting it back to
        // null restores that behaviour.
        if (fakeMessage == null)
        {
            return msg;
        }
        return fakeMessage;
    }

    public void setFakeMessage(String msg)
    {
        this.fakeMessage = msg;
        
    }
}
